// Stand-in for the iPay88 SDK's checkout screen: no payment gateway is reachable, so it reports the payment as cancelled (unpaid) to the delegate.
package com.ipay;

import android.app.Activity;
import android.os.Bundle;

public class IPayIHActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IPayIH ih = IPayIH.getInstance();
        IPayIHResultDelegate delegate;
        IPayIHPayment p;
        synchronized (ih) {
            delegate = ih.delegate;
            p = ih.payment;
            ih.delegate = null;
            ih.payment = null;
        }
        if (delegate != null && p != null) {
            delegate.onPaymentCanceled("", p.refNo, p.amount, p.remark, "Payment was not completed", null);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
