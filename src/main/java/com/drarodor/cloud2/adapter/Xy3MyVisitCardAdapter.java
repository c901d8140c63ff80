/*
 * Binds a list of visit cards to list rows, showing each card's number, type and hospital, with a
 * highlighted background for the default card. A button opens a code-image screen sized from the
 * stored display width. A charge link passes the row's card to the listener given through
 * setListener. Each getView call also asks the activity passed to the constructor for that card's
 * balance. The balance view's tag holds the card number, so a reply is written only while the row
 * still shows that card.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.drarodor.cloud2.activity.personalcenter.Xy3MyVisitCardActivity;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Xy3MyVisitCardAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<VisitCardBean> list;
    /**
     * May stay null; charge clicks then do nothing.
     */
    private ChargeClickListener listener;
    /**
     * getView calls getBalance on this for every row bound, so it must be non-null.
     */
    private Xy3MyVisitCardActivity xy3MyVisitCardActivity;  //用于余额查询

    public Xy3MyVisitCardAdapter(Context context, List<VisitCardBean> lists, Xy3MyVisitCardActivity myVisitCardActivity) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.list = lists;
        this.xy3MyVisitCardActivity = myVisitCardActivity;
    }

    public void setListener(ChargeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so the list view never asks getItem or getView for
        // a position.
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public VisitCardBean getItem(int position) {
        if (list != null && list.size() > 0) {
            // No bounds check: a position outside the list throws IndexOutOfBoundsException.
            return list.get(position);
        } else {
            return null;
        }

    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are reused by the list view; child views are looked up once and cached in the
        // holder stored as the row's tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.xy3_myvisit_card_item, null);
            holder = new ViewHolder();
            holder.card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
            holder.card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
            holder.btn_show_qrcode = (Button) convertView.findViewById(R.id.btn_show_qrcode);
            holder.card_hospital = (TextView) convertView.findViewById(R.id.tv_card_hospital);
            holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
            holder.charge_text = (TextView) convertView.findViewById(R.id.charge_text);
            holder.balance_text = (TextView) convertView.findViewById(R.id.balance_text);
            convertView.setTag(holder);
        }
        // Both new and recycled rows take the holder from the tag, so the rest of the method
        // treats them alike.
        holder = (ViewHolder) convertView.getTag();
        final VisitCardBean card = getItem(position);
        holder.card_num.setText(card.getCardNum());
        holder.card_type.setText(card.getCardTypeName());
        holder.card_hospital.setText(card.getHosName());

        String isDerfault = card.getDefaultFlag(); // 是否默认
        // Only exactly "1" marks the default card. Both branches set a background, so a recycled
        // row never keeps the previous card's highlight.
        if (StringUtil.isNotEmpty(isDerfault) && isDerfault.equals("1")) {
            holder.layout_item.setBackgroundResource(R.drawable.bg_visitcard_choose);
        } else {
            holder.layout_item.setBackgroundResource(R.drawable.bg_visitcard_unchoose);
        }
        final String cardNum = card.getCardNum();
        String hosId = card.getHosId();
        // The code type is looked up per hospital id and defaults to "", which takes the non-QR
        // branch on click.
        final String codeImageType = SaveDataGlobal.getString("HOS_CARD_BARCODE_TYPE", hosId, "");
        holder.btn_show_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on a card with an empty number does nothing.
                if (StringUtil.isNotEmpty(cardNum)) {
                    // With no stored width the default 480 gives a QR image of 240 by 240 at 1.5,
                    // and otherwise 320 by 96 at 2.0.
                    if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) {
                        VisitCardCodeImageDisplayActivity.getInstance(mContext, cardNum, codeImageType, SaveDataGlobal.getInt("displayWidth", 480) / 2,
                                SaveDataGlobal.getInt("displayWidth", 480) / 2, 1.5f);
                    } else {
                        ExamSettlementCodeImageDisplayActivity.getInstance(mContext, cardNum, codeImageType, SaveDataGlobal.getInt("displayWidth", 480) * 2 / 3,
                                SaveDataGlobal.getInt("displayWidth", 480) / 5, 2.0f);
                    }
                }
            }
        });

        holder.charge_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after rows are bound still
                // receives clicks.
                if (listener != null) {
                    listener.onChargeClick(card);
                }
            }
        });

        // Set before the request starts; when the row is rebound for another card the tag changes,
        // and the callback compares against it.
        holder.balance_text.setTag(card.getCardNum());
        final ViewHolder finalHolder = holder;
        // A request is started on every bind, so scrolling a row back into view queries its
        // balance again.
        xy3MyVisitCardActivity.getBalance(new AsyncTaskPost.onDataRecvListener2() {
            @Override
            public void onDataRecv(String paramJSON, int iCode) {
                JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
                switch (iCode) {
                    // 余额查询结果
                    case Xy3MyVisitCardActivity.get_balance:
                        // The tag tells which card the row shows now; it cannot change while this
                        // callback runs.
                        String holderTag = (String) finalHolder.balance_text.getTag();
                        boolean rowShowsCard = TextUtils.equals(card.getCardNum(), holderTag);
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                            JSONArray array = JsonUtil.convertJsonArry(dataObj, "medicalCardList");
                            // Only the first entry of medicalCardList is read.
                            JSONObject subObject = JsonUtil.convertJsonObj(array, 0);
                            String cardNum = JsonUtil.getStr(subObject, "cardNum");
                            String balance = JsonUtil.getStr(subObject, "balance");
                            // The balance is written only when the returned card number equals the
                            // row's current tag. A reply for a card the row no longer shows is
                            // ignored; otherwise the row shows the failure text in red.
                            if (!TextUtils.isEmpty(cardNum) && cardNum.equals(holderTag)) {
                                finalHolder.balance_text.setText("\u00A5 " + balance);
                                finalHolder.balance_text.setTextColor(Color.parseColor("#FFFFFF"));
                            } else if (rowShowsCard) {
                                finalHolder.balance_text.setText("余额查询失败");
                                finalHolder.balance_text.setTextColor(Color.parseColor("#fe0202"));
                            }

                        } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            Xy3MyVisitCardActivity.getCaptcha();
                        } else if (rowShowsCard) {
                            finalHolder.balance_text.setText("余额查询失败");
                            finalHolder.balance_text.setTextColor(Color.parseColor("#fe0202"));
                        }
                        break;
                }
            }
        }, card);

        return convertView;
    }

    class ViewHolder {
        LinearLayout layout_item;
        TextView card_type;
        TextView card_num;
        Button btn_show_qrcode;
        TextView card_hospital;

        TextView balance_text;
        TextView charge_text;
    }

    /**
     * Receives the card of the row whose charge text was clicked.
     */
    public interface ChargeClickListener {
        void onChargeClick(VisitCardBean card);
    }
}
