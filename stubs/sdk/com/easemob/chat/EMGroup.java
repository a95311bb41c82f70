// Stand-in for the Easemob IM SDK (com.easemob): a chat group, kept on the device.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	final String groupId;
	String groupName;
	String description;
	String owner;
	final List<String> members = new ArrayList<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
