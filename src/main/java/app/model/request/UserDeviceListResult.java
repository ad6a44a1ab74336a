/*
 * Keeps an HttpResult of UserDeviceList in a field declared with the raw HttpResult type, with no
 * accessor.
 */
package app.model.request;

import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.model.HttpResult;

public class UserDeviceListResult {

    private HttpResult result;

    public UserDeviceListResult(HttpResult<UserDeviceList> listHttpResult) {
        this.result = listHttpResult;
    }

}
