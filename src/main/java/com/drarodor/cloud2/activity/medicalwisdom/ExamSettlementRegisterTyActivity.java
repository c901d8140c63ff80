/*
 * Hosts the settlement register fragment in current-payment mode and, when the hospital's history
 * flag allows it, shows an icon that opens the history screen. The hospital ID and flag are read
 * once in onCreate before initView uses them. The fragment is added only when the container is
 * still empty, so a restored one is not duplicated.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.fragment.ExamSettlementRegisterTyFragment;

public class ExamSettlementRegisterTyActivity extends BaseActivity {

    private ImageView iv_history;
    private String title,hosIdOrigin,ifHistoryShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_register_ty);
        title=getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }
        hosIdOrigin = SaveDataGlobal.getString("hosId", "");
        // The history flag is read per hospital, keyed by the hospital stored at open time.
        ifHistoryShow = SaveDataGlobal.getString("IF_HISTORY_PAYMENT_SHOW", hosIdOrigin,
                "");
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        iv_history = (ImageView) findViewById(R.id.iv_img);
        // The icon is shown only when the flag equals the SHOW value; an empty or other value
        // hides it, and the click handler below is still attached.
        if (!TextUtils.isEmpty(ifHistoryShow) && ifHistoryShow.equals(Constant
                .IF_HISTORY_PAYMENT_SHOW.SHOW.getValue())) {
            iv_history.setImageResource(R.drawable.ic_history);
            iv_history.setVisibility(View.VISIBLE);
        } else {
            iv_history.setVisibility(View.GONE);
        }
        iv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转缴费历史
                Intent intent = new Intent(ExamSettlementRegisterTyActivity.this,
                        ExamSettlementRegisterHistoryTyActivity.class);
                // The history screen gets this screen's title with a fixed prefix and reads the
                // hospital from SaveDataGlobal itself.
                intent.putExtra("activityTitle", "历史"+title);
                startActivity(intent);
            }
        });

        FragmentManager fm = getFragmentManager();
        // A fragment already in the container is left in place.
        if (fm.findFragmentById(R.id.fl_settlement_register) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The NOW pay type makes the same fragment list current payments.
        ExamSettlementRegisterTyFragment regFagment = ExamSettlementRegisterTyFragment.newInstance(title,hosIdOrigin, Constant.CLINIC_PAY_TYPE.NOW.getValue());
        if (!regFagment.isAdded()) {
            ft.add(R.id.fl_settlement_register, regFagment);
        }
        ft.show(regFagment);
        ft.commit();
    }


}
