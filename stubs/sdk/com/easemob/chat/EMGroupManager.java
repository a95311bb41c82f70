// Stand-in for the Easemob IM SDK (com.easemob): groups. The group service can't be had, so
// groups are made and joined on the device (see ChatStore).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Arrays;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();
	private static long lastId;

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Makes a group owned by the logged-in user with the given members; its id is new. */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members,
			boolean allowInvite) throws EaseMobException {
		if (groupName == null) {
			throw new EaseMobException("group name is empty");
		}
		EMGroup g = new EMGroup(newGroupId());
		g.groupName = groupName;
		g.description = desc;
		g.owner = EMChatManager.getInstance().getCurrentUser();
		if (g.owner != null) {
			g.members.add(g.owner);
		}
		if (members != null) {
			for (String m : Arrays.asList(members)) {
				if (m != null && !g.members.contains(m)) {
					g.members.add(m);
				}
			}
		}
		ChatStore.get().saveGroup(g);
		return g;
	}

	/** Adds the logged-in user to the group, keeping the group on the device if it is new here. */
	public void joinGroup(String groupId) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (groupId == null || groupId.length() == 0) {
			throw new EaseMobException("group id is empty");
		}
		if (me == null) {
			throw new EaseMobException("not logged in");
		}
		EMGroup g = getGroup(groupId);
		// An unknown id makes a new local group named by its id; Easemob's asks the server
		// instead.
		if (g == null) {
			g = new EMGroup(groupId);
			g.groupName = groupId;
		}
		if (!g.members.contains(me)) {
			g.members.add(me);
		}
		ChatStore.get().saveGroup(g);
	}

	/** The group kept on the device, or null. */
	public EMGroup getGroup(String groupId) {
		List<EMGroup> list = ChatStore.get().groups("groupid = ?", new String[] { String.valueOf(groupId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** Groups are read from the device when asked for; this opens the store. */
	public void loadAllGroups() {
		ChatStore.get().groups(null, null);
	}

	private static synchronized String newGroupId() {
		long id = System.currentTimeMillis();
		if (id <= lastId) {
			id = lastId + 1;
		}
		lastId = id;
		return String.valueOf(id);
	}
}
