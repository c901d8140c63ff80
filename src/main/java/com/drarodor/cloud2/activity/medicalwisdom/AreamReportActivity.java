/*
 * Builds the report lookup form and sends its query, with per-hospital settings read from
 * SaveDataGlobal deciding which rows appear: date range, card number, report number, editable name
 * and ID card, and a hospital picker in area mode. onCreate runs initView and then getPersonData,
 * which resolves hosId and calls SetShowView. SetShowView either asks the server for a default
 * hospital (queryAreaHos) or goes on to SetShowcardNum, which may fetch the user's default visit
 * card (getUserInfo). All server calls go through sockMngObj2 with the single listener oLsner2,
 * which branches on the request code and ends by dismissing the shared progress dialog. Hospital,
 * related-person and scan results come back through onActivityResult, and the date dialog writes
 * into the same fields; changeChooseHos re-runs SetShowView whenever the hospital id changes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.json.HospitalHelper;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.codescan.MipcaActivityCapture;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreamReportActivity extends BaseActivity implements View.OnClickListener {

    /** # Fields===================================================== */
    private static final int SCANNIN_CARD_CODE = 1;// 扫描就诊卡布条
    /**
     * Activity request codes; the scan codes are matched in onActivityResult, and the scanner
     * picks one of them in toScanner.
     */
    private static final int SCANNIN_REPORT_CODE = 2;// 扫描报告单号二维码
    private static final int CHOOSE_HOSPITAL_CODE = 3;// 选择医院
    /**
     * Codes passed to sockMngObj2.startAsyncTask and handed back as iCode to oLsner2. GET_HOS is
     * also reused as the activity request code in SelHospital and is matched again in
     * onActivityResult.
     */
    private static final int INSPECT_REPORT = 2;// 检验检查报告编码
    private static final int GET_HOS = 3;//获取医院列表
    private static final int GET_USER_INFO = 4;//获取用户信息
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private String userName; // 用户名称
    private Dialog dialog;
    private DatePicker dp;
    private Button looknow;
    private TextView tv_hospital;
    private TextView tv_time_start;
    private TextView tv_time_end;
    private EditText et_username;
    private TextView username_text;
    private EditText et_idcard;
    private EditText et_card_num;
    private EditText et_report_num;
    private ImageView imgscanner;
    private String str_cardNum;
    private String str_reportNum;
    private String str_idCard;
    private String str_userName;
    private String str_timeStart;
    private String str_timeEnd;
    private RelativeLayout rl_time_start;
    private RelativeLayout rl_time_end;
    private RelativeLayout rl_username;
    private RelativeLayout rl_idcard;
    private RelativeLayout rl_card_num;
    private RelativeLayout rl_report_num;
    private RelativeLayout rl_hospital;
    private String hosId;
    private String cardType;
    /**
     * Length of the allowed date window in days, from HOS_CARD_DAYS_NUM. When it is above 0 only
     * the start date can be picked and the end date follows it; 0 means both ends are free and the
     * default window is 30 days.
     */
    private int CheckdayNum;
    private ImageView ralation_img;
    private TextView tv_report_search_tip;
    private String idCard;
    private boolean isChangeStartDate;//true：为开始日期；false：为结束日期

    /**
     * Paging values sent by queryAreaHos, so one request asks for up to 1000 hospitals on the
     * first page.
     */
    private int page = 1;
    private int pageSize = 1000;

    /**
     * Permission request code, matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_ASK = 3;
    private LinearLayout ll_input_data;
    private TextView tv_card_num_tip;
    /**
     * Default visit card found by the GET_USER_INFO response; it stays null until that response
     * arrives or when no card has defaultFlag "1".
     */
    private VisitCardBean visitCardBean;
    /**
     * Set to true by getPersonData and by the GET_HOS response. SetShowcardNum then calls
     * getUserInfo rather than only redisplaying the stored card.
     */
    private boolean isFirstGetVisitCard;

    // 请求成功之后处理事件
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        // Shared callback for all three requests. It parses the body once, branches on iCode, and
        // after every branch dismisses the progress dialog opened by the request method.
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = null;
            jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == INSPECT_REPORT) {//检验检查报告单
                if (jsonObj != null) {
                    // A code of "0" is the only success value checked here; the report data object
                    // is read but not passed on, because the next page receives the form values
                    // instead.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        //获取data信息
                        JSONObject data = null;
                        data = JsonUtil.getJsonObj(jsonObj, "data");

                        //跳转到检验检查页面
                        Intent i = new Intent(AreamReportActivity.this, InspectAndCheckActivity.class);
                        // These are the values snapshotted by LookNow. queryInspectOrCheckReport
                        // has already rewritten the two dates into slash format, so the next
                        // activity gets the converted dates.
                        i.putExtra("str_cardNum", str_cardNum);
                        i.putExtra("str_reportNum", str_reportNum);
                        i.putExtra("str_idCard", str_idCard);
                        i.putExtra("str_timeStart", str_timeStart);
                        i.putExtra("str_timeEnd", str_timeEnd);
                        i.putExtra("str_userName", str_userName);
                        startActivity(i);
                    } else {
                        // Code "501" calls getCaptcha; any other failure shows messageOut only
                        // when it is non-empty, so an empty message fails silently.
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        } else {
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            if (messageOut == null || messageOut.equals("")) {

                            } else {
                                ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", messageOut, "我知道了");
                            }
                        }
                    }
                }

            } else if (iCode == GET_HOS) {//获取医院信息
                // Reset here so that the SetShowcardNum call below fetches the visit card again
                // for the newly picked hospital.
                isFirstGetVisitCard = true;
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        //获取data信息
                        JSONObject data = null;
                        data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONArray hosArray = JsonUtil.convertJsonArry(data, "hosList");
                            if (hosArray != null && hosArray.length() > 0) {
                                // Takes the first hospital that passes the filter and stops. If
                                // none passes, nothing is stored and hosId stays empty.
                                for (int i = 0; i < hosArray.length(); i++) {
                                    JSONObject hosObj = JsonUtil.convertJsonObj(hosArray, i);
                                    HospitalHelper hosHelper = new HospitalHelper();
                                    HospitalBean hos = hosHelper.getHos(hosObj);
                                    String ifClick = hos.getIfClick();
                                    String ifShow = hos.getIsShow();

                                    // A hospital is skipped when ifClick or isShow is present and
                                    // not the "true" constant. A null value counts as allowed, so
                                    // a hospital missing both flags is accepted.
                                    if ((ifClick != null && !ifClick.equals(Constant.IconIfClick.TURE.getValue())) || (ifShow != null && !ifShow.equals(Constant.DataIfShow.TURE.getValue())))
                                        continue;

                                    // Stores the hospital under the global keys that
                                    // changeChooseHos reads. The department keys are cleared so no
                                    // department from an earlier hospital stays selected.
                                    SaveDataGlobal.putString("hosName", hos.getHosName());
                                    SaveDataGlobal.putString("hosId", hos.getHosId());
                                    SaveDataGlobal.putString("hosAliasName", hos.getAliasName());
                                    SaveDataGlobal.putString("deptid", null);
                                    SaveDataGlobal.putString("departName", null);
                                    // changeChooseHos compares against the still-empty hosId,
                                    // persists the choice under the areaReport keys and re-runs
                                    // SetShowView for the new hospital's settings.
                                    changeChooseHos();
                                    break;
                                }
                            }
                        }
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        } else {
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            if (messageOut == null || messageOut.equals("")) {

                            } else {
                                alertMyDialog(messageOut);
                            }
                        }
                    }
                }
                // Runs whether or not a hospital was found, so the card hint is rebuilt even after
                // a failed or empty response.
                SetShowcardNum();
            } else if (iCode == GET_USER_INFO) {
                // Unlike the other branches, this one has no null check on jsonObj before reading
                // the code.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    //获取data信息
                    JSONObject data = null;
                    data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        //默认就诊卡信息
                        JSONArray cardArray = JsonUtil.convertJsonArry(data, "cardList");
                        if (cardArray != null && cardArray.length() > 0) {
                            // Every card is scanned without a break, so if several have
                            // defaultFlag "1" the last one wins. A card that fails to parse is
                            // logged and skipped.
                            for (int i = 0; i < cardArray.length(); i++) {
                                try {
                                    JSONObject obj = cardArray.getJSONObject(i);
                                    String defaultFlag = JsonUtil.getStr(obj, "defaultFlag");
                                    if (defaultFlag != null) {
                                        if (defaultFlag.equals("1")) {
                                            visitCardBean = new VisitCardBean(obj);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
                // Called on success and failure alike; with visitCardBean still null it only
                // clears the report number field.
                initVisitCardDisplay();
            }
            // The progress dialog is shared by all requests, so each response closes whichever
            // dialog the caller opened.
            processObj.dismissDialog();
        }
    };
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        // Cancelling the progress dialog also cancels the pending request, so oLsner2 does not run
        // for it.
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /** # Override methods (of Activity)============================= */

    /**
     * 设置标题
     *
     * @param titleName 标题的具体内容
     */
    @Override
    public void setTitle(String titleName) {
        // The title views are looked up on every call, so this only works after setContentView,
        // which onCreate does first.
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_titlebar.setText(titleName);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before getPersonData because SetShowView, reached from getPersonData,
        // writes into the views bound there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aream_report);
        String activityTitle = getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(activityTitle)) {
            setTitle(activityTitle);
        } else {
            setTitle("我的报告");
        }
        initView();
        getPersonData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        ralation_img = (ImageView) findViewById(R.id.ralation_img);
        tv_report_search_tip = (TextView) findViewById(R.id.tv_report_search_tip);
        ll_input_data = (LinearLayout) findViewById(R.id.ll_input_data);
        rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        rl_time_start = (RelativeLayout) findViewById(R.id.rl_time_start);
        rl_time_end = (RelativeLayout) findViewById(R.id.rl_time_end);
        rl_username = (RelativeLayout) findViewById(R.id.rl_username);
        rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
        rl_card_num = (RelativeLayout) findViewById(R.id.rl_card_num);
        rl_report_num = (RelativeLayout) findViewById(R.id.rl_report_num);

        //医院
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);

        //开始日期和结束日期
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);

        et_username = (EditText) findViewById(R.id.et_username);
        username_text = (TextView) findViewById(R.id.username_text);
        et_idcard = (EditText) findViewById(R.id.et_idcard);//设置身份证号磁贴
        tv_card_num_tip = (TextView) findViewById(R.id.tv_card_num_tip);
        et_card_num = (EditText) findViewById(R.id.et_card_num);//设置输入卡号磁贴
        et_report_num = (EditText) findViewById(R.id.et_report_num);//设置报告单号磁贴
        imgscanner = (ImageView) findViewById(R.id.imgscanner);
        looknow = (Button) findViewById(R.id.btnlook);
        looknow.setOnClickListener(this);
        imgscanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫描
                boolean userCardSetting = rl_card_num.getVisibility() == View.GONE;
                boolean useReportSetting = rl_report_num.getVisibility() == View.GONE;
                boolean isXor = userCardSetting ^ useReportSetting;
                // With both rows shown, the user must first focus one of the two fields so
                // toScanner knows which request code to use. Both rows hidden cannot reach here,
                // since SetShowView then hides the scanner icon too.
                if (!isXor && (!et_card_num.isFocused() && !et_report_num.isFocused())) {
                    ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "请先选中" + tv_card_num_tip.getText().toString() + "或报告单号", "确定");
                    return;
                } else {
                    // Scanning continues through the camera permission check, which calls
                    // toScanner once the permission is granted.
                    getCameraPermission();
                }
            }
        });
        //判断是否显示关联人信息
        String canCheckRelationReport = SaveDataGlobal.getString("IF_CHECK_RELATED_REPORT","1");
        // Only the value "0" makes the name row clickable to pick a related person. Any other
        // value, including the default "1", leaves it inert with the arrow hidden.
        if ("0".equals(canCheckRelationReport)){
            ralation_img.setVisibility(View.VISIBLE);
            rl_username.setOnClickListener(this);
        }else {
            ralation_img.setVisibility(View.GONE);
        }
    }

    /**
     * 获取创建AreamReportActivity 时的数据
     */
    private void getPersonData() {
        // Name and ID card come from the saved login data; empty strings are used when absent,
        // which SetShowView relies on when it calls userName.length().
        userName = SaveDataGlobal.getString("name", "");
        idCard = SaveDataGlobal.getString("idcard", "");
        // In area mode the page reopens with the hospital last chosen here, copied from the
        // areaReport keys over the global hospital keys that other reads in this class use.
        if (HospitalConfig.isAreaHos()) {
            SaveDataGlobal.putString("hosId", SaveDataGlobal.getString("areaReportHosId", ""));
            SaveDataGlobal.putString("hosName", SaveDataGlobal.getString("areaReportHosName", ""));
            SaveDataGlobal.putString("hosAliasName", SaveDataGlobal.getString("areaReportHosAliasName", ""));
        }
        // An empty id here makes SetShowView fetch the hospital list in area mode.
        hosId = SaveDataGlobal.getString("hosId", "");
        isFirstGetVisitCard = true;
        SetShowView();
    }

    /**
     * 设置显示
     */
    private void SetShowView() {

        //综合界面提示语
        String titleTip = SaveDataGlobal.getString("HOS_CARD_TITLE_TIPS", hosId, "");
        if (StringUtil.isNotEmpty(titleTip)) {
            tv_report_search_tip.setText(titleTip);
            tv_report_search_tip.setVisibility(View.VISIBLE);
        } else {
            tv_report_search_tip.setVisibility(View.GONE);
        }
        //是否显示就诊起止时间
        String dateLayShow = SaveDataGlobal.getString("HOS_CARD_DATE_SHOW", hosId, "");
        // Date rows appear only when HOS_CARD_DATE_SHOW equals the YES constant. Otherwise both
        // texts are cleared, and queryInspectOrCheckReport then sends empty dates.
        if (StringUtil.isNotEmpty(dateLayShow) && dateLayShow.equals(Constant.HOS_CARD_DATE_SHOW.YES.getValue())) {
            //设置时间（开始时间和结束时间）
            rl_time_end.setVisibility(View.VISIBLE);
            tv_time_end.setText(DateAction.convertDateToString(DateAction.getNowShortDateInstance(), DateAction.yMdChineseFormat));
            rl_time_end.setOnClickListener(this);
            // A configured value of 0 or below is treated the same as no value and stored as 0.
            String str_dateNum = SaveDataGlobal.getString("HOS_CARD_DAYS_NUM", hosId, "");
            if (StringUtil.isNotEmpty(str_dateNum)) {
                int dateNum = Integer.parseInt(str_dateNum);
                if (dateNum > 0) {
                    CheckdayNum = dateNum;
                } else {
                    CheckdayNum = 0;
                }
            } else {
                CheckdayNum = 0;
            }
            // Both branches show the start row; they differ only in the default window length.
            if (CheckdayNum > 0) {
                rl_time_start.setVisibility(View.VISIBLE);
                // The start is end + (1 - N) days, so the window covers N days inclusive. For
                // example, with N = 7 and end = today, start = today - 6.
                tv_time_start.setText(DateAction.getStringBetween(tv_time_end.getText().toString(), 1 - CheckdayNum, DateAction.yMdChineseFormat));
                rl_time_start.setOnClickListener(this);
            } else {
                rl_time_start.setVisibility(View.VISIBLE);
                // With no day limit the default start is 29 days before the end, a 30-day
                // inclusive window.
                tv_time_start.setText(DateAction.getStringBetween(tv_time_end.getText().toString(), -29, DateAction.yMdChineseFormat));
                rl_time_start.setOnClickListener(this);
            }
        } else {
            rl_time_end.setVisibility(View.GONE);
            rl_time_start.setVisibility(View.GONE);
            tv_time_start.setText("");
            tv_time_end.setText("");
        }
        //是否显示卡号
        String cardShow = SaveDataGlobal.getString("HOS_CARD_CARD_SHOW", hosId, "");
        // The card and report rows are shown independently. The scanner icon below is shown when
        // either one is shown, which keeps the XOR logic in initView consistent.
        if (StringUtil.isNotEmpty(cardShow) && cardShow.equals(Constant.HOS_CARD_CARD_SHOW.YES.getValue())) {
            rl_card_num.setVisibility(View.VISIBLE);
        } else {
            rl_card_num.setVisibility(View.GONE);
        }
        //设置卡名称
        String cardNumTip = SaveDataGlobal.getString("REPORT_CARD_NAME", hosId, "");
        if (StringUtil.isNotEmpty(cardNumTip)) {
            tv_card_num_tip.setText(cardNumTip);
        } else {
            tv_card_num_tip.setText("卡号");
        }
        //是否显示单号
        String reportNumShow = SaveDataGlobal.getString("HOS_CARD_CHECKNUM_SHOW", hosId, "");
        if (StringUtil.isNotEmpty(reportNumShow) && reportNumShow.equals(Constant.HOS_CARD_CHECKNUM_SHOW.YES.getValue())) {
            rl_report_num.setVisibility(View.VISIBLE);
        } else {
            rl_report_num.setVisibility(View.GONE);
        }
        //扫描
        if ((StringUtil.isNotEmpty(reportNumShow) && reportNumShow.equals(Constant.HOS_CARD_CHECKNUM_SHOW.YES.getValue()))
                || (StringUtil.isNotEmpty(cardShow) && cardShow.equals(Constant.HOS_CARD_CARD_SHOW.YES.getValue()))) {
            // The icon is hidden when neither card nor report number is shown, so the scan click
            // handler never sees both rows hidden.
            imgscanner.setVisibility(View.VISIBLE);
        } else {
            imgscanner.setVisibility(View.GONE);
        }
        //姓名
        rl_username.setVisibility(View.VISIBLE);
        String nameEdit = SaveDataGlobal.getString("HOS_CARD_NAME_EDIT", hosId, "");
        // Both name views always get the name, because LookNow reads it from et_username even when
        // only the TextView is visible.
        if (StringUtil.isNotEmpty(nameEdit) && nameEdit.equals(Constant.HOS_CARD_NAME_EDIT.YES.getValue())) {
            et_username.setVisibility(View.VISIBLE);
            username_text.setVisibility(View.GONE);
            username_text.setText(userName);
            et_username.setText(userName);//设置姓名磁贴
            et_username.setSelection(userName.length());
        } else {
            et_username.setVisibility(View.GONE);
            username_text.setVisibility(View.VISIBLE);
            // The hidden EditText keeps the name so validation and the request still have it.
            et_username.setText(userName);
            username_text.setText(userName);
        }
        //身份证号
        rl_idcard.setVisibility(View.VISIBLE);
        String idCardEdit = SaveDataGlobal.getString("HOS_CARD_IDCARD_EDIT", hosId, "");
        String idCardAuto = SaveDataGlobal.getString("HOS_CARD_IDCARD_SHOW", hosId, "");
        // The ID card is prefilled only when HOS_CARD_IDCARD_SHOW is YES. If it is also not
        // editable, the field stays empty until a related person is picked, and LookNow then asks
        // for it.
        if (StringUtil.isNotEmpty(idCardAuto) && idCardAuto.equals(Constant.HOS_CARD_IDCARD_SHOW.YES.getValue())) {//当idCardAuto=Y时，自动填写idCard
            et_idcard.setText(idCard);
        }
        // Disabling the field only blocks typing; onActivityResult can still set it from a related
        // person.
        if (StringUtil.isNotEmpty(idCardEdit) && idCardEdit.equals(Constant.HOS_CARD_IDCARD_EDIT.YES.getValue())) {//当idCardEdit=Y时，身份证号可编辑
            et_idcard.setEnabled(true);
        } else {
            et_idcard.setEnabled(false);
        }

        // In area mode the hospital row is clickable. With no hospital yet, the list request picks
        // one and SetShowcardNum runs from its response instead of here.
        if (HospitalConfig.isAreaHos()) {
            rl_hospital.setOnClickListener(this);
            rl_hospital.setVisibility(View.VISIBLE);
            // StringUtil.isEmpty is used for hosId, TextUtils.isEmpty for the name; both handle
            // the empty string returned as the default.
            if (StringUtil.isEmpty(hosId)) {
                queryAreaHos();
            } else {
                String hosName = SaveDataGlobal.getString("areaReportHosName", "");
                if (!TextUtils.isEmpty(hosName)) {
                    tv_hospital.setText(hosName);
                }
                // The card hint depends on hosId, so it is rebuilt only once a hospital is known.
                SetShowcardNum();
            }
        } else {
            rl_hospital.setVisibility(View.GONE);
            SetShowcardNum();
        }
    }

    /**
     * 设置提示语
     */
    private void SetShowcardNum() {
        // The card number is cleared first so a number from the previous hospital is not kept;
        // initVisitCardDisplay may refill it.
        et_card_num.setText("");//设置卡号为空

        // HOS_CHECK_CARD_TYPE is a comma-separated list of card type values. When it is empty the
        // hint keeps its old value and the visit card is not looked up.
        String cardHint = SaveDataGlobal.getString("HOS_CHECK_CARD_TYPE", hosId, "");
        if (StringUtil.isNotEmpty(cardHint)) {
            String[] tempArr = cardHint.split(",");
            String cardNumHint = "";
            if (tempArr.length > 0) {
                for (int i = 0; i < tempArr.length; i++) {
                    // The first non-NULL type starts the hint with the scan-or-enter prefix, and
                    // each later one is appended after "/". With types A and B both non-NULL the
                    // hint becomes prefix + descA + "/" + descB; NULL entries add nothing.
                    if (StringUtil.isEmpty(cardNumHint) && !tempArr[i].equals(Constant.CARD_TYPE.NULL.getValue())) {
                        cardNumHint = "扫一扫或请输入" + Constant.CARD_TYPE.valueFlagOf(tempArr[i]).getDesc();
                    } else if (!tempArr[i].equals(Constant.CARD_TYPE.NULL.getValue())) {
                        cardNumHint = cardNumHint + "/" + Constant.CARD_TYPE.valueFlagOf(tempArr[i]).getDesc();
                    }

                    //在遍历到最后一个时要判断下zljy是否需要加选填
                    if (i == tempArr.length - 1) {
                        // The optional marker is added once after the last entry, and only if at
                        // least one type produced text.
                        if (HospitalConfig.isZljy() && !TextUtils.isEmpty(cardNumHint)) {
                            cardNumHint += "（选填）";
                        }
                    }

                    // When the list contains the hospital card type, the default card is fetched
                    // on the first pass and only redisplayed afterwards. A list that repeats that
                    // type would trigger it once per occurrence.
                    if (tempArr[i].equals(Constant.CARD_TYPE.HOS_CARD.getValue())) {
                        if (isFirstGetVisitCard) {
                            getUserInfo();
                        } else {
                            initVisitCardDisplay();
                        }
                    }
                }
            }
            // Setting an empty hint clears any earlier hint when every entry was the NULL type.
            et_card_num.setHint(cardNumHint);
        }
    }

    /**
     * 初始化就诊卡显示内容
     */
    private void initVisitCardDisplay() {
        // When no card applies, the report number field is cleared rather than the card field. The
        // card field was already emptied by SetShowcardNum.
        if (visitCardBean == null) {
            et_report_num.setText("");
            //没有就诊卡
        } else {
            // A card with no hospital id is treated as valid for any hospital; otherwise it must
            // match the current hosId.
            if (TextUtils.isEmpty(visitCardBean.getHosId()) || visitCardBean.getHosId().equals(hosId)) {
                if (!TextUtils.isEmpty(visitCardBean.getCardNum())) {
                    et_card_num.setText(visitCardBean.getCardNum());
                    et_card_num.setSelection(et_card_num.length());
                } else {
                    et_report_num.setText("");
                    //可能没有默认，或者当前医院没有就诊卡
                }
            } else {
                et_report_num.setText("");
            }
        }
    }

    /**
     * onClick 事件的实现
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The name and hospital rows are only registered as listeners under the conditions in
        // initView and SetShowView, so those cases fire only when those rows are enabled.
        switch (v.getId()) {
            case R.id.btnlook:
                LookNow();
                break;
            case R.id.rl_hospital:
                SelHospital();
                break;
            case R.id.rl_time_end:
                // The flag is set before the dialog opens because ShowYmdDialog's title and its
                // submit handler both read it.
                isChangeStartDate = false;
                // With a fixed window the end date always follows the start, so picking it
                // directly is refused.
                if (CheckdayNum > 0) {
                    ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "结束日期不可选择，请您选择开始日期", "我知道了");
                } else {
                    ShowYmdDialog(tv_time_end.getText().toString());
                }
                break;
            case R.id.rl_time_start:
                // Always allowed; with a fixed window the submit handler also moves the end date.
                isChangeStartDate = true;
                ShowYmdDialog(tv_time_start.getText().toString());
                break;
            case R.id.rl_username:
                //跳转到关联人
                Intent intent = new Intent(this, RelativePersonActivity.class);
                intent.putExtra("idCard", et_idcard.getText().toString());
                // Request code CHOOSE_RELATED_PERSON (70) is matched in onActivityResult and must
                // stay distinct from the scan and hospital codes 1 to 3.
                startActivityForResult(intent, ActivityType.CHOOSE_RELATED_PERSON);
                break;
        }
    }

    /**
     * 立即查看按钮的点击事件
     */
    private void LookNow() {
        // Visibility settings are re-read by hospital id so the checks match what SetShowView
        // displayed.
        String cardShow = SaveDataGlobal.getString("HOS_CARD_CARD_SHOW", hosId, "");
        String reportNumShow = SaveDataGlobal.getString("HOS_CARD_CHECKNUM_SHOW", hosId, "");
        String str_hosName = tv_hospital.getText().toString();
        // The str_ fields are snapshots used later by the request and by the intent in oLsner2, so
        // they are captured before any validation.
        str_cardNum = et_card_num.getText().toString();
        str_reportNum = et_report_num.getText().toString();
        str_idCard = et_idcard.getText().toString();
        str_timeStart = tv_time_start.getText().toString();
        str_timeEnd = tv_time_end.getText().toString();
        str_userName = et_username.getText().toString();
        // Moves each cursor to the end of its text; it does not change any value.
        et_card_num.setSelection(et_card_num.length());
        et_username.setSelection(et_username.length());
        et_idcard.setSelection(et_idcard.length());
        et_report_num.setSelection(et_report_num.length());

        // The checks run in order and only the first failure is shown. Only when all pass does
        // reportAlert run.
        if (HospitalConfig.isAreaHos() && StringUtil.isEmpty(str_hosName)) {
            ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "请选择医院", "我知道了");
        } else if (DateAction.DayBetween(str_timeStart, str_timeEnd, DateAction.yMdChineseFormat) > 0) {
            ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "您选择的开始日期大于结束日期，请重新选择！", "我知道了");
        } else if (StringUtil.isNotEmpty(cardShow) && cardShow.equals(Constant.HOS_CARD_CARD_SHOW.YES.getValue()) && StringUtil.isEmpty(str_cardNum) && !HospitalConfig.isZljy()) {
            ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "请输入" + tv_card_num_tip.getText().toString(), "我知道了");
        } else if (StringUtil.isNotEmpty(cardShow) && cardShow.equals(Constant.HOS_CARD_CARD_SHOW.YES.getValue()) && !TextUtils.isEmpty(str_cardNum) && !MatcherUtil.validatePassword(str_cardNum)) {
            ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "输入的卡号有误，请重新输入", "我知道了");
        } else if (StringUtil.isNotEmpty(reportNumShow) && reportNumShow.equals(Constant.HOS_CARD_CHECKNUM_SHOW.YES.getValue()) && StringUtil.isEmpty(str_reportNum)) {
            ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "请输入报告单号", "我知道了");
        } else if (StringUtil.isEmpty(str_idCard)) {
            ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "请输入身份证号", "我知道了");
        } else if (StringUtil.isEmpty(str_userName)) {
            ShowDlgAction.alertMyDialog(AreamReportActivity.this, "提示", "请输入姓名", "我知道了");
        } else {
            // ID card and name are always required, whatever the hospital settings.
            reportAlert();
        }

    }

    /**
     * 查询报告提示信息
     */
    private void reportAlert() {
        // A non-empty HOS_CARD_TIPS_SHOW makes the user confirm before the query; the cancel
        // button does nothing besides whatever the dialog helper does itself.
        String str_alert = SaveDataGlobal.getString("HOS_CARD_TIPS_SHOW", hosId, "");
        if (StringUtil.isNotEmpty(str_alert)) {
            ShowDlgAction.showInfoDialogOfCustom(AreamReportActivity.this, "提示 ", str_alert, "取消查询", "继续查询", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the continue button sends the query.
                    queryInspectOrCheckReport();
                }
            });
        } else {
            queryInspectOrCheckReport();
        }
    }

    /**
     * 查询医院信息
     */
    private void queryAreaHos() {
        // 判断网络
        if (!NetworkUtil.checkNetworkAvailable(AreamReportActivity.this)) {
            // This method reports no network with a dialog, while the other two requests use a
            // toast.
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        // The progress dialog opens inside the try after all parameters are set, so a JSON failure
        // leaves no dialog open and silently skips the request.
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
            paramJSON.put("searchStr", "");
            paramJSON.put("page", page);
            paramJSON.put("orderStr", "");
            paramJSON.put("pageSize", pageSize);
            // The dialog is created with cLsner so cancelling it also cancels this request.
            processObj.showDialog(AreamReportActivity.this, "", cLsner);
            sockMngObj2.startAsyncTask("300105", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOS);
        } catch (Exception e) {

        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // 判断网络
        if (!NetworkUtil.checkNetworkAvailable(AreamReportActivity.this)) {
            // Without a network the card lookup is skipped, so the card number stays as
            // SetShowcardNum left it.
            showToast(AreamReportActivity.this.getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            // psnId defaults to an empty string, but sysCode defaults to null here, unlike
            // queryAreaHos.
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            // The response goes to the GET_USER_INFO branch of oLsner2, which fills visitCardBean
            // and calls initVisitCardDisplay.
            processObj.showDialog(AreamReportActivity.this, "查询中...", cLsner);
            sockMngObj2.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_INFO);
        } catch (JSONException e) {
        }
    }

    /**
     * 查询检验检查报告信息
     */
    private void queryInspectOrCheckReport() {
        // 判断网络
        if (!NetworkUtil.checkNetworkAvailable(AreamReportActivity.this)) {
            showToast(AreamReportActivity.this.getString(R.string.no_network));
            return;
        }
        // Both the request parameters and the function code are built from the snapshot fields
        // LookNow filled.
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("page", "1");
            paramJSON.put("pageSize", "1000");
            paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
            paramJSON.put("hosId", hosId);
            // The name is sent from the snapshot. LookNow guarantees it and the ID card are
            // non-empty, so the cardNo check below always passes when reached from there.
            paramJSON.put("patName", str_userName);
            if (StringUtil.isNotEmpty(str_idCard))//只有在不为空的时候才上传身份证号
                paramJSON.put("cardNo", str_idCard);
            // barCode carries the card number when one was entered, and the report number only
            // otherwise. With both filled, the report number is not sent.
            if (StringUtil.isNotEmpty(str_cardNum)) {
                paramJSON.put("barCode", str_cardNum);
            } else if (StringUtil.isNotEmpty(str_reportNum)) {
                paramJSON.put("barCode", str_reportNum);
            }

            // Dates are sent only when both are present; hidden date rows leave both empty and
            // send empty strings.
            if (StringUtil.isNotEmpty(str_timeStart) && StringUtil.isNotEmpty(str_timeEnd)) {
                // The converted values overwrite the snapshot fields, so the intent in oLsner2
                // carries slash-format dates.
                str_timeStart = DateAction.convertStringToString(str_timeStart, DateAction.yMdChineseFormat, DateAction.yMdSlashFormat);
                str_timeEnd = DateAction.convertStringToString(str_timeEnd, DateAction.yMdChineseFormat, DateAction.yMdSlashFormat);
                paramJSON.put("startDate", str_timeStart);
                paramJSON.put("endDate", str_timeEnd);
            } else {
                paramJSON.put("startDate", "");
                paramJSON.put("endDate", "");
            }

            processObj.showDialog(AreamReportActivity.this, "正在查询中...", cLsner);
            // This reads the hospital id from SaveDataGlobal rather than the hosId field.
            String isShowInspect = SaveDataGlobal.getString("IF_SHOW_EXAMING", SaveDataGlobal.getString("hosId", ""), "");
            String funCode = "101001";
            // The HIDE value switches to the other function code; any other or empty value keeps
            // the default.
            if (StringUtil.isNotEmpty(isShowInspect) && isShowInspect.equals(Constant.IF_SHOW_EXAMING.HIDE.getValue())) {
                funCode = "101003";
            }
            // The reply arrives in oLsner2 under INSPECT_REPORT, which opens
            // InspectAndCheckActivity on success.
            sockMngObj2.startAsyncTask(funCode, paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, INSPECT_REPORT);
        } catch (JSONException e) {
        }
    }

    /**
     * 跳转到选择医院方法
     */
    private void SelHospital() {
        // The formWhere extra is passed to ChooseHospitalActivity; its handling there is not part
        // of this class.
        Intent i = new Intent();
        i.setClass(AreamReportActivity.this, ChooseHospitalActivity.class);
        i.putExtra("formWhere", "areaReport");
        // The result returns under GET_HOS in onActivityResult; on RESULT_OK, changeChooseHos
        // reads the chosen hospital from SaveDataGlobal.
        startActivityForResult(i, GET_HOS);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        Bundle bundle;
        // Each case checks RESULT_OK before touching data, so a cancelled child with null data is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityType.CHOOSE_RELATED_PERSON:
                // CHOOSE_RELATED_PERSON is matched here against the request code used in onClick.
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    String idCardNew = bundle.getString("idcard");
                    String idCardOld = et_idcard.getText().toString();
                    // Name and ID card change together only when a non-empty, different ID card
                    // comes back; a missing name becomes an empty string in both name views.
                    if (!TextUtils.isEmpty(idCardNew)) {
                        if (!idCardNew.equals(idCardOld)) {
                            String name = bundle.getString("username");
                            et_idcard.setText(idCardNew);
                            username_text.setText(TextUtils.isEmpty(name)?"":name);
                            et_username.setText(TextUtils.isEmpty(name)?"":name);
                        }
                    }
                }
                break;
            // The scanned text goes into whichever field toScanner chose by request code,
            // replacing any typed value.
            case SCANNIN_CARD_CODE://扫描就诊卡卡号
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    // 显示扫描到的内容
                    et_card_num.setText(bundle.getString("result"));
                }
                break;
            case SCANNIN_REPORT_CODE://扫描报告单号
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    // 显示扫描到的内容
                    et_report_num.setText(bundle.getString("result"));
                }
                break;
            // The same constant is the request code in SelHospital and the async code in
            // queryAreaHos; this switch only sees the activity result.
            case GET_HOS://查询医院
                if (resultCode == RESULT_OK) {
                    changeChooseHos();
                }
                break;

        }
    }

    /**
     * 当选择医院变化时，发生改变
     */
    private void changeChooseHos() {
        // An empty stored id is ignored, and the current hospital and form stay as they are.
        String hosIdNew = SaveDataGlobal.getString("hosId", "");
        if (!TextUtils.isEmpty(hosIdNew)) {
            // Picking the same hospital again does nothing, so the form is not reset.
            if (TextUtils.isEmpty(hosId) || !hosIdNew.equals(hosId)) {
                //保存选择的医院ID
                hosId = hosIdNew;
                String hosName = SaveDataGlobal.getString("hosName", "");
                String hosAliasName = SaveDataGlobal.getString("hosAliasName", "");
                SaveDataGlobal.putString("areaReportHosAliasName", hosAliasName);
                SaveDataGlobal.putString("areaReportHosId", hosId);
                SaveDataGlobal.putString("areaReportHosName", hosName);
                // Re-applies every per-hospital setting and rebuilds the card hint, which also
                // clears the card number.
                SetShowView();
            }
        }
    }

    /**
     * 日期显示
     *
     * @param ymd
     */
    private void ShowYmdDialog(String ymd) {
        // The current field text must be in the Chinese year-month-day format, because it is
        // parsed into the picker's starting date.
        final int intYear;
        intYear = DateAction.getYear(ymd, DateAction.yMdChineseFormat);
        final int intMonth = DateAction.getMonth(ymd, DateAction.yMdChineseFormat);
        final int intDay = DateAction.getDay(ymd, DateAction.yMdChineseFormat);
        dialog = new Dialog(AreamReportActivity.this, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_datepicker, null);
        dp = (DatePicker) view.findViewById(R.id.dp_report);
        if (CheckdayNum > 0) {
            // With an N-day window the latest start is today - (N - 1) days, so the end computed
            // on submit, start + N - 1, never passes today. For example, with N = 7 the latest
            // start is today - 6.
            dp.setMaxDate(DateAction.getNowShortDateInstance().getTime() - (CheckdayNum - 1) * 24 * 60 * 60 * 1000L);
        } else {
            // Without a window limit both dates are capped at today. The picker does not compare
            // start with end; LookNow does.
            dp.setMaxDate(DateAction.getNowShortDateInstance().getTime());
        }
        // The change listener is empty; the chosen date is read from dp only when submit is
        // pressed.
        dp.init(intYear, intMonth, intDay, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
            }
        });
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (isChangeStartDate) {
            tv_title.setText("开始日期");
        } else {
            tv_title.setText("结束日期");
        }
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // DatePicker months are zero-based, as is the GregorianCalendar month argument, so
                // the value passes through unchanged.
                final int year = dp.getYear();
                final int month = dp.getMonth();
                final int day = dp.getDayOfMonth();

                //获取修改后的时间
                GregorianCalendar gc = new GregorianCalendar(year, month, day);
                // The picked date is stored back as Chinese-format text, the format LookNow and
                // ShowYmdDialog parse.
                String newYmd = DateAction.convertDateToString(gc.getTime(), DateAction.yMdChineseFormat);

                //设置tv文本内容
                if (CheckdayNum > 0) {
                    // With a window only the start dialog is reachable, so only the start branch
                    // applies. The end is set to start + N - 1; with N = 7, a start of day D gives
                    // an end of day D + 6.
                    if (isChangeStartDate) {
                        tv_time_start.setText(newYmd);
                        tv_time_end.setText(DateAction.getStringBetween(newYmd, CheckdayNum - 1, DateAction.yMdChineseFormat));
                    }
                } else {
                    // With no window each dialog updates only its own field.
                    if (isChangeStartDate) {
                        tv_time_start.setText(newYmd);
                    } else {
                        tv_time_end.setText(newYmd);
                    }
                }
                // dialog and dp are fields replaced on each call, so the handlers act on the
                // dialog that was opened last.
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取相机权限
     */
    private void getCameraPermission() {
        // The check uses the support ContextCompat, so it also works below API 23.
        int mapPermission = ContextCompat.checkSelfPermission(AreamReportActivity.this, Manifest.permission.CAMERA);
        if (mapPermission != PackageManager.PERMISSION_GRANTED) {
            // On API 23 and above the system prompt opens and the answer arrives in
            // onRequestPermissionsResult under CAMERA_ASK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_ASK);
            } else if (mapPermission == -1) {
                toastShort("请开启相机权限");
                Log.e("获取相片", "失败:权限未打开");
            }
        } else {
            toScanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // requestCode即所声明的权限获取码，在requestPermissions时传入
            case CAMERA_ASK:
                // Only one permission is requested, so the first result is the camera. An empty
                // array, as from a cancelled prompt, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toScanner();
                } else {
                    toastShort("获取相机权限失败");
                    Log.e("获取相片", "失败:权限未打开");
                }
                break;
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    private void toScanner() {
        Intent startCardCapture = new Intent();
        startCardCapture.setClass(AreamReportActivity.this, MipcaActivityCapture.class);
        // CLEAR_TOP removes activities above an existing scanner instance in the task, if there is
        // one.
        startCardCapture.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The card code is used when the card field has focus or only the card row is shown; every
        // other case scans for the report number. For example, both rows shown with the report
        // field focused gives SCANNIN_REPORT_CODE.
        startActivityForResult(startCardCapture, et_card_num.isFocused() || (rl_report_num.getVisibility() == View.GONE && rl_card_num.getVisibility() == View.VISIBLE) ? SCANNIN_CARD_CODE : SCANNIN_REPORT_CODE);
    }
}
