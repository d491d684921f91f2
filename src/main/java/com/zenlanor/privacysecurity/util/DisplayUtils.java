/*
 * Converts dp to pixels by multiplying by the screen density and rounding, e.g. 1 dp at density
 * 1.5 gives 1.5, which rounds to 2 px.
 */
package com.zenlanor.privacysecurity.util;

import android.content.Context;

/** Screen unit conversions. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
