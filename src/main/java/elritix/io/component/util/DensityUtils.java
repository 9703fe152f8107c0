/*
 * Each variant ends in TypedValue.applyDimension, using the system display metrics rather than a
 * context's.
 */
package elritix.io.component.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dimensions to pixels with the system's display metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int applyDimension(int unit, int value) {
        // The int cast truncates: 3 dp at density 1.5 gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * Despite the name, this method and toPx with two ints convert from whatever unit is given.
     */
    public static int dpToPx(int unit, int value) {
        return applyDimension(unit, value);
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    /**
     * Returns the float result without rounding.
     */
    public static float toPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int toPx(int unit, int value) {
        return applyDimension(unit, value);
    }
}
