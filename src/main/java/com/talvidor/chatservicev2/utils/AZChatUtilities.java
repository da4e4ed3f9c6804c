/*
 * Process-wide singleton that offers the current time in whole seconds.
 */
package com.talvidor.chatservicev2.utils;

public class AZChatUtilities {

    /**
     * Volatile so that a thread reading it outside the lock sees a fully built object. getInstance
     * checks it once without locking and again inside the lock, so at most one instance is
     * created.
     */
    private static volatile AZChatUtilities Instance = null;
    public static AZChatUtilities getInstance() {
        AZChatUtilities localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZChatUtilities.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZChatUtilities();
                }
            }
        }
        return localInstance;
    }

    private boolean ignoreClick = false;

    public int getCurrentTime() {
        // Divides milliseconds by 1000 and narrows to int; for example, 5,432 ms gives 5.
        return (int) (System.currentTimeMillis() / 1000);
    }

    private final static String SHOW_EQUIP_URL = "ShowEquip";

    private final static String JOIN_NOW_URL = "JoinNow";

}
