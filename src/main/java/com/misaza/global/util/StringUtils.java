package com.misaza.global.util;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

public final class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Underlines the user agreement text so it reads as a link.
     */
    public static void setUserAgreementLink(Context context, TextView textView) {
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
