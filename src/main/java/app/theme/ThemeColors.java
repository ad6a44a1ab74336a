/*
 * Static helpers that resolve theme color attributes through AttributeResolver and composite
 * colors with ColorUtils; blendViewColors combines the two by resolving both colors from a view
 * and then blending them.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import resources.AttributeResolver;

public class ThemeColors {

    public static int resolveColorAttr(Context context, int attr, int fallback) {
        TypedValue resolved = AttributeResolver.resolveAttribute(context, attr);
        // A null resolution returns the fallback; otherwise the TypedValue's data is used as the
        // color.
        return resolved != null ? resolved.data : fallback;
    }

    public static int resolveColorByName(Context context, int viewId, String colorName) {
        return AttributeResolver.resolveData(context, viewId, colorName);
    }

    public static int getViewColor(View view, int attr) {
        return AttributeResolver.resolveViewData(view, attr);
    }

    /**
     * Unlike getViewColor, this goes through resolveColorAttr with the view's context, so an
     * unresolved attribute yields the fallback.
     */
    public static int getViewColorOr(View view, int attr, int fallback) {
        return resolveColorAttr(view.getContext(), attr, fallback);
    }

    public static int overlayColor(int baseColor, int overlayColor) {
        // ColorUtils.compositeColors takes the overlay first and the base second, which is the reverse of
        // this method's parameters.
        return ColorUtils.compositeColors(overlayColor, baseColor);
    }

    public static int blendColor(int baseColor, int overlayColor, float opacity) {
        // Opacity scales the overlay's own alpha, so alpha 200 at 0.5 gives 100. Opacity must keep
        // the result within 0..255, which setAlphaComponent requires.
        int overlayAlpha = Math.round(Color.alpha(overlayColor) * opacity);
        return overlayColor(baseColor, ColorUtils.setAlphaComponent(overlayColor, overlayAlpha));
    }

    public static int blendViewColors(
            View view,
            int baseColorAttr,
            int overlayColorAttr,
            float opacity
    ) {
        int baseColor = getViewColor(view, baseColorAttr);
        int overlayColor = getViewColor(view, overlayColorAttr);
        return blendColor(baseColor, overlayColor, opacity);
    }
}
