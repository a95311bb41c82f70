/*
 * Builds a search result from a JSON object by turning each entry of the "order" array into a
 * StringMap and each entry of the "goods" array into a RebateGoodsDataDetail. Both lists are
 * returned by the getters. Each list is replaced only when its array is present, so a missing
 * array leaves the earlier contents in place. A JSONException on one element ends the parse there,
 * and items added before it stay in the list.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateSearchData extends BaseObject {

    private LinkedList<StringMap> typeStringMaps = new LinkedList<StringMap>(); //排序顺序
    private LinkedList<RebateGoodsDataDetail> dataDetails = new LinkedList<RebateGoodsDataDetail>(); //返利搜素列表

    @Override
    protected void parse(JSONObject obj) {
        try {
            // optJSONArray returns null for an absent or non-array key, and the check below turns
            // that into "leave the list as it is".
            JSONArray typeArray = obj.optJSONArray("order");
            if (typeArray != null) {
                int length = typeArray.length();
                // The list is cleared only once the array is known to exist, so parsing new JSON
                // rebuilds the list instead of appending to it.
                typeStringMaps.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject typeObj = typeArray.getJSONObject(i);
                    StringMap stringMap = new StringMap();
                    stringMap.parse(typeObj);
                    typeStringMaps.add(stringMap);
                }
            }
            JSONArray goodsArray = obj.optJSONArray("goods");
            if (goodsArray != null) {
                int length = goodsArray.length();
                dataDetails.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject object = goodsArray.getJSONObject(i);
                    RebateGoodsDataDetail goodsDetail = new RebateGoodsDataDetail();
                    goodsDetail.parse(object);
                    dataDetails.add(goodsDetail);
                }
            }
        } catch (JSONException e) {
        }
    }

    public LinkedList<RebateGoodsDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(LinkedList<RebateGoodsDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public LinkedList<StringMap> getTypeStringMaps() {
        return typeStringMaps;
    }

    public void setTypeStringMaps(LinkedList<StringMap> typeStringMaps) {
        this.typeStringMaps = typeStringMaps;
    }

    @Override
    public String toString() {
        return "RebateSearchData{" +
                "typeStringMaps=" + typeStringMaps +
                ", dataDetails=" + dataDetails +
                '}';
    }
}
