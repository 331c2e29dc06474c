/*
 * Exercises the student registration page: the form, its chained place, school, grade and class
 * pickers, the parent-phone dialog and the security questions asked after sign-up. The @Before
 * step opens the page from the login screen and keeps the RegisterFragment. Tests then read its
 * schoolNames, gradeNames and classNames lists, which fill as the school stub answers. fillForm
 * completes a valid form, and submit presses the button and returns the newest toast, so a test
 * can spoil one field and compare the message. Results are checked against school.accounts and the
 * stub's unit tables.
 */
package com.galvanor.launcher.fragment;

import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends LauncherTestBase {
    private LauncherHomeActivity activity;
    /**
     * Read directly for its loaded lists, each of which fills only after the choice before it has
     * been answered.
     */
    private RegisterFragment page;

    @Before
    public void openRegisterPage() {
        activity = startLauncher();
        awaitPage(activity, StudentLoginFragment.class);
        activity.findViewById(R.id.tv_turn_register).performClick();
        awaitPage(activity, RegisterFragment.class);
        // The current page is the fragment registered under the "home" tag.
        page = (RegisterFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
    }

    private void saveDialog() {
        // Confirms the latest dialog without touching its wheels, so the place and birthday keep
        // their start values.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive).performClick();
        Host.run(100);
    }

    /** Fills the whole form: 浙江省 宁波市 鄞州区 (the wheels' start), the first school and grade, the second class. */
    private void fillForm(String username) {
        type(activity, R.id.et_student_username, username);
        type(activity, R.id.et_student_name, "赵小华");
        type(activity, R.id.et_student_pwd, "abcdef");
        type(activity, R.id.et_student_repwd, "abcdef");
        activity.findViewById(R.id.ll_native_place).performClick();
        saveDialog();
        // Each picker depends on the one before: schools load after the place is saved, grades
        // after a school, classes after a grade, so every pick waits for its list first.
        assertTrue(Host.waitFor(() -> page.schoolNames.size() > 0));
        pick(activity.findViewById(R.id.et_student_school), 0);
        assertTrue(Host.waitFor(() -> page.gradeNames.size() > 0));
        pick(activity.findViewById(R.id.et_student_grade), 0);
        // More than one class is needed because position 1 is picked.
        assertTrue(Host.waitFor(() -> page.classNames.size() > 1));
        pick(activity.findViewById(R.id.et_student_class), 1);
        activity.findViewById(R.id.ll_birthday).performClick();
        saveDialog();
        pick(activity.findViewById(R.id.tv_student_sex), 0);
        activity.findViewById(R.id.iv_add_number).performClick();
        Dialog number = ShadowDialog.getLatestDialog();
        ((TextView) number.findViewById(R.id.wifiDialogPsw)).setText("13800138000");
        number.findViewById(R.id.numberDialogCertain).performClick();
        activity.findViewById(R.id.rb_pupil).performClick();
    }

    private String submit() throws Exception {
        forgetLastClick();
        // Clearing toasts first means the returned text belongs to this press only, or is null
        // when none was shown.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_register_submit).performClick();
        Host.run(100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFilledFormCreatesTheAccountThatThenLogsIn() throws Exception {
        fillForm("newpupil01");
        submit();
        awaitPage(activity, ProblemFragment.class);
        School.Account account = school.accounts.get("newpupil01");
        assertNotNull(account);
        // The account stores grade and class ids, and the school is reached through the grade's
        // parentId.
        School.Unit grade = School.unit(school.grades, account.gradeId);
        assertEquals("鄞州区实验小学", School.unit(school.schools, grade.parentId).name);
        // Position 1 of the class list is "2班".
        assertEquals("2班", School.unit(school.classes, account.classId).name);
        // 330212 is the county the untouched place wheels start on.
        assertEquals(330212, account.countyId);
        assertEquals("13800138000", account.parentPhone);
        // The stub must accept the new username with the form's password.
        assertNotNull(school.login("newpupil01", "abcdef"));
    }

    @Test
    public void theSecurityQuestionsAreKeptOnTheServer() throws Exception {
        fillForm("newpupil02");
        submit();
        awaitPage(activity, ProblemFragment.class);
        // After registration the question page opens; picking positions 1, 2 and 3 stores ids 1, 2
        // and 3.
        pick(activity.findViewById(R.id.ll_onclickOne), 1);
        pick(activity.findViewById(R.id.ll_onclickTwo), 2);
        pick(activity.findViewById(R.id.tv_selection_problem_three), 3);
        type(activity, R.id.et_setting_pwd_one, "清华");
        type(activity, R.id.et_setting_pwd_two, "小明");
        type(activity, R.id.et_setting_pwd_three, "画画");
        activity.findViewById(R.id.btn_verify).performClick();
        awaitPage(activity, StudentLoginFragment.class);
        List<Map<String, Object>> questions = school.accounts.get("newpupil02").questions;
        assertEquals("[{id=1, answer=清华}, {id=2, answer=小明}, {id=3, answer=画画}]", questions.toString());
    }

    @Test
    public void eachMissingOrWrongFieldIsNamed() throws Exception {
        fillForm("newpupil03");
        // Each row is a view id name, the bad value to put in that view and the name of the string
        // resource expected as the toast; both names are resolved at run time through id.
        String[][] cases = {
                {"et_student_username", "short", "info_message_username"},
                {"et_student_name", "", "info_message_name"},
                {"et_student_birth_data", "", "info_message_birthday"},
                {"et_student_school", "", "info_message_school"},
                {"et_student_class", "", "info_message_class"},
                {"et_student_pwd", "", "info_message_pwd"},
                {"et_student_repwd", "ab", "info_message_end_pwd"},
                {"tv_student_sex", "", "info_message_sex"},
                {"et_student_parent_phone", "", "info_message_phone"},
                {"et_student_repwd", "abcdeg", "info_message_not_same"},
        };
        // Each case changes one field, submits, then restores it, so every other field stays valid
        // and only that field's message can appear. "ab" in the repeat field gets the end-password
        // message while "abcdeg" gets the mismatch one, so the length is judged before the match.
        for (String[] field : cases) {
            TextView view = (TextView) activity.findViewById(id("id", field[0]));
            CharSequence kept = view.getText();
            view.setText(field[1]);
            // The field name is the assertion message, so a failure names its case.
            assertEquals(field[0], activity.getString(id("string", field[2])), submit());
            view.setText(kept);
        }
        assertEquals(1, school.accounts.size() - 2);
    }

    private int id(String type, String name) {
        // Looks up a resource id by name and type in the app package; getIdentifier gives 0 when
        // no such resource exists.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Test
    public void aBadParentPhoneIsRefused() {
        activity.findViewById(R.id.iv_add_number).performClick();
        Dialog number = ShadowDialog.getLatestDialog();
        ((TextView) number.findViewById(R.id.wifiDialogPsw)).setText("12345");
        number.findViewById(R.id.numberDialogCertain).performClick();
        // "12345" is not a mobile number, so the dialog refuses it and the parent-phone field
        // stays empty.
        assertEquals("该号码不是手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.et_student_parent_phone)).getText().toString());
    }

    @Test
    public void aTakenUsernameIsRefused() throws Exception {
        fillForm("student01");
        submit();
        // student01 already exists; the refusal toast is polled for, and the seeded account's
        // password must be untouched.
        assertTrue(Host.waitFor(() -> activity.getString(R.string.registered_username).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("123456", school.accounts.get("student01").password);
    }

    @Test
    public void theDropDownsFollowTheListsTheServerAnswers() {
        activity.findViewById(R.id.ll_native_place).performClick();
        // The place dialog is confirmed as it stands, so the schools for the default place load.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive).performClick();
        activity.findViewById(R.id.et_student_school).performClick();
        ListView schools = dropDown();
        // The school list is polled until it has entries, then its first row is chosen.
        assertTrue(Host.waitFor(() -> schools.getCount() > 0));
        schools.performItemClick(null, 0, 0);
        activity.findViewById(R.id.et_student_grade).performClick();
        ListView grades = dropDown();
        assertTrue(Host.waitFor(() -> grades.getCount() > 0));
        // The grade drop-down shows exactly the grades the fragment holds.
        assertEquals(page.gradeNames.size(), grades.getCount());
        List<String> schoolNames = new ArrayList<>(page.schoolNames);
        List<String> gradeNames = new ArrayList<>(page.gradeNames);
        // Every grade in the stub is detached from its school before one is chosen, which changes
        // what the class request returns. The page must then show only its placeholder class
        // entry, while the school and grade lists copied beforehand stay the same.
        for (School.Unit grade : school.grades) {
            grade.parentId = 0;
        }
        grades.performItemClick(null, 0, 0);
        assertTrue(Host.waitFor(() -> Collections.singletonList("没有选择项").equals(page.classNames)));
        assertEquals(schoolNames, page.schoolNames);
        assertEquals(gradeNames, page.gradeNames);
    }

    @Test
    public void schoolGradeAndClassArePickedInOrder() {
        // With nothing chosen, each picker refuses with a toast naming the choice it depends on:
        // place before school, school before grade, grade before class.
        activity.findViewById(R.id.et_student_school).performClick();
        assertEquals("请先设置籍贯信息", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.et_student_grade).performClick();
        assertEquals("请先设置学校信息", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.et_student_class).performClick();
        assertEquals("请先设置年级信息", ShadowToast.getTextOfLatestToast());
    }
}
