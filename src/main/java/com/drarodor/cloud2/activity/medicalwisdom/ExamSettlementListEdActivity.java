/*
 * Shows a patient's exam settlement orders in an expandable list, with one group per visit date,
 * filtered by a paid or unpaid tab. On creation it reads the patient's name and ID card from
 * SaveDataGlobal and first requests user info to find a default visit card. When that reply
 * arrives it checks the first tab, whose listener resets paging and sends the settlement query.
 * The settlement reply is flattened into the parallel lists dateList and orderList, which the
 * adapter reads, and every group is then expanded. Tapping an order stores its fields in
 * SaveDataGlobal and opens the detail screen, whose result either switches tabs or reloads the
 * current one.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.ExamSettlementDateBean;
import com.drarodor.cloud2.activity.bean.ExamSettlementOrderBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.adapter.SettlementExpandListEdAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.PaginationExpandListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSettlementListEdActivity extends BaseActivity implements SettlementExpandListEdAdapter.OnChildListClick, PaginationExpandListView.OnLoadListener {

    /**
     * Request ids are passed to startAsyncTask and handed back as iDialogId, so the single
     * listener oLsner2 can tell a settlement reply from a user-info reply.
     */
    private static final int EXAM_SETTLEMENT = 0x01;
    private static final int GET_USER_INFO = 0x02;
    private SettlementExpandListEdAdapter adapter;
    private PaginationExpandListView elv_exam_settlement;
    private RadioGroup rg_view;
    private RadioButton rb_un_pay;
    private TextView tv_nodata;
    /**
     * Group data for the adapter, with one entry per medicalCostList item holding its visit date.
     */
    private List<ExamSettlementDateBean> dateList = new ArrayList<>();
    /**
     * Child data kept parallel to dateList: orderList.get(i) holds all orders of group i, so both
     * lists must always be added to and cleared together.
     */
    private List<List<ExamSettlementOrderBean>> orderList = new ArrayList<>();
    /**
     * Paid or unpaid filter value from Constant.PAY_STATE, set by the tab listener and sent both
     * with each query and to the detail screen.
     */
    private String payState;
    /**
     * Default visit card found by the user-info reply. It stays null when no card has defaultFlag
     * "1", or when the last such card belongs to another hospital.
     */
    private VisitCardBean visitCardBean;
    /**
     * A currentPage of 1 marks a fresh load, which makes the reply replace the lists instead of
     * appending to them.
     */
    private int currentPage;
    /**
     * Total page count, taken from pager.totalPages in the settlement reply.
     */
    private int pages;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Marker returned by the server in result.lastDate and sent back with the next query. It is
     * reset to an empty string whenever the list reloads from the start.
     */
    private String lastDate = "";
    private String title;
    private String userName, userIdCard;
    /**
     * Hospital id captured at creation, before ExamSettlementDetail overwrites the stored hosId.
     * It is used for the area-hospital query, the card-show setting and matching the default card.
     */
    private String hosIdOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_list_ed);

        title = getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(title))
            setTitle(title);

        userName = SaveDataGlobal.getString("settlementName", "");
        // The settlement-specific ID card is preferred, and the general idcard value is passed as
        // the default for when it is absent.
        userIdCard = SaveDataGlobal.getString("settlementIdCard",
                SaveDataGlobal.getString("idcard", ""));
        hosIdOrigin = SaveDataGlobal.getString("hosId", "");
        initView();
        // No settlement query is sent here; it starts only after the user-info reply checks the
        // first tab.
        getUserInfo();
    }

    private void initView() {
        rg_view = (RadioGroup) findViewById(R.id.rg_view);
        rb_un_pay = (RadioButton) findViewById(R.id.rb_un_pay);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        elv_exam_settlement = (PaginationExpandListView) findViewById(R.id.elv_exam_selectment);
        adapter = new SettlementExpandListEdAdapter(this, dateList, orderList, this);
        elv_exam_settlement.setAdapter(adapter);
        elv_exam_settlement.setEmptyView(tv_nodata);
        elv_exam_settlement.setOnLoadListener(this);
        elv_exam_settlement.setIsShowAll(true);
        tv_nodata.setVisibility(View.GONE);

        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both tabs reset paging and lastDate before querying, so switching tabs always
                // reloads page 1 and the reply clears the old lists. The empty-view text is set
                // per tab but left hidden here.
                switch (checkedId) {
                    case R.id.rb_has_pay:
                        payState = Constant.PAY_STATE.YES.getValue();
                        lastDate = "";
                        currentPage = 1;
                        pages = 1;
                        tv_nodata.setVisibility(View.GONE);
                        tv_nodata.setText("您暂无已付费信息!");
                        //查询已付费
                        queryExamSettlement();
                        break;
                    case R.id.rb_un_pay:
                        payState = Constant.PAY_STATE.NOT.getValue();
                        lastDate = "";
                        currentPage = 1;
                        pages = 1;
                        tv_nodata.setVisibility(View.GONE);
                        tv_nodata.setText("您暂无未付费信息!");
                        //查询未付费
                        queryExamSettlement();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Undoes the page increment made in onLoad when a load-more request cannot be sent, and ends
     * the list's load state. On page 1 there is nothing to undo.
     */
    private void rollbackLoadMore() {
        if (currentPage != 1) {
            currentPage--;
            elv_exam_settlement.loadComplete();
        }
    }

    /**
     * Sends the settlement query for the current payState. It always asks for page 1 with pageSize
     * Integer.MAX_VALUE; currentPage only decides, on reply, whether the lists are replaced or
     * appended to. A JSONException while building the parameters sends nothing, and no dialog is
     * shown.
     */
    private void queryExamSettlement() {
        if (!NetworkUtil.checkNetworkAvailable(ExamSettlementListEdActivity.this)) {
            showToast(getString(R.string.no_network));
            rollbackLoadMore();
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            // For an area hospital the id captured at creation is sent, or an empty string if
            // none. Otherwise the currently stored hosId is read, which ExamSettlementDetail may
            // have changed to an order's hospital.
            if (HospitalConfig.isAreaHos()) {
                if (StringUtil.isNotEmpty(hosIdOrigin)) {
                    paramJSON.put("hosId", hosIdOrigin);
                } else {
                    paramJSON.put("hosId", "");
                }
            } else {
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            }
            paramJSON.put("appointmentNumber", "");
            paramJSON.put("resDate", "");
            paramJSON.put("transactNo", "");
            paramJSON.put("hosPatientId", "");
            paramJSON.put("source", "2");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("idCard", userIdCard);
            paramJSON.put("patName", userName);
            //查询是否需要就诊卡
            String ifCardShow = SaveDataGlobal.getString("IF_MEDI_CARD_SHOW", hosIdOrigin, "");
            // Card fields are sent only when the IF_MEDI_CARD_SHOW setting for the origin hospital
            // is exactly "0" and a default card was found. In every other case the request says
            // there is no card.
            if (StringUtil.isNotEmpty(ifCardShow) &&
                    ifCardShow.equals("0") && visitCardBean != null) {
                paramJSON.put("cardType", visitCardBean.getCardType());
                paramJSON.put("cardTypeName", visitCardBean.getCardTypeName());
                paramJSON.put("cardNumber", visitCardBean.getCardNum());
            } else {
                paramJSON.put("cardType", Constant.CARD_TYPE.NO_CARD.getValue());
                paramJSON.put("cardTypeName", "");
                paramJSON.put("cardNumber", "");
            }
            paramJSON.put("payState", payState);
            paramJSON.put("lastDate", lastDate);
            paramJSON.put("currentPage", 1);
            paramJSON.put("pageSize", Integer.MAX_VALUE);
            //弹窗
            processObj.showDialog(ExamSettlementListEdActivity.this, "获取结算列表中", cLsner);
            //网络访问
            sockMngObj2.startAsyncTask("10210101", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, EXAM_SETTLEMENT);
        } catch (JSONException e) {
        }
    }

    /**
     * Requests the user's profile to find the default visit card used by later queries. With no
     * network it only shows a toast, so no tab gets checked and no settlement query runs.
     */
    private void getUserInfo() {
        if (!NetworkUtil.checkNetworkAvailable(ExamSettlementListEdActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            processObj.showDialog(ExamSettlementListEdActivity.this, "查询中...", cLsner);
            // Service code 100203; the reply reaches oLsner2 tagged GET_USER_INFO.
            sockMngObj2.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_INFO);
        } catch (JSONException e) {
        }
    }

    // 响应取消按钮
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancelling the dialog aborts whichever request sockMngObj2 is running and then
            // closes the dialog.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String sResult, int iDialogId) {
            JSONObject retJSON = JsonUtil.convertJsonObj(sResult);
            if (iDialogId == EXAM_SETTLEMENT) {
                // A page-1 load replaces the list contents, while later pages append new groups.
                // The lists are cleared before the result code is checked, so a failed page-1
                // reply leaves the list empty.
                if (currentPage == 1) {
                    dateList.clear();
                    orderList.clear();
                }
                if ("0".equals(JsonUtil.getStr(retJSON, "code"))) {
                    JSONObject dataJSON = JsonUtil.getJsonObj(retJSON, "data");
                    if (dataJSON != null) {
                        //获取总页数
                        JSONObject pagerJSON = JsonUtil.getJsonObj(dataJSON, "pager");
                        if (pagerJSON != null) {
                            // Remaining pages turn load-more on. For example, totalPages 3 at
                            // currentPage 1 gives setIsShowAll(false), and at currentPage 3 it
                            // gives true.
                            pages = JsonUtil.getInt(pagerJSON, "totalPages");
                            if (currentPage < pages) {
                                elv_exam_settlement.setIsShowAll(false);
                            } else {
                                elv_exam_settlement.setIsShowAll(true);
                            }
                        }
                        //获取订单信息
                        JSONObject resultJSON = JsonUtil.getJsonObj(dataJSON, "result");
                        if (resultJSON != null) {
                            // Stored so the next query sends it back; a reply without result
                            // leaves the previous marker in place.
                            lastDate = JsonUtil.getStr(resultJSON, "lastDate");
                            JSONArray medicalCostArray = JsonUtil.convertJsonArry(resultJSON, "medicalCostList");
                            if (medicalCostArray != null) {
                                // Each medicalCostList entry becomes one group, even when it has
                                // no orders. Its child list gathers the orders of all its
                                // departments, in the order they arrive.
                                for (int i = 0; i < medicalCostArray.length(); i++) {
                                    JSONObject medicalCostObj = JsonUtil.convertJsonObj(medicalCostArray, i);
                                    if (medicalCostObj != null) {
                                        ExamSettlementDateBean eb = new ExamSettlementDateBean();
                                        eb.setVisitDate(JsonUtil.getStr(medicalCostObj, "visitDate"));
                                        List<ExamSettlementOrderBean> ebcList = new ArrayList<>();
                                        JSONArray difDeptArray = JsonUtil.convertJsonArry(medicalCostObj, "difDeptList");
                                        if (difDeptArray != null) {
                                            for (int j = 0; j < difDeptArray.length(); j++) {
                                                JSONObject difDeptObj = JsonUtil.convertJsonObj(difDeptArray, j);
                                                if (difDeptObj != null) {
                                                    JSONArray difOrderArray = JsonUtil.convertJsonArry(difDeptObj, "difOrderList");
                                                    if (difOrderArray != null) {
                                                        for (int k = 0; k < difOrderArray.length(); k++) {
                                                            JSONObject difOrderObj = JsonUtil.convertJsonObj(difOrderArray, k);
                                                            if (difOrderObj != null) {
                                                                // k restarts at 0 for each department, so firstItem
                                                                // marks where each department's run begins. For
                                                                // example, departments with 2 orders and 1 order
                                                                // give children flagged true, false, true.
                                                                ExamSettlementOrderBean ceb = new ExamSettlementOrderBean();
                                                                //设置每个科室的第一条数据
                                                                ceb.setFirstItem(k == 0);
                                                                ceb.setPlatOrderId(JsonUtil.getInt(difOrderObj, "platOrderId"));
                                                                ceb.setVisitNo(JsonUtil.getStr(difOrderObj, "visitNo"));
                                                                ceb.setVisitDate(JsonUtil.getStr(difOrderObj, "visitDate"));
                                                                ceb.setDeptId(JsonUtil.getStr(difOrderObj, "deptId"));
                                                                ceb.setDeptName(JsonUtil.getStr(difOrderObj, "deptName"));
                                                                ceb.setDocId(JsonUtil.getStr(difOrderObj, "docId"));
                                                                ceb.setDocName(JsonUtil.getStr(difOrderObj, "docName"));
                                                                ceb.setCostTypeCode(JsonUtil.getStr(difOrderObj, "costTypeCode"));
                                                                ceb.setCostTypeName(JsonUtil.getStr(difOrderObj, "costTypeName"));
                                                                ceb.setTotalCost(JsonUtil.getStr(difOrderObj, "totalCost"));
                                                                ceb.setHosId(JsonUtil.getStr(difOrderObj, "hosId"));
                                                                ceb.setHosName(JsonUtil.getStr(difOrderObj, "hosName"));
                                                                ceb.setPaySeq(JsonUtil.getStr(difOrderObj, "paySeq"));
                                                                ceb.setTradeType(JsonUtil.getStr(difOrderObj, "tradeType"));
                                                                // hosPatientId comes from the enclosing
                                                                // medicalCostList entry, so all orders in one group
                                                                // share it.
                                                                ceb.setHosPatientId(JsonUtil.getStr(medicalCostObj, "hosPatientId"));
                                                                ebcList.add(ceb);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Both lists are appended in the same step to keep group
                                        // indexes aligned.
                                        dateList.add(eb);
                                        orderList.add(ebcList);
                                    }
                                }
                            }
                        }
                    }
                }
                // The refresh runs whatever the result code, so a failed reply shows whatever the
                // lists now hold, and no error message is shown for the settlement query.
                adapter.notifyDataSetChanged();
                // Only load-more requests end the list's load state here, since a page-1 load is
                // started by a tab change or a return from the detail screen, not by onLoad.
                if (currentPage != 1)
                    elv_exam_settlement.loadComplete();

                //关键代码，每次type改变后都重新展开，否则会收起
                if (dateList != null && dateList.size() > 0) {
                    // Expands every group, so all orders are visible without tapping a date.
                    int groupCount = dateList.size();
                    for (int i = 0; i < groupCount; i++) {
                        elv_exam_settlement.expandGroup(i);
                    }
                }

            } else if (iDialogId == GET_USER_INFO) {
                if ("0".equals(JsonUtil.getStr(retJSON, "code"))) {
                    JSONObject mmJson = JsonUtil.getJsonObj(retJSON, "data");
                    //解析就诊卡信息
                    if (mmJson != null) {
                        JSONArray ja = JsonUtil.convertJsonArry(mmJson, "cardList");
                        if (ja != null && ja.length() > 0) {
                            // Every card is checked, so when several carry defaultFlag "1" the
                            // last one decides visitCardBean.
                            for (int j = 0; j < ja.length(); j++) {
                                //获取就诊卡信息
                                try {
                                    JSONObject jo = ja.getJSONObject(j);
                                    String defaultFlag = JsonUtil.getStr(jo, "defaultFlag");
                                    if (defaultFlag != null && defaultFlag.equals("1")) {
                                        String cardHosId = JsonUtil.getStr(jo, "hosId");
                                        // A default card with no hosId, or with the origin
                                        // hospital's id, is kept. A default card for another
                                        // hospital clears visitCardBean, even if an earlier card
                                        // had set it.
                                        if (TextUtils.isEmpty(cardHosId) || cardHosId.equals(hosIdOrigin)) {
                                            visitCardBean = new VisitCardBean(jo);
                                        } else {
                                            visitCardBean = null;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (JsonUtil.getStr(retJSON, "code").equals("501")) {
                    // Code "501" leads to getCaptcha instead of an error dialog.
                    getCaptcha();
                } else {
                    //网络原因或其他错误的显示
                    String message = JsonUtil.getStr(retJSON, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
                // The user-info dialog is closed first, so the dialog of the query started by the
                // checked tab stays open.
                processObj.dismissDialog();
                ((RadioButton) rg_view.getChildAt(0)).setChecked(true);
                // The tab is checked whatever the user-info result was, so the settlement query
                // runs even without a card. Returning here keeps the shared dismiss below from
                // running.
                return;
            }
            // Reached for settlement replies, closing the dialog opened in queryExamSettlement.
            processObj.dismissDialog();
        }
    };

    /**
     * Passes the chosen order to the detail screen through SaveDataGlobal rather than the Intent;
     * only the title travels as an extra.
     */
    private void ExamSettlementDetail(ExamSettlementOrderBean ceb) {
        Intent intent = new Intent(this, ExamSettlementDetailNewActivity.class);
        SaveDataGlobal.putInt("settlementPlatOrderId", ceb.getPlatOrderId());
        SaveDataGlobal.putString("settlementTradeType", ceb.getTradeType());
        SaveDataGlobal.putString("settlementPayState", payState);
        SaveDataGlobal.putString("settlementVisitNo", ceb.getVisitNo());
        SaveDataGlobal.putString("settlementCostTypeName", ceb.getCostTypeName());
        SaveDataGlobal.putString("settlementPaySeq", ceb.getPaySeq());
        SaveDataGlobal.putString("settlementHosPatientId", ceb.getHosPatientId());
        SaveDataGlobal.putString("hosName", ceb.getHosName());
        // This overwrites the stored hosName and hosId with the order's hospital, while
        // hosIdOrigin keeps the value read at creation.
        SaveDataGlobal.putString("hosId", ceb.getHosId());
        intent.putExtra("activityTitle", title);
        // Request code 58 is matched in onActivityResult.
        startActivityForResult(intent, 58);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // RESULT_OK checks the second tab, whose listener reloads that list. Checking a tab that
        // is already checked fires no change, so in that case no reload follows.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            ((RadioButton) rg_view.getChildAt(1)).setChecked(true);
        } else if (requestCode == 58 && resultCode == Activity.RESULT_CANCELED) {
            // A cancelled detail screen reloads the current tab from page 1, keeping the same
            // payState.
            lastDate = "";
            currentPage = 1;
            pages = 1;
            queryExamSettlement();
        }
    }

    @Override
    public void OnChildItemClick(int groupPosition, int childPosition) {
        // The adapter looks the order up by group and child position.
        ExamSettlementOrderBean ceb = (ExamSettlementOrderBean) adapter.getChild(groupPosition, childPosition);
        ExamSettlementDetail(ceb);
    }

    @Override
    public void onLoad() {
        // Loads the next page only while currentPage is below pages. For example, with pages 2 a
        // first load-more moves to page 2 and queries, and a second one only ends the load state.
        if (currentPage < pages) {
            currentPage++;
            queryExamSettlement();
        } else {
            elv_exam_settlement.loadComplete();
        }
    }
}
