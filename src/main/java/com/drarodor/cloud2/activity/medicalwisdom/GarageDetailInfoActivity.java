/*
 * Shows the image for one parking zone in a ScaleView, chosen by exact match of the "garageName"
 * extra against twelve names (floors B3 to B5, zones A to D) as built by GarageDetailActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.view.ScaleView;

public class GarageDetailInfoActivity extends BaseActivity {

	private ScaleView garage_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_detail_info);
		garage_img=(ScaleView) findViewById(R.id.garage_img);
		String gName= getIntent().getStringExtra("garageName");
		// An empty name sets neither title nor image, and a name that matches none of the twelve
		// sets only the title.
		if(StringUtil.isNotEmpty(gName)){
			setTitle(gName);
			// Names carry the "区" suffix that GarageDetailActivity appends, so "B4-C区" selects
			// garage_b4_c.
			if("B3-A区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b3_a);
			}else if("B3-B区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b3_b);
			}else if("B3-C区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b3_c);
			}else if("B3-D区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b3_d);
			}else if("B4-A区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b4_a);
			}else if("B4-B区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b4_b);
			}else if("B4-C区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b4_c);
			}else if("B4-D区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b4_d);
			}else if("B5-A区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b5_a);
			}else if("B5-B区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b5_b);
			}else if("B5-C区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b5_c);
			}else if("B5-D区".equals(gName)){
				garage_img.setImageResource(R.drawable.garage_b5_d);
			}

		}
		garage_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

}
