/*
 * Shows the detail page for one service agency and a map of where it is. onCreate picks a map zoom
 * level from the hospital configuration, wires the views and requests the agency record for the
 * hosId intent extra through sockMngObj2. The reply arrives in oLsner2, and initData fills the
 * text views, the image and a dial action. When both coordinates are non-zero, initData also loads
 * a local HTML map into the WebView. When that page reports full progress, setLocation pushes the
 * coordinates, city, zoom, name and address into it with a JavaScript call. A progress dialog
 * covers the request, and cancelling the dialog cancels the task.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONObject;

public class ServiceAgenciesDetailsActivity extends BaseActivity {

    private TextView tv_agencies_name;
    private TextView tv_agencies_address;
    private TextView tv_agencies_tel;
    private TextView tv_agencies_introducation;
    private WebView wv_agencies_map;
    private ImageView iv_agencies_img;
    private TextView tv_findmap;

    private String hosId;
    private String agenciesName;
    private String agenciesAddress;
    private String agenciesTel;
    private String agenciesIntro;
    private String agenciesLng;
    private String agenciesLat;
    private String agenciesPhoto;

    private static final int GET_HOSDETAIL = 1;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Set true in onCreate and cleared by setLocation, so the location is pushed into the map page
     * at most once per activity instance.
     */
    private boolean isMApInit;

    /**
     * Passed to the map page as the city argument; the shown code never changes it.
     */
    private String city = "顺义";
    private int zoomLevel = 15;
    /**
     * Both stay 0.0f when the response has no coordinates, and a zero in either one means no map
     * is shown.
     */
    private Float aLng = 0.0f;
    private Float aLat = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_agencies_details);
        isMApInit = true;
        // Gives 19 for isStcyy, 18 for either of the other two configurations and 15 otherwise, so
        // the field's initial 15 is always overwritten.
        if(HospitalConfig.isStcyy()){
            zoomLevel = 19;
        }else if(HospitalConfig.isHmyl()||HospitalConfig.isTjxk()){
            zoomLevel = 18;
        }else{
            zoomLevel = 15;
        }
        initView();
        // Must be read before findHosDetail, because it goes into the request parameters.
        hosId = getIntent().getStringExtra("hosId");
        findHosDetail();
    }

    private void initView() {

        setTitle("机构详情");
        tv_agencies_name = (TextView) findViewById(R.id.tv_agencies_name);
        tv_agencies_address = (TextView) findViewById(R.id.tv_agencies_address);
        tv_agencies_tel = (TextView) findViewById(R.id.tv_agencies_tel);
        tv_agencies_introducation = (TextView) findViewById(R.id.tv_agencies_introduction);
        wv_agencies_map = (WebView) findViewById(R.id.wv_agencies_map);
        iv_agencies_img = (ImageView) findViewById(R.id.iv_agencies_img);
        tv_findmap = (TextView) findViewById(R.id.tv_findmap);
        // Passes the raw coordinate strings rather than the parsed floats. initData makes this
        // view visible only when both coordinates are non-zero.
        tv_findmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceAgenciesDetailsActivity.this, WebBaiduMapActivity.class);
                intent.putExtra("agenciesLng", agenciesLng);
                intent.putExtra("agenciesLat", agenciesLat);
                intent.putExtra("agenciesName", agenciesName);
                startActivity(intent);
            }
        });
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs only on a successful reply. The fields it stores are read later by the dial handler,
     * the map button and setLocation.
     */
    private void initData(JSONObject data) {
        agenciesPhoto = JsonUtil.getStr(data, "hosPhoto");
        agenciesName = JsonUtil.getStr(data, "hosName");
        agenciesTel = JsonUtil.getStr(data, "hosTel");
        agenciesAddress = JsonUtil.getStr(data, "hosAddr");
        agenciesIntro = JsonUtil.getStr(data, "hosIntro");
        agenciesLng = JsonUtil.getStr(data, "longitude");
        agenciesLat = JsonUtil.getStr(data, "latitude");

        // For example, "116.65" gives aLng 116.65f, while an empty value leaves aLng at 0.
        if (StringUtil.isNotEmpty(agenciesLng)){
            aLng = Float.parseFloat(agenciesLng);
        }
        if (StringUtil.isNotEmpty(agenciesLat)){
            aLat = Float.parseFloat(agenciesLat);
        }
        SetImageGrobal.setImage(iv_agencies_img, agenciesPhoto, RamDataGrobal.getDownloadDir(), 0);
        if (StringUtil.isNotEmpty(agenciesName)) {
            tv_agencies_name.setText(agenciesName);
        }
        if (StringUtil.isNotEmpty(agenciesTel)) {
            // The number is shown in colour through Html markup. Clicking it uses ACTION_CALL,
            // which dials directly instead of only opening the dialer.
            tv_agencies_tel.setText(Html.fromHtml("联系方式：<font color='#127FBE'>" + agenciesTel + "</font>"));
            tv_agencies_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + agenciesTel));
                    startActivity(it);
                }
            });
        }
        // Unlike the name and phone, the address and introduction are set without an emptiness
        // check.
        tv_agencies_address.setText("地址：" + agenciesAddress);
        tv_agencies_introducation.setText(Html.fromHtml("简介：<font color='#127FBE'>" + agenciesIntro + "</font>"));
        // For example, a longitude of 116.65 with a latitude of 0 shows the toast, and both the
        // map and the map button stay hidden.
        if (aLng != 0 && aLat != 0) {
            setViewVisiableBySynchronization(tv_findmap);
            initViewMap();
        } else {
            showToast("没有该服务机构的经纬度信息，无法显示");
        }
    }

    private void findHosDetail() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // Records the time of this request under modifyTime before the parameters are built.
        SaveDataGlobal.putLong("modifyTime", System.currentTimeMillis());
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("mapType", "1");
            paramJSON.put("hosId", hosId);
            // The dialog is shown before the task starts, so cancelling it through cLsner can
            // cancel a running task.
            processObj.showDialog(this, "正在查询中...", cLsner);
            // GET_HOSDETAIL is passed as a tag and comes back as iCode, which lets oLsner2 tell
            // which request replied.
            sockMngObj2.startAsyncTask("100501", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOSDETAIL);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // The dialog is dismissed for every reply. Only code "0" with a non-null data object
            // updates the screen; any other reply leaves the views unfilled without a message.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            if (iCode == GET_HOSDETAIL) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        initData(data);
                    }
                }
            }
        }
    };

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancels the network task first, then closes the dialog.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    private void initViewMap() {
        // JavaScript must be enabled before the page loads, or setLocation's javascript: URL will
        // do nothing.
        WebSettings ws = wv_agencies_map.getSettings();
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (wv_agencies_map != null) {
            wv_agencies_map.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The flag is cleared by the first push, so the location is pushed into the
                    // page only once.
                    if (newProgress == 100 && ServiceAgenciesDetailsActivity.this.isMApInit) {
                        setLocation();
                    }
                }

                @Override
                public void onHideCustomView() {

                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {

                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Returning true consumes page alerts, so no alert dialog is shown.
                    return true;
                }
            });
            // Loads the bundled map page; onProgressChanged reaching 100 then triggers
            // setLocation.
            wv_agencies_map.loadUrl("file:///android_asset/nearbymap.html");
        }
    }

    public void setLocation() {
        // The flag is cleared before the call, so later progress callbacks that reach 100 do not
        // push the location again.
        isMApInit = false;
        // For example, aLng 116.65, aLat 40.13 and zoom 15 give
        // showCustomLocation('116.65','40.13','顺义','15',name,address), with every argument passed
        // as a quoted string.
        wv_agencies_map.loadUrl("javascript:showCustomLocation('" + aLng + "','" + aLat + "','" + escapeJs(city) + "','" + zoomLevel + "','" + escapeJs(agenciesName) + "','" + escapeJs(agenciesAddress) + "')");
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // String.valueOf turns null into "null". Backslashes are doubled first, so the backslashes
        // added before quotes are not doubled again; for example, O'Brien becomes O\'Brien.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
