/*
 * Binds CostBean fees to item_settlement_detail_new rows: name, unit, amount, formatted price,
 * arrow and apply-number block, plus a part-pay toggle image on each row. Whether the toggle
 * appears depends on a stored clinic flag read through SaveDataGlobal, and the isShowPartPay
 * constructor flag can hide it regardless. Tapping the toggle flips the CostBean's checkPartPay
 * flag in the shared list, updates the icon and calls onPartPayChangeListener. The barcode icon
 * uses a per-row listener that reads the position stored in the icon's tag and passes that bean to
 * OnClickListItemListener.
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
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.List;

public class SettlementDetailNewAdapter extends BaseAdapter {

    private Context mContext;
    private List<CostBean> lists;
    // 是否是第二级子项
    private boolean isSecondItem;
    private OnClickListItemListener itemListener;
    /**
     * When false, getView hides the part-pay toggle on every row, whatever the stored flag says.
     */
    private boolean isShowPartPay;
    /**
     * Optional; it is notified after each toggle, with no arguments.
     */
    private onPartPayChangeListener onPartPayChangeListener;

    public SettlementDetailNewAdapter(Context mContext, List<CostBean> lists, OnClickListItemListener listener, boolean isSecondItem,
                                      SettlementDetailNewAdapter.onPartPayChangeListener onPartPayChangeListener, boolean isShowPartPay) {
        this.mContext = mContext;
        this.lists = lists;
        this.itemListener = listener;
        this.isSecondItem = isSecondItem;
        this.onPartPayChangeListener = onPartPayChangeListener;
        this.isShowPartPay = isShowPartPay;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The holder, view lookups and barcode listener are set up only for freshly inflated rows;
        // recycled rows reuse them from the tag.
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
            holder.payRadio = (ImageView) convertView.findViewById(R.id.pay_radio);
            holder.ivBarCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemListener != null){
                        // Reads the position that binding stored in the icon's tag, because this
                        // listener outlives any single bind.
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
            // Declared final so the part-pay listener created below can capture this row's bean.
            final CostBean bean = (CostBean) getItem(position);

            if (StringUtil.isNotEmpty(bean.getSubCostTypeName())){
                holder.tvSubItemName.setText(bean.getSubCostTypeName());
            } else {
                holder.tvSubItemName.setText("");
            }
            // A null or empty unit or amount falls back to "--"; second-level rows then hide both
            // columns.
            holder.tvSubItemUnit.setText(TextUtils.isEmpty(bean.getUnits()) ? "--" : bean.getUnits());
            holder.tvSubItemNum.setText(TextUtils.isEmpty(bean.getAmount()) ? "--" : bean.getAmount());
            holder.tvsubItemPrice.setText(StringUtil.PointTwoFormat(bean.getSubCost()));
            holder.ivArrow.setVisibility(TextUtils.isEmpty(bean.getListObject()) ? View.GONE : View.VISIBLE);

            holder.tvSubItemUnit.setVisibility(isSecondItem ? View.GONE : View.VISIBLE);
            holder.tvSubItemNum.setVisibility(isSecondItem ? View.GONE : View.VISIBLE);

            if (TextUtils.isEmpty(bean.getApplyNo())) {
                holder.llApplyNum.setVisibility(View.GONE);
            } else {
                holder.llApplyNum.setVisibility(View.VISIBLE);
                holder.tvApplyNum.setText(mContext.getString(R.string.info_exam_settlement_apply_num_tag) + bean.getApplyNo());
                // Kept current on each bind that has an apply number, so the barcode handler
                // resolves this row's bean after recycling.
                holder.ivBarCode.setTag(position);
            }




            //判断什么情况下显示部分支付
            String iF_CLINIC_PART_PAY = SaveDataGlobal.getString("hosId", "");
            // The part-pay flag is looked up under the key "IF_CLINIC_PART_PAY" together with the
            // stored "hosId", with "1" passed as the third argument. Only the exact string "0"
            // shows the toggle, so any other value, null included, hides it.
            iF_CLINIC_PART_PAY = SaveDataGlobal.getString("IF_CLINIC_PART_PAY", SaveDataGlobal.getString("hosId", ""), "1");

            if ("0".equals(iF_CLINIC_PART_PAY)) {

                holder.payRadio.setVisibility(View.VISIBLE);

                // The icon is set from the bean on every bind, so a recycled row never keeps
                // another bean's selection.
                if (bean.isCheckPartPay()) {
                    holder.payRadio.setImageResource(R.drawable.pay_selected);
                } else {
                    holder.payRadio.setImageResource(R.drawable.pay_unselected);
                }

                // A new listener replaces the old one on each bind, tying it to this row's bean
                // and holder. Each tap flips checkPartPay on the bean itself, so the choice
                // survives scrolling. It then swaps the icon to match and notifies the listener so
                // the owner can re-read the flags.
                holder.payRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.isCheckPartPay()){ //已勾选
                            bean.setCheckPartPay(false);
                            holder.payRadio.setImageResource(R.drawable.pay_unselected);
                        } else { //未勾选
                            bean.setCheckPartPay(true);
                            holder.payRadio.setImageResource(R.drawable.pay_selected);
                        }
                        if (onPartPayChangeListener != null) {
                            onPartPayChangeListener.onMoneyChanged();
                        }
                        return;
                    }
                });
            } else {
                holder.payRadio.setVisibility(View.GONE);
            }
        }

        // Applied after the flag check, so isShowPartPay set to false wins over a "0" flag.
        if (!isShowPartPay) {
            holder.payRadio.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Row view cache kept in the row's tag; payRadio is the part-pay toggle.
     */
    static class ViewHolder {
        TextView tvSubItemName, tvSubItemUnit, tvSubItemNum, tvsubItemPrice, tvApplyNum;
        ImageView ivArrow, ivBarCode, payRadio;
        LinearLayout llApplyNum;
    }

    /**
     * 条形码点击
     */
    public interface OnClickListItemListener{

        void onClickBarCode(CostBean bean);
    }

    /**
     * The callback carries no data, so the receiver must scan the beans' checkPartPay flags
     * itself.
     */
    public interface onPartPayChangeListener{
        void onMoneyChanged();
    }
}
