/*
 * User kinds mapped to the string codes "1" to "3" stored in UserBean.type.
 */
package com.fenbevex.huiyuntong.enums;

public enum UserType {
    DRIVER("1"),
    CARGOER("2"),
    BUSSNIESS("3");

    private final String value;

    UserType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
