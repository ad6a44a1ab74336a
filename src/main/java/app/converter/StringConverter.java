/*
 * A Retrofit converter that returns a response body's full text.
 */
package app.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringConverter implements Converter<ResponseBody, String> {

    public static final StringConverter INSTANCE = new StringConverter();

    @Override // retrofit2.Converter
    public String convert(ResponseBody value) throws IOException {
        // Unlike ResultConverter, a read error propagates here as an IOException.
        return value.string();
    }
}
