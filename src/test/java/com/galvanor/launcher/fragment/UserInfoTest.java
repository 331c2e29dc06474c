/*
 * Covers the pupil information page reached from the logged-in home screen: it shows the stub's
 * record for student01, lets it be edited and saved, and handles answers that do not fit. open
 * logs in, opens the page and waits for the school line. btn_setting_info first switches the page
 * to editing, and a second press, through save, submits and raises a confirm dialog. pupil is the
 * stub's own account object, so assertions on it see stored changes directly.
 */
package com.galvanor.launcher.fragment;

import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.launcher.LauncherTestBase;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.stubs.Host;
import com.galvanor.stubs.School;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserInfoTest extends LauncherTestBase {
    private LauncherHomeActivity activity;
    /**
     * Fetched before each test, ahead of any login.
     */
    private School.Account pupil;

    @Before
    public void openInfoPage() {
        pupil = school.accounts.get("student01");
    }

    private void open() {
        activity = loggedIn("student01", "123456");
        activity.findViewById(R.id.btn_user_info).performClick();
        awaitPage(activity, StudentUserInfoFragment.class);
        // The school line fills asynchronously, so the page counts as loaded once that line is
        // non-empty.
        assertTrue(Host.waitFor(() -> text(R.id.tv_info_school).length() > 0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void save() {
        activity.findViewById(R.id.btn_setting_info).performClick();
        Host.run(100);
    }

    @Test
    public void thePageShowsWhatTheServerHoldsForThePupil() {
        open();
        assertEquals("张小明", text(R.id.tv_info_name));
        assertEquals("东城区实验小学", text(R.id.tv_info_school));
        assertEquals("一年级", text(R.id.tv_info_grade));
        assertEquals("1班", text(R.id.tv_info_class));
        assertEquals("北京市-市辖区-东城区", text(R.id.tv_info_address));
        assertEquals("13900001111", text(R.id.tv_info_tel));
        // The score shows the stub's points value as plain digits.
        assertEquals(String.valueOf(pupil.points), text(R.id.tv_student_score));
    }

    @Test
    public void anEditIsSavedOnTheServerAndShownAfterReload() {
        open();
        // This first press opens editing, and save later presses the same button again to submit.
        activity.findViewById(R.id.btn_setting_info).performClick();
        type(activity, R.id.tv_info_name, "张大明");
        activity.findViewById(R.id.rb_info_junior).performClick();
        save();
        // Saving asks for confirmation, and the update goes out after the positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(Host.waitFor(() -> "张大明".equals(pupil.name)));
        // The junior radio button is stored as education 1 and shown as 初中 once the page reloads.
        assertEquals(1, pupil.education);
        assertTrue(Host.waitFor(() -> activity.getString(R.string.info_message).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Host.waitFor(() -> "张大明".equals(text(R.id.tv_info_name)) && "初中".equals(text(R.id.tv_info_education))));
    }

    @Test
    public void eachEmptyFieldIsNamedBeforeSaving() {
        open();
        activity.findViewById(R.id.btn_setting_info).performClick();
        String[][] cases = {
                {"tv_info_name", "info_message_name"}, {"tv_info_sex", "info_message_sex"},
                {"tv_info_date", "info_message_birthday"}, {"tv_info_tel", "info_message_phone"},
                {"tv_info_address", "info_message_local"}, {"tv_info_school", "info_message_school"},
                {"tv_info_grade", "info_message_grade"}, {"tv_info_class", "info_message_class"},
        };
        // One field at a time is blanked, saved and restored, so each message is checked on its
        // own and the field name labels a failing assertion.
        for (String[] field : cases) {
            TextView view = (TextView) activity.findViewById(id("id", field[0]));
            CharSequence kept = view.getText();
            view.setText("");
            save();
            assertEquals(field[0], activity.getString(id("string", field[1])), ShadowToast.getTextOfLatestToast());
            view.setText(kept);
        }
        // No refused save may change the stored name.
        assertEquals("张小明", pupil.name);
    }

    private int id(String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Test
    public void theSchoolPickerShowsTheListWhenItArrives() {
        open();
        activity.findViewById(R.id.btn_setting_info).performClick();
        activity.findViewById(R.id.tv_info_school).performClick();
        ListView list = dropDown();
        // The list is polled because the schools arrive after the picker opens; its first item is
        // the pupil's school.
        assertTrue(Host.waitFor(() -> list.getCount() > 0));
        assertEquals("东城区实验小学", list.getAdapter().getItem(0));
    }

    @Test
    public void anAnswerForAnotherPupilAsksToLogInAgain() {
        activity = loggedIn("student01", "123456");
        // Putting student02's token into preferences makes the page load another pupil's data
        // while student01 is the one logged in.
        com.galvanor.launcher.CommUtil.SpUtils.putString(activity, "token", school.login("student02", "654321").token);
        activity.findViewById(R.id.btn_user_info).performClick();
        // That mismatch must raise the restart-login warning; confirming it returns home with
        // student01's token back in preferences.
        assertEquals(activity.getString(R.string.restart_login_warning), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        awaitPage(activity, LauncherHomeFragment.class);
        assertEquals(pupil.token, pref("token"));
    }

    @Test
    public void aRefusedUpdateSaysSoAndChangesNothing() {
        open();
        // Moving the pupil's grade under school 2 in the stub breaks its link to the pupil's
        // school, so the update must be refused with info_message_two and the name must stay.
        School.unit(school.grades, pupil.gradeId).parentId = 2;
        activity.findViewById(R.id.btn_setting_info).performClick();
        type(activity, R.id.tv_info_name, "张大明");
        save();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(Host.waitFor(() -> activity.getString(R.string.info_message_two).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("张小明", pupil.name);
    }
}
