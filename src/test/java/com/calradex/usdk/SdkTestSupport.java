package com.calradex.usdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.calradex.usdk.api.HgSDK;
import com.calradex.usdk.api.IEventHandler;
import com.calradex.usdk.api.SDKConfig;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.server.SdkServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the SDK server replacement and points the SDK's URL lists at it; inits the SDK the way a
 * game does, with a handler that keeps every event; runs posted work while the SDK's threads work.
 */
public class SdkTestSupport {
    public static final long APP_ID = 10035;
    public static final String APP_KEY = "test-app-key";

    public final SdkServer server;
    public final List<Integer> eventIds = new ArrayList<>();
    public final List<Bundle> eventData = new ArrayList<>();

    public SdkTestSupport(String pushMsgsJson) throws Exception {
        GlobalState.setUserInfo(null);
        server = new SdkServer(APP_ID, APP_KEY, pushMsgsJson);
        awaitAppStartRefresh();
        server.pointSdkHere();
    }

    /**
     * App start asks for the URL lists on a thread of its own; it must not reach this server and
     * rewrite the lists a test has set.
     */
    private static void awaitAppStartRefresh() throws InterruptedException {
        awaitThreadsLeave("com.calradex.usdk.core.NetInterfaceManager.refreshUrlLists");
    }

    /** Waits (five seconds at most) until no thread runs the method, given as Class.method. */
    public static void awaitThreadsLeave(String method) throws InterruptedException {
        for (int i = 0; i < 100 && running(method); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean running(String method) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (method.equals(frame.getClassName() + "." + frame.getMethodName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean init() {
        SDKConfig config = new SDKConfig();
        config.setAppId(APP_ID);
        config.setAppKey(APP_KEY);
        config.setOrientation(1);
        return HgSDK.init(config, new IEventHandler() {
            @Override
            public void handleEvent(int eventId, Bundle data) {
                eventIds.add(eventId);
                eventData.add(data);
            }
        });
    }

    /** Runs the main looper (its clock too) for about two seconds of real time. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("condition not met in time");
    }

    /** What the Lua game has been told, one JSON each. */
    public static List<JSONObject> toldTheGame() throws Exception {
        List<JSONObject> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            told.add(new JSONObject(item.msg.substring(item.msg.indexOf(' ') + 1)));
        }
        return told;
    }

    /** The calls the channel SDK stand-in got. */
    public static List<String> channelCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CGamexSDK")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
