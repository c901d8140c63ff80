/*
 * Lists doctors for the hospital and department ids saved in SaveDataGlobal, reading them from the
 * JSON that RamDataGrobal returns for a key built from those two ids. Each row is built from one
 * element of that JSON's docList array. The JSON is parsed again in getCount and in every row
 * build, so rows reflect whatever the cache holds at that moment. A row's DoctorBean reaches the
 * click listener as the memo view's tag, and a tap opens SpecialDoctorInfoActivity for that
 * doctor.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.activity.medicalwisdom.SpecialDoctorInfoActivity;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialDoctorIntroduceAdapter extends RCAdapter {
    private final String comStr;

    public SpecialDoctorIntroduceAdapter(Context ctx) {
        super(ctx);
        String hosid = SaveDataGlobal.getString("hosId", null);
        String deptid = SaveDataGlobal.getString("deptid", null);
        // Example: hosId "12" and deptid "5" give the key "introduceh12d5.dat"; a null id is
        // concatenated as the text "null".
        comStr = "introduceh" + hosid + "d" + deptid + ".dat";
    }

    @Override
    public int getCount() {
        // The row count is the length of docList in the cached JSON, or zero when no array is
        // obtained.
        JSONArray jsonArray = JsonUtil.convertJsonArry(
                RamDataGrobal.getDoctorListInfo(comStr), "docList");
        if (jsonArray != null) {
            return jsonArray.length();
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        // A view is reused only when its tag holds this same position; otherwise a fresh row is
        // inflated, so a view recycled from another position is discarded rather than rebound.
        int iPos = -1;
        boolean bCreate = true;
        if (view != null) {
            iPos = (Integer) view.getTag();
            if (iPos == pos) {
                bCreate = false;
            }
        }

        if (bCreate) {
            JSONArray jsonArray = JsonUtil.convertJsonArry(
                    RamDataGrobal.getDoctorListInfo(comStr), "docList");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject doctorJsonObj = JsonUtil
                        .convertJsonObj(jsonArray, pos);
                if (doctorJsonObj != null) {

                    // Carries only the ids, name and photo that the click listener forwards.
                    DoctorBean doctorInfo = new DoctorBean();

                    LayoutInflater inflater = LayoutInflater.from(parentView
                            .getContext());
                    view = inflater.inflate(R.layout.special_doctor_item,
                            parentView, false);
                    ImageView docImg = (ImageView) view
                            .findViewById(R.id.doctor_img);
                    View doctor_memo = view
                            .findViewById(R.id.doctor_memo);
                    TextView tv_doctor_special_content = (TextView) view
                            .findViewById(R.id.tv_doctor_special_content);

                    String docName = JsonUtil.getStr(doctorJsonObj, "docName");
                    String docphoto = JsonUtil.getStr(doctorJsonObj, "docPhoto");
                    String docTitle = JsonUtil.getStr(doctorJsonObj, "docTitle");
                    String pltHosId = JsonUtil.getStr(doctorJsonObj, "hosId");
                    String deptId = JsonUtil.getStr(doctorJsonObj, "deptId");
                    String goodat = JsonUtil.getStr(doctorJsonObj, "goodat");
                    String docId = JsonUtil.getStr(doctorJsonObj, "docId");
                    // The row is freshly inflated, so when goodat is empty the text view keeps
                    // whatever the layout defines.
                    if (!TextUtils.isEmpty(goodat)) {
                        tv_doctor_special_content.setText("擅长：" + goodat);
                    }
                    doctorInfo.setDocName(docName);
                    doctorInfo.setDocPhoto(docphoto);
                    doctorInfo.setHosId(pltHosId);
                    doctorInfo.setDeptId(deptId);
                    doctorInfo.setDocId(docId);
                    // The memo view keeps this doctor's bean as its tag; ClickListener reads it
                    // back on tap.
                    doctor_memo.setTag(doctorInfo);

                    // When StringUtil.isEmpty reports the photo empty, setImage receives an empty
                    // string along with the download directory and the iv_doctor_img drawable.
                    if (StringUtil.isEmpty(docphoto))
                        docphoto = "";
                    // 医生头像
                    SetImageGrobal.setImage(docImg, docphoto,
                            RamDataGrobal.getDownloadDir(),
                            R.drawable.iv_doctor_img);

                    // 大夫的名字
                    ((TextView) view.findViewById(R.id.doctor_name))
                            .setText(docName);

                    // 大夫的等级
                    if (!TextUtils.isEmpty(docTitle)) {
                        ((TextView) view.findViewById(R.id.special_doctor_grade))
                                .setText(docTitle);
                    }

                    // 大夫介绍
                    doctor_memo.setOnClickListener(new ClickListener());

                    // Stores the position so a later call with this view for the same position
                    // returns it unchanged.
                    view.setTag(pos);
                }
            }
        }
        return view;
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // A memo view without a DoctorBean tag ignores the tap.
            DoctorBean doctorInfo = (DoctorBean) arg0.getTag();
            if (doctorInfo != null) {
                Intent intent = new Intent(mContext,
                        SpecialDoctorInfoActivity.class);
                intent.putExtra("docid", doctorInfo.getDocId());
                intent.putExtra("docphoto", doctorInfo.getDocPhoto());
                intent.putExtra("docName", doctorInfo.getDocName());
                intent.putExtra("hosid", doctorInfo.getHosId());
                intent.putExtra("deptid", doctorInfo.getDeptId());

                // Also stores the chosen doctor's name and id in SaveDataGlobal under doctorname
                // and docId. mContext must be an Activity, because it is cast to one to start the
                // screen with request code 25.
                SaveDataGlobal.putString("doctorname", doctorInfo.getDocName());
                SaveDataGlobal.putString("docId", doctorInfo.getDocId());
                ((Activity) mContext).startActivityForResult(intent, 25);
            }
        }
    }
}
