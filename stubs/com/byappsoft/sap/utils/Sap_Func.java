/*
 * Stand-in for the notification-bar SDK's Sap_Func, which no registry here serves: only the
 * members that the app calls. It shows no bar; it keeps the bar's on/off state and the
 * lock-screen flag in the app's SharedPreferences, both off at first.
 */
package com.byappsoft.sap.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Sap_Func {
    private static final String PREFS = "sap_func";
    private static final String KEY_BAR = "noti_bar";
    private static final String KEY_LOCK_SCREEN = "noti_bar_lock_screen";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void notiUpdate(Context context) {
        prefs(context).edit().putBoolean(KEY_BAR, true).apply();
    }

    public static void notiCancel(Context context) {
        prefs(context).edit().putBoolean(KEY_BAR, false).apply();
    }

    public static void setNotiBarLockScreen(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_LOCK_SCREEN, on).apply();
    }

    public static boolean isNotiBarState(Context context) {
        return prefs(context).getBoolean(KEY_BAR, false);
    }

    public static boolean isNotiBarLockScreen(Context context) {
        return prefs(context).getBoolean(KEY_LOCK_SCREEN, false);
    }
}
