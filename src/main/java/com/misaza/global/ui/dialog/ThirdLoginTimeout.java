/*
 * Runnable that hides the loading indicator of the LoginDialog it was built with and does nothing
 * else.
 */
package com.misaza.global.ui.dialog;

/**
 * 从第三方登录界面返回 1 秒后仍没有登录结果: 关闭 loading
 */
class ThirdLoginTimeout implements Runnable {
    final LoginDialog dialog;

    ThirdLoginTimeout(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.hideLoading();
    }
}
