package com.misaza.global.manager;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alibaba.fastjson.JSONObject;
import com.misaza.global.OrderInfo;
import com.misaza.global.third.data.ThirdPayResult;

import java.util.HashMap;

/**
 * One progress indicator per activity. Also builds the stored record of a paid order.
 */
public final class LoadingManager {
    private static final HashMap<Activity, LoadingManager> managers = new HashMap<>();

    private final Activity activity;
    private ProgressDialog dialog;

    private LoadingManager(Activity activity) {
        this.activity = activity;
    }

    public static LoadingManager getInstance(Activity activity) {
        synchronized (managers) {
            LoadingManager manager = managers.get(activity);
            if (manager == null) {
                manager = new LoadingManager(activity);
                managers.put(activity, manager);
            }
            return manager;
        }
    }

    public void show() {
        if (activity.isFinishing()) return;
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Hides the indicator and forgets this activity's manager.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        synchronized (managers) {
            managers.remove(activity);
        }
    }

    /**
     * The stored record of a paid order: the game's order and the payment.
     */
    public static String toRecordJson(OrderInfo orderInfo, ThirdPayResult pay) {
        JSONObject json = new JSONObject();
        json.put("order", orderInfo);
        json.put("hgOrderNum", pay.getHgOrderNum());
        json.put("orderId", pay.getOrderId());
        json.put("amount", pay.getAmount());
        json.put("status", pay.getStatus());
        json.put("data", pay.getData());
        json.put("signature", pay.getSignature());
        return json.toJSONString();
    }

    /**
     * The key the record of that order is stored under.
     */
    public static String recordKey(String hgOrderNum) {
        return "hg.order." + hgOrderNum;
    }
}
