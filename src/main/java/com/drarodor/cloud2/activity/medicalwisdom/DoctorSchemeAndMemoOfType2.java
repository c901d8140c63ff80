/*
 * Shows one doctor's schedule, grouped by category, next to a web page of the doctor's details,
 * and starts the favorite, share and booking flows from that screen. onCreate reads the current
 * selection (doctor, department, category, hospital flags) from SaveDataGlobal, builds the views,
 * then getData either asks for doctor info first or goes straight to the schedule. Every request
 * goes through a task manager and comes back to the single listener oLsner, which tells replies
 * apart by request code and chains the next step: the doctor-info reply triggers the schedule
 * query, and the schedule reply fills schemeList, which groupSchemeList regroups for the list
 * adapter. Tapping a schedule entry calls back into itemClick, which may fetch a fee before
 * choosing between the clinic-period screen and the order-confirmation screen.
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
import com.drarodor.cloud2.activity.bean.SchemeInfoByCategory;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.adapter.AmPmAdapter;
import com.drarodor.cloud2.adapter.AmPmAdapterOfType2;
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
 * Implements the adapter's click callback because initView passes this activity to
 * AmPmAdapterOfType2, so schedule taps arrive in itemClick.
 */
public class DoctorSchemeAndMemoOfType2 extends BaseActivity implements AmPmAdapter.OnItemClickListener{
    private TextView depart_text;
    private Button save_doctor;
    private TextView doctor_name = null;
    private ImageView img_find_doctor_info = null;
    private ImageView doctor_img = null;
    private TextView doctor_title = null;
    private TextView doctor_sex;
    private RadioGroup rg_view;
    private RadioButton rb_doctor_info;
    private RadioButton rb_registration;
    private TextView tv_nodata;
    private WebView web_doc_info;
    private RelativeLayout rl_schedule;
    private ListView lv_scheme;
    private AmPmAdapterOfType2 amPmAdapter;
    /**
     * Request codes sent with each task and switched on in oLsner to match a reply to its call.
     * QUERY_DOCTOR_SCHEME serves both the by-category and the by-date schedule requests, so both
     * replies go through fillData.
     */
    private static final int QUERY_DOCTOR_INFO = 1;
    private static final int QUERY_DOCTOR_SCHEME = 2;
    private static final int QUERY_REG_FEE = 3;
    private final int SHARE_SOFT = 4;
    private static final int SAVE_COLLECT = 5;
    private static final int CANCEL_COLLECT = 6;
    /**
     * Created once in initView and handed to the adapter. groupSchemeList clears and refills this
     * same object, and fillData then notifies the adapter, so the field is never reassigned.
     */
    private ArrayList<SchemeInfoByCategory> schemeInfoByCategoryArrayList;

    private String schemId;
    private String docName;
    private String pass_categor;
    private String categgorName;
    private String deptid;
    private String departName;
    /**
     * Per-hospital intro page prefix. getData appends the doctor query string to it, and the
     * schedule reply loads it into the WebView. When it is empty the details tab shows the no-data
     * text.
     */
    private String docInfoUrl;
    private String ifShowDoctorCard;
    /**
     * Read from the store in initView. When it is empty or "0" there is no single doctor, so
     * getData skips the doctor-info request and hides the favorite button.
     */
    private String docId;
    private String fromWhere;
    /**
     * Starts as "" so the share screen gets an empty title, not null, if the doctor info never
     * loaded.
     */
    private String docTitle="";
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Read when the activity object is built. The registration type then stays fixed for this
     * screen and drives titles, function codes and the booking route.
     */
    private String sign = SaveDataGlobal.getString("sign", null);
    private String hosId = SaveDataGlobal.getString("hosId", "");
    private String hosName;
    private String herenId;
    /**
     * Flat schedule entries from the last successful schedule reply. The list is final and cleared
     * in place, and whether it is empty decides if the registration tab shows the schedule or the
     * no-data text.
     */
    private final ArrayList<SchemeInfo> schemeList = new ArrayList<>();
    /**
     * True when a date filter is present in the shared CalendarGridViewAdapter.listStr. The
     * schedule is then fetched for those dates instead of by category.
     */
    private boolean isQuerySchemeByDate = false;

    /**
     * Name of the cached schedule entry. queryDoctorScheme clears it under the temp dir, and
     * fillData stores the new reply under it.
     */
    private static final String SCHEME = "scheme.dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_scheme_mem_of_type2);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        // initView must run before the fields below are used: it creates depart_text and the other
        // views, and it reads docId, which getData depends on.
        initView();
        schemId = SaveDataGlobal.getString("schemeId", null);
        docName = SaveDataGlobal.getString("doctorname", null);
        pass_categor = SaveDataGlobal.getString("categor", null);

        categgorName = SaveDataGlobal.getString("categorName", null);
        deptid = SaveDataGlobal.getString("deptid", "");
        departName = SaveDataGlobal.getString("departName", "");
        depart_text.setText(departName);

        // Both hospital settings use the three-argument lookup keyed by hosId, so each hospital
        // can configure its own intro URL and doctor-card display.
        docInfoUrl = SaveDataGlobal.getString("DOC_INTRO_URL", hosId, "");
        ifShowDoctorCard = SaveDataGlobal.getString("IF_SHOW_DOCTOR_CARD", hosId, "");
        // A non-empty shared date list switches both schedule paths (here and in the doctor-info
        // reply) to queryDoctorListByScheme.
        if (CalendarGridViewAdapter.listStr != null && CalendarGridViewAdapter.listStr.size() > 0) {
            isQuerySchemeByDate = true;
        }
        // Starts the request chain. Views and fields are all set by now, so replies can fill them.
        getData();

        save_doctor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out user is sent to LoginActivity with fromWhere and this screen is
                // finished. The favorite request is not sent.
                if (!isLogin()) {
                    SaveDataGlobal.putString("0000", "1006");
                    Intent intent = new Intent(DoctorSchemeAndMemoOfType2.this, LoginActivity.class);
                    intent.putExtra("fromWhere", fromWhere);
                    startActivity(intent);
                    DoctorSchemeAndMemoOfType2.this.finish();
                } else {
                    // The tag is "add" or "cancel", set by showDoctorInfo and flipped by the
                    // favorite replies. The button is only made visible in the path that also sets
                    // the tag.
                    if (save_doctor.getTag().equals("add")) {
                        collectDoc();
                    } else {
                        cancelCollect();
                    }
                }
            }
        });
    }

    /**
     * Adds this doctor to the user's favorites. It needs a network and a non-empty docId;
     * otherwise it only shows a toast or an alert. The reply is handled in oLsner under
     * SAVE_COLLECT.
     */
    private void collectDoc() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOfType2.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (!TextUtils.isEmpty(docId)) {
            try {
                JSONObject paramJSON = new JSONObject();
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
                paramJSON.put("collectContent", docId);
                // The body matches cancelCollect field for field. Only the function code and the
                // request code differ.
                paramJSON.put("collectType", "2");
                // The dialog is given cLsner, so cancelling it also cancels the running task.
                processObj.showDialog(DoctorSchemeAndMemoOfType2.this, "正在添加收藏中...", cLsner);
                sockMngObj.startAsyncTask("100601", paramJSON.toString(),
                        SaveDataGlobal.getString("token", ""), oLsner, SAVE_COLLECT);
            } catch (JSONException e) {
            }

        } else {
            DoctorSchemeAndMemoOfType2.this.alertMyDialog("当前医生不支持此操作！");
        }
    }

    /**
     * Removes this doctor from favorites under the same preconditions as collectDoc. The reply
     * arrives as CANCEL_COLLECT, which turns the button back to "add".
     */
    private void cancelCollect() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOfType2.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (StringUtil.isNotEmpty(docId)) {
            try {
                JSONObject paramJSON = new JSONObject();
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
                paramJSON.put("collectContent", docId);
                paramJSON.put("collectType", "2");
                processObj.showDialog(DoctorSchemeAndMemoOfType2.this, "正在取消收藏中...", cLsner);
                sockMngObj.startAsyncTask("100604", paramJSON.toString(),
                        SaveDataGlobal.getString("token", null), oLsner, CANCEL_COLLECT);
            } catch (JSONException e) {
            }

        } else {
            DoctorSchemeAndMemoOfType2.this.alertMyDialog("当前医生不支持此操作！");
        }
    }

    /**
     * Looks up and configures every view, builds the schedule adapter, reads docId and wires the
     * share icon. onCreate calls it before any data arrives.
     */
    private void initView() {
        depart_text = (TextView) findViewById(R.id.depart_text);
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
        // The registration tab is checked before the listener is attached, so this first check
        // does not run the switch below. That switch touches tv_nodata, web_doc_info and
        // rl_schedule, which are only looked up further down.
        rg_view.check(rb_registration.getId());
        // Switching tabs only swaps visibility. The details tab needs a non-empty docInfoUrl and
        // the registration tab needs a non-empty schemeList; otherwise each shows the no-data
        // text.
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_doctor_info:
                        rl_schedule.setVisibility(View.GONE);
                        tv_nodata.setText("无详情信息");
                        if (DoctorSchemeAndMemoOfType2.this.docInfoUrl != null && !DoctorSchemeAndMemoOfType2.this.docInfoUrl.equals("")) {
                            tv_nodata.setVisibility(View.GONE);
                            web_doc_info.setVisibility(View.VISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            web_doc_info.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_registration:
                        web_doc_info.setVisibility(View.GONE);
                        tv_nodata.setText("无详情信息");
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
        // JavaScript, DOM storage and wide-viewport fitting are turned on so the intro page can
        // run scripts and scale to the screen. LOAD_NO_CACHE makes every load fetch the page
        // again.
        WebSettings webSettings = web_doc_info.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        rl_schedule = (RelativeLayout) findViewById(R.id.rl_schedule);
        lv_scheme = (ListView) findViewById(R.id.lv_scheme);
        schemeInfoByCategoryArrayList = new ArrayList<>();
        // The adapter gets the grouped list and this activity as its click listener. The list is
        // still empty here, so it is filled later by groupSchemeList.
        amPmAdapter = new AmPmAdapterOfType2(DoctorSchemeAndMemoOfType2.this, fromWhere, schemeInfoByCategoryArrayList, this);
        lv_scheme.setAdapter(amPmAdapter);
        // Sizes the ListView to its children. fillData repeats this after each refill, because the
        // height is computed from the rows present at that moment.
        LvHeightUtil.setListViewHeightBasedOnChildren(lv_scheme);

        // docId has to be set here, before getData runs, because getData branches on it.
        docId = SaveDataGlobal.getString("docId", "");
        img_find_doctor_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share icon stays hidden unless showDoctorInfo makes it visible, so this
                // click only happens after doctor info has loaded.
                DoctorSchemeAndMemoOfType2.this.querySahre();
            }
        });
    }

    /**
     * Builds the cache key for doctor info from the hospital and doctor ids. For example, hosId
     * "7" and docId "42" give "h7d42.dat".
     */
    private String getCustomDocId() {
        return "h" + hosId + "d" + docId + ".dat";
    }

    @Override
    protected void onResume() {
        // Titles and tab labels depend on the hospital build flags and on sign. Setting them in
        // onResume refreshes them each time the screen comes back.
        super.onResume();
        if (HospitalConfig.isH301()) {
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                setTitle("挂号");
            } else {
                setTitle("预约");
            }
        } else {
            setTitle(getString(R.string.title_doctor_scheme_and_memo));
        }
        fromWhere = getIntent().getStringExtra("fromWhere");
        // On the three listed hospital builds, same-day registration gets its own tab label. H301
        // picks between two labels by sign, and every other case uses the general label.
        if ((HospitalConfig.isHmyl() || HospitalConfig.isTjxk() || HospitalConfig.isTy())
                && sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())) {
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
        if (HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
            rb_doctor_info.setText("医生信息");
        } else {
            rb_doctor_info.setText("医生详情");
        }
    }

    /**
     * Decides the first request. With a real docId it asks for doctor info, and the schedule
     * follows from that reply. Otherwise it hides the favorite button and queries the schedule at
     * once.
     */
    private void getData() {
        schemeList.clear();
        // The doctor name is shown first. The category name is used only when there is no doctor
        // name, for example when booking by category without a specific doctor.
        if (StringUtil.isNotEmpty(docName)) {
            doctor_name.setText(docName);
        } else if (StringUtil.isNotEmpty(categgorName)) {
            doctor_name.setText(categgorName);
        }

        // "0" is treated like an empty id here.
        if (StringUtil.isNotEmpty(docId) && (!docId.equals("0"))) {
            sendQueryDoctorInfo();
            if (StringUtil.isNotEmpty(docInfoUrl)) {
                // Appends the query string straight onto the configured prefix, so the prefix must
                // already end with the separator the query needs. The result ends in &deptId=
                // followed by the stored department id.
                docInfoUrl += "sysCode=" + SaveDataGlobal.getString("sysCode", "") + "&docId=" + docId +
                        "&hosId=" + hosId + "&deptId=" + SaveDataGlobal.getString("deptid", "");
            }
        } else {

            // With no single doctor there is nothing to add to favorites, so the button is hidden.
            setViewGoneBySynchronization(save_doctor);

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

    /**
     * Asks for share data (subject, text, links and account ids) for this doctor. The reply,
     * SHARE_SOFT, opens the QR-code screen. No progress dialog is shown for this request.
     */
    private void querySahre() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOfType2.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("shareSource", "3");
            paramJSON.put("shareType", "2");
            paramJSON.put("id", docId);
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            sockMngObj2.startAsyncTask("100225", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, SHARE_SOFT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the doctor's profile. Only the Jkgy build sends the department id; other builds send
     * an empty deptId.
     */
    private void sendQueryDoctorInfo() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOfType2.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", hosId);
            paramJSON.put("docId", docId);
            paramJSON.put("deptId", HospitalConfig.isJkgy() ? deptid : "");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));

            processObj.showDialog(DoctorSchemeAndMemoOfType2.this, "正在查询中...", cLsner);
            // The reply, QUERY_DOCTOR_INFO, shows the profile on success and then always starts a
            // schedule query.
            sockMngObj.startAsyncTask("100507", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, QUERY_DOCTOR_INFO);
        } catch (JSONException e) {

        }
    }

    /**
     * Loads the schedule by registration type. It clears the cached schedule on disk and in memory
     * first, so a stale copy cannot outlive a new query.
     */
    private void queryDoctorScheme() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOfType2.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        String tempDir = RamDataGrobal.getTmpDir();
        FileAction.deleteDir(tempDir + SCHEME, true);
        RamDataGrobal.setJSONObject(tempDir + SCHEME, null);
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("docId", docId);
            String funcode = "";
            // Picks the function code from sign. Same-day and elastic-clinic registration share
            // one code, and any sign not listed falls to the last code.
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())) {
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
            // Elastic clinic is the only type sent with isFlexible "0"; every other type sends
            // "1".
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                paramJSON.put("isFlexible", "0");
            } else {
                paramJSON.put("isFlexible", "1");
            }
            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", ""));
            paramJSON.put("hosId", hosId);
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("categor", SaveDataGlobal.getString("categor", ""));
            processObj.showDialog(DoctorSchemeAndMemoOfType2.this, "正在查询中...", cLsner);
            sockMngObj.startAsyncTask(funcode, paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, QUERY_DOCTOR_SCHEME);
        } catch (JSONException e) {
        }
    }

    /**
     * Fetches the schedule only for the dates in schemeDate, using the department id read in
     * onCreate. The reply reuses QUERY_DOCTOR_SCHEME, so fillData handles it exactly like the
     * category query.
     */
    private void queryDoctorListByScheme(List<String> schemeDate) {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOfType2.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        // A fastjson object is used here so the date list is written into the body as a JSON
        // array.
        com.alibaba.fastjson.JSONObject paramJSON = new com.alibaba.fastjson.JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", hosId);
            paramJSON.put("docId", docId);
            paramJSON.put("deptId", deptid);
            paramJSON.put("schDateList", schemeDate);

            processObj.showDialog(DoctorSchemeAndMemoOfType2.this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("100730", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, QUERY_DOCTOR_SCHEME);
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the real registration fee for the chosen slot. It reads the slot's schedule id,
     * time-of-day flag and date from the store, which must already hold them when itemClick calls
     * this.
     */
    private void queryRegFee() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOfType2.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", hosId);
            // On the Stcyy build the slot is identified by the stored "extend" value, not the
            // schedule id.
            if (HospitalConfig.isStcyy()) {
                paramJSON.put("schId", SaveDataGlobal.getString("extend", ""));
            } else {
                paramJSON.put("schId", SaveDataGlobal.getString("schemeId", null));
            }
            paramJSON.put("docId", docId);
            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", ""));
            paramJSON.put("ampm", SaveDataGlobal.getString("resTimeSign", ""));
            String resDate = SaveDataGlobal.getString("resDate", "");
            // Turns a compact eight-character date into slash form, for example "12345678" becomes
            // "1234/56/78". The stored value needs at least eight characters, or substring throws.
            resDate = resDate.substring(0, 4) + "/"
                    + resDate.substring(4, 6) + "/"
                    + resDate.substring(6, 8);
            paramJSON.put("resDate", resDate);
            paramJSON.put("startTime", "");
            paramJSON.put("endTime", "");
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            sockMngObj.startAsyncTask("100727",
                    paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, QUERY_REG_FEE);
        } catch (JSONException e) {
        }
    }

    /**
     * Runs when the user cancels a progress dialog. It stops the task on sockMngObj and closes the
     * dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    /**
     * Single reply handler for all requests on this screen. The progress dialog is closed first,
     * then the branch matching requestCode runs.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int requestCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            if (requestCode == QUERY_DOCTOR_INFO) {
                // The profile is cached under getCustomDocId and shown only when code is "0".
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    RamDataGrobal.initDoctorInfo(jsonObj,getCustomDocId());
                    showDoctorInfo(jsonObj);
                }
                // The schedule query runs whatever the code was, so a failed doctor lookup still
                // loads the schedule.
                if (isQuerySchemeByDate) {
                    queryDoctorListByScheme(CalendarGridViewAdapter.listStr);
                } else {
                    queryDoctorScheme();
                }
            } else if (requestCode == QUERY_DOCTOR_SCHEME) {
                // fillData rebuilds the schedule before the intro page starts loading, so the
                // registration tab is ready first.
                fillData(jsonObj);
                if (DoctorSchemeAndMemoOfType2.this.docInfoUrl != null && !DoctorSchemeAndMemoOfType2.this.docInfoUrl.equals("")) {
                    web_doc_info.loadUrl(docInfoUrl);
                    // The client is attached after loadUrl. Links tapped inside the page then load
                    // in the same WebView instead of leaving the app.
                    web_doc_info.setWebViewClient(new WebViewClient() {
                                                      @Override
                                                      public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                          view.loadUrl(url);
                                                          return true;
                                                      }
                                                  }
                    );
                } else {
                    tv_nodata.setText("无详情信息");
                }
            } else if (requestCode == SAVE_COLLECT) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        save_doctor.setTag("cancel");
                        save_doctor.setBackgroundResource(R.drawable.ic_cancel_collection);
                        alertMyDialog("您已成功收藏该医生");
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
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
            } else if (requestCode == CANCEL_COLLECT) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        save_doctor.setBackgroundResource(R.drawable.ic_add_collection);
                        save_doctor.setTag("add");
                        alertMyDialog("您已取消收藏该医生");
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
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
            } else if (requestCode == QUERY_REG_FEE) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String fee = JsonUtil.getStr(data, "allFee");
                            SaveDataGlobal.putString("fee", "");
                            if (StringUtil.isNotEmpty(fee)) {
                                SaveDataGlobal.putString("regFee", fee);
                                if (StringUtil.isNotEmpty(sign)) {
                                    setClinicPeriodBySign();
                                }
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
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
            } else if (requestCode == SHARE_SOFT) {
                processObj.dismissDialog();
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String title = JsonUtil.getStr(data, "shareSubject");
                            String content = JsonUtil.getStr(data, "shareContent");
                            String shareUrl = JsonUtil.getStr(data, "shareUrl");
                            String downloadUrl = JsonUtil.getStr(data, "downloadUrl");
                            String appId_wx = "";
                            String appId_qq = "";
                            JSONArray array = JsonUtil.convertJsonArry(data, "accountInfo");
                            if (array != null && array.length() > 0) {
                                try {
                                    // Each account entry with target code "1" sets the QQ id and
                                    // each with "0" sets the WeChat id. A later entry with the
                                    // same code overwrites an earlier one.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        String shareTargetCode = JsonUtil.getStr(obj, "shareTargetCode");
                                        String shareId = JsonUtil.getStr(obj, "shareId");
                                        JsonUtil.getStr(obj, "shareKey");
                                        if (StringUtil.isNotEmpty(shareTargetCode) && shareTargetCode.equals("1")) {
                                            appId_qq = shareId;
                                        } else if (StringUtil.isNotEmpty(shareTargetCode) && shareTargetCode.equals("0")) {
                                            appId_wx = shareId;
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // docTitle and hosName come from the last doctor-info reply, and
                            // departName comes from onCreate.
                            Intent intent = new Intent(DoctorSchemeAndMemoOfType2.this, DoctorQrCodeInfoActivity.class);
                            intent.putExtra("downloadurl", downloadUrl);
                            intent.putExtra("docName", docName);
                            intent.putExtra("docTitle", docTitle);
                            intent.putExtra("hosName", hosName);
                            intent.putExtra("deptName", departName);


                            intent.putExtra("title", title);
                            intent.putExtra("appId_wx", appId_wx);
                            intent.putExtra("appId_qq", appId_qq);
                            intent.putExtra("content", content);
                            intent.putExtra("shareUrl", shareUrl);

                            DoctorSchemeAndMemoOfType2.this.startActivity(intent);
                        } else {
                            alertMyDialog("暂无数据！");
                        }

                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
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

    /**
     * Handles results from screens started for a result. For request codes 15, 6 and 5, result 1
     * (and 9 for codes 6 and 5) is passed back up and this screen finishes. Code 18 is ignored,
     * and any other request code finishes without setting a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
            // fromWhere is read again from the launching intent before the result is handled.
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

    /**
     * Fills the header from the doctor-info data and decides whether to show the share icon and
     * the favorite button. A null "data" object leaves the screen unchanged.
     */
    private void showDoctorInfo(JSONObject jsonObj) {
        JSONObject doctor = JsonUtil.getJsonObj(jsonObj, "data");
        if (doctor != null) {
            String docname = JsonUtil.getStr(doctor, "docName");
            if (StringUtil.isNotEmpty(docname)) {
                // A non-empty name replaces the one from the store and is written back, so later
                // screens see the server's spelling.
                docName = docname;
                doctor_name.setText(docname);
                SaveDataGlobal.putString("doctorname", docname);
            }
            String docPhoto = JsonUtil.getStr(doctor, "docPhoto");
            SetImageGrobal.setImage(doctor_img, docPhoto, RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
            docTitle = JsonUtil.getStr(doctor, "docTitle");
            // When the reply has no title, the stored "doctorTitle" is used. Whichever value wins
            // is written back to the store, even if it is empty.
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
                // The sex falls back to the stored "doctor_sex", but unlike the title it is not
                // written back.
                docSex = SaveDataGlobal.getString("doctor_sex", "");
                if (!TextUtils.isEmpty(docSex)) {
                    doctor_sex.setText(docSex);
                }
            }
            hosName = JsonUtil.getStr(doctor, "hosName");
            herenId = JsonUtil.getStr(doctor, "herenId");
            // The share icon is shown only when the hospital setting equals the SHOW value and the
            // reply has a non-empty herenId. Otherwise it is hidden.
            img_find_doctor_info.setVisibility(((TextUtils.isEmpty(ifShowDoctorCard) || !ifShowDoctorCard.equals(Constant.IF_SHOW_DOCTOR_CARD.SHOW.getValue())) || TextUtils.isEmpty(herenId)) ? View.GONE : View.VISIBLE);

            String isExpert = JsonUtil.getStr(doctor, "isExpert");
            // The favorite button appears only when the hospital's IF_COLLECT is "0" and the
            // doctor's isExpert is "0". In every other case it is hidden.
            String ifCollect = SaveDataGlobal.getString("IF_COLLECT", hosId, "");
            if (StringUtil.isNotEmpty(ifCollect) && "0".equals(ifCollect)) {
                if (StringUtil.isNotEmpty(isExpert) && isExpert.equals("0")) {
                    String isCollect = JsonUtil.getStr(doctor, "isCollect");
                    setViewVisiableBySynchronization(save_doctor);
                    // isCollect "0" means the doctor is already a favorite, so the button starts
                    // in its cancel state. Any other value, including empty, starts it as "add".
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
    protected void onDestroy() {
        // Called before super.onDestroy so it runs while the activity is still being torn down.
        AsyncThreadGetImage.remove();
        super.onDestroy();
    }

    /**
     * Turns a schedule reply into schemeList, regroups it for the adapter, then sets the
     * registration tab's visibility. The reply is used only when code is "0".
     */
    private void fillData(JSONObject jsonObj) {
        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
            // The whole reply is cached under the name that queryDoctorScheme cleared before
            // sending.
            RamDataGrobal.initDoctorListInfo(jsonObj, SCHEME);
            JSONArray jsonArray = JsonUtil.convertJsonArry(JsonUtil.getJsonObj(jsonObj, "data"), "dataList");
            if (schemeList != null && schemeList.size() > 0) {
                schemeList.clear();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries that cannot be read as objects are skipped. Later entries keep their
                    // array position as index, so indexes can have gaps.
                    JSONObject doctorJsonObj = JsonUtil.convertJsonObj(jsonArray, i);
                    if (doctorJsonObj != null) {
                        String resDate = JsonUtil.getStr(doctorJsonObj, "schDate");
                        String schemeId = JsonUtil.getStr(doctorJsonObj, "schId");
                        String img = JsonUtil.getStr(doctorJsonObj, "schState");
                        String resTimeSign = JsonUtil.getStr(doctorJsonObj, "ampm");
                        String regFee = JsonUtil.getStr(doctorJsonObj, "regFee");
                        String fee = JsonUtil.getStr(doctorJsonObj, "fee");
                        String deptid = JsonUtil.getStr(doctorJsonObj, "deptId");
                        String deptName = JsonUtil.getStr(doctorJsonObj, "deptName");
                        String schStateName = JsonUtil.getStr(doctorJsonObj, "schStateName");
                        String categor = JsonUtil.getStr(doctorJsonObj, "categor");
                        String categorName = JsonUtil.getStr(doctorJsonObj, "categorName");
                        String extend = JsonUtil.getStr(doctorJsonObj, "extend");
                        SchemeInfo schemeInfo = new SchemeInfo();
                        schemeInfo.setIndex(i);
                        // Slashes are removed from the date, so "YYYY/MM/DD" is stored as
                        // "YYYYMMDD".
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
                // A successful reply with no entries leaves schemeList empty and alerts the user.
                alertMyDialog("该医生暂无排班");
            }
        }
        // Grouping and the height refresh run whatever the code was. On a non-"0" reply schemeList
        // keeps its earlier contents, or stays empty after getData's clear.
        groupSchemeList();
        amPmAdapter.notifyDataSetChanged();
        LvHeightUtil.setListViewHeightBasedOnChildren(lv_scheme);
        // Visibility changes only while the registration tab is selected. The tab listener applies
        // the same rule when the user switches back.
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
     * Rebuilds the grouped list from schemeList, one group per distinct non-empty category, in
     * first-seen order. For example, categories A, B, A give group A with entries 0 and 2 and
     * group B with entry 1. Entries with an empty category appear in no group.
     */
    private void groupSchemeList() {
        schemeInfoByCategoryArrayList.clear();

        if (schemeList != null) {
            ArrayList<String> categoryList = new ArrayList<>();
            for (SchemeInfo schemeInfo : schemeList) {
                String categoryStr = schemeInfo.getCategor();
                if (!TextUtils.isEmpty(categoryStr) && !categoryList.contains(categoryStr)) {
                    categoryList.add(categoryStr);
                }
            }
            for (String category : categoryList) {
                SchemeInfoByCategory schemeInfoByCategory = new SchemeInfoByCategory();
                ArrayList<SchemeInfo> schemeInfoArrayList = new ArrayList<>();
                for (SchemeInfo schemeInfo : schemeList) {
                    if (category.equals(schemeInfo.getCategor())) {
                        // Each match overwrites the group name, so a group takes the category name
                        // of its last entry.
                        schemeInfoByCategory.setCategoryName(schemeInfo.getCategorName());
                        schemeInfoArrayList.add(schemeInfo);
                    }
                }
                schemeInfoByCategory.setSchemeInfoArrayList(schemeInfoArrayList);
                schemeInfoByCategoryArrayList.add(schemeInfoByCategory);
            }
        }
    }


    @Override
    public void itemClick() {
        if (StringUtil.isNotEmpty(sign) && (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())
                || sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue()))) {
            String if_real_cost = SaveDataGlobal.getString("IF_REAL_COST", hosId, "");
            if (StringUtil.isNotEmpty(if_real_cost) && if_real_cost.equals(Constant.IF_REAL_COST.YES.getValue())) {
                queryRegFee();
            } else {
                setClinicPeriodBySign();
            }
        } else if (StringUtil.isNotEmpty(sign)) {
            setClinicPeriodBySign();
        }
    }

    /**
     * Chooses the next booking screen. When the hospital's time-sharing setting is "1", it goes
     * straight to ConfirmMyOrderActivity. Otherwise it reads the per-type day-parting setting and
     * passes it to setClinicPeriod.
     */
    private void setClinicPeriodBySign() {
        String timeSharingTime = SaveDataGlobal.getString("HOS_GH_TIME_SHARING_TYPE", hosId, "");
        if (StringUtil.isNotEmpty(timeSharingTime) && timeSharingTime.equals("1")) {
            Intent i = new Intent(DoctorSchemeAndMemoOfType2.this, ConfirmMyOrderActivity.class);
            startActivity(i);
        } else {
            // Each registration type has its own setting key; elastic clinic shares the same-day
            // key. A sign matching none of the four branches opens no screen.
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                String appiontment_reg = SaveDataGlobal.getString("DAY_PARTING_N_REGISTER", hosId, "");
                setClinicPeriod(appiontment_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue()) || sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                String today_reg = SaveDataGlobal.getString("DAY_PARTING_TODAY_REG", hosId, "");
                setClinicPeriod(today_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue())) {
                String real_time_reg = SaveDataGlobal.getString("DAY_PARTING_REAL_TIME_REG", hosId, "");
                setClinicPeriod(real_time_reg);
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue())) {
                String n_reg = SaveDataGlobal.getString("DAY_PARTING_APPIONTMENT", hosId, "");
                setClinicPeriod(n_reg);
            }
        }
    }

    /**
     * A setting of exactly "0" opens ChooseClinicPeriodActivity so a period can be picked. Any
     * other value, including empty, goes straight to ConfirmMyOrderActivity.
     */
    private void setClinicPeriod(String data) {
        if (StringUtil.isNotEmpty(data) && "0".equals(data)) {
            Intent i = new Intent(DoctorSchemeAndMemoOfType2.this, ChooseClinicPeriodActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(DoctorSchemeAndMemoOfType2.this, ConfirmMyOrderActivity.class);
            startActivity(i);
        }
    }

}
