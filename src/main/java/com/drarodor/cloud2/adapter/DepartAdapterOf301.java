/*
 * Shows a list of one-level department entries as rows with each department's name, and highlights
 * one row as the selected one. setCurrentPos only stores the index, and rows pick it up the next
 * time getView runs. getView keeps a recycled row only when its tag holds the same position, and
 * otherwise inflates a new one. The selection step then runs on every row: the selected row gets
 * the non-selector background and a visible check image, and all others get the default selector
 * with the image invisible.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.OneLevelDeptInfoOf301;

import java.util.ArrayList;

public class DepartAdapterOf301 extends RCAdapter {

    /**
     * Index of the highlighted row, starting at 0 so the first row begins selected. When it is
     * null the selection step is skipped and row backgrounds keep whatever they had.
     */
    private Integer currentPos = 0;

    private ArrayList<OneLevelDeptInfoOf301> deptInfoOf301s;
    public DepartAdapterOf301(Context context, ArrayList<OneLevelDeptInfoOf301> deptInfoOf301s){
        super(context);
        this.deptInfoOf301s=deptInfoOf301s;
    }

    public void setCurrentPos(Integer pos) {
        currentPos = pos;
    }

    @Override
    public int getCount() {
        return  deptInfoOf301s.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned as the item, not the department entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        // A recycled row is reused only if its tag equals pos. For example, a row tagged 3 that is
        // offered for position 5 is rebuilt.
        boolean bCreate = true;
        if (view != null) {
            int iPos = (int) view.getTag();
            if (iPos == pos) {
                bCreate = false;
            }
        }

        if (bCreate) {
            OneLevelDeptInfoOf301 deptInfoOf301 = deptInfoOf301s.get(pos);
            if (deptInfoOf301 != null) {
                view = LayoutInflater.from(parentView.getContext()).inflate(
                        R.layout.text_item, parentView, false);
                ((RelativeLayout) view.findViewById(R.id.rl_list_bg)).setBackgroundResource(R.drawable.listview_selector2);
                
                String deptName = deptInfoOf301.getDeptName();
                if (!TextUtils.isEmpty(deptName)) {
                    TextView deptNameTv = (TextView) view.findViewById(R.id.text_name);
                    deptNameTv.setText(deptName);
                }
                view.setTag(pos);
            }
        }

        // Styling is applied outside the create branch so that reused rows also reflect a
        // selection changed since they were built.
        RelativeLayout rl_list_bg = (RelativeLayout) view.findViewById(R.id.rl_list_bg);
        ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected) ;

        if (currentPos != null) {
            // currentPos is an Integer and pos is an int, so the Integer is unboxed and the two
            // values are compared.
            if (currentPos == pos) {
                rl_list_bg.setBackgroundResource(R.drawable.listview_selector_false);
                img_selected.setVisibility(View.VISIBLE);
            } else {
                rl_list_bg.setBackgroundResource(R.drawable.listview_selector2);
                img_selected.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
