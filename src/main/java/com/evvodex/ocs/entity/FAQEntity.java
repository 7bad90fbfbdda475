/*
 * BaseEntity plus a status string and a list of entries in data, each an Item with a numeric id
 * and a title.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class FAQEntity extends BaseEntity {
    String status;
    List<Item> data;

    public String getStatus() {
        return status;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        int id;
        String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
