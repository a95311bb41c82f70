/*
 * Parses the money section of a response: a tip string plus the moneytypelist array, turned into
 * WelfareMoneyDetail entries that replace any held before.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareMoney extends BaseObject {

    private String tip;
    private LinkedList<WelfareMoneyDetail> moneyDetails = new LinkedList<WelfareMoneyDetail>();

    @Override
    protected void parse(JSONObject obj) {

        try {
            // optString yields an empty string when tip is absent.
            tip = obj.optString("tip");

            // A missing moneytypelist throws and is swallowed, so moneyDetails keeps its old
            // contents; when present, the list is cleared and rebuilt, and a malformed element
            // stops the loop with earlier entries kept.
            JSONArray jsonMoneyList = obj.getJSONArray("moneytypelist");
            if (jsonMoneyList != null) {
                int arrayLength = jsonMoneyList.length();
                moneyDetails.clear();
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject objData = jsonMoneyList.getJSONObject(i);
                    WelfareMoneyDetail moneyDetail = new WelfareMoneyDetail();
                    moneyDetail.parse(objData);

                    moneyDetails.add(moneyDetail);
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

    public LinkedList<WelfareMoneyDetail> getMoneyDetails() {
        return moneyDetails;
    }

    public void setMoneyDetails(LinkedList<WelfareMoneyDetail> moneyDetails) {
        this.moneyDetails = moneyDetails;
    }

    @Override
    public String toString() {
        return "WelfareMoney{" +
                "tip='" + tip + '\'' +
                ", moneyDetails=" + moneyDetails +
                '}';
    }
}
