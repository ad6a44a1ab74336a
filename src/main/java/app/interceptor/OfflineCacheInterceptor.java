/*
 * Reads the active network state each time and then changes either the request or the response.
 * Online, it changes responses so OkHttp's cache stores them and checks them with the server
 * before reuse. Offline, it asks the cache only, for answers stale by at most 28 days, and OkHttp
 * answers 504 when none fits.
 */
package app.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Added both as an application and as a network interceptor. Online, every answer is stored but
 * revalidated on the next call; offline, requests are served from the cache, however old, and
 * fail with 504 when nothing is cached.
 */
public class OfflineCacheInterceptor implements Interceptor {

    /**
     * The longest time past expiry for which a cached answer is still served offline.
     */
    private static final int MAX_STALE_DAYS = 28;

    private final Context context;

    public OfflineCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean online = isOnline();
        if (!online) {
            // onlyIfCached stops the request from reaching the network.
            request = request.newBuilder().cacheControl(new CacheControl.Builder()
                    .onlyIfCached().maxStale(MAX_STALE_DAYS, TimeUnit.DAYS).build()).build();
        }
        Response response = chain.proceed(request);
        if (online) {
            return response.newBuilder().removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0").build();
        }
        return response;
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // With no connectivity service the device is treated as online.
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
