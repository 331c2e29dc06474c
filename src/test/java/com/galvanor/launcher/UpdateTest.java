/*
 * Tests the app update flow. CheckVersionUtils counts out-of-date apps, an alert offers the update
 * on login or on the com.galvanor.launcher.twelve broadcast, and UpdateActivity and
 * MandatoryUpdateActivity list the apps, download the APK and hand it to the package installer.
 * Before each test the tablet apps are installed and any APK an earlier test downloaded is
 * deleted. Other cases cover an empty list, a failed download, an APK path that cannot be written,
 * leaving without a network, a row dropping once its app is updated, and a second update screen
 * after the first is destroyed.
 */
package com.galvanor.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.launcher.CommUtil.CheckVersionUtils;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.activity.MandatoryUpdateActivity;
import com.galvanor.launcher.activity.UpdateActivity;
import com.galvanor.launcher.fragment.StudentLoginFragment;
import com.galvanor.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends LauncherTestBase {
    private static final String WEB = "com.galvanor.YFJYStudentWeb";
    /**
     * The path the download is expected to land on and the installer intent to point at.
     */
    private final File apk = new File("/sdcard/apkDownLoad/" + WEB + ".apk");

    @Before
    public void installOlderApps() {
        Host.installTabletApps();
        // Deleting this keeps an earlier download from passing the byte comparison, or from being
        // in the way of the mkdirs case.
        apk.delete();
    }

    private void awaitUpdateCount(Context context, int count) {
        // Waits until the count reaches the given value; a count of 1 means one app is out of
        // date.
        assertTrue(Host.waitFor(() -> CheckVersionUtils.getInstance(context).getUpdateCount() == count));
    }

    private Intent confirmUpdateDialog() {
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您有应用需要更新，请更新！", shadowOf(dialog).getMessage().toString());
        // Pressing the negative button is expected to start the update screen, whose intent is
        // returned.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginOffersTheUpdateOfAnOutOfDateApp() {
        LauncherHomeActivity activity = startLauncher();
        awaitPage(activity, StudentLoginFragment.class);
        awaitUpdateCount(activity, 1);
        type(activity, R.id.et_account_value, "student01");
        type(activity, R.id.et_password_value, "123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(UpdateActivity.class.getName(), confirmUpdateDialog().getComponent().getClassName());
    }

    @Test
    public void theNoonBroadcastOffersTheUpdate() {
        LauncherHomeActivity activity = loggedIn("student02", "654321");
        awaitUpdateCount(activity, 1);
        // Clears the alerts recorded during login, so the next check sees only the one the
        // broadcast raises.
        ShadowAlertDialog.reset();
        activity.sendBroadcast(new Intent("com.galvanor.launcher.twelve"));
        assertEquals(UpdateActivity.class.getName(), confirmUpdateDialog().getComponent().getClassName());
    }

    private ListView listOf(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_update);
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        return list;
    }

    /** Presses the row's button and waits for the APK to reach the package installer. */
    private void downloadAndInstall(Activity activity) throws Exception {
        View row = listOf(activity).getChildAt(0);
        assertEquals("新版本：1.1.0", ((TextView) row.findViewById(R.id.tv_update_version)).getText().toString());
        Button button = (Button) row.findViewById(R.id.btn_update_this);
        button.performClick();
        // The button label turning to click_install marks the download as finished.
        assertTrue(Host.waitFor(() -> activity.getString(R.string.click_install).equals(button.getText().toString())));
        Intent installer = null;
        // The installer may start some time after the label changes, so the queue is polled in
        // steps of 50 for up to 5 seconds of wall time.
        for (long end = System.currentTimeMillis() + 5000; installer == null && System.currentTimeMillis() < end; ) {
            Host.run(50);
            installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        // The saved file must match, byte for byte, what the server holds at that resource path.
        assertTrue(Arrays.equals(school.files.get("/resource/apk/" + WEB + ".apk"), Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void theUpdateScreenDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals(1, listOf(activity).getCount());
        downloadAndInstall(activity);
    }

    @Test
    public void theMandatoryScreenDoesTheSame() throws Exception {
        MandatoryUpdateActivity activity = Robolectric.buildActivity(MandatoryUpdateActivity.class).setup().get();
        downloadAndInstall(activity);
    }

    @Test
    public void withNothingToUpdateTheEmptyPictureShows() {
        // With 1.0.0 published for WEB, no app is out of date and the list stays empty.
        school.publishApp(WEB, "1.0.0", "");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> activity.findViewById(R.id.iv_update_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aFailedDownloadLetsThePupilTryAgain() {
        // With no files on the server the download fails, and the button must return to its update
        // label for another try.
        school.files.clear();
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        Button button = (Button) listOf(activity).getChildAt(0).findViewById(R.id.btn_update_this);
        button.performClick();
        assertTrue(Host.waitFor(() -> "网络过慢，下载异常".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(activity.getString(R.string.update), button.getText().toString());
    }

    @Test
    public void anApkThatCannotBeSavedIsNotInstalled() {
        // A directory at the APK's path keeps the file from being written there.
        apk.mkdirs();
        for (Activity activity : new Activity[]{Robolectric.buildActivity(UpdateActivity.class).setup().get(),
                Robolectric.buildActivity(MandatoryUpdateActivity.class).setup().get()}) {
            // The reset keeps the first screen's toast from satisfying the wait for the second
            // screen.
            ShadowToast.reset();
            Button button = (Button) listOf(activity).getChildAt(0).findViewById(R.id.btn_update_this);
            button.performClick();
            assertTrue(Host.waitFor(() -> activity.getString(R.string.down_failure).equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(activity.getString(R.string.update), button.getText().toString());
            // A download that cannot be saved must not start the installer.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void withoutNetworkBackLeavesTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; back then raises an alert whose negative
        // button should finish the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        activity.findViewById(R.id.iv_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInstalledUpdateLeavesTheList() {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ListView list = listOf(activity);
        // The installed version is raised to the offered 1.1.0 before the package-added broadcast,
        // so the row is expected to leave the list.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(WEB).versionName = "1.1.0";
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + WEB)));
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void aSecondUpdateScreenOpensAfterTheFirst() {
        ActivityController<UpdateActivity> first = Robolectric.buildActivity(UpdateActivity.class).setup();
        listOf(first.get());
        // The first screen is destroyed only after its list filled, and the second's back button
        // must still raise its alert.
        first.pause().stop().destroy();
        UpdateActivity second = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        second.findViewById(R.id.iv_back).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
