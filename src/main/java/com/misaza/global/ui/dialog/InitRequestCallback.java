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
        dialog.hideLoading();
        dialog.showToast(msg);
        dialog.close();
    }

    @Override
    public void onSuccess(ControlConfig config, boolean cached) {
        dialog.hideLoading();
        dialog.applySwitches(config);
        AccountManager2.getInstance().setSdkToken(config.getTel());
        AccountManager2.getInstance().setSdkOpenId(config.getEmail());
        AccountManager2.getInstance().setAvatarUrl(config.getFacebook());
        dialog.registerDevice();
        DialogManager.show(dialog.activity, LoginDialog.class, DialogManager.newParams().putExtra("key_overlay", true)
                .putExtra("qkLogin", dialog.googleEnabled)
                .putExtra("fbLogin", dialog.smsEnabled)
                .putExtra("googleLogin", dialog.emailEnabled)
                .putExtra("wechatLogin", dialog.pushEnabled)
                .putExtra("twitterLogin", dialog.cloudEnabled), true);
    }
}
