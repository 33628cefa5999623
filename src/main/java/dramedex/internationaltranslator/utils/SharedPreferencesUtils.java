/*
 * Funnels every settings read and write through one private SharedPreferences file, so values
 * written anywhere in the app are read back from the same store. Each call looks the file up again
 * through the Context it is given instead of keeping a reference.
 */
package dramedex.internationaltranslator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all in one preferences file.
 */
public class SharedPreferencesUtils {

    private static final String PREFS_NAME = "translator_prefs";

    private SharedPreferencesUtils() {
        // Private Constructor
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Callers that use the editor directly must commit or apply it themselves, as the test does
     * after putLong.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously, so a read made right after this call already sees the new
        // value.
        getEditor(context).putBoolean(key, value).commit();
    }
}
