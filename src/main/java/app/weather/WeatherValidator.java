/*
 * Maps wind direction codes to compass names and degrees, and checks readings from device and
 * storm records against fixed ranges or the 9999 sentinel. Each public check returns false for a
 * null record or a null reading, then delegates to a shared range or sentinel helper, so the
 * device and storm variants of one reading share one rule. The range checks reuse DateUtils'
 * null-aware integer comparisons.
 */
package app.weather;

import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.PointInfo;
import com.welbetec.android.model.StormData;

public class WeatherValidator {
    /**
     * Sentinel for a missing reading; the two sentinel checks below compare it by value, not by
     * reference.
     */
    public static final Integer INVALID_VALUE = 9999;

    /**
     * Codes run clockwise from S at 1 to NW at 4, then from N at 5 to SE at 8; any other code
     * yields "--". A null code throws NullPointerException when the switch unboxes it.
     */
    public static final String getWindDirectionName(Integer digree) {
        String name = "--";
        switch (digree) {
            case 5:
                name = "N";
                break;

            case 6:
                name = "NE";
                break;

            case 7:
                name = "E";
                break;

            case 8:
                name = "SE";
                break;

            case 1:
                name = "S";
                break;

            case 2:
                name = "SW";
                break;

            case 3:
                name = "W";
                break;

            case 4:
                name = "NW";
                break;
        }
        return name;
    }

    public static final int getWindDirectionDegrees(Integer digree) {
        // Unknown codes keep this 0, the same value that code 5 (N) returns, so a caller cannot
        // tell an unknown code from north by the result alone.
        int degrees = 0;
        switch (digree) {
            case 5:
                degrees = 0;
                break;

            case 6:
                degrees = 45;
                break;

            case 7:
                degrees = 90;
                break;

            case 8:
                degrees = 135;
                break;

            case 1:
                degrees = 180;
                break;

            case 2:
                degrees = 225;
                break;

            case 3:
                degrees = 270;
                break;

            case 4:
                degrees = 315;
                break;
        }
        return degrees;
    }

    /**
     * Valid battery levels range from 1 to 5.
     */
    private static final boolean isValidBatteryLevel(Integer batteryLevel) {
        if (batteryLevel == null) {
            return false;
        }

        // Both ends are inclusive: 1 and 5 pass, 0 and 6 fail.
        return DateUtils.isGreaterOrEqual(batteryLevel, 1)
                && DateUtils.isLessOrEqualInt(batteryLevel, 5);
    }

    public static final boolean isDeviceHumidityValid(DeviceData device) {
        if (device == null) {
            return false;
        }
        return isValidHumidity(device.getHumidity());
    }

    private static final boolean isValidHumidity(Integer humidity) {
        if (humidity == null) {
            return false;
        }

        // Inclusive percent range: 0 and 100 pass, 101 fails.
        return DateUtils.isGreaterOrEqual(humidity,0)
                && DateUtils.isLessOrEqualInt(humidity, 100);
    }

    public static final boolean isPointHumidityValid(PointInfo point) {
        if (point == null) {
            return false;
        }
        return isValidHumidity(point.getHumidity());
    }

    public static final boolean isDevicePressureValid(DeviceData device) {
        if (device == null) {
            return false;
        }
        return isPressureValid(device.getPressure());
    }

    public static final boolean isPressureValid(Float pressureHpa) {
        if (pressureHpa == null) {
            return false;
        }

        // intValue truncates toward zero before the range check: 399.9 becomes 399 and fails,
        // while 1100.9 becomes 1100 and passes.
        return isPressureHpaValid(pressureHpa.intValue());
    }

    public static final boolean isPressureHpaValid(Integer pressureHpa) {
        if (pressureHpa == null) {
            return false;
        }
        // Inclusive hPa range, 400 to 1100.
        return DateUtils.isGreaterOrEqual(pressureHpa, 400)
                && DateUtils.isLessOrEqualInt(pressureHpa, 1100);
    }

    public static final boolean isDeviceBatteryValid(DeviceData device) {
        if (device == null) {
            return false;
        }

        return isValidBatteryLevel(device.getBattery_level());
    }

    public static final boolean isStormBatteryValid(StormData data) {
        if (data == null) {
            return false;
        }
        return isValidBatteryLevel(data.getBattery_level());
    }

    public static final boolean isStormRainDailyValid(StormData data) {
        if (data == null) {
            return false;
        }
        // Only null and the 9999 sentinel are rejected here; unlike the battery and UV checks, no
        // range is applied.
        return isValidIntReading(data.getRainDailyNew());
    }

    public static final boolean isStormRainRateValid(StormData data) {
        if (data == null) {
            return false;
        }
        return isValidIntReading(data.getRainRate());
    }

    public static final boolean isStormUvValid(StormData data) {
        if (data == null) {
            return false;
        }
        // Storm UV goes through the 1000 to 2999 range, not the sentinel check, so a 9999 UV fails
        // because it is out of range.
        return isUvIndexValid(data.getUV());
    }

    public static final boolean isStormWindDirectionValid(StormData data) {
        if (data == null) {
            return false;
        }
        return isValidIntReading(data.getWindDirection());
    }

    public static final boolean isStormWindGustValid(StormData data) {
        if (data == null) {
            return false;
        }
        // Gust is a Float, so the float sentinel check is used: 9999.0 fails and 9998.9 passes.
        return isValidFloatReading(data.getWindGust());
    }

    public static final boolean isStormWindSpeedValid(StormData data) {
        if (data == null) {
            return false;
        }
        return isValidIntReading(data.getWindSpeed());
    }

    public static final  boolean isDeviceTemperatureValid(DeviceData device) {
        if (device == null) {
            return false;
        }
        return isTemperatureValid(device.getTemperature());
    }

    public static final boolean isTemperatureValid(Float temperatureF) {
        if (temperatureF == null) {
            return false;
        }

        // Truncation toward zero widens the range slightly: -75.9 becomes -75 and 150.7 becomes
        // 150, and both pass.
        return isTemperatureIntValid(temperatureF.intValue());
    }

    public static final boolean isTemperatureIntValid(Integer temperatureF) {
        if (temperatureF == null) {
            return false;
        }

        return temperatureF.intValue() >= -75 && temperatureF.intValue() <= 150;
    }

    public static final boolean isDeviceUvIndexValid(DeviceData device) {
        if (device == null) {
            return false;
        }

        return isUvIndexValid(device.getUVIndex());
    }

    public static final boolean isUvIndexValid(Integer uvIndex) {
        if (uvIndex == null) {
            return false;
        }


        // Inclusive range from 1000 to 2999; anything below 1000, including 0, fails.
        return DateUtils.isGreaterOrEqual(uvIndex, 1000)
                && DateUtils.isLessOrEqualInt(uvIndex, 2999);
    }

    public static final boolean isValidFloatReading(Float value) {
        if (value == null) {
            return false;
        } else {
            // The Integer sentinel is unboxed and widened to float, so the comparison is numeric.
            return value.floatValue() != INVALID_VALUE;
        }
    }

    public static final boolean isValidIntReading(Integer value) {
        if (value == null) {
            return false;
        } else {
            // Both sides unbox to int here, so the test does not depend on Integer identity.
            return value.intValue() != INVALID_VALUE;
        }
    }

    public static final boolean isCardinalDirection(String direction) {
        // True exactly for the eight names getWindDirectionName returns, so its "--" placeholder
        // gives false; a null direction throws NullPointerException.
        return direction.equals("S") || direction.equals("SW") || direction.equals("W") ||
                direction.equals("NW") || direction.equals("N") || direction.equals("NE") ||
                direction.equals("E") || direction.equals("SE");
    }
}
