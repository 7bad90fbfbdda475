package com.talbefen.meglive;

import android.content.Context;

import l3.n_2;

import m3.k_2;

public final class VolleyHelper {
    public static VolleyHelper mInstance;
    public n_2 mRequestQueue;
    public static Context mCtx;

    /**
     * The context is stored statically and shared by every instance.
     */
    public VolleyHelper(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    /**
     * The queue is created once from the application context, and stays null while no context is
     * set.
     */
    public final n_2 getRequestQueue() {
        if (mRequestQueue == null) {
            if (mCtx == null) return null;
            mRequestQueue = k_2.a(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }
}
