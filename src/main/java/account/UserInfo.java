/*
 * Profile record parsed from the user-info response and cached as JSON by JoliAccountManager;
 * fromJson and toJson use the same six keys, so a cached profile round-trips.
 */
package account;

import org.json.JSONObject;

public class UserInfo {
    public String userId;
    public String email;
    public String mobileNumber;
    public String mobileCallingCode;
    public String avatar;
    public String nickname;
    public String defaultValue = "";

    /**
     * Parameter order differs from field order, and fromJson passes values in exactly this order.
     */
    public UserInfo(String email, String mobileNumber, String userId, String nickname, String mobileCallingCode, String avatar) {
        this.email = email;
        this.mobileNumber = mobileNumber;
        this.userId = userId;
        this.nickname = nickname;
        this.mobileCallingCode = mobileCallingCode;
        this.avatar = avatar;
    }

    /**
     * optString returns an empty string for a missing key, so parsing never throws on absent
     * fields and no field is left null.
     */
    public static UserInfo fromJson(JSONObject json) {
        String email = json.optString("email");
        String userId = json.optString("userId");
        String nickname = json.optString("nickname");
        String mobileCallingCode = json.optString("mobileCallingCode");
        String avatar = json.optString("avatar");
        String mobileNumber = json.optString("mobileNumber");

        return new UserInfo(email, mobileNumber, userId, nickname, mobileCallingCode, avatar);
    }

    /**
     * A null field is left out by JSONObject.put, and fromJson later reads it back as an empty
     * string.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("email", email);
            result.put("userId", userId);
            result.put("nickname", nickname);
            result.put("mobileCallingCode", mobileCallingCode);
            result.put("avatar", avatar);
            result.put("mobileNumber", mobileNumber);
        } catch (Exception e) {

        }
        return result;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }
}
