/*
 * Settings for one menu button. Setters are public for menu creators; getters are package-private
 * and read by the list view when it builds and measures the button.
 */
package com.drarodor.cloud2.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 侧滑菜单里的一个按钮：背景（颜色或图片资源）、宽度（像素）、文字及其字号（sp）和颜色。
 */
public class SwipeMenuItem {

    /**
     * Used only to resolve the background resource in setBackground.
     */
    private Context mContext;
    private Drawable background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * Resolved at once with ContextCompat; if never set, the button gets a null background.
     */
    public void setBackground(int resId) {
        this.background = ContextCompat.getDrawable(mContext, resId);
    }

    Drawable getBackground() {
        return background;
    }

    /**
     * In pixels. The list view sums these to size the menu, so an item whose width is never set
     * takes no room.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    /**
     * Applied as sp by the list view; if never set it is 0.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    int getTitleSize() {
        return titleSize;
    }

    /**
     * A packed ARGB colour, not a resource id; if never set it is 0, which is fully transparent
     * text.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    int getTitleColor() {
        return titleColor;
    }
}
