// Stand-in for Google Ads conversion tracking's InstallReceiver (the INSTALL_REFERRER receiver):
// logs the referrer it got and keeps it in SharedPreferences "conversiontracking_standin", key
// "referrer".
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d("ConversionTrackingStandIn", "install referrer: " + referrer);
        context.getSharedPreferences("conversiontracking_standin", Context.MODE_PRIVATE).edit()
                .putString("referrer", referrer).apply();
    }
}
