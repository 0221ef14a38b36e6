/*
 * Shows a server message as a reminder with a single OK button, for a guest login the server
 * refused. OK reopens IndexDialog with this dialog's own arguments. The message text comes in
 * through the "more_tourist" param.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;

/**
 * 游客登录被服务器拒绝(游客账号过多): 显示服务器的消息, 确定后回到登录界面
 */
public class MoreTouristDialog extends BaseDialog implements View.OnClickListener {
    private TextView rightButton;

    public MoreTouristDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    /**
     * The "more_tourist" param must hold a String, or the cast in the content line throws. Close,
     * left button and user-agreement link are hidden, which leaves OK as the only control.
     */
    @Override
    protected void bindViews() {
        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_str_reminder));
        ((TextView) findView(R.id.txt_content)).setText((String) getParam("more_tourist"));
        findView(R.id.img_close).setVisibility(View.GONE);
        findView(R.id.txt_left).setVisibility(View.GONE);
        findView(R.id.txt_user_agreement).setVisibility(View.GONE);
        rightButton = (TextView) findView(R.id.txt_right);
        rightButton.setText(getString(R.string.hg_str_dlg_ok));
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onSetLayout() {
        super.onSetLayout();
        // The root is sized to the dialog's width and height and centered inside its FrameLayout
        // parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (v == rightButton) {
            // Reuses this dialog's args, so every param that opened it, including more_tourist, is
            // passed on to IndexDialog, with key_overlay forced to true.
            DialogManager.show(activity, IndexDialog.class, getArgs().putExtra("key_overlay", true), true);
        }
    }
}
