/*
 * Static entry point for the host game. It keeps one Config, which init fills. Each action checks
 * that config, resets or fills the shared AccountManager2 state (session, third auth, context,
 * callbacks), then either launches HgActivity with a type code or hands off to LoginFlow,
 * FacebookHelper or EventReporter. init should run first, because it stores the config, sets the
 * base URL and gives AccountManager2 its context and config. Many calls drop exceptions inside
 * try/catch, so failures show only through callbacks or logs.
 */
package com.misaza.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints;
import com.misaza.global.event.EventReporter;
import com.misaza.global.util.AssertUtil;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.FacebookHelper;
import com.misaza.global.util.LoginHolder;
import com.misaza.global.util.Logger;
import com.misaza.global.util.StringUtils;
import com.misaza.global.listener.LoginDlgShowListener;
import com.misaza.global.login.LoginFlow;
import com.misaza.global.widget.fancybuttons.DeviceInfo;

public final class SDKManager {
    /**
     * The single stored config: init copies the caller's values into it with copyFrom, and
     * getConfig returns this same instance.
     */
    private static final Config config = new Config();

    /**
     * 检查配置的参数是否合法
     *
     * @param config 配置参数
     * @return 是否合法
     */
    private static boolean checkConfig(Config config) {
        // Checks run in a fixed order and only the first gap is logged. For example, with gameId
        // set but productCode empty, the log names productCode even if productKey and urlServer
        // are also missing. No caller here acts on a false result.
        String msg;
        if (StringUtils.isEmpty(config.getGameId())) {
            msg = "not config [gameId] param";
        } else if (StringUtils.isEmpty(config.getProductCode())) {
            msg = "not config [productCode] param";
        } else if (StringUtils.isEmpty(config.getProductKey())) {
            msg = "not config [productKey] param";
        } else if (config.getUrlServer() == null || config.getUrlServer().length == 0) {
            msg = "not config [urlServer] param";
        } else {
            return true;
        }

        Logger.log("mConfig", msg);
        return false;
    }

    /**
     * Only the first entry becomes the base URL and any later entries are ignored. A null or empty
     * array resets the base URL to null and returns false.
     */
    private static boolean applyUrlServer(String[] urlServer) {
        if (urlServer == null || urlServer.length <= 0) {
            Endpoints.setBaseUrl(null);
            return false;
        }

        Endpoints.setBaseUrl(urlServer[0]);

        return true;
    }

    public static void clearData(Activity activity) {
        DataCleaner.clean(activity, AccountManager2.getInstance().getGameId());
    }

    public static void createMain(Activity activity) {
        // The activity check sits outside the try, so anything it throws reaches the caller, while
        // failures in the logging and event report are dropped.
        AssertUtil.checkNotNull(activity, "activity");
        try {
            Logger.info("createMain");
            EventReporter.report(activity, "c_main");
        } catch (Exception e) {
        }
    }

    public static void getBindState(final Activity activity, final OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            // an invalid config is only logged
            checkConfig(config);

            LoginFlow.queryBindState(activity, resultListener);
        } catch (Exception e) {
        }
    }

    public static Config getConfig() {
        return config;
    }

    public static String getDeviceID(Activity activity) {
        return DeviceInfo.getDeviceId(activity);
    }

    public static int getVersionCode() {
        return 18;
    }

    public static String getVersionDate() {
        return "20191022";
    }

    /**
     * Repeats the name and code returned by the neighbouring getters, so these literals have to
     * change together.
     */
    public static String getVersionDesc() {
        return "v2.0.0-18-20191022";
    }

    public static String getVersionName() {
        return "2.0.0";
    }

    public static void init(Activity activity, Config config) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            // Validates the caller's argument before it is copied; later calls check the stored
            // copy.
            checkConfig(config);

            SDKManager.config.copyFrom(config);

            applyUrlServer(SDKManager.config.getUrlServer());

            // Only the application context is handed on, so the singleton is not tied to this
            // activity's lifetime.
            Context context = activity.getApplicationContext();
            AccountManager2 accountManager2 = AccountManager2.getInstance();
            accountManager2.setContext(context);
            accountManager2.setConfig(SDKManager.config);

            Logger.init(context);

            Logger.info(config.toString());

            LoginFlow.initSdk(activity);

            EventReporter.report(activity, "c_init");
        } catch (Exception e) {
        }
    }

    /**
     * 退出登录
     *
     * @param activity 当前运行环境
     */
    public static void loginOut(final Activity activity) {
        AccountManager2.getInstance().logout(activity);
    }

    public static void onFBActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        try {
            FacebookHelper.getInstance(context).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    public static void openFBShareLink(Activity activity, String urlStr, String title, String shareDes, String imageUrl, FBShareListener fbShareListener) {
        try {
            FacebookHelper.getInstance(activity).shareLink(activity, urlStr, title, shareDes, imageUrl, fbShareListener);
        } catch (Exception e) {
        }
    }

    public static void openFBSharePhoto(Activity activity, Bitmap bitmap, FBShareListener fbShareListener) {
        try {
            FacebookHelper.getInstance(activity).sharePhoto(activity, bitmap, fbShareListener);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the link and photo shares, this call has no try/catch, so errors from FacebookHelper
     * reach the caller.
     */
    public static void openFBShareVideo(Activity activity, Uri videoUrl, FBShareListener fbShareListener) {
        FacebookHelper.getInstance(activity).shareVideo(activity, videoUrl, fbShareListener);
    }

    public static void registerAccount(final Activity activity, final OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            checkConfig(config);

            AccountManager2 mgr = AccountManager2.getInstance();
            // Clears the session and registers the login callback before restoreLastLogin, so that
            // flow starts signed out and reports to this listener.
            mgr.setSession(null);
            mgr.setLoginCallback(resultListener);
            LoginFlow.restoreLastLogin(activity);
        } catch (Exception e) {
        }
    }

    public static void setAccountPassword(final Activity activity, final String password, final OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            checkConfig(config);

            LoginFlow.setAccountPassword(activity, password, resultListener);
        } catch (Exception e) {
        }
    }

    public static void setLoginDlgShowListener(LoginDlgShowListener listener) {
        AccountManager2.getInstance().setDialogListener(listener);
    }

    public static void startBind(Activity activity) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            // Type 1 opens the bind dialog, and HgActivity closes with a toast if no session
            // exists. No callback is registered on this path.
            HgActivity.start(activity, 1);
        } catch (Exception e) {
        }
    }

    public static void startBind(Activity activity, int thirdType, final OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");
        try {
            // The bind callback is set before launch so that it is in place when type 4 reaches
            // LoginFlow.bindThird with thirdType.
            AccountManager2.getInstance().setBindCallback(resultListener);
            HgActivity.startWithThird(activity, 4, thirdType);
        } catch (Exception e) {
        }
    }

    public static void startLogin(Activity activity, int third, OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            checkConfig(config);

            AccountManager2 mgr = AccountManager2.getInstance();
            // Third-party login resets both the session and any third-party auth, then launches
            // type 3 with the chosen third code.
            mgr.setSession(null);
            mgr.setThirdAuth(null);
            mgr.setContext(activity.getApplicationContext());
            mgr.setLoginCallback(resultListener);
            HgActivity.startWithThird(activity, 3, third);
        } catch (Exception e) {
        }
    }

    /**
     * 登录
     *
     * @param activity       当前运行环境
     * @param resultListener 登录回调
     */
    public static void startLogin(final Activity activity, final OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            checkConfig(config);

            AccountManager2 mgr = AccountManager2.getInstance();
            mgr.setSession(null);
            mgr.setContext(activity.getApplicationContext());
            mgr.setLoginCallback(resultListener);
            // Saved for switchAccount(Activity), which reuses this listener and skips the switch
            // if none was stored.
            LoginHolder.activity = activity;
            LoginHolder.listener = resultListener;
            HgActivity.start(activity, 0);
        } catch (Exception e) {
        }
    }

    public static void startLoginWithSuid(final Activity activity, final String password, final OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");
        try {
            checkConfig(config);

            // The login event is reported before LoginFlow runs, so it is sent even if that call
            // then throws.
            EventReporter.report(activity, "c_user_login");
            LoginFlow.loginWithSuid(activity, password, resultListener);
        } catch (Exception e) {
        }
    }

    public static void startPay(Activity activity, OrderInfo orderInfo, OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            checkConfig(config);

            AccountManager2 mgr = AccountManager2.getInstance();
            // A signed-out caller gets an immediate, synchronous callback with state -2 and msg
            // "need login", and HgActivity is never opened. With a null listener the call simply
            // returns.
            if (!mgr.isLoggedIn()) {
                if (resultListener != null) {
                    Intent data = new Intent();
                    data.putExtra("state", -2);
                    data.putExtra("msg", "need login");
                    resultListener.onResult(data);
                }

                return;
            }

            // 付款模块
            mgr.setPayCallback(resultListener);
            mgr.setContext(activity.getApplicationContext());

            // orderInfo goes in as the data argument of a type 2 launch, the pay layout case in
            // HgActivity.
            HgActivity.startWithData(activity, 2, orderInfo);
        } catch (Exception e) {
        }
    }

    /**
     * 切换账号
     *
     * @param activity 当前运行环境
     */
    public static void switchAccount(final Activity activity) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            // Only an earlier startLogin(Activity, OnResultListener) fills LoginHolder.listener;
            // without it the switch is logged at debug level and skipped.
            if (LoginHolder.listener == null) {
                Logger.debug("LoginListener is null, return");
                return;
            }

            checkConfig(config);

            AccountManager2 mgr = AccountManager2.getInstance();
            mgr.setSession(null);
            mgr.setContext(activity.getApplicationContext());
            mgr.setLoginCallback(LoginHolder.listener);
            HgActivity.start(activity, 6);
        } catch (Exception e) {
        }
    }

    public static void switchAccount(Activity activity, int third, OnResultListener resultListener) {
        AssertUtil.checkNotNull(activity, "activity");

        try {
            checkConfig(config);

            AccountManager2 mgr = AccountManager2.getInstance();
            mgr.setSession(null);
            // Like the third-party startLogin, but uses type 5, which sends the third code
            // straight to LoginFlow.loginThird without any dialog.
            mgr.setThirdAuth(null);
            mgr.setContext(activity.getApplicationContext());
            mgr.setLoginCallback(resultListener);
            HgActivity.startWithThird(activity, 5, third);
        } catch (Exception e) {
        }
    }
}
