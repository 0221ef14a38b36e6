/*
 * A Button subclass with no added behaviour; its two constructors allow creation from code or from
 * layout inflation.
 */
package com.misaza.global.widget.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 布局里用的按钮
 */
public class FancyButton extends Button {
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
