/*
 * Swipe list that overrides only measurement: whatever height the parent offers is replaced by a
 * very large AT_MOST limit.
 */
package com.drarodor.cloud2.view.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView里的侧滑菜单列表：按全部条目的高度显示，由外层ScrollView滚动，侧滑菜单同SwipeMenuListView。
 */
public class SwipeListView extends SwipeMenuListView {

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits within a MeasureSpec's size bits; with AT_MOST, ListView
        // adds up all its rows' heights instead of taking the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
