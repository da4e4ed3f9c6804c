/*
 * Forwards a single install-referrer broadcast to three SDK receivers in a fixed order, passing
 * each the same context and intent.
 */
package com.mellaren.of.kings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.apps.analytics.MyAnalyticsReceiver;

public class AZInstallReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Log.d("debug", "com.android.vending.INSTALL_REFERRER receiver");

        // Each receiver sits in its own try block, so an exception from one is ignored and the
        // later receivers still get the broadcast.
        try {
            MyAnalyticsReceiver myReceiver = new MyAnalyticsReceiver();
            myReceiver.onReceive(context, intent);
        }
        catch (Exception ex) {
        }

        try {
            SingleInstallBroadcastReceiver appsflyerReceiver = new SingleInstallBroadcastReceiver();
            appsflyerReceiver.onReceive(context, intent);
        }
        catch (Exception ex) {
        }
       
       try {
    	   InstallReceiver installReceiver = new InstallReceiver();
    	   installReceiver.onReceive(context, intent);
       }
       catch (Exception ex) {
       }
	}

}
