/*
 * Shows a hospitalized patient's prepayment summary and three paginated bill lists (daily expense,
 * total, reminder), switched by one radio group. onCreate reads the patient's identity from the
 * launching intent, builds the views and asks for the payment notice. Choosing a tab resets the
 * paging state and starts either queryChargeInfo or queryData. Every reply comes back through
 * oLsner2, which tells the requests apart by their request code. The paging fields currentPage,
 * pages and lastDate and the parallel monthList/dayList are shared by queryData, onLoad, the reply
 * handler and the row click handler. The radio listener has to be installed before the first tab
 * is checked, because that check is what sends the first query.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalizationBillDayBean;
import com.drarodor.cloud2.activity.bean.HospitalizationBillMonthBean;
import com.drarodor.cloud2.adapter.HospitalizationBillExpandListAdapter;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.PaginationExpandListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for hospitalization bills; it also acts as the list's load-more listener, so scrolling to
 * the footer calls onLoad to fetch the next page.
 */
public class HospitalizationBillListActivity extends BaseActivity implements PaginationExpandListView.OnLoadListener {
    /**
     * 住院清单
     */
    private static final int HOSPITALIZATION_BILL_LIST = 120;
    /**
     * 获取预交金信息
     */
    private static final int GET_CHARGE_INFO = 119;
    /**
     * 获取缴费通知
     */
    private static final int GET_CHARGE_NOTICT = 118;

    /**
     * A separate static task manager used only for the notice request. cLsner cancels only
     * sockMngObj2, so cancelling the progress dialog does not stop this request.
     */
    protected static AsyncTaskManager2 sockMngObj3 = new AsyncTaskManager2();
    private PaginationExpandListView elv_hospitalization_bill;
    private HospitalizationBillExpandListAdapter adapter;
    private TextView tv_nodata;
    private String dialogTip = "";
    /**
     * 1-based page index of the next or last requested bill page. It is reset to 1 on every tab
     * switch and stepped back by one when a later page fails.
     */
    private int currentPage = 1;
    /**
     * Total page count from the last reply's pager.totalPages. onLoad keeps requesting pages while
     * currentPage is below it.
     */
    private int pages = 1;
    /**
     * Cursor string from the last reply's result.lastDate. It is sent back with the next page
     * request and cleared on every tab switch.
     */
    private String lastDate = "";
    /**
     * Group rows of the list, one per month. The entry at index i of dayList holds that month's
     * days, and the two lists grow together.
     */
    private List<HospitalizationBillMonthBean> monthList = new ArrayList<>();
    /**
     * Child rows per month. A list is added for every parsed month, even an empty one, so the
     * group position used by the click handler indexes both lists alike.
     */
    private List<List<HospitalizationBillDayBean>> dayList = new ArrayList<>();
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private ImageView iv_img;//上面日历图标
    private TextView charge_money;//预缴金
    private TextView charge_left_money;//预缴金余额
    private View credit_layout;//信用限额布局
    private TextView credit_money;//信用限额
    private TextView patient_name;//住院患者姓名
    private TextView depart_name;//住院科室
    private TextView hospital_name;//住院院区
    private TextView check_in_date;//住院时间
    private TextView search_date;//预缴金信息查询时间
    private TextView pay_type;//支付类型
    private TextView charge_notice;//缴费须知
    private Button gotoCharge;//去缴费
    private RadioGroup rg_hospitalization_bill_type;//选择费用单布局 预缴金 日费用单 总计清单 催款单
    private RadioButton rb_daily_expense_list;
    private RadioButton rb_total_list;
    private RadioButton rb_reminder_list;
    private RadioButton charge_radio_button;
    private TextView charge_nodata;
    private String chargeNoDataNotice = "未查询到您的住院及预交金信息！";
    private String dayBillNotice = "未查询到您的日费用单！";
    private String totalBillNotice = "未查询到您的总计清单！";
    private String reminderBillNotice = "未查询到您的催款单！";
    private String chargeNotice;//缴费须知
    private View billLayout;//日费用单、总清单、催款单布局
    private View chargeLayout;//预缴金布局
    private String hosId;//院区编号
    private String hospitalizationNum;//住院号
    private String cardType;//住院号类型
    private String idCard;
    private View charge_content;
    /**
     * Date picked in the calendar, as zero-padded yyyy/MM/dd. It is sent as costDay only for
     * daily-expense queries.
     */
    private String selectedDate;
    private String currentDate;//当前日期
    private String userName;//患者姓名
    private String costType;//费用类型
    /**
     * Read per hospital with default "1". Only "0" wires up the calendar icon and sets
     * currentDate, which showDateDialog relies on.
     */
    private String IF_SHOW_INHOSPITAL_CALENDAR;//1:隐藏日历, 0:显示日历

    /**
     * Reads the patient's identity before initView, because initView's initial tab check already
     * sends a query that uses these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_list);
        hospitalizationNum = getIntent().getStringExtra("hospitalizationBillCardNum");
        cardType = getIntent().getStringExtra("hospitalizationBillCardType");
        userName = getIntent().getStringExtra("userName");
        idCard = getIntent().getStringExtra("idCard");
        // In area-hospital mode the hospital id comes from the caller. Otherwise the globally
        // saved one is used.
        if (HospitalConfig.isAreaHos()) {
            hosId = getIntent().getStringExtra("hosId");
        } else {
            hosId = SaveDataGlobal.getString("hosId", "");
        }

        setTitle("住院清单");
        initView();
        // The payment notice is fetched once on creation, independent of the selected tab.
        // ChargeActivity receives whatever text has arrived by the time the button is pressed.
        queryChargeNotice();
    }

    /**
     * Finds the views, installs the tab listener, then picks the visible tabs and the initial tab
     * from per-hospital settings. The check that picks the tab fires the listener, so the first
     * query starts from here.
     */
    private void initView() {
        iv_img = (ImageView) findViewById(R.id.iv_img);
        credit_layout = findViewById(R.id.credit_layout);
        charge_money = (TextView) findViewById(R.id.charge_money);
        charge_left_money = (TextView) findViewById(R.id.charge_left_money);
        credit_money = (TextView) findViewById(R.id.credit_money);
        patient_name = (TextView) findViewById(R.id.patient_name);
        depart_name = (TextView) findViewById(R.id.depart_name);
        hospital_name = (TextView) findViewById(R.id.hospital_name);
        check_in_date = (TextView) findViewById(R.id.check_in_date);
        search_date = (TextView) findViewById(R.id.search_date);
        pay_type = (TextView) findViewById(R.id.pay_type);
        charge_notice = (TextView) findViewById(R.id.charge_notice);
        pay_type = (TextView) findViewById(R.id.pay_type);
        gotoCharge = (Button) findViewById(R.id.goto_charge);
        chargeLayout = findViewById(R.id.charge_layout);
        billLayout = findViewById(R.id.bill_layout);
        rg_hospitalization_bill_type = (RadioGroup) findViewById(R.id.rg_hospitalization_bill_type);
        rb_daily_expense_list = (RadioButton) findViewById(R.id.rb_daily_expense_list);
        charge_radio_button = (RadioButton) findViewById(R.id.charge_radio_button);
        rb_total_list = (RadioButton) findViewById(R.id.rb_total_list);
        rb_reminder_list = (RadioButton) findViewById(R.id.rb_reminder_list);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        charge_content = findViewById(R.id.charge_content);
        charge_nodata = (TextView) findViewById(R.id.charge_nodata);

        elv_hospitalization_bill = (PaginationExpandListView) findViewById(R.id.elv_hospitalization_bill);

        // The hospital-scoped lookup uses the globally saved hosId, not the hosId field that
        // area-hospital mode may have taken from the intent.
        IF_SHOW_INHOSPITAL_CALENDAR = SaveDataGlobal.getString("IF_SHOW_INHOSPITAL_CALENDAR",
                SaveDataGlobal.getString("hosId", ""), "1");
        // The calendar icon gets its image and click handler only here. With any other setting it
        // is left as laid out.
        if ("0".equals(IF_SHOW_INHOSPITAL_CALENDAR)) {
            // 如果显示日历
            currentDate = DateAction.getCurrentTime(DateAction.yMdSlashFormat);
            iv_img.setImageResource(R.drawable.date);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示日期窗口
                    showDateDialog("请选择日期");

                }
            });
        }
        // 选择
        rg_hospitalization_bill_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Runs for user taps and for the programmatic checks below; the latter are what load
            // the first tab.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Paging restarts on every tab switch, so a new bill type never continues another
                // type's page or cursor.
                currentPage = 1;
                pages = 1;
                lastDate = "";
                switch (checkedId) {
                    // The charge tab does not change costType, so the list adapter keeps the last
                    // bill type until another bill tab is chosen.
                    case R.id.charge_radio_button:
                        dialogTip = "获取预交金信息中...";
                        charge_nodata.setText(chargeNoDataNotice);

                        billLayout.setVisibility(View.GONE);
                        chargeLayout.setVisibility(View.VISIBLE);
                        queryChargeInfo();
                        break;
                    // Only this tab shows the calendar icon, and only this cost type sends
                    // selectedDate as costDay.
                    case R.id.rb_daily_expense_list:
                        costType = Constant.COST_TYPE.DAILY_EXPENSE_BILL.getValue();
                        dialogTip = "获取日费用单中...";
                        tv_nodata.setText(dayBillNotice);

                        billLayout.setVisibility(View.VISIBLE);
                        chargeLayout.setVisibility(View.GONE);
                        // The total tab leaves the icon's visibility as it was, while the reminder
                        // tab hides it.
                        iv_img.setVisibility(View.VISIBLE);
                        queryData();
                        break;
                    case R.id.rb_total_list:
                        costType = Constant.COST_TYPE.TOTAL_BILL.getValue();
                        dialogTip = "获取总计清单中...";
                        tv_nodata.setText(totalBillNotice);

                        billLayout.setVisibility(View.VISIBLE);
                        chargeLayout.setVisibility(View.GONE);
                        queryData();
                        break;
                    case R.id.rb_reminder_list:
                        costType = Constant.COST_TYPE.REMINDER_BILL.getValue();
                        dialogTip = "获取催款单中...";
                        tv_nodata.setText(reminderBillNotice);

                        billLayout.setVisibility(View.VISIBLE);
                        chargeLayout.setVisibility(View.GONE);
                        iv_img.setVisibility(View.GONE);
                        queryData();
                        break;
                }

                // The list and the empty notice are hidden while the request is in flight. The
                // reply handler decides which of the two to show again.
                elv_hospitalization_bill.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.GONE);
            }
        });

        // 住院缴费控件权限限制
        String tabDis = SaveDataGlobal.getString("HOSPITAL_TAB_DIS", hosId, "");
        // A non-empty HOSPITAL_TAB_DIS string decides each tab by substring containment. For
        // example, if it contains only the daily value, the charge button is hidden, the bill
        // layout is shown, and the daily tab is checked.
        if (StringUtil.isNotEmpty(tabDis)) {
            // The charge flag also decides which of the two content layouts starts visible.
            if (tabDis.contains(Constant.HOSPITAL_TAB_DIS.CHARGE.getValue())) {
                charge_radio_button.setVisibility(View.VISIBLE);
                billLayout.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.VISIBLE);
            } else {
                charge_radio_button.setVisibility(View.GONE);
                billLayout.setVisibility(View.VISIBLE);
                chargeLayout.setVisibility(View.GONE);
            }

            if (tabDis.contains(Constant.HOSPITAL_TAB_DIS.DAILY_EXPENSE_BILL.getValue())) {
                rb_daily_expense_list.setVisibility(View.VISIBLE);
            } else {
                rb_daily_expense_list.setVisibility(View.GONE);
            }

            if (tabDis.contains(Constant.HOSPITAL_TAB_DIS.TOTAL_EXPENSE_BILL.getValue())) {
                rb_total_list.setVisibility(View.VISIBLE);
            } else {
                rb_total_list.setVisibility(View.GONE);
            }

            if (tabDis.contains(Constant.HOSPITAL_TAB_DIS.REMINDER_BILL.getValue())) {
                rb_reminder_list.setVisibility(View.VISIBLE);
            } else {
                rb_reminder_list.setVisibility(View.GONE);
            }

            // The first tab enabled in the order charge, daily, total, reminder is checked.
            // Children 0 to 3 are taken to be those buttons in that order, as in the group field's
            // comment.
            if (tabDis.contains(Constant.HOSPITAL_TAB_DIS.CHARGE.getValue())) {

                // 获取指定下标的子View
                ((RadioButton) rg_hospitalization_bill_type.getChildAt(0)).setChecked(true);
                // With exactly one tab enabled, the whole selector is hidden and that tab's
                // content alone is shown.
                if (!tabDis.contains(Constant.HOSPITAL_TAB_DIS.DAILY_EXPENSE_BILL.getValue())
                        && !tabDis.contains(Constant.HOSPITAL_TAB_DIS.TOTAL_EXPENSE_BILL.getValue())
                        && !tabDis.contains(Constant.HOSPITAL_TAB_DIS.REMINDER_BILL.getValue())) {
                    // 只有一个单子时，选择框不显示
                    rg_hospitalization_bill_type.setVisibility(View.GONE);
                }
            } else if (tabDis.contains(Constant.HOSPITAL_TAB_DIS.DAILY_EXPENSE_BILL.getValue())) {
                ((RadioButton) rg_hospitalization_bill_type.getChildAt(1)).setChecked(true);
                if (!tabDis.contains(Constant.HOSPITAL_TAB_DIS.TOTAL_EXPENSE_BILL.getValue())
                        && !tabDis.contains(Constant.HOSPITAL_TAB_DIS.CHARGE.getValue())
                        && !tabDis.contains(Constant.HOSPITAL_TAB_DIS.REMINDER_BILL.getValue())) {
                    // 只有一个单子时，选择框不显示
                    rg_hospitalization_bill_type.setVisibility(View.GONE);
                }
            } else if (tabDis.contains(Constant.HOSPITAL_TAB_DIS.TOTAL_EXPENSE_BILL.getValue())) {
                ((RadioButton) rg_hospitalization_bill_type.getChildAt(2)).setChecked(true);
                if (!tabDis.contains(Constant.HOSPITAL_TAB_DIS.DAILY_EXPENSE_BILL.getValue())
                        && !tabDis.contains(Constant.HOSPITAL_TAB_DIS.CHARGE.getValue())
                        && !tabDis.contains(Constant.HOSPITAL_TAB_DIS.REMINDER_BILL.getValue())) {
                    // 只有一个单子时，选择框不显示
                    rg_hospitalization_bill_type.setVisibility(View.GONE);
                }
            } else if (tabDis.contains(Constant.HOSPITAL_TAB_DIS.REMINDER_BILL.getValue())) {
                ((RadioButton) rg_hospitalization_bill_type.getChildAt(3)).setChecked(true);
                if (!tabDis.contains(Constant.HOSPITAL_TAB_DIS.DAILY_EXPENSE_BILL.getValue())
                        && !tabDis.contains(Constant.HOSPITAL_TAB_DIS.CHARGE.getValue())
                        && !tabDis.contains(Constant.HOSPITAL_TAB_DIS.TOTAL_EXPENSE_BILL.getValue())) {
                    // 只有一个单子时，选择框不显示
                    rg_hospitalization_bill_type.setVisibility(View.GONE);
                }
            }
        } else {
            // 获取指定下标的子View
            if (HospitalConfig.isAreaHos()) {
                // Without the setting, area hospitals show daily and total and other hospitals
                // show daily and reminder. Both check child 0 and leave the charge button as laid
                // out.
                rb_daily_expense_list.setVisibility(View.VISIBLE);
                rb_total_list.setVisibility(View.VISIBLE);
                rb_reminder_list.setVisibility(View.GONE);
                ((RadioButton) rg_hospitalization_bill_type.getChildAt(0)).setChecked(true);
            } else {
                rb_daily_expense_list.setVisibility(View.VISIBLE);
                rb_total_list.setVisibility(View.GONE);
                rb_reminder_list.setVisibility(View.VISIBLE);
                ((RadioButton) rg_hospitalization_bill_type.getChildAt(0)).setChecked(true);
            }
        }

        // Built after the initial tab check, so it gets the costType that check set. A page-1
        // reply replaces this adapter anyway.
        adapter = new HospitalizationBillExpandListAdapter(HospitalizationBillListActivity.this, monthList, dayList,
                costType);
        elv_hospitalization_bill.setAdapter(adapter);
        elv_hospitalization_bill.setOnLoadListener(this);
        // Starts in the everything-shown state. The reply handler sets it to false while more
        // pages remain.
        elv_hospitalization_bill.setIsShowAll(true);

        gotoCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current notice text, possibly still null, is handed to the payment screen.
                Intent intent = new Intent(HospitalizationBillListActivity.this, ChargeActivity.class);
                intent.putExtra("chargeNotice", chargeNotice);
                // Request code CHARGE_PAY is matched in onActivityResult to refresh prepayment info
                // after a payment.
                startActivityForResult(intent, ActivityType.CHARGE_PAY);
            }
        });
    }

    /**
     * Called by the list when the user reaches the footer. It advances one page while pages
     * remain, for example from 1 to 2 of 3; otherwise it only ends the footer's loading state.
     */
    @Override
    public void onLoad() {
        // On the last page, for example currentPage 3 of 3, nothing is requested.
        if (currentPage < pages) {
            currentPage++;
            queryData();
        } else {
            elv_hospitalization_bill.loadComplete();
        }
    }

    /**
     * 查询住院清单
     */
    private void queryData() {
        // When offline, a load-more call that already advanced currentPage is undone, so the next
        // attempt asks for the same page. A page-1 query just shows the toast.
        if (!NetworkUtil.checkNetworkAvailable(HospitalizationBillListActivity.this)) {
            showToast(getString(R.string.no_network));
            if (currentPage != 1) {
                currentPage--;
                elv_hospitalization_bill.loadComplete();
            }
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // An empty hosId is sent as "" rather than null, so the key is always present in the
            // request.
            if (StringUtil.isNotEmpty(hosId)) {
                paramJSON.put("hosId", hosId);
            } else {
                paramJSON.put("hosId", "");
            }
            paramJSON.put("source", "2");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("idCard", idCard);// 住院人身份证
            paramJSON.put("patName", userName);
            // A missing hospitalization number becomes "", and a missing card type falls back to
            // the NO_CARD constant.
            paramJSON.put("cardNumber", TextUtils.isEmpty(hospitalizationNum) ? "" : hospitalizationNum);// 住院号
            paramJSON.put("cardType", TextUtils.isEmpty(cardType) ? Constant.CARD_TYPE.NO_CARD.getValue() : cardType);// 住院号类型
            paramJSON.put("costType", costType);
            // The page size is fixed at 15 and sent as a string, while currentPage is sent as a
            // number.
            paramJSON.put("pageSize", "15");
            paramJSON.put("currentPage", currentPage);
            // Sent with currentPage so the server can continue from the previous page's cursor. It
            // is empty on the first page after a tab switch.
            paramJSON.put("lastDate", lastDate);
            // The date filter is applied only to daily-expense queries. Total and reminder queries
            // never carry costDay, even after a date was picked.
            if (!TextUtils.isEmpty(selectedDate) && Constant.COST_TYPE.DAILY_EXPENSE_BILL.getValue().equals(costType)) {
                paramJSON.put("costDay", selectedDate);// 日期不为空并且住院清单为日费用单时，才传日期参数，其他情况不传
            }
            // Shows a cancellable progress dialog before the request. oLsner2 dismisses it after
            // any reply, and cLsner dismisses it on cancel.
            processObj.showDialog(HospitalizationBillListActivity.this, dialogTip, cLsner);
            sockMngObj2.startAsyncTask("102201", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, HOSPITALIZATION_BILL_LIST);
        } catch (JSONException ignored) {

        }
    }

    /**
     * 显示预交金信息
     *
     * @param jsonObject
     */
    private void showChargeInfo(JSONObject jsonObject) {
        String balance = JsonUtil.getStr(jsonObject, "balance");// 预缴金余额
        String costTypeName = JsonUtil.getStr(jsonObject, "costTypeName");// 支付类型
        String prepaidPayment = JsonUtil.getStr(jsonObject, "prepaidPayment");// 预存款
        String deptName = JsonUtil.getStr(jsonObject, "deptName");// 住院科室
        String hosName = JsonUtil.getStr(jsonObject, "hosName");// 住院院区
        String inpCreditLimit = JsonUtil.getStr(jsonObject, "inpCreditLimit");// 信用限额
        String hospitalDate = JsonUtil.getStr(jsonObject, "hospitalDate");// 住院时间
        String queryDate = JsonUtil.getStr(jsonObject, "queryDate");// 查询时间

        // Amount fields that are empty keep their previous text instead of being blanked.
        if (!TextUtils.isEmpty(prepaidPayment)) {
            charge_money.setText(prepaidPayment + "元");
        }

        if (!TextUtils.isEmpty(balance)) {
            charge_left_money.setText(balance + "元");
        }
        // An empty credit limit hides the credit row. Nothing here shows it again, so later
        // replies in this screen keep it hidden.
        if (!TextUtils.isEmpty(inpCreditLimit)) {
            credit_money.setText(inpCreditLimit + "元");
        } else {
            credit_layout.setVisibility(View.GONE);
        }

        patient_name.setText(userName);
        depart_name.setText(deptName);
        hospital_name.setText(hosName);
        check_in_date.setText(hospitalDate);
        search_date.setText(queryDate);
        pay_type.setText(costTypeName);
    }

    /**
     * 查询预交金信息
     */
    private void queryChargeInfo() {
        // Unlike queryData, this has no paging state to roll back, so it only reports the missing
        // network.
        if (!NetworkUtil.checkNetworkAvailable(HospitalizationBillListActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        // Today's date is formatted as yyyy/MM/dd and sent as costDay, so the summary always
        // reflects the current day and not selectedDate.
        Date currentDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String currentDateStr = simpleDateFormat.format(currentDate);
        try {
            charge_content.setVisibility(View.GONE);
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // The hosId field is sent as it is, while queryData replaces an empty one with "".
            paramJSON.put("hosId", hosId);
            paramJSON.put("idCard", idCard);// 住院人身份证
            paramJSON.put("patName", userName);
            paramJSON.put("costDay", currentDateStr);// 当前日期
            // Sent under hospitalId, the hospitalization number as read from the intent, with no
            // empty-string fallback.
            paramJSON.put("hospitalId", hospitalizationNum);
            paramJSON.put("pageSize", 1);
            paramJSON.put("currentPage", 1);
            paramJSON.put("lastDate", "");
            paramJSON.put("costType", "3");
            processObj.showDialog(HospitalizationBillListActivity.this, "获取预交金信息中...", cLsner);
            sockMngObj2.startAsyncTask("102202", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_CHARGE_INFO);
        } catch (JSONException ignored) {

        }
    }

    /**
     * 查询缴费须知
     */
    private void queryChargeNotice() {
        if (!NetworkUtil.checkNetworkAvailable(HospitalizationBillListActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            // Uses the globally saved hosId, not the field set from the intent in area-hospital
            // mode.
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "17");
            // No progress dialog is shown for this request, yet oLsner2 still calls dismissDialog
            // when its reply arrives.
            sockMngObj3.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_CHARGE_NOTICT);
        } catch (JSONException ignored) {

        }
    }

    /**
     * The single reply handler for all three requests. It branches on the request code, parses the
     * JSON, updates the views, and always dismisses the progress dialog at the end.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // jsonObj may be null. The prepayment branch then leaves the screen unchanged apart
            // from dismissing the dialog.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            switch (iCode) {
                case HOSPITALIZATION_BILL_LIST:// 住院清单
                    // A later page that fails or gets no answer ends the footer's loading state
                    // and steps back, so the next load asks for the same page again.
                    if (!"0".equals(JsonUtil.getStr(jsonObj, "code")) && currentPage != 1) {
                        // Rolling back here pairs with onLoad's increment, so a failed page 2
                        // leaves currentPage at 1 and a retry requests page 2 again.
                        currentPage--;
                        elv_hospitalization_bill.loadComplete();
                    }
                    if (jsonObj != null) {
                        // code = 0
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            // A first page replaces the accumulated rows; later pages append to
                            // them.
                            if (currentPage == 1) {
                                monthList.clear();
                                dayList.clear();
                            }
                            // Each level (data, pager, result, monthList, dayList) is checked for
                            // null, so a reply that lacks one level keeps whatever was parsed so
                            // far.
                            JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                            if (data != null) {
                                JSONObject page = JsonUtil.getJsonObj(data, "pager");
                                if (page != null) {
                                    // The footer mode follows from the page count. For example,
                                    // with totalPages 3, page 2 gives false (more to load) and
                                    // page 3 gives true.
                                    pages = JsonUtil.getInt(page, "totalPages");
                                    // A reply without a pager keeps the previous pages value and
                                    // footer mode.
                                    if (currentPage < pages) {
                                        elv_hospitalization_bill.setIsShowAll(false);
                                    } else {
                                        elv_hospitalization_bill.setIsShowAll(true);
                                    }
                                }

                                JSONObject result = JsonUtil.getJsonObj(data, "result");
                                if (result != null) {
                                    // The cursor is taken from each successful page and sent with
                                    // the next load-more request.
                                    lastDate = JsonUtil.getStr(result, "lastDate");
                                    JSONArray array = JsonUtil.convertJsonArry(result, "monthList");
                                    if (array != null) {
                                        if (array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                // Array entries that are not objects are skipped, so
                                                // they add no group and no child list.
                                                JSONObject fatherObject = JsonUtil.convertJsonObj(array, i);
                                                if (fatherObject != null) {
                                                    HospitalizationBillMonthBean monthBean = new HospitalizationBillMonthBean();
                                                    monthBean.setMonth(JsonUtil.getStr(fatherObject, "month"));
                                                    monthBean.setHosId(JsonUtil.getStr(fatherObject, "hosId"));
                                                    monthBean.setHosName(JsonUtil.getStr(fatherObject, "hosName"));
                                                    monthList.add(monthBean);

                                                    JSONArray childArray = JsonUtil.convertJsonArry(fatherObject, "dayList");
                                                    // A fresh child list is made for each month and
                                                    // added even when dayList is missing or empty. This
                                                    // keeps dayList index-aligned with monthList.
                                                    List<HospitalizationBillDayBean> childList = new ArrayList<>();
                                                    if (childArray != null) {
                                                        if (childArray.length() > 0) {
                                                            for (int j = 0; j < childArray.length(); j++) {
                                                                JSONObject childObject = JsonUtil.convertJsonObj(childArray, j);
                                                                if (childObject != null) {
                                                                    HospitalizationBillDayBean bean = new HospitalizationBillDayBean();
                                                                    bean.setDay(JsonUtil.getStr(childObject, "day"));
                                                                    bean.setCost(JsonUtil.getStr(childObject, "cost"));
                                                                    childList.add(bean);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Added right after its month, so both lists grow in
                                                    // step.
                                                    dayList.add(childList);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Later pages only notify the existing adapter and end the footer's
                            // loading. Page 1 gets a new adapter so that it picks up the current
                            // costType.
                            if (currentPage != 1) {
                                adapter.notifyDataSetChanged();
                                elv_hospitalization_bill.loadComplete();
                            } else {
                                // The new adapter receives the current costType, which a changed
                                // tab or an earlier adapter would not reflect.
                                adapter = new HospitalizationBillExpandListAdapter(
                                        HospitalizationBillListActivity.this, monthList, dayList, costType);
                                elv_hospitalization_bill.setAdapter(adapter);
                            }

                            // Rows count as present only if the first month has at least one day.
                            // Months after the first are not checked.
                            if (monthList != null && dayList != null && monthList.size() > 0 && dayList.size() > 0
                                    && dayList.get(0) != null && dayList.get(0).size() > 0) {
                                tv_nodata.setVisibility(View.GONE);
                                elv_hospitalization_bill.setVisibility(View.VISIBLE);
                                // Every group is expanded, so all days are visible without tapping
                                // a month.
                                for (int i = 0; i < monthList.size(); i++) {
                                    elv_hospitalization_bill.expandGroup(i);
                                }

                                // The click listener is installed again on each successful reply.
                                // It reads the shared lists and costType when the click happens,
                                // not when the listener was set.
                                elv_hospitalization_bill
                                        .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                            @Override
                                            public boolean onChildClick(ExpandableListView parent, View v,
                                                                        int groupPosition, int childPosition, long id) {
                                                // Group and child positions index monthList and
                                                // dayList directly, which depends on the two lists
                                                // staying aligned as built above.
                                                HospitalizationBillDayBean dayBean = dayList.get(groupPosition)
                                                        .get(childPosition);
                                                String str_date = dayBean.getDay();

                                                HospitalizationBillMonthBean monthBean = monthList.get(groupPosition);
                                                String str_hosId = monthBean.getHosId();
                                                monthBean.getHosName();

                                                // The detail screen depends on the bill type
                                                // currently loaded. Daily and total bills open the
                                                // same detail screen with a different billDetailType
                                                // label, and reminder bills open their own screen.
                                                if (StringUtil.isNotEmpty(costType)
                                                        && costType.equals(Constant.COST_TYPE.DAILY_EXPENSE_BILL.getValue())) {
                                                    // 日费用单
                                                    Intent intent = new Intent(HospitalizationBillListActivity.this,
                                                            HospitalizationBillDetailActivity.class);
                                                    intent.putExtra("costDay", str_date);
                                                    intent.putExtra("hosId", str_hosId);
                                                    intent.putExtra("hospitalizationBillCardNum", hospitalizationNum);
                                                    intent.putExtra("hospitalizationBillCardType", cardType);
                                                    intent.putExtra("billDetailType", "日费用单");
                                                    intent.putExtra("userName", userName);
                                                    intent.putExtra("idCard", idCard);
                                                    startActivity(intent);
                                                } else if (StringUtil.isNotEmpty(costType)
                                                        && costType.equals(Constant.COST_TYPE.TOTAL_BILL.getValue())) {
                                                    // 总计清单
                                                    if (!HospitalConfig.isZljy()) {
                                                        // For total bills the detail screen opens only when
                                                        // HospitalConfig.isZljy() is false; otherwise the
                                                        // tap does nothing.
                                                        Intent intent = new Intent(HospitalizationBillListActivity.this,
                                                                HospitalizationBillDetailActivity.class);
                                                        intent.putExtra("costDay", str_date);
                                                        intent.putExtra("hosId", str_hosId);
                                                        intent.putExtra("hospitalizationBillCardNum", hospitalizationNum);
                                                        intent.putExtra("hospitalizationBillCardType", cardType);
                                                        intent.putExtra("billDetailType", "总计清单");
                                                        intent.putExtra("userName", userName);
                                                        intent.putExtra("idCard", idCard);
                                                        startActivity(intent);
                                                    }
                                                } else if (StringUtil.isNotEmpty(costType)
                                                        && costType.equals(Constant.COST_TYPE.REMINDER_BILL.getValue())) {
                                                    // 总催款单
                                                    Intent intent = new Intent(HospitalizationBillListActivity.this,
                                                            HospitalizationBillReminderDetailActivity.class);
                                                    intent.putExtra("costDay", str_date);
                                                    intent.putExtra("hosId", str_hosId);
                                                    intent.putExtra("hospitalizationBillCardNum", hospitalizationNum);
                                                    intent.putExtra("hospitalizationBillCardType", cardType);
                                                    intent.putExtra("userName", userName);
                                                    intent.putExtra("idCard", idCard);
                                                    startActivity(intent);
                                                }
                                                // Returning false leaves the click unconsumed, so
                                                // the list's default child-click handling still
                                                // runs.
                                                return false;
                                            }
                                        });
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                elv_hospitalization_bill.setVisibility(View.GONE);
                            }
                        } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            // Reply code 501 goes to getCaptcha instead of the no-data view.
                            getCaptcha();
                        } else {
                            // Any other failure code shows the empty notice in place of the list.
                            tv_nodata.setVisibility(View.VISIBLE);
                            elv_hospitalization_bill.setVisibility(View.GONE);
                            // 无数据
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            // A non-empty messageOut is shown in tv_nodata and in a dialog. The
                            // matching branch also writes it into the notice field that the tab
                            // listener puts into tv_nodata on the next switch.
                            if (messageOut != null && !messageOut.equals("")) {
                                if (costType == Constant.COST_TYPE.DAILY_EXPENSE_BILL.getValue()) {
                                    dayBillNotice = messageOut;
                                } else if (costType == Constant.COST_TYPE.TOTAL_BILL.getValue()) {
                                    totalBillNotice = messageOut;
                                } else if (costType == Constant.COST_TYPE.REMINDER_BILL.getValue()) {
                                    reminderBillNotice = messageOut;
                                }
                                tv_nodata.setText(messageOut);
                                alertMyDialog(messageOut);
                            }
                        }

                    }
                    break;

                case GET_CHARGE_INFO:// 住院清单(预缴金信息)
                    // A null reply only gets the final dismissDialog, so the charge panel stays in
                    // whatever state it had.
                    if (jsonObj != null) {
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            JSONObject dataJsonobj = JsonUtil.getJsonObj(jsonObj, "data");
                            if (dataJsonobj != null) {
                                JSONObject resultJsonObj = JsonUtil.getJsonObj(dataJsonobj, "result");
                                if (resultJsonObj != null) {
                                    // The charge panel was hidden when the request was sent and is
                                    // shown only when data.result exists.
                                    charge_content.setVisibility(View.VISIBLE);
                                    charge_nodata.setVisibility(View.GONE);
                                    showChargeInfo(resultJsonObj);
                                } else {
                                    // Missing data or result is treated as no prepayment
                                    // information.
                                    charge_content.setVisibility(View.GONE);
                                    charge_nodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                charge_content.setVisibility(View.GONE);
                                charge_nodata.setVisibility(View.VISIBLE);
                            }
                        } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            // The 501 handling is the same as in the bill-list branch.
                            getCaptcha();
                        } else {
                            charge_content.setVisibility(View.GONE);
                            charge_nodata.setVisibility(View.VISIBLE);
                            // 无数据
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            if (messageOut != null && !messageOut.equals("")) {
                                alertMyDialog(messageOut);
                                // The server message replaces the stored no-data text, and the tab
                                // listener shows that text when the charge tab is chosen again.
                                chargeNoDataNotice = messageOut;
                                charge_nodata.setText(chargeNoDataNotice);
                            }
                        }
                    }
                    break;
                case GET_CHARGE_NOTICT:
                    // Only a code-0 reply with a data object sets chargeNotice. On any other reply
                    // it stays unset, and ChargeActivity receives null.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject dataJsonobj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataJsonobj != null) {
                            // Text that is null leaves the notice view unchanged.
                            chargeNotice = JsonUtil.getStr(dataJsonobj, "content");
                            if (chargeNotice != null) {
                                charge_notice.setText(chargeNotice);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Runs after every branch, including ones where no dialog was shown, so the progress
            // dialog never stays up after a reply.
            processObj.dismissDialog();
        }
    };

    /**
     * Progress-dialog cancel handler. It cancels the running sockMngObj2 task and closes the
     * dialog, so the cancelled request produces no reply.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Only sockMngObj2 is cancelled; a notice request on sockMngObj3 keeps running.
            sockMngObj2.cancelAsyncTask(); // 终止网络数据处理线程
            processObj.dismissDialog();
        }

    };

    /**
     * After a payment the charge summary is refreshed so the new balance is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code started by the payment button is handled; other results only reach
        // the superclass.
        if (requestCode == ActivityType.CHARGE_PAY) {
            // A cancelled or failed payment leaves the screen unchanged.
            if (resultCode == ActivityType.CHARGE_PAY_OK) {
                // check() calls the listener only if the charge tab was not already selected. The
                // explicit query below makes sure the summary refreshes in both cases.
                rg_hospitalization_bill_type.check(R.id.charge_radio_button);
                queryChargeInfo();
            }
        }
    }

    // 这里会自动获取选中日期
    private void showDateDialog(String title) {
        // Opens a date picker on the previously picked date or, if none, on today's date, and
        // starts a daily query when the user confirms a date no later than today.
        Date date;
        // currentDate is set only when the calendar is enabled, and this dialog is reachable only
        // from that calendar icon.
        if (TextUtils.isEmpty(selectedDate)) {
            date = DateAction.getDate(currentDate, DateAction.yMdSlashFormat);
        } else {
            date = DateAction.getDate(selectedDate, DateAction.yMdSlashFormat);
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        // The date-set callback is empty; the picked date is read only in the positive button
        // handler below.
        DatePickerDialog datePickerDialog = new DatePickerDialog(HospitalizationBillListActivity.this,
                AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            }
        }, mYear, mMonth, mDay);
        // 为DatePickerDialog增加确定按钮
        datePickerDialog.setTitle(title);
        // Replacing the positive button means confirmation reads the picker's current fields
        // directly rather than relying on the date-set callback.
        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getMonth is 0-based, so it is shifted by one before padding.
                int month = datePickerDialog.getDatePicker().getMonth();
                int dayOfMonth = datePickerDialog.getDatePicker().getDayOfMonth();
                int year = datePickerDialog.getDatePicker().getYear();
                // Month and day are zero-padded so the string matches the yyyy/MM/dd form of
                // currentDate. For example, month index 2 gives "03" and day 7 gives "07".
                int todayMonth = month + 1;
                String todayMonthStr;
                if (todayMonth < 10) {
                    todayMonthStr = "0" + todayMonth;
                } else {
                    todayMonthStr = todayMonth + "";
                }
                String dayOfMonthStr;
                if (dayOfMonth < 10) {
                    dayOfMonthStr = "0" + dayOfMonth;
                } else {
                    dayOfMonthStr = dayOfMonth + "";
                }

                // selectedDate is assigned before the check, so even a rejected future date is
                // kept and the picker reopens on it.
                selectedDate = year + "/" + todayMonthStr + "/" + dayOfMonthStr;
                // A string comparison is enough here because both values are zero-padded
                // yyyy/MM/dd, whose text order equals date order.
                if (selectedDate.compareTo(currentDate) > 0) {
                    Toast.makeText(HospitalizationBillListActivity.this, "选择日期不能大于当前日期", Toast.LENGTH_LONG).show();
                } else {
                    // 查询日费用单
                    queryData();
                }
            }
        });

        // Shown with the theme and initial date set above. Nothing is queried until the confirm
        // button is pressed.
        datePickerDialog.show();
    }
}
