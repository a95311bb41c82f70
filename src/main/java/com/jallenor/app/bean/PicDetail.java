/*
 * Holds the full detail of one picture parsed from a JSON object, keeping most values as strings
 * even where they look numeric. parse also builds two absolute image URLs and a month/day/year
 * text form of the upload time, stored beside the raw values. PicListStatus creates one of these
 * for each element of its piclist array and calls parse on it directly.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 图片详情
 *
 * */
public class PicDetail extends BaseObject {

    private String picId;
    private String albumId;
    private String topicId;
    private String uId;
    private String postIp;
    private String fileName;
    private String type;
    /**
     * Read with optInt, while counters such as hot and the click keys are kept as raw strings.
     */
    private int size;
    private String filePath;
    private int thumb;
    private String remote;
    private String hot;
    private String click6;
    private String click7;
    private String click8;
    private String click9;
    private String click10;
    private String magicFrame;
    /**
     * Seconds count as sent, 0 when the key is missing.
     */
    private int dateLine;
    private String title;
    private String pic;
    /**
     * Derived text form of dateLine, set only by parse or setDatalineStr; setDateLine does not
     * refresh it.
     */
    private String datalineStr;
    private String userName;

    @Override
    protected void parse(JSONObject obj) {
        picId = obj.optString("picid");
        albumId = obj.optString("albumid");
        topicId = obj.optString("topicid");
        uId = obj.optString("uid");
        userName = obj.optString("username");
        postIp = obj.optString("postip");
        fileName = obj.optString("filename");
        type = obj.optString("type");
        size = obj.optInt("size");
        // The prefix is added unconditionally, so a missing filepath yields the bare base URL
        // ending in attachment/ rather than null.
        filePath = "http://images.example/home/attachment/" + obj.optString("filepath");
        thumb = obj.optInt("thumb");
        remote = obj.optString("remote");
        hot = obj.optString("hot");
        click6 = obj.optString("click_6");
        click7 = obj.optString("click_7");
        click8 = obj.optString("click_8");
        click9 = obj.optString("click_9");
        click10 = obj.optString("click_10");
        magicFrame = obj.optString("magicframe");
        dateLine = obj.optInt("dateline");
        //转化dateline为日期
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // The 1000L literal makes the multiplication long, so seconds become milliseconds without
        // int overflow; for example, 1500 becomes 1,500,000 ms. A missing dateline reads as 0 and
        // so formats as the epoch start.
        Date dt = new Date(dateLine*1000L);
        String sDateTime = sdf.format(dt);
        datalineStr = sDateTime;
        title = obj.optString("title");
        // As with filePath, the prefix is added even when pic is absent.
        pic = "http://images.example/home/" + obj.optString("pic");
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDatalineStr() {
        return datalineStr;
    }

    /**
     * Replaces the derived text directly, independent of dateLine.
     */
    public void setDatalineStr(String dataline) {
        this.datalineStr = dataline;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public int getDateLine() {
        return dateLine;
    }

    public void setDateLine(int dateLine) {
        this.dateLine = dateLine;
    }

    public String getPostIp() {
        return postIp;
    }

    public void setPostIp(String postIp) {
        this.postIp = postIp;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getClick6() {
        return click6;
    }

    public void setClick6(String click6) {
        this.click6 = click6;
    }

    public String getClick7() {
        return click7;
    }

    public void setClick7(String click7) {
        this.click7 = click7;
    }

    public String getClick8() {
        return click8;
    }

    public void setClick8(String click8) {
        this.click8 = click8;
    }

    public String getClick9() {
        return click9;
    }

    public void setClick9(String click9) {
        this.click9 = click9;
    }

    public String getClick10() {
        return click10;
    }

    public void setClick10(String click10) {
        this.click10 = click10;
    }

    public String getMagicFrame() {
        return magicFrame;
    }

    public void setMagicFrame(String magicFrame) {
        this.magicFrame = magicFrame;
    }

}
