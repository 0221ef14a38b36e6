/*
 * Starts a payment order and routes the server reply to the matching payment screen. startPay gets
 * the channel's endpoint and response class from PayHelper, creates an instance of that class, and
 * sends the order with a TryOrderCallback that carries the instance and the caller's context. When
 * the reply arrives, notifySuccess checks the server code. It then opens PayGoogleLayout for
 * Google Play, or PayWebLayout with the MyCard order URLs. Both outcomes reach the caller through
 * PayCallback.onFailure: code 0 with a null message means the layout was started, and -2 means
 * failure.
 */
package com.misaza.global.third.pay;

import android.app.Activity;

import com.misaza.global.OrderInfo;
import com.misaza.global.api.Endpoints;
import com.misaza.global.model.PayOrder;
import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.model.Response;
import com.misaza.global.ui.layout.PayGoogleLayout;
import com.misaza.global.ui.layout.PayWebLayout;
import com.misaza.global.ui.layout.manager.LayoutManager;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.Logger;

import java.util.HashMap;

public class PayManager {

    /**
     * One method covers both outcomes: errCode 0 is success and -2 is every failure raised in this
     * class.
     */
    public interface PayCallback {
        void onFailure(final int errCode, final String errMsg);
    }

    public static void startPay(Activity activity, PayItem item, OrderInfo orderInfo, final PayCallback originCbk) {
        // For a PayItemGroup with no primary this is the parent channel, for example MY_CARD, so
        // the endpoint and class are chosen for that parent.
        Endpoints.Endpoint api = PayHelper.getPayEndpoint(item.getPayChannel());
        Class<? extends Response> type = PayHelper.getPayOrderClass(item.getPayChannel());

        final HashMap<String, Object> params = PayHelper.buildPayParams(item, orderInfo);
        try {
            // newInstance needs an accessible no-argument constructor. Its reflection errors are
            // reported as -2 with the exception message instead of being thrown.
            Response result = type.newInstance();

            // TryOrderCallback returns this prepared instance from createResult, and on reply
            // calls notifySuccess or notifyFail.
            ApiClient.request(activity, api.getUrl(), params, new TryOrderCallback(result, activity, item, orderInfo, originCbk));
        } catch (InstantiationException e) {
            e.printStackTrace();
            notifyFail(-2, e.getMessage(), originCbk);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            notifyFail(-2, e.getMessage(), originCbk);
        }
    }

    /**
     * A null callback is allowed, and the failure is then only logged.
     */
    static void notifyFail(final int errCode, final String errMsg, final PayCallback cbk) {
        Logger.info("notifyOrderFail");
        if (cbk != null) cbk.onFailure(errCode, errMsg);
    }

    static void notifySuccess(final Activity activity, final PayItem payItem, final OrderInfo orderInfo,
                              final PayCallback originCallback, final Response response) {
        Logger.info("notifyOrderSuccess");
        Class layout = null;
        LayoutManager.Params<String, Object> params = null;
        // A server code other than 0 is a failure. A null response reports a null message.
        if (response == null || response.getCode() != 0) {
            Logger.info("notifyOrderSuccess result == null || result.getCode() != 0");
            //0表示成功
            notifyFail(-2, response == null ? null : response.getMsg(), originCallback);
            return;
        }

        // The casts below require getPayOrderClass to give PayOrderDetail for GOOGLE_PLAY and
        // PayOrder for the MyCard channels; otherwise ClassCastException is thrown.
        switch (payItem.getPayChannel()) {
            case GOOGLE_PLAY: {
                PayOrderDetail result = (PayOrderDetail) response;

                layout = PayGoogleLayout.class;
                params = LayoutManager.newParams()
                        .put("data", orderInfo)
                        .put("result", result);
            }
            break;

            // The MyCard parent and every sub-channel open the same web layout, with the order,
            // guard and failure URLs and the order number taken from PayOrder; a MY_CARD group
            // lands here.
            case MY_CARD:
            case MYCARDPOINT:
            case MYCARDINGAME:
            case MYCARDBILLING_TGD:
            case MYCARDBILLING_YC:
            case MYCARDBILLING_YT:
            case MYCARDBILLING_WB:
            case MYCARDBILLING_SNDH:
            case MYCARDBILLING_ZH839: {
                PayOrder result = (PayOrder) response;

                layout = PayWebLayout.class;
                params = LayoutManager.newParams()
                        .put("data", orderInfo)
                        .put("url", result.getOrderUrl())
                        .put("url_guard", result.getCallbackUrl())
                        .put("url_failed", result.getFailedCallbackUrl())
                        .put("hgOrderNum", result.getHgOrderNum());
            }
            break;

            default: {
                // __MAX__ ends here, and no layout is started.
                notifyFail(-2, "Unsupport pay channel!", originCallback);
                return;
            }
        }

        // Reached only with a layout chosen above, because the default case returns first.
        LayoutManager.start(activity, layout, params, true);

        // The success report is sent after the layout start call returns.
        if (originCallback != null) originCallback.onFailure(0, null); //success
    }

}
