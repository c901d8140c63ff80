/*
 * Shows one check appointment's details and drives its single action button. The button's own
 * label decides what a click does. "立即预约" opens CheckAppointmentNoticeActivity for a result, and
 * "重新预约" asks for confirmation and then closes with RESULT_OK. When the notice screen comes back
 * with RESULT_OK, onActivityResult refills the views and sets isRefreshList. On leaving, the
 * title-bar back button and the hardware back key both read isRefreshList to send RESULT_OK or
 * RESULT_CANCELED to the caller. onCreate must call initView before initData, because initData
 * writes into the views that initView looks up.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.view.AlertDialog;

/**
 * 检查预约详情 Activity
 */
public class CheckAppointmentDetailActivity extends BaseActivity {

    /**
     * Filled by initData with fixed literal text; tv_warming holds the long notice paragraph shown
     * under the details.
     */
    private TextView tv_check_name,
                    tv_username,
                    tv_idcard,
                    tv_hos_name,
                    tv_card_type_hos,
                    tv_card_type_name,
                    tv_card_num,
                    tv_invoice_num,
                    tv_warming;

    private ImageView iv_check_status;

    private Button btn_appointment_function;

    private LinearLayout ll_btn_function;

    private RelativeLayout  rl_username,
                            rl_idcard,
                            rl_hos_name,
                            rl_card_type,
                            rl_card_num,
                            rl_invoice_num;

    /**
     * The button's label doubles as its state. onClick compares the current text against these two
     * constants, so any other label, or an edit to either constant that is not matched in
     * initData, makes a click do nothing.
     */
    private static final String TEXT_APPOINTMENT_RIGHT_NOW = "立即预约";
    private static final String TEXT_APPOINTMENT_AGAIN = "重新预约";

    /**
     * Becomes true only after the notice screen returns RESULT_OK, and nothing resets it. Every
     * later exit through the back button or back key therefore returns RESULT_OK, which makes the
     * list screen reload.
     */
    private boolean isRefreshList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_appointment_detail);
        setTitle("检查申请");

        // Must precede initData; otherwise the view fields are still null when initData calls
        // setText on them.
        initView();

        initData();
    }

    private void initView() {
        tv_check_name = (TextView) findViewById(R.id.tv_check_name);
        iv_check_status = (ImageView) findViewById(R.id.iv_check_status);

        rl_username = (RelativeLayout) findViewById(R.id.rl_username);
        rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
        rl_hos_name = (RelativeLayout) findViewById(R.id.rl_hos_name);
        rl_card_type = (RelativeLayout) findViewById(R.id.rl_card_type);
        rl_card_num = (RelativeLayout) findViewById(R.id.rl_card_num);
        rl_invoice_num = (RelativeLayout) findViewById(R.id.rl_invoice_num);

        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_card_type_hos = (TextView) findViewById(R.id.tv_card_type_hos);
        tv_card_type_name = (TextView) findViewById(R.id.tv_card_type_name);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        tv_invoice_num = (TextView) findViewById(R.id.tv_invoice_num);
        tv_warming = (TextView) findViewById(R.id.tv_warming);

        ll_btn_function = (LinearLayout) findViewById(R.id.ll_btn_function);

        btn_appointment_function = (Button) findViewById(R.id.btn_appointment_function);
        btn_appointment_function.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reads the label at click time rather than a separate flag, so the behaviour
                // follows whatever initData last wrote into the button.
                String appointmentStatus = btn_appointment_function.getText().toString();
                if(StringUtil.isNotEmpty(appointmentStatus) && appointmentStatus.equals(TEXT_APPOINTMENT_RIGHT_NOW)){
                    Intent intent =new Intent(CheckAppointmentDetailActivity.this,CheckAppointmentNoticeActivity.class);
                    // Request code CHECK_APPOINTMENT_APPLY must match the check in
                    // onActivityResult, or agreeing to the notice never refreshes this screen.
                    startActivityForResult(intent,ActivityType.CHECK_APPOINTMENT_APPLY);
                }else if(StringUtil.isNotEmpty(appointmentStatus) && appointmentStatus.equals(TEXT_APPOINTMENT_AGAIN)){
                    // Does not finish here. The dialog's positive button is what sets RESULT_OK
                    // and closes the screen.
                    showApplyAgainDialog();
                }
            }
        });

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Mirrors onKeyDown so that the title-bar back button and the hardware back key
                // report the same result.
                if(isRefreshList)
                    setResult(RESULT_OK);
                else
                    setResult(RESULT_CANCELED);

                finish();
            }
        });

    }

    private void initData() {

        iv_check_status.setImageResource(R.drawable.ic_mark_wyy);

        //假数据-测试
        btn_appointment_function.setText(TEXT_APPOINTMENT_RIGHT_NOW);
        ll_btn_function.setVisibility(View.VISIBLE);

        tv_check_name.setText("项目名称");

        tv_username.setText("李某某");
        tv_idcard.setText("33010419540924XXXX");
        tv_hos_name.setText("XXXX医院");
        tv_card_type_hos.setText("XXXXX医院");
        tv_card_type_name.setText("就诊卡");
        tv_card_num.setText("Y123123123");
        tv_invoice_num.setText("87432474");

        tv_warming.setText("文字内容3213文字内容3213文字内容3213文字内容3213文字内容3213文字内容3213文字内容3213文字内容3213文字内容3213文字内容3213文字内容3213文字内容3213");
    }

    private void showApplyAgainDialog() {
        // "是" sets RESULT_OK and finishes, so the list screen reloads just as it does after a
        // booking. The "否" handler has an empty body.
        new AlertDialog(this).builder().setMsg("您确定重新预约核磁共振检查吗?").setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).show();
    }

    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a held key. Returning true
        // consumes the key, so super never handles this back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(isRefreshList)
                setResult(RESULT_OK);
            else
                setResult(RESULT_CANCELED);

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored. A successful booking reruns
        // initData, which writes "立即预约" back into the button and makes the block visible again.
        if(requestCode == ActivityType.CHECK_APPOINTMENT_APPLY && resultCode == RESULT_OK){
            initData();
            isRefreshList = true;
        }
    }
}
