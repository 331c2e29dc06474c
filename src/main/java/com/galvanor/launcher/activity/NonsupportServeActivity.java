/*
 * Shows a notice screen whose message comes from the "nonsupportMsg" extra when present. The back
 * key is suppressed, so the cancel button is the only way to close it.
 */
package com.galvanor.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galvanor.launcher.R;

public class NonsupportServeActivity extends Activity {
	private Button mCancel;
	private TextView mMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unsupport_server);
		mCancel = (Button) findViewById(R.id.btn_cancel_activity);
		mMsg = (TextView) findViewById(R.id.tv_nonsupport_msg);
		// Without the extra, the text defined in the layout stays in place.
		if (getIntent().getStringExtra("nonsupportMsg") != null) {
			mMsg.setText(getIntent().getStringExtra("nonsupportMsg"));
		}
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing is the only exit, since onBackPressed below does nothing.
				finish();
			}
		});
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}
}
