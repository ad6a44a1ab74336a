/*
 * Fills DeviceRepository's message fields from Android string resources, so repositories built
 * through either factory method report localized error text.
 */
package app.network;

import android.content.Context;
import android.content.res.Resources;

import com.welbetec.welbetec.wc.R;

public final class LocalizedDeviceRepository extends DeviceRepository {

    private Context context;
    private Object extra;

    /**
     * The constructors are private, so instances come only from create and createWithExtra, and
     * both paths call loadResources.
     */
    private LocalizedDeviceRepository(Context context) {
        this.context = context;
        loadResources();
    }

    private LocalizedDeviceRepository(Context context, Object extra) {
        this.context = context;
        this.extra = extra;
        loadResources();
    }

    public static LocalizedDeviceRepository create(Context context) {
        return new LocalizedDeviceRepository(context);
    }

    public static LocalizedDeviceRepository createWithExtra(Context context, Object extra) {
        return new LocalizedDeviceRepository(context, extra);
    }

    /**
     * Reads each message field, plus rootWsUrl, from the context's resources; a null context would
     * fail here with a NullPointerException.
     */
    private void loadResources() {
        Resources resources = this.context.getResources();
        this.genericErrorMessage = resources.getString(R.string.api_error_generic_jsonexception);
        this.unspecifiedErrorMessage = resources.getString(R.string.unspecified_error_string);
        this.deviceNameTakenMessage = resources.getString(R.string.device_setup_devicename_already_registered);
        this.skyDeviceIndoorMessage = resources.getString(R.string.device_setup_select_skydevice_already_add_other_indoor);
        this.indoorAlreadyAddedMessage = resources.getString(R.string.device_setup_select_skydevice_indoor_already_added);
        this.rootWsUrl = resources.getString(R.string.rootWsUrl);
    }
}
