/*
 * Thin wrappers that send debug messages, and errors with their stack traces, to logcat under one
 * tag.
 */
package org.telegram.messenger;

import android.util.Log;

public class FileLog {
    public static final String TAG = "tmessages";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "error", e);
    }
}
