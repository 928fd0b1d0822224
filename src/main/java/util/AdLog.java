/*
 * Writes ad messages to the debug log under the caller's tag.
 */
package util;

import android.util.Log;

public class AdLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
