/*
 * Binds a list of HospitalBean entries into list rows, using one of two row layouts chosen once by
 * the type passed to the constructor rather than per item. getItemViewType clamps that type into
 * the valid range, and getView inflates or reuses the matching layout and its holder before
 * filling in name, level and image. Only the common layout also dims rows whose click flag is
 * non-empty and differs from the allowed value. The list reference is stored as given, not copied.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.List;

/**
 * @ClassName: HosListAdapter
 * @Description: 注册选择医院
 */
public class HosListAdapter extends BaseAdapter {

    private LayoutInflater inFlater;
    private List<HospitalBean> hosList;
    private Context mContext;

    /**
     * These constants double as view-type ids, so each must lie in 0..getViewTypeCount()-1;
     * TYPE_JYZD_HOME works out to 1.
     */
    public final static int TYPE_HOS_CHOOSE_COMMON = 0;
    public final static int TYPE_JYZD_HOME = TYPE_HOS_CHOOSE_COMMON+1;

    /**
     * @Fields type : 显示样式
     */
    private int type = TYPE_HOS_CHOOSE_COMMON;

    /**
     * An out-of-range type is accepted here and only corrected when getItemViewType reads it.
     */
    public HosListAdapter(Context context, List<HospitalBean> hosList, int type) {
        inFlater = LayoutInflater.from(context);
        mContext = context;
        this.hosList = hosList;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // A bad type falls back to the common layout, keeping the value handed to the recycler
        // inside [0, 2). For example, type 5 fails 5 < 2 and -1 fails -1 >= 0, so both give 0.
        if (type < TYPE_HOS_CHOOSE_COMMON
                || type >= getViewTypeCount()) {
            return TYPE_HOS_CHOOSE_COMMON;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of TYPE_ constants; raising the type values without raising this
        // count sends them to the fallback in getItemViewType.
        return 2;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of throwing.
        if (hosList != null) {
            return hosList.size();
        }
        return 0;
    }

    @Override
    public HospitalBean getItem(int position) {
        // Returns null only for a null list; a position outside the list still throws from
        // List.get.
        if (hosList != null) {
            return hosList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderCommon holder = null;
        ViewHolderJyzd holderJyzd = null;
        // The local type shadows the field and holds the clamped value, so a recycled convertView
        // always carries the holder class that this case expects.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HOS_CHOOSE_COMMON:
                if (convertView == null) {
                    convertView = inFlater.inflate(R.layout.hos_holder, parent, false);
                    holder = new ViewHolderCommon();
                    holder.hos_img = (ImageView) convertView
                            .findViewById(R.id.hos_img);
                    holder.hos_name = (TextView) convertView
                            .findViewById(R.id.hos_name);
                    holder.hos_level = (TextView) convertView
                            .findViewById(R.id.hos_level);
                    holder.hos_img_un_click = (ImageView) convertView
                            .findViewById(R.id.hos_img_unclick);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderCommon) convertView.getTag();
                }
                break;
            case TYPE_JYZD_HOME:
                if (convertView == null) {
                    convertView = inFlater.inflate(R.layout.item_hos_jyzd_home, parent, false);
                    holderJyzd = new ViewHolderJyzd();
                    holderJyzd.iv_hos_img = (ImageView) convertView.findViewById(R.id.iv_hos_img);
                    holderJyzd.tv_hos_name = (TextView) convertView.findViewById(R.id.tv_hos_name);
                    holderJyzd.tv_hos_level = (TextView) convertView.findViewById(R.id.tv_hos_level);
                    convertView.setTag(holderJyzd);
                } else {
                    holderJyzd = (ViewHolderJyzd) convertView.getTag();
                }
                break;
        }

        // Returns the inflated but unfilled row when there is no data, so the binding below never
        // indexes an empty list.
        if (hosList == null || hosList.size() <= 0) {
            return convertView;
        }


        HospitalBean hos = getItem(position);
        switch (type) {
            case TYPE_HOS_CHOOSE_COMMON:
                holder.hos_name.setText(hos.getHosName());
                // An empty level hides the label with INVISIBLE, which keeps its space so row
                // heights stay equal; the placeholder text is still set.
                if (StringUtil.isEmpty(hos.getHosLevel())) {
                    holder.hos_level.setVisibility(View.INVISIBLE);
                    holder.hos_level.setText("未知");
                } else {
                    holder.hos_level.setText(hos.getHosLevel());
                    holder.hos_level.setVisibility(View.VISIBLE);
                }
                SetImageGrobal.setImage(holder.hos_img, hos.getHosImg(), RamDataGrobal.getDownloadDir(), 0);
                String ifClick = hos.getIfClick();
                // A null or empty flag counts as clickable. Only a non-empty value that differs
                // from Constant.IconIfClick.TURE shows the overlay and switches to the dimmed
                // colours.
                if (!StringUtil.isEmpty(ifClick) && !ifClick.equals(Constant.IconIfClick.TURE.getValue())) {//不可点击
                    holder.hos_img_un_click.setVisibility(View.VISIBLE);
                    holder.hos_name.setTextColor(mContext.getResources().getColor(R.color.registration_expired));
                    holder.hos_level.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
                } else {
                    // Every colour and the overlay are reset here because a recycled row may still
                    // carry the dimmed styling of an earlier item.
                    holder.hos_img_un_click.setVisibility(View.GONE);
                    holder.hos_name.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.hos_level.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                break;
            // This layout has no overlay view, so the click flag is not applied to it.
            case TYPE_JYZD_HOME:
                holderJyzd.tv_hos_name.setText(hos.getHosName());
                if (StringUtil.isEmpty(hos.getHosLevel())) {
                    holderJyzd.tv_hos_level.setVisibility(View.INVISIBLE);
                    holderJyzd.tv_hos_level.setText("未知");
                } else {
                    holderJyzd.tv_hos_level.setText(hos.getHosLevel());
                    holderJyzd.tv_hos_level.setVisibility(View.VISIBLE);
                }
                SetImageGrobal.setImage(holderJyzd.iv_hos_img, hos.getHosImg(), RamDataGrobal.getDownloadDir(), 0);
                break;
        }
        return convertView;
    }

    /**
     * Cached as the row's tag so that reused rows skip the findViewById lookups.
     */
    class ViewHolderCommon {
        ImageView hos_img;
        TextView hos_name;
        TextView hos_level;
        ImageView hos_img_un_click;
    }

    class ViewHolderJyzd {
        ImageView iv_hos_img;
        TextView tv_hos_name;
        TextView tv_hos_level;
    }
}
