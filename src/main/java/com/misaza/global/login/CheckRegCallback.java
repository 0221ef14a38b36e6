/*
 * Handles the server's check of whether a third-party account is registered, started by
 * LoginFlow.checkThirdRegister. On status 0 it keeps the third-party result in AccountManager2 and
 * reports login code 2. On any other status it caches the credentials and follows up with a
 * THIRD_LOGIN request, which ThirdLoginResultCallback answers. A failed check reports -2 and
 * closes all dialogs.
 */
package com.misaza.global.login;

import android.app.Activity;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.model.Response;
import com.misaza.global.model.Session;
import com.misaza.global.model.StatusResponse;
import com.misaza.global.net.ApiCallback;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.DataCleaner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class CheckRegCallback implements ApiCallback {
    final ThirdLoginData thirdAuthResult ;
    final Activity activity ;
    final LoginType thirdType ;
    final JSONObject extraJson ;

    CheckRegCallback(ThirdLoginData thirdAuthResult, Activity activity, LoginType thirdType, JSONObject extra) {
        this.thirdAuthResult = thirdAuthResult ;
        this.activity = activity ;
        this.thirdType = thirdType ;
        this.extraJson = extra ;
    }

    @Override
    public Response createResult() {
        return createCheckRegInfo() ;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        AccountManager2.getInstance().notifyLoginResult(-2, msg);
        DialogManager.closeAll(activity);
    }

    public void onCheckReg(StatusResponse data, boolean cached) {
        // Status 0 ends the flow here without a session; the kept ThirdLoginData is what
        // LoginFlow.restoreLastLogin later reads to finish the login.
        if (data.getStatus() == 0) {
            AccountManager2.getInstance().setThirdAuth(thirdAuthResult);
            AccountManager2.getInstance().notifyLoginResult(2, data.getMsg());
            DialogManager.closeAll(activity);
            return;
        }
        // These are the keys LoginFlow.tryAutoThirdLogin reads, so the next login of this type can
        // skip the third-party screen. For a type with code 5 they are "hg.account.type.5",
        // "hg.account.type.5openid" and "hg.account.type.5extra".
        String prefixKey = "hg.account.type." + thirdType.getCode();
        DataCleaner.putString(activity, prefixKey, thirdAuthResult.getAccessToken());
        DataCleaner.putString(activity, prefixKey + "openid", thirdAuthResult.getOpenId());
        DataCleaner.putString(activity, prefixKey + "extra", extraJson.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("userType", thirdType.getCode());
        params.put("cToken", thirdAuthResult.getAccessToken());
        params.put("cUid", thirdAuthResult.getOpenId());
        params.put("extra", extraJson.toString());
        // Only the user type is preset on this Session; ThirdLoginResultCallback hands it out from
        // createResult.
        Session sessionEntity = new Session();
        sessionEntity.setUserType(thirdType.getCode());

        ApiClient.request(activity, Endpoint.THIRD_LOGIN.getUrl(),
                params, new ThirdLoginResultCallback(this, sessionEntity));
    }

    @Override
    public void onSuccess(Response data, boolean cached) {
        onCheckReg((StatusResponse) data, cached);
    }

    public StatusResponse createCheckRegInfo() {
        return new StatusResponse();
    }
}
