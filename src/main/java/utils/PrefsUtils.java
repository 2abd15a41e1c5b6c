/*
 * Wrappers over SharedPreferences opened in private mode on the application instance, where table
 * is the preferences file name. Reads return the empty string when a key is absent. Writes use
 * apply, which updates memory at once and persists to disk asynchronously.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;

public class PrefsUtils {

    public static SharedPreferences getPreferences(String table) {
        return BaseApplication.getInstance().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static String getStoredString(String table, String key) {
        return getStringFrom(getPreferences(table), key);
    }

    public static String getStringFrom(SharedPreferences preferences, String key) {
        return preferences.getString(key, "");
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void saveBoolean(String table, String key, boolean value) {
        // Null table or key makes this a no-op; saveString has no such check.
        if (table == null || key == null) {
            return;
        }

        PrefsUtils.getPreferences(table).edit().putBoolean(key, value)
                .apply();
    }

    public static void saveString(String table, String key, String value) {
        putString(getPreferences(table), key, value);
    }

}
