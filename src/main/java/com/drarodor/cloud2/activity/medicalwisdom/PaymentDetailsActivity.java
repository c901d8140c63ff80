/*
 * Shows the bill details for one hospital and fills a list with them. onCreate binds the views and
 * reads hosId from the launching intent. It then attaches an empty list to the adapter, wires the
 * pay button and sends request "210105" with hosId and the stored psnId. While the request runs, a
 * cancellable progress dialog is shown. On a reply with code "0", onDataRecv parses data.list into
 * PaymentDetail objects and swaps them into the list the adapter reads.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PaymentDetail;
import com.drarodor.cloud2.adapter.PaymentDetailAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.MetaDataUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单详情
 */

public class PaymentDetailsActivity extends BaseActivity {

    /**
     * Runs the socket request; the dialog's cancel listener calls cancelAsyncTask on this same
     * instance to stop it.
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    //进度显示
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();

    //查询账单详情
    private static final int query_payment_details = 51;

    private String hosId;
    /**
     * This is the same list instance handed to the adapter in initData; refreshData changes it in
     * place rather than replacing it, so the adapter keeps showing this object.
     */
    private ArrayList<PaymentDetail> paymentDetails;

    private ListView listView;
    private PaymentDetailAdapter adapter;
    private Button to_pay_button;
    private TextView hospitalNameText;
    private TextView totalFeeText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        setTitle("账单详情");

        // Order matters: initData calls listView.setAdapter, so initView must have bound listView
        // first, and initData must set hosId before queryPaymentDetails puts it into the request.
        initView();

        initData();

        addListener();

        queryPaymentDetails();

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        to_pay_button = (Button) findViewById(R.id.to_pay_button);
        hospitalNameText = (TextView) findViewById(R.id.hospital_name_text);
        totalFeeText = (TextView) findViewById(R.id.total_fee_text);

    }

    private void initData() {
        //Intent
        Intent intent = getIntent();
        if (intent != null) {
            // hosId stays null when there is no intent or no "hosId" extra; org.json then drops
            // the key on put, so the request carries no hosId.
            hosId = intent.getStringExtra("hosId");
        }

        paymentDetails = new ArrayList<PaymentDetail>();
        adapter = new PaymentDetailAdapter(this, paymentDetails);
        listView.setAdapter(adapter);
    }

    private void addListener() {
        to_pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button only shows a short toast; it starts no payment.
                toastShort("立即支付");
            }
        });
    }

    //查询账单详情
    private void queryPaymentDetails() {

        // Without a network it toasts and returns before showing the dialog, so there is no dialog
        // left to dismiss.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("hosId", hosId);
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", ""));
        } catch (JSONException e) {
            // A JSON failure is only logged, and the request is still sent with whatever keys were
            // added before the failure.
            LogUtil.e(e.getMessage());
        }
        processDlgAction.showDialog(this, "正在查询中...", dialogListener);
        //socket交易
        sockMngObj.startAsyncTask("210105", paramJson.toString(),
                SaveDataGlobal.getString("token", null), oLsner, query_payment_details);
    }

    //数据返回
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // The dialog is dismissed for every reply, whatever its iCode, before the code is
            // checked.
            processDlgAction.dismissDialog();

            if (iCode == query_payment_details) {
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) { //成功
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if (data != null) {
                        JSONArray listJson = JsonUtil.convertJsonArry(data, "list");
                        if (listJson != null) {
                            ArrayList<PaymentDetail> tempDatas = (ArrayList<PaymentDetail>) JSON.parseArray(listJson.toString(), PaymentDetail.class);
                            // A null or empty list leaves the rows already shown untouched rather
                            // than clearing them.
                            if (tempDatas != null && tempDatas.size() != 0) {
                                refreshData(tempDatas);
                            }
                        }
                    }
                } else { //失败
                    // Any code other than "0" is a failure; the server's messageOut is shown if it
                    // is non-empty, otherwise a generic retry message.
                    String message = JsonUtil.getStr(jsonObject, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }
        }

    };

    //LoadingDlg取消事件
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancels the running task first and then closes the dialog, so no reply is handled
            // after the user backs out.
            sockMngObj.cancelAsyncTask();// 取消正在进行的异步任务
            processDlgAction.dismissDialog();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 数据更新
     *
     * @param tempPaymentDatas
     */
    private void refreshData(ArrayList<PaymentDetail> tempPaymentDatas) {
        // Replaces the old rows with the new ones: with 3 old rows and 2 new ones, clear plus
        // addAll leaves 2 rows. An empty input is ignored, so the list is never blanked.
        if (tempPaymentDatas != null && tempPaymentDatas.size() != 0) {
            paymentDetails.clear();
            paymentDetails.addAll(tempPaymentDatas);
            adapter.notifyDataSetChanged();
        }
    }

    private void showDialog() {

        String appName = MetaDataUtils.getMetaData("app_name", this);

        ShowDlgAction.showInfoDialogOfCustom(this, appName, "您无资格开通信用支付", "确定", elasticConfirmListener);
    }

    //完成按钮的监听
    private final View.OnClickListener elasticConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
