package core.base.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in token the page hands over is kept where a restarted app finds it. */
@RunWith(RobolectricTestRunner.class)
public class LoginControlTest {
    @Test
    public void tokenIsStoredInPreferencesAndReadBack() {
        assertEquals("", LoginControl.getToken());
        LoginControl.saveToken("tok-1");
        // what outlives the process: the "login" preferences file
        assertEquals("tok-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("tok-1", LoginControl.getToken());
    }
}
