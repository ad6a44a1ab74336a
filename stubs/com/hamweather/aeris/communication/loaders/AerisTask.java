// Stand-in for the request machinery of the Aeris weather SDK (com.hamweather.aeris, not served).
// The SDK's own server can't be had: a request goes to the app's backend (the base URL of the
// app's string resource "rootWsUrl") under "aeris/<endpoint>/<action>", off the main thread, and
// its answer {"success", "error": {code, description}, "response": [...]} comes back on the main
// thread, as the SDK's tasks do.
package com.hamweather.aeris.communication.loaders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hamweather.aeris.communication.parameter.Parameter;
import com.hamweather.aeris.model.AerisError;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class AerisTask<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final String endpoint;
    private final Class<T> type;
    private final Handler main = new Handler(Looper.getMainLooper());

    AerisTask(Context context, String endpoint, Class<T> type) {
        this.context = context;
        this.endpoint = endpoint;
        this.type = type;
    }

    abstract void onLoaded(List<T> responses);

    abstract void onFailed(AerisError error);

    /** Asks for the place's nearest answer with the given parameters. */
    public void requestClosest(Parameter place, Parameter... parameters) {
        List<Parameter> all = new ArrayList<>();
        all.add(place);
        all.addAll(Arrays.asList(parameters));
        EXECUTOR.execute(() -> {
            List<T> responses = null;
            AerisError error;
            try {
                JsonObject answer = JsonParser.parseString(get(url("closest", all))).getAsJsonObject();
                error = answer.has("error") && answer.get("error").isJsonObject()
                        ? new Gson().fromJson(answer.get("error"), AerisError.class) : null;
                if (answer.has("success") && answer.get("success").getAsBoolean()) {
                    responses = parse(answer.get("response"));
                } else if (error == null) {
                    error = new AerisError("invalid_response", "no success in the answer");
                }
            } catch (IOException | RuntimeException e) {
                error = new AerisError("request_failed", String.valueOf(e.getMessage()));
            }
            List<T> result = responses;
            AerisError failure = error;
            main.post(() -> {
                if (result != null) {
                    onLoaded(result);
                } else {
                    onFailed(failure);
                }
            });
        });
    }

    @SuppressWarnings("unchecked")
    private List<T> parse(JsonElement response) {
        Gson gson = new Gson();
        if (response == null || response.isJsonNull()) {
            return new ArrayList<>();
        }
        if (response.isJsonObject()) {
            return new ArrayList<>(List.of(gson.fromJson(response, type)));
        }
        T[] items = (T[]) gson.fromJson(response, Array.newInstance(type, 0).getClass());
        return new ArrayList<>(Arrays.asList(items));
    }

    private String url(String action, List<Parameter> parameters) {
        int id = context.getResources().getIdentifier("rootWsUrl", "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("the app names no rootWsUrl");
        }
        StringBuilder url = new StringBuilder(context.getString(id)).append("aeris/")
                .append(endpoint).append('/').append(action).append('/');
        char separator = '?';
        for (Parameter p : parameters) {
            url.append(separator).append(URLEncoder.encode(p.getName(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            separator = '&';
        }
        return url.toString();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        try {
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream body = in) {
                return new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
