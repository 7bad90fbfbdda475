/*
 * Pairs each constant of a nested enum with a fixed string, stored once by the constructor and
 * read back through getMethodName.
 */
package com.evvodex.ocs.webservices;

public class APIConstant {

    public enum MethodName {

        PROMOTION("promotion"),
        SETTING("setting"),
        NEWS("news"),

        LOGIN("login"),
        MSISDN("msisdn"),
        FORGOTUSERNAME("forgotUserName"),
        FORGOTPASSWORD("forgotPassword"),
        CHANGEPASSWORD("changePassword"),

        ACCOUNTBALANCE("balance"),
        FREESMSBALANCE("freeSMSBalance"),
        SENDFREESMS("sendFreeSMS"),
        /**
         * The string here does not follow the constant's name, so code needing "findTune" must
         * look it up through getMethodName.
         */
        BRANCH("findTune"),

        FAQ("faqCategory"),
        FAQDETAIL("faqQNA"),
        FAQSEARCH("faqSearch"),
        EMAIL("email"),
        PUSHNOTIFICATION("push"),
        SETPUSHNOTIFICATION("pushSet"),
        BUDDY("buddy"),
        ADDBUDDY("buddyAdd"),
        REMOVEBUDDY("buddyDel"),
        PROFILE("profile"),
        EDITPROFILE("profileUpdate"),
        LOGOUT("logout"),

        VALUETOPUP("topupValues"),
        TOPUPINSTANT("topup"),
        TOPUPWITHPIN("topupWithPin"),

        SUBSCRIPTIONPLAN("subscriptionPlan"),
        SUBSCRIPTION("subscription"),

        CREDITTRANSFER("creditTransfer"),
        TRANSACTIONHISTORY("transactionHistory"),

        GETTRESHOLD("getThreshold"),
        SETTRESHOLD("setThreshold"),

        GETFREEBIES("freebies");

        /**
         * Assigned only in the constructor, so each constant keeps the string it was declared
         * with.
         */
        private String methodname;

        private MethodName(String name) {
            methodname = name;
        }

        /**
         * Returns the stored string, not name(), which would give the upper-case constant name
         * such as "ACCOUNTBALANCE" instead of "balance".
         */
        public String getMethodName() {
            return methodname;
        }


    }

}
