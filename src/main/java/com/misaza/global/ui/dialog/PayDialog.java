/*
 * Drives one purchase without a layout of its own. onShow makes the window full-screen and calls
 * createOrder, which posts the OrderInfo passed as the "data" param plus the session's access
 * token to PAY_ORDER behind a cancellable loading indicator. The third-party payment reports back
 * through ThirdAuthCallback. On success, the result is forwarded to NOTIFY_ORDER, the game is told
 * code 1 with the order number, and an encoded record is stored locally. A failure reports -2 with
 * the error text, and cancelling the loading reports -1; both then leave through onBackPressed.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.misaza.global.OrderInfo;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.model.Session;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.listener.ThirdAuthCallback;
import com.misaza.global.third.data.ThirdPayResult;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.Logger;
import com.misaza.global.util.TextCodec;

import java.util.HashMap;

public class PayDialog extends BaseDialog implements DialogInterface.OnCancelListener, ThirdAuthCallback {
    public PayDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void bindViews() {
    }

    @Override
    public void onSuccess(final LoginType loginType, final ThirdPayResult result) {

        HashMap<String, Object> params = new HashMap<>();

        params.put("status", result.getStatus()) ;
        params.put("signature", result.getSignature());
        params.put("data",result.getData());
        params.put("amount", result.getAmount());
        params.put("hgOrderNum",result.getHgOrderNum());
        params.put("orderId",result.getOrderId());
        // The notify request is not awaited; the game gets code 1 as soon as the request is
        // queued, before the server answers.
        ApiClient.request(getDialogContext(), Endpoints.Endpoint.NOTIFY_ORDER.getUrl(), params, new NotifyOrderCallback(this, result));
        AccountManager2.getInstance().notifyPayResult(1, result.getHgOrderNum());
        // Reads the same "data" OrderInfo that createOrder used.
        saveOrderRecord((OrderInfo) getParam("data"), result);

    }

    @Override
    public void onFailure(LoginType loginType, String error) {
        // The error text is passed where success passes the order number.
        AccountManager2.getInstance().notifyPayResult(-2, error);
        onBackPressed();
    }

    @Override
    public void onShow() {
        super.onShow();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // The order is created on every onShow, after the window attributes are applied.
        createOrder();
    }

    private void saveOrderRecord(OrderInfo orderInfo, ThirdPayResult result) {
        Logger.log("record orderNum:" + result.getHgOrderNum());
        String orderJson = LoadingManager.toRecordJson(orderInfo, result);
        Logger.log("record json:" + orderJson);
        // Stored under LoadingManager.recordKey of the order number, so a second record for the
        // same order number replaces the first; the JSON is encoded with TextCodec and a fixed
        // key.
        DataCleaner.putString(activity, LoadingManager.recordKey(result.getHgOrderNum()), TextCodec.encode(orderJson, "f.b.fu"));
    }

    private void createOrder() {
        // The dialog itself is the cancel listener, so dismissing this loading runs onCancel.
        showCancelableLoading(null, true, this);
        OrderInfo orderInfo = (OrderInfo) getParam("data");
        HashMap<String, Object> params = new HashMap<>();
        // A session must already exist, or getAccessToken throws NullPointerException; "data" must
        // hold an OrderInfo.
        Session session = AccountManager2.getInstance().getSession();
        params.put("accessToken", session.getAccessToken());
        params.put("goodsId", orderInfo.getGoodsId());
        params.put("customMsg", orderInfo.getCustomMsg());
        params.put("cpOrder", orderInfo.getCpOrder());
        params.put("roleId",orderInfo.getRoleId());
        params.put("serverId", orderInfo.getServerId());
        params.put("roleName",orderInfo.getRoleName());
        params.put("serverName", orderInfo.getServerName());
        ApiClient.request(activity, Endpoints.Endpoint.PAY_ORDER.getUrl(), params, new PayOrderCallback(this));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.log("ProgressDialog onCancel");
        // Reports -1 with no message, then cancels outstanding requests for this activity before
        // backing out.
        AccountManager2.getInstance().notifyPayResult(-1, null);
        ApiClient.cancel(activity, true);
        onBackPressed();
    }

}
