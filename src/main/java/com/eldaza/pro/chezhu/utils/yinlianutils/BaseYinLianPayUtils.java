/*
 * Passes a transaction number to the UnionPay control through UPPayAssistEx.startPay, then turns
 * the result that the control sends back through the activity's onActivityResult into an int code.
 * The activity must forward its onActivityResult to setOnActivityResult.
 */
package com.eldaza.pro.chezhu.utils.yinlianutils;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付：把 tn 交给银联支付控件，控件的结果回到 activity 的 onActivityResult
 */
public class BaseYinLianPayUtils {
    private final Activity activity;

    public BaseYinLianPayUtils(Activity activity) {
        this.activity = activity;
    }

    public void setTn(String tn) {
        UPPayAssistEx.startPay(activity, tn);
    }

    /**
     * @return 1 支付成功，-1 支付失败，2 用户取消（没有结果也算取消），0 不是银联支付的结果
     */
    public int setOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != UPPayAssistEx.REQUEST_CODE) {
            return 0;
        }
        // A null Intent or a missing PAY_RESULT extra gives null here, and the next branch counts
        // that as a cancel rather than a failure.
        String result = data == null ? null : data.getStringExtra(UPPayAssistEx.PAY_RESULT);
        if (UPPayAssistEx.SUCCESS.equals(result)) {
            return 1;
        } else if (result == null || UPPayAssistEx.CANCEL.equals(result)) {
            return 2;
        }
        return -1;
    }
}
