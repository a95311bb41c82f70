/*
 * Parses the "list" array of a comment response into Comment objects kept in the comments list.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 *
 */
public class CommentList extends BaseObject {

	private LinkedList<Comment> comments = new LinkedList<Comment>();

	@Override
	protected void parse(JSONObject obj) {
		// A missing array or a non-object element is swallowed, leaving the comments parsed so
		// far. Nothing clears the list between parse calls.
		try {
			JSONArray array = obj.getJSONArray("list");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject objDoing = array.getJSONObject(i);
				Comment comment = new Comment();
				comment.parse(objDoing);
				comments.add(comment);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<Comment> getcomments() {
		return comments;
	}

	public void setcomments(LinkedList<Comment> comments) {
		this.comments = comments;
	}

}
