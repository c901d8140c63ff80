/*
 * Shows one bed reservation with the patient's details and a hospital notice. The reservation
 * comes either from a serialized "bedDetail" intent extra or, when that extra is absent, from
 * server request "102705" built from the "cardNum" and "cardType" extras. After the reservation is
 * shown, request "10040401" fetches HTML notice content for the WebView. Both replies reach the
 * single listener oLsner2, which routes them by the request code NOTICE or BED_RESERVE. The shared
 * progress dialog processObj is opened before each request and closed after each reply. Tapping
 * either phone number dials it, provided the call permission is granted.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BedReserveDetail;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class BedReserveDetailActivity extends BaseActivity {
    private TextView  bedTimeText,deptNameText,deptPhoneText,bedReserveText,patientNameText,cardNumText,idCardNumText,phoneNumText;
    private TextView hospital_notice,tv_nodata;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Request codes passed to startAsyncTask and handed back as iCode in onDataRecv, so the one
     * listener can tell the notice reply from the bed reply.
     */
    private static final int NOTICE= 1;
    private static final int BED_RESERVE= 4;
    private View hospital_notice_layout;
    /**
     * Taken from intent extras, then used both as query parameters in queryBedReserveInfo and in
     * the card line built by showPatientData.
     */
    private String cardNum;
    private String cardType;
    private WebView webView;
    /**
     * Always shown or hidden opposite to tv_nodata, so exactly one of the detail block and the "no
     * data" text is visible.
     */
    private View dataLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_reserve_detail);
        // initView must run first, because initData may fill the views straight away and
        // addListener attaches handlers to the same views.
        initView();
        initData();
        addListener();
    }

    private void initView() {
        hospital_notice_layout = findViewById(R.id.hospital_notice_layout);
        hospital_notice= (TextView) findViewById(R.id.hospital_notice);
        bedTimeText= (TextView) findViewById(R.id.bed_time);
        deptNameText= (TextView) findViewById(R.id.bed_dept_name);
        deptPhoneText= (TextView) findViewById(R.id.bed_det_phone);
        bedReserveText= (TextView) findViewById(R.id.bed_reserve_phone);
        patientNameText= (TextView) findViewById(R.id.registration_patientName);
        cardNumText= (TextView) findViewById(R.id.registration_cardNum);
        idCardNumText= (TextView) findViewById(R.id.registration_idCard);
        phoneNumText= (TextView) findViewById(R.id.registration_phone);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_nodata= (TextView) findViewById(R.id.tv_nodata);
        webView= (WebView) findViewById(R.id.notice_info);
        dataLayout = findViewById(R.id.data_layout);
        // The notice arrives as server HTML and is shown here; SINGLE_COLUMN below fits that
        // content to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings ws = webView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private void initData() {
        setTitle("床位预约");
        Intent intent = getIntent();
        if(intent!=null){
            // A passed-in detail takes priority: the details are shown without a server query, and
            // only the notice is fetched.
            BedReserveDetail bedReserveDetail = (BedReserveDetail) intent.getSerializableExtra("bedDetail");
            cardNum = intent.getStringExtra("cardNum");
            cardType = intent.getStringExtra("cardType");
            if(bedReserveDetail!=null){
                showBedReserveDetail(bedReserveDetail);
                queryDisclaimer();//请求声明（公告）
            }else{
                // The server query needs both card values; if either is empty and no detail was
                // passed, no request is made and the layout stays as inflated.
                if(!TextUtils.isEmpty(cardNum)&&!TextUtils.isEmpty(cardType)){
                    queryBedReserveInfo();
                }
            }
        }


    }


    void addListener() {
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deptPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view holds a Spanned built from font tags, and toString returns only its
                // plain text, so just the number reaches the dialer.
                String phoneNum = deptPhoneText.getText().toString().trim();
                callPhone(phoneNum);
            }
        });
        bedReserveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = bedReserveText.getText().toString().trim();
                callPhone(phoneNum);
            }
        });

    }

    private void callPhone(String phoneNum) {
        // ACTION_CALL dials without a further prompt, so the CALL_PHONE check below must pass
        // first; otherwise a toast is shown and nothing is dialed.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
            toastShort("当前操作需要拨打电话权限，请前往设置");
            return;
        }
        startActivity(intent);
    }

    //查询床位预约信息
    private void queryBedReserveInfo(){
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // The patient's identity comes from saved global data, while the card number and type come
        // from this screen's intent.
        String idCard = SaveDataGlobal.getString("idcard", "");
        String psnID = SaveDataGlobal.getString("psnId", "");
        String patName = SaveDataGlobal.getString("name", "");
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId",  SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", psnID);
            paramJSON.put("idCard", idCard);
            paramJSON.put("patName", patName);
            paramJSON.put("cardType", cardType);
            paramJSON.put("cardNumber", cardNum);

            // The dialog goes up before the request, and its cancel listener cLsner can abort the
            // task while it is still running.
            processObj.showDialog(BedReserveDetailActivity.this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("102705", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, BED_RESERVE);

        } catch (JSONException ex) {
        }
    }

    private void showBedReserveDetail(BedReserveDetail bedReserveDetail){
        if(bedReserveDetail==null){
            return;
        }
        // The no-data view appears only when all four of department name, department phone,
        // appointment phone and content are empty; the appointment date is not checked.
        if ( TextUtils.isEmpty(bedReserveDetail.getDeptName())&&TextUtils.isEmpty(bedReserveDetail.getDeptPhone())
                &&TextUtils.isEmpty(bedReserveDetail.getAppointmentPhone())&&TextUtils.isEmpty(bedReserveDetail.getAppointmentContent())) {
             tv_nodata.setVisibility(View.VISIBLE);
             dataLayout.setVisibility(View.GONE);
        }else{
            tv_nodata.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
        // Patient data is filled in whichever of the two layouts is visible.
        showPatientData();

        String time = bedReserveDetail.getAppointmentDate();
        String deptName = bedReserveDetail.getDeptName();
        String  deptPhone= bedReserveDetail.getDeptPhone();
        String reservePhone=bedReserveDetail.getAppointmentPhone();
        String notice = bedReserveDetail.getAppointmentContent();


        bedTimeText.setText(time);
        deptNameText.setText(deptName);
        deptPhoneText.setText(Html.fromHtml("<font color='#127FBE'>"+deptPhone+"</font>"));
        bedReserveText.setText(Html.fromHtml("<font color='#127FBE'>"+reservePhone+"</font>"));
        // Six non-breaking spaces indent the start of the notice, because Html.fromHtml would
        // collapse ordinary spaces.
        String spaceStr="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        if(!TextUtils.isEmpty(notice)){
            // Splits at the first "[" and the first "]". For example, "Bring ID [before 9am]
            // please" gives oneStr "Bring ID ", middle "[before 9am]" and twoStr " please", and
            // only middle is shown in red.
            if(notice.contains("[")&&notice.contains("]")){
                String oneStr=notice.substring(0, notice.indexOf("["));
                String middle=notice.substring(notice.indexOf("["),notice.indexOf("]")+1);
                String twoStr=notice.substring(notice.indexOf("]")+1,notice.length());
                // The notice text is joined around the red font tag that wraps the bracketed part.
                String info=spaceStr+oneStr + " <font color=\"#e30000\" size=\"10\">" + middle + "</font>" + twoStr;
                hospital_notice.setText(Html.fromHtml(info));
            }else{
                hospital_notice.setText(Html.fromHtml(spaceStr+notice));
            }
        }else{
            // With no notice text, the whole notice block is hidden rather than left empty.
            hospital_notice_layout.setVisibility(View.GONE);
        }
    }
    /**
     * 加载预约人信息
     */
    private void showPatientData(){
        String userName = SaveDataGlobal.getString("name", "");
        String idCard = SaveDataGlobal.getString("idcard",  "");
        String phoneNum = SaveDataGlobal.getString("phoneNumber",  "");
        patientNameText.setText(userName);
        idCardNumText.setText(idCard);
        phoneNumText.setText(phoneNum);
        // The card line is only written when cardType is set. A type known to Constant.CARD_TYPE
        // shows as, for example, "123456(desc)"; an unknown type shows the bare number.
        if(!TextUtils.isEmpty(cardType)){
            Constant.CARD_TYPE temp = Constant.CARD_TYPE.valueFlagOf(cardType);
            if(temp!=null){
                cardNumText.setText(cardNum+"("+temp.getDesc()+")");
            }else{
                cardNumText.setText(cardNum);
            }
        }
    }
    //查询公告
    private void queryDisclaimer(){
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));

            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "23");//床位预约
            processObj.showDialog(BedReserveDetailActivity.this, "正在查询中...", cLsner);
            // The reply comes back to oLsner2 with iCode NOTICE, and its content is loaded into
            // the WebView.
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, NOTICE);
        } catch (JSONException ex) {
        }
    }


    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancelling stops the running task and closes the dialog, so no reply handling runs
            // for it.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {


        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // If the reply cannot be parsed, jsonObj is null and every branch below is skipped,
            // but the dialog is still closed.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == NOTICE) {
                if (null != jsonObj) {
                    String code = JsonUtil.getStr(jsonObj, "code");
                    // Code "0" means success, "501" starts the base class's getCaptcha, and any
                    // other code shows the server's messageOut if it has one.
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String content = JsonUtil.getStr(data, "content");
                            if (StringUtil.isNotEmpty(content)) {
                                // Loaded with a null base URL. If the content is empty, whatever
                                // the WebView already shows is kept.
                                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            } else if (iCode==BED_RESERVE) {//床位预约
                if (null != jsonObj) {
                    String code = JsonUtil.getStr(jsonObj, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            // fastjson maps "data" onto BedReserveDetail, so a fetched reservation
                            // goes through the same rendering as one passed in the intent.
                            BedReserveDetail bedReserveDetail = JSON.parseObject(data.toString(), BedReserveDetail.class);
                            showBedReserveDetail(bedReserveDetail);
                        } else{
                            tv_nodata.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        // Any failure code hides the detail block before the optional toast, so
                        // stale values are not left on screen.
                        tv_nodata.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(messageOut)) {
                            toastShort(messageOut);
                        }
                    }
                }
                // The notice query runs after every bed reply, whether it succeeded, failed or
                // could not be parsed. It opens the dialog again, so the return below skips the
                // final dismiss, which would otherwise close the new dialog at once.
                processObj.dismissDialog();
                queryDisclaimer();//请求声明（公告）
                return;
            }
            // Runs for every reply except bed replies, which close the dialog before the notice query.
            processObj.dismissDialog();
        }

    };

}
