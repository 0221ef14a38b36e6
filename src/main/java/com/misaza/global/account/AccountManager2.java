/*
 * Holds the SDK's process-wide account state in one lazily created singleton: the current Session,
 * the Config, help and agreement text, per-provider login switches, third-party credentials, and
 * one-shot result callbacks for login, bind and payment. Callers register a callback through a
 * setter, and a notify method later packs the outcome into an Intent as extras and hands it to
 * that callback. The login and bind notifiers then drop their callback, while the pay notifier
 * keeps its callback only for status 1. The login notifiers read the stored Session, so it should
 * be set before they run, and logout clears it.
 */
package com.misaza.global.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.misaza.global.Config;
import com.misaza.global.OnResultListener;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.DeviceUtil;
import com.misaza.global.listener.LoginDlgShowListener;
import com.misaza.global.model.Session;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.data.ThirdLoginData;

import java.util.Map;

public class AccountManager2 {
    /**
     * Assigned once, on the first getInstance call, and never replaced afterward.
     */
    private static AccountManager2 instance;

    private Context context;
    private Session session;
    private Config config;
    private String helpEmail;
    private String helpTel;
    private String nickName;
    private String thirdUid;
    private String thirdToken;
    private String helpFacebook;
    private String ruleAgrUrl;
    private boolean qkLoginEnabled;
    private boolean googleLoginEnabled;
    private boolean fbLoginEnabled;
    private boolean wechatLoginEnabled;
    private boolean twitterLoginEnabled;
    private String serverId;
    private String roleId;
    private OnResultListener payCallback;
    private OnResultListener loginCallback;
    private OnResultListener bindCallback;
    private LoginDlgShowListener dialogListener;
    private ThirdLoginData thirdAuth;

    /**
     * Double-checked lazy creation: the unsynchronized null test skips locking once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static AccountManager2 getInstance() {
        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    instance = new AccountManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so the singleton does not hold
     * an Activity alive; a null argument leaves the stored context unchanged.
     */
    public AccountManager2 setContext(Context context) {
        if (context == null) return this;
        this.context = context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return context;
    }

    public AccountManager2 setConfig(Config config) {
        this.config = config;
        return this;
    }

    public AccountManager2 setLoginCallback(OnResultListener callback) {
        this.loginCallback = callback;
        return this;
    }

    public AccountManager2 setSession(Session session) {
        this.session = session;
        return this;
    }

    public AccountManager2 setDialogListener(LoginDlgShowListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHelpFacebook() {
        return helpFacebook;
    }

    public void setHelpFacebook(String helpFacebook) {
        this.helpFacebook = helpFacebook;
    }

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }

    public void setRuleAgrUrl(String ruleAgrUrl) {
        this.ruleAgrUrl = ruleAgrUrl;
    }

    public AccountManager2 setThirdAuth(ThirdLoginData thirdAuth) {
        this.thirdAuth = thirdAuth;
        return this;
    }

    public ThirdLoginData getThirdAuth() {
        return thirdAuth;
    }

    public AccountManager2 setQkLoginEnabled(boolean qkLoginEnabled) {
        this.qkLoginEnabled = qkLoginEnabled;
        return this;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Status 1 or 0 sends info under the "order" extra, and any other status sends it under "msg";
     * for example, status 2 with info "timeout" yields state 2 and msg "timeout".
     */
    public void notifyPayResult(int status, String info) {
        try {
            if (payCallback != null) {
                Intent data = new Intent();
                data.putExtra("state", status);
                data.putExtra(status == 1 || status == 0 ? "order" : "msg", info);
                payCallback.onResult(data);
            }
        } finally {
            // The finally clears the callback for every status except 1, even if onResult throws,
            // so a status-1 report can be followed by a later report to the same listener.
            if (status != 1) payCallback = null;
        }
    }

    /**
     * Sends state, msg and userType to the bind callback; status 0 also logs and calls
     * DeviceUtil.report after the listener returns. The callback is cleared in finally whatever
     * the status or outcome, so each setBindCallback serves one result.
     */
    public void notifyBindResult(int status, String msg, int userType) {
        try {
            if (bindCallback != null) {
                Intent data = new Intent();
                data.putExtra("state", status);
                data.putExtra("msg", msg);
                data.putExtra("userType", userType);
                bindCallback.onResult(data);
                if (status == 0) {
                    Log.d("hgsdk", "noticeBindResult...success");
                    DeviceUtil.report();
                }
            }
        } finally {
            bindCallback = null;
        }
    }

    /**
     * Removes the stored entry keyed by the session's user type (user type 3 gives
     * "hg.account.type.3"), then drops the session so isLoggedIn turns false; activity is
     * dereferenced only when a session exists.
     */
    public void logout(Activity activity) {
        if (session != null) {
            String key = "hg.account.type." + session.getUserType();
            DataCleaner.remove(activity.getApplication(), key);
        }
        session = null;
    }

    public void notifyDialogShow(Boolean result) {
        if (dialogListener != null) dialogListener.onResult(result);
    }

    /**
     * This getter and the three after it read from config, and they throw NullPointerException if
     * setConfig was not given a config first.
     */
    public String getProductCode() {
        return config.getProductCode();
    }

    public String getProductKey() {
        return config.getProductKey();
    }

    public String getGameId() {
        return config.getGameId();
    }

    public String getProjectId(){
        return config.getProjectId();
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public AccountManager2 setPayCallback(OnResultListener payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public AccountManager2 setFbLoginEnabled(boolean fbLoginEnabled) {
        this.fbLoginEnabled = fbLoginEnabled;
        return this;
    }

    /**
     * With a session present, the Intent also carries uid (taken from getSuid), token, userType,
     * and pwdStatus as a string; without a session, only state and msg are sent.
     */
    public void notifyLoginResult(int status, String msg) {
        try {
            if (this.loginCallback != null) {
                Intent data = new Intent();
                data.putExtra("state", status);
                data.putExtra("msg", msg);
                if (session != null) {
                    data.putExtra("uid", session.getSuid());
                    data.putExtra("token", session.getAccessToken());
                    data.putExtra("userType", session.getUserType());
                    data.putExtra("pwdStatus", String.valueOf(session.getPwdStatus()));
                    // On success, the "hgIsFirstLaunch" flag (read as 0 when absent) gates a
                    // one-time DeviceUtil.report. A non-tourist first success reports and stores
                    // 1, while a tourist first success stores 1 without reporting, so no later
                    // login through this path reports again.
                    if (status == 0) {
                        String isFirstLaunch = "hgIsFirstLaunch";
                        int ifFirst = DataCleaner.getInt(context, isFirstLaunch, 0);
                        Log.d("hgsdk", "isFirstLaunch:" + ifFirst);
                        if (ifFirst == 0) {
                            if (session.getUserType() != LoginType.TOURIST.getCode()){
                                Log.d("hgsdk", "isFirstLaunch if write and set");
                                DeviceUtil.report();
                            }
                            ifFirst = 1;
                            DataCleaner.putInt(context, isFirstLaunch, ifFirst);
                        }
                    }
                }
                this.loginCallback.onResult(data);
            }
        } finally {
            // Clearing in finally makes the login callback one-shot even when onResult throws;
            // notifyLoginComplete shares the same field.
            this.loginCallback = null;
        }
    }

    /**
     * True whenever a session object is set, regardless of its status fields.
     */
    public boolean isLoggedIn() {
        return session != null;
    }

    public String getHelpTel() {
        return helpTel;
    }

    public AccountManager2 setBindCallback(OnResultListener bindCallback) {
        this.bindCallback = bindCallback;
        return this;
    }

    public AccountManager2 setGoogleLoginEnabled(boolean googleLoginEnabled) {
        this.googleLoginEnabled = googleLoginEnabled;
        return this;
    }

    public String getHelpEmail() {
        return helpEmail;
    }

    public void setHelpTel(String helpTel) {
        this.helpTel = helpTel;
    }

    public AccountManager2 setWechatLoginEnabled(boolean wechatLoginEnabled) {
        this.wechatLoginEnabled = wechatLoginEnabled;
        return this;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setHelpEmail(String helpEmail) {
        this.helpEmail = helpEmail;
    }

    public AccountManager2 setTwitterLoginEnabled(boolean twitterLoginEnabled) {
        this.twitterLoginEnabled = twitterLoginEnabled;
        return this;
    }

    public boolean isGoogleLoginEnabled() {
        return googleLoginEnabled;
    }

    public boolean isFbLoginEnabled() {
        return fbLoginEnabled;
    }

    public boolean isWechatLoginEnabled() {
        return wechatLoginEnabled;
    }

    public boolean isTwitterLoginEnabled() {
        return twitterLoginEnabled;
    }

    /**
     * Reports the current session to the login callback without a caller-supplied status: state -1
     * when there is no session, otherwise state 0 with uid, token and pwdStatus. Unlike
     * notifyLoginResult, it sends no userType or msg.
     */
    public void notifyLoginComplete() {
        try {
            if (loginCallback != null) {
                Intent data = new Intent();
                if (null == session) {
                    data.putExtra("state", -1);
                } else {
                    data.putExtra("state", 0);
                    data.putExtra("uid", session.getSuid());
                    data.putExtra("token", session.getAccessToken());
                    data.putExtra("pwdStatus", String.valueOf(session.getPwdStatus()));
                }
                loginCallback.onResult(data);
            }
        } finally {
            loginCallback = null;
        }
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public String getThirdToken() {
        return this.thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    /**
     * Like the other config-backed getters, this one needs setConfig to have been called with a
     * non-null config.
     */
    public Map<String, Object> getThirdConfig() {
        return config.getThirdConfig();
    }
}
