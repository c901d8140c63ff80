/*
 * Shows the public-health screen: navigation tiles, a self-scrolling banner, and a paged list of
 * nearby service institutions sorted by distance. onCreate wires the views and then checks
 * location permission. The location branches (permission denied, location off, or a fix received)
 * all end by loading the banner from cache or from the server. initBanner then resets the list to
 * page 1 and queries institutions; oLsner2 handles both responses by request code. The paging
 * state (currentPage, pages, listInfo) and the device coordinates (lng, lat) are shared by the
 * query, the load-more callback and the response handler.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalInformationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ImmunizationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ServiceAgenciesDetailsActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ServiceAgenciesListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.VisitCenterActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.adapter.ImgAdapter;
import com.drarodor.cloud2.adapter.ImmunizationAdapter;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.MobileLocationService;
import com.drarodor.cloud2.view.PaginationListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共卫生
 *
 */
public class PublicHealthActivity extends BaseActivity implements
        PaginationListView.OnLoadListener {
    private ViewPager viewPager;
    private LinearLayout dots_layout, ll_health_education, ll_immunization, ll_guardian_plan_official_website, ll_smart_sy, ll_service_agenices;
    /**
     * One indicator view per banner image, in the same order as imageViews, so a page index picks
     * its dot.
     */
    private List<View> dots;
    private List<ImageView> imageViews;
    /**
     * Page the auto-scroll task moves to next; MyPageChangeListener also sets it, so auto-scroll
     * continues from whichever page the user swiped to.
     */
    private int currentItem = 0;
    protected ImgAdapter imgAdapter;
    protected ArrayList<BannerBean> imgData = new ArrayList<BannerBean>();
    /**
     * Two decimals with at least one integer digit, so a 0.5 km distance becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Device longitude and latitude in degrees; both stay 0 until a location broadcast supplies
     * non-zero values, and 0 means "no fix" to the distance code.
     */
    private double lng = 0d;
    private double lat = 0d;
    /**
     * Earth radius in metres; getDistance multiplies the central angle by it, so its result is in
     * metres.
     */
    private static final double EARTH_RADIUS = 6378137;
    private static final String PUBLIC_HEALTJ_BANNER = "publicHealthBanner";//动态首页banner参数
    /**
     * Request codes passed with each async call and handed back to oLsner2 to tell banner and list
     * responses apart.
     */
    private final int GET_HOS_LIST = 1;
    private final int GET_BANNER = 2;
    /**
     * currentPage is sent as "page" in each list query; pages is overwritten from the server's
     * totalPages, and onLoad only advances while currentPage < pages.
     */
    private int pageSize = 15;//显示条数
    private int currentPage = 1;//当前页
    private int pages = 1;//共多少页
    private PaginationListView listView_hos;
    private ArrayList<MedicalAndHealthServiceInstitutionsInfo> listInfo = new ArrayList<MedicalAndHealthServiceInstitutionsInfo>();
    private ImmunizationAdapter adapter;
    private TextView tv_showall;
    private ScrollView sl_public_health;
    /**
     * Request codes for the permission dialog and the location-settings screen; they are separate
     * dispatch spaces (onRequestPermissionsResult vs onActivityResult), so reusing a value does
     * not clash.
     */
    private static final int ASK_ACCESS_COARSE_LOCATION = 1;//定位权限申请
    private static final int ASK_ACTION_LOCATION_SOURCE = 2;
    private ProgressDialog gpsDialog;
    /**
     * Lets startGPS open the location settings only once; after the user returns, a still-disabled
     * provider falls through to loading without a location.
     */
    private boolean isFirstAskGpsOpen = true;//首次询问gps是否打开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_health);
        initView();
        initBottom();
        // Starts the location flow last, because its callbacks can call initBanner, which needs
        // the views created above.
        getAccessCoarseLocationPermission();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setTitle("公共卫生");
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setFocusable(true);
        iv_backtitle.setFocusableInTouchMode(true);
        ll_health_education = findViewById(R.id.ll_health_education);
        ll_immunization = findViewById(R.id.ll_immunization);
        ll_guardian_plan_official_website = findViewById(R.id.ll_guardian_plan_official_website);
        ll_smart_sy = findViewById(R.id.ll_smart_sy);
        listView_hos = (PaginationListView) findViewById(R.id.lv_hospital);
        adapter = new ImmunizationAdapter(this, listInfo);
        listView_hos.setAdapter(adapter);
        listView_hos.setOnLoadListener(this);
        // Starts in the "show all" state; the list response switches it off only when the server
        // reports more pages than the current one.
        listView_hos.setIsShowAll(true);
        ll_service_agenices = (LinearLayout) findViewById(R.id.ll_service_agenices);
        tv_showall = (TextView) findViewById(R.id.tv_showall);
        sl_public_health = (ScrollView) findViewById(R.id.sl_public_health);
        imageViews = new ArrayList<>();
        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
        // Each tile opens its own screen; the health-education tile reuses the
        // hospital-information screen with a type and title extra.
        ll_health_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicHealthActivity.this, HospitalInformationActivity.class);//医院资讯
                intent.putExtra("type", "76");
                intent.putExtra("title", "健康宣教");
                startActivity(intent);
            }
        });
        ll_immunization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PublicHealthActivity.this, ImmunizationActivity.class);
                startActivity(i);
            }
        });
        ll_guardian_plan_official_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PublicHealthActivity.this, FreeDiagnosisActivity.class);//卫计官网
                i.putExtra("link_url", "http://www.health-portal.example");
                i.putExtra("link_title", "卫计官网");
                startActivity(i);
            }
        });
        ll_smart_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicHealthActivity.this, VisitCenterActivity.class);
                intent.putExtra("visitCenterListType", 1);
                startActivity(intent);
            }
        });
        //返回键监听
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button goes to the home screen and finishes this one, unlike the
                // hardware back key, which asks to quit the app.
                Intent i = new Intent(PublicHealthActivity.this, HomeActivity.class);//返回到首页
                startActivity(i);
                finish();
            }
        });
        tv_showall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PublicHealthActivity.this, ServiceAgenciesListActivity.class);//服务机构全部
                startActivity(i);
            }
        });
    }

    /**
     * 初始化底部导航栏
     */
    private void initBottom() {
        LinearLayout smartMedical, my_health, loginLl;
        RelativeLayout message;
        LinearLayout layout;
        smartMedical = (LinearLayout) findViewById(R.id.linear0);
        message = (RelativeLayout) findViewById(R.id.linear1);
        my_health = (LinearLayout) findViewById(R.id.linear2);
        loginLl = (LinearLayout) findViewById(R.id.linear3);
        layout = (LinearLayout) findViewById(R.id.linear22);
        RadioButton rbtnMine = (RadioButton) findViewById(R.id.rbtn_home_my_public);
        // Marks this screen's tab as selected in the shared bottom bar.
        rbtnMine.setChecked(true);
        smartMedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PublicHealthActivity.this, AreaHomepageActivity.class);
                startActivity(intent);
                finish();
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PublicHealthActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });
        loginLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PublicHealthActivity.this, MyServiceActivity.class);
                startActivity(intent);
            }
        });
        my_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PublicHealthActivity.this, HealthManagerActivity.class);
                startActivity(intent);
            }
        });
        // On this configuration two of the bottom tabs are hidden.
        if (HospitalConfig.isSy()) {
            setViewGoneBySynchronization(my_health);
            setViewGoneBySynchronization(smartMedical);
        }
    }

    /**
     * 获取首页轮播图
     */
    private void getBanner() {
        // Without a network the banner is not requested, so initBanner and the list query that
        // follows it do not run on this path.
        if (!NetworkUtil.checkNetworkAvailable(this)) {//判断是否有网络
            showToast(getString(R.string.no_network));
            return;
        }
        // 创建参数
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", "3001001");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 显示处理进度
        processObj.showDialog(this, "正在获取数据...", cLsner);
        // The reply comes back to oLsner2 tagged with GET_BANNER; cancelling the progress dialog
        // cancels it through cLsner.
        sockMngObj2.startAsyncTask("300101", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_BANNER);
    }

    /**
     * 查询服务机构列表
     */
    private void queryHosData() {
        // On no network the page counter is rolled back, so a failed load-more can be retried for
        // the same page.
        if (!NetworkUtil.checkNetworkAvailable(this)) {//判断网络状态
            alertMyDialog(getString(R.string.no_network));
            rollbackLoadMore();
            return;
        }
        JSONObject paramJSON = new JSONObject();//输入接口（JSON）
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // divisionCode is written by initBanner from the banner data before the first query,
            // so the default here is used only when none has been stored.
            paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", "1110113000000"));
            paramJSON.put("hosLevel", "5");
            paramJSON.put("mapType", "1");
            paramJSON.put("immunueFlag", "1");
            paramJSON.put("searchStr", "");
            // Pages are 1-based; with pageSize 15, page 2 requests the 16th to 30th institutions.
            paramJSON.put("page", currentPage);//当前页
            paramJSON.put("pageSize", pageSize);//显示条数
            processObj.showDialog(this, "正在查询中...", cLsner);
            // Tagged GET_HOS_LIST so oLsner2 parses it as institution data.
            sockMngObj2.startAsyncTask("300110", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOS_LIST);
        } catch (Exception e) {

        }
    }

    /**
     * 对服务医院机构按照距离排序
     *
     * @param list
     */
    private void sortList(ArrayList<MedicalAndHealthServiceInstitutionsInfo> list) {
        // Orders all loaded pages together, not just the newest page, so rows from later pages can
        // move above earlier ones.
        Collections.sort(list, new Comparator<MedicalAndHealthServiceInstitutionsInfo>() {
            @Override
            public int compare(MedicalAndHealthServiceInstitutionsInfo lhs, MedicalAndHealthServiceInstitutionsInfo rhs) {
                // Two non-empty distances compare numerically, so "0.80" sorts before "1.53". An
                // entry with a distance comes before one without, and two entries without
                // distances compare equal, so Collections.sort (stable) keeps their server order
                // at the end.
                if (StringUtil.isNotEmpty(lhs.getDistance()) && StringUtil.isNotEmpty(rhs.getDistance())) {
                    double first = Double.parseDouble(lhs.getDistance());
                    double second = Double.parseDouble(rhs.getDistance());
                    return Double.compare(first, second);
                } else if (StringUtil.isNotEmpty(lhs.getDistance())) {
                    return -1;
                } else if (StringUtil.isNotEmpty(rhs.getDistance())) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 解析服务器数据，初始化动态广告
     */
    private void initBanner(JSONObject data) {
        // Stored first because the list query started at the end of this method reads
        // divisionCode.
        SaveDataGlobal.putString("divisionCode", JsonUtil.getStr(data, "division"));//设置辖区
        // 初始化imgData
        if (imgData != null && imgData.size() > 0) {
            imgData.clear();
        }
        // Stops any previous scroll schedule before creating a new one, so repeated calls (cache,
        // then server) do not run several auto-scroll tasks at once.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        // The first switch comes 1 second after this point and then every 3 seconds; the task only
        // posts to the handler, which changes the page on the main thread.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 每3秒切换一张图片
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
                TimeUnit.SECONDS);
        // Indicators are rebuilt from scratch on each call.
        dots = new ArrayList<>();
        dots_layout.removeAllViews();
        // 解析JSON中的list数据
        JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");
        // An empty or missing list leaves the pager and its adapter untouched, but the institution
        // query below still runs.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = JsonUtil.convertJsonObj(jsonArray, i);
                BannerBean banner = new BannerBean();
                banner.setAttachmentPath(JsonUtil.getStr(itemJson, "attachmentPath"));
                banner.setImgUrl(JsonUtil.getStr(itemJson, "href"));
                banner.setTitle(JsonUtil.getStr(itemJson, "title"));
                imgData.add(banner);
            }
            if (imgData != null && imgData.size() > 0) {
                int i = 0;
                for (final BannerBean item : imgData) {
                    i++;
                    ImageView imageView = new ImageView(this);
                    SetImageGrobal.setImage(imageView, item.getAttachmentPath(), RamDataGrobal.getDownloadDir(), R.drawable.index_default);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Only banners with a link are clickable; the click opens the link and title
                    // in the in-app web screen.
                    if (StringUtil.isNotEmpty(item.getImgUrl())) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PublicHealthActivity.this, CommenActivity.class);
                                intent.putExtra("url", item.getImgUrl());
                                intent.putExtra("title", item.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                    imageViews.add(imageView);
                    // 指示点，第一个为选中状态
                    View dot = new View(this);
                    // i is incremented before this check, so it counts from 1 and only the first
                    // dot starts focused, matching page 0.
                    if (i == 1) {
                        dot.setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {
                        dot.setBackgroundResource(R.drawable.page_indicator);
                    }
                    // 15 by 15 pixels for each dot, followed by an equal blank view that spaces
                    // the dots apart.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(15, 15);
                    dot.setLayoutParams(lp);
                    View space = new View(this);
                    ViewGroup.LayoutParams spaceParams = new ViewGroup.LayoutParams(15, 15);
                    space.setLayoutParams(spaceParams);
                    dots_layout.addView(dot);
                    dots_layout.addView(space);
                    dots.add(dot);
                }
            }
            // The adapter receives both the beans and the image views, so their positions must
            // line up with the dots list used by the page listener.
            imgAdapter = new ImgAdapter(imgData, imageViews);
            viewPager = (ViewPager) findViewById(R.id.vp);
            viewPager.setAdapter(imgAdapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
        }
        // Each banner load restarts the institution list at page 1, replacing any rows already
        // shown.
        reGetInfoList();//查询第一页服务机构信息
        setViewVisiableBySynchronization(sl_public_health);//设置界面显示
    }

    /**
     * Runs on the scheduler thread, so it only computes the next index and hands the page change
     * to the handler.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // Skips runs before the pager exists or with no images; without this, the modulo below
            // would divide by zero.
            if (viewPager == null || imageViews.size() == 0) {
                return;
            }
            synchronized (viewPager) {
                // Wraps to the first page: with 3 images and currentItem 2, (2 + 1) % 3 = 0.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Moves the focused indicator to the selected page and records that page so the next
     * auto-scroll step continues from it.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Position of the dot currently focused, so only it and the new one need repainting.
         */
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.page_indicator);
            dots.get(position).setBackgroundResource(R.drawable.page_indicator_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    private ScheduledExecutorService scheduledExecutorService;
    private LocationBroadcastReceiver locationReceiver;

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and can
     * touch the ViewPager.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * Load-more callback from the list: with pages 3 and currentPage 1 it requests page 2; once
     * currentPage reaches pages it just ends the loading state.
     */
    @Override
    public void onLoad() {
        if (currentPage < pages) {
            currentPage += 1;
            queryHosData();
        } else {
            listView_hos.loadComplete();
        }
    }

    /**
     * Undoes the increment made in onLoad after a failed request; page 1 is left as is, since it
     * is not a load-more and has no loading state to end.
     */
    private void rollbackLoadMore() {
        if (currentPage != 1) {
            currentPage--;
            listView_hos.loadComplete();
        }
    }

    /**
     * 重新获取服务机构信息列表
     */
    private void reGetInfoList() {
        // pages is reset to 1 until the first response reports totalPages, so onLoad cannot
        // advance past page 1 in between.
        currentPage = 1;
        pages = 1;
        queryHosData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled; the key is consumed and a confirmation dialog
        // decides whether the app quits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ShowDlgAction.showInfoDialogOfCustom(PublicHealthActivity.this, "提示 ",
                    "你确定要退出应用吗?", "取消", "确定",
                    cancel, dialogButtonClickListener);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The receiver unregisters itself after its first broadcast and clears this field, so this
        // runs only if no location arrived; unregistering twice would throw.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        // Dismisses the locating dialog and stops the location service whether or not it was
        // started.
        stopGps();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    // 进度框调用类
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Cancelling the progress dialog cancels the pending request as well as closing the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {//处理进度
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    // 后台线程管理
    protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
    /**
     * 响应网络数据返回
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        // Single handler for both requests: iCode selects the banner or list branch, and the
        // progress dialog is closed first in either case.
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            // A successful banner response is cached, then drawn, which in turn starts the page-1
            // institution query.
            if (iCode == GET_BANNER) {//获取动态广告
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    if (jsonObj != null) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            // Later location paths read this cache before calling getBanner, so
                            // after one success the banner is shown without a network call.
                            RamDataGrobal.initPublicHealthBanner(data, PUBLIC_HEALTJ_BANNER);//本地保存轮播图数据
                            initBanner(data);
                        }
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (!TextUtils.isEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            }
            // An error code first rolls back a load-more page, then falls through to the checks
            // below for the message to show.
            if (iCode == GET_HOS_LIST) {
                if (!"0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    rollbackLoadMore();
                }
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // Page 1 replaces the list; later pages append to it.
                        if (currentPage == 1)
                            listInfo.clear();
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONObject pager = JsonUtil.getJsonObj(data, "pager");//分页信息
                            if (pager != null) {
                                // With totalPages 4, pages 1 to 3 hide the "show all" footer and
                                // page 4 shows it.
                                pages = JsonUtil.getInt(pager, "totalPages");
                                if (currentPage < pages) {
                                    listView_hos.setIsShowAll(false);
                                } else {
                                    listView_hos.setIsShowAll(true);
                                }
                            }
                            // Each hospital becomes one row; its coordinates are stored even when
                            // no distance can be computed.
                            JSONArray array = JsonUtil.convertJsonArry(data, "hosList");
                            if (array != null && array.length() > 0) {
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = JsonUtil.convertJsonObj(array, i);
                                    MedicalAndHealthServiceInstitutionsInfo info = new MedicalAndHealthServiceInstitutionsInfo();
                                    info.setHosId(JsonUtil.getStr(obj, "hosId"));
                                    info.setHosName(JsonUtil.getStr(obj, "hosName"));
                                    info.setHosPhoto(JsonUtil.getStr(obj, "hosPhoto"));
                                    info.setTel(JsonUtil.getStr(obj, "tel"));
                                    info.setAddress(JsonUtil.getStr(obj, "address"));
                                    info.setWorkTime(JsonUtil.getStr(obj, "workTime"));
                                    info.setMapType(JsonUtil.getStr(obj, "mapType"));
                                    //计算距离
                                    String hosLongitude = JsonUtil.getStr(obj, "longitude");
                                    String hosLatitude = JsonUtil.getStr(obj, "latitude");
                                    info.setLongitude(hosLongitude);
                                    info.setLatitude(hosLatitude);
                                    // 医院经纬度不为空时计算距离（单位km）
                                    if (lng != 0 && lat != 0 && StringUtil.isNotEmpty(hosLongitude) && StringUtil.isNotEmpty(hosLatitude)) {
                                        // Hospital point first, then the device point. lng and lat
                                        // stay 0 until a location broadcast with non-zero values
                                        // arrives; without such a fix no distance is set. Example:
                                        // 1534 m / 1000 = 1.534 km, formatted "1.53".
                                        double juli = getDistance(
                                                Double.parseDouble(hosLongitude), Double.parseDouble(hosLatitude),
                                                lng, lat) / 1000;
                                        info.setDistance(df.format(juli));
                                    }
                                    // Rows are appended in server order here and re-sorted after
                                    // the loop.
                                    listInfo.add(info);
                                }
                            }
                        }
                        // The whole institutions section is hidden when nothing has been loaded.
                        if (listInfo != null && listInfo.size() > 0) {
                            sortList(listInfo);
                            adapter.notifyDataSetChanged();
                            ll_service_agenices.setVisibility(View.VISIBLE);
                        } else {
                            ll_service_agenices.setVisibility(View.GONE);
                        }
                        // Recalculated after the sort and notify, so the measured height covers
                        // the rows just appended.
                        LvHeightUtil.setListViewHeightBasedOnChildren(listView_hos);//根据子项设置listView高度
                        // Only a load-more started the list's loading state, so page 1 does not
                        // end it.
                        if (currentPage != 1) {
                            listView_hos.loadComplete();
                        }
                        //设置服务医院机构item监听
                        listView_hos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                MedicalAndHealthServiceInstitutionsInfo info = listInfo.get(position);
                                // 跳至详细界面
                                Intent intent = new Intent(PublicHealthActivity.this, ServiceAgenciesDetailsActivity.class);//服务医院机构详情
                                intent.putExtra("hosId", info.getHosId());
                                startActivity(intent);
                            }
                        });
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
    // 取消按钮，不做处理
    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    // 确定退出应用
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        // Confirming exit clears cached data, records the exit time, drops the token, closes every
        // tracked activity and ends the process.
        @Override
        public void onClick(View v) {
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
     * 判断当前用户是否具有定位权限ACCESS_COARSE_LOCATION，如果没有就添加权限，如果有就启动定位gps
     */
    private void getAccessCoarseLocationPermission() {
        // Two checks: the first decides whether to ask the user; the second can still fail after
        // the first passes, and then the screen loads without location.
        int stat1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int stat2 = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The answer comes back in onRequestPermissionsResult under ASK_ACCESS_COARSE_LOCATION.
        if (stat1 != PackageManager.PERMISSION_GRANTED) {//拒绝未授予权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ASK_ACCESS_COARSE_LOCATION);
        } else if (stat2 != PackageManager.PERMISSION_GRANTED) {
            Log.e("获取定位", "失败:权限未打开");
            JSONObject data = RamDataGrobal.getPublicHealthBanner(PUBLIC_HEALTJ_BANNER);
            if(data != null) {//先看有没有保存的轮播图数据
                initBanner(data);
            }
            else {
                getBanner();
            }
        } else {
            // Permission is fully granted, so the location-provider check comes next.
            startGPS();
        }
    }

    /**
     * 初始化服务
     */
    private void initGpsService() {
        // Must be registered before the service starts, or its first location broadcast could
        // arrive with no receiver.
        IntentFilter intent = new IntentFilter();//意图过滤
        intent.addAction(Constant.Common.LOCATION_ACTION);
        locationReceiver = new LocationBroadcastReceiver();
        registerReceiver(locationReceiver, intent);
    }

    /**
     * 启动gps服务
     */
    private void startGPS() {
        // Only the network provider is checked; a disabled GPS alone does not send the user to
        // settings.
        boolean gpsOk = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断网络定位是否可用
        gpsOk = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The first refusal opens the location settings; onActivityResult then re-runs the
        // permission check, which returns here, and this time falls through to loading without a
        // location, so the user is sent at most once.
        if (!gpsOk) {//引导用户打开定位
            if(isFirstAskGpsOpen){
                isFirstAskGpsOpen = false;
                Toast.makeText(this, "请设置定位模式为准确度高或通过网络获取位置!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);//打开定位设置
                startActivityForResult(intent, ASK_ACTION_LOCATION_SOURCE);
            }
            else{ //用户未开启定位服务
                JSONObject data = RamDataGrobal.getPublicHealthBanner(PUBLIC_HEALTJ_BANNER);//先看有没有保存的轮播图数据
                if(data != null) {
                    initBanner(data);
                }
                else {
                    getBanner();
                }
            }
        } else {
            // The receiver, started service and progress dialog work as a set: the receiver closes
            // the dialog and loads the banner when the first location arrives.
            initGpsService();
            Intent i = new Intent();
            i.setClass(this, MobileLocationService.class);
            startService(i);
            gpsDialog = new ProgressDialog(this);
            gpsDialog.setMessage("正在定位...");
            // Cancelable, so the user can dismiss it; the receiver stays registered and still
            // loads the banner when a location arrives.
            gpsDialog.setCancelable(true);
            gpsDialog.show();
        }
    }

    /**
     * One-shot: the first matching broadcast stores the coordinates, loads the banner (and so the
     * list), then unregisters this receiver.
     */
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.Common.LOCATION_ACTION)) {
                String location = intent.getStringExtra(Constant.Common.LOCATION);
                // Missing extras default to 0, which the check below treats as no location.
                float lngDouble = (float) intent.getDoubleExtra(Constant.Common.LOCATION_LNG, 0);
                float latDouble = (float) intent.getDoubleExtra(Constant.Common.LOCATION_LAT, 0);
                // Closed before the banner load, which may show its own progress dialog.
                if (gpsDialog != null && gpsDialog.isShowing()) {
                    gpsDialog.dismiss();
                }
                // A zero coordinate counts as no fix; the banner and list load without a location then.
                if (lngDouble != 0 && latDouble != 0) {
                    lng = lngDouble;
                    lat = latDouble;
                }
                // Cached banner data avoids a network request; it exists only after an earlier
                // successful banner response.
                JSONObject data = RamDataGrobal.getPublicHealthBanner(PUBLIC_HEALTJ_BANNER);//先看有没有保存的轮播图数据
                if(data != null) {
                    initBanner(data);
                }
                else {
                    getBanner();
                }
                // Unregistering and clearing the field stops later location updates from reloading
                // the banner and list, and lets onDestroy skip a second unregister.
                unregisterReceiver(this);
                locationReceiver = null;
            }
        }
    }

    /**
     * 停止gps服务
     */
    private void stopGps() {
        // Safe to call when the dialog was never created or is already closed.
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
        Intent i = new Intent();
        i.setClass(this, MobileLocationService.class);
        stopService(i);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_ACCESS_COARSE_LOCATION: {//注册定位权限回应
                int stat1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int stat2 = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                // grantResults is empty when the request is interrupted, so a length check is
                // needed before reading it; both permission checks must also pass.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && stat1 == PackageManager.PERMISSION_GRANTED
                        && stat2 == PackageManager.PERMISSION_GRANTED) {
                    startGPS(); // 启动定位
                } else {
                    Log.e("获取定位", "失败:权限未打开");
                    // On denial the screen still loads, with lng and lat left at 0, so rows have
                    // no distance.
                    JSONObject data = RamDataGrobal.getPublicHealthBanner(PUBLIC_HEALTJ_BANNER);
                    if (data != null) {//获取本地广告图
                        initBanner(data);
                    } else {
                        getBanner();//重新获取
                    }
                }
            }
            break;
            default: {
                // Other request codes are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ASK_ACTION_LOCATION_SOURCE:
                // Returning from the settings screen re-runs the whole chain, so a still-disabled
                // provider reaches the fallback branch in startGPS.
                getAccessCoarseLocationPermission();//重新判断定位权限、开启定位
                break;
        }
    }

    /**
     * 根据两个位置的经纬度，来计算两地的距离（单位为M）
     * 参数为double类型
     *
     * @param lng1 经度1
     * @param lat1 纬度1
     * @param lng2 经度2
     * @param lat2 纬度2
     * @return 两点间距离 M
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine formula: a is the latitude difference and b the longitude difference, in
        // radians. Example: two points 0.01° of latitude apart on one meridian give a ≈
        // 0.000174533 and a central angle of the same size, so s ≈ 0.000174533 × 6378137 ≈ 1113
        // metres.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Computes the central angle between the points; the asin form stays accurate for short
        // distances, where the angle is tiny.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Converts the angle in radians to an arc length in metres on a sphere of EARTH_RADIUS.
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    /**
     * Degrees to radians: 180 gives π, 90 gives π/2.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
