/*
 * Parses a bind-status reply into per-provider bind flags and nicknames for Facebook, Google,
 * WeChat and Twitter. Each flag defaults to 0 and each nickname to "" when its key is absent.
 */
package com.misaza.global.model;

import org.json.JSONObject;

public class BindInfo extends Response {
    private String uid;
    private int fbBind;
    private String fbNickName;
    private int googleBind;
    private String googleNickName;
    private int weChatBind;
    private String weChatNickName;
    private int twitterBind;
    private String twitterNickName;
    private String rawJson;

    public int getWeChatBind() {
        return weChatBind;
    }

    @Override
    public void parseJson(JSONObject json) {
        // The raw text is captured before any parsing, so getRawJson returns the whole reply as
        // the object's toString renders it, including fields not mapped here.
        rawJson = json.toString();
        super.parseJson(json);
        uid = json.optString("uid", "");
        fbBind = json.optInt("fbBind", 0);
        fbNickName = json.optString("fbNickName", "");
        googleBind = json.optInt("googleBind", 0);
        googleNickName = json.optString("googleNickName", "");
        weChatBind = json.optInt("weChatBind", 0);
        weChatNickName = json.optString("weChatNickName", "");
        twitterBind = json.optInt("twitterBind", 0);
        twitterNickName = json.optString("twitterNickName", "");
    }

    public String getWeChatNickName() {
        return weChatNickName;
    }

    public int getFbBind() {
        return fbBind;
    }

    public String getFbNickName() {
        return fbNickName;
    }

    public int getGoogleBind() {
        return googleBind;
    }

    public String getGoogleNickName() {
        return googleNickName;
    }

    public int getTwitterBind() {
        return twitterBind;
    }

    public String getTwitterNickName() {
        return twitterNickName;
    }

    public String getRawJson() {return rawJson;}
}
