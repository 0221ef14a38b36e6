/*
 * Base for the login platforms: it holds the owning activity and a Handler on that activity's main
 * looper, and gives empty defaults for activity results, new intents and pay login, so a subclass
 * that does not override login(PayOrderDetail, ThirdAuthCallback) ignores pay requests and never
 * calls their callback.
 */
package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.third.listener.ThirdAuthCallback;

import java.util.Map;

public abstract class BaseThird implements ThirdPlatform{
    protected Activity activity;
    protected Handler handler;

    public BaseThird(Activity activity) {
        this.activity = activity;
        this.handler = new Handler(activity.getMainLooper());
    }

    protected Activity getActivity() {
        return activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void login(PayOrderDetail request, ThirdAuthCallback callback) {

    }

    /**
     * Applies the platform settings read from the configuration map.
     * @param config
     */
    abstract void configure(Map<String, Object> config);
}
