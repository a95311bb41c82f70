/*
 * Turns the "getmoneylog" JSON array into a list of WelfareRecord objects in array order. Each
 * element goes through WelfareRecord.parse. JSON errors are swallowed, so callers always get a
 * list, which may be empty or left over from an earlier parse.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareRecordList extends BaseObject {
    /**
     * Starts as an empty list, so getRecordList never returns null unless setRecordList is given
     * null.
     */
    private LinkedList<WelfareRecord> recordList = new LinkedList<WelfareRecord>();

    @Override
    protected void parse(JSONObject jsonObject)  {
        try {
            // getJSONArray throws JSONException when the key is missing or is not an array. The
            // empty catch below then leaves recordList untouched.
            JSONArray jsonArray = jsonObject.getJSONArray("getmoneylog");
            if(null != jsonArray){
                int socreLength = jsonArray.length();
                // Cleared just before filling, so parsing again replaces the old entries instead
                // of appending. If an element fails midway, the entries added before it stay.
                recordList.clear();
                for(int currentData = 0; currentData < socreLength; currentData++){
                    JSONObject itemJson = jsonArray.getJSONObject(currentData);
                    WelfareRecord item = new WelfareRecord();
                    // Calls the protected parse of another bean directly, which the shared package
                    // allows.
                    item.parse(itemJson);
                    recordList.add(item);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the field itself, so changes the caller makes to the list are seen by this object.
     */
    public LinkedList<WelfareRecord> getRecordList() {
        return recordList;
    }

    public void setRecordList(LinkedList<WelfareRecord> recordList) {
        this.recordList = recordList;
    }

    @Override
    public String toString() {
        return "WelfareRecordList{" +
                "recordList=" + recordList +
                '}';
    }
}
