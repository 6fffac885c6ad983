/*
 * Asks the PackageManager for WeChat's package info; a NameNotFoundException means it is not
 * installed, and the check returns false.
 */
package com.fenbevex.huiyuntong.Helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Whether WeChat is installed.
     */
    public static boolean isWeChatAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
