/*
 * Declares the account calls, login, profile, password and registration, as a Retrofit interface.
 * Login and the password calls send form fields, while profile updates send a JSON map. Calls
 * answer JsonWrapper or UserProfile, which JsonResponseConverterFactory and Gson read.
 */
package app.api;

import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.model.UserProfile;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The account endpoints of the backend (paths relative to R.string.rootWsUrl). Calls other than
 * register, login and resetPassword need the login token, which HeaderInterceptor sends.
 */
public interface UserService {

    /** Answers {"auth_token": key}; a wrong user or password gives 400 with non_field_errors. */
    @FormUrlEncoded
    @POST("auth/token/login/")
    Call<JsonWrapper> login(@Field("username") String username, @Field("password") String password);

    /** The caller's id, email and username; a bad token gives 401 {"detail": "Invalid token."}. */
    @GET("auth/users/me/")
    Call<JsonWrapper> authMe();

    /**
     * The same path as getUser, read into UserProfile through Gson instead of a JsonWrapper.
     */
    @GET("api/users/{id}/")
    Call<UserProfile> getUserProfile(@Path("id") String userId);

    /** Changes only the keys sent. */
    @PATCH("api/users/{id}/")
    Call<JsonWrapper> updateUser(@Path("id") String userId, @Body Map<String, Object> values);

    /**
     * Sent as form fields; the current password is needed along with the token.
     */
    @FormUrlEncoded
    @POST("auth/users/set_password/")
    Call<JsonWrapper> changePassword(@Field("current_password") String currentPassword,
                                     @Field("new_password") String newPassword);

    /** Another user's public profile (id, nickname, country, avatar). */
    @GET("api/users/{id}/")
    Call<JsonWrapper> getUser(@Path("id") String userId);

    /**
     * The body is a ready-made RequestBody, so it goes out as built and the Gson request converter
     * is not used.
     */
    @POST("auth/users/")
    Call<JsonWrapper> register(@Body RequestBody json);

    /** Forgets the phone with this UDID (its push token) for the caller. */
    @DELETE("api/cellphones/{udid}/")
    Call<JsonWrapper> deleteDevice(@Path("udid") String udid);

    /** An unknown email gives 400 {"email": [...]}. */
    @FormUrlEncoded
    @POST("auth/users/reset_password/")
    Call<JsonWrapper> resetPassword(@Field("email") String email);
}
