/*
 * Provides a Dialog base that keeps the Activity it was built with and a Handler whose messages
 * reach the overridable onDialogMessage hook. The Handler is created in a field initializer, so it
 * binds to the Looper of the thread that constructs the dialog. It holds the dialog only weakly,
 * so queued messages do not keep a dismissed dialog alive, and every pending message and callback
 * is dropped once the dialog is detached from its window.
 */
package com.calradex.usdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 内部UI、耗时操作调度类。
 */
public class BaseDialog extends Dialog {

    /**
     * UI线程的消息处理。
     */
    private Handler handler = new DialogHandler(this);

    /**
     * Activity上下文。
     */
    protected Activity activity;

    /**
     * @param activity Activity上下文。
     * @param themeResId 自定义dialog样式。
     */
    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);//取消所有队列中的Task。
    }

    /**
     * The UI thread's handler; its messages go to onDialogMessage.
     */
    protected Handler getDialogHandler() {
        return handler;
    }

    public void onDialogMessage(Message msg) {
    }

    public void onWorkerMessage(Message msg) {
    }

    /**
     * Static, so it carries no hidden reference to the enclosing dialog; the weak reference is its
     * only link, and a message that arrives after the dialog is collected is ignored.
     */
    private static class DialogHandler extends Handler {
        private final WeakReference<BaseDialog> dialogRef;

        public DialogHandler(BaseDialog dialog) {
            this.dialogRef = new WeakReference<BaseDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogRef.get() != null) {
                dialogRef.get().onDialogMessage(msg);
            }
        }
    }
}
