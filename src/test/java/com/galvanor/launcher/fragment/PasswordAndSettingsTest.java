/*
 * Walks the launcher's password recovery and settings pages end to end, checking both what the
 * screens show and what lands in the school stub's account records. forgotPasswordOf goes from the
 * login page through username verification to the security questions. answer fills the three
 * answers and presses next, and openSetting logs in and opens one settings entry. The click helper
 * advances simulated time by 100 ms, so posted work finishes before the next step. The seeded
 * pupil student01 has password 123456 and answers 五月一日, 小明 and 老师; student02 has password 654321
 * and no questions.
 */
package com.galvanor.launcher.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.LauncherTestBase;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.stubs.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordAndSettingsTest extends LauncherTestBase {
    /**
     * Set by forgotPasswordOf or openSetting, one of which each test calls first.
     */
    private LauncherHomeActivity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        Host.run(100);
    }

    private void answer(String one, String two, String three) {
        type(activity, R.id.et_setting_pwd_one, one);
        type(activity, R.id.et_setting_pwd_two, two);
        type(activity, R.id.et_setting_pwd_three, three);
        click(R.id.btn_next);
    }

    private void forgotPasswordOf(String username) {
        activity = startLauncher();
        awaitPage(activity, StudentLoginFragment.class);
        click(R.id.tv_forget_pwd);
        awaitPage(activity, VerifyUsernameFragment.class);
        type(activity, R.id.et_verify_username, username);
        click(R.id.btn_next);
        awaitPage(activity, GetInfoFragment.class);
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheQuestions() {
        forgotPasswordOf("student01");
        // The first question label must match entry 0 of FunctionUtils.getQuestionListA().
        assertEquals(FunctionUtils.getQuestionListA().get(0),
                ((TextView) activity.findViewById(R.id.tv_first_question_one)).getText().toString());
        answer("五月一日", "小明", "老师");
        awaitPage(activity, ModifyPasswordFragment.class);
        type(activity, R.id.et_setting_pwd, "newpass1");
        type(activity, R.id.et_vertify_pwd, "newpass1");
        click(R.id.btn_modify);
        awaitPage(activity, StudentLoginFragment.class);
        // The stored password is polled because it changes after the page has already switched
        // back.
        assertTrue(Host.waitFor(() -> "newpass1".equals(school.accounts.get("student01").password)));
        type(activity, R.id.et_account_value, "student01");
        type(activity, R.id.et_password_value, "newpass1");
        click(R.id.btn_login);
        // Logging in with the new password must reach the home fragment, showing that the stub's
        // copy changed and not just the form.
        awaitPage(activity, com.galvanor.launcher.fragment.LauncherHomeFragment.class);
    }

    @Test
    public void wrongAnswersAreRefused() {
        forgotPasswordOf("student01");
        // Only the third answer differs, and that single wrong answer is enough for a refusal.
        answer("五月一日", "小明", "校长");
        assertEquals(activity.getString(R.string.verify_safe_not_right), ShadowToast.getTextOfLatestToast());
        // The fragment tagged "home" is the current page, so the flow must still be on the
        // questions page.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home") instanceof GetInfoFragment);
    }

    @Test
    public void emptyAnswersAreRefused() {
        forgotPasswordOf("student01");
        answer("", "", "");
        assertEquals(activity.getString(R.string.verify_safe_one), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home") instanceof GetInfoFragment);
    }

    @Test
    public void newPasswordsMustMatchAndHaveSixToEighteenCharacters() {
        forgotPasswordOf("student01");
        answer("五月一日", "小明", "老师");
        awaitPage(activity, ModifyPasswordFragment.class);
        type(activity, R.id.et_setting_pwd, "abc");
        type(activity, R.id.et_vertify_pwd, "abc");
        click(R.id.btn_modify);
        // "abc" has three characters, below the six-character minimum, so the length message wins
        // even though both fields match.
        assertEquals(activity.getString(R.string.password_6_18), ShadowToast.getTextOfLatestToast());
        // "abcdef" and "abcdeg" both pass the length rule and differ only in their last letter, so
        // the mismatch message is what remains.
        type(activity, R.id.et_vertify_pwd, "abcdeg");
        type(activity, R.id.et_setting_pwd, "abcdef");
        click(R.id.btn_modify);
        assertEquals(activity.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the stub, so the seeded password stays.
        assertEquals("123456", school.accounts.get("student01").password);
    }

    /**
     * page is the fragment class the entry must open; btn_change_user leads to the settings list
     * first.
     */
    private void openSetting(String username, String password, int entry, Class<? extends android.support.v4.app.Fragment> page) {
        activity = loggedIn(username, password);
        click(R.id.btn_change_user);
        awaitPage(activity, StudentSettingFragment.class);
        click(entry);
        awaitPage(activity, page);
    }

    @Test
    public void wifiJoinsAScannedNetworkWithItsPassword() {
        // A single WPA2 network is given to the shadow WifiManager before the page opens, so the
        // page's scan sees it.
        ScanResult net = new ScanResult();
        net.SSID = "SchoolNet";
        net.BSSID = "00:11:22:33:44:55";
        net.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(net));
        openSetting("student01", "123456", R.id.tv_setting_wifi, SettingWifiFragment.class);
        // 3.2 s of simulated time lets the page list the scan result before it is tapped by its
        // label.
        Host.run(3200);
        assertTrue(Host.tap(activity.getWindow().getDecorView(), "网络名称：SchoolNet"));
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.wifiDialogPsw)).setText("schoolpass");
        password.findViewById(R.id.wifiDialogCertain).performClick();
        // Joining adds a configuration whose SSID is wrapped in double quotes, as
        // WifiConfiguration expects for text names, while the password is kept in preferences
        // under the bare SSID.
        assertEquals("\"SchoolNet\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals("schoolpass", pref("SchoolNet"));
        // A second tap after another refresh must connect with the saved password and show the
        // success toast; the toast history is cleared first, so an older toast cannot satisfy the
        // check.
        Host.run(3200);
        ShadowToast.reset();
        assertTrue(Host.tap(activity.getWindow().getDecorView(), "网络名称：SchoolNet"));
        assertTrue(ShadowToast.showedToast("连接保存WiFi成功"));
    }

    @Test
    public void brightnessIsWrittenToTheSystemSettings() {
        openSetting("student01", "123456", R.id.tv_setting_bright, SettingBrightFragment.class);
        ((SeekBar) activity.findViewById(R.id.sb_brightness)).setProgress(128);
        // Moving the slider writes its raw value straight into Settings.System.
        assertEquals(128, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // A value of 128 on the 0 to 255 brightness scale shows as 50%.
        assertEquals("当前亮度：50%", ((TextView) activity.findViewById(R.id.tv_brightness)).getText().toString());
    }

    private void chooseQuestionsAndSubmit() {
        // The positions picked here come back as question ids 3, 4 and 5 in the saved list.
        pick(activity.findViewById(R.id.rl_question_one), 3);
        pick(activity.findViewById(R.id.rl_question_two), 4);
        pick(activity.findViewById(R.id.et_selection_problem_three), 5);
        type(activity, R.id.et_answer_one, "北京");
        type(activity, R.id.et_answer_two, "哈利波特");
        type(activity, R.id.et_answer_three, "竹子");
        click(R.id.bt_submit);
        awaitPage(activity, StudentSettingFragment.class);
    }

    @Test
    public void newQuestionsAreSavedAfterTheOldAnswersAreChecked() {
        openSetting("student01", "123456", R.id.tv_setting_question, VerifySafeFragment.class);
        answer("五月一日", "小明", "老师");
        awaitPage(activity, SettingQuestionFragment.class);
        chooseQuestionsAndSubmit();
        // The saved questions must be exactly the three new ids with their answers, in order,
        // replacing the old set.
        assertEquals("[{id=3, answer=北京}, {id=4, answer=哈利波特}, {id=5, answer=竹子}]",
                school.accounts.get("student01").questions.toString());
    }

    @Test
    public void aPupilWithoutQuestionsSetsThemStraightAway() {
        // student02 has no questions, so the settings entry opens the question page directly
        // instead of the verification page.
        openSetting("student02", "654321", R.id.tv_setting_question, SettingQuestionFragment.class);
        click(R.id.bt_submit);
        // An empty submit is refused with the first-answer message, and 300 ms later nothing has
        // been stored.
        assertEquals(activity.getString(R.string.verify_safe_one), ShadowToast.getTextOfLatestToast());
        Host.run(300);
        assertTrue(school.accounts.get("student02").questions.isEmpty());
        chooseQuestionsAndSubmit();
        assertEquals(3, school.accounts.get("student02").questions.size());
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheRightOldOne() {
        openSetting("student01", "123456", R.id.tv_setting_pwd, SettingChangePwdFragment.class);
        type(activity, R.id.et_old_pwd, "654321");
        type(activity, R.id.et_setting_pwd, "newpass2");
        type(activity, R.id.et_vertify_pwd, "newpass2");
        click(R.id.btn_modify);
        // The refusal toast is polled for, as it can come after the click returns; the
        // new-password fields stay filled for the retry.
        assertTrue(Host.waitFor(() -> activity.getString(R.string.old_password_wrong).equals(ShadowToast.getTextOfLatestToast())));
        type(activity, R.id.et_old_pwd, "123456");
        click(R.id.btn_modify);
        awaitPage(activity, StudentSettingFragment.class);
        assertTrue(Host.waitFor(() -> "newpass2".equals(school.accounts.get("student01").password)));
    }
}
