/*
 * Exercises the network layer against the server that SdkTestSupport runs for each test. The
 * server is built from "[]", started by init before every test and stopped after it. The tests
 * cover how URL lists are fetched and stored, how a request moves on from an unreachable URL, how
 * a reply with a wrong sign is reported, and how the plugin's token check reads the server's
 * answer.
 */
package com.calradex.usdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calradex.usdk.SdkTestSupport;
import com.calradex.usdk.bridge.AbsSDKPlugin;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.core.NetInterfaceManager;
import com.calradex.usdk.prefs.SettingsStore;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetPathTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport("[]");
        sdk.init();
    }

    @After
    public void tearDown() {
        sdk.server.stop();
    }

    @Test
    public void urlListsComeFromTheServerWithTheDefaultsAsBackupsAndStrategyOneClearsThem() {
        // refreshUrlLists asks the server for its lists. Each stored list puts the server's URL
        // first and keeps the built-in URLs after it as fallbacks, as the three checks below show.
        NetInterfaceManager.refreshUrlLists();
        SettingsStore prefs = SettingsStore.getPrefs();
        assertEquals(Arrays.asList(sdk.server.getBaseUrl(), "http://i.c2.hymobi.com/ulist.res",
                "http://i.c.hymobi.com/ulist.res"), prefs.getBaseInterfaceUrls());
        assertEquals(Arrays.asList(sdk.server.getSdkUrl(), "http://i.hymobi.com/index.php?r=dispatch/index"),
                prefs.getSdkInterfaceUrls());
        assertEquals(Arrays.asList(sdk.server.getPushUrl(), "http://i.intel.hymobi.com/index.php?r=dispatch/index"),
                prefs.getPushInterfaceUrls());
        // NetInterfaceManager.getSdkUrl agrees with the first entry of the stored SDK list.
        assertEquals(sdk.server.getSdkUrl(), NetInterfaceManager.getSdkUrl());

        // With strategy 1, the server's answer makes refreshUrlLists clear all three lists. A base
        // list is stored first, so the nulls below show a clearing rather than a list that was
        // never written.
        sdk.server.setUrlStrategy(1);
        prefs.setBaseInterfaceUrls(Arrays.asList(sdk.server.getBaseUrl()));
        NetInterfaceManager.refreshUrlLists();
        assertNull(prefs.getBaseInterfaceUrls());
        assertNull(prefs.getSdkInterfaceUrls());
        assertNull(prefs.getPushInterfaceUrls());
    }

    @Test
    public void aFailedUrlIsDemotedAndTheNextRequestGoesToTheNextOne() throws Exception {
        String deadUrl;
        // Binding port 0 gets a free port, and the socket is closed before use. The URL therefore
        // points at a port nothing listens on, and a connection to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/sdk";
        }
        // The unreachable URL goes first so that the first request tries it before the working
        // one.
        SettingsStore.getPrefs().setSdkInterfaceUrls(Arrays.asList(deadUrl, sdk.server.getSdkUrl()));
        Hashtable<String, Object> login = new Hashtable<>();
        login.put("cmd", 101);
        login.put("username", "hguser");
        login.put("password", com.calradex.usdk.util.PasswordEncoder.encode("123456"));

        // The failed call returns an empty string and does not go on to the second URL in the same
        // call. The failed URL is moved to the end of the list.
        assertEquals("", AbsSDKPlugin.httpRequest(login));
        assertEquals(Arrays.asList(sdk.server.getSdkUrl(), deadUrl), SettingsStore.getPrefs().getSdkInterfaceUrls());
        // The retry goes to the working URL, which is now first. Its reply is a JSON array whose
        // first entry has code 1.
        JSONArray reply = new JSONArray(AbsSDKPlugin.httpRequest(login));
        assertEquals(1, reply.getJSONObject(0).getInt("code"));
    }

    @Test
    public void aWrongSignIsRefusedAndReadAsAFailureWithTheServersMessage() {
        // With an app key the server doesn't use, the request's sign doesn't match. The result
        // reports failure and carries the server's own message.
        GlobalState.getSdkConfig().setAppKey("not-the-app-key");
        PushMsgRequest.PushMsgResult result = new PushMsgRequest().execute();
        assertFalse(result.isSuccess());
        assertEquals("sign error", result.getRespMsg());
    }

    @Test
    public void tokenCheckGivesTheServersUserOrItsRefusal() throws Exception {
        AbsSDKPlugin plugin = GlobalState.getSdkPlugin();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userid", "cg7");
        params.put("token", "channel-token");
        // On success the user id comes back as the plugin's SDK id, an underscore and the channel
        // id, so "cg7" gives "<sdkId>_cg7". A non-empty SDK token is also set.
        AbsSDKPlugin.TokenVerifyResponse resp = plugin.tokenVerify(null, "cg7", params);
        assertTrue(resp.isSuccess());
        assertEquals(plugin.getSdkId() + "_cg7", resp.uUserId);
        assertFalse(resp.uSdkToken.isEmpty());

        // An empty token is refused, and the response carries the server's refusal message as it
        // was sent.
        params.put("token", "");
        resp = plugin.tokenVerify(null, "cg7", params);
        assertFalse(resp.isSuccess());
        assertEquals("token无效", resp.getRespMsg());
    }
}
