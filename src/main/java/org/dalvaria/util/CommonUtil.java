package org.dalvaria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.dalrafen.zgirls4.gp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dalvaria.IF.IF;
import org.json.JSONObject;

/**
 * Device and money helpers for the game's calls.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";
    private static final String PREFS = "common_util";
    private static final String KEY_INSTALLED = "install_seen";

    /** Units of each currency per US dollar, read once from res/raw/currency_rates.json. */
    private static Map<String, Double> rates;
    /** The application the new-install answer was worked out for (one per run of the app). */
    private static Context installCheckedFor;
    private static boolean newInstall;

    /** usd US dollars in that currency; an unknown currency leaves the amount unchanged. */
    public static float getPaidAmount(String currency, float usd) {
        Double rate = loadRates().get(currency);
        if (rate == null) {
            return usd;
        }
        return (float) (usd * rate);
    }

    private static synchronized Map<String, Double> loadRates() {
        if (rates != null) {
            return rates;
        }
        Map<String, Double> table = new HashMap<String, Double>();
        IF game = IF.getInstance();
        if (game == null) {
            return table;
        }
        try {
            InputStream in = game.getResources().openRawResource(R.raw.currency_rates);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                table.put(key, json.getDouble(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "currency rates not readable", e);
        }
        rates = table;
        return rates;
    }

    public static boolean isAvaiableSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * True during the first run of this install: the first call of a run looks for the mark in
     * SharedPreferences and sets it, and every call of that run gives the same answer.
     */
    public static synchronized boolean isNewInstallDevice() {
        Context app = IF.getInstance().getApplicationContext();
        if (installCheckedFor != app) {
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            newInstall = !prefs.getBoolean(KEY_INSTALLED, false);
            if (newInstall) {
                prefs.edit().putBoolean(KEY_INSTALLED, true).apply();
            }
            installCheckedFor = app;
        }
        return newInstall;
    }
}
