package com.calradex.usdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Adds one background HandlerThread per dialog instance for slow work, delivered to
 * onWorkerMessage. The thread starts with the first getWorkerHandler call and runs until detach.
 */
public class WorkerDialog extends BaseDialog {
    /**
     * 耗时工作线程。
     */
    private HandlerThread workerThread;
    /**
     * 工作线程的消息处理。
     */
    private WorkerHandler workerHandler;

    public WorkerDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /**
     * The worker thread's handler; its messages go to onWorkerMessage. The thread starts here on
     * first use, so a dialog that takes no worker tasks (or is never shown) leaves no thread.
     */
    protected Handler getWorkerHandler() {
        if (workerHandler == null) {
            workerThread = new HandlerThread("dialog worker:" + getClass().getSimpleName());
            workerThread.start();
            workerHandler = new WorkerHandler(this, workerThread.getLooper());
        }
        return workerHandler;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (workerHandler != null && workerHandler.getLooper() != null) {
            // Quitting the looper ends the worker thread and discards messages still queued on it.
            // The thread is only created once, so this instance takes no worker tasks afterwards.
            workerHandler.getLooper().quit();
        }
    }

    private static class WorkerHandler extends Handler {
        private final WeakReference<WorkerDialog> dialogRef;

        WorkerHandler(WorkerDialog dialog, Looper looper) {
            super(looper);
            dialogRef = new WeakReference<WorkerDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogRef.get() != null) {
                dialogRef.get().onWorkerMessage(msg);
            }
        }
    }
}
