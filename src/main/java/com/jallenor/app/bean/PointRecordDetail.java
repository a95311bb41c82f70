/*
 * Holds one line of a points income and expense log parsed from JSON. Most values are kept as the
 * strings sent; gid and rewardtype are read as ints and dateline as a long. parse builds a display
 * string from dateline through Utils.timestampToStr. PointRecordStatus creates one of these per
 * element of its creditlog array.
 */
package com.jallenor.app.bean;

import android.annotation.SuppressLint;

import com.jallenor.app.Utils;

import org.json.JSONObject;

/**
 * 积分收支明细
 * *
 */

@SuppressLint("SimpleDateFormat")
public class PointRecordDetail extends BaseObject {
    private String rulename;
    private String clid;
    private String uid;
    private String rid;
    private String total;
    private String cyclenum;
    private String credit;
    private String experience;
    private String starttime;
    private int rewardtype;
    /**
     * Boxed Long, filled by autoboxing optLong's result during parse; getDateline unboxes it, so
     * it needs parse or a non-null setDateline call first.
     */
    private Long dateline;
    /**
     * Display form set only by parse or setDatalineStr; setDateline does not update it.
     */
    private String datalineStr;
    private int gid;
    private String ginfo;

    @Override
    protected void parse(JSONObject obj) {
        rid = obj.optString("rid");
        rulename = obj.optString("rulename");
        clid = obj.optString("clid");
        uid = obj.optString("uid");
        // gid is read as an int defaulting to 0, while the other id keys stay strings.
        gid = obj.optInt("gid");
        ginfo = obj.optString("ginfo");
        total = obj.optString("total");
        cyclenum = obj.optString("cyclenum");
        credit = obj.optString("credit");
        experience = obj.optString("experience");
        starttime = obj.optString("starttime");
        rewardtype = obj.optInt("rewardtype");
        dateline = obj.optLong("dateline");
        // Passes the seconds value as read, which is 0 when dateline is missing.
        datalineStr = Utils.timestampToStr(dateline);

    }

    public String getRulename() {
        return rulename;
    }

    public void setRulename(String rulename) {
        this.rulename = rulename;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCyclenum() {
        return cyclenum;
    }

    public void setCyclenum(String cyclenum) {
        this.cyclenum = cyclenum;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public int getRewardtype() {
        return rewardtype;
    }

    public void setRewardtype(int rewardtype) {
        this.rewardtype = rewardtype;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(Long dateline) {
        this.dateline = dateline;
    }

    public String getDatalineStr() {
        return datalineStr;
    }

    public void setDatalineStr(String datalineStr) {
        this.datalineStr = datalineStr;
    }

    public String getGinfo() {
        return ginfo;
    }

    public void setGinfo(String ginfo) {
        this.ginfo = ginfo;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
