/*
 * Shows a screen with no title bar that can only be left through its cancel button: back presses
 * are swallowed and the button finishes the activity.
 */
package com.galvanor.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvanor.launcher.R;

public class ServeYFActivity extends Activity {

    @BindView(R.id.btn_cancel_activity)
    Button btnCancelActivity;
    @BindView(R.id.activity_unsupport_serve)
    LinearLayout activityUnsupportServe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yf_server);
        ButterKnife.bind(this);
    }
    @Override
    public void onBackPressed() {
    }
    @OnClick({R.id.btn_cancel_activity})
    public void onViewClicked() {
        finish();
    }

}
