package org.telegram.messenger;

import com.talvidor.chatservicev2.CSApplication;

public class LocaleController {

    /**
     * The string resource res in the app's current language; the key itself when the resource
     * cannot be read.
     */
    public static String getString(String key, int res) {
        try {
            return CSApplication.applicationContext.getString(res);
        } catch (Exception e) {
            FileLog.e(e);
            return key;
        }
    }
}
