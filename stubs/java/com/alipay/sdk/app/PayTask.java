// Stand-in for the Alipay app-pay SDK (com.alipay.sdk.app.PayTask). It takes no money: pay() answers
// FAIL (unpaid) for every order, unless a test's own call to answerForTest sets another answer.
// Like a real pay call it may block until the payment ends, so call it off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
    public static final String SUCCESS = "success";
    public static final String CANCEL = "cancel";
    public static final String FAIL = "fail";

    private static String answer = FAIL;

    public PayTask(Activity activity) {
    }

    /** Test hook: the answer pay() gives to the next orders (null puts back FAIL). */
    public static void answerForTest(String result) {
        answer = result == null ? FAIL : result;
    }

    /** Pays the signed order string; answers SUCCESS, CANCEL or FAIL. */
    public String pay(String orderInfo) {
        return TextUtils.isEmpty(orderInfo) ? FAIL : answer;
    }
}
