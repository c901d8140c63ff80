/*
 * Pages a list of prebuilt layouts in a ViewPager. When the pager asks for a page, the stored
 * layout is added to the container and returned as that page's key; when the page is dropped, the
 * layout is removed again. The page count comes from the constructor, not from the list size, so
 * pageCount must not exceed pageList's size.
 */
package com.drarodor.cloud2.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 区域首页功能宫格分页适配器：每页是一个装着九宫格GridView的RelativeLayout
 */
public class GridAdapter extends PagerAdapter {

    private int pageCount;
    private List<RelativeLayout> pageList;

    public GridAdapter(int pageCount, List<RelativeLayout> pageList) {
        this.pageCount = pageCount;
        this.pageList = pageList;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, since instantiateItem returns the layout itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout page = pageList.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
