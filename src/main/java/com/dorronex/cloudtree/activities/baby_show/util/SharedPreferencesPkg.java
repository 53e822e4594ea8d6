/*
 * Wraps one private SharedPreferences file chosen by name, opened once in the constructor and
 * reused by every read and write.
 */
package com.dorronex.cloudtree.activities.baby_show.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private preferences file; missing keys read as false, 0 or "".
 */
public class SharedPreferencesPkg {

    private final SharedPreferences mPreferences;

    public SharedPreferencesPkg(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // Each put uses its own editor and apply(), which updates the in-memory values at once and
        // writes to disk in the background, so a read right after sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    /**
     * Putting null removes the key, so it then reads back as "".
     */
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
