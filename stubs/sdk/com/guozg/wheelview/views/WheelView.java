// Stand-in for the WheelView picker widget (com.guozg.wheelview): a small working picker, a
// vertical strip with an up arrow, the current item and a down arrow. The arrows step the current
// item (wrapping round when cyclic); setCurrentItem notifies the changing listeners.
package com.guozg.wheelview.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final TextView current;
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		current = new TextView(context);
		current.setTextSize(18);
		current.setPadding(16, 16, 16, 16);
		addView(arrow(context, "▲", -1));
		addView(current);
		addView(arrow(context, "▼", 1));
	}

	private TextView arrow(Context context, String text, final int step) {
		TextView v = new TextView(context);
		v.setText(text);
		v.setPadding(16, 8, 16, 8);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCurrentItem(currentItem + step);
			}
		});
		return v;
	}

	/** A new adapter keeps the current index, moved into its range. */
	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		currentItem = Math.max(0, Math.min(currentItem, count - 1));
		show();
	}

	public void setVisibleItems(int count) {
		// Nothing reads visibleItems, so this stub always shows one item, unlike WheelView, which
		// draws that many rows.
		visibleItems = count;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		show();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void show() {
		String item = adapter == null ? null : adapter.getItem(currentItem);
		current.setText(item == null ? "" : item.trim());
	}
}
