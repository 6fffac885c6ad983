/*
 * Callback with no payload that signals only success or failure.
 */
package com.fenbevex.huiyuntong.callback;

public interface CallBack {


    void onSuccess();

    void onFailure();
}
