/*
 * Reads and writes named app values in the default SharedPreferences of the given context. Each
 * setter writes with commit, which blocks until the value is stored. Each getter returns a fixed
 * default when the key is absent: 0, -1 or "".
 */
package app.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's values kept in the default SharedPreferences. Update times are -1 when never set.
 */
public class AppPrefs {

    /**
     * Looked up again on every call, so callers need not keep a SharedPreferences object.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getActivationCount(Context context) {
        // There is a getter for "ActivationCount" but no setter, so it reads 0 until something
        // else stores the key.
        return prefs(context).getInt("ActivationCount", 0);
    }

    public static long getAreaLastUpdateTime(Context context) {
        // A result of -1 means the area update time was never recorded, so a caller can tell a
        // first run from a stored time.
        return prefs(context).getLong("AreaLastUpdateTime", -1);
    }

    public static void setAreaLastUpdateTime(Context context, long time) {
        // commit writes synchronously before returning, unlike apply, so a read right after it
        // sees the new time.
        prefs(context).edit().putLong("AreaLastUpdateTime", time).commit();
    }

    public static long getCvLastUpdateTime(Context context) {
        return prefs(context).getLong("CvLastUpdateTime", -1);
    }

    public static void setCvLastUpdateTime(Context context, long time) {
        prefs(context).edit().putLong("CvLastUpdateTime", time).commit();
    }

    public static String getStringPref(Context context, String key) {
        // An empty string means the key is missing, so a stored "" cannot be told apart from no
        // value.
        return prefs(context).getString(key, "");
    }

    public static void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getSearchKeywordHistory(Context context) {
        return prefs(context).getString("SearchKeywordHistory", "");
    }

    public static void setSearchKeywordHistory(Context context, String history) {
        prefs(context).edit().putString("SearchKeywordHistory", history).commit();
    }
}
