/*
 * Logs an exception with its stack trace under one tag; null is ignored.
 */
package com.dalrolio.chatservice.util;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "ChatService";

    public static void printException(Exception e) {
        if (e != null) {
            Log.e(TAG, e.toString(), e);
        }
    }
}
