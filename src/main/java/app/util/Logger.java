/*
 * Writes debug-level messages to Android's log under the caller's tag.
 */
package app.util;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }
}
