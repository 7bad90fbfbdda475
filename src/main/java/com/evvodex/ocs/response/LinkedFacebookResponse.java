/*
 * BaseResponse plus a list of linked Facebook logins, each a FacebookLoginsItem with the Facebook
 * id, a name and an image URL, all strings.
 */
package com.evvodex.ocs.response;

import java.util.List;

public class LinkedFacebookResponse extends BaseResponse {
    List<FacebookLoginsItem> facebookLogins;

    public List<FacebookLoginsItem> getFacebookLogins() {
        return facebookLogins;
    }

    public static class FacebookLoginsItem {
        String facebookId;
        String name;
        String imageUrl;

        public String getFacebookId() {
            return facebookId;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
