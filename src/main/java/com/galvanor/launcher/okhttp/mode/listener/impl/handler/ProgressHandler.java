/*
 * Delivers progress messages to a UI listener on the Android main thread. A producer posts a
 * Message whose what is START, UPDATE or FINISH and whose obj is a ProgressModel. handleMessage
 * unpacks the current bytes, content length and done flag, and passes them with the listener to
 * the matching abstract method that a subclass implements. The listener is held only weakly, so
 * once it has been garbage collected, messages are silently dropped.
 */
package com.galvanor.launcher.okhttp.mode.listener.impl.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvanor.launcher.okhttp.mode.listener.impl.UIProgressListener;
import com.galvanor.launcher.okhttp.mode.listener.impl.model.ProgressModel;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {

    public static  final  int START = 2 ;
    public static  final  int UPDATE = 1 ;
    public static  final  int FINISH = 3 ;

    /**
     * Weak so a queued message does not keep the listener, and whatever it references, from being
     * collected.
     */
    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference ;

    public ProgressHandler( UIProgressListener uiProgressListener){
        // Binding to the main looper makes every handleMessage call run on the UI thread,
        // whichever thread sent the message.
        super(Looper.getMainLooper()) ;
        this.mUIProgressListenerWeakReference = new WeakReference<>(uiProgressListener) ;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what){
            case UPDATE :
                final UIProgressListener uiListenerUpdate = mUIProgressListenerWeakReference.get() ;
                // A null here means the listener was collected, and the update is discarded rather
                // than raised as an error.
                if(uiListenerUpdate != null){
                    // For these three codes, callers must put a ProgressModel in obj, or this cast
                    // throws ClassCastException.
                    final ProgressModel updateProgressModel = (ProgressModel) message.obj ;
                    long updateCurrentBytes = updateProgressModel.getCurrentBytes() ;
                    long updateContentLength = updateProgressModel.getContentLength() ;
                    boolean updateIsDone = updateProgressModel.isDone() ;
                    progress(uiListenerUpdate,updateCurrentBytes,updateContentLength,updateIsDone) ;
                }
                break;
            case FINISH :
                final UIProgressListener uiListenerFinish = mUIProgressListenerWeakReference.get() ;
                if(uiListenerFinish != null){
                    final ProgressModel finishProgressModel = (ProgressModel) message.obj ;
                    long finishCurrentBytes = finishProgressModel.getCurrentBytes() ;
                    long finishContentLength = finishProgressModel.getContentLength() ;
                    boolean finishIsDone = finishProgressModel.isDone() ;
                    finish(uiListenerFinish,finishCurrentBytes,finishContentLength,finishIsDone) ;
                }
                break;
            case START :
                final UIProgressListener uiListenerStart = mUIProgressListenerWeakReference.get() ;
                if(uiListenerStart != null){
                    final ProgressModel startProgressModel = (ProgressModel) message.obj ;
                    long startCurrentBytes = startProgressModel.getCurrentBytes() ;
                    long startContentLength = startProgressModel.getContentLength() ;
                    boolean startIsDone = startProgressModel.isDone() ;
                    start(uiListenerStart,startCurrentBytes,startContentLength,startIsDone) ;
                }
                break;
            // Any other what value, such as 0, goes to the base Handler instead of a subclass
            // method.
            default:
                super.handleMessage(message);
        }
    }

    public abstract  void progress(UIProgressListener uiProgressListener , long currentBytes , long contentLength,  boolean done) ;
    public abstract  void start(UIProgressListener uiProgressListener , long currentBytes , long contentLength, boolean done) ;
    public abstract  void finish(UIProgressListener uiProgressListener , long currentBytes , long contentLength, boolean done) ;

}
