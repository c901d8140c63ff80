/*
 * The constructor builds a horizontal tab bar, a 1 dp line and a FrameLayout. setDropDownMenu
 * fills that FrameLayout with, from bottom to top, the content view, a translucent mask and a
 * popup container holding one view per tab. current_tab_position is the state shared by
 * switchMenu, closeMenu and the mask's click handler. setDropDownMenu must run before any tab is
 * used, because the mask and popup container are created there.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉筛选菜单：顶部一排标签，点标签在内容上方展开对应的筛选视图，再点同一标签、点遮罩或调用closeMenu()收起。
 * 收起时回调OnTabCloseListener.OnTabClose(收起的是第几个标签)。
 */
public class DropDownMenu extends LinearLayout {

    private static final int COLOR_TAB_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#1E90FF");

    // 顶部标签栏
    private LinearLayout tabMenuView;
    // 内容、遮罩和弹出视图的容器
    private FrameLayout containerView;
    /**
     * Its children are ordered like the tabs, since switchMenu and closeMenu pick a popup with
     * getChildAt(tab index).
     */
    private FrameLayout popupMenuViews;
    /**
     * Covers the content below the open popup; clicking it closes the menu.
     */
    private View maskView;
    // 当前展开的标签，-1表示都收起
    private int current_tab_position = -1;
    /**
     * May stay null, in which case closing reports nothing.
     */
    private OnTabCloseListener tabCloseListener;

    public interface OnTabCloseListener {
        void OnTabClose(int position);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The vertical orientation stacks the bar, the line and the container from top to bottom.
        setOrientation(VERTICAL);

        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View underLine = new View(context);
        underLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(underLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabCloseListener(OnTabCloseListener tabCloseListener) {
        this.tabCloseListener = tabCloseListener;
    }

    /**
     * 设置标签文字、每个标签对应的弹出视图和下方的内容视图，两个列表一一对应。
     * showDivider为true时标签之间画竖线分隔。
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView, boolean showDivider) {
        // Resetting the field directly, rather than through closeMenu, means no OnTabClose call is
        // made for a tab that was open when the menu is rebuilt.
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        current_tab_position = -1;

        // Tabs and dividers sit side by side in tabMenuView; three tabs with dividers give the
        // children tab, line, tab, line, tab, which is why getTab counts only TextViews.
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
            if (showDivider && i < tabTexts.size() - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                LayoutParams lp = new LayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = dp(10);
                lp.bottomMargin = dp(10);
                tabMenuView.addView(divider, lp);
            }
        }

        // Added first, so the content is drawn under the mask and the popups, which FrameLayout
        // draws later and on top.
        containerView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        // The colour is ARGB with alpha 0x88, so the content stays partly visible under the mask.
        maskView.setBackgroundColor(Color.parseColor("#88888888"));
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        // Added last, so it draws on top. Its height wraps the shown popup, leaving the mask
        // visible below it.
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // popupViews.get(i) belongs to tab i, so the two lists must line up by index, and every
        // tab needs a popup.
        for (View popupView : popupViews) {
            popupView.setVisibility(GONE);
            popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addTab(String tabText, final int index) {
        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setTextColor(COLOR_TAB_NORMAL);
        tab.setPadding(dp(5), dp(12), dp(5), dp(12));
        tab.setText(tabText);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        // A width of 0 with weight 1 splits the bar's width equally among the tabs; dividers take
        // a fixed 1 dp.
        tabMenuView.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    /**
     * 点标签：已展开的收起，否则收起其他并展开这一个
     */
    private void switchMenu(int index) {
        if (current_tab_position == index) {
            closeMenu();
            return;
        }
        // Closing first fires OnTabClose for the old tab before the new one opens: with tab 0
        // open, clicking tab 1 reports OnTabClose(0), then shows tab 1.
        if (current_tab_position != -1) {
            closeMenu();
        }
        current_tab_position = index;
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        // Every other popup is hidden, so only the chosen tab's view shows in the container.
        for (int i = 0; i < popupMenuViews.getChildCount(); i++) {
            popupMenuViews.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        getTab(index).setTextColor(COLOR_TAB_SELECTED);
    }

    /**
     * 收起展开的筛选视图
     */
    public void closeMenu() {
        if (current_tab_position == -1) {
            return;
        }
        // Saved because the field is cleared before the callback runs, and the callback still
        // needs the closed index.
        int closed = current_tab_position;
        getTab(closed).setTextColor(COLOR_TAB_NORMAL);
        popupMenuViews.setVisibility(GONE);
        popupMenuViews.getChildAt(closed).setVisibility(GONE);
        maskView.setVisibility(GONE);
        // Cleared before the callback, so a listener that calls closeMenu or opens a tab sees the
        // menu as closed.
        current_tab_position = -1;
        if (tabCloseListener != null) {
            tabCloseListener.OnTabClose(closed);
        }
    }

    private TextView getTab(int index) {
        // i walks all children while n counts only TextViews, so dividers do not shift tab
        // indices.
        for (int i = 0, n = 0; i < tabMenuView.getChildCount(); i++) {
            View child = tabMenuView.getChildAt(i);
            if (child instanceof TextView) {
                if (n == index) {
                    return (TextView) child;
                }
                n++;
            }
        }
        // Returned when the index is past the last tab.
        return null;
    }

    private int dp(int value) {
        // The result is truncated: 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
