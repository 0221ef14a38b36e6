/*
 * Parses the "paytypeList" array into PayItem objects, one per element, in order.
 */
package com.misaza.global.model;

import org.json.JSONArray;
import org.json.JSONObject;

import com.misaza.global.third.pay.PayItem;

public class PayTypeList extends Response {

    public PayItem[] payTypes;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray jsonArray = json.optJSONArray("paytypeList");
        // A missing or empty array yields null rather than a zero-length array, so callers must
        // null-check payTypes.
        if (jsonArray == null || jsonArray.length() == 0) {
            payTypes = null;
        } else {
            payTypes = new PayItem[jsonArray.length()];
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                payTypes[i] = new PayItem();
                payTypes[i].fromJson(jsonArray.optJSONObject(i));
            }
        }
    }
}
