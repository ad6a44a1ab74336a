/*
 * A Retrofit converter factory that supplies the shared ResultConverter for JsonWrapper response
 * types and declines every other type.
 */
package app.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.welbetec.android.api.utils.JsonWrapper;

public class ResultConverterFactory extends Converter.Factory {

    public static final ResultConverterFactory INSTANCE = new ResultConverterFactory();

    public static ResultConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override // retrofit2.Converter.Factory
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        // This is an identity comparison, so only the exact JsonWrapper class matches; subclasses
        // and parameterized types fall through.
        if (type == JsonWrapper.class) {
            return ResultConverter.INSTANCE;
        }
        // Returning null tells Retrofit to ask the next registered factory.
        return null;
    }
}
