package org.dalvaria.host;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the C++ game side under Robolectric: every engine-native shadow records here what
 * the game would have received, so a run or a test can read it back.
 */
public final class EngineRecord {
    private static final List<Object[]> CALLS = new ArrayList<>();

    private EngineRecord() {
    }

    /** Records one call of a native method: its name, then its arguments. */
    public static synchronized void add(String method, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = method;
        System.arraycopy(args, 0, call, 1, args.length);
        CALLS.add(call);
    }

    /** The recorded calls of that method (each array: name, then the arguments). */
    public static synchronized List<Object[]> calls(String method) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : CALLS) {
            if (call[0].equals(method)) {
                found.add(call);
            }
        }
        return found;
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
