/*
 * Shows a follow-up center menu in which each row opens VisitCenterDetailActivity with a different
 * "satisfactionQuestionnairesType" value. initView hides every row and wires its click handler,
 * and onCreate then decides which rows to reveal. A listType of 1, taken from the
 * "visitCenterListType" extra, shows only the heart-hospitalization row. Any other value reveals
 * the rows named in the comma-separated FOLLOW_UP_QUESTION_TYPE setting for the current hospital.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;

public class VisitCenterActivity extends BaseActivity {

    private RelativeLayout rlOutpatient;
    private RelativeLayout rlHospitalization;
    private RelativeLayout rl_emergency;
    private RelativeLayout rl_heart_hospitalization;
    /**
     * Read from the launching Intent. It defaults to 0 when the extra is missing, which takes the
     * settings-driven branch.
     */
    private int listType;
    private RelativeLayout rl_click_follow_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_center);
        setTitle("随访中心");
        listType = getIntent().getIntExtra("visitCenterListType", 0);
        // initView must run first: it binds the rows and hides them, so the visibility changes
        // below start from a state where every row is hidden.
        initView();
        if (listType == 1) {
            rl_heart_hospitalization.setVisibility(View.VISIBLE);
        } else {
            // The setting is looked up by key, with the stored hosId as the second argument and an
            // empty default. An empty value leaves every row hidden.
            String followUpQuestionType = SaveDataGlobal.getString("FOLLOW_UP_QUESTION_TYPE", SaveDataGlobal.getString("hosId", ""), "");
            if (!TextUtils.isEmpty(followUpQuestionType)) {
                String[] array = followUpQuestionType.split(",");
                if (array != null && array.length > 0) {
                    // Codes map to rows: "1" is outpatient, "2" hospitalization, "3" emergency and
                    // "5" click follow-up. For example, "1,3" shows the outpatient and emergency
                    // rows. Unknown codes and "4" are ignored, and a repeated code just sets
                    // VISIBLE again. Entries are compared exactly, so " 3" with a leading space
                    // matches nothing.
                    for (String s : array) {
                        switch (s) {
                            case "1":
                                rlOutpatient.setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                rlHospitalization.setVisibility(View.VISIBLE);
                                break;
                            case "3":
                                rl_emergency.setVisibility(View.VISIBLE);
                                break;
                            case "5":
                                rl_click_follow_up.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        rlOutpatient = (RelativeLayout) findViewById(R.id.rl_outpatient);
        rlHospitalization = (RelativeLayout) findViewById(R.id.rl_hospitalization);
        rl_emergency = (RelativeLayout) findViewById(R.id.rl_emergency);
        rl_heart_hospitalization = (RelativeLayout) findViewById(R.id.rl_heart_hospitalization);
        rl_click_follow_up = (RelativeLayout) findViewById(R.id.rl_click_follow_up);


        rlOutpatient.setVisibility(View.GONE);
        rlHospitalization.setVisibility(View.GONE);
        rl_emergency.setVisibility(View.GONE);
        rl_heart_hospitalization.setVisibility(View.GONE);
        rl_click_follow_up.setVisibility(View.GONE);

        // 随访中心住院
        rlHospitalization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
                // Each row sends its questionnaire type as a string code. These codes match the
                // ones in the setting, plus "4" for the heart row.
                intent.putExtra("satisfactionQuestionnairesType", "2");
                startActivity(intent);
            }
        });

        // 随访中心门诊
        rlOutpatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
                intent.putExtra("satisfactionQuestionnairesType", "1");
                startActivity(intent);
            }
        });

        // 随访中心急诊
        rl_emergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
                intent.putExtra("satisfactionQuestionnairesType", "3");
                startActivity(intent);
            }
        });

        // 心脏住院
        rl_heart_hospitalization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
                intent.putExtra("satisfactionQuestionnairesType", "4");
                startActivity(intent);
            }
        });

        // 点击随访
        rl_click_follow_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
                intent.putExtra("satisfactionQuestionnairesType", "5");
                startActivity(intent);
            }
        });
    }
}
