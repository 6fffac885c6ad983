/*
 * Three app environments, each paired with the lowercase string getValue returns.
 */
package com.fenbevex.huiyuntong.enums;

public enum AppStateEnum {
    TEST("test"),
    PRE("pre"),
    RELEASE("release");

    private final String value;

    AppStateEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
