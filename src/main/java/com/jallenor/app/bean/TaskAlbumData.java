/*
 * Reads a task album response made of four parts. These are a top-level timestamp, a banner built
 * from the "invite_share_text" object, a set of moneytype fields copied from the
 * "moneytype_detail" object, and a list of TaskListItem entries from the "task_detail" array. The
 * fields are filled by parse and then read or overwritten through the getters and setters. parse
 * replaces the banner on every call, but it replaces the moneytype fields and the task list only
 * when their JSON parts are present. A later parse that lacks those parts therefore keeps the
 * earlier values.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAlbumData extends BaseObject {

    /**
     * A new object is assigned at the start of every parse, before its own parse runs, so the
     * field is set after any call to parse.
     */
    private HomeBannerDetailData bannerDetailData;  // 广告头
    /**
     * Read with optLong from the top level, so a missing or non-numeric value becomes 0 and cannot
     * be told apart from a real 0.
     */
    private long timestamp;
    private int moneytypechance;    // 下单机会
    private String moneytypestarttime; //  开始时间
    private String moneytypedes;    // 返点描述
    /**
     * The long and int moneytype fields are read with optLong or optInt, so a key missing from a
     * present moneytype_detail gives 0.
     */
    private long moneytypedaycount; // 累计赚
    /**
     * The String moneytype fields stay null until a parse sees moneytype_detail. After that, a
     * missing key gives an empty string, not null.
     */
    private String moneytypeid;
    private String moneytypeloop;
    private String moneytypeiconurl; //图标url
    private String moneytypeavailable;
    private long dateline;
    private String moneytypename;   //名字
    private long moneytypedaylimit;
    private String moneytypeinterval;
    private String moneytypecategory;
    private String moneytypeendtime;
    private String moneytypefilter;
    private String moneytypebtn;
    private String moneytypetaskid;
    private String moneytypemin;
    private int moneytypedone;
    /**
     * The list starts empty and the getter returns this same object. parse clears and refills it
     * in place, so a caller holding the list sees the new items.
     */
    private LinkedList<TaskListItem> taskDetailList = new LinkedList<>(); // 任务列表

    @Override
    protected void parse(JSONObject obj) {
        try {
            // optLong never throws, so this line runs even when the rest of the object is
            // malformed.
            timestamp = obj.optLong("timestamp");
            //广告头
            bannerDetailData = new HomeBannerDetailData();
            // optJSONObject returns null when the key is missing or does not hold an object, and
            // that value goes straight to the banner's parse.
            JSONObject bannerObject = obj.optJSONObject("invite_share_text");
            bannerDetailData.parse(bannerObject);
            // When moneytype_detail is absent, this whole block is skipped, and every moneytype
            // field and dateline keeps its previous value: null, 0, or the value from an earlier
            // parse.
            JSONObject moneyTypeObject = obj.optJSONObject("moneytype_detail");
            if (moneyTypeObject != null) {
                // The opt getters do not throw, so a partial moneytype_detail fills the missing
                // fields with 0 or an empty string instead of stopping the parse.
                moneytypechance = moneyTypeObject.optInt("moneytypechance");
                moneytypestarttime = moneyTypeObject.optString("moneytypestarttime");
                moneytypedes = moneyTypeObject.optString("moneytypedes");
                moneytypedaycount = moneyTypeObject.optLong("moneytypedaycount");
                moneytypeid = moneyTypeObject.optString("moneytypeid");
                moneytypeloop = moneyTypeObject.optString("moneytypeloop");
                moneytypeiconurl = moneyTypeObject.optString("moneytypeiconurl");
                moneytypeavailable = moneyTypeObject.optString("moneytypeavailable");
                // dateline comes from inside moneytype_detail, unlike timestamp, which is read
                // from the top level.
                dateline = moneyTypeObject.optLong("dateline");
                moneytypename = moneyTypeObject.optString("moneytypename");
                moneytypedaylimit = moneyTypeObject.optLong("moneytypedaylimit");
                moneytypeinterval = moneyTypeObject.optString("moneytypeinterval");
                moneytypecategory = moneyTypeObject.optString("moneytypecategory");
                moneytypeendtime = moneyTypeObject.optString("moneytypeendtime");
                moneytypefilter = moneyTypeObject.optString("moneytypefilter");
                moneytypebtn = moneyTypeObject.optString("moneytypebtn");
                moneytypetaskid = moneyTypeObject.optString("moneytypetaskid");
                moneytypemin = moneyTypeObject.optString("moneytypemin");
                moneytypedone = moneyTypeObject.optInt("moneytypedone");
            }
            // A missing or non-array task_detail leaves taskDetailList untouched, including items
            // from an earlier parse.
            JSONArray taskArray = obj.optJSONArray("task_detail");
            if (taskArray != null) {
                int length = taskArray.length();
                // The list is cleared before refilling so that a repeated parse replaces the items
                // instead of adding duplicates.
                taskDetailList.clear();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws JSONException when an element is not an object. The
                    // catch below then ends the loop, and items parsed before that element stay in
                    // the list.
                    JSONObject object = taskArray.getJSONObject(i);
                    TaskListItem money = new TaskListItem();
                    money.parse(object);
                    taskDetailList.add(money);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed. parse returns normally, and fields set before the
            // failure keep their new values.
            e.printStackTrace();
        }
    }

    public HomeBannerDetailData getBannerDetailData() {
        return bannerDetailData;
    }

    public void setBannerDetailData(HomeBannerDetailData bannerDetailData) {
        this.bannerDetailData = bannerDetailData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMoneytypechance() {
        return moneytypechance;
    }

    public void setMoneytypechance(int moneytypechance) {
        this.moneytypechance = moneytypechance;
    }

    public String getMoneytypestarttime() {
        return moneytypestarttime;
    }

    public void setMoneytypestarttime(String moneytypestarttime) {
        this.moneytypestarttime = moneytypestarttime;
    }

    public String getMoneytypedes() {
        return moneytypedes;
    }

    public void setMoneytypedes(String moneytypedes) {
        this.moneytypedes = moneytypedes;
    }

    public long getMoneytypedaycount() {
        return moneytypedaycount;
    }

    public void setMoneytypedaycount(long moneytypedaycount) {
        this.moneytypedaycount = moneytypedaycount;
    }

    public String getMoneytypeid() {
        return moneytypeid;
    }

    public void setMoneytypeid(String moneytypeid) {
        this.moneytypeid = moneytypeid;
    }

    public String getMoneytypeloop() {
        return moneytypeloop;
    }

    public void setMoneytypeloop(String moneytypeloop) {
        this.moneytypeloop = moneytypeloop;
    }

    public String getMoneytypeiconurl() {
        return moneytypeiconurl;
    }

    public void setMoneytypeiconurl(String moneytypeiconurl) {
        this.moneytypeiconurl = moneytypeiconurl;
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

    public String getMoneytypename() {
        return moneytypename;
    }

    public void setMoneytypename(String moneytypename) {
        this.moneytypename = moneytypename;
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

    public String getMoneytypecategory() {
        return moneytypecategory;
    }

    public void setMoneytypecategory(String moneytypecategory) {
        this.moneytypecategory = moneytypecategory;
    }

    public String getMoneytypeendtime() {
        return moneytypeendtime;
    }

    public void setMoneytypeendtime(String moneytypeendtime) {
        this.moneytypeendtime = moneytypeendtime;
    }

    public String getMoneytypefilter() {
        return moneytypefilter;
    }

    public void setMoneytypefilter(String moneytypefilter) {
        this.moneytypefilter = moneytypefilter;
    }

    public String getMoneytypebtn() {
        return moneytypebtn;
    }

    public void setMoneytypebtn(String moneytypebtn) {
        this.moneytypebtn = moneytypebtn;
    }

    public String getMoneytypetaskid() {
        return moneytypetaskid;
    }

    public void setMoneytypetaskid(String moneytypetaskid) {
        this.moneytypetaskid = moneytypetaskid;
    }

    public String getMoneytypemin() {
        return moneytypemin;
    }

    public void setMoneytypemin(String moneytypemin) {
        this.moneytypemin = moneytypemin;
    }

    public int getMoneytypedone() {
        return moneytypedone;
    }

    public void setMoneytypedone(int moneytypedone) {
        this.moneytypedone = moneytypedone;
    }

    public LinkedList<TaskListItem> getTaskDetailList() {
        return taskDetailList;
    }

    /**
     * After this call, the next parse that finds task_detail clears and refills the list passed in
     * here.
     */
    public void setTaskDetailList(LinkedList<TaskListItem> taskDetailList) {
        this.taskDetailList = taskDetailList;
    }

    /**
     * The banner and every TaskListItem are printed through their own toString output, and the
     * String fields are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "TaskAlbumData{" +
                "bannerDetailData=" + bannerDetailData +
                ", timestamp=" + timestamp +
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
                ", taskDetailList=" + taskDetailList +
                '}';
    }
}
