/*
 * Asks, after a new third-party account has logged in, whether to bind this device's tourist
 * account to it. It reuses the generic public dialog layout and hides its close button and
 * agreement link, so only the two buttons remain. The left button finishes login at once. The
 * right button sends TOURIST_BIND with the accessToken parameter and the stored tourist suid;
 * TouristBindCallback deletes that suid and calls finishLogin on success, or leaves this dialog
 * open with a toast on failure.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.DataCleaner;

import java.util.HashMap;

/**
 * 新建的第三方账号登录后: 是否把本设备的游客账号绑定到这个账号(TOURIST_BIND)
 */
public class SaveAccountDialog extends BaseDialog implements View.OnClickListener {
    private TextView leftButton;
    private TextView rightButton;

    public SaveAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    protected void bindViews() {
        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_str_reminder));
        ((TextView) findView(R.id.txt_content)).setText(getString(R.string.hg_str_save_account_tip));
        findView(R.id.img_close).setVisibility(View.GONE);
        findView(R.id.txt_user_agreement).setVisibility(View.GONE);
        leftButton = (TextView) findView(R.id.txt_left);
        leftButton.setText(getString(R.string.hg_str_save_account_no));
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findView(R.id.txt_right);
        rightButton.setText(getString(R.string.hg_str_save_account));
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onSetLayout() {
        super.onSetLayout();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            finishLogin();
        } else if (v == rightButton) {
            showLoading();
            HashMap<String, Object> params = new HashMap<>();
            params.put("accessToken", getParam("accessToken"));
            // The tourist suid is stored under "g" followed by the game id, for example "g1001"
            // for game 1001, and TouristBindCallback removes it with the same game id.
            params.put("suid", DataCleaner.getString(activity, "g" + AccountManager2.getInstance().getGameId()));
            ApiClient.request(activity, Endpoints.Endpoint.TOURIST_BIND.getUrl(), params, new TouristBindCallback(this));
        }
    }

    /**
     * 登录已完成, 关闭界面
     */
    void finishLogin() {
        showToast(getString(R.string.hg_str_login_succeed));
        // If this is the only dialog on the stack, dismiss also finishes the activity.
        DialogManager.dismiss(activity);
    }
}
