/*
 * Copies four string values from a JSON object into fields with no further processing: uid, name,
 * avatarurl and moneytips.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 福利新闻
 */

public class WelfareNewsDetail extends BaseObject {

    private String uId;
    private String name;
    private String avatarurl;
    private String moneytips;   //赚钱

    @Override
    protected void parse(JSONObject obj) {
        // optString gives an empty string, not null, for a missing key, so every field is non-null
        // after parse. The JSON key "uid" fills the field uId.
        uId = obj.optString("uid");
        name = obj.optString("name");
        avatarurl = obj.optString("avatarurl");
        moneytips = obj.optString("moneytips");
    }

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
        // The printed label is "WelfareNews" rather than the class name, which matters when
        // searching logs.
        return "WelfareNews{" +
                "uId='" + uId + '\'' +
                ", name='" + name + '\'' +
                ", avatarurl='" + avatarurl + '\'' +
                ", moneytips='" + moneytips + '\'' +
                '}';
    }
}
