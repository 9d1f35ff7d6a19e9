// Stand-in for the UnionPay mobile pay control (com.unionpay.UPPayAssistEx): startPay opens the pay
// screen (UPPayPluginActivity) for a result. The result intent carries PAY_RESULT: SUCCESS, FAIL or
// CANCEL. The stand-in takes no money: the screen answers FAIL (unpaid), unless a test's own call to
// answerForTest sets another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    public static final String EXTRA_TN = "tn";
    public static final String PAY_RESULT = "pay_result";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String CANCEL = "cancel";

    static String answer = FAIL;

    /** Test hook: the answer the pay screen gives to the next orders (null puts back FAIL). */
    public static void answerForTest(String result) {
        answer = result == null ? FAIL : result;
    }

    /** Opens the pay screen for the order number tn; the outcome comes to activity.onActivityResult(REQUEST_CODE, ..). */
    public static void startPay(Activity activity, String tn) {
        activity.startActivityForResult(new Intent(activity, UPPayPluginActivity.class)
                .putExtra(EXTRA_TN, tn), REQUEST_CODE);
    }
}
