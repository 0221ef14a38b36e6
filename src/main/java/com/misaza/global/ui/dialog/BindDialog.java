/*
 * Prompts a user whose account is not linked, offering either to stop these reminders or to open
 * the linking dialog. bindViews fills a shared public dialog layout with this dialog's title,
 * message, button labels and colors. setContentView stretches the window to the full screen, and
 * onSetLayout then centers the inner root at the dialog's own width and height.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.util.StringUtils;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;

/**
 * 未绑定的提示弹窗
 */
public class BindDialog extends BaseDialog implements View.OnClickListener{
    private ImageView closeButton;
    private TextView titleText;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private TextView userAgreementText;
    public BindDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViews(){

        titleText = (TextView) findView(R.id.txt_title);
        contentText = (TextView) findView(R.id.txt_content);

        // Text and colors are set in code because the layout is the shared public one. Each color
        // id goes through ResourceUtils.resolveResource before it is looked up.
        contentText.setText(getString(R.string.hg_str_no_bind_tip));
        contentText.setTextColor(getDialogContext().getResources().getColor(ResourceUtils.resolveResource(activity,R.color.hg_sdk_font_color_11)));
        titleText.setText(getString(R.string.hg_str_reminder));
        titleText.setTextColor(getDialogContext().getResources().getColor(ResourceUtils.resolveResource(activity,R.color.hg_sdk_font_color_3)));
        closeButton = (ImageView) findView(R.id.img_close);
        // The close button stays hidden, so the dialog is left through one of the two buttons or
        // by going back.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);

        leftButton = (TextView) findView(R.id.txt_left);
        leftButton.setText(getString(R.string.hg_str_no_more_tips));
        leftButton.setTextColor(getDialogContext().getResources().getColor(ResourceUtils.resolveResource(activity,R.color.hg_sdk_font_color_3)));
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findView(R.id.txt_right);
        rightButton.setText(getString(R.string.hg_str_go_bind));
        rightButton.setTextColor(activity.getResources().getColor(ResourceUtils.resolveResource(activity,R.color.hg_sdk_font_color_12)));
        rightButton.setOnClickListener(this);

        userAgreementText = (TextView) findView(R.id.txt_user_agreement);
        StringUtils.setUserAgreementLink(activity, userAgreementText);
        userAgreementText.setOnClickListener(this);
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
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton){
            // Stores 1 under "isPoint" through DataCleaner before dismissing via DialogManager, so
            // the choice is saved first.
            DataCleaner.putInt(activity,"isPoint",1);
            DialogManager.dismiss(activity);
        }else if (v == rightButton){
            //前往绑定界面
            DialogManager.show(activity, AlreadyRelatedDialog.class, getArgs().putExtra("key_overlay", true),true);
        }else if (v== closeButton){
            close();
        } else if (v == userAgreementText) {
            // Opens the protocol dialog as an overlay, without a protocol_type extra.
            DialogManager.show(activity, ProtocolDialog.class, getArgs().putExtra("key_overlay", true));
        }
    }

    /**
     * Fills the window with the view, then sets the window itself to match-parent width and height
     * with centered gravity. The attributes are read, changed and written back because changes to
     * the returned object only take effect once they are passed to setAttributes.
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
