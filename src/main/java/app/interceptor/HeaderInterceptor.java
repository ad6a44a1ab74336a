package app.interceptor;

import android.content.Context;

import java.io.IOException;
import java.util.function.Supplier;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored login token on every request as "Authorization: Token &lt;key&gt;", and asks
 * for JSON. Without a token the request goes out unchanged but for the Accept header.
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Reads the stored login token. Until app.session.AppPreferences is in the build, whoever
     * starts the app points it at AppPreferences.getLoginToken.
     */
    public static Supplier<String> tokenSource = () -> null;

    public HeaderInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder().header("Accept", "application/json");
        String token = tokenSource.get();
        if (token != null && token.trim().length() > 0) {
            builder.header("Authorization", "Token " + token);
        }
        return chain.proceed(builder.build());
    }
}
