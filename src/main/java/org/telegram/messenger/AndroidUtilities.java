package org.telegram.messenger;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.talvidor.chatservicev2.CSApplication;

public class AndroidUtilities {

    /**
     * Posts the runnable to the main (UI) thread's queue; it runs after the current work there.
     */
    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A tablet is a screen whose smallest width is at least 600dp.
     */
    public static boolean isTablet() {
        if (CSApplication.applicationContext == null) {
            return false;
        }
        Configuration configuration = CSApplication.applicationContext.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
