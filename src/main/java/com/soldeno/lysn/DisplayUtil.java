/*
 * Converts dp to whole pixels by screen density, e.g. 10 dp at density 1.5 gives 15.
 */
package com.soldeno.lysn;

import android.content.Context;

public class DisplayUtil {
    public interface ResultCallback {
        void onResult(boolean success);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
