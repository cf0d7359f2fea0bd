/*
 * Writes debug messages to the Android log, under a caller's tag or a fixed one.
 */
package selbera.log;

import android.util.Log;

public class Logger {
    public static final String TAG = "selbera";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }
}
