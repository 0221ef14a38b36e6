/*
 * A small confirm dialog fully built in its constructor. It drops the title, makes the window
 * transparent, inflates the pay-tip layout resolved through ResourceUtils, and gives the two
 * buttons listener objects that hold this dialog. It takes 80% of the base width and 70% of the
 * base height, and the back key simply dismisses it.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseTipDialog;
import com.misaza.global.util.ResourceUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

public class PayTipDialog extends BaseTipDialog {
    private FancyButton sureButton;
    private FancyButton cancelButton;
    private TextView messageView;
    public PayTipDialog(Activity activity) {
        super(activity);
        initWindow();

    }
    private void initWindow(){
        // requestFeature must come before setContentView; Android throws if it is called after
        // content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(ResourceUtils.resolveResource(context, R.layout.hg_sdk_dialog_pay_tip));
        // Called from the constructor so the views exist as soon as the dialog is created.
        bindViews();
    }
    protected void bindViews() {
        messageView= (TextView) findViewById(ResourceUtils.resolveResource(context, R.id.message));

        //确定
        sureButton = (FancyButton) findViewById(ResourceUtils.resolveResource(context, R.id.btnSure));
        sureButton.setOnClickListener(new SureClickListener(this));
        //取消
        cancelButton = (FancyButton) findViewById(ResourceUtils.resolveResource(context, R.id.btnCancle));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public int getDialogWidth() {
        // The double result is truncated, for example 1001 times 0.8 gives 800.
        return (int) (super.getDialogWidth() * 0.8d);
    }

    @Override
    public int getDialogHeight() {
        // A base height of 1000 gives 700; fractions are dropped by the int cast.
        return (int)(super.getDialogHeight() * 0.7d);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
