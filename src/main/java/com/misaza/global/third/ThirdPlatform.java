/*
 * Contract for each login platform: forward activity results and new intents, and run either a pay
 * login reporting to ThirdAuthCallback or an account login reporting to ThirdLoginListener.
 */
package com.misaza.global.third;

import android.content.Intent;

import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.third.listener.ThirdAuthCallback;
import com.misaza.global.third.listener.ThirdLoginListener;

public interface ThirdPlatform {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void login(PayOrderDetail request, ThirdAuthCallback callback);
    void login(ThirdLoginListener callback);
}
