// Stand-in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure. The stand-in collects and
// sends nothing, so the user's privacy answer changes nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private UMConfigure() {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }
}
