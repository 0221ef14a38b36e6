/*
 * Adds an integer status to the common code and msg, reading 0 when the key is absent.
 */
package com.misaza.global.model;

import org.json.JSONObject;

public class StatusResponse extends Response {
    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        status = json.optInt("status");
    }
}
