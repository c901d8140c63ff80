/*
 * Shows a confirmation screen for an outpatient registration or appointment and submits the order.
 * onCreate binds the views and starts a chain of requests: the hospital notice request
 * (GET_HOSNOTICE) leads to the user-info request (GET_USER_INFO), and that response calls initData
 * to fill titles, patient, schedule, fee and card rows from SaveDataGlobal and intent extras. All
 * responses arrive in oLsner, which picks a branch by the integer request code passed to
 * startAsyncTask. Submission runs from onClick through optional card dialogs and showConfirmDialog
 * to confirmOrder. Results from the detail, card list and related-person screens come back through
 * onActivityResult, which can change the card or the patient or finish this screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 实时预约，当日预约订单页面
 */
public class ConfirmMyOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Labels filled by initData, showGhTime and the related-person result. confirmOrder reads
     * et_idcard, et_silk_person and et_patientPhone back as shown, and the text of
     * yuyue_visiting_card also serves as the check for whether a card is selected.
     */
    private TextView  et_idcard, et_silk_person,// 就诊人
                et_department, // 就诊科室
                et_doctor, // 就诊医生
                et_silk_date, // 就诊时间
                et_silk_fee, // 挂号费
                et_hos,
                et_patientPhone,
                ed_department_text,
                et_silk_date_text,
                tv_register_fee_str,
                yuyue_visiting_card;

    /**
     * Renders the notice HTML from the GET_HOSNOTICE response through loadDataWithBaseURL.
     */
    private WebView notice_info; // 预约须知
    private String orderId; // 订单id
    private Button submit_btn; // 提交
    /**
     * et_clinic_type shows the clinic category; et_clinic_type_text is its caption, relabelled
     * only for the isH301 configuration.
     */
    private TextView et_clinic_type,et_clinic_type_text;
    /**
     * 登录后的sign,用以区分不同挂号模式
     */
    private String sign = SaveDataGlobal.getString("sign", null);
    /**
     * Shows numberId; its row lay_number is made visible only when the time-sharing type is "2".
     */
    private TextView order_number; // 排号类挂号显示序号
    private LinearLayout lay_number,ll_warm,order_hospital,visiting_card_lay;
    private TextView et_wram;

    /**
     * Read from IS_AREA_HOS in initData; only the value "0" shows the campus row order_hospital.
     */
    private String isAreaHos;
    private String startTime; // 开始时间
    private String endTime; // 结束时间
    private String numberId; // 排班序号ID, appointmentNumber可取该值

    private String timePoint; // 具体时间点, appointmentNumber可取该值
    private String timeDesc; // 就诊时间描述
    /**
     * Set inside showGhTime only when the schedule setting passed in is "0". confirmOrder reads it
     * to decide whether appointmentNumber is sent and which value it gets, so it stays null when
     * showGhTime took another branch.
     */
    private String timeSharingType;

    private RelativeLayout ll_choose_person;
    private TextView tv_change_person;

    /**
     * Selected card, filled from the default card in the user-info or card-list response or from
     * the card list screen's result. confirmOrder reads its type and number when a card is
     * required or chosen.
     */
    private VisitCardBean visitCardBean;

    /**
     * HOS_MUST_CARD setting read in initData: MUST makes the card row visible and a card
     * mandatory, while MAYBE makes onClick ask the user at submit time.
     */
    private String mustCard;
    /**
     * Set by the card-choice dialog, true after choosing to use a card and false after declining;
     * confirmOrder combines it with mustCard.
     */
    private boolean isUseVisitCard = false;

    /**
     * Progress dialog shown before the notice, user-info and order requests, and dismissed at the
     * end of every oLsner callback.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Carries the order submission and card-list requests; cLsner cancels its current task.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    /** 费用 */
    private double double_fee = 0;

    /**
     * Current hospital id, read in onCreate. initData, the card-matching loops in oLsner and
     * dlgLsn use it to read hospital settings and to match cards.
     */
    private String hosId;
    private ImageView img_backindex;
    /**
     * 确认挂号
     */
    private static final int CONFIRM_ORDER = 1;

    /** 获取医院预约须知 */
    private static final int GET_HOSNOTICE = 2;

    /**
     * 获取用户信息
     */
    private static final int GET_USER_INFO = 3;
    /** 获取就诊卡列表 */
    private static final int GET_VISIT_CARD_LIST = 4;

    /**
     * 返回标识 默认为false
     */
    private boolean backFlag = false;

    /**
     * Binds views and listeners, then starts the notice request. The data rows are not filled
     * here; initData fills them once the user-info response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_orderinfo);
        ed_department_text = (TextView) findViewById(R.id.ed_department_text);// 就诊科室
        et_silk_date_text = (TextView) findViewById(R.id.et_silk_date_text);////就诊时间
        et_clinic_type_text = (TextView) findViewById(R.id.et_clinic_type_text);
        tv_register_fee_str = (TextView) findViewById(R.id.tv_register_fee_str);
        et_hos = (TextView) findViewById(R.id.et_hos);
        et_patientPhone = (TextView) findViewById(R.id.et_patientPhone);
        visiting_card_lay = (LinearLayout) findViewById(R.id.visiting_card_lay);// 就诊卡
        order_hospital=(LinearLayout) findViewById(R.id.order_hospital);//院区
        yuyue_visiting_card = (TextView) findViewById(R.id.yuyue_visiting_card);// 就诊卡信息

        et_silk_person = (TextView) findViewById(R.id.et_silk_person);
        et_idcard = (TextView) findViewById(R.id.et_idcard);
        et_department = (TextView) findViewById(R.id.et_department);
        et_doctor = (TextView) findViewById(R.id.et_doctor);
        et_silk_date = (TextView) findViewById(R.id.et_silk_date);
        et_silk_fee = (TextView) findViewById(R.id.et_silk_fee);
        notice_info = (WebView) findViewById(R.id.notice_info);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        et_clinic_type=(TextView) findViewById(R.id.et_clinic_type);

        ll_warm=(LinearLayout) findViewById(R.id.ll_warm);
        et_wram=(TextView) findViewById(R.id.et_warm);

        order_number = (TextView) findViewById(R.id.order_number);
        lay_number = (LinearLayout) findViewById(R.id.lay_number);

        // The hospital name is shown at once from the stored alias, before any request returns.
        et_hos.setText(SaveDataGlobal.getString("hosAliasName", ""));
        visiting_card_lay.setOnClickListener(this);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(this);

        img_backindex = (ImageView) findViewById(R.id.img_backindex);
        setViewVisiableBySynchronization(img_backindex);
        img_backindex.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

        // Starts the load chain. Without network it returns after a toast, and then neither
        // getUserInfo nor initData runs.
        getHosRegisterNotice();

        submit_btn.setOnClickListener(this);

        hosId = SaveDataGlobal.getString("hosId", "");

        ll_choose_person = (RelativeLayout) findViewById(R.id.ll_choose_person);
        tv_change_person = (TextView) findViewById(R.id.tv_change_person);

        // 关联就诊人功能是否屏蔽
        String ifShowRelated = SaveDataGlobal.getString("IF_SHOW_RELATED",
                SaveDataGlobal.getString("hosId", ""), "");
        // Only the value "0" makes the patient row clickable and shows the change-person hint. Any
        // other or empty value hides the hint and leaves the row without a listener.
        if (StringUtil.isNotEmpty(ifShowRelated) && "0".equals(ifShowRelated)) {
            ll_choose_person.setOnClickListener(this);
            setViewVisiableBySynchronization(tv_change_person);
        }else{
            setViewGoneBySynchronization(tv_change_person);
        }
        // Each helper acts only for its own hospital configuration. The title and button text set
        // here for isH301 are overwritten when initData runs.
        set301Text();
        setZLJYText();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the screen after the user-info response: it chooses appointment or registration
     * wording, reads the schedule extras, shows time, patient, fee and clinic type, and applies
     * the card and campus settings. It also resets relativepsnId to the logged-in psnId, so the
     * patient defaults to the user.
     */
    private void initData() {
        // Reset so that a repeated run does not add the fee onto an earlier total.
        double_fee = 0;
        // 后台配置的是否自动挂号类型
        String isPayFor = SaveDataGlobal.getString("HOS_PAYOR", SaveDataGlobal.getString("hosId", ""), "");
        // Appointment wording is used when HOS_PAYOR is NO or sign is APPOINMENT. Ty and Hmyl also
        // use it for APPOINMENT_REGISTRATION. Every other case gets registration wording, with its
        // own labels under isH301.
        if ((StringUtil.isNotEmpty(isPayFor) && isPayFor.equals(Constant.HOS_PAYOR.NO.getValue())) ||
            (StringUtil.isNotEmpty(sign) && sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue()))) {
            if (HospitalConfig.isH301()) {
                setTitle("预约确认");
                submit_btn.setText("确认预约");
            } else {
                setTitle("预约信息");
                submit_btn.setText("立即预约");
            }
        } else if ((HospitalConfig.isTy() || HospitalConfig.isHmyl()) && StringUtil.isNotEmpty(sign)
                && sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {// “预约并挂号”显示
            setTitle("预约信息");
            submit_btn.setText("立即预约");
        } else {
            if (HospitalConfig.isH301()) {
                setTitle("挂号确认");
                submit_btn.setText("确认挂号");
            } else {
                setTitle("挂号信息");
                submit_btn.setText("立即挂号");
            }
        }
        // Refreshes the card label from visitCardBean, which the user-info response may have just
        // set.
        changeVisitCardDisplay();
        
        // Schedule details come from the launching intent and are kept in fields for showGhTime
        // and confirmOrder; a missing extra stays null.
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        numberId = getIntent().getStringExtra("numberId");
        timeDesc = getIntent().getStringExtra("timeDesc");
        timePoint = getIntent().getStringExtra("timePoint");
        // The fee caption can be set per hospital and falls back to 挂号金额 when unset.
        String registerFeeName= SaveDataGlobal.getString("REGISTER_AMOUNT_DISP_CONTENT",hosId,"");
        if(StringUtil.isNotEmpty(registerFeeName)){
        	tv_register_fee_str.setText(registerFeeName);
        }else{
        	tv_register_fee_str.setText("挂号金额");
        }

        // Each registration mode reads its own schedule setting and passes it to showGhTime.
        // APPOINMENT_REGISTRATION reads DAY_PARTING_APPIONTMENT under isH301 and
        // DAY_PARTING_N_REGISTER otherwise. An unknown or empty sign leaves the time label unset.
        if (StringUtil.isNotEmpty(sign)) {
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                // 预约并挂号
                String appiontment_reg=SaveDataGlobal.getString(HospitalConfig.isH301() ? "DAY_PARTING_APPIONTMENT" : "DAY_PARTING_N_REGISTER",hosId, "");
                showGhTime(appiontment_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())
                    || sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                // 当日挂号或延伸门诊
                String today_reg= SaveDataGlobal.getString("DAY_PARTING_TODAY_REG",hosId, "");
                showGhTime(today_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue())) {
                // 实时预约
                String real_time_reg= SaveDataGlobal.getString("DAY_PARTING_REAL_TIME_REG",hosId, "");
                showGhTime(real_time_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue())) {
            	//预约
                String n_reg= SaveDataGlobal.getString("DAY_PARTING_N_REGISTER",hosId, "");
                showGhTime(n_reg);
            }
        }
        // The patient fields start as the logged-in user's; the related-person result in
        // onActivityResult can replace them.
        if (isLogin()) {
            et_idcard.setText(SaveDataGlobal.getString("idcard", null));
            et_patientPhone.setText(SaveDataGlobal.getString("phoneNumber", null));
            et_silk_person.setText(SaveDataGlobal.getString("name", null));
        }
        et_department.setText(SaveDataGlobal.getString("departName", null));
        et_doctor.setText(SaveDataGlobal.getString("doctorname", null));
        String reg_fee = SaveDataGlobal.getString("regFee", null);
        String fee = SaveDataGlobal.getString("fee", "");


        // The total is regFee plus fee. BigDecimal.valueOf uses each double's shortest decimal
        // form, so regFee 0.1 and fee 0.2 give 0.3 rather than 0.30000000000000004. A non-numeric
        // value makes parseDouble throw NumberFormatException.
        if (StringUtil.isNotEmpty(reg_fee)) {
            double_fee = Double.parseDouble(reg_fee);
        }
        // If only fee is set it is added to zero; if fee is blank after trimming, this step is
        // skipped and the total is regFee alone.
        if (StringUtil.isNotEmpty(fee.trim())) {
            double_fee = BigDecimal.valueOf(double_fee).add(BigDecimal.valueOf(Double.parseDouble(fee))).doubleValue();
        }
        // Uses the double's string form plus a space, so 5 plus 2.5 shows "7.5 " and a whole sum
        // such as 5 shows "5.0 ".
        et_silk_fee.setText(double_fee + " ");
        // isH301 shows the scheme id with the category in full-width parentheses. Other
        // configurations show the category, or 普通门诊 when it is empty.
        if (HospitalConfig.isH301()) {
            String schemeId=SaveDataGlobal.getString("schemeId", "");
            String categorName=SaveDataGlobal.getString("categorName", "");
            et_clinic_type.setText(schemeId + "（"+ categorName + "）");
        } else {
        	//如果{categorName}是空的 就默认挂 普通门诊
        	if(StringUtil.isNotEmpty(SaveDataGlobal.getString("categorName", null))){
        		et_clinic_type.setText(SaveDataGlobal.getString("categorName", null));
        	}else{
        		et_clinic_type.setText("普通门诊");
        	}
        }

        // 关联就诊人
        SaveDataGlobal.putString("relativepsnId", SaveDataGlobal.getString("psnId", ""));

        // Only MUST makes the card row visible here. For MAYBE, onClick hides the row again when
        // it asks about a card.
        mustCard = SaveDataGlobal.getString("HOS_MUST_CARD", hosId, "");
        if (mustCard != null && mustCard.equals(Constant.HOS_MUST_CARD.MUST.getValue())) {
            visiting_card_lay.setVisibility(View.VISIBLE);
        } else {
            visiting_card_lay.setVisibility(View.GONE);
        }

        // 显示院区
        isAreaHos = SaveDataGlobal.getString("IS_AREA_HOS", hosId, "");

        // The campus row is shown only for the value "0"; empty or any other value hides it.
        if (StringUtil.isNotEmpty(isAreaHos) && (isAreaHos.equals("0") )) {
            setViewVisiableBySynchronization(order_hospital);
        }else{
            setViewGoneBySynchronization(order_hospital);
        }

    }

    /**
     * 显示就诊时间和序号
     **/
    private void showGhTime(String data) {
        //显示就诊时间
        String time="";
        // Builds the date part from resDate, which is expected as eight digits yyyyMMdd. The week
        // text is taken from the value before it is reformatted. An empty resDate leaves both date
        // and week blank.
        String res_date=SaveDataGlobal.getString("resDate", null);
        String week="";
        if (!TextUtils.isEmpty(res_date)) {
            week = DateAction.dayOfWeek(res_date);
            // Reformats yyyyMMdd to yyyy/MM/dd with fixed substrings, so a value shorter than
            // eight characters throws StringIndexOutOfBoundsException.
            res_date=res_date.substring(0,4)+"/"+res_date.substring(4,6)+"/"+res_date.substring(6,8);
            time+= res_date;
        }
        // Half-day marker: StringAction.getAmPm turns it into display text, and confirmOrder sends
        // it as ampm.
        String ampm= SaveDataGlobal.getString("resTimeSign", null);
        // data is the schedule setting for the current mode. "0" follows the hospital's
        // time-sharing type, "1" shows only date, week and half-day, and any other value leaves
        // et_silk_date unchanged.
        if (StringUtil.isNotEmpty(data)&& "0".equals(data)) {

        	// Stored in the field so that confirmOrder can pick the matching appointmentNumber.
        	timeSharingType = SaveDataGlobal.getString("HOS_GH_TIME_SHARING_TYPE",SaveDataGlobal.getString("hosId", ""), null);
        	if(StringUtil.isNotEmpty(timeSharingType)){
        		// Type "2" is a numbered slot. The time text uses timeDesc first, then a start~end
        		// range, then startTime alone, and the number row shows numberId.
        		if("2".equals(timeSharingType)){
                    if (StringUtil.isNotEmpty(timeDesc)) {
                        et_silk_date.setText(time+"  "+StringAction.getAmPm(ampm)+"  "+ timeDesc);
                    } else if(StringUtil.isNotEmpty(startTime) && StringUtil.isNotEmpty(endTime)) {
                        et_silk_date.setText(time+"  "+StringAction.getAmPm(ampm)+"  "+ startTime+"~"+endTime);
                    } else {
                        et_silk_date.setText(time+"  "+StringAction.getAmPm(ampm)+"  "+ startTime);
                    }
        			
        			order_number.setText(numberId);
        			setViewVisiableBySynchronization(lay_number);
        		}else if("3".equals(timeSharingType)){
        			et_silk_date.setText(time+"  "+StringAction.getAmPm(ampm)+"  "+startTime+"~"+endTime);
                    setViewGoneBySynchronization(lay_number);
        		}else{
        			et_silk_date.setText(time+"  "+week+"  "+StringAction.getAmPm(ampm));
                    setViewGoneBySynchronization(lay_number);
        		}
        	}else{
        		et_silk_date.setText(time+"  "+week+"  "+StringAction.getAmPm(ampm));
                setViewGoneBySynchronization(lay_number);
        	}
        	
        } else if (StringUtil.isNotEmpty(data)&& "1".equals(data)) {
            // Same display as the fallback above, with the number row hidden.
            et_silk_date.setText(time+"  "+week+"  "+StringAction.getAmPm(ampm));
            setViewGoneBySynchronization(lay_number);
        }
    }

    /**
     * 获取医院预约须知
     */
    private void getHosRegisterNotice() {
        // Without network the chain stops here after a toast.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // Notice query, sent with the stored sysCode and hosId.
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("mapType", "1");
            paramJSON.put("typeFlag", "4");
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            // The dialog appears before the request; cancelling it runs cLsner.
            processObj.showDialog(this, "正在查询中...", cLsner);
            // GET_HOSNOTICE sends the response to the notice branch of oLsner, which then calls
            // getUserInfo. If building the JSON throws, the exception is swallowed and no request
            // is sent.
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, GET_HOSNOTICE);
        } catch (Exception e) {
        }
    }

    /**
     * 获取个人资料
     */
    private void getUserInfo() {
        // Called only from the notice response; without network initData is never reached.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // Asks for the logged-in person's profile by psnId; its cardList supplies the default
        // card.
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            processObj.showDialog(this, "查询中...", cLsner);
            // GET_USER_INFO sends the response to the branch that picks the default card and then
            // calls initData after either outcome.
            sockMngObj2.startAsyncTask("100203", paramJSON.toString(),
                SaveDataGlobal.getString("token", ""), oLsner, GET_USER_INFO);
        } catch (JSONException e) {
        }

    }

    /**
     * Builds the order from stored selections, the displayed patient fields, the schedule fields
     * and the chosen card, and submits it with request code CONFIRM_ORDER. It is reached from the
     * confirm dialog, from declining a card in showIsUseVisitCardDialog, and from a card list
     * result with code 4.
     */
    public void confirmOrder() {
        // Unlike the other requests, a missing network is reported here with a dialog rather than
        // a toast.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));

            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
            paramJSON.put("docId", SaveDataGlobal.getString("docId", null));

            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", null));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));

            // Patient data is taken from the labels, so a related person picked through
            // choosePerson is submitted instead of the logged-in user.
            paramJSON.put("idCard", et_idcard.getText().toString());
            paramJSON.put("name", et_silk_person.getText().toString());

            // Card fields are filled when the user chose to use a card or the hospital requires
            // one. For MUST, onClick only gets here when the card label is non-empty, and
            // changeVisitCardDisplay makes it non-empty only when visitCardBean has a card number.
            if (isUseVisitCard || (mustCard != null && mustCard.equals(Constant.HOS_MUST_CARD.MUST.getValue()))) {
                paramJSON.put("cardType", visitCardBean.getCardType());
                paramJSON.put("cardNumber", visitCardBean.getCardNum());
            } else {
                // 就诊卡类型和就诊卡号传空 cardType cardNumber
                paramJSON.put("cardType", "");// 传空
                paramJSON.put("cardNumber", "");// 传空
            }

            paramJSON.put("phone", et_patientPhone.getText().toString());

            // resDate is sent in its stored form, not the yyyy/MM/dd text shown on screen.
            paramJSON.put("resDate", SaveDataGlobal.getString("resDate", null));
            // isEd sends startTime and endTime as given, null included. Other configurations send
            // the range when both are set, otherwise timeDesc as startTime with an empty endTime,
            // otherwise both empty.
            if (HospitalConfig.isEd()) {
	            paramJSON.put("startTime", startTime);// 开始时间
	            paramJSON.put("endTime", endTime);// 结束时间
            } else {
                if (StringUtil.isNotEmpty(startTime) && StringUtil.isNotEmpty(endTime)) {
                    paramJSON.put("startTime", startTime);// 开始时间
                    paramJSON.put("endTime", endTime);// 结束时间
                } else if (StringUtil.isNotEmpty(timeDesc)) {
                    paramJSON.put("startTime", timeDesc);
                    paramJSON.put("endTime", "");
                } else {
                    paramJSON.put("startTime", "");
                    paramJSON.put("endTime", "");
                }
            }

            // appointmentNumber depends on the type stored by showGhTime. "2" sends numberId, "3"
            // sends timePoint or, when that is empty, numberId, and any other or missing type
            // leaves the key out.
            if (StringUtil.isNotEmpty(timeSharingType)) {
            	if("2".equals(timeSharingType)){//根据后台设定传值具体序号
            		paramJSON.put("appointmentNumber", numberId);
            	}else if("3".equals(timeSharingType)){
            		if(StringUtil.isNotEmpty(timePoint)){
            			paramJSON.put("appointmentNumber", timePoint);
            		}else{
            			paramJSON.put("appointmentNumber", numberId);
            		}
            	}
            }

            // isFlexible is "0" only for the ELASTIC_CLINIC mode and "1" for every other sign.
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                paramJSON.put("isFlexible", "0");
            } else {
                paramJSON.put("isFlexible", "1");
            }

            // Schedule, category and names are taken from SaveDataGlobal, not from the labels.
            paramJSON.put("schId", SaveDataGlobal.getString("schemeId", null));
            paramJSON.put("extend", SaveDataGlobal.getString("extend", ""));
            paramJSON.put("ampm", SaveDataGlobal.getString("resTimeSign", null));
            paramJSON.put("categor", SaveDataGlobal.getString("categor", null));
            paramJSON.put("categorName", SaveDataGlobal.getString("categorName", null));
            // Total computed in initData, sent in its double string form such as "7.5".
            paramJSON.put("fee", double_fee + ""); // 总费用

            paramJSON.put("source", "2");
            paramJSON.put("hosName", SaveDataGlobal.getString("hosAliasName", null));
            paramJSON.put("deptName", SaveDataGlobal.getString("departName", null));
            paramJSON.put("docName", SaveDataGlobal.getString("doctorname", null));
            paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", null));

            // resType carries the registration mode sign unchanged.
            paramJSON.put("resType", sign);
            paramJSON.put("productCode", "1");
            // The progress dialog stays up until oLsner dismisses it after the response.
            processObj.showDialog(this, "正在提交中...", cLsner);
            sockMngObj.startAsyncTask("100710", paramJSON.toString(),
                SaveDataGlobal.getString("token", ""), oLsner, CONFIRM_ORDER);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 就诊卡列表查询
     */
    public void getVisitCard(boolean isSelfFlag) {
        // A network failure only shows a toast and leaves visitCardBean unchanged.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // 是否是就诊人自己0是1否
            paramJSON.put("selfFlag", isSelfFlag ? "0":"1");
            // The person id follows the flag: psnId when true, and relativepsnId, set by the
            // related-person result, when false.
            paramJSON.put("psnId", SaveDataGlobal.getString(isSelfFlag?"psnId":"relativepsnId", ""));
            // No progress dialog is shown for this request, though the GET_VISIT_CARD_LIST branch
            // of oLsner still calls dismissDialog.
            sockMngObj.startAsyncTask("100207", paramJSON.toString(),
                SaveDataGlobal.getString("token", ""), oLsner, GET_VISIT_CARD_LIST);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * One receiver for all four requests. iCode is the constant passed to startAsyncTask and
     * selects the branch, and the progress dialog is dismissed after every branch.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        public void onDataRecv(String jsonStr, int iCode) {
            // A null result makes the CONFIRM_ORDER and GET_HOSNOTICE branches do nothing.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == CONFIRM_ORDER) {
                if (jsonObj != null) {
                    // Code "0" is handled as success. "501" calls getCaptcha, "2" reports a
                    // pending order, and any other code shows messageOut or a generic network
                    // message.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) { // 提交成功
                        // 置空里面有值"{}"的extend
                        SaveDataGlobal.putString("extend", "");
                        // Records one success event per successful order.
                        StatService.onEvent(ConfirmMyOrderActivity.this, "confirmOrderSuccess",
                                "挂号成功", 1);
                        JSONObject jo = JsonUtil.getJsonObj(jsonObj, "data");
                        if (null != jo) {
                            // orderId is kept in the field and passed to
                            // RegistrationDetailActivity; numNo is stored globally as resNumber.
                            orderId = JsonUtil.getStr(jo, "orderId");
                            String numId = JsonUtil.getStr(jo, "numNo");
                            String takeCode = JsonUtil.getStr(jo, "takeCode");
                            String hosReturn = JsonUtil.getStr(jo, "hosReturn");
                            SaveDataGlobal.putString("resNumber", numId);

                            // Adds one to the stored patientrecordsum counter, starting from 0
                            // when it is absent.
                            SaveDataGlobal.putInt("patientrecordsum",
                                SaveDataGlobal.getInt("patientrecordsum", 0) + 1);

                            Intent i1 = new Intent(ConfirmMyOrderActivity.this,
                                RegistrationDetailActivity.class);
                            i1.putExtra("orderId", orderId);
                            i1.putExtra("flag", "1");
                            i1.putExtra("takeCode", takeCode);
                            i1.putExtra("hosId", SaveDataGlobal.getString("hosId", ""));
                            // hosReturn is passed only when present.
                            if (StringUtil.isNotEmpty(hosReturn)) {
                                i1.putExtra("hosReturn", hosReturn);
                            }
                            // Request code 22 makes onActivityResult pass result 1 or 9 on to this
                            // screen's caller and finish.
                            startActivityForResult(i1, 22);
                        }
                    } else {
                        // 点击请求结果为“501” （即session过期），提示用户重新登录
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            StatService.onEvent(ConfirmMyOrderActivity.this, "confirmOrderFail",
                                    "挂号失败", 1);
                            getCaptcha();
                        } else if (JsonUtil.getStr(jsonObj, "code").equals("2")) {
                            JSONObject jo = JsonUtil.getJsonObj(jsonObj, "data");
                            if (null != jo) {
                                // For code "2", orderId takes the pending order's id from
                                // unPayforExist; dlgLsn can then open that order.
                                orderId = JsonUtil.getStr(jo, "unPayforExist");
                            }
                            // The server message is used when present; an empty one falls back to
                            // a fixed pending-payment text.
                            String WarmStr = JsonUtil.getStr(jo, "messageOut");
                            if (StringUtil.isEmpty(WarmStr)) {
                                WarmStr = "您尚有一笔预约单等待支付";
                            }
                            // The dialog cannot be cancelled; its only button runs dlgLsn.
                            new NewAlertDialog(ConfirmMyOrderActivity.this).builder()
                                    .setTitle(SaveDataGlobal.getString("app_name", ""))
                                    .setMsg(WarmStr)
                                    .setPositiveButton("确定", dlgLsn).setCancelable(false).show();
                        } else {
                            StatService.onEvent(ConfirmMyOrderActivity.this, "confirmOrderFail",
                                    "挂号失败", 1);
                            // 其他的错误提示
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            if (StringUtil.isNotEmpty(messageOut)) {
                                alertMyDialog(messageOut);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }

                    }
                }
            } else if (iCode == GET_HOSNOTICE) {
                // A null response skips this whole branch, including getUserInfo, so initData does
                // not run.
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) { // 提交成功
                        JSONObject jo = JsonUtil.getJsonObj(jsonObj, "data");
                        if (null != jo) {
                            // The notice HTML is cached as yuyueNotice and rendered only when it
                            // is non-empty after trimming.
                            String noticeInfo = JsonUtil.getStr(jo, "content");
                            if (StringUtil.isNotEmpty(noticeInfo)) {
                                SaveDataGlobal.putString("yuyueNotice", noticeInfo);
                                // SINGLE_COLUMN lays the HTML out in one column the width of the
                                // view.
                                WebSettings mWebSettings = notice_info.getSettings();
                                mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                                if (StringUtil.isNotEmpty(noticeInfo.trim())) {
                                    // Loads the trimmed HTML as UTF-8 text/html, with null base
                                    // and history URLs.
                                    notice_info.loadDataWithBaseURL(null, noticeInfo.trim(),
                                            "text/html", "utf-8", null);
                                }
                            }
                        }

                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    }
                    // Runs for any parsed response, success or not, so the load chain continues.
                    getUserInfo();
                }
            } else if (iCode == GET_USER_INFO) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject dataJSON = JsonUtil.getJsonObj(jsonObj, "data");
                    if (null != dataJSON) {
                        // Scans every card without stopping, so when several matching cards are
                        // marked default the last one wins. A card matches when its hosId is empty
                        // or equals the current hosId.
                        JSONArray cardList = JsonUtil.convertJsonArry(dataJSON, "cardList");
                        if (null != cardList) {
                            if (cardList.length() > 0) {
                                for (int i = 0; i < cardList.length(); i++) {
                                    JSONObject json;
                                    try {
                                        json = cardList.getJSONObject(i);
                                        String defaultFlag = JsonUtil.getStr(json, "defaultFlag");
                                        String hosId = JsonUtil.getStr(json, "hosId");
                                        if (defaultFlag != null && defaultFlag.equals("1")
                                                && (TextUtils.isEmpty(hosId) || hosId.equals(ConfirmMyOrderActivity.this.hosId))) {
                                            // visitCardBean is replaced only on a match; with no
                                            // match, any earlier selection stays.
                                            visitCardBean = new VisitCardBean(json);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // 点击请求结果为“501” （即session过期），提示用户重新登录
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        // 其他的错误提示
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }

                    }
                }
                // initData runs after both success and error, so the screen is filled even when
                // user info fails.
                initData();
            } else if (iCode == GET_VISIT_CARD_LIST) {
                 if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                     // Cleared first, so a person with no matching default card ends with no card
                     // selected.
                     visitCardBean = null;
                     JSONObject dataJSON = JsonUtil.getJsonObj(jsonObj, "data");
                     if (null != dataJSON) {
                         JSONArray cardList = JsonUtil.convertJsonArry(dataJSON, "cardList");
                         if (null != cardList) {
                             if (cardList.length() > 0) {
                                 // Unlike the user-info scan, this stops at the first matching
                                 // default card. For cards [default for another hosId, default
                                 // with empty hosId, default for this hosId] the second one is
                                 // taken.
                                 for (int i = 0; i < cardList.length(); i++) {
                                     JSONObject json = JsonUtil.convertJsonObj(cardList, i);
                                     if (null != json) {
                                         String defaultFlag = JsonUtil.getStr(json, "defaultFlag");
                                         String hosId = JsonUtil.getStr(json,"hosId");
                                         if (defaultFlag != null && defaultFlag.equals("1")
                                         && (TextUtils.isEmpty(hosId) || hosId.equals(ConfirmMyOrderActivity.this.hosId))) {
                                             visitCardBean = new VisitCardBean(json);
                                             break;
                                         }
                                     }
                                 }
                             }
                         }
                     }
                 } else {
                 // 点击请求结果为“501” （即session过期），提示用户重新登录
                     if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                         BaseActivity.getCaptcha();
                     } else {
                         // 其他的错误提示
                         alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                     }
                 }
                 // The label is refreshed in every outcome, which empties it when no card was
                 // found.
                 changeVisitCardDisplay();
            }

            processObj.dismissDialog();
        }
    };

    /**
     * Runs when the progress dialog is backed out of: it cancels sockMngObj's task and dismisses
     * the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * Button of the pending-order dialog. NEED_TO_PAY_ORDERS "1" opens the pending order by
     * orderId with request 22; otherwise it opens MyRegisterSingleActivity and closes this screen.
     */
    private final View.OnClickListener dlgLsn = new View.OnClickListener() {
        public void onClick(View v) {
            String intentTo = SaveDataGlobal.getString("NEED_TO_PAY_ORDERS", hosId, "");
            if (StringUtil.isNotEmpty(intentTo) && "1".equals(intentTo)) {
                Intent i = new Intent(ConfirmMyOrderActivity.this, RegistrationDetailActivity.class);
                i.putExtra("orderId", orderId);
                i.putExtra("flag", "1");
                i.putExtra("hosId", SaveDataGlobal.getString("hosId", ""));
                startActivityForResult(i, 22);
            } else {
                Intent i = new Intent(ConfirmMyOrderActivity.this, MyRegisterSingleActivity.class);
                startActivity(i);
                finish();
            }
        }
    };

    /**
     * Handles results by request code; request codes without a branch, and result codes other than
     * those checked, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from RegistrationDetailActivity: 1 and 9 are passed on unchanged to this
        // screen's caller before finishing.
        if (requestCode == 22) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            } else if (resultCode == 9){
                setResult(9);
                finish();
            }
        } else if (requestCode == 18) {
            // Request 18 with result 7 closes this screen without setting a result.
            if (resultCode == 7) {
                finish();
            }
        } else if (requestCode == 6) {
            // Request 6 with result 2 copies numId, resNumber and resTime into SaveDataGlobal;
            // data must be non-null here.
            if (resultCode == 2) {
                String res_number = data.getStringExtra("numId");
                SaveDataGlobal.putString("numId", res_number);
                String reNUmber = data.getStringExtra("resNumber");
                SaveDataGlobal.putString("resNumber", reNUmber);
                String resTime = data.getStringExtra("resTime");
                SaveDataGlobal.putString("resTime", resTime);
            }
        } else if (requestCode == ActivityType.CHOOSECARD) {
            // Card list result: RESULT_OK only selects the card, while code 4 selects it and
            // submits the order at once.
            if (resultCode == RESULT_OK || resultCode == 4) {
                visitCardBean = (VisitCardBean)data.getParcelableExtra("visitCardBean");
                changeVisitCardDisplay();
                if (resultCode == 4) {
                	confirmOrder();
                }
            }
        } else if (requestCode == 53) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        } else if (requestCode == ActivityType.CHOOSE_RELATED_PERSON) {
            // The related-person result is applied only when the returned id card is non-empty and
            // differs from the one shown, so picking the same person again does nothing.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String idCard = bundle.getString("idcard");
                String originIdCard = et_idcard.getText().toString();
                if (!TextUtils.isEmpty(idCard) && !idCard.equals(originIdCard)) {
                    String username = bundle.getString("username");
                    String phone = bundle.getString("phone");
                    String patienId = bundle.getString("patienId");
                    // relativepsnId is updated before getVisitCard, which uses it when the person
                    // is not the user.
                    SaveDataGlobal.putString("relativepsnId", patienId);
                    et_idcard.setText(idCard);
                    et_silk_person.setText(TextUtils.isEmpty(username) ? "" : username);
                    et_patientPhone.setText(TextUtils.isEmpty(phone) ? "" : phone);
                    String userIdCard = SaveDataGlobal.getString("idcard", "");
                    // Fetches the new person's cards; the self flag is true only when the chosen
                    // id card equals the logged-in user's.
                    getVisitCard(!TextUtils.isEmpty(idCard) && idCard.equals(userIdCard));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backtitle:
                finish();
                break;
            // Submission depends on mustCard; a null or empty value goes straight to the confirm
            // dialog.
            case R.id.submit_btn: {// 点击立即预约按钮
                // MAYBE first asks whether to use a card and hides the card row. Declining submits
                // without a card; accepting opens the card list with type 2.
                if (mustCard != null && mustCard.equals(Constant.HOS_MUST_CARD.MAYBE.getValue())) {//CardMustInfo可能要
                    showIsUseVisitCardDialog();
                    visiting_card_lay.setVisibility(View.GONE);
                } else if (mustCard != null && mustCard.equals(Constant.HOS_MUST_CARD.MUST.getValue())
                        && TextUtils.isEmpty(yuyue_visiting_card.getText())) {//CardMustInfo必须 且未选择
                    // MUST with an empty card label shows an info dialog whose button opens the
                    // card list with type 1.
                    ShowDlgAction.showInfoDialogOfCustom(this, SaveDataGlobal.getString("app_name", ""), getString(R.string.info_please_choose_visit_card), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toChooseCard(1);
                        }
                    });
                } else {
                    // Any other case gets the confirm dialog, and only its 是 button submits.
                    showConfirmDialog();
                }
                break;
            }

            // Tapping the card row opens the card list; the row can be tapped only while it is
            // visible.
            case R.id.visiting_card_lay:
                toChooseCard(1);
                break;
            // The listener for this row is set only when IF_SHOW_RELATED is "0".
            case R.id.ll_choose_person:
                choosePerson();
                break;
            default:
                break;
        }
    }

    /**
     * @Title: choosePerson
     * @Description: 选择就诊人
     */
      private void choosePerson() {
          // Passes the current id card; the choice comes back as CHOOSE_RELATED_PERSON in
          // onActivityResult.
          Intent intent = new Intent(this, RelativePersonActivity.class);
          intent.putExtra("idCard", et_idcard.getText().toString());
          startActivityForResult(intent, ActivityType.CHOOSE_RELATED_PERSON);
    }

    /*
     * 返回按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over only for the APPOINMENT mode with backFlag set: it opens
        // MyRegisterSingleActivity and finishes. Otherwise the default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue()) && backFlag) {
            Intent i = new Intent(this, MyRegisterSingleActivity.class);
            i.putExtra("flag", "1");
            startActivityForResult(i, 6);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @Function: ConfirmMyOrderActivity.showConfirmDialog
     * @Description: 确认预约单的确认对话框
     */
    private void showConfirmDialog() {
        // The message depends on configuration and sign. Ty and isH301 compare sign with "1" and
        // "2", Hmyl always asks about registration, and all others build the text around the
        // doctor name, using 该 when no doctor is shown.
        String msg;
        if (HospitalConfig.isTy() && StringUtil.isNotEmpty(sign) && sign.equals("1")) {
            msg = "请核对预约信息，确认是否预约？";
        } else if (HospitalConfig.isTy() && StringUtil.isNotEmpty(sign) && sign.equals("2")) {
            msg = "请核对挂号信息，确认是否挂号？";
        } else if (HospitalConfig.isTy()) {
            msg = "请核对挂号信息，确认是否挂号？";
        } else if (HospitalConfig.isHmyl()) {
            msg = "请核对挂号信息，确认是否挂号？";
        } else if (HospitalConfig.isH301()) {
            if (StringUtil.isNotEmpty(sign) && sign.equals("1")) {
                msg = "请核对挂号信息，确认是否挂号？";
            } else {
                msg = "请核对预约信息，确认是否预约？";
            }
        } else {
            String doctorName = et_doctor.getText().toString();
            if (StringUtil.isEmpty(doctorName)) {
                doctorName = "该";
            }
            msg = getString(R.string.info_is_registration_tip_start)
                    + doctorName
                    + getString(R.string.info_is_registration_tip_end);
        }

        SpannableStringBuilder sp;
        // For TJJY a red warning line is appended. The span starts at msg.length() minus the
        // warning length, so only the appended text is red, not the newline or the earlier
        // message.
        if (HospitalConfig.isTJJY()) {
            msg += "\n";
            String colorMsg = "医院采取先付费后挂号模式，付费后可能挂号失败，请尽快付费并及时查看挂号状态！";
            msg += colorMsg;
            sp = new SpannableStringBuilder(msg);
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), msg.length() - colorMsg.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp = new SpannableStringBuilder(msg);
        }
        // The dialog cannot be cancelled: 否 does nothing and 是 calls confirmOrder.
        new NewAlertDialog(this).builder().setTitle("提示").setMsg(sp).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrder();
            }
        }).setCancelable(false).show();
    }

    /**
     * Asks whether to use a card before submitting; Hmyl replaces all three texts with medical
     * insurance card wording.
     */
    private void showIsUseVisitCardDialog() {
        String chooseCardStrYes = getString(R.string.info_register_has_visit_card);
        String chooseCardNo = getString(R.string.info_register_no_visit_card);
        String chooseCardStr = getString(R.string.info_register_is_use_visit_card);
        if (HospitalConfig.isHmyl()) {
            chooseCardStrYes = "有医保卡";
            chooseCardNo = "不使用";
            chooseCardStr = "请确认是否使用医保卡挂号";
        }

        new NewAlertDialog(this).builder().setTitle("提示").setMsg(chooseCardStr).setNegativeButton(chooseCardNo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining clears the flag, so confirmOrder sends empty card fields.
                isUseVisitCard = false;
                confirmOrder();
            }
        }).setPositiveButton(chooseCardStrYes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting sets the flag before the list opens, so a card list result with code 4
                // submits with visitCardBean's card.
                isUseVisitCard = true;
                toChooseCard(2);
            }
        }).setCancelable(false).show();
    }


    /**
     *
     * @Title: toChooseCard
     * @Description: 选择就诊卡跳转
     * @param chooseCardType 选择就诊卡类型
     */
    private void toChooseCard(int chooseCardType) {
        // Needs both the shown id card and the user's stored id card; otherwise it only shows a
        // toast.
        String idCard = et_idcard.getText().toString();
        String userIdCard = SaveDataGlobal.getString("idcard", "");
        if (!TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(userIdCard)) {
            Intent intent = new Intent(this, VisitCardListActivity.class);
            // isVisitCardSelfFlag tells the list whether the shown patient is the logged-in user,
            // by comparing the two id cards.
            intent.putExtra("isVisitCardSelfFlag", userIdCard.equals(idCard));
            intent.putExtra("chooseCardType", chooseCardType);
            startActivityForResult(intent, ActivityType.CHOOSECARD);
        } else {
            toastShort("请先选择就诊人");
        }
    }


    /**
     * 刷新就诊卡显示
     */
    private void changeVisitCardDisplay() {
        // Shows "typeName(cardNum)" when a card with a number is selected and an empty label
        // otherwise; onClick treats the empty label as no card for MUST.
        yuyue_visiting_card.setText(visitCardBean != null && !TextUtils.isEmpty(visitCardBean.getCardNum())
            ? visitCardBean.getCardTypeName() + "(" + visitCardBean.getCardNum() + ")" : "");
    }

    /**
     * For isH301 only: renames the captions and sets registration title and button text, which
     * initData later overrides with its own choice.
     */
    private void set301Text() {
        if (HospitalConfig.isH301()) {
            ed_department_text.setText("就诊科室");
            et_silk_date_text.setText("就诊时间");
            et_clinic_type_text.setText(getResources().getString(R.string.haobie));
            setTitle("挂号确认");
            submit_btn.setText("确认挂号");
        }
    }

    /**
     * For isZljy only: shows the notice row with the stored RESERVATION_INTER_CONTENT text.
     */
    private void setZLJYText() {
        if (HospitalConfig.isZljy()) {
            setViewVisiableBySynchronization(ll_warm);
            et_wram.setText(SaveDataGlobal.getString("RESERVATION_INTER_CONTENT",""));
        }
    }
}
