/*
 * Looks up chat texts by key in a properties resource loaded once, on first use. A missing text,
 * key or resource falls back to the key itself.
 */
package com.dalrolio.chatservice.model;

import android.content.Context;

import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.ResUtil;
import com.talvidor.chatservicev2.CSApplication;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** The chat texts, read from the app's res/raw/cs_chat_lang (key=text lines, UTF-8). */
public class LanguageManager {
    private static Properties texts;

    /** The text for the key, or the key itself when there is none. */
    public static String getLangByKey(String key) {
        Properties p = getTexts();
        String text = p == null || key == null ? null : p.getProperty(key);
        return text != null ? text : key;
    }

    /**
     * Synchronized so that two threads cannot both load the file.
     */
    private static synchronized Properties getTexts() {
        if (texts == null) {
            Context context = CSApplication.applicationContext;
            int id = ResUtil.getId(context, "raw", "cs_chat_lang");
            // With no such resource it returns null without caching anything, so every later call
            // looks the resource up again.
            if (id == 0) {
                return null;
            }
            Properties p = new Properties();
            try (InputStream in = context.getResources().openRawResource(id)) {
                // Reading through a UTF-8 reader keeps non-Latin texts intact, since
                // Properties.load(InputStream) would read the bytes as ISO-8859-1; a failed load
                // leaves texts null and is tried again next call.
                p.load(new InputStreamReader(in, "UTF-8"));
                texts = p;
            } catch (Exception e) {
                LogUtil.printException(e);
            }
        }
        return texts;
    }
}
