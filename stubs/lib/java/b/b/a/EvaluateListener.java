package b.b.a;

/**
 * STAND-IN for the vendor's speech-evaluation SDK: told, on the UI thread, that recording began,
 * that the result is being worked out, the result (JSON), and that the SDK is idle again.
 */
public interface EvaluateListener {
    void onRecordStart();

    void onResult(String json);

    void onIdle();

    void onWaitingResult();
}
