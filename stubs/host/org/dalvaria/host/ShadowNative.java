/*
 * Each native only records its name and arguments in EngineRecord; nothing is passed on.
 */
package org.dalvaria.host;

import org.cocos2dx.ext.Native;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native (C++) side of org.cocos2dx.ext.Native: records what the game receives.
 */
@Implements(value = Native.class, isInAndroidSdk = false)
public class ShadowNative {

    @Implementation
    protected static void postNotification(String name) {
        EngineRecord.add("postNotification", name);
    }

    @Implementation
    protected static void postNotification(String name, String json) {
        EngineRecord.add("postNotification", name, json);
    }

    @Implementation
    protected static void nativeSetParseRegisterId(String id) {
        EngineRecord.add("nativeSetParseRegisterId", id);
    }

    @Implementation
    protected static void nativeAndroidPaymentFail() {
        EngineRecord.add("nativeAndroidPaymentFail");
    }
}
