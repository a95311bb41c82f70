package com.jallenor.app.adapter;

import android.content.Context;

import com.jallenor.app.bean.User;
import com.jallenor.app.view.UserListAdapter;

import java.util.LinkedList;

/**
 * User list for picking someone (friend rows as in UserListAdapter); starts empty and is filled
 * through updateDataView.
 */
public class PraisePeopleAdapter extends UserListAdapter {

	public PraisePeopleAdapter(Context ctx) {
		// Starts with an empty list rather than null, so the list can be drawn before
		// updateDataView.
		super(ctx, new LinkedList<User>());
	}

	public void updateDataView(LinkedList<User> users) {
		setSource(users);
	}
}
