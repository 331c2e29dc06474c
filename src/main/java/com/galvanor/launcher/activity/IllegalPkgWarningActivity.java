/*
 * Keeps a stored, separator-terminated list of installed packages outside an allowed set, and
 * shows a full-screen list of installed user apps with uninstall buttons while that list is not
 * empty. The nested receiver turns package add and remove events, boot, and a custom reboot action
 * into a launch of this activity, passing the package name and an installed flag. The activity
 * then adds that name to the stored list or removes it, and finishes at once if nothing remains.
 * While shown, it asks system UI to hide navigation and ignores Back. On pause, it starts
 * RebootRunnable, which relaunches the activity through the receiver.
 */
package com.galvanor.launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.launcher.CommUtil.AppInfoUtils;
import com.galvanor.launcher.CommUtil.DeviceUtils;
import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.bean.AppInfo;

import java.util.List;

/**
 * This Activity can be triggered from onReceive(), after a new pkg is installed or rebooted.
 */
public class IllegalPkgWarningActivity extends Activity {
    private static final String TAG = "IllegalPkgWarningActivity";
    /**
     * Intent extra keys written by PkgInstalledReceiver and read back by parseIllegalPkg.
     */
    public static final String KEY_PKG_INSTALL_FLAG = "key_pkg_install_flag";
    public static final String KEY_PKG_INSTALL_NAME = "key_pkg_install_name";

    /**
     * Preference file and key for the package list, stored as names each followed by the
     * separator, e.g. "a.b;c.d;".
     */
    private static final String FILE_ILLEGAL_PKG = "illegal_pkg";
    private static final String KEY_ILLEGAL_PKG = "key_illegal_pkg";
    private static final String PKG_SEPARATOR = ";";
    /**
     * Interval in milliseconds (10 s) between RebootRunnable runs; package-visible so that class
     * can read it.
     */
    static final int REBOOT_DELAYED_TIME = 10 * 1000;
    /**
     * Delay in milliseconds before the window's own navigation-hiding flag is applied after the
     * system UI broadcast.
     */
    private static final int HOME_CONTROL_DELAYED_TIME = 200;
    private PackageManager pm;
    /**
     * Set in onResume and cleared in onPause; RebootRunnable reads it to decide whether to send
     * the relaunch broadcast.
     */
    boolean mIsForeground = false;
    /**
     * Lets onPause post the self-rescheduling runnable only once per instance, so repeated pauses
     * do not stack several copies.
     */
    private boolean mHasRebootRunnable = false;
    /**
     * Created with the activity on the main thread; shared with RebootRunnable, and all its
     * callbacks are cleared in onDestroy.
     */
    Handler mHandler = new Handler();
    private Runnable mRunnable = new RebootRunnable(this);
    private RecyclerView listview = null;
    private static int FILTER_THIRD_APP = 1;

    private int filter = FILTER_THIRD_APP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.logDebug(TAG, "onCreate()...taskId:" + getTaskId());
        // Parsing first applies the launching intent's add or remove to the stored list; if
        // nothing is left to warn about, the activity closes without ever inflating its layout.
        if (checkAndParseIllegalPkgInfo()) {
            finish();
        } else {
            setContentView(R.layout.illegal_pkg_warning);
            initView();
            // false hides navigation while the warning is up; onDestroy sends true to bring it
            // back.
            sendHomeBroadcast(false);
        }
    }
    SwipeRefreshLayout refresh;

    private void initView() {
        listview = (RecyclerView) findViewById(R.id.listviewApp);
        //SwipeRefreshLayout组件
        refresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        listview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listview.setLayoutManager(layoutManager);

        //设置刷新时动画的颜色，可以设置4个
        refresh.setColorSchemeColors(Color.BLACK, Color.BLUE, Color.YELLOW, Color.WHITE);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The list is reloaded after a fixed 2-second delay, and only if the spinner is
                // still running when the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IllegalPkgWarningActivity.this, "刷新完成", Toast.LENGTH_SHORT).show();
                        //刷新完成后改变结束刷新
                        if (refresh.isRefreshing()) {
                            // The adapter reads the static mlistAppInfo on every call, so
                            // replacing the field and notifying is enough to show the new list.
                            mlistAppInfo = FunctionUtils.getInstalledUserApps(getApplicationContext());
                            adapter.notifyDataSetChanged();
                            refresh.setRefreshing(false);
                        }
                    }
                }, 2000);
            }
        });
        if (getIntent() != null) {
            filter = getIntent().getIntExtra("filter", 0);
        }
        mlistAppInfo = FunctionUtils.getInstalledUserApps(getApplicationContext());

        adapter = new BrowseAppInfoAdapter(mlistAppInfo);
        listview.setAdapter(adapter);
    }
    /**
     * Static so that PkgInstalledReceiver can edit the list and refresh the view without holding a
     * reference to this activity.
     */
    static BrowseAppInfoAdapter adapter;

    static List<AppInfo> mlistAppInfo;

    /**
     * Opens the system uninstall flow through ACTION_DELETE with a package: URI. The row
     * disappears later, through onResume or through the receiver's ACTION_PACKAGE_REMOVED branch.
     */
    public void uninstallApp(String pkg) {
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_DELETE);
        myIntent.setData(Uri.parse("package:" + pkg));
        startActivity(myIntent);
    }

    /**
     * Binds each AppInfo in the static list to a row with an icon, a label and an uninstall
     * button.
     */
    public class BrowseAppInfoAdapter extends RecyclerView.Adapter {

        public BrowseAppInfoAdapter(final List<AppInfo> appInfoList) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_app_item, parent,
                    false);
            // Forces every row to take the full width of the list, whatever layout params the
            // inflated root had.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final AppInfo item = (AppInfo) getItem(position);
            myViewHolder.appIcon.setImageDrawable(item.getAppIcon());
            myViewHolder.tvAppLabel.setText(item.getAppLabel());
            // The listener captures this row's item, so when a holder is recycled, rebinding
            // replaces the listener and the uninstall targets the package now shown.
            myViewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uninstallApp(item.getPkgName());
                }
            });
            System.out.println("getView at " + position);
        }

        private Object getItem(int position) {

            return mlistAppInfo.get(position);
        }

        @Override
        public int getItemCount() {
            return mlistAppInfo.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {
            ImageView appIcon;
            TextView tvAppLabel;
            Button button;

            /**
             * Looks up the three child views once per inflated row, so binding does not search the
             * view tree again.
             */
            public MyViewHolder(View view) {
                super(view);
                appIcon = (ImageView) view.findViewById(R.id.imgApp);
                tvAppLabel = (TextView) view.findViewById(R.id.tvAppLabel);
                button = (Button) view.findViewById(R.id.button);
            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        }
    }

    private AppInfo getAppInfo(ApplicationInfo appInfo) {
        AppInfo item = new AppInfo();
        item.setAppLabel((String) appInfo.loadLabel(pm));
        item.setAppIcon(appInfo.loadIcon(pm));
        item.setPkgName(appInfo.packageName);
        return item;
    }

    /**
     * Reached when a relaunch from the receiver finds the activity already running. setIntent
     * makes checkAndParseIllegalPkgInfo read the new extras instead of the ones from the first
     * launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtils.logDebug(TAG, "onNewIntent()...taskId:" + getTaskId());
        setIntent(intent);

        if (checkAndParseIllegalPkgInfo()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.logDebug(TAG, "onDestroy()...");
        sendHomeBroadcast(true);

        // Clearing every callback stops the self-rescheduling RebootRunnable and any pending task
        // that hides navigation.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume()...");
        mIsForeground = true;
        // Reloads the list each time the activity returns, for example after the uninstall dialog
        // closes, so removed apps drop out.
        mlistAppInfo = FunctionUtils.getInstalledUserApps(getApplicationContext());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.logDebug(TAG, "onPause()...finish:" + isFinishing() + " reboot runnable:"
                + mHasRebootRunnable);
        mIsForeground = false;

        // The watchdog starts only when the activity is left without finishing, such as when
        // another app takes over. isFinishing rules out the finish() that follows an emptied list.
        if ((!isFinishing()) && !mHasRebootRunnable) {
            LogUtils.logDebug(TAG, "onPause()...restart Warning UI");
            mHandler.post(mRunnable);
            mHasRebootRunnable = true;
        }
    }

    @Override
    public void onBackPressed() {
        // do not finish when back key is pressed
    }

    /**
     * Sends the custom system UI control broadcast to show or hide navigation, with the status bar
     * always requested hidden.
     */
    private void sendHomeBroadcast(boolean showNavigation) {
        LogUtils.logDebug(TAG, "sendHomeBroadcast()...showNavigation:" + showNavigation);
        Intent intent = new Intent("broadcast.systemui.control");
        intent.putExtra("showNavigation", showNavigation);
        intent.putExtra("showStatusbar", false);
        sendBroadcast(intent);

        // When hiding, the decor view flag is also set 200 ms later, so this window hides the
        // navigation bar itself as well.
        if (!showNavigation) {
            mHandler.postDelayed(new Runnable() {
                @SuppressLint("InlinedApi")
                @Override
                public void run() {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }, HOME_CONTROL_DELAYED_TIME);
        }
    }

    /**
     * Returns true when the stored list is empty after the current intent has been applied, which
     * tells callers to finish.
     */
    private boolean checkAndParseIllegalPkgInfo() {
        parseIllegalPkg(getIntent());
        return isEmptyIllegalPkgInfo();
    }

    /**
     * A missing or empty name, as in the boot and reboot launches where the receiver passes null,
     * leaves the list unchanged, so the activity only re-checks the entries already stored.
     */
    private void parseIllegalPkg(Intent intent) {
        if (intent != null) {
            boolean installed = intent.getBooleanExtra(KEY_PKG_INSTALL_FLAG, false);
            String pkgName = intent.getStringExtra(KEY_PKG_INSTALL_NAME);
            LogUtils.logDebug(TAG, "installed:" + installed + " pkgName:" + pkgName);

            if (!TextUtils.isEmpty(pkgName)) {
                if (installed) {
                    saveIllegalPkg(pkgName);
                } else {
                    removeIllegalPkg(pkgName);
                }
            }
        }
    }

    private boolean isEmptyIllegalPkgInfo() {
        boolean isEmpty = true;
        String[] illegalPkgInfo = getIllegalPkgInfo();

        if (illegalPkgInfo != null && illegalPkgInfo.length != 0) {
            isEmpty = false;
        }

        return isEmpty;
    }

    private String[] getIllegalPkgInfo() {
        String info = SpUtils.getStringFrom(this, FILE_ILLEGAL_PKG, KEY_ILLEGAL_PKG, null);
        LogUtils.logDebug(TAG, "illegal pkg:" + info);

        // A missing or empty value gives null. String.split drops trailing empty strings, so
        // "a;b;" becomes [a, b].
        return (!TextUtils.isEmpty(info)) ?  info.split(PKG_SEPARATOR) : null;
    }

    /**
     * Appends the name and a separator without checking for duplicates, e.g. "a;" plus b gives
     * "a;b;". A package saved twice is stored twice, and removeIllegalPkg drops every copy.
     */
    private boolean saveIllegalPkg(String name) {
        LogUtils.logDebug(TAG, "saveIllegalPkg()...name:" + name);
        boolean saved = false;

        if (!TextUtils.isEmpty(name)) {
            String illegalPkgInfo = SpUtils.getStringFrom(this, FILE_ILLEGAL_PKG, KEY_ILLEGAL_PKG, null);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(illegalPkgInfo)) {
                builder.append(illegalPkgInfo);
            }
            builder.append(name);
            builder.append(PKG_SEPARATOR);

            LogUtils.logDebug(TAG, "illegal pkg:" + builder.toString());
            saved = SpUtils.putStringIn(this, FILE_ILLEGAL_PKG, KEY_ILLEGAL_PKG, builder.toString());
        }

        return saved;
    }

    private boolean removeIllegalPkg(String name) {
        LogUtils.logDebug(TAG, "removeIllegalPkg()...name:" + name);
        boolean removed = false;

        if (!TextUtils.isEmpty(name)) {
            String[] illegalPkgInfo = getIllegalPkgInfo();
            if (illegalPkgInfo != null && illegalPkgInfo.length != 0) {
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < illegalPkgInfo.length; i++) {
                    // Skips every entry equal to name, along with empty segments from doubled
                    // separators; e.g. removing a from "a;b;a;" leaves "b;".
                    if(!TextUtils.isEmpty(illegalPkgInfo[i]) && !name.equals(illegalPkgInfo[i])) {
                        builder.append(illegalPkgInfo[i]);
                        builder.append(PKG_SEPARATOR);
                    }
                }

                String newPkgInfo = builder.toString();
                LogUtils.logDebug(TAG, "illegal pkg:" + newPkgInfo);
                // When every entry is removed, an empty string is stored, which getIllegalPkgInfo
                // reads as no list.
                removed = SpUtils.putStringIn(this, FILE_ILLEGAL_PKG, KEY_ILLEGAL_PKG, newPkgInfo);
            }
        }

        return removed;
    }

    public static class PkgInstalledReceiver extends BroadcastReceiver {
        private static final String TAG = "PkgInstalledReceiver";
        /**
         * Custom action sent by RebootRunnable. It is handled like boot completion, so the
         * activity relaunches and re-checks its stored list.
         */
        public static final String REBOOT_ACTION = "broadcast.reboot.IllegalPkgWarning";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logDebug(TAG, "onReceive()...intent:" + intent);

            if (intent == null) {
                LogUtils.logError(TAG, "Invalid intent!");
                return;
            }

            boolean installed = false;
            boolean rebooted = false;
            Uri uri = null;
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                installed = true;
                uri = intent.getData();
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                LogUtils.logError(TAG, "ACTION_PACKAGE_REMOVED!");
                // For a removal, the static list shared with an open activity is edited directly
                // and its adapter refreshed, so the row goes away without waiting for onResume.
                String packageName = intent.getData().getSchemeSpecificPart();
                Log.e(TAG, "queryFilterAppInfo--2-Invalid intent!");

                if (mlistAppInfo != null) {
                    Log.e(TAG, "queryFilterAppInfo--2-mlistAppInfo=!" + mlistAppInfo.size());
                    for (int i = 0; i < mlistAppInfo.size(); i++) {
                        if (mlistAppInfo.get(i).getPkgName().equals(packageName)) {
                            Log.e(TAG, "queryFilterAppInfo--2-if-Invalid intent!");
                            mlistAppInfo.remove(i);
                        }
                    }
                    Log.e(TAG, "queryFilterAppInfo--2-mlistAppInfo=!" + mlistAppInfo.size());
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The URI is kept so that, if the name passes the checks below, the activity is
                // launched with installed=false and drops this package from the stored list.
                uri = intent.getData();
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                       REBOOT_ACTION.equals(intent.getAction())) {
                rebooted = true;
            } else {
                LogUtils.logError(TAG, "Invalid action!");
                return;
            }

            // Package broadcasts carry package:<name>, so the scheme-specific part is the package
            // name. Boot broadcasts carry no data, so name stays null.
            String name = (uri != null) ? uri.getSchemeSpecificPart() : null;
            LogUtils.logDebug(TAG, "uri:" + uri + " name:" + name);

            // Launches happen only when DeviceUtils.isInstalledApp returns true for this
            // launcher's package; otherwise the event is only logged.
            Boolean isSystem = DeviceUtils.isInstalledApp(context, "com.galvanor.launcher");
            LogUtils.logDebug(TAG, "isSystem :" + isSystem);
            if (isSystem) {
                // A boot or reboot always launches, leaving the activity to decide from its stored
                // data. A package event launches only for a non-empty name that is not
                // whitelisted, not a system app and not the one excluded package. For example,
                // adding or removing a system app starts nothing.
                if (rebooted
                        || (!TextUtils.isEmpty(name)
                        && !AppInfoUtils.isWhitePackage(name)
                        && !AppInfoUtils.isSystemApp(context, name)
                        && !name.equals("com.kk.dict"))) {

                    LogUtils.logDebug(TAG, "installed:" + installed + " name:" + name);
                    Intent newIntent = new Intent(context, IllegalPkgWarningActivity.class);
                    // NEW_TASK is required because the start comes from a receiver context, not
                    // from an activity.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra(KEY_PKG_INSTALL_FLAG, installed);
                    newIntent.putExtra(KEY_PKG_INSTALL_NAME, name);
                    context.startActivity(newIntent);
                }
            } else {
                LogUtils.logDebug(TAG, "installed: 非系统应用" + installed + " name:" + name);
            }
        }


    }
}
