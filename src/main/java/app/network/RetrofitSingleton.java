/*
 * Holds one process-wide OkHttp client and Retrofit instance and hands out service interfaces
 * built from them. init reads the base URL from resources, puts the HTTP cache under the app cache
 * directory, then builds the client and the Retrofit around it. Every service getter first checks
 * that this setup happened.
 */
package app.network;

import android.content.Context;

import app.api.AccountService;
import app.api.UserService;
import app.converter.NullOnEmptyConverterFactory;
import app.converter.StringConverterFactory;
import app.interceptor.HeaderInterceptor;
import app.interceptor.OfflineCacheInterceptor;
import app.json.JsonResponseConverterFactory;

import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.FileUtils;
import com.welbetec.core.util.LogHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitSingleton
{
    public static final LogHelper logger = new LogHelper(15, RetrofitSingleton.class.getSimpleName());

    // paramters
    private static Context appContext;
    private static String baseUrl;
    private static Retrofit retrofit = null;
    private static OkHttpClient okHttpClient = null;
    private static File cacheDir;

    /**
     * Any of the three missing means init was never called or got a null context; failing here
     * gives a clear message instead of a NullPointerException.
     */
    private static void checkInitialized() {
        if ((baseUrl == null) || (retrofit == null) || (okHttpClient == null)) {
            throw new RuntimeException(" Please invoke RetrofitSingleton.init() method before excute request! ");
        }
    }

    public static void clearCache() {
        FileUtils.deleteFile(cacheDir);
    }

    public static AccountService getAccountApi() {
        return create(AccountService.class);
    }

    private static <T> T create(Class<T> serviceClass) {
        checkInitialized();
        T service = retrofit.create(serviceClass);
        return service;
    }

    public static UserService getUserApi() {
        return create(UserService.class);
    }

    /**
     * A null context leaves everything as it was, so the next getter call throws from
     * checkInitialized. The order matters: the client reads appContext and cacheDir, and
     * buildRetrofit needs both baseUrl and the built client.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context;
            baseUrl = appContext.getResources().getString(R.string.rootWsUrl);
            cacheDir = new File(context.getCacheDir(), "OkhttpCache");
            buildHttpClient();
            buildRetrofit();
        }
    }

    private static void buildHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        HeaderInterceptor headerInter = new HeaderInterceptor(appContext);
        OfflineCacheInterceptor offlineInter = new OfflineCacheInterceptor(appContext);

        // Caps the on-disk cache at 10 * 1024 * 1024 = 10,485,760 bytes.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        // The same offline cache interceptor sits at both levels, so it sees each call before the
        // cache and also each real network exchange.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(offlineInter).addNetworkInterceptor(offlineInter)
                .addInterceptor(headerInter).addInterceptor(logging).retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).cache(cache);
        okHttpClient = builder.build();
    }

    private static void buildRetrofit() {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Retrofit asks converter factories in the order added and uses the first that handles a
        // type, so the string and empty-body factories come before the Gson-based JSON one.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(NullOnEmptyConverterFactory.create())
                .addConverterFactory(JsonResponseConverterFactory.create(gson));
        retrofit = builder.build();
    }
}
