/*
 * One stored message: an Android notification id, a notification id string, a title, the text, an
 * image URI, a long date and a launch URL. Each setter returns this, so a message can be built in
 * one chained expression. It is Serializable, so it can be put in an Intent or Bundle.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;

public class InboxMessageItem implements Serializable {
    int androidNotificationId;
    /**
     * Set through its setter but never read by a getter in this class.
     */
    String notificationId;
    String title;
    String message;
    String imageUri;
    long date;
    /**
     * Like notificationId, it has a setter but no getter here.
     */
    String launchUrl;

    public int getAndroidNotificationId() {
        return androidNotificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUri() {
        return imageUri;
    }

    public long getDate() {
        return date;
    }

    public InboxMessageItem setAndroidNotificationId(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
        return this;
    }

    public InboxMessageItem setNotificationId(String notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public InboxMessageItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public InboxMessageItem setMessage(String message) {
        this.message = message;
        return this;
    }

    public InboxMessageItem setImageUri(String imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public InboxMessageItem setDate(long date) {
        this.date = date;
        return this;
    }

    public InboxMessageItem setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
        return this;
    }
}
