// Stand-in for the Insider analytics SDK (not served): keeps the current user's attributes and logs tagged events locally.
package com.useinsider.insider;

public class Insider {
    public static final Insider Instance = new Insider();

    private final InsiderUser currentUser = new InsiderUser();

    public InsiderUser getCurrentUser() {
        return currentUser;
    }

    public InsiderEvent tagEvent(String name) {
        return new InsiderEvent(name);
    }
}
