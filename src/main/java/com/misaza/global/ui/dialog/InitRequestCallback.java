/*
 * ApiCallback for the INIT request made by IndexDialog. On success it applies the switches, stores
 * help contacts, registers the device and opens LoginDialog with the login-method flags. On
 * failure it shows the message and closes the index dialog.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.ControlConfig;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.ui.dialog.manger.DialogManager;

/**
 * INIT 的结果: 开关, 客服信息, 注册设备, 然后打开登录界面; 失败时提示并关闭
 */
class InitRequestCallback implements ApiCallback<ControlConfig> {
    final IndexDialog dialog;

    InitRequestCallback(IndexDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public ControlConfig createResult() {
        return new ControlConfig();
    }

    @Override
    public void onFailure(int code, String msg) {
        // Loading is hidden and the message shown before close, so the toast is not tied to a
        // closed dialog.
        dialog.hideLoading();
        dialog.showToast(msg);
        dialog.close();
    }

    @Override
    public void onSuccess(ControlConfig config, boolean cached) {
        dialog.hideLoading();
        // Runs before the login dialog is opened, so anything it sets on the index dialog is in
        // place when the flags below are read.
        dialog.applySwitches(config);
        // The help contacts go into the AccountManager2 singleton, where other screens can read
        // them.
        AccountManager2.getInstance().setHelpTel(config.getTel());
        AccountManager2.getInstance().setHelpEmail(config.getEmail());
        AccountManager2.getInstance().setHelpFacebook(config.getFacebook());
        dialog.registerDevice();
        // The five login-method flags are copied from the index dialog into LoginDialog's params,
        // next to key_overlay set to true.
        DialogManager.show(dialog.activity, LoginDialog.class, DialogManager.newParams().putExtra("key_overlay", true)
                .putExtra("qkLogin", dialog.qkLoginEnabled)
                .putExtra("fbLogin", dialog.fbLoginEnabled)
                .putExtra("googleLogin", dialog.googleLoginEnabled)
                .putExtra("wechatLogin", dialog.wechatLoginEnabled)
                .putExtra("twitterLogin", dialog.twitterLoginEnabled), true);
    }
}
