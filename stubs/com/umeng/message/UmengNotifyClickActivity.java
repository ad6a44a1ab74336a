// Stand-in for the Umeng push SDK's com.umeng.message.UmengNotifyClickActivity: the activity a
// tapped push opens. Its intent (the push "body" JSON in the extra "body") goes to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onMessage(intent);
    }

    /** Subclasses read the push here. */
    public void onMessage(Intent intent) {
    }
}
