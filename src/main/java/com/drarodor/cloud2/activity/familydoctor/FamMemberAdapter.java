/*
 * Adapter that turns a list of MemberInfo into family_item rows, each showing name, sex and age, a
 * sign-status label, and either a master or a member marker. Rows are recycled through a
 * ViewHolder kept in the view tag, so getView resets visibility and colours on every call. Text
 * colours follow the signStatus code.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;

import java.util.ArrayList;

public class FamMemberAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount reads its size on each call.
     */
    private ArrayList<MemberInfo> memberInfos;
    private Context context;

    public FamMemberAdapter(Context context, ArrayList<MemberInfo> memberInfos) {
        this.context = context;
        this.memberInfos = memberInfos;
    }

    @Override
    public int getCount() {
        return memberInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the MemberInfo, so callers must look the member
        // up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a new row only when there is no recycled view; the holder saved in the tag
        // spares findViewById calls on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.family_item, parent, false);// 加载布局
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.info_text);
            viewHolder.status_text = (TextView) convertView.findViewById(R.id.status_text);
            viewHolder.masterView = convertView.findViewById(R.id.master_layout);
            viewHolder.memberView = convertView.findViewById(R.id.member_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MemberInfo memberInfo = memberInfos.get(position);
        if (memberInfo != null) {
            // Joins the fields with two spaces and appends "岁"; for example, an age of 30 ends the
            // line with "30岁".
            viewHolder.infoText.setText(memberInfo.getName() + "  " + memberInfo.getSex() + "  " + memberInfo.getAge() + "岁");
            viewHolder.status_text.setText(memberInfo.getSignStatusName());
            String master = memberInfo.getMaster();
            // "1" shows the master marker, "0" the member view, and any other value, null
            // included, hides both; every branch sets both views because a recycled row keeps its
            // previous visibility.
            if ("1".equals(master)) {
                viewHolder.masterView.setVisibility(View.VISIBLE);
                viewHolder.memberView.setVisibility(View.GONE);
            } else if ("0".equals(master)) {
                viewHolder.masterView.setVisibility(View.GONE);
                viewHolder.memberView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.masterView.setVisibility(View.GONE);
                viewHolder.memberView.setVisibility(View.GONE);
            }
        }
        //90：已失效 0：未签约  20：待签约 30：已签约
        String signStatus = memberInfo != null ? memberInfo.getSignStatus() : null;
        // A null member leaves a recycled row's earlier text, markers and colours in place.
        if (memberInfo != null) {
            // Not signed (0), pending (20) and expired (90) grey both texts. Other statuses use a
            // dark name, and signed (30) alone gets the pink status colour.
            if ("0".equals(signStatus) || "20".equals(signStatus) || "90".equals(signStatus)) {
                viewHolder.infoText.setTextColor(context.getResources().getColor(R.color.light_gray));
                viewHolder.status_text.setTextColor(context.getResources().getColor(R.color.light_gray));
            } else {
                viewHolder.infoText.setTextColor(context.getResources().getColor(R.color.text_black_alpha1));
                if ("30".equals(signStatus)) { // 已签约
                    viewHolder.status_text.setTextColor(context.getResources().getColor(R.color.fam_doc_pink));
                } else {
                    viewHolder.status_text.setTextColor(context.getResources().getColor(R.color.light_gray));
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so they are looked up once, when the row is inflated.
     */
    class ViewHolder {
        public TextView infoText;
        public TextView status_text;
        public View masterView;
        public View memberView;
    }
}
