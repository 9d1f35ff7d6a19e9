/*
 * Checks how NetRequest reports three failing POSTs: a 404 from a running BackendServer, the same
 * url after the server stops, and a malformed url. Each callback line records the result, error
 * number, flags, message, fromCache and whether it ran on the main looper.
 */
package core.base.rxvolley;

import static com.eldaza.pro.chezhu.ui.LoveCarBrandActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.BackendServer;

/** NetRequest's failures come back on the main thread with their flags and VolleyErrorMsg's tip. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetRequestTest {
    private final List<String> answers = new ArrayList<>();

    private void post(String url, String flag) {
        // setFlag(flag, "x") gives the pair that comes back as the callback's flags, for example
        // [missing, x].
        NetRequest.request().setFlag(flag, "x").post(url, (result, errorNo, flags, strMsg, fromCache) ->
                answers.add(result + " " + errorNo + " " + Arrays.toString(flags) + " " + strMsg + " " + fromCache
                        + " " + (Looper.myLooper() == Looper.getMainLooper())));
    }

    @Test
    public void failuresGiveTheirTips() throws Exception {
        BackendServer server = BackendServer.start();
        String missing = server.baseUrl() + "/cars/series-b999.json";
        post(missing, "missing");
        await(() -> answers.size() == 1);
        // Stopping the server turns the same url into a connection failure, with errorNo -1
        // instead of 404.
        server.stop();
        post(missing, "down");
        await(() -> answers.size() == 2);
        post("not a url", "bad");
        await(() -> answers.size() == 3);
        assertEquals(Arrays.asList("null 404 [missing, x] 服务器忙 0 true", "null -1 [down, x] 网络连接超时 0 true",
                "null -1 [bad, x] 请求参数错误 0 true"), answers);
    }
}
