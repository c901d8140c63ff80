/*
 * Feeds a ViewPager with banner image views the caller has already built, one page per view. Each
 * view is added to the pager's container when its page is created and removed when the page is
 * destroyed. Because the same ImageView objects are added back each time, destroyItem must have
 * removed a view before its position is instantiated again. ViewGroup.addView rejects a child that
 * already has a parent.
 */
package com.drarodor.cloud2.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarodor.cloud2.activity.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图适配器：每页是一张已加载好图片(及点击事件)的ImageView
 */
public class ImgAdapter extends PagerAdapter {

    private List<ImageView> imageViews;

    /**
     * imageViews holds one view per banner of imgData, already showing its picture; the pages are
     * those views.
     */
    public ImgAdapter(ArrayList<BannerBean> imgData, List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view is created here; the page is the caller's view at that index, so the list must
        // cover every position the pager asks for.
        ImageView imageView = imageViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
