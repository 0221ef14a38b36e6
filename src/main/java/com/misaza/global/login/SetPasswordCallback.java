/*
 * Reports the SET_PWD reply from LoginFlow.setAccountPassword to an optional listener: state 0
 * with the server message on success, state -2 with the error on failure. Nothing else is stored,
 * so the session's password status stays as it was.
 */
package com.misaza.global.login;

import android.content.Intent;

import com.misaza.global.OnResultListener;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.util.Logger;

final class SetPasswordCallback implements ApiCallback<Response> {
    final OnResultListener listener;
    SetPasswordCallback(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Response createResult() {
        // A plain Response is enough, since only its message is read.
        return new Response();
    }

    @Override
    public void onFailure(int errCode, String msg) {
        Logger.debug("hgsdk", "setAccountPassword onFailure statusCode:" + errCode + ",err:" + msg);
        if (listener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", -2);
            intent.putExtra("msg", msg);
            listener.onResult(intent);
        }
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        Logger.debug("hgsdk", "setAccountPassword success");
        if (listener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", 0);
            intent.putExtra("msg", data.getMsg());
            listener.onResult(intent);
        }
    }
}
