/*
 * A Retrofit converter, shared through INSTANCE, that reads the whole response body as text and
 * parses it into a JsonWrapper.
 */
package app.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import com.welbetec.android.api.utils.JsonWrapper;

public class ResultConverter implements Converter<ResponseBody, JsonWrapper> {

    public static final ResultConverter INSTANCE = new ResultConverter();

    @Override // retrofit2.Converter
    public JsonWrapper convert(ResponseBody value) {
        try {
            return JsonWrapper.parse(value.string());
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is printed, and parse is applied to an empty string, so the caller
            // gets a JsonWrapper result instead of an IOException.
            return JsonWrapper.parse("");
        }
    }
}
