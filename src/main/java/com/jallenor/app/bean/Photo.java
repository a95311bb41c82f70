/*
 * Holds one photo record read from a JSON object. parse copies each known key into a field through
 * org.json's opt getters, so an absent key becomes 0 or an empty string instead of raising an
 * error. The two path keys, filepath and pic, are turned into absolute URLs, but only when
 * present. Getters and setters read and replace fields with no checks, and toString prints every
 * field.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class Photo extends BaseObject {

    /**
     * click_6 through click_10 are five separate integer counters, read from keys of the same
     * names and stored as read.
     */
    private int click_7;
    private int uid;
    private int click_8;
    /**
     * Holds an absolute URL after parse, not the raw value; it stays null when the key is absent.
     */
    private String filepath;
    private int magicframe;
    private int click_9;
    private int topicid;
    private int picid;
    private int click_10;
    /**
     * Holds an absolute URL under the home path after parse; it stays null when the key is absent.
     */
    private String pic;
    private int remote;
    /**
     * Read as a long, with no formatted copy kept alongside it.
     */
    private long dateline;
    private String type;
    private long eventid;
    private long size;
    private String title;
    private String username;
    private int click_6;
    private int hot;
    private String filename;
    private String postip;
    private int thumb;
    private int albumid;


    @Override
    protected void parse(JSONObject obj) {
        click_7=obj.optInt("click_7");
        uid=obj.optInt("uid");
        click_8=obj.optInt("click_8");
        if (obj.has("filepath")) {
            filepath = "http://images.example/home/attachment/" + obj.optString("filepath");
        }
        magicframe=obj.optInt("magicframe");
        click_9=obj.optInt("click_9");
        topicid=obj.optInt("topicid");
        picid=obj.optInt("picid");
        click_10=obj.optInt("click_10");
        if (obj.has("pic")) {
            pic = "http://images.example/home/" + obj.optString("pic");
        }
        remote=obj.optInt("remote");
        dateline=obj.optLong("dateline");
        // String keys fall back to an empty string, never null, when missing; int and long keys
        // fall back to 0.
        type=obj.optString("type");
        eventid=obj.optLong("eventid");
        size=obj.optLong("size");
        title=obj.optString("title");
        username=obj.optString("username");
        click_6=obj.optInt("click_6");
        hot=obj.optInt("hot");
        filename=obj.optString("filename");
        postip=obj.optString("postip");
        thumb=obj.optInt("thumb");
        albumid=obj.optInt("albumid");
    }


    public int getClick_7() {
        return click_7;
    }

    public void setClick_7(int click_7) {
        this.click_7 = click_7;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getClick_8() {
        return click_8;
    }

    public void setClick_8(int click_8) {
        this.click_8 = click_8;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getMagicframe() {
        return magicframe;
    }

    public void setMagicframe(int magicframe) {
        this.magicframe = magicframe;
    }

    public int getClick_9() {
        return click_9;
    }

    public void setClick_9(int click_9) {
        this.click_9 = click_9;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public int getPicid() {
        return picid;
    }

    public void setPicid(int picid) {
        this.picid = picid;
    }

    public int getClick_10() {
        return click_10;
    }

    public void setClick_10(int click_10) {
        this.click_10 = click_10;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getRemote() {
        return remote;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getEventid() {
        return eventid;
    }

    public void setEventid(long eventid) {
        this.eventid = eventid;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getClick_6() {
        return click_6;
    }

    public void setClick_6(int click_6) {
        this.click_6 = click_6;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPostip() {
        return postip;
    }

    public void setPostip(String postip) {
        this.postip = postip;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public int getAlbumid() {
        return albumid;
    }

    public void setAlbumid(int albumid) {
        this.albumid = albumid;
    }

    /**
     * Strings are quoted and numbers are bare, so a missing title shows as '' while an absent path
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "Photo{" +
                "click_7=" + click_7 +
                ", uid=" + uid +
                ", click_8=" + click_8 +
                ", filepath='" + filepath + '\'' +
                ", magicframe=" + magicframe +
                ", click_9=" + click_9 +
                ", topicid=" + topicid +
                ", picid=" + picid +
                ", click_10=" + click_10 +
                ", pic='" + pic + '\'' +
                ", remote=" + remote +
                ", dateline=" + dateline +
                ", type='" + type + '\'' +
                ", eventid=" + eventid +
                ", size=" + size +
                ", title='" + title + '\'' +
                ", username='" + username + '\'' +
                ", click_6=" + click_6 +
                ", hot=" + hot +
                ", filename='" + filename + '\'' +
                ", postip='" + postip + '\'' +
                ", thumb=" + thumb +
                ", albumid=" + albumid +
                '}';
    }
    /**
     * Every field keeps its default until parse or a setter fills it.
     */
    public Photo() {
        super();
    }
    /**
     * Sets only the file name; the other fields keep their defaults until set or parsed.
     */
    public Photo(String fileName) {
        super();
        this.pic = pic;
        this.filename = fileName;
    }
}
