package org.dalvaria.host;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.dalvaria.IF.Net;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the natives of {@link Net}: the engine's dictionaries, kept by handle (a map
 * per handle). SFS binary data is stored as received under {@link #BINARY}, after inflating (zlib)
 * where the native's name says UnCompress; each conversion is recorded with the bytes it got.
 */
@Implements(value = Net.class, isInAndroidSdk = false)
public class ShadowNet {
    public static final String BINARY = "sfsBinary";

    private static final Map<Long, Map<String, Object>> DICTIONARIES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** The dictionary of that handle, or null. */
    public static Map<String, Object> dictionary(long handle) {
        return DICTIONARIES.get(handle);
    }

    @Implementation
    protected static long nativeCCDictionary() {
        long handle = NEXT.getAndIncrement();
        DICTIONARIES.put(handle, Collections.synchronizedMap(new LinkedHashMap<String, Object>()));
        return handle;
    }

    @Implementation
    protected static void nativeAddStringToCCDictionary(long dict, String key, String value) {
        dictionary(dict).put(key, value);
    }

    @Implementation
    protected static void nativeAddCCObjectToCCDictionary(long dict, String key, long obj) {
        dictionary(dict).put(key, dictionary(obj));
    }

    @Implementation
    protected static void nativeConvertSFSObjectBinaryToCCDictionary(byte[] data, long dict) {
        EngineRecord.add("nativeConvertSFSObjectBinaryToCCDictionary", data, dict);
        dictionary(dict).put(BINARY, data);
    }

    @Implementation
    protected static void nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress(byte[] data, long dict) {
        EngineRecord.add("nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress", data, dict);
        dictionary(dict).put(BINARY, inflate(data));
    }

    @Implementation
    protected static void nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer(ByteBuffer data, int size, long dict) {
        byte[] bytes = new byte[size];
        data.duplicate().get(bytes);
        EngineRecord.add("nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer", bytes, dict);
        dictionary(dict).put(BINARY, inflate(bytes));
    }

    @Implementation
    protected static void nativeConnectMode(String mode) {
        EngineRecord.add("nativeConnectMode", mode);
    }

    /** What zlib gives back from the data; data cut short gives what could be inflated. */
    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            EngineRecord.add("inflateError", e.getMessage());
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
