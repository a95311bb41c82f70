/*
 * Callback contract for scroll offset changes of a SearchTypeScrollView, giving the current and
 * previous positions.
 */
package com.jallenor.app.listener;

import com.jallenor.app.view.SearchTypeScrollView;

/**
 * <p>
 * 【ScrollView滚动监听接口】
 * </p>
 */
public interface SearchTypeScrollViewListener {
	void onScrollChanged(SearchTypeScrollView scrollView, int x, int y, int oldx,
						 int oldy);
}
