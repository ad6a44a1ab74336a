/*
 * Declares the backend calls for stations, storms, comments, history and forecasts as a Retrofit
 * interface. Each method returns a Call that the caller executes or enqueues. Bodies typed as Map
 * or model objects are written as JSON by the Retrofit's request converter, while JsonWrapper and
 * List of JsonWrapper answers are read by JsonResponseConverterFactory and the other types through
 * Gson. Ids travel as strings in the path, and nearby and forecast lookups take coordinates as
 * query parameters.
 */
package app.api;

import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HistoryData;
import com.welbetec.android.model.StormBind;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The station endpoints of the backend (paths relative to R.string.rootWsUrl). The login token
 * goes in the header that HeaderInterceptor adds; getUserDevices and fetchUserDevices also take
 * it as a query parameter.
 */
public interface AccountService {

    /** {"owned": [...], "followed": [...]}; a bad token gives 401 {"detail": "Invalid token."}. */
    @GET("api/devices/mine/")
    Call<UserDeviceList> getUserDevices(@Query("auth_token") String token);

    /**
     * The same request as getUserDevices, under a second name.
     */
    @GET("api/devices/mine/")
    Call<UserDeviceList> fetchUserDevices(@Query("auth_token") String token);

    /** Every public station. */
    @GET("api/devices/")
    Call<List<DeviceInfo>> getDevices();

    /** 403 for a private station of another owner. */
    @GET("api/devices/{id}/")
    Call<DeviceInfo> getDeviceInfo(@Path("id") String deviceId);

    /**
     * The map's keys become the JSON object's keys.
     */
    @POST("api/devices/")
    Call<JsonWrapper> addDevice(@Body Map<String, Object> device);

    /** Registers the station named by DeviceID for the caller, or moves and renames it. */
    @PATCH("api/devices/")
    Call<JsonWrapper> patchDevice(@Body DeviceInForPatch device);

    /** Changes the fields sent; answers the station, with FullAddress for a new place. */
    @PUT("api/devices/{id}/")
    Call<JsonWrapper> putDevice(@Path("id") String deviceId, @Body DeviceInForPatch device);

    /** The owner gives the station up; a follower stops following it. */
    @DELETE("api/devices/{id}/")
    Call<JsonWrapper> unfollowDevice(@Path("id") String deviceId);

    /** Unbinds a storm or indoor sensor from its station. */
    @DELETE("api/accessories/{id}/")
    Call<JsonWrapper> deleteDevice(@Path("id") String accessoryId);

    /**
     * Removes a storm record by its own id; deleteDevice above works on accessory ids instead.
     */
    @DELETE("api/storms/{id}/")
    Call<JsonWrapper> removeStorm(@Path("id") String stormId);

    /** {"status": 1|0}. */
    @POST("api/devices/{id}/status/")
    Call<JsonWrapper> updateDeviceStatus(@Path("id") String deviceId, @Body Map<String, Object> status);

    /**
     * Reads the status that updateDeviceStatus sets.
     */
    @GET("api/devices/{id}/status/")
    Call<JsonWrapper> getDeviceStatus(@Path("id") String deviceId);

    /** A storm bound elsewhere gives 400 with the DeviceID and DeviceName of its station. */
    @POST("api/storms/bind/")
    Call<JsonWrapper> bindStorm(@Body StormBind stormBind);

    /**
     * Takes the same StormBind body as bindStorm.
     */
    @POST("api/storms/unbind/")
    Call<JsonWrapper> unbindStorm(@Body StormBind stormBind);

    /** {"FromSkyID", "ToSkyID", "StormID"}. */
    @POST("api/storms/transfer/")
    Call<JsonWrapper> transferStorm(@Body Map<String, Object> transfer);

    /**
     * The station's comments, decoded straight into Comments objects.
     */
    @GET("api/devices/{id}/comments/")
    Call<List<Comments>> getComments(@Path("id") String deviceId);

    /** Turns the caller's like of comment {"RdbKey": id} on or off; answers the comments. */
    @POST("api/devices/{id}/comments/like/")
    Call<List<Comments>> deleteComment(@Path("id") String deviceId, @Body Map<String, Object> comment);

    /**
     * One point per 5 minutes (minutely), hour (hourly) or day (daily) of the station's time zone,
     * from the one holding start to the one holding end (yyyy-MM-dd-HH-mm, station time); units
     * metric or british.
     */
    @GET("api/devices/{id}/history/{resolution}/")
    Call<List<HistoryData>> getHistoryData(@Path("resolution") String resolution, @Path("id") String deviceId,
                                           @Query("start") String start, @Query("end") String end,
                                           @Query("units") String units);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null coordinate is not sent.
     */
    @GET("api/devices/nearby/")
    Call<List<JsonWrapper>> getNearbyDevices(@Query("lat") Double latitude, @Query("lon") Double longitude);

    /**
     * The same coordinate query as getNearbyDevices, on the stations path.
     */
    @GET("api/stations/nearby/")
    Call<List<JsonWrapper>> getNearbyStations(@Query("lat") Double latitude, @Query("lon") Double longitude);

    /** Days in the MetService shape: maxTemperature, minTemperature, startTime, endTime, expectedWeatherIcon. */
    @GET("api/forecasts/daily/")
    Call<List<JsonWrapper>> getDailyForecasts(@Query("lat") Double latitude, @Query("lon") Double longitude);

    /** Hours in the MetService shape: expectedHourlyTemperature, time. */
    @GET("api/forecasts/hourly/")
    Call<List<JsonWrapper>> getHourlyForecasts(@Query("lat") Double latitude, @Query("lon") Double longitude);
}
