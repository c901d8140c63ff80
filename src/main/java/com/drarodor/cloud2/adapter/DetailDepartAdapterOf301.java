/*
 * Shows a fixed list of department entries as rows with each department's name. The list is set
 * only in the constructor. A row's tag is its department name, so a recycled row is reused
 * whenever it was built for an entry with the same name, and otherwise a white text_item row is
 * inflated.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;

import java.util.ArrayList;

public class DetailDepartAdapterOf301 extends RCAdapter {


    private ArrayList<DeptInfoOf301> deptInfoOf301s;
    public DetailDepartAdapterOf301(Context context, ArrayList<DeptInfoOf301> deptInfoOf301s){
        super(context);
        this.deptInfoOf301s=deptInfoOf301s;
    }

    @Override
    public int getCount() {
        return  deptInfoOf301s.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        boolean bCreate = true;
        // The entry is fetched before the reuse check because the check compares the row tag with
        // this entry's name.
        DeptInfoOf301 deptInfoOf301 = deptInfoOf301s.get(pos);
        if (view != null) {
            String tag = (String) view.getTag();
            // Two entries with the same name share a tag, so a row built for one is reused for the
            // other. The displayed text is the same either way.
            if (deptInfoOf301 != null && deptInfoOf301.getDeptName().equals(tag)) {
                bCreate = false;
            }
        }

        if (bCreate &&  deptInfoOf301 != null) {
            view = LayoutInflater.from(parentView.getContext()).inflate(
                    R.layout.text_item, parentView, false);
            view.setBackgroundResource(R.color.white);

            String deptName = deptInfoOf301.getDeptName();
            if (!TextUtils.isEmpty(deptName)) {
                TextView deptNameTv = (TextView) view
                        .findViewById(R.id.text_name);
                deptNameTv.setText(deptName);
            }
            // The tag is set to the name that the reuse check above compares against.
            view.setTag(deptInfoOf301.getDeptName());
        }

        return view;
    }
}
