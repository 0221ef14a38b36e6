/*
 * Fills the four account-binding rows of AlreadyRelatedDialog from the QUERY_BIND reply, writing
 * straight into that dialog's package-visible layouts and text views. A failed query only hides
 * loading and shows the server message.
 */
package com.misaza.global.ui.dialog;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.model.BindInfo;
import com.misaza.global.net.ApiCallback;

/**
 * QUERY_BIND 的结果: 每一行显示是否已绑定和昵称; 未绑定的行点击后去绑定
 */
class QueryBindCallback implements ApiCallback<BindInfo> {
    final AlreadyRelatedDialog dialog;

    QueryBindCallback(AlreadyRelatedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public BindInfo createResult() {
        return new BindInfo();
    }

    @Override
    public void onFailure(int code, String msg) {
        dialog.hideLoading();
        dialog.showToast(msg);
    }

    @Override
    public void onSuccess(BindInfo info, boolean cached) {
        dialog.hideLoading();
        showRow(dialog.facebookLayout, dialog.facebookRelationText, dialog.facebookNickText, info.getFbBind(), info.getFbNickName());
        showRow(dialog.googleLayout, dialog.googleRelationText, dialog.googleNickText, info.getGoogleBind(), info.getGoogleNickName());
        showRow(dialog.wechatLayout, dialog.wechatRelationText, dialog.wechatNickText, info.getWeChatBind(), info.getWeChatNickName());
        showRow(dialog.twitterLayout, dialog.twitterRelationText, dialog.twitterNickText, info.getTwitterBind(), info.getTwitterNickName());
    }

    /**
     * Only a bind value of exactly 1 counts as bound and clears the row's click listener. Any
     * other value shows unbound and routes taps to the dialog's own onClick, so a row that turns
     * bound on a later query stops responding to taps.
     */
    private void showRow(LinearLayout layout, TextView relationText, TextView nickText, int bind, String nickName) {
        relationText.setText(dialog.getString(bind == 1 ? R.string.hg_str_bound : R.string.hg_str_unbound));
        nickText.setText(nickName);
        layout.setOnClickListener(bind == 1 ? null : dialog);
    }
}
