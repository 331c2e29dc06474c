/*
 * Runs the launcher home screen: it shows the loading splash fragment, shows the navigation bar
 * while keeping the status bar hidden, and records device identifiers into shared preferences.
 * When DeviceUtils reports the package as installed, it also starts the polling service and clears
 * old downloaded APKs. It then runs the version check. On each resume it starts polling and, on
 * API 23 and above, asks in turn for storage access and then for permission to change system
 * settings. Hardware keys are swallowed, and a static Handler drives an optional timed firework
 * sequence.
 */
package com.galvanor.launcher.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvanor.launcher.CommUtil.CheckVersionUtils;
import com.galvanor.launcher.CommUtil.DeviceUtils;
import com.galvanor.launcher.CommUtil.FileUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.PermissionUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.fireworks.fireview.FireworkView;
import com.galvanor.launcher.fragment.FragmentFactory;
import com.galvanor.launcher.fragment.LoadingSplashFragment;
import com.galvanor.launcher.service.PollingService;

import java.util.Random;

public class LauncherHomeActivity extends FragmentActivity {
    private static final String TAG = "LauncherHomeActivity";
    private static final String TAGS = "home";
    private static final int REQUEST_READ_PHONE_STATE = 1;
    private static final int REQUEST_WRITE_STATE = 2;
    private static final int REQUEST_WRITE_SETTINGS = 3;
    private static final int FIRE_TIME = 1000;
    private static final int POST_TIME = 1000 * 60 * 60;
    private static final int HIDE_HOME = 1;
    private static final int SHOW_HOME = 2;
    private static final int WRITE_SETTINGS_REQUEST_CODE = 4;   //修改系统设置请求码

    public static String IMEI = ""; // 唯一的设备ID
    public static String MAC = "";   // 获取mac地址：
    public static String FINGERPRINT = "";
    public static String MODEL = "";
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    private FireworkView fireworkView;
    private LinearLayout mFire;
    /**
     * Defaults that onCreate overwrites with the real display size; they are static, so the last
     * measured size stays visible to other classes.
     */
    static int SCREEN_W = 480;
    static int SCREEN_H = 854;
    private int mStudentId = 0;
    private boolean mHasSelfPermission;

    static Handler mHandler = new Handler();

    /**
     * Counts firework launches for mRunnableFire; being static, the count carries over across
     * activity instances.
     */
    static int mCount = 0;
    private static Random random = null ;  //生成随机数对象
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be called before setContentView, which is why it runs before super.onCreate and the
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luacher_home);
        mFire = (LinearLayout) findViewById(R.id.ll_fire);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        SCREEN_W = display.getWidth();
        SCREEN_H = display.getHeight();
        // The splash fragment is placed before initTransaction runs, so it is on screen while
        // permission dialogs and device lookups happen.
        setPageFragment(FragmentFactory.getFragment(FragmentFactory.LOADING_SPLASH));
        initTransaction();
        // Reads the stored student id from preferences, falling back to 0 when the key "studentId"
        // was never written.
        mStudentId = SpUtils.getInt(LoadingSplashFragment.homeActivity, "studentId", 0);
        LogUtils.logDebug("LauncherHomeActivityLauncherHomeActivity", "mStudentId  =  " + mStudentId);
    }

    /**
     * Order matters: the system UI broadcast goes first, then device info (which may only open a
     * permission dialog and return at once), then the optional polling and cleanup, and the
     * version check always runs last.
     */
    private void initTransaction() {

        sendBroadcast(SHOW_HOME);
        initDeviceInfo();
        // mIsSystem is assigned only here; onDestroy reads it to decide whether to stop the
        // polling service.
        mIsSystem = DeviceUtils.isInstalledApp(this, "com.galvanor.launcher");
        if (mIsSystem) {
            startPolling();
            //删除固件内的apk文件,跟下载时间对比,下载时间超过两天删除文件
            clearApk();
            LogUtils.logDebug(TAG, "isSystem . - " + mIsSystem);
        }
        CheckVersionUtils.getInstance(LauncherHomeActivity.this).checkVersion();
        LogUtils.logDebug(TAG, "list.size - " + CheckVersionUtils.getInstance(LauncherHomeActivity.this).getUpdateCount());
    }

    private Boolean mIsSystem;

    /**
     * IMEI is resolved first, and MAC and fingerprint are then cached both in the static fields
     * and in preferences under "phoneMac" and "fingerPrint".
     */
    private void initDeviceInfo() {
        initIMEI();
        MAC = DeviceUtils.getMacAddress(this);
        FINGERPRINT = DeviceUtils.getBuildFingerprint();
        SpUtils.putString(this, "phoneMac", MAC);
        SpUtils.putString(this, "fingerPrint", FINGERPRINT);

        LogUtils.logDebug(TAG, "IMEI - " + IMEI);
        LogUtils.logDebug(TAG, "MAC - " + MAC);
        LogUtils.logDebug(TAG, "FINGERPRINT - " + FINGERPRINT);
    }

    /**
     * On API 23 and above without READ_PHONE_STATE, this only shows the dialog and leaves IMEI as
     * it was, so on a first run the fixed fallback is stored. After the user grants access,
     * onRequestPermissionsResult calls this again and the real device id overwrites the stored
     * value.
     */
    private void initIMEI() {
        if (PermissionUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
            boolean isPer = PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
            LogUtils.logDebug(TAG, "initIMEI - isPer - " + isPer);
            if (!isPer) {
                String[] perStr = {Manifest.permission.READ_PHONE_STATE};
                showPerDialog(perStr, REQUEST_READ_PHONE_STATE, getString(R.string.per_text_phone));
            } else {
                IMEI = DeviceUtils.getDeviceId(this);
            }
        } else {
            LogUtils.logDebug(TAG, "initIMEI - getSDKVersionNumber < 23");
            IMEI = DeviceUtils.getDeviceId(this);
        }

        // Guarantees a non-empty value is written to "phoneIMEI" even when the lookup returns null
        // or an empty string.
        if (IMEI == null || IMEI.equals("")) {
            IMEI = "861622010000056";
        }
        SpUtils.putString(this, "phoneIMEI", IMEI);
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons. The agree
     * action sits on the negative button and triggers the runtime request with the given request
     * code. The refuse action only shows a toast.
     */
    private void showPerDialog(final String[] perStr, final int request, String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.per_title))
                .setMessage(message)
                .setNegativeButton(getString(R.string.per_agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestPermissions(LauncherHomeActivity.this, perStr, request);
                    }
                })
                .setCancelable(false)
                .setPositiveButton(getString(R.string.per_refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(LauncherHomeActivity.this, getString(R.string.per_message_show), Toast.LENGTH_SHORT).show();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE: {
                // An empty grantResults array counts as a denial here, so the toast appends an
                // empty string instead of a result code.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.logDebug("ResourceActivity", "onRequestPermissionsResult - REQUEST_READ_PHONE_STATE - success");
                    initIMEI();
                } else {
                    LogUtils.logDebug("ResourceActivity", "onRequestPermissionsResult - REQUEST_READ_PHONE_STATE - failure");
                    Toast.makeText(this, getString(R.string.per_message_show) + (grantResults.length > 0 ? grantResults[0] : ""), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_WRITE_STATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.logDebug("ResourceActivity", "onRequestPermissionsResult - REQUEST_WRITE_STATE - success");
                } else {
                    LogUtils.logDebug("ResourceActivity", "onRequestPermissionsResult - REQUEST_WRITE_STATE - failure");
                    Toast.makeText(this, getString(R.string.per_message_show), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * 开启轮询服务
     */
    private void startPolling() {
        LogUtils.logDebug(TAG, "Start polling service...");
        Intent intent = new Intent(this, PollingService.class);
        startService(intent);
    }

    /**
     * 停止轮询服务
     */
    private void stopPolling() {
        LogUtils.logDebug(TAG, "Stop polling service...");
        Intent intent = new Intent(this, PollingService.class);
        stopService(intent);
    }

    /**
     * The elapsed time is measured from the last stored "clear" timestamp. That timestamp defaults
     * to 0, so the first run always deletes. For example, a clear 50 hours ago gives 50 > 48 and
     * the folder is deleted and the time re-stamped, while exactly 48 hours does nothing.
     */
    private void clearApk() {
        // 当前时间
        long now = System.currentTimeMillis();
        // 距上次清理经过的小时数
        long hoursSinceClear = (now - SpUtils.getLong(this, "clear", 0L)) / (1000L * 60 * 60);
        if (hoursSinceClear > 48) {
            FileUtils.deletePath("/sdcard/apkDownLoad/");
            SpUtils.putLong(this, "clear", now);
        }
    }

    /**
     * Because this runs again when the user returns from a permission dialog or the settings
     * screen, the checks repeat until both permissions are held. Storage is always asked for
     * before system settings.
     */
    @Override
    public void onResume() {
        if (PermissionUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
            boolean isWrite = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // mHasSelfPermission starts false and is only updated on this API 23+ path, which
                // the outer check already guarantees.
                mHasSelfPermission = Settings.System.canWrite(this);//判断修改系统设置权限
                LogUtils.logDebug(TAG, "- onResume - hasSelfPermission =" + mHasSelfPermission);
            }
            LogUtils.logDebug(TAG, "-isPer  onResume - isWrite =" + isWrite);
            if (!isWrite) {
                LogUtils.logDebug(TAG, "- onResume - if =" + "isWrite =" + isWrite);
                String[] perStr = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                showPerDialog(perStr, REQUEST_WRITE_STATE, getString(R.string.per_text_write));
                //判断系统设置
            } else if (!mHasSelfPermission) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.per_title))
                        .setMessage(getString(R.string.per_text_sitting))
                        .setNegativeButton(getString(R.string.per_agree), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system screen for this package, and onActivityResult
                                // re-checks the grant when the user comes back.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, WRITE_SETTINGS_REQUEST_CODE);
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.per_refuse), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(LauncherHomeActivity.this, getString(R.string.per_message_show), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create()
                        .show();
            }
        } else {
            LogUtils.logDebug(TAG, "- onCreate - else =");
        }

        // Polling is started on every resume regardless of mIsSystem, and starting an already
        // running service only delivers another start request to it.
        startPolling();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only reports the outcome by toast; onResume, which follows, repeats the permission
        // checks.
        if (requestCode == WRITE_SETTINGS_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    Toast.makeText(this, "WRITE_SETTINGS permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "WRITE_SETTINGS permission not granted", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Both cases use the same action and differ only in the navigation flag: HIDE_HOME hides
     * navigation and status bar, SHOW_HOME shows navigation but keeps the status bar hidden, and
     * any other value sends nothing.
     */
    private void sendBroadcast(int what) {
        if (what == HIDE_HOME) {
            Intent intent = new Intent("broadcast.systemui.control");
            intent.putExtra("showNavigation", false);
            intent.putExtra("showStatusbar", false);
            sendBroadcast(intent);
        } else if (what == SHOW_HOME) {
            Intent intent = new Intent("broadcast.systemui.control");
            intent.putExtra("showNavigation", true);
            intent.putExtra("showStatusbar", false);
            sendBroadcast(intent);
        }
    }

    /**
     * 开启 Fragment
     */
    public void setPageFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
        initFragment();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Every fragment is added under the same tag and replaces whatever the container held. With a
     * null fragment an empty transaction is committed. commitAllowingStateLoss lets this run even
     * after the activity state was saved, at the cost of losing the change if the activity is
     * recreated.
     */
    private void initFragment() {

        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.replace(R.id.fl_fragment_container, currentFragment, TAGS);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key press, so back and other hardware keys never reach the
        // default handling.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The polling service started in onResume is stopped here only when mIsSystem is true.
        if (mIsSystem)
            stopPolling();
        // A null token removes every pending callback on the shared static handler, including a
        // scheduled mRunnableFire.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void openFireworks() {
        fireworkView = new FireworkView(this);
        mFire.removeAllViews();
        mFire.addView(fireworkView);
    }

    /**
     * Re-posts itself every FIRE_TIME ms while mCount is below 11. Starting from 0, that gives 11
     * launches, for counts 0 through 10, before it stops re-posting.
     */
    private Runnable mRunnableFire = new Runnable() {
        @Override
        public void run() {
            if (mCount < 11) {
                mCount++;
                FireworkView.launchRandomFirework();
                //每隔1秒
                mHandler.postDelayed(this, FIRE_TIME);
            } else {
                mHandler.removeCallbacksAndMessages(this);
            }
        }
    };


    private void openFire() {

        //延迟2秒后执行第一次
        mHandler.postDelayed(mRunnableFire, 2000);
    }


    /**
     * 随机返回指定范围内的一个 int
     *
     * @param upperBound 指定范围上限
     * @param lowerBound 指定范围下限
     * @return 大于或等于 lowerBound，小于或等于 upperBound，且不能为负数的随机数字
     */
    public static int getRandomCount(int upperBound, int lowerBound) {
        int result = 0;

        // Invalid bounds, including equal ones, skip the draw and return 0.
        if (upperBound > lowerBound && lowerBound >= 0 && upperBound >= 0) {
            // 仅当 lowerBound、upperBound 有都大于等于 0，且 upperBound 大于 lowerBound 时有效
            if (random == null) {
                random = new Random();
            }
            // For example, upperBound 10 and lowerBound 3 gives nextInt(10) in 0..9, then modulo 8
            // gives 0..7, and adding 3 gives 3..10.
            result = random.nextInt(upperBound) % (upperBound - lowerBound + 1) + lowerBound;
        }
        return result;
    }

}
