/*
 * Package constants; the toString override returns the constant name, as the default would.
 */
package com.evvodex.ocs.enums;

public enum SubscriptionPackage {
    DATA,
    SMS,
    VOICE_OFFNET,
    VOICE_ONNET,
    BUNDLE_CREDIT,
    YEARLY_VALIDITY;
    @Override
    public String toString() {
        return super.toString();
    }
}
