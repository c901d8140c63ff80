/*
 * Shows the user's credit payment state. On create it sends a credit info query, and the reply's
 * status picks one of three outcomes: an ineligible dialog, the open-service layout, or the main
 * credit layout with its dial and update time. In the main layout a radio group switches between
 * the limit panel and the payment record panel, and each switch to records sends a list query.
 * Both queries share one task manager, one progress dialog and one response listener, which tells
 * replies apart by the int tag passed with each request. Returning from the terms screen reruns
 * the info query so the layout follows any status change.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CreditPayInfo;
import com.drarodor.cloud2.activity.bean.PaymentData;
import com.drarodor.cloud2.adapter.CreditPaymentAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.MetaDataUtils;
import com.drarodor.cloud2.view.CreditPayView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description：信用支付，显示信用额度与支付记录 <br>
 * </p>
 */
public class CreditPayActivity extends BaseActivity {

    //默认的信用圆盘进度
    private static final int DEFAULT_CREDIT_PROGRESS = 300;
    //默认更新时间
    private static final String DEFAULT_UPDATE_TIME = "更新时间：未知";
    private static final int DEFAULT_MAX_CREDIT_LIMIT = 1000;
    /**
     * Tags passed with each request and handed back to oLsner to tell which reply arrived; the
     * values only need to differ from each other.
     */
    private static final int query_credit_info = 51;
    private static final int query_credit_list = 85;
    /**
     * One task manager serves both queries; cancelling the progress dialog cancels whatever task
     * it is running.
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    private CreditPaymentAdapter adapter;
    private View creditLayout, noCreditpayLayout, creditPayLayout, creditPayLimitLayout;
    private CreditPayView creditDialView;
    private TextView creditLimitText;
    private RadioGroup radioGroup;
    private Button to_open_credit_pay_button;
    private ListView paymentListView;
    /**
     * Backing list given to the adapter in initData; refreshData clears and refills this same
     * instance and then notifies the adapter, instead of building a new adapter.
     */
    private ArrayList<PaymentData> paymentDatas;
    private View tv_nodata, list_data_layout;
    /**
     * Request code for the terms screen; onActivityResult matches on it to requery.
     */
    private int noticeRequestCode = 68;
    //当前用户的信用信息
    private CreditPayInfo currentCreditPayInfo;
    /**
     * Handles both replies. The progress dialog is dismissed first for every reply, and any code
     * other than the string "0" shows messageOut, or a generic retry notice when messageOut is
     * empty. For example, code "1" with an empty messageOut shows the retry notice and leaves the
     * current layout unchanged.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jo = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();
            if (iCode == query_credit_info) {
                if ("0".equals(JsonUtil.getStr(jo, "code"))) {
                    JSONObject body = JsonUtil.getJsonObj(jo, "data");
                    if (body != null) {
                        // The parsed info is stored before showLayout runs, because
                        // showCreditLayout and the open button both read it later.
                        currentCreditPayInfo = JSON.parseObject(body.toString(), CreditPayInfo.class);
                        showLayout(currentCreditPayInfo);
                    }
                } else {
                    String message = JsonUtil.getStr(jo, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            } else if (iCode == query_credit_list) {
                if ("0".equals(JsonUtil.getStr(jo, "code"))) {
                    JSONObject body = JsonUtil.getJsonObj(jo, "data");
                    if (body != null) {
                        // A missing data object, a missing list or an empty list each show the
                        // no-data view; rows from an earlier load stay in the list but are hidden.
                        JSONArray listJsonArry = JsonUtil.convertJsonArry(body, "list");
                        if (listJsonArry != null) {
                            ArrayList<PaymentData> tempDatas = (ArrayList<PaymentData>) JSON.parseArray(listJsonArry.toString(), PaymentData.class);
                            if (tempDatas == null || tempDatas.size() == 0) {
                                showNoData(true);
                            } else {
                                refreshData(tempDatas);
                            }
                        } else {
                            showNoData(true);
                        }

                    } else {
                        showNoData(true);
                    }
                } else {
                    String message = JsonUtil.getStr(jo, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }

        }
    };
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_pay);
        setTitle("信用支付");
        // Views must be found before initData sets the adapter and addListener wires the controls,
        // and all of this must come before the query whose reply touches those views.
        initView();

        initData();

        addListener();

        //查询信用，因为要确定显示哪个界面
        queryCreditPay();
    }


    //初始化view
    private void initView() {
        noCreditpayLayout = findViewById(R.id.no_credit_pay_layout);
        creditPayLayout = findViewById(R.id.credit_pay_layout);
        creditPayLimitLayout = findViewById(R.id.credit_pay_limit_layout);
        creditLayout = findViewById(R.id.credit_layout);
        radioGroup = (RadioGroup) findViewById(R.id.rg_view);
        creditDialView = (CreditPayView) findViewById(R.id.cdv_medical_credit);
        creditLimitText = (TextView) findViewById(R.id.credit_limit_text);
        to_open_credit_pay_button = (Button) findViewById(R.id.to_open_credit_pay_button);
        tv_nodata = findViewById(R.id.tv_nodata);
        list_data_layout = findViewById(R.id.list_data_layout);
        paymentListView = (ListView) findViewById(R.id.credit_pay_list);
    }

    private void initData() {
        paymentDatas = new ArrayList<>();
        adapter = new CreditPaymentAdapter(this, paymentDatas);
        paymentListView.setAdapter(adapter);
    }


    /**
     * 显示无数据页面
     *
     * @param isShow
     */
    private void showNoData(boolean isShow) {
        // Toggles between the empty text and the list container, so exactly one of the two is
        // visible afterwards.
        if (isShow) {
            tv_nodata.setVisibility(View.VISIBLE);
            list_data_layout.setVisibility(View.GONE);
        } else {
            tv_nodata.setVisibility(View.GONE);
            list_data_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新列表，并且，隐藏无数据页面
     *
     * @param tempPaymentDatas
     */
    private void refreshData(ArrayList<PaymentData> tempPaymentDatas) {
        // A null or empty list returns early without touching the no-data state; oLsner shows that
        // view itself in those cases.
        if (tempPaymentDatas == null || tempPaymentDatas.size() == 0) {
            return;
        }
        paymentDatas.clear();
        paymentDatas.addAll(tempPaymentDatas);
        adapter.notifyDataSetChanged();

        showNoData(false);
    }


    /**
     * 显示信用更新时间
     */
    private void showCreditLimitTextTime() {
        // The time shown is when this screen displayed the info, taken from the device clock, not
        // a time from the server reply.
        String signActionDateTime = "更新于" + DateAction.getDateTime();
        creditLimitText.setText(signActionDateTime);
    }

    private void addListener() {
        //按钮事件监听器
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // IDs other than the two buttons are ignored. Each selection of the refund button
                // sends a fresh list query.
                switch (checkedId) {
                    case R.id.credit_limit_button:
                        showCreditPayInfo(false);
                        break;
                    case R.id.refund_button:
                        showCreditPayInfo(true);
                        break;
                }
            }
        });

        to_open_credit_pay_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CreditPayActivity.this, CreditPayNoticeActivity.class);
                // Info is attached only after a successful query; without it the terms screen
                // starts with none, and its agree button then does nothing.
                if (currentCreditPayInfo != null) {
                    intent.putExtra("creditPayInfo", currentCreditPayInfo);
                }
                // The result code is not checked on return; onActivityResult requeries for any
                // outcome.
                startActivityForResult(intent, noticeRequestCode);
            }
        });

    }

    /**
     * 若有权限，显示信用主界面；
     * 否则，显示无权限开启界面
     *
     * @param isShow
     */
    private void showCreditLayout(boolean isShow) {

        // Precondition: currentCreditPayInfo is non-null, which holds because showLayout is
        // reached only after oLsner stores a parsed object.
        if (isShow) {
            creditLayout.setVisibility(View.VISIBLE);
            noCreditpayLayout.setVisibility(View.GONE);

            //默认显示花费额度
            showCreditPayInfo(false);


            // A null, empty or non-integer limit leaves the dial as it was; see initCreditCircle.
            initCreditCircle(currentCreditPayInfo.getCreditLimit());
            showCreditLimitTextTime();
        } else {
            creditLayout.setVisibility(View.GONE);
            noCreditpayLayout.setVisibility(View.VISIBLE);
        }
    }

    //显示信用信息，额度还是花费
    private void showCreditPayInfo(boolean isShow) {

        // true shows the records panel and queries it; false shows the limit panel without any
        // request, so records are fetched only when asked for.
        if (isShow) {
            creditPayLayout.setVisibility(View.VISIBLE);
            creditPayLimitLayout.setVisibility(View.GONE);
            queryCreditList();

        } else {
            creditPayLayout.setVisibility(View.GONE);
            creditPayLimitLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initCreditCircle(String limit) {

        // An empty or null limit skips the dial entirely.
        if (TextUtils.isEmpty(limit)) {
            return;
        }
        try {
            // For example, "1200" parses to 1200 and is passed with the fixed labels, while "12.5"
            // or "1,200" throws NumberFormatException; the catch swallows it and the dial is not
            // initialized.
            int limitNum = Integer.parseInt(limit);
            String[] creditDegreeNames = {"300", "900", "1500", "2100", "2700"};
            creditDialView.initCreditDial(creditDegreeNames, -1, 3000, limitNum);
        } catch (Exception e) {
            //额度格式无效时不显示圆盘
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly instead of going through the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 查询信用支付信息
     */
    private void queryCreditPay() {

        // Without a network the toast is the only feedback; no request is sent, so showLayout
        // never runs and no layout visibility is changed.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();

        try {
            paramJSON.put("hosId", "");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        processDlgAction.showDialog(this, "正在查询中...", dialogListener);
        // The token defaults to null when none is stored; the reply arrives in oLsner tagged
        // query_credit_info.
        sockMngObj.startAsyncTask("210101", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, query_credit_info);
    }

    /**
     * 查询信用支付记录
     */
    private void queryCreditList() {

        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();

        try {
            paramJSON.put("hosId", "");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        processDlgAction.showDialog(this, "正在查询中...", dialogListener);
        // Tagged query_credit_list so oLsner routes the reply to the list handling.
        sockMngObj.startAsyncTask("210104", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, query_credit_list);
    }

    //根据状态信息来判断是否显示某个布局信息
    private void showLayout(CreditPayInfo creditPayInfo) {
        if (creditPayInfo == null) {
            return;
        }
        // A null status, or any status outside "0" to "3", changes nothing on screen.
        String status = creditPayInfo.getStatus();
        //0：无资格，提示后退出；1、2：显示开通界面；3：显示信用主界面
        if ("0".equals(status)) {
            showDialog();
        } else if ("1".equals(status)) {
            showCreditLayout(false);
        } else if ("2".equals(status)) {
            showCreditLayout(false);
        } else if ("3".equals(status)) {
            showCreditLayout(true);
        }
    }


    //没有资格开通信用支付时提示，确定后退出
    private void showDialog() {

        // The dialog title is the app_name meta-data; confirming runs elasticConfirmListener,
        // which finishes the screen.
        String appName = MetaDataUtils.getMetaData("app_name", this);
        ShowDlgAction.showInfoDialogOfCustom(this, appName,
                "您无资格开通信用支付", "确定", elasticConfirmListener);
    }

    private final View.OnClickListener elasticConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reruns the info query on any result from the terms screen, including decline or back, so
        // once the server reports a signed status the main layout appears.
        if (requestCode == noticeRequestCode) {
            queryCreditPay();
        }
    }
}
