/*
 * Shows doctor search results held in RamDataGrobal, reading the "list" array out of that stored
 * data on every getCount and getView call instead of keeping a copy. Each row is inflated from
 * special_doctor_item and filled from one JSON object with photo, name, title and specialty. A
 * DoctorBean with the doctor's hospital, ids, name, photo, specialty and department is set as the
 * row's tag. getItem and getItemId return fixed values, so the row tag is the only place this
 * adapter keeps a row's doctor data.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专科医生搜索结果的adapter
 */
public class SearchSpecialDoctorAdapter extends RCAdapter {
    public SearchSpecialDoctorAdapter(Context context) {
        super(context);

    }

    @Override
    public int getCount() {
        // The array is parsed again on each call, so a change to the stored search data changes
        // the count on the next refresh; a null array counts as zero rows.
        JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getSearchSpecialDoc(), "list");
        if (jsonArray != null) {
            return jsonArray.length();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        // An offered view's tag must be a DoctorBean or null, or the cast throws; a view with a
        // null tag is returned unchanged, while one carrying a DoctorBean, as rows built here do,
        // is replaced by a newly inflated row.
        boolean bCreate = true;
        if (view != null) {
            DoctorBean doctorInfo = (DoctorBean) view.getTag();
            if (doctorInfo == null) {
                bCreate = false;
            }
        }
        if (bCreate) {
            JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getSearchSpecialDoc(), "list");
            // When the array is missing or empty, or the entry at pos is null, the incoming view,
            // possibly null, is returned.
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject doctorJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
                if (doctorJsonObj != null) {
                    DoctorBean doctorInfo = new DoctorBean();
                    LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                    view = inflater.inflate(
                            R.layout.special_doctor_item, parentView, false);
                    ImageView docImg= (ImageView) view.findViewById(R.id.doctor_img);
                    String docName=JsonUtil.getStr(doctorJsonObj,"docName");
                    String docPhoto=JsonUtil.getStr(doctorJsonObj,"docPhoto");
                    String pltHosId=JsonUtil.getStr(doctorJsonObj,"hosId");
                    String pltDocId=JsonUtil.getStr(doctorJsonObj,"docId");
                    String goodAt=JsonUtil.getStr(doctorJsonObj,"goodat");
                    String deptName=JsonUtil.getStr(doctorJsonObj,"deptName");
                    // docTitleName is shown on the row but is not copied into the bean.
                    String docTitleName=JsonUtil.getStr(doctorJsonObj,"docTitleName");
                    String deptId=JsonUtil.getStr(doctorJsonObj,"deptId");
                    doctorInfo.setHosId(pltHosId);
                    doctorInfo.setDocId(pltDocId);
                    doctorInfo.setGoodAt(goodAt);
                    doctorInfo.setDocName(docName);
                    doctorInfo.setDocPhoto(docPhoto);
                    doctorInfo.setDeptName(deptName);
                    doctorInfo.setDeptId(deptId);
                    SetImageGrobal.setImage(docImg, docPhoto,
                            RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
                    ((TextView)view.findViewById(R.id.doctor_name)).setText(docName);
                    // Title and specialty are set only when non-empty; otherwise the freshly
                    // inflated layout's own text stays.
                    if(!TextUtils.isEmpty(docTitleName)){
                        ((TextView)view.findViewById(R.id.special_doctor_grade)).setText(docTitleName);
                    }
                    if(!TextUtils.isEmpty(goodAt)){
                        ((TextView)view.findViewById(R.id.tv_doctor_special_content)).setText(goodAt);
                    }
                    view.setTag(doctorInfo);
                }
            }
        }
        return view;
    }

}
