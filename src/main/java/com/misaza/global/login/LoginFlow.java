/*
 * Static entry points for the account flows: third-party login, login from cached credentials,
 * suid login, binding a third-party account, setting a password, querying bind state and SDK init.
 * Each builds a parameter map, sends it with ApiClient.request to one endpoint and hands the reply
 * to a callback class from this package, which reports through AccountManager2 or an
 * OnResultListener. Third-party login runs startThirdLogin, then either cached credentials or
 * ThirdController auth, then checkThirdRegister and THIRD_LOGIN. Binding needs a session and runs
 * bindThird, then ThirdController auth, then sendThirdBind. Credentials are cached in DataCleaner
 * under "hg.account.type." keys shared with CheckRegCallback.
 */
package com.misaza.global.login;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.model.Session;
import com.misaza.global.event.EventReporter;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.AssertUtil;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.DeviceUtil;
import com.misaza.global.util.Logger;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlow {
    public static void restoreLastLogin(final Activity activity) {
        // Only CheckRegCallback stores this, when the register check returns status 0. Without it
        // the login is reported as failed with no message.
        ThirdLoginData data = AccountManager2.getInstance().getThirdAuth();
        if(data == null) {
            AccountManager2.getInstance().notifyLoginResult(-2, null);
            return ;
        }
        final JSONObject extra = new JSONObject();
        Map<String,Object> infos = data.getExtras();
        // Extras are copied into the JSON one by one; an entry that JSONObject rejects is printed
        // and skipped, so the rest still go out.
        for(Map.Entry<String,Object> entry : infos.entrySet())
        {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Cached before the request, so a later startThirdLogin of this type finds them in
        // tryAutoThirdLogin even if this login fails.
        String prefixKey = "hg.account.type." + data.getLoginType().getCode();
        DataCleaner.putString(activity, prefixKey, data.getAccessToken());
        DataCleaner.putString(activity, prefixKey+"openid", data.getOpenId());
        DataCleaner.putString(activity, prefixKey+"extra", extra.toString());

        Map<String, Object> params = new HashMap<>();
        params.put("userType", data.getLoginType().getCode());
        params.put("cToken",  data.getAccessToken());
        params.put("cUid",  data.getOpenId());
        params.put("extra",  extra.toString());

        Session sessionEntity = new Session();
        sessionEntity.setUserType(data.getLoginType().getCode());
        ApiClient.request(activity, Endpoint.THIRD_LOGIN.getUrl(),
                params, new LoginCallback(sessionEntity));
    }

    public static void startThirdLogin(final Activity activity, final int userType) {
        // A null type is passed to AssertUtil.check as a false condition, and the method returns
        // without any login result.
        final LoginType thirdType = LoginType.fromCode(userType);
        if (thirdType == null) {
            AssertUtil.check(thirdType != null, "userType is not support!");
            return;
        }

        // The click is reported before the cached path is tried, so it is counted even when cached
        // credentials finish the login.
        reportThirdClick(activity, userType);

        if(tryAutoThirdLogin(activity, thirdType)) {
            return ;
        }

        loginThirdAuth(activity, thirdType);
    }

    // Logs in again with the third-party credentials cached for this type; false when none are stored.
    private static boolean tryAutoThirdLogin(Activity activity, LoginType thirdType) {
        String prefixKey = "hg.account.type." + thirdType.getCode();
        String token = DataCleaner.getString(activity, prefixKey);
        String openId = DataCleaner.getString(activity, prefixKey+"openid");
        String extra = DataCleaner.getString(activity, prefixKey+"extra");

        // Only the token decides; the openid and extra are sent as they were read, even if empty.
        if(StringUtils.isEmpty(token)) return false;

        Map<String, Object> params = new HashMap<>();
        params.put("userType", thirdType.getCode());
        params.put("cToken",  token);
        params.put("cUid",  openId);
        params.put("extra",  extra);
        Session sessionEntity = new Session();
        sessionEntity.setUserType(thirdType.getCode());
        // ThirdLoginCallback falls back to loginThirdAuth when this request fails, so stale
        // credentials lead to a fresh third-party sign-in.
        ApiClient.request(activity, Endpoint.THIRD_LOGIN.getUrl(), params, new ThirdLoginCallback(sessionEntity, activity, thirdType));
        return true;
    }

    static void loginThirdAuth(Activity activity, LoginType thirdType) {
        // ThirdAuthLoginCallback takes the outcome: tourist logins finish there, and other types
        // go on to checkThirdRegister.
        ThirdController.login(activity, thirdType, new ThirdAuthLoginCallback(activity));
    }

    /**
     * Called from ThirdAuthLoginCallback after a successful third-party sign-in. The same JSON
     * object goes to CheckRegCallback, which caches it.
     */
    static void checkThirdRegister(Activity activity, LoginType thirdType, ThirdLoginData data) {
        final JSONObject extra = new JSONObject();
        Map<String,Object> infos = data.getExtras();
        for(Map.Entry<String,Object> entry : infos.entrySet())
        {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userType", thirdType.getCode());
        params.put("cToken",  data.getAccessToken());
        params.put("cUid",  data.getOpenId());
        params.put("extra",  extra.toString());

        ApiClient.request(activity, Endpoint.CHECK_REG.getUrl(), params, new CheckRegCallback(data, activity, thirdType, extra));
    }

    public static void loginWithSuid(final Activity activity, String password, OnResultListener listener) {
        Logger.debug("hgsdk", "startLoginWithSuid");
        // The suid is kept per game under "g" plus the game id, for example "g1001" for game id
        // 1001. The backup store is read only when the main one gives an empty value.
        String suid = DataCleaner.getString(activity, "g" + AccountManager2.getInstance().getGameId());
        if (StringUtils.isEmpty(suid)) {
            suid = DataCleaner.getBackupString(activity, "g"+AccountManager2.getInstance().getGameId());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("suid", suid);
        params.put("password", password);
        // SuidLoginCallback saves the returned suid and session and answers the listener.
        ApiClient.request(activity, Endpoint.UN_NAME_LOGIN.getUrl(), params, new SuidLoginCallback(Session.class, listener, activity));
    }

    public static void bindThird(final Activity activity, final int userType) {
        Session session = AccountManager2.getInstance().getSession();
        // Binding attaches the third-party account to the logged-in user, so without a session it
        // fails with state -2 and the hg_str_login_before string.
        if (session == null) {
            AccountManager2.getInstance().notifyBindResult(-2, activity.getString(ResourceUtils.resolveResource(activity, R.string.hg_str_login_before)), 0);
            DialogManager.closeAll(activity);
            return;
        }

        final LoginType thirdType = LoginType.fromCode(userType);
        if (thirdType == null) {
            AssertUtil.check(thirdType != null, "userType is not support!");
            return;
        }

        startThirdAuth(activity, thirdType);
    }

    private static void startThirdAuth(final Activity activity, LoginType thirdType) {
        // ThirdAuthBindCallback reads the session's access token again when auth succeeds and
        // calls sendThirdBind.
        ThirdController.login(activity, thirdType, new ThirdAuthBindCallback(activity));
    }

    static void sendThirdBind(final Activity activity, final int userType, String accessToken, ThirdLoginData data) {
        final JSONObject extra = new JSONObject();
        Map<String,Object> infos = data.getExtras();
        for(Map.Entry<String,Object> entry : infos.entrySet())
        {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        Map<String, Object> params = new HashMap<>();
        // accessToken is this user's session token, while cToken and cUid belong to the
        // third-party account being attached.
        params.put("userType", userType);
        params.put("accessToken", accessToken);
        params.put("cToken", data.getAccessToken());
        params.put("cUid", data.getOpenId());
        params.put("extra",  extra.toString());
        // ThirdBindCallback updates the session's user type and uid on success.
        ApiClient.request(activity, Endpoint.THIRD_BIND.getUrl(), params, new ThirdBindCallback(activity, userType));
    }

    public static void setAccountPassword(Activity activity, String password, OnResultListener listener) {
        Logger.debug("hgsdk", "setAccountPassword");
        Session session = AccountManager2.getInstance().getSession();
        if (session == null) {
            Logger.debug("hgsdk", "setAccountPassword...but not login, return");
            Intent intent = new Intent();
            intent.putExtra("state", -2);
            intent.putExtra("msg", activity.getString(ResourceUtils.resolveResource(activity, R.string.hg_str_login_before)));
            if (listener != null) {
                listener.onResult(intent);
            }
            return;
        }

        // A password status of 1 short-circuits with state -1 and sends no request; if no listener
        // is given, nothing is reported.
        if (AccountManager2.getInstance().getSession().getPwdStatus() == 1) {
            if (listener != null) {
                Logger.debug("hgsdk", "setAccountPassword...already set, return");
                Intent intent = new Intent();
                intent.putExtra("state", -1);
                listener.onResult(intent);
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", session.getAccessToken());
        params.put("password", password);
        // SetPasswordCallback reports state 0 or -2 to the listener.
        ApiClient.request(activity, Endpoint.SET_PWD.getUrl(), params, new SetPasswordCallback(listener));
    }

    public static void queryBindState(Activity activity, OnResultListener listener) {
        Session session = AccountManager2.getInstance().getSession();
        if (session == null) {
            Intent intent = new Intent();
            intent.putExtra("state", -2);
            intent.putExtra("msg", activity.getString(ResourceUtils.resolveResource(activity, R.string.hg_str_login_before)));
            if (listener != null) {
                listener.onResult(intent);
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", session.getAccessToken());
        ApiClient.request(activity, Endpoint.QUERY_BIND.getUrl(), params, new BindCallback(listener));
    }

    public static void initSdk(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        // Only the MD5 of the app signature is sent; InitCallback applies the settings in the
        // reply.
        params.put("smd5", DeviceUtil.getSignMd5(activity));
        ApiClient.request(activity, Endpoint.INIT.getUrl(), params, new InitCallback(activity));
    }

    public static void reportThirdClick(Activity activity, int userType) {
        // Each supported button maps to one event code; any other type returns without a report.
        String eventCode = "";
        if (userType == LoginType.FB.getCode()) {
            eventCode = "c_fb_login";
        } else if (userType == LoginType.GOOGLE.getCode()) {
            eventCode = "c_gg_login";
        } else if (userType == LoginType.WE_CHAT.getCode()) {
            eventCode = "c_wc_login";
        } else if (userType == LoginType.TWITTER.getCode()) {
            eventCode = "c_tw_login";
        } else {
            return;
        }
        EventReporter.report(activity, eventCode);
    }

    /**
     * Unlike startThirdLogin, this goes straight to third-party auth, with no click report and no
     * attempt with cached credentials.
     */
    public static void loginThird(Activity activity, int userType) {
        LoginType third = LoginType.fromCode(userType);
        if ( third == null) {
            AssertUtil.check(third != null, "userType is not support!");
            return;
        }

        loginThirdAuth( activity, third );
    }
}
