/*
 * Hosts the settlement register fragment in history mode for the hospital stored at open time,
 * titled from the intent's title. initView adds the fragment only when the container is empty, so
 * one that is already in the container is kept and not added twice.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.fragment.ExamSettlementRegisterTyFragment;

public class ExamSettlementRegisterHistoryTyActivity extends BaseActivity {

    private ImageView iv_history;
    private String title,hosIdOrigin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_register_history_ty);
        title=getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }
        hosIdOrigin = SaveDataGlobal.getString("hosId", "");
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {


        FragmentManager fm = getFragmentManager();
        // A fragment already in the container, such as one restored by the FragmentManager after
        // the activity is recreated, is kept, and a second one is not added.
        if (fm.findFragmentById(R.id.fl_settlement_register) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The HISTORY pay type makes the shared fragment list past payments instead of current
        // ones.
        ExamSettlementRegisterTyFragment regFagment = ExamSettlementRegisterTyFragment.newInstance(title, hosIdOrigin, Constant.CLINIC_PAY_TYPE.HISTORY.getValue());
        if (!regFagment.isAdded()) {
            ft.add(R.id.fl_settlement_register, regFagment);
        }
        ft.show(regFagment);
        ft.commit();
    }


}
