/*
 * Binds a list of CostBean fees to rows of the item_settlement_detail_new layout. Each row shows
 * the sub-type name, unit, amount, formatted price, a conditional arrow, and an apply-number block
 * with a barcode icon. getView inflates a row and its ViewHolder only when no recycled view is
 * passed, then rebinds the data on every call. The barcode listener is attached once per inflated
 * row and reads the row position from the icon's tag, which binding sets whenever the bean has an
 * apply number; it then hands that bean to OnClickListItemListener. The isSecondItem flag, fixed
 * at construction, hides the unit and amount columns for nested rows.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class SettlementDetailItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so getCount, getItem and getView always read the caller's
     * current list.
     */
    private List<CostBean> lists;
    // 是否是第二级子项
    private boolean isSecondItem;
    /**
     * Optional; the barcode handler does nothing when it is null.
     */
    private OnClickListItemListener itemListener;

    public SettlementDetailItemAdapter(Context mContext, List<CostBean> lists, OnClickListItemListener listener, boolean isSecondItem) {
        this.mContext = mContext;
        this.lists = lists;
        this.itemListener = listener;
        this.isSecondItem = isSecondItem;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only fresh rows get a holder and a barcode listener; a recycled row brings both in its
        // tags, so only the code after this if-else runs on every bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_settlement_detail_new, parent, false);
            holder = new ViewHolder();

            holder.tvSubItemName = (TextView) convertView.findViewById(R.id.tv_subitem_name);
            holder.tvSubItemUnit = (TextView) convertView.findViewById(R.id.tv_subitem_unit);
            holder.tvSubItemNum = (TextView) convertView.findViewById(R.id.tv_subitem_num);
            holder.tvsubItemPrice = (TextView) convertView.findViewById(R.id.tv_subitem_price);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.llApplyNum = (LinearLayout) convertView.findViewById(R.id.ll_apply_num);
            holder.tvApplyNum = (TextView) convertView.findViewById(R.id.tv_apply_num);
            holder.ivBarCode = (ImageView) convertView.findViewById(R.id.iv_barCode);
            // Created once per row, so it cannot capture a position; it reads the Integer that the
            // binding step last stored in the icon's tag.
            holder.ivBarCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemListener != null){
                        int posi = (int) v.getTag();
                        CostBean bean = (CostBean) getItem(posi);
                        itemListener.onClickBarCode(bean);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (lists.size() > 0) {
            CostBean bean = (CostBean) getItem(position);

            if (StringUtil.isNotEmpty(bean.getSubCostTypeName())){
                holder.tvSubItemName.setText(bean.getSubCostTypeName());
            } else {
                holder.tvSubItemName.setText("");
            }
            // A null or empty unit or amount falls back to "--".
            holder.tvSubItemUnit.setText(TextUtils.isEmpty(bean.getUnits()) ? "--" : bean.getUnits());
            holder.tvSubItemNum.setText(TextUtils.isEmpty(bean.getAmount()) ? "--" : bean.getAmount());
            holder.tvsubItemPrice.setText(StringUtil.PointTwoFormat(bean.getSubCost()));
            holder.ivArrow.setVisibility(TextUtils.isEmpty(bean.getListObject()) ? View.GONE : View.VISIBLE);

            // Nested (second-level) rows show only the name and price columns.
            holder.tvSubItemUnit.setVisibility(isSecondItem ? View.GONE : View.VISIBLE);
            holder.tvSubItemNum.setVisibility(isSecondItem ? View.GONE : View.VISIBLE);

            if (TextUtils.isEmpty(bean.getApplyNo())) {
                holder.llApplyNum.setVisibility(View.GONE);
            } else {
                holder.llApplyNum.setVisibility(View.VISIBLE);
                holder.tvApplyNum.setText(mContext.getString(R.string.info_exam_settlement_apply_num_tag) + bean.getApplyNo());
                // Refreshed on each bind that has an apply number, so the shared click handler
                // resolves this row's bean after recycling.
                holder.ivBarCode.setTag(position);
            }
        }


        return convertView;
    }


    /**
     * Holds the row's child views and is stored as the row's tag, so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView tvSubItemName, tvSubItemUnit, tvSubItemNum, tvsubItemPrice, tvApplyNum;
        ImageView ivArrow, ivBarCode;
        LinearLayout llApplyNum;
    }

    /**
     * 条形码点击
     */
    public interface OnClickListItemListener{

        void onClickBarCode(CostBean bean);
    }
}
