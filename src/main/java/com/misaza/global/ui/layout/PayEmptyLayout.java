/*
 * Page with no content view. Id 0 makes BaseLayout.attach install an empty FrameLayout and
 * initView does nothing, so it gives a blank screen and a stack entry.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

import com.misaza.global.ui.layout.manager.BaseLayout;

/**
 * 支付完成后的空页面(绑定提示显示在它上面)
 */
public class PayEmptyLayout extends BaseLayout {

    public PayEmptyLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected void initView() {

    }
}
