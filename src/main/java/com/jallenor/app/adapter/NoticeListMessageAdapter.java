package com.jallenor.app.adapter;

import android.content.Context;

import com.jallenor.app.bean.User;
import com.jallenor.app.view.NoticeListAdapter;

import java.util.LinkedList;

/**
 * The notice list adapter as its screens know it: view.NoticeListAdapter (NoticeItemView rows)
 * plus setmUsers, which makes the given list the one shown.
 */
public class NoticeListMessageAdapter extends NoticeListAdapter {

	public NoticeListMessageAdapter(Context ctx, LinkedList<User> objectList) {
		super(ctx, objectList);
	}

	/**
	 * The given list becomes the source, replacing the old one.
	 */
	public void setmUsers(LinkedList<User> users) {
		setSource(users);
	}
}
