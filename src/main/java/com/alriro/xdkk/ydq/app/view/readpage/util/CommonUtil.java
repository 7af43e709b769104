/*
 * Unit conversions from sp and dp to pixels, using the screen's display metrics, plus truncating
 * text to a length with an ellipsis.
 */
package com.alriro.xdkk.ydq.app.view.readpage.util;

import android.content.Context;
import android.util.TypedValue;

public class CommonUtil {

    public static float sp2px(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float convertDpToPixel(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 超过length个字时截断并加省略号
     */
    public static String subString(String text, int length) {
        if (text == null) {
            return "";
        }
        // With "abcdef" and length 3 the result is "abc...". A negative length makes substring
        // throw, so length must be at least 0.
        return text.length() > length ? text.substring(0, length) + "..." : text;
    }
}
