/*
 * Parses the init reply's switches and help data: login on/off flags from the "control" object,
 * support contacts and agreement URLs from "helpInfo", and WeChat app credentials from
 * "thirdLoginConfig". Parsing also writes ruleAgrUrl into the AccountManager2 singleton, so it
 * changes shared state as a side effect.
 */
package com.misaza.global.model;

import java.util.HashMap;

import org.json.JSONObject;

import com.misaza.global.account.AccountManager2;

public class ControlConfig extends Response {
    private int qkLogin;
    private int fbLogin;
    private int googleLogin;
    private int twitterLogin;
    private String tel;
    private String email;
    private String userAgrUrl;
    private String privacyAgrUrl;
    private String ruleAgrUrl;
    private String facebook;
    private String wechatAppId;
    private String wechatAppSecret;
    private int wechatLogin;

    private HashMap<String, String> extras = new HashMap<>();

    public int getWechatLogin() {
        return wechatLogin;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject control = json.optJSONObject("control");
        // Without a "control" object, every field beyond the base code and msg keeps its default
        // (ints 0, strings null), and AccountManager2's rule URL is left untouched.
        if (control == null) return;
        qkLogin = control.optInt("qk_login", 0);
        fbLogin = control.optInt("fb_login", 0);
        wechatLogin = control.optInt("wechat_login", 0);
        googleLogin = control.optInt("google_login", 0);

        JSONObject helpInfo = json.optJSONObject("helpInfo");
        // Without a "helpInfo" object the help fields read as "".
        if (helpInfo == null) helpInfo = new JSONObject();
        tel = helpInfo.optString("tel", "");
        email = helpInfo.optString("email", "");
        userAgrUrl = helpInfo.optString("userAgrUrl", "");
        privacyAgrUrl = helpInfo.optString("privacyAgrUrl", "");
        ruleAgrUrl = helpInfo.optString("ruleAgrUrl", "");

        // Runs on every parse that reaches this point, so a later parse overwrites the singleton's
        // value, writing "" when the key is missing.
        AccountManager2.getInstance().setRuleAgrUrl(ruleAgrUrl);
        facebook = helpInfo.optString("facebook", "");

        JSONObject thirdLoginConfig = json.optJSONObject("thirdLoginConfig");
        // The WeChat fields stay null when either object is absent, but become "" when the wechat
        // object exists without appId or appSecret.
        if (thirdLoginConfig != null){
            JSONObject wechat = thirdLoginConfig.optJSONObject("wechat");
            if (wechat != null){
                wechatAppId = wechat.optString("appId");
                wechatAppSecret = wechat.optString("appSecret");
            }
        }
        // Read from the same control object as the other switches, so it is 0 when the key is
        // missing.
        twitterLogin = control.optInt("twitter_login", 0);
    }

    public int getQkLogin() {
        return qkLogin;
    }

    public int getFbLogin() {
        return fbLogin;
    }

    public int getGoogleLogin() {
        return googleLogin;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    public String getPrivacyAgrUrl() {
        return privacyAgrUrl;
    }

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public int getTwitterLogin() {return twitterLogin;}
}
