/*
 * Starts BackendServer once for the whole class on a free port and drives it over HTTP with the
 * JDK client. Each request goes through call(), which adds a JSON or form content type and an
 * optional token header, then stores the response code in the static status field before parsing
 * the body. Because status belongs to whichever call ran last, each status assertion must come
 * directly after its call. Each history() call logs in again and requests one station's history,
 * and the tests check point counts, time steps, hour alignment and unit conversion.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in's rules that log in, the favourites and the station detail rest on, and what it serves besides. */
public class BackendServerTest {

    /**
     * One client serves every request in the class.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static String base;
    /**
     * Holds the status of the most recent call() only; any request in between overwrites it.
     */
    private static int status;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and start returns the port it bound, which
        // becomes the base URL.
        base = "http://127.0.0.1:" + BackendServer.start(0) + "/";
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void wrongPasswordGivesNonFieldErrors() throws Exception {
        // Login takes form-encoded credentials and returns 400 with a non_field_errors key when
        // they do not match.
        JsonObject answer = call("POST", "auth/token/login/", null, "username=anna@example.com&password=wrong").getAsJsonObject();
        assertEquals(400, status);
        assertTrue(answer.has("non_field_errors"));
    }

    @Test
    public void badTokenIsRefused() throws Exception {
        // The token goes in an "Authorization: Token ..." header, and a token the server does not
        // know gets 401.
        JsonObject answer = call("GET", "auth/users/me/", "0123456789", null).getAsJsonObject();
        assertEquals(401, status);
        assertEquals("Invalid token.", answer.get("detail").getAsString());
        // The same request with a real token returns the account, here id 1.
        assertEquals(1, call("GET", "auth/users/me/", login("anna@example.com", "secret1"), null).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void partialUpdateChangesOnlyTheFieldsSent() throws Exception {
        String token = login("ben@example.com", "secret2");
        JsonObject before = call("GET", "api/users/2/", token, null).getAsJsonObject();
        JsonObject after = call("PATCH", "api/users/2/", token, "{\"nickname\":\"benny\"}").getAsJsonObject();
        assertEquals(200, status);
        assertEquals("benny", after.get("nickname").getAsString());
        // The nickname is patched into the "before" copy, so object equality proves every other
        // field came back unchanged.
        before.addProperty("nickname", "benny");
        assertEquals(before, after);
    }

    @Test
    public void historyHasOnePointPerStepOverTheRange() throws Exception {
        // The date is taken at UTC-8 and two days back, so every hour in the ranges below has
        // already passed there.
        LocalDate day = LocalDateTime.now(ZoneOffset.ofHours(-8)).toLocalDate().minusDays(2);
        // From 10:00 to 12:00 at 300-second steps gives 120 / 5 = 24 steps, which is 25 points
        // with both ends included.
        assertSteps(history("minutely", day + "-10-00", day + "-12-00", "metric"), 25, 300);
        // Hourly points fall at 10:00, 11:00 and 12:00; 12:30 is short of the next full hour, so
        // there are 3.
        assertSteps(history("hourly", day + "-10-00", day + "-12-30", "metric"), 3, 3600);
        // Days d-3, d-2, d-1 and d give 4 daily points, whatever the start and end hours are.
        assertSteps(history("daily", day.minusDays(3) + "-10-00", day + "-08-00", "metric"), 4, 86400);
        // A start of 10:20 is floored to 10:00:00, and results use "yyyy-MM-dd HH:mm:ss", while
        // queries use "yyyy-MM-dd-HH-mm".
        assertEquals(day + " 10:00:00", history("hourly", day + "-10-20", day + "-10-40", "metric").get(0).getAsJsonObject().get("DateTime").getAsString());
    }

    @Test
    public void britishUnitsConvertTheMetricValues() throws Exception {
        LocalDate day = LocalDateTime.now(ZoneOffset.ofHours(-8)).toLocalDate().minusDays(1);
        JsonArray metric = history("hourly", day + "-00-00", day + "-23-00", "metric");
        JsonArray british = history("hourly", day + "-00-00", day + "-23-00", "british");
        // Hours 00 to 23, both included, give 24 hourly points.
        assertEquals(24, british.size());
        for (int i = 0; i < metric.size(); i++) {
            JsonObject m = metric.get(i).getAsJsonObject();
            JsonObject b = british.get(i).getAsJsonObject();
            // For example, 20 °C becomes 68 °F; the tolerances leave room for the server's
            // rounding.
            assertEquals(m.get("Temperature").getAsDouble() * 9 / 5 + 32, b.get("Temperature").getAsDouble(), 0.2);
            // hPa to inHg: 1013 × 0.02953 ≈ 29.91.
            assertEquals(m.get("Pressure").getAsDouble() * 0.02953, b.get("Pressure").getAsDouble(), 0.01);
            // m/s to mph: 10 × 2.23694 ≈ 22.4.
            assertEquals(m.get("WindSpeed").getAsDouble() * 2.23694, b.get("WindSpeed").getAsDouble(), 0.2);
            assertEquals(m.get("Rain").getAsDouble() / 25.4, b.get("Rain").getAsDouble(), 0.01);
        }
    }

    @Test
    public void servesThePrivacyAndTermsPagesAndEachListedTimelapse() throws Exception {
        assertServed(base + "policy.html", "text/html", "Privacy policy");
        assertServed(base + "clause.html", "text/html", "Terms of service");
        // The station detail is fetched with no token at all.
        JsonObject station = call("GET", "api/devices/SKY1001/", null, null).getAsJsonObject();
        for (String list : new String[] {"VideoList", "VideoList_C"}) {
            assertEquals(5, station.getAsJsonArray(list).size());
            for (JsonElement video : station.getAsJsonArray(list)) {
                // MP4 files carry an "ftyp" box near the start, and those ASCII bytes survive
                // being read as a string.
                assertServed(video.getAsString(), "video/mp4", "ftyp");
            }
        }
    }

    private static void assertServed(String url, String type, String content) throws Exception {
        HttpResponse<String> response = CLIENT.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(url, 200, response.statusCode());
        // A missing header becomes "" and fails the check, while startsWith still accepts a ";
        // charset=..." suffix.
        assertTrue(url, response.headers().firstValue("Content-Type").orElse("").startsWith(type));
        assertTrue(url, response.body().contains(content));
    }

    private static void assertSteps(JsonArray points, int count, long step) {
        assertEquals(count, points.size());
        // Compares the TS difference of each neighbouring pair, so a single gap or repeat fails
        // the check.
        for (int i = 1; i < points.size(); i++) {
            assertEquals(step, points.get(i).getAsJsonObject().get("TS").getAsLong()
                    - points.get(i - 1).getAsJsonObject().get("TS").getAsLong());
        }
    }

    private static JsonArray history(String resolution, String start, String end, String units) throws Exception {
        String token = login("anna@example.com", "secret1");
        JsonElement answer = call("GET", "api/devices/SKY1001/history/" + resolution + "/?start=" + start + "&end=" + end
                + "&units=" + units, token, null);
        // A non-200 answer fails here, before the body is used as an array.
        assertEquals(200, status);
        return answer.getAsJsonArray();
    }

    private static String login(String email, String password) throws Exception {
        return call("POST", "auth/token/login/", null, "username=" + email + "&password=" + password)
                .getAsJsonObject().get("auth_token").getAsString();
    }

    /** A body starting with "{" goes as JSON, any other as a form. */
    private static JsonElement call(String method, String path, String token, String body) throws Exception {
        // GET requests send an empty publisher; every other method sends the body as given.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).method(method,
                body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) {
            request.header("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        }
        if (token != null) {
            request.header("Authorization", "Token " + token);
        }
        HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
        // The status is stored before parsing, so it is already set even if the body is not JSON.
        status = response.statusCode();
        return JsonParser.parseString(response.body());
    }
}
