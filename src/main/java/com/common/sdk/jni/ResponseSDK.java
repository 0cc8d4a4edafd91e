/*
 * Relays SDK events to the game's Lua. The game activity is stored once through setGameActivity.
 * callback logs the JSON, then queues a call to the Lua global sdkCallback on that activity's GL
 * thread.
 */
package com.common.sdk.jni;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ResponseSDK {
    private static String TAG = "ResponseSDK";
    /** 游戏中接收sdk事件的Lua全局函数 */
    public static final String LUA_CALLBACK = "sdkCallback";
    /**
     * Must be set before any callback arrives; until then, events are logged as warnings and
     * dropped.
     */
    private static Cocos2dxActivity sGameActivity;

    public static void setGameActivity(Cocos2dxActivity pActivity)
    {
        sGameActivity = pActivity;
    }

    /**
     * 在引擎线程中把事件json交给游戏的Lua.
     */
    public static void callback(final String json)
    {
        Log.d(TAG, "callback " + json);
        if (sGameActivity == null) {
            Log.w(TAG, "no game activity, dropped: " + json);
            return;
        }
        sGameActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_CALLBACK, json);
            }
        });
    }
}
