// Stand-in for the Facebook SDK's FacebookSdk: initialisation only; it logs (tag
// "FacebookStandIn") and reports nothing anywhere.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static volatile boolean initialized = false;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.i("FacebookStandIn", "sdkInitialize " + context.getPackageName());
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
