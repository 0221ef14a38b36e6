/*
 * Handles the server reply to a tourist login. A Session result is wrapped in ThirdLoginData under
 * the "login_result" extra and passed to the listener, and a failure passes the server error text
 * on. After a success the stored "hgIsFirstLaunch" value is set to 1, marking that a login has
 * happened.
 */
package com.misaza.global.third;

import com.misaza.global.model.Session;
import com.misaza.global.net.TypedApiCallback;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.Logger;

class TouristLoginCallback extends TypedApiCallback<Session> {
    final ThirdTourist tourist;
    final ThirdLoginListener listener;

    TouristLoginCallback(final ThirdTourist tourist, final Class<Session> type, final ThirdLoginListener listener) {
        super(type);
        this.tourist = tourist;
        this.listener = listener;
    }

    @Override
    public void onFailure(int statusCode, String err) {
        Logger.debug("hgsdk", "login onFailure");

        listener.onLoginFailure(LoginType.TOURIST, err);
    }

    @Override
    public void onSuccess(Session result, boolean cached) {
        Logger.debug("hgsdk", "login onSuccess");

        final ThirdLoginData loginData = new ThirdLoginData(tourist.getType());

        loginData.putExtra("login_result", result);
        listener.onLoginSuccess(LoginType.TOURIST, loginData);
        // The flag is written after the listener has run, so listener code that reads
        // "hgIsFirstLaunch" during the first successful login still sees 0; a missing value also
        // reads as 0.
        boolean isFirst = DataCleaner.getInt(tourist.getActivity(), "hgIsFirstLaunch", 0) == 0;
        if (isFirst) {
            DataCleaner.putInt(tourist.getActivity(), "hgIsFirstLaunch", 1);
        }
    }
}
