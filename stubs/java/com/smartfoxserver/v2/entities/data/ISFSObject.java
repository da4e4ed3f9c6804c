// Stand-in for the SmartFoxServer 2X client API: the typed key/value object sent to and from the
// server (the members the game and its stand-ins use).
package com.smartfoxserver.v2.entities.data;

import java.util.Set;

public interface ISFSObject {
    boolean containsKey(String key);

    Set<String> getKeys();

    int size();

    SFSDataWrapper get(String key);

    void putBool(String key, boolean value);

    void putShort(String key, short value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putDouble(String key, double value);

    void putUtfString(String key, String value);

    void putByteArray(String key, byte[] value);

    void putSFSObject(String key, ISFSObject value);

    Boolean getBool(String key);

    Short getShort(String key);

    Integer getInt(String key);

    Long getLong(String key);

    Double getDouble(String key);

    String getUtfString(String key);

    byte[] getByteArray(String key);

    ISFSObject getSFSObject(String key);

    byte[] toBinary();
}
