/*
 * Builds a user list from the userlist array, parsing each element into a PlaySingleUserData in
 * array order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户
 * */
public class PlayUserData extends BaseObject {

    /**
     * Null until parse finds a userlist array, so getList returns null when that key is missing or
     * is not an array.
     */
    private LinkedList<PlaySingleUserData> list;

    @Override
    protected void parse(JSONObject obj) {
        JSONArray array = obj.optJSONArray("userlist");
        if (array != null) {
            int size = array.length();
            list = new LinkedList<PlaySingleUserData>();
            for (int i = 0; i < size; i++) {
                PlaySingleUserData singleData = new PlaySingleUserData();
                // On a non-object element, the stack trace is printed and the unfilled entry is
                // still added, so the list length matches the array length.
                try {
                    singleData.parse(array.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(singleData);
            }
        }
    }

    public LinkedList<PlaySingleUserData> getList() {
        return list;
    }
}
