// Stand-in for UMeng social SDK's log helper (com.umeng.socialize.utils, shortened name g_2): hands on to android.util.Log.
package com.umeng.socialize.utils;

import android.util.Log;

public class g_2 {
    public static void c(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
