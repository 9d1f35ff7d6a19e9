package core.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Opens a named SharedPreferences file for the app. */
public class ABPrefsUtil {
    private static ABPrefsUtil instance;
    private final SharedPreferences prefs;

    private ABPrefsUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Opens the preferences file name in the given mode and makes it the current one. */
    public static ABPrefsUtil init(Context context, String name, int mode) {
        instance = new ABPrefsUtil(context.getApplicationContext().getSharedPreferences(name, mode));
        return instance;
    }
}
