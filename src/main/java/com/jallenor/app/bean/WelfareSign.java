/*
 * Turns each element of the "dailyget" array into a WelfareDataDetail and keeps the results in the
 * list the getter returns. tip is never read from JSON and changes only through setTip.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日一赚
 */

public class WelfareSign extends BaseObject {

    private String tip; //提示文字
    private LinkedList<WelfareDataDetail> dataDetails = new LinkedList<WelfareDataDetail>(); // 每日一赚列表

    @Override
    protected void parse(JSONObject obj) {
        try {
            // getJSONArray throws when "dailyget" is missing or does not hold an array. That case
            // goes to the catch and leaves the list unchanged.
            JSONArray moneyArray = obj.getJSONArray("dailyget");
            if (moneyArray != null) {
                int length = moneyArray.length();
                // The list is cleared before the loop so that repeated parses replace the items.
                // An element that is not an object stops the loop and keeps the items already
                // added.
                dataDetails.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject object = moneyArray.getJSONObject(i);
                    WelfareDataDetail money = new WelfareDataDetail();
                    money.parse(object);
                    dataDetails.add(money);
                }
            }
        } catch (JSONException e) {
        }
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public LinkedList<WelfareDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<WelfareDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    @Override
    public String toString() {
        return "WelfareMoney{" +
                "tip='" + tip + '\'' +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
