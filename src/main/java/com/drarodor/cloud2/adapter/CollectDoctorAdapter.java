/*
 * Shows the user's collected doctors. Each row has a photo, name, title, shortened specialty text
 * and a white "预约" button. Tapping the button stores the doctor's hospital, department and doctor
 * ids and names in SaveDataGlobal, then opens YuyueNoticeActivity with the doctor name and a
 * fromWhere extra of "doctor". Each row view carries its CollectDocInfo as its tag. The button
 * carries it too, so the click handler reads the doctor from the clicked view rather than from an
 * adapter position.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CollectDocInfo;
import com.drarodor.cloud2.activity.medicalwisdom.YuyueNoticeActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

/**
 * 我的收藏--医生信息
 */

public class CollectDoctorAdapter extends RCAdapter {

    private final ArrayList<CollectDocInfo> collectDocInfoList;
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    public CollectDoctorAdapter(Context context, ArrayList<CollectDocInfo> collectDocInfoList) {
        super(context);
        this.collectDocInfoList = collectDocInfoList;
    }

    @Override
    public int getCount() {
        return collectDocInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return collectDocInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        // bCreate stays true for a null view and for one whose tag is a CollectDocInfo. Only a
        // passed-in view with a null tag is returned without being inflated and bound again.
        boolean bCreate = true;
        if (view != null) {
            CollectDocInfo docInfo = (CollectDocInfo) view.getTag();
            if (docInfo == null) {
                bCreate = false;
            }
        }
        if (bCreate) {
            if (collectDocInfoList != null && !collectDocInfoList.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                view = inflater.inflate(R.layout.collect_doctor_item, parentView, false);

                TextView doctor_name = (TextView) view.findViewById(R.id.doctor_name);
                TextView doctor_grade = (TextView) view.findViewById(R.id.doctor_grade);
                ImageView doctor_img = (ImageView) view.findViewById(R.id.doctor_img);
                TextView tv_doctor_special_content = (TextView) view.findViewById(R.id.tv_doctor_special_content);
                TextView guahao = (TextView) view.findViewById(R.id.yuyue_state);


                String docId = collectDocInfoList.get(pos).getDocId();
                String docName = collectDocInfoList.get(pos).getDocName();
                String docTitle = collectDocInfoList.get(pos).getDocTitle();
                String docGood = collectDocInfoList.get(pos).getDocGood();
                String docphoto = collectDocInfoList.get(pos).getDocphoto();

                final CollectDocInfo collectDocInfo = collectDocInfoList.get(pos);

                // Loads the photo through SetImageGrobal into RamDataGrobal's download directory,
                // passing R.drawable.iv_doctor_img as the given default resource.
                SetImageGrobal.setImage(doctor_img, docphoto, RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
                String str = "预约";
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                // The span covers indexes 0 to 2, which is both characters of the two-character
                // label, so the whole label is drawn in white over the btn_yuyue background.
                style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                guahao.setText(style);
                guahao.setBackgroundResource(R.drawable.btn_yuyue);
                // The tag lets the click code below find out which doctor was tapped.
                guahao.setTag(collectDocInfo);
                guahao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The doctor is read from the clicked view's tag. It is the same object as
                        // the outer collectDocInfo.
                        CollectDocInfo collectDocInfo = (CollectDocInfo) v.getTag();
                        Intent i = new Intent(mContext, YuyueNoticeActivity.class);
                        SaveDataGlobal.putString("hosId", collectDocInfo.getHosId());
                        SaveDataGlobal.putString("hosName", collectDocInfo.getHosName());
                        SaveDataGlobal.putString("departName", collectDocInfo.getDepName());
                        SaveDataGlobal.putString("deptid", collectDocInfo.getDepId());
                        SaveDataGlobal.putString("docId", collectDocInfo.getDocId());
                        SaveDataGlobal.putString("doctorname", collectDocInfo.getDocName());
                        i.putExtra("docName", collectDocInfo.getDocName());
                        i.putExtra("fromWhere", "doctor");
                        mContext.startActivity(i);
                    }
                });
                doctor_name.setText(docName);
                doctor_grade.setText(docTitle);
                if (!TextUtils.isEmpty(docGood)) {
                    // Specialty text of 15 or more characters is cut to its first 15 and gets
                    // "..." appended. A 20-character text shows 15 characters plus "...", and text
                    // of exactly 15 characters also gets the suffix. Null or empty text leaves the
                    // view as inflated.
                    if (docGood.length() >= 15) {
                        tv_doctor_special_content.setText(docGood.substring(0, 15) + "...");
                    } else {
                        tv_doctor_special_content.setText(docGood);
                    }
                }
            }
            // Marks the view with its doctor. The check at the top of getView reads this tag.
            view.setTag(collectDocInfoList.get(pos));
        }

        return view;


    }
}
