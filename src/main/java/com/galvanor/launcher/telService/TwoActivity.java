/*
 * Plain screen showing one string in a TextView built in code, with no layout file.
 */
package com.galvanor.launcher.telService;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galvanor.launcher.R;

/**
 * The second screen of the time-control test screens.
 */
public class TwoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.two_activity);
        setContentView(text);
    }
}
