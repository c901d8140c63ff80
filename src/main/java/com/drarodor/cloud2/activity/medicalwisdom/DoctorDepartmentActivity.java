/*
 * Menu screen for department doctors with two entries, doctor introduction and scheduling, each
 * opening its own activity on tap. The title back button starts HomepageActivityGrid and finishes
 * this screen. The activity itself is the single click listener for all three views and dispatches
 * on view id.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;

public class DoctorDepartmentActivity extends BaseActivity implements
		View.OnClickListener {
	private FrameLayout headTitleLayout;
	private Button btnback;
	private TextView headtittle;
	private RelativeLayout doctorIntroduceLayout; // 医生介绍
	private RelativeLayout doctorSchedulingLayout; // 排班信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_department);
		initView();
	}

	private void initView() {
		headTitleLayout = (FrameLayout) findViewById(R.id.head_title);
		// The back button and title are looked up inside the head_title layout, not the whole
		// content view.
		btnback = (Button) headTitleLayout.findViewById(R.id.iv_backtitle);
		headtittle = (TextView) headTitleLayout.findViewById(R.id.tv_titlebar);
		doctorIntroduceLayout = (RelativeLayout) findViewById(R.id.doctorintroduce);
		doctorSchedulingLayout = (RelativeLayout) findViewById(R.id.doctorScheduling);
		headtittle.setText("科室医生");
		btnback.setOnClickListener(this);
		doctorIntroduceLayout.setOnClickListener(this);
		doctorSchedulingLayout.setOnClickListener(this);
		// Clears the stored "categor" value each time this screen is created, before either entry
		// can be opened.
		SaveDataGlobal.putString("categor","");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_backtitle) {
			// Back explicitly starts the home grid instead of relying on the back stack, then
			// finishes this screen.
			startActivity(new Intent(DoctorDepartmentActivity.this,
					HomepageActivityGrid.class));
			finish();
			// 医生介绍
		} else if (v.getId() == R.id.doctorintroduce) {
			startActivity(new Intent(DoctorDepartmentActivity.this,
					DoctorIntroduceActivity.class));
			// 排班信息
		} else if (v.getId() == R.id.doctorScheduling) {
			startActivity(new Intent(DoctorDepartmentActivity.this,
					SpecialArrangementActivity.class));
		}
	}

}
