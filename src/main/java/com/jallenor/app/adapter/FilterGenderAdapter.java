package com.jallenor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallenor.app.R;

import java.util.List;

/**
 * Gender column of the filter popup over the sex codes 0 (all), 1 (male) and 2 (female). The
 * selection is a code, -1 when none is picked; the selected row is shown in the title colour.
 */
public class FilterGenderAdapter extends BaseAdapter {

	private Context mContext;
	private List<Integer> mGenders;
	private int mSelected = -1;

	public FilterGenderAdapter(Context context, List<Integer> genders) {
		mContext = context;
		mGenders = genders;
	}

	public int getSelected() {
		return mSelected;
	}

	public void setSelected(int gender) {
		mSelected = gender;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGenders != null ? mGenders.size() : 0;
	}

	@Override
	public Integer getItem(int position) {
		return mGenders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = FilterGameAdapter.newRow(mContext);
		}
		// Unboxing means a null entry in the list would throw here.
		int gender = getItem(position);
		if (gender == 1) {
			row.setText("男");
		} else if (gender == 2) {
			row.setText("女");
		} else {
			// Any code other than 1 or 2, including 0, is labelled all.
			row.setText("全部");
		}
		row.setTextColor(mContext.getResources().getColor(
				gender == mSelected ? R.color.color_title : R.color.color_font_gray));
		return row;
	}
}
