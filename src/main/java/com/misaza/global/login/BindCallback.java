/*
 * Turns the reply to a bind-state query from LoginFlow.queryBindState into an Intent for the
 * caller's listener. Success carries state 0, the message and the raw JSON under "bindState";
 * failure carries state -2 and the error message. With a null listener the result is dropped.
 */
package com.misaza.global.login;

import android.content.Intent;

import com.misaza.global.OnResultListener;
import com.misaza.global.model.BindInfo;
import com.misaza.global.model.Response;
import com.misaza.global.net.ApiCallback;

final class BindCallback implements ApiCallback {
    final OnResultListener listener ;
    BindCallback(OnResultListener listener) {
        this.listener = listener ;
    }
    @Override
    public Response createResult() {
        return createBindInfo() ;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        Intent intent = new Intent();
        intent.putExtra("state", -2);
        intent.putExtra("msg", msg);
        if (listener != null) {
            listener.onResult(intent);
        }
    }

    public void notifyBind(BindInfo data, boolean cached) {
        Intent intent = new Intent();
        intent.putExtra("state", 0);
        intent.putExtra("msg", data.getMsg());
        // The reply goes out as its raw JSON text, so the listener parses the bind details itself.
        intent.putExtra("bindState", data.getRawJson());
        if (listener != null) {
            listener.onResult(intent);
        }
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        // The cast relies on createResult having supplied a BindInfo.
        notifyBind((BindInfo) data, cached);
    }

    public BindInfo createBindInfo() {
        return new BindInfo();
    }
}
