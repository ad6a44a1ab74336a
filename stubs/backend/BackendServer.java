/*
 * Stand-in for the app's cloud backend, which can't be had: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that serves the paths of app.api.UserService and
 * app.api.AccountService from the in-memory Store, and the pages and timelapses of the maker's site
 * that the app opens. R.string.rootWsUrl names DEFAULT_PORT.
 * Run it alone with: java -cp target/classes backend.BackendServer [port]
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers each request in handle. A GET for a station photo is drawn from its latest observation.
 * A timelapse gets the fixed MP4 bytes once store.latest has found the device, so an unknown id
 * ends in its 404. The two pages are served as HTML. Anything else is tried against ROUTES in the
 * order the static block adds them, so /api/devices/mine/ and nearby/ must stay ahead of
 * /api/devices/([^/]+)/. A path that matches under another method only records 405 and keeps
 * looking. The matched action runs under STORE_LOCK, a null result becomes 204, and ApiError or
 * any other RuntimeException becomes the JSON error answer.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8765;
    /** Guards the store across handler threads; start and stop lock the class, never this. */
    static final Object STORE_LOCK = new Object();

    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Pattern MEDIA = Pattern.compile("/media/([^/_]+)(_[0-9-]+)?\\.jpg");
    private static final Pattern VIDEO = Pattern.compile("/media/([^/_]+)_[0-9-]+(_C)?\\.mp4");
    /** A timelapse: an MP4 of one file-type box and no frames, the placeholder the app's res/raw videos are. */
    private static final byte[] VIDEO_PLACEHOLDER = {0, 0, 0, 0x14, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
    /** The maker's site pages that the app opens: R.string.privacy_policy_url and terms_url. */
    private static final Map<String, String> PAGES = Map.of(
            "/policy.html", page("Privacy policy", "The app collects your account details, the location of your stations"
                    + " and their readings to show them to you and, for public stations, to others."),
            "/clause.html", page("Terms of service", "Before you use the app, please read the privacy policy and these"
                    + " terms. A public station's readings, photos and timelapses are shown to every user of the app."));
    private static HttpServer server;
    private static Store store;
    private static boolean verbose;

    private record Route(String method, Pattern path, int status, Function<Request, JsonElement> action) {
    }

    /** One request: its path groups, query, form or JSON body, and the URL the server is reached at. */
    private static final class Request {
        final Matcher path;
        final Map<String, String> query;
        final Map<String, String> form;
        final JsonObject json;
        final String authorization;
        final String base;

        Request(HttpExchange exchange, Matcher path) throws IOException {
            this.path = path;
            query = parse(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            form = type.contains("form-urlencoded") ? parse(body) : new HashMap<>();
            json = type.contains("json") && !body.isBlank() ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String host = exchange.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
        }

        JsonObject caller(boolean required) {
            return store.caller(authorization, query.get("auth_token"), required);
        }

        String group(int i) {
            return path.group(i);
        }

        double number(String name) {
            try {
                return Double.parseDouble(query.get(name));
            } catch (RuntimeException e) {
                throw Store.ApiError.field(400, name, "A valid number is required.");
            }
        }

        private static Map<String, String> parse(String text) {
            Map<String, String> map = new HashMap<>();
            if (text != null && !text.isEmpty()) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return map;
        }
    }

    static {
        // UserService
        route("POST", "/auth/users/", 201, r -> store.register(r.json));
        route("POST", "/auth/token/login/", 200, r -> store.login(r.form.get("username"), r.form.get("password")));
        route("GET", "/auth/users/me/", 200, r -> store.identity(r.caller(true)));
        route("POST", "/auth/users/set_password/", 204, r -> {
            store.changePassword(r.caller(true), r.form.get("current_password"), r.form.get("new_password"));
            return null;
        });
        route("POST", "/auth/users/reset_password/", 204, r -> {
            String code = store.resetPassword(r.form.get("email"));
            log("password reset code for " + r.form.get("email") + ": " + code);
            return null;
        });
        route("GET", "/api/users/([^/]+)/", 200, r -> store.profile(r.caller(true), r.group(1)));
        route("PATCH", "/api/users/([^/]+)/", 200, r -> store.updateUser(r.caller(true), r.group(1), r.json));
        route("DELETE", "/api/cellphones/([^/]+)/", 204, r -> {
            store.forgetCellphone(r.caller(true), r.group(1));
            return null;
        });
        // AccountService
        route("GET", "/api/devices/mine/", 200, r -> store.userDevices(r.caller(true), r.base));
        route("GET", "/api/devices/", 200, r -> {
            r.caller(false);
            return store.publicDevices(r.base);
        });
        route("POST", "/api/devices/", 201, r -> store.addDevice(r.caller(true), r.json, false, r.base));
        route("PATCH", "/api/devices/", 200, r -> store.addDevice(r.caller(true), r.json, true, r.base));
        route("GET", "/api/devices/nearby/", 200, r -> store.nearby(r.number("lat"), r.number("lon"), 50, false, r.base));
        route("GET", "/api/stations/nearby/", 200, r -> store.nearby(r.number("lat"), r.number("lon"), 50, true, r.base));
        route("GET", "/api/devices/([^/]+)/", 200, r -> store.deviceInfo(r.caller(false), r.group(1), r.base));
        route("PUT", "/api/devices/([^/]+)/", 200, r -> store.putDevice(r.caller(true), r.group(1), r.json, r.base));
        route("DELETE", "/api/devices/([^/]+)/", 204, r -> {
            store.removeDevice(r.caller(true), r.group(1));
            return null;
        });
        route("DELETE", "/api/accessories/([^/]+)/", 204, r -> {
            store.removeAccessory(r.caller(true), r.group(1), false);
            return null;
        });
        route("DELETE", "/api/storms/([^/]+)/", 204, r -> {
            store.removeAccessory(r.caller(true), r.group(1), true);
            return null;
        });
        route("GET", "/api/devices/([^/]+)/status/", 200, r -> {
            r.caller(false);
            return store.status(r.group(1));
        });
        route("POST", "/api/devices/([^/]+)/status/", 200, r -> store.setStatus(r.caller(true), r.group(1), r.json));
        route("POST", "/api/storms/(bind|unbind)/", 200, r -> store.bindStorm(r.caller(true),
                Store.text(r.json, "DeviceID1"), Store.text(r.json, "SkyID"), r.group(1).equals("bind")));
        route("POST", "/api/storms/transfer/", 204, r -> {
            store.transferStorm(r.caller(true), r.json);
            return null;
        });
        route("GET", "/api/devices/([^/]+)/comments/", 200, r -> store.comments(r.caller(false), r.group(1)));
        route("POST", "/api/devices/([^/]+)/comments/like/", 200, r -> store.toggleLike(r.caller(true), r.group(1), r.json));
        route("GET", "/api/devices/([^/]+)/history/([^/]+)/", 200, r -> store.history(r.caller(false), r.group(1),
                r.group(2), r.query.get("start"), r.query.get("end"), r.query.get("units")));
        route("GET", "/api/forecasts/(daily|hourly)/", 200, r -> {
            r.caller(false);
            return store.forecast(r.number("lat"), r.number("lon"), r.group(1).equals("daily"));
        });
    }

    private BackendServer() {
    }

    private static void route(String method, String path, int status, Function<Request, JsonElement> action) {
        ROUTES.add(new Route(method, Pattern.compile(path), status, action));
    }

    /** Starts on 127.0.0.1 with a fresh store from the seed (port 0: any free port); returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = Store.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.createContext("/aeris/", new AerisRoutes(store));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        verbose = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        log("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        JsonElement body = Store.ApiError.detail(404, Store.NOT_FOUND).body;
        try {
            Matcher media = MEDIA.matcher(path);
            if (method.equals("GET") && media.matches()) {
                sendImage(exchange, media.group(1), media.group(2) != null);
                return;
            }
            Matcher video = VIDEO.matcher(path);
            if (method.equals("GET") && video.matches()) {
                synchronized (STORE_LOCK) {
                    store.latest(video.group(1));
                }
                send(exchange, 200, "video/mp4", VIDEO_PLACEHOLDER);
                return;
            }
            if (method.equals("GET") && PAGES.containsKey(path)) {
                send(exchange, 200, "text/html; charset=utf-8", PAGES.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Route route : ROUTES) {
                Matcher m = route.path.matcher(path);
                if (m.matches()) {
                    if (!route.method.equals(method)) {
                        status = 405;
                        body = Store.ApiError.detail(405, "Method \"" + method + "\" not allowed.").body;
                        continue;
                    }
                    Request request = new Request(exchange, m);
                    synchronized (STORE_LOCK) {
                        body = route.action.apply(request);
                    }
                    status = body == null ? 204 : route.status;
                    break;
                }
            }
        } catch (Store.ApiError e) {
            status = e.status;
            body = e.body;
        } catch (RuntimeException e) {
            status = 400;
            body = Store.ApiError.detail(400, "Malformed request: " + e.getMessage()).body;
        }
        log(method + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json; charset=utf-8", bytes);
    }

    /** The station's photo: a sky for its current readings (at noon for a timelapse preview). */
    private static void sendImage(HttpExchange exchange, String deviceId, boolean preview) throws IOException {
        Weather.Obs o;
        double hour;
        synchronized (STORE_LOCK) {
            o = store.latest(deviceId);
            hour = preview ? 12 : Math.floorMod(o.ts + Math.round(store.utc(deviceId) * 3600), 86400) / 3600.0;
        }
        float light = (float) Math.max(0.15, Math.sin(Math.PI * Math.min(Math.max(hour - 5, 0), 15) / 15));
        float grey = (float) Math.min(1, o.hum / 110);
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color top = Color.getHSBColor(0.58f, 0.7f * (1 - grey), light);
        Color horizon = Color.getHSBColor(0.1f, 0.3f * (1 - grey), Math.min(1, light * 1.1f));
        g.setPaint(new GradientPaint(0, 0, top, 0, 180, horizon));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.getHSBColor(0.3f, 0.5f, light * 0.5f));
        g.fillRect(0, 180, 320, 60);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        send(exchange, 200, "image/jpeg", jpeg.toByteArray());
    }

    /** One answer: its status, content type and body (none for 204). */
    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>" + title
                + "</h1>\n<p>" + text + "</p></body></html>\n";
    }

    private static void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }
}
