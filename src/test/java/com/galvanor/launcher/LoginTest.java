/*
 * Exercises login on the launcher's home activity against the server's school, covering typed
 * credentials, saved credentials read at start, a suspended account, a wrong password and an
 * unreachable server. Each case is judged by which fragment ends up tagged home, which toast or
 * activity appears, and which session values the app writes to its preferences, compared with the
 * school's account records.
 */
package com.galvanor.launcher;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.activity.NonsupportServeActivity;
import com.galvanor.launcher.fragment.LauncherHomeFragment;
import com.galvanor.launcher.fragment.StudentLoginFragment;
import com.galvanor.launcher.progress.AdhesionLoadingView;
import com.galvanor.stubs.Host;
import com.galvanor.stubs.School;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends LauncherTestBase {

    private LauncherHomeActivity loginAs(String username, String password) {
        LauncherHomeActivity activity = startLauncher();
        // Waiting for the login page first makes the fields found below the login fragment's.
        awaitPage(activity, StudentLoginFragment.class);
        ((EditText) activity.findViewById(R.id.et_account_value)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password_value)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void goodPasswordOpensTheHomePageAndKeepsTheSession() {
        LauncherHomeActivity activity = loginAs("student01", "123456");
        awaitPage(activity, LauncherHomeFragment.class);
        School.Account account = school.accounts.get("student01");
        // The token and ids come from the server's account record, so they show that the app
        // stored what the login reply carried.
        assertEquals(account.token, pref("token"));
        assertEquals(account.userId, intPref("studentId"));
        assertEquals(account.classId, intPref("classId"));
        assertEquals("student01", pref("account_name"));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginPage() {
        LauncherHomeActivity activity = loginAs("student01", "wrong-pwd");
        // This wait's result is not asserted; the toast assert below fails if the message never
        // came.
        Host.waitFor(() -> "账号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        awaitPage(activity, StudentLoginFragment.class);
        assertEquals("账号或密码错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("token"));
        // The page's loading view is built again each time the page shows, at the same size.
        assertEquals((int) (50 * 3 / activity.getResources().getDisplayMetrics().density), AdhesionLoadingView.baseSize);
    }

    @Test
    public void savedCredentialsLogInFromTheSplash() {
        SpUtils.putString(RuntimeEnvironment.getApplication(), "is_auto_login", "yes");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "account_name", "student02");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "password_name", "654321");
        LauncherHomeActivity activity = startLauncher();
        awaitPage(activity, LauncherHomeFragment.class);
        assertEquals(school.accounts.get("student02").userId, intPref("studentId"));
    }

    @Test
    public void suspendedAccountOpensTheNoticeWithTheServersMessage() {
        loginAs("suspend01", "123456");
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent names its component, so class names are compared.
        assertEquals(NonsupportServeActivity.class.getName(), notice.getComponent().getClassName());
        NonsupportServeActivity shown = Robolectric.buildActivity(NonsupportServeActivity.class, notice).setup().get();
        // The notice must show the account's suspended value unchanged.
        assertEquals(school.accounts.get("suspend01").suspended,
                ((TextView) shown.findViewById(R.id.tv_nonsupport_msg)).getText().toString());
    }

    @Test
    public void unreachableServerShowsTheErrorAndStopsAutoLogin() {
        SpUtils.putString(RuntimeEnvironment.getApplication(), "is_auto_login", "yes");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "account_name", "student01");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "password_name", "123456");
        // Port 1 is expected to refuse connections, so login fails; the finally block points
        // requests back at the server even when an assert fails.
        System.setProperty("http.proxyPort", "1");
        try {
            LauncherHomeActivity activity = startLauncher();
            // The flag turning to no marks that the failed automatic login was handled.
            Host.waitFor(() -> "no".equals(pref("is_auto_login")));
            awaitPage(activity, StudentLoginFragment.class);
            assertEquals(activity.getString(R.string.network_abnormal), ShadowToast.getTextOfLatestToast());
            assertEquals("no", pref("is_auto_login"));
        } finally {
            server.useAsProxy();
        }
    }
}
