/*
 * Ordered button list for one row's menu. MenuRow turns the items into buttons when it is built
 * and sums their widths on each measure.
 */
package com.drarodor.cloud2.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由SwipeMenuCreator.create往里添加按钮，按添加顺序从左到右排列。
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
