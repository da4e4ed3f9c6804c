// Stand-in for AppsFlyer's SingleInstallBroadcastReceiver (the INSTALL_REFERRER receiver):
// logs the referrer it got and keeps it with the tracker's values (AppsFlyerLib.storeValue,
// key "referrer").
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d(AppsFlyerLib.TAG, "install referrer: " + referrer);
        AppsFlyerLib.storeValue(context, "referrer", referrer);
    }
}
