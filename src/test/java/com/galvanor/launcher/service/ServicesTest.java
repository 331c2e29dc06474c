/*
 * Runs the launcher's polling and telephone-control services under Robolectric against the test
 * base's fake school server. It checks document downloads, the office content provider, the weekly
 * clean-up, call forbidding by lessons and weekday, the boot start and the test screens. Setup
 * empties the provider table, zeroes PollingService.downloadCount and stores class 301 and the
 * student01 account in shared preferences. Polls are driven by broadcast through poll(), which
 * returns only once a fresh getPolling.action request was seen and downloadCount is back to 0.
 * Call control is read from the forbidCall extra of recorded broadcasts, and several expectations
 * flip on weekends, so results depend on the day the tests run.
 */
package com.galvanor.launcher.service;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.CommUtil.TimeUtils;
import com.galvanor.launcher.LauncherTestBase;
import com.galvanor.launcher.db.OfficeDao;
import com.galvanor.launcher.telService.ELianTelService;
import com.galvanor.launcher.telService.OneActivity;
import com.galvanor.launcher.telService.TwoActivity;
import com.galvanor.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends LauncherTestBase {
    /**
     * Source path the provider records for the class's document; the server holds its bytes under
     * "/resource" plus this path, and the download lands on disk under the last segment, 第一课.doc.
     */
    private static final String DOCUMENT = "/office/301/1/第一课.doc";
    private Application app;
    private ContentResolver resolver;

    @Before
    public void pupilOfClass301() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Emptying the table and zeroing the counter keeps a document or pending download from an
        // earlier test from deciding this one; classId 301 is the same number that appears in
        // DOCUMENT's path.
        resolver.delete(OfficeDao.contentUri, null, null);
        PollingService.downloadCount.set(0);
        SpUtils.putInt(app, "classId", 301);
        SpUtils.putInt(app, "studentId", school.accounts.get("student01").userId);
    }

    /**
     * Resolves a name inside the download folder on external storage, so it follows whatever state
     * ShadowEnvironment is set to.
     */
    private File office(String name) {
        return new File(Environment.getExternalStorageDirectory(), "ELianOfficeDownLoad/" + name);
    }

    private void poll() {
        // The count is taken before the broadcast, so the wait below needs a new request and is
        // not satisfied by one from an earlier poll.
        long asked = server.requests.stream().filter(path -> path.endsWith("getPolling.action")).count();
        app.sendBroadcast(new Intent("com.sample.polling"));
        Host.waitFor(() -> server.requests.stream().filter(path -> path.endsWith("getPolling.action")).count() > asked);
        // Waiting on downloadCount only after the request was seen matters: before the poll starts
        // downloading the counter is already 0 and the wait would pass at once.
        Host.run(200);
        Host.waitFor(() -> PollingService.downloadCount.get() == 0);
    }

    private List<String> heldSourceUrls() {
        List<String> urls = new ArrayList<>();
        // Lists the source URL of every row, in the order the provider returns them; an empty
        // table gives an empty list.
        try (Cursor cursor = resolver.query(OfficeDao.contentUri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(cursor.getColumnIndex(OfficeDao.sourceUrlColumn)));
            }
        }
        return urls;
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        // Robolectric keeps every broadcast sent in the test until it is cleared, so a count here
        // covers the whole test so far.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void theForegroundServiceClearsControlledAppsUnlessOneIsInUse() {
        PollingService service = Robolectric.buildService(PollingService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Host.run(100);
        // One removal broadcast within 100 ms of creation; after isFromYF is set, 30 more seconds
        // of main-looper time must add none.
        assertEquals(1, broadcasts("broadcast.app.RemoveTaskReceiver").size());
        SpUtils.putBoolean(app, "isFromYF", true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals(1, broadcasts("broadcast.app.RemoveTaskReceiver").size());
    }

    @Test
    public void aPollDownloadsANewDocumentThatTheProviderThenLists() throws Exception {
        Robolectric.buildService(PollingService.class).create();
        poll();
        // The bytes on disk must equal what the server holds, and only DOCUMENT is recorded; no
        // file named 实验.mp4 is written.
        assertArrayEquals(school.files.get("/resource" + DOCUMENT), Files.readAllBytes(office("第一课.doc").toPath()));
        assertEquals("[" + DOCUMENT + "]", heldSourceUrls().toString());
        assertFalse(office("实验.mp4").exists());
    }

    @Test
    public void aDocumentAlreadyHeldIsNotFetchedAgain() {
        Robolectric.buildService(PollingService.class).create();
        poll();
        poll();
        // The second poll must find the held row and send no second request for the resource,
        // leaving one row.
        assertEquals(1, server.requests.stream().filter(path -> path.equals("/resource" + DOCUMENT)).count());
        assertEquals(1, heldSourceUrls().size());
    }

    @Test
    public void aPollWhileStorageIsUnmountedDoesNotStopLaterPolls() {
        Robolectric.buildService(PollingService.class).create();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        poll();
        // With storage unmounted nothing is held, yet the next poll after remounting still
        // downloads the document.
        assertTrue(heldSourceUrls().isEmpty());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        poll();
        assertEquals(1, heldSourceUrls().size());
    }

    @Test
    public void documentsOlderThanThirtyDaysGoAtTheWeeklyCleanUp() throws Exception {
        Robolectric.buildService(PollingService.class).create();
        poll();
        File old = office("旧课件.doc");
        Files.write(old.toPath(), new byte[]{1});
        ContentValues row = new ContentValues();
        // The create time is in seconds: now/1000 − 31·86400, that is 2,678,400 s, or 31 days,
        // back, one day past the thirty-day limit.
        row.put(OfficeDao.dbCreateTimeColumn, System.currentTimeMillis() / 1000 - 31 * 86400);
        row.put(OfficeDao.downloadPathColumn, old.getPath());
        row.put(OfficeDao.sourceUrlColumn, "/office/301/old");
        resolver.insert(OfficeDao.contentUri, row);
        // This mark is in milliseconds: 8·86,400,000 = 691,200,000 ms, or eight days, ago, so the
        // next poll is past the weekly point and runs the clean-up.
        SpUtils.putLong(app, "clearOfficeTime", System.currentTimeMillis() - 8 * 86400000L);
        poll();
        // The old file and its row must go while the fresh document and its row stay.
        assertFalse(old.exists());
        assertTrue(office("第一课.doc").exists());
        assertEquals("[" + DOCUMENT + "]", heldSourceUrls().toString());
    }

    @Test
    public void theProviderWorksOnRowsOfItsTable() {
        ContentValues values = new ContentValues();
        values.put(OfficeDao.nameColumn, "a.doc");
        values.put(OfficeDao.sourceUrlColumn, "/a");
        Uri row = resolver.insert(OfficeDao.contentUri, values);
        // An inserted row's URI is the table URI with the new id appended.
        assertEquals(OfficeDao.contentUri + "/" + ContentUris.parseId(row), row.toString());
        values.put(OfficeDao.nameColumn, "b.doc");
        assertEquals(1, resolver.update(row, values, null, null));
        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("b.doc", cursor.getString(cursor.getColumnIndex(OfficeDao.nameColumn)));
        }
        try {
            resolver.delete(row, "name = ?", new String[]{"b.doc"});
            // Reached only if the delete went through; an AssertionError is not caught by the
            // handler below.
            throw new AssertionError("a selection on one row is refused");
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals(1, resolver.delete(row, null, null));
        assertTrue(heldSourceUrls().isEmpty());
    }

    private boolean weekend() {
        // Reads the current day, so the expectations built on it differ between school days and
        // weekends.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    private Boolean lastForbidCall() {
        List<Intent> sent = broadcasts("broadcast.incoming.call.control");
        // Null when no call-control broadcast was sent; otherwise the latest one's forbidCall
        // extra, false when the extra is absent.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getBooleanExtra("forbidCall", false);
    }

    private Boolean hourlyCheck() {
        app.sendBroadcast(new Intent("com.yf.tel.alarmControl"));
        Host.run(100);
        Host.waitFor(() -> lastForbidCall() != null);
        Boolean forbid = lastForbidCall();
        // Clearing the recorded broadcasts makes the next check wait for a broadcast of its own
        // instead of reading this one.
        shadowOf(app).clearBroadcastIntents();
        return forbid;
    }

    @Test
    public void callsAreForbiddenInClassOnSchoolDaysOnly() throws Exception {
        Intent start = new Intent("com.yf.service.ELIAN_TEL_SERVICE").putExtra("studentId", "" + school.accounts.get("student01").userId);
        Robolectric.buildService(ELianTelService.class, start).create().startCommand(0, 1);
        school.lessons.clear();
        // A lesson from minute 0 to minute 1440 covers the whole day, so the present time always
        // falls in it.
        school.lessons.add(new int[]{0, 24 * 60});
        assertEquals(!weekend(), hourlyCheck());
        school.lessons.clear();
        assertEquals(false, hourlyCheck());
        // The limit-time request is expected on school days and not on weekends.
        assertEquals(!weekend(), server.requests.contains("/api/student/practice/getLimitTime"));
        // After a restart, the alarm asks for the pupil who is logged in.
        clearStatic(ELianTelService.class, "studentId");
        school.lessons.add(new int[]{0, 24 * 60});
        assertEquals(!weekend(), hourlyCheck());
    }

    @Test
    public void atBootTheStoredHoursDecide() {
        int hour = TimeUtils.getCurrentHour();
        // A window that begins and ends at the same full hour, e.g. "14:00:00" to "14:00:00" at
        // 14:35, so the present time lies outside it; on school days calls are then expected to be
        // forbidden, and at weekends no call-control broadcast is expected at all.
        SpUtils.putString(app, "telTime", "{\"list\":[{\"begin\":\"" + hour + ":00:00\",\"end\":\"" + hour + ":00:00\"}]}");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.run(100);
        assertEquals(ELianTelService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(weekend() ? null : Boolean.TRUE, lastForbidCall());
    }

    @Test
    public void telTimeRules() {
        int hour = TimeUtils.getCurrentHour();
        // At hour 14 this gives windows 15:00:00–16:30:00 and 13:00:00–14:10:00, for which
        // isTelTime must be true; the second list, only 15:00:00–16:00:00, must give false.
        SpUtils.putString(app, "telTime", "{\"list\":[{\"begin\":\"" + (hour + 1) + ":00:00\",\"end\":\"" + (hour + 2) + ":30:00\"},"
                + "{\"begin\":\"" + (hour - 1) + ":00:00\",\"end\":\"" + hour + ":10:00\"}]}");
        assertTrue(TimeUtils.isTelTime(app));
        SpUtils.putString(app, "telTime", "{\"list\":[{\"begin\":\"" + (hour + 1) + ":00:00\",\"end\":\"" + (hour + 2) + ":00:00\"}]}");
        assertFalse(TimeUtils.isTelTime(app));
    }

    @Test
    public void theTestScreenStartsTheServiceAndOpensTheSecondScreen() {
        OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
        // getNextStartedService takes the start off Robolectric's queue, so the final null check
        // shows the stop button started nothing new.
        assertEquals(ELianTelService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        one.findViewById(com.galvanor.launcher.R.id.btn_open_two).performClick();
        assertEquals(TwoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        one.findViewById(com.galvanor.launcher.R.id.btn_stop_service).performClick();
        assertEquals(ELianTelService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
