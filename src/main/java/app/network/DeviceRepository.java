/*
 * Wraps blocking Retrofit calls to the account API for binding, editing and removing devices, and
 * for comments, history, forecasts and nearby lookups. Each method runs call.execute() on the
 * calling thread and records the outcome in a local HttpResult. It then returns that result,
 * returns only its payload, or throws BsApiErrorException with its message. Error text comes from
 * message fields that a subclass fills from resources. Several successful operations rewrite the
 * owned or followed id lists in DeviceIdCache and publish a BindStatusEvent through
 * EventDispatcher so that listeners can refresh.
 */
package app.network;

import app.weather.DateUtils;

import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.api.utils.HttpStatus;
import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.api.utils.ResponseJsonParser;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HistoryData;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.model.StormBind;

import app.model.request.BindStatusEvent;
import app.devices.DeviceIdCache;
import app.session.AppPreferences;
import app.bus.EventDispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class DeviceRepository {
    /**
     * The message fields are package-private and are never assigned in this class;
     * LocalizedDeviceRepository fills them in its constructors, so a plain DeviceRepository would
     * report null messages.
     */
    String genericErrorMessage;
    String unspecifiedErrorMessage;
    String deviceNameTakenMessage;
    String skyDeviceIndoorMessage;
    String indoorAlreadyAddedMessage;
    String rootWsUrl;

    /**
     * Registers a device from a raw request map that is sent unchanged. Its "DeviceID" entry must
     * be a String because it is cast. The outcome is returned rather than thrown.
     */
    public HttpResult<JsonWrapper> addDevice(Map<String, Object> welbetec) {
        HttpResult<JsonWrapper> bindingResult = new HttpResult<>();
        // A missing or blank DeviceID fails locally with the unspecified message, and no request
        // is made.
        if (welbetec.get("DeviceID") == null || !DateUtils.isNotBlank((String) welbetec.get("DeviceID"))) {
            bindingResult.setSuccess(false);
            bindingResult.setErrorMsg(this.unspecifiedErrorMessage);
            return bindingResult;
        }

        Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().addDevice(welbetec);
        try {
            // execute() blocks the calling thread until the server answers; transport failures
            // arrive as IOException in the catch below.
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful()) {
                bindingResult.setSuccess(true);
                // On success the new id is appended to the cached owned-id list and saved back; a
                // BindStatusEvent with a null payload then tells listeners that the bindings
                // changed.
                List<String> deviceIds = DeviceIdCache.getOwnedDeviceIds();
                deviceIds.add((String) welbetec.get("DeviceID"));
                DeviceIdCache.saveOwnedDeviceIds(deviceIds);
                EventDispatcher.getInstance().publish(new BindStatusEvent(null));
            } else {
                bindingResult.setSuccess(false);
                JsonWrapper errorJson = ResponseJsonParser.parse(response);
                // Error keys are checked in a fixed order. Any DeviceID error maps to the
                // localized name-taken text whatever the server said. An Owner error is shown with
                // its field name patched in, e.g. "This field is required." becomes "Owner is
                // required.". Anything else is flattened by jsonObjectToLinesAlt, with the
                // unspecified message as fallback.
                if (DateUtils.isNotBlank(errorJson.getString("DeviceID"))) {
                    bindingResult.setErrorMsg(this.deviceNameTakenMessage);
                } else if (DateUtils.isNotBlank(errorJson.getString("Owner"))) {
                    bindingResult.setErrorMsg(errorJson.getString("Owner").replace("This field", "Owner"));
                } else {
                    bindingResult.setErrorMsg(DateUtils.jsonObjectToLinesAlt(
                            errorJson, this.unspecifiedErrorMessage));
                }
            }
        } catch (IOException e) {
            // Network or read failures report the generic message, because no server body is
            // available here.
            bindingResult.setErrorMsg(this.genericErrorMessage);
            bindingResult.setSuccess(false);
            e.printStackTrace();
        }

        return bindingResult;
    }

    /**
     * Uses the same validation, error mapping and owned-id cache update as addDevice, but for a
     * typed patch body. It returns true only on success and otherwise throws BsApiErrorException
     * with the chosen message.
     */
    public boolean patchDevice(DeviceInForPatch welbetec) throws BsApiErrorException {
        HttpResult<JsonWrapper> bindingResult = new HttpResult<>();

        if (welbetec == null || !DateUtils.isNotBlank(welbetec.getDeviceID())) {
            bindingResult.setSuccess(false);
            bindingResult.setErrorMsg(this.unspecifiedErrorMessage);
        } else {
            Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().patchDevice(welbetec);
            try {
                Response<JsonWrapper> response = call.execute();
                if (response.isSuccessful()) {
                    bindingResult.setSuccess(true);
                    List<String> deviceIds = DeviceIdCache.getOwnedDeviceIds();
                    deviceIds.add(welbetec.getDeviceID());
                    DeviceIdCache.saveOwnedDeviceIds(deviceIds);
                    EventDispatcher.getInstance().publish(new BindStatusEvent(null));
                } else {
                    bindingResult.setSuccess(false);
                    JsonWrapper errorJson = ResponseJsonParser.parse(response);
                    if (DateUtils.isNotBlank(errorJson.getString("DeviceID"))) {
                        bindingResult.setErrorMsg(this.deviceNameTakenMessage);
                    } else if (DateUtils.isNotBlank(errorJson.getString("Owner"))) {
                        bindingResult.setErrorMsg(errorJson.getString("Owner").replace("This field", "Owner"));
                    } else {
                        bindingResult.setErrorMsg(DateUtils.jsonObjectToLinesAlt(
                                errorJson, this.unspecifiedErrorMessage));
                    }
                }
            } catch (IOException e) {
                bindingResult.setErrorMsg(this.genericErrorMessage);
                bindingResult.setSuccess(false);
                e.printStackTrace();
            }
        }

        // Local validation failures and server failures share this single throw point.
        if (!bindingResult.isSuccess()) {
            throw new BsApiErrorException(bindingResult.getErrorMsg());
        }

        return true;
    }

    /**
     * Binds a storm device. Unlike addDevice, a server error is kept as a parsed map plus its HTTP
     * status, so the caller can read per-field errors itself.
     */
    public HttpResult<String> bindStorm(StormBind stormBind) {
        HttpResult<String> bindingResult = new HttpResult<>();

        Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().bindStorm(stormBind);
        try {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful()) {
                bindingResult.setSuccess(true);
            } else {
                bindingResult.setSuccess(false);
                // The error body is read and parsed inside the try, and the catch takes any
                // Exception, so a failure while parsing also ends as the generic message.
                bindingResult.setStatusCode(HttpStatus.valueOf(response.code()));
                bindingResult.setErrorMsgMap(JsonWrapper.parse(response.errorBody().string()));
            }
        } catch (Exception e) {
            bindingResult.setErrorMsg(this.genericErrorMessage);
            bindingResult.setSuccess(false);
            e.printStackTrace();
        }

        return bindingResult;
    }

    /**
     * Mirrors bindStorm against the unbind endpoint, with the same status-code and error-map
     * reporting.
     */
    public HttpResult<String> unbindStorm(StormBind stormBind) {
        HttpResult<String> unbindingResult = new HttpResult<>();

        Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().unbindStorm(stormBind);
        try {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful()) {
                unbindingResult.setSuccess(true);
            } else {
                unbindingResult.setSuccess(false);
                unbindingResult.setStatusCode(HttpStatus.valueOf(response.code()));
                unbindingResult.setErrorMsgMap(JsonWrapper.parse(response.errorBody().string()));
            }
        } catch (Exception e) {
            unbindingResult.setErrorMsg(this.genericErrorMessage);
            unbindingResult.setSuccess(false);
            e.printStackTrace();
        }

        return unbindingResult;
    }

    /**
     * Returns the device's comment list on success. Otherwise it throws BsApiErrorException with
     * the server's errors joined by jsonObjectToLines, or with the generic message after an
     * exception.
     */
    public List<Comments> getComments(String deviceId) throws BsApiErrorException {
        HttpResult<List<Comments>> httpResult = new HttpResult<>();

        Call<List<Comments>> call = RetrofitSingleton.getAccountApi().getComments(deviceId);
        try {
            Response<List<Comments>> response = call.execute();
            if (response.isSuccessful()) {
                httpResult.setSuccess(true);
                httpResult.setRetObject(response.body());
            } else {
                httpResult.setSuccess(false);
                httpResult.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            httpResult.setErrorMsg(this.genericErrorMessage);
            httpResult.setSuccess(false);
            e.printStackTrace();
        }

        if (!httpResult.isSuccess()) {
            throw new BsApiErrorException(httpResult.getErrorMsg());
        }

        return httpResult.getRetObject();
    }

    /**
     * A non-2xx response is reported as a failure whose message is the server's "detail" (for a
     * private station of another owner, the permission message), or null without one.
     */
    public DeviceInfo getDeviceInfo(String deviceId) throws BsApiErrorException {
        HttpResult<JsonWrapper> bindingResult = new HttpResult<>();
        DeviceInfo deviceInfo = null;

        Call<DeviceInfo> call = RetrofitSingleton.getAccountApi().getDeviceInfo(deviceId);
        try {
            Response<DeviceInfo> response = call.execute();
            if (response.isSuccessful()) {
                // On success the body is returned as is, and Retrofit gives a null body when the
                // server sends none.
                deviceInfo = response.body();
                bindingResult.setSuccess(true);
            } else {
                // Only the "detail" key is read from the error body; any other field errors are
                // dropped.
                bindingResult.setErrorMsg(ResponseJsonParser.parse(response).getString("detail"));
            }
        } catch (IOException e) {
            bindingResult.setErrorMsg(this.genericErrorMessage);
            bindingResult.setSuccess(false);
            e.printStackTrace();
        }

        // deviceInfo stays null on every failure path, but those paths throw before reaching the
        // return.
        if (!bindingResult.isSuccess()) {
            throw new BsApiErrorException(bindingResult.getErrorMsg());
        }

        return deviceInfo;
    }

    /**
     * Loads the signed-in user's devices with the stored auth token. It refreshes both id caches
     * from the answer and returns the list with its followed part narrowed.
     */
    public HttpResult<UserDeviceList> getUserDevices() {
        HttpResult<UserDeviceList> deviceListResult = new HttpResult<>();

        Call<UserDeviceList> call = RetrofitSingleton.getAccountApi().getUserDevices(
                AppPreferences.getAuthToken());
        try {
            Response<UserDeviceList> response = call.execute();
            if (response.isSuccessful()) {
                deviceListResult.setSuccess(true);
                UserDeviceList deviceList = response.body();
                List<DeviceInfo> searchableDevices = new ArrayList<>();
                List<String> ownedDeviceIds = new ArrayList<>();
                List<String> followedDeviceIds = new ArrayList<>();
                // Every owned device adds its id to the owned list, with no filtering.
                Iterator ownedIterator = deviceList.getOwned().iterator();

                DeviceInfo device;
                while (ownedIterator.hasNext()) {
                    device = (DeviceInfo) ownedIterator.next();
                    ownedDeviceIds.add(device.getDeviceID());
                }
                Iterator followedIterator = deviceList.getFollowed().iterator();
                // Followed ids are collected for every followed device, searchable or not, but
                // only searchable ones are kept for the caller; e.g. followed A (searchable) and B
                // (not) cache [A, B] and return followed [A].
                while (followedIterator.hasNext()) {
                    device = (DeviceInfo) followedIterator.next();
                    if (device.isSearchable()) {
                        searchableDevices.add(device);
                    }
                    followedDeviceIds.add(device.getDeviceID());
                }

                // Both caches are replaced wholesale, so ids no longer listed by the server
                // disappear locally.
                DeviceIdCache.saveOwnedDeviceIds(ownedDeviceIds);
                DeviceIdCache.saveFollowedDeviceIds(followedDeviceIds);
                // Only searchable followed devices are handed back to the caller
                deviceList.setFollowed(searchableDevices);
                deviceListResult.setRetObject(deviceList);
            } else {
                deviceListResult.setSuccess(false);

                JsonWrapper errorJson = ResponseJsonParser.parse(response);
                String errorDetails = errorJson.getString("detail");

                // A blank or absent "detail" leaves the failed result without an error message.
                if (DateUtils.isNotBlank(errorDetails)) {
                    deviceListResult.setErrorMsg(errorDetails);
                }
            }
        } catch (IOException e) {
            deviceListResult.setErrorMsg(this.genericErrorMessage);
            deviceListResult.setSuccess(false);
            e.printStackTrace();
        }

        return deviceListResult;
    }

    /**
     * Requests daily history for a 14-day window that ends one day before now in the device's
     * zone, taken from getUTC. The end is the current clock time yesterday and the start is
     * fourteen days before that. A null device gives an empty list without a request.
     */
    public List<HistoryData> getDailyHistory(DeviceInfo device) {
        if (device != null) {
            Date zonedToday = DateUtils.getNowInZone(device.getUTC());
            Date endDay = DateUtils.minusDays(zonedToday, 1);
            Date startDay = DateUtils.minusDays(endDay, 14);
            String endDate = DateUtils.formatFileTimestamp(endDay);
            String startDate = DateUtils.formatFileTimestamp(startDay);
            return fetchHistory("daily", device.getDeviceID(), startDate, endDate);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Hourly window: the end is one hour before the zoned now and the start is 48 hours before
     * that, so at 12:00 the range runs from 11:00 two days back to 11:00 today.
     */
    public List<HistoryData> getHourlyHistory(DeviceInfo device) {
        if (device != null) {
            Date zonedToday = DateUtils.getNowInZone(device.getUTC());
            Date endDay = DateUtils.minusHours(zonedToday, 1);
            Date startDay = DateUtils.minusHours(endDay, 48);
            String endDate = DateUtils.formatFileTimestamp(endDay);
            String startDate = DateUtils.formatFileTimestamp(startDay);
            return fetchHistory("hourly", device.getDeviceID(), startDate, endDate);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Minutely window: the end is 30 minutes before the zoned now and the start is 24 hours before
     * that, so at 12:00 it runs from 11:30 the previous day to 11:30 today.
     */
    public List<HistoryData> getMinutelyHistory(DeviceInfo device) {
        if (device != null) {
            Date zonedToday = DateUtils.getNowInZone(device.getUTC());
            Date endDay = DateUtils.minusMinutes(zonedToday, 30);
            Date startDay = DateUtils.minusHours(endDay, 24);
            String endDate = DateUtils.formatFileTimestamp(endDay);
            String startDate = DateUtils.formatFileTimestamp(startDay);
            return fetchHistory("minutely", device.getDeviceID(), startDate, endDate);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the body of the nearby-devices lookup on success. On failure the error text stays in
     * the local result, and the caller gets getRetObject without it ever having been set.
     */
    public List<JsonWrapper> getNearbyDevices(Double latitude, Double longitude) {
        HttpResult<List<JsonWrapper>> nearbyResult = new HttpResult<>();
        Call<List<JsonWrapper>> call = RetrofitSingleton
                .getAccountApi().getNearbyDevices(latitude, longitude);
        try {
            Response<List<JsonWrapper>> response = call.execute();
            if (response.isSuccessful()) {
                nearbyResult.setSuccess(true);
                nearbyResult.setRetObject(response.body());
            } else {
                nearbyResult.setSuccess(false);
                nearbyResult.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            nearbyResult.setErrorMsg(this.genericErrorMessage);
            nearbyResult.setSuccess(false);
            e.printStackTrace();
        }
        return nearbyResult.getRetObject();
    }

    /**
     * Same handling as getNearbyDevices, against the nearby-stations endpoint.
     */
    public List<JsonWrapper> getNearbyStations(Double latitude, Double longitude) {
        HttpResult<List<JsonWrapper>> nearbyResult = new HttpResult<>();
        Call<List<JsonWrapper>> call = RetrofitSingleton
                .getAccountApi().getNearbyStations(latitude, longitude);
        try {
            Response<List<JsonWrapper>> response = call.execute();
            if (response.isSuccessful()) {
                nearbyResult.setSuccess(true);
                nearbyResult.setRetObject(response.body());
            } else {
                nearbyResult.setSuccess(false);
                nearbyResult.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            nearbyResult.setErrorMsg(this.genericErrorMessage);
            nearbyResult.setSuccess(false);
            e.printStackTrace();
        }
        return nearbyResult.getRetObject();
    }

    /**
     * MetService days for the place; an empty list on failure.
     */
    public List<JsonWrapper> getDailyForecasts(Double latitude, Double longitude) {
        return fetchForecasts(RetrofitSingleton.getAccountApi().getDailyForecasts(latitude, longitude));
    }

    /**
     * MetService hours for the place; an empty list on failure.
     */
    public List<JsonWrapper> getHourlyForecasts(Double latitude, Double longitude) {
        return fetchForecasts(RetrofitSingleton.getAccountApi().getHourlyForecasts(latitude, longitude));
    }

    /**
     * Shared by both forecast methods. A non-2xx answer, a null body or any exception all collapse
     * to a new empty list, so callers never receive an error message.
     */
    private List<JsonWrapper> fetchForecasts(Call<List<JsonWrapper>> call) {
        try {
            Response<List<JsonWrapper>> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The three history callers pass "daily", "hourly" or "minutely" as the resolution. The unit
     * system is read from AppPreferences on each call and sent as "metric" or "british". Only the
     * body reaches the caller; on failure the message set here is not passed on.
     */
    private List<HistoryData> fetchHistory(String resolution, String deviceId, String startDate, String endDate) {
        HttpResult<List<HistoryData>> result = new HttpResult<>();
        Call<List<HistoryData>> call = RetrofitSingleton.getAccountApi().getHistoryData(
                resolution,
                deviceId,
                startDate,
                endDate,
                AppPreferences.isMetric() ? "metric" : "british");

        try {
            Response<List<HistoryData>> response = call.execute();
            if (response.isSuccessful()) {
                result.setSuccess(true);
                result.setRetObject(response.body());
            } else {
                result.setSuccess(false);
                result.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            result.setErrorMsg(this.genericErrorMessage);
            result.setSuccess(false);
            e.printStackTrace();
        }

        return result.getRetObject();
    }

    /**
     * Reports online only when the body's integer "status" equals 1. Any other value, a server
     * error or an exception leaves statusCode at 0 and gives false.
     */
    public boolean isOnline(String deviceId) {
        HttpResult<String> result = new HttpResult<>();
        Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().getDeviceStatus(deviceId);
        int statusCode = 0;

        try {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful()) {
                result.setSuccess(true);
                statusCode = response.body().getInt("status");
                // A successful status check also publishes a null BindStatusEvent.
                EventDispatcher.getInstance().publish(new BindStatusEvent(null));
            } else {
                result.setSuccess(false);
                result.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            result.setErrorMsg(this.genericErrorMessage);
            result.setSuccess(false);
            e.printStackTrace();
        }

        return statusCode == 1;
    }

    /**
     * Returns either every owned device or only the searchable followed ones. Unlike
     * getUserDevices, it leaves the id caches untouched.
     */
    public List<DeviceInfo> getDeviceList(boolean ownedOnly) throws BsApiErrorException {
        HttpResult<List<DeviceInfo>> httpResult = new HttpResult<>();
        List<DeviceInfo> devices = new ArrayList<>();

        Call<UserDeviceList> call = RetrofitSingleton.getAccountApi().getUserDevices(AppPreferences.getAuthToken());
        try {
            Response<UserDeviceList> response = call.execute();
            if (response.isSuccessful()) {
                UserDeviceList userDeviceList = response.body();
                if (ownedOnly) {
                    devices.addAll(userDeviceList.getOwned());
                } else {
                    for (int i = 0; i < userDeviceList.getFollowed().size(); i++) {
                        DeviceInfo device = userDeviceList.getFollowed().get(i);
                        if (device.isSearchable()) {
                            devices.add(device);
                        }
                    }
                }
                httpResult.setSuccess(true);
            }
        } catch (IOException e) {
            httpResult.setErrorMsg(this.genericErrorMessage);
            httpResult.setSuccess(false);
            e.printStackTrace();
        }

        if (!httpResult.isSuccess()) {
            throw new BsApiErrorException(httpResult.getErrorMsg());
        }

        return devices;
    }

    /**
     * Deletes a comment by sending its id as "RdbKey" to the comments endpoint of the comment's
     * device. It returns true on success and throws with the joined server errors otherwise.
     */
    public boolean deleteComment(Comments comment) throws BsApiErrorException {
        HttpResult<List<Comments>> httpResult = new HttpResult<>();
        Map<String, Object> commentData = new HashMap<>();
        commentData.put("RdbKey", comment.getId());

        Call<List<Comments>> call = RetrofitSingleton.getAccountApi().deleteComment(comment.getDeviceID(), commentData);
        try {
            Response<List<Comments>> response = call.execute();
            if (response.isSuccessful()) {
                httpResult.setSuccess(true);
                httpResult.setRetObject(response.body());
            } else {
                httpResult.setSuccess(false);
                httpResult.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            httpResult.setErrorMsg(this.genericErrorMessage);
            httpResult.setSuccess(false);
            e.printStackTrace();
        }

        if (!httpResult.isSuccess()) {
            throw new BsApiErrorException(httpResult.getErrorMsg());
        }

        return true;
    }

    /**
     * Replaces a device's settings under its own id path and returns the result instead of
     * throwing. A blank or missing id fails locally without a request.
     */
    public HttpResult<JsonWrapper> putDevice(DeviceInForPatch device) {
        HttpResult<JsonWrapper> result = new HttpResult<>();

        if (device == null || !DateUtils.isNotBlank(device.getDeviceID())) {
            result.setSuccess(false);
            result.setErrorMsg(this.unspecifiedErrorMessage);
        } else {
            Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().putDevice(device.getDeviceID(), device);
            try {
                Response<JsonWrapper> response = call.execute();
                if (response.isSuccessful()) {
                    result.setSuccess(true);
                    result.setRetObject(response.body());
                    // This event carries an empty string, whereas the other binding changes
                    // publish null.
                    EventDispatcher.getInstance().publish(new BindStatusEvent(""));
                } else {
                    result.setSuccess(false);
                    // The server's error body is not read; every non-2xx answer gets the
                    // unspecified message.
                    result.setErrorMsg(this.unspecifiedErrorMessage);
                }
            } catch (IOException e) {
                result.setErrorMsg(this.genericErrorMessage);
                result.setSuccess(false);
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Moves a storm device from one sky device to another by sending FromSkyID, ToSkyID and
     * StormID. Success publishes a null BindStatusEvent; failure throws with the server errors
     * joined into lines.
     */
    public boolean transferStorm(String currentSkyId, String destinationSkyId, String stormId) throws BsApiErrorException {
        HttpResult<List<Comments>> httpResult = new HttpResult<>();
        Map<String, Object> transferData = new HashMap<>();
        transferData.put("FromSkyID", currentSkyId);
        transferData.put("ToSkyID", destinationSkyId);
        transferData.put("StormID", stormId);

        Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().transferStorm(transferData);
        try {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful()) {
                httpResult.setSuccess(true);
                EventDispatcher.getInstance().publish(new BindStatusEvent(null));
            } else {
                httpResult.setSuccess(false);
                httpResult.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            httpResult.setErrorMsg(this.genericErrorMessage);
            httpResult.setSuccess(false);
            e.printStackTrace();
        }

        if (!httpResult.isSuccess()) {
            throw new BsApiErrorException(httpResult.getErrorMsg());
        }

        return true;
    }

    /**
     * Removes a storm by id, with the same publish-or-throw handling as transferStorm.
     */
    public boolean removeStorm(String stormId) throws BsApiErrorException {
        HttpResult<List<Comments>> httpResult = new HttpResult<>();

        Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().removeStorm(stormId);

        try {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful()) {
                httpResult.setSuccess(true);
                EventDispatcher.getInstance().publish(new BindStatusEvent(null));
            } else {
                httpResult.setSuccess(false);
                httpResult.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            httpResult.setErrorMsg(this.genericErrorMessage);
            httpResult.setSuccess(false);
            e.printStackTrace();
        }

        if (!httpResult.isSuccess()) {
            throw new BsApiErrorException(httpResult.getErrorMsg());
        }

        return true;
    }

    /**
     * Unfollows a device; a blank id fails locally and throws without any request.
     */
    public boolean unfollowDevice(String deviceId) throws BsApiErrorException {
        HttpResult<JsonWrapper> result = new HttpResult<>();

        if (!DateUtils.isNotBlank(deviceId)) {
            result.setSuccess(false);
            result.setErrorMsg(this.unspecifiedErrorMessage);
        } else {
            Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().unfollowDevice(deviceId);
            try {
                Response<JsonWrapper> response = call.execute();
                if (response.isSuccessful()) {
                    result.setSuccess(true);
                    // On success the id is removed from the owned-id cache, with List.remove
                    // dropping its first matching entry. The event carries the id itself rather
                    // than null.
                    List<String> deviceIds = DeviceIdCache.getOwnedDeviceIds();
                    deviceIds.remove(deviceId);
                    DeviceIdCache.saveOwnedDeviceIds(deviceIds);
                    EventDispatcher.getInstance().publish(new BindStatusEvent(deviceId));
                } else {
                    result.setSuccess(false);
                    // Server error bodies are not read, so any non-2xx answer gets the unspecified
                    // message.
                    result.setErrorMsg(this.unspecifiedErrorMessage);
                }
            } catch (IOException e) {
                result.setErrorMsg(this.genericErrorMessage);
                result.setSuccess(false);
                e.printStackTrace();
            }
        }

        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }

        return true;
    }

    /**
     * Deletes a device without a local id check and without touching the id caches. Success
     * publishes a null BindStatusEvent; failure throws with the joined server errors.
     */
    public boolean deleteDevice(String deviceId) throws BsApiErrorException {
        HttpResult<JsonWrapper> result = new HttpResult<>();

        Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().deleteDevice(deviceId);
        try {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful()) {
                result.setSuccess(true);
                EventDispatcher.getInstance().publish(new BindStatusEvent(null));
            } else {
                result.setSuccess(false);
                result.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            result.setErrorMsg(this.genericErrorMessage);
            result.setSuccess(false);
            e.printStackTrace();
        }

        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }

        return true;
    }

    public boolean enableDevice(String deviceId) {
        return updateStatus(deviceId, 1);
    }

    public boolean disableDevice(String deviceId) {
        return updateStatus(deviceId, 0);
    }

    /**
     * Sends {"status": status}, with 1 from enableDevice and 0 from disableDevice. Failures return
     * false instead of throwing.
     */
    private boolean updateStatus(String deviceId, int status) {
        HttpResult<String> result = new HttpResult<>();
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);

        Call<JsonWrapper> call = RetrofitSingleton.getAccountApi().updateDeviceStatus(deviceId, params);
        try {
            Response<JsonWrapper> response = call.execute();
            if (response.isSuccessful()) {
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
                result.setErrorMsg(DateUtils.jsonObjectToLines(
                        ResponseJsonParser.parse(response), this.unspecifiedErrorMessage));
            }
        } catch (Exception e) {
            result.setErrorMsg(this.genericErrorMessage);
            result.setSuccess(false);
            e.printStackTrace();
        }

        return result.isSuccess();
    }
}
