/*
 * Two ways of signing in: by password or by code.
 */
package com.fenbevex.huiyuntong.enums;

public enum LoginType {
    PWD_LOGIN,
    CODE_LOGIN
}
