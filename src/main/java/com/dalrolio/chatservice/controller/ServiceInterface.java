/*
 * Holds the one chat UI delegate that the rest of the chat service calls into, and shows toasts
 * from any thread by posting them to the activity's UI thread.
 */
package com.dalrolio.chatservice.controller;

import android.app.Activity;
import android.widget.Toast;

public class ServiceInterface {
    /**
     * Volatile, so a delegate set on one thread is seen by readers on others; it is null until
     * set, and callers such as sendMsg check for that.
     */
    private static volatile ServiceInterfaceDelegate serviceDelegate;

    public static void setServiceDelegate(ServiceInterfaceDelegate delegate) {
        serviceDelegate = delegate;
    }

    public static ServiceInterfaceDelegate getServiceDelegate() {
        return serviceDelegate;
    }

    /** Shows a toast on the activity's UI thread; nothing for a null or finishing activity. */
    public static void safeMakeText(final Activity activity, final String text, final int duration) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, duration).show();
            }
        });
    }
}
