/*
 * Wires the Unity game activity to the SDK: values read from string resources go into a Config and
 * then to SDKManager.init, after which the SDK's main flow is created on this activity. Activity
 * results are forwarded so Facebook share answers reach the SDK.
 */
package ixdevo.com.herolib;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.misaza.global.Config;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's activity: builds the SDK Config from the settings file (res/values/hg_settings.xml), inits the SDK
 * and hands activity results on to it.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        Config config = new Config();
        config.setGameId(res.getString(R.string.hg_game_id));
        config.setProductCode(res.getString(R.string.hg_product_code));
        config.setProductKey(res.getString(R.string.hg_product_key));
        config.setProjectId(res.getString(R.string.hg_project_id));
        // The server list is a string array resource, not a single value.
        config.setUrlServer(res.getStringArray(R.array.hg_url_server));

        // Third-party keys are passed as a map under fixed names rather than as Config fields.
        Map<String, Object> thirdConfig = new HashMap<>();
        thirdConfig.put("FB_APP_ID", res.getString(R.string.hg_fb_app_id));
        thirdConfig.put("TWITTER_KEY", res.getString(R.string.hg_twitter_key));
        thirdConfig.put("TWITTER_SECRET", res.getString(R.string.hg_twitter_secret));
        thirdConfig.put("WECHAT_TOKEN_URL", res.getString(R.string.hg_wechat_token_url));
        config.setThirdConfig(thirdConfig);

        // init runs before createMain, and both receive this activity.
        SDKManager.init(this, config);
        SDKManager.createMain(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, after super has handled it; picking
        // out Facebook's results is left to the SDK.
        SDKManager.onFBActivityResult(this, requestCode, resultCode, data);
    }
}
