package com.dalrolio.chatservice.util;

import android.content.Context;

public class ResUtil {

    /**
     * The resource id of the given type ("drawable", "string", ...) and name in the app's
     * package, or 0 when there is no such resource.
     */
    public static int getId(Context context, String type, String name) {
        if (context == null || type == null || name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
