/*
 * Generic callback that delivers a typed value on success and a message string on failure.
 */
package com.fenbevex.huiyuntong.callback;

public interface FeedBack<T> {


    void onSuccess(T v);

    void onFailure(String msg);
}
