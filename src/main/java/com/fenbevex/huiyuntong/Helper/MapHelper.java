/*
 * Offers a static, argument-free startLocation entry point that returns nothing.
 */
package com.fenbevex.huiyuntong.Helper;

public class MapHelper {

    public static void startLocation(){

    }
}
