/*
 * Shows the user's social security card state. It re-queries request "210101" on every onResume,
 * so the screen refreshes after returning from the binding page. oLsner parses the reply with
 * fastjson into currentCreditPayInfo. showCardNum then picks the visible views from its status: no
 * eligibility, not yet signed (bind button shown), or signed with the card number. The bind button
 * opens HebBindSinCardActivity with the returned bindSignUrl. An error whose messageOut contains
 * "未开通" offers to open an external bank app through a custom URI scheme, with a fallback dialog if
 * no app can handle it.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CreditPayInfo;
import com.drarodor.cloud2.activity.medicalwisdom.HebBindSinCardActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社保卡信息
 */
public class SinCardListActivity extends BaseActivity {

    /**控件*/
    private TextView tv_card_num, tv_no_visitcard, txt_submit;
    /**
     * Container for the card number. It is hidden whenever tv_no_visitcard shows a message
     * instead.
     */
    private View card_layout;
    /**
     * Result of the last query that returned data, read by the bind button and showCardNum. It
     * stays null until such a reply arrives and is not cleared by a later failed query.
     */
    private CreditPayInfo currentCreditPayInfo;

    //请求参数
    private static final int query_credit_info = 51; //查询通用支付基本信息

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Progress dialog shown by queryCreditPay and dismissed by oLsner or dialogListener.
     */
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sin_card);
        setTitle("我的社保卡");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Querying here rather than in onCreate refreshes the status each time the screen comes
        // back to the foreground, such as after the binding page closes.
        queryCreditPay();
    }

    /**初始化控件*/
    private void initView() {

        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        card_layout = findViewById(R.id.card_layout);
        tv_no_visitcard = (TextView) findViewById(R.id.tv_no_visitcard);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("绑卡");
        // Stays hidden until showCardNum sees status "1".
        txt_submit.setVisibility(View.GONE);
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any query has returned data do nothing.
                if (currentCreditPayInfo == null) {
                    return;
                }
                String status = currentCreditPayInfo.getStatus();
                String bindUrl = currentCreditPayInfo.getBindSignUrl();
                // Opens the binding page only for status "1" with a non-empty URL. In any other
                // state a tap has no effect.
                if ("1".equals(status) && !TextUtils.isEmpty(bindUrl)) { // 未签约
                    Intent intent = new Intent(SinCardListActivity.this, HebBindSinCardActivity.class);
                    intent.putExtra("url", bindUrl);
                    startActivity(intent);
                }
            }
        });
    }

    //显示弹窗
    private void showDialog() {
        // Confirming this dialog closes the activity through elasticConfirmListener.
        String appName = MetaDataUtils.getMetaData("app_name", this);
        ShowDlgAction.showInfoDialogOfCustom(this, appName,
                "您无资格绑定社保卡", "确定", elasticConfirmListener);
    }

    private final View.OnClickListener elasticConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /****************************************************************************/

    /**查询社保信息*/
    private void queryCreditPay() {

        // Offline, only a toast appears and no request or dialog starts, so the views keep their
        // previous state.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJson = new JSONObject();
        try {
            // hosId is sent empty. The other fields come from stored login data and default to
            // empty strings; the id card is stored under key "idcard".
            paramJson.put("hosId", "");
            paramJson.put("psnId", SaveDataGlobal.getString("psnId",""));
            paramJson.put("name", SaveDataGlobal.getString("name",""));
            paramJson.put("idCard", SaveDataGlobal.getString("idcard",""));
        } catch (JSONException e) {
            LogUtil.e(e.getMessage()); // 打印日志
        }

        // Cancelling this dialog cancels the running task through dialogListener.
        processDlgAction.showDialog(this, "正在查询中...",dialogListener);
        // The token default here is null rather than an empty string. The reply returns to oLsner
        // tagged query_credit_info.
        sockMngObj.startAsyncTask("210101", paramJson.toString(), SaveDataGlobal
                .getString("token", null), oLsner, query_credit_info);
    }

    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };


    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {// 返回数据

            JSONObject jsonObject = JsonUtil.convertJsonObj(jsonStr);
            // Dismissed before routing, so the dialog closes for every reply, including ones with
            // an unexpected iCode.
            processDlgAction.dismissDialog();

            if (iCode == query_credit_info) {
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if (data != null) {
                        // Parsed with fastjson from the data object's text. A "0" reply without a
                        // data object goes to showNoContent and leaves currentCreditPayInfo
                        // unchanged.
                        currentCreditPayInfo = JSON.parseObject(data.toString(), CreditPayInfo.class);
                        showCardNum();
                    } else {
                        showNoContent();
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObject, "messageOut");
                    // A substring match, so any message containing "未开通" leads to the registration
                    // prompt. Its cancel listener has an empty body.
                    if (StringUtil.isNotEmpty(message) && message.contains("未开通")) {
                        String appName = MetaDataUtils.getMetaData("app_name", SinCardListActivity.this);
                        ShowDlgAction.showInfoDialogOfCustom(SinCardListActivity.this, appName,
                                "您未注册哈尔滨直销银行APP，现在去注册？", "取消","去注册", cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoHebApp(SinCardListActivity.this);
                                    }
                                });
                    } else if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }

            }
        }
    };
    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Fires ACTION_VIEW on the bank app's custom scheme. When no installed app handles it,
     * startActivity throws ActivityNotFoundException, which is caught here to show a not-installed
     * dialog.
     */
    private void gotoHebApp(Context context) {

        try {
            String uriStr = "hrbdirectbank://herenitheb?method=003";
            Uri uri = Uri.parse(uriStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            // The title falls back to "提示" when no app_name is stored. The confirm listener's body
            // is empty.
            ShowDlgAction.showVersionUpdateInfoDialog(context, SaveDataGlobal.getString("app_name", "提示"), "您的设备没有安装[哈尔滨银行直销银行]", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private  void showCardNum() {
        if (currentCreditPayInfo != null) {
            String sinCardNum =  currentCreditPayInfo.getMedicalInsuranceNum();
            String status = currentCreditPayInfo.getStatus();
            // Status "0" shows the eligibility text in the no-content view and keeps the bind
            // button hidden.
            if ("0".equals(status)) { // 无资格开通
                showNoContent();
                tv_no_visitcard.setText("您暂无资格开通社保卡功能");
                txt_submit.setVisibility(View.GONE);
            } else if ("1".equals(status)) { // 未签约，可绑卡
                tv_no_visitcard.setVisibility(View.VISIBLE);
                tv_no_visitcard.setText("您还没有添加社保卡");
                card_layout.setVisibility(View.GONE);
                txt_submit.setVisibility(View.VISIBLE);
            } else if ("2".equals(status) || "3".equals(status)) { // 显示社保卡号
                txt_submit.setVisibility(View.GONE);
                if (TextUtils.isEmpty(sinCardNum)) {
                    tv_no_visitcard.setVisibility(View.VISIBLE);
                    tv_no_visitcard.setText("未查询到您的社保卡号");
                    card_layout.setVisibility(View.GONE);
                } else {
                    tv_card_num.setText(currentCreditPayInfo.getMedicalInsuranceNum());
                    tv_no_visitcard.setVisibility(View.GONE);
                    card_layout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            showNoContent();
        }
    }

    /**
     * Does not touch the message text, so the view keeps whatever was last set or the layout's
     * default.
     */
    private void showNoContent() {
        tv_no_visitcard.setVisibility(View.VISIBLE);
        card_layout.setVisibility(View.GONE);
    }

}
