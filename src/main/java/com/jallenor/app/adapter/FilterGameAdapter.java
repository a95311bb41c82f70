/*
 * Lists games as plain TextViews for a filter popup and tracks the chosen cid. setSelected and
 * updateDataView both redraw the list, and getView colours each row by comparing its cid with the
 * selection.
 */
package com.jallenor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallenor.app.R;
import com.jallenor.app.bean.EventCat;

import java.util.List;

/**
 * Game column of the filter popup: one row per game, the row with cid 0 meaning all games. The
 * selection is a cid, -1 when no game is picked; the selected row is shown in the title colour.
 */
public class FilterGameAdapter extends BaseAdapter {

	private Context mContext;
	private List<EventCat> mGames;
	private int mSelected = -1;

	public FilterGameAdapter(Context context) {
		mContext = context;
	}

	public void updateDataView(List<EventCat> games) {
		mGames = games;
		notifyDataSetChanged();
	}

	public int getSelected() {
		return mSelected;
	}

	public void setSelected(int cid) {
		mSelected = cid;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero until updateDataView supplies a list, so no rows are asked for while mGames is
		// null.
		return mGames != null ? mGames.size() : 0;
	}

	@Override
	public EventCat getItem(int position) {
		return mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = newRow(mContext);
		}
		EventCat game = getItem(position);
		// An empty name also falls back to the all-games label.
		if (game.getCid() == 0 || TextUtils.isEmpty(game.getcName())) {
			row.setText("全部游戏");
		} else {
			row.setText(game.getcName());
		}
		// With the default of -1, no row matches unless a game has cid -1; setSelected(0)
		// highlights the all-games row.
		row.setTextColor(mContext.getResources().getColor(
				game.getCid() == mSelected ? R.color.color_title : R.color.color_font_gray));
		return row;
	}

	static TextView newRow(Context context) {
		TextView row = new TextView(context);
		// Converts 12 dp to pixels for this screen, for example 24 px at density 2;
		// FilterGenderAdapter reuses this factory.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		row.setPadding(pad, pad, pad, pad);
		row.setTextSize(15);
		return row;
	}
}
