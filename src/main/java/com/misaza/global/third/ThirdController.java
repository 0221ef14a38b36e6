/*
 * Routes third-party login and pay requests per activity. The static login methods find or create
 * a ThirdController for the activity in a shared map, then call startLogin or startPay. Those pick
 * the platform for the LoginType, creating it through ThirdFactory on first use and caching it in
 * this controller. The platform last used becomes current, and activity results and new intents
 * dispatched for that activity go to it. destroy drops the map entry, while pause and resume call
 * the controller's logout and init.
 */
package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.model.PayOrderDetail;
import com.misaza.global.third.listener.ThirdApi;
import com.misaza.global.third.listener.ThirdAuthCallback;
import com.misaza.global.third.listener.ThirdLoginListener;

import java.util.HashMap;
import java.util.Map;

public class ThirdController implements ThirdApi{

    /**
     * One controller per activity, keyed by the activity object. Entries are added in the two
     * login methods and removed by destroy.
     */
    private static final Map<Activity, ThirdApi> controllers = new HashMap<>();

    public static void destroy(Activity activity) {
        if(null == activity)
            return;
        // The removed controller gets init() called, and in this class init has an empty body.
        ThirdApi controller = controllers.remove(activity);
        if(controller != null) {
            controller.init();
        }
    }

    public static void dispatchActivityResult(Activity activity,
                                              final int requestCode, final int resultCode, final Intent data) {
        if(null == activity)
            return;
        ThirdApi controller = controllers.get(activity);
        if(controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }
    public static void dispatchNewIntent(Activity activity, final Intent intent) {
        if (null == activity)
            return;
        ThirdApi controller = controllers.get(activity);
        if (controller != null) {
            controller.handleIntent(intent);
        }
    }

    private Activity activity;
    private final Map<LoginType, ThirdPlatform> platforms = new HashMap<>();
    /**
     * Platform that handled the most recent startPay or startLogin; results and intents are
     * forwarded only to it, and before any request they are dropped.
     */
    private ThirdPlatform current = null;

    public ThirdController(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null activity fails the callback at once with a null message. Otherwise the controller for
     * this activity is reused, so platforms created by earlier requests on the same activity are
     * kept.
     */
    public static void login(Activity activity, LoginType type, PayOrderDetail request, ThirdAuthCallback loginCallback) {
        if(activity == null) {
            if(loginCallback != null)
                loginCallback.onFailure(type, null);
            return;
        }
        ThirdApi controller = controllers.get(activity);
        if(null == controller) {
            controller = new ThirdController(activity);
            controllers.put(activity, controller);
        }
        controller.startPay(type, request, loginCallback);
    }

    public static void login(final Activity activity, final LoginType type, final ThirdLoginListener loginCallback) {
        if(activity == null) {
            if(loginCallback != null)
                loginCallback.onLoginFailure(type, null);
            return;
        }
        ThirdApi controller = controllers.get(activity);
        if(null == controller) {
            controller = new ThirdController(activity);
            controllers.put(activity, controller);
        }
        controller.startLogin(type, loginCallback);
    }

    public static void pause(final Activity activity) {
        if(null == activity)
            return;
        ThirdApi controller = controllers.get(activity);
        if(controller != null) {
            controller.logout();
        }
    }

    public static void resume(final Activity activity) {
        if(null == activity)
            return;
        ThirdApi controller = controllers.get(activity);
        if(controller != null) {
            controller.init();
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        if (current != null) {
            current.onNewIntent(intent);
        }
    }

    @Override
    public void startPay(LoginType type, PayOrderDetail model, ThirdAuthCallback loginCallback) {
        // containsKey is used rather than a null check because a null is cached for a type the
        // factory could not create; e.g. a first FB request whose factory call returns null stores
        // null, and the next FB request fails at once without calling the factory again.
        if(platforms.containsKey(type)) {
            current = platforms.get(type);
            if (current == null) loginCallback.onFailure(type, null);
            else current.login(model, loginCallback);
        } else {
            // The config map is read from AccountManager2 only when a type is first used; later
            // requests reuse the created platform.
            current = ThirdFactory.createThird(activity, type, AccountManager2.getInstance().getThirdConfig());
            if (current == null) loginCallback.onFailure(type, null);
            else current.login(model, loginCallback);

            platforms.put(type, current);
        }
    }

    @Override
    public void startLogin(LoginType type, ThirdLoginListener loginCallback) {
        // Same lookup and caching as startPay, but it runs the listener-based login and reports
        // failures through onLoginFailure.
        if(platforms.containsKey(type)) {
            current = platforms.get(type);
            if (current == null) loginCallback.onLoginFailure(type, null);
            else current.login(loginCallback);
        } else {
            current = ThirdFactory.createThird(activity, type, AccountManager2.getInstance().getThirdConfig());
            if (current == null) loginCallback.onLoginFailure(type, null);
            else current.login(loginCallback);

            platforms.put(type, current);
        }
    }

    @Override
    public void logout() {

    }

}
