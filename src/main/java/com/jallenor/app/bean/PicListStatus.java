/*
 * Parses a picture list response: it reads the reward values, then turns each element of the
 * piclist array into a PicDetail, kept in array order. If piclist is missing or an element is not
 * an object, the JSONException is swallowed and the list keeps whatever was added before the
 * failure.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片列表
 * *
 */
public class PicListStatus extends BaseObject {

    public int reward;
    public String rewardpic;
    /**
     * Created at construction, so getPicList never returns null; a second parse call appends to
     * the same list.
     */
    private LinkedList<PicDetail> doings = new LinkedList<PicDetail>();



    @Override
    protected void parse(JSONObject obj) {
        reward = obj.optInt("reward");
        rewardpic = obj.optString("rewardpic");

        try {
            JSONArray array = obj.getJSONArray("piclist");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject objDoing = array.getJSONObject(i);
                PicDetail doing = new PicDetail();
                doing.parse(objDoing);
                doings.add(doing);
            }
        } catch (JSONException e) {


        }
    }

    public LinkedList<PicDetail> getPicList() {
        return doings;
    }


}
