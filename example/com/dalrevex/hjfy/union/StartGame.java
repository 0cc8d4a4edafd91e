package com.dalrevex.hjfy.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calradex.usdk.server.SdkServer;
import com.common.sdk.jni.RequestSDK;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): the app under Robolectric as the host starts it, the SDK server
 * replacement in the same process, and the Lua game's calls made in a game's order. It prints what
 * the game is told and what the server does; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    private final Map<String, Integer> shown = new HashMap<>();

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer(10035, "demo-app-key", "[]");
        server.pointSdkHere();

        Activity splash = Robolectric.buildActivity(com.calradex.usdk.api.SplashActivity.class).setup().get();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity gameSplash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        MainGame game = Robolectric.buildActivity(MainGame.class, shadowOf(gameSplash).getNextStartedActivity())
                .setup().get();
        System.out.println("started " + game.getClass().getName());

        step("initSdkProvider", () -> RequestSDK.initSdkProvider("{}"));
        step("init", () -> RequestSDK.init("{\"appID\":\"10035\",\"appKey\":\"demo-app-key\"}"));
        step("login", () -> RequestSDK.login("{}"));
        step("submitData", () -> RequestSDK.submitData("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLv\":\"12\","
                + "\"serverId\":\"s1\",\"serverName\":\"server one\",\"isExit\":false}"));
        step("purchase", () -> RequestSDK.purchase("{\"price\":6,\"orderId\":\"game-order-1\",\"roleId\":\"r1\","
                + "\"roleName\":\"hero\",\"ext1\":\"a\",\"ext2\":\"b\",\"serverId\":\"s1\"}"));
        step("logout", () -> RequestSDK.logout("{}"));
        step("showExitTips", game::showExitTips);
        server.stop();
    }

    private void step(String name, Runnable call) throws InterruptedException {
        System.out.println("game -> RequestSDK." + name);
        call.run();
        settle();
    }

    /**
     * Lets posted work and the SDK's threads finish, then prints what the channel SDK stand-in was
     * asked and what the game was told.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
        }
        print("CGamexSDK", "channel SDK: ");
        print("Cocos2dxLuaJavaBridge", "game <- ");
    }

    private void print(String tag, String prefix) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        for (int i = shown.getOrDefault(tag, 0); i < logs.size(); i++) {
            System.out.println(prefix + logs.get(i).msg);
        }
        shown.put(tag, logs.size());
    }
}
