/*
 * Guest login: it reads a device id stored under a key built from the game id, generating one when
 * none is stored, and posts it as "suid" to the tourist login endpoint, with TouristLoginCallback
 * getting Session.class and the listener for the response. configure is empty, so no config is
 * needed.
 */
package com.misaza.global.third;

import android.app.Activity;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.StringUtils;
import com.misaza.global.model.Session;
import com.misaza.global.third.listener.ThirdLoginListener;

import java.util.HashMap;
import java.util.Map;

public class ThirdTourist extends BaseThird{

    public ThirdTourist(Activity activity) {
        super(activity);
    }

    @Override
    public void login(ThirdLoginListener callback) {
        // e.g. game id 7 gives key "g7", so each game keeps its own id.
        String key = "g" + AccountManager2.getInstance().getGameId();
        String suid = DataCleaner.readId(activity, key);
        if (StringUtils.isEmpty(suid)) suid = DataCleaner.generateId(activity, key);
        HashMap<String, Object> params = new HashMap<>();
        params.put("suid", suid);
        ApiClient.request(getActivity(), Endpoint.TOURIST_LOGIN.getUrl(),
                params, new TouristLoginCallback(this, Session.class, callback));
    }

    @Override
    void configure(Map<String, Object> config) {}

    public LoginType getType() {
        return LoginType.TOURIST;
    }

}
