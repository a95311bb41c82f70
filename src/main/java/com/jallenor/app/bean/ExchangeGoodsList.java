/*
 * Builds a list of ExchangeGoods from the "list" array of a response, one object per element, each
 * filled by its own parse.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsList extends BaseObject {

	private LinkedList<ExchangeGoods> doings = new LinkedList<ExchangeGoods>();

	@Override
	protected void parse(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = null;
			// An absent or non-array "list" throws and is caught, so the list keeps what it held.
			jsonArray = jsonObject.getJSONArray("list");
			int N = jsonArray.length();
			for (int i = 0; i < N; i++) {
				JSONObject objDoing = jsonArray.getJSONObject(i);
                ExchangeGoods doing = new ExchangeGoods();
				doing.parse(objDoing);
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<ExchangeGoods> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<ExchangeGoods> doings) {
		this.doings = doings;
	}

    /**
     * Delegates to LinkedList's toString, which prints each ExchangeGoods inside brackets.
     */
    @Override
    public String toString() {
        return "ExchangeGoodsList{" +
                "doings=" + doings +
                '}';
    }
}
