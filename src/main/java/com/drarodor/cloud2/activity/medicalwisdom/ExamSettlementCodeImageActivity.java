/*
 * Shows a code for an exam settlement, either as text or as a picture. The title, the code value
 * and the picture type come from intent extras, and a missing value becomes "000". The notice and
 * the label prefix depend on stored hospital settings. The picture is a barcode or a QR code,
 * sized from the stored display width.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.QRCodeUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.zxing.encoding.EncodingHandler;

public class ExamSettlementCodeImageActivity extends BaseActivity {

    private ImageView iv_qrCode;
    private TextView tv_qrCode_tip;
    private TextView tv_qrCode;
    private String title;
    private String codeImageType;
    private String codeImageSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_code_image);

        // 初始化界面
        title = getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }
        codeImageSource = getIntent().getStringExtra("codeImageSource");
        codeImageType = getIntent().getStringExtra("codeImageType");

        // A null or empty value is replaced so that the label and both encoders always get a
        // non-empty string.
        if(StringUtil.isEmpty(codeImageSource)){
            codeImageSource = "000";
        }

        tv_qrCode_tip = (TextView) findViewById(R.id.tv_qrCode_tip);
        iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
        tv_qrCode = (TextView) findViewById(R.id.tv_qrCode);

        // The notice is read using the stored hosId and defaults to empty, so when nothing is
        // saved the tip view is hidden.
        String qrCodeTip = SaveDataGlobal.getString("CLINIC_QR_NOTICE", SaveDataGlobal.getString("hosId", ""), "");
        // 显示提示
        if(StringUtil.isNotEmpty(qrCodeTip)){
            tv_qrCode_tip.setText(qrCodeTip);
            tv_qrCode_tip.setVisibility(View.VISIBLE);
        }else{
            tv_qrCode_tip.setVisibility(View.GONE);
        }

        // 显示文字
        if (HospitalConfig.isZljy()) {
            tv_qrCode.setText("门诊号:" + codeImageSource);
        } else if (HospitalConfig.isEd()) {
            tv_qrCode.setText("流水号:" + codeImageSource);
        } else {
            tv_qrCode.setText(codeImageSource);
        }

        // 显示图片
        if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.BAR_CODE)) { //条形码
            // The barcode is half the display width wide and a quarter of it tall, so the default
            // 480 gives 240 by 120.
            Bitmap bm = QRCodeUtil.creatBarcode(this, codeImageSource, SaveDataGlobal.getInt("displayWidth", 480) / 2, (SaveDataGlobal.getInt("displayWidth", 480) / 4), false);
            iv_qrCode.setImageBitmap(bm);


        } else { //二维码或其它

            createQRCode();

        }

    }


    /**
     * 创建二维码
     */
    private void createQRCode() {

        try {
            Bitmap qrCodeBitmap;
            Bitmap mBitmap;
            // The QR side is half the display width, which is 240 for the default 480, and a
            // WriterException leaves the image view without a bitmap.
            qrCodeBitmap = EncodingHandler.createQRCode(codeImageSource,
                    SaveDataGlobal.getInt("displayWidth", 480) / 2);

            // The QR bitmap is drawn onto a new bitmap with the same size and config, and the copy
            // is what the view shows.
            mBitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(),
                    qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
            Canvas canvas = new Canvas(mBitmap);

            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);

            if (qrCodeBitmap != null) {
                iv_qrCode.setImageBitmap(mBitmap);
            }
        } catch (WriterException e) {

        }
    }
}
