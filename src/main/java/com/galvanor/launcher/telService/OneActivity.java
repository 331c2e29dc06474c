/*
 * Lets the user start and stop ELianTelService by button, open TwoActivity, or open the system
 * wireless settings. The service is also started on every resume, so returning to this screen
 * re-runs onStartCommand and re-arms the hourly alarm, even if the stop button was pressed before
 * leaving.
 */
package com.galvanor.launcher.telService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.R;

public class OneActivity extends Activity {

    private static final String TAG = "ELianTelService=";
    private Button startButton;
    private Button stopButton;
    private Button openTwoButton;
    private Button openWirelessButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one);

        startButton = (Button) findViewById(R.id.btn_start_service);
        stopButton = (Button) findViewById(R.id.btn_stop_service);
        openTwoButton = (Button) findViewById(R.id.btn_open_two);
        openWirelessButton = (Button) findViewById(R.id.btn_open_willess);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTelService();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTelService();
            }
        });

        openTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OneActivity.this, TwoActivity.class));
            }
        });

        openWirelessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "OneActivity===onResume===startTelService");
        // Starting a service that is already running only delivers another onStartCommand; no
        // studentId extra is sent, so the service keeps the id it already has.
        startTelService();
    }

    final void startTelService() {
        startService(new Intent(this, ELianTelService.class));
    }

    final void stopTelService() {
        // Stopping the service clears pollRunnable but leaves the alarm armed, so TelControlCast
        // still queries hourly.
        stopService(new Intent(this, ELianTelService.class));
    }

}
