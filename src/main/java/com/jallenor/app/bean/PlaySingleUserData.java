/*
 * Holds one user entry parsed from a JSON object, mapping name to userName, sex to userGender,
 * lastlogin to dateLine and event to events, and prefixing the avatar file with the avatar base
 * URL.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 某一个用户
 * */
public class PlaySingleUserData extends BaseObject {
    private String userId;
    private String avaFile;
    private String userName;
    /**
     * Holds the lastlogin value as an int, 0 when absent.
     */
    private int dateLine;
    private int userGender;
    private String events;

    @Override
    protected void parse(JSONObject obj) {
        userId = obj.optString("uid");
        userName = obj.optString("name");
        userGender = obj.optInt("sex");
        dateLine = obj.optInt("lastlogin");
        // The prefix is added even when avatarfile is absent, which gives the bare base URL.
        avaFile = "http://images.example/data/avatar/" + obj.optString("avatarfile");
        events = obj.optString("event");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvaFile() {
        return avaFile;
    }

    public void setAvaFile(String avaFile) {
        this.avaFile = avaFile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDateLine() {
        return dateLine;
    }

    public void setDateLine(int dateLine) {
        this.dateLine = dateLine;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }
}
