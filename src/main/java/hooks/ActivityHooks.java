/*
 * Registers the device with PushAgent and stores each device token it returns in AppPreferences;
 * init only passes the activity's application context on to registerPush.
 */
package hooks;

import android.app.Activity;
import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

import app.session.AppPreferences;

/** Starts the push service once privacy consent is given; its device token is kept for the API. */
public final class ActivityHooks {

    private ActivityHooks() {
    }

    public static void init(Activity activity) {
        registerPush(activity.getApplicationContext());
    }

    public static void registerPush(Context context) {
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Only the success callback is handled here; it saves the token it receives.
                AppPreferences.setDeviceToken(deviceToken);
            }
        });
    }
}
