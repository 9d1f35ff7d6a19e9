package core.base.rxvolley;

/**
 * Answer of a NetRequest, on the main thread. On success result is the body, errorNo 0 and strMsg
 * null; on failure result is null, errorNo the HTTP code (-1 when no answer came) and strMsg
 * VolleyErrorMsg's tip. flags are the ones given to setFlag; fromCache is always 0.
 */
public interface HttpResultListener {
    void onHttpResult(String result, int errorNo, String[] flags, String strMsg, Integer fromCache);
}
