/*
 * Shows a QR code or barcode picture built from intent extras, scaled by a given factor, and
 * closes when the picture is tapped. The static launcher getInstance writes the extras that
 * onCreate reads back under the same keys. Each missing size falls back to a share of the stored
 * display width.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.QRCodeUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

public class ExamSettlementCodeImageDisplayActivity extends Activity {

    private ImageView iv_qrCode;
    private String codeImageSource;
    private String codeImageType;
    private int codeWidth;
    private int codeHeight;
    private float expandNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_code_image_display);

        // 初始化界面
        iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
        codeImageSource = getIntent().getStringExtra("codeImageSource");
        codeImageType = getIntent().getStringExtra("codeImageType");
        // The default factor of 1 leaves the bitmap at its encoded size.
        expandNum = getIntent().getFloatExtra("codeImageExpand", 1);
        // Integer division applies to the defaults, so a 480 display width gives a width of 320
        // and a height of 96.
        codeWidth = getIntent().getIntExtra("codeImageWidth", SaveDataGlobal.getInt("displayWidth", 480) * 2 / 3);
        codeHeight = getIntent().getIntExtra("codeImageHeight", SaveDataGlobal.getInt("displayWidth", 480) / 5);

        // 显示图片
        if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) { //二维码

            // 二维码
            Bitmap qrCodeBitmap = QRCodeUtil.createQRCode(this, codeImageSource, codeWidth, true);
            iv_qrCode.setImageBitmap(big(qrCodeBitmap,expandNum,expandNum));

        } else { //条形码或其它

            Bitmap barCodeBitmap = QRCodeUtil.creatBarcode(this, codeImageSource, codeWidth, codeHeight, true);
            iv_qrCode.setImageBitmap(big(barCodeBitmap, expandNum, expandNum));

        }

        // Tapping the picture is the only control, and it closes the screen.
        iv_qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
    }



    /**
     * 页面跳转
     */
    public static void getInstance(Context context, String codeImageSource, String codeImageType,
                                   int codeWidth, int codeHeight, float expandNum) {
        // The extra keys must match those read in onCreate, and expandNum is stored as a float so
        // that getFloatExtra finds it.
        Intent intent = new Intent(context, ExamSettlementCodeImageDisplayActivity.class);
        intent.putExtra("codeImageSource", codeImageSource);
        intent.putExtra("codeImageType", codeImageType);
        intent.putExtra("codeImageWidth", codeWidth);
        intent.putExtra("codeImageHeight", codeHeight);
        intent.putExtra("codeImageExpand", expandNum);

        context.startActivity(intent);
    }

    /**
     * The same width and height factors are used in this class, so a 320 by 96 bitmap with factor
     * 1.5 becomes 480 by 144, and filtering smooths the scaled pixels.
     */
    private Bitmap big(Bitmap b, float sx, float sy){
        int w = b.getWidth();
        int h = b.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx,sy); //长和宽放大缩小的比例
        return Bitmap.createBitmap(b,0,0,w,h,matrix,true);
    }
}
