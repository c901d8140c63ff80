/*
 * Shows the user's QR code: reads the code value and an optional tip from the launching intent,
 * encodes the value as a square image and shows it. The tip row is shown only when the tip is
 * non-empty. Tapping the image opens MineCodeImageDisplayActivity, which receives the same value
 * under the extra key "qrvalue".
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.zxing.encoding.EncodingHandler;

/**
 * 我的二维码
 * 
 */
public class MineCodeImageActivity extends BaseActivity {
	private ImageView iv_qrCode;
	private String qrcodeValue;
	private TextView tv_qrCode;
	private TextView tv_qrCode_tip;
	private String tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_code_image);
		setTitle("我的二维码");
		// The incoming extra key is "qrValue" with a capital V, while the key passed on to the
		// full-screen view is lower case.
		qrcodeValue=getIntent().getStringExtra("qrValue");
		tips=getIntent().getStringExtra("tips");
		tv_qrCode_tip=(TextView) findViewById(R.id.tv_qrCode_tip);
		iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
		tv_qrCode=(TextView) findViewById(R.id.tv_qrCode);
		if(StringUtil.isNotEmpty(tips)){
			tv_qrCode_tip.setText(tips);
			tv_qrCode_tip.setVisibility(View.VISIBLE);
		}else{
			tv_qrCode_tip.setVisibility(View.GONE);
		}
		tv_qrCode.setText("点击全屏查看二维码");
		// Must run after iv_qrCode is bound above, because createQRCode sets its bitmap directly
		// on that view.
		createQRCode();
		iv_qrCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MineCodeImageActivity.this, MineCodeImageDisplayActivity.class);
				intent.putExtra("qrvalue", qrcodeValue);
				startActivity(intent);
			}
		});
	}

	private void createQRCode()
	{
		try {
			// Size is half the stored display width, so the fallback of 480 gives a 240-pixel
			// code.
			Bitmap mBitmap  = EncodingHandler.createQRCode(qrcodeValue,
						SaveDataGlobal.getInt("displayWidth", 480) / 2);
			// Copies the encoded image onto a new bitmap of the same width, height and config by
			// drawing it through a Canvas at the origin; the copy is what the view shows.
			Bitmap mNewBitmap=Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
			Canvas mCanvas=new Canvas();
			mCanvas.setBitmap(mNewBitmap);
			mCanvas.drawBitmap(mBitmap, 0, 0, null);
			
			if (mBitmap != null) {
				iv_qrCode.setImageBitmap(mNewBitmap);
			}

		} catch (WriterException e) {
		} 
	}

}
