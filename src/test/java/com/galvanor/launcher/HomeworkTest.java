/*
 * Robolectric tests of the pupil hub MainActivity against the test school. They cover login and
 * the stored token, the shown name, score, level and message count, and switching to a
 * sub-account. They also cover binding a phone with an SMS code, uploading an album photo as the
 * avatar, opening a web tile, and the silent re-login on resume. home builds the hub from the
 * intent that logIn returns and keeps its controller in main, which text and the later pause and
 * resume steps use.
 */
package com.galvanor.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.activity.LoginActivity;
import com.galvanor.launcher.activity.MainActivity;
import com.galvanor.launcher.activity.PublicHtmlActivity;
import com.galvanor.stubs.Host;
import com.galvanor.stubs.School;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkTest extends LauncherTestBase {
    private Application app;
    private School.Account pupil;
    private ActivityController<MainActivity> main;

    @Before
    public void pupil() {
        app = RuntimeEnvironment.getApplication();
        pupil = school.accounts.get("student01");
    }

    private MainActivity home(String username, String password) {
        main = Robolectric.buildActivity(MainActivity.class, logIn(username, password)).setup();
        // The hub fills in the name from the server, so a non-empty name shows it has loaded.
        assertTrue(Host.waitFor(() -> text(R.id.tv_username).length() > 0));
        return main.get();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    @Test
    public void aPupilLogsInAndTheHubShowsTheServersNameAndLevel() {
        Intent next = logIn("student01", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The token is stored under this fixed key.
        assertEquals(pupil.token, SpUtils.getString("9b570737d818d9c65116077bd0fd3a62", ""));
        home("student01", "123456");
        assertEquals("张小明", text(R.id.tv_username));
        assertEquals("120分", text(R.id.tv_user_score));
        // Compares the resource id the level image was created from.
        assertEquals(R.mipmap.level_2, shadowOf(((android.widget.ImageView) main.get().findViewById(R.id.iv_user_level)).getDrawable()).getCreatedFromResId());
        assertTrue(Host.waitFor(() -> "2".equals(text(R.id.tv_msg_count))));
    }

    @Test
    public void switchingToASubAccountUsesItsIdsAndKeepsThemOnReturn() {
        // The pupil has a bound phone here, unlike in the binding tests below, which wait for the
        // phone dialog.
        pupil.phone = "13800001111";
        MainActivity activity = home("student01", "123456");
        assertTrue(Host.waitFor(() -> activity.findViewById(R.id.change_user).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.change_user).performClick();
        RecyclerView users = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup's list is measured and laid out by hand so its rows exist; row 1 is the second
        // account.
        users.measure(0, 0);
        users.layout(0, 0, 320, 400);
        users.getChildAt(1).performClick();
        School.Account sibling = school.accounts.get("student02");
        // The sub-account's id is stored as subStudentId, and its name replaces the pupil's.
        assertEquals(sibling.userId, SpUtils.getInt("subStudentId", 0));
        assertTrue(Host.waitFor(() -> "李小红".equals(text(R.id.tv_username))));
        main.pause().resume();
        Host.run(300);
        activity.findViewById(R.id.homework).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        // After resume, the homework tile uses the sub-account's class and id but the logged-in
        // pupil's token.
        assertEquals("?classId=302&studentId=" + sibling.userId + "&token=" + pupil.token, page.getStringExtra("postfix"));
    }

    private Dialog phoneDialog() {
        // Waits until the newest dialog is showing, then returns it.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private void sendCode(Dialog dialog, String phone) {
        ((TextView) dialog.findViewById(R.id.et_phone)).setText(phone);
        // tv_time is clicked after the number is entered to ask for a code.
        dialog.findViewById(R.id.tv_time).performClick();
        Host.run(300);
    }

    @Test
    public void aPhoneIsBoundWithTheCodeTheServerSent() {
        home("student01", "123456");
        Dialog dialog = phoneDialog();
        sendCode(dialog, "13912345678");
        assertTrue(Host.waitFor(() -> school.smsCodes.containsKey("13912345678")));
        ((TextView) dialog.findViewById(R.id.et_desc)).setText((String) school.smsCodes.get("13912345678")[0]);
        dialog.findViewById(R.id.bt_commit).performClick();
        assertTrue(Host.waitFor(() -> !dialog.isShowing()));
        assertEquals("13912345678", pupil.phone);
        // The binding is also remembered locally as isPhone.
        assertTrue(SpUtils.getBoolean("isPhone", false));
    }

    @Test
    public void aBadPhoneNumberOrAWrongCodeBindsNothing() {
        home("student01", "123456");
        Dialog dialog = phoneDialog();
        // This number is refused before any code is sent.
        sendCode(dialog, "12345678901");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(school.smsCodes.isEmpty());
        sendCode(dialog, "13912345678");
        assertTrue(Host.waitFor(() -> school.smsCodes.containsKey("13912345678")));
        ((TextView) dialog.findViewById(R.id.et_desc)).setText("000000".equals(school.smsCodes.get("13912345678")[0]) ? "111111" : "000000");
        dialog.findViewById(R.id.bt_commit).performClick();
        assertTrue(Host.waitFor(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(pupil.phone);
    }

    @Test
    public void aNewPhotoFromTheAlbumIsUploaded() throws Exception {
        pupil.phone = "13800001111";
        MainActivity activity = home("student01", "123456");
        File photo = new File(app.getCacheDir(), "album.png");
        // A 1600 by 1200 PNG written to the cache directory is the picked image.
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.iv_user_icon).performClick();
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        // The album choice opens the system document picker, and its result hands back the file's
        // URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(Host.waitFor(() -> !pupil.headPhoto.isEmpty()));
        // The school stores the upload under a slash plus the new headPhoto path.
        assertTrue(school.files.containsKey("/" + pupil.headPhoto));
    }

    /**
     * Searches the view tree depth first and clicks the first Button whose text equals the label;
     * returns false when none matches.
     */
    private static boolean clickButton(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTileOpensItsPageForThePupil() {
        pupil.phone = "13800001111";
        MainActivity activity = home("student01", "123456");
        // Waits until the phone flag is stored before tapping the tile.
        Host.waitFor(() -> SpUtils.getBoolean("isPhone", false));
        activity.findViewById(R.id.wrongs).performClick();
        PublicHtmlActivity page = Robolectric.buildActivity(PublicHtmlActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wbv_html);
        assertEquals("http://www.edu-portal.example/h5/wrong.html?cid=301&uid=" + pupil.userId + "&token=" + pupil.token,
                shadowOf(web).getLastLoadedUrl());
        // Finishing the page load by hand must hide the progress layout.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.progressbar_layout).getVisibility());
    }

    @Test
    public void theSilentReLoginSendsAChangedPasswordOrAClosedAccountBackToLogin() {
        home("student01", "123456");
        pupil.password = "changed1";
        // A password changed on the server makes the silent re-login on resume fail: the hub
        // closes, the login screen opens and the stored password is cleared.
        main.pause().resume();
        assertTrue(Host.waitFor(() -> main.get().isFinishing()));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SpUtils.getString("password_name", "x"));
        home("student02", "654321");
        // A suspended account also closes the hub, but its stored password is kept.
        school.accounts.get("student02").suspended = "该账号已暂停使用";
        main.pause().resume();
        assertTrue(Host.waitFor(() -> main.get().isFinishing()));
        assertEquals("654321", SpUtils.getString("password_name", ""));
    }
}
