// Stand-in for Firebase's FirebaseInstanceId: getInstance().getToken() answers this install's push
// token, a random one made on first use and kept in SharedPreferences; a new token starts the app's
// INSTANCE_ID_EVENT service, as the SDK does on a token change. The context comes from the init
// provider at the app's start; with none yet the token is null, as before registration.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (sContext == null) {
            return null;
        }
        SharedPreferences prefs = sContext.getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
            Log.d("FirebaseStandIn", "new token " + token);
            sContext.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT")
                    .setPackage(sContext.getPackageName()));
        }
        return token;
    }
}
