/*
 * Shows the visit patients stored in RamDataGrobal's visit-card list for getCusDir(), read as the
 * JSON array under "data". getCount and getView parse that list again on every call, so the row
 * count and contents follow whatever is cached at that moment. Each row is inflated fresh and
 * filled with name, relation, card number and masked ID and phone numbers. Fields that are empty
 * or too short are left as the layout has them.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心适配器类
 *
 * 就诊人
 */
public class VisitPatientAdapter extends RCAdapter {

    public VisitPatientAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // When the conversion returns null, no rows are shown.
        JSONArray jsonArrayVisitCard = JsonUtil.convertJsonArry(RamDataGrobal.getVisitCardList(getCusDir()),"data");
        if (jsonArrayVisitCard != null) {
            return jsonArrayVisitCard.length();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows read the JSON directly, so getItem and getItemId supply no data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        // Each row is built again from the cached list, which a reload may have changed.
        boolean bCreate = true;

        if (bCreate) {
            JSONArray jsonArrayVisitCard = JsonUtil.convertJsonArry(RamDataGrobal.getVisitCardList(getCusDir()),"data");
            if (jsonArrayVisitCard != null && jsonArrayVisitCard.length() > 0) {
                // If the array is empty or this entry is null, the incoming view is returned
                // untouched.
                JSONObject patientJsonObj = JsonUtil.convertJsonObj(jsonArrayVisitCard, pos);
                if (patientJsonObj != null) {
                    LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                    // Inflated fresh on every call, ignoring any recycled view.
                    view = inflater.inflate(R.layout.visit_patient_item, parentView, false);

                    String patientName = JsonUtil.getStr(patientJsonObj, "patientName");
                    String patientCard = JsonUtil.getStr(patientJsonObj, "patientCard");//身份证号
                    String patientPhone = JsonUtil.getStr(patientJsonObj, "patientPhone");//手机号码
                    String patientJzkh = JsonUtil.getStr(patientJsonObj, "patientJzkh");//卡号
                    String relation = JsonUtil.getStr(patientJsonObj, "relation");///与患者关系

                    //卡号
                    if (!TextUtils.isEmpty(patientJzkh)) {
                        TextView cardNum = (TextView) view.findViewById(R.id.visit_patient_jzkh);
                        cardNum.setText("就诊卡号：" + patientJzkh);
                    }
                    // Only IDs longer than 17 characters are masked: the first 6 characters stay,
                    // eight asterisks replace indexes 6 to 13, and everything from index 14 stays,
                    // so an 18-character ID keeps its last 4.
                    if (!TextUtils.isEmpty(patientCard) && patientCard.length() > 17) {
                        StringBuilder sb = new StringBuilder();

                        sb.append(patientCard.substring(0, 6));
                        sb.append("********");
                        sb.append(patientCard.substring(14, patientCard.length()));
                        //身份证号
                        if (!TextUtils.isEmpty(patientCard)) {
                            TextView cardName = (TextView) view.findViewById(R.id.visit_patient_card);
                            cardName.setText("身份证号：" + sb);
                        }
                    }

                    // Phones longer than 10 characters keep the first 3 characters and everything
                    // from index 7, with four asterisks between; an 11-digit number keeps its last
                    // 4.
                    if (!TextUtils.isEmpty(patientPhone) && patientPhone.length() > 10) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(patientPhone.substring(0, 3));
                        sb.append("****");
                        sb.append(patientPhone.substring(7, patientPhone.length()));
                        //手机号码
                        if (!TextUtils.isEmpty(patientPhone)) {
                            TextView phone = (TextView) view.findViewById(R.id.visit_patient_phone);
                            phone.setText("手机号码：" + sb);
                        }
                    }
                    //姓名
                    if (!TextUtils.isEmpty(patientName)) {
                        TextView name = (TextView) view.findViewById(R.id.visit_patient_name);
                        name.setText(patientName);
                    }
                    //与患者关系
                    if (!TextUtils.isEmpty(relation)) {
                        TextView Re = (TextView) view.findViewById(R.id.visit_patient_relation);
                        Re.setText("与患者关系：" + relation);
                    }

                    // The tag combines getCusDir() with the row's position.
                    view.setTag(getCusDir()+pos);
                }
            }
        }
        return view;
    }
}
