/*
 * BaseEntity plus five strings: a push flag, first name, email, contact number and msisdn,
 * returned as read without checks.
 */
package com.evvodex.ocs.entity;

public class LoginEntity extends BaseEntity {
    String pushFlag;
    String userFirstName;
    String email;
    String contactNumber;
    String msisdn;

    public String getPushFlag() {
        return pushFlag;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getEmail() {
        return email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
