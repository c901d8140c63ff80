/*
 * Binds a list of ScheduleInfo2 entries to doctor rows in a list view, one row per entry, and
 * reuses inflated rows through a ViewHolder kept in each row's tag. On each bind, getView copies
 * the entry's doctor, department and schedule fields into a new DoctorBean and attaches a
 * ClickListener that holds that bean. On click, the listener writes the bean's fields into
 * SaveDataGlobal under fixed keys before it starts the doctor scheme screen with request code 15.
 * A global "sign" setting, read when a row is inflated, decides whether the remaining-count line
 * is shown.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.ActivityIntentUtils;

import java.util.List;

public class ScheduleDetailAdapter extends BaseAdapter {

    private List<ScheduleInfo2> listSche;
    private Context mContext;

    private String sign = SaveDataGlobal.getString("sign", "");
    private String categorName;


    /**
     * The list is kept by reference, not copied, so later changes to it appear once the adapter is
     * told its data changed; categorName is copied into every DoctorBean built here.
     */
    public ScheduleDetailAdapter(Context mContext, List<ScheduleInfo2> listSche, String categorName) {
        this.listSche = listSche;
        this.mContext = mContext;
        this.categorName = categorName;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the adapter can exist before any data
        // arrives.
        if (listSche != null && listSche.size() > 0) {
            return listSche.size();
        }
        return 0;
    }

    @Override
    public ScheduleInfo2 getItem(int position) {
        // Returns null for a null or empty list; for a non-empty list, a position outside its
        // range makes List.get throw.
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
        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // ViewHolder stored as its tag, so every per-item value must be set again further down.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout_* attributes on the row layout's root
            // are not applied from a parent.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.select_doctor_item, null);

            holder.docImg = (ImageView) convertView
                    .findViewById(R.id.doctor_img);
            // The placeholder is set once at creation; each bind later passes the same drawable to
            // SetImageGrobal as its fallback.
            holder.docImg.setImageResource(R.drawable.iv_doctor_img);

            holder.tv_good = (TextView) convertView
                    .findViewById(R.id.tv_doctor_special_content);
            holder.doctor_memo = convertView.findViewById(
                    R.id.doctor_memo);
            holder.docName = (TextView) convertView
                    .findViewById(R.id.doctor_name);
            holder.doctor_grade = (TextView) convertView
                    .findViewById(R.id.doctor_grade);
            holder.yuyue_state = (TextView) convertView
                    .findViewById(R.id.yuyue_state);
            holder.arrange_info = (TextView) convertView
                    .findViewById(R.id.arrange_info);
            holder.days = (TextView) convertView.findViewById(R.id.days);
            holder.showDays = (LinearLayout) convertView.findViewById(R.id.showdays);

            // 当日挂号和弹性门诊时隐藏可挂号数，其余显示可挂号数
            String sign = SaveDataGlobal.getString("sign", null);
            // The count line's visibility is decided once per inflated row from the global sign,
            // not per item; with a null or empty sign the layout's own visibility stays, and a
            // recycled row keeps whatever was chosen when it was inflated, even if sign has
            // changed since.
            if (StringUtil.isNotEmpty(sign)) {
                if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION
                        .getValue())
                        || sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC
                        .getValue())
                        ) {
                    holder.showDays.setVisibility(View.GONE);
                } else {
                    holder.showDays.setVisibility(View.VISIBLE);
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScheduleInfo2 info = getItem(position);
        // info is null only when the list is null or empty, and then the row is returned with no
        // data bound.
        if (info != null) {
            String docName = info.getDocName();// 医生姓名
            String docGrade = info.getTitle();//等级

            String docId = info.getDocId();// 医生id

            String docGood = info.getGoodat();// 医生擅长
            String categor = info.getCategor();// 类别
            String schstate = info.getSchState();// 排班状态
            String schStateName = info.getSchStateName();// 排班状态名称
            String days = info.getDays();// 可挂号数
            String spid = info.getSchId();//sch_id指排班号
            String currentDays = "可挂号:";

            // 没有可挂号数时显示排班日期
            if (TextUtils.isEmpty(days)) {
                days = info.getSchDate();

            }

            String schemeId = info.getSchId();
            String docPhoto = info.getDocPhoto();
            String deptId = info.getDeptId();
            String deptName = info.getDeptName();
            String docTitle = info.getTitle();
            String sex = info.getDocSex();
            // A new bean is built on each bind, so the listener and the memo tag describe the item
            // at this position, not the one a recycled row showed before.
            DoctorBean doctorInfo = new DoctorBean();
            doctorInfo.setDocId(docId);
            doctorInfo.setDeptName(deptName);
            doctorInfo.setDocName(docName);
            doctorInfo.setCategor(categor);
            doctorInfo.setCategorName(categorName);
            doctorInfo.setState(schstate);
            doctorInfo.setSchemeId(schemeId);
            doctorInfo.setDeptId(deptId);
            doctorInfo.setDocTitle(docTitle);
            doctorInfo.setSex(sex);
            // Every branch sets the badge's visibility, so a recycled row does not keep the badge
            // of its previous item; the badge text is the entry's state name, or empty text when
            // that name is missing.
            if (StringUtil.isNotEmpty(schstate)) {
                if(StringUtil.isNotEmpty(schStateName)){
                    holder.yuyue_state.setText(schStateName);
                } else {
                    holder.yuyue_state.setText("");
                }

                //1：停诊、2：约满、3：过期
                if ("0".equals(schstate)) {
                    holder.yuyue_state.setVisibility(View.VISIBLE);
                    holder.yuyue_state.setBackgroundResource(R.drawable.btn_yuyue);
                } else if ("1".equals(schstate)) {
                    holder.yuyue_state.setVisibility(View.VISIBLE);
                    holder.yuyue_state.setBackgroundResource(R.drawable.btn_registration_stop);
                } else if ("2".equals(schstate)) {
                    holder.yuyue_state.setVisibility(View.VISIBLE);
                    holder.yuyue_state.setBackgroundResource(R.drawable.btn_registration_full);
                } else if ("3".equals(schstate)) {
                    holder.yuyue_state.setVisibility(View.INVISIBLE);
                } else {
                    holder.yuyue_state.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.yuyue_state.setVisibility(View.INVISIBLE);
            }
            holder.days.setText(currentDays + days);

            // The same bean goes into the memo view's tag and into the click listener set below.
            holder.doctor_memo.setTag(doctorInfo);

            holder.docName.setText(docName);
            holder.doctor_grade.setText(docGrade);


            //设置想要跳转的页面。
            convertView.setOnClickListener(new ClickListener(doctorInfo));
            // The photo is loaded through SetImageGrobal from the download directory kept in
            // RamDataGrobal, falling back to iv_doctor_img.
            SetImageGrobal.setImage(holder.docImg, docPhoto,
                    RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);

            // A null or empty goodat shows 暂无 instead; both branches set text, so a recycled row
            // does not show the previous doctor's specialty.
            if (!TextUtils.isEmpty(docGood) && !"".equals(docGood)) {
                holder.tv_good.setText(docGood);
            } else {
                holder.tv_good.setText("暂无");
            }
        }
        return convertView;
    }

    /**
     * Holds the bean of the row it was attached to; because getView attaches a new listener on
     * each bind, a click on a recycled row refers to its current item.
     */
    private class ClickListener implements View.OnClickListener {

        private final DoctorBean mDoctorInfo;

        public ClickListener(DoctorBean doctorInfo) {
            mDoctorInfo = doctorInfo;
        }

        @Override
        public void onClick(View v) {
            // mContext must be an Activity, because the click casts it to start the screen for
            // result with request code 15; the intent comes from ActivityIntentUtils, and the
            // values reach the next screen through SaveDataGlobal, not intent extras.
            Intent intent = ActivityIntentUtils.getDoctorSchemeAndMemoIntent(mContext);
            SaveDataGlobal.putString("docId", mDoctorInfo.getDocId());
            SaveDataGlobal.putString("doctorname", mDoctorInfo.getDocName());
            String hosId = SaveDataGlobal.getString("hosId", "");
            // The display type is looked up by key with hosId as a second argument and defaults to
            // "0"; only for "0" is the doctor's category stored, and any other value writes an
            // empty category over whatever was stored before.
            String schemeType = SaveDataGlobal.getString("SCHEME_DISPLAY_TYPE", hosId, "0");
            if("0".equals(schemeType)) {
                SaveDataGlobal.putString("categor", mDoctorInfo.getCategor());
            }else{
                SaveDataGlobal.putString("categor","");
            }

            SaveDataGlobal.putString("categorName", mDoctorInfo.getCategorName());
            SaveDataGlobal.putString("schemeId", mDoctorInfo.getSchemeId());
            SaveDataGlobal.putString("deptid", mDoctorInfo.getDeptId());
            SaveDataGlobal.putString("departName", mDoctorInfo.getDeptName());
            SaveDataGlobal.putString("doctorTitle", mDoctorInfo.getDocTitle());
            SaveDataGlobal.putString("doctor_sex", mDoctorInfo.getSex());
            ((Activity) mContext).startActivityForResult(intent, 15);
        }
    }

    /**
     * Caches the row's child views so that a recycled row is bound without repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        private TextView days;
        private TextView yuyue_state;
        private ImageView docImg;
        private TextView tv_good;
        private TextView docName;
        private TextView doctor_grade;
        private View doctor_memo;
        private TextView arrange_info;
        private LinearLayout showDays;//显示“可挂号数”的行
    }

}
