/*
 * Holds one money-task detail response. parse reads it from a JSON object with a top-level
 * timestamp and share text, plus two nested objects, "task_detail" and "moneytype_detail". parse
 * is the only method that reads JSON. The getters and setters afterwards only return or replace
 * single fields, without validating anything. toString prints every field for logging. String
 * fields read with optString become empty strings when their key is missing, and numeric fields
 * become 0. If a whole nested object is absent, the fields it would fill keep whatever value they
 * already had.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class WelfareMoneyDetailData extends BaseObject {

    /**
     * Read by parse from the top-level "invite_share_text" key; empty when the key is missing.
     */
    private String inviteShareText;//邀请页面的分享文案
    /**
     * Top-level "timestamp" value, read with optLong, so 0 when absent or not numeric.
     */
    private long timestamp;
    //task_detail
    private String taskTitle;
    /**
     * From "taskfirstprice" inside task_detail, kept as text rather than a number.
     */
    private String taskFirstPrice;
    /**
     * From "totalpricetip" inside task_detail.
     */
    private String taskTotalPricetip;
    private String taskIcon;
    /**
     * From "mainstatus" inside task_detail, kept as a string, so callers compare it as text.
     */
    private String mainstatus;
    /**
     * Although listed with the task_detail fields, parse fills this from the "moneytypebtn" key of
     * moneytype_detail.
     */
    private String moneytypebtn;

    //moneytype_detail
    private int moneytypechance;
    private String moneytypestarttime;//活动开始时间
    private String moneytypedes;//任务描述
    /**
     * Read with optLong, so an absent key gives 0 rather than an error.
     */
    private long moneytypedaycount;//每日邀请数量
    private String moneytypeid;
    private String moneytypeloop;
    private String moneytypeiconurl;
    private String moneytypeavailable;
    /**
     * Raw number from moneytype_detail; unlike WelfareRecord, no formatted date string is derived
     * from it here.
     */
    private long dateline;
    private String moneytypename;
    /**
     * Read with optLong from "moneytypedaylimit"; 0 when missing.
     */
    private long moneytypedaylimit;
    private String moneytypeinterval;//间隔
    private String moneytypecategory;
    private String moneytypeendtime;//活动结束时间
    private String moneytypefilter;//过滤
    private String moneytypetaskid;
    private String moneytypemin;
    /**
     * Read with optInt from "moneytypedone"; 0 when missing or not numeric.
     */
    private int moneytypedone;

    /**
     * Fills the fields from the response JSON: top-level values first, then each nested object
     * only if it is present.
     */
    @Override
    protected void parse(JSONObject jsonObject) {
        timestamp = jsonObject.optLong("timestamp");
        inviteShareText = jsonObject.optString("invite_share_text");
        // optJSONObject yields null when the key is absent or is not an object, and the null check
        // then skips all five task fields.
        JSONObject task_detail = jsonObject.optJSONObject("task_detail");
        if(task_detail != null){
            taskTitle = task_detail.optString("title");
            taskFirstPrice = task_detail.optString("taskfirstprice");
            taskTotalPricetip = task_detail.optString("totalpricetip");
            taskIcon = task_detail.optString("icon");
            mainstatus = task_detail.optString("mainstatus");
        }
        // Same guard for the second nested object. Without it, every field from moneytype_detail
        // would be skipped, including moneytypebtn.
        JSONObject moneytypeDetail = jsonObject.optJSONObject("moneytype_detail");
        if(moneytypeDetail != null){
            // Numbers use optInt or optLong and text uses optString, so a bad or missing key never
            // throws; each falls back to 0 or an empty string.
            moneytypechance = moneytypeDetail.optInt("moneytypechance");
            moneytypestarttime = moneytypeDetail.optString("moneytypestarttime");
            moneytypedes = moneytypeDetail.optString("moneytypedes");
            moneytypedaycount = moneytypeDetail.optLong("moneytypedaycount");
            moneytypeid = moneytypeDetail.optString("moneytypeid");
            moneytypeloop = moneytypeDetail.optString("moneytypeloop");
            moneytypeiconurl = moneytypeDetail.optString("moneytypeiconurl");
            moneytypeavailable = moneytypeDetail.optString("moneytypeavailable");
            dateline = moneytypeDetail.optLong("dateline");
            moneytypename = moneytypeDetail.optString("moneytypename");
            moneytypedaylimit = moneytypeDetail.optLong("moneytypedaylimit");
            moneytypeinterval = moneytypeDetail.optString("moneytypeinterval");
            moneytypecategory = moneytypeDetail.optString("moneytypecategory");
            moneytypeendtime = moneytypeDetail.optString("moneytypeendtime");
            moneytypefilter = moneytypeDetail.optString("moneytypefilter");
            moneytypebtn = moneytypeDetail.optString("moneytypebtn");
            moneytypetaskid = moneytypeDetail.optString("moneytypetaskid");
            moneytypemin = moneytypeDetail.optString("moneytypemin");
            moneytypedone = moneytypeDetail.optInt("moneytypedone");
        }

    }

    /**
     * The accessors below just return or assign one field each and never re-run parse.
     */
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

    public String getMoneytypecategory() {
        return moneytypecategory;
    }

    public void setMoneytypecategory(String moneytypecategory) {
        this.moneytypecategory = moneytypecategory;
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

    public int getMoneytypechance() {
        return moneytypechance;
    }

    public void setMoneytypechance(int moneytypechance) {
        this.moneytypechance = moneytypechance;
    }

    public String getMoneytypeloop() {
        return moneytypeloop;
    }

    public void setMoneytypeloop(String moneytypeloop) {
        this.moneytypeloop = moneytypeloop;
    }

    public String getMoneytypeavailable() {
        return moneytypeavailable;
    }

    public void setMoneytypeavailable(String moneytypeavailable) {
        this.moneytypeavailable = moneytypeavailable;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public long getMoneytypedaylimit() {
        return moneytypedaylimit;
    }

    public void setMoneytypedaylimit(long moneytypedaylimit) {
        this.moneytypedaylimit = moneytypedaylimit;
    }

    public String getMoneytypeinterval() {
        return moneytypeinterval;
    }

    public void setMoneytypeinterval(String moneytypeinterval) {
        this.moneytypeinterval = moneytypeinterval;
    }

    public String getMoneytypefilter() {
        return moneytypefilter;
    }

    public void setMoneytypefilter(String moneytypefilter) {
        this.moneytypefilter = moneytypefilter;
    }

    public String getMoneytypemin() {
        return moneytypemin;
    }

    public void setMoneytypemin(String moneytypemin) {
        this.moneytypemin = moneytypemin;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getInviteShareText() {
        return inviteShareText;
    }

    public void setInviteShareText(String inviteShareText) {
        this.inviteShareText = inviteShareText;
    }

    public long getMoneytypedaycount() {
        return moneytypedaycount;
    }

    public void setMoneytypedaycount(long moneytypedaycount) {
        this.moneytypedaycount = moneytypedaycount;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskFirstPrice() {
        return taskFirstPrice;
    }

    public void setTaskFirstPrice(String taskFirstPrice) {
        this.taskFirstPrice = taskFirstPrice;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public String getTaskTotalPricetip() {
        return taskTotalPricetip;
    }

    public void setTaskTotalPricetip(String taskTotalPricetip) {
        this.taskTotalPricetip = taskTotalPricetip;
    }

    public String getMainstatus() {
        return mainstatus;
    }

    public void setMainstatus(String mainstatus) {
        this.mainstatus = mainstatus;
    }

    public int getMoneytypedone() {
        return moneytypedone;
    }

    public void setMoneytypedone(int moneytypedone) {
        this.moneytypedone = moneytypedone;
    }

    @Override
    public String toString() {
        // Includes every field, so its output also shows which ones were never filled, as null or
        // 0.
        return "WelfareMoneyDetailData{" +
                "inviteShareText='" + inviteShareText + '\'' +
                ", timestamp=" + timestamp +
                ", taskTitle='" + taskTitle + '\'' +
                ", taskFirstPrice='" + taskFirstPrice + '\'' +
                ", taskTotalPricetip='" + taskTotalPricetip + '\'' +
                ", taskIcon='" + taskIcon + '\'' +
                ", mainstatus='" + mainstatus + '\'' +
                ", moneytypechance=" + moneytypechance +
                ", moneytypestarttime='" + moneytypestarttime + '\'' +
                ", moneytypedes='" + moneytypedes + '\'' +
                ", moneytypedaycount=" + moneytypedaycount +
                ", moneytypeid='" + moneytypeid + '\'' +
                ", moneytypeloop='" + moneytypeloop + '\'' +
                ", moneytypeiconurl='" + moneytypeiconurl + '\'' +
                ", moneytypeavailable='" + moneytypeavailable + '\'' +
                ", dateline=" + dateline +
                ", moneytypename='" + moneytypename + '\'' +
                ", moneytypedaylimit=" + moneytypedaylimit +
                ", moneytypeinterval='" + moneytypeinterval + '\'' +
                ", moneytypecategory='" + moneytypecategory + '\'' +
                ", moneytypeendtime='" + moneytypeendtime + '\'' +
                ", moneytypefilter='" + moneytypefilter + '\'' +
                ", moneytypebtn='" + moneytypebtn + '\'' +
                ", moneytypetaskid='" + moneytypetaskid + '\'' +
                ", moneytypemin='" + moneytypemin + '\'' +
                ", moneytypedone=" + moneytypedone +
                '}';
    }
}
