/*
 * Horizontal scroll view for use inside a ViewPager. While dispatching, intercepting and handling
 * each touch event, it asks the pager not to intercept, so horizontal drags scroll this view
 * instead of turning pages.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	private ViewPager mViewPager;

	/**
	 * Must be called before the first touch event, because all three touch methods dereference
	 * this field.
	 */
	public void setmViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	
	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	// 事件分发
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mViewPager.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	// 事件拦截
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mViewPager.requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	// 事件处理
	 public boolean onTouchEvent(MotionEvent event) {
	 mViewPager.requestDisallowInterceptTouchEvent(true);
	 return super.onTouchEvent(event);
	 }

}
