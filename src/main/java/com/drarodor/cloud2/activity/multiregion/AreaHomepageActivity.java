/*
 * Runs the region home page: a title bar with the current area, a banner carousel that advances on
 * a timer, a paged grid of function entries with nine per page, the bottom tab bar and an
 * unread-count badge. Data comes from a chain of server requests that all report to one listener,
 * oLsner2, which branches on the action code: area info, then home data, then the user consent
 * check when logged in, then parameters, then the IM account. Area info and home data are cached
 * in RamDataGrobal under the keys areaInfo and listHomePage, so later openings and reloads can
 * render without a request. Intents from outside callers are forwarded by a method code, and the
 * back key asks before the whole app exits.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.json.HomePageGridHelper;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementDetailXyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.adapter.GridAdapter;
import com.drarodor.cloud2.adapter.HomePageAdapter;
import com.drarodor.cloud2.adapter.ImgAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.ShutanMapListen;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick switch serves the area selector, the reload
 * button and the bottom tabs.
 */
public class AreaHomepageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Unread badge on the message tab; showData hides it when the count is zero.
     */
    private TextView all_count;
    private TextView current_area_name;
    private TextView tv_titlebar;
    private ImageView area_select_img;
    private ImageView more_img;
    /************* 头部标题栏 ***************/

    private ViewPager viewPager;// 广告栏viewPager
    /**
     * Rebuilt in showView whenever the area response carries a non-empty banner list.
     */
    protected ImgAdapter imgAdapter;
    private LinearLayout dots_layout;// 广告栏dots布局
    /**
     * Banner indicator dots, one per entry in imageViews at the same index; MyPageChangeListener
     * repaints them by position.
     */
    private List<View> dots;
    /**
     * Cleared and refilled in showView, and ScrollTask takes the next index modulo its size.
     */
    private List<ImageView> imageViews;// 滑动的图片集合
    /**
     * Drives the banner auto-scroll; showView shuts down the old executor before creating a new
     * one, and onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /** 广告栏数据源 */
    protected ArrayList<BannerBean> imgData = new ArrayList<BannerBean>();
    /**
     * Only entries with a non-empty function code, in server order; initHomePage splits them into
     * grid pages of nine.
     */
    private List<HomePageBean> listHomePage;// 获取首页数据
    private ImageView grid_image;
    /**
     * Holds the grid page dots, which are only created when there is more than one page.
     */
    private LinearLayout item_dots_layout;// 每个子模板dots布局
    /**
     * Grid page dots indexed by page number, read by MyGridPageChangeListener.
     */
    private List<View> item_dots;

    /**
     * One inflated grid layout per page, handed to GridAdapter in page order.
     */
    private List<RelativeLayout> rl_area_grid;
    private ViewPager viewPagerGrid;// 九宫格viewPager
    private GridAdapter gridAdapter;
    /**
     * Becomes true only at the end of initHomePage; until then every onResume calls reloadData
     * again.
     */
    private boolean isShowView = false;// 所有view是否已经加载完成
    /**
     * Main-thread handler used to start the health and mine screens after DELAY_TIME.
     */
    private final Handler layHandler = new Handler();// 延迟加载
    private LinearLayout ll_data;
    private RelativeLayout rl_loading;
    private TextView tv_loading;
    private ImageView im_loading;
    private Button btn_reLoad;
    /**
     * The value "main" marks the launch path in onCreate; any other value, or none, uses the
     * cache-first path.
     */
    private String turnFrom;

    /*********** 首页九宫格 *********/
    private HomePageGridHelper helper;// JSON解析

    /*************** 通知栏 *************/
    private RelativeLayout rl_notice;
    private CustomTextView tv_notice;
    private ImageView iv_notice;

    /****************************** 跑马灯推送消息 ********************************/
    private ShutanMapListen shutanMapListen;
    /**
     * Delay in milliseconds for the postDelayed tab switches.
     */
    private static final long DELAY_TIME = 200;
    /********** 接口标识***************/
    private static final int GET_USER_CONSENT = 2;// 获取用户协议书
    /**
     * Action codes passed to startAsyncTask and handed back to oLsner2 to choose the response
     * branch; they only need to differ from each other.
     */
    private static final int GET_DATA = 3; // 查询首页业务数据
    private static final int GET_AREAINFO = 4; // 查询地区信息
    private static final int GET_PARAMS = 5; // 获取参数
    /**
     * Handled in the else-if after GET_PARAMS, so a response can match only one of these two
     * branches.
     */
    private static final int GET_IM_ACCOUNT = 6;// 检测IM账号

    /*********** 用户协议书 ****************/
    // 用户协议更新
    private static final int ACTIVITY_REGISTER_NOTICE = 1;
    // 选择区域
    private static final int ACTIVITY_SELECT_AREA = 2;

    /*********** 缓存key *****************/
    private static final String AREA_INFO = "areaInfo";
    /**
     * Cache key for the home page response inside RamDataGrobal.
     */
    private static final String LISTHOMEPAGE = "listHomePage";

    /**
     * Read once in onCreate; initBottom uses it to decide which tabs stay visible in the isSy
     * configuration.
     */
    private String whereFrom;
    /**
     * Set when an outside caller opens settlement, so that the next onResume leaves hosId and
     * hosName in place once.
     */
    private boolean keepHosInfoOnce = false;// 外部跳转结算时保留医院参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_homepage_grid);
        // Extras must be read before initView, because the launch branch below depends on them.
        turnFrom = getIntent().getStringExtra("turnFrom");
        whereFrom = SaveDataGlobal.getString("whereFrom", "");
        shutanMapListen = new ShutanMapListen();
        // Unregistered and set to null in onDestroy.
        shutanMapListen.registerListen(AreaHomepageActivity.this);
        // Views must be bound before showView or initHomePage, since both write into them.
        initView();
        if (StringUtil.isNotEmpty(turnFrom) && turnFrom.equals("main")) {// 判断是否由启动页跳转过来
            // Launch path: hands over to homeActivityInit instead of reading the cache.
            homeActivityInit();
        } else {// 直接跳转到该页面的，优先使用缓存数据
            JSONObject homePageJson = RamDataGrobal.getHomePageList(LISTHOMEPAGE);
            JSONObject areaInfoJson = RamDataGrobal.getAreaInfo(AREA_INFO);
            // Both caches are needed to render; if either is missing the chain restarts at area
            // info, whose handler still uses cached home data when that part exists.
            if (areaInfoJson != null && homePageJson != null) {
                showView(areaInfoJson);
                initHomePage(homePageJson);
            } else {
                getAreaInfo();// 调用地区信息接口
            }
        }
        /************* 三方跳转 ********************/
        turn2ActivityForOutside();
    }

    /**************************
     * 外部跳转
     ******************************/
    private void turn2ActivityForOutside() {
        // Any of these extras may be null; each branch below checks only the ones it needs.
        Intent intent = getIntent();
        String hosId = intent.getStringExtra("hosId");
        String orderId = intent.getStringExtra("orderId");
        String platOrderId = intent.getStringExtra("platOrderId");
        String payState = intent.getStringExtra("payState");
        String title = intent.getStringExtra("title");
        String method = intent.getStringExtra("method");// 001--挂号 002--结算 003--我的
        String flag = intent.getStringExtra("flag");
        String hosReturn = intent.getStringExtra("hosReturn");
        String takeCode = intent.getStringExtra("takeCode");
        String costTypeName = intent.getStringExtra("costTypeName");
        String hosName = intent.getStringExtra("hosName");

        // Code "001": opens the registration detail only when both hosId and orderId are present,
        // otherwise nothing happens.
        if (!TextUtils.isEmpty(method) && "001".equals(method)) {
            // 只需将orderId/hosId等参数带到挂号详情页
            if (!TextUtils.isEmpty(hosId) && !TextUtils.isEmpty(orderId)) {
                Intent i = new Intent(this, RegistrationDetailActivity.class);
                i.putExtra("orderId", orderId);
                i.putExtra("hosId", hosId);
                i.putExtra("flag", flag);
                i.putExtra("hosReturn", hosReturn);
                i.putExtra("takeCode", takeCode);
                startActivity(i);
            }
        } else if (!TextUtils.isEmpty(method) && "002".equals(method)) {
            // Code "002": the settlement screen always opens, and the values it needs travel
            // through SaveDataGlobal instead of intent extras.
            Intent i = new Intent(this, ExamSettlementDetailXyActivity.class);
            if (!TextUtils.isEmpty(platOrderId)) {
                // A non-numeric platOrderId throws NumberFormatException, which is swallowed, so
                // settlementPlatOrderId is not written for this call.
                try {
                    int platOrdrIdInt = Integer.valueOf(platOrderId);
                    SaveDataGlobal.putInt("settlementPlatOrderId", platOrdrIdInt);
                } catch (Exception e) {
                }
            }
            SaveDataGlobal.putString("hosId", hosId); // 传递医院Id
            SaveDataGlobal.putString("hosName", hosName); // 传递医院Name
            // The onResume that follows onCreate would otherwise blank hosId and hosName before
            // the settlement screen reads them.
            keepHosInfoOnce = true;
            SaveDataGlobal.putString("settlementPayState", payState);
            SaveDataGlobal.putString("settlementCostTypeName", costTypeName);
            i.putExtra("activityTitle", title);
            startActivity(i);
        } else if (!TextUtils.isEmpty(method) && "003".equals(method)) {
            // Code "003" opens My Service after the same delay as the bottom tab.
            clickMine();
        }
    }

    /*************************
     * 启动页跳转逻辑
     ***************************/
    @Override
    public void updateToNext() {
        ImHelperV2.getImHelper().initIsImOpen();

        // Area info is always requested here, even when cached data exists.
        getAreaInfo();// 调用地区信息接口，确认区域
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the error panel with the reload button, but the rest of onResume still runs.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            setViewVisiableBySynchronization(rl_loading);
            setViewGoneBySynchronization(ll_data);
            setViewVisiableBySynchronization(btn_reLoad);
            tv_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
        }
        // One-shot flag: only the first resume after an outside settlement call keeps the hospital
        // values.
        if (keepHosInfoOnce) {
            keepHosInfoOnce = false;
        } else {
            // Every other resume blanks the hospital values, so screens opened from here start
            // with no hospital chosen.
            SaveDataGlobal.putString("hosId", "");
            SaveDataGlobal.putString("hosName", "");
        }
        // Recounts the badge on each return, from list and medicinalRemindList as they stand at
        // that moment.
        showData();
        // Retries loading when nothing has been shown yet, for example after a failed first
        // request.
        if (!isShowView) {
            reloadData();
        }
    }

    /**
     * Banner index shared by ScrollTask on the executor thread and MyPageChangeListener on the UI
     * thread.
     */
    private int currentItem = 0;
    /**
     * Set to the selected grid page in MyGridPageChangeListener.
     */
    private int currentItemGrid = 0;

    public void initView() {
        all_count = (TextView) findViewById(R.id.all_count);
        current_area_name = (TextView) findViewById(R.id.current_area_name);
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        area_select_img = (ImageView) findViewById(R.id.area_select_img);
        more_img = (ImageView) findViewById(R.id.more_img);
        grid_image = (ImageView) findViewById(R.id.grid_image);
        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);// 根据添加图片的数目向该布局添加多个小圆点
        item_dots_layout = (LinearLayout) findViewById(R.id.dots_layout_);// 小圆点。

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        im_loading = (ImageView) findViewById(R.id.im_loading);
        btn_reLoad = (Button) findViewById(R.id.btn_reLoad);

        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        tv_notice = (CustomTextView) findViewById(R.id.tv_notice);
        iv_notice = (ImageView) findViewById(R.id.iv_notice);

        // Shows the stored notice before any request returns; the GET_PARAMS branch repeats the
        // same setup after the parameters are refreshed, so the two blocks should be changed
        // together.
        String noticeStr = SaveDataGlobal.getString("NOTICE_CONTENT", "", "");
        if (StringUtil.isNotEmpty(noticeStr)) {
            setViewVisiableBySynchronization(rl_notice);
            setViewVisiableBySynchronization(iv_notice);
            tv_notice.setText(noticeStr);
            tv_notice.setSelected(true);
            tv_notice.init(getWindowManager()); // 初始化CustomTextView
            tv_notice.startScroll(); // 开始滚动
            // The scrolling CustomTextView is disabled, so it takes no clicks or focus.
            tv_notice.setEnabled(false);
        } else {
            setViewGoneBySynchronization(rl_notice);
        }

        imageViews = new ArrayList<ImageView>();
        rl_area_grid = new ArrayList<RelativeLayout>();
        listHomePage = CollectionUtil.newArrayList();
        // Uses whereFrom, so it must run after whereFrom is read in onCreate.
        initBottom();
        /***************** 头部标题栏 *********************************************************************/
        current_area_name.setOnClickListener(this);
        area_select_img.setOnClickListener(this);
        more_img.setOnClickListener(this);
        /****************** 九宫格 **********************************************************************/
        helper = new HomePageGridHelper();
        /**************** 加载 *************/
        btn_reLoad.setOnClickListener(this);
    }

    private void initBottom() {
        LinearLayout smartMedical = (LinearLayout) findViewById(R.id.linear0);
        RelativeLayout message = (RelativeLayout) findViewById(R.id.linear1);
        LinearLayout my_health = (LinearLayout) findViewById(R.id.linear2);
        LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);
        LinearLayout publicHealth = (LinearLayout) findViewById(R.id.linear22);
        RadioButton home_medical_service = (RadioButton) findViewById(R.id.rbtn_home_medical_service);
        // The medical service tab belongs to this screen, so it starts checked.
        home_medical_service.setChecked(true);
        loginLl.setOnClickListener(this);
        message.setOnClickListener(this);
        my_health.setOnClickListener(this);
        // In the isSy configuration whereFrom keeps a single tab: "area" keeps smart medical,
        // "myhealth" keeps health, and "publicHealth" keeps public health; any other value hides
        // nothing.
        if (HospitalConfig.isSy()) {
            if (StringUtil.isNotEmpty(whereFrom) && whereFrom.equals("area")) {
                setViewGoneBySynchronization(my_health);
                setViewGoneBySynchronization(publicHealth);
            } else if (StringUtil.isNotEmpty(whereFrom) && whereFrom.equals("myhealth")) {
                setViewGoneBySynchronization(smartMedical);
                setViewGoneBySynchronization(publicHealth);
            } else if (StringUtil.isNotEmpty(whereFrom) && whereFrom.equals("publicHealth")) {
                setViewGoneBySynchronization(smartMedical);
                setViewGoneBySynchronization(my_health);
            }
        } else if (HospitalConfig.isHtw()) {
            setViewGoneBySynchronization(my_health);
        }
    }

    /**
     * Counts unread items from two sources: messages whose read flag is the string "0" and
     * reminders whose isRead is 0. For example, two unread messages and one unread reminder show
     * "3".
     */
    private void showData() {
        int sum = 0;
        if (list != null && list.size() > 0) {
            for (GeiTuiMessage mess : list) {
                if (mess.getRead().equals("0")) {
                    sum += 1;
                }
            }
        }

        if (medicinalRemindList != null && medicinalRemindList.size() > 0) {
            for (NotificationDetailBean notice : medicinalRemindList) {
                if (notice.getIsRead() == 0) {
                    sum += 1;
                }
            }
        }
        // A zero count hides the badge instead of showing "0".
        if (sum == 0) {
            setViewGoneBySynchronization(all_count);
        } else {
            setViewVisiableBySynchronization(all_count);
            all_count.setText(sum + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Both the area name and its arrow open area selection; the message, health and mine tabs
        // each have their own handler.
        switch (v.getId()) {

        case R.id.current_area_name:
            chooseCity();
            break;
        case R.id.area_select_img:
            chooseCity();
            break;
        case R.id.btn_reLoad:
            reloadData();
            break;
        case R.id.linear1:
            clickMessage();// 点击消息按钮
            break;
        case R.id.linear2:
            clickHealth();// 点击健康管理
            break;
        case R.id.linear3:
            clickMine();// 点击我的
            break;
        default:
            break;
        }
    }

    /********************** 向服务器发送请求 ****************************************************************/
    protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
    /**
     * Cancels the current request of sockMngObj2 when its progress dialog is cancelled.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() { // 监听事件

        @Override
        public void onCancelled() {// 取消异步操作
            sockMngObj2.cancelAsyncTask();
        }
    };

    /**
     * Single response listener for every request here; the iAction value chooses the branch, and
     * each success branch may start the next request in the chain.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {// 服务器返回结果监听
        @Override
        public void onDataRecv(String sData, int iAction) { // 连接上服务器后页面做的变化
            // jsonObject may be null; the GET_DATA, GET_PARAMS and GET_IM_ACCOUNT branches check
            // for that, while the others pass it straight to JsonUtil.
            JSONObject jsonObject = JsonUtil.convertJsonObj(sData);
            if (iAction == GET_USER_CONSENT) {// 获取用户协议书
                String code = JsonUtil.getStr(jsonObject, "code");
                // A code of "0" means success for every interface handled here.
                if ("0".equals(code)) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if (data != null) {
                        String ifUpdateVersion = JsonUtil.getStr(data, "ifUpdateVersion");// 是否需要修改版本
                        // The consent screen opens only when ifUpdateVersion equals the UPDATE
                        // constant; otherwise the chain goes straight on to parameters.
                        if (StringUtil.isNotEmpty(ifUpdateVersion)
                                && ifUpdateVersion.equals(Constant.IF_UPDATE_VERSION.UPDATE.getValue())) {// 更新新本
                            String appName = JsonUtil.getStr(data, "appName");// 应用名称
                            String consentCode = JsonUtil.getStr(data, "consentCode");// 协议编码
                            String consentVersion = JsonUtil.getStr(data, "consentVersion");// 协议版本号
                            String signLocation = JsonUtil.getStr(data, "signLocation");// 签署地点
                            String signDate = JsonUtil.getStr(data, "signDate");// 签署日期
                            Intent intent = new Intent(AreaHomepageActivity.this, RegisterNoticeUpdateActivity.class);
                            intent.putExtra("appName", appName);
                            intent.putExtra("consentCode", consentCode);
                            intent.putExtra("consentVersion", consentVersion);
                            intent.putExtra("signLocation", signLocation);
                            intent.putExtra("signDate", signDate);
                            // The result comes back in onActivityResult under
                            // ACTIVITY_REGISTER_NOTICE.
                            startActivityForResult(intent, ACTIVITY_REGISTER_NOTICE);
                        }
                    }
                    // Parameters are fetched only while RCApplication.isGetParams is true; a
                    // successful GET_PARAMS response clears it.
                    if (RCApplication.isGetParams) {
                        getParams_2();// 获取参数
                    }
                } else {
                    // Code "501" triggers BaseActivity.getCaptcha instead of a message dialog.
                    if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObject, "messageOut");
                        if (StringUtil.isNotEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        } else {
                            // Fallback text when the failure carries no messageOut.
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
            }
            if (iAction == GET_AREAINFO) {// 获取地区信息
                String code = JsonUtil.getStr(jsonObject, "code");
                if ("0".equals(code)) {
                    if (jsonObject != null) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                        if (data != null) {
                            // Cached before display, so later openings and reloadData can skip
                            // this request.
                            RamDataGrobal.initAreaInfo(data, AREA_INFO);// 加入到缓存
                            showView(data);
                        }
                    }
                    // When home data is already cached the grid is built here and no GET_DATA
                    // request is sent, so the consent and parameter steps do not run on this path.
                    JSONObject homePageJson = RamDataGrobal.getHomePageList(LISTHOMEPAGE);
                    if (homePageJson != null) {
                        initHomePage(homePageJson);
                    } else {
                        querySysConfig();// 调用查询首页业务数据接口
                    }
                } else {

                    // On failure the loading panel stays as it was; a dialog appears only if
                    // messageOut is present.
                    String messageOut = JsonUtil.getStr(jsonObject, "messageOut");
                    if (StringUtil.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }
                }
            }
            // Only a "0" response is cached, but initHomePage runs for any non-null response and
            // hides the loading panel either way.
            if (iAction == GET_DATA) { // 获取首页数据
                if (jsonObject != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                        RamDataGrobal.initHomePageList(jsonObject, LISTHOMEPAGE);// 加入缓存
                    }
                    initHomePage(jsonObject);
                }
                // Logged-in users go through the consent check, whose success branch fetches
                // parameters; guests go straight to parameters.
                if (isLogin()) {
                    getUserConsent();// 获取用户协议书
                } else {
                    if (RCApplication.isGetParams) {
                        getParams_2();// 获取参数
                    }
                }

            }

            // Each list entry becomes a parameter keyed by paramCode and hosId; afterwards the
            // notice bar is rebuilt from NOTICE_CONTENT.
            if (iAction == GET_PARAMS) { // 获取参数
                if (jsonObject != null) {
                    String code = JsonUtil.getStr(jsonObject, "code");
                    if ("0".equals(code)) {
                        // Cleared before the list is read, so even an empty list stops later
                        // fetches.
                        RCApplication.isGetParams = false;
                        JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                        if (data != null) {
                            JSONArray tempJsonArry = JsonUtil.convertJsonArry(data, "list");
                            if (tempJsonArry != null && tempJsonArry.length() > 0) {
                                int size = tempJsonArry.length();
                                try {
                                    for (int i = 0; i < size; i++) {
                                        JSONObject tempJsonObj = tempJsonArry.getJSONObject(i);
                                        String paramCode = JsonUtil.getStr(tempJsonObj, "paramCode");
                                        String paramValue = JsonUtil.getStr(tempJsonObj, "paramValue");
                                        String hosid = JsonUtil.getStr(tempJsonObj, "hosId");
                                        // Entries are stored one at a time through putParams; if a
                                        // later entry throws, the earlier ones stay stored.
                                        putParams(paramCode, hosid, paramValue);
                                    }

                                    String str = SaveDataGlobal.getString("NOTICE_CONTENT", "", "");
                                    if (StringUtil.isNotEmpty(str)) {
                                        setViewVisiableBySynchronization(rl_notice);
                                        setViewVisiableBySynchronization(iv_notice);
                                        tv_notice.setText(str);
                                        tv_notice.setSelected(true);
                                        tv_notice.init(getWindowManager()); // 初始化CustomTextView
                                        tv_notice.startScroll(); // 开始滚动
                                        tv_notice.setEnabled(false);
                                    } else {
                                        setViewGoneBySynchronization(rl_notice);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                // Runs for every GET_PARAMS response, success or not, as long as the user is
                // logged in and IM mode is on.
                if (isLogin()) {
                    if (ImHelperV2.getImHelper().getIsImOpen()) {// im模式开启
                        // An existing IM login only needs the config initialised; otherwise the
                        // account is requested first.
                        if (ImHelperV2.getImHelper().isImLogin()) {// 如果im已经登录过了,调用im的初始化
                            ImHelperV2.getImHelper().imInitConfig(getApplicationContext());
                        } else {
                            getImAccount();
                        }
                    }
                }
            } else if (iAction == GET_IM_ACCOUNT) {
                if (jsonObject != null) {
                    String code = JsonUtil.getStr(jsonObject, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                        if (data != null) {
                            String herenId = JsonUtil.getStr(data, "herenId");
                            ImHelperV2.getImHelper().saveImLoginData(getApplicationContext(), herenId);
                        }
                    }
                }
            }

        }
    };

    /*********************** 获取用户协议书 **********************************/
    private void getUserConsent() {
        // Without a network only a dialog is shown, and the chain stops here.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            // 没网就不处理
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // Interface "100228" with the stored token; the response is handled under
            // GET_USER_CONSENT.
            sockMngObj2.startAsyncTask("100228", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_CONSENT);
        } catch (JSONException e) {
            LogUtil.v("LoginActivity获取用户协议书接口失败" + e.getMessage());
        }
    }

    /********************************************
     * 调用查询首页业务数据接口
     ********************************/
    private void querySysConfig() {
        // 网络不可用就不处理
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Sent with mode 2 and an empty hosId; the stored token defaults to null here rather
            // than "".
            json.put("mode", 2);
            json.put("hosId", "");
            sockMngObj2.startAsyncTask("300106", json.toString(),
                    SaveDataGlobal.getString("token", null), oLsner2, GET_DATA);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /********************************************
     * 调用地区信息接口
     ********************************/
    private void getAreaInfo() {
        // 网络不可用就不处理
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            setViewVisiableBySynchronization(rl_loading);
            setViewGoneBySynchronization(ll_data);
            tv_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent with whatever
            // the object holds.
            json.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sockMngObj2.startAsyncTask("300101", json.toString(), SaveDataGlobal.getString("token", null),
                oLsner2, GET_AREAINFO);
    }

    /*********************************** 获取参数 ******************************/
    private void getParams_2() {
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
        // Interface "10010701" is sent with no token.
        sockMngObj2.startAsyncTask("10010701", json.toString(), null, oLsner2, GET_PARAMS);
    }

    /*********************************** 获取IM账号 ******************************/
    private void getImAccount() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("clientId", RCApplication.clientId);
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("user", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("source", "1");
            paramJSON.put("userType", "1");
            // MD5.getMD5 is applied twice to the stored password before sending.
            paramJSON.put("password", MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("password", ""))));
            sockMngObj2.startAsyncTask("100301", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_IM_ACCOUNT);
        } catch (JSONException e) {
            LogUtil.v("LoginActivity登录出错" + e.getMessage());
        }
    }

    /**
     * Rebuilds the grid from a home data response: it filters the entries, splits them into pages
     * of nine, inflates one GridView per page, adds page dots, installs the adapter and finally
     * swaps the loading panel for the content.
     */
    private void initHomePage(JSONObject json) {
        if (listHomePage != null) {
            listHomePage.clear();
        }
        JSONArray jarr = JsonUtil.convertJsonArry(json, "data");
        if (jarr != null) {
            int size = jarr.length();
            for (int i = 0; i < size; i++) {
                try {
                    HomePageBean hp = helper.getHp(jarr.getJSONObject(i));
                    // Entries with an empty function code are skipped and take no slot in the
                    // grid.
                    if (!StringUtil.isNotEmpty(hp.getFunctionCode())) {
                        continue;
                    }
                    listHomePage.add(hp);
                    // 配置数据中包含ANDROIDXT031时打开im模式开关
                    if (hp.getFunctionCode().equals("ANDROIDXT031")) {
                        ImHelperV2.getImHelper().saveIsImOpen(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 初始化小圆点
        item_dots = new ArrayList<View>();// 小圆点图片的集合
        // Old dots and pages are removed first, so repeated calls do not stack views.
        item_dots_layout.removeAllViews();
        rl_area_grid.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        int size1 = 0;// 页数
        if (listHomePage != null && listHomePage.size() > 0) {
            int size = listHomePage.size();
            // Page count is size divided by nine, rounded up: 20 entries give 2 with a remainder
            // of 2, so 3 pages holding entries 0–8, 9–17 and 18–19.
            size1 = size / 9;
            if (size % 9 != 0) {
                size1 += 1;
            }
            if (size1 > 0) {
                for (int i = 0; i < size1; i++) {
                    int from = (i * 9);
                    int to = 0;
                    // The last page takes whatever remains, between 1 and 9 entries.
                    if (i == size1 - 1) {
                        to = listHomePage.size();
                    } else {
                        to = (i + 1) * 9;
                    }
                    ArrayList<HomePageBean> tempList = CollectionUtil.newArrayList();
                    for (int j = from; j < to; j++) {
                        tempList.add(listHomePage.get(j));
                    }
                    HomePageAdapter adapter = new HomePageAdapter(AreaHomepageActivity.this, AreaHomepageActivity.this,
                            tempList);
                    RelativeLayout relayoutTwo = new RelativeLayout(AreaHomepageActivity.this);
                    relayoutTwo = (RelativeLayout) inflater.inflate(R.layout.area_grid_layout, null);
                    GridView gv_area_grid = (GridView) relayoutTwo.findViewById(R.id.gv_area_grid);
                    gv_area_grid.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    rl_area_grid.add(relayoutTwo);
                    // A single page gets no dots, so item_dots stays empty in that case.
                    if (size1 != 1) {
                        View v2 = new View(AreaHomepageActivity.this);
                        if (i == 0) {
                            v2.setBackgroundResource(R.drawable.page_focused_blue);
                        } else {
                            v2.setBackgroundResource(R.drawable.page_focused_gray);
                        }
                        // Each dot and its spacer are 15 by 15 pixels; the first dot starts blue
                        // and the rest grey.
                        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(15, 15);
                        v2.setLayoutParams(params2);
                        View space2 = new View(AreaHomepageActivity.this);
                        ViewGroup.LayoutParams param2 = new ViewGroup.LayoutParams(15, 15);
                        space2.setLayoutParams(param2);
                        item_dots_layout.addView(v2);
                        item_dots_layout.addView(space2);
                        item_dots.add(v2);
                    }
                }
            }
        }
        // With no entries size1 is 0 and the adapter gets an empty page list.
        gridAdapter = new GridAdapter(size1, rl_area_grid);
        viewPagerGrid = (ViewPager) this.findViewById(R.id.vp_);
        viewPagerGrid.setAdapter(gridAdapter);
        viewPagerGrid.setOnPageChangeListener(new MyGridPageChangeListener());
        /************** 四层页面加载 ***************/
        setViewGoneBySynchronization(rl_loading);
        setViewVisiableBySynchronization(ll_data);
        // Marks the page as loaded, so onResume stops calling reloadData.
        isShowView = true;
    }

    // 显示头部标题栏
    public void showView(JSONObject json) {
        String showAreaFlag = JsonUtil.getStr(json, "showAreaFlag");
        String areaName = JsonUtil.getStr(json, "divisionName");
        String divisionCode = JsonUtil.getStr(json, "division");
        String sysName = JsonUtil.getStr(json, "shortName");

        String ifHosInfo = JsonUtil.getStr(json, "ifHospitalInfo");// 是否使用医院参数配置
        // ifHosInfo is stored even when empty, while the fields below are stored only when
        // present, so their previous values survive a response that omits them.
        SaveDataGlobal.putString("ifHosInfo", ifHosInfo);
        /********************* 判断是否要加载上面栏 ************************/
        if (StringUtil.isNotEmpty(showAreaFlag)) {
            SaveDataGlobal.putString("showAreaFlag", showAreaFlag);// 是否显示区域导航栏
        }
        /********************* 当前区域名称 ************************/
        if (StringUtil.isNotEmpty(areaName)) {
            SaveDataGlobal.putString("currentArea", areaName);
        }
        /********************* 区域代码 ************************/
        if (StringUtil.isNotEmpty(divisionCode)) {
            SaveDataGlobal.putString("divisionCode", divisionCode);
        }
        /********************* 系统名称 ************************/
        if (StringUtil.isNotEmpty(sysName)) {
            SaveDataGlobal.putString("sysName", sysName);// 系统名称
        }
        // Only a showAreaFlag of "0" shows the area selector; any other value, or none, hides it.
        if (StringUtil.isNotEmpty(showAreaFlag) && showAreaFlag.equals("0")) {
            setViewVisiableBySynchronization(current_area_name);
            setViewVisiableBySynchronization(area_select_img);
            // Reads back the stored currentArea, so a name from an earlier response is used when
            // this one lacks divisionName, and the whole-country text is used when none was ever
            // stored.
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
        // The title comes from hospital_full_name in SaveDataGlobal, not from this response.
        String fullName = SaveDataGlobal.getString("hospital_full_name", "");
        tv_titlebar.setText(fullName);
        /******************** 跑马灯 ******************************/
        if (imgData != null && imgData.size() > 0) {
            imgData.clear();
        }
        // Images and dots are rebuilt together so their indexes keep matching.
        imageViews.clear();// 再次加载时轮播图重新生成，与小圆点一一对应

        // Stopping the previous executor keeps only one banner timer running.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 每三秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);

        dots = new ArrayList<View>();// 小圆点图片的集合
        dots_layout.removeAllViews();
        // Each element of the list array becomes a BannerBean holding its attachment path, link
        // and title.
        JSONArray tempJsonArry = JsonUtil.convertJsonArry(json, "list");// {"list":[]}
        if (tempJsonArry != null && tempJsonArry.length() > 0) {
            for (int i = 0; i < tempJsonArry.length(); i++) {
                JSONObject tempJsonObj = JsonUtil.convertJsonObj(tempJsonArry, i);
                final BannerBean b = new BannerBean();
                b.setAttachmentPath(JsonUtil.getStr(tempJsonObj, "attachmentPath"));
                b.setImgUrl(JsonUtil.getStr(tempJsonObj, "href"));
                b.setTitle(JsonUtil.getStr(tempJsonObj, "title"));
                imgData.add(b);
            }

            if (imgData != null && imgData.size() > 0) {

                // The counter is 1-based, so only the first banner's dot starts focused.
                int i = 0;
                for (final BannerBean b : imgData) {
                    i += 1;
                    ImageView imageView = new ImageView(this);
                    SetImageGrobal.setImage(imageView, b.getAttachmentPath(), RamDataGrobal.getDownloadDir(),
                            R.drawable.index_default);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Banners without a link get no click listener; the others open CommenActivity
                    // with the link and title.
                    if (StringUtil.isNotEmpty(b.getImgUrl())) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(AreaHomepageActivity.this, CommenActivity.class);
                                i.putExtra("url", b.getImgUrl());
                                i.putExtra("title", b.getTitle());
                                startActivity(i);
                            }
                        });
                    }
                    imageViews.add(imageView);
                    View v = new View(this);
                    if (i == 1) {
                        v.setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {
                        v.setBackgroundResource(R.drawable.page_indicator);
                    }
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(15, 15);
                    v.setLayoutParams(params);
                    View space = new View(this);
                    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(15, 15);
                    space.setLayoutParams(param);
                    dots_layout.addView(v);// 设置圆形图片
                    dots_layout.addView(space);
                    dots.add(v);
                }
            }

            // The adapter and page listener are installed only when the list is non-empty.
            imgAdapter = new ImgAdapter(imgData, imageViews);
            viewPager = (ViewPager) this.findViewById(R.id.vp);
            viewPager.setAdapter(imgAdapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
        }

    }
    /******************************* 跳转 ***********************************/

    public void chooseCity() {
        // Type 1 is passed to SelectAreaActivity; the result returns under ACTIVITY_SELECT_AREA.
        Intent i = new Intent(this, SelectAreaActivity.class);
        i.putExtra("type", 1);
        startActivityForResult(i, ACTIVITY_SELECT_AREA);
    }

    /**************************** 健康管理 ********************************/
    public void clickHealth() {
        // Starts the health screen after DELAY_TIME instead of at once.
        layHandler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(AreaHomepageActivity.this, HealthManagerActivity.class);
                startActivity(intent);
            }
        }, DELAY_TIME);
    }

    /**
     * The message screen opens at once, without the delay.
     */
    public void clickMessage() {
        Intent intent = new Intent(this, MyMessageActivity.class);
        startActivity(intent);
    }

    /**************************** 我的 ********************************/
    public void clickMine() {
        layHandler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(AreaHomepageActivity.this, MyServiceActivity.class);
                startActivity(intent);
            }
        }, DELAY_TIME);
    }

    /**
     * Advances the banner index with wraparound and posts to handler, because setCurrentItem has
     * to run on the UI thread; with 3 images, index 2 becomes 0.
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                // The message carries nothing; handler reads currentItem when it runs.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // setCurrentItem fires onPageSelected, which moves the focused dot and writes
            // currentItem again.
            viewPager.setCurrentItem(currentItem);
        }

    };

    /**
     * Keeps the previous page in oldPosition so that only two dots are repainted per change.
     */
    private class MyGridPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentItemGrid = position;
            item_dots.get(oldPosition).setBackgroundResource(R.drawable.page_focused_gray);
            item_dots.get(position).setBackgroundResource(R.drawable.page_focused_blue);
            oldPosition = position;
        }
    }

    /**
     * A swipe by the user writes currentItem, so auto-scroll continues from the page the user
     * chose.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.page_indicator);
            dots.get(position).setBackgroundResource(R.drawable.page_indicator_focused);
            oldPosition = position;
        }
    }

    /**
     * Same cache-first logic as onCreate, but the loading panel is shown first; without a network
     * it shows the error panel and the reload button and stops.
     */
    private void reloadData() {

        if (!NetworkUtil.checkNetworkAvailable(this)) {
            // 没网络
            setViewVisiableBySynchronization(rl_loading);
            setViewGoneBySynchronization(ll_data);
            setViewVisiableBySynchronization(btn_reLoad);
            tv_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
            return;
        }
        setViewVisiableBySynchronization(rl_loading);
        setViewGoneBySynchronization(ll_data);
        // The reload button is hidden while a load is running.
        setViewGoneBySynchronization(btn_reLoad);
        tv_loading.setText("正在努力加载...");
        SetImageGrobal.setImage(im_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_load_data);

        JSONObject homePageJson = RamDataGrobal.getHomePageList(LISTHOMEPAGE);
        JSONObject areaInfoJson = RamDataGrobal.getAreaInfo(AREA_INFO);
        if (areaInfoJson != null && homePageJson != null) {
            showView(areaInfoJson);
            initHomePage(homePageJson);
        } else {
            getAreaInfo();// 调用地区信息接口
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes here are separate from the GET_ action codes, even where the numbers
        // match.
        switch (requestCode) {
        case ACTIVITY_REGISTER_NOTICE:
            // Cancelling the consent screen sends the user to login, passing on accountNumber when
            // the result intent has one.
            if (resultCode == RESULT_CANCELED) {// 跳转到登录页面
                String accountNum = data != null ? data.getStringExtra("accountNumber") : null;
                SaveDataGlobal.putString("0000", "1012");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("accountNumber", accountNum);
                startActivity(intent);
            }
            break;
        case ACTIVITY_SELECT_AREA:
            if (resultCode == RESULT_OK) {// 选中的区域成为当前区域
                // The name comes from currentArea in SaveDataGlobal, not from the result intent.
                current_area_name.setText(SaveDataGlobal.getString("currentArea", ""));
            }
            break;
        }
    }

    /************************** 退出 *******************************/
    private final View.OnClickListener cancel = new View.OnClickListener() {// 取消关闭窗口

        // Does nothing itself; it is passed as the dialog's cancel action.
        @Override
        public void onClick(View v) {// 取消

        }
    };

    /********************************
     * 提示对话框监听器 确认关闭
     ****************************************/
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {// 确认退出

        @Override
        public void onClick(View v) {
            // Exit sequence: cancel the running request, clear the cached JSON and parameter
            // cache, store the exit time, blank the token, finish every activity, then end the
            // process.
            sockMngObj2.cancelAsyncTask();
            RamDataGrobal.clearJsonObj();
            // 清除参数缓存
            SaveDataGlobal.clearParamCache();
            SaveDataGlobal.putBoolean("isFirst", false);
            SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
            SaveDataGlobal.putString("token", null);
            finish();
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a back key (repeat count 0) opens the exit dialog; returning
        // true consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ShowDlgAction.showInfoDialogOfCustom(this, "提示 ", "你确定要退出应用吗?", "取消", "确定", cancel, dialogButtonClickListener);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*************************** 自定义对话框 *********************************/
    public void alertDialog(String msg, final String activityNextTitle) {
        // Shows msg with a button that opens login, passing activityNextTitle only when it is
        // non-empty.
        new AlertDialog(this).builder().setMsg(msg).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreaHomepageActivity.this, LoginActivity.class);
                if (StringUtil.isNotEmpty(activityNextTitle)) {
                    intent.putExtra("activityNextTitle", activityNextTitle);
                }
                startActivity(intent);
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onCreate.
        if (null != shutanMapListen) {
            shutanMapListen.unregisterListen(AreaHomepageActivity.this);
            shutanMapListen = null;
        }
        if (scheduledExecutorService != null) {
            // Stops the banner timer so ScrollTask does not keep posting after the activity is
            // destroyed.
            scheduledExecutorService.shutdownNow();
        }
    }
}
