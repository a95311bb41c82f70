/*
 * Copies one list item's fields from a JSON object and moves any bracketed text in the
 * "moneytypedes" description into openTip. Every field is refilled by each parse except openTip,
 * which is set only when the description contains both "[" and "]". A later parse of an item
 * without brackets therefore keeps the earlier tip. The JSON key "count" is stored as taskcount.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 每日一赚列表item明细
 */

public class WelfareDataDetail extends BaseObject {

    /**
     * Read with optInt, so a missing or non-numeric value becomes 0.
     */
    private int taskcategory;   // 是否可点击
    private String moneytypeiconurl; // 图标url
    private String moneytypename;   // 标题
    private String moneytypedes;    // 奖励描述
    private String moneytypebtn;    // 按钮名字
    private String moneytypeid;
    private String moneytypestatustip;  // 描述说明
    private String moneytypetaskid;
    private String moneytypestarttime;    // 开始时间
    private String moneytypeendtime;      // 结束时间
    private String moneytypecategory;
    private String taskcount;
    /**
     * This stays null until a parse finds both "[" and "]" in the description.
     */
    private String openTip; //开启提示
    @Override
    protected void parse(JSONObject obj) {
        taskcategory = obj.optInt("taskcategory");
        moneytypeiconurl = obj.optString("moneytypeiconurl");
        moneytypename = obj.optString("moneytypename");
        // optString returns an empty string rather than null for a missing key, so the indexOf
        // calls below always have a string to search.
        moneytypedes = obj.optString("moneytypedes");
        // 方括号中的部分拆为开启提示
        if(moneytypedes.indexOf("[")!=-1&&moneytypedes.indexOf("]")!=-1){
            // Everything from the first "[" to the end of the text is taken, so text after "]"
            // also lands in the tip. For "a[b]c", the tip becomes "bc".
            openTip = moneytypedes.substring(moneytypedes.indexOf("["),moneytypedes.length());
            // replaceAll takes a regex, so "[" must be escaped, while a lone "]" is literal in
            // Java regex. Every bracket in the tip is removed, not only the outer pair.
            openTip = openTip.replaceAll("\\[","").replaceAll("]","");
            // This must run after the tip is cut, because it shortens moneytypedes, which the two
            // lines above still read from the first "[".
            moneytypedes = moneytypedes.substring(0,moneytypedes.indexOf("["));
        }
        moneytypebtn = obj.optString("moneytypebtn");
        moneytypeid = obj.optString("moneytypeid");
        moneytypestatustip = obj.optString("moneytypestatustip");
        moneytypetaskid = obj.optString("moneytypetaskid");
        moneytypestarttime = obj.optString("moneytypestarttime");
        moneytypeendtime = obj.optString("moneytypeendtime");
        moneytypecategory = obj.optString("moneytypecategory");
        // The JSON key is "count", while the field and its accessors use the name taskcount.
        taskcount = obj.optString("count");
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

    public int getTaskcategory() {
        return taskcategory;
    }

    public void setTaskcategory(int taskcategory) {
        this.taskcategory = taskcategory;
    }

    public String getTaskcount() {
        return taskcount;
    }

    public void setTaskcount(String taskcount) {
        this.taskcount = taskcount;
    }

    public String getOpenTip() {
        return openTip;
    }

    public void setOpenTip(String openTip) {
        this.openTip = openTip;
    }

    @Override
    public String toString() {
        return "WelfareDataDetail{" +
                "taskcategory=" + taskcategory +
                ", moneytypeiconurl='" + moneytypeiconurl + '\'' +
                ", moneytypename='" + moneytypename + '\'' +
                ", moneytypedes='" + moneytypedes + '\'' +
                ", moneytypebtn='" + moneytypebtn + '\'' +
                ", moneytypeid='" + moneytypeid + '\'' +
                ", moneytypestatustip='" + moneytypestatustip + '\'' +
                ", moneytypetaskid='" + moneytypetaskid + '\'' +
                ", moneytypestarttime='" + moneytypestarttime + '\'' +
                ", moneytypeendtime='" + moneytypeendtime + '\'' +
                ", moneytypecategory='" + moneytypecategory + '\'' +
                ", taskcount='" + taskcount + '\'' +
                ", openTip='" + openTip + '\'' +
                '}';
    }
}
