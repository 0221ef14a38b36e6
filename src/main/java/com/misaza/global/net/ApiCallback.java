package com.misaza.global.net;

import com.misaza.global.model.Response;

/**
 * Result of an ApiClient request, delivered on the main thread.
 */
public interface ApiCallback<T extends Response> {
    /**
     * The object the reply's JSON is parsed into.
     */
    T createResult();

    /**
     * code is the HTTP status, or -1 for a network error or a body that is no JSON.
     */
    void onFailure(int code, String msg);

    void onSuccess(T data, boolean cached);
}
