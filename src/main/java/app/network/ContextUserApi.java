/*
 * Supplies UserApi with what its request methods read: localized error texts from the app's string
 * resources and an environment info object, all loaded in the constructor so an instance is ready
 * as soon as create returns.
 */
package app.network;

import android.content.Context;
import android.content.res.Resources;

import app.weather.LocationEnvironmentInfo;

import com.welbetec.welbetec.wc.R;

public final class ContextUserApi extends UserApi
{
    private Context context;
    private Object owner;

    private ContextUserApi(Context context, Object owner)
    {
        this.context = context;
        this.owner = owner;

        // Runs after both fields are set, because loading needs the context and the owner.
        loadStrings();
    }

    public static ContextUserApi create(Context context, Object owner) {
        return new ContextUserApi(context, owner);
    }

    private void loadStrings() {
        Resources resources = this.context.getResources();
        this.genericErrorMsg = resources.getString(R.string.api_error_generic_jsonexception);
        this.unspecifiedErrorMsg = resources.getString(R.string.unspecified_error_string);
        this.requestDataNullMsg = resources.getString(R.string.api_error_request_data_is_null);
        this.timeoutErrorMsg = resources.getString(R.string.network_connect_to_server_timeout);
        this.loginFailedMsg = resources.getString(R.string.login_failed);

        this.environmentInfo = LocationEnvironmentInfo.create(this.context, this.owner);
    }
}
