/*
 * Keeps a static token string with a getter and setter, and forwards the current Firebase token to
 * native code. getFCMParseId reads the token, logs it and passes it to
 * Native.nativeSetParseRegisterId when IF.LIB_LOADED is set.
 * FirebaseCustomInstanceIdService.onTokenRefresh calls it. The remaining send methods have empty
 * bodies.
 */
package com.mellaren.of.util;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.dalvaria.IF.NotifyUtilBase;

public class NotifyUtil extends NotifyUtilBase {
    private static String _parseNotifyToken = null;
    public static String getParseNotifyToken() {
        return _parseNotifyToken;
    }
    public static void setParseNotifyToken(String parseToken) {
        _parseNotifyToken = parseToken;
    }
    public static void getFCMParseId() {
        try {
            // getFCMParseId does not write _parseNotifyToken; only setParseNotifyToken changes it.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("FCM", "Firebase refreshed token: " + refreshedToken);
            // Guards the native call so it runs only once the native library is marked loaded.
            if(IF.LIB_LOADED){
                Native.nativeSetParseRegisterId(refreshedToken);
            }
        } catch(Exception e){
            e.printStackTrace();
        } catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void sendParseLang(String lang) {

    }

    public static void sendParseChannel(String Channel) {
    }


    public static void sendTest(){

    }

}
