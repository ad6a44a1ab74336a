/*
 * Stand-in for the weather data of the app's cloud backend (its observation store, history
 * aggregation and MetService forecasts), which can't be had. Observations follow a deterministic
 * model of a place's climate: the same station and time always give the same reading.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds weather JSON from a climate model. Climate.at computes each reading from the local hour,
 * two slow sine cycles and hashed noise, and extend appends readings one step at a time. history
 * groups readings into local-time buckets, and each bucket's point carries means, extremes and the
 * times they occurred, converted to imperial units when british is set. The daily and hourly
 * forecasts sample the same model directly.
 */
final class Weather {

    /** Seconds between two observations; the minutely history has one point per step. */
    static final int STEP = 300;

    private static final String[] CARDINALS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final double[] BEAUFORT = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC);

    /** One observation, in metric units (°C, %, hPa, m/s, degrees, mm in the step, UV index). */
    static final class Obs {
        long ts;
        double temp, hum, press, wind, gust, dir, rain, uv;
    }

    /** The climate of a place (seed "climate") and the station's time zone in hours. */
    static final class Climate {
        final double temp, swing, hum, press, wind, rain, uvMax, utc;
        final long seed;

        Climate(JsonObject c, String stationId, double utc) {
            temp = c.get("temp").getAsDouble();
            swing = c.get("swing").getAsDouble();
            hum = c.get("humidity").getAsDouble();
            press = c.get("pressure").getAsDouble();
            wind = c.get("wind").getAsDouble();
            rain = c.get("rain").getAsDouble();
            uvMax = c.get("uv").getAsDouble();
            this.utc = utc;
            seed = stationId.hashCode();
        }

        long offset() {
            return Math.round(utc * 3600);
        }

        /** The reading at time ts (epoch seconds). */
        Obs at(long ts) {
            Obs o = new Obs();
            o.ts = ts;
            double hour = Math.floorMod(ts + offset(), 86400) / 3600.0;
            double day = Math.cos(2 * Math.PI * (hour - 15) / 24);
            double front = Math.sin(2 * Math.PI * ts / (86400 * 3.7) + seed % 7);
            double showers = Math.sin(2 * Math.PI * ts / (86400 * 3.1) + seed % 5);
            double noise = noise(seed, ts / STEP);
            double wet = Math.max(0, (showers - 0.7) / 0.3);
            o.temp = temp + swing * day + 3 * front - 2 * wet + 0.3 * noise;
            o.hum = clamp(hum - 12 * day - 8 * front + 20 * wet + 2 * noise, 15, 100);
            o.press = press + 7 * front - 4 * wet + 0.2 * noise;
            o.wind = Math.max(0, wind * (1 + 0.4 * showers + 0.2 * day) + 0.6 * noise);
            o.gust = o.wind * 1.4 + Math.abs(noise);
            o.dir = Math.floorMod((long) (Math.abs(seed) % 360 + 70 * front + 15 * noise), 360);
            o.rain = wet > 0 ? round(wet * rain * (1.2 + 0.5 * noise), 2) : 0;
            double sun = hour > 6 && hour < 20 ? Math.sin(Math.PI * (hour - 6) / 14) : 0;
            o.uv = Math.max(0, Math.round(uvMax * sun * (1 - 0.6 * wet)));
            return o;
        }
    }

    private Weather() {
    }

    /** Observations from start to end (epoch seconds), one per step, appended to list. */
    static void extend(List<Obs> list, Climate climate, long start, long end) {
        long ts = list.isEmpty() ? Math.floorDiv(start, STEP) * STEP : list.get(list.size() - 1).ts + STEP;
        for (; ts <= end; ts += STEP) {
            list.add(climate.at(ts));
        }
    }

    /** Seconds a history point spans, or 0 for an unknown resolution. */
    static int bucketSize(String resolution) {
        switch (resolution) {
            case "minutely": return STEP;
            case "hourly": return 3600;
            case "daily": return 86400;
            default: return 0;
        }
    }

    /**
     * One point per bucket (5 minutes, hour or day of the station's time zone) from the bucket
     * holding start to the one holding end, both local epoch seconds; buckets without an
     * observation are left out.
     */
    static JsonArray history(List<Obs> observations, long offset, int size, long localStart, long localEnd, boolean british) {
        long first = Math.floorDiv(localStart, size) * size;
        long last = Math.floorDiv(localEnd, size) * size;
        JsonArray result = new JsonArray();
        List<Obs> bucket = new ArrayList<>();
        long bucketStart = first;
        for (Obs o : observations) {
            long local = o.ts + offset;
            if (local < first) {
                continue;
            }
            if (local >= last + size) {
                break;
            }
            long start = Math.floorDiv(local, size) * size;
            if (start != bucketStart && !bucket.isEmpty()) {
                result.add(point(bucket, bucketStart, offset, british));
                bucket.clear();
            }
            bucketStart = start;
            bucket.add(o);
        }
        if (!bucket.isEmpty()) {
            result.add(point(bucket, bucketStart, offset, british));
        }
        return result;
    }

    private static JsonObject point(List<Obs> bucket, long localStart, long offset, boolean british) {
        JsonObject p = new JsonObject();
        p.addProperty("DateTime", DATE_TIME.format(Instant.ofEpochSecond(localStart)));
        p.addProperty("TS", localStart - offset);
        Obs first = bucket.get(0);
        Obs maxT = first, minT = first, maxP = first, minP = first, maxH = first, minH = first, maxG = first, maxR = first;
        double t = 0, pr = 0, h = 0, w = 0, rain = 0, uv = 0;
        for (Obs o : bucket) {
            t += o.temp;
            pr += o.press;
            h += o.hum;
            w += o.wind;
            rain += o.rain;
            uv = Math.max(uv, o.uv);
            maxT = o.temp > maxT.temp ? o : maxT;
            minT = o.temp < minT.temp ? o : minT;
            maxP = o.press > maxP.press ? o : maxP;
            minP = o.press < minP.press ? o : minP;
            maxH = o.hum > maxH.hum ? o : maxH;
            minH = o.hum < minH.hum ? o : minH;
            maxG = o.gust > maxG.gust ? o : maxG;
            maxR = o.rain > maxR.rain ? o : maxR;
        }
        int n = bucket.size();
        p.addProperty("Temperature", temp(t / n, british));
        p.addProperty("TemperatureMax", temp(maxT.temp, british));
        p.addProperty("TemperatureMaxTime", time(maxT, offset));
        p.addProperty("TemperatureMin", temp(minT.temp, british));
        p.addProperty("TemperatureMinTime", time(minT, offset));
        p.addProperty("Pressure", pressure(pr / n, british));
        p.addProperty("PressureMax", pressure(maxP.press, british));
        p.addProperty("PressureMaxTime", time(maxP, offset));
        p.addProperty("PressureMin", pressure(minP.press, british));
        p.addProperty("PressureMinTime", time(minP, offset));
        p.addProperty("Humidity", round(h / n, 0));
        p.addProperty("HumidityMax", round(maxH.hum, 0));
        p.addProperty("HumidityMaxTime", time(maxH, offset));
        p.addProperty("HumidityMin", round(minH.hum, 0));
        p.addProperty("HumidityMinTime", time(minH, offset));
        p.addProperty("WindSpeed", speed(w / n, british));
        p.addProperty("WindSpeedLevel", beaufort(w / n));
        p.addProperty("WindDirection", cardinal(first.dir));
        p.addProperty("WindSpeedMax", speed(maxG.gust, british));
        p.addProperty("WindSpeedMaxLevel", beaufort(maxG.gust));
        p.addProperty("WindDirectionMax", cardinal(maxG.dir));
        p.addProperty("WindSpeedMaxTime", time(maxG, offset));
        p.addProperty("Rain", rain(rain, british));
        p.addProperty("RainMax", rain(maxR.rain, british));
        p.addProperty("RainMaxTime", time(maxR, offset));
        p.addProperty("UV", (int) uv);
        return p;
    }

    /** Days from the station's today on, in the MetService shape. */
    static JsonArray dailyForecast(Climate climate, long now, int days) {
        JsonArray result = new JsonArray();
        long today = Math.floorDiv(now + climate.offset(), 86400) * 86400 - climate.offset();
        for (int d = 0; d < days; d++) {
            long start = today + d * 86400L;
            double max = -100, min = 100, rain = 0, hum = 0, wind = 0;
            for (long ts = start; ts < start + 86400; ts += STEP) {
                Obs o = climate.at(ts);
                max = Math.max(max, o.temp);
                min = Math.min(min, o.temp);
                rain += o.rain;
                hum += o.hum / (86400 / STEP);
                wind = Math.max(wind, o.wind);
            }
            JsonObject day = new JsonObject();
            day.addProperty("maxTemperature", Math.round(max));
            day.addProperty("minTemperature", Math.round(min));
            day.addProperty("startTime", DATE_TIME.format(Instant.ofEpochSecond(start)));
            day.addProperty("endTime", DATE_TIME.format(Instant.ofEpochSecond(start + 86400)));
            day.addProperty("expectedWeatherIcon", icon(max, rain, hum, wind));
            result.add(day);
        }
        return result;
    }

    /** Hours from the current one on, in the MetService shape. */
    static JsonArray hourlyForecast(Climate climate, long now, int hours) {
        JsonArray result = new JsonArray();
        long hour = Math.floorDiv(now, 3600) * 3600;
        for (int i = 0; i < hours; i++) {
            long ts = hour + i * 3600L;
            JsonObject item = new JsonObject();
            item.addProperty("expectedHourlyTemperature", Math.round(climate.at(ts).temp));
            item.addProperty("time", DATE_TIME.format(Instant.ofEpochSecond(ts)));
            result.add(item);
        }
        return result;
    }

    private static String icon(double maxTemp, double rain, double hum, double wind) {
        if (rain > 0 && maxTemp < 1) return "Snow";
        if (rain > 12 && maxTemp > 20) return "Thunder";
        if (rain > 6) return "Rain";
        if (rain > 2) return "Showers";
        if (rain > 0) return "FewShowers";
        if (wind > 10) return "Wind";
        if (hum > 88) return "Fog";
        if (hum > 75) return "Cloudy";
        if (hum > 60) return "PartCloudy";
        return "Fine";
    }

    static int beaufort(double metresPerSecond) {
        int level = 0;
        while (level < BEAUFORT.length && metresPerSecond >= BEAUFORT[level]) {
            level++;
        }
        return level;
    }

    static String cardinal(double degrees) {
        return CARDINALS[Math.floorMod(Math.round(degrees / 45.0), 8)];
    }

    static double temp(double celsius, boolean british) {
        return round(british ? celsius * 9 / 5 + 32 : celsius, 1);
    }

    static double pressure(double hpa, boolean british) {
        return british ? round(hpa * 0.02953, 2) : round(hpa, 1);
    }

    static double speed(double metresPerSecond, boolean british) {
        return round(british ? metresPerSecond * 2.23694 : metresPerSecond, 1);
    }

    static double rain(double mm, boolean british) {
        return british ? round(mm / 25.4, 2) : round(mm, 1);
    }

    static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    private static String time(Obs o, long offset) {
        return TIME.format(Instant.ofEpochSecond(o.ts + offset));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** A value in [-1, 1] that depends only on seed and n. */
    private static double noise(long seed, long n) {
        long x = seed * 0x9E3779B97F4A7C15L + n * 0xBF58476D1CE4E5B9L;
        x ^= x >>> 31;
        x *= 0x94D049BB133111EBL;
        x ^= x >>> 29;
        return (x >>> 11) / (double) (1L << 53) * 2 - 1;
    }
}
