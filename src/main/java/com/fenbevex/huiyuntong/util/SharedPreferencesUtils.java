/*
 * Reads and writes string values through the preferences that SharePerfencesHelper.share returns.
 */
package com.fenbevex.huiyuntong.util;

import android.content.Context;

import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;

/**
 * String values in the app's preferences file.
 */
public class SharedPreferencesUtils {

    public static String get(Context context, String key, String defaultValue) {
        return SharePerfencesHelper.share(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, so the value is stored when put
        // returns.
        SharePerfencesHelper.share(context).edit().putString(key, value).commit();
    }
}
