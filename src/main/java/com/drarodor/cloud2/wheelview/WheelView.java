/*
 * View subclass with only the constructor that layout inflation uses; it adds no drawing or
 * behaviour to View.
 */
package com.drarodor.cloud2.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件。本工程中只有 OnWheelChangedListener / OnWheelScrollListener 以它为参数，
 * 没有界面使用它，也没有调用它的成员。
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
