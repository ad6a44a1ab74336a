/*
 * Writes a message to the Android debug log under the tag bessel while debugEnabled is true.
 */
package app.chart;

import android.util.Log;

public class ChartLog {
    private static boolean debugEnabled = true;
    
    public static void log(String msg) {
        if (debugEnabled) {
            Log.d("bessel", msg.toString());
        }
    }
}
