/*
 * Base for the launcher's Robolectric tests. Before each test it resets the shared server's
 * school, prepares the device, nulls static objects the app keeps, zeroes the last click time and
 * re-enables Butter Knife's click debounce, so nothing left by one test reaches the next. The
 * helpers then drive the UI: starting the home activity, logging in through the login screen or
 * through saved preferences, and waiting through Host.waitFor for pages, dialogs and started
 * activities. Static fields are reached by reflection.
 */
package com.galvanor.launcher;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.fragment.LauncherHomeFragment;
import com.galvanor.stubs.Host;
import com.galvanor.stubs.School;
import com.galvanor.stubs.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs on a device set up as the firmware does, against a fresh stand-in school.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {
    /**
     * Shared across tests; only the school it hands back is replaced on each reset.
     */
    protected StubServer server;
    /**
     * The data the server serves, which tests compare the app's screens and preferences against.
     */
    protected School school;
    /**
     * Null until startLauncher runs.
     */
    protected ActivityController<LauncherHomeActivity> launcher;

    @Before
    public void setUpDevice() throws Exception {
        server = StubServer.shared();
        school = server.reset();
        Host.prepareDevice();
        // Nulling these drops objects a previous test left in SpUtils and FunctionUtils.
        clearStatic(SpUtils.class, "prefs");
        clearStatic(FunctionUtils.class, "toast");
        forgetLastClick();
        // Butter Knife's DebouncingOnClickListener ignores clicks while its static enabled flag is
        // false, which it stays until a posted runnable resets it; forcing it true lets each
        // test's first click through.
        Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /**
     * Lets the next click through FunctionUtils.isRapidClick, as if a second had passed.
     */
    protected static void forgetLastClick() throws Exception {
        Field lastClick = FunctionUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Zero as the last click time makes the next click look long after any earlier one.
        lastClick.setLong(null, 0L);
    }

    /**
     * The list of the drop-down shown last.
     */
    protected static ListView dropDown() {
        // Robolectric keeps the latest PopupWindow shown; the cast expects its content to be the
        // drop-down's ListView.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Clicks the view, then picks the item at the index in the drop-down list it opened.
     */
    protected static void pick(View trigger, int index) {
        trigger.performClick();
        Host.run(100);
        // With a null view, the index serves as both position and id.
        dropDown().performItemClick(null, index, index);
        Host.run(100);
    }

    protected static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target object works only for a static field.
        field.set(null, null);
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs in on the homework part's LoginActivity; the screen it opens next.
     */
    protected static Intent logIn(String username, String password) {
        com.galvanor.launcher.activity.LoginActivity login =
                Robolectric.buildActivity(com.galvanor.launcher.activity.LoginActivity.class).setup().get();
        type(login, R.id.et_account_value, username);
        type(login, R.id.et_password_value, password);
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the intent queued until the wait ends; if nothing started, the call below
        // returns null.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected LauncherHomeActivity startLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(RuntimeEnvironment.getApplication(), LauncherHomeActivity.class);
        launcher = Robolectric.buildActivity(LauncherHomeActivity.class, home).setup();
        return launcher.get();
    }

    /**
     * Starts the launcher with a saved login for the account, so that the splash logs in, and
     * waits for the home page.
     */
    protected LauncherHomeActivity loggedIn(String username, String password) {
        // Written before the activity is built, so the values are there when it starts.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "is_auto_login", "yes");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "account_name", username);
        SpUtils.putString(RuntimeEnvironment.getApplication(), "password_name", password);
        LauncherHomeActivity activity = startLauncher();
        awaitPage(activity, LauncherHomeFragment.class);
        return activity;
    }

    /**
     * The message of the dialog in front, once one shows.
     */
    protected static String dialogMessage() {
        // The message view is checked too, so a dialog without that view does not end the wait.
        assertTrue("a dialog shows", Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        return message.getText().toString();
    }

    protected static void awaitPage(final LauncherHomeActivity activity, final Class<? extends Fragment> page) {
        assertTrue("page " + page.getSimpleName(), Host.waitFor(() -> {
            Fragment current = activity.getSupportFragmentManager().findFragmentByTag("home");
            // isResumed keeps a page that is still being added, or already being replaced, from
            // counting.
            return page.isInstance(current) && current.isResumed();
        }));
    }

    protected static String pref(String key) {
        // The empty default lets tests assert that nothing was stored, such as an empty token
        // after a failed login.
        return SpUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    protected static int intPref(String key) {
        return SpUtils.getInt(RuntimeEnvironment.getApplication(), key, 0);
    }
}
