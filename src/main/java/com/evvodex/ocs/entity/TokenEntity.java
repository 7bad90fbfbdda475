/*
 * Holds a list of token entries on top of BaseEntity.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.list.TokenList;

import java.util.ArrayList;
import java.util.List;

public class TokenEntity extends BaseEntity {

    List<TokenList> tokens;

    public List<TokenList> getTokens() {
        // The new list is stored, so items added through the returned list are still there on
        // later calls.
        if (tokens == null) {
            tokens = new ArrayList<>();
        }
        return tokens;
    }
}
