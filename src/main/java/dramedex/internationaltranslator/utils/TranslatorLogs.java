package dramedex.internationaltranslator.utils;

import android.util.Log;

/**
 * TranslatorLogs will provide a blueprint to log messages all across the app.
 * Logging is only done while {@link #isLogEnabled} is true.
 */
public class TranslatorLogs {

    private static final String tag = "NEWSLOGS";
    /**
     * False, so every method below does nothing; set true to see output under the "NEWSLOGS" tag.
     */
    private static boolean isLogEnabled = false;

    /**
     * Static helpers only; no instances.
     */
    private TranslatorLogs() {
        // Private Constructor
    }

     public static void v(String data) {
        if(isLogEnabled){
            Log.v(tag, data);
        }
    }

    public static void d(String data) {
        if(isLogEnabled){
            Log.d(tag, data);
        }
    }

    public static void i(String data) {
        if(isLogEnabled){
            Log.i(tag, data);
        }
    }

    public static void w(String data) {
        if(isLogEnabled){
            Log.w(tag, data);
        }
    }

    public static void e(String data) {
        if(isLogEnabled){
            Log.e(tag, data);
        }
    }
}
