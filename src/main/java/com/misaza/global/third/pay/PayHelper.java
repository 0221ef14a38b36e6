/*
 * Maps a pay channel to the icon, server endpoint and response class that checkout needs, turns
 * currency codes into display symbols, and builds the order request parameters. Every method is
 * static and keeps no state. The channel-based methods share one rule: GOOGLE_PLAY is matched
 * directly, while any other channel is resolved through its parent channel, or through itself when
 * it has none. That way MY_CARD sub-channels get the same endpoint and response type as MY_CARD.
 */
package com.misaza.global.third.pay;

import android.util.Log;

import com.misaza.global.OrderInfo;
import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.model.PayOrder;
import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.model.Response;

import java.util.HashMap;

public class PayHelper {
    
    /**
     * Returns 0 when the channel is null, disabled or has no icon case here, so callers get 0 for
     * unsupported channels rather than an exception.
     */
    public static int getIconRes(PayChannel payChannel) {
        int iconRes = 0;
        if (payChannel != null && payChannel.isEnabled()) {
            switch (payChannel) {
                case GOOGLE_PLAY:
                    iconRes = R.drawable.hg_sdk_icon_pay_google;
                    break;
                case MY_CARD:
                    iconRes = R.drawable.hg_sdk_icon_pay_mycard;
                    break;
                default:
                    break;
            }
        }
        return iconRes;
    }

    /**
     * Unknown codes come back unchanged, so "EUR" returns "EUR". A null code throws, because
     * equals is called on it.
     */
    public static String getCurrencySymbol(String curCode) {
        String curSymbol = curCode;
        if (curCode.equals("KRW")) {
            curSymbol = "원";
        } else if (curCode.equals("TWD")) {
            curSymbol = "臺幣";
        } else if (curCode.equals("THB")) {
            curSymbol = "บาท";
        } else if (curCode.equals("HKD")) {
            curSymbol = "港幣";
        } else if (curCode.equals("USD")) {
            curSymbol = "$";
        }
        return curSymbol;
    }

    /**
     * Needs a non-null session in AccountManager2 and a pay item whose channel is set, since both
     * are dereferenced without checks. The map holds the session token plus the order fields
     * copied from orderInfo as they are; null fields stay as null entries.
     */
    public static HashMap<String, Object> buildPayParams(final PayItem payItem, final OrderInfo orderInfo) {
        final PayChannel payChannel = payItem.getPayChannel();
        HashMap<String, Object> payParams = new HashMap<String, Object>();
        payParams.put("accessToken", AccountManager2.getInstance().getSession().getAccessToken());
        payParams.put("customMsg", orderInfo.getCustomMsg());
        payParams.put("cpOrder", orderInfo.getCpOrder());
        payParams.put("roleId", orderInfo.getRoleId());
        payParams.put("serverId", orderInfo.getServerId());
        payParams.put("roleName", orderInfo.getRoleName());
        payParams.put("serverName", orderInfo.getServerName());
        payParams.put("goodsId", orderInfo.getGoodsId());

        // sub-channels of MY_CARD send their own code as the payment type
        PayChannel parentPayChannel = payChannel.getParentChannel();
        // A channel with no parent gets no "type" key.
        if (parentPayChannel != null) {
            switch (parentPayChannel) {
                case MY_CARD:
                    payParams.put("type", payChannel.getCode());
                    break;
                default:
                    break;
            }
        }

        return payParams;
    }

    /**
     * The checks run in order. A null or disabled channel fails first and is logged under the
     * "hgsdk" tag; then the network rule is applied. An item that passes both is available.
     */
    public static boolean isPayItemAvailable(int netType, final PayItem payItem) {
        PayChannel payChannel = payItem.getPayChannel();
        if (payChannel == null || !payChannel.isEnabled()) {
            Log.i("hgsdk", payChannel == null ? "payType==null" : "payType.isValid()==false");
            return false;
        }
        // for net type 1 the item's own flag decides
        if (netType == 1 && !payItem.showOnWifi) {
            return false;
        }
        return true;
    }

    /**
     * A null channel throws at the switch. For example, a MY_CARD sub-channel misses the
     * GOOGLE_PLAY case, resolves to its parent MY_CARD and gets PAY_ORDER_MYCARD. A channel that
     * fits neither branch returns null, so callers must check the result before building a
     * request.
     */
    public static Endpoint getPayEndpoint(final PayChannel payChannel) {
        switch (payChannel) {
            case GOOGLE_PLAY:
                return Endpoint.PAY_ORDER;
            default:
                PayChannel parentPayChannel = payChannel.getParentChannel() != null ? payChannel.getParentChannel() : payChannel;
                switch (parentPayChannel) {
                    case MY_CARD:
                        return Endpoint.PAY_ORDER_MYCARD;
                }
        }
        return null;
    }

    /**
     * Follows the same resolution as getPayEndpoint, so the response type parsed matches the
     * endpoint used. Unmatched channels fall back to the plain Response class instead of null.
     */
    public static Class<? extends Response> getPayOrderClass(final PayChannel payChannel) {
        switch (payChannel) {
            case GOOGLE_PLAY:
                return PayOrderDetail.class;
            default:
                PayChannel parentPayChannel = payChannel.getParentChannel() != null ? payChannel.getParentChannel() : payChannel;
                switch (parentPayChannel) {
                    case MY_CARD:
                        return PayOrder.class;
                }
        }
        return Response.class;
    }
}
