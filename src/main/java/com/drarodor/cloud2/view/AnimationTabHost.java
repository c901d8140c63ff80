/*
 * Counts its tabs itself through the addTab and clearAllTabs overrides. setCurrentTab starts the
 * outgoing page's animation before the base class switches pages and the incoming page's animation
 * after it. The slide direction comes from comparing the requested index with the current one.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * 切换时带左右滑动动画的TabHost（布局中id须为@android:id/tabhost）。
 * 切到右边的页时新页从右侧滑入、旧页向左滑出，反之亦然。
 * getTabCount()返回addTab后的页数，clearAllTabs()后归零。
 */
public class AnimationTabHost extends TabHost {

    private static final long DURATION = 300;
    /**
     * Kept in step only by these two overrides; any other path that adds or removes tabs does not
     * update it.
     */
    private int mTabCount = 0;

    public AnimationTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTabCount() {
        return mTabCount;
    }

    @Override
    public void addTab(TabSpec tabSpec) {
        mTabCount++;
        super.addTab(tabSpec);
    }

    @Override
    public void clearAllTabs() {
        super.clearAllTabs();
        mTabCount = 0;
    }

    @Override
    public void setCurrentTab(int index) {
        // Read before super.setCurrentTab changes the current tab, because both direction checks
        // compare against the old index.
        int mCurrentTabID = getCurrentTab();
        // 旧页滑出
        View oldView = getCurrentView();
        // getCurrentTab is -1 before any tab is selected, and the >= 0 check then skips both
        // animations; selecting the tab that is already current also skips them.
        if (oldView != null && mCurrentTabID != index && mCurrentTabID >= 0) {
            // Fractions are relative to the parent's width. Going from tab 0 to tab 2, the old
            // page moves from 0 to -1, sliding out to the left, and the new page moves from 1 to
            // 0, sliding in from the right.
            oldView.startAnimation(slide(0f, index > mCurrentTabID ? -1f : 1f));
        }
        super.setCurrentTab(index);
        // 新页滑入
        View newView = getCurrentView();
        if (newView != null && mCurrentTabID != index && mCurrentTabID >= 0) {
            newView.startAnimation(slide(index > mCurrentTabID ? 1f : -1f, 0f));
        }
    }

    private Animation slide(float fromX, float toX) {
        // Only the horizontal position changes; the vertical from and to values are both 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
