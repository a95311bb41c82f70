/*
 * Reads the "topics" array into Topic objects; each parse appends to the list created with this
 * object.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of getallsubject: the topics from the "topics" array.
 */
@SuppressWarnings({ "serial" })
public class TopicListStatus extends BaseObject {

	private List<Topic> topics = new ArrayList<Topic>();

	@Override
	protected void parse(JSONObject obj) {
		JSONArray array = obj.optJSONArray("topics");
		// A missing array leaves the list empty rather than null.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Elements that are not objects are skipped.
				if (item != null) {
					Topic topic = new Topic();
					topic.parse(item);
					topics.add(topic);
				}
			}
		}
	}

	public List<Topic> getTopics() {
		return topics;
	}
}
