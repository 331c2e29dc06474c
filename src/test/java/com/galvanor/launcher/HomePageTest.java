/*
 * Robolectric tests of the launcher's home page against the school and server from
 * LauncherTestBase. Each test logs a pupil in, taps tiles by their visible label, and checks the
 * started intent, the dialog text, the server requests and the alarm that limits a controlled app.
 * Most app tiles go through a rule check, and the test sets its outcome up beforehand on the
 * pupil's account: points, homework state, topic error rates or recreation hours. The helpers
 * share one order: tap, let queued work run, then read the dialog or the next started activity.
 */
package com.galvanor.launcher;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.fragment.LauncherHomeFragment;
import com.galvanor.launcher.fragment.StudentSettingFragment;
import com.galvanor.launcher.fragment.StudentUserInfoFragment;
import com.galvanor.stubs.Host;
import com.galvanor.stubs.School;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends LauncherTestBase {
    private Application app;
    private School.Account pupil;

    /**
     * Runs before each test, so every test starts with the tablet apps installed, the student web
     * app published by the school and student01 as the pupil.
     */
    @Before
    public void installApps() {
        app = RuntimeEnvironment.getApplication();
        Host.installTabletApps();
        school.publishApp("com.galvanor.YFJYStudentWeb", "1.0.0", "");
        pupil = school.accounts.get("student01");
    }

    private View screen(LauncherHomeActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Fails the test if no view carries the label; returns null when the tap started nothing.
     */
    private Intent tap(LauncherHomeActivity activity, String label) {
        assertTrue(Host.tap(screen(activity), label));
        Host.run(300);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks the positive button of the newest dialog and fails if no dialog was shown.
     */
    private void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Host.run(300);
    }

    /**
     * Rounds the gap to whole minutes so scheduling delay does not matter: 3,599,000 ms is 59.98
     * minutes, which gives 60.
     */
    private long minutesUntilAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        return Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 60000.0);
    }

    @Test
    public void bothGridsShowTheTabletsAppsAndTheirTilesStartThem() {
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        List<String> texts = Host.texts(screen(activity));
        assertTrue(texts.contains("课后作业") && texts.contains("收音机"));
        Intent homework = tap(activity, "课后作业");
        assertEquals("com.galvanor.YFJYStudentWeb.activity.HomeWorkActivity", homework.getComponent().getClassName());
        // The extra carries the pupil's class id and the account's own user id and token.
        assertEquals("?classId=301&studentId=" + pupil.userId + "&token=" + pupil.token, homework.getStringExtra("postfix"));
        Intent radio = tap(activity, "收音机");
        assertEquals("com.mediatek.fmradio", radio.getComponent().getPackageName());
    }

    @Test
    public void userInfoAndChangeUserButtonsOpenTheirPages() {
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        activity.findViewById(R.id.btn_change_user).performClick();
        awaitPage(activity, StudentSettingFragment.class);
        activity.findViewById(R.id.iv_icon_back).performClick();
        awaitPage(activity, LauncherHomeFragment.class);
        activity.findViewById(R.id.btn_user_info).performClick();
        awaitPage(activity, StudentUserInfoFragment.class);
        assertTrue(Host.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_info_name)).getText().length() > 0));
    }

    @Test
    public void homeworkBadgeShowsTheServersCountOfOpenHomework() {
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        // Both counts arrive from the server after login, so the test waits until the preview
        // count is stored and the badge shows 2.
        assertTrue(Host.waitFor(() -> intPref("previewCount") == 1 && Host.texts(screen(activity)).contains("2")));
        assertEquals(2, intPref("notFinishedCount"));
    }

    @Test
    public void parentChatOpensForTheMinutesItsRuleAllows() {
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        assertEquals("今天还可以使用正事儿60分钟", dialogOf(activity, "正事儿"));
        confirmDialog();
        assertEquals("com.yfkj.parentchat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(Host.waitFor(() -> server.requests.contains("/api/student/practice/enterYFChat")));
        assertEquals(60, minutesUntilAlarm());
        // Waiting alone sends no exit request; it follows the launcher's pause and resume, after
        // which the server has cleared enteredAt.
        Host.run(300);
        assertFalse(server.requests.contains("/api/student/practice/exitYFChat"));
        launcher.pause().resume();
        assertTrue(Host.waitFor(() -> server.requests.contains("/api/student/practice/exitYFChat") && pupil.enteredAt == null));
    }

    @Test
    public void aRefusedUsageRuleOpensNothing() {
        // With no points the rule refuses, and confirming the dialog starts nothing.
        pupil.points = 0;
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        assertTrue(dialogOf(activity, "正事儿").startsWith("今天的使用时间已用完"));
        confirmDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theTimeOutAlarmClosesTheControlledApp() throws Exception {
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        dialogOf(activity, "正事儿");
        confirmDialog();
        // Fires the scheduled PendingIntent directly instead of advancing the clock.
        shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        Host.run(300);
        Intent removeTask = null;
        boolean attitude = false;
        // Keeps the last remove-task broadcast and notes whether any attitude broadcast was sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("broadcast.app.RemoveTaskReceiver".equals(sent.getAction())) {
                removeTask = sent;
            }
            attitude |= "com.yfkj.parentchat.attitude".equals(sent.getAction());
        }
        assertEquals("[com.yfkj.parentchat]", removeTask.getStringArrayListExtra("package").toString());
        assertTrue(attitude);
        // The same alarm after the launcher's process was restarted.
        clearStatic(LauncherHomeFragment.class, "activity");
        clearStatic(LauncherHomeFragment.class, "currentControlPkg");
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("com.galvanor.launcher.alarm").setClass(app, LauncherHomeFragment.AlarmReceiver.class));
        Host.run(300);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "broadcast.app.RemoveTaskReceiver".equals(sent.getAction())));
    }

    private String dialogOf(LauncherHomeActivity activity, String label) {
        assertTrue(Host.tap(screen(activity), label));
        return dialogMessage();
    }

    @Test
    public void unremindedHomeworkLetsThePupilPlayTenMinutesAndIsAcknowledged() {
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        assertEquals("你有语文作业古诗背诵还没有完成，可以先玩10分钟，然后去完成作业", dialogOf(activity, "地理360"));
        confirmDialog();
        assertEquals("com.dili360", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(10, minutesUntilAlarm());
        // Granting the ten minutes marks the work as reminded on the server, so a second try only
        // warns, as the next test shows.
        assertTrue(Host.waitFor(() -> pupil.works.get(0).reminded));
        launcher.pause().resume();
        // Returning to the launcher acknowledges the exit for the work topic.
        assertTrue(Host.waitFor(() -> server.requests.contains("/api/student/practice/ackExitAppOfWorkTopic")));
    }

    @Test
    public void remindedHomeworkOnlyWarns() {
        for (School.Work work : pupil.works) {
            work.reminded = true;
        }
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        assertEquals("你有语文作业古诗背诵还没有完成，请先完成作业", dialogOf(activity, "地理360"));
        confirmDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Marks every work done, so the homework rule passes and the later rules decide the outcome.
     */
    private void finishAllWork() {
        for (School.Work work : pupil.works) {
            work.done = true;
        }
    }

    @Test
    public void finishedHomeworkAndFewErrorsEarnPraise() {
        finishAllWork();
        // An error rate of 0.2 is under the 30% limit that the next test's message names, so it
        // does not block.
        school.addTopic(pupil, "分数加法", 0.2);
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        assertEquals(activity.getString(R.string.you_are_very_good), dialogOf(activity, "地理360"));
        confirmDialog();
        assertEquals("com.dili360", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aTopicWithManyErrorsWarnsWithItsRate() {
        finishAllWork();
        school.addTopic(pupil, "分数加法", 0.2);
        school.addTopic(pupil, "小数乘法", 0.5);
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        // Only the 0.5 topic is named, shown as 50%; the 0.2 topic stays below the limit.
        assertEquals("你的知识点小数乘法错误率为50%，请先练习到30%以下", dialogOf(activity, "地理360"));
    }

    @Test
    public void tooFewPointsKeepTheAppClosed() {
        finishAllWork();
        pupil.points = 5;
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        assertEquals(activity.getString(R.string.point_not_enough), dialogOf(activity, "地理360"));
    }

    @Test
    public void outsideRecreationHoursTheAppStaysClosed() {
        // An end of 0 puts the present outside the recreation hours, as the message shows.
        school.recreationTo = 0;
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        assertEquals(activity.getString(R.string.out_of_recreation_time), dialogOf(activity, "地理360"));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsMustLogInAgain() {
        LauncherHomeActivity activity = loggedIn("student01", "123456");
        // The server now knows a different token, so the launcher's stored token is refused on the
        // next tap.
        pupil.token = "another-session";
        assertTrue(Host.tap(screen(activity), "地理360"));
        assertTrue(Host.waitFor(() -> activity.getString(R.string.please_login).equals(ShadowToast.getTextOfLatestToast())));
    }
}
