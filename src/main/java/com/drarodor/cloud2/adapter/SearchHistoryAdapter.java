/*
 * Shows search-history strings, one text_item row per string. The list is kept by reference and
 * returned by getSearchHistryList, so changes made to it show up once the list view refreshes.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;

import java.util.List;

public class SearchHistoryAdapter extends RCAdapter{

    private List<String> searchHistryList;

    public List<String> getSearchHistryList() {
        return searchHistryList;
    }

    public SearchHistoryAdapter(Context context,List<String> searchHistryList) {
        super(context);
        this.searchHistryList=searchHistryList;
    }

    /**
     * getCount and getItem need a non-null list; a null one makes them throw NullPointerException.
     */
    @Override
    public int getCount() {
        return searchHistryList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchHistryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        // A row is inflated when no view is offered or when the offered view has a non-null tag; a
        // view whose tag is null is returned unchanged, without its text being set. Recycled rows
        // that carry a string tag are therefore inflated anew rather than rebound.
        boolean bCreate = true;
        if (view != null) {
            String tag = (String) view.getTag();
            if (tag == null) {
                bCreate = false;
            }
        }
        if (bCreate) {
            // With a null or empty list, the incoming view, possibly null, is returned as is.
            if (searchHistryList != null && !searchHistryList.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                view = inflater.inflate(R.layout.text_item, parentView, false);
                TextView tv_text1 = (TextView) view.findViewById(R.id.text_name);
                String  str=searchHistryList.get(pos);
                tv_text1.setText(str);
                view.setTag(str);
            }
        }
        return view;
    }

}
