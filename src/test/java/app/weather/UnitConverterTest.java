/*
 * Checks UnitConverter's temperature conversions, how it rounds halves and the unit strings it
 * reads; the Robolectric runner supplies the Application those strings come from.
 */
package app.weather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversions the readings screens show: through the app's Application and its strings. */
@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    @Test
    public void convertsTemperaturesAndReadsUnitsFromResources() {
        assertEquals(68f, UnitConverter.celsiusToFahrenheit(20f), 0.001f);
        assertEquals(100f, UnitConverter.fahrenheitToCelsius(212f), 0.001f);
        assertEquals(3, UnitConverter.roundToInt(2.5f));
        // -2.5 rounds to -2, so halves round toward positive infinity, not away from zero.
        assertEquals(-2, UnitConverter.roundToInt(-2.5f));
        assertEquals("°F", UnitConverter.unitFahrenheit);
        assertEquals("hPa", UnitConverter.unitHpa);
    }
}
