package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class RoundingUtils {

    private RoundingUtils() {
    }

    /**
     * Rounds half up to the given decimals, for example 2.46 to 2.5. NaN and infinities throw
     * NumberFormatException.
     */
    public static float roundTo(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }
}
