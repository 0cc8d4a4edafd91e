/*
 * Drives the SDK's debug plugin end to end under Robolectric, against the local SdkServer: login,
 * register, pay, logout, exit and token checks go through the real dialogs and screens. Each test
 * checks the events the game's handler recorded, the toasts, the saved debug account and the user
 * the server keeps. Helpers open, fill and submit the login dialog and open the pay screen from
 * the intent HgSDK.pay starts, while waitFor runs the main looper until the background work
 * finishes. Event 17 marks a finished login, 18 a failed login or register.
 */
package com.calradex.usdk.bridge;

import static com.calradex.usdk.SdkTestSupport.settle;
import static com.calradex.usdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calradex.usdk.SdkTestSupport;
import com.calradex.usdk.api.GameInfo;
import com.calradex.usdk.api.HgSDK;
import com.calradex.usdk.api.PayParams;
import com.calradex.usdk.api.UserInfo;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.dialog.DebugPayActivity;
import com.calradex.usdk.dialog.LoginDialog;
import com.calradex.usdk.dialog.RegisterDialog;
import com.calradex.usdk.prefs.SettingsStore;
import com.calradex.usdk.util.ResourceIds;
import com.dalrevex.hjfy.union.MainGame;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The SDK's debug mode: DebugPlugin as PluginsManager makes it when no plugin is named. */
@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {
    private SdkTestSupport sdk;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The plugin is put in GlobalState first, so init and every later HgSDK call in the test
        // reach this debug plugin.
        DebugPlugin plugin = new DebugPlugin(RuntimeEnvironment.getApplication());
        plugin.setSdkId("200000000010");
        GlobalState.setSdkPlugin(plugin);
        sdk = new SdkTestSupport("[]");
        sdk.init();
        // Clearing the saved debug account gives each test the same starting login dialog; the
        // saved-account test sets its own values afterwards.
        SettingsStore.getPrefs().setDebugUserName("");
        SettingsStore.getPrefs().setDebugUserPwd("");
        // The game activity is built after init, and each HgSDK call below gets it as its
        // activity.
        activity = Robolectric.buildActivity(MainGame.class).setup().get();
    }

    @After
    public void tearDown() {
        sdk.server.stop();
    }

    private Dialog openLogin() {
        HgSDK.login(activity);
        // Login posts its dialog to the main looper, so the looper is idled before asking for the
        // latest dialog; that is null when no dialog was shown in the test, as without network.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static TextView view(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    private static void type(Dialog dialog, String name, String password) {
        view(dialog, ResourceIds.Id.etUsername).setText(name);
        view(dialog, ResourceIds.Id.etPassword).setText(password);
    }

    private void submit(Dialog dialog) throws InterruptedException {
        view(dialog, ResourceIds.Id.commonDialogBtnOk).performClick();
        // A click that passes the field checks closes the dialog; waitFor runs the looper until it
        // does and fails the test after ten seconds.
        waitFor(() -> !dialog.isShowing());
    }

    private void login() throws InterruptedException {
        // Submits the dialog as it opens, with nothing typed; the tests calling this rely on it
        // ending in event 17.
        submit(openLogin());
        waitFor(() -> sdk.eventIds.contains(17));
    }

    @Test
    public void loginWithTheTestAccountSetsTheServersUserAndSavesIt() throws Exception {
        Dialog dialog = openLogin();
        assertTrue(dialog instanceof LoginDialog);
        type(dialog, "someone", "secret");
        // The test-account link overwrites whatever was typed with hguser and 123456.
        view(dialog, ResourceIds.Id.tvUseTestAccount).performClick();
        assertEquals("hguser", view(dialog, ResourceIds.Id.etUsername).getText().toString());
        assertEquals("123456", view(dialog, ResourceIds.Id.etPassword).getText().toString());
        submit(dialog);
        waitFor(() -> sdk.eventIds.contains(17));

        // The first recorded event carries the logged-in user under key_user, the same object
        // HgSDK now reports as current.
        UserInfo user = (UserInfo) sdk.eventData.get(0).getSerializable("key_user");
        assertSame(user, HgSDK.getCurrentUser());
        assertEquals("hguser", user.getUserName());
        assertEquals("hguser", user.getNickName());
        assertTrue(user.getUserId().matches("\\d+"));
        assertFalse(user.getToken().isEmpty());
        // hguser starts with 1000 coins at the server; the pay test counts down from this.
        assertEquals(1000, user.getCoinNum());
        assertEquals("hguser", SettingsStore.getPrefs().getDebugUserName());
        assertEquals("123456", SettingsStore.getPrefs().getDebugUserPwd());
        assertEquals("登录成功.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginDialogShowsTheSavedAccountAndChecksItsFields() throws Exception {
        SettingsStore.getPrefs().setDebugUserName("saved");
        SettingsStore.getPrefs().setDebugUserPwd("pw");
        Dialog dialog = openLogin();
        assertEquals("saved", view(dialog, ResourceIds.Id.etUsername).getText().toString());
        assertEquals("pw", view(dialog, ResourceIds.Id.etPassword).getText().toString());

        type(dialog, "saved", "");
        // The password is checked even when a name is present, then the name; neither check closes
        // the dialog or sends an event. settle is used because there is no change to wait for.
        view(dialog, ResourceIds.Id.commonDialogBtnOk).performClick();
        settle();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(dialog, "", "pw");
        view(dialog, ResourceIds.Id.commonDialogBtnOk).performClick();
        settle();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(sdk.eventIds.isEmpty());
    }

    @Test
    public void aWrongPasswordTellsTheGameTheServersMessage() throws Exception {
        Dialog dialog = openLogin();
        type(dialog, "hguser", "wrong");
        submit(dialog);
        waitFor(() -> sdk.eventIds.contains(18));
        // The failure's message is the server's text, handed to the game under key_msg.
        assertEquals("用户名或密码错误", sdk.eventData.get(0).getString("key_msg"));
        assertFalse(HgSDK.isLogin());
    }

    @Test
    public void withoutNetworkLoginOnlyShowsAToast() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login stops before any dialog and only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(openLogin());
        assertEquals("请检查你的网络链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerSwapsDialogsAndMakesANewUserOnce() throws Exception {
        Dialog login = openLogin();
        // Going to register hides the login dialog, and the link back shows a login dialog again,
        // so register is opened a second time before it is filled in.
        view(login, ResourceIds.Id.tvGotoRegister).performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register instanceof RegisterDialog);
        assertFalse(login.isShowing());
        view(register, ResourceIds.Id.tvGotoLogin).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        view(ShadowDialog.getLatestDialog(), ResourceIds.Id.tvGotoRegister).performClick();
        register = ShadowDialog.getLatestDialog();

        type(register, "newplayer", "pw1");
        // A successful register logs the new user in and saves it as the debug account, as a login
        // does.
        submit(register);
        waitFor(() -> sdk.eventIds.contains(17));
        assertEquals("newplayer", ((UserInfo) sdk.eventData.get(0).getSerializable("key_user")).getUserName());
        assertEquals("newplayer", HgSDK.getCurrentUser().getUserName());
        assertEquals("newplayer", SettingsStore.getPrefs().getDebugUserName());

        view(openLogin(), ResourceIds.Id.tvGotoRegister).performClick();
        register = ShadowDialog.getLatestDialog();
        type(register, "newplayer", "pw2");
        submit(register);
        // A second register with the same name fails with event 18 and the server's toast,
        // although an event 17 is already recorded.
        waitFor(() -> sdk.eventIds.contains(18));
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
    }

    private DebugPayActivity openPay(int price, String orderId) throws Exception {
        PayParams params = new PayParams();
        params.setPrice(price);
        params.setOrderId(orderId);
        params.setRoleId("r1");
        params.setServerId("s1");
        HgSDK.pay(activity, params);
        // HgSDK.pay starts the pay screen after its own work, so the test waits for the intent;
        // Robolectric only records started activities, so the screen is built from that intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(DebugPayActivity.class, intent).setup().get();
    }

    private static void pressBack(Activity screen) {
        // Both halves of the key press are sent so the screen sees a whole back press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void debugPayTakesCoinsAtTheServerAndTellsTheGame() throws Exception {
        login();
        DebugPayActivity pay = openPay(6, "game-1");
        assertEquals("6元", ((TextView) pay.findViewById(ResourceIds.Id.tvPayMoney)).getText().toString());
        TextView payButton = (TextView) pay.findViewById(ResourceIds.Id.btnPay);
        // Ten coins per unit of price: 6 costs 60 coins, leaving 1000 - 60 = 940.
        assertEquals("确定支付(60平台币)", payButton.getText().toString());
        payButton.performClick();
        waitFor(() -> sdk.eventIds.contains(20));
        // indexOf finds the pay event among the earlier login events.
        assertEquals("game-1", sdk.eventData.get(sdk.eventIds.indexOf(20)).getString("key_out_order_id"));
        assertEquals(940, HgSDK.getCurrentUser().getCoinNum());
        assertTrue(pay.isFinishing());

        pay = openPay(200, "game-2");
        pay.findViewById(ResourceIds.Id.btnPay).performClick();
        // Back while the request runs is refused with a toast, and the screen stays open.
        pressBack(pay);
        assertEquals("正在支付中，请稍候..", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        waitFor(() -> sdk.eventIds.contains(21));
        // 200 costs 2000 coins, more than the 940 left, so the server refuses and the balance
        // stays at 940.
        assertEquals("平台币余额不足", sdk.eventData.get(sdk.eventIds.indexOf(21)).getString("key_msg"));
        assertEquals(940, HgSDK.getCurrentUser().getCoinNum());
    }

    @Test
    public void aReplyWithoutItsCommandFailsThePayAndTheLogin() throws Exception {
        login();
        DebugPayActivity pay = openPay(6, "game-1");
        // A local server that answers every request with an empty JSON array, two bytes long,
        // after reading the request body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        empty.start();
        // Pointing the interface URL list here sends the following requests to it; a reply without
        // the expected command fails both the pay (event 21, screen finishing) and a new login
        // (event 18).
        SettingsStore.getPrefs().setSdkInterfaceUrls(
                Collections.singletonList("http://127.0.0.1:" + empty.getAddress().getPort() + "/"));
        try {
            pay.findViewById(ResourceIds.Id.btnPay).performClick();
            waitFor(pay::isFinishing);
            assertTrue(sdk.eventIds.contains(21));
            submit(openLogin());
            waitFor(() -> sdk.eventIds.contains(18));
        } finally {
            // Stopped in finally so it is closed even when an assertion fails.
            empty.stop(0);
        }
    }

    @Test
    public void backWhileIdleCancelsAndAZeroPriceOpensNoScreen() throws Exception {
        login();
        DebugPayActivity pay = openPay(6, "game-1");
        // Back before paying cancels: the screen finishes, and the last event is 22.
        pressBack(pay);
        assertTrue(pay.isFinishing());
        settle();
        assertEquals(Integer.valueOf(22), sdk.eventIds.get(sdk.eventIds.size() - 1));

        // No price is set, so it keeps its default; pay refuses it with a toast and starts no
        // screen.
        PayParams free = new PayParams();
        free.setOrderId("game-0");
        free.setRoleId("r1");
        free.setServerId("s1");
        HgSDK.pay(activity, free);
        waitFor(() -> "价格必须大于0".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheUserAndSubmitGameInfoShowsIt() throws Exception {
        login();
        HgSDK.logout(activity);
        settle();
        assertFalse(HgSDK.isLogin());
        // Logout clears the current user and reports event 23 last.
        assertEquals(Integer.valueOf(23), sdk.eventIds.get(sdk.eventIds.size() - 1));
        assertEquals("账号已注销，请重新登录.", ShadowToast.getTextOfLatestToast());

        GameInfo info = new GameInfo();
        info.setRoleId("r1");
        info.setRoldName("hero");
        HgSDK.submitGameInfo(info);
        settle();
        // The toast shows the info's own toString after a fixed prefix.
        assertEquals("上发的信息：\r\n" + info, ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog exitDialog(boolean[] exited) {
        // A null exited array passes a null listener; otherwise the listener sets exited[0].
        HgSDK.exit(activity, null, exited == null ? null : () -> exited[0] = true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitAsksFirstAndQuitsOnlyWithAListener() {
        int pid = android.os.Process.myPid();
        boolean[] exited = new boolean[1];
        AlertDialog dialog = exitDialog(exited);
        // The negative button only closes the dialog: no listener call, no kill.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(exited[0] || ShadowProcess.wasKilled(pid));

        // The positive button without a listener does not kill the process.
        exitDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(pid));

        // With a listener, the positive button runs it and the process is killed.
        exitDialog(exited).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(exited[0]);
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void tokenVerifyShowsTheLoadingDialogOnItsActivityUntilTheReply() throws Exception {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("token", "t");
        // tokenVerify is called directly on the plugin and returns the server's answer.
        AbsSDKPlugin.TokenVerifyResponse resp = GlobalState.getSdkPlugin().tokenVerify(activity, "u1", params);
        assertTrue(resp.isSuccess());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // The dialog's context wraps the activity, so its base context is compared.
        assertSame(activity, ((android.content.ContextWrapper) loading.getContext()).getBaseContext());
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        // It was shown while the request ran and dismissed after the reply, so it is among the
        // shown dialogs but no longer showing.
        assertFalse(loading.isShowing());

        sdk.server.stop();
        // With the server stopped the call gives null, and a new loading dialog is shown and
        // dismissed the same way.
        assertNull(GlobalState.getSdkPlugin().tokenVerify(activity, "u1", params));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
