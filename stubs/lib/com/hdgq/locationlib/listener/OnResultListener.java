/*
 * Stand-in for the transport location platform SDK (not served by any registry): the listener that
 * gets every answer of LocationOpenApi.
 */
package com.hdgq.locationlib.listener;

public interface OnResultListener {
    void onSuccess();

    void onFailure(String errorCode, String message);
}
