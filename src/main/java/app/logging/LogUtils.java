/*
 * Thin wrappers over android.util.Log that write info, warning and error messages under one shared
 * tag.
 */
package app.logging;

import android.util.Log;

public class LogUtils {
    public static void logInfo(String s) {
        Log.i("a", s);
    }

    public static void logWarn(String s) {
        Log.w("a", s);
    }

    public static void logError(String s) {
        Log.e("a", s);
    }
}
