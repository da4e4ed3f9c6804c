package com.google.android.apps.analytics;

import android.content.Context;

public class AdInstallRefMointor {
    /**
     * The install referrer MyAnalyticsReceiver stored, or null when none came (or no context).
     */
    public static String checkAdInstalledRef(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(MyAnalyticsReceiver.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(MyAnalyticsReceiver.KEY_REFERRER, null);
    }
}
