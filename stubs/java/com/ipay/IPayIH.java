// Stand-in for the iPay88 SDK entry point: checkout opens a screen that reports the payment as not completed ("unpaid").
package com.ipay;

import android.app.Activity;
import android.content.Intent;

public class IPayIH {
    private static final IPayIH INSTANCE = new IPayIH();
    IPayIHPayment payment;
    IPayIHResultDelegate delegate;

    public static IPayIH getInstance() {
        return INSTANCE;
    }

    public synchronized Intent checkout(IPayIHPayment payment, Activity activity, IPayIHResultDelegate delegate, int type) {
        this.payment = payment;
        this.delegate = delegate;
        return new Intent(activity, IPayIHActivity.class);
    }
}
