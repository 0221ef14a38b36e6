/*
 * Gives its view a rounded background with 4dp corners and a color that is set later.
 */
package com.misaza.global.widget.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundDelegate {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();

    RoundDelegate(View view) {
        this.view = view;
        // 4dp converted to pixels by screen density, e.g. 8px at density 2.0.
        background.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
        // The same drawable is reused, so it is reassigned to the view on each color change.
        view.setBackground(background);
    }
}
