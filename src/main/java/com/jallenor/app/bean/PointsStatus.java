/*
 * Parses the points rule header by turning each element of the creditrule1 array into a
 * PointsDetail, keeping array order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分规则头
 * *
 */
public class PointsStatus extends BaseObject {



    private LinkedList<PointsDetail> points = new LinkedList<PointsDetail>();

    @Override
    protected void parse(JSONObject obj) {

        // A missing creditrule1 key or a non-object element raises JSONException, caught below, so
        // points keeps the entries parsed before it.
        try {
            JSONArray array = obj.getJSONArray("creditrule1");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject objPoints = array.getJSONObject(i);
                PointsDetail pointsDetail = new PointsDetail();
                pointsDetail.parse(objPoints);
                points.add(pointsDetail);
            }
        } catch (JSONException e) {

        }
    }

    public LinkedList<PointsDetail> getPoints() {
        return points;
    }

    public void setPoints(LinkedList<PointsDetail> points) {
        this.points = points;
    }
}
