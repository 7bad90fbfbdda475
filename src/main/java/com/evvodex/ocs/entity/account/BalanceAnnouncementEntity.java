/*
 * A Serializable announcement with a title, image URL, body text and link, so it can be put in an
 * Intent or Bundle.
 */
package com.evvodex.ocs.entity.account;

import java.io.Serializable;

public class BalanceAnnouncementEntity implements Serializable {
    String title;
    String imageUrl;
    String body;
    String link;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBody() {
        return body;
    }

    public String getLink() {
        return link;
    }
}
