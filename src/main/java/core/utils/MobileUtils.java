/*
 * Converts dp to pixels with the system resources' density, so no Context is needed.
 */
package core.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸换算
 */
public class MobileUtils {

    public static int dpToPx(double dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
