package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Stand-in for the floating-group expandable list library: an ExpandableListView that takes the
 * library's wrapper adapter; the group header does not float.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public FloatingGroupExpandableListView(Context context) { super(context); }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdapter(WrapperExpandableListAdapter adapter) {
        super.setAdapter(adapter);
    }
}
