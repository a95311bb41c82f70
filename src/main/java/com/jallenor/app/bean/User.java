/*
 * Holds one user's profile, friendship flags, location and related lists, filled from a JSON
 * object by parse and then read through getters or changed through setters. parse reads most flat
 * keys with optString or optInt, so an absent key gives an empty string or zero. A few fields
 * (isblack, rp, hasgame, hinotes, rank, picpath, avatar) are assigned only when their key is
 * present, so otherwise they keep earlier values. The games and piclist arrays become EventCat and
 * PicDetail objects appended to lists that the getters return directly.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of BaseObject whose parse override fills the fields below; no constructor takes data,
 * so a new instance holds field defaults until parse runs.
 */
public class User extends BaseObject {

    private int uid;
    private String userName;
    private String name;
    private String cardNum;
    private String headUrl;
    private String email;
    private int sex;
    /**
     * Filled from the same note key as note, so after parse the two fields hold the same text
     * unless a setter later changes one of them.
     */
    private String noTe;
    private String tags;
    private String event;
    /**
     * Starts as an empty string rather than null, and becomes a full URL only when parse sees an
     * avatarfile key.
     */
    private String avatar = "";
    private int dateline;// 我们互加好友的时间
    private String note;
    private String qq;
    private String wx;
    private int isFriend;
    private int isFriendb;
    private int isRequest;
    /**
     * Holds a value derived by parse from the credit key, not the raw number.
     */
    private int credit;
    /**
     * Stays 0.0 unless the distance key holds text that parses as a double.
     */
    private double distance;
    private String isFriendstr;
    private int eid;
    private String province;
    private String city;
    private String district;
    private int albumid;
    private int fid;
    private int authorid;
    private String author;
    private String updatetime;//最新动态的时间
    private String lastlogin;//最近登陆时间
    /**
     * Holds a full URL built by parse, not the raw key value; null if no picpath key was ever
     * parsed.
     */
    private String picpath;
    /**
     * parse never touches this list; it changes only through setEvents or through callers editing
     * the list returned by getEvents.
     */
    private List<Event> events = new ArrayList<Event>();

    private String mobile;
    /**
     * Built from the games array; parse appends here without clearing, so parsing the same object
     * twice doubles the entries.
     */
    private List<EventCat> eventClasses = new ArrayList<EventCat>();
    /**
     * Built from the piclist array and, like eventClasses, appended to without clearing.
     */
    private LinkedList<PicDetail> piclist = new LinkedList<PicDetail>();
    private int rp;//个人等级 rp积分
    private int isblack;//是否屏蔽
    /**
     * Read from the same rp key as rp, but without a presence check, so it becomes 0 when rp is
     * absent while rp keeps its old value.
     */
    private int rpValue;
    private int rpLimit;
    private String ext;
    private int ishowcrown;
    private int hasgame;//是否有手游游戏,1为有,0为无
    private String hinotes;
    private String type;
    /**
     * Raw file name from the response, while avatar holds the URL built from it.
     */
    private String avatarfile;
    private int rank;

    public String getNoTe() {
        return noTe;
    }

    public void setNoTe(String noTe) {
        this.noTe = noTe;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getAlbumid() {
        return albumid;
    }

    public void setAlbumid(int albumid) {
        this.albumid = albumid;
    }

    public int getIshowcrown() {
        return ishowcrown;
    }

    public void setIshowcrown(int ishowcrown) {
        this.ishowcrown = ishowcrown;
    }

    public int getHasgame() {
        return hasgame;
    }

    public void setHasgame(int hasgame) {
        this.hasgame = hasgame;
    }

    public String getHinotes() {
        return hinotes;
    }

    public void setHinotes(String hinotes) {
        this.hinotes = hinotes;
    }

    public int getRp() {
        return rp;
    }

    public void setRp(int rp) {
        this.rp = rp;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getIsFriendb() {
        return isFriendb;
    }

    public void setIsFriendb(int isFriendb) {
        this.isFriendb = isFriendb;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Fills fields from obj in a fixed sequence; each try block swallows its own exception, so a
     * failure inside one block skips only the rest of that block and later steps still run.
     */
    @Override
    protected void parse(JSONObject obj) {

        noTe = obj.optString("note");
        ext = obj.optString("ext");
        author = obj.optString("author");
        albumid = obj.optInt("albumid");
        updatetime = obj.optString("updatetime");
        lastlogin = obj.optString("lastlogin");
        uid = obj.optInt("uid");
        fid = obj.optInt("fid");
        eid = obj.optInt("eid");
        ishowcrown = obj.optInt("ishowcrown");
        // The has check means a response without isblack keeps any value set earlier by setIsblack
        // or a previous parse.
        if (obj.has("isblack")) {
            isblack = obj.optInt("isblack");
        }
        userName = obj.optString("username");
        name = obj.optString("name");
        isRequest = obj.optInt("isrequest");
        isFriend = obj.optInt("isfriend");
        isFriendb = obj.optInt("isfriendb");
        dateline = obj.optInt("dateline");
        note = obj.optString("note");
        qq = obj.optString("qq");
        wx = obj.optString("weixin");
        sex = obj.optInt("sex");
        mobile = obj.optString("mobile");
        email = obj.optString("email");
        type = obj.optString("type");
        avatarfile = obj.optString("avatarfile");
        // The key's text is appended to a fixed attachment base URL; without the key, picpath is
        // left as it was.
        if (obj.has("picpath")) {
            picpath = "http://app.demo-host.example/home/attachment/" + obj.optString("picpath");
        }
        if (obj.has("rp")) {
            rp = obj.optInt("rp");
        }
        // getString throws when a key is missing, so a missing province also leaves city and
        // district unassigned; the trace is printed and parsing continues.
        try {
            province = obj.getString("province");
            city = obj.getString("city");
            district = obj.getString("district");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Integer division then plus one, e.g. a credit of 250 gives 250/100 + 1 = 3, and a
        // missing key gives 0/100 + 1 = 1.
        credit = obj.optInt("credit") / 100 + 1;
        if (obj.has("avatarfile")) {
            avatar = "http://app.demo-host.example/data/avatar/" + obj.optString("avatarfile");
        }
        // Any exception, whether a missing key or non-numeric text, is ignored and distance keeps
        // its prior value.
        try {
            distance = Double.parseDouble(obj.getString("distance"));
        } catch (Exception e) {
        }
        try {
            // Each games element becomes an EventCat appended to eventClasses; a malformed element
            // ends the loop but keeps entries already added, and a missing array skips the block.
            JSONArray jsonEventClasses = obj.getJSONArray("games");
            int length = jsonEventClasses.length();
            for (int i = 0; i < length; i++) {

                JSONObject objDoing = jsonEventClasses.getJSONObject(i);
                EventCat doing = new EventCat();
                doing.parse(objDoing);
                eventClasses.add(doing);
            }

        } catch (JSONException e) {

        }
        // Both strEvent and event are read from the event key, so they carry the same text after
        // parse.
        strEvent = obj.optString("event");

        tags = obj.optString("tags");
        event = obj.optString("event");
        try {
            // Same pattern as games: each piclist element is parsed into a PicDetail and appended,
            // with a bad element stopping the loop.
            JSONArray jsonImages = obj.getJSONArray("piclist");
            int length = jsonImages.length();
            for (int i = 0; i < length; i++) {
                JSONObject objDoing = jsonImages.getJSONObject(i);
                PicDetail doing = new PicDetail();
                doing.parse(objDoing);

                piclist.add(doing);
            }
        } catch (JSONException e) {
        }
        authorid = obj.optInt("authorid");
        rpValue = obj.optInt("rp");
        rpLimit = obj.optInt("rplimit");
        // hasgame, hinotes and rank are only overwritten when their keys exist, so a partial
        // response keeps values from an earlier parse or setter.
        if (obj.has("hasgame")) {
            hasgame = obj.optInt("hasgame");
        }
        if (obj.has("hinotes")) {
            hinotes = obj.optString("hinotes");
        }
        if (obj.has("rank")) {
            rank = obj.optInt("rank");
        }
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this object.
     */
    public LinkedList<PicDetail> getPiclist() {
        return piclist;
    }

    public String getEvent() {
        return event;
    }

    public String getTags() {
        return tags;
    }

    public int getSex() {
        return sex;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    /**
     * Returns the internal list that parse appends to, not a copy.
     */
    public List<EventCat> getEventClasses() {
        return eventClasses;
    }

    public void setEventClasses(List<EventCat> eventClasses) {
        this.eventClasses = eventClasses;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAuthorid() {
        return authorid;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public String getIsFriendstr() {
        return isFriendstr;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public int getRpValue() {
        return rpValue;
    }

    public void setRpValue(int rpValue) {
        this.rpValue = rpValue;
    }

    public int getRpLimit() {
        return rpLimit;
    }

    public void setRpLimit(int rpLimit) {
        this.rpLimit = rpLimit;
    }

    /**
     * Public field set by parse from the event key, alongside the private event field.
     */
    public String strEvent;
}
