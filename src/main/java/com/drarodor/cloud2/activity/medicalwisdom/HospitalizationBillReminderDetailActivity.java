/*
 * Shows the details of one hospitalization bill reminder. onCreate reads the hospital id, cost day
 * and card number from the launching Intent, binds the views, then calls queryData. queryData
 * posts request 102203 with those values plus the saved user identity and token, while a
 * cancellable progress dialog is up. The reply arrives in oLsner2, which fills the bill amounts,
 * patient and ward rows, hides rows whose value is empty through setTextOrHide, and dismisses the
 * dialog. Cancelling the dialog aborts the request through cLsner.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**住院账单催款详情页面
 */

public class HospitalizationBillReminderDetailActivity extends BaseActivity {
    /**
     * Public extra keys, so a caller can put the cost day and hospital id into the Intent that
     * onCreate reads.
     */
    public static final String COST_DAY = "costDay";
    public static final String HOS_ID = "hosId";
    /**
     * Request code passed to startAsyncTask and handed back as iCode, so oLsner2 only parses
     * replies tagged with it.
     */
    private static final int REMINDERDETAIL = 1;

    //输入公共参数
    private String hosId;
    private String costDay;
    /**
     * Card number from the Intent. It is sent as hospitalId in the request, and the
     * hospitalization number row shows it rather than any value from the reply.
     */
    private String hospitalizationNum;
    private String hosBillCardType;

    private TextView tv_bill_temporary_pay; // 账单暂存款
    private TextView tv_deadline; //用于显示补交款 后面的时间
    private TextView tv_total_cost;// 发生费用
    private TextView tv_medicare_cost;  // 医保费用  医保减免金额
    private TextView tv_payable_cost;//  应收费用
    private TextView tv_prepaid_cost;  // 预交款
    private TextView tv_pat_name;  // 患者姓名
    private TextView tv_hospital_name; // 就诊医院名称
    private TextView tv_hospitalization_num; //住院号
    private TextView tv_sickroom; //病房号
    private TextView tv_bed_num;//床位号
    private TextView tv_pay_state;//缴费状态
    private TextView tv_create_date;//缴费日期

    private LinearLayout ll_total_cost;//可为gone的LinearLayout,用于控制TextView  tv_total_cost
    private LinearLayout ll_medicare_cost; //可为gone的LinearLayout,用于控制TextView  tv_medicare_cost
    private LinearLayout ll_payable_cost;//可为gone的LinearLayout,用于控制TextView  tv_payable_cost
    private LinearLayout ll_prepaid_cost;//可为gone的LinearLayout,用于控制TextView  tv_prepaid_cost

    private TextView tv_disclaimer;  //免责声明
    private LinearLayout ll_pat_name;  //可为gone的LinearLayout,用于控制TextView  tv_pat_name
    private LinearLayout ll_hospital_name; //可为gone的LinearLayout,用于控制TextView  tv_hospital_name
    private LinearLayout ll_hospitalization_num; //可为gone的LinearLayout,用于控制TextView  tv_hospitalization_num
    private LinearLayout ll_sickroom;//可为gone的LinearLayout,用于控制TextView  tv_sickroom
    private LinearLayout ll_bed_num; //可为gone的LinearLayout,用于控制TextView  tv_bed_num
    private LinearLayout ll_pay_state;//可为gone的LinearLayout,用于控制TextView  tv_pay_state
    private LinearLayout ll_create_date;  //可为gone的LinearLayout,用于控制TextView  tv_create_date

    /**
     * One progress dialog shared by three members: queryData shows it, and oLsner2 and cLsner
     * dismiss it.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list_detail);
        setTitle("催款单明细");
        // The card number and card type use their own literal keys.
        hosId=getIntent().getStringExtra(HOS_ID);
        costDay=getIntent().getStringExtra(COST_DAY);
        // A caller has to use these exact strings; a missing extra leaves the field null.
        hospitalizationNum=getIntent().getStringExtra("hospitalizationBillCardNum");
        hosBillCardType=getIntent().getStringExtra("hospitalizationBillCardType");
        // initView must run before queryData, since the reply callback writes into the views that
        // initView looks up.
        initView();
        queryData();
    }

    /**
     * Binds every field the reply handler uses; the ll_* containers are the rows that
     * setTextOrHide or the medicare and bed checks may hide.
     */
    private void initView(){
        tv_bill_temporary_pay = (TextView) findViewById(R.id.tv_bill_temporary_pay);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline);
        tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
        tv_medicare_cost = (TextView) findViewById(R.id.tv_medicare_cost);
        tv_payable_cost = (TextView) findViewById(R.id.tv_payable_cost);
        tv_prepaid_cost = (TextView) findViewById(R.id.tv_prepaid_cost);

        ll_total_cost= (LinearLayout) findViewById(R.id.ll_total_cost);
        ll_medicare_cost= (LinearLayout) findViewById(R.id.ll_medicare_cost);
        ll_payable_cost= (LinearLayout) findViewById(R.id.ll_payable_cost);
        ll_prepaid_cost= (LinearLayout) findViewById(R.id.ll_prepaid_cost);

        tv_pat_name= (TextView) findViewById(R.id.tv_pat_name);
        tv_hospital_name= (TextView) findViewById(R.id.tv_hospital_name);
        tv_hospitalization_num= (TextView) findViewById(R.id.tv_hospitalization_num);
        tv_sickroom= (TextView) findViewById(R.id.tv_sickroom);
        tv_bed_num= (TextView) findViewById(R.id.tv_bed_num);

        ll_pat_name= (LinearLayout) findViewById(R.id.ll_pat_name);
        ll_hospital_name= (LinearLayout) findViewById(R.id.ll_hospital_name);
        ll_hospitalization_num= (LinearLayout) findViewById(R.id.ll_hospitalization_num);
        ll_sickroom= (LinearLayout) findViewById(R.id.ll_sickroom);
        ll_bed_num= (LinearLayout) findViewById(R.id.ll_bed_num);

        tv_pay_state= (TextView) findViewById(R.id.tv_pay_state);
        tv_create_date= (TextView) findViewById(R.id.tv_create_date);

        ll_pay_state= (LinearLayout) findViewById(R.id.ll_pay_state);
        ll_create_date= (LinearLayout) findViewById(R.id.ll_create_date);


        tv_disclaimer= (TextView) findViewById(R.id.tv_disclaimer);//免责申明
    }

    private void queryData(){
        // Without a network the method stops after a toast, so no dialog is shown and every view
        // keeps its layout default.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            // Identity values come from SaveDataGlobal with empty-string defaults, so a missing
            // saved value is sent as "" rather than left out.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", hosId);
            paramJSON.put("costDay", costDay); //付款日期
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard",""));
            paramJSON.put("patName", SaveDataGlobal.getString("name", ""));
            paramJSON.put("hospitalId", hospitalizationNum);

            // The dialog is shown only after every put has succeeded; if one threw JSONException,
            // the catch below leaves the screen with no dialog and no request.
            processObj.showDialog(HospitalizationBillReminderDetailActivity.this, "获取催款单明细中...", cLsner);
            // sockMngObj2 is inherited; it posts the payload under service code 102203 with the
            // saved token, and its reply reaches oLsner2 with REMINDERDETAIL as the code.
            sockMngObj2.startAsyncTask("102203", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, REMINDERDETAIL);
        } catch (JSONException e) {
        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // A reply with any other code, or one that does not parse into a JSON object, falls
            // through to the dismiss at the end without touching the views.
            if (iCode == REMINDERDETAIL) {
                if (jsonObj != null) {
                    // Only code "0" counts as success; a success without a data object leaves the
                    // views as they are.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String temporaryPay = JsonUtil.getStr(data, "temporaryPay");
                            String totalCost = JsonUtil.getStr(data, "totalCost");
                            String medicareCost = JsonUtil.getStr(data, "medicareCost");
                            String payableCost = JsonUtil.getStr(data, "payableCost");
                            String prepaidCost = JsonUtil.getStr(data, "prepaidCost");
                            String patName = JsonUtil.getStr(data, "patName");
                            String hosId = JsonUtil.getStr(data, "hosId");
                            String hosName = JsonUtil.getStr(data, "hosName");
                            String sickroom = JsonUtil.getStr(data, "sickRoom");
                            String bedNo = JsonUtil.getStr(data, "bedNo");
                            String createDate = JsonUtil.getStr(data, "createDate");
                            String deadline = JsonUtil.getStr(data, "deadline");
                            String payState = JsonUtil.getStr(data, "payState");
                            String paymentCost = JsonUtil.getStr(data, "paymentCost");//缴费金额
                            String paymentDate = JsonUtil.getStr(data, "paymentDate");//缴费时间
                            //账单暂存款
                            setTextOrHide(StringUtil.PointTwoFormat(Double.parseDouble(StringUtil.isEmpty(temporaryPay) ? "0" : temporaryPay)), tv_bill_temporary_pay, null);
                            //处理补交款 (截至 时间的显示)
                            if (StringUtil.isNotEmpty(deadline)) {
                                // Converts from DateAction's slash pattern with seconds to its
                                // hyphen pattern without seconds, then wraps the result as
                                // (截至...).
                                deadline =  DateAction.convertStringToString(deadline,DateAction.yMdHmsSlashFormat,DateAction.yMdHmHyphenFormat);

                                tv_deadline.setText("(截至" + deadline + ")");
                            } else {
                                tv_deadline.setVisibility(View.GONE);
                            }
                            //发生费用
                            setTextOrHide(StringUtil.PointTwoFormat(Double.parseDouble(StringUtil.isEmpty(totalCost) ? "0" : totalCost)) + "元", tv_total_cost, ll_total_cost);
                            //医保费用
                            // 当 医保减免金额为空时对此项进行隐藏
                            if (TextUtils.isEmpty(medicareCost)) {
                                // Medicare is checked before formatting, so an absent value hides
                                // the row instead of showing a zero amount as the other costs do.
                                ll_medicare_cost.setVisibility(View.GONE);
                            } else {
                                setTextOrHide(StringUtil.PointTwoFormat(Double.parseDouble(StringUtil.isEmpty(medicareCost) ? "0" : medicareCost)) + "元", tv_medicare_cost, ll_medicare_cost);
                            }

                            //应收费用
                            setTextOrHide(StringUtil.PointTwoFormat(Double.parseDouble(StringUtil.isEmpty(payableCost) ? "0" : payableCost)) + "元", tv_payable_cost, ll_payable_cost);
                            //预交款
                            setTextOrHide(StringUtil.PointTwoFormat(Double.parseDouble(StringUtil.isEmpty(prepaidCost) ? "0" : prepaidCost)) + "元", tv_prepaid_cost, ll_prepaid_cost);
                            //患者姓名
                            setTextOrHide(patName, tv_pat_name, ll_pat_name);
                            //对医院的显示进行处理
                            setTextOrHide(hosName, tv_hospital_name, ll_hospital_name);
                            //住院号
                            setTextOrHide(hospitalizationNum, tv_hospitalization_num, ll_hospitalization_num);
                            //病房号
                            setTextOrHide(sickroom, tv_sickroom, ll_sickroom);
                            //床位号
                            if (TextUtils.isEmpty(bedNo)) {
                                // Mirrors the medicare check. The else branch runs only with a
                                // non-empty value, so setTextOrHide there always shows the row.
                                ll_bed_num.setVisibility(View.GONE);
                            } else {
                                setTextOrHide(bedNo, tv_bed_num, ll_bed_num);
                            }
                            //缴费状态
                            if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.YES.getValue())) {
                                tv_pay_state.setText(Constant.PAY_STATE.YES.getDesc());
                            } else {
                                tv_pay_state.setText(Constant.PAY_STATE.NOT.getDesc());
                            }
                            //缴费日期
                            setTextOrHide(DateAction.convertStringToString(createDate,DateAction.yMdHmsSlashFormat,DateAction.yMdHmHyphenFormat),tv_create_date,ll_create_date);
                        }
                    } else {
                        // Code 501 calls the inherited getCaptcha instead of showing a message.
                        // Any other failure code toasts messageOut when it is present and
                        // non-empty, and stays silent otherwise.
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        } else {
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            if (messageOut != null) {
                                if (!messageOut.equals("")) {
                                    showToast(messageOut);
                                }
                            }
                        }
                    }
                }
            }
            // Runs for every reply that reaches this point, whether it was used, rejected or
            // ignored, so the dialog shown by queryData closes once the answer arrives.
            processObj.dismissDialog();
        }
    };

    // process的dialog 用于取消请求
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancelling aborts the pending task through sockMngObj2 and closes the dialog here
            // rather than waiting on oLsner2.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * Shows str and makes ll visible when str is non-empty; otherwise it clears the text and hides
     * ll. Passing null for ll limits the effect to the text, which suits views with no wrapper
     * row. For example, "3床" shows its row, while "" leaves tv empty and ll gone.
     */
    private void setTextOrHide(String str, TextView tv, LinearLayout ll) {
        if (StringUtil.isNotEmpty(str)) {
            tv.setText(str);
            if (ll != null) {
                ll.setVisibility(View.VISIBLE);
            }
        } else {
            tv.setText("");
            if (ll != null) {
                ll.setVisibility(View.GONE);
            }
        }
    }


}
