/*
 * Static front over persisted preferences and a cache manager, holding session, profile and unit
 * settings. Each setting has an in-memory static field and a preference key. Setters write both.
 * Getters return the field when it is set and otherwise read the preference without storing it, so
 * every read goes back to preferences until a setter runs. Many public methods are aliases that
 * forward to one underlying getter or setter. clear() wipes everything except the first-run and
 * privacy flags.
 */
package app.session;

import com.welbetec.core.cache.BsCacheManager;
import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.PreferencesHelper;

public abstract class AppPreferences {

    /**
     * Null means the value has not been set in this process, and the getters then fall back to the
     * stored preference.
     */
    private static Boolean firstRun;
    /**
     * Forms part of the first-run preference key, so each runVersion value has its own first-run
     * flag.
     */
    private static Integer runVersion;
    private static Boolean showPrivacy;
    private static String loginToken;
    private static String userId;
    private static String userEmail;
    private static String userName;
    private static String nickName;
    private static String userAvatar;
    private static String sessionCookie;
    private static String sessionSignature;
    private static String deviceToken;

    /**
     * Each unit flag is true for the metric unit, and the getters default to true when nothing is
     * stored.
     */
    private static Boolean unitC;
    private static Boolean unitHpa;
    private static Boolean unitMps;
    private static Boolean unitMm;
    private static String unitSystem;
    private static Boolean privacyAccepted = false;

    /**
     * The put helpers write through the shared PreferencesHelper instance, while the cache helpers
     * use BsCacheManager, which clear() also empties.
     */
    protected static void putString(String strKey, String value) {
        PreferencesHelper.getInstance().putString(strKey, value);
    }

    protected static void putBoolean(String boolKey, boolean value) {
        PreferencesHelper.getInstance().putBoolean(boolKey, value);
    }

    // Clears cache and preferences but keeps the first-run and privacy flags
    protected static void clear() {
        BsCacheManager.getInstance().clearAll();
        // These flags are read before the preferences are wiped because the getters fall back to
        // them; reading afterwards would give the defaults, true for first run and false for
        // privacy.
        Boolean sFirstRun = getFirstRun();
        Boolean showPrivacy = getShowPrivacy();

        PreferencesHelper.getInstance().clear();

        // The flags are written back through the setters, which also fill the static fields, so
        // they survive both in memory and in preferences.
        setFirstRun(sFirstRun);
        setShowPrivacy(showPrivacy);

        // Nulling the fields makes each getter fall back to the now-cleared preferences instead of
        // returning the old session values.
        loginToken = null;
        userId = null;
        userEmail = null;
        userName = null;
        nickName = null;
        userAvatar = null;
        sessionCookie = null;
        sessionSignature = null;
        deviceToken = null;
        unitC = null;
        unitHpa = null;
        unitMps = null;
        unitMm = null;
        unitSystem = null;
        privacyAccepted = null;
    }

    protected static void removeCache(String key) {
        BsCacheManager.getInstance().remove(key);
    }

    protected static <T> T getCached(String key, T defaultValue) {
        return BsCacheManager.getInstance().get(key, defaultValue);
    }

    public static String getDeviceToken() {
        // The fallback result is not stored in the field, so each call reads preferences until
        // setDeviceToken runs; the other string getters work the same way.
        if (deviceToken == null) return getPref("deviceToken");
        return deviceToken;
    }

    public static String getLoginToken() {
        if (loginToken == null) return getPref("loginToken");
        return loginToken;
    }

    public static String getNickName() {
        if (nickName == null) return getPref("nickName");
        return nickName;
    }

    protected static String getPref(String strKey) {
        return PreferencesHelper.getInstance().getString(strKey);
    }

    protected static boolean getPrefBoolean(String boolKey, boolean defaultValue) {
        return PreferencesHelper.getInstance().getBoolean(boolKey, defaultValue);
    }

    public static String getUserAvatar() {
        if (userAvatar == null) return getPref("userAvatar");
        return userAvatar;
    }

    public static String getUserEmail() {
        if (userEmail == null) return getPref("userEmail");
        return userEmail;
    }

    public static String getUserId() {
        if (userId == null) return getPref("userId");
        return userId;
    }

    public static String getUserName() {
        if (userName == null) return getPref("userName");
        return userName;
    }

    public static Boolean getShowPrivacy() {
        // Defaults to false when nothing is stored, and the result is never null.
        if (showPrivacy == null) return getPrefBoolean("showPrivacy", false);
        return showPrivacy;
    }

    public static Boolean getFirstRun() {
        // Defaults to true, so a missing flag for the current runVersion counts as a first run.
        if (firstRun == null) return getPrefBoolean("firstRun" + runVersion, true);
        return firstRun;
    }

    public static boolean isLoggedIn() {
        // Logged in means a non-empty login token, taken from memory or from preferences.
        return EmptyUtils.isStringNotEmpty(getLoginToken());
    }

    public static Boolean getUnitC() {
        if (unitC == null) return getPrefBoolean("unitC", true);
        return unitC;
    }

    public static Boolean getUnitHpa() {
        if (unitHpa == null) return getPrefBoolean("unitHpa", true);
        return unitHpa;
    }

    public static Boolean getUnitMm() {
        if (unitMm == null) return getPrefBoolean("unitMm", true);
        return unitMm;
    }

    public static Boolean getUnitMps() {
        if (unitMps == null) return getPrefBoolean("unitMps", true);
        return unitMps;
    }

    /**
     * The value must be non-null because it is unboxed for putBoolean, and the field is assigned
     * before that call; the other Boolean setters follow the same rule.
     */
    public static void setShowPrivacy(Boolean value) {
        showPrivacy = value;
        putBoolean("showPrivacy", value);
    }

    public static void setPrivacyAccepted(Boolean value) {
        privacyAccepted = value;
    }

    public static void setUnitC(Boolean value) {
        unitC = value;
        putBoolean("unitC", value);
    }

    public static void setUnitHpa(Boolean value) {
        unitHpa = value;
        putBoolean("unitHpa", value);
    }

    public static void setUnitMm(Boolean value) {
        unitMm = value;
        putBoolean("unitMm", value);
    }

    public static void setUnitMps(Boolean value) {
        unitMps = value;
        putBoolean("unitMps", value);
    }

    public static void setUserAvatar(String value) {
        userAvatar = value;
        putString("userAvatar", value);
    }

    public static void setUserEmail(String value) {
        userEmail = value;
        putString("userEmail", value);
    }

    public static void setUserId(String value) {
        userId = value;
        putString("userId", value);
    }

    public static void setUserName(String value) {
        userName = value;
        putString("userName", value);
    }

    protected static void putCache(String strKey, Object value) {
        BsCacheManager.getInstance().put(strKey, value);
    }

    public static void setDeviceToken(String deviceToken) {
        AppPreferences.deviceToken = deviceToken;
        putString("deviceToken", deviceToken);
    }

    /**
     * Writes under the key for the current runVersion, so a later change to runVersion reads a
     * different flag.
     */
    public static void setFirstRun(Boolean value) {
        firstRun = value;
        putBoolean("firstRun" + runVersion, value);
    }

    public static void setLoginToken(String value) {
        loginToken = value;
        putString("loginToken", value);
    }

    public static void setNickName(String value) {
        nickName = value;
        putString("nickName", value);
    }

    public static boolean isFirstLaunch() {
        return getFirstRun();
    }

    public static void setFirstLaunch(Boolean value) {
        setFirstRun(value);
    }

    /** Privacy consent is the persisted showPrivacy flag. */
    public static boolean isPrivacyAgreed() {
        return getShowPrivacy();
    }

    public static void setPrivacyAgreed(Boolean value) {
        setShowPrivacy(value);
    }

    /**
     * getAuthToken, getToken and getUserToken all read the same login token.
     */
    public static String getAuthToken() {
        return getLoginToken();
    }

    public static String getToken() {
        return getLoginToken();
    }

    public static String getUserToken() {
        return getLoginToken();
    }

    public static void setAuthToken(String value) {
        setLoginToken(value);
    }

    public static String getEmail() {
        return getUserEmail();
    }

    public static void setEmail(String value) {
        setUserEmail(value);
    }

    public static String getNickname() {
        return getNickName();
    }

    public static void setNickname(String value) {
        setNickName(value);
    }

    public static void setUsername(String value) {
        setUserName(value);
    }

    public static void setAvatar(String value) {
        setUserAvatar(value);
    }

    /** A new station is registered to the logged-in user. */
    public static String getOwner() {
        return getUserId();
    }

    public static boolean isCelsius() {
        return getUnitC();
    }

    /** The profile's unit choice, as the units screen's temperature switch sets it. */
    public static void setCelsiusTemperature(boolean value) {
        // Unlike the other setMetric methods, this goes through setTemperatureUnit, so it also
        // changes unitSystem and therefore what isMetric returns.
        setTemperatureUnit(value);
    }

    public static void setMetricPressure(boolean value) {
        setUnitHpa(value);
    }

    public static void setMetricWindSpeed(boolean value) {
        setUnitMps(value);
    }

    public static void setMetricRainfall(boolean value) {
        setUnitMm(value);
    }

    /** History and readings come in metric units unless the unit system is "british". */
    public static boolean isMetric() {
        // Any value other than "british" counts as metric, and so does no stored value.
        if (unitSystem == null) return !"british".equals(getPref("unitSystem"));
        return !"british".equals(unitSystem);
    }

    /** hPa readings are shown as whole numbers. */
    public static boolean isPressureIntegerMode() {
        return getUnitHpa();
    }

    /** Timelapses come with a Celsius overlay ("_C" videos) when the user reads Celsius. */
    public static boolean useCVideo() {
        return getUnitC();
    }

    /**
     * The avatar is kept as the Base64 JPEG the profile screen uploads; the profile read returns
     * the same text, so both are stored under one key.
     */
    public static String getAvatarBase64() {
        return getUserAvatar();
    }

    public static void setAvatarBase64(String value) {
        setUserAvatar(value);
    }

    /** The units screen's temperature switch turns every unit metric or imperial. */
    public static boolean isUnitsEnabled() {
        return getUnitC();
    }

    public static boolean isHpa() {
        return getUnitHpa();
    }

    /** Metric wind is shown as levels on the legend, imperial in mph. */
    public static boolean isWindLevel() {
        return getUnitMps();
    }

    /** The temperature switch also picks the unit system that readings and history come in. */
    public static void setTemperatureUnit(boolean metric) {
        setUnitC(metric);
        // For example, false stores unitC false and unitSystem "british", so isMetric then returns
        // false; true stores "metric".
        unitSystem = metric ? "metric" : "british";
        putString("unitSystem", unitSystem);
    }

    public static void setPressureUnit(boolean metric) {
        setUnitHpa(metric);
    }

    public static void setRainUnit(boolean metric) {
        setUnitMm(metric);
    }

    /** The units screen's distance row is the wind speed: m/s (metric) or mph. */
    public static void setDistanceUnit(boolean metric) {
        setUnitMps(metric);
    }
}
