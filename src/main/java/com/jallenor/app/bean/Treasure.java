/*
 * Holds the "action" value of a JSON object. It stores null when the key is missing or JSON null,
 * instead of the empty string optString would give.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class Treasure extends BaseObject {
    private String treasureUrl;

    @Override
    protected void parse(JSONObject obj) {
        if (obj.isNull("action")) {
            treasureUrl = null;
        } else {
            treasureUrl = obj.optString("action");
        }
    }

    public String getTreasureUrl() {
        return treasureUrl;
    }

    public void setTreasureUrl(String treasureUrl) {
        this.treasureUrl = treasureUrl;
    }

    @Override
    public String toString() {
        return "Treasure{" +
                "treasureUrl='" + treasureUrl + '\'' +
                '}';
    }
}
