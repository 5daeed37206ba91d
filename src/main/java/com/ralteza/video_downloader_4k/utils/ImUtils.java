package com.ralteza.video_downloader_4k.utils;

import android.content.Context;

/**
 * String preferences in the app's shared preferences file; an unset key reads as "".
 */
public class ImUtils {

    public static String getPreferences(String key, Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePreferences(String key, String value, Context context) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
