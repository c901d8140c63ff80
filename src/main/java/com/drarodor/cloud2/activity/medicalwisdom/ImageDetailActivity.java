/*
 * Shows one image, loaded by SetImageGrobal from the "saveImageUrl" extra using the download
 * directory and a placeholder drawable; tapping the image or pressing back closes the screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.data.RamDataGrobal;

public class ImageDetailActivity extends BaseActivity {
	private String mImageUri;
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			mImageUri = getIntent().getStringExtra("saveImageUrl");
		}
		setContentView(R.layout.activity_image_detail);
		initView();
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.image_view);
		SetImageGrobal.setImage(mImageView, mImageUri,
				RamDataGrobal.getDownloadDir(), R.drawable.iv_hosp_img);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Back closes with a custom fade-and-scale exit animation, while a tap closes with the
		// default transition.
		overridePendingTransition(0, R.anim.alpha_scale_out);
	}
}
