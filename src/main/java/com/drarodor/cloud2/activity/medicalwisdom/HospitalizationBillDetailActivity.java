/*
 * Shows one patient's hospitalization bill as an expandable list of cost categories, each with its
 * line items, plus a total and patient and hospital details. onCreate reads the intent extras and
 * builds the header (total cost) and footer (details) views. It binds the adapter to fatherList
 * and childList, then calls queryDailyExpenseDetail. That method posts request "102202" through
 * sockMngObj2 behind a progress dialog. oLsner2 takes the reply, refills both lists in place,
 * fills the header and footer and refreshes the adapter; cancelling the dialog cancels the
 * request.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DailyExpenseChildBean;
import com.drarodor.cloud2.activity.bean.DailyExpenseFatherBean;
import com.drarodor.cloud2.adapter.DailyExpenseExpandListAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院清单/日费用单详情
 */
public class HospitalizationBillDetailActivity extends BaseActivity {
    /**
     * Request tag passed to startAsyncTask and returned as iCode in oLsner2, which ignores replies
     * carrying any other tag.
     */
    private static final int DAILY_EXPENSE_DETAIL = 1;
    /**
     * Intent extra keys that callers use to pass the bill type, hospital id and cost day into this
     * screen.
     */
    public static final String BILL_DETAIL_TYPE = "billDetailType";
    public static final String HOS_ID = "hosId";
    public static final String COST_DAY = "costDay";

    private FloatingGroupExpandableListView fgelv_bill_detail;
    private DailyExpenseExpandListAdapter adapter;
    private WrapperExpandableListAdapter wrapperAdapter;

    private TextView tv_bill_total_cost, tv_bill_total_cost_tip;

    private TextView tv_prepaid_payment, tv_balance, tv_userName, tv_hospital, tv_hospital_num, tv_dept_name, tv_admission_date, tv_check_date, tv_cost_type, tv_bill_tip;
    private LinearLayout ll_prepaid_payment, ll_balance, ll_userName, ll_hospital, ll_hospital_num, ll_dept_name, ll_admission_date, ll_check_date, ll_cost_type;
    private View line_bill_money_top;
    private String userName, hospitalizationNum, hosBillCardType;

    /**
     * 清单类型（日费用单、住院清单或总计清单）
     */
    private String type;
    private String hosId;
    private String costDay;
    private String idCard;
    /**
     * Group rows for the adapter; childList holds the items of group i at index i, so both lists
     * must grow together. The same instances handed to the adapter in onCreate are cleared and
     * refilled, never reassigned.
     */
    private List<DailyExpenseFatherBean> fatherList = new ArrayList<>();
    private List<List<DailyExpenseChildBean>> childList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_expense_detail);
        // userName and hospitalizationNum come from the intent, not the server reply, and are sent
        // in the request as well as shown in the footer.
        type = getIntent().getStringExtra(BILL_DETAIL_TYPE);
        hosId = getIntent().getStringExtra(HOS_ID);
        costDay = getIntent().getStringExtra(COST_DAY);
        userName = getIntent().getStringExtra("userName");
        idCard = getIntent().getStringExtra("idCard");
        hospitalizationNum = getIntent().getStringExtra("hospitalizationBillCardNum");
        hosBillCardType = getIntent().getStringExtra("hospitalizationBillCardType");
        // With no type extra the screen acts as the inpatient list, for which
        // queryDailyExpenseDetail sends no costType.
        if (StringUtil.isEmpty(type)) {
            type = "住院清单";
        }
        // The title is the type plus a suffix, for example "日费用单明细" for a daily bill.
        setTitle(type + "明细");
        fgelv_bill_detail = (FloatingGroupExpandableListView) findViewById(R.id.sample_activity_list);

        LayoutInflater inflater = getLayoutInflater();

        // Inflated against the list so its layout params apply, but not attached, because
        // addHeaderView attaches it.
        View header = inflater.inflate(R.layout.ll_daily_expense_list_header, fgelv_bill_detail, false);
        tv_bill_total_cost_tip = (TextView) header.findViewById(R.id.tv_bill_total_cost_tip);
        tv_bill_total_cost = (TextView) header.findViewById(R.id.tv_bill_total_cost);
        // Header and footer are added before setAdapter, which older ListView versions require.
        fgelv_bill_detail.addHeaderView(header);
        tv_bill_total_cost_tip.setText("总费用");

        View footer = inflater.inflate(R.layout.ll_daily_expense_list_footer, fgelv_bill_detail, false);
        line_bill_money_top = footer.findViewById(R.id.line_bill_money_top);
        tv_prepaid_payment = (TextView) footer.findViewById(R.id.tv_prepaid_payment);
        tv_balance = (TextView) footer.findViewById(R.id.tv_balance);
        ll_prepaid_payment = (LinearLayout) footer.findViewById(R.id.ll_prepaid_payment);
        ll_balance = (LinearLayout) footer.findViewById(R.id.ll_balance);
        tv_userName = (TextView) footer.findViewById(R.id.tv_userName);
        tv_hospital = (TextView) footer.findViewById(R.id.tv_hospital);
        tv_hospital_num = (TextView) footer.findViewById(R.id.tv_hospital_num);
        tv_dept_name = (TextView) footer.findViewById(R.id.tv_dept_name);
        tv_admission_date = (TextView) footer.findViewById(R.id.tv_admission_date);
        tv_check_date = (TextView) footer.findViewById(R.id.tv_check_date);
        tv_cost_type = (TextView) footer.findViewById(R.id.tv_cost_type);

        ll_userName = (LinearLayout) footer.findViewById(R.id.ll_userName);
        ll_hospital = (LinearLayout) footer.findViewById(R.id.ll_hospital);
        ll_hospital_num = (LinearLayout) footer.findViewById(R.id.ll_hospital_num);
        ll_dept_name = (LinearLayout) footer.findViewById(R.id.ll_dept_name);
        ll_admission_date = (LinearLayout) footer.findViewById(R.id.ll_admission_date);
        ll_check_date = (LinearLayout) footer.findViewById(R.id.ll_check_date);
        ll_cost_type = (LinearLayout) footer.findViewById(R.id.ll_cost_type);

        tv_bill_tip = (TextView) footer.findViewById(R.id.tv_bill_tip);
        fgelv_bill_detail.addFooterView(footer);

        // The floating-group list takes a WrapperExpandableListAdapter, so the plain adapter is
        // wrapped; later data changes are signalled on the inner adapter.
        adapter = new DailyExpenseExpandListAdapter(this, fatherList, childList);
        wrapperAdapter = new WrapperExpandableListAdapter(adapter);
        fgelv_bill_detail.setAdapter(wrapperAdapter);

        // Runs on every onCreate, so a recreated activity fetches the bill again.
        queryDailyExpenseDetail(type);
    }

    /**
     * Without a network it only shows a toast and returns, so no dialog is opened and no reply
     * arrives.
     */
    private void queryDailyExpenseDetail(String type) {
        if (!NetworkUtil.checkNetworkAvailable(HospitalizationBillDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // If a put throws, the exception is swallowed before the dialog opens, so the screen stays
        // empty without a spinner.
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", hosId);
            paramJSON.put("idCard", idCard);
            paramJSON.put("patName", userName);
            paramJSON.put("costDay", costDay);
            paramJSON.put("hospitalId", hospitalizationNum);
            // A page size of 10000 on page 1 asks for the whole bill in one reply; the screen does
            // no paging.
            paramJSON.put("pageSize", 10000);
            paramJSON.put("currentPage", 1);
            paramJSON.put("lastDate", "");
            // costType is "1" for a daily bill and "3" for a total bill, and is left out for any
            // other type, including the default inpatient list.
            if ("日费用单".equals(type)) {
                paramJSON.put("costType", "1");
            } else if ("总计清单".equals(type)) {
                paramJSON.put("costType", "3");
            }
            // The type is always non-empty when reached from onCreate, so the dialog normally
            // shows with text such as "获取日费用单中...".
            if (StringUtil.isNotEmpty(type)) {
                processObj.showDialog(this, "获取" + type + "中...", cLsner);
            }
            // cLsner is the dialog's cancel hook, and oLsner2 receives the reply tagged with
            // DAILY_EXPENSE_DETAIL.
            sockMngObj2.startAsyncTask("102202", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner2, DAILY_EXPENSE_DETAIL);
        } catch (JSONException e) {
        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // Any reply, including one that fails to parse, still reaches the dismissDialog call
            // at the end.
            if (iCode == DAILY_EXPENSE_DETAIL) {
                if (jsonObj != null) {
                    String code = JsonUtil.getStr(jsonObj, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        // The lists are emptied on every successful code, even if data or result
                        // is missing, so such a reply shows an empty list.
                        fatherList.clear();
                        childList.clear();
                        if (data != null && JsonUtil.getJsonObj(data, "result") != null) {
                            JSONObject result = JsonUtil.getJsonObj(data, "result");
                            String totalCost = JsonUtil.getStr(result, "totalCost");
                            String prepaidPayment = JsonUtil.getStr(result, "prepaidPayment");
                            String balance = JsonUtil.getStr(result, "balance");

                            String deptId = JsonUtil.getStr(result, "deptId");
                            String deptName = JsonUtil.getStr(result, "deptName");
                            String hospitalDate = JsonUtil.getStr(result, "hospitalDate");
                            String hosId = JsonUtil.getStr(result, "hosId");
                            String hosName = JsonUtil.getStr(result, "hosName");
                            String costTypeName = JsonUtil.getStr(result, "costTypeName");
                            String costTypeCode = JsonUtil.getStr(result, "costTypeCode");
                            String queryDate = JsonUtil.getStr(result, "queryDate");
                            // Amounts are parsed as doubles and passed through
                            // StringUtil.PointTwoFormat; an empty field leaves the view's previous
                            // text unchanged.
                            if (StringUtil.isNotEmpty(totalCost)) {
                                tv_bill_total_cost.setText(StringUtil.PointTwoFormat(Double.parseDouble(totalCost)));
                            }
                            if (StringUtil.isNotEmpty(prepaidPayment)) {
                                // Only the footer amounts get the "元" suffix; the header total is
                                // shown as a bare number.
                                tv_prepaid_payment.setText(StringUtil.PointTwoFormat(Double.parseDouble(prepaidPayment)) + "元");
                            }
                            if (StringUtil.isNotEmpty(balance)) {
                                tv_balance.setText(StringUtil.PointTwoFormat(Double.parseDouble(balance)) + "元");
                            }
                            // The name is set from the intent on every successful reply, even when
                            // it is null.
                            tv_userName.setText(userName);

                            // Only the hospital and hospital-number rows are hidden when empty;
                            // the department, admission, check-date and cost-type rows keep their
                            // visibility and previous text.
                            if (StringUtil.isNotEmpty(hosName)) {
                                tv_hospital.setText(hosName);
                                ll_hospital.setVisibility(View.VISIBLE);
                            } else {
                                ll_hospital.setVisibility(View.GONE);
                            }

                            if (StringUtil.isNotEmpty(hospitalizationNum)) {
                                tv_hospital_num.setText(hospitalizationNum);
                                ll_hospital_num.setVisibility(View.VISIBLE);
                            } else {
                                ll_hospital_num.setVisibility(View.GONE);
                            }
                            if (StringUtil.isNotEmpty(deptName)) {
                                tv_dept_name.setText(deptName);
                            }
                            if (StringUtil.isNotEmpty(hospitalDate)) {
                                tv_admission_date.setText(hospitalDate);
                            }
                            if (StringUtil.isNotEmpty(costTypeName)) {
                                tv_cost_type.setText(costTypeName);
                            }

                            if (StringUtil.isNotEmpty(queryDate)) {
                                tv_check_date.setText(queryDate);
                            }

                            // Each costList entry becomes one group, and its subCostList entries
                            // become that group's children; a null entry adds nothing to either
                            // list.
                            JSONArray array = JsonUtil.convertJsonArry(result, "costList");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject costObject = JsonUtil.convertJsonObj(array, i);
                                    if (costObject != null) {
                                        DailyExpenseFatherBean fatherBean = new DailyExpenseFatherBean();
                                        fatherBean.setCategory(JsonUtil.getStr(costObject, "category"));
                                        fatherBean.setCategoryCost(JsonUtil.getStr(costObject, "categoryCost"));
                                        fatherList.add(fatherBean);
                                        JSONArray childArray = JsonUtil.convertJsonArry(costObject, "subCostList");
                                        // A group whose subCostList is missing or empty gets an
                                        // empty child list, so the two lists stay aligned.
                                        if (childArray != null && childArray.length() > 0) {
                                            List<DailyExpenseChildBean> childBeanList = new ArrayList<>();
                                            for (int j = 0; j < childArray.length(); j++) {
                                                JSONObject subCostObject = JsonUtil.convertJsonObj(childArray, j);
                                                if (subCostObject != null) {
                                                    DailyExpenseChildBean childBean = new DailyExpenseChildBean();
                                                    childBean.setCostName(JsonUtil.getStr(subCostObject, "costName"));
                                                    childBean.setUnit(JsonUtil.getStr(subCostObject, "unit"));
                                                    childBean.setQuantity(JsonUtil.getStr(subCostObject, "quantity"));
                                                    childBean.setUnitPrice(JsonUtil.getStr(subCostObject, "unitPrice"));
                                                    childBean.setValuationAmount(JsonUtil.getStr(subCostObject, "valuationAmount"));
                                                    childBeanList.add(childBean);
                                                }
                                            }
                                            // Null sub-entries are skipped, so a group's child
                                            // count can be smaller than its subCostList length.
                                            childList.add(childBeanList);
                                        } else {
                                            childList.add(new ArrayList<DailyExpenseChildBean>());
                                        }
                                    }
                                }
                            }
                        }
                        // Refreshes the inner adapter only after both lists are fully rebuilt, so
                        // it never sees them with different sizes.
                        adapter.notifyDataSetChanged();
                        // Whether the line is shown depends only on the first group. Example:
                        // costList [{category A, two subCosts}, {category B}] gives fatherList
                        // size 2 and childList.get(0) size 2, so the line shows and group 0
                        // expands. If A had no subCosts, the line would be hidden even when B had
                        // items.
                        if (fatherList != null && childList != null && fatherList.size() > 0 && childList.size() > 0
                                && childList.get(0) != null && childList.get(0).size() > 0) {
                            line_bill_money_top.setVisibility(View.VISIBLE);
                            // The group count is read through the wrapper, because the list view
                            // was bound to the wrapper and not to the inner adapter.
                            if (wrapperAdapter.getGroupCount() > 0) {
                                fgelv_bill_detail.expandGroup(0);
                            }
                        } else {
                            line_bill_money_top.setVisibility(View.GONE);
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        // Code "501" hands off to the inherited getCaptcha instead of showing an
                        // error.
                        getCaptcha();
                    } else {
                        // For any other code, the server's messageOut is shown in a dialog when
                        // non-empty; otherwise the failure is silent.
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            }
            // Closes the progress dialog for every reply path, including a null or untagged reply.
            processObj.dismissDialog();
        }
    };

    /**
     * Shared by queryDailyExpenseDetail, oLsner2 and cLsner; it is created with the activity, so
     * it exists before onCreate runs.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // The task is cancelled before the dialog closes, so a cancelled request should not go
            // on to refill the lists.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
}
