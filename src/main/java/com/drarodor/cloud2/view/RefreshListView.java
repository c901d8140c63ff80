/*
 * Hides a header row with a negative top padding equal to its measured height and reveals it by
 * shrinking that padding as the user pulls down from the top. The touch handler records a start
 * point while the first row is visible. Every third pixel of finger travel moves the header one
 * pixel, and the state goes DONE → PULL_TO_REFRESH ↔ RELEASE_TO_REFRESH. Releasing past the header
 * height goes to REFRESHING and calls onRefresh. onRefreshComplete returns to DONE, and
 * changeHeaderViewByState sets the padding and texts for each state.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：在列表顶部往下拉，拉过头部高度后松手回调OnRefreshListener.onRefresh()，
 * 头部停在"正在刷新..."，调用者刷新完调用onRefreshComplete()收起头部。
 */
public class RefreshListView extends ListView {

    private static final int DONE = 0;// 头部收起
    private static final int PULL_TO_REFRESH = 1;// 下拉中，未到刷新高度
    private static final int RELEASE_TO_REFRESH = 2;// 已到刷新高度，松手即刷新
    private static final int REFRESHING = 3;// 刷新中
    // 手指移动距离与头部拉出距离之比
    private static final int RATIO = 3;

    private LinearLayout headView;
    private TextView tipsTextview;
    private ProgressBar progressBar;
    /**
     * Includes the 15 dp top and bottom padding, measured before the header is hidden.
     */
    private int headContentHeight;
    private int state = DONE;
    private boolean isRecored = false;// 本次触摸是否记下了起点
    private int startY;
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        headView.addView(progressBar);
        tipsTextview = new TextView(context);
        tipsTextview.setPadding(padding, 0, 0, 0);
        tipsTextview.setText("下拉刷新");
        headView.addView(tipsTextview);
        headView.setPadding(0, padding, 0, padding);

        // Zero specs mean UNSPECIFIED, giving the header's natural height before any layout.
        headView.measure(0, 0);
        headContentHeight = headView.getMeasuredHeight();
        // A top padding of minus its height pushes the whole header out of sight.
        headView.setPadding(0, -headContentHeight, 0, 0);
        addHeaderView(headView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新结束，收起头部
     */
    public void onRefreshComplete() {
        state = DONE;
        changeHeaderViewByState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A start point is taken only while the top row is visible; isRecored keeps the
                // first one for the gesture.
                if (getFirstVisiblePosition() == 0 && !isRecored) {
                    isRecored = true;
                    startY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                // A drag that began lower starts counting once the list has scrolled back to the
                // top.
                if (!isRecored && getFirstVisiblePosition() == 0) {
                    isRecored = true;
                    startY = tempY;
                }
                // During REFRESHING, moves leave the header alone.
                if (state != REFRESHING && isRecored) {
                    // Example: 240 px of travel / 3 = 80; with a 90 px header, the padding is -10
                    // and the state is PULL_TO_REFRESH. At 270 px, 90 ≥ 90, so the state is
                    // RELEASE_TO_REFRESH.
                    int pull = (tempY - startY) / RATIO;
                    if (pull > 0) {
                        state = pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        headView.setPadding(0, pull - headContentHeight, 0, 0);
                        tipsTextview.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
                        // Keeps the list pinned at the top so the pull shows the header instead of
                        // scrolling the rows.
                        setSelection(0);
                    } else if (state != DONE) {
                        state = DONE;
                        changeHeaderViewByState();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before the threshold collapses the header without refreshing.
                if (state == PULL_TO_REFRESH) {
                    state = DONE;
                    changeHeaderViewByState();
                } else if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    changeHeaderViewByState();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                // Cleared so that the next gesture records a fresh start point.
                isRecored = false;
                break;
        }
        // The ListView still gets every event, so normal scrolling keeps working.
        return super.onTouchEvent(event);
    }

    private void changeHeaderViewByState() {
        if (state == REFRESHING) {
            // Zero padding shows the header at its content height while refreshing.
            headView.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);
            tipsTextview.setText("正在刷新...");
        } else {
            headView.setPadding(0, -headContentHeight, 0, 0);
            progressBar.setVisibility(View.GONE);
            tipsTextview.setText("下拉刷新");
        }
    }
}
