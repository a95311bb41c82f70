/*
 * Parses the points log header by turning each element of its creditlog array into a
 * PointRecordDetail, in array order. A missing creditlog key or a non-object element throws
 * JSONException, which is swallowed, leaving the entries added so far.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分收支明细头
 * *
 */
public class PointRecordStatus extends BaseObject {



    /**
     * Starts empty, not null; setPointRecord can replace it, and later parse calls append to
     * whatever list is set.
     */
    private LinkedList<PointRecordDetail> pointRecord = new LinkedList<PointRecordDetail>();

    @Override
    protected void parse(JSONObject obj) {

        try {
            JSONArray array = obj.getJSONArray("creditlog");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject objPointRecord = array.getJSONObject(i);
                PointRecordDetail pointsDetail = new PointRecordDetail();
                pointsDetail.parse(objPointRecord);
                pointRecord.add(pointsDetail);
            }
        } catch (JSONException e) {

        }
    }

    public LinkedList<PointRecordDetail> getPointRecord() {
        return pointRecord;
    }

    public void setPointRecord(LinkedList<PointRecordDetail> pointRecord) {
        this.pointRecord = pointRecord;
    }
}
