package org.dalvaria.host;

import org.cocos2dx.lib.Cocos2dxCameraHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native (C++) side of Cocos2dxCameraHelper: records the sensor data the game
 * receives, with the name of the thread it arrived on.
 */
@Implements(value = Cocos2dxCameraHelper.class, isInAndroidSdk = false)
public class ShadowCocos2dxCameraHelper {

    @Implementation
    protected static void nativeUpdateSensorData(int ntag, float x, float y, float z, float w) {
        EngineRecord.add("nativeUpdateSensorData", ntag, x, y, z, w, Thread.currentThread().getName());
    }
}
