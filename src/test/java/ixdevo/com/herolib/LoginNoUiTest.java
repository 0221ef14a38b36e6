/*
 * Covers logging in without the SDK's own UI: loginNoUi, registerAccount, switchAccount and
 * loginOut, for guests and for each third-party type. Each test plays the other app's answer
 * through GameHarness, then checks the Unity listener's messages together with the server's
 * accounts, devices and events. setUp launches the app and waits for init before every test.
 * Identity keys show the type numbers used: 1 Facebook, 2 Google, 4 WeChat, 5 Twitter, with 0 the
 * guest type and 3 a type the SDK does not handle. A third-party login the server does not know
 * yet answers status 2 and is held until registerAccount; cancels answer -1 and errors -2.
 */
package ixdevo.com.herolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.misaza.global.HgActivity;
import com.misaza.global.SDKManager;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.ThirdFactory;
import com.misaza.global.util.LoginHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubs.server.HgServer;

@RunWith(RobolectricTestRunner.class)
public class LoginNoUiTest {
    /**
     * The fake Google account's token is stored under this exact scope string, so only a lookup
     * with the same string finds gg-ann.
     */
    private static final String GOOGLE_SCOPE =
            "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email";
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        game.launch();
        // Every test starts after the init reply has filled the third-party config.
        assertTrue(game.waitFor(() -> AccountManager2.getInstance().getThirdConfig().get("WECHAT_APP_ID") != null));
    }

    @After
    public void tearDown() {
        game.stop();
    }

    /** Plays the Facebook app's answer to the login screen that asked. */
    private void facebook(int resultCode, String extra, String value) {
        // Pumps first so the SDK screen that started the Facebook login exists and game.screen()
        // returns it.
        game.pump();
        Intent data = new Intent();
        // A null extra sends an empty Intent, as a cancel does.
        if (extra != null) data.putExtra(extra, value);
        game.answer(game.screen(), 64206, resultCode, data);
    }

    private void assertRegistered(JSONObject msg, int userType, String identity) {
        assertEquals(0, msg.getIntValue("status"));
        HgServer.Account account = game.server.accountOfToken(msg.getString("token"));
        // The message's uid is the server account's suid, not its uid field.
        assertEquals(account.suid, msg.getString("uid"));
        assertEquals(userType, account.userType);
        // Identity keys take the form "type:token", for example "1:fb-token-1".
        assertTrue(account.identities.containsKey(identity));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGuestLogsInAtOnceAndTheDeviceKeepsItsAccount() {
        HeroUnitySDK.loginNoUi(0);
        JSONObject first = game.awaitMessage("LoginNoUi");
        assertEquals(0, first.getIntValue("status"));
        assertEquals(0, first.getIntValue("userType"));
        // A first guest login reports pwdStatus "0" and user type 0.
        assertEquals("0", first.getString("pwdStatus"));
        HgServer.Account guest = game.server.accountOfToken(first.getString("token"));
        assertEquals(guest.suid, first.getString("uid"));
        assertEquals(0, guest.userType);

        HeroUnitySDK.loginNoUi(0);
        JSONObject again = game.awaitMessage("LoginNoUi");
        assertEquals(0, again.getIntValue("status"));
        assertEquals(first.getString("uid"), again.getString("uid"));
        // The second login reuses the stored guest account, so the server still holds just one.
        assertEquals(1, game.server.accounts().size());
        assertTrue(game.otherApps.isEmpty());
        assertTrue(game.server.devices().isEmpty());   // guests do not register the device
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void facebookFirstLoginHoldsTheAuthOnceForRegisterThenLogsInFromTheCache() {
        HeroUnitySDK.loginNoUi(1);
        game.pump();
        assertEquals("com.facebook.katana", game.otherApps.get(0).getPackage());
        facebook(Activity.RESULT_OK, "access_token", "fb-token-1");
        // Status 2 means the login is held: no account exists yet, and one c_fb_login event has
        // been counted.
        assertEquals(2, game.awaitMessage("LoginNoUi").getIntValue("status"));
        assertTrue(game.server.accounts().isEmpty());
        assertEquals(1, game.server.eventCount("c_fb_login"));

        HeroUnitySDK.registerAccount();
        JSONObject registered = game.awaitMessage("RegisterAccount");
        assertRegistered(registered, 1, "1:fb-token-1");
        // the first login with a third-party account registers the device, once
        assertTrue(game.waitFor(() -> game.server.devices().size() == 1));
        // The device record carries the access token from the registration.
        assertEquals(registered.getString("token"), game.server.devices().get(0).get("accessToken"));
        HeroUnitySDK.registerAccount();
        // Once the held login has been used there is nothing left to register, so a second call
        // answers -2.
        assertEquals(-2, game.awaitMessage("RegisterAccount").getIntValue("status"));

        HeroUnitySDK.loginNoUi(1);
        JSONObject cached = game.awaitMessage("LoginNoUi");
        assertEquals(0, cached.getIntValue("status"));
        assertEquals(registered.getString("uid"), cached.getString("uid"));
        assertEquals(1, cached.getIntValue("userType"));
        // The cached login answers 0 without asking Facebook again, so the intent count stays at
        // one.
        assertEquals(1, game.otherApps.size());
        assertEquals(1, game.server.accounts().size());
        assertEquals(1, game.server.devices().size());

        HeroUnitySDK.loginOut();   // forgets the cached Facebook login: Facebook is asked again
        HeroUnitySDK.loginNoUi(1);
        game.pump();
        // After loginOut a second Facebook intent is recorded.
        assertEquals(2, game.otherApps.size());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void facebookCancelAndErrorAreReported() {
        HeroUnitySDK.loginNoUi(1);
        // A cancel from the other app comes back as -1.
        facebook(Activity.RESULT_CANCELED, null, null);
        assertEquals(-1, game.awaitMessage("LoginNoUi").getIntValue("status"));

        HeroUnitySDK.loginNoUi(1);
        // An error_message extra yields -2, with the text passed through as msg.
        facebook(Activity.RESULT_OK, "error_message", "network down");
        JSONObject error = game.awaitMessage("LoginNoUi");
        assertEquals(-2, error.getIntValue("status"));
        assertEquals("network down", error.getString("msg"));
        // Each failure sends exactly one reply.
        assertEquals(0, game.pending());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void googleOneAccountLogsInDirectlySeveralOpenThePicker() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account ann = new Account("ann@gmail.com", "com.google");
        shadowOf(accounts).addAccount(ann);
        accounts.setAuthToken(ann, GOOGLE_SCOPE, "gg-ann");
        HeroUnitySDK.loginNoUi(2);
        assertEquals(2, game.awaitMessage("LoginNoUi").getIntValue("status"));
        // With a single Google account holding a token, login finishes without opening any other
        // app.
        assertTrue(game.otherApps.isEmpty());
        HeroUnitySDK.registerAccount();
        assertRegistered(game.awaitMessage("RegisterAccount"), 2, "2:gg-ann");

        Account bob = new Account("bob@gmail.com", "com.google");
        shadowOf(accounts).addAccount(bob);
        HeroUnitySDK.switchAccount(2);
        game.pump();
        // With two accounts present, switchAccount opens the picker for a result on request code
        // 1004.
        assertEquals(1004, shadowOf(game.screen()).getNextStartedActivityForResult().requestCode);
        game.screenController().pause();   // the picker covers the screen until it answers
        shadowOf(game.screen()).callOnActivityResult(1004, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@gmail.com"));
        game.screenController().resume();
        JSONObject switched = game.awaitMessage("SwitchAccount");
        assertEquals(0, switched.getIntValue("status"));
        // Choosing ann again logs in with the same account already registered.
        assertEquals(game.server.accountOfToken(switched.getString("token")).suid, switched.getString("uid"));

        HeroUnitySDK.switchAccount(2);
        game.pump();
        // Cancelling the picker gives -1.
        game.answer(game.screen(), 1004, Activity.RESULT_CANCELED, null);
        assertEquals(-1, game.awaitMessage("SwitchAccount").getIntValue("status"));

        // bob has not yet let the game use his account: its consent screen, left without an answer
        HeroUnitySDK.switchAccount(2);
        game.pump();
        HgActivity screen = game.screen();
        // bob has no stored token, so after he is picked the SDK asks for another result on
        // request code 1003.
        game.answer(screen, 1004, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob@gmail.com"));
        // Polled, because the second request may appear only after further pumping.
        assertTrue(game.waitFor(() -> {
            ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
            return asked != null && asked.requestCode == 1003;
        }));
        game.answer(screen, 1003, Activity.RESULT_CANCELED, null);
        // Cancelling that request gives -2 and finishes the screen.
        assertEquals(-2, game.awaitMessage("SwitchAccount").getIntValue("status"));
        assertTrue(screen.isDestroyed());
        // The controller map no longer holds the destroyed screen.
        assertFalse(thirdControllers().containsKey(screen));   // a destroyed screen is let go
    }

    private static Map<?, ?> thirdControllers() throws Exception {
        // Reads the private static controllers map by reflection; get(null) works because the
        // field is static.
        Field controllers = ThirdController.class.getDeclaredField("controllers");
        controllers.setAccessible(true);
        return (Map<?, ?>) controllers.get(null);
    }

    @Test
    public void aPlatformWhoseSettingIsOfTheWrongTypeIsNotBuilt() {
        Map<String, Object> settings = new HashMap<>(AccountManager2.getInstance().getThirdConfig());
        // A Long put where the Facebook app id goes makes createThird return null instead of a
        // controller.
        settings.put("FB_APP_ID", 1234567890L);
        assertNull(ThirdFactory.createThird(game.main, LoginType.FB, settings));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void weChatCodeComesAsANewIntentAndIsExchangedAtTheTokenService() {
        HeroUnitySDK.loginNoUi(4);
        game.pump();
        Intent asked = game.otherApps.get(0);
        assertEquals("com.tencent.mm", asked.getPackage());
        // The WeChat intent carries the app id from the init config.
        assertEquals("wx5f2a0c1e9d3b7a11", asked.getStringExtra("wx_appid"));
        // The WeChat code reaches the top SDK screen as a new intent, not as an activity result.
        game.screenController().newIntent(new Intent().putExtra("wx_errcode", 0).putExtra("wx_code", "c1"));
        assertEquals(2, game.awaitMessage("LoginNoUi").getIntValue("status"));

        HeroUnitySDK.registerAccount();
        // The code c1 is exchanged and registers as openid-c1.
        assertRegistered(game.awaitMessage("RegisterAccount"), 4, "4:openid-c1");

        HeroUnitySDK.switchAccount(4);
        game.pump();
        // An errcode of -2 is reported as a cancel (-1).
        game.screenController().newIntent(new Intent().putExtra("wx_errcode", -2));
        assertEquals(-1, game.awaitMessage("SwitchAccount").getIntValue("status"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void twitterLogsInAsType5WithItsToken() {
        HeroUnitySDK.loginNoUi(5);
        game.pump();
        assertEquals("com.twitter.android", game.otherApps.get(0).getPackage());
        // Twitter answers on request code 140 with a token and a secret; only the token forms the
        // identity key.
        game.answer(game.screen(), 140, Activity.RESULT_OK, new Intent().putExtra("token", "tw-token").putExtra("token_secret", "tw-secret"));
        assertEquals(2, game.awaitMessage("LoginNoUi").getIntValue("status"));
        HeroUnitySDK.registerAccount();
        assertRegistered(game.awaitMessage("RegisterAccount"), 5, "5:tw-token");
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void unknownTypeReportsNothingAndLogsTheAssert() {
        HeroUnitySDK.loginNoUi(3);
        game.pump();
        // An unhandled type sends no reply and starts no app; the only trace is the log line under
        // tag hgsdk.
        assertEquals(0, game.pending());
        assertTrue(game.otherApps.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("hgsdk").stream().anyMatch(l -> l.msg.equals("userType is not support!")));
    }

    @Test
    public void switchAccountAlwaysAsksTheOtherApp() {
        HeroUnitySDK.switchAccount(1);
        facebook(Activity.RESULT_OK, "access_token", "fb-token-2");
        assertEquals(2, game.awaitMessage("SwitchAccount").getIntValue("status"));
        HeroUnitySDK.registerAccount();
        JSONObject registered = game.awaitMessage("RegisterAccount");
        assertRegistered(registered, 1, "1:fb-token-2");

        HeroUnitySDK.switchAccount(1);
        game.pump();
        // Unlike loginNoUi, switchAccount asks Facebook again even though this identity is already
        // registered.
        assertEquals(2, game.otherApps.size());
        facebook(Activity.RESULT_OK, "access_token", "fb-token-2");
        JSONObject switched = game.awaitMessage("SwitchAccount");
        assertEquals(0, switched.getIntValue("status"));
        // The second switch finds the registered account, so it answers 0 with the same uid.
        assertEquals(registered.getString("uid"), switched.getString("uid"));
        assertEquals(1, switched.getIntValue("userType"));
    }

    @Test
    public void gameSwitchAccountReopensTheLoginScreensOnlyAfterStartLogin() {
        LoginHolder.listener = null;   // a fresh process
        SDKManager.switchAccount(game.main);
        game.pump();
        // With no login listener set, the game's switchAccount opens no screen.
        assertTrue(game.screens.isEmpty());

        HeroUnitySDK.loginWithUi();
        game.pump();
        game.screen().finish();
        game.pump();
        // Finishing the login screen without a choice reports -1 to LoginWithUi.
        assertEquals(-1, game.awaitMessage("LoginWithUi").getIntValue("status"));

        SDKManager.switchAccount(game.main);
        game.pump();
        // The destroyed first screen stays in the harness list, so the new screen makes two.
        assertEquals(2, game.screens.size());
        // The screen opened by the switch carries type 6 in its intent.
        assertEquals(6, game.screen().getIntent().getIntExtra("type", -1));
        game.screen().finish();
        game.pump();
        // Closing it answers the pending LoginWithUi with -1 again.
        assertEquals(-1, game.awaitMessage("LoginWithUi").getIntValue("status"));
    }
}
