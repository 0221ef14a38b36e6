package com.misaza.global.net;

import com.misaza.global.model.Response;

/**
 * Makes the result from its class, which needs a public no-argument constructor.
 */
public abstract class TypedApiCallback<T extends Response> implements ApiCallback<T> {
    private final Class<T> type;

    public TypedApiCallback(Class<T> type) {
        this.type = type;
    }

    @Override
    public T createResult() {
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
