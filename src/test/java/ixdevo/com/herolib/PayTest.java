/*
 * Exercises HeroUnitySDK.startPay for a guest on a tablet-sized screen: the channel list, the Play
 * Store purchase round trip and the web-page payment flow. The pay helper logs a guest in once per
 * harness and starts payment for goods 170; openMyCard and toPlayStore build on it and start a new
 * payment whenever the last pay screen is finishing. Store answers are signed with the settings'
 * test signing key and returned under request code 2014, while web-page progress is simulated by
 * handing URLs to the web view client. Each outcome is read as a StartPay message and checked
 * against the server's orders.
 */
package ixdevo.com.herolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.misaza.global.HgActivity;
import com.misaza.global.R;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.third.pay.PayChannel;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.third.pay.PayItemGroup;
import com.misaza.global.ui.dialog.AlreadyRelatedDialog;
import com.misaza.global.ui.dialog.BindDialog;
import com.misaza.global.ui.dialog.PayChannelDialog;
import com.misaza.global.ui.dialog.PayTipDialog;
import com.misaza.global.util.DataCleaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;

import stubs.server.HgServer;

/** HeroUnitySDK.startPay with the channel list, Google Play and MyCard (a guest on a tablet). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class PayTest {
    /**
     * goodsId 170 is the SKU the Play Store intent must carry and the one purchase answers accept.
     */
    static final String ORDER = "{\"goodsId\":\"170\",\"cpOrder\":\"cp-1\",\"roleId\":\"r1\",\"serverId\":\"s1\","
            + "\"roleName\":\"Hero\",\"serverName\":\"S1\",\"customMsg\":\"gift\"}";
    private GameHarness game;
    private HgServer server;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        // Cached from the harness; useServer refreshes it after settings change.
        server = game.server;
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void payNeedsALogin() {
        game.launch();
        HeroUnitySDK.startPay(ORDER);
        JSONObject r = game.awaitMessage("StartPay");
        assertEquals(-2, r.getIntValue("status"));
        assertEquals("need login", r.getString("msg"));
        // The login check comes first: -2 and no screen is opened.
        assertTrue(game.screens.isEmpty());
    }

    @Test
    public void noChannelFails() throws Exception {
        // An empty payChannels setting leaves no channel, so the pay screen reports the failure
        // and finishes.
        useServer("payChannels", "");
        pay();
        assertFailed("No payment channel");
        assertTrue(game.screen().isFinishing());
    }

    @Test
    public void oneChannelGoesStraightToItAndAPlayOrderNeedsItsPublicKey() throws Exception {
        // A single channel 2 skips the list; with an empty play.publicKey the order is still
        // created with payId 2, but no intent reaches the Play Store.
        useServer("payChannels", "2", "play.publicKey", "");
        pay();
        assertFailed("not config [google publicKey]");
        assertEquals(2, server.orders().get(0).payId);
        assertTrue(game.otherApps.isEmpty());
    }

    @Test
    public void severalChannelsShowTheListAndCommitOrdersTheChosenOne() throws Exception {
        // With default settings the list has two entries: Google Play first, then a group holding
        // two channels.
        pay();
        HgActivity s = game.screen();
        assertEquals("Welcome to the payment center, " + server.accounts().get(0).nickName, text(R.id.welcome));
        assertEquals("Email: support@example.com", text(R.id.email));
        assertEquals("60 Diamonds", text(R.id.goods));
        assertEquals("臺幣 30.0", text(R.id.amount));
        assertEquals("Google Pay  臺幣 30.0", text(R.id.commit));
        GridView grid = s.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertSame(PayChannel.GOOGLE_PLAY, ((PayItem) grid.getAdapter().getItem(0)).getPayChannel());
        assertEquals(R.drawable.hg_sdk_icon_pay_mycard, shadowOf(grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.logo).getBackground()).getCreatedFromResId());
        assertEquals(2, ((PayItemGroup) grid.getAdapter().getItem(1)).getItems().size());

        // Choosing the group's second channel creates an order with payId 10 and loads the
        // server's pay page for that order number.
        WebView web = openMyCard();
        assertEquals(10, server.orders().get(0).payId);
        assertEquals(server.baseUrl() + "mycard/pay?hgOrderNum=" + server.orders().get(0).hgOrderNum,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aGroupClosedWithoutAChoiceOpensAgainOnCommitAndOrdersNothing() throws Exception {
        useServer("payChannels", "9,10,2");   // MyCard's group comes first and opens its picker
        pay();
        // Three rounds check that each commit with no channel chosen reopens the picker instead of
        // ordering.
        for (int round = 0; round < 3; round++) {
            Dialog picker = game.dialog();
            assertTrue(picker instanceof PayChannelDialog && picker.isShowing());
            picker.dismiss();
            game.screen().findViewById(R.id.commit).performClick();
            game.pump();
        }
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void playPurchaseIsConsumedNotifiedAndRemindsTheGuestToBind() throws Exception {
        String num = toPlayStore();
        game.answer(game.screen(), 2014, Activity.RESULT_OK, purchase("170", num));
        // A paid purchase sends status 1 first, then status 0 with the order number after the
        // server is notified.
        assertEquals(1, game.awaitMessage("StartPay").getIntValue("status"));
        JSONObject r = game.awaitMessage("StartPay");
        assertEquals(0, r.getIntValue("status"));
        assertEquals(num, r.getString("order"));
        assertTrue(server.order(num).paid);
        // A successful notify empties the local record stored under recordKey for the order.
        assertEquals("", DataCleaner.getString(game.screen(), LoadingManager.recordKey(num)));

        assertTrue(game.dialog() instanceof BindDialog && game.dialog().isShowing());
        // The bind reminder's left button stores isPoint 1 and finishes the screen with nothing
        // left pending.
        game.click(R.id.txt_left);
        assertEquals(1, DataCleaner.getInt(game.screen(), "isPoint", 0));
        assertTrue(game.screen().isFinishing());
        assertEquals(0, game.pending());
    }

    @Test
    public void playStoreCancelOrAPurchaseNotOfThisOrderFails() throws Exception {
        for (int round = 0; round < 3; round++) {
            String num = toPlayStore();
            // Round 0 cancels, round 1 buys SKU 171 for this order, round 2 buys 170 under another
            // order number; each must fail and leave the order unpaid.
            if (round == 0) {
                game.answer(game.screen(), 2014, Activity.RESULT_CANCELED, null);
            } else {  // other goods bought for this order; these goods bought for another order
                game.answer(game.screen(), 2014, Activity.RESULT_OK, round == 1 ? purchase("171", num) : purchase("170", "HG0000000"));
            }
            assertFailed(null);
            assertFalse(server.order(num).paid);
            assertTrue(game.screen().isFinishing());
        }
    }

    @Test
    public void aFailedNotifyReportsTheServersErrorAndKeepsTheRecord() throws Exception {
        String num = toPlayStore();
        server.order(num).paid = true;  // the server no longer takes this order
        game.answer(game.screen(), 2014, Activity.RESULT_OK, purchase("170", num));
        // Status 1 still comes first; the failure carries the server's message and the local
        // record stays non-empty.
        assertEquals(1, game.awaitMessage("StartPay").getIntValue("status"));
        assertFailed("unknown order");
        assertFalse(DataCleaner.getString(game.screen(), LoadingManager.recordKey(num)).isEmpty());
    }

    @Test
    public void myCardPageReachingTheFailedOrSuccessUrl() throws Exception {
        WebView web = openMyCard();
        play(web, redirectOf(shadowOf(web).getLastLoadedUrl()));  // the order page answers unpaid
        assertFailed("unpaid");
        assertTrue(game.screen().isFinishing());

        web = openMyCard();
        // Reaching the failed URL reports "pay failed".
        play(web, server.baseUrl() + "mycard/failed?hgOrderNum=" + lastOrder());
        assertFailed("pay failed");

        web = openMyCard();
        assertEquals(200, get(server.myCardSuccessUrl(lastOrder())).getResponseCode());  // MyCard takes the payment
        // Once the server has taken the payment, reaching the success URL gives status 0 for the
        // last order.
        play(web, server.myCardSuccessUrl(lastOrder()));
        JSONObject r = game.awaitMessage("StartPay");
        assertEquals(0, r.getIntValue("status"));
        assertEquals(lastOrder(), r.getString("order"));
        assertTrue(game.dialog() instanceof BindDialog);
        // The bind reminder's right button opens AlreadyRelatedDialog.
        game.click(R.id.txt_right);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlreadyRelatedDialog && d.isShowing()));
    }

    @Test
    public void backOpensTheTipThatStaysOrLeavesThePayment() throws Exception {
        pay();
        // Back on the list opens the tip; its cancel button keeps the screen open and sends
        // nothing.
        game.screen().onBackPressed();
        assertTrue(game.dialog() instanceof PayTipDialog);
        game.click(R.id.btnCancle);
        assertFalse(game.dialog().isShowing());
        assertFalse(game.screen().isFinishing());
        assertEquals(0, game.pending());

        openMyCard();
        // Back on the web page opens the tip again; confirming leaves the payment with -1 and
        // finishes the screen.
        game.screen().onBackPressed();
        assertTrue(game.dialog() instanceof PayTipDialog);
        game.click(R.id.btnSure);
        assertEquals(-1, game.awaitMessage("StartPay").getIntValue("status"));
        assertTrue(game.screen().isFinishing());
    }

    /** Logs a guest in (first time) and starts paying for goods 170. */
    private void pay() {
        // A null main activity means this harness has not launched yet; later calls reuse the
        // guest already logged in.
        if (game.main == null) {
            game.launch();
            HeroUnitySDK.loginNoUi(0);
            assertEquals(0, game.awaitMessage("LoginNoUi").getIntValue("status"));
        }
        int screens = game.screens.size();
        HeroUnitySDK.startPay(ORDER);
        // Waits for either a pending message from an early failure or a new screen with the
        // channel grid; the count taken before startPay tells a new screen from an old one.
        assertTrue(game.waitFor(() -> game.pending() > 0
                || game.screens.size() > screens && game.screen().findViewById(R.id.gridview) != null));
    }

    /** From the list: MyCard's grouped entry, its second channel (MyCard points), commit; answers the web view. */
    private WebView openMyCard() {
        // Starting afresh when the last pay screen is missing or finishing lets one test call this
        // helper repeatedly.
        if (game.screen() == null || game.screen().isFinishing()) pay();
        GridView grid = game.screen().findViewById(R.id.gridview);
        // Position 1 of the list is the group, which opens its picker; position 1 in the picker is
        // its second channel.
        grid.performItemClick(null, 1, 1);
        assertTrue(game.dialog() instanceof PayChannelDialog);
        GridView picker = game.dialog().findViewById(R.id.gridview);
        picker.performItemClick(null, 1, 1);
        View chosen = picker.getAdapter().getView(1, null, picker);   // its name stays readable
        // A freshly built view for the chosen position must not draw its name in its own
        // background colour.
        assertNotEquals(((GradientDrawable) chosen.getBackground()).getColor().getDefaultColor(),
                ((TextView) chosen.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals("MyCard點卡儲值  臺幣 30.0", text(R.id.commit));
        // The order count before commit lets the wait notice the new order, and the web view must
        // be on screen as well.
        int orders = server.orders().size();
        game.screen().findViewById(R.id.commit).performClick();
        assertTrue(game.waitFor(() -> server.orders().size() > orders && game.screen().findViewById(R.id.webview) != null));
        return game.screen().findViewById(R.id.webview);
    }

    /** From the list, Google Play (selected first) and commit: the Play Store's purchase screen. Answers the order. */
    private String toPlayStore() {
        if (game.screen() == null || game.screen().isFinishing()) pay();
        int asked = game.otherApps.size();
        // Google Play is preselected, so commit alone asks the store, and the intent at the old
        // list size is the first new one.
        game.screen().findViewById(R.id.commit).performClick();
        assertTrue(game.waitFor(() -> game.otherApps.size() > asked));
        Intent store = game.otherApps.get(asked);
        assertEquals("com.android.vending.billing.PURCHASE", store.getAction());
        assertEquals("170", store.getStringExtra("sku"));
        String num = lastOrder();
        // The store request carries the new order number as developerPayload, which ties the
        // purchase answer to the order.
        assertEquals(num, store.getStringExtra("developerPayload"));
        return num;
    }

    /** The web page reaches url. */
    private void play(WebView web, String url) {
        // shouldOverrideUrlLoading must return true, so the client itself handles the URL; pumping
        // then runs what it queued.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        game.pump();
    }

    private String lastOrder() {
        // The newest order is the last entry in the server's list.
        return server.orders().get(server.orders().size() - 1).hgOrderNum;
    }

    /** The Play Store's purchase answer, signed as the store signs it. */
    private static Intent purchase(String sku, String payload) throws Exception {
        // The ordered JSONObject keeps insertion order, so the signed string matches the one sent
        // in INAPP_PURCHASE_DATA.
        JSONObject data = new JSONObject(true);
        data.put("orderId", "GPA." + UUID.randomUUID());
        data.put("productId", sku);
        data.put("purchaseTime", System.currentTimeMillis());
        data.put("developerPayload", payload);
        data.put("purchaseToken", UUID.randomUUID().toString());
        String json = data.toJSONString();
        // Signs the UTF-8 JSON with SHA1withRSA using the base64 PKCS#8 key from
        // play.testSigningKey, trimmed before decoding.
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getDecoder().decode(GameHarness.settings().getProperty("play.testSigningKey").trim()))));
        sig.update(json.getBytes(StandardCharsets.UTF_8));
        // RESPONSE_CODE 0 marks the answer as a purchase; the signature travels base64-encoded.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(sig.sign()));
    }

    /** The next StartPay message is a failure (with this msg unless null). */
    private void assertFailed(String msg) {
        JSONObject r = game.awaitMessage("StartPay");
        // The whole message is the assertion text so an unexpected status shows what arrived; a
        // null msg skips the message check.
        assertEquals(r.toJSONString(), -2, r.getIntValue("status"));
        if (msg != null) assertEquals(msg, r.getString("msg"));
    }

    private String text(int id) {
        return ((TextView) game.screen().findViewById(id)).getText().toString();
    }

    /** Runs the server on a copy of the settings with these changed. */
    private void useServer(String... changes) throws Exception {
        // The harness builds a new server from the changed settings, so the cached field is
        // refreshed.
        game.useSettings(changes);
        server = game.server;
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        return c;
    }

    /** Where the page at url sends the browser. */
    private static String redirectOf(String url) throws Exception {
        HttpURLConnection c = get(url);
        // The page must answer with a 302; its Location is where the web view would go next.
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }
}
