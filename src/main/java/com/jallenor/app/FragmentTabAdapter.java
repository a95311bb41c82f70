package com.jallenor.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Switches the bottom tabs: the n-th RadioButton of the group shows the n-th fragment in the
 * container. Children of the group that are not RadioButtons (the publish button between the
 * tabs) are skipped in the count. Fragments are added once and then shown/hidden, so each keeps
 * its state. The first fragment is shown at once. The extra view (the home page's scroll-to-top
 * area) is visible only while the first tab is selected.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private FragmentActivity mActivity;
	private List<Fragment> mFragments;
	private int mContainerId;
	private RadioGroup mRadioGroup;
	private View mExtraView;
	/**
	 * -1 matches no tab, so the first showTab(0) is never skipped as "already showing".
	 */
	private int mCurrentIndex = -1;
	/** Fragments already given to add(); commits run later, so isAdded() may still be false. */
	private final Set<Fragment> mAdded = new HashSet<Fragment>();
	private OnRgsExtraCheckedChangedListener mListener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup, View extraView) {
		mActivity = activity;
		mFragments = fragments;
		mContainerId = containerId;
		mRadioGroup = radioGroup;
		mExtraView = extraView;
		// The first tab is shown before the listener is set, so the extra listener is not told
		// about it.
		showTab(0);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = indexOfRadioButton(group, checkedId);
		// Unchecking (id -1) and buttons past the last fragment change nothing.
		if (index < 0 || index >= mFragments.size()) {
			return;
		}
		showTab(index);
		if (mListener != null) {
			mListener.OnRgsExtraCheckedChanged(group, checkedId, index);
		}
	}

	/**
	 * Position among RadioButtons only. It is -1 when no RadioButton has the id, which includes -1
	 * on uncheck.
	 */
	private int indexOfRadioButton(RadioGroup group, int checkedId) {
		int index = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child.getId() == checkedId) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}

	private void showTab(int index) {
		// Reselecting the current tab, or a tab with no fragment, opens no transaction.
		if (index == mCurrentIndex || index >= mFragments.size()) {
			return;
		}
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			if (i == index) {
				// isAdded() stays false until the commit runs; mAdded stops a quick second switch
				// from adding the same fragment twice.
				if (!fragment.isAdded() && mAdded.add(fragment)) {
					ft.add(mContainerId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded() || mAdded.contains(fragment)) {
				ft.hide(fragment);
			}
		}
		// Allowing state loss keeps a switch after onSaveInstanceState from throwing, but that
		// switch may not survive a restore.
		ft.commitAllowingStateLoss();
		mCurrentIndex = index;
		if (mExtraView != null) {
			mExtraView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		mListener = listener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
