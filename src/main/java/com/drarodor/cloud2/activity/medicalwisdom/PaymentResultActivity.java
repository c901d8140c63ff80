/*
 * Reports a finished payment to the server, shows the outcome and then returns to the caller.
 * onCreate reads payWebType and orderId from the intent and immediately sends request "100720".
 * The request carries fixed fee and result fields, orderId as both orderId and tradeNo, and an
 * infoType derived from payWebType. The reply sets isPay and the status images, then starts a
 * four-second countdown. When the countdown ends it calls payBack, the same path used by the title
 * view, the back button and the back key. payBack sets RESULT_OK or RESULT_CANCELED from isPay and
 * finishes for the two known pay types.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果通知
 */
public class PaymentResultActivity extends BaseActivity {

    /**
     * Intent extra keys that callers use to pass the hospital and order ids to this screen.
     */
    public static final String HOS_ID = "hosId";
    public static final String ORDER_ID = "orderId";

    //来自哪个界面
    private int payWebType;
    private String psnId;
    private String orderId;

    //支付结果标记
    private boolean isPay;
    private String hosId;

    private TextView tv_state_tip;
    private ImageView iv_im_waiting;
    private ImageView iv_status;
    private Button btn_back_timer;
    //计时器
    private CountDownTimer countDownTimer;

    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    //进度显示
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    //支付结果通知
    private static int PAYMENT_RESULT_NOTICE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_result_layout);
        setTitle("支付台");

        // Defaults to 0 when the extra is missing; both payBack and the infoType choice compare
        // this value against Constant.PAY_WEB_TYPE values.
        payWebType = getIntent().getIntExtra("payWebType", 0);
        orderId = getIntent().getStringExtra(ORDER_ID);
        hosId = getIntent().getStringExtra(HOS_ID);
        psnId = SaveDataGlobal.getString("psnId", "");

        // isPay starts false, so leaving before a successful reply arrives yields RESULT_CANCELED.
        isPay = false;
        initView();


        //支付结果通知
        paymentesultNotice();
    }


    private void initView() {
        // The title back view is routed to payBack rather than a plain finish, so the caller
        // always receives a result code.
        tv_titlebar = (TextView) findViewById(R.id.iv_backtitle);
        tv_titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBack();
            }
        });

        tv_state_tip = (TextView) findViewById(R.id.tv_state_tip);

        iv_im_waiting = (ImageView) findViewById(R.id.iv_im_waiting);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        btn_back_timer = (Button) findViewById(R.id.btn_back_timer);
        btn_back_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBack();
            }
        });

    }

    //启动返回倒计时
    private void backTimer() {
        // Cancels any earlier countdown, so two timers can never both fire payBack.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Counts down 4000 ms in 1000 ms steps. A tick with 3999 ms left computes 3999 / 1000 = 3
        // and shows "返回 (3s)"; onFinish then returns to the caller.
        countDownTimer = new CountDownTimer(4000L, 1000L) {
            @Override
            public void onFinish() {
                payBack();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long times = millisUntilFinished / 1000;
                btn_back_timer.setText("返回 (" + times + "s)");
            }
        };
        countDownTimer.start();

    }

    /**
     * 点击返回按钮，判断来自哪个界面
     */
    private void payBack() {

        //来自结算支付
        if (payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue()) {
            // Both known pay types report the same way: RESULT_OK if the server confirmed the
            // payment, otherwise RESULT_CANCELED.
            setResult(isPay ? RESULT_OK : RESULT_CANCELED);
            finish();

        //来自挂号支付
        }else if (payWebType == Constant.PAY_WEB_TYPE.REGISTER.getValue()) {
            setResult(isPay ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }


    /**
     * 100720	支付结果通知
     * infoType信息描述:1-门诊预约挂号信息 2-门诊缴费信息
     */
    private void paymentesultNotice() {

        // Without a network it toasts and returns, so the result is not reported, the status never
        // changes and no countdown starts.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJson = new JSONObject();
        try {

            // hosId and sysCode come from the stored globals; clientIp comes from getIp.
            paramJson.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJson.put("clientIp", getIp());
            paramJson.put("orderFee", "0.00");
            paramJson.put("orderId", orderId);
            paramJson.put("payTime", DateAction.dateFormate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            paramJson.put("payType", "7");
            paramJson.put("resultCode", "115");
            paramJson.put("resultMessage", "支付成功");

            //infoType信息描述
            //1-门诊预约挂号信息  2-门诊缴费信息
            String infoType;
            // Maps the caller to an infoType: REGISTER gives "1", EXAM_SETTLEMENT gives "2", and
            // anything else gives an empty string.
            if (payWebType == Constant.PAY_WEB_TYPE.REGISTER.getValue()) {
                infoType = "1";
            } else if (payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue()) {
                infoType = "2";
            } else {
                infoType = "";
            }
            paramJson.put("infoType", infoType);
            //tradeNo订单id
            paramJson.put("tradeNo", orderId);

        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }

        // The request code PAYMENT_RESULT_NOTICE is echoed back as iCode, so onDataRecv handles
        // only this reply.
        sockMngObj.startAsyncTask("100720", paramJson.toString(),
                SaveDataGlobal.getString("token", null), oLsner, PAYMENT_RESULT_NOTICE);

    }

    //返回数据
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();
            //支付结果通知
            if (iCode == PAYMENT_RESULT_NOTICE) {
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) { //成功

                    tv_state_tip.setText(getString(R.string.info_insurance_result_success));

                    // isPay is set before the countdown starts, so the later payBack returns
                    // RESULT_OK.
                    isPay = true;
                    setViewVisiableBySynchronization(iv_status);
                    iv_status.setImageResource(R.drawable.icon_success);
                    iv_im_waiting.setImageResource(R.drawable.icon_mi_pay_success);
                    // Only the success branch makes the countdown button visible through
                    // setViewVisiableBySynchronization.
                    setViewVisiableBySynchronization(btn_back_timer);
                    //计时器 4秒后回退
                    backTimer();
                } else { //失败

                    String message = "医保结算失败！";
                    tv_state_tip.setText(message);
                    setViewVisiableBySynchronization(iv_status);
                    iv_status.setImageResource(R.drawable.icon_mi_fail);
                    iv_im_waiting.setImageResource(R.drawable.icon_mi_pay_fail);

                    // The countdown also runs on failure; because isPay is still false, the caller
                    // gets RESULT_CANCELED.
                    backTimer();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断触发的按键是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key is consumed and sent through payBack, so leaving this way still sets a
            // result code.
            payBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onFinish cannot call payBack after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
