/*
 * Carries the result of one third-party login: login type, access token, expiry, open id and a map
 * of provider-specific extras, such as the Twitter token secret or the tourist Session. The token
 * and expiry setters return this for chaining. The extras map is created once per instance and
 * getExtras returns that same map, so changes made through it show in the object.
 */
package com.misaza.global.third.data;

import com.misaza.global.model.Response;
import com.misaza.global.third.LoginType;

import java.util.HashMap;
import java.util.Map;

public class ThirdLoginData extends Response {
    private LoginType loginType;
    private String accessToken;
    private long expiresIn;
    private String openId;

    /**
     * Leaves loginType null, and getLoginType then returns null.
     */
    public ThirdLoginData() {

    }

    public ThirdLoginData(final LoginType loginType) {
        this.loginType = loginType;
    }

    public ThirdLoginData setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * HashMap accepts null names and values, and putting an existing name replaces the earlier
     * value.
     */
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public void putExtra(final String name, final Object value) {
        extras.put(name, value);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public Object getExtra(final String name) {
        return extras.get(name);
    }

    public ThirdLoginData setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
