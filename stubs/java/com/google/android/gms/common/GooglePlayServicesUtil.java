// Stand-in for Google Play services' GooglePlayServicesUtil: availability is SUCCESS when the
// package com.google.android.gms is installed on the device, else SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class GooglePlayServicesUtil {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("PlayServicesStandIn", GOOGLE_PLAY_SERVICES_PACKAGE + " not installed");
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
