/*
 * Holds shared placeholders: an invalid int for missing numbers and the text "--" for an unknown
 * signal or name.
 */
package common;

import app.weather.WeatherValidator;

/**
 * What a station shows for a reading it did not send.
 */
public final class DeviceDefaults {

    /** Fails WeatherValidator.isValidIntReading, so a missing reading is never shown as a number. */
    public static final int DEFAULT_VALUE = WeatherValidator.INVALID_VALUE;

    public static final String UNKNOWN_SIGNAL = "--";

    public static final String UNKNOWN_NAME = "--";

    private DeviceDefaults() {
    }
}
