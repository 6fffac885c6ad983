/*
 * The cargo owner's login answer: user type, transport status and token, with getters but no
 * setters or constructor.
 */
package com.fenbevex.huiyuntong.bean;

/**
 * The cargo owner login answer.
 */
public class CargoBean {
    private String userType;
    private String transportStatus;
    private String token;

    public String getUserType() {
        return userType;
    }

    public String getTransportStatus() {
        return transportStatus;
    }

    public String getToken() {
        return token;
    }
}
