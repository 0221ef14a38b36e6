/*
 * A two-button tip dialog on LoginHolder.activity that offers to leave the game when no one is
 * logged in. show does nothing once a user is logged in. The confirm button finishes the host
 * activity, and both buttons close the dialog first.
 */
package com.misaza.global.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.ui.dialog.manger.BaseTipDialog;
import com.misaza.global.util.LoginHolder;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

/**
 * 登录界面关闭而没有登录时, 在游戏的 Activity 上询问是否退出游戏
 */
public class ExitDialog extends BaseTipDialog implements View.OnClickListener {
    private FancyButton sureButton;
    private FancyButton cancelButton;

    public ExitDialog() {
        // Takes the host from LoginHolder.activity, which must be set before this constructor
        // runs.
        super(LoginHolder.activity);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(ResourceUtils.resolveResource(context, R.layout.hg_sdk_dialog_exit));
        //退出游戏
        sureButton = (FancyButton) findViewById(ResourceUtils.resolveResource(context, R.id.btnSure));
        sureButton.setOnClickListener(this);
        //取消
        cancelButton = (FancyButton) findViewById(ResourceUtils.resolveResource(context, R.id.btnCancle));
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Skipped when a login already happened, so the prompt never appears over a logged-in
        // game.
        if (AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        super.show();
    }

    @Override
    public int getDialogWidth() {
        // 80% of the base width, truncated. For example, a base of 1000 px gives 800.
        return (int) (super.getDialogWidth() * 0.8d);
    }

    @Override
    public int getDialogHeight() {
        // Half the base height. For example, 601 px gives 300 after the int cast.
        return (int) (super.getDialogHeight() * 0.5d);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog. Only sure also finishes the host activity.
        dismiss();
        if (v == sureButton) {
            context.finish();
        }
    }
}
