package org.dalvaria.host;

import org.dalvaria.IF.NetAdvanced;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the native of {@link NetAdvanced}: records each response the game receives
 * as "nativeOnResponse" with its dictionary (see {@link ShadowNet#dictionary}).
 */
@Implements(value = NetAdvanced.class, isInAndroidSdk = false)
public class ShadowNetAdvanced {
    @Implementation
    protected static void nativeOnResponse(long params) {
        EngineRecord.add("nativeOnResponse", ShadowNet.dictionary(params));
    }
}
