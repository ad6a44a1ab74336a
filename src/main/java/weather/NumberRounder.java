/*
 * Static rounding helper for nullable float readings.
 */
package weather;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberRounder {

    private NumberRounder() {
    }

    /**
     * Rounds half up to the given decimals, for example 1013.25 to 1013.3; null stays null.
     */
    public static Float roundTo(Float value, int decimals) {
        if (value == null) {
            return null;
        }
        // Rounding the Float.toString digits makes 2.675f give 2.68, not the 2.67 its exact binary
        // value would give.
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }
}
