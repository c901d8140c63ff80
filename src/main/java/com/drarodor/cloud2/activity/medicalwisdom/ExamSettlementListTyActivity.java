/*
 * Shows a paged list of medical cost settlement records for one patient, split into unpaid and
 * paid tabs, and opens a detail screen for the record the user taps. onCreate reads the patient
 * and hospital context from SaveDataGlobal and then requests user info. That response picks the
 * default visit card and starts the first list load: directly for paid history, or otherwise by
 * checking the first tab, whose change listener resets paging and calls queryExamSettlement. Both
 * server calls report to oLsner2, told apart by request code. onLoad, rollbackLoadMore and the
 * response handler share the paging state, which a tab change or a return from the detail screen
 * resets to page one.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicalCostBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.adapter.SettlementTyListAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.PaginationListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核算结算列表
 *
 */
public class ExamSettlementListTyActivity extends BaseActivity implements PaginationListView.OnLoadListener {
    /**
     * A pagination list view; it calls onLoad when the user scrolls for more, and setIsShowAll
     * tells it whether further pages exist.
     */
    private PaginationListView lv_exam_settlement;
    private SettlementTyListAdapter adapter;
    /**
     * Backing list shared with the adapter by reference, so it is cleared and appended in place
     * and then followed by notifyDataSetChanged instead of being replaced.
     */
    private List<MedicalCostBean> settlementList = new ArrayList<>();
    private TextView tv_nodata;
    private ImageView img_backindex;
    private RadioGroup rg_view;
    private RadioButton rb_un_pay;
    /**
     * Starts from the global "hosId" value and is overwritten by a tapped record's hosId when that
     * value is non-empty; it also filters which default card is accepted.
     */
    private String hosId;
    private String appointmentNumber;
    private String resDate;
    private String transactNo;
    private String hosPatientId;
    private String userName;
    private String userIdCard;
    /**
     * Server-supplied cursor from the last list response, sent back with the next page request; it
     * is reset to empty whenever paging restarts at page one.
     */
    private String lastDate = "";
    /**
     * 1-based page being requested; onLoad raises it before a request and rollbackLoadMore lowers
     * it again when that request fails.
     */
    private int currentPage = 1;
    /**
     * Total page count reported by the server's pager; with currentPage it decides whether onLoad
     * fetches more.
     */
    private int pages = 1;
    /**
     * Pay state sent to the list query; it is set by the tab listener, by the history path, or
     * left as it is on a reload after returning from the detail screen.
     */
    private String payState;
    /**
     * The fields from here to hosName hold the record the user last tapped, copied into
     * SaveDataGlobal by ExamSettlementDetail.
     */
    private int platOrderId;
    private String tradeType;
    private String visitNo;
    private String costTypeName;
    private String paySeq;
    private String hosName;
    /**
     * Request codes passed to startAsyncTask and handed back to oLsner2 so one listener can route
     * both responses.
     */
    private static final int EXAM_SETTLEMENT = 1;
    private static final int GET_USER_INFO = 2;
    /**
     * The default visit card from the user-info response, or null when there is none or it belongs
     * to another hospital; the list query sends its card fields only when this is set.
     */
    private VisitCardBean visitCardBean;
    /**
     * Clinic pay type from the calling screen; the HISTORY value hides the tabs and loads paid
     * records directly, and an empty value is sent as NOW.
     */
    private String clinicPayType;
    private String title;

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        public void onDataRecv(String jsonStr, int iCode) {
            // The code below parses the response once; each branch then reads fields from this
            // object.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == EXAM_SETTLEMENT) {
                if (jsonObj != null) {
                    if("0".equals(JsonUtil.getStr(jsonObj,"code"))){
                        // A successful page-one response replaces the list, as after a tab switch
                        // or reload; later pages append. The clear happens only on success, so a
                        // failed page-one request leaves the old rows.
                        if (currentPage == 1) {
                            settlementList.clear();
                        }

                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONObject page = JsonUtil.getJsonObj(data, "pager");
                            if (page != null) {
                                // Example: on page 2 with totalPages 3 the view keeps offering
                                // more, and on page 3 setIsShowAll(true) stops it.
                                pages = JsonUtil.getInt(page, "totalPages");
                                if (currentPage < pages) {
                                    lv_exam_settlement.setIsShowAll(false);
                                } else {
                                    lv_exam_settlement.setIsShowAll(true);
                                }
                            }

                            JSONObject result = JsonUtil.getJsonObj(data, "result");
                            if (result != null) {
                                lastDate = JsonUtil.getStr(result, "lastDate");
                                // Records come grouped by date; each group's difDeptList entries
                                // are flattened into one bean per entry, in server order.
                                JSONArray array = JsonUtil.convertJsonArry(result, "medicalCostList");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject dateObject = JsonUtil.convertJsonObj(array, i);
                                        if (dateObject != null) {
                                            JSONArray subArray = JsonUtil.convertJsonArry(dateObject, "difDeptList");
                                            if (subArray != null && subArray.length() > 0) {
                                                for (int j = 0; j < subArray.length(); j++) {
                                                    JSONObject itemObject = JsonUtil.convertJsonObj(subArray, j);
                                                    if (itemObject != null) {
                                                        MedicalCostBean bean = new MedicalCostBean();
                                                        bean.setPlatOrderId(JsonUtil.getInt(itemObject, "platOrderId"));
                                                        bean.setTradeType(JsonUtil.getStr(itemObject, "tradeType"));
                                                        bean.setVisitNo(JsonUtil.getStr(itemObject, "visitNo"));
                                                        bean.setVisitDate(JsonUtil.getStr(itemObject, "visitDate"));
                                                        bean.setDeptId(JsonUtil.getStr(itemObject, "deptId"));
                                                        bean.setDeptName(JsonUtil.getStr(itemObject, "deptName"));
                                                        bean.setCostTypeCode(JsonUtil.getStr(itemObject, "costTypeCode"));
                                                        bean.setCostTypeName(JsonUtil.getStr(itemObject, "costTypeName"));
                                                        bean.setTotalCost(JsonUtil.getStr(itemObject, "totalCost"));
                                                        bean.setHosId(JsonUtil.getStr(itemObject, "hosId"));
                                                        bean.setHosName(JsonUtil.getStr(itemObject, "hosName"));
                                                        bean.setPaySeq(JsonUtil.getStr(itemObject, "paySeq"));
                                                        settlementList.add(bean);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                       //请求数据成功后更新adapter
                        adapter.notifyDataSetChanged();
                        //如果不是第一页的请求成功后，显示底部加载完毕
                        if (currentPage != 1) {
                            lv_exam_settlement.loadComplete();
                        }
                    }else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
                        // On a 501 code or any other error, the page counter is restored so the
                        // next scroll asks for the same page again.
                        rollbackLoadMore();
                        getCaptcha();
                    }else {
                        rollbackLoadMore();
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")){
                            alertMyDialog(messageOut);
                        }
                    }
                    // The empty-state check runs after every non-null list response, successful or
                    // not, so a failed page-one load with no earlier rows shows the no-data text.
                    if (settlementList != null && settlementList.size() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                        lv_exam_settlement.setVisibility(View.VISIBLE);
                        // Re-attached on each such response; it reads settlementList at tap time,
                        // so positions match the rows the adapter currently shows.
                        lv_exam_settlement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                MedicalCostBean bean = settlementList.get(position);
                                platOrderId = bean.getPlatOrderId();
                                tradeType = bean.getTradeType();
                                visitNo = bean.getVisitNo();
                                costTypeName = bean.getCostTypeName();
                                paySeq = bean.getPaySeq();
                                if (StringUtil.isNotEmpty(bean.getHosId())) {
                                    hosId = bean.getHosId();
                                }
                                if (StringUtil.isNotEmpty(bean.getHosName())) {
                                    hosName = bean.getHosName();
                                }
                                // The detail screen gets its pay state from the tab selected at
                                // tap time, not from the record.
                                if (rg_view.getCheckedRadioButtonId() == R.id.rb_un_pay) {
                                    ExamSettlementDetail(Constant.PAY_STATE.NOT.getValue());
                                } else {
                                    ExamSettlementDetail(Constant.PAY_STATE.YES.getValue());
                                }
                            }
                        });
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        lv_exam_settlement.setVisibility(View.GONE);
                    }
                } else {
                    rollbackLoadMore();
                }
            } else if (iCode == GET_USER_INFO) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JSONArray cardArray = JsonUtil.convertJsonArry(data, "cardList");
                        if (cardArray != null && cardArray.length() > 0) {
                            // Each card with defaultFlag "1" resets visitCardBean, so the last
                            // such card decides the result; it is kept only when its hosId is
                            // empty or equals the current hosId.
                            for (int i = 0; i < cardArray.length(); i++) {
                                try {
                                    JSONObject obj = cardArray.getJSONObject(i);
                                    String defaultFlag = JsonUtil.getStr(obj, "defaultFlag");
                                    if (defaultFlag != null && defaultFlag.equals("1")) {
                                        String cardHosId = JsonUtil.getStr(obj, "hosId");
                                        visitCardBean = null;
                                        if (!TextUtils.isEmpty(cardHosId) && !cardHosId.equals(hosId)) {
                                            visitCardBean = null;
                                        } else {
                                            visitCardBean = new VisitCardBean(obj);
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A malformed card entry is skipped and the loop continues
                                    // with the next one.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
                    getCaptcha();
                }else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }

                // This branch runs whatever the user-info outcome was, so the list load still
                // starts even when no card was found or an error was shown.
                processObj.dismissDialog();
                // History mode skips the tabs and queries paid records at once, with paging reset
                // to page one.
                if (!TextUtils.isEmpty(clinicPayType) && clinicPayType.equals(Constant.CLINIC_PAY_TYPE.HISTORY.getValue())){
                    lv_exam_settlement.setVisibility(View.GONE);
                    tv_nodata.setText("您暂无历史付费信息!");
                    tv_nodata.setVisibility(View.GONE);
                    payState = Constant.PAY_STATE.YES.getValue();
                    lastDate = "";
                    currentPage = 1;
                    pages = 1;
                    queryExamSettlement();
                }else{
                    // Checking the first child of the radio group fires the tab listener, which
                    // performs the first load; the cast assumes that child is a RadioButton.
                    RadioButton radioButton  = (RadioButton) rg_view.getChildAt(0);
                    radioButton.setChecked(true);
                }
                return;
            }
            // The dialog is dismissed for both request codes, whatever the outcome; the user-info
            // branch above dismisses it itself, before the list load starts, and returns.
            processObj.dismissDialog();
        }
    };
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        public void onCancelled() {
            // Cancelling the progress dialog also cancels the running request, so no response
            // reaches oLsner2 for it.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_list_ty);
        // The title is forwarded to the detail screen in ExamSettlementDetail so both screens show
        // the same heading.
        title = getIntent().getStringExtra("activityTitle");
        if(StringUtil.isNotEmpty(title)){
            setTitle(title);
        }

        clinicPayType = SaveDataGlobal.getString("settlementClinicPayType","");
        appointmentNumber = SaveDataGlobal.getString("settlementAppointmentNumber", "");
        resDate = SaveDataGlobal.getString("settlementResDate", "");
        transactNo = SaveDataGlobal.getString("settlementTransactNo", "");
        hosPatientId = SaveDataGlobal.getString("settlementHosPatientId", "");
        hosId = SaveDataGlobal.getString("hosId", "");
        hosName = SaveDataGlobal.getString("hosName", "");
        userName = SaveDataGlobal.getString("settlementName", "");
        // The id card falls back to the global "idcard" value when no settlement-specific one was
        // saved.
        userIdCard = SaveDataGlobal.getString("settlementIdCard",SaveDataGlobal.getString("idcard",""));
        initView();
        // The list is not loaded here; it starts from the user-info response, so that the default
        // card is known before the first query.
        getUserInfo();
    }

    private void initView() {
        rg_view = (RadioGroup) findViewById(R.id.rg_view);
        rb_un_pay = (RadioButton) findViewById(R.id.rb_un_pay);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText("您暂无未付费信息!");
        lv_exam_settlement = (PaginationListView) findViewById(R.id.lv_exam_settlement);
        adapter = new SettlementTyListAdapter(this, settlementList);
        lv_exam_settlement.setAdapter(adapter);
        lv_exam_settlement.setOnLoadListener(this);
        // Starts with no load-more footer until a response reports more pages.
        lv_exam_settlement.setIsShowAll(true);
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_has_pay:
                        // Both tabs hide the list and the no-data text until the response decides
                        // which one to show, and both restart paging from page one with an empty
                        // cursor.
                        lv_exam_settlement.setVisibility(View.GONE);
                        tv_nodata.setText("您暂无已付费信息!");
                        tv_nodata.setVisibility(View.GONE);
                        payState = Constant.PAY_STATE.YES.getValue();
                        lastDate = "";
                        currentPage = 1;
                        pages = 1;
                        queryExamSettlement();
                        break;
                    case R.id.rb_un_pay:
                        lv_exam_settlement.setVisibility(View.GONE);
                        tv_nodata.setText("您暂无未付费信息!");
                        tv_nodata.setVisibility(View.GONE);
                        payState = Constant.PAY_STATE.NOT.getValue();
                        lastDate = "";
                        currentPage = 1;
                        pages = 1;
                        queryExamSettlement();
                        break;
                    default:
                        break;
                }
            }
        });

        // The tabs are hidden in history mode, where only paid records are listed.
        rg_view.setVisibility(!TextUtils.isEmpty(clinicPayType)
                && clinicPayType.equals(Constant.CLINIC_PAY_TYPE.HISTORY.getValue()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by the list view when the user scrolls to the bottom; example: page 1 of 3 becomes
     * page 2 and is requested, while on the last page the footer is simply closed.
     */
    public void onLoad() {
        if (currentPage < pages) {
            currentPage++;
            queryExamSettlement();
        } else {
            lv_exam_settlement.loadComplete();
        }
    }

    /**
     * Undoes the increment made by onLoad after a failed request; page one is never lowered, so
     * the counter stays at 1 or more.
     */
    private void rollbackLoadMore() {
        if (currentPage > 1) {
            currentPage--;
            lv_exam_settlement.loadComplete();
        }
    }

    private void queryExamSettlement() {
        // Without a network, no request is sent and any page increment is undone at once.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            rollbackLoadMore();
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("appointmentNumber", appointmentNumber);
            paramJSON.put("resDate", resDate);
            paramJSON.put("transactNo", transactNo);
            paramJSON.put("hosPatientId", hosPatientId);
            paramJSON.put("source", "2");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
            paramJSON.put("idCard", userIdCard);
            paramJSON.put("patName", userName);
            // The visit card's fields are sent only when this hospital's IF_MEDI_CARD_SHOW setting
            // is "0" and a default card was found; otherwise the no-card type with empty name and
            // number is sent.
            String ifCardShow = SaveDataGlobal.getString("IF_MEDI_CARD_SHOW", hosId,"");
            if(StringUtil.isNotEmpty(ifCardShow)&&ifCardShow.equals("0")&&visitCardBean!=null){
                paramJSON.put("cardType", visitCardBean.getCardType());
                paramJSON.put("cardTypeName", visitCardBean.getCardTypeName());
                paramJSON.put("cardNumber", visitCardBean.getCardNum());
            }else{
                paramJSON.put("cardType", Constant.CARD_TYPE.NO_CARD.getValue());
                paramJSON.put("cardTypeName", "");
                paramJSON.put("cardNumber", "");
            }

            paramJSON.put("clinicPayType", TextUtils.isEmpty(clinicPayType) ? Constant.CLINIC_PAY_TYPE.NOW.getValue():clinicPayType);
            paramJSON.put("payState", payState);
            paramJSON.put("currentPage", currentPage);
            // Fixed page size of 15; the server's totalPages is counted against this size.
            paramJSON.put("pageSize", 15);
            paramJSON.put("lastDate", lastDate);

            // The dialog is shown before the request starts and is dismissed in oLsner2 or by
            // cancelling it through cLsner.
            processObj.showDialog(this, "获取结算列表中...", cLsner);
            sockMngObj2.startAsyncTask("102101", paramJSON.toString(), SaveDataGlobal.getString("token",""), oLsner2, EXAM_SETTLEMENT);
        } catch (JSONException e) {
        }
    }

    /**
     * Fetches the user's card list; its response is handled in the GET_USER_INFO branch of
     * oLsner2, which then starts the list load.
     */
    private void getUserInfo() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            processObj.showDialog(this,"查询中...",cLsner);
            sockMngObj2.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_INFO);
        } catch (JSONException le) {
        }
    }

    /**
     * Hands the tapped record to the detail screen through SaveDataGlobal rather than intent
     * extras, overwriting the global hosId and hosName keys with the record's values.
     */
    private void ExamSettlementDetail(String payState) {
        Intent intent = new Intent(this, ExamSettlementDetailNewActivity.class);
        SaveDataGlobal.putInt("settlementPlatOrderId", platOrderId);
        SaveDataGlobal.putString("settlementPayState", payState);
        SaveDataGlobal.putString("settlementVisitNo", visitNo);
        SaveDataGlobal.putString("settlementCostTypeName", costTypeName);
        SaveDataGlobal.putString("settlementPaySeq", paySeq);
        SaveDataGlobal.putString("settlementTradeType", tradeType);
        SaveDataGlobal.putString("hosName", hosName);
        SaveDataGlobal.putString("hosId", hosId);
        SaveDataGlobal.putString("settlementClinicPayType", clinicPayType);
        intent.putExtra("activityTitle",title);
        // Request code 58 is matched in onActivityResult to reload this list afterwards.
        startActivityForResult(intent, 58);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK checks the second tab, whose listener reloads the paid list from page one.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            RadioButton radioButton = (RadioButton)rg_view.getChildAt(1);
            radioButton.setChecked(true);
        } else if (requestCode == 58 && resultCode == Activity.RESULT_CANCELED) {
            tv_nodata.setVisibility(View.GONE);
            lastDate = "";
            currentPage = 1;
            pages = 1;
            queryExamSettlement();
        }
    }
}
