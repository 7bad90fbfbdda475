/*
 * Extends BaseResponse, so it carries code, message and codeStatus, and adds one registration
 * record and a list of history entries. The nested classes are Serializable as well, so the whole
 * object can be put in an Intent or Bundle.
 */
package com.evvodex.ocs.entity.account;

import com.evvodex.ocs.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PrihatinEntity extends BaseResponse implements Serializable {
    /**
     * Plain string constants for status values; compare them with getStatus() using equals, not
     * ==.
     */
    public static final String ACTIVE = "ACTIVE";
    public static final String PENDING_TERMINATE = "PENDING_TERMINATE";
    public static final String TERMINATED = "TERMINATED";

    RegistrationDTO registration;
    List<HistoryDTO> history;

    public RegistrationDTO getRegistration() {
        return registration;
    }

    public List<HistoryDTO> getHistory() {
        return history;
    }

    public static class RegistrationDTO implements Serializable {
        String nric;
        String msisdn;
        String status;
        /**
         * Both dates are plain longs; nothing here converts or formats them.
         */
        long registrationDate;
        long terminatedDate;
        int claimed;

        public String getNric() {
            return nric;
        }

        public String getMsisdn() {
            return msisdn;
        }

        public String getStatus() {
            return status;
        }

        public long getRegistrationDate() {
            return registrationDate;
        }

        public long getTerminatedDate() {
            return terminatedDate;
        }

        public int getClaimed() {
            return claimed;
        }
    }

    /**
     * One history entry: a long creation time, a double amount and a plan alias.
     */
    public static class HistoryDTO implements Serializable {
        long createdOn;
        double amount;
        String planAlias;

        public long getCreatedOn() {
            return createdOn;
        }

        public double getAmount() {
            return amount;
        }

        public String getPlanAlias() {
            return planAlias;
        }
    }
}
