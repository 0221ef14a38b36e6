/*
 * Applies the INIT reply sent by LoginFlow.initSdk. The agreement link, help e-mail, screen
 * switches and WeChat app keys are pushed into AccountManager2 and IndexDialog before any login
 * screen needs them. A failed request changes nothing.
 */
package com.misaza.global.login;

import android.app.Activity;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.ControlConfig;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.ui.dialog.IndexDialog;

final class InitCallback implements ApiCallback {
    final Activity activity ;
    InitCallback(Activity activity) {
        this.activity = activity ;
    }

    @Override
    public Response createResult() {
        return createInitInfo();
    }

    @Override
    public void onFailure(int errCode, String msg) {
    }

    public void saveInit(ControlConfig data, boolean cached) {
        // A null reply leaves every earlier setting in place.
        if (data == null) {
            return;
        }
        AccountManager2.getInstance().setRuleAgrUrl(data.getRuleAgrUrl());
        // The support e-mail the pay list shows, also after a no-UI login.
        AccountManager2.getInstance().setHelpEmail(data.getEmail());
        // Same switches as the login screen sets, so a no-UI login sees them too.
        new IndexDialog(activity).applySwitches(data);
        // Kept in the shared third-party config map under these fixed key names, so readers must
        // use the same strings.
        AccountManager2.getInstance().getThirdConfig().put("WECHAT_APP_ID", data.getWechatAppId());
        AccountManager2.getInstance().getThirdConfig().put("WECHAT_APP_SECRET", data.getWechatAppSecret());
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        saveInit((ControlConfig) data, cached);
    }

    public ControlConfig createInitInfo() {
        return new ControlConfig();
    }
}
