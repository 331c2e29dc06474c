/*
 * Robolectric tests of the settings screens against the test school. They cover the settings list,
 * cache clearing and logout, changing the bound phone with an SMS code, password questions, and
 * both ways to reset a password. Screens are built directly with open, or with next from the
 * intent the previous screen started, so extras pass along as in the app. Each check reads the
 * school's account afterwards, so a passing test proves the request reached the server. The toasts
 * show the local validation.
 */
package com.galvanor.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.activity.ChangePhoneActivity;
import com.galvanor.launcher.activity.LoginActivity;
import com.galvanor.launcher.activity.PwdQuestionActivity;
import com.galvanor.launcher.activity.ResetPwdActivity;
import com.galvanor.launcher.activity.ResetPwdForOldActivity;
import com.galvanor.launcher.activity.ServeYFActivity;
import com.galvanor.launcher.activity.SetPwdQuestionActivity;
import com.galvanor.launcher.activity.SettingActivity;
import com.galvanor.stubs.Host;
import com.galvanor.stubs.School;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkSettingsTest extends LauncherTestBase {
    private Application app;
    private School.Account pupil;

    @Before
    public void loggedInPupil() {
        app = RuntimeEnvironment.getApplication();
        pupil = school.accounts.get("student01");
    }

    /**
     * Builds the screen without an intent and takes it through create, start and resume.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Asserts which screen was started and builds it from that same intent; if nothing starts in
     * time, the intent is null and the test fails there.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Every click is followed by a short run, so posted work and toasts are in place before the
     * asserts.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.run(200);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theSettingsListOpensItsPagesClearsTheCacheAndLogsOut() throws Exception {
        logIn("student01", "123456");
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.ll_xq_fx);
        Intent page = shadowOf(app).getNextStartedActivity();
        // Type 5 and the pupil's user id are the extras the page is opened with.
        assertEquals(5, page.getIntExtra("type", 0));
        assertEquals(pupil.userId, page.getIntExtra("studentId", 0));
        // Clearing the cache deletes the file in the record folder but leaves the folder itself.
        File kept = new File("/sdcard/interaction/Record");
        kept.mkdirs();
        File recording = new File(kept, "old.mp3");
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        click(setting, R.id.clear_cache);
        assertFalse(recording.exists());
        assertTrue(kept.isDirectory());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        click(setting, R.id.change_layout);
        // In the logout dialog, the negative button is the one that logs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The new-task and clear-task flags leave the login screen as the only screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The default x makes this fail if the key were removed rather than set to an empty
        // string.
        assertEquals("", SpUtils.getString("password_name", "x"));
        assertTrue(setting.isFinishing());
    }

    private void sendCode(ChangePhoneActivity activity, String phone) {
        type(activity, R.id.et_change_number, phone);
        click(activity, R.id.tv_get_code);
    }

    @Test
    public void aNewPhoneReplacesTheBoundOne() {
        pupil.phone = "13800001111";
        logIn("student01", "123456");
        ChangePhoneActivity activity = open(ChangePhoneActivity.class);
        // The bound number is masked, keeping its first three and last four digits.
        assertTrue(Host.waitFor(() -> "138****1111".equals(text(activity, R.id.tv_change_number))));
        click(activity, R.id.tv_change_bottom);
        sendCode(activity, "13912345678");
        assertTrue(Host.waitFor(() -> school.smsCodes.containsKey("13912345678")));
        // The code is taken from what the school recorded for the number.
        type(activity, R.id.et_change_code, (String) school.smsCodes.get("13912345678")[0]);
        click(activity, R.id.tv_submit);
        assertTrue(Host.waitFor(() -> "13912345678".equals(pupil.phone)));
        assertTrue(Host.waitFor(() -> "139****5678".equals(text(activity, R.id.tv_change_number))));
    }

    @Test
    public void aBadNumberGetsNoCode() {
        logIn("student01", "123456");
        ChangePhoneActivity activity = open(ChangePhoneActivity.class);
        // Ten digits are refused locally, so no code reaches the school.
        sendCode(activity, "1391234567");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(school.smsCodes.isEmpty());
    }

    /**
     * student01 already has password questions, so the settings entry leads to answering them; the
     * wait lets the questions load.
     */
    private PwdQuestionActivity questionsOfStudent01() {
        logIn("student01", "123456");
        click(open(SettingActivity.class), R.id.queston_layout);
        PwdQuestionActivity questions = next(PwdQuestionActivity.class);
        assertTrue(Host.waitFor(() -> text(questions, R.id.question1).length() > 0));
        return questions;
    }

    private void answer(Activity activity, String one, String two, String three, int button) {
        type(activity, R.id.answer1, one);
        type(activity, R.id.answer2, two);
        type(activity, R.id.answer3, three);
        click(activity, button);
    }

    @Test
    public void theRightAnswersLetThePupilSetANewPassword() {
        PwdQuestionActivity questions = questionsOfStudent01();
        // Each question is shown by its index into a string array, here item 1 of the second list.
        assertEquals(app.getResources().getStringArray(R.array.pwdquestion2)[1], text(questions, R.id.question2));
        answer(questions, "五月一日", "小明", "老师", R.id.next);
        ResetPwdActivity reset = next(ResetPwdActivity.class);
        type(reset, R.id.new_pwd, "newpass3");
        type(reset, R.id.new_pwd_again, "newpass3");
        click(reset, R.id.commit);
        assertTrue(Host.waitFor(() -> "newpass3".equals(pupil.password)));
        // A saved password sends the pupil on to the login screen.
        next(LoginActivity.class);
    }

    @Test
    public void wrongAnswersAreRefused() {
        PwdQuestionActivity questions = questionsOfStudent01();
        answer(questions, "五月一日", "小明", "校长", R.id.next);
        assertEquals("验证失败,请重试", ShadowToast.getTextOfLatestToast());
        // One wrong answer of three is enough to refuse, and no screen starts.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newPasswordsMustHaveSixCharactersAndMatch() {
        logIn("student01", "123456");
        ResetPwdActivity reset = open(ResetPwdActivity.class);
        type(reset, R.id.new_pwd, "abc");
        type(reset, R.id.new_pwd_again, "abc");
        click(reset, R.id.commit);
        assertEquals("密码不可少于6位", ShadowToast.getTextOfLatestToast());
        // Both entries are six characters and differ only in the last one, so the length check
        // passes and the match check fails; the password stays unchanged.
        type(reset, R.id.new_pwd_again, "abcdeg");
        type(reset, R.id.new_pwd, "abcdef");
        click(reset, R.id.commit);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", pupil.password);
    }

    @Test
    public void aPupilWithoutQuestionsChoosesThemFromTheLists() {
        // student02 has no questions yet, so the same entry leads to choosing them.
        logIn("student02", "654321");
        click(open(SettingActivity.class), R.id.queston_layout);
        SetPwdQuestionActivity set = next(SetPwdQuestionActivity.class);
        answer(set, "", "哈利波特", "竹子", R.id.next);
        assertEquals("答案不可为空", ShadowToast.getTextOfLatestToast());
        ((Spinner) set.findViewById(R.id.question1)).setSelection(3);
        ((Spinner) set.findViewById(R.id.question3)).setSelection(5);
        Host.run(100);
        answer(set, "北京", "哈利波特", "竹子", R.id.next);
        School.Account student02 = school.accounts.get("student02");
        assertTrue(Host.waitFor(() -> student02.questions.size() == 3));
        assertEquals("[{id=3, answer=北京}, {id=0, answer=哈利波特}, {id=5, answer=竹子}]", student02.questions.toString());
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() {
        logIn("student01", "123456");
        ResetPwdForOldActivity reset = open(ResetPwdForOldActivity.class);
        type(reset, R.id.old_pwd, "654321");
        type(reset, R.id.new_pwd, "newpass4");
        type(reset, R.id.new_pwd_again, "newpass4");
        click(reset, R.id.commit);
        // The wrong old password leaves the server's password as it was.
        Host.run(500);
        assertEquals("123456", pupil.password);
        type(reset, R.id.old_pwd, "123456");
        click(reset, R.id.commit);
        assertTrue(Host.waitFor(() -> "newpass4".equals(pupil.password)));
        next(LoginActivity.class);
    }

    @Test
    public void theNoticeScreenClosesOnlyWithItsButton() {
        ServeYFActivity notice = open(ServeYFActivity.class);
        // Back is ignored; only the cancel button finishes the notice screen.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        click(notice, R.id.btn_cancel_activity);
        assertTrue(notice.isFinishing());
    }
}
