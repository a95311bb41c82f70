/*
 * Holds one points rule parsed from JSON. Every key is kept as the string sent, including
 * numeric-looking ones such as credit, experience, rewardnum and cycletime, so no number
 * conversion happens here. PointsStatus creates one of these per element of its creditrule1 array,
 * and getters and setters read or replace fields with no checks.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 积分规则明细
 * *
 */
public class PointsDetail extends BaseObject {
    private String cycletime;
    private String rulename;
    private String cycletype;
    private String rewardnum;
    private String action;
    private String norepeat;
    private String rid;
    private String rewardtype;
    private String credit;
    private String experience;


    /**
     * Each key maps onto the same-named field; optString never throws and falls back to an empty
     * string, so a record with no keys yields all empty strings.
     */
    @Override
    protected void parse(JSONObject obj) {
        rid = obj.optString("rid");
        rulename = obj.optString("rulename");
        action = obj.optString("action");
        cycletype = obj.optString("cycletype");
        cycletime = obj.optString("cycletime");
        rewardnum = obj.optString("rewardnum");
        rewardtype = obj.optString("rewardtype");
        norepeat = obj.optString("norepeat");
        credit = obj.optString("credit");
        experience = obj.optString("experience");
    }
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }


    public String getRulename() {
        return rulename;
    }

    public void setRulename(String rulename) {
        this.rulename = rulename;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCycletype() {
        return cycletype;
    }

    public void setCycletype(String cycletype) {
        this.cycletype = cycletype;
    }

    public String getCycletime() {
        return cycletime;
    }

    public void setCycletime(String cycletime) {
        this.cycletime = cycletime;
    }

    public String getRewardnum() {
        return rewardnum;
    }

    public void setRewardnum(String rewardnum) {
        this.rewardnum = rewardnum;
    }

    public String getRewardtype() {
        return rewardtype;
    }

    public void setRewardtype(String rewardtype) {
        this.rewardtype = rewardtype;
    }

    public String getNorepeat() {
        return norepeat;
    }

    public void setNorepeat(String norepeat) {
        this.norepeat = norepeat;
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



}
