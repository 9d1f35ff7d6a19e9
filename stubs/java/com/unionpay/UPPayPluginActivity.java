// Stand-in for the UnionPay mobile pay control's pay screen: it takes no money and answers at once
// with UPPayAssistEx's answer (FAIL, i.e. unpaid, unless a test set another); an empty tn always fails.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class UPPayPluginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra(UPPayAssistEx.EXTRA_TN);
        String result = TextUtils.isEmpty(tn) ? UPPayAssistEx.FAIL : UPPayAssistEx.answer;
        setResult(RESULT_OK, new Intent().putExtra(UPPayAssistEx.PAY_RESULT, result));
        finish();
    }
}
