/*
 * Reads the code and msg common to every reply; a missing code reads as 0 and a missing msg as "",
 * per org.json's opt defaults.
 */
package com.misaza.global.model;

import org.json.JSONObject;

public class Response extends BaseResponse {
    private int code;
    private String msg;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        code = json.optInt("code");
        msg = json.optString("msg");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
