/*
 * Covers binding a third-party identity to the logged-in account through getBindState,
 * startBindNoUi and startBind, each test driving a fresh GameHarness. Most tests log in as a guest
 * first, then call a bind entry point and play the other app's answer on the top SDK screen. They
 * then check both the message sent back to the Unity listener and the account the server now
 * holds. The bind screen tests find the AlreadyRelatedDialog among the shown dialogs and tap its
 * rows. The phone test has no sw600dp qualifier and must accept the ProtocolsDialog before the
 * guest login goes through.
 */
package ixdevo.com.herolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.ui.dialog.AlreadyRelatedDialog;
import com.misaza.global.ui.dialog.ProtocolDialog;
import com.misaza.global.ui.dialog.ProtocolsDialog;
import com.misaza.global.util.DataCleaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubs.server.HgServer;

/** getBindState, startBindNoUi and the bind screen (startBind), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    /**
     * The same text comes back as the msg of a -2 status from the no-UI calls and as the toast
     * text from startBind.
     */
    private static final String LOG_IN_FIRST = "Please log in first.";
    private GameHarness game;
    /**
     * A copy of game.server, so it must be read again after useSettings replaces the harness's
     * server.
     */
    private HgServer server;

    @Before
    public void setUp() throws Exception {
        // A new harness starts the server on the default port and clears Unity messages and the
        // session, so no test sees another's state.
        game = new GameHarness();
        server = game.server;
    }

    @After
    public void tearDown() {
        // Stopping the server frees the port for the next test's harness.
        game.stop();
    }

    /** Launches the app, waits for the SDK init reply and logs in as a guest (tablet: no consent step). */
    private HgServer.Account guestLogin() {
        game.launch();
        // The WeChat app id in the third-party config is taken as the sign that init has finished;
        // waitFor pumps and polls it for up to five seconds.
        assertTrue(game.waitFor(() -> AccountManager2.getInstance().getThirdConfig().get("WECHAT_APP_ID") != null));
        HeroUnitySDK.loginNoUi(0);
        JSONObject login = game.awaitMessage("LoginNoUi");
        assertEquals(0, login.getIntValue("status"));
        // Maps the returned token back to the server's account so tests can compare uids against
        // it.
        return server.accountOfToken(login.getString("token"));
    }

    private String savedGuestSuid() {
        // The guest id is stored on the device under "g" plus the game id, so a game id of 7 reads
        // key g7; an empty result means it was removed.
        return DataCleaner.readId(RuntimeEnvironment.getApplication(), "g" + AccountManager2.getInstance().getGameId());
    }

    /** Plays the Facebook app's answer to the login the SDK screen asked for. */
    private void facebookAnswers(int resultCode, String token) {
        // The last intent sent to another app must be the Facebook login action, or the answer
        // below would go to the wrong request.
        assertTrue(game.otherApps.get(game.otherApps.size() - 1).getAction().equals("com.facebook.katana.LOGIN"));
        // A null token sends an empty Intent, as a cancel does; the result goes to the top SDK
        // screen on request code 64206, and answer then pumps the looper.
        game.answer(game.screen(), 64206, resultCode, token == null ? new Intent() : new Intent().putExtra("access_token", token));
    }

    private JSONObject bindState() {
        HeroUnitySDK.getBindState();
        // awaitMessage skips messages already taken, so each call returns the reply to this
        // request and not an older one.
        return game.awaitMessage("GetBindState");
    }

    @Test
    public void bindingAsksToLogInFirst() {
        game.launch();
        JSONObject state = bindState();
        // Without a session each entry point reports -2 and starts nothing.
        assertEquals(-2, state.getIntValue("status"));
        assertEquals(LOG_IN_FIRST, state.getString("msg"));

        HeroUnitySDK.startBindNoUi(1);
        JSONObject bind = game.awaitMessage("StartBindNoUi");
        assertEquals(-2, bind.getIntValue("status"));
        assertEquals(LOG_IN_FIRST, bind.getString("msg"));
        assertTrue(game.otherApps.isEmpty());

        // startBind opens an SDK screen that only toasts and finishes; pump destroys the finishing
        // screen, hence the isDestroyed check below.
        HeroUnitySDK.startBind();
        game.pump();
        assertEquals(LOG_IN_FIRST, ShadowToast.getTextOfLatestToast());
        assertTrue(game.screen().isDestroyed());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void startBindNoUiBindsTheGuestAccount() {
        String uid = guestLogin().uid;
        String guestSuid = savedGuestSuid();
        // bindState arrives as a JSON string nested inside the message, so it is parsed a second
        // time.
        JSONObject before = JSON.parseObject(bindState().getString("bindState"));
        assertEquals(uid, before.getString("uid"));
        assertEquals(0, before.getIntValue("fbBind"));

        HeroUnitySDK.startBindNoUi(1);
        // Pumping builds the SDK screen and records the Facebook intent that facebookAnswers
        // checks.
        game.pump();
        facebookAnswers(Activity.RESULT_OK, "fb-token-1");
        JSONObject bind = game.awaitMessage("StartBindNoUi");
        assertEquals(0, bind.getIntValue("status"));
        assertEquals(1, bind.getIntValue("userType"));
        assertEquals(1, AccountManager2.getInstance().getSession().getUserType());
        // After the bind the account is no longer a guest, so the saved guest id is removed from
        // the device.
        assertEquals("", savedGuestSuid());
        assertTrue(game.screen().isDestroyed());

        // Looked up by the guest suid read before the bind: the same server account keeps its uid
        // and changes type rather than being replaced.
        HgServer.Account account = server.accountOfSuid(guestSuid);
        assertEquals(uid, account.uid);
        assertEquals(1, account.userType);
        // Identities are keyed "type:token", so a Facebook token fb-token-1 becomes
        // "1:fb-token-1".
        assertEquals("fb-token-1", account.identities.get("1:fb-token-1"));
        JSONObject after = JSON.parseObject(bindState().getString("bindState"));
        assertEquals(1, after.getIntValue("fbBind"));
        // The nick name the server reports for the row is the token itself.
        assertEquals("fb-token-1", after.getString("fbNickName"));
        assertEquals(0, after.getIntValue("googleBind"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void startBindNoUiErrorPaths() {
        String firstUid = guestLogin().uid;
        HeroUnitySDK.startBindNoUi(3);   // no such third party
        game.pump();
        // pending counts messages not yet taken by awaitMessage, so zero means no reply was sent
        // at all.
        assertEquals(0, game.pending());

        HeroUnitySDK.startBindNoUi(1);
        game.pump();
        facebookAnswers(Activity.RESULT_CANCELED, null);
        assertEquals(-1, game.awaitMessage("StartBindNoUi").getIntValue("status"));
        // A cancel leaves the guest id saved, so the account is still a guest.
        assertFalse(savedGuestSuid().isEmpty());

        HeroUnitySDK.startBindNoUi(1);
        game.pump();
        facebookAnswers(Activity.RESULT_OK, "fb-taken");
        // This bind succeeds and gives the identity fb-taken to the first account, which sets up
        // the refusal below.
        assertEquals(0, game.awaitMessage("StartBindNoUi").getIntValue("status"));

        // The guest suid went with the bind: the next guest login makes a new account, whose bind of the same
        // Facebook identity the server refuses.
        String secondUid = guestLogin().uid;
        assertNotEquals(firstUid, secondUid);
        HeroUnitySDK.startBindNoUi(1);
        game.pump();
        facebookAnswers(Activity.RESULT_OK, "fb-taken");
        JSONObject refused = game.awaitMessage("StartBindNoUi");
        // The server's text is passed through as msg with status -2.
        assertEquals(-2, refused.getIntValue("status"));
        assertEquals("this account is bound to another user", refused.getString("msg"));
        // The session stays a guest (type 0), and the second account gains no identity.
        assertEquals(0, AccountManager2.getInstance().getSession().getUserType());
        assertTrue(server.accountOfSuid(savedGuestSuid()).identities.isEmpty());
    }

    private AlreadyRelatedDialog bindScreen() {
        // All shown dialogs are scanned, since a ProtocolDialog can be the latest one while the
        // bind screen stays underneath; only a showing one counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlreadyRelatedDialog && d.isShowing()) return (AlreadyRelatedDialog) d;
        }
        return null;
    }

    /** The bind state has come: each row is tappable or not by what is bound. */
    private boolean bindStateShown() {
        // The null check comes first so that polling before the dialog is up returns false instead
        // of throwing.
        return bindScreen() != null && bindScreen().findViewById(R.id.layout_relate_twitter).hasOnClickListeners();
    }

    private String text(int id) {
        return ((TextView) bindScreen().findViewById(id)).getText().toString();
    }

    private void tap(Dialog dialog, int id) {
        // Pumps after the click so any screen or intent it started is collected before the next
        // assertion.
        dialog.findViewById(id).performClick();
        game.pump();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void bindScreenShowsAndBindsEachThirdParty() {
        String uid = guestLogin().uid;
        HeroUnitySDK.startBind();
        // The server's bind state has no nick name for an unbound row.
        assertTrue(game.waitFor(this::bindStateShown));
        assertEquals("", text(R.id.txt_fb_nick));
        assertEquals("Not linked", text(R.id.txt_isRelation_fb));
        // With the default settings all four rows are shown.
        for (int row : new int[]{R.id.layout_relate_fb, R.id.layout_relate_google, R.id.layout_relate_wechat, R.id.layout_relate_twitter}) {
            assertEquals(View.VISIBLE, bindScreen().findViewById(row).getVisibility());
        }

        tap(bindScreen(), R.id.layout_relate_fb);
        facebookAnswers(Activity.RESULT_OK, "fb-row");
        assertTrue(game.waitFor(() -> text(R.id.txt_isRelation_fb).equals("Linked")));
        assertEquals("fb-row", text(R.id.txt_fb_nick));
        assertEquals("Not linked", text(R.id.txt_isRelation_wechat));
        // The guest account is the only one on a fresh server, so index 0 is it.
        HgServer.Account account = server.accounts().get(0);
        assertEquals(uid, account.uid);
        assertEquals(1, account.userType);
        assertEquals("fb-row", account.identities.get("1:fb-row"));
        assertEquals("", savedGuestSuid());
        // A bind from the screen sends no message to the Unity listener.
        assertEquals(0, game.pending());
        // The count taken before tapping the bound row must stay the same, proving no login intent
        // was started.
        int asked = game.otherApps.size();
        tap(bindScreen(), R.id.layout_relate_fb);   // a bound row starts no login
        assertEquals(asked, game.otherApps.size());

        tap(bindScreen(), R.id.layout_relate_wechat);
        // The WeChat request is the next intent after those counted, so it sits at index asked.
        assertEquals("com.tencent.mm.opensdk.AUTH", game.otherApps.get(asked).getAction());
        // The WeChat reply reaches the top SDK screen as a new intent; code c7 is exchanged and
        // shows up as openid-c7.
        game.screenController().newIntent(new Intent().putExtra("wx_errcode", 0).putExtra("wx_code", "c7"));
        assertTrue(game.waitFor(() -> text(R.id.txt_isRelation_wechat).equals("Linked")));
        assertEquals("openid-c7", text(R.id.txt_wechat_nick));
        assertEquals("openid-c7", account.identities.get("4:openid-c7"));
        // The earlier Facebook bind is still shown after the WeChat row refreshes.
        assertEquals("Linked", text(R.id.txt_isRelation_fb));

        tap(bindScreen(), R.id.layout_heroid);
        Dialog protocol = game.dialog();
        assertTrue(protocol instanceof ProtocolDialog);
        assertTrue(((TextView) protocol.findViewById(R.id.txt_protocol)).getText().toString().startsWith("Account Terms"));
        // Back closes only the terms dialog; the bind screen behind it must keep running.
        protocol.onBackPressed();
        assertFalse(protocol.isShowing());
        assertFalse(game.screen().isFinishing());

        // The close button finishes the screen, and the pump inside tap destroys it.
        tap(bindScreen(), R.id.img_close);
        assertTrue(game.screen().isDestroyed());
    }

    @Test
    public void onAPhoneTheBindScreenShowsEveryRowWholeWithItsName() {
        game.launch();
        HeroUnitySDK.loginNoUi(0);
        game.pump();
        // On a phone the guest login waits for this consent dialog before logging in.
        assertTrue(game.waitFor(() -> game.dialog() instanceof ProtocolsDialog && game.dialog().isShowing()));
        tap(game.dialog(), R.id.txt_accept);
        assertEquals(0, game.awaitMessage("LoginNoUi").getIntValue("status"));

        HeroUnitySDK.startBind();
        assertTrue(game.waitFor(this::bindStateShown));
        // Walks every visible view, requiring each to fit inside the window and inside the nearest
        // layout_root above it.
        GameHarness.assertWhole(bindScreen());
        int[] rows = {R.id.layout_relate_fb, R.id.layout_relate_google, R.id.layout_relate_wechat, R.id.layout_relate_twitter};
        String[] names = {"Facebook", "Google", "WeChat", "Twitter"};
        for (int i = 0; i < rows.length; i++) {
            LinearLayout row = (LinearLayout) bindScreen().findViewById(rows[i]);
            // The first child of each row holds its label, in the same order as rows.
            assertEquals(names[i], ((TextView) row.getChildAt(0)).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void serverSwitchesDecideTheRows() throws Exception {
        // Restarts the server with the Facebook and WeChat switches set to "0".
        game.useSettings("fb_login", "0", "wechat_login", "0");
        // Must be read again because useSettings built a new server object.
        server = game.server;

        guestLogin();
        HeroUnitySDK.startBind();
        assertTrue(game.waitFor(this::bindStateShown));
        // A row switched off by the server is GONE, while the rows left on stay VISIBLE.
        assertEquals(View.GONE, bindScreen().findViewById(R.id.layout_relate_fb).getVisibility());
        assertEquals(View.VISIBLE, bindScreen().findViewById(R.id.layout_relate_google).getVisibility());
        assertEquals(View.GONE, bindScreen().findViewById(R.id.layout_relate_wechat).getVisibility());
        assertEquals(View.VISIBLE, bindScreen().findViewById(R.id.layout_relate_twitter).getVisibility());
    }
}
