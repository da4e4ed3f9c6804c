/*
 * Keeps one process-wide centre, made on first use, in which each event id maps to a list of
 * observers held in a SparseArray. addObserver puts an observer under an id at most once, and
 * removeObserver takes it out. postNotificationName calls the observers of that id in the order
 * they were added. An observer stays in the list until removeObserver is called for it.
 */
package org.telegram.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Hands each posted notification id, with its arguments, to the observers registered for that
 * id. Used on the UI thread.
 */
public class NotificationCenter {

    /**
     * Counter that hands out the ids below. Static initializers run in textual order, so
     * messagesDidLoaded is 1 and chatRoomMembersDidLoaded is 8, and totalEvents ends at 9.
     */
    private static int totalEvents = 1;

    public static final int messagesDidLoaded = totalEvents++;
    public static final int didReceivedNewMessages = totalEvents++;
    public static final int dialogsNeedReload = totalEvents++;
    public static final int chatSearchResultsLoading = totalEvents++;
    public static final int updateRedPacketStatus = totalEvents++;
    public static final int updateRedPacketNum = totalEvents++;
    public static final int vieNeedRefresh = totalEvents++;
    public static final int chatRoomMembersDidLoaded = totalEvents++;

    private SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * volatile lets the double-checked lock below hand other threads a fully built instance.
     */
    private static volatile NotificationCenter Instance = null;

    public static NotificationCenter getInstance() {
        // Reading the field into a local once keeps the common path to a single volatile read.
        NotificationCenter localInstance = Instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                // Checked again under the lock, because another thread may have made the instance
                // after the first check.
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        // No list, or a list that has been emptied, means no observers, and the call does nothing.
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // A copy, so observers may add or remove themselves while being told.
        for (NotificationCenterDelegate delegate : new ArrayList<>(objects)) {
            delegate.didReceivedNotification(id, args);
        }
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects == null) {
            observers.put(id, (objects = new ArrayList<>()));
        }
        // contains compares with equals, so adding the same observer to an id twice leaves one
        // entry, and that observer is told once.
        if (!objects.contains(observer)) {
            objects.add(observer);
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects != null) {
            // Removing an observer that isn't registered does nothing, and an empty list stays in
            // the array.
            objects.remove(observer);
        }
    }
}
