/*
 * Tests AppsFlyerLib$3 under Robolectric. Each callback is built around the singleton with a base
 * map of link and campaign and a weak reference to the test application. The listener records each
 * attribution map, or each error string, in heard. That lets a test check both what was reported
 * and what landed in the deeplinkAttribution preference.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The deep link callback AppsFlyerLib$3: merge, store, report; errors with and without a listener. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerDeepLinkTest {
    private final List<Object> heard = new ArrayList<Object>();
    private final Context context = RuntimeEnvironment.getApplication();

    private final AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
        @Override
        public void onAppOpenAttribution(Map<String, String> attribution) {
            // Stores a copy, so later changes to the map the callback passed can't alter what the
            // test compares.
            heard.add(new HashMap<String, String>(attribution));
        }

        @Override
        public void onAttributionFailure(String error) {
            heard.add(error);
        }
    };

    @After
    public void noListener() {
        // attributionListener is static, so leaving it set would let one test's listener hear
        // calls made in the next test.
        AppsFlyerLib.attributionListener = null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(AppsFlyerLib.PREFS, Context.MODE_PRIVATE);
    }

    private AppsFlyerLib$3 callback() {
        Map<String, String> base = new HashMap<String, String>();
        base.put("link", "app://open");
        base.put("campaign", "base");
        return new AppsFlyerLib$3(AppsFlyerLib.getInstance(), base, new WeakReference<Context>(context));
    }

    @Test
    public void onSuccessMergesStoresAndReports() throws Exception {
        AppsFlyerLib.attributionListener = listener;
        Map<String, String> resolved = new HashMap<String, String>();
        resolved.put("campaign", "spring");
        resolved.put("media_source", "mail");
        callback().onSuccess(resolved);

        // Expected merge: resolved keys win over base ones, so campaign changes from base to
        // spring, link is kept and media_source is added.
        Map<String, String> merged = new HashMap<String, String>();
        merged.put("link", "app://open");
        merged.put("campaign", "spring");
        merged.put("media_source", "mail");
        assertEquals(merged, heard.get(0));
        // The stored JSON must hold the same merged values.
        JSONObject stored = new JSONObject(prefs().getString("deeplinkAttribution", null));
        assertEquals("spring", stored.getString("campaign"));
        assertEquals("app://open", stored.getString("link"));
        assertEquals("mail", stored.getString("media_source"));
    }

    @Test
    public void onErrorStoresAndReportsOnlyWithListener() throws Exception {
        // With no listener set, the error is neither stored nor reported.
        callback().onError("timeout");
        assertFalse(prefs().contains("deeplinkAttribution"));
        assertEquals(0, heard.size());

        AppsFlyerLib.attributionListener = listener;
        // With the listener set, the error string is passed through unchanged, and the stored
        // attribution is the base map, with campaign still base.
        callback().onError("timeout");
        assertEquals("timeout", heard.get(0));
        assertEquals("base", new JSONObject(prefs().getString("deeplinkAttribution", null))
                .getString("campaign"));
    }
}
