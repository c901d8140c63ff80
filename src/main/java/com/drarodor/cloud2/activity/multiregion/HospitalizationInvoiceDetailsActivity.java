/*
 * Shows a hospitalization invoice: the amounts, time and reimbursement passed in the launching
 * intent are shown straight away, then a request carrying the stored person id, system code and
 * token plus the health event id and invoice number fetches the visit information and line items.
 * The reply reaches oLsner, which fills the header views and rebuilds detailsList, the list given
 * to HospitalizationInvoiceDetailsAdapter, before notifying the adapter. initView has to run
 * before initData because it binds the views and creates that list. It sends the same request code
 * and parameters as GeneralInvoiceDetailsActivity, but its items carry no item type and every
 * empty field becomes a single space.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.InvoiceDetails;
import com.drarodor.cloud2.adapter.HospitalizationInvoiceDetailsAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalizationInvoiceDetailsActivity extends BaseActivity {
    private String invoiceNum;// 发票号
    private String mhealthEvnId;// 就诊号
    private String amount;// 费用总额
    private String cash;// 现金
    private String nonCash;// 其他支付
    private String invoiceTime;// 发票时间
    /**
     * Read from the "reimbursementAmount" extra and shown unchanged as the reimbursement line.
     */
    private String reimbursementAmount;
    /**
     * Runs the request started in initData and hands its reply to oLsner.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Request tag: passed to startAsyncTask and checked in the listener, where it arrives as
     * dataSize.
     */
    private static final int LOADDATA = 1;
    private TextView tv_invoice_title_hos;
    private TextView tv_invoice_num;
    private TextView tv_invoice_name;
    private TextView tv_invoice_sex;
    private TextView tv_invoice_feetype;
    private TextView tv_invoice_idcard;
    private TextView tv_invoice_amount;
    private TextView tv_invoice_reimbursementAmount;
    private TextView tv_invoice_cash;
    private TextView tv_invoice_noncash;
    private TextView tv_invoice_invoice_time;
    private LinearLayout ll_invoice_list_header;
    private TextView tv_ownpay_rate;
    private HospitalizationInvoiceDetailsAdapter detailsAdapter;
    private ArrayList<InvoiceDetails> detailsList;
    private ListView lv_invoice_details;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospitalization_invoice_detail_layout);

        initView();
        initData();
    }

    private void initView(){
        setTitle("发票详情");
        // Every extra is read as a string; an absent extra gives null, which later appears as the
        // text "null" in the header lines.
        invoiceNum = getIntent().getStringExtra("invoiceNum");
        mhealthEvnId = getIntent().getStringExtra("mhealthEvnId");
        amount = getIntent().getStringExtra("amount");
        cash = getIntent().getStringExtra("cash");
        invoiceTime = getIntent().getStringExtra("invoiceTime");
        nonCash = getIntent().getStringExtra("nonCash");
        reimbursementAmount = getIntent().getStringExtra("reimbursementAmount");

        tv_invoice_title_hos = (TextView) findViewById(R.id.tv_invoice_title_hos);
        tv_invoice_num = (TextView) findViewById(R.id.tv_invoice_num);
        tv_invoice_name = (TextView) findViewById(R.id.tv_invoice_name);
        tv_invoice_sex = (TextView) findViewById(R.id.tv_invoice_sex);
        tv_invoice_feetype = (TextView) findViewById(R.id.tv_invoice_feetype);
        tv_invoice_idcard = (TextView) findViewById(R.id.tv_invoice_idcard);

        tv_invoice_amount = (TextView) findViewById(R.id.tv_invoice_amount);
        tv_invoice_reimbursementAmount = (TextView) findViewById(R.id.tv_invoice_reimbursementAmount);
        tv_invoice_cash = (TextView) findViewById(R.id.tv_invoice_cash);
        tv_invoice_noncash = (TextView) findViewById(R.id.tv_invoice_noncash);
        tv_invoice_invoice_time = (TextView) findViewById(R.id.tv_invoice_time);
        lv_invoice_details = (ListView) findViewById(R.id.lv_invoice_details);
        tv_ownpay_rate = (TextView) findViewById(R.id.tv_ownpay_rate);
        // The own-pay-rate column label is hidden when HospitalConfig.isJkgy() is true and shown
        // otherwise.
        if (HospitalConfig.isJkgy()) {
            setViewGoneBySynchronization(tv_ownpay_rate);
        } else {
            setViewVisiableBySynchronization(tv_ownpay_rate);
        }
        // For example, an amount extra of "120.50" shows as "费用总额：120.50 元"; the value is not
        // parsed or reformatted.
        tv_invoice_amount.setText("费用总额：" + amount + " 元");
        tv_invoice_reimbursementAmount.setText("报销金额：" + reimbursementAmount + " 元");
        tv_invoice_cash.setText("现金支付：" + cash + " 元");
        tv_invoice_noncash.setText("其他支付：" + nonCash + " 元");
        tv_invoice_invoice_time.setText("发票时间：" + invoiceTime);
        ll_invoice_list_header = (LinearLayout) findViewById(R.id.ll_invoice_list_header);
        // Created once and filled in place by the listener, so the adapter built below is
        // refreshed with notifyDataSetChanged instead of being replaced.
        detailsList = CollectionUtil.newArrayList();
        detailsAdapter = new HospitalizationInvoiceDetailsAdapter(this, detailsList);
        lv_invoice_details.setAdapter(detailsAdapter);
    }

    private void initData() {

        // With no network a toast is the only reaction; the header values from the intent stay on
        // screen and the list stays empty.
        if (!(NetworkUtil.checkNetworkAvailable(HospitalizationInvoiceDetailsActivity.this))) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                // Missing stored values are sent as empty strings; a null health event id or
                // invoice number is left out, because JSONObject.put with a null value removes
                // that key.
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("healthEvnId", mhealthEvnId);
                paramJSON.put("invoiceNum", invoiceNum);
                // The token is sent alongside the JSON body; the reply arrives in oLsner tagged
                // with LOADDATA.
                sockMngObj.startAsyncTask("101527", paramJSON.toString(),SaveDataGlobal.getString("token", ""), oLsner, LOADDATA);
            } catch (JSONException e) {
                // Only a log line is written; the screen keeps the intent values and shows no
                // list.
                LogUtil.v("获取数据失败" + e.getMessage());
            }

        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        // The second argument is the request tag, not a data size. The braceless if covers the
        // whole success block, so a reply is used only when the tag is LOADDATA and "code" is "0";
        // otherwise nothing changes and no message is shown.
        public void onDataRecv(String data, int dataSize) {
            final JSONObject jsonObjectMsgHead = JsonUtil.convertJsonObj(data);
            if (dataSize == LOADDATA)
                if ("0".equals(JsonUtil.getStr(jsonObjectMsgHead, "code"))) {
                    JSONObject jsonObjectMsgBody = JsonUtil.getJsonObj(jsonObjectMsgHead, "data");
                    // Emptied before parsing so that a second reply replaces the rows rather than
                    // appending duplicates.
                    if(detailsList != null && detailsList.size() > 0){
                        detailsList.clear();
                    }
                    // visitInfo and invoiceDetail are each optional; whichever is present fills
                    // its own views.
                    if (jsonObjectMsgBody != null) {
                        JSONObject invoiceDetail=JsonUtil.getJsonObj(jsonObjectMsgBody, "invoiceDetail");
                        JSONObject visitInfo=JsonUtil.getJsonObj(jsonObjectMsgBody, "visitInfo");
                        if (visitInfo!=null) {
                            tv_invoice_title_hos.setText(JsonUtil.getStr(visitInfo, "visitHcoName"));
                            tv_invoice_name.setText("姓名：" + JsonUtil.getStr(visitInfo, "name"));
                            String sex = JsonUtil.getStr(visitInfo, "sex");
                            // "1" shows the male label; every other value, including an empty or
                            // missing one, shows the female label.
                            if (StringUtil.isNotEmpty(sex) && sex.equals("1")) {
                                tv_invoice_sex.setText("男");
                            } else {
                                tv_invoice_sex.setText("女");
                            }
                            tv_invoice_idcard.setText("身份证号码：" + JsonUtil.getStr(visitInfo, "identityNo"));
                        }
                        if (invoiceDetail!=null) {
                            // Taken from the reply rather than from the invoiceNum extra sent with
                            // the request.
                            tv_invoice_num.setText("NO." + JsonUtil.getStr(invoiceDetail, "invoiceNum"));
                            tv_invoice_feetype.setText(JsonUtil.getStr(invoiceDetail, "feeType"));

                            JSONArray invoiceDetailDetials = JsonUtil.convertJsonArry(invoiceDetail, "details");

                            // The column header row is visible only when the reply lists at least
                            // one item.
                            if (invoiceDetailDetials != null && invoiceDetailDetials.length() > 0) {
                                setViewVisiableBySynchronization(ll_invoice_list_header);
                                int length = invoiceDetailDetials.length();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject object = invoiceDetailDetials.getJSONObject(i);
                                        InvoiceDetails details = new InvoiceDetails();
                                        String itemAmount = JsonUtil.getStr(object, "itemAmount");
                                        String itemCost = JsonUtil.getStr(object, "itemCost");
                                        String itemName = JsonUtil.getStr(object, "itemName");
                                        String ownPayRate = JsonUtil.getStr(object, "ownPayRate");
                                        String Unit = JsonUtil.getStr(object, "unit");
                                        // Each empty or missing field is stored as a single space,
                                        // so every cell of a row has something to display; for
                                        // example, an item without a unit keeps its name and cost
                                        // with a blank unit.
                                        if (StringUtil.isNotEmpty(itemName)) {
                                            details.setItemName(itemName);
                                        } else {
                                            details.setItemName(" ");
                                        }
                                        if (StringUtil.isNotEmpty(Unit)) {
                                            details.setUnit(Unit);
                                        } else {
                                            details.setUnit(" ");
                                        }
                                        if (StringUtil.isNotEmpty(itemAmount)) {
                                            details.setItemAmount(itemAmount);
                                        } else {
                                            details.setItemAmount(" ");
                                        }
                                        if (StringUtil.isNotEmpty(itemCost)) {
                                            details.setItemCost(itemCost);
                                        } else {
                                            details.setItemCost(" ");
                                        }
                                        if (StringUtil.isNotEmpty(ownPayRate)) {
                                            details.setOwnPayRate(ownPayRate);
                                        } else {
                                            details.setOwnPayRate(" ");
                                        }
                                        detailsList.add(details);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                // Refreshes the list view once, after every row of the reply has
                                // been added.
                                detailsAdapter.notifyDataSetChanged();
                            } else {
                                // With no items the header row is hidden; the earlier clear has
                                // already emptied detailsList.
                                setViewGoneBySynchronization(ll_invoice_list_header);
                            }
                        }

                    }
                }
        }
    };
}
