// Stand-in for the AppsFlyer SDK's tracker (com.appsflyer.AppsFlyerLib), which no reachable
// registry serves: only the members the project calls. It reports nothing anywhere; it logs
// what it was given (tag "AppsFlyerStandIn"), keeps values in SharedPreferences and hands deep
// link attribution to the registered listener.
// No anonymous classes here: AppsFlyerLib$3 is a class of the project (src/main/java).
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    static final String TAG = "AppsFlyerStandIn";
    static final String PREFS = "appsflyer-data";

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** The app's conversion/attribution listener, or null. */
    public static AppsFlyerConversionListener attributionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    static void storeValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    static void trackDeeplinkAttribution(Map<String, String> attribution) {
        Log.i(TAG, "deep link attribution " + attribution);
        if (attributionListener != null) {
            attributionListener.onAppOpenAttribution(attribution);
        }
    }
}
