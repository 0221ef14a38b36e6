/*
 * Shows the full-screen login chooser. onParamsLoaded reads five boolean switches, and bindViews
 * then uses them to hide the tourist, Facebook, Google, WeChat and Twitter buttons, so the params
 * must arrive first or every channel keeps its false default and is hidden. A tap records
 * LoginHolder.loginType, shows loading, and first replays any token cached for that channel
 * against THIRD_LOGIN; only when none is cached does it start the ThirdController flow with this
 * dialog as listener. The results flow through onLoginSuccess, onLoginCancel and onLoginFailure
 * into handleLoginResult, which stores the session and either shows SaveAccountDialog or dismisses
 * the dialogs. waitingThirdLogin and onResume arm a one-second timeout task for flows that come
 * back without a callback.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.event.EventReporter;
import com.misaza.global.api.Endpoints;
import com.misaza.global.manager.LoadingManager;
import com.misaza.global.model.Session;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.util.ApiClient;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.DeviceUtil;
import com.misaza.global.util.LoginHolder;
import com.misaza.global.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements View.OnClickListener, ThirdLoginListener {
    private TextView touristButton;
    private TextView googleButton;
    private TextView twitterButton;
    private TextView facebookButton;
    private TextView wechatButton;
    private TextView helpButton;
    private TextView userAgreementButton;
    private boolean qkLoginEnabled;
    private boolean googleLoginEnabled;
    private boolean twitterLoginEnabled;
    private boolean fbLoginEnabled;
    private boolean wechatLoginEnabled;
    /**
     * True from handing a login to ThirdController until a callback arrives or onResume consumes
     * it.
     */
    boolean waitingThirdLogin = false;
    private Runnable timeoutTask = new ThirdLoginTimeout(this);

    public LoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViews() {
        helpButton = (TextView) findView(R.id.txt_help);
        userAgreementButton = (TextView) findView(R.id.txt_user_agreement);
        StringUtils.setUserAgreementLink(activity, userAgreementButton);
        userAgreementButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        touristButton = (TextView) findView(R.id.txt_tourist);
        touristButton.setOnClickListener(this);
        // The same key is read both as an int and as a string; either one being 0 hides the
        // tourist button. The int default of -1 means an absent value does not hide it.
        int spIsShow = DataCleaner.getInt(activity, "hgIsShowTourist", -1);
        String strIsShow = DataCleaner.getStringPref(activity, "hgIsShowTourist");
        Boolean isShowTourist = true;
        Log.d("hgsdk", "spIsShow:" + spIsShow + ",strIsShow:" + strIsShow);
        if (spIsShow == 0 || (!TextUtils.isEmpty(strIsShow) && strIsShow.equals("0"))) {
            isShowTourist = false;
        }
        Log.d("hgsdk", "isShowTourist:" + isShowTourist);
        // The tourist button stays visible only when the qk switch is on and neither stored form
        // is 0.
        if (!qkLoginEnabled || !isShowTourist) {
            touristButton.setVisibility(View.GONE);
        }
        facebookButton = (TextView) findView(R.id.txt_facebook);
        facebookButton.setOnClickListener(this);
        if (!fbLoginEnabled) {
            facebookButton.setVisibility(View.GONE);
        }
        googleButton = (TextView) findView(R.id.txt_google);
        googleButton.setOnClickListener(this);
        if (!googleLoginEnabled) {
            googleButton.setVisibility(View.GONE);
        }
        wechatButton = (TextView) findView(R.id.txt_wechat);
        wechatButton.setOnClickListener(this);
        if (!wechatLoginEnabled) {
            wechatButton.setVisibility(View.GONE);
        }

        twitterButton = (TextView) findView(R.id.txt_twitter);
        twitterButton.setOnClickListener(this);
        if (!twitterLoginEnabled) {
            twitterButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Help and the user agreement open as overlay dialogs. The agreement uses protocol_type 0.
        // Each channel branch stores its own loginType code: tourist 5, Facebook 1, Google 2,
        // WeChat 3 and Twitter 4.
        if (v == helpButton) {
            DialogManager.show(activity, HelpSupportDialog.class, getArgs().putExtra("key_overlay", true));
        } else if (v == touristButton) {
            LoginHolder.loginType = 5;
            showLoading();
            if (tryCachedThirdLogin(LoginType.TOURIST)) {
                return;
            }
            // Set before handing off, so onResume knows a provider flow was pending when the user
            // returns to the app.
            waitingThirdLogin = true;
            ThirdController.login(activity, LoginType.TOURIST, this);
        } else if (v == facebookButton) {
            EventReporter.report(activity, "c_fb_login");
            LoginHolder.loginType = 1;
            showLoading();
            if (tryCachedThirdLogin(LoginType.FB)) {
                hideLoading();
                return;
            }
            waitingThirdLogin = true;
            ThirdController.login(getDialogContext(), LoginType.FB, this);

        } else if (v == googleButton) {
            EventReporter.report(activity, "c_gg_login");
            LoginHolder.loginType = 2;
            showLoading();
            if (tryCachedThirdLogin(LoginType.GOOGLE)) {
                hideLoading();
                return;
            }
            waitingThirdLogin = true;
            ThirdController.login(activity, LoginType.GOOGLE, this);
        } else if (v == userAgreementButton) {
            DialogManager.show(activity, ProtocolDialog.class, getArgs().putExtra("key_overlay", true).putExtra("protocol_type", 0));
        } else if (v == wechatButton) {
            EventReporter.report(activity, "c_wc_login");
            LoginHolder.loginType = 3;
            showLoading();
            if (tryCachedThirdLogin(LoginType.WE_CHAT)) {
                return;
            }
            waitingThirdLogin = true;
            ThirdController.login(activity, LoginType.WE_CHAT, this);
        } else if (v == twitterButton) {
            EventReporter.report(activity, "c_tw_login");
            LoginHolder.loginType = 4;
            showLoading();
            if (tryCachedThirdLogin(LoginType.TWITTER)) {
                return;
            }
            waitingThirdLogin = true;
            ThirdController.login(activity, LoginType.TWITTER, this);
        }
    }

    @Override
    public void onLoginCancel(LoginType loginType) {
        // Clearing the flag and removing the pending timeout keeps the timeout task from firing
        // after a real result has arrived.
        waitingThirdLogin = false;
        handler.removeCallbacks(timeoutTask);
        showToast(getString(R.string.hg_str_login_cancle));
        hideLoading();
    }

    @Override
    public void onLoginSuccess(LoginType loginType, ThirdLoginData data) {
        waitingThirdLogin = false;
        handler.removeCallbacks(timeoutTask);
        LoadingManager.getInstance(activity).dismiss();
        // A tourist login carries a ready Session in the "login_result" extra. Code 1 opens
        // MoreTouristDialog with the server message. Any other code saves the suid under the
        // current game id and completes the login directly, without a THIRD_LOGIN request.
        if (loginType == LoginType.TOURIST) {
            Session loginResult = (Session) data.getExtra("login_result");
            if(loginResult.getCode() == 1){
                hideLoading();
                DialogManager.show(getDialogContext(), MoreTouristDialog.class, getArgs().putExtra("key_overlay", true).putExtra("more_tourist", loginResult.getMsg()), true);
            }else{
                String gameId = AccountManager2.getInstance().getGameId();
                String suid  = loginResult.getSuid();
                DataCleaner.saveSuid(activity,gameId,suid);
                loginResult.setUserType(loginType.getCode());
                handleLoginResult(loginResult);
            }
        } else {
            // Every provider extra is copied into one JSON object. A value that JSONObject rejects
            // is skipped with a printed trace, and the rest are still sent.
            JSONObject extra = new JSONObject();
            for (Map.Entry<String, Object> entry : data.getExtras().entrySet()) {
                try {
                    extra.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // For a login type code of 2, the keys are hg.account.type.2, hg.account.type.2openid
            // and hg.account.type.2extra. These are the same keys tryCachedThirdLogin reads back,
            // so a later tap on that channel replays this token.
            String cacheName = "hg.account.type." + loginType.getCode();
            DataCleaner.putString(activity, cacheName, data.getAccessToken());
            DataCleaner.putString(activity, cacheName + "openid", data.getOpenId());
            DataCleaner.putString(activity, cacheName + "extra", extra.toString());
            HashMap<String, Object> params = new HashMap<>();
            params.put("userType", loginType.getCode());
            params.put("cToken", data.getAccessToken());
            params.put("cUid", data.getOpenId());
            params.put("extra", extra.toString());
            // The session carries only the user type for now; ThirdLoginRequestCallback receives
            // it together with this dialog.
            final Session session = new Session();
            session.setUserType(loginType.getCode());
            ApiClient.request(getDialogContext(), Endpoints.Endpoint.THIRD_LOGIN.getUrl(), params, new ThirdLoginRequestCallback(this, session));
        }

    }

    @Override
    public void onLoginFailure(LoginType loginType, String error) {
        // Same cleanup as a cancel, but the provider's own error text is shown.
        waitingThirdLogin = false;
        handler.removeCallbacks(timeoutTask);
        showToast(error);
        hideLoading();
    }

    /**
     * Returns false when no token is cached, so the caller falls back to the provider flow. The
     * openid and extra values are not checked. True means a THIRD_LOGIN request is already in
     * flight and CachedLoginCallback takes over.
     */
    private boolean tryCachedThirdLogin(final LoginType loginType) {
        String cacheName = "hg.account.type." + loginType.getCode();
        String cToken = DataCleaner.getString(activity, cacheName);
        String cUid = DataCleaner.getString(activity, cacheName + "openid");
        String extra = DataCleaner.getString(activity, cacheName + "extra");
        if (StringUtils.isEmpty(cToken)) {
            return false;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", loginType.getCode());
        params.put("cToken", cToken);
        params.put("cUid", cUid);
        params.put("extra", extra);
        final Session session = new Session();
        session.setUserType(loginType.getCode());
        ApiClient.request(getDialogContext(), Endpoints.Endpoint.THIRD_LOGIN.getUrl(), params, new CachedLoginCallback(this, session, loginType));
        return true;
    }

    /**
     * Hides loading and installs the session in AccountManager2 before choosing what to show next.
     */
    void handleLoginResult(Session session) {
        hideLoading();
        AccountManager2.getInstance().setSession(session);
        // SaveAccountDialog appears only for a non-tourist session with status 1 when a non-empty
        // string is stored under "g" plus the game id (game id "7" gives key "g7").
        if ((session.getUserType() != LoginType.TOURIST.getCode()) && session.getStatus() == 1 && !StringUtils.isEmpty(DataCleaner.getString(activity, "g" + AccountManager2.getInstance().getGameId()))) {
            DialogManager.show(getDialogContext(), SaveAccountDialog.class, getArgs().putExtra("key_overlay",
                    true).putExtra("suid", session.getSuid())
                    .putExtra("accessToken", session.getAccessToken()), true);
        } else {
            // hgIsFirstLaunch is set to 1 even after a tourist login. A tourist first login
            // therefore skips DeviceUtil.report, and no later login reports either.
            if (DataCleaner.getInt(activity, "hgIsFirstLaunch", 0) == 0) {
                if (session.getUserType() != LoginType.TOURIST.getCode()) {
                    DeviceUtil.report();
                }
                DataCleaner.putInt(activity, "hgIsFirstLaunch", 1);
            }
            showToast(getString(R.string.hg_str_login_succeed));
            DialogManager.dismiss(activity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_login;
    }

    @Override
    public void onParamsLoaded(Map<String, Object> params) {
        super.onParamsLoaded(params);
        // Each cast unboxes a Boolean. A missing key gives null and throws NullPointerException,
        // and a non-Boolean value throws ClassCastException.
        qkLoginEnabled = (boolean) params.get("qkLogin");
        fbLoginEnabled = (boolean) params.get("fbLogin");
        googleLoginEnabled = (boolean) params.get("googleLogin");
        wechatLoginEnabled = (boolean) params.get("wechatLogin");
        twitterLoginEnabled = (boolean)params.get("twitterLogin");
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Pairs with the notifyDialogShow(true) call in setContentView.
        AccountManager2.getInstance().notifyDialogShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting, so repeated resumes post the timeout only once. A
        // provider callback that lands within the 1000 ms removes the task.
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            handler.postDelayed(timeoutTask, 1000);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        AccountManager2.getInstance().notifyDialogShow(true);
    }

    /**
     * Left empty so the back key cannot close the login chooser.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onSetLayout() {
        super.onSetLayout();
        // The window fills the screen while the root layout is sized to getWidth() by getHeight()
        // and centered inside it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }


}
