// Stand-in for the old WeChat open SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** The pay API level the installed WeChat announces; 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    /** Hands the request to the installed WeChat; false when WeChat is absent or takes no such request. */
    boolean sendReq(PayReq req);
}
