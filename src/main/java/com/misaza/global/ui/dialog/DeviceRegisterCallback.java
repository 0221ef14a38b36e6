/*
 * ApiCallback for the one-time device registration started by IndexDialog. Success stores a flag
 * under the index dialog's activity. Failure only writes a log line.
 */
package com.misaza.global.ui.dialog;

import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.Logger;

/**
 * DEVICE_REGISTER 的结果: 成功后记下 "register" = 1, 不再注册
 */
class DeviceRegisterCallback implements ApiCallback<Response> {
    final IndexDialog dialog;

    DeviceRegisterCallback(IndexDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Response createResult() {
        return new Response();
    }

    @Override
    public void onFailure(int code, String msg) {
        // The "register" flag stays unwritten here, so it is set only after a successful reply.
        Logger.log("device register failed: " + code + ", " + msg);
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        // Stored with DataCleaner under the index dialog's activity.
        DataCleaner.putInt(dialog.activity, "register", 1);
    }
}
