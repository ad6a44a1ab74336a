/*
 * Stand-in for the Aeris weather service's "closest" observations and forecasts, which can't be
 * had: the app's Aeris SDK stand-in (stubs/com/hamweather) asks this server under /aeris/. The
 * answers come from the Store: the current conditions are the latest reading of the nearest public
 * station within the asked radius, the forecast periods are the Store's forecast for the place,
 * in the Aeris shape {"success", "error", "response": [...]}.
 * Registered in BackendServer.start with: server.createContext("/aeris/", new AerisRoutes(store));
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AerisRoutes implements HttpHandler {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Pattern HOURS = Pattern.compile("([+-]?\\d+)\\s*hrs?");
    private static final Pattern RADIUS = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(mi|km)?");
    /** MetService icon names of the Store's forecast as Aeris "coverage:intensity:weather" codes. */
    private static final Map<String, String> CODES = Map.ofEntries(Map.entry("Fine", "::CL"),
            Map.entry("PartCloudy", "::SC"), Map.entry("Cloudy", "::OV"), Map.entry("FewShowers", "::RW"),
            Map.entry("Showers", "::RW"), Map.entry("Rain", "::R"), Map.entry("Drizzle", "::L"),
            Map.entry("Fog", "::F"), Map.entry("Thunder", "::T"), Map.entry("Wind", "::BD"),
            Map.entry("Hail", "::A"), Map.entry("Snow", "::S"));

    private final Store store;

    AerisRoutes(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            String[] place = query.getOrDefault("p", "").split(",");
            double lat = Double.parseDouble(place[0]);
            double lon = Double.parseDouble(place[1]);
            JsonArray response;
            synchronized (BackendServer.STORE_LOCK) {
                if (path.equals("/aeris/observations/closest/")) {
                    response = observation(lat, lon, radiusKm(query.get("radius")));
                } else if (path.equals("/aeris/forecasts/closest/")) {
                    response = forecast(lat, lon, query);
                } else {
                    status = 404;
                    throw new IllegalArgumentException("invalid_endpoint");
                }
            }
            answer.addProperty("success", response.size() > 0);
            answer.add("error", response.size() > 0 ? null : error("warn_no_data", "No data available for the place."));
            answer.add("response", response);
        } catch (RuntimeException e) {
            status = status == 200 ? 400 : status;
            answer.addProperty("success", false);
            answer.add("error", error(status == 404 ? "invalid_endpoint" : "invalid_location", String.valueOf(e.getMessage())));
            answer.add("response", new JsonArray());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        BackendServer.send(exchange, status, "application/json; charset=utf-8", bytes);
    }

    /** The latest reading of the nearest public station within the radius, or nothing. */
    private JsonArray observation(double lat, double lon, double radiusKm) {
        JsonArray result = new JsonArray();
        JsonArray near = store.nearby(lat, lon, radiusKm, false, "");
        if (near.isEmpty()) {
            return result;
        }
        String id = near.get(0).getAsJsonObject().get("DeviceID").getAsString();
        Weather.Obs o = store.latest(id);
        long offset = Math.round(store.utc(id) * 3600);
        JsonObject ob = new JsonObject();
        ob.addProperty("timestamp", o.ts);
        ob.addProperty("dateTimeISO", ISO.format(Instant.ofEpochSecond(o.ts).atOffset(ZoneOffset.ofTotalSeconds((int) offset))));
        ob.addProperty("tempC", Math.round(o.temp));
        ob.addProperty("tempF", Math.round(o.temp * 9 / 5 + 32));
        ob.addProperty("humidity", Math.round(o.hum));
        ob.addProperty("pressureMB", Math.round(o.press));
        ob.addProperty("light", Math.round(o.uv));
        ob.addProperty("isDay", isDay(o.ts, offset));
        ob.addProperty("weatherPrimaryCoded", code(o));
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.add("ob", ob);
        result.add(item);
        return result;
    }

    /** Daily ("filter=day") or hourly periods between from and to (hours from now), at most limit. */
    private JsonArray forecast(double lat, double lon, Map<String, String> query) {
        boolean daily = "day".equals(query.get("filter"));
        JsonArray days = store.forecast(lat, lon, true);
        long offset = offset(days, lon);
        long hour = Math.floorDiv(Store.now(), 3600) * 3600;
        long from = hour + 3600L * hours(query.get("from"), 0);
        long to = query.containsKey("to") ? hour + 3600L * hours(query.get("to"), 0) : Long.MAX_VALUE;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        JsonArray periods = new JsonArray();
        for (JsonElement e : daily ? days : store.forecast(lat, lon, false)) {
            JsonObject item = e.getAsJsonObject();
            long ts = epoch(item.get(daily ? "startTime" : "time").getAsString());
            if ((daily ? ts + 86400 <= from : ts < from) || ts > to || periods.size() >= limit) {
                continue;
            }
            JsonObject period = new JsonObject();
            period.addProperty("timestamp", ts);
            if (daily) {
                period.addProperty("isDay", true);
                period.addProperty("weatherPrimaryCoded", CODES.getOrDefault(item.get("expectedWeatherIcon").getAsString(), "::UP"));
                temperatures(period, "maxTemp", item.get("maxTemperature").getAsDouble());
                temperatures(period, "minTemp", item.get("minTemperature").getAsDouble());
            } else {
                period.addProperty("isDay", isDay(ts, offset));
                period.addProperty("weatherPrimaryCoded", dayCode(days, ts));
                temperatures(period, "avgTemp", item.get("expectedHourlyTemperature").getAsDouble());
            }
            // Here weather gets the bare code after its two colons, for example CL from ::CL,
            // where the Aeris service puts a readable phrase such as Sunny.
            period.addProperty("weather", period.get("weatherPrimaryCoded").getAsString().substring(2));
            periods.add(period);
        }
        JsonArray result = new JsonArray();
        if (!periods.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("interval", daily ? "day" : "1hr");
            item.add("periods", periods);
            result.add(item);
        }
        return result;
    }

    /** The code of the forecast day that holds ts. */
    private static String dayCode(JsonArray days, long ts) {
        for (JsonElement e : days) {
            JsonObject day = e.getAsJsonObject();
            if (ts >= epoch(day.get("startTime").getAsString()) && ts < epoch(day.get("endTime").getAsString())) {
                return CODES.getOrDefault(day.get("expectedWeatherIcon").getAsString(), "::UP");
            }
        }
        return "::UP";
    }

    /**
     * The place's UTC offset in seconds: a forecast day starts at local midnight. Midnight at
     * UTC noon is +12 east of Greenwich and -12 west of it.
     */
    private static long offset(JsonArray days, double lon) {
        long start = epoch(days.get(0).getAsJsonObject().get("startTime").getAsString());
        long offset = -Math.floorMod(start, 86400);
        if (offset < -43200 || (offset == -43200 && lon > 0)) {
            offset += 86400;
        }
        return offset;
    }

    /**
     * Here day is a fixed window from 6:00 to 20:00 local time, for both observations and hourly
     * periods, where the Aeris service decides isDay by the sun at the place.
     */
    private static boolean isDay(long ts, long offset) {
        long hour = Math.floorMod(ts + offset, 86400) / 3600;
        return hour >= 6 && hour < 20;
    }

    /** The reading's code, by the thresholds of the Store's forecast icons. */
    private static String code(Weather.Obs o) {
        if (o.rain > 0) {
            return o.temp < 1 ? "::S" : o.rain > 1 ? "::R" : "::RW";
        }
        if (o.wind > 10) return "::BD";
        if (o.hum > 88) return "::F";
        if (o.hum > 75) return "::OV";
        if (o.hum > 60) return "::SC";
        return "::CL";
    }

    private static void temperatures(JsonObject period, String name, double celsius) {
        period.addProperty(name + "C", Math.round(celsius));
        period.addProperty(name + "F", Math.round(celsius * 9 / 5 + 32));
    }

    private static JsonObject error(String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("description", description);
        return error;
    }

    /** "30mi" or "50km" (a bare number is miles); 30 miles when not given. */
    private static double radiusKm(String radius) {
        Matcher m = RADIUS.matcher(radius == null ? "30mi" : radius.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("invalid radius " + radius);
        }
        double value = Double.parseDouble(m.group(1));
        return "km".equals(m.group(2)) ? value : value * 1.609344;
    }

    /** "0hr", "+25hrs", "-3hr": hours from now. */
    private static long hours(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        Matcher m = HOURS.matcher(text.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("invalid time " + text);
        }
        return Long.parseLong(m.group(1).replace("+", ""));
    }

    private static long epoch(String utc) {
        return LocalDateTime.parse(utc, DATE_TIME).toEpochSecond(ZoneOffset.UTC);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
