package com.jallenor.app.view;

import android.support.v4.view.ViewPager;

/**
 * 一页展示多屏滑动的指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定到对应的ViewPager
     *
     * @param view 对应的ViewPager
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定到对应的ViewPager
     *
     * @param view 对应的ViewPager
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 切换页面
     *
     * @param item 页面
     */
    void setCurrentItem(int item);

    /**
     * 页面变化的时候调用
     *
     * @param listener 页面变化接口
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 数据改变的时候调用
     */
    void notifyDataSetChanged();
}
