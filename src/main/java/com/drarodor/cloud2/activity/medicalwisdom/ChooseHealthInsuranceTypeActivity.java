/*
 * Lets the user pick a medical insurance type, and a disease for the non-ordinary types, for an
 * order, then asks the server for a pre-settlement and hands the resulting fee split to
 * HmylPayActivity. onCreate reads the launch extras, wires two list views and a submit button, and
 * fires the type request. One callback, oLsner, handles both the type response and the
 * pre-settlement response and tells them apart by the request code. The click handlers and the
 * callback share the selection fields cardType, cardName, dieaseCode, dieaseName and flag, which
 * the submit button later sends. A failed pre-settlement with one of two revoke codes offers to
 * open IncompleteOrderActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.adapter.HealthInsuranceTypeAdapter;
import com.drarodor.cloud2.adapter.HealthInsuranceTypeDetailsAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择医保类型页面
 */
public class ChooseHealthInsuranceTypeActivity extends BaseActivity
{
    /**
     * Keys under which onCreate reads its launch extras; several are reused as keys on the Intent
     * passed to HmylPayActivity.
     */
    public static final String HOS_ID = "hosId";

    public static final String PAY_WEB_TYPE = "payWebType";

    public static final String ORDER_ID = "orderId";

    public static final String TOTAL_FEE = "total_fee";

    public static final String PERSONAL_PAY_FEE = "personalPayFee";

    public static final String PERSONAL_ACCOUNT_PAY_FEE = "personalAccountPayFee";

    public static final String MEDICAL_PLAN_PAY_FEE = "medicarePlanPayFee";

    public static final String MEDICALCARD = "medicalCard";

    public static final String REGISTER_TYPE = "registerType";

    // 获取医保类型
    private static int GET_MEDICAL_INSURANCE_TYPE = 1;

    //获取预结算
    private static int GET_PRE_SETTLEMENT = 2;

    //medicalCard 就诊卡号
    private String medicalCard;

    //医保卡类型
    private String cardType;

    // 医保卡别名
    private String cardName;

    private String hosId;

    private String orderId;

    /**
     * Order id taken from the data of a failed pre-settlement whose code is one of the two revoke
     * codes; dialogButtonClickListener passes it on.
     */
    private String notPayorderId;

    /**
     * Starts as the launch extra, and after a successful pre-settlement is replaced by the sum of
     * the three returned fee parts.
     */
    private String totalFee;

    private String personalPayFee;

    private String personalAccountPayFee;

    private String medicarePlanPayFee;

    private String userNo;

    private String subuserNo;

    private String messageFlowNo;

    /**
     * Disease code sent as "diseaseCode"; set to empty strings whenever the ordinary insurance
     * entry is chosen, otherwise taken from diseaseTypeList.
     */
    private String dieaseCode;

    private String dieaseName;

    private String registerType;

    //接口返回码
    private String code;

    /**
     * One task manager serves both requests; the int passed last to startAsyncTask comes back as
     * iCode in oLsner, and dialogListener cancels through this same object.
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    /**
     * Shown before each request and dismissed first thing in every callback, or when the user
     * cancels it.
     */
    private final ProcessDlgAction processDlgAction=new ProcessDlgAction();

    /**
     * Bound once to medicalInsuranceTypeList; the right adapter, by contrast, is rebuilt on each
     * left click and bound to either commonInsuranceTypeList or diseaseTypeList.
     */
    private HealthInsuranceTypeAdapter adapter_left;

    private HealthInsuranceTypeDetailsAdapter adapter_right;

    private ListView listView_left;

    private ListView listView_right;

    /**
     * Filled from the MEDICARE_TYPE terms in response order; the ordinary entry is included here
     * as well as in commonInsuranceTypeList.
     */
    private ArrayList<TermBean> medicalInsuranceTypeList = CollectionUtil.newArrayList();

    /**
     * Filled from the MEDICARE_DISEASE_TYPE terms; these carry inputCode rather than id.
     */
    private ArrayList<TermBean> diseaseTypeList = CollectionUtil.newArrayList();

    /**
     * Holds only the terms whose meaning equals "普通医保", so any left row with that meaning has at
     * least one entry here.
     */
    private ArrayList<TermBean> commonInsuranceTypeList = CollectionUtil.newArrayList();

    /**
     * Read from the PAY_WEB_TYPE extra, with 0 when the extra is absent.
     */
    private int payWebType;

    /**
     * True while the ordinary entry is selected on the left, meaning a right click picks the card
     * type; false means a right click picks the disease. It starts true to match the right list
     * that the type response first shows.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_health_insurance_type);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("确定");
        setViewVisiableBySynchronization(txt_submit);
        setTitle("选择医保类型");
        hosId = getIntent().getStringExtra(HOS_ID);
        payWebType = getIntent().getIntExtra(PAY_WEB_TYPE, 0);
        orderId = getIntent().getStringExtra(ORDER_ID);
        totalFee = getIntent().getStringExtra(TOTAL_FEE);
        medicalCard = getIntent().getStringExtra(MEDICALCARD);
        personalPayFee = getIntent().getStringExtra(PERSONAL_PAY_FEE);

        personalAccountPayFee = getIntent().getStringExtra(PERSONAL_ACCOUNT_PAY_FEE);

        medicarePlanPayFee = getIntent().getStringExtra(MEDICAL_PLAN_PAY_FEE);
        registerType = getIntent().getStringExtra(REGISTER_TYPE);

        listView_left = (ListView) findViewById(R.id.lv_cardtype_left);
        listView_right = (ListView) findViewById(R.id.lv_cardtype_right);
        adapter_left = new HealthInsuranceTypeAdapter(ChooseHealthInsuranceTypeActivity.this, medicalInsuranceTypeList);
        listView_left.setAdapter(adapter_left);
        // Row 0 is marked before any data exists, so the first left entry shows as selected once
        // the list fills.
        adapter_left.setCurrentPos(0);
        adapter_left.notifyDataSetChanged();

        listView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves even if the row's bean is null; only the selection fields
                // depend on the bean.
                adapter_left.setCurrentPos(position);
                TermBean termBean=medicalInsuranceTypeList.get(position);
                if(termBean!=null){
                    // For the ordinary entry, get(0) on commonInsuranceTypeList cannot fail,
                    // because the callback put every term with this meaning into that list as
                    // well.
                    if(termBean.getMeaning().equals("普通医保")){
                        flag = true;
                        adapter_right = new HealthInsuranceTypeDetailsAdapter(ChooseHealthInsuranceTypeActivity.this, commonInsuranceTypeList);
                        cardType = commonInsuranceTypeList.get(0).getCode();
                        cardName = commonInsuranceTypeList.get(0).getMeaning();
                        dieaseCode = "";
                        dieaseName = "";
                    }else{
                        // Any other left entry is itself the card type. The right side then lists
                        // diseases, and the first disease, if any, is preselected; otherwise the
                        // disease fields are cleared.
                        flag = false;
                        adapter_right = new HealthInsuranceTypeDetailsAdapter(ChooseHealthInsuranceTypeActivity.this, diseaseTypeList);
                        boolean hasDisease = !diseaseTypeList.isEmpty();
                        dieaseCode = hasDisease ? diseaseTypeList.get(0).getCode() : "";
                        dieaseName = hasDisease ? diseaseTypeList.get(0).getMeaning() : "";
                        cardName=termBean.getMeaning();
                        cardType=termBean.getCode();
                    }
                    // The new adapter starts with row 0 marked, matching the defaults just written
                    // to the selection fields.
                    listView_right.setAdapter(adapter_right);
                    adapter_right.setCurrentPos(0);
                    adapter_right.notifyDataSetChanged();
                }
                // Redraws the left list on every click so the new highlight appears.
                adapter_left.notifyDataSetChanged();
            }
        });
        listView_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter_right.setCurrentPos(position);
                adapter_right.notifyDataSetChanged();
                // flag matches the list the current right adapter was built on, so position
                // indexes the same list the user sees.
                if (flag) {
                    TermBean termBean = commonInsuranceTypeList.get(position);
                    cardType = termBean.getCode();
                    cardName = termBean.getMeaning();
                } else {
                    TermBean termBean = diseaseTypeList.get(position);
                    dieaseCode = termBean.getCode();
                    dieaseName = termBean.getMeaning();
                }
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both card fields get values as soon as an ordinary term loads or any left row is
                // clicked; before that, submitting only shows the alert.
                if (StringUtil.isNotEmpty(cardType) && StringUtil.isNotEmpty(cardName)) {
                    getPreSettlement();
                } else {
                    alertMyDialog("请选择医保类型");
                }
            }
        });
        // The response arrives in oLsner with GET_MEDICAL_INSURANCE_TYPE.
        getMedicalInsuranceType();
    }

    /**
     * 获取医保类型
     */
    private void getMedicalInsuranceType() {

        // Offline, only a toast appears; no dialog is shown and the lists stay empty for the life
        // of the screen.
        if (!NetworkUtil.checkNetworkAvailable(ChooseHealthInsuranceTypeActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();

        try {
            // Asks for the "GLPT" dictionary with two domain codes joined by '|'; the callback
            // expects one data entry per domain, identified by its "code".
            paramJSON.put("code", "GLPT");
            paramJSON.put("domainCode", "MEDICARE_TYPE|MEDICARE_DISEASE_TYPE");

            processDlgAction.showDialog(ChooseHealthInsuranceTypeActivity.this, "获取数据中...", dialogListener);
            // The token defaults to an empty string when none is stored.
            sockMngObj.startAsyncTask("100108", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner, GET_MEDICAL_INSURANCE_TYPE);
        } catch (JSONException e) {
        }
    }

    /**
     * 预结算
     */
    private void getPreSettlement() {

        // Offline, the submit does nothing beyond a toast; the selection is kept for a retry.
        if (!NetworkUtil.checkNetworkAvailable(ChooseHealthInsuranceTypeActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            // org.json's put drops a key whose value is null, so any field still null is left out
            // of the body rather than sent.
            paramJson.put("hosId", hosId);
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJson.put("cardType", cardType);
            paramJson.put("cardTypeName", cardName);
            paramJson.put("cardNumber", medicalCard);
            paramJson.put("orderId", orderId);
            paramJson.put("userNo", userNo);
            paramJson.put("resType", registerType);
            paramJson.put("diseaseCode", dieaseCode);
            paramJson.put("diseaseName", dieaseName);
        } catch (JSONException e) {
            // The failure is only logged; the request below still goes out with whatever keys were
            // put before the exception.
            LogUtil.e(e.getMessage());
        }

        // Cancelling this dialog runs dialogListener, which stops the request.
        processDlgAction.showDialog(ChooseHealthInsuranceTypeActivity.this, "正在进行医保预结算，请等待...", dialogListener);

        // Here the token defaults to null rather than an empty string when none is stored.
        sockMngObj.startAsyncTask("100734", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner,
                GET_PRE_SETTLEMENT);
    }

    /**
     * 网络请求回调
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        // Dismisses the progress dialog before anything else; if the reply does not yield a JSON
        // object, nothing further happens and no message is shown.
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();
            if (jsonObject != null) {
                // Kept in a field because dialogButtonClickListener later passes it to
                // IncompleteOrderActivity.
                code = JsonUtil.getStr(jsonObject, "code");
                // 请求成功
                if ("0".equals(code)) {
                    if (iCode == GET_MEDICAL_INSURANCE_TYPE) {
                        JSONArray dataArry = JsonUtil.convertJsonArry(jsonObject, "data");
                        if (dataArry != null && dataArry.length() > 0) {
                            for (int i = 0; i < dataArry.length(); i++) {
                                JSONObject dataJson = JsonUtil.convertJsonObj(dataArry, i);
                                if (dataJson != null) {
                                    String dataType = JsonUtil.getStr(dataJson, "code");
                                    if (dataType.equals("MEDICARE_TYPE")) {
                                        JSONArray medicalInsuranceTypeArry = JsonUtil.convertJsonArry(dataJson, "terms");
                                        if (medicalInsuranceTypeArry != null && medicalInsuranceTypeArry.length() > 0) {
                                            int lenght = medicalInsuranceTypeArry.length();
                                            for (int j = 0; j < lenght; j++) {
                                                JSONObject termsJson = JsonUtil.convertJsonObj(medicalInsuranceTypeArry,
                                                        j);
                                                TermBean termBean = new TermBean();
                                                termBean.setMeaning(JsonUtil.getStr(termsJson, "meaning"));
                                                termBean.setCode(JsonUtil.getStr(termsJson, "code"));
                                                termBean.setId(JsonUtil.getStr(termsJson, "id"));
                                                //将普通医保放到集合中
                                                if(termBean.getMeaning().equals("普通医保")){
                                                    commonInsuranceTypeList.add(termBean);
                                                    adapter_right = new HealthInsuranceTypeDetailsAdapter(ChooseHealthInsuranceTypeActivity.this, commonInsuranceTypeList);
                                                    listView_right.setAdapter(adapter_right);
                                                    adapter_right.setCurrentPos(0);
                                                    cardType = termBean.getCode();
                                                    cardName = termBean.getMeaning();
                                                    adapter_right.notifyDataSetChanged();
                                                }
                                                // Every term is added here after the check, in
                                                // response order, so left rows line up with the
                                                // terms.
                                                medicalInsuranceTypeList.add(termBean);
                                            }
                                        }

                                    }
                                    if (dataType.equals("MEDICARE_DISEASE_TYPE")) {
                                        JSONArray medicalInsuranceTypeArry = JsonUtil.convertJsonArry(dataJson, "terms");
                                        if (medicalInsuranceTypeArry != null && medicalInsuranceTypeArry.length() > 0) {
                                            int lenght = medicalInsuranceTypeArry.length();
                                            for (int j = 0; j < lenght; j++) {
                                                JSONObject termsJson = JsonUtil.convertJsonObj(medicalInsuranceTypeArry,
                                                        j);
                                                TermBean termBean = new TermBean();
                                                termBean.setMeaning(JsonUtil.getStr(termsJson, "meaning"));
                                                termBean.setCode(JsonUtil.getStr(termsJson, "code"));
                                                termBean.setInputCode(JsonUtil.getStr(termsJson, "inputCode"));
                                                // Disease terms are appended in response order; the
                                                // right list shows them only after a non-ordinary
                                                // left row is clicked.
                                                diseaseTypeList.add(termBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Only the left list is refreshed here; the right list was bound when an
                        // ordinary term was found, and stays unbound if none was.
                        adapter_left.notifyDataSetChanged();
                    }
                    if (iCode == GET_PRE_SETTLEMENT) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                        if (data != null) {
                            personalPayFee = JsonUtil.getStr(data, "personalPayFee");
                            personalAccountPayFee = JsonUtil.getStr(data, "personalAccountPayFee");
                            medicarePlanPayFee = JsonUtil.getStr(data, "medicarePlanPayFee");
                            String appointId = JsonUtil.getStr(data, "appointId");
                            String transactNo = JsonUtil.getStr(data, "transactNo");
                            // Empty parts are skipped; for example "12.30", "5" and "" give 17.30.
                            // A non-numeric part makes the BigDecimal constructor throw
                            // NumberFormatException.
                            BigDecimal tFee = BigDecimal.ZERO;
                            if (StringUtil.isNotEmpty(medicarePlanPayFee)) {
                                tFee = tFee.add(new BigDecimal(medicarePlanPayFee));
                            }
                            if (StringUtil.isNotEmpty(personalAccountPayFee)) {
                                tFee = tFee.add(new BigDecimal(personalAccountPayFee));
                            }
                            if (StringUtil.isNotEmpty(personalPayFee)) {
                                tFee = tFee.add(new BigDecimal(personalPayFee));
                            }
                            // String.valueOf on the double drops trailing zeros, so 17.30 becomes
                            // "17.3" and 20 becomes "20.0".
                            totalFee = String.valueOf(tFee.doubleValue());

                            Intent intent = new Intent(ChooseHealthInsuranceTypeActivity.this, HmylPayActivity.class);
                            intent.putExtra(ORDER_ID, orderId);
                            intent.putExtra(HOS_ID, hosId);
                            intent.putExtra(TOTAL_FEE, totalFee);
                            intent.putExtra(PERSONAL_PAY_FEE, personalPayFee);
                            intent.putExtra("PERSONAL_ACCOUNT_PAY_FEE", personalAccountPayFee);
                            intent.putExtra(MEDICAL_PLAN_PAY_FEE, medicarePlanPayFee);
                            intent.putExtra(REGISTER_TYPE, registerType);
                            intent.putExtra(MEDICALCARD, medicalCard);
                            intent.putExtra("cardTypeName", cardName);
                            intent.putExtra("diseaseName", dieaseName);

                            // finish() follows, so going back from the payment screen does not
                            // return here.
                            startActivity(intent);
                            finish();
                        }
                    }

                } else {
                    // The server's messageOut is preferred; each branch below supplies its own
                    // fallback text when it is empty.
                    String messageOut = JsonUtil.getStr(jsonObject, "messageOut");
                    if (iCode == GET_PRE_SETTLEMENT) {
                        // These two codes mean an order is still in settlement; the dialog's
                        // second button runs dialogButtonClickListener, and the cancel button runs
                        // the empty cancel listener.
                        if (code.equals(Constant.INSURANCE_REVOKE_DEFAULT_CODE.REVOKE_ORDER_REGISTER) || code.equals(Constant.INSURANCE_REVOKE_DEFAULT_CODE.REVOKE_ORDER_SELLTEMENT)) { // 存在结算中的订单
                            JSONObject dataJson = JsonUtil.getJsonObj(jsonObject, "data");
                            if (dataJson != null) {
                                // If the response has no data object, notPayorderId keeps its
                                // earlier value, which is null on the first failure.
                                notPayorderId = JsonUtil.getStr(dataJson, "orderId");
                            }
                            if (StringUtil.isEmpty(messageOut)) {
                                messageOut = "你有一笔订单处于结算中状态，由于院内系统限制，请撤销后再做操作！";
                            }
                            ShowDlgAction.showInfoDialogOfCustom(ChooseHealthInsuranceTypeActivity.this, "提示 ",
                                "" + messageOut, "取消", "去撤销", cancel, dialogButtonClickListener);

                        } else {// 不能继续
                            // Any other failure code gets a dialog whose only button is "关闭", with
                            // no revoke option.
                            if (StringUtil.isEmpty(messageOut)) {
                                messageOut = "医保预结算失败！";
                            }
                            ShowDlgAction.alertMyDialog(ChooseHealthInsuranceTypeActivity.this, "提示", "" + messageOut, "关闭");

                        }

                    } else {
                        // Reached when the insurance-type request itself fails; the lists then
                        // stay empty.
                        if (StringUtil.isEmpty(messageOut)) {
                            messageOut = "网络超时请稍后重试！";
                        }
                        alertMyDialog(messageOut);
                    }

                }
            }

        }
    };

    //撤销订单
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes the stored order id, the last response code and hosId, together with -1.
            IncompleteOrderActivity.getInstant(ChooseHealthInsuranceTypeActivity.this, notPayorderId, code,
                hosId, -1);
        }
    };

    //取消
    private final View.OnClickListener cancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancelling the progress dialog stops the task on sockMngObj, the manager used for
            // both the insurance-type request and pre-settlement.
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };

    /**
     * list排序
     */
    private void sortList(ArrayList<TermBean> list) {
        // Orders terms by inputCode parsed as integers, ascending, so "3" comes before "10" even
        // though the strings compare the other way. Integer.parseInt throws NumberFormatException
        // for a non-numeric or empty lhs code, and an empty rhs code returns -1 without parsing.
        Collections.sort(list, new Comparator<TermBean>() {

            @Override
            public int compare(TermBean lhs, TermBean rhs) {
                if (StringUtil.isNotEmpty(rhs.getInputCode())) {
                    int i = Integer.parseInt(lhs.getInputCode());
                    int i2 = Integer.parseInt(rhs.getInputCode());
                    if (i > i2) {
                        return 1;
                    }else{
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        });
    }
}
