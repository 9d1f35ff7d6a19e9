/*
 * Turns a numeric response code into a fixed Chinese tip string through one switch. Code -1 also
 * checks the exception text by prefix, and any unlisted code gets a generic tip with the code
 * appended.
 */
package core.base.rxvolley;

/**
 * Maps a response code (or, for -1, the exception text) to a user-facing error tip.
 */
public class VolleyErrorMsg{

    public static String getMessage(int responseCode,String errorMsg){
        String netErrorTip;
        switch (responseCode) {
            case -1:
                // A null message at -1 gets the same tip as a connection exception, and checking
                // for null first keeps startsWith from throwing.
                if(errorMsg==null){
                    netErrorTip = "网络连接超时";
                }else if (errorMsg.startsWith("java.net.ConnectException:")){
                    netErrorTip = "网络连接超时";
                } else if (errorMsg.startsWith("java.lang.IllegalArgumentException:")){
                    netErrorTip = "请求参数错误";
                }
                else {
                    // Any other -1 message falls back to the server-busy tip.
                    netErrorTip = "服务器忙";
                }
                break;
            // 403, 500, 400 and 404 all share the server-busy tip; only 502 differs.
            case 403:
                netErrorTip = "服务器忙";
                break;
            case 502:
                netErrorTip = "网络不通，请确认您手机已联网";
                break;
            case 500:
                netErrorTip = "服务器忙";
                break;
            case 400:
                netErrorTip = "服务器忙";
                break;
            case 404:
                netErrorTip = "服务器忙";
                break;
            default:
                // Example: 418 yields the generic tip followed by "418".
                netErrorTip = "网络请求错误"+responseCode;
                break;
        }
        return netErrorTip;
    }



}
