// Stand-in for Google Analytics v4's HitBuilders: each builder builds the hit's parameter map.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> params = new HashMap<>();
        private int products;

        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            if (value != null) params.put(key, value);
            return (T) this;
        }

        public T addProduct(Product product) {
            products++;
            for (Map.Entry<String, String> e : product.params.entrySet()) set("&pr" + products + e.getKey(), e.getValue());
            // Also stores the running product count under a bare "&pr" key, which the library's
            // built hits do not contain; the numbered keys such as "&pr1" plus the product's own
            // key follow the library's pattern.
            return set("&pr", String.valueOf(products));
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            params.putAll(action.params);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
