/*
 * Shows a paged list of immunization institutions fetched from a server, sorted by straight-line
 * distance from the user when a position is known. onCreate checks the coarse-location permission,
 * then the path goes either to startGPS, which starts MobileLocationService and waits for its
 * broadcast, or straight to reGetInfoList when permission or the network provider is unavailable.
 * Every load goes through queryHosData, whose reply arrives in oLsner2; that listener fills the
 * shared listInfo, computes distances from lng and lat, and re-sorts it. currentPage and pages
 * drive paging through onLoad, and rollbackLoadMore undoes a page step when a request fails.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.adapter.ImmunizationAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.MobileLocationService;
import com.drarodor.cloud2.view.PaginationListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own PaginationListView load listener, so scrolling to the list end calls onLoad to
 * fetch the next page.
 */
public class ImmunizationActivity extends BaseActivity implements PaginationListView.OnLoadListener {
    private PaginationListView listView_hos;
    private ImmunizationAdapter adapter;

    private TextView tv_description_sy;

    /**
     * Progress dialog shown while a page request runs; its cancel callback cLsner aborts the
     * request.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager sockMngObj = new AsyncTaskManager();

    /**
     * Tag passed with every list request; the reply listener does not check it.
     */
    private final int GET_HOS_LIST = 1;

    //定位相关内容
    private static final int ASK_ACCESS_COARSE_LOCATION = 1;
    /**
     * Request code for the system location-settings screen, matched in onActivityResult to re-run
     * the permission check.
     */
    private static final int ASK_ACTION_LOCATION_SOURCE = 2;
    private ProgressDialog gpsDialog;
    private LocationBroadcastReceiver locationReceiver;

    // 我的位置的经纬度
    private double lng = 0;
    private double lat = 0;

    /**
     * Lets the settings screen open only once; on a later pass with the provider still off, the
     * list loads without a position.
     */
    private boolean isFirstAskGpsOpen = true;// 是否第一次判断打开gps功能

    //判断是否获取到定位 若没有则机构信息无法显示距离
    private boolean locationFlag = false;


    /**
     * Earth radius in metres, used by getDistance, so its result is in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Formats kilometre distances to two decimals, e.g. 1.234 becomes "1.23"; the string is later
     * parsed back for sorting.
     */
    private java.text.DecimalFormat df = new java.text.DecimalFormat(
            "######0.00");

    //分页使用相关内容
    //默认分页大小
    private int pageSize = 15;
    /**
     * One-based page to request next; onLoad increments it before a query, and rollbackLoadMore
     * decrements it on failure.
     */
    private int currentPage = 1;
    /**
     * Total page count from the last reply's pager.totalPages; with the default of 1, onLoad stops
     * until a reply raises it.
     */
    private int pages = 1;

    /**
     * Shared backing list of the adapter; it is cleared only when page 1 arrives and is appended
     * to for later pages.
     */
    private ArrayList<MedicalAndHealthServiceInstitutionsInfo> listInfo = new ArrayList<MedicalAndHealthServiceInstitutionsInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_immunization);

        // The views must exist before the permission check, because that check can lead straight
        // to a list query.
        initView();

        //判断是否拥有定位权限
        getAccessCoarseLocationPermission();

    }


    private void initView() {
        this.setTitle("免疫接种");
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        this.setViewVisiableBySynchronization(iv_backtitle);
        listView_hos = (PaginationListView) findViewById(R.id.lv_hospital);
        adapter = new ImmunizationAdapter(this, listInfo);
        listView_hos.setAdapter(adapter);
        listView_hos.setOnLoadListener(this);
        // Starts in the all-loaded state; the first reply switches it off when more pages remain.
        listView_hos.setIsShowAll(true);

        tv_description_sy = (TextView) findViewById(R.id.tv_description_sy);


        iv_backtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImmunizationActivity.this.finish();
            }
        });
    }

    /**
     * Posts one page request built from currentPage and pageSize; the reply is handled in oLsner2.
     */
    private void queryHosData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            this.alertMyDialog(getString(R.string.no_network));
            // Without a network, the page step made by onLoad is undone so the same page can be
            // asked for again.
            rollbackLoadMore();
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", "")); //系统代码
            paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", "")); //区划代码
            paramJSON.put("hosLevel", "5");
            paramJSON.put("mapType", "1");
            paramJSON.put("immunueFlag", "0");
            paramJSON.put("searchStr", "");
            // For example, with pageSize 15 and currentPage 2, the server is asked for entries 16
            // to 30.
            paramJSON.put("page", currentPage);
            paramJSON.put("pageSize", pageSize);
            // The dialog opens before the request starts so that cancelling it can stop the task
            // through cLsner.
            processObj.showDialog(ImmunizationActivity.this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("300110", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOS_LIST);
        } catch (Exception e) {
        }
    }

    /**
     * 按与用户距离进行排序 由小到大
     *
     * @param list 待排序的数据
     */
    private void sortList(ArrayList<MedicalAndHealthServiceInstitutionsInfo> list) {
        // Sorts the whole accumulated list, so each new page is merged into the order of earlier
        // pages rather than appended at the end.
        Collections.sort(list, new Comparator<MedicalAndHealthServiceInstitutionsInfo>() {
            @Override
            public int compare(MedicalAndHealthServiceInstitutionsInfo lhs, MedicalAndHealthServiceInstitutionsInfo rhs) {
                // When rhs has no distance, -1 is returned if lhs has one and 0 otherwise, so
                // entries without a distance sink to the end.
                if (StringUtil.isNotEmpty(rhs.getDistance())) {
                    if (!StringUtil.isNotEmpty(lhs.getDistance())) {
                        return 1;
                    }
                    double lhsDis = Double.parseDouble(lhs.getDistance());
                    double rhsDis = Double.parseDouble(rhs.getDistance());
                    if (lhsDis > rhsDis) {
                        return 1;
                    } else {
                        return lhsDis < rhsDis ? -1 : 0;
                    }
                } else {
                    //如果未取到距离 则排后
                    return StringUtil.isNotEmpty(lhs.getDistance()) ? -1 : 0;
                }
            }
        });
    }


    @Override
    public void onLoad() {
        // With pages 3 and currentPage 1, a load moves to page 2 and queries; once currentPage
        // reaches pages, it only ends the loading state.
        if (currentPage < pages) {
            currentPage++;
            queryHosData();
        } else {
            // 更新完毕
            listView_hos.loadComplete();
        }
    }


    /**
     * Resets paging so the next reply clears listInfo; it is used both for the first load and
     * after a position arrives.
     */
    private void reGetInfoList() {
        currentPage = 1;
        pages = 1;
        queryHosData();
    }

    /**
     * Page 1 is never rolled back, because only onLoad raises the page above 1.
     */
    private void rollbackLoadMore() {
        if (currentPage != 1) {
            currentPage--;
            listView_hos.loadComplete();
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters a receiver that never got a broadcast, then stops the location service and
        // its dialog.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        stopGps();
        super.onDestroy();
    }

    /**
     * 申请定位权限
     */
    private void getAccessCoarseLocationPermission() {
        // Checks the permission both through ContextCompat and PermissionChecker; only when both
        // report granted does location start.
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int checkCallingOrSelfPermission = PermissionChecker.checkCallingOrSelfPermission(
                ImmunizationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Not granted yet: the outcome comes back asynchronously in onRequestPermissionsResult
        // with ASK_ACCESS_COARSE_LOCATION.
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ASK_ACCESS_COARSE_LOCATION);
            return;
        } else {
            // Granted by one check but refused by the other: the list is loaded without distances.
            if (checkCallingOrSelfPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("获取定位", "失败:权限未打开");
                reGetInfoList();
            } else {
                startGPS();
            }

        }
    }

    private void initGpsService() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.Common.LOCATION_ACTION);
        // A new receiver is registered on every call; it is removed by its own onReceive, or at
        // onDestroy if no broadcast came.
        locationReceiver = new LocationBroadcastReceiver();
        registerReceiver(locationReceiver, filter);
    }

    /**
     * Needs the network location provider; with it off, the user is sent to settings once, and
     * onActivityResult comes back into the permission check.
     */
    private void startGPS() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断网络定位是否打开
        boolean isOpen = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isOpen) {
            // The flag is cleared before leaving, so the return from settings reaches the else
            // branch if the provider is still off.
            if (isFirstAskGpsOpen) {
                isFirstAskGpsOpen = false;
                Toast.makeText(ImmunizationActivity.this, "请设置定位模式为准确度高或通过网络获取位置!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, ASK_ACTION_LOCATION_SOURCE);
            } else {
                // Second pass with the provider still off: load the list without a position.
                reGetInfoList();
            }
        } else {
            // 初始化定位模块广播接收器
            initGpsService();
            // 开始启动定位
            Intent intent = new Intent();
            // The receiver is registered before the service starts so an early broadcast is not
            // missed.
            intent.setClass(this, MobileLocationService.class);
            startService(intent);
            // The dialog is cancelable; cancelling it does not stop the service, and the receiver
            // still reloads the list when a fix arrives.
            gpsDialog = new ProgressDialog(ImmunizationActivity.this);
            gpsDialog.setMessage("正在定位...");
            gpsDialog.setCancelable(true);
            gpsDialog.show();
        }
    }


    /**
     * Also called from onDestroy when location was never started, so both the dialog and the
     * service stop are guarded or harmless.
     */
    private void stopGps() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(this, MobileLocationService.class);
        stopService(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_ACCESS_COARSE_LOCATION:
                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                int checkCallingOrSelfPermission = PermissionChecker.checkCallingOrSelfPermission(
                        ImmunizationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

                // Requires the callback's result and both live permission checks to agree; an
                // empty grantResults counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED && checkCallingOrSelfPermission == PackageManager.PERMISSION_GRANTED) {
                    startGPS();
                } else {
                    Log.e("获取定位", "失败:权限未打开");
                    reGetInfoList();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ASK_ACTION_LOCATION_SOURCE:
                // Whatever the settings screen returns, the flow restarts at the permission check,
                // which calls startGPS again.
                getAccessCoarseLocationPermission();
                break;
            default:
                break;

        }
    }


    // 定位模块广播器
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any action other than the location action it was registered for.
            if (!intent.getAction().equals(Constant.Common.LOCATION_ACTION)) {
                return;
            }

            // 地址
            String location = intent.getStringExtra(Constant.Common.LOCATION);
            // The service sends doubles; a missing extra becomes 0, which the check below treats
            // as no fix.
            float locationLng = (float) intent.getDoubleExtra(Constant.Common.LOCATION_LNG, 0);
            float locationLat = (float) intent.getDoubleExtra(Constant.Common.LOCATION_LAT, 0);

            // 取消定位dialog
            if (gpsDialog != null && gpsDialog.isShowing()) {
                gpsDialog.dismiss();
            }

            // A zero from either extra is taken as no fix, and the list loads without a position.
            // The values are cast to float first, so a fix keeps only float precision in lng and lat.
            if (locationLng != 0 && locationLat != 0) {
                lng = locationLng;
                lat = locationLat;
                locationFlag = true;
            }
            // The list is reloaded whether or not a fix was obtained, so the first page always
            // loads once the broadcast arrives.
            reGetInfoList();
            // 取消广播
            unregisterReceiver(this);
            // Clears the field only if it still refers to this receiver, so onDestroy does not
            // unregister it a second time.
            if (locationReceiver == this) {
                locationReceiver = null;
            }
        }
    }


    /**
     * 获取距离 M
     *
     * @param longt1 机构经度
     * @param lat1   机构纬度
     * @param longt2 用户当前经度
     * @param lat2   用户当前纬度
     * @return 两点的距离 单位  m
     */
    public static double getDistance(double longt1, double lat1, double longt2, double lat2) {
        // Haversine great-circle formula: a and b are the latitude and longitude differences in
        // radians.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(longt1) - rad(longt2);
        // Central angle is 2·asin(sqrt(sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlng/2)));
        // multiplied by the radius it gives metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        public void onDataRecv(String jsonStr, int iCode) {
            // The dialog is dismissed before any checks, so it closes for every reply.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            // Replies with any other iCode are ignored: the list, the page counter and the loading
            // state stay as they were.
            if (iCode == 1) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // A page-1 reply replaces the old entries; later pages are added to them.
                        if (currentPage == 1) {
                            listInfo.clear();
                        }
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONObject JsonCounts = JsonUtil.getJsonObj(data,"pager");
                            if(JsonCounts!=null){
                                // With totalPages 3 and currentPage 1, the list keeps offering
                                // more; at page 3 it shows all loaded.
                                pages = JsonUtil.getInt(JsonCounts, "totalPages");
                                if (currentPage < pages) {
                                    listView_hos.setIsShowAll(false);
                                } else {
                                    listView_hos.setIsShowAll(true);
                                }
                            }


                            // The description view is shown only when this page has entries; an
                            // empty page leaves it unchanged.
                            JSONArray jsonArray = JsonUtil.convertJsonArry(data, "hosList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                setViewVisiableBySynchronization(tv_description_sy);
                                int entityCount = jsonArray.length();

                                for (int i = 0; i < entityCount; i++) {
                                    JSONObject dataAry = JsonUtil.convertJsonObj(jsonArray, i);
                                    MedicalAndHealthServiceInstitutionsInfo info = new MedicalAndHealthServiceInstitutionsInfo();
                                    info.setHosId(JsonUtil.getStr(dataAry, "hosId"));
                                    info.setHosName(JsonUtil.getStr(dataAry, "hosName"));

                                    info.setHosPhoto(JsonUtil.getStr(dataAry, "hosPhoto"));
                                    info.setTel(JsonUtil.getStr(dataAry, "tel"));
                                    info.setAddress(JsonUtil.getStr(dataAry, "address"));
                                    // workTime is set only when the reply has a value, so the bean
                                    // keeps its own default otherwise.
                                    if (StringUtil.isNotEmpty(JsonUtil.getStr(dataAry, "workTime"))) {
                                        info.setWorkTime(JsonUtil.getStr(dataAry, "workTime"));
                                    }
                                    info.setMapType(JsonUtil.getStr(dataAry, "mapType"));
                                    // 经度
                                    String hosLongitude = JsonUtil.getStr(dataAry, "longitude");
                                    // 纬度
                                    String hosLatitude = JsonUtil.getStr(dataAry, "latitude");
                                    info.setLongitude(hosLongitude);
                                    info.setLatitude(hosLatitude);

                                    // The distance is filled only with a known user position and
                                    // both coordinates; otherwise it stays empty and the entry
                                    // sorts last.
                                    if (locationFlag && StringUtil.isNotEmpty(hosLongitude) && StringUtil.isNotEmpty(hosLatitude)) {
                                        // 直线距离 千米
                                        double distance = getDistance(Double.parseDouble(hosLongitude), Double.parseDouble(hosLatitude), lng, lat) / 1000;
                                        // For example, 2345.0 m divided by 1000 gives 2.345,
                                        // stored as "2.35" or "2.34" depending on the format's
                                        // rounding mode.
                                        info.setDistance(df.format(distance));
                                    }
                                    listInfo.add(info);
                                }
                            }

                        }
                        // Sorting and refreshing run only when the list has entries, so an empty
                        // first page leaves the adapter without a refresh.
                        if (listInfo != null && listInfo.size() > 0) {
                            // 排序
                            sortList(listInfo);
                            adapter.notifyDataSetChanged();
                        }
                        // Only later pages end the footer loading state; page 1 comes from
                        // reGetInfoList, not from onLoad.
                        if (currentPage != 1) {
                            listView_hos.loadComplete();
                        }

                        // The click listener is set again on every successful reply; it reads
                        // listInfo at click time, so it follows the sorted order.
                        listView_hos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The item position is used directly as the index into listInfo.
                                MedicalAndHealthServiceInstitutionsInfo info = listInfo.get(position);
                                Intent intent = new Intent(ImmunizationActivity.this, WebBaiduMapActivity.class);
                                //机构经纬度
                                intent.putExtra("agenciesLng", info.getLongitude());
                                intent.putExtra("agenciesLat", info.getLatitude());
                                //机构名称
                                intent.putExtra("agenciesName", info.getHosName());
                                startActivity(intent);
                            }
                        });

                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {

                        // Code 501 calls BaseActivity.getCaptcha and undoes the page step; the
                        // page is not requested again here.
                        BaseActivity.getCaptcha();
                        rollbackLoadMore();
                    } else {
                        // For any other code, the page step is undone, and the server's messageOut
                        // is shown when present.
                        rollbackLoadMore();
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(messageOut)) {
                            ImmunizationActivity.this.alertMyDialog(messageOut);
                        }
                    }
                }
            }
        }
    };


    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        // Cancelling the progress dialog stops the running request, so no reply reaches oLsner2.
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }

    };

}
