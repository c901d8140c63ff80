/*
 * Builds a single-hospital home screen from three JSON objects: the hospital list, the hospital
 * detail and the home function list. The screen has a banner carousel, an optional scrolling
 * notice, a nine-tile function grid and a bottom navigation bar. When all three objects are
 * already in the RamDataGrobal cache it draws from them. Otherwise it chains requests: the
 * hospital-list reply triggers the detail request, whose reply triggers the function-list request,
 * and each reply may lead on to IM login, consent and parameter requests. Every reply comes back
 * through one listener and is told apart by an integer request code. Tiles keep each function's
 * fields in per-slot text views, and click handlers read them back to decide which screen to open.
 * A scheduled executor advances the banner every three seconds through a main-thread Handler;
 * onStop stops it and onResume or showHosView restarts it.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.json.HomePageGridHelper;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.HealthManagerActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.adapter.ImgAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DESUtil;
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
 * Implements OnClickListener so that one switch in onClick, keyed on view id, handles the grid
 * tiles, bottom buttons, tab bar, back button and reload button.
 */
public class HomepageActivityGrid extends BaseActivity implements OnClickListener {

    /**
     * Used only in onKeyDown, where its tasks are cancelled before the exit dialog appears; every
     * request in this class is started through sockMngObj2 instead.
     */
    protected AsyncTaskManager sockMngObj = new AsyncTaskManager();

    /**
     * Milliseconds that clickMessage, clickHealth and clickMine wait, through layHandler, before
     * starting their activity.
     */
    private static final long DELAY_TIME = 200;

    // 主页功能列表
    private static final String LISTHOMEPAGE = "listHomePage";
    // 医院信息
    private static final String HOSDETAIL = "hosDetail";
    // 医院列表
    private static final String HOSLIST = "hosList";

    /**
     * Request codes passed to startAsyncTask and returned as iCode to oLsner2.onDataRecv, which
     * uses them to pick the branch that handles each reply.
     */
    private static final int GET_DATA = 1;
    private static final int GET_USER_CONSENT = 2;
    private static final int GET_MEDICINAL_REMIND_NOTES = 3;
    private static final int GET_HOSINFO = 4;
    private static final int GET_HOSDETAIL = 5;
    private static final int GET_PARAMS = 6;
    private static final int GET_IM_ACCOUNT = 8;

    /**
     * Request code for the consent-update screen. It has the same value as GET_DATA, but this one
     * travels through onActivityResult and GET_DATA through the async listener, so the two are
     * never compared with each other.
     */
    private static final int ACTIVITY_REGISTER_NOTICE = 1;

    /**
     * Created on the main thread, so the tab navigations posted to it run on the UI thread after
     * DELAY_TIME.
     */
    private final Handler layHandler = new Handler();

    /**
     * Turns each element of the function-list JSON into a HomePageBean in showHomePage. It is
     * created in initData, so showHomePage must not run before initData.
     */
    private HomePageGridHelper helper;

    /**
     * Icon and visible label of each of the nine grid tiles; slot n shows listHomePage entry n-1.
     */
    private ImageView homepage_item_img1, homepage_item_img2, homepage_item_img3, homepage_item_img4,
            homepage_item_img5, homepage_item_img6, homepage_item_img7, homepage_item_img8, homepage_item_img9;
    private TextView homepage_item_text1, homepage_item_text2, homepage_item_text3, homepage_item_text4,
            homepage_item_text5, homepage_item_text6, homepage_item_text7, homepage_item_text8, homepage_item_text9;

    /**
     * Clickable tile containers. initButton attaches a listener only when the tile's function is
     * open, and setLayoutHeight sets their height.
     */
    private LinearLayout lay_1, lay_2, lay_3, lay_4, lay_5, lay_6, lay_7, lay_8, lay_9;
    /**
     * Per-slot holders for the function code. clickN reads the code back and does nothing when it
     * is empty.
     */
    private TextView txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txt1;
    /**
     * Per-slot holders for the noPasswordLogin flag. For a web function, check() treats "0" as
     * needing login and appends a token to the URL.
     */
    private TextView txt1_no_psw_login, txt2_no_psw_login, txt3_no_psw_login,
            txt4_no_psw_login, txt5_no_psw_login, txt6_no_psw_login,
            txt7_no_psw_login, txt8_no_psw_login, txt9_no_psw_login;

    /**
     * Per-slot titles, passed on as the title of the screen a tile opens.
     */
    private TextView txt1_title, txt2_title, txt3_title, txt4_title, txt5_title, txt6_title, txt7_title, txt8_title,
            txt9_title;

    /**
     * Per-slot function types. check() routes "1" to an internal screen and treats any other value
     * as a web page.
     */
    private TextView txt2_type, txt3_type, txt4_type, txt5_type, txt6_type, txt7_type, txt8_type, txt9_type, txt1_type;
    /**
     * Per-slot URLs, used only by the web branch of check().
     */
    private TextView txt2_url, txt3_url, txt4_url, txt5_url, txt6_url, txt7_url, txt8_url, txt9_url, txt1_url;
    /**
     * rl_single_loading is the loading or error panel; it is shown in place of sv_single_data
     * until showHomePage swaps the two. rl_grid is the container that updateThread refills.
     */
    private RelativeLayout rl_grid, rl_single_loading;
    private Button btn_single_reLoad;
    private ScrollView sv_single_data;

    private ImageView im_single_loading;
    private TextView tv_titlebar, all_count, tv_single_loading;
    private Button iv_backtitle;
    private LinearLayout dots_layout;
    /**
     * Bottom navigation buttons; initData gives each a third of the screen width.
     */
    private LinearLayout layout_pdjh, layout_wdbg, layout_wdgh;

    // 公告部分
    private RelativeLayout rl_notice;
    /**
     * Notice bar, shown by parseHosList only when the selected hospital has stored notice text.
     */
    private ImageView iv_notice;
    private CustomTextView tv_notice;

    /**
     * Function list from the latest showHomePage call. initButton needs at least nine entries, and
     * the list size decides whether slot 9 shows the ninth function or a more-services tile.
     */
    private List<HomePageBean> listHomePage;
    /**
     * Banner adapter, replaced with a new instance each time showHosView rebuilds the carousel.
     */
    protected ImgAdapter imgAdapter;
    /**
     * Looked up in showHosView, so ScrollTask and handler can only move it after the first
     * carousel build.
     */
    private ViewPager viewPager;
    /**
     * One ImageView per banner. showHosView appends to it and hands it to the adapter; its size is
     * the modulus ScrollTask wraps around.
     */
    private List<ImageView> imageViews;

    // 存放轮播指示器的容器
    private List<View> dots;
    // 当前轮询页
    private int currentItem  = 0;
    /**
     * Runs ScrollTask. startBannerScroll creates a new executor on each call, after onStop or
     * showHosView has shut the previous one down.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Moves ScrollTask ticks from the executor thread to the main thread, because the ViewPager
     * may only be changed on the UI thread. The message carries nothing; currentItem is read when
     * the message is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    // 轮播图
    protected ArrayList<BannerBean> imgData = new ArrayList<BannerBean>();

    /** 主页对应图片显示 */
    private ImageView grid_image;
    /**
     * Overlays shown on a tile whose openFlag is not "0". The same slot then gets no click
     * listener.
     */
    private ImageView unOpenImg;
    private ImageView unOpenImg2;
    private ImageView unOpenImg3;
    private ImageView unOpenImg4;
    private ImageView unOpenImg5;
    private ImageView unOpenImg6;
    private ImageView unOpenImg7;
    private ImageView unOpenImg8;
    private ImageView unOpenImg9;

    /**
     * Set to true once showHomePage has replaced the loading panel with content. While it stays
     * false, onResume calls reloadData again.
     */
    private boolean isShowView = false;

    /**
     * Width of the default display in pixels, read in initData. setLayoutHeight depends on it
     * being read first.
     */
    private int screenWidth = 0;

    /**
     * Launch extra read in onCreate; the value "main" sends start-up through homeActivityInit
     * instead of the cache-or-fetch path.
     */
    private String turnFrom;

    /**
     * Layouts that updateThread puts into rl_grid.
     */
    private List<RelativeLayout> gridList = new ArrayList<RelativeLayout>();

    /**
     * Step order matters: initView binds the views, initData reads the screen width, and
     * setLayoutHeight then uses that width. Only after that does the data path run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_grid_normal);
        initView();
        initBottom();
        initData();
        setLayoutHeight();
        turnFrom = this.getIntent().getStringExtra("turnFrom");
        // With turnFrom "main", start-up goes to homeActivityInit. Any other value, or none, uses
        // the cache-or-fetch path below.
        if (StringUtil.isNotEmpty(turnFrom) && turnFrom.equals("main")) {
            homeActivityInit();
        }else{
            // The cache is used only when all three objects are present. If any one is missing,
            // the whole chain is refetched starting from the hospital list.
            JSONObject hosListdata = RamDataGrobal.getHospitalList(HOSLIST);
            JSONObject hosDetailData = RamDataGrobal.getHospitalInfo(HOSDETAIL);
            JSONObject homePageData = RamDataGrobal.getHospitalInfo(LISTHOMEPAGE);
            if (hosListdata != null && hosDetailData != null && homePageData != null) {
                parseHosList(hosListdata);
                showHosView(hosDetailData);
                showHomePage(homePageData);
            } else {
                findHosList();
            }
        }

    }

    /**
     * Refreshes the IM-enabled flag through ImHelperV2, then restarts the whole request chain from
     * the hospital list.
     */
    @Override
    public void updateToNext() {
        ImHelperV2.getImHelper().initIsImOpen();
        findHosList();
    }

    /**
     * Guard for the clickN handlers: tile presses are ignored until the function list holds at
     * least one entry.
     */
    private boolean isNotEmpty() {
        return listHomePage != null && listHomePage.size() > 0;
    }

    /**
     * Looks up every view this screen uses. It also sets up the bottom buttons through
     * initHomeBottomButton, which needs layout_pdjh, layout_wdbg and layout_wdgh bound just before
     * it is called.
     */
    private void initView() {
        grid_image = (ImageView) findViewById(R.id.grid_image);
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        all_count = (TextView) findViewById(R.id.all_count);
        // The back button exists only for area hospitals, where it returns to the area home screen
        // through clickAreaHome.
        if (HospitalConfig.isAreaHos()) {
            setViewVisiableBySynchronization(iv_backtitle);
            iv_backtitle.setOnClickListener(this);
        } else {
            setViewGoneBySynchronization(iv_backtitle);
        }
        rl_single_loading = (RelativeLayout) findViewById(R.id.rl_single_loading);
        sv_single_data = (ScrollView) findViewById(R.id.sv_single_data);
        tv_single_loading = (TextView) findViewById(R.id.tv_single_loading);
        im_single_loading = (ImageView) findViewById(R.id.im_single_loading);
        btn_single_reLoad = (Button) findViewById(R.id.btn_single_reLoad);
        btn_single_reLoad.setOnClickListener(this);

        // 公告
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        tv_notice = (CustomTextView) findViewById(R.id.tv_notice);
        iv_notice = (ImageView) findViewById(R.id.iv_notice);
        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
        // Created once here; each showHosView call appends banner views to this list.
        imageViews = new ArrayList<ImageView>();

        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);

        // 底部导航部分
        layout_pdjh = (LinearLayout) findViewById(R.id.layout_pdjh);
        layout_wdbg = (LinearLayout) findViewById(R.id.layout_wdbg);
        layout_wdgh = (LinearLayout) findViewById(R.id.layout_wdgh);
        initHomeBottomButton();

        homepage_item_img1 = (ImageView) findViewById(R.id.homepage_item_img1);
        homepage_item_img2 = (ImageView) findViewById(R.id.homepage_item_img2);
        homepage_item_img3 = (ImageView) findViewById(R.id.homepage_item_img3);
        homepage_item_img4 = (ImageView) findViewById(R.id.homepage_item_img4);
        homepage_item_img5 = (ImageView) findViewById(R.id.homepage_item_img5);
        homepage_item_img6 = (ImageView) findViewById(R.id.homepage_item_img6);
        homepage_item_img7 = (ImageView) findViewById(R.id.homepage_item_img7);
        homepage_item_img8 = (ImageView) findViewById(R.id.homepage_item_img8);
        homepage_item_img9 = (ImageView) findViewById(R.id.homepage_item_img9);

        homepage_item_text1 = (TextView) findViewById(R.id.homepage_item_text1);
        homepage_item_text2 = (TextView) findViewById(R.id.homepage_item_text2);
        homepage_item_text3 = (TextView) findViewById(R.id.homepage_item_text3);
        homepage_item_text4 = (TextView) findViewById(R.id.homepage_item_text4);
        homepage_item_text5 = (TextView) findViewById(R.id.homepage_item_text5);
        homepage_item_text6 = (TextView) findViewById(R.id.homepage_item_text6);
        homepage_item_text7 = (TextView) findViewById(R.id.homepage_item_text7);
        homepage_item_text8 = (TextView) findViewById(R.id.homepage_item_text8);
        homepage_item_text9 = (TextView) findViewById(R.id.homepage_item_text9);

        lay_1 = (LinearLayout) findViewById(R.id.lay_1);
        lay_2 = (LinearLayout) findViewById(R.id.lay_2);
        lay_3 = (LinearLayout) findViewById(R.id.lay_3);
        lay_4 = (LinearLayout) findViewById(R.id.lay_4);
        lay_5 = (LinearLayout) findViewById(R.id.lay_5);
        lay_6 = (LinearLayout) findViewById(R.id.lay_6);
        lay_7 = (LinearLayout) findViewById(R.id.lay_7);
        lay_8 = (LinearLayout) findViewById(R.id.lay_8);
        lay_9 = (LinearLayout) findViewById(R.id.lay_9);

        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        txt4 = (TextView) findViewById(R.id.txt4);
        txt5 = (TextView) findViewById(R.id.txt5);
        txt6 = (TextView) findViewById(R.id.txt6);
        txt7 = (TextView) findViewById(R.id.txt7);
        txt8 = (TextView) findViewById(R.id.txt8);
        txt9 = (TextView) findViewById(R.id.txt9);
        txt1 = (TextView) findViewById(R.id.txt1);

        txt2_type = (TextView) findViewById(R.id.txt2_type);
        txt3_type = (TextView) findViewById(R.id.txt3_type);
        txt4_type = (TextView) findViewById(R.id.txt4_type);
        txt5_type = (TextView) findViewById(R.id.txt5_type);
        txt6_type = (TextView) findViewById(R.id.txt6_type);
        txt7_type = (TextView) findViewById(R.id.txt7_type);
        txt8_type = (TextView) findViewById(R.id.txt8_type);
        txt9_type = (TextView) findViewById(R.id.txt9_type);
        txt1_type = (TextView) findViewById(R.id.txt1_type);

        txt2_url = (TextView) findViewById(R.id.txt2_url);
        txt3_url = (TextView) findViewById(R.id.txt3_url);
        txt4_url = (TextView) findViewById(R.id.txt4_url);
        txt5_url = (TextView) findViewById(R.id.txt5_url);
        txt6_url = (TextView) findViewById(R.id.txt6_url);
        txt7_url = (TextView) findViewById(R.id.txt7_url);
        txt8_url = (TextView) findViewById(R.id.txt8_url);
        txt9_url = (TextView) findViewById(R.id.txt9_url);
        txt1_url = (TextView) findViewById(R.id.txt1_url);

        txt2_title = (TextView) findViewById(R.id.txt2_title);
        txt3_title = (TextView) findViewById(R.id.txt3_title);
        txt4_title = (TextView) findViewById(R.id.txt4_title);
        txt5_title = (TextView) findViewById(R.id.txt5_title);
        txt6_title = (TextView) findViewById(R.id.txt6_title);
        txt7_title = (TextView) findViewById(R.id.txt7_title);
        txt8_title = (TextView) findViewById(R.id.txt8_title);
        txt9_title = (TextView) findViewById(R.id.txt9_title);
        txt1_title = (TextView) findViewById(R.id.txt1_title);

        txt1_no_psw_login = (TextView) findViewById(R.id.txt1_no_psw_login);
        txt2_no_psw_login = (TextView) findViewById(R.id.txt2_no_psw_login);
        txt3_no_psw_login = (TextView) findViewById(R.id.txt3_no_psw_login);
        txt4_no_psw_login = (TextView) findViewById(R.id.txt4_no_psw_login);
        txt5_no_psw_login = (TextView) findViewById(R.id.txt5_no_psw_login);
        txt6_no_psw_login = (TextView) findViewById(R.id.txt6_no_psw_login);
        txt7_no_psw_login = (TextView) findViewById(R.id.txt7_no_psw_login);
        txt8_no_psw_login = (TextView) findViewById(R.id.txt8_no_psw_login);
        txt9_no_psw_login = (TextView) findViewById(R.id.txt9_no_psw_login);

        unOpenImg = (ImageView) findViewById(R.id.unOpenImg);
        unOpenImg2 = (ImageView) findViewById(R.id.unOpenImg2);
        unOpenImg3 = (ImageView) findViewById(R.id.unOpenImg3);
        unOpenImg4 = (ImageView) findViewById(R.id.unOpenImg4);
        unOpenImg5 = (ImageView) findViewById(R.id.unOpenImg5);
        unOpenImg6 = (ImageView) findViewById(R.id.unOpenImg6);
        unOpenImg7 = (ImageView) findViewById(R.id.unOpenImg7);
        unOpenImg8 = (ImageView) findViewById(R.id.unOpenImg8);
        unOpenImg9 = (ImageView) findViewById(R.id.unOpenImg9);

        rl_grid = (RelativeLayout) findViewById(R.id.rl_grid);
    }

    /**
     * Checks the home tab and sends taps on the message, health and mine tabs (linear1, linear2,
     * linear3) to onClick.
     */
    private void initBottom() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.linear0);
        RelativeLayout message=(RelativeLayout)findViewById(R.id.linear1);
        LinearLayout my_health=(LinearLayout)findViewById(R.id.linear2);
        LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);
        RadioButton rbtnHome = (RadioButton) findViewById(R.id.rbtn_home_medical_service);
        rbtnHome.setChecked(true);
        loginLl.setOnClickListener(this);
        message.setOnClickListener(this);
        my_health.setOnClickListener(this);
    }

    /**
     * Sets every tile's height to three quarters of a third of the screen width, dividing as
     * integers first. On a 1080 px screen: 1080/3 = 360, and 360 × 0.75 = 270 px. On a 1000 px
     * screen: 1000/3 = 333, and 333 × 0.75 = 249.75, cut to 249. If screenWidth were still 0,
     * every tile would get height 0.
     */
    private void setLayoutHeight() {
        int height = (int) (screenWidth/3*0.75);
        lay_1.getLayoutParams().height=height;
        lay_2.getLayoutParams().height=height;
        lay_3.getLayoutParams().height=height;
        lay_4.getLayoutParams().height=height;
        lay_5.getLayoutParams().height=height;
        lay_6.getLayoutParams().height=height;
        lay_7.getLayoutParams().height=height;
        lay_8.getLayoutParams().height=height;
        lay_9.getLayoutParams().height=height;
    }


    /**
     * Creates the empty function list and its parser, then reads the screen width and gives each
     * of the three bottom buttons a third of it. A 1080 px screen gives 360 px each; integer
     * division drops any remainder.
     */
    public void initData() {
        listHomePage = CollectionUtil.newArrayList();
        helper = new HomePageGridHelper();
        screenWidth = getScreenWidth();
        layout_wdgh.getLayoutParams().width = screenWidth / 3;
        layout_pdjh.getLayoutParams().width = screenWidth / 3;
        layout_wdbg.getLayoutParams().width = screenWidth / 3;
        // Tjxk-configured hospitals hide the report button; the other two buttons keep their
        // third-of-width size, leaving the last third empty.
        if(HospitalConfig.isTjxk()){
            layout_wdbg.setVisibility(View.GONE);
        }
    }

    /**
     * Display.getWidth is deprecated; it returns the default display's width in pixels as the app
     * sees it.
     */
    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Refreshes the title, shows the network error panel when offline, and recounts the unread
     * badge every time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAppTitle();
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            setViewVisiableBySynchronization(rl_single_loading);
            setViewGoneBySynchronization(sv_single_data);
            setViewVisiableBySynchronization(btn_single_reLoad);
            tv_single_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_single_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
        }
        showData();
        // Before the first render this reloads. Afterwards it restarts the banner, but only if an
        // executor was created earlier and has since been shut down, as onStop does.
        if(!isShowView){
            reloadData();
        } else if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            startBannerScroll();
        }
    }

    /**
     * The first tick comes after one second, then every three seconds at a fixed rate on a single
     * background thread. Each call makes a new executor, so callers shut the old one down first.
     */
    private void startBannerScroll() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
    }

    /**
     * Counts unread push messages (read equal to "0") and unread reminder notices (isRead equal to
     * 0) into one badge. For example, two unread messages and one unread reminder show "3"; a
     * total of zero hides the badge.
     */
    private void showData() {
        int sum = 0;
        if(list != null && list.size() > 0){
        	for(GeiTuiMessage mess : list ){
        		if(mess.getRead().equals("0")){
        			sum = sum + 1;
        		}
        	}
        }
        if (medicinalRemindList != null && medicinalRemindList.size() > 0) {
            for (NotificationDetailBean notice : medicinalRemindList) {
                if (notice.getIsRead() == 0) {
                    sum = sum + 1;
                }
            }
        }
        if (sum == 0) {
            setViewGoneBySynchronization(all_count);
        } else {
            setViewVisiableBySynchronization(all_count);
            all_count.setText(sum + "");
        }
    }

    /**
     * Stores the hospital name and alias and refreshes the title. It then rebuilds the carousel
     * from the detail's "list" array: it restarts the scroller, creates one banner page and one
     * indicator dot per item, and attaches a new adapter and page listener to the ViewPager.
     */
    private void showHosView(JSONObject hosDetailData) {
        String hosAliasName = JsonUtil.getStr(hosDetailData,"hosAliasName");
        String hosName = JsonUtil.getStr(hosDetailData,"hosName");
        SaveDataGlobal.putString("hosName", hosName);
        SaveDataGlobal.putString("hosAliasName", hosAliasName);
        setAppTitle();
        // 轮播图
        if (imgData != null && imgData.size() > 0) {
            imgData.clear();
        }
        if (hosDetailData != null) {
            // Shutting down a running scroller before starting a new one keeps only one ScrollTask
            // advancing the pager.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
            startBannerScroll();
            // dots holds only the indicator views, not the spacers, so a dot's index equals its
            // page position in MyPageChangeListener.
            dots = new ArrayList<>();
            dots_layout.removeAllViews();
            // If the "list" array is missing or empty, the carousel stays empty and no adapter is
            // set.
            JSONArray jsonArray = JsonUtil.convertJsonArry(hosDetailData,"list");
            if (jsonArray != null && jsonArray.length() > 0) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // Each item gives a banner its image path, its link (stored as imgUrl from
                    // "href") and its title.
                    JSONObject itemJson = JsonUtil.convertJsonObj(jsonArray, i);
                    BannerBean banner = new BannerBean();
                    banner.setAttachmentPath(JsonUtil.getStr(itemJson,"attachmentPath"));
                    banner.setImgUrl(JsonUtil.getStr(itemJson,"href"));
                    banner.setTitle(JsonUtil.getStr(itemJson,"title"));
                    imgData.add(banner);
                }

                if (imgData != null && imgData.size() > 0) {
                    int i = 0;
                    for (final BannerBean b : imgData) {
                        // i counts from 1, so the first banner's dot starts highlighted, matching
                        // the pager's initial page 0.
                        i++;
                        ImageView imageView = new ImageView(this);
                        // Loads the banner image into the download directory, showing
                        // index_default as the fallback.
                        SetImageGrobal.setImage(imageView, b.getAttachmentPath(), RamDataGrobal.getDownloadDir(), R.drawable.index_default);
                        imageView.setScaleType(ScaleType.FIT_XY);
                        // Only banners with a non-empty link become clickable; a click opens
                        // CommenActivity with that link and title.
                        if (StringUtil.isNotEmpty(b.getImgUrl())) {
                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(HomepageActivityGrid.this, CommenActivity.class);
                                    intent.putExtra("url", b.getImgUrl());
                                    intent.putExtra("title", b.getTitle());
                                    startActivity(intent);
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
                        // Each dot is 15×15 pixels and is followed by an empty 15×15 spacer view,
                        // so the dots are spread one dot-width apart.
                        LayoutParams params = new LayoutParams(15, 15);
                        v.setLayoutParams(params);
                        View space = new View(this);
                        LayoutParams param = new LayoutParams(15, 15);
                        space.setLayoutParams(param);
                        dots_layout.addView(v);
                        dots_layout.addView(space);
                        dots.add(v);
                    }

                    // The adapter receives both the banner data and the view list; the pager and
                    // its page listener are attached only after all banner views exist.
                    imgAdapter = new ImgAdapter(imgData, imageViews);
                    viewPager = (ViewPager) findViewById(R.id.vp);
                    viewPager.setAdapter(imgAdapter);
                    viewPager.setOnPageChangeListener(new MyPageChangeListener());
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AsyncThreadGetImage.remove();
        super.onDestroy();
    }


    /**
     * @Description: 设置主页中按钮的图片
     */
    private void showImg(ImageView img, String url) {
        if (StringUtil.isNotEmpty(url)) {
            SetImageGrobal.setImage(img, url, RamDataGrobal.getDownloadDir(), 0);
        }
    }

    /**
     * @Description: 初始化主页中的按钮
     */
    private void initButton() {
        HomePageBean pagebean1 = listHomePage.get(0);
        String funcode1 = pagebean1.getFunctionCode();
        txt1.setText(funcode1);
        String functionType1 = pagebean1.getFunctionType();
        txt1_type.setText(functionType1);
        String title1 = pagebean1.getFunctionTitle();
        String functionUrl1 = pagebean1.getUrl();
        txt1_url.setText(functionUrl1);
        txt1_title.setText(title1);
        homepage_item_text1.setText(title1);
        String iImg = pagebean1.getIconUrl();
        showImg(homepage_item_img1, iImg);
        String noPasswordLogin1 = pagebean1.getNoPasswordLogin();
        txt1_no_psw_login.setText(noPasswordLogin1);
        // A closed function gets no click listener, so taps on its tile do nothing.
        if (pagebean1.getOpenFlag().equals("0")) {// 等于0表示已开通,等于1表示未开通
            lay_1.setOnClickListener(this);
        } else {
            setViewVisiableBySynchronization(unOpenImg);
        }

        HomePageBean pagebean2 = listHomePage.get(1);
        String title2 = pagebean2.getFunctionTitle();
        String funcode2 = pagebean2.getFunctionCode();
        txt2.setText(funcode2);
        String functionType2 = pagebean2.getFunctionType();
        txt2_type.setText(functionType2);
        String functionUrl2 = pagebean2.getUrl();
        txt2_url.setText(functionUrl2);
        txt2_title.setText(title2);
        homepage_item_text2.setText(title2);
        iImg = pagebean2.getIconUrl();
        showImg(homepage_item_img2, iImg);
        if (pagebean2.getOpenFlag().equals("0")) {// 等于0表示已开通,等于1表示未开通
            lay_2.setOnClickListener(this);
        } else {
            setViewVisiableBySynchronization(unOpenImg2);
        }
        String noPasswordLogin2 = pagebean2.getNoPasswordLogin();
        txt2_no_psw_login.setText(noPasswordLogin2);

        HomePageBean pagebean3 = listHomePage.get(2);
        String title3 = pagebean3.getFunctionTitle();
        String funcode3 = pagebean3.getFunctionCode();
        txt3.setText(funcode3);
        String functionType3 = pagebean3.getFunctionType();
        txt3_type.setText(functionType3);
        String functionUrl3 = pagebean3.getUrl();
        txt3_url.setText(functionUrl3);
        txt3_title.setText(title3);
        homepage_item_text3.setText(title3);
        String iImg1 = pagebean3.getIconUrl();
        showImg(homepage_item_img3, iImg1);
        if (pagebean3.getOpenFlag().equals("0")) {// 等于0表示已开通,等于1表示未开通
            lay_3.setOnClickListener(this);
        } else {
            setViewVisiableBySynchronization(unOpenImg3);
        }
        String noPasswordLogin3 = pagebean3.getNoPasswordLogin();
        txt3_no_psw_login.setText(noPasswordLogin3);

        HomePageBean pagebean4 = listHomePage.get(3);
        String title4 = pagebean4.getFunctionTitle();
        String funcode4 = pagebean4.getFunctionCode();
        txt4.setText(funcode4);
        String functionType4 = pagebean4.getFunctionType();
        txt4_type.setText(functionType4);
        String functionUrl4 = pagebean4.getUrl();
        txt4_url.setText(functionUrl4);
        txt4_title.setText(title4);
        homepage_item_text4.setText(title4);
        String iImg2 = pagebean4.getIconUrl();
        showImg(homepage_item_img4, iImg2);
        if (pagebean4.getOpenFlag().equals("0")) {// 等于0表示已开通,等于1表示未开通
            lay_4.setOnClickListener(this);
        } else {
            setViewVisiableBySynchronization(unOpenImg4);
        }
        String noPasswordLogin4 = pagebean4.getNoPasswordLogin();
        txt4_no_psw_login.setText(noPasswordLogin4);

        HomePageBean pagebean5 = listHomePage.get(4);
        String title5 = pagebean5.getFunctionTitle();
        String funcode5 = pagebean5.getFunctionCode();
        txt5.setText(funcode5);
        String functionType5 = pagebean5.getFunctionType();
        txt5_type.setText(functionType5);
        String functionUrl5 = pagebean5.getUrl();
        txt5_url.setText(functionUrl5);
        txt5_title.setText(title5);
        homepage_item_text5.setText(title5);
        String iImg3 = pagebean5.getIconUrl();
        showImg(homepage_item_img5, iImg3);
        if (pagebean5.getOpenFlag().equals("0")) {// 等于0表示已开通,等于1表示未开通
            lay_5.setOnClickListener(this);
        } else {
            setViewVisiableBySynchronization(unOpenImg5);
        }
        String noPasswordLogin5 = pagebean5.getNoPasswordLogin();
        txt5_no_psw_login.setText(noPasswordLogin5);

        HomePageBean pagebean6 = listHomePage.get(5);
        String title6 = pagebean6.getFunctionTitle();
        String funcode6 = pagebean6.getFunctionCode();
        String functionType6 = pagebean6.getFunctionType();
        txt6_type.setText(functionType6);
        String functionUrl6 = pagebean6.getUrl();
        txt6_url.setText(functionUrl6);
        txt6_title.setText(title6);
        // Slots 6 to 9 fall back to an empty label and code when the bean's values are empty. An
        // empty code makes clickN skip check().
        if (StringUtil.isNotEmpty(title6)) {
            homepage_item_text6.setText(title6);
        } else {
            homepage_item_text6.setText("");
        }
        if (StringUtil.isNotEmpty(funcode6)) {
            txt6.setText(funcode6);
        } else {
            txt6.setText("");
        }
        String iImg4 = pagebean6.getIconUrl();
        showImg(homepage_item_img6, iImg4);
        if (pagebean6.getOpenFlag().equals("0")) {
            lay_6.setOnClickListener(this);
        } else {
            setViewVisiableBySynchronization(unOpenImg6);
        }
        String noPasswordLogin6 = pagebean6.getNoPasswordLogin();
        txt6_no_psw_login.setText(noPasswordLogin6);

        HomePageBean pagebean7 = listHomePage.get(6);
        String title7 = pagebean7.getFunctionTitle();
        String funcode7 = pagebean7.getFunctionCode();
        String functionType7 = pagebean7.getFunctionType();
        txt7_type.setText(functionType7);
        String functionUrl7 = pagebean7.getUrl();
        txt7_url.setText(functionUrl7);
        txt7_title.setText(title7);
        if (StringUtil.isNotEmpty(title7)) {
            homepage_item_text7.setText(title7);
        } else {
            homepage_item_text7.setText("");
        }
        if (StringUtil.isNotEmpty(funcode7)) {
            txt7.setText(funcode7);
        } else {
            txt7.setText("");
        }
        String iImg5 = pagebean7.getIconUrl();
        showImg(homepage_item_img7, iImg5);
        if (pagebean7.getOpenFlag().equals("0")) {
            lay_7.setOnClickListener(this);
        } else {
            setViewVisiableBySynchronization(unOpenImg7);
        }
        String noPasswordLogin7 = pagebean7.getNoPasswordLogin();
        txt7_no_psw_login.setText(noPasswordLogin7);

        HomePageBean pagebean8 = listHomePage.get(7);
        String title8 = pagebean8.getFunctionTitle();
        String funcode8 = pagebean8.getFunctionCode();
        String functionType8 = pagebean8.getFunctionType();
        txt8_type.setText(functionType8);
        String functionUrl8 = pagebean8.getUrl();
        txt8_url.setText(functionUrl8);
        txt8_title.setText(title8);
        if (StringUtil.isNotEmpty(title8)) {
            homepage_item_text8.setText(title8);
        } else {
            homepage_item_text8.setText("");
        }
        if (StringUtil.isNotEmpty(funcode8)){
            txt8.setText(funcode8);
        } else {
            txt8.setText("");
        }
        String iImg6 = pagebean8.getIconUrl();
        showImg(homepage_item_img8, iImg6);
        if (pagebean8.getOpenFlag().equals("0")) {
            lay_8.setOnClickListener(this);
        } else {
            setViewVisiableBySynchronization(unOpenImg8);
        }
        String noPasswordLogin8 = pagebean8.getNoPasswordLogin();
        txt8_no_psw_login.setText(noPasswordLogin8);

        // With exactly nine functions, slot 9 shows the ninth function like the others.
        if (listHomePage.size() == 9) {
            HomePageBean pagebean9 = listHomePage.get(8);
            String funcode9 = pagebean9.getFunctionCode();
            String title9 = pagebean9.getFunctionTitle();
            String functionType9 = pagebean9.getFunctionType();
            txt9_type.setText(functionType9);
            String functionUrl9 = pagebean9.getUrl();
            txt9_url.setText(functionUrl9);
            txt9_title.setText(title9);
            if (StringUtil.isNotEmpty(title9)) {
                homepage_item_text9.setText(title9);
            } else {
                homepage_item_text9.setText("");
            }
            if (StringUtil.isNotEmpty(funcode9 )) {
                txt9.setText(funcode9);
            } else {
                txt9.setText("");
            }

            // Sets the slot 9 label a second time, directly from the bean's title.
            String iText = pagebean9.getFunctionTitle();
            homepage_item_text9.setText(iText);
            String iImg7 = pagebean9.getIconUrl();
            showImg(homepage_item_img9, iImg7);
            if (pagebean9.getOpenFlag().equals("0")) {// 等于0表示已开通,等于1表示未开通
                lay_9.setOnClickListener(this);
            } else {
                setViewVisiableBySynchronization(unOpenImg9);
            }
            String noPasswordLogin9 = pagebean9.getNoPasswordLogin();
            txt9_no_psw_login.setText(noPasswordLogin9);
        } else if(listHomePage.size() > 9){
        	txt9.setText("33");
            txt9_type.setText("1");
            // The built-in icon is applied as the background, not as the image source that showImg
            // sets for other tiles.
            homepage_item_img9.setBackgroundResource(R.drawable.grid_gdfw);
            homepage_item_text9.setText(getString(R.string.gdfw_text));
            lay_9.setOnClickListener(this);
        }
    }

    /**
     * 初始化主页下方导航栏
     */
    private void initHomeBottomButton() {
        if(HospitalConfig.isZysy()){
            setViewGoneBySynchronization(layout_pdjh);
        }else{
            setViewVisiableBySynchronization(layout_pdjh);
            initMainButton2(R.id.lay_pdjh);
            layout_pdjh.setOnClickListener(this);
        }
        initMainButton2(R.id.lay_wdgh);
        initMainButton2(R.id.lay_wdbg);
        layout_wdgh.setOnClickListener(this);
        layout_wdbg.setOnClickListener(this);
    }

    /**
     * 设置主页下方导航栏
     * @param iId 导航按钮布局的id
     */
    private void initMainButton2(int iId) {
        LinearLayout ll = (LinearLayout) findViewById(iId);
        ImageView iv = (ImageView) ll.findViewById(R.id.homepage_item_img);
        TextView tv = (TextView) ll.findViewById(R.id.homepage_item_text);
        int iImg = R.drawable.grid_default;
        int iText = R.string.sjgh_text;
        if (iId == R.id.lay_wdgh) {
            iImg = R.drawable.grid_bottom_wdgh;
            iText = R.string.wdgh_text;
        } else if (iId == R.id.lay_wdbg) {
            iImg = R.drawable.grid_bottom_wdbg;
            iText = R.string.wdbg_text;
        } else if (iId == R.id.lay_pdjh) {// 排队叫号
            iImg = R.drawable.grid_bottom_pdjh;
            iText = R.string.pdjh_text;
        }
        iv.setImageResource(iImg);
        tv.setText(iText);
        ll.setTag(iId);
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_1:
                click1();
                break;
            case R.id.lay_2:
                click2();
                break;
            case R.id.lay_3:
                click3();
                break;
            case R.id.lay_4:
                click4();
                break;
            case R.id.lay_5:
                click5();
                break;
            case R.id.lay_6:
                click6();
                break;
            case R.id.lay_7:
                click7();
                break;
            case R.id.lay_8:
                click8();
                break;
            case R.id.lay_9:
                click9();
                break;
            case R.id.layout_wdgh:
                clickMyRegister();
                break;
            case R.id.layout_pdjh:
                clickQueneNUmber(getString(R.string.pdjh_text));
                break;
            case R.id.layout_wdbg:
                // The report button passes its current label as the next screen's title; that
                // label was set in initMainButton2.
                TextView tv = (TextView) ((LinearLayout)this.findViewById(R.id.lay_wdbg)).findViewById(R.id.homepage_item_text);
                wdbgclick(tv.getText().toString());
                break;
            case R.id.iv_backtitle:
                clickAreaHome();
                break;
            case R.id.btn_single_reLoad:
                reloadData();
                break;
            case R.id.linear3:
                clickMine();
                break;
            case R.id.linear1:
                clickMessage();
                break;
            case R.id.linear2:
                clickHealth();
                break;
            default:
                break;
        }

    }


    /**
     * Offline, it shows the error panel with the reload button. Online, it shows the loading
     * panel, hides the reload button, and then either renders from cache (when all three objects
     * exist) or starts the request chain. It is called from onResume before the first render and
     * from the reload button.
     */
    private void reloadData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            setViewVisiableBySynchronization(rl_single_loading);
            setViewGoneBySynchronization(sv_single_data);
            setViewVisiableBySynchronization(btn_single_reLoad);
            tv_single_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_single_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
        } else {
            setViewVisiableBySynchronization(rl_single_loading);
            setViewGoneBySynchronization(sv_single_data);
            setViewGoneBySynchronization(btn_single_reLoad);
            tv_single_loading.setText("正在努力加载...");
            SetImageGrobal.setImage(im_single_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_load_data);
            JSONObject hosListdata = RamDataGrobal.getHospitalList(HOSLIST);
            JSONObject hosDetailData = RamDataGrobal.getHospitalInfo(HOSDETAIL);
            JSONObject homePageData = RamDataGrobal.getHospitalInfo(LISTHOMEPAGE);
            if (hosListdata != null && hosDetailData != null && homePageData != null) {
                parseHosList(hosListdata);
                showHosView(hosDetailData);
                showHomePage(homePageData);
            } else {
                findHosList();
            }
        }
    }


    // 我的挂号
    public void clickMyRegister() {
        if (isLogin()) {
            Intent intent = new Intent(HomepageActivityGrid.this, MyRegisterSingleActivity.class);
            startActivity(intent);
        } else {
            new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveDataGlobal.putString("0000", "1008");
                    Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                    startActivity(intent);
                }
            }).show();
        }
    }

    /**
     * Opens the report screen with the stored hospital name and the given title. Without login,
     * the prompt stores "0005" under "0000" and forwards the title as activityNextTitle.
     */
    private void wdbgclick(final String title) {
        if (isLogin()) {
            Intent intent = new Intent(HomepageActivityGrid.this,
                    AreamReportActivity.class);
            intent.putExtra("hospitalName", SaveDataGlobal.getString("hosName", ""));
            intent.putExtra("activityTitle", title);
            startActivity(intent);
        } else {
            new AlertDialog(HomepageActivityGrid.this).builder()
                    .setMsg("请登录！")
                    .setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "0005");
                            Intent intent = new Intent(HomepageActivityGrid.this,
                                    LoginActivity.class);
                            intent.putExtra("activityNextTitle", title);
                            startActivity(intent);
                        }
                    }).show();
        }
    }
    /**
     * @param title
     * @Description: 点击排队叫号
     */
    private void clickQueneNUmber(final String title) {
        if (isLogin()) {
            Intent intent;
            if (HospitalConfig.isAreaHos()){
                intent = new Intent(HomepageActivityGrid.this,ChooseHospitalActivity.class);
                intent.putExtra("formWhere", "queuingNumber");
                intent.putExtra("activityNextTitle", title);
            }else if(HospitalConfig.isHmyl()){
                intent = new Intent(HomepageActivityGrid.this,MyCallNumberNoticeActivity.class);
                intent.putExtra("activityTitle", title);
            }else {
                intent = new Intent(HomepageActivityGrid.this,MyCallNumberActivity.class);
                intent.putExtra("activityTitle", title);
            }
            startActivity(intent);
        } else {
            new AlertDialog(HomepageActivityGrid.this).builder()
                    .setMsg("请登录！")
                    .setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the logged-in path, the login path forwards the title as
                            // activityNextTitle, the same extra name used for the area-hospital
                            // chooser.
                            SaveDataGlobal.putString("0000", "1009");
                            Intent intent = new Intent(HomepageActivityGrid.this,
                                    LoginActivity.class);
                            intent.putExtra("activityNextTitle", title);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    // 返回区域首页
    public void clickAreaHome() {
        Intent intent = new Intent();
        if(HospitalConfig.isJYZD()){
            intent.setClass(this, JyzdAreaHomeActivity.class);
        }else if(HospitalConfig.isJh()){
            intent.setClass(this, JhAreaHomepageActivity.class);
        }else{
            intent.setClass(this, AreaHomepageActivity.class);
        }
        startActivity(intent);
        finish();
    }

    // 点击消息
    public void clickMessage() {
        layHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HomepageActivityGrid.this, MyMessageActivity.class);
                intent.putExtra("whereFrom", "single");
                startActivity(intent);
            }
        }, DELAY_TIME);
    }

    // 点击我的健康
    public void clickHealth() {
        layHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HomepageActivityGrid.this, HealthManagerActivity.class);
                intent.putExtra("turnFrom", "single");
                startActivity(intent);
            }
        }, DELAY_TIME);
    }

    // 点击我的
    public void clickMine() {
        layHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HomepageActivityGrid.this, MyServiceActivity.class);
                intent.putExtra("whereFrom", "single");
                startActivity(intent);
            }
        }, DELAY_TIME);
    }

    /**
     * @Description: 主页按钮功能点击事件
     */
    public void check(String code, String type, String url, String title, String noPasswordLogin) {
        if (StringUtil.isNotEmpty(type) && type.equals("1")) {// 内部方法
            if (code.equals("ANDROIDXT001")) {// 预约通告
                logError("内部方法");
                Intent i = new Intent(HomepageActivityGrid.this, YuyueNoticeActivity.class);
                startActivity(i);
            } else if (code.equals("ANDROIDXT002")) {// 智能导诊
                logError("内部方法");
                Intent i = new Intent(HomepageActivityGrid.this, IntelligenceTriageActivity.class);
                // Internal triage opens the configured triage URL and ignores the url argument.
                String intelligentTriage_url = HospitalConfig.getIntelligentTriageUrl();
                i.putExtra("url", intelligentTriage_url);
                i.putExtra("title", title);
                startActivity(i);
            } else if (code.equals("ANDROIDXT032")) {//智慧用药
                Intent intent1 = new Intent(HomepageActivityGrid.this, MedicinalServiceActivity.class);
                intent1.putExtra("activityTitle", title);
                startActivity(intent1);
            } else if (code.equals("ANDROIDXT003")) {// 医院导览
                goHosGride();
            } else if (code.equals("ANDROIDXT004")) {// 医院资讯
                Intent intent1 = new Intent(HomepageActivityGrid.this, HospitalInformationActivity.class);
                intent1.putExtra("type", "20");
                intent1.putExtra("title", "医院资讯");
                startActivity(intent1);
            } else if (code.equals("ANDROIDXT018")) {// 在线义诊/新闻中心
                // Zysy hospitals open the news list with type "20". Others open
                // FreeDiagnosisActivity with the hospital-scoped NEWS_CENTER_URL parameter, which
                // is empty when not stored.
                if(HospitalConfig.isZysy()){
                    Intent intent1 = new Intent(HomepageActivityGrid.this, HospitalInformationActivity.class);
                    intent1.putExtra("type", "20");
                    intent1.putExtra("title", "新闻中心");
                    startActivity(intent1);
                }else{
                    Intent i = new Intent(HomepageActivityGrid.this, FreeDiagnosisActivity.class);
                    i.putExtra("link_url", SaveDataGlobal.getString("NEWS_CENTER_URL",SaveDataGlobal.getString("hosId",""),""));
                    i.putExtra("link_title", title);
                    startActivity(i);
                }

            } else if (code.equals("ANDROIDXT009")) {// 医生介绍
                startActivity(new Intent(HomepageActivityGrid.this, DoctorIntroduceActivity.class));
            } else if (code.equals("ANDROIDXT021")) {// 科室简介
                startActivity(new Intent(HomepageActivityGrid.this, DoctorDepartmentActivity.class));
            } else if (code.equals("ANDROIDXT005")) {// 门诊缴费
                if (isLogin()) {
                    Intent intent1;
                    // The settlement screen is chosen from hospital-scoped parameters in this
                    // order: IF_MEDI_SHOW equal to SHOW wins, then CLINIC_MODE TY, then
                    // CLINIC_MODE XY. Anything else, including unset values, falls through to the
                    // Ed list screen.
                    String settlementType = SaveDataGlobal.getString("CLINIC_MODE", SaveDataGlobal.getString("hosId", ""), "");
                    String isInputData = SaveDataGlobal.getString("IF_MEDI_SHOW", SaveDataGlobal.getString("hosId", ""), "");
                    if (StringUtil.isNotEmpty(isInputData) && isInputData.equals(Constant.IF_MEDI_SHOW.SHOW.getValue())) {
                        intent1 = new Intent(HomepageActivityGrid.this, ExamSettlementInputActivity.class);
                    } else if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.TY.getValue())) {
                        intent1 = new Intent(HomepageActivityGrid.this, ExamSettlementRegisterTyActivity.class);
                    }else if(StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.XY.getValue())){
                        intent1 = new Intent(HomepageActivityGrid.this,ExamSettlementListXyActivity.class);
                    } else {
                        intent1 = new Intent(HomepageActivityGrid.this, ExamSettlementListEdActivity.class);
                    }
                    intent1.putExtra("activityTitle", title);
                    startActivity(intent1);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1014");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            intent.putExtra("activityNextTitle", title);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT006")) {// 就医服务
                alertMyDialog("未开通");
            } else if (code.equals("ANDROIDXT007")) {// 住院信息
                Intent i = new Intent(HomepageActivityGrid.this, HospitalizationInfoActivity.class);
                startActivity(i);
            } else if (code.equals("ANDROIDXT011")) {
                Intent i = new Intent(HomepageActivityGrid.this, GarageManagementActivity.class);
                i.putExtra("link_title", title);
                startActivity(i);
            } else if (code.equals("ANDROIDXT028")) {
                if (isLogin()) {
                    Intent i = new Intent(HomepageActivityGrid.this, PhysicalExaminationNoticeActivity.class);
                    startActivity(i);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1019");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT029")) {
                if (isLogin()) {
                    Intent i = new Intent(HomepageActivityGrid.this, PhysicalOrderListActivity.class);
                    i.putExtra("fromWhere", "singleHome");
                    startActivity(i);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1020");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT008")) {// 便民服务
                Intent i = new Intent(HomepageActivityGrid.this, HospitalSericeActivity.class);
                startActivity(i);
            } else if (code.equals("33")) {// 更多服务
            	if(listHomePage.size() == 9){//服务9个
            		logError("内部方法");
                    startActivity(new Intent(
                            HomepageActivityGrid.this, HospitalSericeActivity.class));
            	}else if(listHomePage.size() > 9){//服务满9个加个更多服务
            		Intent intent1 = new Intent(HomepageActivityGrid.this, MoreServiceActivity.class);
                	startActivity(intent1);
            	}
            } else if (code.equals("ANDROIDXT010")) {// 门诊报告
                if (isLogin()) {
                    Intent i = new Intent(HomepageActivityGrid.this, ClinicReportActivity.class);
                    startActivity(i);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1010");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT042")) {
                if (isLogin()) {
                    Intent i = new Intent(HomepageActivityGrid.this, CheckReserveActivity.class);
                    startActivity(i);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1025");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT043")) {// 床位预约
                if (isLogin()) {
                    Intent i = new Intent(HomepageActivityGrid.this, BedReserveActivity.class);
                    startActivity(i);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1026");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT017")) {// 门诊就诊流程
                // Opens the hospital-scoped CLINIC_TRAIN_URL parameter in FreeDiagnosisActivity,
                // passing an empty string when it is not stored.
                Intent i = new Intent(HomepageActivityGrid.this, FreeDiagnosisActivity.class);
                i.putExtra("link_title", title);
                i.putExtra("link_url", SaveDataGlobal.getString("CLINIC_TRAIN_URL", SaveDataGlobal.getString("hosId", ""), ""));
                startActivity(i);
            } else if (code.equals("ANDROIDXT011")) {// 停车指引
                logError("内部方法");
                Intent i = new Intent(HomepageActivityGrid.this, GarageManagementActivity.class);
                i.putExtra("link_title", title);
                startActivity(i);
            } else if (code.equals("ANDROIDXT012")) {// 排队呼号
                logError("内部方法");
                // Tile codes ANDROIDXT012, 013 and 014 reuse the bottom-bar handlers, so those
                // tiles behave exactly like the queue, register and report buttons.
                clickQueneNUmber(title);
            } else if (code.equals("ANDROIDXT013")) {
                logError("内部方法");
                clickMyRegister();
            } else if (code.equals("ANDROIDXT014")) {// 我的报告
                logError("内部方法");
                wdbgclick(title);
            } else if (code.equals("ANDROIDXT015")) {// 就诊中心
                logError("内部方法");
                if (isLogin()) {
                    Intent intent1 = new Intent(HomepageActivityGrid.this, VisitCenterActivity.class);
                    startActivity(intent1);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1013");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }

            } else if (code.equals("ANDROIDXT027")) {
                // When logged in, the reminders are fetched at once. Otherwise login starts for
                // result with MEDICINAL_REMIND, and onActivityResult repeats the query after a
                // successful login.
                if (isLogin()) {
                    queryMedicinalRemindNotes();
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder()
                            .setMsg("请登录！")
                            .setNegativeButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1017");
                                    Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                                    startActivityForResult(intent, ActivityType.MEDICINAL_REMIND);
                                }
                            }).show();
                }
            } else if (code.equals("ANDROIDXT026")) {
                if (isLogin()) {
                    String hosId = SaveDataGlobal.getString("hosId", "");
                    // An empty IF_HOS_SHOW, or "0", opens the single bill screen. Any other value
                    // opens the bill list with hosId and the stored name and ID card.
                    String ifShowHos = SaveDataGlobal.getString("IF_HOS_SHOW", hosId, "");
                    if(TextUtils.isEmpty(ifShowHos) || ifShowHos.equals("0")){
                        Intent i = new Intent(HomepageActivityGrid.this, HospitalizationBillActivity.class);
                        startActivity(i);
                    }else{
                        Intent intent1 = new Intent(HomepageActivityGrid.this, HospitalizationBillListActivity.class);
                        intent1.putExtra("hosId", hosId);
                        intent1.putExtra("userName", SaveDataGlobal.getString("name",""));
                        intent1.putExtra("idCard", SaveDataGlobal.getString("idcard",""));
                        startActivity(intent1);
                    }
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1015");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT030")) {
                if (isLogin()) {
                    Intent i = new Intent(HomepageActivityGrid.this, PhysicalExamReportListActivity.class);
                    startActivity(i);
                } else {
                    new AlertDialog(HomepageActivityGrid.this)
                            .builder()
                            .setMsg("请登录！")
                            .setNegativeButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal
                                            .putString("0000", "1018");
                                    Intent intent = new Intent(
                                            HomepageActivityGrid.this,
                                            LoginActivity.class);
                                    // On RESULT_OK, onActivityResult opens the exam report list
                                    // directly, so the user lands where they were heading.
                                    startActivityForResult(intent,
                                            ActivityType.PHYSICAL_EXAM_REPORT);
                                }
                            })
                            .show();
                }

            } else if(code.equals("ANDROIDXT047")) { //体检结算
                if (isLogin()) {
                    Intent i = new Intent(this, CheckOutActivity.class);
                    startActivity(i);
                } else {
                    new AlertDialog(this)
                            .builder()
                            .setMsg("请登录！")
                            .setNegativeButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal
                                            .putString("0000", "1028");
                                    Intent intent = new Intent(
                                            HomepageActivityGrid.this,
                                            LoginActivity.class);
                                    startActivityForResult(intent,
                                            ActivityType.TO_CHECK_OUT);
                                }
                            })
                            .show();
                }
            }else if(code.equals("ANDROIDXT033")) {//家庭医生
                Intent i = new Intent(HomepageActivityGrid.this, FamilyDoctorActivity.class);
                startActivity(i);
            }else if(code.equals("ANDROIDXT031")) {//智能随访
                if (isLogin()) {
                    // Follow-up is handled by the IM screen, which ImHelperV2 launches.
                    ImHelperV2.getImHelper().startImActivity(HomepageActivityGrid.this);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1012");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            }else if(code.equals("ANDROIDXT036")) {
                if (isLogin()) {
                    Intent intent1 = new Intent(HomepageActivityGrid.this, MedicalCreditActivity.class);
                    startActivity(intent1);
                } else {
                    new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1021");
                            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            }
        } else {// h5或者外链
            // Web functions: triage gets the hospital id appended to its URL, and everything else
            // opens CommenActivity.
            Intent intent1 = new Intent();
            if (code.equals("ANDROIDXT002")) {// 智能导诊
                intent1.setClass(HomepageActivityGrid.this, IntelligenceTriageActivity.class);
                intent1.putExtra("url", url + SaveDataGlobal.getString("hosId", ""));
                intent1.putExtra("title", title);
                startActivity(intent1);
            } else {
                intent1.setClass(HomepageActivityGrid.this, CommenActivity.class);
                // A noPasswordLogin value of "0" requires login and appends "&token=" with the
                // value of DESUtil.testAes() to the URL. Any other value opens the URL unchanged
                // without a login check.
                if (StringUtil.isNotEmpty(noPasswordLogin) && noPasswordLogin.equals("0")) {
                    if (isLogin()) {
                        intent1.putExtra("title", title);
                        intent1.putExtra("url", url + "&token=" + DESUtil.testAes());
                        startActivity(intent1);
                    } else {
                        new AlertDialog(HomepageActivityGrid.this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SaveDataGlobal.putString("0000", "1012");
                                Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }).show();
                    }
                } else {
                    intent1.putExtra("url", url);
                    intent1.putExtra("title", title);
                    startActivity(intent1);
                }
            }
        }
    }

    /**
     * Reads slot 1's stored function fields back from its holders and passes them to check(). It
     * is skipped while the list is empty or the slot has no code. click2 to click9 do the same for
     * their own slots.
     */
    public void click1() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt1.getText().toString();
        String txt_type = txt1_type.getText().toString();
        String txt_url = txt1_url.getText().toString();
        String txt_title = txt1_title.getText().toString();
        String txt_no_psw_login = txt1_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }

    public void click2() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt2.getText().toString();
        String txt_type = txt2_type.getText().toString();
        String txt_url = txt2_url.getText().toString();
        String txt_title = txt2_title.getText().toString();
        String txt_no_psw_login = txt2_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }


    public void click3() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt3.getText().toString();
        String txt_type = txt3_type.getText().toString();
        String txt_url = txt3_url.getText().toString();
        String txt_title = txt3_title.getText().toString();
        String txt_no_psw_login = txt3_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }

    public void click4() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt4.getText().toString();
        String txt_type = txt4_type.getText().toString();
        String txt_url = txt4_url.getText().toString();
        String txt_title = txt4_title.getText().toString();
        String txt_no_psw_login = txt4_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }

    /**
     * XY3ey hospitals use HospitalGuideActivity; all others use HospitalGuideTyActivity.
     */
    private void goHosGride(){
        Intent intent;
        if(HospitalConfig.isXY3ey()){
            intent = new Intent(HomepageActivityGrid.this,HospitalGuideActivity.class);
        }else{
            intent = new Intent(HomepageActivityGrid.this,HospitalGuideTyActivity.class);
        }
        startActivity(intent);
    }

    private void click5() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt5.getText().toString();
        String txt_type = txt5_type.getText().toString();
        String txt_url = txt5_url.getText().toString();
        String txt_title = txt5_title.getText().toString();
        String txt_no_psw_login = txt5_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }

    private void click6() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt6.getText().toString();
        String txt_type = txt6_type.getText().toString();
        String txt_url = txt6_url.getText().toString();
        String txt_title = txt6_title.getText().toString();
        String txt_no_psw_login = txt6_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }

    public void click7() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt7.getText().toString();
        String txt_type = txt7_type.getText().toString();
        String txt_url = txt7_url.getText().toString();
        String txt_title = txt7_title.getText().toString();
        String txt_no_psw_login = txt7_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }

    private void click8() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt8.getText().toString();
        String txt_type = txt8_type.getText().toString();
        String txt_url = txt8_url.getText().toString();
        String txt_title = txt8_title.getText().toString();
        String txt_no_psw_login = txt8_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }

    public void click9() {
        if (!isNotEmpty()) {
            return;
        }
        String txt_code = txt9.getText().toString();
        String txt_type = txt9_type.getText().toString();
        String txt_url = txt9_url.getText().toString();
        String txt_title = txt9_title.getText().toString();
        String txt_no_psw_login = txt9_no_psw_login.getText().toString();
        if (StringUtil.isNotEmpty(txt_code)) {
            check(txt_code, txt_type, txt_url, txt_title, txt_no_psw_login);
        }
    }

    /**
     * 获取所有的医院
     */
    private void findHosList() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            setViewVisiableBySynchronization(rl_single_loading);
            setViewGoneBySynchronization(sv_single_data);
            tv_single_loading.setText("网络连接异常，请检查网络连接设置");
            SetImageGrobal.setImage(im_single_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("page", 1);
                sockMngObj2.startAsyncTask("300105",
                        paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOSINFO);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 查询主页功能列表配置
     */
    private void QuerySysConfig() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {// 当前网络被禁用
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("mode", 2);
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
                sockMngObj2.startAsyncTask("300106",
                        paramJSON.toString(),
                        SaveDataGlobal.getString("token", null), oLsner2,
                        GET_DATA);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 获取医院详情
     */
    private void findHosDetail() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            SaveDataGlobal.putLong("modifyTime", System.currentTimeMillis());
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("mapType", "1");
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
                sockMngObj2.startAsyncTask("100501", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOSDETAIL);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * @Description: 获取用户协议书最新版本
     */
    private void getUserConsent() {
        if (!NetworkUtil.checkNetworkAvailable(HomepageActivityGrid.this)) {
            alertMyDialog(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                sockMngObj2.startAsyncTask("100228", paramJSON.toString(),
                        SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_CONSENT);
            } catch (JSONException e) {
                LogUtil.v("LoginActivity获取用户协议书接口失败" + e.getMessage());
            }
        }
    }


    /**
     * @Description: 查询用药提醒
     */
    private void queryMedicinalRemindNotes() {
        if (!NetworkUtil.checkNetworkAvailable(HomepageActivityGrid.this)) {
            alertMyDialog(getString(R.string.no_network));
        } else {
            try {
                JSONObject paramJSON = new JSONObject();
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                paramJSON.put("typeFlag", "2");
                sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
                        SaveDataGlobal.getString("token", ""), oLsner2, GET_MEDICINAL_REMIND_NOTES);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Requests the system parameters without a token, answered as GET_PARAMS. If putting sysCode
     * fails, the request is still sent with the JSON built so far.
     */
    private void getParams_2() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {// 当前网络被禁用
            showToast(getString(R.string.no_network));
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            sockMngObj2.startAsyncTask("10010701", json.toString(), null, oLsner2, GET_PARAMS);
        }
    }

    /**
     * Requests the IM account for the stored ID card, sending the stored password hashed twice
     * with MD5.getMD5. The reply arrives as GET_IM_ACCOUNT.
     */
    private void getImAccount() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("clientId", RCApplication.clientId);
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("user", SaveDataGlobal.getString("idcard", ""));
                paramJSON.put("source", "1");
                paramJSON.put("userType", "1");
                paramJSON.put("password", MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("password", ""))));
                sockMngObj2.startAsyncTask("100301", paramJSON.toString(),
                        SaveDataGlobal.getString("token", ""), oLsner2,
                        GET_IM_ACCOUNT);
            } catch (JSONException e) {
                LogUtil.v("LoginActivity登录出错" + e.getMessage());
            }
        }
    }

    /**
     * Runs on the executor thread. It advances currentItem modulo the banner count, so with four
     * banners the index goes 0, 1, 2, 3, 0. It then sends an empty message so that handler moves
     * the pager on the UI thread.
     */
    private class ScrollTask implements Runnable {

        public void run() {
            // Locks on the pager while updating the index, which MyPageChangeListener also writes
            // when the user swipes.
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Keeps currentItem in step with swipes so the scroller continues from the page the user
     * chose, and moves the highlighted dot. Going from page 2 to page 3, dot 2 reverts to plain
     * and dot 3 is highlighted.
     */
    private class MyPageChangeListener implements OnPageChangeListener {
        private int oldPosition = 0;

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
     * Rebuilds listHomePage from the "data" array; an element that fails to parse is skipped. Any
     * entry with code ANDROIDXT031 records IM as open. The grid is filled only when there are at
     * least nine entries.
     */
    private void showHomePage(JSONObject jsonObj) {
        if (listHomePage != null) {
            listHomePage.clear();
        }
        JSONArray data = JsonUtil.convertJsonArry(jsonObj,"data");
        if (data != null) {
            int len = data.length();
            for (int i = 0; i < len; i++) {
                try {
                    HomePageBean hb = helper.getHp(data.getJSONObject(i));
                    listHomePage.add(hb);
                    if (StringUtil.isNotEmpty(hb.getFunctionCode()) && hb.getFunctionCode().equals("ANDROIDXT031")) {
                        ImHelperV2.getImHelper().saveIsImOpen(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (listHomePage != null) {
                if (listHomePage.size() >= 9) {
                    initButton();
                }
            }
        }
        // Whatever the data, the content replaces the loading panel and isShowView is set, so
        // onResume stops calling reloadData.
        setViewGoneBySynchronization(rl_single_loading);
        setViewVisiableBySynchronization(sv_single_data);
        isShowView = true;
    }

    /**
     * 异步回调的处理
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // Only a successful list is cached, but showHomePage runs for any reply that parses.
            if (iCode == GET_DATA) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
                        RamDataGrobal.initHomePageList(jsonObj, LISTHOMEPAGE);
                    }
                    showHomePage(jsonObj);
                }
                // IM:判断IM是否开启
                if (isLogin()) {
                    // For logged-in users: if IM is open but not logged in, the IM account is
                    // fetched, and its reply then checks consent. Otherwise IM is initialised when
                    // open and consent is checked. Logged-out users fetch parameters while
                    // RCApplication.isGetParams is set.
                    if (ImHelperV2.getImHelper().getIsImOpen() && !ImHelperV2.getImHelper().isImLogin()) {
                        getImAccount();
                    } else {
                        if (ImHelperV2.getImHelper().getIsImOpen()) {
                            ImHelperV2.getImHelper().imInitConfig(getApplicationContext());
                        }
                        getUserConsent();
                    }
                } else if (RCApplication.isGetParams) {
                    getParams_2();
                }

            }

            // Caches the hospital list and applies its first hospital. It then shows the cached
            // detail or requests it, continuing the chain.
            if (iCode == GET_HOSINFO) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            RamDataGrobal.initHospitalList(data, HOSLIST);
                            parseHosList(data);
                            JSONObject hosDetailData = RamDataGrobal.getHospitalInfo(HOSDETAIL);
                            if (hosDetailData != null) {
                                showHosView(hosDetailData);
                            }else{
                                findHosDetail();
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj,"code").equals("501")) {
                        getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj,"messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                }
            }

            // Caches the detail and builds the carousel. It then shows the cached function list or
            // requests it with QuerySysConfig.
            if (iCode == GET_HOSDETAIL) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            RamDataGrobal.initHospitalInfo(data, HOSDETAIL);
                            showHosView(data);
                            JSONObject homePageData = RamDataGrobal.getHomePageList(LISTHOMEPAGE);
                            if (homePageData != null) {
                                showHomePage(homePageData);
                            }else{
                                QuerySysConfig();
                            }
                        }

                    } else if (JsonUtil.getStr(jsonObj,"code").equals("501")) {
                        getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj,"messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        } else {
                            // When the failure carries no message of its own, a generic retry
                            // message is shown.
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
            }

            // When the server flags an update, opens the consent screen for result with the
            // returned fields. onActivityResult then re-queries the function list on acceptance or
            // sends the user to login on cancel.
            if (iCode == GET_USER_CONSENT) {
                if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        String ifUpdateVersion = JsonUtil.getStr(data, "ifUpdateVersion");
                        if (StringUtil.isNotEmpty(ifUpdateVersion) && ifUpdateVersion.equals(Constant.IF_UPDATE_VERSION.UPDATE.getValue())) {
                            JsonUtil.getStr(data, "sysCode");
                            String appName = JsonUtil.getStr(data, "appName");
                            String consentCode = JsonUtil.getStr(data, "consentCode");
                            String consentVersion = JsonUtil.getStr(data, "consentVersion");
                            String signLocation = JsonUtil.getStr(data, "signLocation");
                            String signDate = JsonUtil.getStr(data, "signDate");

                            Intent intent = new Intent(HomepageActivityGrid.this, RegisterNoticeUpdateActivity.class);
                            intent.putExtra("appName", appName);
                            intent.putExtra("consentCode", consentCode);
                            intent.putExtra("consentVersion", consentVersion);
                            intent.putExtra("signLocation", signLocation);
                            intent.putExtra("signDate", signDate);
                            startActivityForResult(intent, ACTIVITY_REGISTER_NOTICE);
                        }
                    }
                    // Parameters are fetched after any successful consent reply while the flag is
                    // set, whether or not the consent screen opened.
                    if (RCApplication.isGetParams) {
                        getParams_2();
                    }

                } else if (JsonUtil.getStr(jsonObj,"code").equals("501")) {
                    getCaptcha();
                } else {
                    String message = JsonUtil.getStr(jsonObj,"messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }

                }
            }

            // An ifSign of "1" opens the notes screen, but only when both content and MIME type
            // are present. Otherwise MEDICAL_REMINDER_TYPE picks the list screen: the global value
            // for area hospitals, the hospital-scoped value for others. The default "0" opens
            // MedicinalRemindListActivity.
            if (iCode == GET_MEDICINAL_REMIND_NOTES) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JsonUtil.getStr(data, "title");
                            String content = JsonUtil.getStr(data, "content");
                            String mimeType = JsonUtil.getStr(data, "mimeType");
                            String ifSign = JsonUtil.getStr(data, "ifSign");
                            if (StringUtil.isNotEmpty(ifSign) && ifSign.equals("1")) {
                                if (StringUtil.isNotEmpty(mimeType) && StringUtil.isNotEmpty(content)) {
                                    Intent intent = new Intent(HomepageActivityGrid.this,
                                            MedicinalRemindNotesActivity.class);
                                    intent.putExtra("medicinalRemindNotesMimeType",
                                            mimeType);
                                    intent.putExtra("medicinalRemindNotesContent", content);
                                    startActivity(intent);
                                }
                            } else {
                                String mode;
                                if(HospitalConfig.isAreaHos()){
                                    mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", "0");
                                }else{
                                    mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", SaveDataGlobal.getString("hosId", ""), "0");
                                }
                                if ("0".equals(mode)) {
                                    Intent intent = new Intent(
                                            HomepageActivityGrid.this,
                                            MedicinalRemindListActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            HomepageActivityGrid.this,
                                            MedicinalRemindListForUserActivity.class);
                                    startActivity(intent);
                                }
                            }

                        }
                    }

                }
            }

            // Success clears RCApplication.isGetParams so later replies skip this fetch, then
            // stores each list item's paramCode and paramValue for its hosId through putParams.
            // Missing data or an empty list ends here. An exception stops the loop at the failing
            // item, keeping the items already stored.
            if (iCode == GET_PARAMS) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
                        RCApplication.isGetParams = false;
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data == null) {
                            return;
                        }
                        JSONArray array = JsonUtil.convertJsonArry(data,"list");
                        if (array == null || array.length() <= 0) {
                            return;
                        }
                        try {
                            for (int i = 0, len = array.length(); i < len; i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String paramCode = JsonUtil.getStr(obj, "paramCode");
                                String paramValue = JsonUtil.getStr(obj, "paramValue");
                                String hosid = JsonUtil.getStr(obj, "hosId");
                                putParams(paramCode, hosid, paramValue);

                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (iCode == GET_IM_ACCOUNT) {//获取IM账号
                // Saves the returned herenId through ImHelperV2. The consent check follows whether
                // or not this succeeded, so the chain continues even when IM login fails.
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String herenId = JsonUtil.getStr(data, "herenId");
                            ImHelperV2.getImHelper().saveImLoginData(getApplicationContext(), herenId);
                        }
                    }
                }
                getUserConsent();
            }
        }
    };

    /**
     * Uses only the first hospital in "hosList" and stores its id, alias and name; later parameter
     * lookups use that hosId. A missing or empty list changes nothing.
     */
    private void parseHosList(JSONObject data) {
        JSONArray hoslist = JsonUtil.convertJsonArry(data,"hosList");
        String noticeStr;
        if (hoslist != null && hoslist.length() > 0) {
            try {
                JSONObject obj = hoslist.getJSONObject(0);
                String hosId = JsonUtil.getStr(obj, "hosId");
                String aliasName = JsonUtil.getStr(obj, "aliasName");
                String hosName = JsonUtil.getStr(obj, "hosName");
                SaveDataGlobal.putString("hosId", hosId);
                SaveDataGlobal.putString("hosAliasName", aliasName);
                SaveDataGlobal.putString("hosName", hosName);
                // The notice text is looked up under the new hospital's id; it shows the scrolling
                // notice bar when present and hides it otherwise.
                noticeStr = SaveDataGlobal.getString("NOTICE_CONTENT", hosId, "");
                if(StringUtil.isNotEmpty(noticeStr)){
                    setViewVisiableBySynchronization(rl_notice);
                    setViewVisiableBySynchronization(iv_notice);
                    tv_notice.setText(noticeStr);
                    tv_notice.setSelected(true);
                    tv_notice.init(getWindowManager());
                    tv_notice.startScroll();
                    tv_notice.setEnabled(false);
                }else{
                    setViewGoneBySynchronization(rl_notice);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出对话框的确定按钮：清理缓存并退出应用
     */
    private final OnClickListener dialogButtonClickListener = new OnClickListener() {
        public void onClick(View view) {
            RamDataGrobal.clearJsonObj();
            SaveDataGlobal.clearParamCache();
            SaveDataGlobal.putBoolean("isFirst", false);
            SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
            SaveDataGlobal.putString("token", null);
            finish();
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
    };

    /**
     * dialog取消按钮事件
     */
    private final OnClickListener cancel = new OnClickListener() {
        public void onClick(View view) {
        }
    };

    /**
     * 取消的回调处理
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
        }
    };

    /**
     * 其他界面跳转调用方法并回调此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REGISTER_NOTICE && resultCode == Activity.RESULT_OK) {
            QuerySysConfig();
        }else if (requestCode == ACTIVITY_REGISTER_NOTICE && resultCode == Activity.RESULT_CANCELED) {
            String accountNum = data != null ? data.getStringExtra("accountNumber") : null;
            SaveDataGlobal.putString("0000", "1012");
            Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
            intent.putExtra("accountNumber",accountNum);
            startActivity(intent);
        }else if (requestCode == ActivityType.MEDICINAL_REMIND && resultCode == Activity.RESULT_OK) {//点击查询用药提醒界面登录成功
            queryMedicinalRemindNotes();
        }else if(requestCode == ActivityType.PHYSICAL_EXAM_REPORT && resultCode == Activity.RESULT_OK){//登录到体检检验界面
            Intent i = new Intent(HomepageActivityGrid.this, PhysicalExamReportListActivity.class);
            startActivity(i);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (HospitalConfig.isAreaHos() && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if(HospitalConfig.isJYZD()){
                intent.setClass(this, JyzdAreaHomeActivity.class);
            }else if(HospitalConfig.isJh()){
                intent.setClass(this, JhAreaHomepageActivity.class);
            }else{
                intent.setClass(this, AreaHomepageActivity.class);
            }
            startActivity(intent);
            finish();
            return false;
        } else {
            // For other hospitals, only the first back press (repeat count 0) cancels sockMngObj
            // tasks and shows the exit dialog, consuming the event. Held repeats and other keys go
            // to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                sockMngObj.cancelAsyncTask();
                ShowDlgAction.showInfoDialogOfCustom(HomepageActivityGrid.this,
                        "提示 ", "你确定要退出应用吗?", "取消", "确定", cancel,
                        dialogButtonClickListener);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onStop() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        super.onStop();
    }

    /**
     * Area hospitals show the stored hosName, which parseHosList and showHosView update. Other
     * hospitals show the stored hospital_full_name value.
     */
    private void setAppTitle() {
        if (HospitalConfig.isAreaHos()) {
            tv_titlebar.setText(SaveDataGlobal.getString("hosName", ""));
        } else {
            tv_titlebar.setText(SaveDataGlobal.getString("hospital_full_name", ""));
        }
    }

    /**
     * Replaces rl_grid's children with the layouts in gridList. Tapping one shows a short toast of
     * its tag_main_function_name tag. It changes views, so it must run on the UI thread.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if(gridList != null){
                rl_grid.removeAllViews();
                for (RelativeLayout relativeLayout : gridList) {
                    relativeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = (String) v.getTag(R.id.tag_main_function_name);
                            Toast.makeText(HomepageActivityGrid.this, name, Toast.LENGTH_SHORT).show();
                        }
                    });
                    rl_grid.addView(relativeLayout);
                }
            }
        }
    };
}
