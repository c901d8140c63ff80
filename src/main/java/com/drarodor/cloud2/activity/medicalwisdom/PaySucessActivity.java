/*
 * Shows the payment-result layout under its title; of the three init steps run in onCreate, only
 * initData has a body.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.ProcessDlgAction;

public class PaySucessActivity extends BaseActivity {
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_pay_sucess);
        setTitle("支付台");
        initView();
        initData();
        addListener();
    }

    private void initView() {

    }

    /**
     * Its single action is to close the progress dialog held by this screen's own
     * ProcessDlgAction.
     */
    private void initData() {
        processDlgAction.dismissDialog();

    }

    private void addListener() {
    }


}
