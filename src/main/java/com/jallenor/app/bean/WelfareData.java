/*
 * Parses welfare account data: three money totals scaled down by 100, WelfareNews entries from
 * userlist and a nested WelfareMoney from getmoney. The totals change only when their keys exist.
 * userlist and getmoney share one try block, so a missing userlist also skips getmoney. toString
 * prints everything, including the nested objects' own toString output.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareData extends BaseObject {

    private float totalmoney = 0;//累计红包赚的金额
    private float realmoney = 0;//目前身上可以提现的金额
    private float verifyingmoney = 0;//审核中的金额

    private LinkedList<WelfareNews> userList = new LinkedList<WelfareNews>();//其他用户信息[]
    private WelfareMoney money = new WelfareMoney();

    @Override
    protected void parse(JSONObject obj) {

        try {

            if (obj.has("totalmoney")) {
                // The raw number is divided by 100 as a float, e.g. 1234 becomes about 12.34;
                // without the key, the prior value stays, starting at 0.
                totalmoney = (float) obj.optDouble("totalmoney") / 100.0f;
            }

            if (obj.has("realmoney")) {
                realmoney = (float) obj.optDouble("realmoney") / 100.0f;
            }

            if (obj.has("verifyingmoney")) {
                verifyingmoney = (float) obj.optDouble("verifyingmoney") / 100.0f;
            }

            // getJSONArray throws when userlist is absent, which ends the block before getmoney is
            // read.
            JSONArray jsonUserList = obj.getJSONArray("userlist");
            if (jsonUserList != null) {
                int arrayLength = jsonUserList.length();
                // Cleared before refilling, so a second parse replaces rather than extends the
                // list.
                userList.clear();
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject objData = jsonUserList.getJSONObject(i);
                    WelfareNews user = new WelfareNews();
                    user.parse(objData);
                    userList.add(user);
                }
            }

            // The existing WelfareMoney is parsed in place, so a reference obtained earlier from
            // getMoney sees the new values.
            JSONObject objMoney = obj.getJSONObject("getmoney");
            if (money != null) {
                money.parse(objMoney);
            }

        } catch (JSONException e) {
        }
    }

    public LinkedList<WelfareNews> getUserList() {
        return userList;
    }

    public void setUserList(LinkedList<WelfareNews> userList) {
        this.userList = userList;
    }

    public WelfareMoney getMoney() {
        return money;
    }

    public void setMoney(WelfareMoney money) {
        this.money = money;
    }

    public float getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(float totalmoney) {
        this.totalmoney = totalmoney;
    }

    public float getRealmoney() {
        return realmoney;
    }

    public void setRealmoney(float realmoney) {
        this.realmoney = realmoney;
    }

    public float getVerifyingmoney() {
        return verifyingmoney;
    }

    public void setVerifyingmoney(float verifyingmoney) {
        this.verifyingmoney = verifyingmoney;
    }

    @Override
    public String toString() {
        // The moneyList label prints the money field, which is a single WelfareMoney.
        return "WelfareData{" +
                "totalmoney=" + totalmoney +
                ", realmoney=" + realmoney +
                ", verifyingmoney=" + verifyingmoney +
                ", userList=" + userList +
                ", moneyList=" + money +
                '}';
    }
}
