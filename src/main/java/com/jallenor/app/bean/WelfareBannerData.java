/*
 * Reads the list array of a response into WelfareBannerDetailData objects and keeps only those
 * whose category is 2.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareBannerData extends BaseObject {

    /**
     * Stays null until parse finds a list array, so getDetailDataList can return null; each such
     * parse builds a new ArrayList.
     */
    private List<WelfareBannerDetailData> detailDataList;

    @Override
    protected void parse(JSONObject obj) {
        if (obj.has("list")) {
            JSONArray jsonArrayList = obj.optJSONArray("list");

            if (jsonArrayList != null) {
                try {
                    int arrayLength = jsonArrayList.length();
                    detailDataList = new ArrayList<WelfareBannerDetailData>();
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject objData = jsonArrayList.getJSONObject(i);
                        WelfareBannerDetailData detailData = new WelfareBannerDetailData();
                        detailData.parse(objData);
                        // Entries of any other category are parsed and then dropped.
                        if (detailData.getCategory() == 2) {
                            detailDataList.add(detailData);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed element stops the loop, keeping entries added before it.
                    e.printStackTrace();
                }
            }
        }
    }

    public List<WelfareBannerDetailData> getDetailDataList() {
        return detailDataList;
    }

}
