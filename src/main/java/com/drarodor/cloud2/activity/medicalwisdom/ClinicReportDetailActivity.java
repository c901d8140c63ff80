/*
 * Shows one outpatient registration voucher, chosen by the visit id passed in the intent. onCreate
 * binds the views, then getData sends transaction 101301 with the stored system, hospital and
 * person ids. The shared listener oLsner receives that reply under code LOADDATE, scans the
 * returned list for the entry whose visitId matches, copies its fields and calls initData to fill
 * the views and draw a QR code or barcode. Unless the load reply carries code 501,
 * queryClinicNotes then asks for the tips text, which returns to the same listener under code
 * QUERYCLINICNOTES and is rendered as HTML.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.QRCodeUtil;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.zxing.encoding.EncodingHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊挂号详细信息
 */
public class ClinicReportDetailActivity extends BaseActivity {
    // 加载数据获取的handle
    private static final int LOADDATE = 1;
    // 获取温馨提示的handle
    private static final int QUERYCLINICNOTES = 2;
    /**
     * Loading dialog shown while the 101301 request runs; its cancel callback is cLsner.
     */
    private ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs the 101301 load request; cLsner cancels the task held here.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private TextView tv_contract_no_value;// 就诊号
    private TextView tv_queue_no_value;// 排队号
    private TextView tv_deptname_value;// 科室
    private TextView tv_docname_value;// 医生
    private TextView tv_patname_value;// 姓名
    private TextView tv_sex_value;// 性别
    private TextView tv_age_value;// 年龄
    private TextView tv_ampm_value;// 时间
    private TextView tv_categorname_value;// 分类
    private TextView tv_fee_value;// 费用
    private TextView tv_clinic_detail_notes;// 温馨提示
    private ImageView btn_clinicreport_decode;// 二维码
    private ImageView iv_report_header_bg;// 图片背景
    private RelativeLayout rl_tv_contract_no;// 门诊号码
    /**
     * Container made visible by initData, together with the header background, once a matching
     * record has been shown.
     */
    private RelativeLayout rl_rl2;
    // 条形码类型，如果条形码类型是2那么以条形码形式显示
    private String codeImageType;
    // 就诊号
    private String qrValue;
    // 二维码
    private String qrCode;
    // 排队号
    private String queueNum;
    // 科室名称
    private String deptName;
    // 医生姓名
    private String docName;
    // 姓名
    private String patName;
    // 性别
    private String sex;
    // 年龄
    private String age;
    // 分类
    private String categorName;
    // 费用
    private String fee;
    // 时间
    private String ampm;
    // 就诊id；
    private String visitId;

    /**
     * Order matters: visitId and codeImageType must be set before getData, because the reply
     * handler compares each list entry against visitId and initData checks codeImageType; initView
     * must also run first so the handlers find the views bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_report_detail);
        setTitle("门诊挂号凭证");
        visitId = getIntent().getStringExtra("visitId");
        // An empty result here makes initData draw a QR code instead of a barcode.
        codeImageType = SaveDataGlobal.getString(
                "BARCODE_TYPE",
                SaveDataGlobal.getString("hosId", ""),
                "");
        initView();
        getData();
    }

    /**
     * 初始化布局空间
     */
    private void initView() {
        btn_clinicreport_decode = (ImageView) findViewById(R.id.btn_clinicreport_decode);
        tv_contract_no_value = (TextView) findViewById(R.id.tv_contract_no_value);
        tv_queue_no_value = (TextView) findViewById(R.id.tv_queue_no_value);
        tv_deptname_value = (TextView) findViewById(R.id.tv_deptname_value);
        tv_patname_value = (TextView) findViewById(R.id.tv_patname_value);
        tv_sex_value = (TextView) findViewById(R.id.tv_sex_value);
        tv_age_value = (TextView) findViewById(R.id.tv_age_value);
        tv_ampm_value = (TextView) findViewById(R.id.tv_ampm_value);
        tv_categorname_value = (TextView) findViewById(R.id.tv_categorname_value);
        tv_docname_value = (TextView) findViewById(R.id.tv_docname_value);
        tv_fee_value = (TextView) findViewById(R.id.tv_fee_value);
        rl_tv_contract_no = (RelativeLayout) findViewById(R.id.rl_tv_contract_no);
        rl_rl2 = (RelativeLayout) findViewById(R.id.rl_rl2);
        tv_clinic_detail_notes = (TextView) findViewById(R.id.tv_clinic_detail_notes);
        iv_report_header_bg = (ImageView) findViewById(R.id.iv_report_header_bg);
    }

    /**
     * 获取加载的数据
     */
    private void getData() {
        // Without a network only the dialog is shown: no request or loading dialog starts, the
        // views stay unfilled and the notes are never queried.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = null;
        paramJSON = new JSONObject();
        try {
            // Missing stored values are sent as null; the request carries only these stored ids
            // and mapType 1, not visitId, so the reply is a list that the handler must filter.
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId",
                    SaveDataGlobal.getString("hosId", null));
            paramJSON.put("psnId",
                    SaveDataGlobal.getString("psnId", null));
            paramJSON.put("mapType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the task starts so cLsner can cancel it; oLsner closes it on
        // any reply.
        processObj.showDialog(this, "正在加载中...", cLsner);
        // LOADDATE is passed as the request code and comes back as iCode in oLsner, which is how
        // the shared listener tells this reply from the notes reply.
        sockMngObj.startAsyncTask("101301", paramJSON.toString(),
                SaveDataGlobal.getString("token", null), oLsner,
                LOADDATE);
    }

    /**
     * 查询温馨提示
     */
    private void queryClinicNotes() {
        // Checked again because this runs from the reply handler; without a network only the
        // dialog is shown.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            // hosId is sent empty here, unlike in getData, and missing stored values default to
            // empty strings.
            paramJSON.put("hosId", "");
            paramJSON.put("psnId",
                    SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "11");
            // The reply arrives at the same oLsner with QUERYCLINICNOTES as iCode; if building the
            // parameters throws, the exception is swallowed and no request is sent.
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal
                    .getString("token", ""), oLsner, QUERYCLINICNOTES);
        } catch (JSONException e) {
        }
    }

    /**
     * 接收交易数据
     */
    private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        // Parses the raw reply once and closes the loading dialog for both request codes before
        // branching on iCode. Code 0 means success, 501 leads to getCaptcha, and any other code
        // shows messageOut or a generic retry message.
        @Override
        public void onDataRecv(String strValue, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(strValue);
            // 关闭加载框
            processObj.dismissDialog();
            // 如果handle是1，那么就是加载界面的数据
            if (iCode == LOADDATE) {
                // A reply that cannot be parsed counts as a network failure: the notes are still
                // queried and the retry message is shown.
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        jsonObj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (jsonObj != null) {
                            JSONArray jsonAry = JsonUtil.convertJsonArry(jsonObj,
                                    "list");
                            // Scans entries in order and stops at the first whose visitId equals
                            // the one from the intent; if none match, initData is never called and
                            // the views keep their layout state. Example: with list
                            // [{visitId:"A"},{visitId:"B"}] and visitId "B", entry 0 is skipped
                            // and entry 1 fills the fields.
                            if (jsonAry != null && jsonAry.length() > 0) {
                                int i = 0;
                                int size = jsonAry.length();
                                for (i = 0; i < size; i++) {
                                    JSONObject jo;
                                    try {
                                        jo = jsonAry.getJSONObject(i);
                                        String no = JsonUtil.getStr(jo, "visitId");
                                        // 当这个id与传过来的id相等的时候就可以获取到相应数据了
                                        if (StringUtil.isNotEmpty(no) && no.equals(visitId)) {
                                            qrCode = JsonUtil.getStr(jo, "qrCode");
                                            qrValue = JsonUtil.getStr(jo, "qrValue");
                                            docName = JsonUtil.getStr(jo, "docName");
                                            deptName = JsonUtil.getStr(jo, "deptName");
                                            sex = JsonUtil.getStr(jo, "sex");
                                            age = JsonUtil.getStr(jo, "age");
                                            ampm = JsonUtil.getStr(jo, "ampm");
                                            // The raw ampm value is converted by
                                            // StringAction.getAmPm before it is displayed.
                                            ampm = StringAction.getAmPm(ampm);
                                            categorName= JsonUtil.getStr(jo, "categorName");
                                            fee = JsonUtil.getStr(jo, "fee");
                                            patName = JsonUtil.getStr(jo, "patName");
                                            queueNum = JsonUtil.getStr(jo, "queueNum");
                                            initData();
                                            break;
                                        }
                                    } catch (Exception e) {
                                        // Any error while reading an entry ends the whole scan
                                        // rather than moving on to the next entry.
                                        break;
                                    }
                                }
                            }
                        }
                        // Notes are queried after any successful reply, whether or not a matching
                        // entry was found.
                        queryClinicNotes();
                    } else if ("501".equals(JsonUtil.getStr(jsonObj, "code"))){
                        // On 501 neither the notes query nor an error dialog follows.
                        getCaptcha();
                    } else {
                        // 当没有请求到数据的时候就查询温馨提示
                        queryClinicNotes();
                        // An empty messageOut falls back to the generic retry text.
                        String errorMsg = JsonUtil.getStr(jsonObj, "messageOut");
                        // 给出错误提示
                        if (!TextUtils.isEmpty(errorMsg)) {
                            alertMyDialog(errorMsg);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                } else {
                    queryClinicNotes();
                    alertMyDialog("网络不稳定，请稍后重试！");
                }
            } else if (iCode == QUERYCLINICNOTES) {
                // Notes content is treated as HTML; empty content leaves the view unchanged, and
                // on failure a dialog appears only when messageOut is present, unlike the load
                // branch.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    jsonObj = JsonUtil.getJsonObj(jsonObj, "data");
                    if (jsonObj != null) {
                        String notes = JsonUtil.getStr(jsonObj, "content");
                        if (StringUtil.isNotEmpty(notes)) {
                            tv_clinic_detail_notes.setText(Html.fromHtml(notes));
                        }
                    }
                }
                else if ("501".equals(JsonUtil.getStr(jsonObj, "code"))){
                    getCaptcha();
                } else {
                    String errorMsg = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(errorMsg)) {
                        alertMyDialog(errorMsg);
                    }
                }
            }
        }
    };

    /**
     * Cancelling the loading dialog cancels only sockMngObj's task, that is the 101301 load, not
     * the notes request.
     */
    private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * 初始化加载的数据
     */
    private void initData() {
        // 如果就诊号不为空，且二维码值是4，那么就显示二维码位置
        // 因为只有当二维码值是4的时候才显示就诊号字样
        if (StringUtil.isNotEmpty(qrCode) && qrCode.equals("4")
                && StringUtil.isNotEmpty(qrValue)) {
            setViewVisiableBySynchronization(rl_tv_contract_no);
            setViewVisiableBySynchronization(btn_clinicreport_decode);
            tv_contract_no_value.setText(qrValue);
            // A barcode is drawn only when the stored type equals Constant.CODE_IMG_TYPE.BAR_CODE;
            // any other or empty type goes to createCode. The barcode is half the stored display
            // width wide and a quarter of it tall: with the 480 default that is 240 by 120.
            if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.BAR_CODE)) {
                Bitmap bitmap = QRCodeUtil.creatBarcode(this,
                        qrValue, SaveDataGlobal.getInt(
                                "displayWidth", 480) / 2,
                        SaveDataGlobal.getInt("displayWidth", 480) / 4,
                        false);
                btn_clinicreport_decode.setImageBitmap(bitmap);
            } else {
                createCode();
            }
        } else {
            // Without a usable code the number row and image are hidden, but the remaining fields
            // are still filled below.
            setViewGoneBySynchronization(rl_tv_contract_no);
            setViewGoneBySynchronization(btn_clinicreport_decode);
        }
        tv_queue_no_value.setText(queueNum);
        tv_deptname_value.setText(deptName);
        tv_docname_value.setText(docName);
        tv_patname_value.setText(patName);
        tv_sex_value.setText(sex);
        tv_age_value.setText(age);
        tv_ampm_value.setText(ampm);
        tv_fee_value.setText(fee);
        tv_categorname_value.setText(categorName);
        tv_ampm_value.setText(ampm);
        // These two views are made visible only here, so they appear only once a matching record
        // exists.
        setViewVisiableBySynchronization(rl_rl2);
        setViewVisiableBySynchronization(iv_report_header_bg);
    }

    /**
     * 创建二维码
     */
    private void createCode() {
        // Encodes qrValue as a QR code sized from half the display width (240 with the 480
        // default), copies it onto a new bitmap of the same size and config through a Canvas, and
        // shows that copy. An encoding failure is swallowed, leaving the image view as it was.
        try {
            Bitmap mbitmap = EncodingHandler
                    .createQRCode(qrValue, SaveDataGlobal.getInt("displayWidth", 480) / 2);
            Bitmap blackBitmap = Bitmap.createBitmap(mbitmap.getWidth(),
                    mbitmap.getHeight(), mbitmap.getConfig());
            Canvas canvas = new Canvas(blackBitmap);
            canvas.drawBitmap(mbitmap, 0, 0, null);
            if (mbitmap != null) {
                btn_clinicreport_decode.setImageBitmap(blackBitmap);
            }
        } catch (WriterException e) {
        }
    }
}
