/*
 * Stand-in for the app's cloud backend (its accounts, stations and comments), which can't be had:
 * the data the server keeps in memory, seeded from stubs/backend/seed.json, and the rules that
 * every answer is computed by.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps users, stations, comments, login tokens and accessory on/off status in memory, built from
 * the seed, and computes every answer from them; a refusal is thrown as ApiError with its status
 * and JSON body. caller turns a token into the user the other methods take, and isOwner, readable
 * and owned decide what that user may see or change. locate ties each station to its nearest
 * seeded place for address, zone and climate and clears its observations, which observations
 * regenerates and extends to now on every read. Nothing here locks: BackendServer makes every call
 * under STORE_LOCK.
 */
final class Store {

    /** An answer other than 2xx: the status and the JSON body the app reads. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }

        /** {"field": ["message"]}, the shape of a field's validation error. */
        static ApiError field(int status, String field, String message) {
            JsonObject body = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add(message);
            body.add(field, messages);
            return new ApiError(status, body);
        }

        static ApiError detail(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("detail", message);
            return new ApiError(status, body);
        }
    }

    static final String NOT_ALLOWED = "You do not have permission to perform this action.";
    static final String NOT_FOUND = "Not found.";
    private static final String[] USER_FIELDS = {"nickname", "avatar", "c_or_f", "b_or_h", "m_or_km", "tl_notify",
            "cellphone_UDID", "cellphone_OS", "cellphone_token", "android_token_44", "cellphone_location_lat",
            "cellphone_location_lon", "cellphone_timezone", "cellphone_dst", "app_version", "country",
            "favorite_img_list", "favorite_video_list", "followed_devices"};
    private static final String[] FLAGS = {"Searchable", "RainNotification", "BatteryNotification", "C_or_F"};
    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm");

    private final SecureRandom random = new SecureRandom();
    private final int days;
    private final List<JsonObject> places = new ArrayList<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> status = new HashMap<>();
    private final Map<String, Weather.Climate> climates = new HashMap<>();
    private final Map<String, List<Weather.Obs>> observations = new HashMap<>();

    Store(JsonObject seed) {
        days = seed.get("days").getAsInt();
        seed.getAsJsonArray("places").forEach(p -> places.add(p.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("username", u.get("email").getAsString());
            u.addProperty("password", hash(u.get("password").getAsString(), salt()));
            u.addProperty("registration_time", "2023-03-01 09:00:00");
            users.put(u.get("id").getAsInt(), u);
        }
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("RegisterTime", "1677661200");
            for (String flag : FLAGS) {
                d.addProperty(flag, !d.has(flag) || d.get(flag).getAsBoolean());
            }
            locate(d, null, null);
        }
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("TS", now - c.remove("ago_hours").getAsLong() * 3600);
            comments.add(c);
        }
    }

    static Store load() throws IOException {
        String file = System.getProperty("backend.seed", "stubs/backend/seed.json");
        if (Files.exists(Path.of(file))) {
            return new Store(JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject());
        }
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IOException("No seed at " + file);
            }
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ----- accounts

    /**
     * The caller named by "Token key" or the auth_token parameter. A token that is sent but
     * unknown always fails; with no token at all, null unless required.
     */
    JsonObject caller(String authorization, String queryToken, boolean required) {
        String token = queryToken;
        if (authorization != null && authorization.startsWith("Token ")) {
            token = authorization.substring(6).trim();
        }
        if (token == null || token.isEmpty()) {
            if (required) {
                throw ApiError.detail(401, "Authentication credentials were not provided.");
            }
            return null;
        }
        Integer id = tokens.get(token);
        if (id == null) {
            throw ApiError.detail(401, "Invalid token.");
        }
        return users.get(id);
    }

    JsonObject register(JsonObject body) {
        String email = text(body, "email");
        String username = text(body, "username");
        String password = text(body, "password");
        JsonObject errors = new JsonObject();
        if (username.isEmpty()) {
            addError(errors, "username", "This field may not be blank.");
        } else if (userByName(username) != null) {
            addError(errors, "username", "A user with that username already exists.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            addError(errors, "email", "Enter a valid email address.");
        } else if (users.values().stream().anyMatch(u -> email.equalsIgnoreCase(text(u, "email")))) {
            addError(errors, "email", "user with this email already exists.");
        }
        if (password.length() < 6) {
            addError(errors, "password", "This password is too short. It must contain at least 6 characters.");
        }
        if (errors.size() > 0) {
            throw new ApiError(400, errors);
        }
        int id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("email", email);
        user.addProperty("username", username);
        user.addProperty("nickname", body.has("nickname") ? text(body, "nickname") : email.split("@")[0]);
        user.addProperty("password", hash(password, salt()));
        user.addProperty("login_type", text(body, "login_type"));
        user.addProperty("c_or_f", true);
        user.addProperty("tl_notify", true);
        user.addProperty("registration_time", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        user.add("followed_devices", new JsonArray());
        updateFields(user, body);
        users.put(id, user);
        return identity(user);
    }

    JsonObject login(String username, String password) {
        if (username == null || username.isEmpty()) {
            throw ApiError.field(400, "username", "This field may not be blank.");
        }
        if (password == null || password.isEmpty()) {
            throw ApiError.field(400, "password", "This field may not be blank.");
        }
        JsonObject user = userByName(username);
        if (user == null || !checkPassword(user, password)) {
            throw ApiError.field(400, "non_field_errors", "Unable to log in with provided credentials.");
        }
        int id = user.get("id").getAsInt();
        String token = tokens.entrySet().stream().filter(t -> t.getValue() == id).map(Map.Entry::getKey)
                .findFirst().orElseGet(() -> HexFormat.of().formatHex(bytes(20)));
        tokens.put(token, id);
        JsonObject answer = new JsonObject();
        answer.addProperty("auth_token", token);
        return answer;
    }

    JsonObject identity(JsonObject user) {
        JsonObject answer = new JsonObject();
        for (String key : new String[] {"id", "email", "username"}) {
            answer.add(key, user.get(key));
        }
        return answer;
    }

    /** The full profile for the user, only id, nickname, country and avatar for anyone else. */
    JsonObject profile(JsonObject caller, String userId) {
        JsonObject user = users.get(parseId(userId));
        if (user == null) {
            throw ApiError.detail(404, NOT_FOUND);
        }
        JsonObject view = new JsonObject();
        for (String key : new String[] {"id", "nickname", "country", "avatar"}) {
            if (user.has(key)) {
                view.add(key, user.get(key));
            }
        }
        if (user == caller) {
            view = user.deepCopy();
            view.remove("password");
            JsonArray owned = new JsonArray();
            devices.values().stream().filter(d -> isOwner(user, d)).forEach(d -> owned.add(d.get("DeviceID")));
            view.add("owned_devices", owned);
            view.addProperty("b_or_h", view.has("b_or_h") && view.get("b_or_h").getAsBoolean());
            view.addProperty("user_credits", 0);
            view.add("Links", new JsonObject());
        }
        return view;
    }

    /** Changes the writable fields that body names and no other. */
    JsonObject updateUser(JsonObject caller, String userId, JsonObject body) {
        if (users.get(parseId(userId)) == null) {
            throw ApiError.detail(404, NOT_FOUND);
        }
        if (users.get(parseId(userId)) != caller) {
            throw ApiError.detail(403, NOT_ALLOWED);
        }
        if (body.has("followed_devices")) {
            for (JsonElement id : body.getAsJsonArray("followed_devices")) {
                if (!devices.containsKey(id.getAsString())) {
                    throw ApiError.field(400, "followed_devices", "Invalid pk \"" + id.getAsString() + "\" - object does not exist.");
                }
            }
        }
        updateFields(caller, body);
        return profile(caller, userId);
    }

    void changePassword(JsonObject caller, String current, String next) {
        if (current == null || !checkPassword(caller, current)) {
            throw ApiError.field(400, "current_password", "Invalid password.");
        }
        if (next == null || next.length() < 6) {
            throw ApiError.field(400, "new_password", "This password is too short. It must contain at least 6 characters.");
        }
        caller.addProperty("password", hash(next, salt()));
    }

    /** A one-time code for the email's owner, which the real backend would mail. */
    String resetPassword(String email) {
        JsonObject user = users.values().stream().filter(u -> text(u, "email").equalsIgnoreCase(email == null ? "" : email.trim()))
                .findFirst().orElse(null);
        if (user == null) {
            throw ApiError.field(400, "email", "User with given email does not exist.");
        }
        return HexFormat.of().formatHex(bytes(4));
    }

    void forgetCellphone(JsonObject caller, String udid) {
        if (!udid.equals(text(caller, "cellphone_UDID"))) {
            throw ApiError.detail(404, NOT_FOUND);
        }
        for (String key : new String[] {"cellphone_UDID", "cellphone_token", "android_token_44"}) {
            caller.remove(key);
        }
    }

    // ----- stations

    JsonObject userDevices(JsonObject caller, String base) {
        JsonArray owned = new JsonArray();
        JsonArray followed = new JsonArray();
        devices.values().stream().filter(d -> isOwner(caller, d)).forEach(d -> owned.add(view(d, base)));
        for (JsonElement id : caller.getAsJsonArray("followed_devices")) {
            JsonObject d = devices.get(id.getAsString());
            if (d != null) {
                followed.add(view(d, base));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("owned", owned);
        answer.add("followed", followed);
        return answer;
    }

    JsonArray publicDevices(String base) {
        JsonArray list = new JsonArray();
        devices.values().stream().filter(d -> d.get("Searchable").getAsBoolean() && d.has("Owner"))
                .forEach(d -> list.add(view(d, base)));
        return list;
    }

    /** Public stations within radiusKm, nearest first, each with its Distance in km. */
    JsonArray nearby(double lat, double lon, double radiusKm, boolean stationsOnly, String base) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : publicDevices(base)) {
            JsonObject d = e.getAsJsonObject();
            double km = distanceKm(lat, lon, d.get("LAT").getAsDouble(), d.get("LON").getAsDouble());
            if (km <= radiusKm && !(stationsOnly && text(d, "DeviceType").contains("DTU"))) {
                d.addProperty("Distance", Weather.round(km, 1));
                found.add(d);
            }
        }
        found.sort((a, b) -> Double.compare(a.get("Distance").getAsDouble(), b.get("Distance").getAsDouble()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list;
    }

    /** 403 for a private station of another owner. */
    JsonObject deviceInfo(JsonObject caller, String id, String base) {
        return view(readable(caller, id), base);
    }

    /**
     * Registers DeviceID for the caller (addDevice, patchDevice), or for patchDevice moves and
     * renames a station the caller already owns.
     */
    JsonObject addDevice(JsonObject caller, JsonObject body, boolean mayUpdate, String base) {
        String id = text(body, "DeviceID");
        if (id.isEmpty()) {
            throw ApiError.field(400, "DeviceID", "This field may not be blank.");
        }
        if (!body.has("Owner") || body.get("Owner").isJsonNull() || text(body, "Owner").isEmpty()) {
            throw ApiError.field(400, "Owner", "This field may not be null.");
        }
        JsonObject d = devices.get(id);
        if (d != null && d.has("Owner") && !(mayUpdate && isOwner(caller, d))) {
            throw ApiError.field(400, "DeviceID", "device with this DeviceID already exists.");
        }
        if (d == null) {
            d = new JsonObject();
            d.addProperty("DeviceID", id);
            d.addProperty("RegisterTime", String.valueOf(now()));
            for (String flag : FLAGS) {
                d.addProperty(flag, true);
            }
        }
        String stormId = text(body, "DeviceID3");
        JsonObject stormHolder = stormHolder(stormId);
        if (!stormId.isEmpty() && stormHolder != null && stormHolder != d) {
            throw ApiError.field(400, "DeviceID3", "This storm is already bound to a station.");
        }
        if (!(body.has("LAT") && body.has("LON")) && !d.has("LAT")) {
            throw ApiError.field(400, "LAT", "This field is required.");
        }
        d.addProperty("Owner", caller.get("id").getAsInt());
        for (String key : new String[] {"DeviceID2", "DeviceName", "DeviceType", "RegisterTime"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                d.addProperty(key, text(body, key));
            }
        }
        if (!stormId.isEmpty()) {
            d.addProperty("BoundedStorm", stormId);
        }
        setFlags(d, body);
        if (body.has("LAT") && body.has("LON")) {
            d.addProperty("LAT", body.get("LAT").getAsDouble());
            d.addProperty("LON", body.get("LON").getAsDouble());
            locate(d, body.get("UTC"), body.get("DST"));
        }
        return view(d, base);
    }

    /** Changes the fields sent; new LAT and LON also give a new address. */
    JsonObject putDevice(JsonObject caller, String id, JsonObject body, String base) {
        JsonObject d = owned(caller, id);
        if (body.has("DeviceName") && !body.get("DeviceName").isJsonNull()) {
            if (text(body, "DeviceName").isEmpty()) {
                throw ApiError.field(400, "DeviceName", "This field may not be blank.");
            }
            d.addProperty("DeviceName", text(body, "DeviceName"));
        }
        setFlags(d, body);
        if (body.has("LAT") && body.has("LON")) {
            d.addProperty("LAT", body.get("LAT").getAsDouble());
            d.addProperty("LON", body.get("LON").getAsDouble());
            locate(d, body.get("UTC"), body.get("DST"));
        }
        return view(d, base);
    }

    /** The owner gives the station up; a follower stops following it. */
    void removeDevice(JsonObject caller, String id) {
        JsonObject d = device(id);
        if (isOwner(caller, d)) {
            d.remove("Owner");
            return;
        }
        JsonArray followed = caller.getAsJsonArray("followed_devices");
        if (!followed.remove(d.get("DeviceID"))) {
            throw ApiError.detail(404, NOT_FOUND);
        }
    }

    /** Unbinds a storm (or, unless stormOnly, an indoor sensor) from the caller's station. */
    void removeAccessory(JsonObject caller, String accessoryId, boolean stormOnly) {
        for (JsonObject d : devices.values()) {
            for (String key : stormOnly ? new String[] {"BoundedStorm"} : new String[] {"BoundedStorm", "BoundedPoint"}) {
                if (accessoryId.equals(text(d, key))) {
                    if (!isOwner(caller, d)) {
                        throw ApiError.detail(403, NOT_ALLOWED);
                    }
                    d.remove(key);
                    return;
                }
            }
        }
        throw ApiError.detail(404, NOT_FOUND);
    }

    JsonObject status(String id) {
        accessoryHolder(id);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status.getOrDefault(id, 1));
        return answer;
    }

    JsonObject setStatus(JsonObject caller, String id, JsonObject body) {
        if (!isOwner(caller, accessoryHolder(id))) {
            throw ApiError.detail(403, NOT_ALLOWED);
        }
        if (!body.has("status") || !body.get("status").isJsonPrimitive()) {
            throw ApiError.field(400, "status", "This field is required.");
        }
        status.put(id, body.get("status").getAsInt() == 0 ? 0 : 1);
        return status(id);
    }

    /**
     * Binds or unbinds the storm to the caller's sky. A storm bound elsewhere (or, when binding,
     * already to this sky) gives 400 with that station's DeviceID and DeviceName.
     */
    JsonObject bindStorm(JsonObject caller, String stormId, String skyId, boolean bind) {
        if (stormId.isEmpty()) {
            throw ApiError.field(400, "DeviceID1", "This field may not be blank.");
        }
        JsonObject sky = owned(caller, skyId);
        JsonObject holder = stormHolder(stormId);
        if (holder != null && (bind || holder != sky)) {
            JsonObject body = new JsonObject();
            body.addProperty("returnValue", 1);
            body.addProperty("detail", "This storm is already bound to a station.");
            body.add("DeviceID", holder.get("DeviceID"));
            body.add("DeviceName", holder.get("DeviceName"));
            throw new ApiError(400, body);
        }
        if (bind && !text(sky, "BoundedStorm").isEmpty()) {
            throw ApiError.detail(400, "This station already has a storm.");
        }
        if (!bind && holder == null) {
            throw ApiError.detail(400, "This storm is not bound.");
        }
        if (bind) {
            sky.addProperty("BoundedStorm", stormId);
        } else {
            sky.remove("BoundedStorm");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("returnValue", 0);
        answer.addProperty("DeviceID", skyId);
        return answer;
    }

    void transferStorm(JsonObject caller, JsonObject body) {
        String stormId = text(body, "StormID");
        JsonObject from = owned(caller, text(body, "FromSkyID"));
        JsonObject to = owned(caller, text(body, "ToSkyID"));
        if (!stormId.equals(text(from, "BoundedStorm"))) {
            throw ApiError.field(400, "StormID", "This storm is not bound to FromSkyID.");
        }
        if (!text(to, "BoundedStorm").isEmpty()) {
            throw ApiError.field(400, "ToSkyID", "This station already has a storm.");
        }
        from.remove("BoundedStorm");
        to.addProperty("BoundedStorm", stormId);
    }

    // ----- comments

    JsonArray comments(JsonObject caller, String deviceId) {
        readable(caller, deviceId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (deviceId.equals(text(c, "DeviceID"))) {
                JsonObject v = c.deepCopy();
                JsonObject author = users.get(c.get("UserID").getAsInt());
                v.addProperty("user", author == null ? "" : text(author, "nickname"));
                JsonArray likeBy = new JsonArray();
                c.getAsJsonArray("LikeBy").forEach(id -> likeBy.add(id.getAsString()));
                v.add("LikeBy", likeBy);
                v.addProperty("Likes", likeBy.size());
                v.addProperty("LikedByMe", caller != null && c.getAsJsonArray("LikeBy").contains(caller.get("id")));
                list.add(v);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("TS").getAsLong(), a.get("TS").getAsLong()));
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return answer;
    }

    /** Turns the caller's like of comment body.RdbKey on or off. */
    JsonArray toggleLike(JsonObject caller, String deviceId, JsonObject body) {
        readable(caller, deviceId);
        String key = text(body, "RdbKey");
        JsonObject comment = comments.stream().filter(c -> key.equals(text(c, "id")) && deviceId.equals(text(c, "DeviceID")))
                .findFirst().orElseThrow(() -> ApiError.detail(404, NOT_FOUND));
        JsonArray likeBy = comment.getAsJsonArray("LikeBy");
        if (!likeBy.remove(caller.get("id"))) {
            likeBy.add(caller.get("id"));
        }
        return comments(caller, deviceId);
    }

    // ----- weather

    /** start and end are yyyy-MM-dd-HH-mm in the station's zone. */
    JsonArray history(JsonObject caller, String id, String resolution, String start, String end, String units) {
        JsonObject d = readable(caller, id);
        int size = Weather.bucketSize(resolution);
        if (size == 0) {
            throw ApiError.detail(404, NOT_FOUND);
        }
        if (!"metric".equals(units) && !"british".equals(units)) {
            throw ApiError.field(400, "units", "\"" + units + "\" is not a valid choice.");
        }
        long localStart = parseLocal("start", start);
        long localEnd = parseLocal("end", end);
        Weather.Climate climate = climate(d);
        return Weather.history(observations(d), climate.offset(), size, localStart, localEnd, "british".equals(units));
    }

    JsonArray forecast(double lat, double lon, boolean daily) {
        Weather.Climate climate = climate(nearestDevice(lat, lon));
        return daily ? Weather.dailyForecast(climate, now(), 10) : Weather.hourlyForecast(climate, now(), 48);
    }

    /** The station's readings now, for its photo. */
    Weather.Obs latest(String id) {
        List<Weather.Obs> list = observations(device(id));
        return list.get(list.size() - 1);
    }

    double utc(String id) {
        return climate(device(id)).utc;
    }

    // ----- views and lookups

    private JsonObject view(JsonObject d, String base) {
        String id = text(d, "DeviceID");
        JsonObject v = d.deepCopy();
        v.addProperty("Owner", d.has("Owner") ? d.get("Owner").getAsString() : "");
        JsonArray followers = new JsonArray();
        for (JsonObject u : users.values()) {
            if (u.getAsJsonArray("followed_devices").contains(d.get("DeviceID"))) {
                JsonObject f = new JsonObject();
                for (String key : new String[] {"id", "nickname", "country"}) {
                    f.add(key, u.get(key));
                }
                followers.add(f);
            }
        }
        v.add("Following_User", followers);
        v.addProperty("NumOfFollowers", followers.size());

        Weather.Climate climate = climate(d);
        List<Weather.Obs> list = observations(d);
        Weather.Obs o = list.get(list.size() - 1);
        double hour = Math.floorMod(o.ts + climate.offset(), 86400) / 3600.0;
        boolean storm = !text(d, "BoundedStorm").isEmpty();
        JsonObject data = new JsonObject();
        data.addProperty("DeviceType", text(d, "DeviceType"));
        data.addProperty("ImageURL", base + "media/" + id + ".jpg");
        data.addProperty("TS", o.ts);
        data.addProperty("isOffline", status.getOrDefault(id, 1) == 0);
        if (storm) {
            data.addProperty("StormIsOffline", status.getOrDefault(text(d, "BoundedStorm"), 1) == 0);
            data.addProperty("WindDirection", directionCode(o.dir));
            data.addProperty("WindSpeed", Math.round(o.wind));
            data.addProperty("WindSpeed_level", Weather.beaufort(o.wind));
        }
        data.addProperty("Night", hour < 6 || hour >= 19);
        data.addProperty("Rain", o.rain > 0);
        data.addProperty("NetMode", d.has("NetMode") ? d.get("NetMode").getAsInt() : 0);
        int rssi = d.has("RSSI_raw") ? d.get("RSSI_raw").getAsInt() : 60;
        data.addProperty("RSSI_raw", rssi);
        data.addProperty("RSSI", rssi < 60 ? 4 : rssi < 70 ? 3 : 2);
        data.addProperty("Humidity", Math.round(o.hum));
        data.addProperty("Voltage", 4);
        data.addProperty("Battery_level", 1);
        double dew = dewPoint(o.temp, o.hum);
        data.addProperty("Temperature", Weather.temp(o.temp, false));
        data.addProperty("Temperature_f", Weather.temp(o.temp, true));
        data.addProperty("Dewpoint", Weather.temp(dew, false));
        data.addProperty("Dewpoint_f", Weather.temp(dew, true));
        double seaLevel = o.press + (d.has("ALT") ? d.get("ALT").getAsDouble() : 0) / 8.3;
        data.addProperty("Pressure", Weather.pressure(o.press, false));
        data.addProperty("Pressure_inch", Weather.pressure(o.press, true));
        data.addProperty("SeaLevelPressure", Weather.pressure(seaLevel, false));
        data.addProperty("seaLevelPressure_inch", Weather.pressure(seaLevel, true));
        data.addProperty("Luminance", String.valueOf(Math.round(o.uv * 9000 + (hour >= 6 && hour < 19 ? 2000 : 0))));
        data.addProperty("UVIndex", 1000 + (int) o.uv * 100);
        data.addProperty("UV_level", (int) o.uv);
        data.addProperty("UV_level_max", (int) climate.uvMax);
        v.add("Data", data);

        if (!text(d, "BoundedPoint").isEmpty()) {
            JsonObject point = new JsonObject();
            double indoor = 21 + 1.5 * Math.cos(2 * Math.PI * (hour - 18) / 24);
            point.addProperty("Humidity", Math.round(40 + o.hum / 10));
            point.addProperty("Temperature", Weather.temp(indoor, false));
            point.addProperty("Temperature_f", Weather.temp(indoor, true));
            v.add("Point", point);
        }
        if (storm) {
            v.add("Storm", stormData(d, o, list, climate));
        }
        JsonArray videos = new JsonArray();
        JsonArray videosC = new JsonArray();
        JsonArray previews = new JsonArray();
        LocalDate today = LocalDate.ofEpochDay(Math.floorDiv(now() + climate.offset(), 86400));
        for (int i = 0; i < 5; i++) {
            String name = base + "media/" + id + "_" + today.minusDays(i);
            videos.add(name + ".mp4");
            videosC.add(name + "_C.mp4");
            previews.add(name + ".jpg");
        }
        v.add("VideoList", videos);
        v.add("VideoList_C", videosC);
        v.add("PreviewImageList", previews);
        return v;
    }

    private JsonObject stormData(JsonObject d, Weather.Obs o, List<Weather.Obs> list, Weather.Climate climate) {
        long midnight = Math.floorDiv(o.ts + climate.offset(), 86400) * 86400 - climate.offset();
        double today = list.stream().filter(x -> x.ts >= midnight).mapToDouble(x -> x.rain).sum();
        double rate = o.rain * 3600 / Weather.STEP;
        JsonObject s = new JsonObject();
        s.addProperty("DeviceID1", text(d, "BoundedStorm"));
        s.addProperty("SkyDeviceID", text(d, "DeviceID"));
        s.addProperty("Type", "storm");
        s.addProperty("TS", o.ts);
        s.addProperty("RecordTS", o.ts);
        s.addProperty("isOffline", status.getOrDefault(text(d, "BoundedStorm"), 1) == 0);
        s.addProperty("Battery_level", 2);
        s.addProperty("Voltage", 4);
        s.addProperty("UV", 1000 + (int) o.uv * 100);
        s.addProperty("UV_level", (int) o.uv);
        s.addProperty("UV_level_max", (int) climate.uvMax);
        s.addProperty("RainDailyNew", Math.round(today * 10));
        s.addProperty("RainDailyNew_mm", Weather.rain(today, false));
        s.addProperty("RainDailyNew_inch", Weather.rain(today, true));
        s.addProperty("RainRate", Math.round(rate * 10));
        s.addProperty("RainRate_mm", Weather.rain(rate, false));
        s.addProperty("RainRate_inch", Weather.rain(rate, true));
        s.addProperty("WindDirection", directionCode(o.dir));
        s.addProperty("WindSpeed", Math.round(o.wind));
        s.addProperty("WindSpeed_mps", Weather.speed(o.wind, false));
        s.addProperty("WindSpeed_mph", Weather.speed(o.wind, true));
        s.addProperty("WindSpeed_kph", Weather.round(o.wind * 3.6, 1));
        s.addProperty("WindSpeed_level", Weather.beaufort(o.wind));
        s.addProperty("WindGust", Weather.round(o.gust * 3.6, 1));
        s.addProperty("WindGust_kph", Weather.round(o.gust * 3.6, 1));
        s.addProperty("WindGust_mph", Weather.speed(o.gust, true));
        s.addProperty("WindGust_mps", Weather.speed(o.gust, false));
        s.addProperty("WindGust_level", Weather.beaufort(o.gust));
        return s;
    }

    /** The app's wind direction code: 1 S, 2 SW, 3 W, 4 NW, 5 N, 6 NE, 7 E, 8 SE. */
    private static int directionCode(double degrees) {
        return Math.floorMod(Math.round(degrees / 45.0) + 4, 8) + 1;
    }

    private static double dewPoint(double temp, double hum) {
        double g = Math.log(hum / 100) + 17.62 * temp / (243.12 + temp);
        return 243.12 * g / (17.62 - g);
    }

    /** Sets the address, time zone and climate of the nearest seeded place. */
    private void locate(JsonObject d, JsonElement utc, JsonElement dst) {
        double lat = d.get("LAT").getAsDouble();
        double lon = d.get("LON").getAsDouble();
        JsonObject place = places.stream().min((a, b) -> Double.compare(
                distanceKm(lat, lon, a.get("LAT").getAsDouble(), a.get("LON").getAsDouble()),
                distanceKm(lat, lon, b.get("LAT").getAsDouble(), b.get("LON").getAsDouble()))).orElseThrow();
        for (String key : new String[] {"CityName", "District", "StreetName"}) {
            d.add(key, place.get(key));
        }
        d.addProperty("FullAddress", text(place, "StreetName") + ", " + text(place, "District") + ", "
                + text(place, "CityName") + ", " + text(place, "Country"));
        d.addProperty("UTC", utc != null && !utc.isJsonNull() ? utc.getAsString() : text(place, "UTC"));
        d.addProperty("DST", dst != null && !dst.isJsonNull() ? dst.getAsInt() : 0);
        d.addProperty("is_newzealand", "NZ".equals(text(place, "Country")));
        String id = text(d, "DeviceID");
        climates.put(id, new Weather.Climate(place.getAsJsonObject("climate"), id, d.get("UTC").getAsDouble()));
        observations.remove(id);
        devices.put(id, d);
    }

    private Weather.Climate climate(JsonObject d) {
        return climates.get(text(d, "DeviceID"));
    }

    /** The station's observations from the seeded number of days ago up to now. */
    private List<Weather.Obs> observations(JsonObject d) {
        List<Weather.Obs> list = observations.computeIfAbsent(text(d, "DeviceID"), k -> new ArrayList<>());
        long now = now();
        Weather.extend(list, climate(d), now - days * 86400L, now);
        return list;
    }

    private JsonObject nearestDevice(double lat, double lon) {
        return devices.values().stream().min((a, b) -> Double.compare(
                distanceKm(lat, lon, a.get("LAT").getAsDouble(), a.get("LON").getAsDouble()),
                distanceKm(lat, lon, b.get("LAT").getAsDouble(), b.get("LON").getAsDouble()))).orElseThrow();
    }

    private JsonObject device(String id) {
        JsonObject d = devices.get(id);
        if (d == null) {
            throw ApiError.detail(404, NOT_FOUND);
        }
        return d;
    }

    private JsonObject readable(JsonObject caller, String id) {
        JsonObject d = device(id);
        if (!d.get("Searchable").getAsBoolean() && !isOwner(caller, d)) {
            throw ApiError.detail(403, NOT_ALLOWED);
        }
        return d;
    }

    private JsonObject owned(JsonObject caller, String id) {
        JsonObject d = device(id);
        if (!isOwner(caller, d)) {
            throw ApiError.detail(403, NOT_ALLOWED);
        }
        return d;
    }

    /** The station itself, or the station the storm or indoor sensor with this id is bound to. */
    private JsonObject accessoryHolder(String id) {
        if (devices.containsKey(id)) {
            return devices.get(id);
        }
        return devices.values().stream().filter(d -> id.equals(text(d, "BoundedStorm")) || id.equals(text(d, "BoundedPoint")))
                .findFirst().orElseThrow(() -> ApiError.detail(404, NOT_FOUND));
    }

    private JsonObject stormHolder(String stormId) {
        return devices.values().stream().filter(d -> stormId.equals(text(d, "BoundedStorm"))).findFirst().orElse(null);
    }

    private static boolean isOwner(JsonObject user, JsonObject d) {
        return user != null && d.has("Owner") && d.get("Owner").getAsInt() == user.get("id").getAsInt();
    }

    private JsonObject userByName(String name) {
        return users.values().stream().filter(u -> name.equalsIgnoreCase(text(u, "username"))).findFirst().orElse(null);
    }

    private static void setFlags(JsonObject d, JsonObject body) {
        for (String flag : FLAGS) {
            if (body.has(flag) && !body.get(flag).isJsonNull()) {
                d.addProperty(flag, Boolean.parseBoolean(body.get(flag).getAsString()));
            }
        }
    }

    /** Copies the writable user fields body names, with the types the app's profile model reads. */
    private static void updateFields(JsonObject user, JsonObject body) {
        for (String key : USER_FIELDS) {
            if (!body.has(key)) {
                continue;
            }
            JsonElement value = body.get(key);
            if (value.isJsonPrimitive() && key.matches("c_or_f|b_or_h|m_or_km|tl_notify")) {
                user.addProperty(key, Boolean.parseBoolean(value.getAsString()));
            } else if (value.isJsonPrimitive() && key.matches("cellphone_(timezone|dst)")) {
                user.addProperty(key, value.getAsJsonPrimitive().isBoolean() ? (value.getAsBoolean() ? 1 : 0) : (int) value.getAsDouble());
            } else if (value.isJsonPrimitive() && key.startsWith("cellphone_location")) {
                user.addProperty(key, value.getAsDouble());
            } else {
                user.add(key, value.deepCopy());
            }
        }
    }

    private long parseLocal(String field, String value) {
        try {
            return LocalDateTime.parse(value == null ? "" : value, RANGE).toEpochSecond(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            throw ApiError.field(400, field, "Expected yyyy-MM-dd-HH-mm.");
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void addError(JsonObject errors, String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        errors.add(field, messages);
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ----- passwords: SHA-256 over salt and password, stored as "salt$hash"

    private String salt() {
        return HexFormat.of().formatHex(bytes(16));
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hash(String password, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return salt + "$" + HexFormat.of().formatHex(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean checkPassword(JsonObject user, String password) {
        String stored = text(user, "password");
        String salt = stored.substring(0, stored.indexOf('$'));
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8), hash(password, salt).getBytes(StandardCharsets.UTF_8));
    }
}
