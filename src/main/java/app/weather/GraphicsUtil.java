/*
 * Answers from the running API level; needsSoftwareLayer gives the same answer as
 * needsSoftwareRendering.
 */
package app.weather;

import android.os.Build;

/** Drawing workarounds by platform version. */
public final class GraphicsUtil {

    private GraphicsUtil() {
    }

    /** Hardware layers draw cubic paths with shaders wrongly before Android 4.3. */
    public static boolean needsSoftwareRendering() {
        // JELLY_BEAN_MR2 is API level 18, so this is true on level 17 and below.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean needsSoftwareLayer() {
        return needsSoftwareRendering();
    }
}
