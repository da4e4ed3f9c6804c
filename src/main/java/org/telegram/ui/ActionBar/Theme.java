package org.telegram.ui.ActionBar;

import android.content.Context;
import android.text.TextPaint;

import com.talvidor.chatservicev2.CSApplication;
import com.talvidor.chatservicev2.Controller.AZMessageController;

import java.util.HashMap;

public class Theme {
    private static HashMap<String, Integer> defaultColors = new HashMap<>();

    static {
        defaultColors.put("chat_serviceText", 0xffffffff);
        defaultColors.put("chat_messageTextIn", 0xff000000);
        defaultColors.put("chat_messageTextOut", 0xff000000);
    }

    public static TextPaint chat_msgTextPaint;

    /**
     * Creates the chat's shared paints once; later calls (and fontsOnly ones) just apply the
     * current font size.
     */
    public static void createChatResources(Context context, boolean fontsOnly) {
        if (chat_msgTextPaint == null) {
            chat_msgTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        }
        Context c = context != null ? context : CSApplication.applicationContext;
        float density = c.getResources().getDisplayMetrics().density;
        chat_msgTextPaint.setTextSize(AZMessageController.getInstance().fontSize * density);
    }

    /**
     * The colour for a theme key; black for an unknown key.
     */
    public static int getColor(String key) {
        Integer color = defaultColors.get(key);
        return color != null ? color : 0xff000000;
    }
}
