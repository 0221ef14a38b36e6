/*
 * A LinearLayout whose rounded background is handled by a RoundDelegate created in the
 * constructor.
 */
package com.misaza.global.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角背景的 LinearLayout, 背景色通过 getDelegate() 设置
 */
public class RoundLinearLayout extends LinearLayout {
    private final RoundDelegate delegate;

    public RoundLinearLayout(Context context) {
        // Chains to the two-argument constructor, so both paths create the delegate.
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No background appears until setBackgroundColor is called on the delegate.
        delegate = new RoundDelegate(this);
    }

    public RoundDelegate getDelegate() {
        return delegate;
    }
}
