// Stand-in for Google Ads conversion tracking's AdWordsConversionReporter: logs the conversion it
// is given (tag "ConversionTrackingStandIn") and sends nothing anywhere.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        Log.i("ConversionTrackingStandIn", "conversion " + conversionId + " label " + label + " value "
                + value + " repeatable " + isRepeatable + " (" + context.getPackageName() + ")");
    }
}
