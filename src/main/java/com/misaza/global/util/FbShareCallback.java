/*
 * Maps the three Facebook share outcomes onto one boolean: success gives true, cancel and error
 * both give false. Each outcome is also logged under FacebookHelper's tag.
 */
package com.misaza.global.util;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.misaza.global.FBShareListener;

/**
 * Turns the share screen's answer into true (shared) or false (cancelled or failed).
 */
class FbShareCallback implements FacebookCallback<Sharer.Result> {

    /**
     * May be null; the callbacks then only log.
     */
    final FBShareListener listener;

    FbShareCallback(final FBShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Logger.debug(FacebookHelper.TAG, "share onSuccess");
        if (listener != null) listener.onResult(true);
    }

    @Override
    public void onCancel() {
        Logger.debug(FacebookHelper.TAG, "share onCancel");
        if (listener != null) listener.onResult(false);
    }

    @Override
    public void onError(FacebookException e) {
        // Only the exception's message is logged, not its stack trace.
        Logger.debug(FacebookHelper.TAG, "share onError, e=" + e.getMessage());
        if (listener != null) listener.onResult(false);
    }
}
