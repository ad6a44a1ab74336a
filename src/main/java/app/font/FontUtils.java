/*
 * Gives the marker text typeface; it always returns the system's bold default, whatever the
 * context.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the map's marker text. The app ships no font file, so it is the system's bold
 * sans serif.
 */
public class FontUtils {

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }
}
