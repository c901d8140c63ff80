/*
 * Lists the user's visit cards with number, type and hospital, highlighting the card whose default
 * flag is "1". Each row's button opens a code image screen for that card's number. The hospital's
 * barcode type, read from SaveDataGlobal, decides which display activity opens and at what size.
 * Views are cached in a ViewHolder tag, and each bind sets a new click listener on the button, so
 * a recycled row never keeps the previous card's values.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementCodeImageDisplayActivity;
import com.drarodor.cloud2.activity.personalcenter.VisitCardCodeImageDisplayActivity;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.List;

/**
 * 选择就诊卡界面listview的适配器
 */
public class VisitCardAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<VisitCardBean> list;
    private Context mContext;

    public VisitCardAdapter(Context context, List<VisitCardBean> list) {
        this.layoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public VisitCardBean getItem(int position) {
        if (list != null && list.size() > 0) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView card_num;//就诊卡号
        TextView card_type;//就诊卡类型
        TextView card_hospital;//就医医院
        Button btn_show_qrcode;//显示二维码按钮
        LinearLayout layout_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.visit_card_item, null);
            holder = new ViewHolder();
            holder.card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
            holder.card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
            holder.btn_show_qrcode = (Button) convertView.findViewById(R.id.btn_show_qrcode);
            holder.card_hospital = (TextView) convertView.findViewById(R.id.tv_card_hospital);
            //就诊卡项,根据系统默认标识（defaultFlag==1）显示不同级别背景
            holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        VisitCardBean visitCardBean = getItem(position);
        holder.card_num.setText(visitCardBean.getCardNum());
        holder.card_type.setText(visitCardBean.getCardTypeName());
        holder.card_hospital.setText(visitCardBean.getHosName());

        String isDerfault = visitCardBean.getDefaultFlag();
        // Any flag other than exactly "1", including null or empty, gets the unchosen background;
        // both branches set it so recycled rows don't keep the old one.
        if (StringUtil.isNotEmpty(isDerfault) && isDerfault.equals("1")) {
            holder.layout_item.setBackgroundResource(R.drawable.bg_visitcard_choose);
        } else {
            holder.layout_item.setBackgroundResource(R.drawable.bg_visitcard_unchoose);
        }

        // Captured as finals at bind time so the listener uses this row's card; the barcode type
        // is also read now, not when the button is clicked.
        final String cardNum = visitCardBean.getCardNum();
        final String hosId = visitCardBean.getHosId();
        // Looked up per hospital id, with an empty-string default.
        final String codeImageType = SaveDataGlobal.getString("HOS_CARD_BARCODE_TYPE", hosId, "");

        holder.btn_show_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on a card without a number do nothing.
                if (StringUtil.isNotEmpty(cardNum)) {
                    // QR codes get a square area: with the default display width of 480, both size
                    // arguments are 480 / 2 = 240 and the factor is 1.5f.
                    if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) {
                        VisitCardCodeImageDisplayActivity.getInstance(mContext,
                                cardNum, codeImageType, SaveDataGlobal.getInt("displayWidth", 480) / 2, SaveDataGlobal.getInt("displayWidth", 480) / 2, 1.5f);
                    } else {
                        // Any other or missing type goes to the other display with a wide, short
                        // area: with width 480 the sizes are 480 * 2 / 3 = 320 and 480 / 5 = 96,
                        // with factor 2.0f.
                        ExamSettlementCodeImageDisplayActivity.getInstance(mContext,
                                cardNum, codeImageType, SaveDataGlobal.getInt("displayWidth", 480) * 2 / 3, SaveDataGlobal.getInt("displayWidth", 480) / 5, 2.0f);
                    }
                }
            }
        });

        return convertView;
    }
}
