/*
 * Stores per-room on/off switches for toast messages and online tips in a private
 * SharedPreferences file, shared through one lazily created instance. Each key is a fixed prefix
 * followed by the room id. Each switch reads as enabled until it has been set to false.
 */
package com.briretix.plasoliveclassandroidsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingHelper {
    private static final String TOAST_MSG_PREFIX = "toastMessageEnable_";
    private static final String ONLINE_TIPS_PREFIX = "onlineTipsEnable_";

    private SharedPreferences sp;
    private volatile static SettingHelper instance;

    /**
     * Double-checked locking on the volatile field creates the instance once; later calls ignore
     * the context they pass.
     */
    public static SettingHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingHelper.class) {
                if (instance == null) {
                    instance = new SettingHelper(context);
                }
            }
        }
        return instance;
    }

    private SettingHelper(Context context) {
        sp = context.getSharedPreferences("com.briretix.settings", Context.MODE_PRIVATE);
    }

    public void setToastMessageEnable(String roomId, boolean enable) {
        // apply writes to disk asynchronously, but later reads through the same preferences see
        // the new value at once.
        sp.edit().putBoolean(getKey(TOAST_MSG_PREFIX, roomId), enable).apply();
    }

    public boolean isToastMessageEnabled(String roomId) {
        return sp.getBoolean(getKey(TOAST_MSG_PREFIX, roomId), true);
    }

    public void setOnlineTipsEnable(String roomId, boolean enable) {
        sp.edit().putBoolean(getKey(ONLINE_TIPS_PREFIX, roomId), enable).apply();
    }

    public boolean isOnlineTipsEnabled(String roomId) {
        return sp.getBoolean(getKey(ONLINE_TIPS_PREFIX, roomId), true);
    }

    private String getKey(String s, String roomId) {
        // This is plain concatenation, so a null roomId yields the prefix followed by "null".
        return s + roomId;
    }
}
