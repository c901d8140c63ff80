/*
 * Collects code text typed by the user and returns it to the calling activity as a result.
 * onCreate wires two listeners: the confirm button checks the text and sets the result before
 * finishing, and the back button finishes without setting one.
 */
package com.drarodor.cloud2.codescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;

/**
 * 扫一扫的替身页面（这里没有相机，不做摄像头扫码）：显示调用者的提示（extra notice），
 * 由用户输入二维码/条码的内容，确定后像扫码成功一样setResult(RESULT_OK)，
 * 内容放在返回Intent的extra "result"里（调用者用getStringExtra或getExtras().getString读取）；
 * 返回则为RESULT_CANCELED。
 */
public class MipcaActivityCapture extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle("扫一扫");

        // When the caller passes no notice or an empty one, the layout's own text is left as it
        // is.
        String notice = getIntent().getStringExtra("notice");
        if (!TextUtils.isEmpty(notice)) {
            ((TextView) findViewById(R.id.tv_scan_notice)).setText(notice);
        }

        final EditText et_scan_result = (EditText) findViewById(R.id.et_scan_result);
        Button btn_scan_ok = (Button) findViewById(R.id.btn_scan_ok);
        btn_scan_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim runs before the empty check, so input of only spaces counts as empty: a
                // toast is shown and the page stays open with no result set.
                String resultString = et_scan_result.getText().toString().trim();
                if (TextUtils.isEmpty(resultString)) {
                    showToast("扫描失败!");
                    return;
                }
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", resultString);
                resultIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        // iv_backtitle is not declared in this class, so it is a field inherited from
        // BaseActivity.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
