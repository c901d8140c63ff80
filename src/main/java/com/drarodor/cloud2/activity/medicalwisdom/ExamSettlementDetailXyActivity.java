/*
 * Shows the details of one settlement bill and lets the user pay for it or cancel a saved pay
 * order. The order id, hospital id, pay state and cost type name come from SaveDataGlobal, and
 * only the title comes from the intent. Every onResume sends the detail query. Its reply fills the
 * patient fields, the pay state, the buttons and the cost list, and then starts the disclaimer
 * query. Paying either goes through HebPayUtils or saves a pay order first and then opens
 * ToPayWebActivity with request code 57. All four requests share one reply listener, which
 * switches on the request code, and one progress dialog.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.adapter.SettlementDetailXyAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.HebPayUtils;
import com.drarodor.cloud2.view.ModeledToastDialog;
import com.drarodor.cloud2.view.NewAlertDialog;
import com.drarodor.cloud2.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through the inherited sockMngObj2 and is tagged with one of the four int
 * codes below. That code is the only thing the shared listener uses to tell the replies apart.
 */
public class ExamSettlementDetailXyActivity extends BaseActivity {

    //查询结算详情
    private static final int SETTLEMENT_DETAIL = 1;
    //免责声明
    private static final int DISCLAIMER = 2;
    //保存支付订单
    private static final int SAVE_PAY_ORDER = 3;
    //取消支付订单
    private static final int CANCEL_PAY_ORDER = 4;
    private String title;
    /**
     * Read from the global key "settlementPlatOrderId" with a default of 0. It is sent as an int
     * in the JSON requests and turned into a string for the pay pages and the HebPay parameters.
     */
    private int platOrderId;
    /**
     * Starts from the global "hosId" and is replaced by the detail reply's hosId when that is
     * non-empty. It also keys the per-hospital settings lookups for age display, the cancel button
     * and the pay URL.
     */
    private String hosId;
    /**
     * Holds the globally stored state. It is sent with the detail query and in the HebPay
     * parameters. The reply handler reads its own local payState, so the reply never updates this
     * field.
     */
    private String payState;
    /**
     * Used only in the HebPay query string.
     */
    private String costTypeName;
    //已结算费用
    private double totalCost;
    //结算未支付但已保存支付订单为true，无支付订单为false
    private boolean savedUnPay = false;
    //结算项目列表
    private List<CostBean> costItemList;
    /**
     * The adapter is built around the same costItemList instance. For that reason the list is
     * cleared and refilled in place, followed by notifyDataSetChanged, and is never replaced with
     * a new list.
     */
    private SettlementDetailXyAdapter adapter;
    private TextView tv_total_price;
    private NoScrollListView lv_cost_item;
    private LinearLayout ll_pat_name, ll_idcard, ll_age, ll_hospital_name, ll_card_num;
    private TextView tv_pat_name, tv_idcard, tv_age, tv_hospital_name, tv_card_num, tv_pay_state, tv_create_time, tv_disclaimer;
    private Button btn_pay_now, btn_cancel_pay;
    /**
     * Shared by all requests. Each showDialog call is matched by a dismiss, either in oLsner2 or
     * in cLsner when the user cancels.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * One callback for every request. The iCode passed to startAsyncTask picks the branch.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Can be null for unparsable text. Every branch checks for null and then falls through
            // to the final dismissDialog.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == SETTLEMENT_DETAIL) {
                if (jsonObj != null) {
                    // Code "0" means success, "501" hands over to getCaptcha, and any other code
                    // shows a non-empty messageOut. Every request type uses the same pattern.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        // The list is cleared before parsing so that a refresh replaces the old
                        // items instead of appending to them. Because this runs even when data is
                        // null, a reply with no data leaves the list empty and hidden.
                        costItemList.clear();
                        if (data != null) {
                            totalCost = JsonUtil.getDouble(data, "totalCost");
                            String patName = JsonUtil.getStr(data, "patName");
                            JsonUtil.getStr(data, "cardType");
                            String cardTypeName = JsonUtil.getStr(data, "cardTypeName");
                            String cardNumber = JsonUtil.getStr(data, "cardNumber");
                            String idCard = JsonUtil.getStr(data, "idCard");
                            // This local variable shadows the payState field, which keeps the
                            // value read from SaveDataGlobal.
                            String payState = JsonUtil.getStr(data, "payState");
                            String createTime = JsonUtil.getStr(data, "createTime");
                            // An empty hosId in the reply keeps the current value. A non-empty one
                            // changes which hospital's settings the lookups below and the later
                            // pay requests use.
                            if (StringUtil.isNotEmpty(JsonUtil.getStr(data, "hosId"))) {
                                hosId = JsonUtil.getStr(data, "hosId");
                            }
                            String hosName = JsonUtil.getStr(data, "hosName");
                            String age = JsonUtil.getStr(data, "age");
                            tv_total_price.setText(StringUtil.PointTwoFormat(totalCost));
                            setTextOrHide(patName, tv_pat_name, ll_pat_name);
                            // The card row is hidden when there is no number. Otherwise the type
                            // name is appended in parentheses when present, so cardNumber "0012"
                            // with cardTypeName "医保卡" shows "0012(医保卡)".
                            if (StringUtil.isEmpty(cardNumber)) {
                                ll_card_num.setVisibility(View.GONE);
                            } else {
                                ll_card_num.setVisibility(View.VISIBLE);
                                if (StringUtil.isEmpty(cardTypeName)) {
                                    tv_card_num.setText(cardNumber);
                                } else {
                                    tv_card_num.setText(cardNumber + "(" + cardTypeName + ")");
                                }
                            }
                            // 是否显示年龄
                            String ageIsShow = SaveDataGlobal.getString("IF_SHOW_CLINIC_AGE", hosId, "");
                            // The age row is shown only when the hospital's setting equals the
                            // SHOW value. A missing setting yields "" and hides the row.
                            if (ageIsShow != null && ageIsShow.equals(Constant.IF_SHOW_CLINIC_AGE.SHOW.getValue())) {
                                setTextOrHide(age, tv_age, ll_age);
                            } else {
                                ll_age.setVisibility(View.GONE);
                            }
                            setTextOrHide(hosName, tv_hospital_name, ll_hospital_name);
                            // When the reply has no idCard, the globally saved "idcard" is shown
                            // instead.
                            setTextOrHide(TextUtils.isEmpty(idCard)
                                    ? SaveDataGlobal.getString("idcard", "")
                                    : idCard, tv_idcard, ll_idcard);
                            // The time is reformatted from the slash pattern to the hyphen
                            // pattern. If the conversion throws or returns empty, the raw string
                            // is shown. If createTime itself is empty, the view keeps whatever
                            // text it already had.
                            if (StringUtil.isNotEmpty(createTime)) {
                                String str_createTime;
                                try {
                                    str_createTime = DateAction.convertStringToString(createTime, DateAction.yMdHmsSlashFormat, DateAction.yMdHmHyphenFormat);
                                } catch (Exception e) {
                                    str_createTime = createTime;
                                }
                                if (TextUtils.isEmpty(str_createTime)) {
                                    str_createTime = createTime;
                                }
                                setTextOrHide(str_createTime, tv_create_time, null);
                            }
                            // The four known states drive the buttons and savedUnPay. Any other or
                            // empty value leaves the label, both buttons and savedUnPay exactly as
                            // an earlier reply or the layout left them.
                            if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.YES.getValue())) {
                                tv_pay_state.setText(Constant.PAY_STATE.YES.getDesc());
                                tv_pay_state.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));
                                btn_pay_now.setVisibility(View.GONE);
                                btn_cancel_pay.setVisibility(View.GONE);
                                savedUnPay = false;
                            } else if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.NOT.getValue())) {
                                tv_pay_state.setText(Constant.PAY_STATE.NOT.getDesc());
                                tv_pay_state.setTextColor(getResources().getColor(R.color.red_tv_pay_state));
                                btn_pay_now.setVisibility(View.VISIBLE);
                                btn_cancel_pay.setVisibility(View.GONE);
                                savedUnPay = false;
                            } else if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.SAVED_UN_PAY.getValue())) {
                                // A saved-but-unpaid order shows the NOT description, so the user
                                // sees it the same way as unpaid. Only the extra cancel button and
                                // savedUnPay differ.
                                tv_pay_state.setText(Constant.PAY_STATE.NOT.getDesc());
                                tv_pay_state.setTextColor(getResources().getColor(R.color.red_tv_pay_state));
                                btn_pay_now.setVisibility(View.VISIBLE);
                                String ifShowCancelBtn = SaveDataGlobal.getString("IF_SHOW_CLINIC_CANCEL", hosId, "");
                                if (StringUtil.isNotEmpty(ifShowCancelBtn) && ifShowCancelBtn.equals(Constant.IF_SHOW_CLINIC_CANCEL.SHOW.getValue())) {
                                    btn_cancel_pay.setVisibility(View.VISIBLE);
                                } else {
                                    btn_cancel_pay.setVisibility(View.GONE);
                                }
                                // With this flag set, the pay button skips savePayOrder and goes
                                // straight to ToPay.
                                savedUnPay = true;
                            } else if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.FAIL.getValue())) {
                                tv_pay_state.setText(Constant.PAY_STATE.FAIL.getDesc());
                                tv_pay_state.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));
                                btn_pay_now.setVisibility(View.GONE);
                                btn_cancel_pay.setVisibility(View.GONE);
                                savedUnPay = false;
                                // Confirming this dialog sets result 0 and finishes the screen.
                                alertBackDialog("提示", "支付超时，请重新支付", "确认");
                            }
                            // Each entry becomes a CostBean. When an entry has its own non-empty
                            // costList, the whole entry is kept as a JSON string for the
                            // drill-down screen. An empty string marks an entry with no children,
                            // which the item click listener then ignores.
                            JSONArray array = JsonUtil.convertJsonArry(data, "costList");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject costObject = JsonUtil.convertJsonObj(array, i);
                                    if (costObject != null) {
                                        CostBean costBean = new CostBean();
                                        costBean.setSubCostTypeCode(JsonUtil.getStr(costObject, "subCostTypeCode"));
                                        costBean.setSubCostTypeName(JsonUtil.getStr(costObject, "subCostTypeName"));
                                        costBean.setSubCost(JsonUtil.getDouble(costObject, "subCost"));
                                        JSONArray subArray = JsonUtil.convertJsonArry(costObject, "costList");
                                        if (subArray != null && subArray.length() > 0) {
                                            costBean.setListObject(costObject.toString());
                                        } else {
                                            costBean.setListObject("");
                                        }
                                        costItemList.add(costBean);
                                    }
                                }
                            }
                        }
                        // Runs even when data was null, so the list view reflects the clear above.
                        adapter.notifyDataSetChanged();
                        if (costItemList != null && costItemList.size() > 0) {
                            lv_cost_item.setVisibility(View.VISIBLE);
                        } else {
                            lv_cost_item.setVisibility(View.GONE);
                        }
                        // The dialog is dismissed here and the method returns before the final
                        // dismiss. queryDisclaimer shows a new dialog, and falling through would
                        // close that dialog at once.
                        processObj.dismissDialog();
                        queryDisclaimer();
                        return;
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        // Error replies leave the cost list and fields unchanged, and the shared
                        // dismiss at the end closes the dialog.
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (null != messageOut && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            } else if (iCode == DISCLAIMER) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String content = JsonUtil.getStr(data, "content");
                            if (StringUtil.isNotEmpty(content)) {
                                // The content is rendered as HTML. Missing data or empty content
                                // falls back to the string resource text.
                                tv_disclaimer.setText(Html.fromHtml(content));
                            } else {
                                tv_disclaimer.setText(getString(R.string.exam_settlement_disclaimer_tip));
                            }
                        } else {
                            tv_disclaimer.setText(getString(R.string.exam_settlement_disclaimer_tip));
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (null != messageOut && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            } else if (iCode == SAVE_PAY_ORDER) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            // A success reply without a data object opens nothing, and only the
                            // dialog is dismissed.
                            ToPay();
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (null != messageOut && !messageOut.equals("")) {
                            // Pay-order errors use the titled dialog with an OK button instead of
                            // alertMyDialog.
                            alertCommonDialog("提示", messageOut, "确定");
                        }
                    }
                }
            } else if (iCode == CANCEL_PAY_ORDER) {
                if (jsonObj != null) {
                    // Read before the branch, because both success and failure display it.
                    String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        ModeledToastDialog modeledToastDialog = new ModeledToastDialog(ExamSettlementDetailXyActivity.this);
                        modeledToastDialog.setOnCountOverListener(new ModeledToastDialog.OnCountOverListener() {
                            @Override
                            public void OnCountOver() {
                                setResult(0);
                                finish();
                            }
                        });
                        // A count of 3 is passed with the server message. When the count ends, the
                        // listener sets result 0 and closes the screen.
                        modeledToastDialog.showCountDialog(3, messageOut);
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        if (null != messageOut && !messageOut.equals("")) {
                            alertCommonDialog("提示", messageOut, "确定");
                        }
                    }
                }

            }
            // This runs after every branch except a successful detail reply, which dismisses the
            // dialog itself before the disclaimer query. It also runs when jsonObj is null or the
            // code is not handled, so no reply leaves the progress dialog up.
            processObj.dismissDialog();
        }
    };
    /**
     * Cancelling the progress dialog aborts the running task, so its reply listener is not
     * expected to run.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_detail_xy);
        // The identifiers must be loaded before the title and before onResume sends the first
        // query.
        getParams_2();
        if (StringUtil.isNotEmpty(title)) {
            this.setTitle(title);
        }
        initView();
        btn_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HebPay builds use HebPayUtils. Otherwise savedUnPay decides whether a pay order
                // still has to be saved before the pay page opens.
                if (HospitalConfig.isHebjy()) {
                    toHebPay();
                } else {
                    if (savedUnPay) {
                        ToPay();
                    } else {
                        savePayOrder();
                    }
                }
            }
        });

        // Only visible for saved-but-unpaid orders whose hospital setting allows cancelling.
        btn_cancel_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPayOrder();
            }
        });
        //添加item 监听
        lv_cost_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes costItemList directly, which is the list the adapter shows.
                // Only items with a nested list open the item detail screen, which receives that
                // entry's JSON string.
                CostBean costBean = costItemList.get(position);
                if (costBean != null && !TextUtils.isEmpty(costBean.getListObject())) {
                    Intent intent = new Intent();
                    intent.setClass(ExamSettlementDetailXyActivity.this, ExamSettlementItemDetailActivity.class);
                    intent.putExtra("activityTitle", title);
                    intent.putExtra("examSettlementItemDetail", costBean.getListObject());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs after onCreate and again on every return to this screen, so the detail, buttons and
     * savedUnPay are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        querySettlementDetail();
    }

    /**
     * Reloads the identifiers and queries again for a new intent delivered to this instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getParams_2();
        if (StringUtil.isNotEmpty(title)) {
            this.setTitle(title);
        }
        querySettlementDetail();
    }

    /**
     * Everything except the title must be stored in SaveDataGlobal by an earlier screen. Without
     * it the requests go out with order id 0 and empty strings.
     */
    private void getParams_2() {
        title = getIntent().getStringExtra("activityTitle");
        platOrderId = SaveDataGlobal.getInt("settlementPlatOrderId", 0);
        hosId = SaveDataGlobal.getString("hosId", "");
        payState = SaveDataGlobal.getString("settlementPayState", "");
        costTypeName = SaveDataGlobal.getString("settlementCostTypeName", "");
    }

    /**
     * The list and adapter are created here. The reply handler dereferences them, so initView must
     * run before any query is sent, which onCreate ensures.
     */
    private void initView() {
        tv_total_price = this.findViewById(R.id.tv_total_price);
        lv_cost_item = this.findViewById(R.id.lv_cost_item);

        costItemList = new ArrayList<>();
        adapter = new SettlementDetailXyAdapter(ExamSettlementDetailXyActivity.this, costItemList);
        lv_cost_item.setAdapter(adapter);

        tv_pat_name = this.findViewById(R.id.tv_pat_name);
        tv_idcard = this.findViewById(R.id.tv_idcard);
        tv_age = this.findViewById(R.id.tv_age);
        tv_hospital_name = this.findViewById(R.id.tv_hospital_name);
        tv_card_num = this.findViewById(R.id.tv_card_num);
        ll_pat_name = findViewById(R.id.ll_pat_name);
        ll_idcard = findViewById(R.id.ll_idcard);
        ll_age = findViewById(R.id.ll_age);
        ll_hospital_name = findViewById(R.id.ll_hospital_name);
        ll_card_num = findViewById(R.id.ll_card_num);
        tv_pay_state = this.findViewById(R.id.tv_pay_state);
        tv_create_time = this.findViewById(R.id.tv_create_time);
        btn_pay_now = this.findViewById(R.id.btn_pay_now);
        btn_cancel_pay = this.findViewById(R.id.btn_cancel_pay);
        tv_disclaimer = this.findViewById(R.id.tv_disclaimer);
    }

    /**
     * 去支付
     */
    private void ToPay() {
        // Opens the web pay page with the order id as a string and the hospital's
        // "HRREN_PAYFOR_URL" setting. Request code 57 is what onActivityResult checks.
        ToPayWebActivity.newInstance(this, platOrderId + "",
                hosId, Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue(),
                SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, ""),
                57);
    }

    private void toHebPay() {
        // If the user picks another payment method inside the HebPay flow, the callback falls back
        // to the normal web pay page.
        HebPayUtils hebPayUtils = new HebPayUtils(this, platOrderId + "", hosId, new HebPayUtils.OtherPayListener() {
            @Override
            public void onClickOtherPay() {
                ToPay();
            }
        });
        // The string starts with "?method=002" and appends each value directly. For example,
        // platOrderId 15 gives "&platOrderIdStr=15".
        String params = "?method=002" +
                "&idCard=" + SaveDataGlobal.getString("idcard", "") +
                "&name=" + SaveDataGlobal.getString("name", "") +
                "&title=" + title +
                "&platOrderIdStr=" + platOrderId +
                "&hosId=" + hosId +
                "&payState=" + payState +
                "&costTypeNameStr=" + costTypeName;
        hebPayUtils.gotoHebPay("CLINIC_PAY", params);
    }

    /**
     * 查询缴费详情
     */
    private void querySettlementDetail() {
        // Without a network the request is skipped with a toast and no dialog is shown, so no
        // dismiss is needed.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // A JSONException here means nothing was sent, and the dialog is shown only after all puts
        // succeed.
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("platOrderId", platOrderId);
            paramJSON.put("hosId", hosId);
            paramJSON.put("payState", payState);
            // The dialog is shown before the task starts, so a fast reply can always dismiss it.
            processObj.showDialog(ExamSettlementDetailXyActivity.this, "获取结算详情中", cLsner);
            sockMngObj2.startAsyncTask("102102",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""),
                    oLsner2, SETTLEMENT_DETAIL);
        } catch (JSONException e) {
        }
    }

    /**
     * 查询免责声明
     */
    private void queryDisclaimer() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // Also called from the detail success branch. It shows its own dialog, which its reply
        // dismisses through the final dismissDialog.
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // typeFlag is always "0" for this screen.
            paramJSON.put("typeFlag", "0");
            processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""),
                    oLsner2, DISCLAIMER);
        } catch (JSONException e) {
        }
    }

    /**
     * 保存支付订单
     */
    private void savePayOrder() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            // The card id sent is the globally saved "idcard", not the idCard from the detail
            // reply.
            paramJSON.put("cardId", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("platOrderId", platOrderId);
            processObj.showDialog(this, "上传收费信息中...", cLsner);
            // On success the reply branch opens ToPay. It does not set savedUnPay, so that flag
            // only changes when the detail is queried again.
            sockMngObj2.startAsyncTask("102105",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""),
                    oLsner2, SAVE_PAY_ORDER);
        } catch (JSONException e) {
        }
    }

    /**
     * 取消支付订单
     */
    private void cancelPayOrder() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("platOrderId", platOrderId);
            processObj.showDialog(this, "数据上传中...", cLsner);
            // A success reply closes this screen after the countdown dialog. A failure keeps the
            // screen and shows the message.
            sockMngObj2.startAsyncTask("102108",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""),
                    oLsner2, CANCEL_PAY_ORDER);
        } catch (JSONException e) {
        }
    }

    /**
     * A null message shows nothing. The button's click handler is empty.
     */
    private void alertCommonDialog(String title, String msg, String buttonDes) {
        if (msg != null) {
            new NewAlertDialog(this).builder()
                    .setTitle(title)
                    .setMsg(msg)
                    .setPositiveButton(buttonDes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Unlike alertCommonDialog, confirming sets result 0 and finishes the activity.
     */
    private void alertBackDialog(String title, String msg, String buttonDes) {
        if (msg != null) {
            new NewAlertDialog(this).builder()
                    .setTitle(title)
                    .setMsg(msg)
                    .setPositiveButton(buttonDes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(0);
                            finish();
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Only code 57 from ToPay is handled. RESULT_OK passes success back to the caller and
     * finishes, RESULT_CANCELED queries again, and any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 57) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                //重新查询结算详情
                querySettlementDetail();
            }
        }
    }

    /**
     * 字符串不为空则显示TextView，否则将文本设置为空字符串并隐藏相应条目
     *
     * @param str 文本
     * @param tv  控件
     * @param ll  要隐藏的布局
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
