/*
 * Static helpers that save and read one boolean in the SharedPreferences file named after the
 * app's package id.
 */
package com.Brarerio.LiveWallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static String getPacName(Context context) {
        return context.getPackageName();
    }

    public static void put(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(getPacName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, value);
        // commit writes to storage at once and returns before put does, unlike the apply calls in
        // MainActivity.
        ed.commit();
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(getPacName(context), Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }
}
