package unnamed;

import android.content.SharedPreferences;

/**
 * Writes one boolean preference. apply() commits asynchronously; reads right after already see
 * the new value.
 */
public final class PreferenceWriter {
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
