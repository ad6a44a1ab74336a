/*
 * A Retrofit converter factory that hands out the shared StringConverter for String response
 * types; getInstance and create both return the same INSTANCE.
 */
package app.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {

    public static final StringConverterFactory INSTANCE = new StringConverterFactory();

    public static StringConverterFactory getInstance() {
        return INSTANCE;
    }

    public static StringConverterFactory create() {
        return INSTANCE;
    }

    @Override // retrofit2.Converter.Factory
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        // Only the exact String class matches; any other type gets null, so Retrofit tries its
        // next factory.
        if (type == String.class) {
            return StringConverter.INSTANCE;
        }
        return null;
    }
}
