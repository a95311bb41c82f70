/*
 * Supplies rows for a list of rating titles. The constructor loads two parallel string arrays from
 * resources, and the row count follows the key array. Each row shows a key beside its value, and
 * the value's background and text color are picked by the row's position.
 */
package com.jallenor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallenor.app.R;

/**
 * 
 * 人品称号适配器
 * 
 *
 */
public class RPLevelAdapter extends BaseAdapter {
	
	private Context mContext;
	protected LayoutInflater mInflater;
	
	/**
	 * Parallel arrays: entry i of txtKey pairs with entry i of txtValue.
	 */
	private String[] txtKey;
	private String[] txtValue;
	
	public RPLevelAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		Resources mResources = context.getResources();
		txtKey = mResources.getStringArray(R.array.rp_level_key);
		txtValue = mResources.getStringArray(R.array.rp_level_value);
		
	}
	
	@Override
	public int getCount() {
		return txtKey != null ? txtKey.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when the position is past the end of the key array.
		return txtKey != null && txtKey.length > position ? txtKey[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_rp_level, null);
			holder.viewKey = (TextView) convertView.findViewById(R.id.txt_rp_key);
			holder.viewValue = (TextView) convertView.findViewById(R.id.txt_rp_value);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows are filled only when both arrays exist, are non-empty and have equal length;
		// otherwise the inflated or recycled row is returned as it is.
		if (txtKey == null || txtValue == null || txtKey.length != txtValue.length  || txtKey.length <= 0)
			return convertView;
		
		holder.viewKey.setText(txtKey[position]);
		holder.viewValue.setText(txtValue[position]);
		
		// Position picks the badge style. 0 gets rp_level_0 with gray text, 1 gets rp_level_1, 2
		// through 4 share rp_level_2, and 5 gets rp_level_3, all three with white text. Any other
		// position keeps whatever style the view already has.
		switch (position) {
		case 0:
			holder.viewValue.setBackgroundResource(R.drawable.rp_level_0);
			holder.viewValue.setTextColor(mContext.getResources().getColor(R.color.color_font_gray));
			break;
		case 1:
			holder.viewValue.setBackgroundResource(R.drawable.rp_level_1);
			holder.viewValue.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 2:
		case 3:
		case 4:
			holder.viewValue.setBackgroundResource(R.drawable.rp_level_2);
			holder.viewValue.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 5:
			holder.viewValue.setBackgroundResource(R.drawable.rp_level_3);
			holder.viewValue.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		}
		return convertView;
	}

	public class ViewHolder {
		TextView viewKey;
		TextView viewValue;
	}
}
