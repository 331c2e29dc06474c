/*
 * Shows and changes the display brightness with a SeekBar. onViewCreated finds the views and casts
 * the host activity. onActivityCreated, which runs later, loads the current brightness from
 * BrightnessTools and shows it as a percentage. It then applies every bar movement to both the
 * current window and the saved system setting. The back arrow returns to the student settings
 * page.
 */
package com.galvanor.launcher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvanor.launcher.CommUtil.BrightnessTools;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;

public class SettingBrightFragment extends Fragment {

    private TextView          titleView;

    private ImageView      backIcon;

    private SeekBar brightnessBar;

    TextView   brightnessText;

    LauncherHomeActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_brightness, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast is needed for setPageFragment in the back listener; any other host activity
        // would throw ClassCastException here.
        activity = (LauncherHomeActivity) getActivity();

        titleView = (TextView) view.findViewById(R.id.tv_setting_title);
        backIcon = (ImageView) view.findViewById(R.id.iv_icon_back);

        brightnessBar = (SeekBar) view.findViewById(R.id.sb_brightness);
        brightnessText = (TextView) view.findViewById(R.id.tv_brightness);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleView.setText(getString(R.string.setting_adjust_brightness));

        backIcon.setOnClickListener(new View.OnClickListener() {// 点击返回箭头切换页面

            @Override
            public void onClick(View v) {
                activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_SETTING));
            }
        });

        // The bar ranges over 0 to 255, and the percentage uses integer division: 128 shows
        // 128*100/255 = 50% and 255 shows 100%. Multiplying before dividing matters, because
        // 128/255*100 would give 0.
        brightnessBar.setMax(255);
        int brightnessValue = BrightnessTools.getBrightness(getActivity());

        // Progress is set before the listener is attached, so loading the initial value writes
        // nothing back.
        brightnessBar.setProgress(brightnessValue);
        brightnessText.setText("当前亮度：" + brightnessValue * 100 / 255 + "%");

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // getProgress returns the same value as the callback's progress argument. Both
                // user drags and later programmatic changes reach this code and are written out
                // immediately.
                int brightnessValue = seekBar.getProgress();
                int brightnessPercentage = seekBar.getProgress() * 100 / 255;
                brightnessText.setText("当前亮度：" + brightnessPercentage + "%");
                // 调节当前界面亮度
                BrightnessTools.setBrightness(getActivity(), brightnessValue);
                // 调节所有界面亮度
                BrightnessTools.saveBrightness(getActivity().getContentResolver(), brightnessValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells FragmentFactory to drop its SETTING_BRIGHT entry when this fragment is destroyed.
        FragmentFactory.removeFragment(FragmentFactory.SETTING_BRIGHT);
    }
}
