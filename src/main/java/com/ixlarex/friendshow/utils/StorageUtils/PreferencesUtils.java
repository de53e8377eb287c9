/*
 * Reads and writes strings in the app's private SharedPreferences file "friendshow", which holds
 * keys such as user_id and device_id.
 */
package com.ixlarex.friendshow.utils.StorageUtils;

import android.content.Context;

/**
 * 本地键值存储
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "friendshow";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
