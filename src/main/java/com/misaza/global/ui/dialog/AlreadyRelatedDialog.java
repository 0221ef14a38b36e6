/*
 * Shows which third-party accounts are linked to the current session and lets the user link
 * another one. On show it asks the server for bind status with the session token. Tapping a
 * provider row starts that provider's login with this dialog as the listener, and a successful
 * login is sent to the bind endpoint together with the session token. The waitingForLogin flag and
 * timeoutTask cover the case where the user comes back from the login screen before any callback:
 * onResume schedules the task, and each login callback clears the flag and cancels it. Provider
 * rows are hidden when their login is disabled.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.api.Endpoints.Endpoint;
import com.misaza.global.util.ApiClient;
import com.misaza.global.third.LoginType;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.data.ThirdLoginData;
import com.misaza.global.third.listener.ThirdLoginListener;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已经关联
 */
public class AlreadyRelatedDialog extends BaseDialog implements View.OnClickListener, ThirdLoginListener {

    private ImageView closeButton;
    TextView facebookRelationText;
    TextView facebookNickText;
    TextView googleNickText;
    TextView wechatNickText;
    TextView wechatRelationText;
    TextView twitterNickText;
    TextView twitterRelationText;
    TextView titleText;
    TextView googleRelationText;
    LinearLayout facebookLayout;
    LinearLayout googleLayout;
    LinearLayout heroIdLayout;
    LinearLayout wechatLayout;
    LinearLayout twitterLayout;
    /**
     * True from a provider tap until the first login callback or the next onResume, whichever
     * comes first.
     */
    private boolean waitingForLogin = false;
    /**
     * Built once per dialog, so removeCallbacks can find the same instance that onResume posted.
     */
    private Runnable timeoutTask = new TimeoutTask(this);

    public AlreadyRelatedDialog(Activity activity) {
        super(activity);
    }

    /**
     * Copies each extra into a JSON object. An entry that throws JSONException is skipped and the
     * rest still go through. The extras are sent as a JSON string under "extra", alongside the
     * third-party token, the open id and the user type code.
     */
    private void bindThirdAccount(final int userType, final String accessToken, final ThirdLoginData loginData) {
        JSONObject extra = new JSONObject();
        for (Map.Entry<String, Object> entry : loginData.getExtras().entrySet()) {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", userType);
        params.put("accessToken", accessToken);
        params.put("cToken", loginData.getAccessToken());
        params.put("cUid", loginData.getOpenId());
        params.put("extra", extra.toString());
        ApiClient.request(activity, Endpoint.THIRD_BIND.getUrl(), params, new BindCallback(this, userType));
    }

    /**
     * Shows the loading view before the request is sent.
     */
    void queryBindStatus(String accessToken) {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        ApiClient.request(activity, Endpoint.QUERY_BIND.getUrl(), params, new QueryBindCallback(this));
    }

    @Override
    protected void bindViews() {
        closeButton = (ImageView) findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.txt_title);

        heroIdLayout = (LinearLayout) findView(R.id.layout_heroid);
        heroIdLayout.setOnClickListener(this);
        facebookRelationText = (TextView) findView(R.id.txt_isRelation_fb);
        facebookNickText = (TextView) findView(R.id.txt_fb_nick);
        facebookLayout = (LinearLayout) findView(R.id.layout_relate_fb);
        // Rows for disabled providers are hidden, so a tap can never reach their branches in
        // onClick.
        if (!AccountManager2.getInstance().isFbLoginEnabled()) {
            facebookLayout.setVisibility(View.GONE);
        }
        googleRelationText = (TextView) findView(R.id.txt_isRelation_google);
        googleNickText = (TextView) findView(R.id.txt_google_nick);
        googleLayout = (LinearLayout) findView(R.id.layout_relate_google);
        if (!AccountManager2.getInstance().isGoogleLoginEnabled()) {
            googleLayout.setVisibility(View.GONE);
        }
        wechatRelationText = (TextView) findView(R.id.txt_isRelation_wechat);
        wechatNickText = (TextView) findView(R.id.txt_wechat_nick);
        wechatLayout = (LinearLayout) findView(R.id.layout_relate_wechat);
        if (!AccountManager2.getInstance().isWechatLoginEnabled()) {
            wechatLayout.setVisibility(View.GONE);
        }
        twitterRelationText = (TextView) findView(R.id.txt_isRelation_twitter);
        twitterNickText = (TextView) findView(R.id.txt_twitter_nick);
        twitterLayout = (LinearLayout) findView(R.id.layout_relate_twitter);
        if (!AccountManager2.getInstance().isTwitterLoginEnabled()) {
            twitterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginCancel(LoginType loginType) {
        waitingForLogin = false;
        handler.removeCallbacks(timeoutTask);

        hideLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    /**
     * Leaves the loading view up through the bind request. Needs a live session, since the token
     * is read without a null check.
     */
    @Override
    public void onLoginSuccess(LoginType loginType, ThirdLoginData loginData) {
        waitingForLogin = false;
        handler.removeCallbacks(timeoutTask);

        final String accessToken = AccountManager2.getInstance().getSession().getAccessToken();
        bindThirdAccount(loginType.getCode(), accessToken, loginData);
    }

    @Override
    public void onLoginFailure(LoginType loginType, String error) {
        waitingForLogin = false;
        handler.removeCallbacks(timeoutTask);

        hideLoading();
        showToast(error);
    }

    @Override
    protected void onSetLayout() {
        super.onSetLayout();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The status query is skipped when there is no session.
        if (AccountManager2.getInstance().getSession() != null) {
            queryBindStatus(AccountManager2.getInstance().getSession().getAccessToken());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_already_relate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when the app returns from a login screen that has not called back yet. Clearing the
        // flag stops a second resume from scheduling again, and timeoutTask runs after 1000 ms
        // unless a login callback removes it first.
        if (waitingForLogin) {
            waitingForLogin = false;
            handler.postDelayed(timeoutTask, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            onBackPressed();
        } else if (v == facebookLayout) {
            // Each provider branch sets the flag before starting login, so the next onResume knows
            // a login is pending. Facebook login gets the dialog context, while the other
            // providers get the activity.
            waitingForLogin = true;
            showLoading();
            ThirdController.login(getDialogContext(), LoginType.FB, this);
        } else if (v == googleLayout) {
            waitingForLogin = true;
            showLoading();
            ThirdController.login(activity, LoginType.GOOGLE, this);
        } else if (v == heroIdLayout) {
            // Opens the protocol dialog as an overlay with protocol type 2.
            DialogManager.show(activity, ProtocolDialog.class, getArgs()
                    .putExtra("key_overlay", true)
                    .putExtra("protocol_type", 2));
        } else if (v == wechatLayout) {
            waitingForLogin = true;
            showLoading();
            ThirdController.login(activity, LoginType.WE_CHAT, this);
        }else if (v == twitterLayout) {
            waitingForLogin = true;
            showLoading();
            ThirdController.login(activity, LoginType.TWITTER, this);
        }
    }
}
