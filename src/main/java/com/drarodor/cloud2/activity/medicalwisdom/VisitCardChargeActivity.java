/*
 * Lets the user top up a visit card passed in by the caller. It shows the card's hospital, type
 * and number, fetches a top-up notice from the server, and collects a whole-number amount that is
 * either typed or chosen from preset buttons. onCreate binds the views first, then fills data and
 * wires the listeners, then sends the notice request, whose reply comes back to oLsner2 tagged
 * with GET_CHARGE_NOTICT. A valid amount is formatted with two decimals and handed to
 * ToPayWebActivity with request code CHARGE_PAY. When that screen returns, this page reports
 * RESULT_OK and closes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitCardChargeActivity extends BaseActivity {


    private TextView charge_notice;
    private EditText moneyEditText;
    private Button radio_500;
    private Button radio_1000;
    private Button radio_1500;
    private Button radio_2000;
    private Button radio_5000;
    private Button radio_10000;
    private Button radio_15000;
    private Button radio_20000;
    private Button gotoCharge;
    private Button cancelCharge;

    /**
     * Card being topped up, read from the launching Intent's "visitCardBean" extra. When it is
     * absent, the card labels stay empty and the charge button does nothing.
     */
    private VisitCardBean visitCardBean;
    private TextView card_type_text;
    private TextView card_num_text;
    /**
     * Last amount parsed by the charge button. It is reassigned on every valid click, so a value
     * from an earlier click never reaches the payment call.
     */
    private int chargeMoney = 0;
    /**
     * Request code passed with the notice query and matched in oLsner2 to pick out its reply.
     */
    private static final int GET_CHARGE_NOTICT = 118;
    /**
     * Static, so one task manager is shared by every instance of this activity rather than created
     * for each screen.
     */
    protected static AsyncTaskManager2 sockMngObj3 = new AsyncTaskManager2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_card_charge);
        setTitle("就诊卡充值");
        // Views must be bound before initData and queryChargeNotice touch them, or those calls
        // would hit null fields.
        initView();
        initData();
        queryChargeNotice();
    }

    /**
     * 函数功能描述:初始化控件
     */
    private void initView() {
        charge_notice = (TextView) findViewById(R.id.charge_notice);
        gotoCharge = (Button) findViewById(R.id.goto_charge);
        cancelCharge = (Button) findViewById(R.id.cancel_charge);

        moneyEditText = (EditText) findViewById(R.id.charge_edit);
        radio_500 = (Button) findViewById(R.id.radio_500);
        radio_1000 = (Button) findViewById(R.id.radio_1000);
        radio_1500 = (Button) findViewById(R.id.radio_1500);
        radio_2000 = (Button) findViewById(R.id.radio_2000);
        radio_5000 = (Button) findViewById(R.id.radio_5000);
        radio_10000 = (Button) findViewById(R.id.radio_10000);
        radio_15000 = (Button) findViewById(R.id.radio_15000);
        radio_20000 = (Button) findViewById(R.id.radio_20000);

        card_type_text = (TextView) findViewById(R.id.card_type_text);
        card_num_text = (TextView) findViewById(R.id.card_num_text);

    }

    /**
     * 充值公告
     */
    private void queryChargeNotice() {
        // Without a network the notice is never requested, and the notice view keeps whatever the
        // layout gives it.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            // Hospital id, user id and session token come from SaveDataGlobal with empty-string
            // fallbacks. typeFlag is sent as the fixed string "28".
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "28");
            // The reply arrives asynchronously in oLsner2 with GET_CHARGE_NOTICT as its code.
            sockMngObj3.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_CHARGE_NOTICT);
        } catch (JSONException e) {
        }
    }

    /**
     * Handles server replies by request code. Only GET_CHARGE_NOTICT has a case, so replies with
     * any other code pass through the switch untouched.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            switch (iCode) {
                case GET_CHARGE_NOTICT:
                    // Code "0" means success, and the notice text is data.content. If data or
                    // content is missing, the view is left unchanged.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject dataJsonobj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataJsonobj != null) {
                            String chargeNotice = JsonUtil.getStr(dataJsonobj, "content");
                            if (chargeNotice != null) {
                                charge_notice.setText(chargeNotice);
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        // Code "501" calls getCaptcha from the base class and leaves the notice
                        // view as it is.
                        getCaptcha();
                    } else {
                        // Any other code hides the notice entirely, so a failed query shows no
                        // empty box.
                        charge_notice.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * 函数功能描述:初始化界面信息
     */
    private void initData() {
        visitCardBean = getIntent().getParcelableExtra("visitCardBean");
        if (null != visitCardBean) {
            // Hospital name and card type name are joined without a separator into one label.
            card_type_text.setText(visitCardBean.getHosName() + visitCardBean.getCardTypeName());
            card_num_text.setText(visitCardBean.getCardNum());
        }
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each preset button writes its fixed amount into the input field through
        // setEditTextValue, replacing whatever was typed. The user still has to press the charge
        // button to pay.
        radio_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue(500 + "");
            }
        });

        radio_1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue(1000 + "");

            }
        });
        radio_1500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue(1500 + "");
            }
        });
        radio_2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue(2000 + "");
            }
        });
        radio_5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue(5000 + "");
            }
        });
        radio_10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue(10000 + "");
            }
        });
        radio_15000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue(15000 + "");
            }
        });
        radio_20000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue(20000 + "");
            }
        });

        // 去充值按钮的点击事件
        gotoCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a card there is nothing to charge, so the click is silently ignored.
                if (visitCardBean == null)
                    return;
                String editStr = moneyEditText.getText().toString();
                if (TextUtils.isEmpty(editStr)) {
                    alertMyDialog("请先输入充值金额");
                } else {
                    try {
                        // Integer.valueOf accepts only whole numbers within int range. A decimal
                        // such as "12.5" or a value above 2147483647 throws, and both cases show
                        // the "amount too large" dialog.
                        chargeMoney = Integer.valueOf(moneyEditText.getText().toString());
                    } catch (Exception e) {
                        alertMyDialog("您输入的金额过大");
                        return;
                    }
                    // Zero is rejected here; both "0" and "000" parse to 0.
                    if (chargeMoney == 0) {
                        alertMyDialog("请输入整数充值金额");
                        return;
                    }
                    String formatMoney = chargeMoney + "";
                    // chargeMoney is an int, so its string never holds a dot and ".00" is always
                    // appended. For example, 500 becomes "500.00".
                    if (!formatMoney.contains(".")) {
                        formatMoney += ".00";
                    }
                    // 就诊卡类型固定传2
                    ToPayWebActivity.newInstance(VisitCardChargeActivity.this, Constant.PAY_WEB_TYPE.VISITCARDCHARGE.getValue(), formatMoney, SaveDataGlobal.getString("HRREN_PAYFOR_URL", SaveDataGlobal.getString("hosId", ""), ""), "2", visitCardBean.getCardNum(), ActivityType.CHARGE_PAY);
                }
            }
        });

        cancelCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the amount field and places the cursor after the last character. For example, "1500"
     * leaves the cursor at position 4, so further typing appends to the amount.
     */
    private void setEditTextValue(String value) {
        moneyEditText.setText(value);
        if (!TextUtils.isEmpty(value)) {
            int length = value.length();
            moneyEditText.setSelection(length);
        }
    }

    private void setEditTextEmpty() {
        moneyEditText.setText("");
        moneyEditText.setHint("请输入整数充值金额");
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) moneyEditText.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(moneyEditText.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the result code, including a cancelled payment, returning from CHARGE_PAY
        // reports RESULT_OK to the caller and closes this page.
        super.onActivityResult(requestCode, resultCode, data);
        // 从支付页面返回后结束本页面
        switch (requestCode) {
            case ActivityType.CHARGE_PAY:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
