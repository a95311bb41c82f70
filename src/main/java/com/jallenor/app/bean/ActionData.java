/*
 * Parses one event's detail object into plain fields plus three lists: photos, comments and
 * members. Each list element is parsed by its own bean's parse. The remaining seconds are turned
 * into display text during parsing, so getLefttime returns a ready string. Most fields have
 * getters only; photos can also be replaced through setPhotos.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动信息 of the event detail: the event, its organiser, photos, comments and members.
 */
@SuppressWarnings({ "serial" })
public class ActionData extends BaseObject {

	// Every scalar key absent from the JSON reads as 0 or empty text through opt*; only avatarFile
	// can stay null.
	private int eventId;
	private int uId;
	private String title;
	private String detail;
	private String typeName;
	private int typeId;
	private String typeIcon;
	/** 1: the event has a group chat */
	private int typecate;
	private String className;
	private String classPic;
	private int memberNum;
	private int viewNum;
	private String userName;
	private String avatarFile;
	private int sex;
	/** 0 QQ, 1 微信 */
	private int server;
	private String lefttime;
	private int reward;
	private int isjoin;
	private String groupId;
	private long dateLine;
	// Started empty so the getters return a list, not null, even before parse has run.
	private List<Photo> photos = new ArrayList<Photo>();
	private List<ActionComment> comments = new ArrayList<ActionComment>();
	private List<Member> members = new ArrayList<Member>();

	@Override
	protected void parse(JSONObject obj) {
		eventId = obj.optInt("eventid");
		uId = obj.optInt("uid");
		title = obj.optString("title");
		detail = obj.optString("detail");
		typeName = obj.optString("typename");
		typeId = obj.optInt("typeid");
		typeIcon = obj.optString("typeicon");
		typecate = obj.optInt("typecate");
		className = obj.optString("classname");
		classPic = obj.optString("classpic");
		memberNum = obj.optInt("membernum");
		viewNum = obj.optInt("viewnum");
		userName = obj.optString("username");
		// Without the key the field stays null; with it, the value is appended to the fixed avatar
		// base address.
		if (obj.has("avatarfile")) {
			avatarFile = "http://host.example/data/avatar/" + obj.optString("avatarfile");
		}
		sex = obj.optInt("sex");
		server = obj.optInt("server");
		// Seconds left, shown in whole hours as MyAction does; an ended event reads "0小时".
		long leftTime = obj.optLong("lefttime");
		// A missing key reads 0 through optLong and so also gives "0小时".
		if (leftTime <= 0) {
			lefttime = "0小时";
		} else if (leftTime / 60 / 60 < 1) {
			lefttime = "小于1小时";
		} else {
			// e.g. 36000 s: 36000/60/60 = 10, so "10小时".
			lefttime = (leftTime / 60 / 60) + "小时";
		}
		reward = obj.optInt("reward");
		isjoin = obj.optInt("isjoin");
		// An absent group id reads as empty text, not null.
		groupId = obj.optString("groupid");
		dateLine = obj.optLong("dateline");

		// The list is replaced rather than appended to, so parsing the same object again gives no
		// duplicates.
		photos = new ArrayList<Photo>();
		JSONArray photoArray = obj.optJSONArray("photos");
		// A missing or non-array "photos" leaves the list empty.
		if (photoArray != null) {
			for (int i = 0; i < photoArray.length(); i++) {
				JSONObject item = photoArray.optJSONObject(i);
				// Elements that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (item != null) {
					Photo photo = new Photo();
					photo.parse(item);
					photos.add(photo);
				}
			}
		}
		comments = new ArrayList<ActionComment>();
		// Same pattern as the photos: an absent array gives an empty list, and non-object elements
		// are dropped.
		JSONArray commentArray = obj.optJSONArray("comments");
		if (commentArray != null) {
			for (int i = 0; i < commentArray.length(); i++) {
				JSONObject item = commentArray.optJSONObject(i);
				if (item != null) {
					ActionComment comment = new ActionComment();
					comment.parse(item);
					comments.add(comment);
				}
			}
		}
		members = new ArrayList<Member>();
		// Members follow the same rules; each is built by Member.parse.
		JSONArray memberArray = obj.optJSONArray("members");
		if (memberArray != null) {
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject item = memberArray.optJSONObject(i);
				if (item != null) {
					Member member = new Member();
					member.parse(item);
					members.add(member);
				}
			}
		}
	}

	public int getEventId() {
		return eventId;
	}

	public int getuId() {
		return uId;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public int getTypecate() {
		return typecate;
	}

	public String getClassName() {
		return className;
	}

	public String getClassPic() {
		return classPic;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public int getViewNum() {
		return viewNum;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarFile() {
		return avatarFile;
	}

	public int getSex() {
		return sex;
	}

	public int getServer() {
		return server;
	}

	public String getLefttime() {
		return lefttime;
	}

	public int getReward() {
		return reward;
	}

	public int getIsjoin() {
		return isjoin;
	}

	public String getGroupId() {
		return groupId;
	}

	public long getDateLine() {
		return dateLine;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	public List<ActionComment> getComments() {
		return comments;
	}

	public List<Member> getMembers() {
		return members;
	}

	@Override
	public String toString() {
		return "ActionData [eventId=" + eventId + ", uId=" + uId + ", title=" + title
				+ ", typeName=" + typeName + ", memberNum=" + memberNum + "]";
	}
}
