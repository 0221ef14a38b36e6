/*
 * Shows the agreement confirmation that comes before login. Tapping either agreement text opens
 * ProtocolDialog as an overlay with protocol_type 0 or 1. Tapping accept shows loading and posts
 * to UPDATE_AGREEMENT, and UpdateAgreementCallback calls onAgreed only on success. onAgreed
 * branches on the "type" parameter this dialog received from DialogManager: "noui" starts
 * third-party login with the K_THIRD value, and any other value replaces this dialog with
 * IndexDialog, passing the "data" parameter along.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.api.Endpoints;
import com.misaza.global.login.LoginFlow;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.StringUtils;

import java.util.HashMap;

/**
 * 登录前的协议确认: 用户协议, 隐私协议, 同意后 "ui" 打开登录界面, "noui" 直接第三方登录。
 * 返回键关闭 Activity, 游戏收到状态 -1。
 */
public class ProtocolsDialog extends BaseDialog implements View.OnClickListener {
    private TextView userAgreementText;
    private TextView privacyText;
    private TextView acceptButton;

    public ProtocolsDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocols;
    }

    @Override
    protected void bindViews() {
        userAgreementText = (TextView) findView(R.id.txt_user_agreement);
        StringUtils.setUserAgreementLink(activity, userAgreementText);
        userAgreementText.setOnClickListener(this);
        privacyText = (TextView) findView(R.id.txt_privacy);
        StringUtils.setUserAgreementLink(activity, privacyText);
        privacyText.setOnClickListener(this);
        acceptButton = (TextView) findView(R.id.txt_accept);
        acceptButton.setOnClickListener(this);
    }

    @Override
    protected void onSetLayout() {
        super.onSetLayout();
        // Sizes the root view to getWidth by getHeight, which are 90% and 80% of the shorter
        // screen side, and centres it; on a 1080x1920 screen that is 972x864.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (v == userAgreementText) {
            // getArgs returns a fresh Params, so the agreement dialog gets only these two keys,
            // and key_overlay keeps this dialog visible beneath it.
            DialogManager.show(activity, ProtocolDialog.class, getArgs().putExtra("key_overlay", true).putExtra("protocol_type", 0));
        } else if (v == privacyText) {
            DialogManager.show(activity, ProtocolDialog.class, getArgs().putExtra("key_overlay", true).putExtra("protocol_type", 1));
        } else if (v == acceptButton) {
            showLoading();
            // The map is empty here, but ApiClient.request still adds gameId and productCode
            // before sending.
            ApiClient.request(activity, Endpoints.Endpoint.UPDATE_AGREEMENT.getUrl(), new HashMap<String, Object>(), new UpdateAgreementCallback(this));
        }
    }

    /**
     * 协议已确认
     */
    void onAgreed() {
        hideLoading();
        if ("noui".equals(getParam("type"))) {
            LoginFlow.startThirdLogin(activity, (Integer) getParam("K_THIRD"));
        } else {
            // replace is true, so DialogManager closes this dialog before pushing IndexDialog, and
            // backing out of IndexDialog does not return to the agreement screen.
            DialogManager.show(activity, IndexDialog.class, getArgs().putExtra("key_overlay", true).putExtra("data", getParam("data")), true);
        }
    }
}
