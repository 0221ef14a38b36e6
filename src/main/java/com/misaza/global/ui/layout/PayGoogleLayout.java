/*
 * Layout with no UI of its own (initView is empty) that runs the GOOGLE_PLAY purchase for an order
 * PayOrderLayout created. When shown, it copies the order number into the detail's extra and
 * passes the detail to ThirdController.login with LoginType.GOOGLE. The outcome comes back through
 * its ThirdAuthCallback methods. A success is posted to the NOTIFY_ORDER endpoint, and
 * NotifyOrderCallback handles the reply; an encoded local record of the order is also saved. A
 * failure finishes with -2.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

import com.misaza.global.OrderInfo;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.listener.ThirdAuthCallback;
import com.misaza.global.third.data.ThirdPayResult;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.Logger;
import com.misaza.global.util.TextCodec;

import java.util.HashMap;
import java.util.Map;

public class PayGoogleLayout extends BaseLayout implements ThirdAuthCallback {

    /**
     * Set only from the "result" parameter in setParams. onShow dereferences it, so setParams must
     * run before the layout is shown.
     */
    private PayOrderDetail googleResult;

    public PayGoogleLayout(Activity activity) {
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

    @Override
    protected void initView() {

    }


    private void saveOrderRecord(OrderInfo orderInfo, ThirdPayResult pay) {
        Logger.debug("record orderNum:" + pay.getHgOrderNum());
        String json = LoadingManager.toRecordJson(orderInfo, pay);
        Logger.debug("record json:" + json);
        // The record JSON is encoded with TextCodec and stored under recordKey(order number), the
        // key NotifyOrderCallback removes once the server confirms with code 0.
        DataCleaner.putString(activity, LoadingManager.recordKey(pay.getHgOrderNum()), TextCodec.encode(json, "f.b.fu"));
    }

    @Override
    public void onSuccess(LoginType loginType, ThirdPayResult pay) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", pay.getStatus());
        params.put("signature", pay.getSignature());
        params.put("data", pay.getData());
        params.put("amount", pay.getAmount());
        params.put("hgOrderNum", pay.getHgOrderNum());
        params.put("orderId", pay.getOrderId());

        ApiClient.request(activity, Endpoint.NOTIFY_ORDER.getUrl(), params, new NotifyOrderCallback(this,pay));
        // notifyPayResult(1, ...) and the local record are issued right after the notify request
        // is sent, regardless of how that request turns out.
        AccountManager2.getInstance().notifyPayResult(1, pay.getHgOrderNum());
        saveOrderRecord(orderInfo, pay);
    }

    @Override
    public void onFailure(LoginType loginType, String error) {
        hideLoading();
        finishWithResult(-2, error);
    }


    @Override
    public void onShow() {
        super.onShow();
        showLoading();
        googleResult.setExtra(googleResult.getHgOrderNum());
        ThirdController.login(activity, LoginType.GOOGLE, googleResult, this);
    }

    @Override
    public void setParams(Map<String, Object> data) {
        super.setParams(data);
        googleResult = (PayOrderDetail) getParam("result");
    }
}
