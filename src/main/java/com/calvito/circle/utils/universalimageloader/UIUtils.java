/*
 * Converts density-independent units to screen pixels.
 */
package com.calvito.circle.utils.universalimageloader;

import android.content.Context;

public class UIUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(int dip, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dip * scale + 0.5f);
    }
}
