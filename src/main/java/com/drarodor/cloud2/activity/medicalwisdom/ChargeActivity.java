/*
 * The preset buttons and the edit field feed one value: each button writes its amount into the
 * field, and the confirm button reads only the field. Confirming parses the text as an int,
 * rejects empty, unparseable or zero input, formats it with ".00" and opens ToPayWebActivity with
 * request code CHARGE_PAY. The reply to that request is handled in onActivityResult.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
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
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.data.SaveDataGlobal;

/**
 * Prepaid top-up. The user picks a preset amount or types one, a payment page opens, and its
 * result is passed back with code CHARGE_PAY_OK.
 */
public class ChargeActivity extends BaseActivity {
    private TextView charge_notice;
    private Button radio_500, radio_1000, radio_1500, radio_2000, radio_5000, radio_10000, radio_15000, radio_20000;
    private Button gotoCharge, cancelCharge;
    /**
     * Set only by the confirm handler, from the parsed field text; it keeps the last valid amount
     * between taps.
     */
    private int chargeMoney = 0;
    private EditText moneyEditText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        setTitle("预交金充值");
        initView();
        initData();

    }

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
    }

    private void initData() {
        String chargeNotice = getIntent().getStringExtra("chargeNotice");
        charge_notice.setText(chargeNotice);


        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each preset replaces the field's text instead of keeping its own state, so typed and
        // picked amounts follow the same checks on confirm.
        radio_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue("500");
            }
        });
        radio_1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue("1000");
            }
        });

        radio_1500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue("1500");
            }
        });

        radio_2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue("2000");
            }
        });


        radio_5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue("5000");
            }
        });

        radio_10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue("10000");
            }
        });

        radio_15000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue("15000");
            }
        });

        radio_20000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextValue("20000");
            }
        });


        gotoCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editStr = moneyEditText.getText().toString();
                if (TextUtils.isEmpty(editStr)) {
                    alertMyDialog("请先输入充值金额");
                } else {
                    try {
                        // Integer.valueOf accepts only whole numbers within int range. Any
                        // failure, such as 3000000000 above 2147483647, shows the "amount too
                        // large" dialog and stops.
                        chargeMoney = Integer.valueOf(moneyEditText.getText().toString());
                    } catch (Exception ex) {
                        alertMyDialog("您输入的金额过大");
                        return;
                    }
                    // Input such as "0" or "000" parses to zero and is rejected before any payment
                    // page opens.
                    if (chargeMoney == 0) {
                        alertMyDialog("请输入整数充值金额");
                        return;
                    }
                    // The string of an int never contains ".", so ".00" is always appended: 1500
                    // becomes "1500.00", the format passed to the payment page.
                    String formatMoney = chargeMoney + "";
                    if (!formatMoney.contains(".")) {
                        formatMoney = formatMoney + ".00";
                    }
                    // Request code CHARGE_PAY must match the check in onActivityResult.
                    ToPayWebActivity.newInstance(ChargeActivity.this, Constant.PAY_WEB_TYPE.CHARGE.getValue(), formatMoney, SaveDataGlobal.getString("HRREN_PAYFOR_URL", SaveDataGlobal.getString("hosId", ""), ""), ActivityType.CHARGE_PAY);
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
     * After the text is set, the cursor moves to its end: "1000" puts the selection at index 4, so
     * further typing appends digits.
     */
    private void setEditTextValue(String value) {
        moneyEditText.setText(value);
        if (!TextUtils.isEmpty(value)) {
            //将光标移至文字末尾
            int length = value.length();
            moneyEditText.setSelection(length);
        }

    }

    /**
     * Clears the amount, shows the hint again and hides the soft keyboard, but only when the input
     * method reports itself active.
     */
    private void setEditTextEmpty() {
        moneyEditText.setText("");
        moneyEditText.setHint("请输入整数充值金额");
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) moneyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(moneyEditText.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request CHARGE_PAY, including a cancelled payment, returns CHARGE_PAY_OK
        // to the caller and closes this screen.
        if (requestCode == ActivityType.CHARGE_PAY) {
            setResult(ActivityType.CHARGE_PAY_OK);
            finish();
        }
    }
}
