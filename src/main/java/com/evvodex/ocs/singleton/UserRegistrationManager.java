/*
 * Holds one shared set of state that several screens read and change: the request object, the SIM
 * number entity, a Bundle and three flags. getInstance creates it on first use and reset discards
 * it, so the next getInstance starts with new empty objects and false flags.
 */
package com.evvodex.ocs.singleton;

import android.os.Bundle;

import com.evvodex.ocs.entity.RegisterSimNumberEntity;
import com.evvodex.ocs.entity.SelfRegistrationRequest;

/**
 * State of one SIM self-registration (or purchase) as it passes through the wizard screens.
 */
public class UserRegistrationManager {

    private static UserRegistrationManager instance;

    /** Face-check retries; kept across registrations. */
    public static int mRetryCount = 0;

    /**
     * Created once per instance and never replaced; getters return these same objects, so screens
     * fill them in place and every holder sees the changes.
     */
    private final SelfRegistrationRequest mRegistrationReq = new SelfRegistrationRequest();
    private final RegisterSimNumberEntity mSimNumberEntity = new RegisterSimNumberEntity();
    private final Bundle mBundle = new Bundle();
    /**
     * All three flags start false on each new instance.
     */
    private boolean mRegister;
    private boolean mPortInOnly;
    private boolean mESIM;

    /**
     * Creates the instance on the first call and returns that same one until reset.
     */
    public static UserRegistrationManager getInstance() {
        if (instance == null) instance = new UserRegistrationManager();
        return instance;
    }

    /**
     * Holders of the old instance keep their reference, so fetch it again through getInstance
     * after this.
     */
    public static void reset() {
        instance = null;
    }

    public SelfRegistrationRequest getRegistrationReq() {
        return mRegistrationReq;
    }

    public RegisterSimNumberEntity getSimNumberEntity() {
        return mSimNumberEntity;
    }

    /** Analytics parameters of this registration. */
    public Bundle getBundle() {
        return mBundle;
    }

    /** True for a self-registration, false for a SIM purchase. */
    public boolean getRegister() {
        return mRegister;
    }

    public void setRegister(boolean register) {
        mRegister = register;
    }

    public boolean getPortInOnly() {
        return mPortInOnly;
    }

    public void setPortInOnly(boolean portInOnly) {
        mPortInOnly = portInOnly;
    }

    public boolean getisESIM() {
        return mESIM;
    }

    public void setESIM(boolean esim) {
        mESIM = esim;
    }
}
