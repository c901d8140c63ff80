/*
 * Binds a list of appointment order records to rows of the myregistration_item layout. Each row
 * shows the registration type label, department, doctor, hospital and date, plus an optional
 * queue-number line. It also shows a status icon, chosen from the order state, per-hospital
 * settings read through SaveDataGlobal and HospitalConfig checks. Below that is an action area
 * with a navigation button and a satisfaction-rating button. Tapping the detail area opens
 * RegistrationDetailActivity for that order, and tapping the rating hands a map of order fields to
 * the RateClick callback supplied by the owner. The status block in getView sets isShowMapBtn, and
 * the visibility block after it reads that flag, so the status block must run first.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.ShutanMapHelper;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * mInflater and mContext, used in getView, are not declared here and come from RCAdapter.
 */
public class OrderRecordAdapter2 extends RCAdapter {
    /**
     * Kept as the same list object the caller passed in. getCount reports its size, and every row
     * reads its order by position from it.
     */
    private final ArrayList<OrderRecordInfo> orderRecordInfoList;
    private Activity activity;
    /**
     * Invoked directly when the rating label is tapped, so it must be non-null whenever ratings
     * can be shown.
     */
    private RateClick rateClickListener;
    /**
     * Read once when the adapter is built. isOverduePayment uses it for its setting lookup, while
     * getView declares its own hosId per order and reads per-hospital settings with that one
     * instead.
     */
    private String hosId = SaveDataGlobal.getString("hosId", "");
    /**
     * Read once at construction with the field hosId, so a later change to this setting does not
     * reach an adapter that already exists; only the exact value "0" opens ratings in getView.
     */
    private String isOpenSatisfactorify = SaveDataGlobal.getString("IF_SATISFACTORIFY_ASSESS_OPEN", hosId, "");

    public OrderRecordAdapter2(Context context, Activity activity, ArrayList<OrderRecordInfo> data, RateClick rateClickListener) {
        super(context);
        this.activity = activity;
        this.orderRecordInfoList = data;
        this.rateClickListener = rateClickListener;
    }

    @Override
    public int getCount() {
        return orderRecordInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderRecordInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are not told apart by id; every position reports 0.
        return 0;
    }

    /**
     * Implemented by the owning screen; the map it receives carries the keys hospital, department,
     * doctor, hosId, orderId and ifAlreadyEvaluate.
     */
    public interface RateClick {
        public void OnRateClick(HashMap<String, String> map);
    }

    /**
     * Reuses the ViewHolder stored in a recycled convertView, then rebinds every field for this
     * position. Each branch below sets both the visible and hidden state of the views it touches,
     * because a recycled row still carries the previous order's state.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myregistration_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_regist_type = (TextView) convertView.findViewById(R.id.registrationType);
            viewHolder.tv_regist_depart = (TextView) convertView.findViewById(R.id.registrationDepart);
            viewHolder.tv_regist_doctor = (TextView) convertView.findViewById(R.id.registrationDoctor);
            viewHolder.registrationHos = (TextView) convertView.findViewById(R.id.registrationHos);
            viewHolder.tv_regist_date = (TextView) convertView.findViewById(R.id.registrationDate);
            viewHolder.tv_regist_state = (ImageView) convertView.findViewById(R.id.registrationState);
            viewHolder.tv_regist_state2 = (ImageView) convertView.findViewById(R.id.registrationState2);
            viewHolder.registrationDetail = convertView.findViewById(R.id.registrationDetail);

            viewHolder.ll_function = (LinearLayout) convertView.findViewById(R.id.ll_function);
            viewHolder.btn_navigation = (Button) convertView.findViewById(R.id.btn_navigation);
            viewHolder.ll_satisfaction = (LinearLayout) convertView.findViewById(R.id.ll_satisfaction);
            viewHolder.tv_satisfaction = (TextView) convertView.findViewById(R.id.tv_satisfaction);
            viewHolder.registration_ = (TextView) convertView.findViewById(R.id.registration_);
            // Attached only once, when the row is inflated. It reads the current position from the
            // button's tag, which is reset on every bind, so a recycled row still navigates to the
            // visiting area of the order it now shows.
            viewHolder.btn_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    String visitingArea = orderRecordInfoList.get(position).getVisitingArea();
                    ShutanMapHelper.getInstance().toActivityAddress(activity, visitingArea, BaseActivity.PERMISSIONS_FOR_INDOOR_NAVIGATION);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label text depends only on HospitalConfig.isJkgy(), so it is set before the
        // empty-list guard and is the same for every row.
        if (HospitalConfig.isJkgy()) {
            viewHolder.tv_satisfaction.setText("服务评价");
        } else {
            viewHolder.tv_satisfaction.setText("满意度评价");
        }
        // With no orders, the inflated row is returned without binding any order data.
        if (orderRecordInfoList == null || orderRecordInfoList.isEmpty()) {
            return convertView;
        }
        // This hosId is the order's own hospital id and hides the field of the same name; all
        // per-hospital settings in the rest of this method are read with it.
        final String hosId = orderRecordInfoList.get(pos).getHospId();
        final String orderId = orderRecordInfoList.get(pos).getOrderId();
        final String orderNum = orderRecordInfoList.get(pos).getHosOrderId();
        final String hosName = orderRecordInfoList.get(pos).getHospName();
        final String docName = orderRecordInfoList.get(pos).getDoName();
        final String deptName = orderRecordInfoList.get(pos).getDepName();
        final String orderDate = orderRecordInfoList.get(pos).getOrderDate();// 预约日期+预约时间段
        final String orderState = orderRecordInfoList.get(pos).getOrderState();
        final String registerType = orderRecordInfoList.get(pos)
                .getRegisterType();
        final String appointmentNumber = orderRecordInfoList.get(pos).getAppointmentNumber();
        // A null or empty generation time becomes "", so the queue-line branches below only ever
        // compare or display a non-null string.
        final String timedetail = TextUtils.isEmpty(orderRecordInfoList.get(pos)
                .getOrderGenerateTime()) ? "" : orderRecordInfoList.get(pos)
                .getOrderGenerateTime();
        final String ifEvaluate = orderRecordInfoList.get(pos).getIfEvaluate();
        final String ifAlreadyEvaluate = orderRecordInfoList.get(pos).getIfAlreadyEvaluate();
        final String autoRefund = orderRecordInfoList.get(pos).getAutoRefund();// 0-未退款；1-已退款

        // An empty or null doctor name falls back to a generic doctor label.
        if (!TextUtils.isEmpty(docName)) {
            viewHolder.tv_regist_doctor.setText(docName);
        } else {
            viewHolder.tv_regist_doctor.setText("普通医生");
        }
        viewHolder.tv_regist_depart.setText(deptName);
        viewHolder.registrationHos.setText(hosName);
        // Register type codes "1" to "5" each map to a bracketed label, and any other value, null
        // included, gets the unknown label. Type "4" is also tested again below when the status
        // icon is picked.
        if ("1".equals(registerType)) {
            viewHolder.tv_regist_type.setText("[预约挂号]");
        } else if ("2".equals(registerType)) {
            viewHolder.tv_regist_type.setText("[当日挂号]");
        } else if ("3".equals(registerType)) {
            viewHolder.tv_regist_type.setText("[实时挂号]");
        } else if ("4".equals(registerType)) {
            viewHolder.tv_regist_type.setText("[预约]");
        } else if ("5".equals(registerType)) {
            viewHolder.tv_regist_type.setText("[弹性门诊]");
        } else {
            viewHolder.tv_regist_type.setText("[未知号源]");
        }
        viewHolder.tv_regist_date.setText(orderDate);//预约挂号日期和时间段

        // HOS_GH_TIME_SHARING_TYPE chooses the extra line. "2" shows a queue number when
        // IF_SHOW_GH_NUMBER is "0", and "3" shows the generation time. For any other value, or
        // when the setting is missing, only the text is cleared here and visibility is not
        // changed.
        String timeSharingType = SaveDataGlobal.getString("HOS_GH_TIME_SHARING_TYPE", hosId, null);
        if (StringUtil.isNotEmpty(timeSharingType)) {
            if ("2".equals(timeSharingType)) {
                //是否要显示【排队序号】0:显示  1:不显示
                String ifShowGhNumber = SaveDataGlobal.getString("IF_SHOW_GH_NUMBER", hosId, "");
                if (StringUtil.isNotEmpty(ifShowGhNumber) && "0".equals(ifShowGhNumber)) {
                    viewHolder.registration_.setVisibility(View.VISIBLE);
                    // For example, appointmentNumber "12" shows as "第12号". A value of "0" or an
                    // empty value falls back to the generation time, and the line is left blank if
                    // that is empty too.
                    if (StringUtil.isNotEmpty(appointmentNumber) && !"0".equals(appointmentNumber)) {
                        viewHolder.registration_.setText("第" + appointmentNumber + "号");
                    } else if (StringUtil.isNotEmpty(timedetail)) {
                        viewHolder.registration_.setText(timedetail);
                    } else {
                        viewHolder.registration_.setText("");
                    }
                } else {
                    viewHolder.registration_.setVisibility(View.GONE);
                }
            } else if ("3".equals(timeSharingType)) {
                viewHolder.registration_.setVisibility(View.VISIBLE);
                if (StringUtil.isNotEmpty(timedetail)) {
                    viewHolder.registration_.setText(timedetail);
                } else {
                    viewHolder.registration_.setText("");
                }
            } else {
                viewHolder.registration_.setText("");
            }
        } else {
            viewHolder.registration_.setText("");
        }

        //默认隐藏右下角第二个状态ui
        viewHolder.tv_regist_state2.setVisibility(View.GONE);
        //判断是显示右下角的状态ui
        boolean isShowMapBtn = false;
        // Picks the status icon from orderState; the first matching branch wins. An empty or null
        // state skips the whole chain and clears the icon instead.
        if (StringUtil.isNotEmpty(orderState)) {
            // HOS_PAYOR is read once per row and compared against Constant.HOS_PAYOR.NO in several
            // branches below.
            String isPayFor = SaveDataGlobal.getString("HOS_PAYOR", hosId, "");
            if (orderState.equals("0")//新预约(尚未提交至医院HIS系统)
                    || orderState.equals("51")//已生成预约挂号码
                    || orderState.equals("210")//已预约
            ) {
                // isShowMapBtn becomes true only for states 0, 51, 210 and 70. It later decides
                // whether the navigation button and function row can appear.
                isShowMapBtn = true;
                // For example, HOS_PAYOR equal to the NO value, or registerType "4", shows the
                // appointment icon; any other combination shows the registered icon.
                if ((StringUtil.isNotEmpty(isPayFor) && isPayFor
                        .equals(Constant.HOS_PAYOR.NO.getValue()))
                        || (StringUtil.isNotEmpty(registerType) && registerType
                        .equals("4"))) {
                    viewHolder.tv_regist_state
                            .setBackgroundResource(R.drawable.icon_is_appiontment);
                } else {
                    viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_ygh);
                }
            } else if (orderState.equals("10")//未缴费
                    || orderState.equals("60")//超时未缴费
            ) {
                // For hospitals matching isHmyl or isTjxk, an unpaid order of type "1" keeps the
                // appointment icon instead of the unpaid one.
                if ((HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) && StringUtil.isNotEmpty(registerType) && registerType.equals("1")) {
                    viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_is_appiontment);
                } else {
                    viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_unpay);
                }
            } else if (orderState.equals("30")//已缴费
                    || orderState.equals("31")//等待调用或领药
                    || orderState.equals("32")//停止调用
                    || orderState.equals("40")//预分配
                    || orderState.equals("41")//等待挂号
                    || orderState.equals("42")//停止挂号
                    || orderState.equals("310")//已缴费 -- 待退款
            ) {
                // For paid-family states, isTy hospitals decide by PAY_MODE "2" or type "4". All
                // other hospitals decide by the HOS_PAYOR NO value or type "4". Either check being
                // true shows icon_qx; otherwise icon_order_cancel is shown.
                String payMode = SaveDataGlobal.getString("PAY_MODE", hosId, "");
                if (HospitalConfig.isTy()) {
                    if ((StringUtil.isNotEmpty(payMode) && payMode
                            .equals("2"))
                            || (StringUtil.isNotEmpty(registerType) && registerType
                            .equals("4"))) {
                        viewHolder.tv_regist_state
                                .setBackgroundResource(R.drawable.icon_qx);
                    } else {
                        viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_order_cancel);
                    }
                } else {
                    //设置挂号费用支持到院后付款，则订单状态显示：已取消
                    if ((StringUtil.isNotEmpty(isPayFor) && isPayFor.equals(Constant.HOS_PAYOR.NO.getValue())) || (StringUtil.isNotEmpty(registerType) && registerType.equals("4"))) {
                        viewHolder.tv_regist_state
                                .setBackgroundResource(R.drawable.icon_qx);
                    } else {
                        viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_order_cancel);
                    }
                }
            } else if (orderState.equals("43")//已取消
            ) {
                // For state 43 the checks run in this order: isTy, isHmyl, isTJJY with autoRefund
                // "1", then the payor rule. A hospital matching an earlier check never reaches the
                // refund icon branch.
                String payMode = SaveDataGlobal.getString("PAY_MODE", hosId, "");
                if (HospitalConfig.isTy()) {
                    if ((StringUtil.isNotEmpty(payMode) && payMode
                            .equals("2"))
                            || (StringUtil.isNotEmpty(registerType) && registerType
                            .equals("4"))) {
                        viewHolder.tv_regist_state
                                .setBackgroundResource(R.drawable.icon_qx);
                    } else {
                        viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_order_cancel);
                    }
                } else if (HospitalConfig.isHmyl()) {
                    viewHolder.tv_regist_state
                            .setBackgroundResource(R.drawable.icon_fail);
                } else if (HospitalConfig.isTJJY() && StringUtil.isNotEmpty(autoRefund) && autoRefund.equals("1")) {
                    viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_register_fail);
                    //判断字段"autoRefund"退款状态：0-未退款；1-已退款
                    viewHolder.tv_regist_state2.setVisibility(View.VISIBLE);
                    viewHolder.tv_regist_state2.setBackgroundResource(R.drawable.icon_return_fee);
                } else {
                    //设置挂号费用支持到院后付款，则订单状态显示：已取消
                    if ((StringUtil.isNotEmpty(isPayFor) && isPayFor
                            .equals(Constant.HOS_PAYOR.NO.getValue()))
                            || (StringUtil.isNotEmpty(registerType) && registerType
                            .equals("4"))) {
                        viewHolder.tv_regist_state
                                .setBackgroundResource(R.drawable.icon_qx);
                    } else {
                        viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_order_cancel);
                    }
                }
            } else if (orderState.equals("45")//停诊全退
                    || orderState.equals("47")//停诊部分退
            ) {
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_qx);
            } else if (orderState.equals("21")//无效预约
                    || orderState.equals("22")//无效预约
            ) {
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_qx);
            } else if (orderState.equals("20")//医院预约失败
            ) {
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_fail);
            } else if (orderState.equals("70")//已就诊
            ) {
                isShowMapBtn = true;
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_yjz);
            } else if (orderState.equals("81")//医嘱拿药成功
            ) {
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_order_over);
            } else if (orderState.equals("80")//未就诊
            ) {
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_wjz);
            } else if (orderState.equals("82")//医嘱拿药失败
            ) {
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_end);
            } else if (orderState.equals("90")//转诊
            ) {
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_tz);
            } else if (orderState.equals("50")//未确定
            ) {
                viewHolder.tv_regist_state.setBackgroundResource(R.drawable.icon_unknow);
            } else {
                // Any state not listed above shows the same icon as state "50".
                viewHolder.tv_regist_state
                        .setBackgroundResource(R.drawable.icon_unknow);
            }
        } else {
            // Resource 0 removes the background, so a recycled row does not keep the previous
            // order's icon.
            viewHolder.tv_regist_state.setBackgroundResource(0);
        }
        // A new listener is set on every bind because it captures this row's final locals; reusing
        // the old one would open the previous order's details.
        viewHolder.registrationDetail//点击上拉查看
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, RegistrationDetailActivity.class);
                        intent.putExtra("orderNum", orderNum);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderState", orderState);
                        intent.putExtra("registerType", registerType);
                        intent.putExtra("hosId", hosId);
                        intent.putExtra("hosName", hosName);
                        mContext.startActivity(intent);
                    }
                });

        // The navigation button needs both isZljy() and a state that set isShowMapBtn.
        if (HospitalConfig.isZljy() && isShowMapBtn) {
            viewHolder.btn_navigation.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btn_navigation.setVisibility(View.GONE);
        }
        // The tag is refreshed on every bind so the listener attached at inflation reads the
        // current position.
        viewHolder.btn_navigation.setTag(pos);
        // Ratings show only when the setting read at construction is "0" and this order's
        // ifEvaluate is "0". In that case ifAlreadyEvaluate "1" gives a filled style with white
        // text, and any other value gives an outlined style with blue text. In every other case
        // the rating row is hidden, and the function row stays visible only if the navigation
        // button is shown.
        if (StringUtil.isNotEmpty(isOpenSatisfactorify) && isOpenSatisfactorify.equals("0")) {//0：开放，可评价.1：不开放，无法评价
            //判断是否评价过
            if (StringUtil.isNotEmpty(ifEvaluate) && "0".equals(ifEvaluate)) {//0：未评价，1：评价过
                //是否已经评价过，服务评价
                viewHolder.ll_function.setVisibility(View.VISIBLE);
                viewHolder.ll_satisfaction.setVisibility(View.VISIBLE);
                if (StringUtil.isNotEmpty(ifAlreadyEvaluate) && ifAlreadyEvaluate.equals("1")) {//0：弹出评价框，1：满意度评价
                    viewHolder.tv_satisfaction.setBackgroundResource(R.drawable.shape_satisfaction_do);
                    viewHolder.tv_satisfaction.setTextColor(Color.parseColor("#ffffffff"));
                } else {
                    viewHolder.tv_satisfaction.setBackgroundResource(R.drawable.shape_satisfaction_done);
                    viewHolder.tv_satisfaction.setTextColor(Color.parseColor("#ff009ccf"));
                }
                // The "orderId" entry carries the hospital order id (getHosOrderId), not the value
                // returned by getOrderId.
                viewHolder.tv_satisfaction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("hospital", hosName);
                        map.put("department", deptName);
                        map.put("doctor", docName);
                        map.put("hosId", hosId);
                        map.put("orderId", orderNum);
                        map.put("ifAlreadyEvaluate", ifAlreadyEvaluate);
                        rateClickListener.OnRateClick(map);
                    }
                });
            } else {//0：未评价，1：评价过
                // Without a rating to show, the function row is kept only to hold the navigation
                // button.
                if (HospitalConfig.isZljy() && isShowMapBtn) {
                    //就诊地址导航功能
                    viewHolder.ll_function.setVisibility(View.VISIBLE);
                    viewHolder.ll_satisfaction.setVisibility(View.GONE);
                } else {
                    viewHolder.ll_function.setVisibility(View.GONE);
                    viewHolder.ll_satisfaction.setVisibility(View.GONE);
                }
            }
        } else {//0：开放，可评价.1：不开放，无法评价
            // Same outcome as the non-rating branch above: the function row stays only when the
            // navigation button applies.
            if (HospitalConfig.isZljy() && isShowMapBtn) {
                //就诊地址导航功能
                viewHolder.ll_function.setVisibility(View.VISIBLE);
                viewHolder.ll_satisfaction.setVisibility(View.GONE);
            } else {
                viewHolder.ll_function.setVisibility(View.GONE);
                viewHolder.ll_satisfaction.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @SuppressWarnings("unused")
    private boolean isOverduePayment(String orderGenerateTime, String serverCurrentTime) {
        Date d1 = DateAction.getDate(orderGenerateTime);
        Date d2 = DateAction.getDate(serverCurrentTime);
        // 两个相差几秒
        long diff = (d2.getTime() - d1.getTime()) / 1000;
        String orderValidTime = SaveDataGlobal.getString("ORDER_VALID_TIME", hosId, "30");
        long order_time = 60 * Long.parseLong(orderValidTime);// 有效时间
        return diff >= order_time;
    }


    /**
     * Holds the row's views after one findViewById pass; it is stored in the row's tag so recycled
     * rows skip the lookups.
     */
    private static class ViewHolder {
        TextView tv_regist_type, tv_regist_depart, tv_regist_doctor,
                registrationHos, tv_regist_date;
        TextView tv_satisfaction;
        LinearLayout ll_function;
        LinearLayout ll_satisfaction;
        ImageView tv_regist_state;
        ImageView tv_regist_state2;
        View registrationDetail;
        TextView registration_;
        Button btn_navigation;
    }


}
