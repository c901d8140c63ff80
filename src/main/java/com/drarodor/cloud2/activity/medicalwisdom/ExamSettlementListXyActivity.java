/*
 * Lists a patient's settlement bills for one pay state, paid or unpaid, chosen by the radio group,
 * and pages through them in an expandable list of visit-date groups with department cost rows. A
 * pay-state switch resets paging and calls queryExamSettlement; each reply arrives in oLsner2,
 * which rebuilds or extends the two parallel lists that the adapter reads. If no visit card was
 * passed in, getUserInfo first looks up the default card, and its reply then checks the first
 * radio button to start the list query. Tapping a row saves the selection into SaveDataGlobal and
 * opens the detail screen, whose result triggers a reload here.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicaCostFatherBean;
import com.drarodor.cloud2.activity.bean.MedicalCostBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.adapter.SettlementExpandListXyAdapter;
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

public class ExamSettlementListXyActivity extends BaseActivity
        implements PaginationExpandListView.OnLoadListener {
    /**
     * Request codes passed to startAsyncTask and handed back as iCode, so oLsner2 can tell the two
     * replies apart; queryExamSettlement passes the literal 1, which matches EXAM_SETTLEMENT.
     */
    private static final int GET_USER_INFO = 2;
    private static final int EXAM_SETTLEMENT = 1;

    private RadioGroup rg_view;
    private RadioButton rb_un_pay;

    private TextView tv_nodata;
    private PaginationExpandListView elv_exam_settlement;

    private SettlementExpandListXyAdapter adapter;
    /**
     * Group rows and their child rows are kept in step by index: settlementChildList.get(i) holds
     * the department rows under settlementList.get(i), and the adapter holds these same list
     * objects, so they are cleared and refilled in place rather than replaced.
     */
    private List<MedicaCostFatherBean> settlementList = new ArrayList<>();
    private List<List<MedicalCostBean>> settlementChildList = new ArrayList<>();
    /**
     * Fields of the last tapped row, filled in onChildClick and read by ExamSettlementDetail.
     */
    private int platOrderId;
    private String hosIdOrigin, hosId, hosName, userName, costTypeName, userIdCard,title;
    private String payState;
    private VisitCardBean visitCardBean;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Paging cursor sent back to the server with the next page request; it is reset to empty
     * whenever paging restarts at page 1.
     */
    private String lastDate = "";
    /**
     * currentPage is the page last requested and pages is the total reported by the server; onLoad
     * asks for more only while currentPage is below pages.
     */
    private int currentPage = 1;
    private int pages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_list_xy);
        title = getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }
        // The ID card falls back to the general "idcard" value when no settlement-specific one is
        // stored.
        userName = SaveDataGlobal.getString("settlementName", "");
        userIdCard = SaveDataGlobal.getString("settlementIdCard",
                SaveDataGlobal.getString("idcard", ""));

        // Captured once here, so later writes of "hosId" by ExamSettlementDetail do not change
        // this value for the life of the screen.
        hosIdOrigin = SaveDataGlobal.getString("hosId", "");
        // initView must run before the card check below, because checking a radio button only
        // starts a query once the change listener from initView is attached.
        initView();
        // With a card already supplied the list is loaded at once; without one, the user-info
        // reply picks a default card and then selects the first button.
        visitCardBean= (VisitCardBean) getIntent().getParcelableExtra("visitCardBean");
        if(visitCardBean==null){
            getUserInfo();
        }else{
            ((RadioButton)rg_view.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rg_view = (RadioGroup) findViewById(R.id.rg_view);
        rb_un_pay = (RadioButton) findViewById(R.id.rb_un_pay);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText("您暂无结算信息!");
        elv_exam_settlement = (PaginationExpandListView) findViewById(R.id.elv_exam_selectment);
        adapter = new SettlementExpandListXyAdapter(this, settlementList, settlementChildList);
        elv_exam_settlement.setAdapter(adapter);
        elv_exam_settlement.setOnLoadListener(this);
        // Starts in "show all" mode, so no load-more happens until a reply reports more pages.
        elv_exam_settlement.setIsShowAll(true);
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // Both branches hide the list and the empty message, then restart paging from page
                // 1 with the new pay state; the reply decides which of the two views to show
                // again.
                switch (checkedId) {
                    case R.id.rb_has_pay:

                        elv_exam_settlement.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.GONE);
                        payState= Constant.PAY_STATE.YES.getValue();
                        lastDate="";
                        currentPage=1;
                        pages=1;
                        queryExamSettlement();

                        break;
                    case R.id.rb_un_pay:
                        elv_exam_settlement.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.GONE);
                        payState= Constant.PAY_STATE.NOT.getValue();
                        lastDate="";
                        currentPage=1;
                        pages=1;
                        queryExamSettlement();
                        break;
                }
            }
        });

    }

    /**
     * Called by the list when the user scrolls for more. For example, with pages = 3 and
     * currentPage = 2 it moves to page 3 and queries; once currentPage reaches pages it just ends
     * the loading footer.
     */
    @Override
    public void onLoad() {
        if (currentPage < pages) {
            currentPage++;
            queryExamSettlement();
        }else{
            elv_exam_settlement.loadComplete();
        }
    }

    /**
     * Undoes the increment made in onLoad when a page request fails, so the same page is asked for
     * again next time; a failed first page leaves currentPage at 1.
     */
    private void rollbackLoadMore() {
        if (currentPage != 1) {
            currentPage--;
            elv_exam_settlement.loadComplete();
        }
    }

    /**
     * 检验结算查询
     */
    private void queryExamSettlement() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            rollbackLoadMore();
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            // In area-hospital mode the hospital fixed at onCreate is sent, or empty if there was
            // none; otherwise the current global "hosId" is read at request time.
            if (HospitalConfig.isAreaHos()) {
                if(StringUtil.isNotEmpty(hosIdOrigin)){
                    paramJSON.put("hosId", hosIdOrigin);
                }else{
                    paramJSON.put("hosId", "");
                }
            }else{
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            }
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("idCard", userIdCard);
            paramJSON.put("patName", userName);

            // Card details are sent only when this per-hospital flag is "0" and a card is known;
            // every other case sends the no-card type with empty name and number.
            String ifCardShow = SaveDataGlobal.getString("IF_MEDI_CARD_SHOW", hosIdOrigin, "");
            if (StringUtil.isNotEmpty(ifCardShow) && ifCardShow.equals("0")) {
                if (visitCardBean != null) {
                    paramJSON.put("cardType", visitCardBean.getCardType());
                    paramJSON.put("cardTypeName", visitCardBean.getCardTypeName());
                    paramJSON.put("cardNumber", visitCardBean.getCardNum());
                } else {
                    paramJSON.put("cardType", Constant.CARD_TYPE.NO_CARD.getValue());
                    paramJSON.put("cardTypeName", "");
                    paramJSON.put("cardNumber", "");
                }
            } else {
                paramJSON.put("cardType", Constant.CARD_TYPE.NO_CARD.getValue());
                paramJSON.put("cardTypeName", "");
                paramJSON.put("cardNumber", "");
            }
            paramJSON.put("payState", payState);
            paramJSON.put("lastDate",lastDate);
            paramJSON.put("currentPage", currentPage);
            // The page size is fixed at 15 rows per request.
            paramJSON.put("pageSize", 15);
            // The dialog is dismissed at the end of oLsner2, and cancelling it aborts the request
            // through cLsner.
            processObj.showDialog(this, "获取结算列表中", cLsner);
            sockMngObj2.startAsyncTask("102101", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, 1);
        } catch (JSONException e) {
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen was opened with request code 58. On OK the group's second button is
        // checked, which reloads through the listener if the checked button changes; on cancel the
        // current pay state is reloaded from page 1.
        if (requestCode == 58 && resultCode == RESULT_OK) {
            ((RadioButton) rg_view.getChildAt(1)).setChecked(true);
        } else if (requestCode == 58 && resultCode == RESULT_CANCELED) {
            tv_nodata.setVisibility(View.GONE);
            lastDate = "";
            currentPage = 1;
            pages = 1;
            queryExamSettlement();
        }

    }


    /**
     * 获取个人的用户信息
     */
    private void getUserInfo() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // A missing sysCode is stored as null rather than as an empty string.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            processObj.showDialog(this, "查询中...", cLsner);
            sockMngObj2.startAsyncTask("100203", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_INFO);
        } catch (JSONException e) {
        }
    }

    /**
     * 跳转到检验结算单详情
     */
    private void ExamSettlementDetail(String payState) {
        Intent intent = new Intent(this, ExamSettlementDetailXyActivity.class);
        // The detail screen reads its inputs from SaveDataGlobal rather than from the intent; this
        // also overwrites the global "hosId" with the tapped row's hospital, which the non-area
        // branch of queryExamSettlement will send later.
        SaveDataGlobal.putInt("settlementPlatOrderId", platOrderId);
        SaveDataGlobal.putString("hosId", hosId);
        SaveDataGlobal.putString("hosName", hosName);
        SaveDataGlobal.putString("settlementPayState", payState);
        SaveDataGlobal.putString("settlementCostTypeName", costTypeName);
        intent.putExtra("activityTitle",title);
        startActivityForResult(intent, 58);
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 =
            new AsyncTaskPost.onDataRecvListener2() {
                @Override
                public void onDataRecv(String jsonStr, int iCode) {
                    // jsonObj is null when the reply cannot be parsed; only the settlement branch
                    // checks for that.
                    JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                    if (iCode == EXAM_SETTLEMENT) {
                        if (jsonObj != null) {
                            if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                                // Page 1 replaces the lists, while later pages append to them, so
                                // scrolling builds one growing list.
                                if (currentPage == 1) {
                                    settlementList.clear();
                                    settlementChildList.clear();
                                }
                                JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                                if (data != null) {
                                    JSONObject page = JsonUtil.getJsonObj(data, "pager");
                                    if (page != null) {
                                        // Whether more pages remain decides whether the list keeps
                                        // offering load-more.
                                        pages = JsonUtil.getInt(page, "totalPages");
                                        if (currentPage < pages) {
                                            elv_exam_settlement.setIsShowAll(false);
                                        } else {
                                            elv_exam_settlement.setIsShowAll(true);
                                        }
                                    }
                                    JSONObject result = JsonUtil.getJsonObj(data, "result");
                                    if (result != null) {
                                        // The returned cursor is kept for the next page request.
                                        lastDate = JsonUtil.getStr(result, "lastDate");
                                        JSONArray array = JsonUtil.convertJsonArry(result, "medicalCostList");
                                        if (null != array && array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object = JsonUtil.convertJsonObj(array, i);
                                                if (null != object) {
                                                    MedicaCostFatherBean medicaCostFatherBean = new MedicaCostFatherBean();
                                                    medicaCostFatherBean.setVisitDate(JsonUtil.getStr(object, "visitDate"));
                                                    medicaCostFatherBean.setWeekday(JsonUtil.getStr(object, "weekday"));
                                                    medicaCostFatherBean.setHosId(JsonUtil.getStr(object, "hosId"));
                                                    medicaCostFatherBean.setHosName(JsonUtil.getStr(object, "hosName"));
                                                    // A group is always added together with its child
                                                    // list, even an empty one, so the two lists stay the
                                                    // same length and aligned by index.
                                                    settlementList.add(medicaCostFatherBean);
                                                    JSONArray child = JsonUtil.convertJsonArry(object, "difDeptList");
                                                    List<MedicalCostBean> childList = new ArrayList<>();
                                                    if (child != null && child.length() > 0) {
                                                        for (int j = 0; j < child.length(); j++) {
                                                            JSONObject medicalObject = JsonUtil.convertJsonObj(child, j);
                                                            if (medicalObject != null) {
                                                                MedicalCostBean bean = new MedicalCostBean();
                                                                bean.setPlatOrderId(JsonUtil.getInt(medicalObject, "platOrderId"));
                                                                bean.setVisitNo(JsonUtil.getStr(medicalObject, "visitNo"));
                                                                bean.setVisitDate(JsonUtil.getStr(medicalObject, "visitDate"));
                                                                bean.setDeptId(JsonUtil.getStr(medicalObject, "deptId"));
                                                                bean.setDeptName(JsonUtil.getStr(medicalObject, "deptName"));
                                                                bean.setCostTypeCode(JsonUtil.getStr(medicalObject, "costTypeCode"));
                                                                bean.setCostTypeName(JsonUtil.getStr(medicalObject, "costTypeName"));
                                                                bean.setTotalCost(JsonUtil.getStr(medicalObject, "totalCost"));
                                                                bean.setHosId(JsonUtil.getStr(medicalObject, "hosId"));
                                                                bean.setHosName(JsonUtil.getStr(medicalObject, "hosName"));
                                                                childList.add(bean);
                                                            }
                                                        }
                                                    }
                                                    settlementChildList.add(childList);

                                                }

                                            }
                                        }

                                    }
                                }
                                // loadComplete is needed only for pages past the first, since page
                                // 1 comes from a radio switch or a reload and not from onLoad.
                                adapter.notifyDataSetChanged();
                                if (currentPage != 1) {
                                    elv_exam_settlement.loadComplete();
                                }
                                // The list is shown only when the first group has at least one
                                // child row; otherwise the empty message is shown, even if later
                                // groups hold rows.
                                if (null != settlementList && null != settlementChildList && settlementList.size() > 0 && settlementChildList.size() > 0 && null != settlementChildList.get(0) && settlementChildList.get(0).size() > 0) {
                                    tv_nodata.setVisibility(View.GONE);
                                    elv_exam_settlement.setVisibility(View.VISIBLE);
                                    // Every group is expanded so that all department rows are
                                    // visible without tapping.
                                    for (int i=0;i<settlementList.size();i++)
                                    {
                                        elv_exam_settlement.expandGroup(i);
                                    }
                                    // The listener is set again after each successful reply; it
                                    // reads the lists at tap time, so it always sees the current
                                    // data.
                                    elv_exam_settlement.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                        @Override
                                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                            MedicalCostBean bean = settlementChildList.get(groupPosition).get(childPosition);
                                            MedicaCostFatherBean fatherBean = settlementList.get(groupPosition);
                                            platOrderId = bean.getPlatOrderId();
                                            hosId = fatherBean.getHosId();
                                            hosName = fatherBean.getHosName();
                                            costTypeName = bean.getCostTypeName();
                                            // The pay state sent to the detail screen comes from
                                            // the button that is checked now, not from the stored
                                            // payState.
                                            if (rg_view.getCheckedRadioButtonId() == R.id.rb_un_pay) {
                                                ExamSettlementDetail(Constant.PAY_STATE.NOT.getValue());
                                            } else {
                                                ExamSettlementDetail(Constant.PAY_STATE.YES.getValue());
                                            }
                                            // Returning false leaves the click unconsumed.
                                            return false;
                                        }
                                    });
                                } else {
                                    tv_nodata.setVisibility(View.VISIBLE);
                                    elv_exam_settlement.setVisibility(View.GONE);
                                }
                            } else if (JsonUtil.getStr(jsonObj, "code").
                                    equals("501")) {
                                // On code 501 and on other error codes the page increment is
                                // undone before the handling that follows.
                                rollbackLoadMore();
                                getCaptcha();
                            } else {
                                rollbackLoadMore();
                                String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                                if (null != messageOut && !messageOut.equals("")) {
                                    alertMyDialog(messageOut);
                                }
                            }
                        } else {
                            rollbackLoadMore();
                        }
                    } else if (iCode == GET_USER_INFO) {
                        // Among the cards, each one flagged default sets visitCardBean, so the
                        // last default card wins; a default card tied to another hospital clears
                        // it to null instead.
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                            if (data != null) {
                                JSONArray cardArray = JsonUtil.convertJsonArry(data, "cardList");
                                if (cardArray != null && cardArray.length() > 0) {
                                    for (int i = 0; i < cardArray.length(); i++) {
                                        try {
                                            JSONObject obj = cardArray.getJSONObject(i);
                                            String defaultFlag = JsonUtil.getStr(obj, "defaultFlag");
                                            if (defaultFlag != null && defaultFlag.equals("1")) {
                                                String cardHosId = JsonUtil.getStr(obj, "hosId");
                                                visitCardBean = !TextUtils.isEmpty(cardHosId) && !cardHosId.equals(hosIdOrigin) ? null : new VisitCardBean(obj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        } else {
                            String message = JsonUtil.getStr(jsonObj, "messageOut");
                            if (StringUtil.isNotEmpty(message)) {
                                alertMyDialog(message);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }
                        // The first radio button is checked whether or not user info loaded, so
                        // the settlement query runs after every user-info reply, with or without a
                        // card.
                        processObj.dismissDialog();
                        ((RadioButton) rg_view.getChildAt(0)).setChecked(true);
                        return;
                    }
                    // Reached only for the settlement reply, since the user-info branch returns
                    // after dismissing the dialog itself.
                    processObj.dismissDialog();
                }
            };
    private final ProcessDlgAction.onProcessDialogListener cLsner =
            new ProcessDlgAction.onProcessDialogListener() {
                @Override
                public void onCancelled() {
                    // Cancelling the progress dialog stops the pending request, so no reply is
                    // handled.
                    sockMngObj2.cancelAsyncTask();
                    processObj.dismissDialog();
                }
            };

}
