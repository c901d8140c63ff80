/*
 * Shows the user's medical credit score on a dial, or a not-opened notice, by making two chained
 * server requests. Every onResume hides both views and sends request 120105 with the stored
 * idcard. The shared oLsner2 callback tells replies apart by task id and calls
 * getMedicalCreditDetail (120106) only when signInfo.signedStatusCode is 0; any other reply to the
 * first request shows the notice. The detail reply fills the dial and the date label, using
 * defaults for missing values, and then reveals the dial. A progress dialog wired to cLsner covers
 * each request, and the introduction button opens MedicalCreditIntroductionActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.CreditDialView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 就医诚信
 */
public class MedicalCreditActivity extends BaseActivity {
    /**
     * Task ids sent with each request and handed back to oLsner2, which branches on them, so the
     * two values must stay distinct.
     */
    private final static int GET_SIGN_MEDICAL_CREDIT = 1;// 查询是否签约专用（120105）
    private final static int GET_MEDICAL_CREDIT_DETAIL = GET_SIGN_MEDICAL_CREDIT + 1;// 签约后查询详情（120106）

    private ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    private LinearLayout ll_open_medical_credit;// 已开通就医诚信布局
    private CreditDialView cdv_medical_credit;// 就医诚信圆盘视图
    private TextView tv_update_date;// 更新时间
    private TextView tv_unopen_medical_credit;// 未开通就医诚信提示
    private Button btn_medical_credit_introduction;// 诚信介绍按钮

    // 设置默认圆盘内容
    private static final String DEFAULT_UPDATE_TIME = "更新时间：未知";
    /**
     * Fallbacks for the dial: a zero or missing maxCreditLimit becomes 1000 and a zero
     * outpCreditLimit becomes 300, so a reply without sign still draws the dial at 300 of 1000.
     */
    private static final int DEFAULT_CREDIT_PROGRESS = 300;
    private static final int DEFAULT_MAX_CREDIT_LIMIT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_credit);
        setTitle(getString(R.string.title_activity_medical_credit));
        initView();
    }

    @Override
    protected void onResume() {
        // The requests are sent again on every resume, so coming back from the introduction screen
        // refreshes the score.
        super.onResume();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ll_open_medical_credit = (LinearLayout) findViewById(R.id.ll_open_medical_credit);
        cdv_medical_credit = (CreditDialView) findViewById(R.id.cdv_medical_credit);
        tv_update_date = (TextView) findViewById(R.id.tv_update_date);
        tv_unopen_medical_credit = (TextView) findViewById(R.id.tv_unopen_medical_credit);

        btn_medical_credit_introduction = (Button) findViewById(R.id.btn_medical_credit_introduction);
        btn_medical_credit_introduction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MedicalCreditActivity.this, MedicalCreditIntroductionActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 隐藏控件
        ll_open_medical_credit.setVisibility(View.INVISIBLE);
        // Both views start INVISIBLE, still holding their layout space, so nothing stale shows
        // while the requests run; the replies decide which one appears.
        tv_unopen_medical_credit.setVisibility(View.INVISIBLE);
        getSignMedicalCredit();
    }

    /**
     * @category 120105 查询是否签约专用
     */
    private void getSignMedicalCredit() {
        // Without a network it only shows a toast, and both views stay hidden because no reply
        // will arrive.
        if (!NetworkUtil.checkNetworkAvailable(MedicalCreditActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));

            processObj.showDialog(MedicalCreditActivity.this, "正在查询中...", cLsner);
            // Sends command 120105 with the saved token; the reply comes back to oLsner2 tagged
            // GET_SIGN_MEDICAL_CREDIT.
            sockMngObj2.startAsyncTask("120105", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner2, GET_SIGN_MEDICAL_CREDIT);
        } catch (JSONException e) {
        }
    }

    /**
     * @category 120106 就医诚信详情
     */
    private void getMedicalCreditDetail() {
        if (!NetworkUtil.checkNetworkAvailable(MedicalCreditActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("sendSms", 0);

            processObj.showDialog(MedicalCreditActivity.this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("120106", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner2, GET_MEDICAL_CREDIT_DETAIL);
        } catch (JSONException e) {
        }
    }

    /**
     * @category 返回Json结果处理
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String strJson, int taskId) {
            // A reply that fails to parse gives null; for the sign query that still ends with the
            // not-opened notice, while for the detail query nothing is shown and both views stay
            // hidden.
            JSONObject json = JsonUtil.convertJsonObj(strJson);

            // signedStatus turns true only for code 0 with data.signInfo.signedStatusCode equal to
            // 0; code 501, an error message or a missing level all end with the notice shown.
            if (taskId == GET_SIGN_MEDICAL_CREDIT) {// 查询是否签约返回
                boolean signedStatus = false;
                if (json != null) {
                    if ("0".equals(JsonUtil.getStr(json, "code"))) {
                        JSONObject dataJson = JsonUtil.getJsonObj(json, "data");
                        if (dataJson != null) {
                            JSONObject signInfoJson = JsonUtil.getJsonObj(dataJson, "signInfo");
                            if (signInfoJson != null) {
                                String signedStatusCode = JsonUtil.getStr(signInfoJson, "signedStatusCode");
                                if (!TextUtils.isEmpty(signedStatusCode)) {
                                    if (signedStatusCode.equals("0")) {// 0为已签约
                                        signedStatus = true;
                                        getMedicalCreditDetail();
                                    }
                                }
                            }
                        }
                    } else if (JsonUtil.getStr(json, "code").equals("501")) {// 501需重新获取验证
                        BaseActivity.getCaptcha();
                    } else {
                        String errMsg = JsonUtil.getStr(json, "messageOut");
                        if (errMsg != null && !errMsg.equals("")) {
                            alertMyDialog(errMsg);
                        }
                    }
                }
                // 未签约时隐藏诚信视图
                if (!signedStatus) {
                    showOrHideDialView(false);
                }
            } else if (taskId == GET_MEDICAL_CREDIT_DETAIL) {// 查询详情返回
                // 信用评分及等级
                int maxCreditLimit = 0;
                int outpCreditLimit = 0;
                // Five placeholder labels that signStageName entries overwrite by index; for
                // example, a three-item array replaces the first three and leaves the last two as
                // placeholders.
                String[] signStageName = {"未知", "未知", "未知", "未知", "未知",};
                String signActionDateTime = "";// 更新时间
                if (json != null) {
                    if ("0".equals(JsonUtil.getStr(json, "code"))) {
                        JSONObject dataJson = JsonUtil.getJsonObj(json, "data");
                        if (dataJson != null) {
                            JSONObject signJson = JsonUtil.getJsonObj(dataJson, "sign");
                            if (signJson != null) {
                                maxCreditLimit = JsonUtil.getInt(signJson, "maxCreditLimit");
                                // The limit arrives as a double and is truncated, so 650.8 is
                                // drawn as 650.
                                outpCreditLimit = (int) JsonUtil.getDouble(signJson, "outpCreditLimit");
                                signActionDateTime = JsonUtil.getStr(signJson, "signActionDateTime");
                            }
                            JSONArray evaluationDegreeArrJson = JsonUtil.convertJsonArry(dataJson, "signStageName");
                            if ((evaluationDegreeArrJson != null) && (evaluationDegreeArrJson.length() > 0)) {
                                for (int i = 0; i < evaluationDegreeArrJson.length(); i++) {
                                    String evaluationDegreeName = evaluationDegreeArrJson.optString(i);
                                    evaluationDegreeName = evaluationDegreeName.replace("\"", "");// 将\"替换为空，不然会导致字体变样式
                                    signStageName[i] = evaluationDegreeName;
                                }
                            }
                        }
                    } else if (JsonUtil.getStr(json, "code").equals("501")) {// 501需重新获取验证
                        BaseActivity.getCaptcha();
                    } else {
                        String errMsg = JsonUtil.getStr(json, "messageOut");
                        if (errMsg != null && !errMsg.equals("")) {
                            alertMyDialog(errMsg);
                        }
                    }

                    // Reached for any parsed reply, including 501 and error codes, so a failed
                    // detail query still reveals the dial with the default values and the unknown
                    // update time.
                    cdv_medical_credit.initCreditDial(signStageName, -1,
                            maxCreditLimit == 0 ? DEFAULT_MAX_CREDIT_LIMIT : maxCreditLimit,
                            outpCreditLimit == 0 ? DEFAULT_CREDIT_PROGRESS : outpCreditLimit);
                    if (TextUtils.isEmpty(signActionDateTime)) {
                        tv_update_date.setText(DEFAULT_UPDATE_TIME);
                    } else {
                        // Reformats the date from DateAction's hyphenated date-time format to its
                        // dotted date format and adds the prefix.
                        signActionDateTime = "更新于"
                                + DateAction.convertStringToString(signActionDateTime, DateAction.yMdHmsHyphenFormat,
                                DateAction.yMdPointFormat);
                        tv_update_date.setText(signActionDateTime);
                    }
                    // 显示诚信视图
                    showOrHideDialView(true);
                }
            }
            // Runs for every reply, whatever its task id or parse result, closing the progress
            // dialog.
            processObj.dismissDialog();
        }
    };

    /**
     * @category 取消监听
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        // When the user cancels the dialog, this aborts the pending request through sockMngObj2
        // and closes the dialog, leaving both views as they were.
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * 隐藏或显示诚信视图
     *
     * @param isShow
     */
    private void showOrHideDialView(boolean isShow) {
        // Makes exactly one of the two views visible; INVISIBLE rather than GONE keeps the layout
        // from shifting when they swap.
        ll_open_medical_credit.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        tv_unopen_medical_credit.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }
}
