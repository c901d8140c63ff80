/*
 * Backs a two-level list for choosing a card type. Each group is a hospital name from
 * father_subject, and its children are the VisitCardBean entries in the list at the same index of
 * child_cardType. The two lists are read in parallel, so child_cardType needs an entry for every
 * group position. Group and child rows are inflated once and reused through static holder tags,
 * and group rows swap an up or down arrow with the expanded state.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.personalcenter.ChooseVisitCardTypeActivity;

import java.util.List;

/**
 * 调用的选择就诊卡类型的activity
 */

public class VisitCardTypeExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;

    private ChooseVisitCardTypeActivity activity;

    private List<String> father_subject;// 医院名字

    /**
     * Entry i holds the cards shown under hospital i.
     */
    private List<List<VisitCardBean>> child_cardType;// 卡类型名字

    public VisitCardTypeExpandListAdapter(Context context,
                                          ChooseVisitCardTypeActivity activity,
                                          List<String> faList,
                                          List<List<VisitCardBean>> chList) {
        this.father_subject = faList;
        this.child_cardType = chList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Indexes the group's list directly, with no bounds check.
        return child_cardType.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated against the parent without attaching, so the row keeps its layout
            // parameters while the list adds it itself.
            convertView = inflater.inflate(R.layout.item_card_type_child,
                    parent, false);

            holder = new ViewHolder();

            holder.cardTypeName = (TextView) convertView
                    .findViewById(R.id.tv_card_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The size guard skips setting text for an empty group; getChildrenCount then reports 0
        // for it, so no child row of that group is requested.
        final List<VisitCardBean> cardList = child_cardType.get(groupPosition);
        if (cardList.size() > 0) {
            holder.cardTypeName.setText(cardList.get(childPosition).getCardTypeName());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return child_cardType.get(groupPosition).size();

    }

    @Override
    public Object getGroup(int groupPosition) {

        return father_subject.get(groupPosition);

    }

    @Override
    public int getGroupCount() {

        return father_subject.size();

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        ViewHolderFather holderFather;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_card_type_father,
                    parent, false);

            holderFather = new ViewHolderFather();

            holderFather.cardHospitalName = (TextView) convertView
                    .findViewById(R.id.tv_card_hospital);

            holderFather.tipArrow = (ImageView) convertView
                    .findViewById(R.id.iv_arrow_isExpand);

            convertView.setTag(holderFather);
        } else {
            holderFather = (ViewHolderFather) convertView.getTag();

        }

        // The guard skips binding when the group list is empty.
        if (father_subject.size() > 0) {
            holderFather.cardHospitalName
                    .setText(father_subject.get(groupPosition));

            // Both branches set the arrow, so a recycled group row never shows the previous
            // group's state.
            if (isExpanded) {

                holderFather.tipArrow
                        .setImageResource(R.drawable.ic_arrow_up_round);

            } else {
                holderFather.tipArrow
                        .setImageResource(R.drawable.ic_arrow_down_round);

            }

        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the lists change, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Children must report selectable for the ExpandableListView to deliver child clicks.
        return true;
    }

    /**
     * Nested holder, separate from the package-level ViewHolder of the same name, caching a child
     * row's card type label.
     */
    static class ViewHolder {
        TextView cardTypeName;
    }

    /**
     * Caches a group row's hospital name and expand arrow.
     */
    static class ViewHolderFather {
        TextView cardHospitalName;
        ImageView tipArrow;
    }

}
