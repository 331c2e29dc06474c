/*
 * Streams audio patches from a shared deque to a scoring server over HTTP and reports the outcome
 * to an UploadLister. run() first sends a synchronous request carrying the request id, token and
 * filtered sentence, and keeps the set-cookie it returns. It then polls the deque and posts each
 * patch asynchronously with the same id and cookie until it sends the patch whose length is -1.
 * Responses arrive on OkHttp callback threads and are parsed either as an error code or as a final
 * result. callFinished(), synchronized with stopMdd(), delivers that outcome and then nulls the
 * listener so no later callback reaches it.
 */
package com.lanmenia.library;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanmenia.library.bean.ErrorCode;
import com.lanmenia.library.bean.MddObject;
import com.lanmenia.library.bean.MddProgress;
import com.lanmenia.library.bean.MddResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs once per sentence. The deque is shared with the producer that adds BinaryPatch items, and
 * the producer must end the stream with a length -1 patch.
 */
public class UploadRunnable implements Runnable {
    private String mSentence = "";
    /**
     * Set from a callback thread when a response carries no err_code; callFinished() delivers it.
     */
    private MddResult mddResult;
    /**
     * Calls that are enqueued and not yet finished; callFinished() decides completion when this
     * list is empty.
     */
    private List<Call> callList = new ArrayList<>();
    /**
     * Keeps the poll loop running; cleared by stopMdd(), by a server error or by a received
     * result.
     */
    private boolean isMdd = true;
    private ConcurrentLinkedDeque binaryPatchQueue;
    private UploadLister mLister;
    boolean isStop;
    /**
     * Stays 0 until the first server error outside 3000–3005, which makes it the code later passed
     * to onMddError.
     */
    private int mErrorCode;
    private String mErrorInfo;

    public UploadRunnable(String sentence, ConcurrentLinkedDeque binaryPatchQueue, UploadLister lister) {
        mSentence = sentence;
        mLister = lister;
        this.binaryPatchQueue = binaryPatchQueue;
    }

    @Override
    public void run() {
        Log.e("mdd", "线程开始 " + binaryPatchQueue.toString());
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(false);
            builder.readTimeout(Constant.MDD_READ_TIME_OUT_SECONDS, TimeUnit.SECONDS);
            builder.connectTimeout(Constant.MDD_CONNECT_TIME_OUT_SECONDS, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            String key = UUID.randomUUID().toString();
            // A UUID string is 36 characters, so this takes its first 8 hex-and-dash characters
            // after "android" and the millisecond time.
            String requestId = "android" + System.currentTimeMillis() + key.substring(0, Math.min(8, key.length()));
            String timestamp = String.valueOf(System.currentTimeMillis());
            long sntpTime = System.currentTimeMillis();
            Log.d("mdd", "句子：" + getSentence(mSentence));
            // OkHttp rejects control and non-ASCII characters in header values, so the sentence
            // passes through getSentence() before it becomes word_name.
            Request.Builder request = new Request.Builder().url(Constant.MDD_SERVER_URL).addHeader("requestId", requestId).addHeader("Authorization", Constant.MDD_SERVER_TOKEN_PRE + Constant.MDD_SERVER_TOKEN).addHeader("fastMode", String.valueOf(Constant.nFastMode)).addHeader("myWavfile", timestamp + ".wav").addHeader("word_name", getSentence(mSentence)).addHeader("Connection", "keep-alive");
            if (!TextUtils.isEmpty(Constant.USER_ID)) {
                request.addHeader("user_id", Constant.USER_ID);
            }
            // execute() blocks, so run() must be on a worker thread; an IOException here goes to
            // the catch and then stopAll(-1, ...).
            Response response = client.newCall(request.build()).execute();
            if (response.isSuccessful()) {
                // Reading the body consumes it, so it can be read only once.
                Log.d("tokenResponse", "tokenResponse" + response.body().string());
                // Replayed on every upload so each patch carries this session's cookie.
                String cookieS = response.headers().get("set-cookie");
                while (isMdd) {
                    // poll() returns null on an empty deque, so the loop keeps polling until a
                    // patch arrives or isMdd turns false.
                    BinaryPatch binaryPatch = (BinaryPatch) binaryPatchQueue.poll();
                    if (binaryPatch != null && binaryPatch.getLength() != -1) {
                        //发送
                        upload(binaryPatch, cookieS, requestId, client);
                        continue;
                    }
                    // A length of -1 marks the last patch. isStop is set before it is sent so that
                    // callFinished() can report completion once every outstanding call has returned.
                    if (binaryPatch != null && binaryPatch.getLength() == -1) {
                        Log.e("mdd", "发送 -1 标志位");
                        isStop = true;
                        upload(binaryPatch, cookieS, requestId, client);
                        Log.e("mdd", "退出接口请求");
                        break;
                    }
                }
            } else {
                Log.d("tokenResponse", "error");
                if (mLister != null) {
                    // The return skips the deque cleanup at the end of run().
                    mLister.onMddError(5000, "连接评测服务器失败！");
                }
                return;
            }
        } catch (Exception e) {
            // stopAll() reports only when the message is non-empty, and it detaches the listener
            // either way.
            stopAll(-1, e.getMessage());
        }
        // Nulling the reference makes later cancelCall() calls skip the clear.
        if (binaryPatchQueue != null) {
            binaryPatchQueue.clear();
            binaryPatchQueue = null;
        }

    }

    /**
     * Reports one error if there is text and a listener, then drops the listener so no further
     * callback fires.
     */
    public void stopAll(int errorCode, String error) {
        if (!TextUtils.isEmpty(error) && mLister != null) {
            mLister.onMddError(errorCode, error);
        }
        mLister = null;
    }

    /**
     * Synchronized with callFinished() so a stop cannot interleave with result delivery. It ends the
     * poll loop, detaches the listener and cancels in-flight uploads.
     */
    public synchronized void stopMdd() {
        isMdd = false;
        mLister = null;
        cancelCall();
    }

    /**
     * Clearing the deque stops further patches from being sent. OkHttp reports each cancelled call
     * through onFailure, which then runs callFinished().
     */
    private void cancelCall() {
        if (binaryPatchQueue != null) {
            binaryPatchQueue.clear();
        }
        for (int i = callList.size() - 1; i >= 0; i--) {
            callList.get(i).cancel();
        }
        callList.clear();
    }


    /**
     * Posts one patch as an octet-stream body. The offset, index and length headers let the server
     * place it, and the cookie is added only when the first response sent one.
     */
    public void upload(BinaryPatch binaryPatch, String cookieS, String requestId, OkHttpClient client) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), binaryPatch.getPatch());
        Request.Builder uploadRequest = new Request.Builder().url(Constant.MDD_SERVER_URL).addHeader("requestId", requestId).addHeader("offset", String.valueOf(binaryPatch.getOffset())).addHeader("index", String.valueOf(binaryPatch.getIndex())).addHeader("length", String.valueOf(binaryPatch.getLength()));
        if (!TextUtils.isEmpty(cookieS)) {
            uploadRequest.addHeader("cookie", cookieS);
        }
        Log.d("mdd", "requestId:  " + requestId + "  offset:" + binaryPatch.getOffset() + " length:" + binaryPatch.getLength() + " index:" + binaryPatch.getIndex() + " requestId:" + requestId);
        Call call = client.newCall(uploadRequest.post(requestBody).build());
        callList.add(call);
        // enqueue() returns at once, so several patches can be in flight and their responses may
        // come back in any order.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callFinished(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Every successful body is passed on as progress before it is checked for an
                    // error code or a result.
                    String json = response.body().string();
                    if (mLister != null) {
                        mLister.onMddProgress(new MddProgress(json));
                    }
                    // Returns null for an empty or malformed body, so that body is handled as a
                    // result.
                    ErrorCode errorCode = parseErrorCodeJson(json);
                    if (errorCode != null && errorCode.getErr_code() != null) {
                        Log.d("mdd", "requestId:  " + requestId + json);
                        // Codes 3000 to 3005 fall through with no action, so the stream goes on.
                        if (errorCode.getErr_code() >= 3000 && errorCode.getErr_code() <= 3005) {
                            switch (errorCode.getErr_code()) {
                                case 3000:
                                    break;
                                case 3001:
                                    break;
                                case 3002:
                                    break;
                                case 3003:
                                    break;
                                case 3004:
                                    break;
                                case 3005:
                                    break;
                            }
                        } else {
                            // Only the first error is kept. It also ends the poll loop, and stands
                            // for the end marker, so callFinished() reports it once no call is pending.
                            if (mErrorCode == 0) {
                                mErrorCode = errorCode.getErr_code();
                                mErrorInfo = errorCode.getErr_info();
                                isMdd = false;
                                isStop = true;
                            }
                            if (mLister != null) {
                                mLister.onStopRecord();
                            }
                        }
                    } else {
                        // A body without err_code counts as the final result; stopping the loop
                        // and cancelling the other uploads keeps further patches from being sent.
                        isMdd = false;
                        //评测结果
                        mddResult = parseJson(json);
                        if (mddResult != null) {
                            Log.w("mdd", "收到评估结果" + json);
                            if (mLister != null) {
                                mLister.onStopRecord();
                            }
                        }
                        cancelCall();
                    }
                }
                // Runs for failed status codes too, so each finished call leaves callList.
                callFinished(call);
            }
        });

    }


    /**
     * A result wins over everything else. Without one, the listener hears onMddError only when
     * isStop is set and no call is pending. For example, if two uploads are still pending after
     * the end marker, the report comes after the second returns. With no server error, that report
     * carries code 0 and a null message.
     */
    private synchronized void callFinished(Call call) {
        callList.remove(call);
        if (mddResult != null) {
            if (mLister != null) {
                mLister.onMddResult(mddResult);
                mLister = null;
                cancelCall();
            }

        } else {
            if (callList.size() == 0 && isStop) {
                if (mLister != null) {
                    mLister.onMddError(mErrorCode, mErrorInfo);
                    mLister = null;
                }
            }
        }
    }

    /**
     * Maps the body to MddObject and wraps it. An empty or malformed body gives null, and
     * callFinished() then treats the call as having no result.
     */
    private MddResult parseJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            MddObject mddObject = gson.fromJson(json, MddObject.class);
            return new MddResult(mddObject);
        } catch (JsonSyntaxException e) {
            Log.d("mdd", "解析异常");
            return null;
        }
    }

    private ErrorCode parseErrorCodeJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            return gson.fromJson(json, ErrorCode.class);
        } catch (JsonSyntaxException e) {
            Log.d("huang", "解析异常");
            return null;
        }
    }

    /**
     * Keeps characters 32 to 126 and puts a space in place of every other one, so the length stays
     * the same. For example, "a\tb" becomes "a b" and each CJK character becomes a space.
     */
    private String getSentence(String sentence) {
        if (TextUtils.isEmpty(sentence)) return "";

        StringBuffer buffer = new StringBuffer();
        int length = sentence.length();
        for (int i = 0; i < length; i++) {
            char c = sentence.charAt(i);
            if (c > 31 && c < 127 && c != 9) {
                buffer.append(c);
            } else {
                buffer.append(" ");
            }
        }
        return buffer.toString();
    }

}
