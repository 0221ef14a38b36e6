/*
 * Runnable that only hides the loading indicator of the given AlreadyRelatedDialog, the same job
 * ThirdLoginTimeout does for LoginDialog.
 */
package com.misaza.global.ui.dialog;

/**
 * 从第三方登录界面返回 1 秒后仍没有登录结果: 关闭 loading
 */
class TimeoutTask implements Runnable {
    final AlreadyRelatedDialog dialog;

    TimeoutTask(AlreadyRelatedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.hideLoading();
    }
}
