/*
 * Shows a LinkedList of Doing items through ListBaseAdapter, creating a DoingItemView in newView
 * and filling it in bindView.
 */
package com.jallenor.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.jallenor.app.bean.Doing;

import java.util.LinkedList;

public class DoingListAdapter extends ListBaseAdapter<Doing> {
	
    private Context mContext;
    private Resources mRes;
	
	public DoingListAdapter(Context ctx, LinkedList<Doing> objectList) {
		super(ctx, objectList);
		this.mContext = ctx;
	}

	@Override
	public void bindView(View itemView, Context context, int position, Doing item,
			boolean populate) {
		// The cast holds because newView always returns a DoingItemView.
		DoingItemView musicView = (DoingItemView) itemView;
		musicView.updateData(item);
	}

	@Override
	public View newView(View parentView, Doing item) {
		return new DoingItemView(mContext);
	}

}
