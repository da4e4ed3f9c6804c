// Stand-in for the SmartFoxServer 2X client API: one typed value of an SFSObject.
package com.smartfoxserver.v2.entities.data;

public class SFSDataWrapper {
    private final Object object;

    public SFSDataWrapper(Object object) {
        this.object = object;
    }

    /** The value as stored: Boolean, Short, Integer, Long, Double, String, byte[], ISFSObject or null. */
    public Object getObject() {
        return object;
    }
}
