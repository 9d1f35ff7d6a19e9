package core.base.log;

import android.content.Context;
import android.widget.Toast;

/** Toast helper. */
public class T {
    /** Shows a short toast. */
    public static void s(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
