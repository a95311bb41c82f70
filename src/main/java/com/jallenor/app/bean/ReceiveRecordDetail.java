/*
 * Holds one received entry parsed from JSON, mapping moneytips to receiverMoney, avatarurl to
 * iconUrl and name to userName. It also builds a year.month.day hour:minute text from the dateline
 * seconds. ReceiveRecord creates one of these per element of its userlist array.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ReceiveRecordDetail extends BaseObject {
    private String receiverMoney;
    private String iconUrl;
    private String userName;
    /**
     * Seconds as sent; optLong gives 0 when the key is missing.
     */
    private long dateline;
    /**
     * Set only by parse or setDatelineStr; setDateline leaves it unchanged.
     */
    private String datelineStr;
    private String receiveId;
    private String uid;

    @Override
    protected void parse(JSONObject obj) {

        dateline = obj.optLong("dateline");
        uid = obj.optString("uid");
        receiverMoney = obj.optString("moneytips");
        iconUrl = obj.optString("avatarurl");
        userName = obj.optString("name");
        // Read from the camel-case key receiveId, unlike the lower-case keys around it.
        receiveId = obj.optString("receiveId");
        // HH gives a 24-hour clock, formatted in the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // dateline is a long, so dateline * 1000 is computed in long; for example, 1500 seconds
        // gives 1,500,000 ms, and a missing dateline formats as the epoch start.
        Date dt = new Date(dateline * 1000);
        String sDateTime = sdf.format(dt);
        datelineStr = sDateTime;
    }

    public String getReceiverMoney() {
        return receiverMoney;
    }

    public void setReceiverMoney(String receiverMoney) {
        this.receiverMoney = receiverMoney;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getDatelineStr() {
        return datelineStr;
    }

    public void setDatelineStr(String datelineStr) {
        this.datelineStr = datelineStr;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Override
    public String toString() {
        return "ReceiveRecordDetail{" +
                "receiverMoney='" + receiverMoney + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", dateline=" + dateline +
                ", datelineStr='" + datelineStr + '\'' +
                ", receiveId='" + receiveId + '\'' +
                '}';
    }
}
