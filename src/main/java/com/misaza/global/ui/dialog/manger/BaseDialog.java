/*
 * Base for the dialogs that DialogManager stacks. DialogManager builds a subclass by reflection
 * through its single-Activity constructor, hands it parameters with onParamsLoaded, and then calls
 * show, which runs onCreate. When getLayoutId is non-zero, onCreate inflates the layout, runs
 * bindViews and then onSetLayout. The empty lifecycle hooks below are called by DialogManager for
 * each dialog on the stack. Resource ids for layouts, views and strings go through ResourceUtils
 * against the host activity.
 */
package com.misaza.global.ui.dialog.manger;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.misaza.global.manager.LoadingManager;
import com.misaza.global.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * DialogManager 管理的弹窗: 参数(onParamsLoaded) → 布局(getLayoutId, 0 为无界面) → bindViews → onSetLayout。
 * 返回键关闭当前弹窗。
 */
public abstract class BaseDialog extends Dialog {
    public final Activity activity;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as an empty map, so getParam returns null instead of throwing before onParamsLoaded.
     * Afterwards it is the very Params object DialogManager passed in, not a copy.
     */
    private Map<String, Object> params = new HashMap<>();

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // requestWindowFeature has to come before setContentView, which happens later in onCreate.
        // The transparent window background leaves the layout's own background as the only one
        // drawn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    /**
     * 布局加载后调整大小
     */
    protected void onSetLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            // The layout id goes through ResourceUtils.resolveResource before inflating, just as
            // findView and getString resolve their ids.
            setContentView(LayoutInflater.from(activity).inflate(ResourceUtils.resolveResource(activity, getLayoutId()), null));
            bindViews();
            onSetLayout();
        }
    }

    public int getWidth() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Both sizes use the shorter screen side, so they stay the same in portrait and landscape;
        // for 1080x2340 the width here is 972 and getHeight gives 864.
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.9d);
    }

    public int getHeight() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8d);
    }

    public View findView(int id) {
        return findViewById(ResourceUtils.resolveResource(activity, id));
    }

    public Activity getDialogContext() {
        return activity;
    }

    /**
     * 新参数, 用于打开下一个弹窗
     */
    public DialogManager.Params getArgs() {
        return DialogManager.newParams();
    }

    public void onParamsLoaded(Map<String, Object> params) {
        this.params = params;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public void showLoading() {
        LoadingManager.getInstance(activity).show();
    }

    public void showCancelableLoading(String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // Changes the cancelable flag and cancel listener of this dialog itself, then shows the
        // shared loading indicator.
        setCancelable(cancelable);
        setOnCancelListener(listener);
        showLoading();
    }

    public void hideLoading() {
        LoadingManager.getInstance(activity).dismiss();
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public String getString(int resId) {
        return activity.getString(ResourceUtils.resolveResource(activity, resId));
    }

    /**
     * 关闭当前弹窗
     */
    public void close() {
        DialogManager.dismiss(activity);
    }

    @Override
    public void onBackPressed() {
        // Back goes through DialogManager instead of the default cancel. The stack stays in step,
        // and the dialog below is shown again, or the activity finishes when none remains.
        close();
    }

    public void onShow() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDismiss() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
