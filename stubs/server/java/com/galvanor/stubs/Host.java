package com.galvanor.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN host: the tablet that runs the launcher, under Robolectric. It sets the device up as
 * the firmware does (the launcher installed as a system app, its permissions granted, storage
 * mounted), runs the main looper while the app talks to the stand-in server, and reads back what
 * the screen shows.
 */
public class Host {

    public static Application prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.flags |= ApplicationInfo.FLAG_SYSTEM;
        try {
            // The firmware grants a system app every permission its manifest asks for.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app also writes to the literal path /sdcard, so the host needs that folder.
        new File("/sdcard").mkdirs();
        return app;
    }

    /**
     * Installs an app the way the package installer would: its package with the version, and one
     * activity with the label, answering each action (with the DEFAULT category) and, when
     * launcher is set, MAIN/LAUNCHER.
     */
    public static ActivityInfo installApp(String packageName, String versionName, String className,
                                          String label, boolean launcher, String... actions) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager shadow = shadowOf(pm);
        PackageInfo existing = shadow.getInternalMutablePackageInfo(packageName);
        // When the package is already installed, its version and package label are left as they
        // were and only the activity is added, unlike the package installer, which replaces the
        // package record; no ACTION_PACKAGE_ADDED broadcast goes out either, so the caller must
        // send one with sendPackageBroadcast.
        if (existing == null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionName = versionName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.processName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadow.installPackage(info);
        }
        ComponentName component = new ComponentName(packageName, className);
        ActivityInfo activity = shadow.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        if (launcher) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadow.addIntentFilterForActivity(component, filter);
        }
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadow.addIntentFilterForActivity(component, filter);
        }
        return activity;
    }

    /**
     * Sends a package broadcast (package:name data) to the manifest receivers that declare it, as
     * the system does; Robolectric's own delivery drops the receivers' data schemes.
     */
    public static void sendPackageBroadcast(String action, String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action, android.net.Uri.parse("package:" + packageName));
        // Only receivers declared in manifests get the broadcast, each through an explicit intent,
        // so receivers registered at run time hear nothing and no extras such as EXTRA_UID come
        // with it, unlike the system's package broadcasts.
        for (android.content.pm.ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            app.sendBroadcast(new Intent(intent).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
        }
    }

    /**
     * The apps a pupil's tablet comes with: the YF apps of the home page's first grid, the parent
     * chat, and white-listed apps of the second grid (one of them controlled).
     */
    public static void installTabletApps() {
        String web = "com.galvanor.YFJYStudentWeb";
        String yf = "com.android.yfjykj";
        installApp(web, "1.0.0", web + ".activity.HomeWorkActivity", "课后作业", false, yf);
        installApp(web, "1.0.0", web + ".activity.YFWebActivity", "课堂互动", false, yf);
        installApp(web, "1.0.0", web + ".activity.SelfLearningActivity", "自主学习", false, yf);
        installApp(web, "1.0.0", web + ".activity.WrongActivity", "错题本", false, yf);
        installApp("com.yfkj.parentchat", "1.0.0", "com.yfkj.parentchat.ui.SplashActivity", "正事儿", true, yf);
        installApp("com.mediatek.fmradio", "1.0.0", "com.mediatek.fmradio.FmMainActivity", "收音机", true);
        installApp("com.dili360", "1.0.0", "com.dili360.MainActivity", "地理360", true);
    }

    /**
     * What the tablet's microphone hears: a 440 Hz tone of the amplitude (0 is silence), at 16 kHz,
     * delivered at the pace of a real microphone.
     */
    public static void microphone(final int amplitude) {
        // The record passed in is ignored, so the bytes are always 16-bit little-endian mono at 16
        // kHz, paced at 32000 bytes a second, whatever rate, channel count or encoding the app
        // built its AudioRecord with; a real microphone delivers the format it was opened with.
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2, sample++) {
                    int value = (int) (amplitude * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                sleep(sizeInBytes * 1000L / 32000);
                return sizeInBytes;
            }
        });
    }

    /**
     * Runs the main looper for the given time, its clock going with the real one, so that delayed
     * work runs and network answers reach the screen.
     */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper until the condition holds or ten seconds pass; whether it held.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /**
     * The texts shown by the view tree, in order, that are visible.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the item of a list or grid that shows the label; whether one did.
     */
    public static boolean tap(View view, String label) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (texts(item).contains(label)) {
                    int position = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(item, position, list.getItemIdAtPosition(position));
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prints what the activity shows: its texts, the dialog over it and the latest toast.
     */
    public static void printScreen(Activity activity) {
        File office = new File(Environment.getExternalStorageDirectory(), "ELianOfficeDownLoad");
        if (office.list() != null) {
            System.out.println("== documents in storage: " + java.util.Arrays.toString(office.list()));
        }
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        Dialog dialog = dialogOver(activity);
        if (dialog != null) {
            System.out.println("== dialog");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
        }
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("broadcast.incoming.call.control".equals(sent.getAction())) {
                System.out.println("== call control: forbidCall=" + sent.getBooleanExtra("forbidCall", false));
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The latest dialog, if it shows over this activity.
     */
    private static Dialog dialogOver(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && context != activity) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    /**
     * Draws the activity's window, and the dialog over it, into a PNG file.
     */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialogOver(activity);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
