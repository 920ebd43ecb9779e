/*
 * Thin wrapper that sends a message to the Android error log.
 */
package helpers;

import android.util.Log;

public class AppHelper {
    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }
}
