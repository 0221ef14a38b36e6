/*
 * Base for models that fill their own fields from a parsed JSONObject.
 */
package com.misaza.global.data;

import org.json.JSONObject;

public abstract class BaseModel {
    public abstract void parseJson(JSONObject json);
}
