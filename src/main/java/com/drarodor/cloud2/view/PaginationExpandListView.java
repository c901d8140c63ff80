/*
 * Adds a hidden loading footer and listens to its own scrolling. onScroll records the position
 * just past the last visible row and the row count. onScrollStateChanged uses them when scrolling
 * stops: if the last row is visible, more data remains and no load is running, it shows the footer
 * and calls onLoad. isLoading stays true until the caller calls loadComplete. The caller sets
 * setIsShowAll(true) once no pages remain.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分页加载的ExpandableListView：滑到底部并停下时，若还没有全部显示（setIsShowAll(false)）且不在加载中，
 * 在底部显示"正在加载..."并回调OnLoadListener.onLoad()；调用者取到下一页后调用loadComplete()收起底部。
 */
public class PaginationExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private View loadingView;// 底部"正在加载..."
    /**
     * The count passed to onScroll, which includes the footer row, so reaching it means the footer
     * is on screen.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private boolean isLoading = false;
    private boolean isShowAll = false;
    private OnLoadListener onLoadListener;

    public interface OnLoadListener {
        void onLoad();
    }

    public PaginationExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outer layout stays in the list as the footer; hiding only the inner row leaves it
        // with no height.
        LinearLayout footer = new LinearLayout(context);
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        // 10 dp converted to pixels.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        loading.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loading.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setPadding(padding, 0, 0, 0);
        loading.addView(textView);
        footer.addView(loading, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loading.setVisibility(View.GONE);
        loadingView = loading;
        // Added as a non-selectable footer so tapping it does nothing.
        addFooterView(footer, null, false);
        // The view is its own scroll listener; setting another scroll listener later replaces it
        // and paging stops.
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * true：数据已全部显示，滑到底部不再加载
     */
    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    /**
     * 一页加载结束，收起底部
     */
    public void loadComplete() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10 and 6 visible give 16, which equals a total of 16 when the
        // bottom row shows.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // isLoading blocks further onLoad calls while a page is outstanding.
        if (!isShowAll && !isLoading && totalItemCount == lastVisibleItem
                && scrollState == SCROLL_STATE_IDLE) {
            isLoading = true;
            loadingView.setVisibility(View.VISIBLE);
            // The flag and footer are set even without a listener, and only loadComplete clears
            // them.
            if (onLoadListener != null) {
                onLoadListener.onLoad();
            }
        }
    }
}
