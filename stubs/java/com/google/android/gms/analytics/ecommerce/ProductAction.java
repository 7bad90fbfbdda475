// Stand-in for Google Analytics v4's ecommerce ProductAction: the action and transaction as hit parameters.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    public final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setTransactionId(String id) {
        params.put("&ti", id);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        params.put("&tr", String.valueOf(revenue));
        return this;
    }
}
