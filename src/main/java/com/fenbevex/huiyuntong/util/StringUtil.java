/*
 * String checks for empty text and mainland mobile numbers, plus a string lookup in a context's
 * resources.
 */
package com.fenbevex.huiyuntong.util;

import android.content.Context;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isMobile(String str) {
        // Null and empty input return false before the pattern runs; a string starting with 12, or
        // one of 10 or 12 digits, fails the pattern.
        return !isEmpty(str) && MOBILE.matcher(str).matches();
    }

    public static String stringFromResource(int id, Context context) {
        return context.getResources().getString(id);
    }
}
