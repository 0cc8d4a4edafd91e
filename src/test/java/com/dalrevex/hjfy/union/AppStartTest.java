/*
 * Follows app start-up under Robolectric. The application has already installed the
 * CGamexSDK-backed plugin with its SDK id and params. The SDK's splash shows its portrait image
 * and, after two seconds, starts the game's own splash, which starts MainGame. Creating MainGame
 * makes it the current activity and reaches the channel's onCreate and init, which the test reads
 * from the "CGamexSDK" log tag.
 */
package com.dalrevex.hjfy.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.plugin.CGamexSDKPlugin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherChainReachesThePluginFromMainGame() {
        // Robolectric creates the manifest's application before the test runs, so the plugin is
        // already in GlobalState here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(GlobalState.getSdkPlugin() instanceof CGamexSDKPlugin);
        assertEquals("200000000035", GlobalState.getSdkPlugin().getSdkId());
        assertTrue(GlobalState.getSdkParams().contains("\"appid\":\"10035\""));

        Activity splash = Robolectric.buildActivity(com.calradex.usdk.api.SplashActivity.class).setup().get();
        // The splash's content view holds a layout whose first child is the image.
        ImageView image = (ImageView) ((android.view.ViewGroup) ((android.view.ViewGroup) splash
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(splash.getResources().getIdentifier("hg_img_splash_port", "drawable", splash.getPackageName()),
                shadowOf(image.getDrawable()).getCreatedFromResId());
        // Idling the main looper for 2000 ms runs the delayed hand-off. The next started activity
        // is this package's SplashActivity, not the SDK's class of the same simple name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The game's splash is built from the SDK splash's intent, and its intent to MainGame is
        // already recorded once setup returns.
        Activity gameSplash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        Intent game = shadowOf(gameSplash).getNextStartedActivity();
        assertEquals(MainGame.class.getName(), game.getComponent().getClassName());

        // Only create() is run, which is enough to set the current activity and log the channel's
        // onCreate and init.
        MainGame mainGame = Robolectric.buildActivity(MainGame.class, game).create().get();
        assertSame(mainGame, GlobalState.getCurrentActivity());
        assertTrue(ShadowLog.getLogsForTag("CGamexSDK").stream()
                .anyMatch(l -> l.msg.equals("onCreate " + mainGame)));
        assertTrue(ShadowLog.getLogsForTag("CGamexSDK").stream()
                .anyMatch(l -> l.msg.startsWith("init appId=10035")));
    }
}
