/*
 * Checks how pushed messages reach the player. init fetches them from the local SdkServer and
 * starts PushMsgActivity for each one, two seconds apart. The activity then uses the message type,
 * show type, force flag and the record of handled ids to decide whether to show, what its buttons
 * say and do, and whether it quits the game. show builds the activity from an intent as
 * GlobalState does, and message builds messages without a server.
 */
package com.calradex.usdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calradex.usdk.SdkTestSupport;
import com.calradex.usdk.bean.PushMsgInfo;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.prefs.SettingsStore;
import com.calradex.usdk.util.ResourceIds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** Push messages after init: PushMsgRequest, PushMsgActivity and the shown-message record. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgTest {
    /**
     * Three messages served at init, one each of types 10000, 10001 and 10002; the third has show
     * type 2 and is forced.
     */
    private static final String MESSAGES = "[{\"msgid\":\"n1\",\"msgtype\":\"10000\",\"showtype\":1,\"title\":\"公告\","
            + "\"content\":\"<b>维护</b>通知\",\"forceflag\":0},"
            + "{\"msgid\":\"d1\",\"msgtype\":\"10001\",\"showtype\":1,\"title\":\"新游戏\",\"content\":\"下载\","
            + "\"forceflag\":0,\"packagename\":\"com.other.game\",\"downloadurl\":\"http://127.0.0.1/game.apk\"},"
            + "{\"msgid\":\"u1\",\"msgtype\":\"10002\",\"showtype\":2,\"title\":\"更新\",\"content\":\"新版本\","
            + "\"forceflag\":1,\"downloadurl\":\"http://127.0.0.1/new.apk\"}]";

    private SdkTestSupport sdk;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // By default the server pushes no messages; the timing test replaces it with one serving
        // MESSAGES.
        sdk = new SdkTestSupport("[]");
    }

    @After
    public void tearDown() {
        sdk.server.stop();
    }

    private static PushMsgInfo message(String id, String type, int showType, int forceFlag) {
        PushMsgInfo info = new PushMsgInfo();
        info.msgId = id;
        info.msgType = type;
        info.showType = showType;
        info.forceFlag = forceFlag;
        info.title = "title " + id;
        // Content holds HTML markup; the timing test shows that the displayed message text comes
        // without the tags.
        info.content = "<i>content</i> " + id;
        info.packageName = "com.other.game";
        // Each id gets its own download URL, so a started download can be traced to its message.
        info.downloadUrl = "http://127.0.0.1/" + id + ".apk";
        return info;
    }

    /** The activity as GlobalState starts it. */
    private static PushMsgActivity show(PushMsgInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMsgActivity.class);
        intent.putExtra("key_msginfo", info);
        return Robolectric.buildActivity(PushMsgActivity.class, intent).setup().get();
    }

    private static View button(PushMsgActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(PushMsgActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertQuitWithDataCleared() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A forced quit clears the app's user data and kills the process.
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private Intent nextDownload() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Downloads open as an ACTION_VIEW intent with the URL as its data.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void initShowsEachMessageTwoSecondsAfterTheOneBefore() throws Exception {
        sdk.server.stop();
        sdk = new SdkTestSupport(MESSAGES);
        // Uptime before init; the polling below waits until the looper holds work scheduled after
        // it, for at most 500 × 10 ms, and the posting thread is then waited out.
        long start = SystemClock.uptimeMillis();
        sdk.init();
        // the messages are posted from the SDK's own thread: let it post them all before time runs
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() <= start; i++) {
            Thread.sleep(10);
        }
        SdkTestSupport.awaitThreadsLeave("com.calradex.usdk.core.GlobalState$1.run");
        List<PushMsgInfo> shown = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        // Each step moves the looper clock 500 ms and takes any started activity, timed by the
        // uptime after the step, so messages 2000 ms apart turn up four steps apart.
        for (int i = 0; i < 600 && shown.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                assertEquals(PushMsgActivity.class.getName(), started.getComponent().getClassName());
                shown.add((PushMsgInfo) started.getSerializableExtra("key_msginfo"));
                times.add(SystemClock.uptimeMillis());
            }
        }
        // The fields arrive as the server's JSON gave them, markup included.
        assertEquals(3, shown.size());
        assertEquals("n1", shown.get(0).msgId);
        assertEquals("<b>维护</b>通知", shown.get(0).content);
        assertEquals("10001", shown.get(1).msgType);
        assertEquals("com.other.game", shown.get(1).packageName);
        assertEquals(2, shown.get(2).showType);
        assertEquals(1, shown.get(2).forceFlag);
        assertEquals("http://127.0.0.1/new.apk", shown.get(2).downloadUrl);
        assertEquals(2000, times.get(1) - times.get(0));
        assertEquals(2000, times.get(2) - times.get(1));

        PushMsgActivity notice = show(shown.get(0));
        assertEquals("公告", text(notice, ResourceIds.Id.commonDialogTitleText));
        // The displayed message drops the markup the content carried.
        assertEquals("维护通知", text(notice, ResourceIds.Id.tvDialogMessage));
    }

    @Test
    public void aTextNoticeIsRecordedOnOkOnlyAndShownAgainOnlyWithShowTypeTwo() {
        sdk.init();
        PushMsgActivity notice = show(message("t1", "10000", 1, 0));
        // An unforced text notice has only the OK button.
        assertEquals("知道了", text(notice, ResourceIds.Id.commonDialogBtnOk));
        assertEquals(View.GONE, button(notice, ResourceIds.Id.commonDialogBtnCancel).getVisibility());
        button(notice, ResourceIds.Id.commonDialogCloseImg).performClick();
        assertTrue(notice.isFinishing());
        PushMsgActivity again = show(message("t1", "10000", 1, 0));
        // Back, like the close image before it, finishes without recording the id.
        again.onBackPressed();
        assertFalse(SettingsStore.getPrefs().containsPushMsgId("t1"));

        notice = show(message("t1", "10000", 1, 0));
        button(notice, ResourceIds.Id.commonDialogBtnOk).performClick();
        assertTrue(notice.isFinishing());
        // Only OK records the id.
        assertTrue(SettingsStore.getPrefs().containsPushMsgId("t1"));
        // Once the id is recorded, show type 1 finishes at once; show type 2 still shows.
        assertTrue(show(message("t1", "10000", 1, 0)).isFinishing());
        assertFalse(show(message("t1", "10000", 2, 0)).isFinishing());
    }

    @Test
    public void aForcedNoticeQuitsTheGameAndIgnoresBack() {
        sdk.init();
        PushMsgActivity notice = show(message("f1", "10000", 1, 1));
        // A forced notice ignores a whole back press.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(notice.isFinishing());
        assertEquals("退出游戏", text(notice, ResourceIds.Id.commonDialogBtnOk));
        button(notice, ResourceIds.Id.commonDialogBtnOk).performClick();
        // OK records the id and quits the game.
        assertTrue(SettingsStore.getPrefs().containsPushMsgId("f1"));
        assertQuitWithDataCleared();
    }

    @Test
    public void aDownloadIsOfferedOnlyWhenNotInstalledNorRecorded() {
        sdk.init();
        PushMsgActivity download = show(message("d2", "10001", 1, 0));
        button(download, ResourceIds.Id.commonDialogBtnOk).performClick();
        // OK opens the message's download URL, finishes and records the id.
        assertEquals("http://127.0.0.1/d2.apk", nextDownload().getDataString());
        assertTrue(download.isFinishing());
        assertTrue(SettingsStore.getPrefs().containsPushMsgId("d2"));
        assertTrue(show(message("d2", "10001", 1, 0)).isFinishing());
        assertFalse(show(message("d2", "10001", 2, 0)).isFinishing());

        download = show(message("d3", "10001", 1, 0));
        // Cancel records the id too but starts no download.
        button(download, ResourceIds.Id.commonDialogBtnCancel).performClick();
        assertTrue(SettingsStore.getPrefs().containsPushMsgId("d3"));
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.other.game";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // With the package installed the offer finishes at once, even with show type 2 and an
        // unrecorded id.
        assertTrue(show(message("d4", "10001", 2, 0)).isFinishing());
    }

    @Test
    public void anUpdateOpensTheDownloadAndAForcedOneStaysUntilQuit() {
        sdk.init();
        PushMsgActivity update = show(message("v1", "10002", 1, 0));
        // An unforced update has no cancel button.
        assertEquals(View.GONE, button(update, ResourceIds.Id.commonDialogBtnCancel).getVisibility());
        button(update, ResourceIds.Id.commonDialogBtnOk).performClick();
        assertEquals("http://127.0.0.1/v1.apk", nextDownload().getDataString());
        assertTrue(update.isFinishing());
        // Its id is now recorded, so show type 1 finishes at once.
        assertTrue(show(message("v1", "10002", 1, 0)).isFinishing());

        // Same id, now forced: the record does not stop it showing, OK opens the download but
        // leaves the screen open, and cancel becomes the quit button.
        PushMsgActivity forced = show(message("v1", "10002", 1, 1));
        button(forced, ResourceIds.Id.commonDialogBtnOk).performClick();
        assertEquals("http://127.0.0.1/v1.apk", nextDownload().getDataString());
        assertFalse(forced.isFinishing());
        assertEquals("退出游戏", text(forced, ResourceIds.Id.commonDialogBtnCancel));
        button(forced, ResourceIds.Id.commonDialogBtnCancel).performClick();
        assertQuitWithDataCleared();
    }

    @Test
    public void beforeInitAMessageCallsThroughAndFinishes() {
        boolean inited = GlobalState.isSdkInited();
        // sdkInited is static, so it is saved first and put back in finally for the tests that
        // follow.
        ReflectionHelpers.setStaticField(GlobalState.class, "sdkInited", false);
        try {
            Intent intent = new Intent(app, PushMsgActivity.class);
            intent.putExtra("key_msginfo", message("b1", "10000", 2, 0));
            // Only create is run: before init the activity finishes in onCreate.
            PushMsgActivity notice = Robolectric.buildActivity(PushMsgActivity.class, intent).create().get();
            assertTrue(notice.isFinishing());
            // the flag that the platform checks after onCreate, failing the launch when it is unset
            assertTrue((Boolean) ReflectionHelpers.getField(notice, "mCalled"));
        } finally {
            ReflectionHelpers.setStaticField(GlobalState.class, "sdkInited", inited);
        }
    }

    @Test
    public void theWindowIsEightyPercentHighInLandscapeAndHalfOtherwise() {
        sdk.init();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        PushMsgActivity portrait = show(message("h1", "10000", 2, 0));
        // Orientation 1, which SdkTestSupport inits with, gives half the screen height, and 0
        // gives 80%: a 1000-pixel screen would give 500 and 800.
        assertEquals((int) (screen.heightPixels * 0.5), portrait.getWindow().getAttributes().height);
        GlobalState.getSdkConfig().setOrientation(0);
        PushMsgActivity landscape = show(message("h1", "10000", 2, 0));
        assertEquals((int) (screen.heightPixels * 0.8), landscape.getWindow().getAttributes().height);
    }

    @Test
    public void theRecordKeepsEachIdOnceAndMatchesWholeEntries() {
        SettingsStore prefs = SettingsStore.getPrefs();
        // Ids are kept as one comma-joined string; a repeated id is not added again and an empty
        // one is dropped, so the string ends r12,r123.
        prefs.addPushMsgId("r12");
        prefs.addPushMsgId("r123");
        prefs.addPushMsgId("r12");
        prefs.addPushMsgId("");
        assertTrue(prefs.getPushMsgIdList().endsWith("r12,r123"));
        assertTrue(prefs.containsPushMsgId("r123"));
        // r1 is a prefix of r12 and r123 but not a whole entry, so it is not found.
        assertFalse(prefs.containsPushMsgId("r1"));
    }
}
