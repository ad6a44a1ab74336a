// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent. There is no push service:
// register() hands back this install's device token, made once at random and kept in the app's
// SharedPreferences ("umeng_push", key "device_token").
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private final SharedPreferences preferences;

    private PushAgent(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(UPushRegisterCallback callback) {
        String token = preferences.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).apply();
        }
        // onSuccess runs at once on the caller's thread and never fails, unlike the SDK, which
        // answers later and can report a failure.
        callback.onSuccess(token);
    }
}
