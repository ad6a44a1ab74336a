/*
 * Adds the JSON Accept header and the stored login token to every outgoing request. The token is
 * read per request, so logging in or out applies to the next call without rebuilding the client.
 */
package app.interceptor;

import android.content.Context;

import java.io.IOException;

import app.session.AppPreferences;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored login token on every request as "Authorization: Token &lt;key&gt;", and asks
 * for JSON. Without a token the request goes out unchanged but for the Accept header.
 */
public class HeaderInterceptor implements Interceptor {

    public HeaderInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any value the request already had, rather than adding a second one.
        Request.Builder builder = chain.request().newBuilder().header("Accept", "application/json");
        String token = AppPreferences.getLoginToken();
        // A blank token, such as whitespace only, counts as none and sends no Authorization
        // header.
        if (token != null && token.trim().length() > 0) {
            builder.header("Authorization", "Token " + token);
        }
        return chain.proceed(builder.build());
    }
}
