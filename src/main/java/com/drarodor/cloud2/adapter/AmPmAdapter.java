/*
 * Shows schedule slots for booking, each row giving the date, weekday, morning or afternoon period
 * and a state label coloured by the slot's img code through getImgSign. Tapping the state label
 * always copies the slot's fee, date, period, scheme id, category and department fields into
 * SaveDataGlobal, which later screens share. Only when img is "0" does the tap go further. A user
 * without a token or psnId is then sent to LoginActivity with fromWhere, and the current activity
 * is finished; otherwise the OnItemClickListener is called.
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
import com.drarodor.cloud2.activity.bean.SchemeInfo;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AmPmAdapter extends BaseAdapter {
    private ArrayList<SchemeInfo> list;
    private String fromWhere;
    /**
     * Must be an Activity when the login branch runs, since it is cast to Activity to start
     * LoginActivity and to finish.
     */
    private Context context;
    /**
     * Takes no arguments; the tapped slot's fields are written to SaveDataGlobal just before it is
     * called.
     */
    private OnItemClickListener listener;

    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    public AmPmAdapter(Context context, String fromWhere, ArrayList<SchemeInfo> list, OnItemClickListener listener) {
        this.fromWhere = fromWhere;
        this.list = list;
        this.context = context;
        this.listener=listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parentView) {

        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ampmadapter_item, parentView, false);
            holder.scheme_data = (TextView) convertView.findViewById(R.id.scheme_data);
            holder.scheme_week = (TextView) convertView.findViewById(R.id.scheme_week);
            holder.scheme_time = (TextView) convertView.findViewById(R.id.scheme_time);
            holder.scheme_state = (TextView) convertView.findViewById(R.id.scheme_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SchemeInfo info = list.get(pos);
        // A null entry leaves the recycled row showing what it last bound.
        if(info!=null){
            holder.scheme_data.setText(DateAction.getYMD(info.getResDate()));
            holder.scheme_week.setText(DateAction.dayOfWeek(info.getResDate()));
            holder.scheme_time.setText(StringAction.getAmPm(info.getResTimeSign()));
            holder.scheme_state.setText(info.getSchStateName());
            getImgSign(holder.scheme_state,info.getImg());
        }

        // A new listener is set on every bind so it captures this position's info, replacing the
        // one from the view's earlier use.
        holder.scheme_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveDataGlobal.putString("regFee", info.getRegFee());    //挂号费
                SaveDataGlobal.putString("resDate", info.getResDate());           //就诊日期
                SaveDataGlobal.putString("resTimeSign", info.getResTimeSign());         //就诊时段
                SaveDataGlobal.putString("schemeId", info.getSchemeId());            //排班ID
                SaveDataGlobal.putString("fee", info.getFee());
                SaveDataGlobal.putString("categor", info.getCategor());
                SaveDataGlobal.putString("categorName", info.getCategorName());
                SaveDataGlobal.putString("extend", info.getExtend());
                // In the H301 configuration the department name is saved as the doctor name when
                // the slot has no doctor name.
                if (HospitalConfig.isH301()) {
                    String docName = info.getDocName();
                    if (TextUtils.isEmpty(docName)) {
                        docName = info.getDeptName();
                    }
                    //本地保存医生姓名
                    SaveDataGlobal.putString("doctorname", docName);
                }
                // deptid and departName are only overwritten when non-empty, so a slot lacking
                // them keeps the values stored before.
                if (StringUtil.isNotEmpty(info.getDeptId())) {
                    SaveDataGlobal.putString("deptid", info.getDeptId());
                }
                if (StringUtil.isNotEmpty(info.getDeptName())) {
                    SaveDataGlobal.putString("departName", info.getDeptName());            //科室名
                }

                // Only img "0" (bookable) leads to login or the listener; other states just store
                // the fields above.
                if("0".equals(info.getImg())){
                    //判断是否登录
                    String token = SaveDataGlobal.getString("token", null);
                    String psnId = SaveDataGlobal.getString("psnId", null);
                    // Logged in means both token and psnId are non-empty; if either is missing the
                    // user is treated as logged out.
                    if (TextUtils.isEmpty(token) || StringUtil.isEmpty(psnId)) {
                        //未登录
                        SaveDataGlobal.putString("0000", "1006");       //未登陆
                        Intent i = new Intent(context, LoginActivity.class);
                        i.putExtra("fromWhere", fromWhere);
                        ((Activity) context).startActivity(i);
                        ((Activity) context).finish();
                    }else{
                        listener.itemClick();
                    }
                }

            }
        });

        return convertView;
    }

    private static class ViewHolder {

        private TextView scheme_data; //日期
        private TextView scheme_week; //星期
        private TextView scheme_time; //时间段
        private TextView scheme_state; //是否可预约
    }
    /**
     * Maps the img code to the label style. Text is always white. "0", "1" and "2" show the label
     * on their own background colours, and "3" hides it while keeping its space. Any other
     * non-empty code shows it on a transparent background. A null or empty code leaves the
     * visibility and background the recycled view already had.
     */
    private void getImgSign(TextView tv,String imgSign ){
        tv.setTextColor( context.getResources().getColor(R.color.white));
        if (StringUtil.isNotEmpty(imgSign)) {
            if ("0".equals(imgSign)) {//可挂号
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(context.getResources().getColor(R.color.is_regist));

            } else if ("2".equals(imgSign)) {
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(context.getResources().getColor(R.color.bg_deep_bule));
            } else if ("1".equals(imgSign)) { //待支付
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(context.getResources().getColor(R.color.registration_unpay));
            } else if ("3".equals(imgSign)) {
                tv.setVisibility(View.INVISIBLE);
            }else {
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }
    }

    public interface OnItemClickListener {
        void itemClick();
    }

}
