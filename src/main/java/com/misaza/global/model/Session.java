/*
 * Holds the logged-in user's identity and token parsed from a login reply; every missing string
 * reads as "" and every missing number as 0.
 */
package com.misaza.global.model;

import org.json.JSONObject;

public class Session extends Response {
    private String suid;
    private String uid;
    private String accessToken;
    private int status;
    private int userType;
    private int pwdStatus;
    private String nickName;

    /**
     * Returns this for chaining and can override the parsed user type. AccountManager2 uses the
     * user type to build its stored-type key and to skip the first-launch report for tourists.
     */
    public Session setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public String getSuid() {
        return suid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        suid = json.optString("suid", "");
        uid = json.optString("uid", "");
        accessToken = json.optString("accessToken", "");
        status = json.optInt("status", 0);
        userType = json.optInt("userType", 0);
        pwdStatus = json.optInt("pwdStatus", 0);
        nickName = json.optString("nickName", "");
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getStatus() {
        return status;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickName() {
        return nickName;
    }
}
