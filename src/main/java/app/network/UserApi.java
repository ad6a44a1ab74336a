/*
 * Wraps the user account endpoints as blocking Retrofit calls run on the calling thread, turning
 * each outcome into an HttpResult, a boolean or a plain value; failures from the call are caught
 * and reported in the result, and only verifyAuthentication raises an exception. Login, the
 * authentication check and the profile fetch form a chain that stores the token, user identity,
 * unit settings and device id lists in AppPreferences and DeviceIdCache, then pushes the device
 * token. Field updates all go through postUserUpdate, which needs the stored user id. The message
 * fields and environmentInfo must be filled by a subclass such as ContextUserApi before use.
 */
package app.network;

import app.weather.DateUtils;
import app.weather.EnvironmentInfo;

import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.api.utils.ResponseJsonParser;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.model.UserProfile;
import com.welbetec.core.util.LogHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.session.AppPreferences;
import app.model.request.DeviceFollowEvent;
import app.devices.DeviceIdCache;
import app.location.MapSdkSetup;
import app.bus.EventDispatcher;

public class UserApi
{
    public final LogHelper logger = new LogHelper(15, UserApi.class.getSimpleName());

    /**
     * These texts and environmentInfo are package-private and left unset here; ContextUserApi
     * fills them from resources, and the request methods use them as error messages and device
     * details.
     */
    String loginFailedMsg;
    String unspecifiedErrorMsg;
    EnvironmentInfo environmentInfo;
    String requestDataNullMsg;
    String genericErrorMsg;
    String timeoutErrorMsg;

    /**
     * Sends a partial update of the current user's fields, addressed by the user id stored in
     * AppPreferences, so it only reaches the right account after login or verifyAuthentication has
     * stored that id. Any exception, including a network failure, becomes genericErrorMsg; a
     * non-2xx answer becomes the error body flattened to lines by jsonObjectToLines, with
     * unspecifiedErrorMsg passed alongside.
     */
    private HttpResult<JsonWrapper> postUserUpdate(Map<String, Object> values)
    {
        HttpResult<JsonWrapper> result = new HttpResult();
        Call<JsonWrapper> call = RetrofitSingleton.getUserApi().updateUser(
                AppPreferences.getUserId(), values);
        try
        {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful())
            {
                result.setSuccess(true);
                result.setRetObject(response.body());
            }
            else
            {
                result.setSuccess(false);
                result.setErrorMsg(DateUtils.jsonObjectToLines(ResponseJsonParser.parse(response), unspecifiedErrorMsg));
            }
        }
        catch (Exception e)
        {
            result.setErrorMsg(genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls the auth-me endpoint with the stored token and throws BsApiErrorException with the
     * collected message when anything fails. On success it stores id, email and username, then
     * fetchUserProfile refreshes those and the rest of the profile and pushes the device token;
     * the profile fetch's own result is not checked, so a failed fetch still counts as success
     * here.
     */
    public void verifyAuthentication()
            throws BsApiErrorException
    {
        HttpResult<JsonWrapper> result = new HttpResult();

        Call<JsonWrapper> call = RetrofitSingleton.getUserApi().authMe();
        try
        {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful())
            {
                JsonWrapper body = response.body();
                // check if Null User ID
                String userId = body.getString("id");
                // A 2xx answer without an id is treated as a failure, so no blank id is ever
                // stored.
                if (DateUtils.isBlank(userId))
                {
                    result.setErrorMsg("authme fail, Null user id ");
                    result.setSuccess(false);
                }
                else
                {
                    AppPreferences.setUserId(userId);
                    // store more info
                    AppPreferences.setEmail(body.getString("email"));
                    AppPreferences.setUsername(body.getString("username"));

                    fetchUserProfile(userId);
                    result.setSuccess(true);
                }
            }
            else
            {
                result.setSuccess(false);
                JsonWrapper errorBody = ResponseJsonParser.parse(response);
                // Only the non_field_errors text becomes the message; when it is blank no message
                // is set, and the thrown exception carries whatever getErrorMsg then returns.
                String feedBack = errorBody.getErrorText("non_field_errors");
                if (DateUtils.isNotBlank(feedBack))
                {
                    result.setErrorMsg(feedBack);
                }
            }
        }
        catch (Exception e)
        {
            result.setErrorMsg("authme fail");
            result.setSuccess(false);
            e.printStackTrace();
        }
        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }
    }

    public boolean updateNickname(String nickName)
    {
        Map<String, Object> values = new HashMap();
        values.put("nickname", nickName);
        HttpResult<JsonWrapper> result = this.postUserUpdate(values);
        return result.isSuccess();
    }

    /**
     * A rejected old password is reported through the current_password key alone; other validation
     * errors are flattened into lines.
     */
    public HttpResult<JsonWrapper> changePassword(String oldPassword, String newPassword)
    {
        HttpResult<JsonWrapper> result = new HttpResult();
        Call<JsonWrapper> call = RetrofitSingleton.getUserApi().changePassword(oldPassword, newPassword);
        try
        {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful())
            {
                result.setSuccess(true);
            }
            else
            {
                result.setSuccess(false);
                JsonWrapper errorBody = ResponseJsonParser.parse(response);
                if (errorBody.has("current_password"))
                {
                    result.setErrorMsg(errorBody.getString("current_password"));
                }
                else
                {
                    result.setErrorMsg(DateUtils.jsonObjectToLines(errorBody, unspecifiedErrorMsg));
                }
            }
        }
        catch (Exception e)
        {
            result.setErrorMsg(genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        return result;
    }

    public boolean updateAvatar(String imgUrl)
    {
        Map<String, Object> values = new HashMap();
        values.put("avatar", imgUrl);
        HttpResult<JsonWrapper> result = this.postUserUpdate(values);
        return result.isSuccess();
    }

    /**
     * Returns the avatar value directly rather than an HttpResult: an empty string comes back on
     * any exception, on a non-2xx answer and when the body has no avatar key, so callers cannot
     * tell these cases apart.
     */
    public String getAvatar(String userId)
    {
        HttpResult<String> result = new HttpResult();
        String avatar = "";
        Call<JsonWrapper> call = RetrofitSingleton.getUserApi().getUser(userId);
        try
        {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful())
            {
                result.setSuccess(true);
                JsonWrapper data = response.body();
                if (data.has("avatar"))
                {
                    avatar = data.getString("avatar");
                }
            }
            else
            {
                result.setSuccess(false);
                JsonWrapper errorBody = ResponseJsonParser.parse(response);
                result.setErrorMsg(DateUtils.jsonObjectToLines(errorBody, unspecifiedErrorMsg));
            }
        }
        catch (Exception e)
        {
            result.setErrorMsg("Get User Avatar fail");
            result.setSuccess(false);
            e.printStackTrace();
        }
        return avatar;
    }

    /**
     * Fetches the profile and copies it into AppPreferences and DeviceIdCache, overwriting earlier
     * values; verifyAuthentication passes the user id as userToken. The device token push after
     * the null check runs for every 2xx answer, even one with an empty body.
     */
    public HttpResult<UserProfile> fetchUserProfile(String userToken)
    {
        HttpResult<UserProfile> result = new HttpResult();

        // 获取用户资料
        Call call = RetrofitSingleton.getUserApi().getUserProfile(userToken);

        try
        {
            // The call is raw-typed, so its response can be assigned to Response<UserProfile>
            // without a cast.
            Response<UserProfile> response = call.execute();
            if (response.isSuccessful())
            {
                UserProfile profile = response.body();
                if (profile == null)
                {
                    result.setErrorMsg("getUserProfile fail");
                    result.setSuccess(false);
                }
                else
                {
                    //存储信息
                    AppPreferences.setUserId(profile.getUserId());
                    AppPreferences.setEmail(profile.getEmail());
                    AppPreferences.setUsername(profile.getUsername());
                    AppPreferences.setNickname(profile.getNickname());
                    AppPreferences.setAvatar(profile.getAvatar());

                    // All four unit preferences follow the single c_or_f flag from the profile.
                    AppPreferences.setCelsiusTemperature(profile.isC_or_f());
                    AppPreferences.setMetricPressure(profile.isC_or_f());
                    AppPreferences.setMetricWindSpeed(profile.isC_or_f());
                    AppPreferences.setMetricRainfall(profile.isC_or_f());

                    DeviceIdCache.setTlNotify(profile.isTl_notify());

                    String[] ownedDevices = profile.getOwned_devices();
                    String[] followedDevices = profile.getFollowed_devices();

                    // Empty or null device arrays clear the cached lists, so a user who now has
                    // no devices keeps no old ids in the cache.
                    if (DateUtils.isArrayNotEmpty(ownedDevices))
                    {
                        DeviceIdCache.setOwnedDevices(Arrays.asList(ownedDevices));
                    }
                    else
                    {
                        DeviceIdCache.setOwnedDevices(new ArrayList<String>());
                    }
                    if (DateUtils.isArrayNotEmpty(followedDevices))
                    {
                        DeviceIdCache.setFollowedDevices(Arrays.asList(followedDevices));
                    }
                    else
                    {
                        DeviceIdCache.setFollowedDevices(new ArrayList<String>());
                    }
                    result.setRetObject(profile);
                    result.setSuccess(true);
                }
                // refresh device token to server
                this.updateDeviceToken(AppPreferences.getDeviceToken());
            }
            else
            {
                result.setSuccess(false);
                JsonWrapper errorBody = ResponseJsonParser.parse(response);
                // Only the detail text becomes the message; a blank one leaves the message unset.
                String feedBack = errorBody.getErrorText("detail");
                if (DateUtils.isNotBlank(feedBack))
                {
                    result.setErrorMsg(feedBack);
                }
            }
        }
        catch (Exception e)
        {
            result.setErrorMsg(genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the server username from the account and login type, logs in, stores the returned
     * token and then runs verifyAuthentication so the user id and profile are in place before the
     * caller sees success. account and loginType must not be null, since both are dereferenced
     * before the try block.
     */
    public HttpResult<String> login(String account, String password, String loginType)
    {
        String username = account;
        // Type "b" uses the account as is, cut to 30 characters; other types append "_" plus the
        // type after cutting the account to 28, so with a one-character type the username is at
        // most 30 characters. Example: account "abc" with type "x" gives "abc_x", and a
        // 40-character account with type "x" gives its first 28 characters plus "_x".
        if (loginType.equals("b"))
        {
            if (account.length() > 30)
            {
                username = account.substring(0, 30);
            }
        }
        else
        {
            if (account.length() > 28)
            {
                username = account.substring(0, 28) + "_" + loginType;
            }
            else
            {
                username = account + "_" + loginType;
            }
        }

        HttpResult<String> result = new HttpResult();
        Call<JsonWrapper> call = RetrofitSingleton.getUserApi().login(username, password);
        try
        {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful())
            {
                JsonWrapper jobj = response.body();
                String shutter_token = jobj.getString("auth_token");
                // A 2xx answer without auth_token counts as a failure and nothing is stored.
                if (DateUtils.isBlank(shutter_token))
                {
                    result.setErrorMsg("Null access token");
                    result.setSuccess(false);
                }
                else
                {
                    result.setRetObject(shutter_token);
                    AppPreferences.setAuthToken(shutter_token);
                    result.setSuccess(true);
                    // This runs inside the try, so if verifyAuthentication throws, the catch below
                    // replaces the success with genericErrorMsg while the token just saved stays
                    // in AppPreferences.
                    verifyAuthentication();
                }
            }
            else
            {
                result.setSuccess(false);
                JsonWrapper errorBody = ResponseJsonParser.parse(response);
                // Any non_field_errors entry is shown as the localized login failure text rather
                // than the server's own wording.
                if (errorBody.has("non_field_errors"))
                {
                    result.setErrorMsg(loginFailedMsg);
                }
                else
                {
                    result.setErrorMsg(DateUtils.jsonObjectToLines(errorBody, unspecifiedErrorMsg));
                }
            }
        }
        catch (Exception e)
        {
            // A socket timeout gets its own localized message; every other exception, including a
            // failed verifyAuthentication, gets the generic one.
            if (e instanceof SocketTimeoutException)
            {
                result.setErrorMsg(timeoutErrorMsg);
            }
            else
            {
                result.setErrorMsg(genericErrorMsg);
            }
            result.setSuccess(false);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds or removes the id in the cached followed list, then sends the whole list as
     * followed_devices; the list is stored back in DeviceIdCache and a DeviceFollowEvent is posted
     * only when the update succeeds. Example: with [a, b] cached, following c sends [a, b, c] and
     * unfollowing b sends [a]; following a again sends [a, b] unchanged, as duplicates are
     * skipped.
     */
    public boolean setDeviceFollowed(String deviceUDID, boolean shouldUnsubscribe)
    {
        List<String> followedDeviceIds = DeviceIdCache.getFollowedDevices();

        //如果提交到Server成功也要同步到应用
        if (shouldUnsubscribe)
        {
            followedDeviceIds.remove(deviceUDID);
        }
        else
        {
            if (!followedDeviceIds.contains(deviceUDID))
            {
                followedDeviceIds.add(deviceUDID);
            }
        }
        String[] arr = new String[followedDeviceIds.size()];
        followedDeviceIds.toArray(arr);
        Map<String, Object> values = new HashMap();
        values.put("followed_devices", arr);
        HttpResult<JsonWrapper> result = this.postUserUpdate(values);
        if (result.isSuccess())
        {
            DeviceIdCache.setFollowedDevices(followedDeviceIds);
            // The event's flag is the new state: true means the device is now followed.
            EventDispatcher.getDefault().post(new DeviceFollowEvent(deviceUDID, !shouldUnsubscribe));
        }
        return result.isSuccess();
    }

    /**
     * Registers an account with device details, then logs in with the same raw credentials and
     * returns the login result, so a success means both steps worked. Blank account, password or
     * loginType skips the request and returns requestDataNullMsg.
     */
    public HttpResult<String> register(String account, String password, String loginType)
    {
        HttpResult<String> result = new HttpResult();
        String username = "";
        if ((DateUtils.isNotBlank(account)) && (DateUtils.isNotBlank(password)) && (DateUtils.isNotBlank(loginType)))
        {
            JSONObject jobj = new JSONObject();
            try
            {
                // A blank stored device token is replaced by the fixed text "device_token_null" in
                // both token fields.
                String token = DateUtils.isBlank(AppPreferences.getDeviceToken()) ? "device_token_null" : AppPreferences.getDeviceToken();
                jobj.put("login_type", loginType);
                jobj.put("cellphone_UDID", environmentInfo.getAndroidId());
                jobj.put("cellphone_OS", "android");
                jobj.put("cellphone_token", token);
                jobj.put("android_token_44", token);
                jobj.put("cellphone_location_lat", String.valueOf(MapSdkSetup.getLatitude()));
                jobj.put("cellphone_location_lon", String.valueOf(MapSdkSetup.getLongitude()));
                jobj.put("cellphone_timezone", EnvironmentInfo.getUtcOffsetHours());
                jobj.put("cellphone_dst", environmentInfo.isDaylightTime());
                jobj.put("app_version", "1.3.0");
                jobj.put("country", environmentInfo.getCountryCode());

                String email = "";
                // Email and username follow the login type: with "b" the account is the email and
                // the username is the account cut to 30 characters; otherwise, for account "abc"
                // and type "x", the email is "x_abc" and the username "abc_x", built the same way
                // login builds it.
                if (loginType.equals("b"))
                {
                    if (account.length() > 30)
                    {
                        username = account.substring(0, 30);
                    }
                    else
                    {
                        username = account;
                    }
                    email = account;
                }
                else
                {
                    email = loginType + "_" + account;
                    if (account.length() > 28)
                    {
                        username = account.substring(0, 28) + "_" + loginType;
                    }
                    else
                    {
                        username = account + "_" + loginType;
                    }
                }
                jobj.put("email", email);
                jobj.put("username", username);
                // The nickname is the account up to its first "@", so "abc@host" gives "abc" and
                // an account without "@" is used whole.
                if (DateUtils.isNotBlank(account))
                {
                    jobj.put("nickname", account.split("@")[0]);
                }
                jobj.put("password", password);
            }
            catch (JSONException e)
            {
                // A JSONException is only printed; the request is still sent with the fields put
                // before it.
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jobj.toString());
            Call<JsonWrapper> call = RetrofitSingleton.getUserApi().register(body);
            try
            {
                Response<JsonWrapper> response = call.execute();
                if (response.isSuccessful())
                {
                    // 直接登录 (login builds the username from the raw account itself)
                    result = this.login(account, password, loginType);
                }
                else
                {
                    result.setSuccess(false);
                    JsonWrapper jj = ResponseJsonParser.parse(response);
                    // The first present key in the order username, email, password,
                    // non_field_errors decides the message, with the field name prefixed for the
                    // first three.
                    if (jj.has("username"))
                    {
                        result.setErrorMsg("username：" + jj.getString("username"));
                    }
                    else if (jj.has("email"))
                    {
                        result.setErrorMsg("email：" + jj.getString("email"));
                    }
                    else if (jj.has("password"))
                    {
                        result.setErrorMsg("password：" + jj.getString("password"));
                    }
                    else if (jj.has("non_field_errors"))
                    {
                        result.setErrorMsg(jj.getErrorText("non_field_errors"));
                    }
                    else
                    {
                        result.setErrorMsg(DateUtils.jsonObjectToLines(jj, unspecifiedErrorMsg));
                    }
                }
            }
            catch (Exception e)
            {
                // Unlike the other methods, the raw exception message is returned here, which can
                // be null.
                result.setErrorMsg(e.getMessage());
                result.setSuccess(false);
                e.printStackTrace();
            }
        }
        else
        {
            result.setSuccess(false);
            result.setErrorMsg(requestDataNullMsg);
        }
        return result;
    }

    /**
     * Asks the server to delete the device with this id; the local id caches are left unchanged.
     */
    public HttpResult<JsonWrapper> deleteDevice(String UDID)
    {
        HttpResult<JsonWrapper> result = new HttpResult();
        Call<JsonWrapper> call = RetrofitSingleton.getUserApi().deleteDevice(UDID);
        try
        {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful())
            {
                result.setSuccess(true);
            }
            else
            {
                result.setSuccess(false);
                JsonWrapper errorBody = ResponseJsonParser.parse(response);
                result.setErrorMsg(DateUtils.jsonObjectToLines(errorBody, unspecifiedErrorMsg));
            }
        }
        catch (Exception e)
        {
            result.setErrorMsg(genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This and the two methods below each send one boolean field through postUserUpdate and report
     * only whether it succeeded.
     */
    public boolean updateTlNotify(boolean enable)
    {
        Map<String, Object> values = new HashMap();
        values.put("tl_notify", Boolean.valueOf(enable));
        HttpResult<JsonWrapper> result = this.postUserUpdate(values);
        return result.isSuccess();
    }

    public boolean updateBOrH(boolean flag)
    {
        Map<String, Object> values = new HashMap();
        values.put("b_or_h", Boolean.valueOf(flag));
        HttpResult<JsonWrapper> result = this.postUserUpdate(values);
        return result.isSuccess();
    }

    /**
     * The c_or_f flag sent here is the one fetchUserProfile applies to all four unit preferences.
     */
    public boolean updateCOrF(boolean flag)
    {
        Map<String, Object> values = new HashMap();
        values.put("c_or_f", Boolean.valueOf(flag));
        HttpResult<JsonWrapper> result = this.postUserUpdate(values);
        return result.isSuccess();
    }

    /**
     * Sends the same device details as register, without login type, email or credentials, and
     * only logs whether it succeeded. Unlike register it sends the token as given, so a blank
     * stored token is sent blank.
     */
    public void updateDeviceToken(String token)
    {
        Map<String, Object> values = new HashMap();
        values.put("cellphone_UDID", environmentInfo.getAndroidId());
        values.put("cellphone_OS", "android");
        values.put("cellphone_token", token);
        values.put("android_token_44", token);
        values.put("cellphone_location_lat", String.valueOf(MapSdkSetup.getLatitude()));
        values.put("cellphone_location_lon", String.valueOf(MapSdkSetup.getLongitude()));
        values.put("cellphone_timezone", EnvironmentInfo.getUtcOffsetHours());
        values.put("cellphone_dst", environmentInfo.isDaylightTime());
        values.put("app_version", "1.3.0");
        values.put("country", environmentInfo.getCountryCode());
        HttpResult<JsonWrapper> result = this.postUserUpdate(values);
        logger.log("updateDeviceToken:" + result.isSuccess());
    }

    /**
     * Asks the server to send a password reset to the email. Only the success flag tells an
     * unknown email from a known one.
     */
    public HttpResult<JsonWrapper> resetPassword(String email)
    {
        HttpResult<JsonWrapper> result = new HttpResult();
        Call<JsonWrapper> call = RetrofitSingleton.getUserApi().resetPassword(email);
        try
        {
            Response<JsonWrapper> response = call.execute();
            // The success flag mirrors the HTTP status, and a body is never kept even on success.
            result.setSuccess(response.isSuccessful());
            if (!response.isSuccessful())
            {
                result.setErrorMsg(DateUtils.jsonObjectToLines(ResponseJsonParser.parse(response), unspecifiedErrorMsg));
            }
        }
        catch (Exception e)
        {
            result.setErrorMsg(genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * isFollowed is the state before the change: true unfollows, false follows.
     */
    public boolean changeFollow(String deviceUDID, boolean isFollowed)
    {
        return setDeviceFollowed(deviceUDID, isFollowed);
    }

}
