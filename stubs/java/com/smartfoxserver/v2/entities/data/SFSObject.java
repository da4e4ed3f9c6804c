// Stand-in for the SmartFoxServer 2X client API: SFSObject, a typed map (each value keeps its
// type) with its own small binary form, used as the wire format of the SmartFox stand-in:
// field count, then per field its name, a type byte and the value.
package com.smartfoxserver.v2.entities.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps values in insertion order in a LinkedHashMap and casts them back on read, so a missing key
 * gives null and a getter of the wrong type throws ClassCastException. Its binary form uses
 * four-byte counts and lengths and is not the SFS2X protocol, so its bytes cannot be read by an
 * SFS2X server or client, nor theirs by it.
 */
public class SFSObject implements ISFSObject {
    private static final int NULL = 0, BOOL = 1, SHORT = 2, INT = 3, LONG = 4, DOUBLE = 5,
            UTF_STRING = 6, BYTE_ARRAY = 7, SFS_OBJECT = 8;

    private final Map<String, Object> data = new LinkedHashMap<String, Object>();

    public static SFSObject newInstance() {
        return new SFSObject();
    }

    /** Reads an object from the bytes {@link #toBinary()} wrote. */
    public static SFSObject newFromBinaryData(byte[] bytes) {
        try {
            return read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new IllegalArgumentException("not SFSObject data", e);
        }
    }

    /**
     * Unlike the SFS2X SFSObject, which rejects a null value (pointing to putNull) and limits keys
     * to under 255 characters, this put stores null from putUtfString, putByteArray or
     * putSFSObject and takes a key of any length; toBinary then writes such a null as a NULL
     * field.
     */
    private synchronized void put(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        data.put(key, value);
    }

    private synchronized Object value(String key) {
        return data.get(key);
    }

    public synchronized boolean containsKey(String key) {
        return data.containsKey(key);
    }

    public synchronized Set<String> getKeys() {
        return new LinkedHashSet<String>(data.keySet());
    }

    public synchronized int size() {
        return data.size();
    }

    public synchronized SFSDataWrapper get(String key) {
        return data.containsKey(key) ? new SFSDataWrapper(data.get(key)) : null;
    }

    public void putBool(String key, boolean value) {
        put(key, value);
    }

    public void putShort(String key, short value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putUtfString(String key, String value) {
        put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        put(key, value);
    }

    public void putSFSObject(String key, ISFSObject value) {
        put(key, value);
    }

    public Boolean getBool(String key) {
        return (Boolean) value(key);
    }

    public Short getShort(String key) {
        return (Short) value(key);
    }

    public Integer getInt(String key) {
        return (Integer) value(key);
    }

    public Long getLong(String key) {
        return (Long) value(key);
    }

    public Double getDouble(String key) {
        return (Double) value(key);
    }

    public String getUtfString(String key) {
        return (String) value(key);
    }

    public byte[] getByteArray(String key) {
        return (byte[]) value(key);
    }

    public ISFSObject getSFSObject(String key) {
        return (ISFSObject) value(key);
    }

    public byte[] toBinary() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void write(DataOutputStream out, ISFSObject obj) throws IOException {
        Set<String> keys = obj.getKeys();
        out.writeInt(keys.size());
        for (String key : keys) {
            SFSDataWrapper wrapper = obj.get(key);
            Object v = wrapper == null ? null : wrapper.getObject();
            writeString(out, key);
            if (v == null) {
                out.writeByte(NULL);
            } else if (v instanceof Boolean) {
                out.writeByte(BOOL);
                out.writeBoolean((Boolean) v);
            } else if (v instanceof Short) {
                out.writeByte(SHORT);
                out.writeShort((Short) v);
            } else if (v instanceof Integer) {
                out.writeByte(INT);
                out.writeInt((Integer) v);
            } else if (v instanceof Long) {
                out.writeByte(LONG);
                out.writeLong((Long) v);
            } else if (v instanceof Double) {
                out.writeByte(DOUBLE);
                out.writeDouble((Double) v);
            } else if (v instanceof String) {
                out.writeByte(UTF_STRING);
                writeString(out, (String) v);
            } else if (v instanceof byte[]) {
                out.writeByte(BYTE_ARRAY);
                out.writeInt(((byte[]) v).length);
                out.write((byte[]) v);
            } else {
                out.writeByte(SFS_OBJECT);
                write(out, (ISFSObject) v);
            }
        }
    }

    private static SFSObject read(DataInputStream in) throws IOException {
        SFSObject obj = new SFSObject();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = readString(in);
            int type = in.readByte();
            switch (type) {
                case NULL: obj.put(key, null); break;
                case BOOL: obj.put(key, in.readBoolean()); break;
                case SHORT: obj.put(key, in.readShort()); break;
                case INT: obj.put(key, in.readInt()); break;
                case LONG: obj.put(key, in.readLong()); break;
                case DOUBLE: obj.put(key, in.readDouble()); break;
                case UTF_STRING: obj.put(key, readString(in)); break;
                case BYTE_ARRAY: obj.put(key, readBytes(in)); break;
                case SFS_OBJECT: obj.put(key, read(in)); break;
                default: throw new IOException("unknown type " + type + " of " + key);
            }
        }
        return obj;
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("negative length");
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }
}
