/*
 * Displays one doctor's profile and bookable schedule slots, with a second tab for a web detail
 * page, and lets a logged-in user favourite the doctor. The doctor, department, category and
 * booking type (sign) come from SaveDataGlobal rather than from the intent. getData either asks
 * for doctor info first and chains the schedule query from that reply, or queries the schedule
 * directly. Every network reply lands in oLsner, which dispatches on the request code passed to
 * startAsyncTask. fillData refills schemeList for AmPmAdapter. A slot tap comes back through
 * itemClick, which may fetch a real-time fee before picking the next screen from sign and
 * per-hospital flags.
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
 * Implements AmPmAdapter.OnItemClickListener so the adapter, built with this activity as its
 * listener in initView, reports slot taps through itemClick.
 */
public class DoctorSchemeAndMemoOf301 extends BaseActivity implements AmPmAdapter.OnItemClickListener {
    /**
     * Cache key for the schedule reply: queryDoctorScheme deletes and nulls the copy under the
     * temp dir before each query, and fillData passes this name to
     * RamDataGrobal.initDoctorListInfo.
     */
    private final static String SCHEME = "scheme.dat";
    /**
     * Request codes travel with each startAsyncTask call and come back as iCode in oLsner.
     * QUERY_DOCTOR_SCHEME is used by both the sign-based and the date-based schedule query, so
     * both replies go through fillData.
     */
    private static final int QUERY_DOCTOR_SCHEME = 2;
    private static final int SAVE_COLLECT = 5;
    private static final int CANCEL_COLLECT = 6;
    private static final int QUERY_REG_FEE = 3;
    private String pass_categor;
    private String categgorName;
    private String fromWhere;
    private String deptId, deptName;
    private static final int QUERY_DOCTOR_INFO = 1;
    private TextView tv_dept_name;
    private ListView lv_scheme;
    private AmPmAdapter amPmAdapter;
    /**
     * Starts as the saved regFee plus the yuan suffix. fillData overwrites it from each slot, so
     * the last slot in the reply decides what moneyText shows.
     */
    private String money;
    private TextView moneyText;
    private TextView goodatText;
    private TextView feeNameText;
    /**
     * Filled from the saved goodAt value in onCreate. showDoctorInfo only falls back to the
     * server's goodat field when this is still empty.
     */
    private String goodat;
    private RadioButton rb_doctor_info, rb_registration;
    private WebView web_doc_info;
    private RadioGroup rg_view;
    private TextView doctor_name = null;// 医生姓名
    private ImageView img_find_doctor_info = null;// 医生分享信息
    private ImageView doctor_img = null;// 医生图像
    private TextView doctor_title = null;// 医生职称
    private TextView doctor_sex = null;// 医生性别
    /**
     * Per-hospital flag. The share icon is shown only when this equals
     * Constant.IF_SHOW_DOCTOR_CARD.SHOW and the doctor has a herenId.
     */
    private String ifShowDoctorCard;
    private TextView tv_nodata;// 无详情信息
    /**
     * Per-hospital base URL. getData appends the doctor's query parameters only when docId is
     * usable. An empty value makes the detail tab show the no-data text instead of the WebView.
     */
    private String docInfoUrl;// 医生详情url
    private String hosName;
    private final int SHARE_SOFT = 4;// 查询分享信息
    private RelativeLayout rl_schedule;
    private String herenId;
    /**
     * One progress dialog shared by every request that shows it. Its cancel callback is cLsner,
     * and oLsner dismisses it at the start of every reply.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private String docId = null;
    private String docName = null;
    private String schemId = null;
    private Button save_doctor;
    private String docTitle = "";
    /**
     * Field initialisers run when the activity object is created, before onCreate, so sign and
     * hosId hold whatever SaveDataGlobal had at that moment and are not re-read later.
     */
    private String sign = SaveDataGlobal.getString("sign", null);
    private String hosId = SaveDataGlobal.getString("hosId", "");
    /**
     * Kept final and refilled in place by getData and fillData. The adapter created from it in
     * initView is told to refresh after each fill.
     */
    private final ArrayList<SchemeInfo> schemeList = new ArrayList<SchemeInfo>();
    /**
     * True when CalendarGridViewAdapter.listStr holds dates. Schedule queries then go through
     * queryDoctorListByScheme instead of queryDoctorScheme.
     */
    private boolean isQuerySchemeByDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_scheme_memo_of_301);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        // Binds the views, including moneyText and goodatText, so it has to run before the setText
        // calls below.
        initView();
        schemId = SaveDataGlobal.getString("schemeId", null);
        docName = SaveDataGlobal.getString("doctorname", null);
        pass_categor = SaveDataGlobal.getString("categor", null);
        categgorName = SaveDataGlobal.getString("categorName", null);
        deptId = SaveDataGlobal.getString("deptid", "");
        deptName = SaveDataGlobal.getString("departName", "");
        // The three-argument getString reads per-hospital settings keyed by hosId. The
        // two-argument form reads the shared values stored by earlier screens.
        docInfoUrl = SaveDataGlobal.getString("DOC_INTRO_URL", hosId, "");
        ifShowDoctorCard = SaveDataGlobal.getString("IF_SHOW_DOCTOR_CARD", hosId, "");
        // With no saved regFee this still yields the suffix alone, "元", which is what moneyText
        // shows until a schedule reply replaces it.
        money = SaveDataGlobal.getString("regFee", "") + "元";
        moneyText.setText(money);
        goodat = SaveDataGlobal.getString("goodAt", "");
        goodatText.setText(goodat);
        // listStr is a static list on the calendar adapter. A non-empty list means dates were
        // picked there, so getData and the doctor-info reply query by those dates.
        if (CalendarGridViewAdapter.listStr != null && CalendarGridViewAdapter.listStr.size() > 0) {
            isQuerySchemeByDate = true;
        }
        // Runs after docId (read in initView) and isQuerySchemeByDate are set, because both decide
        // which request is sent first.
        getData();
        save_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to LoginActivity and this page finishes, so the favourite action
                // is not resumed after login. A marker value is stored under "0000" first.
                if (!isLogin()) {// 未登录
                    SaveDataGlobal.putString("0000", "1006");
                    Intent intent = new Intent(DoctorSchemeAndMemoOf301.this, LoginActivity.class);
                    intent.putExtra("fromWhere", fromWhere);
                    startActivity(intent);
                    finish();
                } else {
                    // The tag holds the action the button performs next, "add" or "cancel".
                    // showDoctorInfo sets it and the collect replies flip it.
                    if (save_doctor.getTag().equals("add")) {
                        collectDoc();
                    } else {
                        cancelCollect();
                    }
                }
            }
        });

        // This local re-reads hosId and shadows the field of the same name for the fee-label
        // lookup.
        String hosId = SaveDataGlobal.getString("hosId", "");
        String registerFeeName = SaveDataGlobal.getString("REGISTER_AMOUNT_DISP_CONTENT", hosId, "");
        // Overrides the fee label only when the hospital has configured text, appending a colon,
        // for example "X" becomes "X:".
        if (!TextUtils.isEmpty(registerFeeName)) {
            feeNameText.setText(registerFeeName + ":");
        }
    }

    /**
     * Needs network and a non-empty docId. The request carries the user's sysCode and psnId with
     * the doctor id as collectContent. The reply is handled under SAVE_COLLECT, which switches the
     * button to its cancel state on success.
     */
    private void collectDoc() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOf301.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        if (!TextUtils.isEmpty(docId)) {
            try {
                JSONObject paramJSON = new JSONObject();
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
                paramJSON.put("collectContent", docId);
                paramJSON.put("collectType", "2");
                // The dialog opens only after every put has succeeded, so a JSONException leaves
                // no dialog open and sends nothing.
                processObj.showDialog(DoctorSchemeAndMemoOf301.this, "正在添加收藏中...", cLsner);
                sockMngObj.startAsyncTask("100601", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                        oLsner, SAVE_COLLECT);
            } catch (JSONException e) {
            }
        } else {
            alertMyDialog("当前医生不支持此操作！");
        }
    }

    /**
     * Mirrors collectDoc with the same parameters but a different function code. The reply comes
     * back under CANCEL_COLLECT, which switches the button back to "add" on success.
     */
    private void cancelCollect() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOf301.this)) {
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
                processObj.showDialog(DoctorSchemeAndMemoOf301.this, "正在取消收藏中...", cLsner);
                sockMngObj.startAsyncTask("100604", paramJSON.toString(),
                        SaveDataGlobal.getString("token", null), oLsner, CANCEL_COLLECT);
            } catch (JSONException e) {
            }
        } else {
            alertMyDialog("当前医生不支持此操作！");
        }
    }

    /**
     * Binds the views, sets up the detail WebView, and attaches the schedule adapter. It also
     * reads docId, which getData needs.
     */
    private void initView() {
        feeNameText = (TextView) findViewById(R.id.fee_name_text);
        moneyText = (TextView) findViewById(R.id.money_text);
        goodatText = (TextView) findViewById(R.id.goodat_txt);
        save_doctor = (Button) findViewById(R.id.save_doctor);
        doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        doctor_img = (ImageView) findViewById(R.id.iv_doctor_img);
        img_find_doctor_info = (ImageView) findViewById(R.id.img_find_doctor_info);
        doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
        doctor_sex = (TextView) findViewById(R.id.tv_doctor_sex);
        rg_view = (RadioGroup) findViewById(R.id.rg_view);
        rb_doctor_info = (RadioButton) findViewById(R.id.rb_doctor_info);
        rb_registration = (RadioButton) findViewById(R.id.rb_registration);
        // Checked before the listener is registered, so this initial selection does not trigger
        // the visibility switch below.
        rg_view.check(rb_registration.getId());
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab shows its content when it has data and otherwise shows tv_nodata. The
                // info tab needs a non-empty docInfoUrl, and the registration tab needs at least
                // one slot in schemeList.
                switch (checkedId) {
                case R.id.rb_doctor_info:// 医生信息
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
                case R.id.rb_registration:// 预约挂号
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
        // These views are bound after the listener above is registered. That works because the
        // listener only runs on later user taps.
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText("无详情信息");
        web_doc_info = (WebView) findViewById(R.id.web_doc_info);
        WebSettings webSettings = web_doc_info.getSettings();
        // JavaScript, window opening and DOM storage are enabled for the detail page.
        // LOAD_NO_CACHE makes every load go to the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true); // 打开本地DOM存储
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        rl_schedule = (RelativeLayout) findViewById(R.id.rl_schedule);
        lv_scheme = (ListView) findViewById(R.id.lv_scheme);
        tv_dept_name = (TextView) findViewById(R.id.tv_dept_name);
        // Passes this activity as the click listener, so a slot tap ends up in itemClick.
        amPmAdapter = new AmPmAdapter(this, fromWhere, schemeList, this);
        lv_scheme.setAdapter(amPmAdapter);
        amPmAdapter.notifyDataSetChanged();
        // 动态重新计算ListView的总高度
        com.drarodor.cloud2.common.LvHeightUtil.setListViewHeightBasedOnChildren(lv_scheme);
        // Defaults to an empty string. getData treats both empty and "0" as having no doctor
        // record to look up.
        docId = SaveDataGlobal.getString("docId", "");
        tv_dept_name.setText(SaveDataGlobal.getString("departName", null));
        img_find_doctor_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querySahre();
            }
        });

    }

    /**
     * 医生详情保存到本地的文件名
     *
     * @return
     */
    private String getCustomDocId() {
        // Builds the per-hospital, per-doctor cache name used when storing the doctor-info reply.
        // For example, hosId "12" and docId "34" give "h12d34.dat".
        return "h" + hosId + "d" + docId + ".dat";
    }

    @Override
    protected void onResume() {

        // Titles and tab labels are recomputed on every resume from sign and the hospital checks.
        super.onResume();

        // 一站式服务预约：改变标题
        if (HospitalConfig.isH301()) {
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {

                setTitle("挂号");
            } else {

                setTitle("预约");
            }
        } else {

            setTitle(getString(R.string.title_doctor_scheme_and_memo));

        }
        // Read from the intent here, not in onCreate. Code that runs before the first onResume
        // still sees it unset.
        fromWhere = getIntent().getStringExtra("fromWhere");
        // By De Morgan, the else branch runs only when the hospital is Hmyl or Ty and sign is day
        // registration, and only then does the tab read 当日挂号. Any other case uses the H301 sign
        // split or the generic label.
        if (!(HospitalConfig.isHmyl() || HospitalConfig.isTy())
                || !sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())) {
            // 一站式服务预约：改变按钮名字
            if (HospitalConfig.isH301()) {
                if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                    rb_registration.setText("挂号");
                } else {

                    rb_registration.setText("预约");

                }
            } else {
                rb_registration.setText("预约挂号");
            }
        } else {
            rb_registration.setText("当日挂号");
        }
        if (HospitalConfig.isHmyl()) {
            rb_doctor_info.setText("医生信息");
        } else {
            rb_doctor_info.setText("医生详情");
        }
    }

    // 初始化医生信息并查询排班
    private void getData() {
        // Starts from an empty list and shows the name with the category in full-width brackets,
        // for example "A（B）".
        schemeList.clear();
        doctor_name.setText(docName + "（" + categgorName + "）");
        // With a usable docId, the info request goes first and its reply starts the schedule
        // query, so the two run one after the other. The URL parameters are appended with no
        // separator, so the configured base must already end in one.
        if (StringUtil.isNotEmpty(docId) && !docId.equals("0")) {// 通过docId查询医生信息
            sendQueryDoctorInfo();
            if (!TextUtils.isEmpty(docInfoUrl)) {
                docInfoUrl = docInfoUrl + "sysCode=" + SaveDataGlobal.getString("sysCode", "")
                        + "&docId=" + docId + "&hosId=" + hosId + "&deptId="
                        + SaveDataGlobal.getString("deptid", "");
            }
        } else {
            // Without a doctor record there is nothing to favourite. The button is hidden and the
            // schedule is queried straight away.
            setViewGoneBySynchronization(save_doctor);
            if (isQuerySchemeByDate) {// 按日期查询排班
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
     * Requests share data for the doctor card on sockMngObj2 without opening the progress dialog.
     * The SHARE_SOFT branch of oLsner turns the reply into the QR-code screen.
     */
    private void querySahre() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOf301.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            String shareType = "2";// 分享类型：医生
            paramJSON.put("shareSource", "3");
            paramJSON.put("shareType", shareType);
            paramJSON.put("id", docId);
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            sockMngObj2.startAsyncTask("100225", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, SHARE_SOFT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过docId查询医生信息
     */
    private void sendQueryDoctorInfo() {
        // When offline, only an alert appears. The schedule query that normally follows this reply
        // never starts, so the list stays empty.
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOf301.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", hosId);
            paramJSON.put("docId", docId);
            // deptId is sent only for the Jkgy hospital and left blank for every other hospital.
            paramJSON.put("deptId", HospitalConfig.isJkgy() ? deptId : "");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            processObj.showDialog(DoctorSchemeAndMemoOf301.this, "正在查询中...", cLsner);
            sockMngObj.startAsyncTask("100507", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, QUERY_DOCTOR_INFO);
        } catch (JSONException e) {
        }
    }

    /**
     * Clears the cached schedule file and its in-memory entry first, so a failed query cannot
     * leave a previous doctor's slots behind. It then picks a function code from sign.
     */
    private void queryDoctorScheme() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOf301.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        String tempDir = RamDataGrobal.getTmpDir();
        FileAction.deleteDir(tempDir + SCHEME, true);
        RamDataGrobal.setJSONObject(tempDir + SCHEME, null);
        JSONObject paramJSON = new JSONObject();
        String funcode;
        try {
            paramJSON.put("docId", docId);

            // Day registration and elastic clinic share one function code, appointment
            // registration and plain appointment each have their own, and any other sign uses the
            // last default code.
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())) {
                funcode = "10070401";
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                funcode = "10070401";
            } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                funcode = "10070201";
            } else {
                if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue())) {
                    funcode = "10071701";
                } else {
                    funcode = "10070601";
                }
            }
            paramJSON.put("resType", sign);
            // The isFlexible flag is "0" only for the elastic-clinic sign and "1" for every other
            // sign.
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {// 弹性门诊
                paramJSON.put("isFlexible", "0");
            } else {
                paramJSON.put("isFlexible", "1");
            }

            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", ""));
            paramJSON.put("hosId", hosId);
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("categor", SaveDataGlobal.getString("categor", ""));
            processObj.showDialog(DoctorSchemeAndMemoOf301.this, "正在查询中...", cLsner);
            sockMngObj.startAsyncTask(funcode, paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, QUERY_DOCTOR_SCHEME);
        } catch (JSONException e) {
        }
    }

    /**
     * 根据排班日期查询医生排班
     *
     * @param schemeDate
     */
    private void queryDoctorListByScheme(List<String> schemeDate) {
        // Queries the schedule for the dates picked on the calendar instead of by sign.
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOf301.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // Uses fastjson's JSONObject so that toString serialises the List<String> under
        // schDateList as a JSON array.
        com.alibaba.fastjson.JSONObject paramJSON = new com.alibaba.fastjson.JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", hosId);
            paramJSON.put("docId", docId);
            paramJSON.put("deptId", deptId);
            paramJSON.put("schDateList", schemeDate);
            processObj.showDialog(DoctorSchemeAndMemoOf301.this, "正在查询中...", cLsner);
            // Sent on sockMngObj2 but tagged QUERY_DOCTOR_SCHEME, so the reply goes through the
            // same fillData path as queryDoctorScheme.
            sockMngObj2.startAsyncTask("100730", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, QUERY_DOCTOR_SCHEME);
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the current fee of the slot the user just tapped, using the schedule id, date and
     * half-day stored in SaveDataGlobal. The QUERY_REG_FEE reply saves the fee and continues to
     * the next screen. No progress dialog is shown.
     */
    private void queryRegFee() {
        if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemoOf301.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {

            paramJSON.put("hosId", hosId);
            // 部分医院用extend作为排班id
            if (HospitalConfig.isStcyy()) {
                paramJSON.put("schId", SaveDataGlobal.getString("extend", ""));
            } else {

                paramJSON.put("schId", SaveDataGlobal.getString("schemeId", null));
            }
            paramJSON.put("docId", docId);
            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", ""));
            paramJSON.put("ampm", SaveDataGlobal.getString("resTimeSign", ""));
            String resDate = SaveDataGlobal.getString("resDate", "");
            // Turns the compact eight-character date into slash form, for example ABCDEFGH becomes
            // ABCD/EF/GH. The saved value needs at least eight characters, because a shorter one
            // makes substring throw StringIndexOutOfBoundsException.
            resDate = resDate.substring(0, 4) + "/" + resDate.substring(4, 6) + "/"
                    + resDate.substring(6, 8);
            paramJSON.put("resDate", resDate);
            paramJSON.put("startTime", "");
            paramJSON.put("endTime", "");
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            sockMngObj.startAsyncTask("100727", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, QUERY_REG_FEE);
        } catch (JSONException e) {

        }
    }

    /**
     * Copies the fields of the data object onto the header views and into SaveDataGlobal. It also
     * decides whether the share icon and the favourite button are shown.
     */
    private void showDoctorInfo(JSONObject jsonObj) {
        JSONObject doctor = JsonUtil.getJsonObj(jsonObj, "data");
        if (doctor != null) {
            // 保存服务端返回的动态医生姓名
            String docname = JsonUtil.getStr(doctor, "docName");
            if (StringUtil.isNotEmpty(docname)) {
                // Updates both the field and the shared value, so the share screen and later
                // screens use the server's name rather than the one passed in.
                docName = docname;
                SaveDataGlobal.putString("doctorname", docname);

            }
            String docPhoto = JsonUtil.getStr(doctor, "docPhoto");
            SetImageGrobal.setImage(doctor_img, docPhoto, RamDataGrobal.getDownloadDir(),
                    R.drawable.iv_doctor_img);
            docTitle = JsonUtil.getStr(doctor, "docTitle");
            if (!TextUtils.isEmpty(docTitle)) {
                doctor_title.setText(docTitle);
            }
            // Saved even when empty, which clears any title left from a previously viewed doctor.
            SaveDataGlobal.putString("doctorTitle", docTitle);
            String docSex = JsonUtil.getStr(doctor, "docSex");
            if (!TextUtils.isEmpty(docSex)) {
                doctor_sex.setText(docSex);
            }
            hosName = JsonUtil.getStr(doctor, "hosName");
            herenId = JsonUtil.getStr(doctor, "herenId");
            if (TextUtils.isEmpty(goodat)) {
                goodat = JsonUtil.getStr(doctor, "goodat");
                if (TextUtils.isEmpty(goodat)) {
                    goodat = "暂无";
                }
                goodatText.setText(goodat);
            }
            // Example: with the flag equal to SHOW but an empty herenId, the icon stays hidden.
            // Both conditions must hold for it to appear.
            img_find_doctor_info.setVisibility(
                    (TextUtils.isEmpty(ifShowDoctorCard) || !ifShowDoctorCard
                            .equals(Constant.IF_SHOW_DOCTOR_CARD.SHOW.getValue())) || TextUtils.isEmpty(herenId)
                            ? View.GONE : View.VISIBLE);

            String isExpert = JsonUtil.getStr(doctor, "isExpert");
            String ifCollect = SaveDataGlobal.getString("IF_COLLECT", hosId, "");
            // The favourite button appears only when the hospital's IF_COLLECT is "0" and the
            // doctor's isExpert is "0". Then an isCollect of "0" means the doctor is already a
            // favourite, so the button offers cancel. Any other value offers add.
            if (StringUtil.isNotEmpty(ifCollect) && "0".equals(ifCollect)) {
                if (StringUtil.isNotEmpty(isExpert) && isExpert.equals("0")) {
                    String isCollect = JsonUtil.getStr(doctor, "isCollect");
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

    /**
     * Shared cancel handler for every dialog opened here. It cancels the task on sockMngObj and
     * closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDialogL();

    class ProcessDialogL implements ProcessDlgAction.onProcessDialogListener {

        ProcessDialogL() {
        }

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    }

    /**
     * The single reply handler for all requests, switching on the request code each one was sent
     * with. A "code" of "0" means success. "501" triggers BaseActivity.getCaptcha, and other codes
     * show messageOut or a generic retry text.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // 将json文件转成JSONObject
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            // 通过docId查询医生信息
            if (iCode == QUERY_DOCTOR_INFO) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    RamDataGrobal.initDoctorInfo(jsonObj, getCustomDocId());
                    showDoctorInfo(jsonObj);
                }
                // Runs whether or not the info lookup succeeded, so the schedule still loads when
                // the doctor details could not be fetched.
                if (isQuerySchemeByDate) {// 按日期查询排班
                    queryDoctorListByScheme(CalendarGridViewAdapter.listStr);
                } else {
                    queryDoctorScheme();
                }
            } else if (iCode == QUERY_DOCTOR_SCHEME) {// 查询医生排班
                // After the list is rebuilt, the detail page loads once per schedule reply. The
                // client makes followed links load inside this WebView, because returning true
                // stops them from being handed elsewhere.
                fillData(jsonObj);
                if (docInfoUrl == null || docInfoUrl.equals("")) {
                    tv_nodata.setText("无详情信息");
                } else {
                    web_doc_info.loadUrl(docInfoUrl);
                    web_doc_info.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                }

            } else if (iCode == SAVE_COLLECT) {
                // On success the button flips to its cancel state, so the next tap calls
                // cancelCollect.
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        save_doctor.setTag("cancel");
                        save_doctor.setBackgroundResource(R.drawable.ic_cancel_collection);
                        alertMyDialog("您已成功收藏该医生");
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {// 需要更新客户端验证码
                            BaseActivity.getCaptcha();
                        } else {
                            String message = JsonUtil.getStr(jsonObj, "messageOut");
                            if (StringUtil.isNotEmpty(message)) {
                                alertMyDialog(message);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");// 当前医生不可添加收藏
                    if (!TextUtils.isEmpty(message))
                        alertMyDialog(message);

                }
            } else if (iCode == CANCEL_COLLECT) {
                // On success the button flips back to add, so the next tap calls collectDoc.
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        save_doctor.setBackgroundResource(R.drawable.ic_add_collection);
                        save_doctor.setTag("add");
                        alertMyDialog("您已取消收藏该医生");
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {// 需要更新客户端验证码
                            BaseActivity.getCaptcha();
                        } else {
                            String message = JsonUtil.getStr(jsonObj, "messageOut");
                            if (StringUtil.isNotEmpty(message)) {
                                alertMyDialog(message);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");// 当前医生不可删除收藏
                    if (!TextUtils.isEmpty(message))
                        alertMyDialog(message);

                }
            } else if (iCode == QUERY_REG_FEE) {
                // The total fee is stored as regFee and any earlier actual fee under "fee" is
                // cleared. The booking flow continues only when a fee came back and sign is set.
                // An empty fee or an error code leaves the user on this page.
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String fee = JsonUtil.getStr(data, "allFee");
                            // 清掉之前保存的实际费用
                            SaveDataGlobal.putString("fee", "");
                            if (StringUtil.isNotEmpty(fee)) {
                                SaveDataGlobal.putString("regFee", fee);
                                if (StringUtil.isNotEmpty(sign)) {
                                    setClinicPeriodBySign();
                                }

                            }

                        }
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {// 需要更新客户端验证码
                            BaseActivity.getCaptcha();
                        } else {
                            String message = JsonUtil.getStr(jsonObj, "messageOut");
                            if (StringUtil.isNotEmpty(message)) {
                                alertMyDialog(message);
                            } else {
                                alertMyDialog("网络不稳定，请稍后重试！");
                            }
                        }
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");// 获取实时费用失败
                    if (!TextUtils.isEmpty(message))
                        alertMyDialog(message);
                }

            } else if (iCode == SHARE_SOFT) {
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
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        String shareTargetCode = JsonUtil.getStr(obj,
                                                "shareTargetCode");
                                        String shareId = JsonUtil.getStr(obj, "shareId");
                                        String shareKey = JsonUtil.getStr(obj, "shareKey");
                                        if (StringUtil.isNotEmpty(shareTargetCode)
                                                && shareTargetCode.equals("1")) {
                                            appId_qq = shareId;
                                        } else if (StringUtil.isNotEmpty(shareTargetCode)
                                                && shareTargetCode.equals("0")) {
                                            appId_wx = shareId;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            Intent intent = new Intent(DoctorSchemeAndMemoOf301.this,
                                    DoctorQrCodeInfoActivity.class);
                            intent.putExtra("downloadurl", downloadUrl);
                            intent.putExtra("docName", docName);
                            intent.putExtra("docTitle", docTitle);
                            intent.putExtra("hosName", hosName);
                            intent.putExtra("deptName", deptName);
                            intent.putExtra("title", title);
                            intent.putExtra("appId_wx", appId_wx);
                            intent.putExtra("appId_qq", appId_qq);
                            intent.putExtra("content", content);
                            intent.putExtra("shareUrl", shareUrl);
                            startActivity(intent);
                        } else {
                            alertMyDialog("暂无数据！");
                        }
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {// 需要更新客户端验证码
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
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result code listed below is passed up with setResult and this page finishes. Any
        // request code not listed closes the page whatever the result.
        if (requestCode == 15) {// 跳到预约挂号流程选择就诊人和发送验证码操作界面返回
            if (resultCode == 1) {// 预约挂号成功,返回挂号列表
                setResult(1);
                finish();
            }
        } else if (requestCode == 6) {// 预约挂号的发送验证码操作界面返回
            if (resultCode == 1) {// 预约成功并且已经为就诊人绑定账户，返回挂号列表
                setResult(1);
                finish();
            } else if (resultCode == 9) {// 预约成功未为就诊人绑定账户，进入账户绑定流程，绑定成功return_code==9
                // 直接返回挂号结果界面
                setResult(9);
                finish();
            }
        } else if (requestCode == 18) {// 进入解绑账户的流程界面返回


        } else if (requestCode == 5) {// 进入绑定账户的界面返回
            fromWhere = getIntent().getStringExtra("fromWhere");
            if (resultCode == 1) {// 成功为就诊人绑定账户，返回挂号列表
                setResult(1);
                finish();
            } else if (resultCode == 9) {// 成功为就诊人绑定账户，直接返回挂号列表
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
     * Rebuilds schemeList only when the reply code is "0". The adapter refresh, list sizing and
     * tab visibility below run in every case, so a failed reply still updates the screen for
     * whatever the list holds.
     */
    private void fillData(JSONObject jsonObj) {
        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
            // Caches the whole reply under the SCHEME key that queryDoctorScheme cleared before
            // sending.
            RamDataGrobal.initDoctorListInfo(jsonObj, SCHEME);
            JSONArray jsonArray = JsonUtil.convertJsonArry(JsonUtil.getJsonObj(jsonObj, "data"),
                    "dataList");
            // Cleared again here because queryDoctorScheme can run more than once without getData,
            // and the list must not collect duplicates.
            if (schemeList != null && schemeList.size() > 0) {
                schemeList.clear();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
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
                        String docName = JsonUtil.getStr(doctorJsonObj, "docName");
                        String categor = JsonUtil.getStr(doctorJsonObj, "categor");
                        String categorName = JsonUtil.getStr(doctorJsonObj, "categorName");
                        String extend = JsonUtil.getStr(doctorJsonObj, "extend");
                        // Overwritten on every slot, so for slots with regFee "5" then "10" the
                        // label ends up "10元". An empty dataList keeps the previous value.
                        money = JsonUtil.getStr(doctorJsonObj, "regFee") + "元";
                        SchemeInfo schemeInfo = new SchemeInfo();
                        // The index is the position in the server array. A null entry that is
                        // skipped therefore leaves a gap in the indices.
                        schemeInfo.setIndex(i);
                        // Slash-separated dates are stored in compact form, so "AAAA/BB/CC"
                        // becomes "AAAABBCC".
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
                        schemeInfo.setDocName(docName);
                        schemeList.add(schemeInfo);

                    }
                }
            } else {
                alertMyDialog("该医生暂无排班");
            }
        }
        amPmAdapter.notifyDataSetChanged();
        LvHeightUtil.setListViewHeightBasedOnChildren(lv_scheme);
        // Visibility is only touched while the registration tab is selected. Otherwise the tab
        // listener applies the same rule when the user switches tabs.
        if (rg_view.getCheckedRadioButtonId() == rb_registration.getId()) {
            if (schemeList != null && schemeList.size() > 0) {
                rl_schedule.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
                rl_schedule.setVisibility(View.GONE);
            }
        }
        // 查询完成后，给挂号费金额赋值
        if (!TextUtils.isEmpty(money)) {
            moneyText.setText(money);
        }
        // 防止擅长为空
        if (TextUtils.isEmpty(goodat)) {
            goodat = "暂无";
        }

    }

    /**
     * Called by AmPmAdapter on a slot tap. For day registration or elastic clinic at a hospital
     * whose IF_REAL_COST is YES, the fee query goes first and its reply continues the flow. Other
     * signs go straight on, and an empty sign does nothing.
     */
    @Override
    public void itemClick() {
        if (StringUtil.isNotEmpty(sign) && (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue()) || sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue()))) {
            // 是否查询实时费用
            String if_real_cost = SaveDataGlobal.getString("IF_REAL_COST", hosId, "");
            if (StringUtil.isNotEmpty(if_real_cost) && if_real_cost.equals(Constant.IF_REAL_COST.YES.getValue())) {
                queryRegFee();// 查询实时挂号费
            } else {
                setClinicPeriodBySign();
            }

        } else if (StringUtil.isNotEmpty(sign)) {

            setClinicPeriodBySign();

        }

    }

    /**
     * A hospital with time-sharing type "1" always goes to order confirmation. Otherwise the sign
     * picks which per-hospital day-parting flag decides, and a sign matching none of the listed
     * types opens nothing.
     */
    private void setClinicPeriodBySign() {
        String timeSharingTime = SaveDataGlobal.getString("HOS_GH_TIME_SHARING_TYPE", hosId, "");
        if (StringUtil.isNotEmpty(timeSharingTime) && timeSharingTime.equals("1")) {// 分时段挂号
            Intent i = new Intent(DoctorSchemeAndMemoOf301.this, ConfirmMyOrderActivity.class);
            startActivity(i);
        } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
            // 预约挂号判断是否需要时段
            String appiontment_reg = SaveDataGlobal.getString("DAY_PARTING_N_REGISTER", hosId, "");
            setClinicPeriod(appiontment_reg);
        } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue()) || sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
            // 当日挂号判断是否需要时段
            String today_reg = SaveDataGlobal.getString("DAY_PARTING_TODAY_REG", hosId, "");
            setClinicPeriod(today_reg);
        } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue())) {
            // 实时挂号判断是否需要时段
            String real_time_reg = SaveDataGlobal.getString("DAY_PARTING_REAL_TIME_REG", hosId, "");
            setClinicPeriod(real_time_reg);
        } else if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue())) {
            // 预约判断是否需要时段
            String n_reg = SaveDataGlobal.getString("DAY_PARTING_APPIONTMENT", hosId, "");
            setClinicPeriod(n_reg);
        }
    }

    /**
     * Only the exact value "0" opens the clinic-period picker. Empty or any other value goes
     * straight to order confirmation, so "0" leads to ChooseClinicPeriodActivity while "1" or ""
     * leads to ConfirmMyOrderActivity.
     */
    private void setClinicPeriod(String data) {
        if (StringUtil.isNotEmpty(data) && "0".equals(data)) {
            Intent i = new Intent(DoctorSchemeAndMemoOf301.this, ChooseClinicPeriodActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(DoctorSchemeAndMemoOf301.this, ConfirmMyOrderActivity.class);
            startActivity(i);
        }
    }

}
