/*
 * Shows one doctor's profile and schedule. From this screen the user can pick a slot, add or
 * remove the doctor from favourites, or open a share card. onCreate reads the doctor, department
 * and hospital context from SaveDataGlobal. getData then either asks the server for the doctor's
 * details first or goes straight to the schedule query. Every request reports back through the
 * single oLsner listener, which branches on the request code; the doctor-info reply chains the
 * schedule query, and the schedule reply fills schemeList for AmPmAdapter and then loads the
 * introduction page. Tapping a schedule row calls itemClick, which may first fetch the
 * registration fee and then opens the clinic-period or order-confirmation screen according to sign
 * and per-hospital settings.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.SchemeInfo;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.adapter.AmPmAdapter;
import com.drarodor.cloud2.adapter.CalendarGridViewAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.FileAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:医生排班及介绍
 */
public class DoctorSchemeAndMemo extends BaseActivity
        implements AmPmAdapter.OnItemClickListener {

    /**
     * Request code for the share-info request; oLsner uses it to route the reply to the QR-code
     * screen.
     */
    private static final int SHARE_SOFT = 4;
    private RadioGroup rg_view;
    private RadioButton rb_doctor_info, rb_registration;
    private TextView tv_nodata;
    private RelativeLayout rl_schedule;
    private WebView web_doc_info;
    private ListView lv_scheme;
    private String deptId;// 当前医生所在科室ID
    private AmPmAdapter amPmAdapter;
    private TextView tv_dept_name;
    private TextView doctor_name = null;
    private ImageView img_find_doctor_info = null;
    private ImageView doctor_img = null;
    private TextView doctor_title = null;
    private TextView doctor_sex = null;
    private String hosName;
    private String herenId;
    /**
     * docInfoUrl starts as the hospital's configured base URL and gets the doctor's query
     * parameters in getData. ifShowDoctorCard decides, in showDoctorInfo, whether the QR icon is
     * shown.
     */
    private String docInfoUrl, ifShowDoctorCard;// 介绍信息URL
    private String deptName;
    private String docId = null, docName = null, schemId = null;
    private String pass_categor = null, categgorName = null;
    /**
     * Favourite toggle. Its tag holds "add" or "cancel", and the click handler picks collectDoc or
     * cancelCollect from it, so every place that swaps its icon also swaps the tag.
     */
    private Button save_doctor;


    /**
     * Carries the doctor-info, schedule, collect and fee requests; the progress dialog's cancel
     * callback cancels the task held by this manager.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private String docTitle = "";
    /**
     * Read once when the activity instance is constructed, so a value stored later is not seen
     * here. It drives titles, tab labels, the schedule function code and where a slot tap leads.
     */
    private String sign = SaveDataGlobal.getString("sign", null);  // 预约挂号 当日挂号 预约
    /**
     * Key suffix of the cached schedule under the temp dir; it is removed before each
     * queryDoctorScheme and passed to initDoctorListInfo on a successful reply.
     */
    private static final String SCHEME = "scheme.dat";
    /**
     * Final list handed to AmPmAdapter in initView; it is cleared and refilled in place so the
     * adapter keeps working on this same instance.
     */
    private final ArrayList<SchemeInfo> schemeList = new ArrayList<SchemeInfo>();

    /**
     * Request codes passed with each async call and returned in onDataRecv to tell the replies
     * apart. QUERY_DOCTOR_SCHEME is used by both schedule queries, so either reply goes through
     * fillData.
     */
    private static final int QUERY_DOCTOR_INFO = 1; // 医生信息查询
    private static final int QUERY_DOCTOR_SCHEME = 2; // 医生排班查询
    private static final int QUERY_REG_FEE = 3; //获取医生挂号费用
    /**
     * Becomes true in onCreate when the calendar adapter holds selected dates. The schedule is
     * then queried for those dates with queryDoctorListByScheme instead of queryDoctorScheme.
     */
    private boolean isQuerySchemeByDate = false; // 是否根据日期查询医生
    private static final int SAVE_COLLECT = 5; // 保存收藏数据
    private static final int CANCEL_COLLECT = 6; // 取消收藏数据
    /**
     * Assigned from the launching intent in onResume and again in onActivityResult; forwarded to
     * LoginActivity when a user who is not logged in taps the favourite button.
     */
    private String fromWhere = null;// 是否是从我的收藏进来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_scheme_memo);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        // initView runs first because it finds the views that getData writes to and also loads
        // docId, which getData checks.
        initView();
        schemId = SaveDataGlobal.getString("schemeId", null);
        docName = SaveDataGlobal.getString("doctorname", null);
        pass_categor = SaveDataGlobal.getString("categor", null);
        categgorName = SaveDataGlobal.getString("categorName", null);
        deptId = SaveDataGlobal.getString("deptid", "");
        deptName = SaveDataGlobal.getString("departName", "");
        docInfoUrl = SaveDataGlobal.getString("DOC_INTRO_URL", hosId, "");
        ifShowDoctorCard = SaveDataGlobal.getString("IF_SHOW_DOCTOR_CARD", hosId, "");
        if (null != CalendarGridViewAdapter.listStr
                && CalendarGridViewAdapter.listStr.size() > 0) {
            isQuerySchemeByDate = true;
        }
        // getData uses the globals read just above; it decides whether doctor details are fetched
        // before the schedule.
        getData();

        save_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in: stores a marker in SaveDataGlobal, opens LoginActivity with
                // fromWhere and finishes this activity.
                if (!isLogin()) {
                    SaveDataGlobal.putString("0000", "1006");
                    Intent intent = new Intent(DoctorSchemeAndMemo.this, LoginActivity.class);
                    intent.putExtra("fromWhere", fromWhere);
                    startActivity(intent);
                    finish();
                } else {
                    // The tag is set in showDoctorInfo and after each successful collect or cancel
                    // reply; "add" means the doctor is not yet collected.
                    if (save_doctor.getTag().equals("add")) {
                        collectDoc();
                    } else {
                        cancelCollect();
                    }
                }
            }
        });
    }

    // 收藏
    private void collectDoc() {
        // Offline stops with a toast, and an empty docId shows an alert instead of sending
        // anything; cancelCollect follows the same checks.
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemo.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (!TextUtils.isEmpty(docId)) {
            JSONObject paramJSON;
            try {
                paramJSON = new JSONObject();
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
                paramJSON.put("collectContent", docId);
                // collectType "2" with docId as collectContent is sent both to add and to remove;
                // only the function code differs, 100601 to add and 100604 to remove.
                paramJSON.put("collectType", "2");
                // The dialog is shown before the request starts so that its cancel listener cLsner
                // can abort the task on sockMngObj.
                processObj.showDialog(DoctorSchemeAndMemo.this,
                        "正在添加收藏中...", cLsner);
                sockMngObj.startAsyncTask("100601", paramJSON.toString(),
                        SaveDataGlobal.getString("token", ""), oLsner, SAVE_COLLECT);
            } catch (JSONException e) {
            }
        } else {
            alertMyDialog("当前医生不支持此操作！");
        }
    }

    // 取消收藏
    private void cancelCollect() {
        // Same guard as collectDoc: offline gives a toast, an empty docId gives an alert, and no
        // request is sent in either case.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (StringUtil.isNotEmpty(docId)) {
            JSONObject paramJSON;
            try {
                paramJSON = new JSONObject();
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
                paramJSON.put("collectContent", docId);
                paramJSON.put("collectType", "2");
                processObj.showDialog(DoctorSchemeAndMemo.this,
                        "正在取消收藏中...", cLsner);
                sockMngObj.startAsyncTask("100604", paramJSON.toString(),
                        SaveDataGlobal.getString("token", null), oLsner, CANCEL_COLLECT);
            } catch (JSONException e) {
            }
        } else {
            alertMyDialog("当前医生不支持此操作！");
        }
    }


    private void initView() {
        save_doctor = (Button) findViewById(R.id.save_doctor);
        doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        doctor_img = (ImageView) findViewById(R.id.iv_doctor_img);
        img_find_doctor_info = (ImageView) findViewById(R.id.iv_img);
        img_find_doctor_info.setImageResource(R.drawable.icon_qrcode);
        doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
        doctor_sex = (TextView) findViewById(R.id.tv_doctor_sex);
        rg_view = (RadioGroup) findViewById(R.id.rg_view);
        rb_doctor_info = (RadioButton) findViewById(R.id.rb_doctor_info);
        rb_registration = (RadioButton) findViewById(R.id.rb_registration);
        // The registration tab is checked before the listener is attached, so the listener does
        // not run for this initial selection. The views it touches are looked up afterwards and
        // are only needed on later user switches.
        rg_view.check(rb_registration.getId());
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // 医生详情
                    case R.id.rb_doctor_info:
                        // Details tab: hides the schedule, then shows the WebView when a
                        // docInfoUrl exists, otherwise the "no details" text.
                        rl_schedule.setVisibility(View.GONE);
                        tv_nodata.setText("无详情信息");
                        if (docInfoUrl != null && !docInfoUrl.equals("")) {
                            tv_nodata.setVisibility(View.GONE);
                            web_doc_info.setVisibility(View.VISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            web_doc_info.setVisibility(View.GONE);
                        }
                        break;
                    // 排班信息
                    case R.id.rb_registration:
                        web_doc_info.setVisibility(View.GONE);
                        // The empty-schedule text comes from the per-hospital
                        // SCHEDULING_IS_NULL_MSG setting. A missing setting yields the built-in
                        // default, and a stored empty value turns into the "no details" text
                        // through getErrorInfo.
                        String message = SaveDataGlobal.getString("SCHEDULING_IS_NULL_MSG", hosId, "该医生暂无排班");
                        tv_nodata.setText(getErrorInfo(message));
                        if (schemeList != null && schemeList.size() > 0) {
                            tv_nodata.setVisibility(View.GONE);
                            rl_schedule.setVisibility(View.VISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            rl_schedule.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText("无详情信息");
        web_doc_info = (WebView) findViewById(R.id.web_doc_info);
        // The introduction page runs with JavaScript and DOM storage on, is scaled to the screen
        // width, and is loaded with LOAD_NO_CACHE, so the HTTP cache is not used.
        WebSettings webSettings = web_doc_info.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 调整页面至适合屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 启用DOM存储，不使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        rl_schedule = (RelativeLayout) findViewById(R.id.rl_schedule);
        lv_scheme = (ListView) findViewById(R.id.lv_scheme);
        tv_dept_name = (TextView) findViewById(R.id.tv_dept_name);
        // fromWhere has not been assigned yet at this point because onResume sets it, so the
        // adapter receives the field's initial value. This activity is passed in as the row-click
        // listener.
        amPmAdapter = new AmPmAdapter(this, fromWhere, schemeList, this);
        lv_scheme.setAdapter(amPmAdapter);
        amPmAdapter.notifyDataSetChanged();
        // Sets the ListView's height from its rows; fillData repeats this whenever schemeList
        // changes.
        LvHeightUtil.setListViewHeightBasedOnChildren(lv_scheme);
        // docId is loaded here rather than with the other globals in onCreate; getData and every
        // request read it.
        docId = SaveDataGlobal.getString("docId", "");
        // Department label from the stored departName; setDeptName later fills it from the
        // schedule reply only if this left it blank.
        tv_dept_name.setText(SaveDataGlobal.getString("departName", null));
        img_find_doctor_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querySahre();
            }
        });
    }

    /**
     * Cache key for the doctor-info reply; for example hosId "12" and docId "345" give
     * "h12d345.dat".
     */
    private String getCustomDocId() {
        return "h" + hosId + "d" + docId + ".dat";
    }

    /**
     * An empty or null message falls back to the generic "no details" text. The schedule reply
     * without an intro URL passes "" here, so it gets that fallback directly.
     */
    private String getErrorInfo(String message) {
        if (TextUtils.isEmpty(message)) {
            return "无详情信息";
        } else {
            return message;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Title and tab labels depend on the hospital config and sign. This runs on every resume,
        // after onCreate has already started the queries.
        if (HospitalConfig.isH301()) {
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                setTitle("挂号");
            } else {
                setTitle("预约");
            }
        } else {
            setTitle(getString(R.string.title_doctor_scheme_and_memo));
        }
        // First assignment of fromWhere, so code run from onCreate sees null.
        fromWhere = getIntent().getStringExtra("fromWhere");
        // Day registration in these three configs labels the tab "当日挂号". H301 uses "挂号" for
        // appointment registration and "预约" otherwise, and every other case shows "预约挂号".
        if ((HospitalConfig.isHmyl() || HospitalConfig.isTjxk() || HospitalConfig.isTy()) && sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())) {
            rb_registration.setText("当日挂号");
        } else {
            if (HospitalConfig.isH301()) {
                if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                    rb_registration.setText("挂号");
                } else {
                    rb_registration.setText("预约");
                }
            } else {
                rb_registration.setText("预约挂号");
            }
        }
        if (HospitalConfig.isHmyl()) {
            rb_doctor_info.setText("医生信息");
        } else {
            rb_doctor_info.setText("医生详情");
        }
    }

    private void getData() {
        // Emptied before any request so a rerun starts from an empty list; fillData clears it
        // again on each successful reply.
        schemeList.clear();
        // The header shows the stored doctor name, or the category name when no doctor name is
        // stored; showDoctorInfo may replace it later.
        if (StringUtil.isNotEmpty(docName)) {
            doctor_name.setText(docName);
        } else {
            if (StringUtil.isNotEmpty(categgorName)) {
                doctor_name.setText(categgorName);
            }
        }
        // A real doctor id (neither empty nor "0") first fetches doctor details, and the schedule
        // query follows from the reply in oLsner. Otherwise the favourite button is hidden and the
        // schedule is queried at once.
        if (StringUtil.isNotEmpty(docId) && !docId.equals("0")) {
            sendQueryDoctorInfo();
            // The query string is appended only when a base URL is configured, so an empty URL
            // stays empty for the later emptiness checks on docInfoUrl.
            if (!TextUtils.isEmpty(docInfoUrl)) {
                docInfoUrl += "sysCode=" + SaveDataGlobal.getString("sysCode", "") + "&docId=" + docId +
                        "&hosId=" + hosId + "&deptId=" + SaveDataGlobal.getString("deptid", "");
            }
        } else {
            setViewGoneBySynchronization(save_doctor);
            // Same choice as in the QUERY_DOCTOR_INFO reply: selected calendar dates win over the
            // sign-based query.
            if (isQuerySchemeByDate) {
                queryDoctorListByScheme(CalendarGridViewAdapter.listStr);
            } else {
                queryDoctorScheme();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 查询分享信息
    private void querySahre() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            // shareSource "3" and shareType "2" with docId as id. No progress dialog is shown for
            // this request, and its SHARE_SOFT reply opens DoctorQrCodeInfoActivity.
            paramJSON.put("shareSource", "3");
            paramJSON.put("shareType", "2");
            paramJSON.put("id", docId);
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            sockMngObj2.startAsyncTask("100225", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, SHARE_SOFT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendQueryDoctorInfo() {
        // When offline this shows an alert and returns, so the schedule query that its reply would
        // start is not sent either.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON;
        try {
            paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("docId", docId);
            // deptId is sent only for the Jkgy configuration; other hospitals get an empty value.
            paramJSON.put("deptId", HospitalConfig.isJkgy() ? deptId : "");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            processObj.showDialog(DoctorSchemeAndMemo.this, "正在查询中...", cLsner);
            // The reply arrives in oLsner as QUERY_DOCTOR_INFO, which starts the schedule query
            // whatever code the reply carries.
            sockMngObj.startAsyncTask("100507", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, QUERY_DOCTOR_INFO);
        } catch (JSONException e) {
        }

    }

    private void queryDoctorScheme() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemo.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        // Deletes the cached schedule file and clears the in-memory entry under the same tempDir +
        // SCHEME key before asking again.
        String tempDir = RamDataGrobal.getTmpDir();
        FileAction.deleteDir(tempDir + SCHEME, true);
        RamDataGrobal.setJSONObject(tempDir + SCHEME, null);
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("docId", docId);

            // Function code by sign: day registration and elastic clinic share 10070401,
            // appointment registration uses 10070201, appointment uses 10071701, and any other
            // sign uses 10070601.
            String funcode = null;
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION
                    .getValue())) {
                funcode = "10070401";
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                funcode = "10070401";
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                funcode = "10070201";
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue())) {
                funcode = "10071701";
            } else {
                funcode = "10070601";
            }
            paramJSON.put("resType", sign);
            // isFlexible is "0" for elastic clinic and "1" for every other sign; sign itself goes
            // out as resType.
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                paramJSON.put("isFlexible", "0");
            } else {
                paramJSON.put("isFlexible", "1");
            }
            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", ""));
            paramJSON.put("hosId", hosId);
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // The stored categor is sent alongside the stored deptid, so the schedule is scoped to
            // the department and category chosen before this screen.
            paramJSON.put("categor", SaveDataGlobal.getString("categor", ""));
            processObj.showDialog(DoctorSchemeAndMemo.this, "正在查询中...", cLsner);
            sockMngObj.startAsyncTask(funcode, paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, QUERY_DOCTOR_SCHEME);
        } catch (JSONException e) {
        }
    }

    private void queryDoctorListByScheme(List<String> schemeDate) {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // A fastjson object carries the selected date list as schDateList. Its reply uses
        // QUERY_DOCTOR_SCHEME and goes through fillData exactly like queryDoctorScheme's.
        com.alibaba.fastjson.JSONObject paramJSON = new com.alibaba.fastjson.JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", hosId);
            paramJSON.put("docId", docId);
            paramJSON.put("deptId", deptId);
            paramJSON.put("schDateList", schemeDate);
            processObj.showDialog(DoctorSchemeAndMemo.this, "正在查询中...", cLsner);
            // This request runs on sockMngObj2, while cLsner's cancel callback targets sockMngObj.
            sockMngObj2.startAsyncTask("100730", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, QUERY_DOCTOR_SCHEME);
        } catch (Exception e) {
        }
    }


    private void queryRegFee() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemo.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", hosId);
            // Stcyy hospitals identify the slot by the stored extend value; all others use the
            // stored schemeId.
            if (HospitalConfig.isStcyy()) {
                paramJSON.put("schId", SaveDataGlobal.getString("extend", ""));
            } else {
                paramJSON.put("schId", SaveDataGlobal.getString("schemeId", null));
            }
            paramJSON.put("docId", docId);
            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", ""));
            paramJSON.put("ampm", SaveDataGlobal.getString("resTimeSign", ""));
            // Expects resDate as eight characters in yyyyMMdd form, the form fillData gives
            // schDate after removing slashes, and sends it as yyyy/MM/dd. A shorter value makes
            // substring throw.
            String resDate = SaveDataGlobal.getString("resDate", "");
            resDate = resDate.substring(0, 4) + "/"
                    + resDate.substring(4, 6) + "/"
                    + resDate.substring(6, 8);
            paramJSON.put("resDate", resDate);
            paramJSON.put("startTime", "");
            paramJSON.put("endTime", "");
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            // The QUERY_REG_FEE reply stores the fee and, when a fee is present, continues to
            // setClinicPeriodBySign.
            sockMngObj.startAsyncTask("100727", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, QUERY_REG_FEE);
        } catch (JSONException e) {
        }
    }


    // 数据监听接口
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // The progress dialog is dismissed for every reply before branching on the request
            // code.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            if (iCode == QUERY_DOCTOR_INFO) {
                // On success the doctor info is cached under getCustomDocId and shown. The
                // schedule query below runs even on failure, so the schedule tab still loads.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    RamDataGrobal.initDoctorInfo(jsonObj, getCustomDocId());
                    showDoctorInfo(jsonObj);
                }
                // 2.查询排班
                if (isQuerySchemeByDate) {
                    queryDoctorListByScheme(CalendarGridViewAdapter.listStr);
                } else {
                    queryDoctorScheme();
                }
            } else if (iCode == QUERY_DOCTOR_SCHEME) {
                // fillData runs first. With an intro URL the page is then loaded; without one, the
                // detail text is set to the fallback.
                fillData(jsonObj);
                if (docInfoUrl != null && !docInfoUrl.equals("")) {
                    web_doc_info.loadUrl(docInfoUrl);
                    web_doc_info.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                } else {
                    tv_nodata.setText(getErrorInfo(""));
                }
            } else if (iCode == SAVE_COLLECT) {
                if (jsonObj != null) {
                    // Success flips the button to the cancel icon and tag. Code "501" calls
                    // BaseActivity.getCaptcha, and other codes show messageOut or a generic
                    // network message.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        //收藏成功
                        save_doctor.setTag("cancel");
                        save_doctor.setBackgroundResource(R.drawable.ic_cancel_collection);
                        alertMyDialog("您已成功收藏该医生");
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (!TextUtils.isEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            } else if (iCode == CANCEL_COLLECT) {
                if (jsonObj != null) {
                    // Mirror of the SAVE_COLLECT branch: success restores the add icon and the
                    // "add" tag.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        save_doctor.setBackgroundResource(R.drawable.ic_add_collection);
                        save_doctor.setTag("add");
                        alertMyDialog("您已取消收藏该医生");
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (!TextUtils.isEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            } else if (iCode == QUERY_REG_FEE) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String fee = JsonUtil.getStr(data, "allFee");
                            // "fee" is cleared and the total allFee is stored as regFee.
                            // Navigation continues only when allFee is non-empty and sign is set;
                            // otherwise the tap ends here.
                            SaveDataGlobal.putString("fee", "");
                            if (StringUtil.isNotEmpty(fee)) {
                                SaveDataGlobal.putString("regFee", fee);
                                if (StringUtil.isNotEmpty(sign)) {
                                    setClinicPeriodBySign();
                                }
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (!TextUtils.isEmpty(message)) {
                        alertMyDialog(message);
                    }
                }

            } else if (iCode == SHARE_SOFT) {
                processObj.dismissDialog();
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String shareTitle = JsonUtil.getStr(data, "shareSubject");
                            String shareContent = JsonUtil.getStr(data, "shareContent");
                            String shareUrl = JsonUtil.getStr(data, "shareUrl");
                            String downloadUrl = JsonUtil.getStr(data, "downloadUrl");
                            JSONArray dataJsonArray = null;
                            String id = "";
                            String type = "";
                            String appId_wx = "";
                            String appId_qq = "";
                            // Each accountInfo entry with shareTargetCode "1" sets appId_qq and
                            // with "0" sets appId_wx. When several entries share a code, the last
                            // one wins, and entries with other codes are skipped.
                            dataJsonArray = JsonUtil.convertJsonArry(data, "accountInfo");
                            if (dataJsonArray != null && dataJsonArray.length() > 0) {
                                try {
                                    for (int i = 0; i < dataJsonArray.length(); i++) {
                                        JSONObject obj = dataJsonArray.getJSONObject(i);
                                        type = JsonUtil.getStr(obj, "shareTargetCode");
                                        id = JsonUtil.getStr(obj, "shareId");
                                        JsonUtil.getStr(obj, "shareKey");
                                        if (StringUtil.isNotEmpty(type) && type.equals("1")) {
                                            appId_qq = id;
                                        } else if (StringUtil.isNotEmpty(type) && type.equals("0")) {
                                            appId_wx = id;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Doctor fields filled by showDoctorInfo (docTitle, hosName) travel
                            // with the share data. If the doctor-info reply never arrived, they
                            // keep their initial values: "" for docTitle and null for hosName.
                            Intent intent = new Intent(DoctorSchemeAndMemo.this, DoctorQrCodeInfoActivity.class);
                            intent.putExtra("downloadurl", downloadUrl);
                            intent.putExtra("docName", docName);
                            intent.putExtra("docTitle", docTitle);
                            intent.putExtra("hosName", hosName);
                            intent.putExtra("deptName", deptName);
                            intent.putExtra("title", shareTitle);
                            intent.putExtra("appId_wx", appId_wx);
                            intent.putExtra("appId_qq", appId_qq);
                            intent.putExtra("content", shareContent);
                            intent.putExtra("shareUrl", shareUrl);
                            startActivity(intent);
                        } else {
                            alertMyDialog("暂无数据！");
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                }
            }
        }
    };
    // 进度条处理
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Cancelling the progress dialog cancels the task running on sockMngObj and closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    /**
     * Instance initializers run in declaration order before onCreate, so hosId is already set when
     * onCreate and the other methods use it, even though it is declared here.
     */
    private String hosId = SaveDataGlobal.getString("hosId", "");

    /**
     * 显示医生信息
     */
    private void showDoctorInfo(JSONObject jsonObj) {
        // Name, title and sex come from data. A missing title falls back to the stored doctorTitle
        // and a missing sex to the stored doctor_sex, and the name and title are written back to
        // SaveDataGlobal.
        JSONObject doctor = JsonUtil.getJsonObj(jsonObj, "data");
        if (doctor != null) {
            String docname = JsonUtil.getStr(doctor, "docName");
            if (StringUtil.isNotEmpty(docname)) {
                docName = docname;
                doctor_name.setText(docname);
                SaveDataGlobal.putString("doctorname", docname);
            }
            String docPhoto = JsonUtil.getStr(doctor, "docPhoto");
            SetImageGrobal.setImage(doctor_img, docPhoto, RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
            docTitle = JsonUtil.getStr(doctor, "docTitle");
            if (!TextUtils.isEmpty(docTitle)) {
                doctor_title.setText(docTitle);
            } else {
                docTitle = SaveDataGlobal.getString("doctorTitle", "");
                if (!TextUtils.isEmpty(docTitle)) {
                    doctor_title.setText(docTitle);
                }
            }
            SaveDataGlobal.putString("doctorTitle", docTitle);
            String docSex = JsonUtil.getStr(doctor, "docSex");
            if (!TextUtils.isEmpty(docSex)) {
                doctor_sex.setText(docSex);
            } else {
                docSex = SaveDataGlobal.getString("doctor_sex", "");
                if (!TextUtils.isEmpty(docSex)) {
                    doctor_sex.setText(docSex);
                }
            }
            hosName = JsonUtil.getStr(doctor, "hosName");
            herenId = JsonUtil.getStr(doctor, "herenId");
            // The QR icon is visible only when IF_SHOW_DOCTOR_CARD equals the SHOW value and the
            // reply carries a non-empty herenId; otherwise it is gone.
            img_find_doctor_info.setVisibility(
                    (!TextUtils.isEmpty(ifShowDoctorCard) && ifShowDoctorCard.equals(Constant.IF_SHOW_DOCTOR_CARD.SHOW.getValue())
                            && !TextUtils.isEmpty(herenId)) ? View.VISIBLE : View.GONE);
            String isExpert = JsonUtil.getStr(doctor, "isExpert"); // 是否是专家
            // The favourite button appears only when the hospital's IF_COLLECT setting is "0" and
            // the doctor's isExpert is "0". isCollect "0" means already collected and gives the
            // cancel icon and tag.
            String ifCollect = SaveDataGlobal.getString("IF_COLLECT", hosId, "");
            if (StringUtil.isNotEmpty(ifCollect) && "0".equals(ifCollect)) {
                if (StringUtil.isNotEmpty(isExpert) && isExpert.equals("0")) {
                    String isCollect = JsonUtil.getStr(doctor, "isCollect");// 是否收藏，"0"为已收藏
                    setViewVisiableBySynchronization(save_doctor);
                    if ("0".equals(isCollect)) {
                        save_doctor.setBackgroundResource(R.drawable.ic_cancel_collection);
                        save_doctor.setTag("cancel");
                    } else {
                        save_doctor.setBackgroundResource(R.drawable.ic_add_collection);
                        save_doctor.setTag("add");
                    }
                } else {
                    setViewGoneBySynchronization(save_doctor);
                }
            } else {
                setViewGoneBySynchronization(save_doctor);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results from started screens are passed up. Result 1 is passed for requests 15, 6 and 5,
        // and result 9 also for 6 and 5, each closing this screen. Request 18 does nothing, and
        // any other request code finishes without setting a result.
        if (requestCode == 15) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        } else if (requestCode == 6) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            } else if (resultCode == 9) {
                setResult(9);
                finish();
            }
        } else if (requestCode == 18) {

        } else if (requestCode == 5) {
            // fromWhere is reread from the intent before handling request 5.
            fromWhere = getIntent().getStringExtra("fromWhere");
            if (resultCode == 1) {
                setResult(1);
                finish();
            } else if (resultCode == 9) {
                setResult(9);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AsyncThreadGetImage.remove();
        super.onDestroy();
    }

    /**
     * Fills the department label only when the schedule supplies a name and the label is still
     * blank, so the first non-empty name in the reply wins.
     */
    private void setDeptName(String deptName) {
        if (TextUtils.isEmpty(deptName)) {
            return;
        }
        String text = tv_dept_name.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            tv_dept_name.setText(deptName);
        }
    }

    /**
     * Description:界面填充数据
     */
    private void fillData(JSONObject jsonObj) {
        // Only a "0" reply caches and rebuilds the list; on any other code no rows are added, and
        // the refresh below runs on whatever the list holds.
        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
            // 缓存数据
            RamDataGrobal.initDoctorListInfo(jsonObj, SCHEME);
            JSONArray jsonArray = JsonUtil.convertJsonArry(
                    JsonUtil.getJsonObj(jsonObj, "data"), "dataList");
            // Cleared in place so AmPmAdapter keeps the same list reference.
            if (schemeList != null && schemeList.size() > 0) {
                schemeList.clear();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject doctorJsonObj = JsonUtil.convertJsonObj(
                            jsonArray, i);
                    if (doctorJsonObj != null) {
                        String resDate = JsonUtil.getStr(doctorJsonObj, "schDate");// 排班日期
                        String schemeId = JsonUtil.getStr(doctorJsonObj, "schId");// 排班ID
                        String img = JsonUtil.getStr(doctorJsonObj, "schState");// 图标
                        String resTimeSign = JsonUtil.getStr(doctorJsonObj, "ampm");// 上班时间标识
                        String regFee = JsonUtil.getStr(doctorJsonObj, "regFee");
                        String fee = JsonUtil.getStr(doctorJsonObj, "fee");
                        String deptid = JsonUtil.getStr(doctorJsonObj, "deptId");
                        final String deptName = JsonUtil.getStr(doctorJsonObj, "deptName");
                        setDeptName(deptName);
                        String schStateName = JsonUtil.getStr(doctorJsonObj, "schStateName");
                        String categor = JsonUtil.getStr(doctorJsonObj, "categor");
                        String categorName = JsonUtil.getStr(doctorJsonObj, "categorName");
                        String extend = JsonUtil.getStr(doctorJsonObj, "extend");
                        SchemeInfo schemeInfo = new SchemeInfo();
                        // index is the position in the reply array, so null entries that are
                        // skipped leave gaps in the numbering.
                        schemeInfo.setIndex(i);
                        // A date such as yyyy/MM/dd loses its slashes and becomes yyyyMMdd, the
                        // form queryRegFee later splits back apart.
                        if (StringUtil.isNotEmpty(resDate) && resDate.contains("/")) {
                            resDate = resDate.replace("/", "");
                        }
                        schemeInfo.setResDate(resDate);
                        schemeInfo.setImg(img);
                        schemeInfo.setResTimeSign(resTimeSign);
                        schemeInfo.setSchemeId(schemeId);
                        schemeInfo.setRegFee(regFee);
                        schemeInfo.setFee(fee);
                        schemeInfo.setSchStateName(schStateName);
                        schemeInfo.setCategor(categor);
                        schemeInfo.setCategorName(categorName);
                        schemeInfo.setDeptId(deptid);
                        schemeInfo.setDeptName(deptName);
                        schemeInfo.setExtend(extend);
                        schemeList.add(schemeInfo);
                    }
                }
            } else {
                String message = SaveDataGlobal.getString("SCHEDULING_IS_NULL_MSG", hosId, "该医生暂无排班");
                tv_nodata.setText(getErrorInfo(message));
            }
        }

        // The adapter and list height refresh after every schedule reply. The visibility switch
        // applies only while the schedule tab is checked, leaving the details tab's views alone.
        amPmAdapter.notifyDataSetChanged();
        LvHeightUtil.setListViewHeightBasedOnChildren(lv_scheme);
        if (rg_view.getCheckedRadioButtonId() == rb_registration.getId()) {
            if (schemeList != null && schemeList.size() > 0) {
                rl_schedule.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
                rl_schedule.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 上下午listview监听器
     */
    @Override
    public void itemClick() {
        // Day registration and elastic clinic fetch the fee first when IF_REAL_COST is YES, and
        // the reply then continues to setClinicPeriodBySign. All other cases go there directly,
        // provided sign is non-empty.
        if (StringUtil.isNotEmpty(sign) && (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue()) ||
                sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue()))) {
            // 当日挂号和弹性排班：需要实收费用时先查询挂号费
            String if_real_cost = SaveDataGlobal.getString("IF_REAL_COST", hosId, "");
            if (StringUtil.isNotEmpty(if_real_cost) && if_real_cost.equals(Constant.IF_REAL_COST.YES.getValue())) {
                queryRegFee();
            } else {
                // 根据标记跳转到相应页面
                setClinicPeriodBySign();
            }
        } else {
            // 根据标记跳转到相应页面
            if (StringUtil.isNotEmpty(sign)) {
                setClinicPeriodBySign();
            }
        }
    }

    // 根据标签确定去往哪个页面
    private void setClinicPeriodBySign() {
        // Time-shared registration ("1") goes straight to order confirmation. Otherwise a per-sign
        // setting chooses between the clinic-period chooser and confirmation, and a sign matching
        // none of the four types starts nothing.
        String timeSharingTime = SaveDataGlobal.getString("HOS_GH_TIME_SHARING_TYPE", hosId, "");
        if (StringUtil.isNotEmpty(timeSharingTime) && timeSharingTime.equals("1")) {
            // 时段性挂号
            Intent i = new Intent(DoctorSchemeAndMemo.this, ConfirmMyOrderActivity.class);
            startActivity(i);
        } else {
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                // 预约挂号
                String appiontment_reg = SaveDataGlobal.getString("DAY_PARTING_N_REGISTER", hosId, "");
                setClinicPeriod(appiontment_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue()) ||
                    sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                // 当日挂号
                String today_reg = SaveDataGlobal.getString("DAY_PARTING_TODAY_REG", hosId, "");
                setClinicPeriod(today_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue())) {
                // 实时挂号
                String real_time_reg = SaveDataGlobal.getString("DAY_PARTING_REAL_TIME_REG", hosId, "");
                setClinicPeriod(real_time_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue())) {
                // 预约
                String n_reg = SaveDataGlobal.getString("DAY_PARTING_APPIONTMENT", hosId, "");
                setClinicPeriod(n_reg);
            }
        }
    }

    // 跳转到哪个页面
    private void setClinicPeriod(String data) {
        // "0" opens the clinic-period chooser; any other value, empty or missing included, opens
        // order confirmation.
        if (StringUtil.isNotEmpty(data) && "0".equals(data)) {
            Intent i = new Intent(DoctorSchemeAndMemo.this, ChooseClinicPeriodActivity.class);
            startActivity(i);
        } else {
            // 非时段性挂号
            Intent i = new Intent(DoctorSchemeAndMemo.this, ConfirmMyOrderActivity.class);
            startActivity(i);
        }
    }
}
