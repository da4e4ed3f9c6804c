/*
 * Receives the install referrer broadcast and keeps its referrer in private preferences, from
 * which AdInstallRefMointor reads it back.
 */
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Keeps the "referrer" extra of an INSTALL_REFERRER broadcast, for AdInstallRefMointor.
 */
public class MyAnalyticsReceiver extends BroadcastReceiver {
    static final String PREFS_NAME = "ad_install_ref";
    static final String KEY_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(KEY_REFERRER);
        Log.d("MyAnalyticsReceiver", "install referrer: " + referrer);
        // A broadcast without the extra leaves any referrer stored earlier in place; apply writes
        // to disk asynchronously.
        if (referrer != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_REFERRER, referrer).apply();
        }
    }
}
