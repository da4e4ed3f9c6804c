/*
 * Gives Java code the running game activity, taken from IF.getInstance().
 */
package org.cocos2dx.ext;

import android.app.Activity;

import org.dalvaria.IF.IF;

public class Jni {
    /** The running game activity. */
    public static Activity getGameActivity() {
        return IF.getInstance();
    }
}
