/*
 * Drives the voice screens under Robolectric against the Host stubs, which set a microphone level
 * and advance simulated time. evaluate opens the speech-evaluation activity, types a sentence,
 * records for a while and returns once a total line appears. record opens the recording dialog
 * with its countdown forced through reflection. mp3 reads the saved file's path back from shared
 * preferences under "class_voice". Each helper sets the microphone level before it builds its
 * activity, so the level is in place from the first frame.
 */
package com.galvanor.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvanor.launcher.activity.RecordDialogActivity;
import com.galvanor.launcher.activity.VoiceSdkActivity;
import com.galvanor.stubs.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceTest extends LauncherTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns only after total_text is non-empty, which covers both a score line and an error
     * line, so callers can assert on either.
     */
    private VoiceSdkActivity evaluate(String sentence, int loudness) {
        Host.microphone(loudness);
        VoiceSdkActivity activity = Robolectric.buildActivity(VoiceSdkActivity.class).setup().get();
        type(activity, R.id.content_tv, sentence);
        activity.findViewById(R.id.record_begin).performClick();
        // Lets 800 ms of simulated recording pass between the begin and stop clicks.
        Host.run(800);
        activity.findViewById(R.id.record_stop).performClick();
        assertTrue(Host.waitFor(() -> text(activity, R.id.total_text).length() > 0));
        return activity;
    }

    @Test
    public void aRecordedSentenceIsEvaluatedIntoItsWords() {
        VoiceSdkActivity activity = evaluate("good morning teacher", 8000);
        RecyclerView words = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // The three words of "good morning teacher" each get a row; the list is polled because
        // rows bind after the result arrives.
        assertTrue(Host.waitFor(() -> words.getChildCount() == 3));
        // Row 1 is the middle word, and the comparison is exact, including the label and the three
        // trailing spaces.
        assertEquals("单词： morning   ", ((TextView) words.getChildAt(1).findViewById(R.id.first_line)).getText().toString());
    }

    @Test
    public void noSentenceOrNoVoiceGivesAnError() {
        // An empty sentence at normal loudness must give code 4002, and a real sentence at
        // loudness 0 must give 4003.
        assertTrue(text(evaluate("", 8000), R.id.total_text).startsWith("err_code:  4002"));
        assertTrue(text(evaluate("good morning", 0), R.id.total_text).startsWith("err_code:  4003"));
    }

    private ActivityController<RecordDialogActivity> record(int seconds) throws Exception {
        Host.microphone(8000);
        ActivityController<RecordDialogActivity> dialog = Robolectric.buildActivity(RecordDialogActivity.class).setup();
        // recLen is private, so reflection sets the countdown length in seconds before the test
        // drives the dialog.
        java.lang.reflect.Field left = RecordDialogActivity.class.getDeclaredField("recLen");
        left.setAccessible(true);
        left.setInt(dialog.get(), seconds);
        return dialog;
    }

    private static File mp3(Activity activity) {
        return new File(com.galvanor.launcher.CommUtil.SpUtils.getString(activity, "class_voice", ""));
    }

    @Test
    public void aRecordingIsSavedAsMp3AndItsPathReturned() throws Exception {
        RecordDialogActivity dialog = record(20).get();
        Host.run(1200);
        dialog.findViewById(R.id.btn_voice).performClick();
        File mp3 = mp3(dialog);
        byte[] head = Files.readAllBytes(mp3.toPath());
        // Besides holding more than 100 bytes, the file must begin with 11 set bits, the MPEG
        // audio frame sync, so it starts with an encoded frame rather than raw samples.
        assertTrue(head.length > 100 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0);
        // The same path with .raw in place of .mp3 must not exist, so the intermediate recording
        // is gone once the file is encoded.
        assertFalse(new File(mp3.getPath().replace(".mp3", ".raw")).exists());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The result intent carries the mp3 path under "url_key".
        assertEquals(mp3.getPath(), shadowOf(dialog).getResultIntent().getStringExtra("url_key"));
    }

    @Test
    public void reRecordingMakesANewFileAndCancelReturnsNothing() throws Exception {
        RecordDialogActivity dialog = record(20).get();
        Host.run(300);
        dialog.findViewById(R.id.btn_voice).performClick();
        File first = mp3(dialog);
        Host.run(20);
        dialog.findViewById(R.id.btn_re_voice).performClick();
        Host.run(300);
        dialog.findViewById(R.id.btn_voice).performClick();
        File second = mp3(dialog);
        // Re-recording must write to a new path rather than overwrite the first, and the second
        // file must hold data.
        assertFalse(first.equals(second));
        assertTrue(second.length() > 0);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }

    @Test
    public void leavingTheDialogEndsTheRecording() throws Exception {
        ActivityController<RecordDialogActivity> dialog = record(20);
        Host.run(300);
        // A back press followed by a full teardown while recording is still running must still
        // leave a non-empty file.
        dialog.get().onBackPressed();
        dialog.pause().stop().destroy();
        assertTrue(mp3(dialog.get()).length() > 0);
    }

    @Test
    public void theMicrophoneIsAskedForWhenOnlyStorageIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceSdkActivity activity = Robolectric.buildActivity(VoiceSdkActivity.class).setup().get();
        // Only RECORD_AUDIO is denied, and the last permission request must include it.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void theTimeoutStopsTheRecordingAndTheCountdown() throws Exception {
        RecordDialogActivity dialog = record(1).get();
        // With recLen set to 1 the display reaches "00:00", after which the OK button shows and
        // the file already has content.
        assertTrue(Host.waitFor(() -> "00:00".equals(text(dialog, R.id.tv_show_time))));
        assertTrue(Host.waitFor(() -> dialog.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE));
        assertTrue(mp3(dialog).length() > 0);
        Host.run(2500);
        assertEquals("00:-1", text(dialog, R.id.tv_show_time));
    }
}
