/*
 * Maps weather readings to colours and builds linear gradient drawables. Every lookup goes through
 * a ten-band palette, and each band holds three colour strings. Temperature selects a band by
 * ascending thresholds. Humidity and pressure legends reuse some of the bands and add a localized
 * label, and they fall back to grey with no label when the reading fails validation. The
 * get-prefixed methods at the end only delegate.
 */
package app.marker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import app.AppContext;
import app.weather.WeatherValidator;
import com.welbetec.welbetec.wc.R;

public class WeatherColors {
    /**
     * One row per band, ordered from coldest to hottest. Column 2 is the main colour used by
     * temperatureColor and by the legends, and column 0 is the start of temperatureRangeGradient.
     * Column 1 reaches callers only through the returned row.
     */
    private static String[][] palette = {
        {"#4Cc9c7cd", "#FFafacb8", "#FF7a748c"},    //< -23
        {"#4C778cc6", "#FF8187c1", "#FFa672af"},    //-23 .. -15
        {"#4Cc2b9ed", "#FFb389cc", "#FF8a0f77"},    //-15 .. -7
        {"#4C23d9ca", "#FF23c5cd", "#FF237ed9"},    //-7 .. 1
        {"#4C00eabb", "#FF00e0c9", "#FF00cbe5"},    //2 .. 9
        {"#4Cb4ffb4", "#FF9beb9b", "#FF339933"},    //10 .. 17
        {"#4Cf9f72a", "#FFf9e92a", "#FFf9b52a"},    //18 .. 26
        {"#4Cf1cc5c", "#FFf0c04d", "#FFf08c14"},    //27 .. 34
        {"#4Cf7c0b3", "#FFf1927e", "#FFe7340b"},    //35 .. 42
        {"#4Cfadce9", "#FFf7adbb", "#FFf12f43"}     //> 42
    };

    public static final int BLACK = Color.parseColor("#000000");

    /**
     * The thresholds are checked in ascending order and the first match wins; for example 20 fails
     * < 18 and passes < 27, so it returns band 6. A value that fails validation gets band 4.
     */
    public static String[] temperaturePalette(Integer temp)
    {
        if (WeatherValidator.isTemperatureIntValid(temp))
        {
            if (temp < -23) return palette[0];
            if (temp < -15) return palette[1];
            if (temp < -7) return palette[2];
            if (temp < 2) return palette[3];
            if (temp < 10) return palette[4];
            if (temp < 18) return palette[5];
            if (temp < 27) return palette[6];
            if (temp < 35) return palette[7];
            if (temp < 43) return palette[8];
            return palette[9];
        }
        return palette[4];
    }

    // Temperature Gradient
    public static GradientDrawable temperatureGradient(Integer start, Integer end)
    {
        // Each end uses column 2 of its own band; for example start 0 and end 30 give a
        // left-to-right gradient from band 3's colour to band 7's.
        return horizontalGradient(temperatureColor(start), temperatureColor(end));
    }

    public static int temperatureColor(Integer temp)
    {
        return Color.parseColor(temperaturePalette(temp)[2]);
    }

    public static GradientDrawable horizontalGradient(int startColor, int endColor) {
        GradientDrawable d = new GradientDrawable();
        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        d.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColors(new int[]{startColor, endColor});
        return d;
    }

    // Temperature Gradient
    public static GradientDrawable temperatureRangeGradient(Integer value)
    {
        // The gradient stays within one band, running from column 0 to column 2.
        String[] palette = temperaturePalette(value);
        return horizontalGradient(Color.parseColor(palette[0]), Color.parseColor(palette[2]));
    }

    public static GradientDrawable verticalGradient(int startColor, int endColor) {
        GradientDrawable d = new GradientDrawable();
        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        d.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColors(new int[]{startColor, endColor});
        return d;
    }

    //Humidity Legend
    public static LegendItem humidityLegend(Integer humidity)
    {
        LegendItem legend = new LegendItem();
        // Humidity is checked with the temperature validator and compared against the temperature
        // thresholds. Band 8 is never used, so every valid value of 35 or more, for example 50,
        // gets band 9 and the level five label.
        if (WeatherValidator.isTemperatureIntValid(humidity))
        {
            if (humidity < 10)
            {
                legend.color = Color.parseColor(palette[4][2]);
                legend.label = AppContext.getContext().getString(R.string.settings_Legend_humidity_level_one);
            }
            else if (humidity < 18)
            {
                legend.color = Color.parseColor(palette[5][2]);
                legend.label = AppContext.getContext().getString(R.string.settings_Legend_humidity_level_two);
            }
            else if (humidity < 27)
            {
                legend.color = Color.parseColor(palette[6][2]);
                legend.label = AppContext.getContext().getString(R.string.settings_Legend_humidity_level_three);
            }
            else if (humidity < 35)
            {
                legend.color = Color.parseColor(palette[7][2]);
                legend.label = AppContext.getContext().getString(R.string.settings_Legend_humidity_level_four);
            }
            else
            {
                legend.color = Color.parseColor(palette[9][2]);
                legend.label = AppContext.getContext().getString(R.string.settings_Legend_humidity_level_five);
            }
        }
        else
        {
            // An invalid reading replaces the LegendItem default with this grey.
            legend.color = Color.parseColor("#ffcccccc");
            legend.label = "";
        }
        return legend;
    }

    //Pressure Legend
    public static LegendItem pressureLegend(Float pressure)
    {
        LegendItem legend = new LegendItem();
        // Validation uses the truncated integer, but the comparisons use the full float; for
        // example 1008.9 passes validation as 1008 and is below 1009, so it gets level one with
        // band 4.
        if (WeatherValidator.isPressureHpaValid(pressure.intValue()))
        {
            if (pressure < 1009)
            {
                legend.color = Color.parseColor(palette[4][2]);
                legend.label = AppContext.getContext().getString(R.string.settings_Legend_pressure_level_one);
            }
            else if (pressure < 1022)
            {
                legend.color = Color.parseColor(palette[5][2]);
                legend.label = AppContext.getContext().getString(R.string.settings_Legend_pressure_level_two);
            }
            else
            {
                legend.color = Color.parseColor(palette[7][2]);
                legend.label = AppContext.getContext().getString(R.string.settings_Legend_pressure_level_three);
            }
        }
        else
        {
            legend.color = Color.parseColor("#ffcccccc");
            legend.label = "";
        }
        return legend;
    }

    /** Colour of a reading that has no band of its own. */
    public static final int defaultColor = Color.parseColor("#FF333333");

    public static String[] getThemeColors(Integer temp) {
        return temperaturePalette(temp);
    }

    /**
     * Unlike temperatureGradient, this delegate produces a top-to-bottom gradient.
     */
    public static GradientDrawable createGradient(int startColor, int endColor) {
        return verticalGradient(startColor, endColor);
    }

    public static int getTemperatureColor(Integer temp) {
        return temperatureColor(temp);
    }

    /**
     * Dew point shares the humidity bands and labels.
     */
    public static LegendItem getDewPointLegend(Integer dewPoint) {
        return humidityLegend(dewPoint);
    }

    public static LegendItem getPressureLegend(Float pressure) {
        return pressureLegend(pressure);
    }
}
