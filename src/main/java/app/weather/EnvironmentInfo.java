/*
 * Reports facts about the device's environment: the default time zone's current UTC offset and
 * daylight-saving state, the country code and the Android ID. The two package-level fields are
 * filled by a subclass, and every instance method that reads the app context goes through
 * appContextProvider, so it must be set before those calls.
 */
package app.weather;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.base.AppContextProvider;

public class EnvironmentInfo {
    LocationManager locationManager;
    AppContextProvider appContextProvider;

    private Context getAppContext() {
        return appContextProvider.getApplicationContext();
    }

    public static int getUtcOffsetHours() {
        TimeZone timeZone = TimeZone.getDefault();
        Date now = new Date();
        // The offset is taken at this instant, so it includes daylight saving when that is in
        // effect.
        int offsetMs = timeZone.getOffset(now.getTime());
        // Integer division truncates toward zero: +5:30 is 19800000 ms, which gives 5, and -3:30
        // gives -3.
        int offsetH = offsetMs / (1000 * 60 * 60);
        return offsetH;
    }

    public int getCurrentUtcOffsetHours() {
        TimeZone timeZone = TimeZone.getDefault();
        return (int) TimeUnit.MILLISECONDS.toHours(timeZone.getOffset(System.currentTimeMillis()));
    }

    public int isDaylightTime() {
        TimeZone timeZone = TimeZone.getDefault();
        Date now = new Date();
        if (timeZone.inDaylightTime(now)) {
            return 1;
        }
        return 0;
    }

    public String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(
                Context.TELEPHONY_SERVICE);

        String countryCode = tm.getNetworkCountryIso();

        // An empty network country falls back to the locale's country; "N/A" is used only if that
        // is blank too.
        if (DateUtils.isBlank(countryCode)) {
            countryCode = getAppContext().getResources()
                    .getConfiguration().locale.getCountry();
        } else {
            countryCode = countryCode.toUpperCase();
        }

        if (!DateUtils.isNotBlank(countryCode)) {
            countryCode = "N/A";
        }

        return countryCode;
    }

    public String getAndroidId() {
        return Settings.System.getString(getAppContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
