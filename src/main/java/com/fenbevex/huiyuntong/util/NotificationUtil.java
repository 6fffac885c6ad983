package com.fenbevex.huiyuntong.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide broadcaster with one static instance and one static handler list, so every
 * getInstance caller shares the same subscribers; post hands a value to each of them in the order
 * they were added.
 */
public class NotificationUtil<T> {
    private static NotificationUtil notificationUtil = new NotificationUtil();
    /**
     * Duplicates are kept, so a handler added twice receives each post twice, and one remove call
     * drops only one copy.
     */
    private static List<Notification> list = new LinkedList<>();

    private NotificationUtil() {
    }

    static public NotificationUtil getInstance() {
        return notificationUtil;
    }

    public void post(T object) {
        for (Notification handler : list) {
            // Adding or removing a handler inside onReceived changes the list during iteration,
            // and the LinkedList iterator may then throw ConcurrentModificationException.
            handler.onReceived(object);
        }
    }

    public void add(Notification handler) {
        list.add(handler);
    }

    public void remove(Notification handler) {
        list.remove(handler);
    }

}
