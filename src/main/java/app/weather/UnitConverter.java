/*
 * Holds unit labels read from app resources once, when the class loads, plus temperature
 * conversion and rounding helpers; AppContext must be usable before first access.
 */
package app.weather;

import com.welbetec.welbetec.wc.R;

import app.AppContext;

public class UnitConverter {
	public static final String unitDegree = AppContext.getString(R.string.common_unit_degree);

	public static final String unitCelsius = AppContext.getString(R.string.common_unit_c);
	public static final String unitFahrenheit= AppContext.getString(R.string.common_unit_f);

	public static final String unitCelsiusChar = AppContext.getString(R.string.common_unit_c_char);
	public static final String unitFahrenheitChar = AppContext.getString(R.string.common_unit_f_char);

	public static final String unitMph = AppContext.getString(R.string.common_unit_mph);
	public static final String unitMps = AppContext.getString(R.string.common_unit_mps);

	public static final String unitMm = AppContext.getString(R.string.common_unit_mm);

	public static final String unitInch = AppContext.getString(R.string.common_unit_in);

	public static final String unitHpa = AppContext.getString(R.string.common_unit_hpa);
	public static final String unitInHg = AppContext.getString(R.string.common_unit_inhg);

    public static int roundToInt(float valueF) {
        // Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(valueF);
    }

	public static float celsiusToFahrenheit(float valueC) {
        // Example: 100 °C times 1.8 plus 32 gives 212 °F.
        return (float) (valueC * 1.8 + 32);
    }

	public static float fahrenheitToCelsius(float valueF) {
        // Inverse of celsiusToFahrenheit: 212 °F minus 32 is 180, and 180 divided by 1.8 gives 100
        // °C; float rounding can leave small differences after a round trip.
        return (float) ((valueF - 32) / 1.8);
    }
}
