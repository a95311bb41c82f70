/*
 * Represents one entry of a money log. parse converts the raw amount from hundredths into a
 * decimal string and turns a seconds timestamp into display text. It copies every other key
 * verbatim as a string. WelfareRecordList builds one instance per element of its "getmoneylog"
 * array by calling parse on it. Only parse keeps dateline and datelineStr consistent with each
 * other; the setters change just the one field they name.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WelfareRecord extends BaseObject{

    /**
     * Display amount. This is the JSON number divided by 100 and turned into text, so a raw 250 is
     * stored as "2.5".
     */
    private String moneylogamount;
    private String moneyloguserphoto;
    /**
     * Seconds since the epoch, as parse multiplies it by 1000 before building a Date.
     */
    private long dateline;
    /**
     * Text form of dateline in "yyyy.MM.dd HH:mm" layout, produced only in parse.
     */
    private String datelineStr;
    private String moneylogtid;
    private String moneylogtypeid;
    private String moneylogtip;
    private String moneylogtaskid;
    private String moneylogrelatedid;
    private String moneylogstatus;
    private String moneylogid;
    private String moneylogstatustip;
    private String moneylogusername;
    private String moneylogamounttype;
    private String moneylogtypecategory;
    private String moneyloguid;
    private String moneylogadminuid;
    private String moneylogadminurl;

    /**
     * Reads the amount and timestamp first because both need conversion. The remaining keys are
     * plain string copies.
     */
    @Override
    protected void parse(JSONObject jsonObject)  {

        // optDouble yields NaN when the key is missing or not numeric, which gives the text "NaN".
        // Because the result is a double, whole values keep a decimal part: a raw 100 becomes
        // "1.0", not "1".
        moneylogamount = jsonObject.optDouble("moneylogamount") / 100 + "";
        moneyloguserphoto = jsonObject.optString("moneyloguserphoto");

        // optLong returns 0 when the key is absent, and 0 then formats as the start of the epoch
        // in the device's time zone.
        dateline = jsonObject.optLong("dateline");
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared across
        // records or threads. It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // The multiplication converts seconds to the milliseconds Date expects. It is done in long
        // arithmetic, so 60 becomes 60000, one minute after the epoch.
        Date dt = new Date(dateline * 1000);
        datelineStr = sdf.format(dt);

        // From here on each key is copied with optString, giving an empty string when absent.
        moneylogtid = jsonObject.optString("moneylogtid");
        moneylogtypeid = jsonObject.optString("moneylogtypeid");
        moneylogtip = jsonObject.optString("moneylogtip");
        moneylogtaskid = jsonObject.optString("moneylogtaskid");
        moneylogrelatedid = jsonObject.optString("moneylogrelatedid");
        moneylogstatus = jsonObject.optString("moneylogstatus");
        moneylogid = jsonObject.optString("moneylogid");
        moneylogstatustip = jsonObject.optString("moneylogstatustip");
        moneylogusername = jsonObject.optString("moneylogusername");
        moneylogamounttype = jsonObject.optString("moneylogamounttype");
        moneylogtypecategory = jsonObject.optString("moneylogtypecategory");
        moneyloguid = jsonObject.optString("moneyloguid");
        moneylogadminuid = jsonObject.optString("moneylogadminuid");
        moneylogadminurl = jsonObject.optString("moneylogadminurl");
    }

    /**
     * Returns the already divided text form, not the raw hundredths value.
     */
    public String getMoneylogamount() {
        return moneylogamount;
    }

    public void setMoneylogamount(String moneylogamount) {
        this.moneylogamount = moneylogamount;
    }

    public String getMoneyloguserphoto() {
        return moneyloguserphoto;
    }

    public void setMoneyloguserphoto(String moneyloguserphoto) {
        this.moneyloguserphoto = moneyloguserphoto;
    }

    public long getDateline() {
        return dateline;
    }

    /**
     * Changes only the number; datelineStr keeps the text from parse unless setDatelineStr is also
     * called.
     */
    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getDatelineStr() {
        return datelineStr;
    }

    public void setDatelineStr(String datelineStr) {
        this.datelineStr = datelineStr;
    }

    public String getMoneylogtid() {
        return moneylogtid;
    }

    public void setMoneylogtid(String moneylogtid) {
        this.moneylogtid = moneylogtid;
    }

    public String getMoneylogtypeid() {
        return moneylogtypeid;
    }

    public void setMoneylogtypeid(String moneylogtypeid) {
        this.moneylogtypeid = moneylogtypeid;
    }

    public String getMoneylogtip() {
        return moneylogtip;
    }

    public void setMoneylogtip(String moneylogtip) {
        this.moneylogtip = moneylogtip;
    }

    public String getMoneylogtaskid() {
        return moneylogtaskid;
    }

    public void setMoneylogtaskid(String moneylogtaskid) {
        this.moneylogtaskid = moneylogtaskid;
    }

    public String getMoneylogrelatedid() {
        return moneylogrelatedid;
    }

    public void setMoneylogrelatedid(String moneylogrelatedid) {
        this.moneylogrelatedid = moneylogrelatedid;
    }

    public String getMoneylogstatus() {
        return moneylogstatus;
    }

    public void setMoneylogstatus(String moneylogstatus) {
        this.moneylogstatus = moneylogstatus;
    }

    public String getMoneylogid() {
        return moneylogid;
    }

    public void setMoneylogid(String moneylogid) {
        this.moneylogid = moneylogid;
    }

    public String getMoneylogstatustip() {
        return moneylogstatustip;
    }

    public void setMoneylogstatustip(String moneylogstatustip) {
        this.moneylogstatustip = moneylogstatustip;
    }

    public String getMoneylogusername() {
        return moneylogusername;
    }

    public void setMoneylogusername(String moneylogusername) {
        this.moneylogusername = moneylogusername;
    }

    public String getMoneylogamounttype() {
        return moneylogamounttype;
    }

    public void setMoneylogamounttype(String moneylogamounttype) {
        this.moneylogamounttype = moneylogamounttype;
    }

    public String getMoneylogtypecategory() {
        return moneylogtypecategory;
    }

    public void setMoneylogtypecategory(String moneylogtypecategory) {
        this.moneylogtypecategory = moneylogtypecategory;
    }

    public String getMoneyloguid() {
        return moneyloguid;
    }

    public void setMoneyloguid(String moneyloguid) {
        this.moneyloguid = moneyloguid;
    }

    public String getMoneylogadminuid() {
        return moneylogadminuid;
    }

    public void setMoneylogadminuid(String moneylogadminuid) {
        this.moneylogadminuid = moneylogadminuid;
    }

    public String getMoneylogadminurl() {
        return moneylogadminurl;
    }

    public void setMoneylogadminurl(String moneylogadminurl) {
        this.moneylogadminurl = moneylogadminurl;
    }

    @Override
    public String toString() {
        // Shows both dateline and datelineStr, which makes it easy to check the seconds-to-text
        // conversion.
        return "WelfareRecord{" +
                "moneylogamount='" + moneylogamount + '\'' +
                ", moneyloguserphoto='" + moneyloguserphoto + '\'' +
                ", dateline=" + dateline +
                ", datelineStr='" + datelineStr + '\'' +
                ", moneylogtid='" + moneylogtid + '\'' +
                ", moneylogtypeid='" + moneylogtypeid + '\'' +
                ", moneylogtip='" + moneylogtip + '\'' +
                ", moneylogtaskid='" + moneylogtaskid + '\'' +
                ", moneylogrelatedid='" + moneylogrelatedid + '\'' +
                ", moneylogstatus='" + moneylogstatus + '\'' +
                ", moneylogid='" + moneylogid + '\'' +
                ", moneylogstatustip='" + moneylogstatustip + '\'' +
                ", moneylogusername='" + moneylogusername + '\'' +
                ", moneylogamounttype='" + moneylogamounttype + '\'' +
                ", moneylogtypecategory='" + moneylogtypecategory + '\'' +
                ", moneyloguid='" + moneyloguid + '\'' +
                ", moneylogadminuid='" + moneylogadminuid + '\'' +
                ", moneylogadminurl='" + moneylogadminurl + '\'' +
                '}';
    }
}
