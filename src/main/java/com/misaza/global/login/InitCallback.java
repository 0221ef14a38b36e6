package com.misaza.global.login;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.ControlConfig;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;

/**
 * Result handler for initSdk. A failure is ignored, and a null config changes nothing.
 */
final class InitCallback implements ApiCallback {
    InitCallback() {
    }

    @Override
    public Response createResult() {
        return createInitInfo();
    }

    @Override
    public void onFailure(int errCode, String xMsg) {
    }

    public void saveInit(ControlConfig data, boolean cached) {
        if (data == null) {
            return;
        }
        AccountManager2.getInstance().setNickName(data.getRuleAgrUrl());
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        saveInit((ControlConfig) data, cached);
    }

    public ControlConfig createInitInfo() {
        return new ControlConfig();
    }
}
