/*
 * Root of the reply models; its empty parseJson ends each subclass's super.parseJson chain.
 */
package com.misaza.global.model;

import com.misaza.global.data.BaseModel;

import org.json.JSONObject;

public abstract class BaseResponse extends BaseModel {
    protected BaseResponse() {

    }

    @Override
    public void parseJson(JSONObject json) {

    }
}
