package core.base.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldaza.pro.chezhu.application.MyApplication;

/** The signed-in user's token, kept in SharedPreferences so it survives a restart. */
public class LoginControl {
    private static final String PREFS = "login";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /** The stored token, or "" when none is stored. */
    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }
}
