/*
 * Robolectric tests for two pay rules: how PayItemGroup.groupItems turns raw PayItems into list
 * entries on mobile and on Wi-Fi, and which order endpoint and order class PayHelper picks for
 * each channel. Items are built from JSON specs, and the network is faked through the shadowed
 * ConnectivityManager.
 */
package com.misaza.global.third.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.model.PayOrder;
import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.model.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The rules the pay screens rest on: which channels show as which entries, and where each one orders. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void myCardChannelsGroupWhereTheFirstStoodAndWifiHidesWhatIsNotForIt() throws Exception {
        // payId:showOnWifi; 99 is no channel of this SDK
        PayItem[] items = items("9:1", "2:0", "3:1", "99:1", "10:0");

        // On mobile the wifi flag does not filter: 9, 3 and 10 collapse into one MyCard group
        // where 9 stood, 2 stays a plain entry after it, and 99 is dropped, giving two entries.
        List<PayItem> mobile = PayItemGroup.groupItems(items, network(ConnectivityManager.TYPE_MOBILE));
        assertEquals(2, mobile.size());
        PayItemGroup group = (PayItemGroup) mobile.get(0);
        assertSame(PayChannel.MY_CARD, group.getPayChannel());
        assertEquals(3, group.getItems().size());
        // payId 3 sits second in the group, right after 9.
        assertSame(items[2], group.getItems().get(1));
        assertSame(items[1], mobile.get(1));

        // On Wi-Fi the items flagged 0 (2 and 10) are removed, leaving one entry: the group of 9
        // and 3.
        List<PayItem> wifi = PayItemGroup.groupItems(items, network(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, wifi.size());
        assertEquals(2, ((PayItemGroup) wifi.get(0)).getItems().size());

        PayItem copy = new PayItem();   // an item keeps its wifi flag through its JSON
        copy.fromJson(items[0].toJson());
        assertTrue(copy.showOnWifi);
    }

    @Test
    public void playOrdersAtTheGpEndpointAndEveryMyCardChannelAtMyCards() {
        // Google Play uses the plain order endpoint with PayOrderDetail; the three MyCard channels
        // share the MyCard endpoint with PayOrder.
        assertSame(Endpoint.PAY_ORDER, PayHelper.getPayEndpoint(PayChannel.GOOGLE_PLAY));
        assertSame(PayOrderDetail.class, PayHelper.getPayOrderClass(PayChannel.GOOGLE_PLAY));
        for (PayChannel c : new PayChannel[]{PayChannel.MY_CARD, PayChannel.MYCARDBILLING_ZH839, PayChannel.MYCARDINGAME}) {
            assertSame(Endpoint.PAY_ORDER_MYCARD, PayHelper.getPayEndpoint(c));
            assertSame(PayOrder.class, PayHelper.getPayOrderClass(c));
        }
        // The __MAX__ sentinel has no endpoint and falls back to the generic Response class.
        assertNull(PayHelper.getPayEndpoint(PayChannel.__MAX__));
        assertSame(Response.class, PayHelper.getPayOrderClass(PayChannel.__MAX__));
    }

    /**
     * Each spec is "payId:showOnWifi", both ints; e.g. "3:1" gives payId 3 shown on Wi-Fi.
     */
    private static PayItem[] items(String... specs) throws Exception {
        PayItem[] items = new PayItem[specs.length];
        for (int i = 0; i < specs.length; i++) {
            String[] s = specs[i].split(":");
            items[i] = new PayItem();
            items[i].fromJson(new JSONObject().put("payId", Integer.parseInt(s[0])).put("showOnWifi", Integer.parseInt(s[1])));
        }
        return items;
    }

    /**
     * Sets a connected active network of the given type on the application context's shadowed
     * manager and returns that context; each call replaces the previous network.
     */
    private static Context network(int type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
        return context;
    }
}
