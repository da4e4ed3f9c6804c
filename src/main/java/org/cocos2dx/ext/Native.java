package org.cocos2dx.ext;

/**
 * The JNI bridge to the game: what the Java side tells the C++ side.
 */
public class Native {
    public static native void postNotification(String name);

    public static native void postNotification(String name, String json);

    public static native void nativeSetParseRegisterId(String id);

    public static native void nativeAndroidPaymentFail();
}
