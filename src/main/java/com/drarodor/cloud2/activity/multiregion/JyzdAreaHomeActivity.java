/*
 * Builds the multi-region home screen: a timed banner carousel, a grid of function tiles, a
 * hospital list and the bottom navigation tabs. Data loads as a chain of requests sent through
 * sockMngObj2, and every response returns to oLsner2 tagged with its request code. Each successful
 * step starts the next one, in this order: area config, then grid, then hospitals, then user
 * consent or common parameters, then IM account. Values shared across screens go through
 * SaveDataGlobal keys such as banner, showAreaFlag, currentArea, divisionCode and hosId. The
 * carousel timer and the page listener both read and write currentItem.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.json.HomePageGridHelper;
import com.drarodor.cloud2.activity.json.HospitalHelper;
import com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorDepartmentActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementInputActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListEdActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListXyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementRegisterTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalInformationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalSericeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationInfoActivity;
import com.drarodor.cloud2.activity.medicalwisdom.IntelligenceTriageActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyCallNumberActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalExaminationNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalOrderListActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.adapter.HosListAdapter;
import com.drarodor.cloud2.adapter.ImgAdapter;
import com.drarodor.cloud2.adapter.JyzdHomePageAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.NewAlertDialog;
import com.drarodor.cloud2.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多院区首页
 *
 */
@SuppressWarnings("deprecation")
public class JyzdAreaHomeActivity extends BaseActivity implements OnClickListener {
    /**
     * Delay in milliseconds that clickHealth and clickMine wait, through layHandler, before
     * starting their target screen.
     */
    private static final long DELAY_TIME = 200; // 跳转的刷新时间
    /**
     * These request codes go with each startAsyncTask call and come back as iCode in oLsner2,
     * which uses them to tell responses apart, so each must be distinct.
     */
    private static final int GET_USER_CONSENT = 2; // 用户协议书
    private static final int GET_DATA = 3; // 首页宫格数据
    private static final int GET_HOS = 4; // 医院数据
    private static final int GET_AREAINFO = 5; // 全局配置信息
    private static final int GET_PARAMS = 6; // 获取通用参数
    private static final int GET_IM_ACCOUNT = 7; // 获取im账号信息

    /**
     * Request code for startActivityForResult on the consent-update screen, checked again in
     * onActivityResult.
     */
    private static final int ACTIVITY_REGISTER_NOTICE = 1; // 用户注册协议

    private TextView current_area_name; // 区域名称
    private TextView tv_titlebar; // 标题
    private ImageView more_img; // 更多
    private ImageView area_select_img; // 区域名称选择按钮
    /**
     * Looked up and given an adapter only in showView when the banner list is non-empty. Until
     * then it stays null, which ScrollTask checks before paging.
     */
    private ViewPager viewPager; // 轮播图控件
    private ImageView grid_image; // 九宫格与轮播图的分割线
    private LinearLayout dots_layout; // 轮播图容器

    /**
     * One indicator view per banner, in the same order as imageViews, so a page index doubles as a
     * dot index in MyPageChangeListener.
     */
    private List<View> dots; // 轮播图小红点
    private List<ImageView> imageViews;// 轮播图图片
    private List<RelativeLayout> rl_area_grid; // 功能块

    private GridView gv_jyzd_area_grid; // 服务包
    /**
     * Grid adapter built over listHomePage; the GET_DATA response refills that list and then calls
     * notifyDataSetChanged.
     */
    private JyzdHomePageAdapter adapter;
    private LinearLayout ll_jyzd_area_grid; // 首页宫格数据容器

    private LinearLayout ll_jyfw;// 界面
    private NoScrollListView listView_hos; // 列表
    private HosListAdapter hosListAdapter; // 适配器

    /**
     * Loading or network-error panel. It is shown in place of sv_jyzd_data while requests run and
     * is hidden once the hospital response arrives.
     */
    private RelativeLayout rl_jyzd_loading; // 刷新页面

    private ScrollView sv_jyzd_data;
    private TextView tv_jyzd_loading;
    private ImageView im_jyzd_loading;
    private Button btn_jyzd_reLoad;

    // 延迟
    private final Handler layHandler = new Handler();

    protected AsyncTaskManager sockMngObj = new AsyncTaskManager(); // 异步任务管理类
    protected ImgAdapter imgAdapter; // 轮播图适配器

    /**
     * Index of the visible banner. ScrollTask advances it and MyPageChangeListener overwrites it
     * on every page change; both run on the main thread through handler.
     */
    private int currentItem = 0; // 当前轮播页
    /**
     * Parses each grid entry of the GET_DATA response into a HomePageBean.
     */
    private HomePageGridHelper helper;
    /**
     * 上一个页面传递的标识 为main代表是从首页返回的，这时要重启获取数据的方法 不传代表不是首页传过来的
     **/
    private String turnFrom;
    /**
     * The hospital query always asks for page 1 with pageSize 2000, so the whole list comes back
     * in one request with no paging.
     */
    private int page = 1;// 页码，默认显示第一页
    private int pageSize = 2000;// 每页显示条数

    /**
     * Hospital rows for hosListAdapter. Cleared and refilled only on a successful GET_HOS
     * response; a failed response leaves the old rows in place.
     */
    private List<HospitalBean> listHos = new ArrayList<HospitalBean>();
    private HospitalHelper hosHelper = new HospitalHelper();

    /**
     * Banner beans rebuilt by showView from the list under the stored banner config. The same list
     * is handed to ImgAdapter together with imageViews.
     */
    protected ArrayList<BannerBean> imgData = new ArrayList<BannerBean>();
    /**
     * Grid entries. Only beans with a non-empty function code are added, and functionCheck relies
     * on that when it switches on the code.
     */
    private List<HomePageBean> listHomePage = new ArrayList<HomePageBean>();

    /**
     * Timer thread that drives ScrollTask. showView replaces it on every call after shutting down
     * the previous one, and onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Set by initView from the cached currentArea. showView declares a local of the same name, so
     * that method never changes this field.
     */
    private String areaName;

    /**
     * When turnFrom is "main", homeActivityInit runs instead of a direct getAreaInfo call.
     * onResume, which follows onCreate, also runs reloadData and so starts the load chain again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内容
        setContentView(R.layout.activity_jyzd_area_home);
        initView();
        turnFrom = getIntent().getStringExtra("turnFrom");
        if (StringUtil.isNotEmpty(turnFrom) && turnFrom.equals("main")) {
            homeActivityInit(); // 首页的初始化数据
        } else {
            getAreaInfo();
        }
    }

    /**
     * Resets the IM-open flag before reloading the area config. The GET_DATA response sets the
     * flag back to true only when the ANDROIDXT031 tile is present.
     */
    @Override
    public void updateToNext() {
        ImHelperV2.getImHelper().initIsImOpen();
        getAreaInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, shows the error panel together with the reload button. The reloadData call
        // below repeats the same check and returns early, so no request is sent.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            setViewVisiableBySynchronization(rl_jyzd_loading);
            setViewGoneBySynchronization(sv_jyzd_data);
            setViewVisiableBySynchronization(btn_jyzd_reLoad);
            tv_jyzd_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_jyzd_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
        }
        // Clears the selected hospital on every return to this screen. A hospital row tap stores
        // hosId and hosName before opening JyzdThirdPartActivity, and the hosId-keyed lookups in
        // functionCheck read whatever value is stored.
        SaveDataGlobal.putString("hosId", "");
        SaveDataGlobal.putString("hosName", "");

        // Runs the whole load chain on every resume, so the grid and list reflect any area chosen
        // in SelectAreaActivity.
        reloadData(); // 重新初始化数据

    }

    /**
     * 初始化视图
     */
    public void initView() {
        // Grabs the views and attaches the grid and list adapters. The area label and the title
        // come from values cached by a previous showView call, so they show before the network
        // responds.
        current_area_name = (TextView) findViewById(R.id.current_area_name);
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        area_select_img = (ImageView) findViewById(R.id.area_select_img);
        more_img = (ImageView) findViewById(R.id.more_img);
        grid_image = (ImageView) findViewById(R.id.grid_image);

        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
        gv_jyzd_area_grid = (GridView) findViewById(R.id.gv_jyzd_area_grid);
        adapter = new JyzdHomePageAdapter(this, listHomePage); // 适配器
        gv_jyzd_area_grid.setAdapter(adapter); // 绑定适配器

        ll_jyzd_area_grid = (LinearLayout) findViewById(R.id.ll_jyzd_area_grid);

        listView_hos = (NoScrollListView) findViewById(R.id.lv_hospital);
        hosListAdapter = new HosListAdapter(this, listHos, 1);
        listView_hos.setAdapter(hosListAdapter);
        ll_jyfw = (LinearLayout) findViewById(R.id.ll_jyfw);

        rl_jyzd_loading = (RelativeLayout) findViewById(R.id.rl_jyzd_loading);
        sv_jyzd_data = (ScrollView) findViewById(R.id.sv_jyzd_data);

        tv_jyzd_loading = (TextView) findViewById(R.id.tv_jyzd_loading);
        im_jyzd_loading = (ImageView) findViewById(R.id.im_jyzd_loading);

        btn_jyzd_reLoad = (Button) findViewById(R.id.btn_jyzd_reLoad);
        btn_jyzd_reLoad.setOnClickListener(this);
        imageViews = new ArrayList<>();
        rl_area_grid = new ArrayList<>();

        // Sets up the bottom tabs before the area flag is read.
        initBottom(); // 初始化底部

        // The area label and its arrow are visible only when the cached showAreaFlag is exactly
        // "0". An empty currentArea falls back to the whole-country string.
        String showAreaFlag = SaveDataGlobal.getString("showAreaFlag", null);
        if (StringUtil.isNotEmpty(showAreaFlag) && showAreaFlag.equals("0")) {
            setViewVisiableBySynchronization(current_area_name);
            setViewVisiableBySynchronization(area_select_img);
            areaName = SaveDataGlobal.getString("currentArea", null);
            if (StringUtil.isNotEmpty(areaName)) {
                current_area_name.setText(areaName);
            } else {
                current_area_name.setText(R.string.whole_country);
            }
        } else {
            setViewGoneBySynchronization(current_area_name);
            setViewGoneBySynchronization(area_select_img);
        }

        // Uses the cached full hospital name as the title, or an empty title when none is stored.
        tv_titlebar.setText(SaveDataGlobal.getString("hospital_full_name", ""));

        current_area_name.setOnClickListener(this);
        area_select_img.setOnClickListener(this);

        more_img.setOnClickListener(this);
        // Created after the views so it is ready before any GET_DATA response is parsed.
        helper = new HomePageGridHelper();
    }

    // 初始化底部
    private void initBottom() {
        final LinearLayout ll_healthManager = (LinearLayout) findViewById(R.id.linear0);
        final RelativeLayout message = (RelativeLayout) findViewById(R.id.linear1);
        final LinearLayout my_health = (LinearLayout) findViewById(R.id.linear2);
        LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);
        // Marks the medical-service tab as the current one. Only linear1, linear2 and linear3 get
        // click handlers, and onClick routes those three.
        RadioButton rb_home_medicalService = (RadioButton) findViewById(R.id.rbtn_home_medical_service);
        rb_home_medicalService.setChecked(true);
        loginLl.setOnClickListener(this);
        message.setOnClickListener(this);
        my_health.setOnClickListener(this);

    }

    /**
     * Both the area label and its arrow open the same area picker. The bottom tabs and the reload
     * button map to their own handlers; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_area_name:
                chooseCity();
                break;
            case R.id.area_select_img:
                chooseCity();
                break;
            case R.id.linear1: // 消息界面
                clickSmartMedical();
                break;
            case R.id.linear2: // 健康管家
                clickHealth();
                break;
            case R.id.linear3: // 我的
                clickMine();
                break;

            // The reload button becomes visible only on the offline paths or after a failed
            // area-config response.
            case R.id.btn_jyzd_reLoad:
                reloadData();
                break;
            default:
                break;
        }

    }

    /**
     * Switches to the loading panel and starts the chain with getAreaInfo. When offline, it shows
     * the error panel and reload button instead and sends nothing.
     */
    private void reloadData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            setViewVisiableBySynchronization(rl_jyzd_loading);
            setViewGoneBySynchronization(sv_jyzd_data);
            setViewVisiableBySynchronization(btn_jyzd_reLoad);
            tv_jyzd_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_jyzd_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
            return;
        }

        // The reload button is hidden while loading so a second tap can't start a parallel chain
        // from here.
        setViewVisiableBySynchronization(rl_jyzd_loading);
        setViewGoneBySynchronization(sv_jyzd_data);
        setViewGoneBySynchronization(btn_jyzd_reLoad);
        tv_jyzd_loading.setText("正在努力加载...");
        SetImageGrobal.setImage(im_jyzd_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_load_data);

        getAreaInfo(); // 获取地区信息
    }

    /**
     * 获取协议书
     */
    private void getUserConsent() {
        // Sent only from the GET_HOS and consent paths when the user is logged in. If offline, it
        // shows a dialog and the chain stops here.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();

        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // The response arrives in oLsner2 as GET_USER_CONSENT. A JSONException from put is
            // only logged and no request is sent.
            sockMngObj2.startAsyncTask("100228", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_CONSENT);
        } catch (JSONException e) {
            LogUtil.v("LoginActivity获取用户协议书接口失败" + e.getMessage());
        }

    }

    /**
     * 获取前端配置信息
     */
    private void getAreaInfo() {
        // First link of the load chain. Offline, it shows the error panel but does not show the
        // reload button, unlike reloadData.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            setViewVisiableBySynchronization(rl_jyzd_loading);
            setViewGoneBySynchronization(sv_jyzd_data);
            tv_jyzd_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_jyzd_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
            return;
        }

        JSONObject paramJSON = new JSONObject();

        try {
            // A JSONException here is only printed and the request is still sent with the
            // partially built object.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response comes back as GET_AREAINFO. On success it stores the config, refreshes the
        // header and banners, and then calls querySysConfig.
        sockMngObj2.startAsyncTask("300101", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_AREAINFO);
    }

    /**
     * 获取通用参数
     */
    private void getParams_2() {
        // Called from the GET_USER_CONSENT and GET_HOS responses only while
        // RCApplication.isGetParams is true. That flag is cleared when GET_PARAMS succeeds, so the
        // parameters load once per run unless something else sets it again.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sysCode", SaveDataGlobal.getString("sysCode", null));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Sent with a null token, unlike the other requests here, which pass the stored token.
        sockMngObj2.startAsyncTask("10010701", json.toString(), null, oLsner2, GET_PARAMS);
    }

    /**
     * 查询sys得信息
     */
    private void querySysConfig() {

        // Second link: requests the grid tiles. The GET_DATA response fills listHomePage and then
        // calls queryHosData.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            // Sends a fixed mode of 2 and an empty hosId, so the tiles requested are not tied to
            // any one hospital.
            paramJSON.put("mode", 2);
            paramJSON.put("hosId", "");

            sockMngObj2.startAsyncTask("300106", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_DATA);

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 查询医院信息
     */
    private void queryHosData() {
        // Third link: requests hospitals for the stored sysCode and divisionCode, the division
        // saved by showView from the area config.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
            paramJSON.put("searchStr", "");
            // Any exception while building the request is swallowed, and then no request is sent
            // and the loading panel stays up.
            paramJSON.put("page", page);
            paramJSON.put("orderStr", "");
            paramJSON.put("pageSize", pageSize);
            sockMngObj2.startAsyncTask("300105", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOS);

        } catch (Exception e) {
        }
    }

    /**
     * 获取登录聊天室的账号
     */
    private void getImAccount() {

        // Requested from the GET_PARAMS response when the user is logged in, IM is enabled and no
        // IM session exists yet.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("clientId", RCApplication.clientId); // clientId
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", "")); // 应用的唯一标识
            paramJSON.put("user", SaveDataGlobal.getString("idcard", "")); // 身份证号
            paramJSON.put("source", "1"); // 平台类型
            paramJSON.put("userType", "1"); // 用户类型
            // The stored password is hashed with MD5 twice before it is sent. The user field is
            // the stored ID card number.
            paramJSON.put("password", MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("password", ""))));
            sockMngObj2.startAsyncTask("100301", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner2, GET_IM_ACCOUNT);
        } catch (JSONException e) {
            LogUtil.v("LoginActivity登录出错" + e.getMessage());

        }
    }

    /**
     * 根据宫格功能编码跳转对应页面
     */
    private void functionCheck(HomePageBean homePageBean) {
        // Handles a tapped grid tile. A tile works only when openFlag is "0"; otherwise a no-data
        // dialog shows. With functionType "1" the code picks a native screen, and any other type
        // opens the tile's URL in a web screen.
        String isOpen = homePageBean.getOpenFlag(); // 是否开通模块
        String type = homePageBean.getFunctionType(); // 跳转模式
        String code = homePageBean.getFunctionCode(); // 模块编码
        String title = homePageBean.getFunctionTitle();
        // 模块开通则做相应处理
        if (StringUtil.isNotEmpty(isOpen) && isOpen.equals("0")) {
            if (StringUtil.isNotEmpty(type) && type.equals("1")) {
                // Codes that match no case do nothing. ANDROIDXT004 and ANDROIDXT018 open the same
                // information screen with type "20". ANDROIDXT013 and ANDROIDXT024 share one case.
                switch (code) {
                    case "ANDROIDXT003": // 医院导引
                        // The formWhere extra tells ChooseHospitalActivity which flow follows the
                        // hospital choice. The XT001 tile sends no extra.
                        Intent layoutIntent = new Intent(this, ChooseHospitalActivity.class);
                        layoutIntent.putExtra("formWhere", "hospitalGuide");

                        startActivity(layoutIntent);
                        break;
                    case "ANDROIDXT001":
                        Intent oneYardIntent = new Intent(this, ChooseHospitalActivity.class);

                        startActivity(oneYardIntent);
                        break;
                    case "ANDROIDXT002": // 智能导诊
                        Intent intelligentIntent = new Intent(this, IntelligenceTriageActivity.class);
                        String intelligentTriage_url = HospitalConfig.getIntelligentTriageUrl();
                        intelligentIntent.putExtra("url", intelligentTriage_url);
                        intelligentIntent.putExtra("title", title);
                        startActivity(intelligentIntent);
                        break;
                    case "ANDROIDXT004": // 资讯
                        Intent pushIntent = new Intent(this, HospitalInformationActivity.class);
                        pushIntent.putExtra("type", "20");
                        pushIntent.putExtra("title", title);
                        startActivity(pushIntent);
                        break;
                    case "ANDROIDXT018":
                        Intent queryIntent = new Intent(this, HospitalInformationActivity.class);

                        queryIntent.putExtra("type", "20");
                        queryIntent.putExtra("title", title);

                        startActivity(queryIntent);
                        break;

                    case "ANDROIDXT009":
                        Intent app = new Intent(this, SelectDeptByAreaHosActivity.class);
                        startActivity(app);

                        break;
                    case "ANDROIDXT021":
                        Intent medicalHistoryIntent = new Intent(this, DoctorDepartmentActivity.class);
                        startActivity(medicalHistoryIntent);
                        break;
                    case "ANDROIDXT010": // 门诊报告
                        // Screens that need a user go through isLogin(). Otherwise a "please log
                        // in" dialog appears, and its button stores a case-specific value under
                        // key "0000" and opens LoginActivity.
                        if (isLogin()) {
                            Intent clinicReportIntent = new Intent(this, ClinicReportActivity.class);
                            startActivity(clinicReportIntent);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Each login-gated tile writes a different value under
                                            // "0000" before LoginActivity starts.
                                            SaveDataGlobal.putString("0000", "1010");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            startActivity(i);
                                        }
                                    }).show();
                        }
                        break;

                    case "ANDROIDXT005":
                        if (isLogin()) {
                            // Settlement options are read per hospital through the three-argument
                            // getString, keyed by the stored hosId.
                            String hosId = SaveDataGlobal.getString("hosId", "");
                            String settlementType = SaveDataGlobal.getString("CLINIC_MODE", hosId, "");
                            String isInputData = SaveDataGlobal.getString("IF_MEDI_SHOW", hosId, "");
                            Intent clinicReportNewIntent;
                            // Screen choice, checked in this order: an IF_MEDI_SHOW value of SHOW
                            // wins and opens the input screen. Otherwise CLINIC_MODE TY opens the
                            // Ty register screen and XY opens the Xy list. Anything else,
                            // including an empty value, opens the Ed list.
                            if (StringUtil.isNotEmpty(isInputData) && isInputData.equals(Constant.IF_MEDI_SHOW.SHOW.getValue())) {
                                clinicReportNewIntent = new Intent(this, ExamSettlementInputActivity.class);
                            } else if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.TY.getValue())) {
                                clinicReportNewIntent = new Intent(this, ExamSettlementRegisterTyActivity.class);
                            } else if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.XY.getValue())) {
                                clinicReportNewIntent = new Intent(this, ExamSettlementListXyActivity.class);
                            } else {
                                clinicReportNewIntent = new Intent(this, ExamSettlementListEdActivity.class);
                            }
                            clinicReportNewIntent.putExtra("activityTitle", title);
                            startActivity(clinicReportNewIntent);

                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1014");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            // Only some login prompts pass activityNextTitle. This
                                            // one forwards the tapped tile's title.
                                            i.putExtra("activityNextTitle", title);
                                            startActivity(i);
                                        }
                                    }).show();
                        }

                        break;
                    case "ANDROIDXT006":
                        // This tile is handled natively, but it only shows a not-open notice.
                        showSimpleDialog("未开通");
                        break;

                    case "ANDROIDXT007": // 我的住院
                        Intent hosInfoIntent = new Intent(this, HospitalizationInfoActivity.class);
                        startActivity(hosInfoIntent);
                        break;
                    case "ANDROIDXT008": // 住院服务
                        Intent hosServiceIntent = new Intent(this, HospitalSericeActivity.class);
                        startActivity(hosServiceIntent);
                        break;
                    case "ANDROIDXT025": // 住院须知
                        Intent hosNoticeIntent = new Intent(this, HospitalInformationActivity.class);
                        hosNoticeIntent.putExtra("title", title);
                        hosNoticeIntent.putExtra("type", "59");
                        startActivity(hosNoticeIntent);
                        break;
                    case "ANDROIDXT028": // 体检须知
                        if (isLogin()) {
                            Intent examinationIntent = new Intent(this, PhysicalExaminationNoticeActivity.class);

                            startActivity(examinationIntent);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1019");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            startActivity(i);
                                        }
                                    }).show();
                        }
                        break;
                    case "ANDROIDXT029": // 我的预约
                        if (isLogin()) {
                            Intent reservationIntent = new Intent(this, PhysicalOrderListActivity.class);
                            reservationIntent.putExtra("fromWhere", "jyzdHome");

                            startActivity(reservationIntent);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1020");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            startActivity(i);
                                        }
                                    }).show();
                        }
                        break;
                    case "ANDROIDXT026": // 住院账单
                        if (isLogin()) {
                            // An IF_HOS_SHOW value for the stored hosId that is empty or "0" opens
                            // the plain bill screen. Any other value opens the bill list with the
                            // user's name, ID card and a no-card type.
                            String hosId = SaveDataGlobal.getString("hosId", "");
                            String ifShowHos = SaveDataGlobal.getString("IF_HOS_SHOW", hosId, "");
                            Intent app1;
                            if (TextUtils.isEmpty(ifShowHos) || ifShowHos.equals("0")) {
                                app1 = new Intent(this, HospitalizationBillActivity.class);
                            } else {
                                app1 = new Intent(this, HospitalizationBillListActivity.class);
                                app1.putExtra("hosId", hosId);
                                app1.putExtra("userName", SaveDataGlobal.getString("name", ""));
                                app1.putExtra("idCard", SaveDataGlobal.getString("idcard", ""));
                                app1.putExtra("hospitalizationBillCardNum", "");
                                app1.putExtra("hospitalizationBillCardType", Constant.CARD_TYPE.NO_CARD.getValue());
                                app1.putExtra("hosId", "");
                            }
                            startActivity(app1);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1015");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            startActivity(i);
                                        }
                                    }).show();
                        }
                        break;

                    case "ANDROIDXT014":
                        if (isLogin()) {
                            Intent app2 = new Intent(this, AreamReportActivity.class);
                            app2.putExtra("activityTitle", title);
                            startActivity(app2);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1005");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            i.putExtra("activityNextTitle", title);
                                            startActivity(i);
                                        }
                                    }).show();
                        }
                        break;

                    // Both codes open the same register list after the same login check.
                    case "ANDROIDXT013":
                    case "ANDROIDXT024":
                        if (isLogin()) {
                            Intent app5 = new Intent(this, MyRegisterSingleActivity.class);
                            startActivity(app5);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1007");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            startActivity(i);
                                        }
                                    }).show();
                        }
                        break;

                    case "ANDROIDXT012":
                        if (isLogin()) {
                            Intent app8;
                            // Area-hospital builds first pick a hospital for the queue-number
                            // flow. A single-hospital build goes straight to the call-number
                            // screen.
                            if (HospitalConfig.isAreaHos()) {
                                app8 = new Intent(this, ChooseHospitalActivity.class);
                                app8.putExtra("formWhere", "queuingNumber");

                                app8.putExtra("activityNextTitle", title);
                            } else {
                                app8 = new Intent(this, MyCallNumberActivity.class);
                                app8.putExtra("activityTitle", title);

                            }
                            startActivity(app8);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1009");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            i.putExtra("activityNextTitle", title);
                                            startActivity(i);
                                        }
                                    }).show();
                        }
                        break;
                    case "ANDROIDXT015":
                        if (isLogin()) {
                            Intent app9 = new Intent(this, ChooseHospitalActivity.class);
                            app9.putExtra("formWhere", "visitCenter");
                            startActivity(app9);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1016");
                                            Intent i = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            startActivity(i);
                                        }
                                    }).show();
                        }

                        break;
                    case "ANDROIDXT036":
                        if (isLogin()) {
                            Intent app11 = new Intent(this, MedicalCreditActivity.class);
                            startActivity(app11);
                        } else {
                            new AlertDialog(this).builder().setMsg("请登录！")
                                    .setNegativeButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            SaveDataGlobal.putString("0000", "1021");
                                            Intent intent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }).show();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Web tiles: ANDROIDXT018 opens FreeDiagnosisActivity with link_title and
                // link_url. Every other code opens CommenActivity with url and title.
                Intent intent1 = new Intent();
                String url = homePageBean.getUrl();
                if (code.equals("ANDROIDXT018")) {
                    intent1.setClass(this, FreeDiagnosisActivity.class);
                    intent1.putExtra("link_title", title);
                    intent1.putExtra("link_url", url);
                } else {
                    intent1.setClass(this, CommenActivity.class);
                    intent1.putExtra("url", url);
                    intent1.putExtra("title", title);
                }

                startActivity(intent1);
            }
        } else {
            // Reached whenever openFlag is empty or anything other than "0".
            showSimpleDialog("暂无数据");
        }
    }

    // 确认退出应用
    private final OnClickListener dialogButtonClickListener = new OnClickListener() {
        // Confirm button of the exit dialog. It cancels pending requests, clears cached JSON and
        // parameters, records the exit time and drops the token before closing every activity.
        @Override
        public void onClick(View v) {
            sockMngObj2.cancelAsyncTask();
            // 清理缓存
            RamDataGrobal.clearJsonObj();
            SaveDataGlobal.clearParamCache();
            // isFirst and exitTime are written before the process ends so the next launch can read
            // them.
            SaveDataGlobal.putBoolean("isFirst", false);
            SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
            SaveDataGlobal.putString("token", null);
            finish();
            AppManager.getAppManager().finishAllActivity();
            // Ends the process after all activities are finished, so nothing after this line runs.
            System.exit(0);
        }
    };

    /**
     * 取消
     */
    private final OnClickListener cancel = new OnClickListener() {
        // The exit dialog's cancel button needs a listener, and this one does nothing, which
        // leaves the user on this screen.
        @Override
        public void onClick(View arg0) {

        }
    };
    //弹窗监听器
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        // 当用户点击了取消按键后就触发此方法
        @Override
        public void onCancelled() {
            // Cancelling the progress dialog cancels the in-flight request on sockMngObj2.
            sockMngObj2.cancelAsyncTask();
        }
    };
    //请求监听器
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        // Single callback for every request in the chain. iCode selects the branch, and each
        // successful branch starts the next request, which keeps the order area, grid, hospitals,
        // consent or params, IM.
        @Override
        public void onDataRecv(String strResult, int iCode) {

            // jsonObj can be null when strResult isn't valid JSON. The branches below check for
            // that before reading data; the code comparisons use "0".equals so a missing code is
            // treated as failure.
            JSONObject jsonObj = JsonUtil.convertJsonObj(strResult);
            // A consent response whose ifUpdateVersion equals UPDATE opens the re-sign screen for
            // a result. The common-parameter fetch runs afterwards either way while isGetParams is
            // set.
            if (iCode == GET_USER_CONSENT) { // 查询协议书接口
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        String ifUpdateVersion = JsonUtil.getStr(data, "ifUpdateVersion");
                        if (StringUtil.isNotEmpty(ifUpdateVersion) && ifUpdateVersion.equals(Constant.IF_UPDATE_VERSION.UPDATE.getValue())) {
                            String sysCode = JsonUtil.getStr(data, "sysCode");
                            String appName = JsonUtil.getStr(data, "appName");
                            String consentCode = JsonUtil.getStr(data, "consentCode");
                            String consentVersion = JsonUtil.getStr(data, "consentVersion");
                            String signLocation = JsonUtil.getStr(data, "signLocation");
                            String signDate = JsonUtil.getStr(data, "signDate");
                            Intent intent = new Intent(JyzdAreaHomeActivity.this, RegisterNoticeUpdateActivity.class);
                            intent.putExtra("appName", appName);
                            intent.putExtra("consentCode", consentCode);
                            intent.putExtra("consentVersion", consentVersion);
                            intent.putExtra("signLocation", signLocation);
                            intent.putExtra("signDate", signDate);
                            // A result of RESULT_CANCELED from this screen sends the user to login
                            // in onActivityResult.
                            startActivityForResult(intent, ACTIVITY_REGISTER_NOTICE);
                        }
                    }
                    // 尚未获取通用参数时重新获取
                    if (RCApplication.isGetParams) {
                        getParams_2();
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    BaseActivity.getCaptcha(); // 获取滑块
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }
                }

            }
            // Area config success stores the data object under "banner", which showView reads back
            // at once, and then requests the grid. On failure only the reload button appears and
            // the loading panel stays.
            if (iCode == GET_AREAINFO) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    if (jsonObj != null) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");

                        if (data != null) {
                            SaveDataGlobal.putString("banner", data.toString());
                            showView(data); // 刷新界面
                        }

                    }
                    // Runs on any success, even when data is missing, so the grid still loads.
                    querySysConfig(); // 查询首页功能

                } else {
                    setViewVisiableBySynchronization(btn_jyzd_reLoad);
                }
            }
            // Hospital response. On success the list is rebuilt and the next request chosen by
            // login state. The loading panel is hidden after this branch whatever the outcome,
            // because this response ends the visible load.
            if (iCode == GET_HOS) { // 获取医院信息

                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) { // 判断成功
                        listHos.clear();
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            // Parses hospitals from data using the "show" argument to getMsList
                            // and appends them after the clear above.
                            List<HospitalBean> list = hosHelper.getMsList(data, "show");
                            listHos.addAll(list);

                        }

                        // Hides the whole hospital section when no hospitals came back.
                        if (listHos != null && listHos.size() > 0) {
                            ll_jyfw.setVisibility(View.VISIBLE);
                        } else {
                            ll_jyfw.setVisibility(View.GONE);
                        }

                        hosListAdapter.notifyDataSetChanged(); // 适配器更新数据
                        // Re-attached on every successful response. It reads listHos at tap time,
                        // so the position always maps to the current rows.
                        listView_hos.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                HospitalBean hospitalBean = listHos.get(position);
                                String ifClick = hospitalBean.getIfClick();
                                // A hospital opens only when ifClick is non-empty and not the FAIL
                                // value. Its id, name and alias are stored first for the next
                                // screen, and onResume clears id and name again on return.
                                if (!StringUtil.isEmpty(ifClick) && !ifClick.equals(Constant.IconIfClick.FAIL.getValue())) { // 点击按钮
                                    Intent intent = new Intent(JyzdAreaHomeActivity.this, JyzdThirdPartActivity.class);
                                    SaveDataGlobal.putString("hosId", hospitalBean.getHosId());
                                    SaveDataGlobal.putString("hosName", hospitalBean.getHosName());
                                    SaveDataGlobal.putString("hosAliasName", hospitalBean.getAliasName());
                                    startActivity(intent);

                                } else {
                                    showSimpleDialog("当前医院无信息，请选择其他医院！");
                                }
                            }
                        });
                        // Logged-in users go to the consent check, which in turn fetches
                        // parameters. Guests skip to the parameter fetch, and only while it is
                        // still pending.
                        if (isLogin()) {
                            getUserConsent(); // 获取协议书
                        } else {
                            if (RCApplication.isGetParams) {
                                getParams_2();
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha(); // 获取滑块
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                }

                // Ends the loading state even for a null or failed hospital response.
                setViewGoneBySynchronization(rl_jyzd_loading);
                setViewVisiableBySynchronization(sv_jyzd_data);

            }

            // Grid response: the list is cleared and rebuilt from the data array. Entries that
            // fail to parse are skipped one by one without stopping the loop.
            if (iCode == GET_DATA) { // 获取首页数据
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

                        if (listHomePage != null) {
                            listHomePage.clear();
                        }

                        JSONArray data = JsonUtil.convertJsonArry(jsonObj, "data");

                        if (data != null) {
                            int len = data.length();
                            for (int i = 0; i < len; i++) {
                                try {
                                    HomePageBean hb = helper.getHp(data.getJSONObject(i));
                                    // Entries without a function code are dropped, which keeps
                                    // every grid tap's code non-null.
                                    if (StringUtil.isNotEmpty(hb.getFunctionCode())) {
                                        listHomePage.add(hb);
                                        // The presence of tile ANDROIDXT031 marks IM as open. The
                                        // GET_PARAMS branch reads that flag before logging in to
                                        // IM.
                                        if (hb.getFunctionCode().equals("ANDROIDXT031")) {
                                            ImHelperV2.getImHelper().saveIsImOpen(true); // 是否开通IM
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (listHomePage != null && listHomePage.size() > 0) {
                            ll_jyzd_area_grid.setVisibility(View.VISIBLE);
                        } else {
                            ll_jyzd_area_grid.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        // The size check guards taps that arrive after the list was emptied. The
                        // tap position indexes listHomePage directly.
                        gv_jyzd_area_grid.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                if (listHomePage != null && listHomePage.size() > 0) {
                                    HomePageBean homePageBean = listHomePage.get(arg2);
                                    functionCheck(homePageBean); // 方法检查
                                }
                            }
                        });
                    }

                    // Runs whenever the response parsed, including a non-zero code, so the
                    // hospital list loads even when the grid fails. A null response stops the
                    // chain here.
                    queryHosData(); // 查询医院信息
                }
            }
            // Parameter response: on success it clears isGetParams and stores each paramCode and
            // paramValue pair under its hosId through putParams. The IM step below runs whether or
            // not the parameters loaded.
            if (iCode == GET_PARAMS) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        RCApplication.isGetParams = false;
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONArray array = JsonUtil.convertJsonArry(data, "list");
                            if (array != null && array.length() > 0) {
                                int len = array.length();
                                for (int i = 0; i < len; i++) {
                                    try {
                                        JSONObject obj = array.getJSONObject(i);
                                        String paramCode = JsonUtil.getStr(obj, "paramCode");
                                        String paramValue = JsonUtil.getStr(obj, "paramValue");
                                        String hosid = JsonUtil.getStr(obj, "hosId");
                                        // Example: an entry with paramCode CLINIC_MODE, a hosId
                                        // and a value stores that value, which functionCheck later
                                        // reads with getString("CLINIC_MODE", hosId, "").
                                        putParams(paramCode, hosid, paramValue);

                                    } catch (Exception e) {
                                        // The first unreadable entry ends the loop, so the entries
                                        // after it are not stored.
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }

                // IM needs both a logged-in user and the IM-open flag. An existing IM login only
                // re-runs the IM config; otherwise an IM account request is sent.
                if (isLogin() && ImHelperV2.getImHelper().getIsImOpen()) {
                    if (ImHelperV2.getImHelper().isImLogin()) {
                        ImHelperV2.getImHelper().imInitConfig(getApplicationContext());
                    } else {
                        getImAccount();
                    }
                }
            } else if (iCode == GET_IM_ACCOUNT) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String herenId = JsonUtil.getStr(data, "herenId");
                            // Saves the returned herenId as the IM login data. A failed or empty
                            // response saves nothing.
                            ImHelperV2.getImHelper().saveImLoginData(getApplicationContext(), herenId);
                        }
                    }
                }
            }
        }
    };

    /**
     * 轮播切换任务
     *
     */
    private class ScrollTask implements Runnable {

        // 轮播图片，需要在主线程里面修改UI
        @Override
        public void run() {
            // Runs on the timer thread, so the page change is posted to handler, which was created
            // with the activity on the main thread, before touching the ViewPager.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null && imageViews.size() > 0) {
                        // Wraps to the first page. Example: with 3 banners and currentItem 2, (2 +
                        // 1) % 3 = 0, so the pager jumps back to page 0. The size check also
                        // avoids a modulo by zero when no banners exist.
                        currentItem = (currentItem + 1) % imageViews.size();
                        viewPager.setCurrentItem(currentItem);
                    }
                }
            });
        }
    }

    /**
     * 轮播页数改变监听
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot that is currently highlighted. It starts at 0 because showView
         * highlights the first dot when building them.
         */
        private int oldPosition = 0;

        /**
         * Moves the highlight from the old dot to the new one. Example: going from page 0 to page
         * 1 resets dot 0, highlights dot 1 and stores 1 as oldPosition. It also syncs currentItem,
         * so a manual swipe sets where the timer continues.
         */
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.page_indicator);
            dots.get(position).setBackgroundResource(R.drawable.page_indicator_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 在主线程上翻轮播页
     */
    private Handler handler = new Handler();

    /**
     * 根据配置信息刷新界面
     */
    public void showView(JSONObject jsonObj) {
        // 获取配置文件
        String showAreaFlag = JsonUtil.getStr(jsonObj, "showAreaFlag");
        // Reads the config fields once. Empty values don't overwrite what is already cached,
        // except ifHosInfo, which is always written.
        String areaName = JsonUtil.getStr(jsonObj, "divisionName");
        String divisionCode = JsonUtil.getStr(jsonObj, "division");
        String sysName = JsonUtil.getStr(jsonObj, "shortName");
        String ifHosInfo = JsonUtil.getStr(jsonObj, "ifHospitalInfo");
        SaveDataGlobal.putString("ifHosInfo", ifHosInfo);
        if (StringUtil.isNotEmpty(showAreaFlag)) {
            SaveDataGlobal.putString("showAreaFlag", showAreaFlag);
        }
        if (StringUtil.isNotEmpty(areaName)) {
            SaveDataGlobal.putString("currentArea", areaName);
        }
        if (StringUtil.isNotEmpty(divisionCode)) {
            SaveDataGlobal.putString("divisionCode", divisionCode);
        }
        if (StringUtil.isNotEmpty(sysName)) {
            SaveDataGlobal.putString("sysName", sysName);
        }

        // Same visibility rule as initView, now applied to the freshly cached flag and area name.
        if (StringUtil.isNotEmpty(showAreaFlag) && showAreaFlag.equals("0")) {
            setViewVisiableBySynchronization(current_area_name);
            setViewVisiableBySynchronization(area_select_img);
            areaName = SaveDataGlobal.getString("currentArea", null);
            if (StringUtil.isNotEmpty(areaName)) {
                current_area_name.setText(areaName);
            } else {
                current_area_name.setText(R.string.whole_country);
            }
        } else {
            setViewGoneBySynchronization(current_area_name);
            setViewGoneBySynchronization(area_select_img);
        }

        tv_titlebar.setText(SaveDataGlobal.getString("hospital_full_name", ""));

        // Banners and their image views are rebuilt from scratch on every call, so old entries
        // never mix with new ones.
        if (imgData != null && imgData.size() > 0) {
            imgData.clear();
        }
        imageViews.clear();// 每次恢复都重新生成轮播图，与小圆点一一对应
        // Reads back the config just stored under "banner" by the GET_AREAINFO branch and takes
        // the banner entries from its "list" array.
        JSONObject data = JsonUtil.convertJsonObj(SaveDataGlobal.getString("banner", ""));
        if (data != null) {
            // 停止上一次的轮播任务，避免重复切换
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
            // The timer starts even when the list turns out empty. In that case ScrollTask's size
            // check makes each tick a no-op.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // 延迟一秒后，每三秒钟切换一次图片显示
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
            // Dots are recreated and the container emptied so their count matches the new
            // imageViews.
            dots = new ArrayList<>();
            dots_layout.removeAllViews();
            JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = JsonUtil.convertJsonObj(jsonArray, i); // 单个json
                    BannerBean banner = new BannerBean();
                    banner.setAttachmentPath(JsonUtil.getStr(itemJson, "attachmentPath"));
                    banner.setImgUrl(JsonUtil.getStr(itemJson, "href"));
                    banner.setTitle(JsonUtil.getStr(itemJson, "title"));
                    imgData.add(banner);
                }
                int i;
                if (imgData != null && imgData.size() > 0) {
                    i = 0;
                    for (final BannerBean b : imgData) {
                        // i counts from 1, so only the first banner's dot starts highlighted,
                        // which matches MyPageChangeListener's initial oldPosition of 0.
                        i++;
                        ImageView imageView = new ImageView(this);
                        SetImageGrobal.setImage(imageView, b.getAttachmentPath(), RamDataGrobal.getDownloadDir(), R.drawable.index_default);
                        // 设置图片缩放模式，保证铺满屏幕
                        imageView.setScaleType(ScaleType.FIT_XY);
                        // A banner is tappable only when it has a link. A tap opens CommenActivity
                        // with that banner's link and title.
                        if (StringUtil.isNotEmpty(b.getImgUrl())) { // 有跳转链接时才可点击
                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(JyzdAreaHomeActivity.this, CommenActivity.class);
                                    intent.putExtra("url", b.getImgUrl());
                                    intent.putExtra("title", b.getTitle());
                                    startActivity(intent);
                                }
                            });
                        }

                        imageViews.add(imageView);
                        View v = new View(this);
                        int width;
                        int height;
                        if (i == 1) {
                            v.setBackgroundResource(R.drawable.page_indicator_focused);
                        } else {
                            v.setBackgroundResource(R.drawable.page_indicator);
                        }
                        // Each dot is 15 by 15 pixels and is followed by a blank view of the same
                        // size as a gap, so the container holds two views per banner.
                        width = height = 15;
                        ViewGroup.LayoutParams margin = new ViewGroup.LayoutParams(width, height);
                        v.setLayoutParams(margin);

                        View space = new View(this);
                        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, height);
                        space.setLayoutParams(param);

                        dots_layout.addView(v);
                        dots_layout.addView(space);
                        dots.add(v);

                    }
                }
                // The pager and its listener are set up only when the list had entries. With an
                // empty list the previous pager keeps its old adapter.
                imgAdapter = new ImgAdapter(imgData, imageViews); // 图片适配器
                viewPager = (ViewPager) findViewById(R.id.vp);
                viewPager.setAdapter(imgAdapter);
                viewPager.setOnPageChangeListener(new MyPageChangeListener());
            }
        }

    }

    /**
     * 选择市级区域
     */
    public void chooseCity() {

        // Opens SelectAreaActivity with type 1. The area picked there is picked up on return,
        // because onResume reloads the config.
        Intent i = new Intent(this, SelectAreaActivity.class);
        i.putExtra("type", 1);
        startActivity(i);

    }

    /**
     * 底部健康管家
     */
    public void clickHealth() {
        // Opens the health screen 200 ms after the tap, passing turnFrom "area".
        layHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(JyzdAreaHomeActivity.this, HealthManagerActivity.class);
                intent.putExtra("turnFrom", "area");
                startActivity(intent);

            }
        }, DELAY_TIME);
    }

    /**
     * 底部消息
     */
    public void clickSmartMedical() {
        // Opens the message screen at once, without the delay the other two tabs use.
        Intent intent = new Intent(this, MyMessageActivity.class);
        startActivity(intent);

    }

    /**
     * 底部我的
     */
    public void clickMine() {
        // Opens the personal service screen after the same 200 ms delay as clickHealth.
        layHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(JyzdAreaHomeActivity.this, MyServiceActivity.class);
                startActivity(intent);

            }
        }, DELAY_TIME);
    }

    /*
     * 简单提示弹窗
     */
    NewAlertDialog dialog;

    private void showSimpleDialog(String msg) {

        // Notice dialog titled with the stored app name and marked not cancelable. Its button
        // listener does nothing of its own, and the dialog is kept in the dialog field.
        dialog = new NewAlertDialog(this).builder().setTitle(SaveDataGlobal.getString("app_name", "")).setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).setCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled consent update matters here. The user is sent to login, with the
        // account number taken from the result when one came back.
        if (requestCode == ACTIVITY_REGISTER_NOTICE && resultCode == RESULT_CANCELED) {
            // data can be null on RESULT_CANCELED, so the account number falls back to null.
            String accountNum = data != null ? data.getStringExtra("accountNumber") : null;
            SaveDataGlobal.putString("0000", "1012");
            Intent intent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
            intent.putExtra("accountNumber", accountNum);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the carousel timer so ScrollTask no longer fires after the screen is gone.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        // Drops any page flips already posted but not yet run.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press asks to confirm exit. Repeats from a held key are ignored, so only
        // one dialog opens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            ShowDlgAction.showInfoDialogOfCustom(JyzdAreaHomeActivity.this, "提示 ", "你确定要退出应用吗?", "取消", "确定", cancel, dialogButtonClickListener);
            // Returning true keeps the default back handling from finishing this screen; leaving
            // happens only through the dialog's confirm button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
