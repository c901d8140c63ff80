/*
 * Shows a paged list of doctors for the department id stored under "deptid", filtered by hospital,
 * doctor title and hospital level, with the hospital panel ordered by device location when one is
 * found. On resume, unless the service path is still locating, it asks for the coarse location
 * permission. It then starts either the Baidu locator (3 s limit) or the MobileLocationService
 * broadcast path (20 s limit). Whichever way locating ends, getDocTitleList starts a fixed chain:
 * title terms, then level terms, then the district and hospital tree, then page 1 of doctors.
 * Every reply arrives in oLsner2 and is routed by its request code.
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.AreaDoctorBean;
import com.drarodor.cloud2.activity.bean.DistrictBean;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.activity.medicalwisdom.SpecialDoctorInfoActivity;
import com.drarodor.cloud2.adapter.DistrictAdapter;
import com.drarodor.cloud2.adapter.DistrictHosAdapter;
import com.drarodor.cloud2.adapter.ExpectIntroductionAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.BaiduLocationService;
import com.drarodor.cloud2.service.MobileLocationService;
import com.drarodor.cloud2.view.DropDownMenu;
import com.drarodor.cloud2.view.FlowLayout;
import com.drarodor.cloud2.view.PaginationListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关医生界面
 */
public class ExpertIntroductionActivity extends BaseActivity implements PaginationListView.OnLoadListener{

    /**
     * Read once in onCreate. The doctor click handler later overwrites the shared "deptid" entry
     * with the clicked doctor's department, but this field keeps the value read at creation, so
     * later requests from this screen still use it.
     */
    private String gbDeptId;
    private ImageView iv_search;
    private DropDownMenu dropDownMenu;
    /**
     * Index 0 is the hospital panel and index 1 the filter panel, matching the order of headers.
     * The isJkgy branch removes index 1 from both lists together so titles and panels stay
     * aligned.
     */
    private List<View> popupViews = new ArrayList<>();
    /**
     * Doctors shown in lv_doctor. A page 1 reply replaces the contents and later pages append, and
     * click positions index straight into this list.
     */
    private List<AreaDoctorBean> expectList = new ArrayList<>();
    private ExpectIntroductionAdapter expectAdaper;
    private ListView lv_district, lv_district_hos;
    private PaginationListView lv_doctor;
    private TextView tv_nodata;
    //申请权限的请求码
    private static final int ASK_ACCESS_COARSE_LOCATION = 1;
    private static final int ASK_ACTION_LOCATION_SOURCE = 2;
    private List<DistrictBean> districtList = new ArrayList<>();
    /**
     * Parallel to districtList: entry i holds the hospitals of district i. The district click
     * handler relies on this when it calls hosList.get(position).
     */
    private List<List<HospitalBean>> hosList = new ArrayList<>();
    /**
     * The list behind the right-hand adapter. It is cleared and refilled in place, followed by
     * notifyDataSetChanged, rather than replaced.
     */
    private List<HospitalBean> districtHosList = new ArrayList<>();

    private DistrictAdapter districtAdapter;
    private DistrictHosAdapter districtHosAdapter;
    private LinearLayout ll_all_hos;//地区医院包含所有医院的点击控件
    private FlowLayout flowLayout, flowLayout2;
    /**
     * Committed filter positions, set only by the confirm button. The Choose positions track taps
     * not yet confirmed, and closing the filter tab copies the saved ones back over them.
     */
    private int docTitleSavedPosition = 0, hosLevelSavedPosition = 0;
    private List<TermBean> docTitleList = new ArrayList<>();
    private List<TermBean> hosLevelList = new ArrayList<>();
    private Button btn_select_sure;//筛选确定按钮
    private int docTitleChoosePosition = 0, hosLevelChoosePosition = 0;
    /**
     * Tab titles, copied into titleList; the second one is dropped together with its panel under
     * the isJkgy config.
     */
    private String[] headers = {"医院", "筛选"};
    private boolean isFromIntelligentTriage = false;//判断是不是从智能导诊单的查看预约医生界面过来
    private String hosId = "";//医院Id
    private String docTitle = "";//医生级别Code,不限为空
    private String hosLevel = "";//医院级别Code,不限为空
    private String docName = "";//医生姓名,模糊查询
    /**
     * The page last requested; pages holds the totalPages from the last reply, and onLoad asks for
     * more only while currentPage < pages.
     */
    private int currentPage = 1;
    private int pages = 1;

    //百度定位相关定义
    private BaiduLocationService baiduLocationService;
    /**
     * Both zero means no fix; getHosList then sends empty strings instead of coordinates.
     */
    private double lng = 0, lat = 0;//GPS定位经纬度

    private ProgressDialog gpsDialog;// 等待框
    /**
     * Non-null only while the MobileLocationService path waits for a fix. onResume uses it to
     * avoid restarting location, and onDestroy uses it to decide whether to stop the service.
     */
    private Handler handler;
    /**
     * Holds the 3 s Baidu timeout so onDestroy and the failure branch of localListener can cancel
     * it.
     */
    private final Handler locateTimeoutHandler = new Handler();
    private LocationBroadcastReceiver locationReceiver;
    /**
     * Only the first time both location providers are off does startGPS open the location
     * settings; after that it loads the lists without a location.
     */
    private boolean isFirstAskGpsOpen = true;//判断是不是第一次询问打开GPS,是第一次就跳转到定位设置界面
    /**
     * Term category of the select request in flight. It is set by getDocTitleList or
     * getHosLevelList and read again when the reply arrives, to pick the list to fill and the next
     * chain step.
     */
    private String code = "";
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Tags passed with each async request and echoed back as iCode, so oLsner2 can tell the three
     * reply kinds apart.
     */
    private static final int GET_EXPERT_LIST = 1;
    private static final int GET_HOS_LIST = 2;
    private static final int GET_SELECT_LIST = 3;
    private static final String DOC_TITLE_CODE = "DOC_TITLE";
    private static final String HOS_LEVEL_CODE = "HOS_LEVEL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_introduction);
        setTitle("相关医生");
        gbDeptId = SaveDataGlobal.getString("deptid", "");
        isFromIntelligentTriage = getIntent().getBooleanExtra("isFromIntelligentTriage",false);
        // All adapters and panels are created here, before any location or network step, because
        // the reply handlers fill lists that these adapters already display.
        initView();
        hosId = "";//医院Id
        docTitle = "";//医生级别Code,不限为空
        hosLevel = "";//医院级别Code,不限为空
        docName = "";//医生姓名,模糊查询
        // Only shows the locating dialog and sets the locator options; locating itself starts from
        // onResume through getAccessCoarseLocationPermission.
        initBaiduLocation();
    }

    /**
     * Builds the hospital panel, the filter panel and the doctor list inside the drop-down menu,
     * and wires each click that changes a filter. Every confirmed change goes through
     * reGetExpectList, so results always restart from page 1.
     */
    private void initView(){
        iv_search = (ImageView) findViewById(R.id.img_backindex);
        iv_search.setImageResource(R.drawable.ic_search_white);//加载自己的图片
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the same triage flag, so it can offer booking the same
                // way this screen does.
                Intent intent = new Intent(ExpertIntroductionActivity.this, SearchExpertActivity.class);
                intent.putExtra("isFromIntelligentTriage",isFromIntelligentTriage);
                startActivity(intent);
            }
        });
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

        // The hospital panel has districts on the left and their hospitals on the right.
        // ll_all_hos is inflated separately and later used as a header row meaning all hospitals.
        View view_hosChoose = getLayoutInflater().inflate(R.layout.popupwindow_hos_choose, null, true);
        ll_all_hos = (LinearLayout) getLayoutInflater().inflate(R.layout.item_hos_all,null, true);
        lv_district = (ListView) view_hosChoose.findViewById(R.id.lv_left);
        districtAdapter = new DistrictAdapter(this, districtList);
        districtAdapter.setCurrentPos(0);
        lv_district.setAdapter(districtAdapter);
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // changeHosList runs before the new position is stored, so the all-hospitals
                // header is present only while district 0 is chosen and is removed for any other
                // district.
                changeHosList(districtAdapter.getCurrentPos(),position);
                districtAdapter.setCurrentPos(position);
                districtAdapter.notifyDataSetChanged();
                //重新设置listview的数据,刷新界面
                districtHosList.clear();
                // Assumes hosList and districtList were filled in step, so position is valid in
                // both.
                districtHosList.addAll(hosList.get(position));
                districtHosAdapter.notifyDataSetChanged();
            }
        });

        lv_district_hos = (ListView) view_hosChoose.findViewById(R.id.lv_right);
        districtHosAdapter = new DistrictHosAdapter(this, districtHosList);
        lv_district_hos.setAdapter(districtHosAdapter);

        View view_selectChoose = getLayoutInflater().inflate(R.layout.popupwindow_select_choose, null, true);
        flowLayout = (FlowLayout) view_selectChoose.findViewById(R.id.flowLayout1);
        flowLayout2 = (FlowLayout) view_selectChoose.findViewById(R.id.flowLayout2);
        // Both term lists start with just the "不限" entry whose code is "", so the filter panel
        // shows one chip per group until the terms load.
        clearDocTitleList();
        clearHosLevelList();

        addSelectItem();

        btn_select_sure = (Button) view_selectChoose.findViewById(R.id.btn_select_sure);

        popupViews.add(view_hosChoose);
        popupViews.add(view_selectChoose);

        // An empty hosId sends the request without a hospital restriction.
        ll_all_hos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hosId = "";
                dropDownMenu.closeMenu();
                reGetExpectList();
            }
        });

        lv_district_hos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With district 0 chosen, the list carries ll_all_hos as its header at position 0,
                // shifting every row by one. Tapping the first hospital then gives position 1,
                // read as index 0. Other districts have no header, so position is the index.
                if (districtAdapter.getCurrentPos() == 0) {
                    hosId = districtHosList.get(position - 1).getHosId();
                }
                else {
                    hosId = districtHosList.get(position).getHosId();
                }
                dropDownMenu.closeMenu();
                reGetExpectList();
            }
        });

        btn_select_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Committing: pending positions become the saved ones, and their term codes become
                // the request filters. Index 0 is always "不限" with code "", which sends an empty
                // filter.
                docTitleSavedPosition = docTitleChoosePosition;
                hosLevelSavedPosition = hosLevelChoosePosition;
                docTitle = docTitleList.get(docTitleSavedPosition).getCode();
                hosLevel = hosLevelList.get(hosLevelSavedPosition).getCode();
                dropDownMenu.closeMenu();
                reGetExpectList();
            }
        });

        // The doctor list and the empty-data text both live in the content view under the menu
        // tabs.
        View contentView = getLayoutInflater().inflate(R.layout.rl_expect_list, null, false);
        tv_nodata = (TextView) contentView.findViewById(R.id.tv_nodata);
        tv_nodata.setVisibility(View.GONE);
        lv_doctor = (PaginationListView) contentView.findViewById(R.id.lv_doctor);
        expectAdaper = new ExpectIntroductionAdapter(this, expectList);
        lv_doctor.setAdapter(expectAdaper);
        lv_doctor.setOnLoadListener(this); // 加载监听器
        // Starts in the all-shown state; a reply with more pages switches it off.
        lv_doctor.setIsShowAll(true);

        lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index, since lv_doctor gets no header in
                // this code.
                AreaDoctorBean areaDoctorBean = expectList.get(position);
                // The clicked doctor's details go into SaveDataGlobal under shared keys for the
                // detail screen to read.
                SaveDataGlobal.putString("hosId", areaDoctorBean.getHosId());
                SaveDataGlobal.putString("docId", areaDoctorBean.getDocId());
                SaveDataGlobal.putString("doctorname", areaDoctorBean.getDocName());
                SaveDataGlobal.putString("hosAliasName", areaDoctorBean.getHosName());
                SaveDataGlobal.putString("deptid", areaDoctorBean.getDeptId());
                SaveDataGlobal.putString("departName", areaDoctorBean.getDeptName());
                Intent intent = new Intent(ExpertIntroductionActivity.this, SpecialDoctorInfoActivity.class);
                // Coming from the triage screen always shows the booking button, titled "预约医生".
                // Otherwise the button shows only under the isJh config and the title is "专家介绍".
                if (isFromIntelligentTriage) {
                    intent.putExtra("isShowRegisterBtn", true);
                    intent.putExtra("activityTitle", "预约医生");
                } else {
                    if (HospitalConfig.isJh()) {
                        intent.putExtra("isShowRegisterBtn", true);
                    } else {
                        intent.putExtra("isShowRegisterBtn", false);
                    }
                    intent.putExtra("activityTitle", "专家介绍");
                }
                startActivity(intent);
            }
        });

        List<String> titleList = new ArrayList<>();
        titleList.addAll(Arrays.asList(headers));
        //该配置下不显示第二项即筛选项
        if (HospitalConfig.isJkgy()) {
            // Removes index 1 from titles and panels together, so the menu gets matching lists
            // with only the hospital tab.
            titleList.remove(1);
            popupViews.remove(1);
        }
        dropDownMenu.setDropDownMenu(titleList, popupViews, contentView, false);
        dropDownMenu.setTabCloseListener(new DropDownMenu.OnTabCloseListener() {
            @Override
            public void OnTabClose(int position) {
                //当收起弹出框的时候且选择筛选那一项的时候,不修改保存的筛选选择的位置
                if (position == 1) {
                    // Undoes an unconfirmed tap: the chip at the pending position is deselected,
                    // the chip at the saved position reselected, and pending reset to saved.
                    // Example: saved 0, tap chip 2, close without confirming, and chip 2 goes
                    // grey, chip 0 white, docTitleChoosePosition back to 0.
                    if (docTitleList != null && docTitleList.size() > 0) {
                        flowLayout.getChildAt(docTitleChoosePosition).setSelected(false);
                        ((TextView)flowLayout.getChildAt(docTitleChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        flowLayout.getChildAt(docTitleSavedPosition).setSelected(true);
                        ((TextView)flowLayout.getChildAt(docTitleSavedPosition)).setTextColor(getResources().getColor(R.color.white));
                        docTitleChoosePosition = docTitleSavedPosition;
                    }
                    if (hosLevelList != null && hosLevelList.size() > 0) {
                        flowLayout2.getChildAt(hosLevelChoosePosition).setSelected(false);
                        ((TextView) flowLayout2.getChildAt(hosLevelChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        flowLayout2.getChildAt(hosLevelSavedPosition).setSelected(true);
                        ((TextView) flowLayout2.getChildAt(hosLevelSavedPosition)).setTextColor(getResources().getColor(R.color.white));
                        hosLevelChoosePosition = hosLevelSavedPosition;
                    }
                }
            }
        });
    }

    /**
     * Rebuilds both chip groups from the term lists, marking the chip at each pending position as
     * selected. It runs once with the default one-entry lists and again from continueSelectChain
     * after the level terms arrive.
     */
    private void addSelectItem() {
        if (docTitleList != null && docTitleList.size() > 0) {
            flowLayout.removeAllViews();
            for (int i = 0; i < docTitleList.size(); i++) {
                String docTitleName = docTitleList.get(i).getMeaning();
                final TextView tv_docTitle = createSelectChooseItem(docTitleName);
                if (docTitleChoosePosition == i) {
                    tv_docTitle.setSelected(true);
                    tv_docTitle.setTextColor(getResources().getColor(R.color.white));
                }
                tv_docTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unmarks the chip at the old pending position and marks the tapped one.
                        // The new pending index is found by matching the chip text to term
                        // meanings; if two terms share a meaning, the loop keeps the last match.
                        flowLayout.getChildAt(docTitleChoosePosition).setSelected(false);
                        ((TextView) flowLayout.getChildAt(docTitleChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        v.setSelected(true);
                        ((TextView)v).setTextColor(getResources().getColor(R.color.white));
                        for (int j = 0; j < docTitleList.size(); j++) {
                            if (tv_docTitle.getText().toString().equals(docTitleList.get(j).getMeaning())) {
                                docTitleChoosePosition = j;
                            }
                        }
                    }
                });
                flowLayout.addView(tv_docTitle);
            }
        }

        if (hosLevelList != null && hosLevelList.size() > 0) {
            flowLayout2.removeAllViews();
            for (int i = 0; i < hosLevelList.size(); i++) {
                String hosLevelsName = hosLevelList.get(i).getMeaning();
                final TextView tv_hosLevel = createSelectChooseItem(hosLevelsName);
                if (hosLevelChoosePosition == i) {
                    tv_hosLevel.setSelected(true);
                    tv_hosLevel.setTextColor(getResources().getColor(R.color.white));
                }
                tv_hosLevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same steps as the title chips, applied to the hospital level group and
                        // its pending position.
                        flowLayout2.getChildAt(hosLevelChoosePosition).setSelected(false);
                        ((TextView) flowLayout2.getChildAt(hosLevelChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        v.setSelected(true);
                        ((TextView)v).setTextColor(getResources().getColor(R.color.white));
                        for (int j = 0; j < hosLevelList.size(); j++) {
                            if (tv_hosLevel.getText().toString().equals(hosLevelList.get(j).getMeaning())) {
                                hosLevelChoosePosition = j;
                            }
                        }
                    }
                });
                flowLayout2.addView(tv_hosLevel);
            }
        }
    }

    /**
     * 点击切换左侧的地区列表然后全院的位置也切换右侧的位置
     * @param olderPosition 前一个地区位置
     * @param newPosition 点击的地区位置
     */
    private void changeHosList(int olderPosition,int newPosition) {
        // The adapter is detached while the header is removed or added, then set again so the list
        // shows the new header state. Only district 0 gets ll_all_hos, which is why the hospital
        // click listener subtracts one there.
        lv_district_hos.setAdapter(null);
        // removeHeaderView is called only when a header is present.
        if( lv_district_hos.getHeaderViewsCount() > 0){
            lv_district_hos.removeHeaderView(ll_all_hos);
        }
        if(newPosition == 0) {
            lv_district_hos.addHeaderView(ll_all_hos);
        }
        lv_district_hos.setAdapter(districtHosAdapter);
    }

    /**
     * Resets the levels to a single "不限" entry with code "", so index 0 always means no level
     * filter.
     */
    private void clearHosLevelList() {
        hosLevelList.clear();
        TermBean termBean = new TermBean();
        termBean.setMeaning("不限");
        termBean.setCode("");
        hosLevelList.add(termBean);
    }

    /**
     * Same reset for doctor titles: index 0 is "不限" with an empty code.
     */
    private void clearDocTitleList() {
        docTitleList.clear();
        TermBean termBean = new TermBean();
        termBean.setMeaning("不限");
        termBean.setCode("");
        docTitleList.add(termBean);
    }

    /**
     * Builds one chip with wrap-content size, 10 px margins and padding, 15 sp text and the round
     * selector background. It starts in the unselected text color, and the click handlers switch
     * it to white when it is chosen.
     */
    private TextView createSelectChooseItem(String itemName) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        textView.setLayoutParams(params);
        textView.setPadding(10,10,10,10);
        textView.setText(itemName);
        textView.setTextColor(getResources().getColor(R.color.black_two_font));
        textView.setBackgroundResource(R.drawable.selector_bg_round);
        textView.setTextSize(15);
        return textView;
    }

    @Override
    public void onLoad() {
        // Example: pages 3 and currentPage 2 requests page 3; at 3 the footer is told loading is
        // done.
        if (currentPage < pages) {
            currentPage++;
            getExpectList();
        } else {
            lv_doctor.loadComplete(); // 加载结束
        }
    }

    // 从第一页重新获取专家列表
    private void reGetExpectList() {
        // Pages is reset to 1 too, so a stale total cannot allow a load-more before the first
        // reply arrives.
        currentPage = 1;
        pages = 1;
        getExpectList();
    }

    // Ends an unfinished page load and steps back so the same page is requested next time.
    private void rollbackLoadMore() {
        if (currentPage != 1) {
            currentPage--;
            lv_doctor.loadComplete();
        }
    }

    /**
     * 获取专家列表
     */
    private void getExpectList() {
        // With no network the page counter steps back, so the same page is requested on the next
        // load-more.
        if (!NetworkUtil.checkNetworkAvailable(ExpertIntroductionActivity.this)) {
            showToast(getString(R.string.no_network));
            rollbackLoadMore();
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("gbDeptId", gbDeptId);
            paramJSON.put("hosId", hosId);
            paramJSON.put("docTitle", docTitle);
            paramJSON.put("hosLevel", hosLevel);
            paramJSON.put("docName", docName);
            paramJSON.put("page", currentPage);
            // Fixed 15 doctors per page; the reply reaches oLsner2 tagged GET_EXPERT_LIST.
            paramJSON.put("pageSize", 15);

            // Cancelling this dialog runs cLsner, which cancels the pending async task.
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj2.startAsyncTask("100511",
                    paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_EXPERT_LIST);
        } catch (JSONException e) {
        }
    }

    private void getHosList() {
        if (!NetworkUtil.checkNetworkAvailable(ExpertIntroductionActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("gbDeptId", gbDeptId);
            // Both zero means no fix, so empty strings are sent; otherwise the coordinates go as
            // decimal text.
            if (lng == 0 && lat == 0) {
                paramJSON.put("gisLng", "");
                paramJSON.put("gisLat", "");
            }
            else {
                paramJSON.put("gisLng", lng + "");
                paramJSON.put("gisLat", lat + "");
            }

            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj2.startAsyncTask("300107",
                    paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_HOS_LIST);
        } catch (JSONException e) {
        }
    }

    private void getSelectList() {
        if (!NetworkUtil.checkNetworkAvailable(ExpertIntroductionActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("gbDeptId", gbDeptId);
            // code selects which term category the server returns, and the reply is routed by the
            // same field.
            paramJSON.put("code", code);

            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj2.startAsyncTask("100130",
                    paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_SELECT_LIST);
        } catch (JSONException e) {
        }
    }

    // 异步任务对话框取消监听器
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancels the outstanding request and closes the progress dialog; cancelling does not
            // advance the request chain.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    // 异步任务监听器
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String strRecvData,int iCode) {
            // May yield null for an unparsable reply; each branch below checks for null before
            // reading codes.
            JSONObject jsonObj = JsonUtil.convertJsonObj(strRecvData);
            if(iCode == GET_EXPERT_LIST) {
                if (jsonObj != null) {
                    // A code of "0" is success; any other value, or a missing reply, takes the
                    // rollback path.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // Page 1 replaces the list, while later pages append to it.
                        if (currentPage == 1) {
                            expectList.clear();
                        }
                        JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataObj != null) {
                            JSONObject jsonObject = JsonUtil.getJsonObj(dataObj, "pager");
                            if (jsonObject != null) {
                                // Example: totalPages 3 with currentPage 1 sets the list to offer
                                // loading more; at currentPage 3 it is marked all shown.
                                pages = JsonUtil.getInt(jsonObject, "totalPages");
                                if(currentPage < pages){
                                    lv_doctor.setIsShowAll(false);
                                }else {
                                    lv_doctor.setIsShowAll(true);
                                }
                            }

                            JSONArray docListArray = JsonUtil.convertJsonArry(dataObj, "docList");
                            if (docListArray != null && docListArray.length() > 0) {
                                for (int i = 0; i < docListArray.length(); i++) {
                                    JSONObject docListItem = JsonUtil.convertJsonObj(docListArray, i);
                                    if (docListItem != null) {
                                        AreaDoctorBean areaDoctorBean = new AreaDoctorBean();
                                        areaDoctorBean.setDeptId(JsonUtil.getStr(docListItem, "deptId"));
                                        areaDoctorBean.setDocEdu(JsonUtil.getStr(docListItem, "docEdu"));
                                        areaDoctorBean.setDocId(JsonUtil.getStr(docListItem, "docId"));
                                        areaDoctorBean.setDocJob(JsonUtil.getStr(docListItem, "docJob"));
                                        areaDoctorBean.setDocName(JsonUtil.getStr(docListItem, "docName"));

                                        areaDoctorBean.setDocPhoto(JsonUtil.getStr(docListItem, "docPhoto"));
                                        areaDoctorBean.setDocSex(JsonUtil.getStr(docListItem, "docSex"));
                                        areaDoctorBean.setDocTitle(JsonUtil.getStr(docListItem, "docTitle"));
                                        areaDoctorBean.setGoodat(JsonUtil.getStr(docListItem, "goodat"));
                                        areaDoctorBean.setHosDocId(JsonUtil.getStr(docListItem, "hosDocId"));
                                        areaDoctorBean.setHosId(JsonUtil.getStr(docListItem, "hosId"));
                                        areaDoctorBean.setIntro(JsonUtil.getStr(docListItem, "intro"));
                                        areaDoctorBean.setSource(JsonUtil.getStr(docListItem, "source"));
                                        areaDoctorBean.setWeibo(JsonUtil.getStr(docListItem, "weibo"));
                                        areaDoctorBean.setWeixin(JsonUtil.getStr(docListItem, "weixin"));
                                        areaDoctorBean.setDeptName(JsonUtil.getStr(docListItem, "deptName"));
                                        areaDoctorBean.setHosName(JsonUtil.getStr(docListItem, "hosName"));
                                        expectList.add(areaDoctorBean);
                                    }
                                }
                            }
                        }

                        expectAdaper.notifyDataSetChanged();
                        // Page 1 loads are not started from the load-more footer, so only later
                        // pages need loadComplete.
                        if (currentPage != 1) {
                            lv_doctor.loadComplete();
                        }
                    } else {
                        // A "501" code calls getCaptcha; every failure also steps the page counter
                        // back.
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        }
                        rollbackLoadMore();
                    }
                } else {
                    rollbackLoadMore();
                }
                // An empty result, such as a failed first page, hides the list and shows
                // tv_nodata.
                if (expectList != null && expectList.size() > 0) {
                    tv_nodata.setVisibility(View.GONE);
                    lv_doctor.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_doctor.setVisibility(View.GONE);
                }
            }
            else if (iCode == GET_HOS_LIST) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // A successful reply replaces all three lists, so districts and hospitals
                        // never mix old and new data.
                        districtList.clear();
                        hosList.clear();
                        districtHosList.clear();
                        JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataObj != null) {
                            JSONArray districtListArray = JsonUtil.convertJsonArry(dataObj, "districtList");
                            if (districtListArray != null && districtListArray.length() > 0) {
                                for (int i = 0; i < districtListArray.length(); i++) {
                                    JSONObject districtListItem = JsonUtil.convertJsonObj(districtListArray, i);
                                    if (districtListItem != null) {
                                        DistrictBean districtBean = new DistrictBean();
                                        districtBean.setDistrictCode(JsonUtil.getStr(districtListItem, "districtCode"));
                                        districtBean.setDistrictName(JsonUtil.getStr(districtListItem, "districtName"));
                                        districtList.add(districtBean);

                                        JSONArray hosListArray = JsonUtil.convertJsonArry(districtListItem, "hosList");
                                        List<HospitalBean> hospitalBeans = new ArrayList<HospitalBean>();
                                        if (hosListArray != null && hosListArray.length() > 0) {
                                            for (int j = 0; j < hosListArray.length(); j++) {
                                                JSONObject hosListItem = JsonUtil.convertJsonObj(hosListArray, j);
                                                if (hosListItem != null) {
                                                    HospitalBean hospitalBean = new HospitalBean();
                                                    hospitalBean.setHosId(JsonUtil.getStr(hosListItem, "hosId"));
                                                    hospitalBean.setHosName(JsonUtil.getStr(hosListItem, "hosName"));
                                                    hospitalBean.setHosPhoto(JsonUtil.getStr(hosListItem, "hosPhoto"));

                                                    hospitalBean.setHosLevelCode(JsonUtil.getStr(hosListItem, "hosLevelCode"));
                                                    hospitalBean.setHosLevelName(JsonUtil.getStr(hosListItem, "hosLevelName"));
                                                    hospitalBean.setDistance(JsonUtil.getStr(hosListItem, "distance"));
                                                    hospitalBean.setIfClick(JsonUtil.getStr(hosListItem, "ifClick"));
                                                    hospitalBeans.add(hospitalBean);
                                                }
                                            }
                                        }
                                        // Added even when empty, keeping hosList indexes aligned
                                        // with districtList.
                                        hosList.add(hospitalBeans);
                                    }
                                }
                            }
                        }
                        // Shows the first district's hospitals and calls changeHosList(-1, 0) so
                        // the all-hospitals header is attached.
                        if (districtList != null && districtList.size() > 0 && hosList != null && hosList.size() > 0) {
                            districtHosList.addAll(hosList.get(0));
                            districtAdapter.setCurrentPos(0);
                            districtAdapter.notifyDataSetChanged();
                            districtHosAdapter.notifyDataSetChanged();
                            changeHosList(-1, 0);
                        }
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        }
                    }
                }
                // Runs whatever the hospital reply held, ending the chain with page 1 of doctors.
                reGetExpectList();
            }
            else if (iCode == GET_SELECT_LIST) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // The category comes from code as it is when the reply arrives, and only
                        // the matching list is reset to "不限" before terms are appended.
                        if (code.equals(DOC_TITLE_CODE)) {
                            clearDocTitleList();
                        } else if (code.equals(HOS_LEVEL_CODE)){
                            clearHosLevelList();
                        }
                        JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataObj != null) {
                            JSONArray termsArray = JsonUtil.convertJsonArry(dataObj, "terms");
                            if (termsArray != null && termsArray.length() > 0) {
                                for (int i = 0; i < termsArray.length(); i++) {
                                    JSONObject termItem = JsonUtil.convertJsonObj(termsArray, i);
                                    if (termItem != null) {
                                        TermBean termBean = new TermBean();
                                        termBean.setMeaning(JsonUtil.getStr(termItem, "meaning"));
                                        termBean.setCode(JsonUtil.getStr(termItem, "code"));
                                        if (code.equals(DOC_TITLE_CODE)) {
                                            docTitleList.add(termBean);
                                        } else if (code.equals(HOS_LEVEL_CODE)){
                                            hosLevelList.add(termBean);
                                        }
                                    }
                                }
                            }
                        }
                        // The chain continues on success, on an error code and on an unparsable
                        // reply alike, so one failed term request does not stop the later loads.
                        continueSelectChain();
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        }
                        continueSelectChain();
                    }
                } else {
                    continueSelectChain();
                }
            }

            // Closes the progress dialog after every reply type.
            processObj.dismissDialog();
        }
    };

    /**
     * Every location outcome (fix, failure, timeout, denied permission, providers off) leads here,
     * and this call starts the load chain.
     */
    private void getDocTitleList() {
        code = DOC_TITLE_CODE;
        getSelectList();
    }

    private void getHosLevelList() {
        code = HOS_LEVEL_CODE;
        getSelectList();
    }

    // The lists load in a fixed chain: doctor titles, then hospital levels, then the hospital
    // list, then the expert list. Each step starts only from the previous step's response,
    // whatever its result. The requests share the single code field, and the response is routed
    // by its value when it arrives, so two term requests must never be in flight at once.
    private void continueSelectChain() {
        // After the title reply, level terms are requested. After the level reply, the chips are
        // rebuilt with both lists and hospitals are requested. Any other code value ends the chain
        // here.
        if (code.equals(DOC_TITLE_CODE)) {
            getHosLevelList();
        } else if (code.equals(HOS_LEVEL_CODE)) {
            addSelectItem();
            getHosList();
        }
    }

    @Override
    public void onDestroy() {
        // Releases everything location-related: the dialog, the timeouts, the service if still
        // waiting, the receiver if still registered, and the Baidu listener.
        dismissGpsDialog();
        if(gpsDialog != null){
            gpsDialog = null;
        }
        locateTimeoutHandler.removeCallbacksAndMessages(null);
        // A non-null handler means the service path is still running, so the service is stopped
        // here; the receiver and stopGps null the handler when that path ends.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            Intent intent = new Intent();
            intent.setClass(this, MobileLocationService.class);
            stopService(intent);
        }
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        if (baiduLocationService != null) {
            baiduLocationService.unregisterListener(localListener);
            baiduLocationService.stop();
        }
        super.onDestroy();
    }

    //百度定位相关初始化代码
    private BDLocationListener localListener = new BDLocationListener(){

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The dialog closes on every callback, whether or not the location is usable.
            dismissGpsDialog();//收到定位结果,关闭定位弹窗
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            else {
                // locationFlag is set before the coordinate check, so the 3 s timeout stays quiet
                // even for a reply with invalid coordinates; that branch starts the chain itself.
                locationFlag = true;
                lat = location.getLatitude();
                lng = location.getLongitude();
                // Only positive latitude and longitude count. A reply at latitude -33.9 goes to
                // the failure branch, though lat and lng keep the values just read and getHosList
                // then sends them.
                if (lat > 0 && lng > 0) {
                    Log.v("baidulocation","lat:"+lat+",lng:"+lng);
                    Log.v("baidulocation","address="+location.getCity());
                    getDocTitleList();
                    if(baiduLocationService != null){
                        if(localListener != null){
                            // The listener is removed and the locator stopped after the first
                            // valid fix, so later fixes do not restart the chain.
                            baiduLocationService.unregisterListener(localListener);
                        }
                        baiduLocationService.stop();
                        //定位结束
                    }
                }
                else {
                    //未获取到有效经纬度,定位失败
                    locationFlag = false;
                    alertMyDialog("3S内未获取到具体定位");
                    // Cancels the 3 s timeout so it cannot start the chain a second time.
                    locateTimeoutHandler.removeCallbacksAndMessages(null);
                    getDocTitleList();
                    if (location.getLocType() == BDLocation.TypeServerError) {
                        Log.e("ClinicReportActivity", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                        Log.e("ClinicReportActivity", "网络不同导致定位失败，请检查网络是否通畅");
                    } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        Log.e("ClinicReportActivity", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    }
                }

            }
        }

    };

    //接收定位服务广播的经纬度
    private class LocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only broadcasts with the location action are handled; others are ignored.
            if(! intent.getAction().equals(Constant.Common.LOCATION_ACTION))
                return;

            intent.getStringExtra(Constant.Common.LOCATION);
            double l = intent.getDoubleExtra(Constant.Common.LOCATION_LNG, 0);
            // Both coordinates are narrowed to float before being stored in lng and lat.
            float longit = (float) l;
            double l2 = intent.getDoubleExtra(Constant.Common.LOCATION_LAT, 0);
            float latit = (float) l2;
            // Cancels the 20 s timeout and clears handler, which also lets onResume restart
            // location later.
            if(handler != null){
                handler.removeCallbacks(runnable);
                handler = null;
            }

            if (gpsDialog != null) {
                if (gpsDialog.isShowing()) {
                    gpsDialog.dismiss();
                }
            }

            // Only both nonzero coordinates start the chain from here; a broadcast with either one
            // at zero closes the dialog without loading.
            if (longit != 0f && latit != 0f) {
                lng = longit;
                lat = latit;
                getDocTitleList();
            }
            // 注销广播
            ExpertIntroductionActivity.this.unregisterReceiver(this);
            locationReceiver = null;
        }

    }

    /**
     * The 20 s timeout posted by startGPS; it ends the service path through stopGps.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            stopGps();
        }
    };

    /**
     * The receiver is registered before the service starts, so a broadcast sent right away is not
     * missed.
     */
    private void initGpsService() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.Common.LOCATION_ACTION);
        locationReceiver = new LocationBroadcastReceiver();
        this.registerReceiver(locationReceiver, filter);
    }

    private void startGPS() {
        // The location settings screen is offered when neither the network nor the GPS provider is
        // enabled.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否正常启动
        if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // On the first refusal the settings screen opens, and returning there lands in
            // onActivityResult, which checks the permission again. Later refusals go straight to
            // loading without a location.
            if (isFirstAskGpsOpen) {
                isFirstAskGpsOpen = false;
                Toast.makeText(ExpertIntroductionActivity.this, "请设置定位模式为准确度高或通过网络获取位置!",
                        Toast.LENGTH_SHORT).show();
                Intent i = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(i, ASK_ACTION_LOCATION_SOURCE);
            } else {
                getDocTitleList();
            }
            return;
        }

        // 注册广播并启动定位服务
        initGpsService();
        Intent intent = new Intent();
        intent.setClass(this, MobileLocationService.class);
        startService(intent);
        showGpsDialog();

        handler = new Handler();
        // 20000 ms before stopGps gives up on the service path.
        handler.postDelayed(runnable, 20000);// 打开定时器，20s后执行runnable操作
    }

    void showGpsDialog() {
        gpsDialog = new ProgressDialog(this);
        gpsDialog.setMessage("正在定位...");
        gpsDialog.setCancelable(true);
        gpsDialog.show();
    }

    void dismissGpsDialog(){
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
    }

    // 停止定位
    private void stopGps() {
        // Ends the service path on timeout: closes the dialog, stops the service, drops the
        // receiver, clears handler so onResume may restart, then loads the lists without new
        // coordinates.
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
        toastShort("3S内未获取到具体定位");
        Intent intent = new Intent();
        intent.setClass(this, MobileLocationService.class);
        stopService(intent);
        Log.i("获取定位", "失败:3S定位，为获取到");
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        handler = null;
        getDocTitleList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_ACCESS_COARSE_LOCATION://申请GPS定位权
                int res0 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int res4= PermissionChecker.checkCallingOrSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);
                // Requires a non-empty grant result and both permission checks to agree before
                // locating.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && res0 == PackageManager.PERMISSION_GRANTED
                        && res4 == PackageManager.PERMISSION_GRANTED) {
                    //同意授予权限
                    startGPS();
                } else {
                    // A denied permission still loads every list, only without a location.
                    Log.i("获取定位", "失败:权限未打开");
                    dismissGpsDialog();
                    getDocTitleList();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Whatever the settings screen returned, the permission is checked again; when
            // granted, that starts the Baidu locator, not startGPS.
            case ASK_ACTION_LOCATION_SOURCE:
                getAccessCoarseLocationPermission();
                break;

        }
    }

    //百度定位相关
    private void initBaiduLocation() {
        // The dialog is shown from creation until a location outcome dismisses it.
        showGpsDialog();
        baiduLocationService =
                ((RCApplication) getApplication()).baiduLocationService;
        LocationClientOption mOption = baiduLocationService.getDefaultLocationClientOption();
        baiduLocationService.setLocationOption(mOption);
    }

    /**
     * Set true by localListener for any non-null, non-server-error reply, set back to false in its
     * failure branch, and read by the 3 s timeout.
     */
    private boolean locationFlag = false;

    private void getAccessCoarseLocationPermission() {
        //获取操作定位权限,成功之后开始定位
        int hasWriteLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without permission the system dialog is shown, and its answer arrives in
        // onRequestPermissionsResult under ASK_ACCESS_COARSE_LOCATION.
        if (hasWriteLocationPermission != PackageManager.PERMISSION_GRANTED) {
            //没有访问定位权限，申请定位权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ASK_ACCESS_COARSE_LOCATION);
            return;
        } else {
            // With permission, the Baidu locator reports to localListener.
            baiduLocationService.registerListener(localListener);
            baiduLocationService.start();
            //3秒钟定位，如果定位失败，就取消定位
            // If no fix has set locationFlag within 3000 ms, the dialog is closed and the lists
            // load without a location.
            locateTimeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only when no callback set locationFlag within 3 s does the timeout close the
                    // dialog and load the lists without a location.
                    if (!locationFlag) {
                        dismissGpsDialog();
                        Toast.makeText(ExpertIntroductionActivity.this, "定位失败，请检查是否打开定位权限", Toast.LENGTH_SHORT).show();
                        getDocTitleList();
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from the doctor detail screen, checks the permission
        // and restarts location, unless the GPS service is still locating. That in turn reloads
        // every list.
        if (handler == null) {
            getAccessCoarseLocationPermission();
        }
    }
}
