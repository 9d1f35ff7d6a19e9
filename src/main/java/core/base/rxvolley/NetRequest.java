/*
 * Each instance carries the flags to echo back. post builds an empty-bodied POST and queues it on
 * one shared OkHttpClient. A bad URL, a network failure, an HTTP error, an unreadable body or
 * success each ends in answer, which runs the listener on the main looper.
 */
package core.base.rxvolley;

import android.os.Handler;
import android.os.Looper;

import core.base.log.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: request().setFlag(flags...).post(url, listener). The call runs on okhttp's
 * threads; the listener is called on the main thread with the body and the flags, or with the
 * failure's VolleyErrorMsg tip.
 */
public class NetRequest {
    /**
     * Shared by all requests so that OkHttp's connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Empty by default, so listeners get an empty array rather than null when setFlag is never
     * called.
     */
    private String[] flags = new String[0];

    public static NetRequest request() {
        return new NetRequest();
    }

    public NetRequest setFlag(String... flags) {
        this.flags = flags;
        return this;
    }

    public void post(final String url, final HttpResultListener listener) {
        Request request;
        try {
            // The body is empty, with no media type, so any parameters must already be in the URL.
            // A malformed URL makes the builder throw, which is reported as -1 with no network
            // call.
            request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        } catch (IllegalArgumentException e) {
            answer(listener, null, -1, VolleyErrorMsg.getMessage(-1, e.toString()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("NetRequest " + url + " failed: " + e);
                answer(listener, null, -1, VolleyErrorMsg.getMessage(-1, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status is checked because error bodies also go
                    // to VolleyErrorMsg; string() consumes the body, so it is read once here.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        answer(listener, body, 0, null);
                    } else {
                        answer(listener, null, response.code(), VolleyErrorMsg.getMessage(response.code(), body));
                    }
                } catch (IOException e) {
                    answer(listener, null, -1, VolleyErrorMsg.getMessage(-1, e.toString()));
                } finally {
                    // Closing the response releases the connection even when reading the body
                    // failed.
                    response.close();
                }
            }
        });
    }

    private void answer(final HttpResultListener listener, final String result, final int errorNo, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // fromCache is passed as 0 on every path.
                listener.onHttpResult(result, errorNo, flags, msg, 0);
            }
        });
    }
}
