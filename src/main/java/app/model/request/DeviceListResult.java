/*
 * Wraps an HttpResult holding a list of DeviceInfo so it travels as one object. getResult returns
 * the same reference the constructor received.
 */
package app.model.request;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;

import java.util.List;

public class DeviceListResult {

    private HttpResult<List<DeviceInfo>> result;

    public DeviceListResult(HttpResult<List<DeviceInfo>> listHttpResult) {
        this.result = listHttpResult;
    }

    public HttpResult<List<DeviceInfo>> getResult(){
        return result;
    }

}
