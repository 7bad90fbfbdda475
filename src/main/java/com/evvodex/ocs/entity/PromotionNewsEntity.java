/*
 * BaseEntity plus a status and a list of deals; each deal has a title, two URL strings, url and
 * link, and a Mobileicon.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class PromotionNewsEntity extends BaseEntity {
    String status;
    List<DealsItem> deals;

    public String getStatus() {
        return status;
    }

    public List<DealsItem> getDeals() {
        return deals;
    }

    public static class DealsItem {
        String title;
        String url;
        String link;
        Mobileicon mobileicon;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }

        public Mobileicon getMobileicon() {
            return mobileicon;
        }
    }

    /**
     * Wraps only a path string, so the icon path is read as getMobileicon().getPath(), which needs
     * the icon to be present.
     */
    public static class Mobileicon {
        String path;

        public String getPath() {
            return path;
        }
    }
}
