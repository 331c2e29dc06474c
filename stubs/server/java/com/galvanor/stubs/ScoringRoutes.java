/*
 * Sends both methods of one path either to open or to piece. Each session's Recording is kept in
 * the School's concurrent map under a random cookie. The closing piece waits up to five seconds
 * for the other pieces, joins them in offset order and scores them. The session is removed whether
 * or not its token was right.
 */
package com.galvanor.stubs;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN part: the pronunciation-scoring server. A GET opens a session for the sentence
 * (word_name) and sets its cookie; each POST brings a piece of the recording (16 kHz 16-bit mono
 * PCM) at its offset and is answered 3000 (still listening); the piece of length -1 ends it and is
 * answered with what the recording gives: each word of the sentence with its share of the voiced
 * time (by letters), scored by its loudness. A wrong token is answered 2021, a recording without
 * voice 2030. While the school's scoringDown is set, every piece is answered 500.
 */
class ScoringRoutes {
    static final String PATH = "/mdd/api/v1/evaluate";
    private static final int SAMPLE_RATE = 16000;
    private static final int VOICE_LEVEL = 500;
    private static final long WAIT_FOR_PIECES_MS = 5000;

    static void register(StubServer server) {
        server.route(PATH, (school, req) -> req.method.equals("GET") ? open(school, req) : piece(school, req));
    }

    private static Object open(School school, StubServer.Req req) {
        School.Recording recording = new School.Recording();
        recording.sentence = req.header("word_name").trim();
        recording.userId = req.header("user_id");
        recording.requestId = req.header("requestId");
        recording.authorized = req.header("Authorization").equals("Bearer " + school.scoringToken);
        String session = UUID.randomUUID().toString();
        school.recordings.put(session, recording);
        req.replyHeaders.put("Set-Cookie", "mdd_session=" + session);
        return Collections.singletonMap("requestId", recording.requestId);
    }

    private static Object piece(School school, StubServer.Req req) throws InterruptedException {
        if (school.scoringDown) {
            throw new IllegalStateException("the scoring engine is down");
        }
        String session = req.header("cookie").replace("mdd_session=", "");
        School.Recording recording = school.recordings.get(session);
        if (recording == null) {
            return error(2019, "录音或文本内容出错");
        }
        int offset = Integer.parseInt(req.header("offset"));
        if (Integer.parseInt(req.header("length")) != -1) {
            synchronized (recording) {
                recording.pieces.put(offset, req.body);
                recording.received += req.body.length;
                recording.notifyAll();
            }
            return error(3000, "正在评测");
        }
        // The pieces come on calls of their own: the end's offset is the length they make up.
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        synchronized (recording) {
            long end = System.currentTimeMillis() + WAIT_FOR_PIECES_MS;
            while (recording.received < offset && System.currentTimeMillis() < end) {
                recording.wait(100);
            }
            for (byte[] piece : recording.pieces.values()) {
                audio.write(piece, 0, piece.length);
            }
        }
        school.recordings.remove(session);
        if (!recording.authorized) {
            return error(2021, "JWToken 错误：验证失败");
        }
        return score(recording, audio.toByteArray());
    }

    private static Object score(School.Recording recording, byte[] pcm) {
        short[] samples = new short[pcm.length / 2];
        int first = -1;
        int last = -1;
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            if (Math.abs(samples[i]) >= VOICE_LEVEL) {
                last = i;
                first = first < 0 ? i : first;
            }
        }
        if (first < 0) {
            return error(2030, "没有检测到有效的语音");
        }
        if (recording.sentence.isEmpty()) {
            return error(2009, "文本内容出错");
        }
        String[] names = recording.sentence.split("\\s+");
        int letters = 0;
        for (String name : names) {
            letters += name.length();
        }
        double samplesPerLetter = (last - first + 1.0) / letters;
        double at = first;
        int total = 0;
        int good = 0;
        List<Map<String, Object>> words = new ArrayList<>();
        for (String name : names) {
            int from = (int) Math.round(at);
            at += name.length() * samplesPerLetter;
            int to = (int) Math.round(at);
            int score = loudness(samples, from, to);
            total += score;
            good += score >= 60 ? 1 : 0;
            Map<String, Object> word = new LinkedHashMap<>();
            word.put("name", name);
            word.put("start", from * 1000 / SAMPLE_RATE);
            word.put("end", to * 1000 / SAMPLE_RATE);
            word.put("score", String.valueOf(score));
            words.add(word);
        }
        String overall = String.valueOf(Math.round((float) total / names.length));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("fluency", String.valueOf(Math.round(100f * (last - first + 1) / samples.length)));
        detail.put("integrity", String.valueOf(Math.round(100f * good / names.length)));
        detail.put("overall", overall);
        detail.put("segment", overall);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ref_text", recording.sentence);
        info.put("response_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        info.put("utterance_id", recording.requestId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("score", overall);
        result.put("detail_score", detail);
        result.put("words", words);
        result.put("user", Collections.singletonMap("user_id", recording.userId));
        result.put("utter_info", info);
        return result;
    }

    /** 0 to 100 by the loudness of the samples: 100 at full scale, 20 less for each tenth of it. */
    private static int loudness(short[] samples, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += (double) samples[i] * samples[i];
        }
        double rms = Math.sqrt(sum / Math.max(1, to - from));
        return (int) Math.max(0, Math.min(100, Math.round(100 + 20 * Math.log10(Math.max(rms, 1) / 32767))));
    }

    private static Map<String, Object> error(int code, String info) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err_code", code);
        answer.put("err_info", info);
        return answer;
    }
}
