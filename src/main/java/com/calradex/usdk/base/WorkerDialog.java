package com.calradex.usdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Adds one background HandlerThread per dialog instance for slow work, delivered to
 * onWorkerMessage. The thread starts in the constructor and runs until detach.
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
        workerThread = new HandlerThread("dialog worker:" + getClass().getSimpleName());
        workerThread.start();
        workerHandler = new WorkerHandler(this, workerThread.getLooper());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (workerHandler != null && workerHandler.getLooper() != null) {
            // Quitting the looper ends the worker thread and discards messages still queued on it.
            // The thread is only created in the constructor, so this instance takes no worker
            // tasks afterwards.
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
