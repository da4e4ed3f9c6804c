// Stand-in for AppsFlyer's SingleInstallBroadcastReceiver (the INSTALL_REFERRER receiver):
// logs the referrer it got and keeps it in SharedPreferences "appsflyer_standin", key "referrer".
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d("AppsFlyerStandIn", "install referrer: " + referrer);
        context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE).edit()
                .putString("referrer", referrer).apply();
    }
}
