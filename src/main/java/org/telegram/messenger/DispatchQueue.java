package org.telegram.messenger;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background thread that runs posted runnables one after another, in order.
 */
public class DispatchQueue {
    private final Handler handler;

    public DispatchQueue(String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }
}
