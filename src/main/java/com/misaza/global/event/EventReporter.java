/*
 * Sends one event code to the server's COUNT endpoint as the "eventCode" parameter.
 */
package com.misaza.global.event;

import android.content.Context;

import com.misaza.global.api.Endpoints;
import com.misaza.global.util.ApiClient;

import java.util.HashMap;

public final class EventReporter {
    /**
     * Counts the event on the server, fire and forget.
     */
    public static void report(Context context, String code) {
        // A fresh map per call, so concurrent reports never share parameters.
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventCode", code);
        ApiClient.request(context, Endpoints.Endpoint.COUNT.getUrl(), params, null);
    }
}
