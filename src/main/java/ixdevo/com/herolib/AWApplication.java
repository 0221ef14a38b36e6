/*
 * Sets up the app process: attachBaseContext installs MultiDex, then onCreate configures and
 * starts the market SDK and registers the crash handler.
 */
package ixdevo.com.herolib;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.misaza.market.MarketSDK;
import com.misaza.market.MkConfig;
import com.yingxiong.common.CrashHandler;

public class AWApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("AWApplication", "AWApplication ==》onCreate ");
        MkConfig config = new MkConfig();
        config.setLog(true);
        config.putThirdExtra("af_dev_key", "YOUR_AF_DEV_KEY");
        config.putThirdExtra("fb_app_id", "YOUR_FB_APP_ID");
        // MarketSDK.init receives the config only after the logging flag and both extras are set.
        MarketSDK.init(this, config);

        CrashHandler.getInstance().init(this);


    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so secondary dex classes are loadable
        // before the SDK classes are used.
        MultiDex.install(this);
    }
}
