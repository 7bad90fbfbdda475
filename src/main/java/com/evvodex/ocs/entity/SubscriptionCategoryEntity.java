/*
 * Describes a subscription category with an English title, three translated titles, a category
 * string, an enabled flag and a sort order. getTitle(Context) chooses among the titles from the
 * stored language setting.
 */
package com.evvodex.ocs.entity;

import android.content.Context;

import com.evvodex.ocs.utilities.Utils;

import java.io.Serializable;

public class SubscriptionCategoryEntity implements Serializable {

    int id;
    String title;
    String titleZh;
    String titleId;
    String titleMy;
    String category;
    boolean enabled;
    /**
     * Boxed, so it can be null when no sort order was given, unlike the primitive id, which
     * defaults to 0.
     */
    Integer sort;

    public String getTitleMy() {
        return titleMy;
    }

    public void setTitleMy(String titleMy) {
        this.titleMy = titleMy;
    }

    public String getTitleZh() {
        return titleZh;
    }

    public void setTitleZh(String titleZh) {
        this.titleZh = titleZh;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public int getId() {
        return id;
    }

    public SubscriptionCategoryEntity setId(int id) {
        this.id = id;
        return this;
    }

    public Integer getSort() {
        return sort;
    }

    public SubscriptionCategoryEntity setSort(Integer sort) {
        this.sort = sort;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Looks up the value Utils.Get returns for "setting" and "language". Null or empty falls back
     * to the English title. "en" gives title, "ms" gives titleMy, "zh" gives titleZh and "in"
     * gives titleId. Any other code, such as "fr", gives an empty string, and a chosen translation
     * that was never set comes back null.
     */
    public String getTitle(Context context) {
        String lang = Utils.Get(context, "setting", "language");
        return lang != null && !lang.isEmpty() ? lang.equals("en") ? getTitle() :
                lang.equals("ms") ? getTitleMy() :
                        lang.equals("zh") ? getTitleZh() :
                                lang.equals("in") ? getTitleId() : "" :
                getTitle();
    }

    public SubscriptionCategoryEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public SubscriptionCategoryEntity setCategory(String category) {
        this.category = category;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SubscriptionCategoryEntity setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
