/*
 * Parses the "list" array of a JSON object into TaskListItem entries, appending each to
 * taskListItems in array order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListBean extends BaseObject {
	/**
	 * Starts empty and is never cleared, so parsing twice into the same object appends a second
	 * copy.
	 */
	private LinkedList<TaskListItem> taskListItems = new LinkedList<TaskListItem>();
	
	@Override
	protected void parse(JSONObject obj) {
		try {
			JSONArray albumlist = obj.getJSONArray("list");
			if (albumlist != null) {
				int len = albumlist.length();
				for(int i = 0; i < len; i++) {
					JSONObject objDoing = albumlist.getJSONObject(i);
					if (objDoing != null) {
						TaskListItem doing = new TaskListItem();
						doing.parse(objDoing);
						taskListItems.add(doing);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public LinkedList<TaskListItem> getTaskListItems() {
		return taskListItems;
	}

	public void setTaskListItems(LinkedList<TaskListItem> taskListItems) {
		this.taskListItems = taskListItems;
	}
}
