/*
 * Picks a response converter by the declared return type and sends all request bodies through
 * Gson. JsonWrapper answers go to ResultConverter, and List of JsonWrapper answers are read by it
 * and split into wrappers. Every other type, such as List of DeviceInfo or UserProfile, goes to
 * the Gson converter. Gson answers any type, so a converter factory added after this one is never
 * asked about responses. The null-on-empty factory therefore has to be added before this one.
 */
package app.json;

import app.converter.ResultConverter;

import com.google.gson.Gson;
import com.welbetec.android.api.utils.JsonWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Turns response bodies into JsonWrapper or List&lt;JsonWrapper&gt; (Gson alone would leave a
 * JsonWrapper empty) and every other type, request bodies included, through Gson.
 */
public class JsonResponseConverterFactory extends Converter.Factory {

    private final GsonConverterFactory gsonFactory;

    private JsonResponseConverterFactory(Gson gson) {
        this.gsonFactory = GsonConverterFactory.create(gson);
    }

    public static JsonResponseConverterFactory create(Gson gson) {
        return new JsonResponseConverterFactory(gson);
    }

    @Override // retrofit2.Converter.Factory
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        // An identity check on the class, so only the exact JsonWrapper type matches.
        if (type == JsonWrapper.class) {
            return ResultConverter.INSTANCE;
        }
        if (isWrapperList(type)) {
            return new Converter<ResponseBody, List<JsonWrapper>>() {
                @Override
                public List<JsonWrapper> convert(ResponseBody value) {
                    // The whole body is read as one JsonWrapper and then split into a list of
                    // wrappers.
                    return ResultConverter.INSTANCE.convert(value).toWrapperList();
                }
            };
        }
        return gsonFactory.responseBodyConverter(type, annotationArr, retrofit);
    }

    @Override // retrofit2.Converter.Factory
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private static boolean isWrapperList(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType parameterized = (ParameterizedType) type;
        // The raw type must be List itself, so an answer declared as ArrayList of JsonWrapper goes
        // to Gson.
        return parameterized.getRawType() == List.class
                && parameterized.getActualTypeArguments()[0] == JsonWrapper.class;
    }
}
