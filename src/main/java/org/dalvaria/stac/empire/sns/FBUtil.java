/*
 * Sends two app events to the Facebook SDK: a purchase with its cost in US dollars and the item
 * id, and a completed registration. Both go through logger(), which needs the running game
 * activity and initializes the SDK on its first use, so an event sent before the activity exists
 * only produces a log line.
 */
package org.dalvaria.stac.empire.sns;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import org.dalvaria.IF.IF;

/**
 * Facebook app events the publishing channels report. A failure is logged and never reaches the
 * payment or login flow.
 */
public class FBUtil {
    private static final String TAG = "FBUtil";

    /** A purchase of itemId for cost US dollars. */
    public static void fbEventPurchase(String cost, String itemId) {
        try {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemId);
            // new BigDecimal throws on a null or non-numeric cost such as "1,99", which lands in
            // the catch below, so no event is sent; "0.99" is logged as 0.99 USD.
            logger().logPurchase(new BigDecimal(cost), Currency.getInstance("USD"), params);
        } catch (Exception e) {
            Log.e(TAG, "fbEventPurchase failed", e);
        }
    }

    public static void fbEventCompletedRegistration() {
        try {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "game");
            logger().logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
        } catch (Exception e) {
            Log.e(TAG, "fbEventCompletedRegistration failed", e);
        }
    }

    private static AppEventsLogger logger() {
        Context context = IF.getInstance();
        if (context == null) {
            // Both callers catch this, so an event sent without an activity is dropped.
            throw new IllegalStateException("no game activity");
        }
        if (!FacebookSdk.isInitialized()) {
            // The SDK is set up with the application context, while the logger itself is made for
            // the activity.
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        return AppEventsLogger.newLogger(context);
    }
}
