package org.dalvaria.host;

import org.dalvaria.IF.NetClient;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the natives of {@link NetClient}: records what the game receives, by the
 * native's name, with the client's uid and the reason, error type or response dictionary.
 */
@Implements(value = NetClient.class, isInAndroidSdk = false)
public class ShadowNetClient {
    @Implementation
    protected static void nativeConnectioSuccess(String uid) {
        EngineRecord.add("nativeConnectioSuccess", uid);
    }

    @Implementation
    protected static void nativeConnectionLost(String uid, String reason) {
        EngineRecord.add("nativeConnectionLost", uid, reason);
    }

    @Implementation
    protected static void nativeSFSConnectError(String uid, String errorType) {
        EngineRecord.add("nativeSFSConnectError", uid, errorType);
    }

    @Implementation
    protected static void nativeOnResponse(String uid, long responseForC) {
        EngineRecord.add("nativeOnResponse", uid, ShadowNet.dictionary(responseForC));
    }

    @Implementation
    protected static void nativeOnLogin(String uid, long responseForC) {
        EngineRecord.add("nativeOnLogin", uid, ShadowNet.dictionary(responseForC));
    }
}
