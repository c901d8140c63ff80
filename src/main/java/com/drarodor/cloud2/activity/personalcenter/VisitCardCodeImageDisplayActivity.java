/*
 * Shows one generated code image full-screen: a caller packs the source text, code type, size and
 * scale factor into an Intent through getInstance, and onCreate reads them back, builds a QR code
 * or barcode bitmap with QRCodeUtil, enlarges it with big and puts it in the single ImageView.
 * Tapping the image closes the screen.
 */
package com.drarodor.cloud2.activity.personalcenter;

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

public class VisitCardCodeImageDisplayActivity extends Activity {
    private ImageView iv_qrCode;
    private String codeImageSource;
    private String codeImageType;
    private float expandNum = 1;
    private int codeWidth;
    private int codeHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_code_image_display);
        iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
        codeImageSource = getIntent().getStringExtra("codeImageSource");
        codeImageType = getIntent().getStringExtra("codeImageType");
        expandNum = getIntent().getFloatExtra("codeImageExpand", 1f);
        // Missing size extras fall back to fractions of the stored display width, which itself
        // defaults to 480: width 480 * 2 / 3 = 320 and height 480 / 5 = 96; only the barcode
        // branch uses the height.
        codeWidth = getIntent().getIntExtra("codeImageWidth", SaveDataGlobal.getInt("displayWidth", 480) * 2 / 3);
        codeHeight = getIntent().getIntExtra("codeImageHeight", SaveDataGlobal.getInt("displayWidth", 480) / 5);

        // Only a type equal to the QR constant gives a square QR code whose side is codeWidth; a
        // null, empty or other type falls through to a barcode.
        if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) {
            Bitmap qrCodeBitmap = QRCodeUtil.createQRCode(this, codeImageSource, codeWidth, true);
            iv_qrCode.setImageBitmap(big(qrCodeBitmap, expandNum, expandNum));
        } else {
            Bitmap barCodeBitmap = QRCodeUtil.creatBarcode(this, codeImageSource, codeWidth, codeHeight, true);
            iv_qrCode.setImageBitmap(big(barCodeBitmap, expandNum, expandNum));
        }

        iv_qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public static void getInstance(Context context, String codeImageSource, String codeImageType, int codeWidth, int codeHeight, float expandNum) {
        Intent intent = new Intent(context, VisitCardCodeImageDisplayActivity.class);
        intent.putExtra("codeImageSource", codeImageSource);
        intent.putExtra("codeImageType", codeImageType);
        intent.putExtra("codeImageWidth", codeWidth);
        intent.putExtra("codeImageHeight", codeHeight);
        intent.putExtra("codeImageExpand", expandNum);
        context.startActivity(intent);
    }

    /**
     * Returns a new bitmap scaled by sx across and sy down, with filtering on; at the default
     * factor 1 the size is kept, and at 1.5 a 320-pixel code becomes 480 pixels.
     */
    private Bitmap big(Bitmap b, float sx, float sy) {
        // 获得图片的宽高
        int w = b.getWidth();
        int h = b.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        // 得到新的图片
        Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
        return resizeBmp;
    }

}
