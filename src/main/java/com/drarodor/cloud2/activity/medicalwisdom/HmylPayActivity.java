/*
 * Shows a payment summary for one order and lets the user either pay it or cancel it. onCreate
 * reads the order id, hospital id, fee strings and payWebType from Intent extras, and for exam
 * settlement it rebuilds the total from the three fee parts. initView fills the fee rows and wires
 * the buttons. The pay button opens either PaymentResultActivity when the personal share is zero,
 * or ToPayWebActivity, and onActivityResult hands the child's result code back and closes. Cancel,
 * and back under HospitalConfig.isTjxk(), send one of two server requests under a shared progress
 * dialog, and their replies arrive in oLsner2 tagged by request code.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.MessageDialogHelper;
import com.drarodor.cloud2.view.ModeledToastDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：统一支付台
 **/
public class HmylPayActivity extends BaseActivity {
    private TextView tv_cost_of_outpatients, tv_medicare_co_payment, tv_medicare_account_payment, tv_individual_payment_amount, tv_medical_insurance, tv_disease_name, tv_cost_name;
    private Button btn_pay_immediately, btn_pay_cancel;
    /**
     * Order and fee values all arrive as strings from the launching Intent. They are shown as-is
     * with 元 appended. Only personalPayFee is parsed to choose the pay path, and the other two
     * parts are parsed only for the exam-settlement total.
     */
    private String orderId;
    private String registerType;
    private String medicalCard;
    private String personalPayFee;
    private String medicarePayFee;
    private String medicarePlanPayFee;
    private String totalFee;
    private String cardTypeName;
    private RelativeLayout rl_medical_insurance;
    private String diseaseName;
    /**
     * These keys are the extra names read in onCreate; they must match the literal names written
     * for PaymentResultActivity. PERSONAL_ACCOUNT_PAY_FEE carries medicarePayFee.
     */
    public final static String MEDICALCARD = "medicalCard";
    public final static String TOTAL_FEE = "total_fee";
    public final static String PERSONAL_PAY_FEE = "personalPayFee";
    public final static String PERSONAL_ACCOUNT_PAY_FEE = "PERSONAL_ACCOUNT_PAY_FEE";
    public final static String MEDICAL_PLAN_PAY_FEE = "medicarePlanPayFee";
    public final static String REGISTER_TYPE = "registerType";
    public final static String CARDTYPENAME = "cardTypeName";
    public final static String DISEASENAME = "diseaseName";
    public final static String HOS_ID = "hosId";
    public final static String ORDER_ID = "orderId";
    private String hosId;
    /**
     * One progress dialog is shared by both server requests and is dismissed either in oLsner2
     * when a reply arrives or in cLsner when the user cancels it.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * These tags are passed to startAsyncTask and handed back as iCode in oLsner2, which uses them
     * to tell the cancel-pay reply from the immediate-order reply.
     */
    private static final int CANCEL_PAY_ORDER = 0x01;
    private static final int IMMEDIATE_ORDER = 0x02;
    /**
     * Read from the "payWebType" extra, with a default of 0. It is compared against
     * Constant.PAY_WEB_TYPE values to pick the labels, the cancel request and the pay request
     * code.
     */
    private int payWebType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hmyl_pay_layout);
        this.setTitle("支付台");
        hosId = getIntent().getStringExtra(HOS_ID);
        payWebType = getIntent().getIntExtra("payWebType", 0);
        orderId = getIntent().getStringExtra(ORDER_ID);
        totalFee = getIntent().getStringExtra(TOTAL_FEE);
        medicalCard = getIntent().getStringExtra(MEDICALCARD);
        personalPayFee = getIntent().getStringExtra(PERSONAL_PAY_FEE);
        medicarePayFee = getIntent().getStringExtra(PERSONAL_ACCOUNT_PAY_FEE);
        medicarePlanPayFee = getIntent().getStringExtra(MEDICAL_PLAN_PAY_FEE);
        registerType = getIntent().getStringExtra(REGISTER_TYPE);
        cardTypeName = getIntent().getStringExtra(CARDTYPENAME);
        diseaseName = getIntent().getStringExtra(DISEASENAME);

        // For exam settlement the shown total is rebuilt from the three parts. For example, plan
        // 12.5 + account 3 + personal 4.25 = 19.75, which is then passed through
        // StringUtil.PointTwoFormat. If any part is missing or not a number, parsing throws, the
        // error is logged and the total_fee extra is kept.
        if (payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue()) {
            try {
                totalFee = StringUtil.PointTwoFormat(Float.parseFloat(medicarePlanPayFee)
                        + Float.parseFloat(medicarePayFee)
                        + Float.parseFloat(personalPayFee));
            } catch (Exception e) {
                Log.e("SETTLEMENT", "totalFee Count Failure:" + e.toString());
            }
        }

        initView();
    }


    private void initView() {
        tv_cost_name = (TextView) findViewById(R.id.tv_cost_name);
        tv_medical_insurance = (TextView) findViewById(R.id.tv_medical_insurance);
        rl_medical_insurance = (RelativeLayout) findViewById(R.id.rl_medical_insurance);
        tv_disease_name = (TextView) findViewById(R.id.tv_disease_name);
        tv_cost_of_outpatients = (TextView) findViewById(R.id.tv_cost_of_outpatients);
        tv_medicare_co_payment = (TextView) findViewById(R.id.tv_medicare_co_payment);
        tv_medicare_account_payment = (TextView) findViewById(R.id.tv_medicare_account_payment);
        tv_individual_payment_amount = (TextView) findViewById(R.id.tv_individual_payment_amount);
        btn_pay_immediately = (Button) findViewById(R.id.btn_pay_immediately);
        btn_pay_cancel = (Button) findViewById(R.id.btn_pay_cancel);
        // Under HospitalConfig.isEd() the cancel button is hidden, and cancel() stays reachable
        // through the title-bar view wired at the end of this method.
        if (HospitalConfig.isEd()) {
            btn_pay_cancel.setVisibility(View.GONE);
        }
        // An empty fee string leaves that row's layout text untouched rather than showing 元 alone.
        if (StringUtil.isNotEmpty(totalFee)) {
            tv_cost_of_outpatients.setText(totalFee + "元");
        }
        if (StringUtil.isNotEmpty(medicarePlanPayFee)) {
            tv_medicare_co_payment.setText(medicarePlanPayFee + "元");
        }
        if (StringUtil.isNotEmpty(medicarePayFee)) {
            tv_medicare_account_payment.setText(medicarePayFee + "元");
        }
        if (StringUtil.isNotEmpty(personalPayFee)) {
            tv_individual_payment_amount.setText(personalPayFee + "元");
        }
        // Without a card type name the insurance text view is hidden. Likewise, the disease text
        // view is made visible only when a disease name was passed.
        if (StringUtil.isNotEmpty(cardTypeName)) {
            tv_medical_insurance.setText(cardTypeName);
        } else {
            setViewGoneBySynchronization(tv_medical_insurance);
        }
        if (StringUtil.isNotEmpty(diseaseName)) {
            tv_disease_name.setText(diseaseName);
            setViewVisiableBySynchronization(tv_disease_name);

        } else {
            setViewGoneBySynchronization(tv_disease_name);
        }

        // Exam settlement hides the insurance row and labels the first amount 总费用 (total fee)
        // instead of 门诊诊查费 (outpatient consultation fee).
        rl_medical_insurance.setVisibility(payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue() ? View.GONE : View.VISIBLE);
        tv_cost_name.setText(payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue() ? "总费用" : "门诊诊查费");
        btn_pay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btn_pay_immediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The medicare mode is stored per hospital. An absent entry yields an empty
                // string, which matches neither SZ nor TJ and so leads to web payment.
                String medicalMode = SaveDataGlobal.getString("MEDICARE_MODE", hosId, "");
                // A missing or non-numeric personalPayFee makes parseFloat throw, and the catch
                // leaves personalFee at 0. Such an order therefore takes the zero-fee branches
                // below.
                float personalFee = 0.0f;
                try {
                    personalFee = Float.parseFloat(personalPayFee);
                } catch (Exception e) {
                }
                // Under HospitalConfig.isEd() a zero personal share goes straight to the result
                // screen with only the order, hospital and pay type. Any other amount goes to web
                // payment.
                if (HospitalConfig.isEd()) {
                    if (personalFee == 0) {
                        Intent intent = new Intent(HmylPayActivity.this, PaymentResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("hosId", hosId);
                        intent.putExtra("payWebType", payWebType);
                        // Request code 72 is never checked. onActivityResult forwards whatever
                        // result comes back and closes this screen.
                        startActivityForResult(intent, 72);
                    } else {
                        // The payment URL is read per hospital from HRREN_PAYFOR_URL, with an
                        // empty default. The last argument is chosen by payWebType: 57 for exam
                        // settlement, 45 for register and 66 for any other type.
                        ToPayWebActivity.newInstance(
                                HmylPayActivity.this,
                                orderId,
                                hosId,
                                payWebType,
                                SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId,
                                        ""), payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT
                                        .getValue() ?
                                        57 :
                                        payWebType == Constant.PAY_WEB_TYPE.REGISTER.getValue() ?
                                                45 :
                                                66);
                    }
                } else {
                    // With a zero personal share in mode SZ, a MessageDialogHelper check of type
                    // "4" must pass first. Only its verifySuccess callback opens the result
                    // screen, and that launch also carries every fee string, the register type and
                    // the medical card.
                    if (personalFee == 0 && !TextUtils.isEmpty(medicalMode) && medicalMode.equals(Constant.MEDICARE_MODE.SZ)) {
                        new MessageDialogHelper(HmylPayActivity.this, "4", "", hosId, new MessageDialogHelper.MessageDialogListener() {
                            @Override
                            public void verifySuccess() {
                                Intent intent = new Intent(HmylPayActivity.this, PaymentResultActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("hosId", hosId);
                                intent.putExtra("personalPayFee", personalPayFee);
                                intent.putExtra("PERSONAL_ACCOUNT_PAY_FEE", medicarePayFee);
                                intent.putExtra("medicarePlanPayFee", medicarePlanPayFee);
                                intent.putExtra("registerType", registerType);
                                intent.putExtra("medicalCard", medicalCard);
                                intent.putExtra("payWebType", payWebType);
                                startActivityForResult(intent, 72);
                            }
                        }).showMessageDialog();
                    } else if (personalFee == 0 && !TextUtils.isEmpty(medicalMode) && medicalMode.equals(Constant.MEDICARE_MODE.TJ)) {
                        // Reached for mode TJ with a zero share. No verification step runs, and
                        // only the order, hospital and payWebType are passed on.
                        Intent intent = new Intent(HmylPayActivity.this, PaymentResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("hosId", hosId);
                        intent.putExtra("payWebType", payWebType);
                        startActivityForResult(intent, 72);
                    } else {
                        // Any nonzero share, or a mode other than SZ or TJ, goes to web payment
                        // with the same URL lookup and request-code choice as the isEd branch.
                        ToPayWebActivity.newInstance(
                                HmylPayActivity.this,
                                orderId,
                                hosId,
                                payWebType,
                                SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId,
                                        ""), payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT
                                        .getValue() ?
                                        57 :
                                        payWebType == Constant.PAY_WEB_TYPE.REGISTER.getValue() ?
                                                45 :
                                                66);
                    }
                }
            }
        });

        // The title-bar view always calls cancel(), whatever the hospital config. The back key and
        // handleBack do so only under HospitalConfig.isTjxk().
        tv_titlebar = (TextView) findViewById(R.id.iv_backtitle);
        tv_titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Exam-settlement orders are cancelled with request 102108, and every other pay type sends
     * request 100736. Both replies come back through oLsner2.
     */
    private void cancel() {
        if (payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue()) {
            cancelPayOrder();
        } else {
            immediateOrder();
        }
    }

    private void cancelPayOrder() {
        // Without a network only a toast is shown, and no dialog or request is started.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            this.showToast(this.getString(R.string.no_network));
            return;
        }

        try {
            final JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("platOrderId", orderId);

            // 进行处理框显示
            this.processObj.showDialog(this, "正在处理中...", this.cLsner);
            // The progress dialog is shown just before the request so that cLsner can abort it.
            // The token comes from global data with an empty-string default.
            sockMngObj2.startAsyncTask("102108", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""),
                    oLsner2, CANCEL_PAY_ORDER);
        } catch (JSONException ex) {
        }
    }

    private void immediateOrder() {
        // 没有网络情况的提示
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            this.showToast(this.getString(R.string.no_network));
            return;
        }

        final JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("platOrderId", orderId);
            paramJson.put("hosId", hosId);
            // resType carries registerType and psnId comes from global data. These two fields go
            // only with request 100736, not with 102108.
            paramJson.put("resType", registerType);

            // 进行处理框显示
            this.processObj.showDialog(this, "正在处理中...", this.cLsner);
            paramJson.put("psnId",SaveDataGlobal.getString("psnId",null));
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        // Tagged IMMEDIATE_ORDER so that oLsner2 routes the reply to the second branch.
        sockMngObj2.startAsyncTask("100736", paramJson.toString(),
                SaveDataGlobal.getString("token", null), this.oLsner2,
                IMMEDIATE_ORDER);
    }

    /**
     * Receives both replies. jsonStr is converted to a JSONObject and iCode picks the branch. Code
     * "0" shows a count dialog of 3 with messageOut, "501" calls getCaptcha(), and any other code
     * toasts messageOut when it is non-empty. A null object does nothing beyond closing the
     * progress dialog.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == CANCEL_PAY_ORDER) {
                if (jsonObj != null) {
                    final String messageOut = JsonUtil.getStr(jsonObj,
                            "messageOut");
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

                        ModeledToastDialog dlg = new ModeledToastDialog(HmylPayActivity.this);
                        dlg.setOnCountOverListener(new ModeledToastDialog.OnCountOverListener() {
                            @Override
                            public void OnCountOver() {
                                // Only this branch sets a result code, 10, before finishing. The
                                // immediate-order success below finishes without setting one.
                                setResult(10);
                                finish();
                            }
                        });
                        dlg.showCountDialog(3,messageOut);

                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else if (StringUtil.isNotEmpty(messageOut)) {
                        toastShort(messageOut);
                    }
                }
            } else if (iCode == IMMEDIATE_ORDER) {
                if (jsonObj != null) {
                    final String messageOut = JsonUtil.getStr(jsonObj,
                            "messageOut");
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

                        ModeledToastDialog dlg = new ModeledToastDialog(HmylPayActivity.this);
                        dlg.setOnCountOverListener(new ModeledToastDialog.OnCountOverListener() {
                            @Override
                            public void OnCountOver() {
                                finish();
                            }
                        });
                        dlg.showCountDialog(3,messageOut);
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else if (StringUtil.isNotEmpty(messageOut)) {
                        toastShort(messageOut);
                    }
                }
            }
            // Runs for every reply, whatever its code or tag, so the progress dialog closes after
            // a failure or an unknown iCode as well.
            processObj.dismissDialog();
        }
    };

    /**
     * Called when the user cancels the progress dialog. It aborts the pending request and then
     * closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Under HospitalConfig.isTjxk(), back runs cancel() and the key is consumed. Otherwise
        // back returns false here without calling super, and every other key goes to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (HospitalConfig.isTjxk()) {
                    cancel();
                    return true;
                }
                return false;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child result, whatever its requestCode, is copied to this screen's result and the
        // screen closes, so the launcher receives the payment outcome directly.
        setResult(resultCode);
        finish();
    }

    @Override
    public void handleBack(View view) {
        // Title-bar back follows the same rule as the back key: cancel() under
        // HospitalConfig.isTjxk(), and the inherited handling otherwise.
        if (HospitalConfig.isTjxk()) {
            cancel();
        } else {
            super.handleBack(view);
        }
    }

    @Override
    public void onBackPressed() {
        // System back uses the same split, so under HospitalConfig.isTjxk() every back path sends
        // a cancel request instead of simply closing.
        if (HospitalConfig.isTjxk()) {
            cancel();
        } else {
            super.onBackPressed();
        }
    }
}
