package com.mellaren.of.notifies;

import android.util.Log;

import com.mellaren.of.util.NotifyUtil;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.dalvaria.IF.IF;

public class FirebaseCustomInstanceIdService extends FirebaseInstanceIdService{
    private static final String TAG = "FirebaseCustomInstanceIdService";

    /**
     * Called if InstanceID token is updated. Forwards the new token to the native side
     * when the native library is loaded.
     */
    @Override
    public void onTokenRefresh() {
        // The refreshed token is only read and passed on when the native library has loaded;
        // otherwise the refresh is just logged and dropped.
        if(IF.LIB_LOADED){
            NotifyUtil.getFCMParseId();
        } else {
            Log.d(TAG, " Firebase ERROR LOAD LIBRARY, NO FCM USED");
        }
    }
}
