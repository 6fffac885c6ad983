package com.fenbevex.huiyuntong.util;

/**
 * Callback for each value posted through NotificationUtil.
 */
public interface Notification<T> {
    public void onReceived(T value);
}
