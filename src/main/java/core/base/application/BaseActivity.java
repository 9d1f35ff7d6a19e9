/*
 * Subclasses get mContext and mActivity set in onCreate, and stay in the AppManager singleton's
 * list from onCreate until onDestroy. Subclasses must call super in both methods for that list to
 * stay accurate. go2Act can be called from any Context.
 */
package core.base.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import core.base.manager.AppManager;

/**
 * Base of the app's screens: gives them mContext, mActivity and TAG, keeps AppManager's list of open
 * screens, and starts screens through go2Act.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * getClass is evaluated for each instance, so TAG is the concrete subclass's simple name, not
     * "BaseActivity".
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public static void go2Act(Context context, Class<? extends Activity> cls) {
        go2Act(context, cls, null);
    }

    public static void go2Act(Context context, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
