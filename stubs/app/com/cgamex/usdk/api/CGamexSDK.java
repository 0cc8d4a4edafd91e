// Stand-in for the CGamex channel SDK, a sign-in and billing service that can't be had here.
// Every call is logged under the tag "CGamexSDK". login answers at once with a user of its own
// (event 17), logout with event 23, exit calls the listener. pay answers unpaid (event 21 with
// key_msg); only a test's own setPaidForTests(true) makes it answer paid (event 20).
package com.cgamex.usdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class CGamexSDK {
    private static final String TAG = "CGamexSDK";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IEventHandler eventHandler;
    private static boolean paidForTests;
    private static int userCount;

    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public static void onApplicationCreate(Application app) {
        Log.d(TAG, "onApplicationCreate " + app);
    }

    public static void init(SDKConfig config, IEventHandler handler) {
        Log.d(TAG, "init " + config);
        eventHandler = handler;
    }

    public static void login(Activity activity) {
        Log.d(TAG, "login " + activity);
        Bundle extra = new Bundle();
        extra.putSerializable("key_user", new UserInfo("cg" + (++userCount), UUID.randomUUID().toString()));
        answer(17, extra);
    }

    public static void logout(Activity activity) {
        Log.d(TAG, "logout " + activity);
        answer(23, new Bundle());
    }

    public static void pay(Activity activity, PayParams payParams) {
        Log.d(TAG, "pay " + payParams);
        Bundle extra = new Bundle();
        if (paidForTests) {
            answer(20, extra);
        } else {
            extra.putString("key_msg", "not paid: the billing stand-in takes no payment");
            answer(21, extra);
        }
    }

    public static void submitGameInfo(GameInfo gameInfo) {
        Log.d(TAG, "submitGameInfo " + gameInfo);
    }

    public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        Log.d(TAG, "exit " + gameInfo);
        listener.onSdkExit();
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public static void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed " + activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity);
    }

    private static void answer(final int event, final Bundle extra) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.handleEvent(event, extra);
            }
        });
    }
}
