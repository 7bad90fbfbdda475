/*
 * Holds one Volley request queue, built lazily from the application context of a stored Context.
 */
package com.talbefen.meglive;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class VolleyHelper {
    public static VolleyHelper mInstance;
    public RequestQueue mRequestQueue;
    /**
     * Static, so each constructor call replaces the context shared by all instances.
     */
    public static Context mCtx;

    public VolleyHelper(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    public final RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Returns null until a context has been stored.
            if (mCtx == null) return null;
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }
}
