/*
 * Adapts a LinkedList of items to an Android list view and leaves row creation (newView) and
 * filling (bindView) to subclasses. getView recycles rows through a ViewHolder stored as the row's
 * tag and records which holder currently shows each position in mVisibleView and mAllView. The
 * methods that add, prepend, clear or replace the source clear mVisibleView and call
 * notifyDataSetChanged, so the list redraws and the map is refilled as rows are bound again. The
 * adapter also keeps an optional choice mode with per-position check states, one "clicked"
 * position passed to bindView, and plain flags (sort mode, highlight text, expanded text view)
 * that subclasses can read.
 */
package com.jallenor.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
	public static final int CHOICE_MODE_NONE = 0;
	public static final int CHOICE_MODE_SINGLE = 1;
	public static final int CHOICE_MODE_MULTIPLE = 2;
	/**
	 * Backing list, shared by reference with the caller in the first constructor and in setSource;
	 * getCount and getItem return 0 and null when it is null.
	 */
	protected LinkedList<T> mList;
	private LayoutInflater mInflater;
	protected Context mContext;
	/**
	 * The one position bindView is told is checked; -1 matches no row.
	 */
	protected int currentClickedPosition = -1;
	public HashMap<Integer, Integer> itemIdPositionMaps; // map between item id
															// and position
	public SparseBooleanArray mCheckStates;
	private int mChoiceMode = 0;
	private String highLightText = "";
	public boolean isSortMode;
	private boolean showExpendTextView = false;
	public int groupPosition = -1;

	/**
	 * Maps each position to the holder whose row is bound to it right now; an entry is removed
	 * when that row is recycled for another position.
	 */
	protected HashMap<Integer, ViewHolder> mVisibleView;
	/**
	 * Indexed by position, holding the last holder bound to each position; getViewHolder falls
	 * back to it when the position is no longer in mVisibleView.
	 */
	public List<ViewHolder> mAllView;
	/**
	 * When true, getView hides row 0 (GONE with a transparent background) and shows every other
	 * row on white.
	 */
	protected boolean flagShowFirst = false;

	public ListBaseAdapter(Context context, LinkedList<T> list) {
		init(context, list);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ListBaseAdapter(Context context) {
		init(context, new LinkedList<T>());
	}

	private void init(Context context, LinkedList<T> list) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemIdPositionMaps = new HashMap<Integer, Integer>();
		mList = list;
		
		mVisibleView = new HashMap<Integer, ViewHolder>();
		mAllView = new ArrayList<ListBaseAdapter<T>.ViewHolder>();
	}

	public Context getAdapterContext() {
		return mContext;
	}
	
	//设置是否是排列模式
	public void setSortMode(boolean flag){
		isSortMode = flag;
	}

	public LayoutInflater getAdapterLayoutInflater() {
		return mInflater;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public int getScreenOrientation(Context ctx) {
		Configuration config = ctx.getResources().getConfiguration();
		return config.orientation;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the item itself as the id when T is an Integer, otherwise -1; for example the
		// list [7, 9] at position 1 gives 9, and a position past the end also gives -1.
		long itemId = -1;
		if (mList != null && position < mList.size()) {
			T obj = mList.get(position);
			if (obj != null) {
				if (obj instanceof Integer)
					itemId = (Integer) obj;
				else if (obj instanceof String) {
					 
				}
				 
			}
		}
		return itemId;
	}

	public void setItem(int position, T obj) {
		// Out-of-range positions are ignored rather than thrown.
		if (position < mList.size() && position >= 0)
			mList.set(position, obj);
	}

	/**
	 * 此方法会获取到相应的View,然后丢给子类处理具体数据。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is created by the subclass and wrapped in a new holder kept as its tag, so
		// later calls can reuse it.
		if (convertView == null) {
			convertView = newView(convertView, mList.get(position));
			viewHolder = new ViewHolder();
			viewHolder.view = convertView;
			convertView.setTag(viewHolder);
		} else {
			// A recycled row still carries the position it showed before; dropping that entry
			// keeps mVisibleView from reporting the old position as visible.
			viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder.viewId != -1)
				mVisibleView.remove(viewHolder.viewId);
		}
		// Both branches set visibility and background explicitly because a recycled row may still
		// carry the hidden state of row 0.
		if (flagShowFirst) {
			if (position == 0) {
				convertView.setVisibility(View.GONE);
				convertView.setBackgroundColor(0);
			} else {
				convertView.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(Color.WHITE);
			}
		} else {
			convertView.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(Color.WHITE);
		}
		// The last argument is true only for the position last passed to toggle.
		bindView(viewHolder.view, mContext, position, mList.get(position),
				currentClickedPosition == position);
		viewHolder.viewId = position;
		mVisibleView.put(position, viewHolder);
		try {
			// Replaces an existing entry, or appends when the position equals its size. A position
			// larger than its size throws IndexOutOfBoundsException, which is swallowed and the
			// holder is not stored.
			if (position < mAllView.size())
				mAllView.set(position, viewHolder);
			else
				mAllView.add(position, viewHolder);
		} catch (Exception ex){
			
		}
		return convertView;
	}

	/**
	 * Check the position is visible or not.
	 */
	public boolean getPositionIsVisible(int position) {
		return mVisibleView.containsKey(position);
	}

	/**
	 * Only records the position; rows change only when getView binds them again, so callers need
	 * to notify the adapter.
	 */
	public void toggle(int position) {
		currentClickedPosition = position;
	}

	public int getCurrentIndexOfDetail() {
		return currentClickedPosition;
	}

	private void printAllKeys() {
	}

	public abstract void bindView(View view, Context context,
			int position, T obj, boolean isChecked);

	public abstract View newView(View convertView, T obj);

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself, so later changes made by either side affect the other.
	 */
	public void setSource(LinkedList<T> list) {
		mList = list;
		mVisibleView.clear();
		notifyDataSetChanged();
	}

	public void addSourceToFirst(LinkedList<T> list) {
		mList.addAll(0, list);
		mVisibleView.clear();
		notifyDataSetChanged();
	}

	/**
	 * Copies the items into the existing list, so the list held by the adapter keeps the same
	 * identity.
	 */
	public void replaceSource(LinkedList<T> list) {
		mList.clear();
		mList.addAll(list);
		mVisibleView.clear();
		notifyDataSetChanged();
	}

	public void addSourceToFirst(LinkedList<T> list, boolean flagShow) {
		mList.addAll(0, list);
		this.flagShowFirst = flagShow;
		mVisibleView.clear();
		notifyDataSetChanged();
	}

	public void addSourceToFirstExternal(LinkedList<T> list, boolean flagShow,
			T object) {
		// Removes only the first element equal to object before prepending the new items.
		mList.remove(object);
		mList.addAll(0, list);
		this.flagShowFirst = flagShow;
		mVisibleView.clear();
		notifyDataSetChanged();
	}

	public void clearList() {
		mList.clear();
		mVisibleView.clear();
		notifyDataSetChanged();
	}

	public void addSourceToLast(LinkedList<T> list) {
		mList.addAll(list);
		mVisibleView.clear();
		notifyDataSetChanged();
	}

	// 获取选中的Item的索引
	public List<Integer> getCheckedItemPositions() {
		// Collects keys whose state is true, in the ascending key order of SparseBooleanArray;
		// after put(3,true), put(1,false) and put(5,true) the result is [3, 5].
		List<Integer> checkedIndexList = new ArrayList<Integer>(0);
		if (mChoiceMode == CHOICE_MODE_NONE || mCheckStates == null)
			return checkedIndexList;

		for (int i = 0; i < mCheckStates.size(); i++) {
			int index = mCheckStates.keyAt(i);
			if (mCheckStates.get(index)) {
				checkedIndexList.add(index);
			}
		}

		return checkedIndexList;
	}

	public List<T> getCheckedItems() {
		List<T> checkedItems = new ArrayList<T>(0);
		if (mChoiceMode == CHOICE_MODE_NONE || mCheckStates == null)
			return checkedItems;

		for (int i = 0; i < mCheckStates.size(); i++) {
			int index = mCheckStates.keyAt(i);
			if (mCheckStates.get(index)) {
				checkedItems.add(getSourceByIndex(index));
			}
		}

		return checkedItems;
	}

	public ViewHolder getViewHolder(int position) {
		// Prefers the holder currently bound to the position, else the last one stored in mAllView
		// for it.
		return mVisibleView.get(position) == null ? mAllView.get(position)
				: mVisibleView.get(position);
	}

	public void refrushAdapter() {
		notifyDataSetChanged();
	}

	// 列表数据
	public LinkedList<T> getSource() {
		return mList;
	}

	// 根据索引获取数据
	public T getSourceByIndex(int index) {
		return mList.get(index);
	}

	// 获取第一条数据
	public T getFirst() {
		return mList.size() <= 0 ? null : mList.getFirst();
	}

	// 获取第二条数据
	public T getSecond() {
		return mList.size() <= 1 ? null : mList.get(1);
	}

	// 获取最后一条数据
	public T getLast() {
		return mList.size() <= 0 ? null : mList.getLast();
	}

	// 删除某条数据
	public void deleteSourceByIndex(int index) {
		// Later items shift down by one index.
		mList.remove(index);
		notifyDataSetChanged();
	}

	public void setCheckedStateByIndex(int index, boolean checked) {
		if (mCheckStates != null)
			mCheckStates.put(index, checked);
	}

	// 选中的数据
	public SparseBooleanArray getCheckedStates() {
		return mCheckStates;
	}

	// 可选中模式
	public int getChoiceMode() {
		return mChoiceMode;
	}

	// 设置是否需要选择模式
	public void setChoiceMode(int choiceMode) {
		this.mChoiceMode = choiceMode;
		// Switching back to CHOICE_MODE_NONE keeps the existing array, so earlier check states
		// reappear when a mode is chosen again.
		if (mChoiceMode != CHOICE_MODE_NONE && mCheckStates == null)
			mCheckStates = new SparseBooleanArray();
	}

	// 获取高亮文字
	public String getHighLightText() {
		return highLightText;
	}

	// 设置高亮文字
	public void setHighLightText(String highLightText) {
		this.highLightText = highLightText;
	}

	// 呈现扩展的布局
	public boolean isShowExpendTextView() {
		return showExpendTextView;
	}

	public void setShowExpendTextView(boolean showExpendTextView) {
		this.showExpendTextView = showExpendTextView;
	}

	/**
	 * Inner, non-static class, so each holder belongs to one adapter instance; its data slot is
	 * separate from the row View's own tag, which holds the holder.
	 */
	public class ViewHolder {
		public View view;
		/**
		 * -1 means the holder has not been bound to any position yet.
		 */
		public int viewId = -1;
		Object data;

		public Object getTag() {
			return data;
		}

		public void setTag(Object data) {
			this.data = data;
		}
	}
}
