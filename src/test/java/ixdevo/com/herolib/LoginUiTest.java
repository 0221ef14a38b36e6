/*
 * Drives the SDK's login calls through the HeroUnitySDK entry points under Robolectric, checking
 * both the dialogs that appear and what the HgServer recorded. Each test gets its own GameHarness
 * in setUp, stopped in tearDown, and most begin with launch, which waits for the single c_init
 * event. A login is then triggered and tapped through the consent, index and login dialogs with
 * helpers that find the newest showing dialog of a class. Results arrive as JSON messages read
 * with awaitMessage and are compared with the server's accounts, identities, acceptances and
 * device reports.
 */
package ixdevo.com.herolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.ui.dialog.ExitDialog;
import com.misaza.global.ui.dialog.HelpSupportDialog;
import com.misaza.global.ui.dialog.IndexDialog;
import com.misaza.global.ui.dialog.LoginDialog;
import com.misaza.global.ui.dialog.ProtocolDialog;
import com.misaza.global.ui.dialog.ProtocolsDialog;
import com.misaza.global.ui.dialog.SaveAccountDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.HgServer;

/** loginWithUi and loginNoUi's consent on phones and tablets, passwords, loginOut and clearData. */
@RunWith(RobolectricTestRunner.class)
public class LoginUiTest {
    private GameHarness game;
    private HgServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh harness per test; the cached server must be reassigned whenever the harness's
        // settings are swapped.
        game = new GameHarness();
        server = game.server;
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failing test too, so one test's harness is always stopped before
        // the next begins.
        game.stop();
    }

    private void launch() {
        game.launch();
        // Requires exactly one c_init event, so both a missing and a doubled init make launch
        // fail.
        assertTrue(game.waitFor(() -> server.eventCount("c_init") == 1));
    }

    /** The showing dialog of that class, latest first. */
    @SuppressWarnings("unchecked")
    private <T extends Dialog> T shown(Class<T> cls) {
        // Walks the list backward so the newest match wins; the list can hold dialogs no longer on
        // screen, hence the isShowing check, and null means none is showing.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (cls.isInstance(all.get(i)) && all.get(i).isShowing()) return (T) all.get(i);
        }
        return null;
    }

    private boolean everShown(Class<? extends Dialog> cls) {
        // Unlike shown, ignores isShowing, so it proves a dialog appeared even if it was dismissed
        // later.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (cls.isInstance(d)) return true;
        return false;
    }

    private <T extends Dialog> T await(Class<T> cls) {
        // Fails with the class's simple name when the dialog never shows; the second lookup
        // returns the newest instance the wait found.
        assertTrue(cls.getSimpleName() + " not shown", game.waitFor(() -> shown(cls) != null));
        return shown(cls);
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Pumping after the click lets the harness run the work the click queued before the test
        // asserts on it.
        game.pump();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Guest login as a game on a phone makes it: loginNoUi(0), then the consent. */
    private JSONObject guestLogin() {
        HeroUnitySDK.loginNoUi(0);
        game.pump();
        // On a phone the no-UI guest login waits for consent, so this accept tap is what lets the
        // LoginNoUi message arrive.
        tap(await(ProtocolsDialog.class), R.id.txt_accept);
        return game.awaitMessage("LoginNoUi");
    }

    private LoginDialog openLoginDialog() {
        HeroUnitySDK.loginWithUi();
        game.pump();
        // The consent dialog comes first; the login dialog is awaited only after accepting it.
        tap(await(ProtocolsDialog.class), R.id.txt_accept);
        return await(LoginDialog.class);
    }

    /** Plays Facebook's login answer to the screen that asked. */
    private void facebookAnswers(String token) {
        // The newest intent sent to another app must be the login request made by the preceding
        // tap.
        Intent asked = game.otherApps.get(game.otherApps.size() - 1);
        assertEquals("com.facebook.katana.LOGIN", asked.getAction());
        // Returns RESULT_OK with the token to the current screen under request code 64206.
        game.answer(game.screen(), 64206, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
    }

    private boolean reportedWith(String token) {
        // A report made before any login has no accessToken, so get returns null and the equals
        // check is false for it.
        for (Map<String, String> d : server.devices()) if (token.equals(d.get("accessToken"))) return true;
        return false;
    }

    @Test
    public void noUiGuestLoginOnAPhoneAsksConsentFirst() {
        launch();
        HeroUnitySDK.loginNoUi(0);
        game.pump();
        ProtocolsDialog consent = await(ProtocolsDialog.class);
        // Before the accept tap nothing is pending and no account exists, so the guest is created
        // only after consent.
        assertEquals(0, game.pending());
        assertTrue(server.accounts().isEmpty());

        tap(consent, R.id.txt_accept);
        JSONObject r = game.awaitMessage("LoginNoUi");
        assertEquals(0, r.getIntValue("status"));
        HgServer.Account guest = server.accountOfToken(r.getString("token"));
        assertEquals(guest.suid, r.getString("uid"));
        assertEquals(0, guest.userType);
        assertEquals(0, r.getIntValue("userType"));
        // pwdStatus is compared as the string "0" here, while the password tests read it as an
        // int.
        assertEquals("0", r.getString("pwdStatus"));
        assertEquals(1, server.acceptances().size());
        // The login screen is destroyed once the result has been delivered.
        assertTrue(game.screen().isDestroyed());
    }

    @Test
    public void uiLoginOnAPhoneGoesConsentIndexLoginWithTheServersSwitches() throws Exception {
        game.useSettings("wechat_login", "0", "twitter_login", "0");
        // useSettings replaces the harness's server, so without this reassignment later checks
        // would read the old server.
        server = game.server;
        launch();

        LoginDialog login = openLoginDialog();
        assertTrue(everShown(IndexDialog.class));
        assertNull(shown(ProtocolsDialog.class));
        // The single accept tap is recorded as exactly one acceptance.
        assertEquals(1, server.acceptances().size());
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_tourist).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_facebook).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_google).getVisibility());
        // The two switches set to "0" hide the wechat and twitter buttons; the other three stay
        // visible.
        assertEquals(View.GONE, login.findViewById(R.id.txt_wechat).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.txt_twitter).getVisibility());
        // the device registers once, without an account
        assertTrue(game.waitFor(() -> server.devices().size() == 1));
        assertNull(server.devices().get(0).get("accessToken"));

        // The tourist button performs the guest login from the dialog.
        tap(login, R.id.txt_tourist);
        JSONObject r = game.awaitMessage("LoginWithUi");
        assertEquals(0, r.getIntValue("status"));
        assertEquals(server.accountOfToken(r.getString("token")).suid, r.getString("uid"));
        assertEquals("0", r.getString("pwdStatus"));
        // Success shows the login toast and closes the screen without opening the exit dialog.
        assertEquals(game.main.getString(R.string.hg_str_login_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(game.screen().isDestroyed());
        assertNull(shown(ExitDialog.class));
        // The guest login adds no second device report to the one made at registration.
        assertEquals(1, server.devices().size());
    }

    @Test
    public void leavingTheLoginScreensReportsCancelAndAsksToLeaveTheGame() {
        launch();
        HeroUnitySDK.loginWithUi();
        game.pump();
        // Back on the consent dialog cancels the whole UI login rather than just closing that
        // dialog.
        await(ProtocolsDialog.class).onBackPressed();
        game.pump();

        // Cancelling sends status -1, destroys the login screen and opens the exit dialog on the
        // game's main activity.
        assertEquals(-1, game.awaitMessage("LoginWithUi").getIntValue("status"));
        assertTrue(game.screen().isDestroyed());
        ExitDialog exit = shown(ExitDialog.class);
        assertNotNull(exit);
        GameHarness.assertWhole(exit);
        assertSame(game.main, exit.context);
        // Confirming the exit dialog finishes the main activity.
        exit.findViewById(R.id.btnSure).performClick();
        assertTrue(game.main.isFinishing());
    }

    @Test
    public void thirdPartyButtonLogsInThroughThatAppAndReportsTheFirstLaunch() {
        launch();
        LoginDialog login = openLoginDialog();
        tap(login, R.id.txt_facebook);
        facebookAnswers("fb-token-1");

        JSONObject r = game.awaitMessage("LoginWithUi");
        assertEquals(0, r.getIntValue("status"));
        String token = r.getString("token");
        HgServer.Account account = server.accountOfToken(token);
        // A third-party login gives userType 1 and an identity keyed by "1:" plus the token, so
        // "fb-token-1" becomes "1:fb-token-1".
        assertEquals(1, account.userType);
        assertEquals(account.suid, r.getString("uid"));
        assertTrue(account.identities.containsKey("1:fb-token-1"));
        // The report carrying the new token is awaited, not asserted at once, since it may reach
        // the server after the login message.
        assertTrue(game.waitFor(() -> reportedWith(token)));
    }

    @Test
    public void helpShowsTheServersContactsAndTheLinkOpensTheAgreement() {
        launch();
        LoginDialog login = openLoginDialog();
        GameHarness.assertWhole(login);
        tap(login, R.id.txt_help);
        HelpSupportDialog help = await(HelpSupportDialog.class);
        assertEquals("+886-2-0000-0000", text(help, R.id.txt_custom_phone));
        assertEquals("support@example.com", text(help, R.id.txt_custom_email));
        assertEquals("https://www.facebook.com/example", text(help, R.id.txt_fb_page));
        // The back image closes only the help dialog; the login dialog under it stays showing.
        tap(help, R.id.img_back);
        assertFalse(help.isShowing());
        assertTrue(login.isShowing());

        tap(login, R.id.txt_user_agreement);
        ProtocolDialog agreement = await(ProtocolDialog.class);
        // The user-agreement link opens a ProtocolDialog whose text begins with "User Agreement".
        assertTrue(text(agreement, R.id.txt_protocol).startsWith("User Agreement"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheLoginScreenOpensAtOnceAndANewThirdAccountKeepsTheGuest() {
        launch();
        HeroUnitySDK.loginNoUi(0);
        // No accept tap is needed: the guest result arrives straight after loginNoUi.
        String guestSuid = game.awaitMessage("LoginNoUi").getString("uid");

        HeroUnitySDK.loginWithUi();
        game.pump();
        LoginDialog login = await(LoginDialog.class);
        // The login dialog opens directly, no consent dialog was ever shown, and no acceptance is
        // recorded.
        assertFalse(everShown(ProtocolsDialog.class));
        assertTrue(server.acceptances().isEmpty());

        tap(login, R.id.txt_facebook);
        facebookAnswers("fb-token-2");
        // Accepting SaveAccountDialog's right button attaches the Facebook identity to the
        // logged-in guest instead of creating a second account.
        tap(await(SaveAccountDialog.class), R.id.txt_right);

        JSONObject r = game.awaitMessage("LoginWithUi");
        assertEquals(0, r.getIntValue("status"));
        HgServer.Account account = server.accountOfToken(r.getString("token"));
        assertEquals(1, account.userType);
        // The account keeps the guest's uid, gains a "0:"-prefixed guest identity beside the
        // third-party one, and stays the only account.
        assertEquals(account.uid, server.accountOfSuid(guestSuid).uid);
        assertTrue(account.identities.containsKey("0:" + guestSuid));
        assertEquals(1, server.accounts().size());
    }

    @Test
    public void setAccountPasswordNeedsALogin() {
        launch();
        HeroUnitySDK.setAccountPassword("secret");
        JSONObject r = game.awaitMessage("SetAccountPassword");
        // Without a session the call fails with -2 and the not-logged-in string.
        assertEquals(-2, r.getIntValue("status"));
        assertEquals(game.main.getString(R.string.hg_str_login_before), r.getString("msg"));

        String suid = guestLogin().getString("uid");
        HeroUnitySDK.setAccountPassword("secret");
        assertEquals(0, game.awaitMessage("SetAccountPassword").getIntValue("status"));
        // After the guest login the same call succeeds and the server stores the password on that
        // suid's account.
        assertEquals("secret", server.accountOfSuid(suid).password);
        // a guest's first launch is not reported (a report would have been sent before the password)
        assertTrue(server.devices().isEmpty());
    }

    @Test
    public void startLoginWithUidUsesTheSavedSuidAndItsPassword() {
        launch();
        String suid = guestLogin().getString("uid");
        HeroUnitySDK.setAccountPassword("secret");
        game.awaitMessage("SetAccountPassword");

        HeroUnitySDK.startLoginWithUid("wrong");
        // A wrong password gives -2 without touching the session.
        assertEquals(-2, game.awaitMessage("StartLoginWithUid").getIntValue("status"));

        HeroUnitySDK.startLoginWithUid("secret");
        JSONObject r = game.awaitMessage("StartLoginWithUid");
        assertEquals(0, r.getIntValue("status"));
        assertEquals(suid, r.getString("uid"));
        assertEquals(suid, server.accountOfToken(r.getString("token")).suid);
        // The password login returns the saved suid and pwdStatus 1, since this account now has a
        // password.
        assertEquals(1, r.getIntValue("pwdStatus"));

        // this session's password is set: a new one is refused without asking the server
        HeroUnitySDK.setAccountPassword("other");
        assertEquals(-1, game.awaitMessage("SetAccountPassword").getIntValue("status"));
        assertEquals("secret", server.accountOfSuid(suid).password);

        HeroUnitySDK.loginOut();   // a login that nobody listens to still starts the session
        SDKManager.startLoginWithSuid(game.main, "secret", null);
        // The session is polled with waitFor instead of being read right after the call.
        assertTrue(game.waitFor(() -> AccountManager2.getInstance().getSession() != null));
        assertEquals(suid, AccountManager2.getInstance().getSession().getSuid());
    }

    @Test
    public void loginOutEndsTheSessionAndClearDataKeepsTheGuestAccount() {
        launch();
        String suid = guestLogin().getString("uid");
        HeroUnitySDK.loginOut();
        HeroUnitySDK.startPay("{\"goodsId\":\"170\",\"cpOrder\":\"cp-1\",\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        JSONObject pay = game.awaitMessage("StartPay");
        // After loginOut a payment is refused with -2 "need login" and no order reaches the
        // server.
        assertEquals(-2, pay.getIntValue("status"));
        assertEquals("need login", pay.getString("msg"));
        assertTrue(server.orders().isEmpty());

        SDKManager.clearData(game.main);
        // clearData empties the hg_sdk_data preferences file completely.
        assertTrue(game.main.getSharedPreferences("hg_sdk_data", 0).getAll().isEmpty());
        JSONObject again = guestLogin();
        assertEquals(0, again.getIntValue("status"));
        // The next guest login returns the same uid and creates no second account, so the guest
        // survives clearData.
        assertEquals(suid, again.getString("uid"));
        assertEquals(1, server.accounts().size());
    }
}
