/*
 * Creates the server-side order for one chosen channel, then opens the screen that completes
 * payment. On show, it displays loading and sends the channel's pay parameters to the endpoint
 * PayHelper picks, with TryOrderCallback reporting back. A zero response code sends GOOGLE_PLAY to
 * PayGoogleLayout with the response as "result". The MY_CARD family goes to PayWebLayout with the
 * order's URL as "url", and any other channel only shows a message. Failures finish the layout
 * through notifyOrderFail.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.model.PayOrder;
import com.misaza.global.model.Response;
import com.misaza.global.third.pay.PayChannel;
import com.misaza.global.third.pay.PayHelper;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.ui.layout.manager.LayoutManager;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class PayOrderLayout extends BaseLayout {

    /**
     * Read from the "channel" parameter. startOrder and handleOrderResult both dereference it, so
     * setParams must run before onShow.
     */
    private PayItem channel;

    public PayOrderLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    void handleOrderResult(Response result) {
        Logger.debug("notifyOrderSuccess");
        if (result == null || result.getCode() != 0) {
            Logger.debug("notifyOrderSuccess result == null || result.getCode() != 0");
            notifyOrderFail(-2, result == null ? "" : result.getMsg());
            return;
        }

        PayChannel payChannel = channel.getPayChannel();
        Class view;
        LayoutManager.Params<String, Object> params;
        String key;
        Object payload;
        // The switch only picks the target layout, the parameter key and the payload; the single
        // startLayout call below opens it.
        switch(payChannel) {
            case GOOGLE_PLAY:
                // PayGoogleLayout casts this to PayOrderDetail, so for GOOGLE_PLAY the response
                // must be of that type.
                payload = result;
                view = PayGoogleLayout.class;
                params = newParams();
                key = "result";
                break;
            case MY_CARD:
            case MYCARDBILLING_ZH839:
            case MYCARDBILLING_SNDH:
            case MYCARDBILLING_TGD:
            case MYCARDBILLING_YT:
            case MYCARDBILLING_WB:
            case MYCARDBILLING_YC:
            case MYCARDPOINT:
            case MYCARDINGAME: {
                // The cast relies on the response being the instance built from
                // PayHelper.getPayOrderClass for this channel, which TryOrderCallback supplies
                // through createResult.
                PayOrder order = (PayOrder) result;
                view = PayWebLayout.class;
                params = newParams();
                key = "url";
                payload = order.getOrderUrl();
                break;
            }
            default:
                // TryOrderCallback has already hidden loading, and this layout stays open.
                showMessage("Unsupport pay channel!");
                return;
        }

        startLayout(view, params.put(key, payload), true);
    }


    final void notifyOrderFail(int status, String error) {
        Logger.debug("notifyOrderFail");
        hideLoading();
        finishWithResult(status, error);
    }

    private void startOrder() {
        Endpoint endpoint = PayHelper.getPayEndpoint(channel.getPayChannel());
        Class<? extends Response> clazz = PayHelper.getPayOrderClass(channel.getPayChannel());
        HashMap<String, Object> payParams = PayHelper.buildPayParams(channel, orderInfo);
        try {
            // A fresh instance of the channel's order class becomes TryOrderCallback's result
            // object. If reflection throws, the catch blocks fall through to notifyOrderFail with
            // a null error.
            Response result = clazz.newInstance();
            ApiClient.request(activity, endpoint.getUrl(), payParams, new TryOrderCallback(this,result));
            return;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        notifyOrderFail(-2, null);
    }

    @Override
    public void onShow() {
        showLoading();
        startOrder();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setParams(Map<String, Object> data) {
        super.setParams(data);
        channel = (PayItem) getParam("channel");
    }
}
