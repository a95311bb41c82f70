package com.jallenor.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.view.IdentifyItemView;
import com.jallenor.app.view.ListBaseAdapter;

import java.util.LinkedList;

/**
 * Identification records of one user: one IdentifyItemView per album. Each row gets a handler of
 * its own; when the row reports its album deleted (message 2) the album is taken out of the list.
 */
public class IdentifyListAdapter extends ListBaseAdapter<AlbumDetail> {

	private static final int MSG_DELETED = 2;

	private Context mContext;
	private int mUid;

	public IdentifyListAdapter(Context ctx, int uid, LinkedList<AlbumDetail> objectList) {
		super(ctx, objectList);
		mContext = ctx;
		mUid = uid;
	}

	@Override
	public void bindView(View view, Context context, int position,
			final AlbumDetail item, boolean showFlag) {
		IdentifyItemView musicView = (IdentifyItemView) view;
		// A fresh Handler is made on every bind. The no-argument constructor ties it to the looper
		// of the binding thread.
		musicView.updateData(item, mUid, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Other message codes are ignored.
				if (msg.what == MSG_DELETED) {
					// Removes by equality with the album captured at bind time, so later removals
					// above this row do not shift it.
					mList.remove(item);
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public View newView(View view, AlbumDetail item) {
		return new IdentifyItemView(mContext);
	}
}
