/*
 * Gives plugins a Handler bound to the main Looper. Messages built with obtainUiMessage or sent
 * with sendEmptyUiMessage from any thread are delivered on the main thread to handleUiMessage,
 * which subclasses override.
 */
package com.calradex.usdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 插件在UI线程中的消息处理.
 */
public abstract class BaseUiPlugin {

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }
    };

    /**
     * Does nothing by default, so a message sent by a subclass that does not override this method
     * is dropped.
     */
    public void handleUiMessage(Message msg) {
    }

    protected Message obtainUiMessage() {
        return uiHandler.obtainMessage();
    }

    protected void sendEmptyUiMessage(int what) {
        uiHandler.sendEmptyMessage(what);
    }
}
