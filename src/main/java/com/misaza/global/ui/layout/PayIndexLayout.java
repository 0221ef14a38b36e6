/*
 * Payment entry page with no view of its own. When shown, it turns on loading and requests
 * PAY_TYPE_LIST with the session's access token and the goods id of the order from the "data"
 * parameter; ChannelQueryCallback handles the reply.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.model.PayTypeList;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.util.ApiClient;

import java.util.HashMap;

/**
 * 支付入口: 查询商品的充值渠道
 */
public class PayIndexLayout extends BaseLayout {

    public PayIndexLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onShow() {
        super.onShow();
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", AccountManager2.getInstance().getSession().getAccessToken());
        // orderInfo is filled by setParams, which LayoutManager calls before attach and onShow, so
        // it is set here; it is null when no "data" entry was passed.
        params.put("goodsId", orderInfo.getGoodsId());
        ApiClient.request(activity, Endpoint.PAY_TYPE_LIST.getUrl(), params, new ChannelQueryCallback(this, PayTypeList.class));
    }
}
