/*
 * Parses a record list by turning each element of the userlist array into a ReceiveRecordDetail,
 * in order. toString prints the list through each detail's own toString.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录头
 * *
 */
public class ReceiveRecord extends BaseObject {



    /**
     * Non-null from construction and replaced only by setRecordList; repeated parse calls append.
     */
    private LinkedList<ReceiveRecordDetail> recordList = new LinkedList<ReceiveRecordDetail>();

    @Override
    protected void parse(JSONObject obj) {

        // getJSONArray throws when userlist is missing, and the empty catch leaves recordList
        // holding whatever was added before the failure.
        try {
            JSONArray array = obj.getJSONArray("userlist");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject objRecord = array.getJSONObject(i);
                ReceiveRecordDetail receiveRecordDetail = new ReceiveRecordDetail();
                receiveRecordDetail.parse(objRecord);
                recordList.add(receiveRecordDetail);
            }
        } catch (JSONException e) {

        }
    }

    public LinkedList<ReceiveRecordDetail> getRecordList() {
        return recordList;
    }

    public void setRecordList(LinkedList<ReceiveRecordDetail> recordList) {
        this.recordList = recordList;
    }

    @Override
    public String toString() {
        return "ReceiveRecord{" +
                "recordList=" + recordList +
                '}';
    }
}
