package ixdevo.com.herolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.misaza.global.Config;
import com.misaza.global.SDKManager;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.ControlConfig;
import com.misaza.market.MarketSDK;
import com.unity3d.player.UnityPlayer;
import com.yingxiong.common.ConfigSDK;
import com.yingxiong.common.CrashHandler;
import com.yingxiong.recordsdk.RecordSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final int SHARE = 64207;
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void launchInitsTheSdkAgainstTheServer() throws Exception {
        MainActivity main = game.launch();
        assertTrue(UnityPlayer.currentActivity == main);
        assertTrue(game.waitFor(() -> game.server.eventCount("c_init") == 1 && game.server.eventCount("c_main") == 1));
        assertTrue(game.waitFor(() -> "wx5f2a0c1e9d3b7a11".equals(AccountManager2.getInstance().getThirdConfig().get("WECHAT_APP_ID"))));
        assertEquals(true, AccountManager2.getInstance().isFbLoginEnabled());
        assertEquals(GameHarness.settings().getProperty("ruleAgrUrl"), AccountManager2.getInstance().getRuleAgrUrl());
        assertNull(AccountManager2.getInstance().getNickName());
    }

    @Test
    public void anInitReplyWithoutHelpInfoStillGivesItsSwitches() throws Exception {
        ControlConfig config = new ControlConfig();
        config.parseJson(new org.json.JSONObject("{\"code\":0,\"control\":{\"qk_login\":1,\"twitter_login\":1}}"));
        assertEquals(1, config.getQkLogin());
        assertEquals(1, config.getTwitterLogin());
        assertEquals("", config.getEmail());
    }

    @Test
    public void applicationInitsMarketingCrashHandlerAndMultiDex() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AWApplication);
        assertTrue(MarketSDK.config.isLog());
        assertEquals(2, MarketSDK.config.getThirdExtras().size());
        assertEquals("YOUR_AF_DEV_KEY", MarketSDK.config.getThirdExtras().get("af_dev_key"));
        assertEquals("YOUR_FB_APP_ID", MarketSDK.config.getThirdExtras().get("fb_app_id"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance());
        assertTrue(logged("MultiDex", "Installing application"));
    }

    @Test
    public void configMissingARequiredFieldIsLoggedAndInitStillRuns() {
        MainActivity main = game.launch();
        assertTrue(game.waitFor(() -> game.server.eventCount("c_init") == 1));
        Config config = new Config();
        config.setGameId("1001");
        config.setProductCode("hero_global");
        config.setUrlServer(SDKManager.getConfig().getUrlServer());
        SDKManager.init(main, config);
        assertTrue(logged("mConfig", "not config [productKey] param"));
        assertTrue(game.waitFor(() -> game.server.eventCount("c_init") == 2));
    }

    @Test
    public void splashStartsMainOnlyWhenAloneInItsTask() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A task of another app comes first; the first task based in this package decides.
        shadowOf(am).setTasks(Arrays.asList(task("com.other.app", 1), task(app.getPackageName(), 2)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(am).setTasks(Arrays.asList(task("com.other.app", 3), task(app.getPackageName(), 1)));
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareLinkHandsEachFieldToFacebookAndReportsTheAnswer() {
        MainActivity main = game.launch();
        HeroUnitySDK.openFBShareLink("{\"contentUrl\":\"https://game.example/p\",\"contentTitle\":\"Title\","
                + "\"imageUrl\":\"https://game.example/i.png\",\"contentDescription\":\"Desc\"}");
        Bundle shared = shareScreen().getExtras();
        assertEquals(Uri.parse("https://game.example/p"), shared.getParcelable("content_url"));
        assertEquals("Title", shared.getString("content_title"));
        assertEquals("Desc", shared.getString("content_description"));
        assertEquals(Uri.parse("https://game.example/i.png"), shared.getParcelable("image_url"));
        game.answer(main, SHARE, Activity.RESULT_OK, null);
        assertEquals(0, game.awaitMessage("OpenFBShareLink").getIntValue("status"));

        HeroUnitySDK.openFBShareLink("{\"contentUrl\":\"https://game.example/p\"}");
        shareScreen();
        game.answer(main, SHARE, Activity.RESULT_CANCELED, null);
        assertEquals(-2, game.awaitMessage("OpenFBShareLink").getIntValue("status"));

        HeroUnitySDK.openFBShareLink("{\"contentUrl\":\"https://game.example/p\"}");
        shareScreen();
        game.answer(main, SHARE, Activity.RESULT_OK, new Intent().putExtra("error_message", "no network"));
        assertEquals(-2, game.awaitMessage("OpenFBShareLink").getIntValue("status"));
    }

    @Test
    public void sharePhotoAndVideoSendTheFileAndReportTheAnswer() throws Exception {
        MainActivity main = game.launch();
        File png = File.createTempFile("shot", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        HeroUnitySDK.openFBSharePhoto(png.getPath());
        ArrayList<Bitmap> photos = shareScreen().getParcelableArrayListExtra("photos");
        assertEquals(1, photos.size());
        assertEquals(3, photos.get(0).getWidth());
        assertEquals(2, photos.get(0).getHeight());
        game.answer(main, SHARE, Activity.RESULT_OK, null);
        assertEquals(0, game.awaitMessage("OpenFBSharePhoto").getIntValue("status"));

        HeroUnitySDK.openFBShareVideo("/sdcard/clip.mp4");
        assertEquals(Uri.fromFile(new File("/sdcard/clip.mp4")), shareScreen().getParcelableExtra("video_url"));
        game.answer(main, SHARE, Activity.RESULT_CANCELED, null);
        assertEquals(-2, game.awaitMessage("OpenFBShareVideo").getIntValue("status"));
    }

    @Test
    public void eventCallsReachTheMarketingAndRecordSdks() {
        game.launch();
        String data = "level\u00015\u0001role\u0001mage\u0001";
        HeroUnitySDK.trackEvent("af_level", data);
        HeroUnitySDK.facebookEvent("fb_open");
        HeroUnitySDK.facebookEvent("fb_level", data);
        HeroUnitySDK.facebookEvent("fb_buy", "1.5", data);
        HeroUnitySDK.facebookEventSum("fb_sum", "2.5");
        HeroUnitySDK.fireBaseEvent("fire_level", data);
        HeroUnitySDK.facebookEventSum("bad", "abc");
        HeroUnitySDK.facebookEvent("bad", "1,5", data);
        String pairs = "level=5, role=mage";
        assertEquals(Arrays.asList("appsflyer af_level null {" + pairs + "}", "facebook fb_open null null",
                "facebook fb_level null {fb_content=" + data + ", " + pairs + "}",
                "facebook fb_buy 1.5 {fb_content=" + data + ", " + pairs + "}", "facebook fb_sum 2.5 null",
                "firebase fire_level null {content=" + data + ", " + pairs + "}"), sentEvents());

        String action = "{\"action\":\"level_up\",\"level\":5}";
        HeroUnitySDK.recordActionBDC(action);
        ArrayList<String> actions = new ArrayList<>(RecordSDK.getInstance().actions);
        assertEquals(action, actions.get(actions.size() - 1));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void deviceAndScreenCallsAnswerFromTheirSources() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity main = game.launch();
        assertEquals(ConfigSDK.instance().getDeviceId(), HeroUnitySDK.getDeviceId());
        assertEquals("a1b2c3d4e5f60718", SDKManager.getDeviceID(main));
        // 24dp status bar on a 320 dpi screen, no notch.
        assertEquals(48, HeroUnitySDK.getStatusBarHeight());
        assertEquals(0, HeroUnitySDK.getNotchHeight());
        assertEquals(320, HeroUnitySDK.getSystemDisplayDensityDpi());
    }

    @Test
    public void testMainPrintsTheOrderAndItsGoodsId() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ixdevo.com.herolib.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().trim().split("\\R");
        assertEquals(2, lines.length);
        JSONObject order = JSON.parseObject(lines[0]);
        assertEquals("170", order.getString("goodsId"));
        assertEquals("100|0980", order.getString("customMsg"));
        assertEquals("421321313131313", order.getString("cpOrder"));
        assertEquals("test_go", order.getString("roleName"));
        assertEquals("tw", order.getString("serverName"));
        assertEquals("170", lines[1]);
    }

    @Test
    public void dataMapPairsKeysAndValuesAndDropsTheLastCharacter() {
        Map<String, Object> map = HeroUnitySDK.getDataMap("a\u00011\u0001b\u00012\u0001c\u0001");
        assertEquals(2, map.size());   // the odd key "c" has no value
        assertEquals("1", map.get("a"));
        assertEquals("2", map.get("b"));
        map = HeroUnitySDK.getDataMap("a\u00011X");   // the last character is ignored, whatever it is
        assertEquals(1, map.size());
        assertEquals("1", map.get("a"));
        assertTrue(HeroUnitySDK.getDataMap("").isEmpty());
        assertTrue(HeroUnitySDK.getDataMap(null).isEmpty());
    }

    private Intent shareScreen() {
        game.pump();
        Intent intent = game.otherApps.remove(game.otherApps.size() - 1);
        assertEquals("com.facebook.katana", intent.getPackage());
        return intent;
    }

    private static List<String> sentEvents() {
        List<String> sent = new ArrayList<>();
        for (MarketSDK.Event e : MarketSDK.events) {
            Map<String, Object> values = null;
            if (e.values != null) {
                values = new TreeMap<>();
                for (String key : e.values.keySet()) values.put(key, e.values.get(key));
            }
            sent.add(e.channel + " " + e.name + " " + e.price + " " + values);
        }
        return sent;
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) return true;
        }
        return false;
    }

    private static ActivityManager.RunningTaskInfo task(String pkg, int activities) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(pkg, pkg + ".Main");
        task.numActivities = activities;
        return task;
    }
}
