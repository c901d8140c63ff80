/*
 * Full-screen QR view: regenerates the code from the "qrvalue" extra with QRCodeUtil, enlarges it
 * by expandNum in both directions and shows it, and closes itself when the image is tapped.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.QRCodeUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

/**
 * 我的二维码
 * 
 */
public class MineCodeImageDisplayActivity extends BaseActivity {
	private ImageView iv_qrCode;
	private String qrvalue;
	private int codeWidth;
	private float expandNum = 1.5f;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_code_image_display);
		iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
		qrvalue=getIntent().getStringExtra("qrvalue");
		// Multiplies before dividing, so the fallback of 480 gives 480*2/3 = 320 pixels, which
		// becomes 480 after the 1.5x enlargement.
		codeWidth = SaveDataGlobal.getInt("displayWidth", 480)*2/3;
		Bitmap bitmap=QRCodeUtil.createQRCode(MineCodeImageDisplayActivity.this,qrvalue, codeWidth,false);
		iv_qrCode.setImageBitmap(big(bitmap,expandNum,expandNum));
		iv_qrCode.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				MineCodeImageDisplayActivity.this.finish();
			}
		});
		
	}

	
	/**
	 * Applies a scale Matrix over the whole source through Bitmap.createBitmap, with filtering on
	 * to smooth the resampling; a 320 by 320 input with both factors 1.5 returns 480 by 480.
	 */
	private Bitmap big(Bitmap b,float sx ,float sy){

		int w=b.getWidth();
		int h=b.getHeight();
	 
		Matrix matrix = new Matrix(); 

	    matrix.postScale(sx,sy); 
	    Bitmap resizeBmp = Bitmap.createBitmap(b,0,0,w,h,matrix,true);
		return resizeBmp;
	}	

}
