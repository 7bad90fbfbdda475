/*
 * Fluent holder for a username and password; both setters return this for chaining and keep the
 * values exactly as given, with no checks or encoding.
 */
package com.evvodex.ocs.entity;

public class ReferDealerEntity {
    String username,password;

    public ReferDealerEntity() {
        //DO NOTHING
    }

    public String getUsername() {
        return username;
    }

    public ReferDealerEntity setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public ReferDealerEntity setPassword(String password) {
        this.password = password;
        return this;
    }
}
