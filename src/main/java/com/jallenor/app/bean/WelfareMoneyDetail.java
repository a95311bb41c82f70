/*
 * Holds one money-type entry as ten strings read by parse and exposed through getters, setters and
 * toString. Values stay as the text optString returns, so ids, times and the category are never
 * converted to numbers, and callers compare them as strings.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class WelfareMoneyDetail extends BaseObject {
    /**
     * Each field is null until parse runs; after parse, a missing key yields an empty string
     * rather than null.
     */
    private String moneytypeiconurl;
    private String moneytypename;
    private String moneytypedes;
    private String moneytypebtn;
    private String moneytypeid;
    private String moneytypestatustip;
    private String moneytypetaskid;
    private String moneytypestarttime;
    private String moneytypeendtime;
    private String moneytypecategory;

    /**
     * Overwrites all ten fields on every call, with no presence checks; a key holding a number or
     * boolean arrives as its string form.
     */
    @Override
    protected void parse(JSONObject obj) {

        moneytypeiconurl = obj.optString("moneytypeiconurl");
        moneytypename = obj.optString("moneytypename");
        moneytypedes = obj.optString("moneytypedes");
        moneytypebtn = obj.optString("moneytypebtn");
        moneytypeid = obj.optString("moneytypeid");
        moneytypestatustip = obj.optString("moneytypestatustip");
        moneytypetaskid = obj.optString("moneytypetaskid");
        // Start and end times are kept as raw text with no parsing or range check between them.
        moneytypestarttime = obj.optString("moneytypestarttime");
        moneytypeendtime = obj.optString("moneytypeendtime");
        moneytypecategory = obj.optString("moneytypecategory");
    }

    public String getMoneytypeiconurl() {
        return moneytypeiconurl;
    }

    public void setMoneytypeiconurl(String moneytypeiconurl) {
        this.moneytypeiconurl = moneytypeiconurl;
    }

    public String getMoneytypename() {
        return moneytypename;
    }

    public void setMoneytypename(String moneytypename) {
        this.moneytypename = moneytypename;
    }

    public String getMoneytypedes() {
        return moneytypedes;
    }

    public void setMoneytypedes(String moneytypedes) {
        this.moneytypedes = moneytypedes;
    }

    public String getMoneytypebtn() {
        return moneytypebtn;
    }

    public void setMoneytypebtn(String moneytypebtn) {
        this.moneytypebtn = moneytypebtn;
    }

    public String getMoneytypeid() {
        return moneytypeid;
    }

    public void setMoneytypeid(String moneytypeid) {
        this.moneytypeid = moneytypeid;
    }

    /**
     * Returns the category exactly as received, e.g. a numeric category arrives as its digits in a
     * String.
     */
    public String getMoneytypecategory() {
        return moneytypecategory;
    }

    public void setMoneytypecategory(String moneytypecategory) {
        this.moneytypecategory = moneytypecategory;
    }

    public String getMoneytypestatustip() {
        return moneytypestatustip;
    }

    public void setMoneytypestatustip(String moneytypestatustip) {
        this.moneytypestatustip = moneytypestatustip;
    }

    public String getMoneytypetaskid() {
        return moneytypetaskid;
    }

    public void setMoneytypetaskid(String moneytypetaskid) {
        this.moneytypetaskid = moneytypetaskid;
    }

    public String getMoneytypestarttime() {
        return moneytypestarttime;
    }

    public void setMoneytypestarttime(String moneytypestarttime) {
        this.moneytypestarttime = moneytypestarttime;
    }

    public String getMoneytypeendtime() {
        return moneytypeendtime;
    }

    public void setMoneytypeendtime(String moneytypeendtime) {
        this.moneytypeendtime = moneytypeendtime;
    }

    /**
     * Wraps every value in single quotes, so an empty string prints as '' and a field never parsed
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "WelfareMoneyDetail{" +
                "moneytypeiconurl='" + moneytypeiconurl + '\'' +
                ", moneytypename='" + moneytypename + '\'' +
                ", moneytypedes='" + moneytypedes + '\'' +
                ", moneytypebtn='" + moneytypebtn + '\'' +
                ", moneytypeid='" + moneytypeid + '\'' +
                ", moneytypestatustip='" + moneytypestatustip + '\'' +
                ", moneytypetaskid='" + moneytypetaskid + '\'' +
                ", moneytypestarttime='" + moneytypestarttime + '\'' +
                ", moneytypeendtime='" + moneytypeendtime + '\'' +
                ", moneytypecategory='" + moneytypecategory + '\'' +
                '}';
    }
}
