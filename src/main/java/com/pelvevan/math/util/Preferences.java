/*
 * Wraps the default SharedPreferences with string and int access. Every instance shares one static
 * handle that the first constructor call creates, so contexts passed to later getInstance calls
 * are ignored.
 */
package com.pelvevan.math.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    private static SharedPreferences prefs;

    private Preferences(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public String getString(String key) {
        if (prefs == null)
            return null;
        String defaultValue = ""; //$NON-NLS-1$
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // commit writes to storage synchronously on the calling thread.
        prefs.edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        if (prefs == null) {
            return -1;
        } else {
            // -1 stands for both a missing key and an unset handle, so a stored -1 cannot be told
            // apart from them.
            return prefs.getInt(key, -1);
        }
    }
}
