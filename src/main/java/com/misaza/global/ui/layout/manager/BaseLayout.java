/*
 * Base for full-screen pages that LayoutManager stacks. LayoutManager builds a subclass through
 * its Activity constructor, then calls setParams, attach and onShow in that order. attach replaces
 * the activity's whole content view and then runs initView and initData. The order passed as
 * "data" is kept in orderInfo and put again into the params of every page started with
 * startLayout, so one order follows the whole flow. finishWithResult reports a pay status to the
 * game and finishes the activity.
 */
package com.misaza.global.ui.layout.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.global.OrderInfo;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.util.ResourceUtils;

import java.util.Map;

/**
 * 全屏页面, 由LayoutManager显示. 参数"data"(订单)会传给它启动的每个页面.
 */
public abstract class BaseLayout {

    public final Activity activity;

    /**
     * Null when the params had no "data" entry; any value that is not an OrderInfo makes setParams
     * throw ClassCastException.
     */
    public OrderInfo orderInfo;

    private Map<String, Object> params;

    private View contentView;

    public BaseLayout(Activity activity) {
        this.activity = activity;
    }

    /**
     * 0 表示没有界面
     */
    protected abstract int getContentViewId();

    protected int getToolbarId() {
        return 0;
    }

    protected abstract void initView();

    protected void initData() {
    }

    final void attach() {
        int id = getContentViewId();
        contentView = id == 0 ? null : LayoutInflater.from(activity).inflate(ResourceUtils.resolveResource(activity, id), null);
        // Even with no layout, an empty FrameLayout replaces the previous page's view, so that
        // page stops showing.
        activity.setContentView(contentView != null ? contentView : new FrameLayout(activity));
        initView();
        initData();
    }

    public void setParams(Map<String, Object> data) {
        params = data;
        // data must not be null; LayoutManager passes an empty map when it is given null params.
        orderInfo = (OrderInfo) data.get("data");
    }

    public Object getParam(String key) {
        return params == null ? null : params.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamOrDefault(String key, T def) {
        Object value = getParam(key);
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it
        // as T.
        return value == null ? def : (T) value;
    }

    public LayoutManager.Params<String, Object> newParams() {
        return LayoutManager.newParams();
    }

    public void onShow() {
    }

    /**
     * true: 已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onNewIntent(Intent intent) {
    }

    public void showLoading() {
        LoadingManager.getInstance(activity).show();
    }

    public void hideLoading() {
        LoadingManager.getInstance(activity).dismiss();
    }

    public void showMessage(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void setTitle(CharSequence title) {
        // With no toolbar id, or when that view is not a TextView, the title goes to the activity
        // instead.
        View toolbar = getToolbarId() == 0 ? null : findView(getToolbarId());
        if (toolbar instanceof TextView) {
            ((TextView) toolbar).setText(title);
        } else {
            activity.setTitle(title);
        }
    }

    public View findView(int id) {
        int realId = ResourceUtils.resolveResource(activity, id);
        // contentView is null only when the layout id is 0; in that case the whole activity is
        // searched.
        return contentView != null ? contentView.findViewById(realId) : activity.findViewById(realId);
    }

    public int getViewId(View v) {
        return v.getId();
    }

    public String getString(int id) {
        return activity.getString(ResourceUtils.resolveResource(activity, id));
    }

    public void startLayout(Class<? extends BaseLayout> cls, boolean replace) {
        startLayout(cls, newParams(), replace);
    }

    public void startLayout(Class<? extends BaseLayout> cls, LayoutManager.Params<String, Object> params, boolean replace) {
        // Overwrites any "data" the caller set with this page's order, so the same order moves
        // forward; startLayout(X, newParams().put("data", other), false) still passes orderInfo.
        LayoutManager.start(activity, cls, params.put("data", orderInfo), replace);
    }

    /**
     * 通知游戏支付结果并关闭页面
     */
    public void finishWithResult(int status, String msg) {
        hideLoading();
        AccountManager2.getInstance().notifyPayResult(status, msg);
        activity.finish();
    }
}
