package core.base.log;

import android.util.Log;

/** Log helper: error-level logs, under the app's tag or a given one. */
public class L {
    private static final String TAG = "chezhu";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
