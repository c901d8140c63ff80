/*
 * Shows an outpatient registration voucher. Patient, department, doctor, category, fee and session
 * values arrive as Intent extras and are copied into labelled TextViews. The "qrCodeUrl" extra is
 * both printed as the number row and encoded into an image: a barcode when the per-hospital
 * BARCODE_TYPE setting equals the bar-code constant, otherwise a QR code. onCreate runs initView,
 * then initData, then getNotice, so the views exist and the labels are set before data fills them.
 * getNotice posts an asynchronous request whose reply reaches oLsner, which renders any returned
 * HTML notice in a WebView.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.QRCodeUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.DensityUtil;
import com.drarodor.cloud2.zxing.encoding.EncodingHandler;

import org.json.JSONObject;

/**
 * 挂号二维码病人信息界面
 */
public class OrderQrCodeActivity extends BaseActivity {

    private String hosId;

    /**
     * Holds the "qrCodeUrl" extra, which is used twice: as the text of the number row and as the
     * content encoded into the barcode or QR image.
     */
    private String qrCodeUrl;

    private String deptName;

    private String userName;

    private String idCard;

    private String ampm;

    private String categorName;

    private String docName;

    private String fee;

    /**
     * Read from SaveDataGlobal under "BARCODE_TYPE" for the current hosId, defaulting to an empty
     * string; only an exact match with Constant.CODE_IMG_TYPE.BAR_CODE selects the barcode path.
     */
    private String codeImageType;

    /**
     * Queue number; when null or empty, its whole row is hidden instead of showing a blank value.
     */
    private String appointmentNumber;

    private ImageView img_qr_decode;

    private TextView tv_contract_no_name;

    private TextView tv_contract_no_value;

    private TextView tv_patname_value;

    private TextView tv_sex_value;

    private TextView tv_ampm_value;

    private TextView tv_queue_no_name;

    private TextView tv_queue_no_value;

    private TextView tv_deptname_value;

    private TextView tv_docname_value;

    private TextView tv_categorname_value;

    private TextView tv_fee_value;

    private RelativeLayout rl_rl2;

    private View rl_queue_no;

    private ImageView iv_report_header_bg;

    private RelativeLayout rl_tv_contract_no;
    private WebView noticeInfo;
    private LinearLayout ll_notice;

    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    /**
     * Request tag passed to startAsyncTask and matched against iCode in oLsner, so the listener
     * only acts on the notice reply.
     */
    private static int GET_NOTICE = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_qr_code);
        setTitle("门诊挂号凭证");
        initView();
        initData();
        getNotice();
    }

    private void initView() {
        img_qr_decode = (ImageView) findViewById(R.id.img_qr_decode);
        rl_queue_no = findViewById(R.id.rl_queue_no);

        tv_contract_no_name = (TextView) findViewById(R.id.tv_contract_no_name);
        tv_queue_no_name = (TextView) findViewById(R.id.tv_queue_no_name);

        rl_tv_contract_no = (RelativeLayout) findViewById(R.id.rl_tv_contract_no);
        tv_contract_no_value = (TextView) findViewById(R.id.tv_contract_no_value);
        tv_queue_no_value = (TextView) findViewById(R.id.tv_queue_no_value);
        tv_deptname_value = (TextView) findViewById(R.id.tv_deptname_value);

        tv_patname_value = (TextView) findViewById(R.id.tv_patname_value);
        tv_sex_value = (TextView) findViewById(R.id.tv_sex_value);
        tv_ampm_value = (TextView) findViewById(R.id.tv_ampm_value);

        tv_categorname_value = (TextView) findViewById(R.id.tv_categorname_value);
        tv_docname_value = (TextView) findViewById(R.id.tv_docname_value);
        tv_fee_value = (TextView) findViewById(R.id.tv_fee_value);

        rl_rl2 = (RelativeLayout) findViewById(R.id.rl_rl2);
        iv_report_header_bg = (ImageView) findViewById(R.id.iv_report_header_bg);

        noticeInfo = (WebView) findViewById(R.id.notice_info);

        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);

        // The queue-number label depends on the hospital flag, and isTy is checked first in both
        // branches.
        if (HospitalConfig.isTy()) {
            tv_queue_no_name.setText("就诊号");
        } else {
            tv_queue_no_name.setText("候诊号");
        }
        // Order matters: a hospital matching both isTy and isJh gets "门诊号", because the first true
        // branch wins.
        if (HospitalConfig.isTy() || HospitalConfig.isHmyl() || HospitalConfig.isZljy() || HospitalConfig.isTjxk()) {
            tv_contract_no_name.setText("门诊号");
        } else if (HospitalConfig.isJh()) {
            tv_contract_no_name.setText("身份证");
        } else {
            tv_contract_no_name.setText("合同号");
        }
    }

    private void initData() {
        qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        hosId = getIntent().getStringExtra("hosId");
        // The default is read with the hosId extra as part of the lookup, so initData needs that
        // extra before this line.
        codeImageType = SaveDataGlobal.getString("BARCODE_TYPE", hosId, "");
        appointmentNumber = getIntent().getStringExtra("appointmentNumber");
        deptName = getIntent().getStringExtra("deptName");
        userName = getIntent().getStringExtra("userName");
        idCard = getIntent().getStringExtra("idCard");
        ampm = getIntent().getStringExtra("ampm");
        categorName = getIntent().getStringExtra("categorName");
        docName = getIntent().getStringExtra("docName");
        fee = getIntent().getStringExtra("fee");
        tv_contract_no_value.setText(qrCodeUrl);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing extra also hides the
        // queue row.
        if (TextUtils.isEmpty(appointmentNumber)) {
            rl_queue_no.setVisibility(View.GONE);
        } else {
            rl_queue_no.setVisibility(View.VISIBLE);
            tv_queue_no_value.setText(appointmentNumber);
        }
        tv_deptname_value.setText(deptName);
        tv_docname_value.setText(docName);
        tv_patname_value.setText(userName);
        // IdentityCard.getSex is given the idCard extra; only the result "1" shows 男, so any other
        // value, including an empty result, shows 女.
        String sex = IdentityCard.getSex(idCard);
        if (StringUtil.isNotEmpty(sex) && sex.equals("1")) {
            tv_sex_value.setText("男");
        } else {
            tv_sex_value.setText("女");
        }
        tv_ampm_value.setText(ampm);
        tv_fee_value.setText(fee);
        tv_categorname_value.setText(categorName);
        tv_ampm_value.setText(ampm);
        setViewVisiableBySynchronization(rl_tv_contract_no);
        setViewVisiableBySynchronization(rl_rl2);
        setViewVisiableBySynchronization(iv_report_header_bg);

        if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.BAR_CODE)) {
            // The barcode bitmap is half the stored display width wide and a quarter of it high;
            // with the default 480 that is 240 by 120 pixels.
            Bitmap qrCodeBitmap = QRCodeUtil.creatBarcode(this, qrCodeUrl, SaveDataGlobal.getInt("displayWidth", 480) / 2, (SaveDataGlobal.getInt("displayWidth", 480) /4), false);
            // The barcode view is set to 240 by 80 dp and stretched with FIT_XY, so the bitmap's
            // 2:1 shape is drawn at 3:1.
            setImageViewSize(240, 80);
            img_qr_decode.setImageBitmap(qrCodeBitmap);
        } else {
            createCode();
        }

    }

    /**
     * 设置控件大小
     *
     * @param imageViewWidth
     * @param imageViewHeight
     */
    private void setImageViewSize(int imageViewWidth, int imageViewHeight) {
        // The view's existing RelativeLayout params are changed in place, with dp converted to
        // pixels; the cast requires the ImageView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_qr_decode
                .getLayoutParams();
        params.height = DensityUtil.dip2px(this, imageViewHeight);
        params.width = DensityUtil.dip2px(this, imageViewWidth);
        // FIT_XY scales the bitmap to fill the view on both axes without keeping its aspect ratio.
        img_qr_decode.setScaleType(ImageView.ScaleType.FIT_XY);
    }


    /**
     * 生成二维码
     */
    private void createCode() {
        try {
            // The QR code is generated at half the stored display width, for example 240 pixels
            // for the default 480, and shown in a 120 by 120 dp square.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrCodeUrl, SaveDataGlobal.getInt("displayWidth", 480) / 2);
            // The QR bitmap is copied onto a new bitmap with the same size and config by drawing
            // it through a Canvas, and the copy is what the view displays.
            Bitmap bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);

            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);

            if (qrCodeBitmap != null) {
                setImageViewSize(120, 120);
                img_qr_decode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {

        }
    }

    /**
     * 获取注意事项
     */
    private void getNotice() {
        // With no network the notice is skipped after a toast, and ll_notice keeps the visibility
        // it has from the layout.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // Fixed request fields: typeFlag "11" and service code "10040401" select the notice
            // content on the server, and sysCode, psnId, hosId and token come from SaveDataGlobal.
            paramJSON.put("typeFlag", "11");
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", null),
                    oLsner, GET_NOTICE);
        } catch (Exception e) {

        }
    }

    /**
     * Runs when the notice request returns. It needs a "code" of "0" and a "data" object with a
     * non-empty "content" before the notice block is shown.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // The progress dialog is dismissed before the result is checked, so failed or
            // unrelated replies also close it.
            processDlgAction.dismissDialog();
            if (iCode == GET_NOTICE && "0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                if (data != null) {
                    String notice = JsonUtil.getStr(data, "content");
                    if (StringUtil.isNotEmpty(notice)) {
                        // ll_notice is made visible only when there is notice text to show.
                        setViewVisiableBySynchronization(ll_notice);
                        WebSettings ws = noticeInfo.getSettings();
                        // SINGLE_COLUMN layout fits the HTML to the WebView width so the notice
                        // reads without horizontal scrolling.
                        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        // The content is loaded as an HTML string with a null base URL and UTF-8
                        // encoding, so the text itself is not fetched from a URL.
                        noticeInfo.loadDataWithBaseURL(null, notice, "text/html", "utf-8", null);
                    }
                }

            }
        }
    };


}
