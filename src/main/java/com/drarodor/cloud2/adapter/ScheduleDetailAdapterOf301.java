/*
 * Binds ScheduleInfo2 entries to rows of the select_doctor_item_of_301 layout, showing a state
 * badge with fixed text, the registration fee and a specialty line, and reuses rows through a
 * ViewHolder kept as the tag. Each bind builds a DoctorBean, including fee and specialty, and
 * attaches a ClickListener for it. On click, the listener writes those bean fields into
 * SaveDataGlobal and then opens DoctorSchemeAndMemoOf301 with request code 15. The fee label text
 * comes from a per-hospital setting read on every bind.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorSchemeAndMemoOf301;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.List;

public class ScheduleDetailAdapterOf301 extends BaseAdapter {

    private List<ScheduleInfo2> listSche;
    private Context mContext;

    private String sign = SaveDataGlobal.getString("sign", "");
    private String categorName;

    /**
     * The list is kept by reference, not copied; categorName goes into every DoctorBean built for
     * a row.
     */
    public ScheduleDetailAdapterOf301(Context mContext,
                                      List<ScheduleInfo2> listSche, String categorName) {
        this.listSche = listSche;
        this.mContext = mContext;
        this.categorName = categorName;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if (listSche != null && listSche.size() > 0) {
            return listSche.size();
        }
        return 0;
    }

    @Override
    public ScheduleInfo2 getItem(int position) {
        // Returns null for a null or empty list; otherwise List.get throws on an out-of-range
        // position.
        if (listSche != null && listSche.size() > 0) {
            return listSche.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row; a recycled row reuses the
        // ViewHolder from its tag and is rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.select_doctor_item_of_301, null);

            holder.tv_good = (TextView) convertView.findViewById(R.id.goodat_txt);
            holder.docName = (TextView) convertView.findViewById(R.id.doctor_name);
            holder.yuyue_state = (TextView) convertView.findViewById(R.id.yuyue_state);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
            holder.feeNameText = (TextView) convertView.findViewById(R.id.fee_name_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //配置挂号费用名称
        String hosId = SaveDataGlobal.getString("hosId", "");
        // The fee label is read on every bind from the REGISTER_AMOUNT_DISP_CONTENT setting, with
        // the current hosId as second key; a value such as 诊疗费 is shown as 诊疗费:, while an empty
        // value leaves the label's existing text.
        String registerFeeName = SaveDataGlobal.getString("REGISTER_AMOUNT_DISP_CONTENT",hosId,"");
        if(!TextUtils.isEmpty(registerFeeName)) {
            holder.feeNameText.setText(registerFeeName+":");
        }

        ScheduleInfo2 info = getItem(position);
        // A null info leaves the row without item data, which happens only for a null or empty
        // list.
        if (info != null) {
            String docName = info.getDocName();// 医生姓名
            String docGrade = info.getTitle();//等级
            String docId = info.getDocId();// 医生id
            String docGood = info.getGoodat();// 医生擅长
            String categor = info.getCategor();// 类别
            String schstate = info.getSchState();// 排班状态
            String schStateName = info.getSchStateName();// 排班状态名称
            String days = info.getDays();// 可挂号数
            String schId = info.getSchId();//sch_id指排班号------当做剩余号数
            String schemeId = info.getSchId();
            String deptId = info.getDeptId();

            String regFee = info.getRegFee();//挂号费用
            String goodAt = info.getGoodat();

            DoctorBean doctorInfo = new DoctorBean();
            doctorInfo.setDocId(docId);
            doctorInfo.setDocName(docName);
            doctorInfo.setCategor(categor);
            doctorInfo.setCategorName(categorName);
            doctorInfo.setState(schstate);
            doctorInfo.setSchemeId(schemeId);
            doctorInfo.setDeptId(deptId);
            doctorInfo.setRegFee(regFee);
            doctorInfo.setGoodAt(goodAt);
            // Each state code sets the badge's background and text: "0" shows 有号 on btn_yuyue, "1"
            // and "3" show 无号 on the stop background, "2" shows 无号 on the full background, and
            // other codes or an empty state hide the badge.
            if (StringUtil.isNotEmpty(schstate)) {
                //1：停诊、2：约满、3：过期
                if ("0".equals(schstate)) {
                    holder.yuyue_state.setVisibility(View.VISIBLE);
                    holder.yuyue_state.setBackgroundResource(R.drawable.btn_yuyue);
                    holder.yuyue_state.setText("有号");
                } else if ("1".equals(schstate)) {
                    holder.yuyue_state.setVisibility(View.VISIBLE);
                    holder.yuyue_state.setBackgroundResource(R.drawable.btn_registration_stop);
                    holder.yuyue_state.setText("无号");
                } else if ("2".equals(schstate)) {
                    holder.yuyue_state.setVisibility(View.VISIBLE);
                    holder.yuyue_state.setBackgroundResource(R.drawable.btn_registration_full);
                    holder.yuyue_state.setText("无号");
                } else if ("3".equals(schstate)) {
                    holder.yuyue_state.setVisibility(View.VISIBLE);
                    holder.yuyue_state.setBackgroundResource(R.drawable.btn_registration_stop);
                    holder.yuyue_state.setText("无号");
                } else {
                    holder.yuyue_state.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.yuyue_state.setVisibility(View.INVISIBLE);
            }

            // The doctor_name view receives the schedule id, not docName; the doctor's name
            // travels only in the bean to the click handler.
            holder.docName.setText(schId);
            // The fee is shown as given with 元 appended; a null fee becomes the text null元 through
            // Java string concatenation.
            holder.moneyText.setText(regFee + "元");

            //设置想要跳转的页面。
            convertView.setOnClickListener(new ClickListener(doctorInfo));

            // A null or empty specialty shows 暂无; both branches set text, so a recycled row does
            // not keep the previous doctor's specialty.
            if (!TextUtils.isEmpty(docGood) && !"".equals(docGood)) {
                holder.tv_good.setText(docGood);
            } else {
                holder.tv_good.setText("暂无");
            }

        }

        return convertView;
    }

    /**
     * Each bind attaches a new listener holding that row's bean, so a click on a recycled row uses
     * its current item.
     */
    private class ClickListener implements View.OnClickListener {

        private final DoctorBean mDoctorInfo;

        public ClickListener(DoctorBean doctorInfo) {
            mDoctorInfo = doctorInfo;
        }

        @Override
        public void onClick(View v) {
            // Values reach DoctorSchemeAndMemoOf301 through SaveDataGlobal, not intent extras, and
            // are written before the start; mContext must be an Activity, or the cast before
            // startActivityForResult fails. Unlike ScheduleDetailAdapter, the category is stored
            // without checking the scheme display type, and regFee and goodAt are stored as well.
            Intent intent = new Intent(mContext, DoctorSchemeAndMemoOf301.class);
            SaveDataGlobal.putString("docId", mDoctorInfo.getDocId());
            SaveDataGlobal.putString("doctorname", mDoctorInfo.getDocName());
            SaveDataGlobal.putString("categor", mDoctorInfo.getCategor());
            SaveDataGlobal.putString("categorName", mDoctorInfo.getCategorName());
            SaveDataGlobal.putString("schemeId", mDoctorInfo.getSchemeId());
            SaveDataGlobal.putString("deptid", mDoctorInfo.getDeptId());
            SaveDataGlobal.putString("regFee", mDoctorInfo.getRegFee());
            SaveDataGlobal.putString("goodAt", mDoctorInfo.getGoodAt());

            ((Activity) mContext).startActivityForResult(intent, 15);
        }
    }

    /**
     * Caches the child views looked up when the row was inflated.
     */
    private static class ViewHolder {
        private TextView yuyue_state;
        private TextView tv_good;
        private TextView docName;
        private TextView moneyText;
        private TextView feeNameText;
    }

}
