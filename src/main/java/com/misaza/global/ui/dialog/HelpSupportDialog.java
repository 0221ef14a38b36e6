/*
 * Shows support contacts and the user-agreement link. The phone number, email and Facebook page
 * come from AccountManager2, and each row is hidden when its value is empty. Tapping the phone or
 * Facebook row hands that value to the system through an Intent. Like the other full-screen
 * dialogs, setContentView widens the window to the screen and onSetLayout centers the inner root
 * at the dialog's size.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.util.StringUtils;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;

/**
 * Support
 */
public class HelpSupportDialog extends BaseDialog implements View.OnClickListener{
    private ImageView backButton;
    private TextView userAgreementText;
    private TextView customPhoneText;
    private TextView customEmailText;
    private TextView fbPageText;
    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private LinearLayout fansLayout;
    public HelpSupportDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViews() {
        TextView versionCode = (TextView) findView(R.id.txt_version_code);
        versionCode.setText("v2.0.0");

        backButton = (ImageView) findView(R.id.img_back);
        userAgreementText = (TextView) findView(R.id.txt_user_agreement);
        StringUtils.setUserAgreementLink(activity, userAgreementText);
        userAgreementText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        customPhoneText = (TextView) findView(R.id.txt_custom_phone);
        customEmailText = (TextView) findView(R.id.txt_custom_email);
        fbPageText = (TextView) findView(R.id.txt_fb_page);
        phoneLayout = (LinearLayout) findView(R.id.layout_phone);
        phoneLayout.setOnClickListener(this);
        emailLayout = (LinearLayout) findView(R.id.layout_email);
        fansLayout  = (LinearLayout) findView(R.id.layout_fans);
        fansLayout.setOnClickListener(this);
        // Rows are hidden only when their value is empty. The text below is still set for every
        // row, hidden or not.
        if (StringUtils.isEmpty(AccountManager2.getInstance().getHelpTel())){
            phoneLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(AccountManager2.getInstance().getHelpEmail())){
            emailLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(AccountManager2.getInstance().getHelpFacebook())){
            fansLayout.setVisibility(View.GONE);
        }
        customPhoneText.setText(AccountManager2.getInstance().getHelpTel());
        customEmailText.setText(AccountManager2.getInstance().getHelpEmail());
        fbPageText.setText(AccountManager2.getInstance().getHelpFacebook());
    }

    @Override
    protected void onSetLayout() {
        super.onSetLayout();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_help_support;
    }

    @Override
    public void onClick(View v) {
        // Back closes only this dialog.
        if (v == backButton) {
            close();
        } else if (v == userAgreementText) {
            // Opens the protocol dialog as an overlay with protocol type 0.
            DialogManager.show(this.activity, ProtocolDialog.class, getArgs()
                    .putExtra("key_overlay", true)
                    .putExtra("protocol_type", 0));
        } else if (v==phoneLayout){
            // ACTION_CALL places the call straight away and needs the call-phone permission. A
            // SecurityException, or any other failure to start the activity, is caught and
            // printed, so the dialog stays open.
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+ AccountManager2.getInstance().getHelpTel()));
                activity.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (v==fansLayout){
            // The Facebook value is used as a URI as it is. If no app can handle it, startActivity
            // throws ActivityNotFoundException, which is caught and printed.
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AccountManager2.getInstance().getHelpFacebook()));
                activity.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches BindDialog: the view fills the window and the window is set to full screen with
     * centered gravity. The attributes only take effect once written back through setAttributes.
     */
    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(attributes);
    }
}
