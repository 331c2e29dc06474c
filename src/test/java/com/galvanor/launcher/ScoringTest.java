/*
 * Tests the LanmeNia speech scoring library and the launcher's RecorderDialog against the school's
 * scoring service, with Host.microphone setting the loudness the recorder hears. A session is
 * started with a reference sentence and a lister, records for a stretch of Host.run time, and is
 * stopped, after which the lister's callbacks are read back through Session's fields. Other cases
 * check what the dialog hands its listener for a score and for server errors, the error for a
 * recording the server lost, the toast for each missing setting, and how phones lacking a dict or
 * rec value print.
 */
package com.galvanor.launcher;

import android.Manifest;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import com.galvanor.launcher.activity.MainActivity;
import com.galvanor.launcher.dialog.RecorderDialog;
import com.galvanor.stubs.Host;
import com.google.gson.Gson;
import com.lanmenia.library.LanmeNia;
import com.lanmenia.library.LanmeNiaManager;
import com.lanmenia.library.MddLister;
import com.lanmenia.library.bean.MddObject;
import com.lanmenia.library.bean.MddProgress;
import com.lanmenia.library.bean.MddResult;
import com.lanmenia.library.bean.Word;
import com.lanmenia.library.bean.Words;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScoringTest extends LauncherTestBase {

    /** What a session told its lister. */
    private static class Session implements MddLister {
        /**
         * volatile lets the test thread, polling through Host.waitFor, see values written by
         * callbacks on any thread; error stays null until onMddError runs.
         */
        volatile boolean started;
        volatile MddResult result;
        volatile Integer error;

        public void onStartRecord() {
            started = true;
        }

        public void onStopRecord() {
        }

        public void onStartMdd() {
        }

        public void onMddProgress(MddProgress progress) {
        }

        public void onMddResult(MddResult result) {
            this.result = result;
        }

        public void onMddError(int errorId, String errorMessage) {
            error = errorId;
        }

        public void onStopMdd() {
        }
    }

    @Test
    public void aRecordedSentenceIsScoredWordByWord() {
        Host.microphone(8000);
        LanmeNia lanmeNia = new LanmeNia(RuntimeEnvironment.getApplication());
        lanmeNia.setUserId("student01");
        Session session = new Session();
        lanmeNia.startMdd("good morning teacher", session);
        // The recording runs for 1000 of Host.run's time; stopRecord ends it, and the score
        // arrives later through onMddResult.
        Host.run(1000);
        lanmeNia.stopRecord();
        assertTrue(Host.waitFor(() -> session.result != null));
        MddObject result = session.result.getJsonRootBean();
        assertEquals("good morning teacher", result.getUtter_info().getRef_text());
        assertEquals(3, result.getWords().size());
        Words morning = result.getWords().get(1);
        assertEquals("morning", morning.getName());
        // Words keep sentence order. The first word's end may pass the second's start by at most
        // one unit, and morning must end after it starts.
        assertTrue(result.getWords().get(0).getEnd() <= morning.getStart() + 1 && morning.getEnd() > morning.getStart());
        // A WAV file has a 44-byte header, so the file must also hold more than 16000 bytes of
        // samples.
        assertTrue(new File(lanmeNia.getWAVPath()).length() > 44 + 16000);
    }

    private Object[] recordInDialog(String sentence, int loudness) {
        return recordInDialog(sentence, loudness, MotionEvent.ACTION_UP);
    }

    /**
     * Holds the dialog's voice area over the homework home page while the microphone hears the
     * loudness, then ends the gesture with the action; what the dialog's listener gets, and
     * whether it was a result.
     */
    private Object[] recordInDialog(String sentence, int loudness, int release) {
        Host.microphone(loudness);
        // The dialog is shown over a real MainActivity, which is built from the screen the
        // homework login opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("student01", "123456")).setup().get();
        Object[] heard = new Object[2];
        RecorderDialog dialog = new RecorderDialog(main, sentence, (text, isResult) -> {
            // heard[1] is written before heard[0] because the wait polls heard[0]; the opposite
            // order could let the caller read a flag not yet set.
            heard[1] = isResult;
            heard[0] = text;
        });
        dialog.show();
        View voice = dialog.findViewById(R.id.ll_voice);
        // The down event starts recording, Host.run lets it hear the microphone for 1000, and the
        // release at time 1000 ends the gesture.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.run(1000);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 1000, release, 0, 0, 0));
        // The dialog closes on release, before any result reaches the listener.
        assertFalse(dialog.isShowing());
        assertTrue(Host.waitFor(() -> heard[0] != null));
        return heard;
    }

    @Test
    public void theRecorderDialogHandsTheScoreToItsListener() {
        Object[] heard = recordInDialog("good morning", 8000);
        assertEquals(true, heard[1]);
        MddResult result = new Gson().fromJson((String) heard[0], MddResult.class);
        assertEquals("morning", result.getJsonRootBean().getWords().get(1).getName());
        assertEquals("student01", result.getJsonRootBean().getUser().getUser_id());
        // A cancelled gesture is also expected to close the dialog and deliver a score.
        assertEquals(true, recordInDialog("good morning", 8000, MotionEvent.ACTION_CANCEL)[1]);
    }

    @Test
    public void theServersErrorsReachTheListenerAsMessages() {
        // Loudness 0 gives the first message, and a scoring token different from the app's gives
        // the second; with scoring down, a message arrives whose isResult flag is false.
        assertEquals("没有检测到有效的语音", recordInDialog("good morning", 0)[0]);
        school.scoringToken = "another";
        assertEquals("JWToken 错误：验证失败！", recordInDialog("good morning", 8000)[0]);
        school.scoringDown = true;
        Object[] heard = recordInDialog("good morning", 8000);
        assertEquals("语音打分出错了,错误代码0", heard[0]);
        assertEquals(false, heard[1]);
    }

    @Test
    public void aSessionTheServerLostEndsWithItsError() {
        Host.microphone(8000);
        LanmeNia lanmeNia = new LanmeNia(RuntimeEnvironment.getApplication());
        lanmeNia.setUserId("student01");
        Session session = new Session();
        lanmeNia.startMdd("good morning", session);
        Host.run(300);
        // The server drops the recording while the session is still sending, and the lister
        // expects error 2019 instead of a result.
        school.recordings.clear();
        Host.run(500);
        lanmeNia.stopRecord();
        assertTrue(Host.waitFor(() -> session.error != null));
        assertEquals(2019, (int) session.error);
    }

    @Test
    public void eachMissingSettingIsToldAndNothingIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        LanmeNia lanmeNia = new LanmeNia(app);
        Session session = new Session();
        // Settings are broken one after another and never restored, so each assert expects the
        // message for the newest broken setting as the latest toast.
        lanmeNia.setUserId("");
        lanmeNia.startMdd("good", session);
        assertEquals("请先设置user_id", ShadowToast.getTextOfLatestToast());
        lanmeNia.setUserId("student01");
        lanmeNia.startMdd("", session);
        assertEquals("评测内容不能为空！", ShadowToast.getTextOfLatestToast());
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        lanmeNia.startMdd("good", session);
        assertEquals("请先获取录音权限", ShadowToast.getTextOfLatestToast());
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lanmeNia.startMdd("good", session);
        assertEquals("请先获取写存储权限", ShadowToast.getTextOfLatestToast());
        LanmeNiaManager.getInstance().setUrl("");
        lanmeNia.startMdd("good", session);
        assertEquals("请先设置评测地址", ShadowToast.getTextOfLatestToast());
        LanmeNiaManager.getInstance().init(app, "");
        lanmeNia.startMdd("good", session);
        assertEquals("请先设置Token", ShadowToast.getTextOfLatestToast());
        // None of these calls reached onStartRecord.
        assertFalse(session.started);
    }

    @Test
    public void aPhoneWithoutDictOrRecShowsAsADash() {
        // The three phones are a full dict and rec pair, one with only rec, and one with only
        // dict; each missing side prints as a dash, as in g-d.
        String json = "{\"name\":\"good\",\"syllables\":[{\"name\":\"g uh1 d\",\"phones\":[{\"dict\":\"g\",\"rec\":\"k\"},{\"rec\":\"uh\"},{\"dict\":\"d\"}]}]}";
        Word word = new Gson().fromJson(json, Word.class);
        assertEquals("正确读音： [ g-d ]", word.getWordDict().toString());
        assertEquals("你的读音： [ kʊ- ]", word.getWordRec().toString());
        // Both Word classes must print the same dict line from the same JSON.
        com.galvanor.launcher.voice.JsonBeanPackage.Word voiceWord = new Gson().fromJson(json, com.galvanor.launcher.voice.JsonBeanPackage.Word.class);
        assertEquals("正确读音： [ g-d ]", voiceWord.getWordDict().toString());
    }
}
