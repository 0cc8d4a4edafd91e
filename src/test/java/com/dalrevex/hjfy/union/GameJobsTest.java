/*
 * Drives each game-facing RequestSDK call (init, login, submitData, purchase, logout and exit),
 * MainGame's lifecycle and HgSDK's application hook. It checks two outputs: the messages the game
 * receives, read through toldTheGame as JSON with an "event" key, and the channel calls listed by
 * channelCalls in the "name argument" form that CGamexSDK logs. Each test gets a fresh
 * SdkTestSupport and a set-up MainGame. tearDown turns the CGamexSDK pay switch off and stops the
 * server. CGamexSDK posts its answers to the main looper, so tests wait with waitFor, waitForEvent
 * or settle before asserting.
 */
package com.dalrevex.hjfy.union;

import static com.calradex.usdk.SdkTestSupport.channelCalls;
import static com.calradex.usdk.SdkTestSupport.settle;
import static com.calradex.usdk.SdkTestSupport.toldTheGame;
import static com.calradex.usdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.calradex.usdk.SdkTestSupport;
import com.calradex.usdk.api.GameInfo;
import com.calradex.usdk.api.HgSDK;
import com.calradex.usdk.api.PayParams;
import com.calradex.usdk.api.SDKConfig;
import com.calradex.usdk.bridge.AbsSDKPlugin;
import com.calradex.usdk.core.GlobalState;
import com.cgamex.usdk.api.CGamexSDK;
import com.common.sdk.jni.RequestSDK;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's SDK jobs in the shipped channel build: Lua game -> RequestSDK -> ... -> the game. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * A role as the game sends it to submitData, with isExit false for a normal report. ROLE_INFO
     * is the text that role becomes in the channel's GameInfo: roleLv turns into roleLevel and
     * extra stays null.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLv\":\"12\","
            + "\"serverId\":\"s1\",\"serverName\":\"one\",\"isExit\":false}";
    private static final String ROLE_INFO = "roleId=r1, roleName=hero, roleLevel=12, serverId=s1, serverName=one, extra=null";

    private SdkTestSupport sdk;
    private MainGame game;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport("[]");
        game = Robolectric.buildActivity(MainGame.class).setup().get();
    }

    @After
    public void tearDown() {
        CGamexSDK.setPaidForTests(false);
        sdk.server.stop();
    }

    /**
     * Initialises with the app id and key from SdkTestSupport. Most tests call this first because
     * the other calls only show a toast before init.
     */
    private static void initGame() {
        RequestSDK.init("{\"appID\":\"" + SdkTestSupport.APP_ID + "\",\"appKey\":\"" + SdkTestSupport.APP_KEY + "\"}");
    }

    /**
     * Gives the event name of every message told to the game, in the order they were told;
     * lastTold takes the final one.
     */
    private static List<String> events() throws Exception {
        return toldTheGame().stream().map(j -> j.optString("event")).collect(Collectors.toList());
    }

    private static JSONObject lastTold() throws Exception {
        List<JSONObject> told = toldTheGame();
        return told.get(told.size() - 1);
    }

    /**
     * Login completes later, after the channel's posted answer and the server's token check, so
     * this blocks until a loginSuccess has been told.
     */
    private static void loginGame() throws Exception {
        initGame();
        RequestSDK.login("{}");
        waitFor(() -> {
            try {
                return events().contains("loginSuccess");
            } catch (Exception e) {
                // JSON errors inside the check are rethrown unchecked so they surface from waitFor
                // instead of being declared by the lambda.
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Counts occurrences rather than looking for one, so a test can wait for a second loginSuccess
     * when one was already told.
     */
    private static void waitForEvent(String event, int count) throws Exception {
        waitFor(() -> {
            try {
                return events().stream().filter(event::equals).count() >= count;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void initSdkProviderAndInitSetTheSdkUpAndTellTheGame() throws Exception {
        // initSdkProvider is told first, so its message is entry 0, and init's success message is
        // the last one.
        RequestSDK.initSdkProvider("{}");
        initGame();
        assertEquals("initSdkProvider", toldTheGame().get(0).getString("event"));
        assertEquals("calradex", toldTheGame().get(0).getString("provider"));
        assertEquals("initSucess", lastTold().getString("event"));
        SDKConfig config = HgSDK.getSDKConfig();
        assertEquals(SdkTestSupport.APP_ID, config.getAppId());
        assertEquals(SdkTestSupport.APP_KEY, config.getAppKey());
        // The init JSON carries only the app id and key, so the channel id and orientation come
        // from the build's own settings.
        assertEquals("200000000021", config.getChannelId());
        assertEquals(1, config.getOrientation());
        assertTrue(GlobalState.isSdkInited());
    }

    @Test
    public void initWithoutAnAppIdOrWithBadJsonTellsTheGameNothing() throws Exception {
        // Neither JSON without appID nor text that isn't JSON counts as init, and neither one
        // throws out of init.
        RequestSDK.init("{\"appKey\":\"" + SdkTestSupport.APP_KEY + "\"}");
        RequestSDK.init("not json");
        assertFalse(events().contains("initSucess"));
    }

    @Test
    public void loginChecksTheChannelTokenAtTheServerAndTellsTheGame() throws Exception {
        loginGame();
        JSONObject told = lastTold();
        assertEquals(HgSDK.getCurrentUser().getUserId(), told.getString("userId"));
        assertEquals(HgSDK.getCurrentUser().getToken(), told.getString("token"));
        // The user id joins the plugin's SDK id to the channel's user id, which CGamexSDK numbers
        // cg1, cg2 and so on.
        assertTrue(told.getString("userId").matches("200000000035_cg\\d+"));
        assertFalse(told.getString("token").isEmpty());
        assertTrue(channelCalls().contains("login " + game));
    }

    @Test
    public void aFailedTokenCheckSetsNoUser() throws Exception {
        // With the server stopped, the token check can't be made, so login fails even though the
        // channel answered. The failure shows only in the "hgsdk" log.
        sdk.server.stop();
        initGame();
        RequestSDK.login("{}");
        waitFor(() -> ShadowLog.getLogsForTag("hgsdk").stream()
                .anyMatch(l -> l.msg.equals("--notifyLoginFailed. msg=登录失败.")));
        assertFalse(HgSDK.isLogin());
        assertFalse(events().contains("loginSuccess"));
    }

    @Test
    public void submitDataGivesTheChannelTheRoleUnlessItIsForExit() throws Exception {
        initGame();
        RequestSDK.submitData(ROLE);
        settle();
        assertTrue(channelCalls().contains("submitGameInfo " + ROLE_INFO));
        // The second role sets isExit to true. It is kept in RequestSDK.exitGameInfo for a later
        // exit and is not passed to the channel, so submitGameInfo stays at one call.
        RequestSDK.submitData(ROLE.replace("r1", "r2").replace("false", "true"));
        settle();
        assertEquals(1, channelCalls().stream().filter(c -> c.startsWith("submitGameInfo")).count());
        assertEquals("r2", RequestSDK.exitGameInfo.getRoleId());
    }

    @Test
    public void purchaseGetsAServerOrderAndTheChannelAnswersUnpaidUnlessATestSaysPaid() throws Exception {
        loginGame();
        String purchase = "{\"price\":6,\"orderId\":\"game-1\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"ext1\":\"a\",\"ext2\":\"b\",\"serverId\":\"s1\"}";
        // The channel's pay call carries an HG-prefixed order id from the server rather than the
        // game's "game-1". Fields the game didn't send, role level and server name, stay null.
        RequestSDK.purchase(purchase);
        waitForEvent("payFailed", 1);
        assertEquals("not paid: the billing stand-in takes no payment", lastTold().getString("errorMsg"));
        assertTrue(channelCalls().stream().anyMatch(c -> c.matches("pay orderId=HG\\d+, price=6, roleId=r1, "
                + "roleName=hero, roleLevel=null, serverId=s1, serverName=null, ext1=a, ext2=b")));

        // With the pay switch on, CGamexSDK answers paid, and paySuccess carries the game's own
        // order id back.
        CGamexSDK.setPaidForTests(true);
        RequestSDK.purchase(purchase.replace("game-1", "game-2"));
        waitForEvent("paySuccess", 1);
        assertEquals("game-2", lastTold().getString("orderId"));
    }

    @Test
    public void logoutMakesThePluginLogInAgain() throws Exception {
        loginGame();
        // A fresh login follows logout without any call from the game. The test therefore waits
        // for the second loginSuccess, and the last two channel calls are logout, then login.
        RequestSDK.logout("{}");
        waitForEvent("loginSuccess", 2);
        List<String> calls = channelCalls();
        assertEquals("login " + game, calls.get(calls.size() - 1));
        assertEquals("logout " + game, calls.get(calls.size() - 2));
    }

    @Test
    public void exitTellsTheGameOnceDataIsSubmittedAndTheChannelCallsTheListener() throws Exception {
        initGame();
        RequestSDK.bInitSucc = false;
        // Before any role is submitted, showExitTips tells the game nothing; after submitData it
        // sends exitRequest.
        game.showExitTips();
        assertFalse(events().contains("exitRequest"));
        RequestSDK.submitData(ROLE);
        game.showExitTips();
        assertEquals("exitRequest", lastTold().getString("event"));
        final boolean[] exited = new boolean[1];
        // HgSDK.exit passes the stored exit role to the channel, which calls the listener. settle
        // lets any posted work finish before the checks.
        HgSDK.exit(game, RequestSDK.exitGameInfo, () -> exited[0] = true);
        settle();
        assertTrue(channelCalls().contains("exit " + ROLE_INFO));
        assertTrue(exited[0]);
    }

    @Test
    public void eachLifecycleCallbackReachesTheChannelWithTheActivity() {
        // Every step the controller drives is forwarded to the channel together with this
        // activity. onActivityResult and onBackPressed are called on the activity directly.
        ActivityController<MainGame> controller = Robolectric.buildActivity(MainGame.class);
        MainGame main = controller.get();
        controller.create().start().resume().pause().stop().restart().newIntent(new Intent());
        main.onActivityResult(1, 2, null);
        assertSame(main, GlobalState.getCurrentActivity());
        main.onBackPressed();
        controller.destroy();
        for (String call : new String[] { "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onActivityResult", "onBackPressed", "onDestroy" }) {
            assertTrue(call, channelCalls().contains(call + " " + main));
        }
        // Checked again after destroy, because destroying MainGame does not clear the current
        // activity.
        assertSame(main, GlobalState.getCurrentActivity());
    }

    @Test
    public void onApplicationCreateSetsThePluginUpOnce() {
        AbsSDKPlugin fromStart = GlobalState.getSdkPlugin();
        // Resetting the created flag lets onApplicationCreate run again and build a new plugin,
        // while the second call keeps that plugin. Three starts (app start and two calls) give two
        // channel hooks, so the second call does not reach the channel.
        GlobalState.setApplicationCreated(false);
        HgSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        AbsSDKPlugin plugin = GlobalState.getSdkPlugin();
        assertNotSame(fromStart, plugin);
        HgSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        assertSame(plugin, GlobalState.getSdkPlugin());
        assertEquals(2, channelCalls().stream().filter(c -> c.startsWith("onApplicationCreate")).count());
    }

    @Test
    public void callsBeforeInitAndPayBeforeLoginOnlyShowAToast() throws Exception {
        AbsSDKPlugin plugin = GlobalState.getSdkPlugin();
        // Init runs with no plugin set, so putting the plugin back afterwards still leaves the SDK
        // uninitialised. Each of the four calls below then shows the not-initialised toast instead
        // of reaching the channel.
        GlobalState.setSdkPlugin(null);
        initGame();
        GlobalState.setSdkPlugin(plugin);
        RequestSDK.login("{}");
        RequestSDK.logout("{}");
        RequestSDK.purchase("{\"price\":6,\"orderId\":\"o\",\"roleId\":\"r\",\"roleName\":\"n\",\"ext1\":\"\","
                + "\"ext2\":\"\",\"serverId\":\"s\"}");
        RequestSDK.submitData(ROLE);
        settle();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("sdk还没初始化.", ShadowToast.getTextOfLatestToast());

        // After a real init, purchase without a login shows its own toast, and none of the calls
        // in this test reach the channel.
        initGame();
        RequestSDK.purchase("{\"price\":6,\"orderId\":\"o\",\"roleId\":\"r\",\"roleName\":\"n\",\"ext1\":\"\","
                + "\"ext2\":\"\",\"serverId\":\"s\"}");
        settle();
        assertEquals("支付需要先登录.", ShadowToast.getTextOfLatestToast());
        assertTrue(channelCalls().stream().noneMatch(c -> c.matches("(login|logout|pay|submitGameInfo) .*")));
    }

    @Test
    public void channelPayIgnoresEmptyPayDataAndFailsOnMalformed() throws Exception {
        initGame();
        PayParams params = new PayParams();
        // Empty server pay data is dropped without telling the game. Text that isn't JSON tells
        // payFailed once with the generic failure message. Neither case calls the channel's pay.
        params.setServerPayData("");
        GlobalState.getSdkPlugin().pay(game, params);
        params.setServerPayData("not json");
        GlobalState.getSdkPlugin().pay(game, params);
        settle();
        assertEquals("支付失败.", lastTold().getString("errorMsg"));
        assertEquals(1, events().stream().filter("payFailed"::equals).count());
        assertTrue(channelCalls().stream().noneMatch(c -> c.startsWith("pay ")));
    }

    @Test
    public void tokenVerifyReplyIsReadFromItsOwnEntry() throws Exception {
        AbsSDKPlugin plugin = GlobalState.getSdkPlugin();
        // Only the entry with cmd 2101 is read. Its code 0 is a refusal carrying its message, and
        // code 1 is a success carrying userid and token.
        AbsSDKPlugin.TokenVerifyResponse refused = plugin.parseTokenVerifyResult(
                "[{\"cmd\":2101,\"code\":0,\"message\":\"bad token\"}]");
        assertFalse(refused.isSuccess());
        assertEquals("bad token", refused.getRespMsg());
        AbsSDKPlugin.TokenVerifyResponse ok = plugin.parseTokenVerifyResult("[{\"cmd\":101,\"code\":1,\"message\":\"\"},"
                + "{\"cmd\":2101,\"code\":1,\"message\":\"ok\",\"userid\":\"u1\",\"token\":\"t1\"}]");
        assertTrue(ok.isSuccess());
        assertEquals("u1", ok.uUserId);
        assertEquals("t1", ok.uSdkToken);
        // With no 2101 entry, including an empty array, the result is null rather than a failed
        // response. A success entry without a token throws JSONException.
        assertNull(plugin.parseTokenVerifyResult("[]"));
        assertNull(plugin.parseTokenVerifyResult("[{\"cmd\":101,\"code\":1,\"message\":\"\"}]"));
        try {
            plugin.parseTokenVerifyResult("[{\"cmd\":2101,\"code\":1,\"message\":\"ok\",\"userid\":\"u1\"}]");
            fail("a success without a token");
        } catch (JSONException expected) {
        }
    }
}
