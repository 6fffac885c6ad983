package com.fenbevex.huiyuntong.http;

/**
 * Every JSON answer of the backend: code "0" for success, a message, and the data.
 */
public class Result<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
