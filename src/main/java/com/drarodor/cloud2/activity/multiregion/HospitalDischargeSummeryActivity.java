/*
 * Displays a discharge summary, passed in the "summary" intent extra, in a single TextView;
 * initView must run before initData because initData writes into the view that initView looks up.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;

/**
 * Comments: 出院小结页面
 */
public class HospitalDischargeSummeryActivity extends BaseActivity {

   private TextView dischargeSummeryText;
   private String summery;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hospital_discharge_summery);
        setTitle(getString(R.string.actionbar_title_hospital_discharge_summery));
        initView();
        initData();
    }

    void initView(){
        dischargeSummeryText = (TextView)findViewById(R.id.discharge_summary_text);
    }

    void initData(){
        Intent intent = getIntent();
        // With no intent the text view keeps whatever text the layout gave it.
        if(intent != null){
            summery = intent.getStringExtra("summary");
            dischargeSummeryText.setText(summery);
        }
    }
}
