// Stand-in for the Facebook SDK's AppEventsLogger: logs each app event it is given (tag
// "FacebookStandIn") and sends nothing anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Keeps only the context's package name, appended in parentheses to each line it logs.
 */
public class AppEventsLogger {
    private static final String TAG = "FacebookStandIn";
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency.getCurrencyCode() + " " + parameters
                + " (" + packageName + ")");
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters + " (" + packageName + ")");
    }
}
