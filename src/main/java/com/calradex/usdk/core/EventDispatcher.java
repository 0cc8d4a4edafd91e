/*
 * Routes work to the main thread through one static Handler on the main Looper. post and the
 * delayed variants always queue their task. runOnUiThread runs the task at once when the caller is
 * already on the main thread. dispatch queues delivery of an SDK event to whatever IEventHandler
 * GlobalState holds when the task runs.
 */
package com.calradex.usdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calradex.usdk.api.IEventHandler;

/**
 * 把任务和sdk事件交给主线程执行.
 */
public class EventDispatcher {

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    /**
     * 已在主线程时直接执行, 否则放入主线程队列.
     */
    public static void runOnUiThread(Runnable r) {
        // Comparing Loopers tells whether the caller is on the main thread. Running inline there
        // means the task finishes before the caller's next statement.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    /**
     * 在主线程中把事件交给游戏的IEventHandler.
     */
    public static void dispatch(final int eventId, final Bundle data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The handler is read when the queued task runs, not when dispatch is called, and
                // if none is set at that moment the event is discarded.
                IEventHandler eventHandler = GlobalState.getEventHandler();
                if (eventHandler != null) {
                    eventHandler.handleEvent(eventId, data);
                }
            }
        });
    }
}
