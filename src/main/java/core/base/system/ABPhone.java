package core.base.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Phone helpers. */
public class ABPhone {
    /** Opens the dialer with the number filled in (the user places the call). */
    public static void callDial(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
