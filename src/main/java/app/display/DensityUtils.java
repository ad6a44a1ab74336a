/*
 * Converts dp and sp to whole pixels with the context's display metrics. Every entry point ends in
 * dp2px or sp2px, which scale the value and round it to the nearest pixel.
 */
package app.display;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels with the display metrics of the given context.
 */
public class DensityUtils {

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        // Density scales the value, then Math.round: at density 2.75, 10dp is 27.5 and becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        // Uses the scaled density, so the result also follows the user's font size setting.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        return sp2px(context, sp);
    }
}
