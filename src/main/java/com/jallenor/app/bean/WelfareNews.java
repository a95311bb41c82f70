/*
 * Holds one welfare news entry: a user id, name, avatar address and money tip. parse reads them
 * from flat JSON keys, getters and setters expose them, and toString formats them for logging.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class WelfareNews extends BaseObject{
    private String uId;
    private String name;
    private String avatarurl;
    private String  moneytips;

    @Override
    protected void parse(JSONObject jsonObject) {
        // The JSON key is "uid" but the field is uId. Every key is read with optString, so a
        // missing key leaves an empty string rather than null.
        uId = jsonObject.optString("uid");
        name = jsonObject.optString("name");
        avatarurl = jsonObject.optString("avatarurl");
        moneytips = jsonObject.optString("moneytips");
    }

    /**
     * The accessor names keep the lowercase u of the field name, getuId and setuId, so callers
     * must use that exact spelling.
     */
    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getMoneytips() {
        return moneytips;
    }

    public void setMoneytips(String moneytips) {
        this.moneytips = moneytips;
    }

    @Override
    public String toString() {
        // Quotes each string field, so an empty value from parse shows up as ''.
        return "WelfareNews{" +
                "uId='" + uId + '\'' +
                ", name='" + name + '\'' +
                ", avatarurl='" + avatarurl + '\'' +
                ", moneytips='" + moneytips + '\'' +
                '}';
    }
}
