package org.dalvaria.IF;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The game's side of the server responses: the pool that parses them off the socket thread, and
 * the engine's dictionaries (CCDictionary, known by handle) the parsed responses are built into.
 */
public class Net {
    /** One thread, so responses reach the game in the order the server sent them. */
    public static ExecutorService ParseResponsePool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ParseResponsePool");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static native long nativeCCDictionary();

    public static native void nativeAddStringToCCDictionary(long dict, String key, String value);

    public static native void nativeAddCCObjectToCCDictionary(long dict, String key, long obj);

    public static native void nativeConvertSFSObjectBinaryToCCDictionary(byte[] data, long dict);

    public static native void nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress(byte[] data, long dict);

    public static native void nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer(ByteBuffer data, int size, long dict);

    public static native void nativeConnectMode(String mode);

    /**
     * A new dictionary holding each field of the object: strings and numbers as strings, nested
     * objects as nested dictionaries (binary fields and nulls are left out); null gives an empty one.
     */
    public static long sfsObjectToCCDictionary(ISFSObject obj) {
        long dict = nativeCCDictionary();
        if (obj == null) {
            return dict;
        }
        for (String key : obj.getKeys()) {
            SFSDataWrapper field = obj.get(key);
            Object value = field == null ? null : field.getObject();
            if (value instanceof ISFSObject) {
                nativeAddCCObjectToCCDictionary(dict, key, sfsObjectToCCDictionary((ISFSObject) value));
            } else if (value != null && !(value instanceof byte[])) {
                nativeAddStringToCCDictionary(dict, key, value.toString());
            }
        }
        return dict;
    }
}
