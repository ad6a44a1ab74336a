/*
 * Handles a tapped push notification: takes the "extra" object from the JSON in the intent's
 * "body" string, copies each of its entries into a Bundle as a string, and opens the splash screen
 * with those extras before closing itself.
 */
package com.welbetec.android.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.android.api.utils.JsonWrapper;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        JSONObject extraJson=JsonWrapper.parse(body).getChild("extra").getObject();

        Bundle bundle=new Bundle();
        if(extraJson!=null&&extraJson.keys()!=null){
            Iterator<String> it= extraJson.keys();
            while (it.hasNext()) {
                try {
                    String key=it.next();
                    // Android's JSONObject.getString coerces non-string values, so a number such
                    // as 21.5 arrives as "21.5"; an entry that throws is logged and skipped while
                    // the loop goes on.
                    String value= extraJson.getString(key);
                    if(key!=null&&value!=null){
                        bundle.putString(key,value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Intent splashIntent=new Intent(this,SplashIntroActivity_.class);
        splashIntent.putExtras(bundle);
        startActivity(splashIntent);
        finish();

    }
}
