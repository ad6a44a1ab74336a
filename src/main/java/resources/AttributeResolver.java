/*
 * Reads values of theme attributes. resolveAttribute returns null when the theme lacks one, and
 * resolveData throws instead, with resolveViewData putting the asking view's class in the message.
 */
package resources;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Resolves theme attributes of a context or view (for ThemeColors).
 */
public class AttributeResolver {

    /**
     * Returns the attribute's value in the context's theme, or null when the theme does not set it.
     */
    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true for resolveRefs follows references, so an attribute that points at another
        // attribute or resource gives the final value.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /**
     * Returns the attribute's data; throws IllegalArgumentException naming what asked for it when
     * the theme does not set it.
     */
    public static int resolveData(Context context, int attr, String name) {
        TypedValue value = resolveAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(name + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute in the theme");
        }
        // For a colour attribute, data holds the ARGB colour.
        return value.data;
    }

    public static int resolveViewData(View view, int attr) {
        // getCanonicalName is null for anonymous and local classes, so the message then starts
        // with "null".
        return resolveData(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
