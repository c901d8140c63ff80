/*
 * Shows a paged, searchable list of service institutions fetched from a backend, sorted nearest
 * first when a device location is known. Startup checks the coarse-location permission and the
 * network provider, starts MobileLocationService and waits for one location broadcast. After that
 * broadcast, or after any failure on that path, the list loads from page one through
 * reGetInfoList, queryData and the oLsner2 callback. Scrolling requests further pages through
 * onLoad, and rollbackLoadMore undoes the page step when a request fails. The fields currentPage,
 * pages, infoList, lng and lat hold the state shared by the callback, the pager and the location
 * receiver.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.adapter.ImmunizationAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAgenciesListActivity extends BaseActivity implements PaginationListView.OnLoadListener {
    /**
     * Wraps infoList directly, so the list is changed in place and the adapter is then notified.
     */
    private ImmunizationAdapter adapter;
    private ArrayList<MedicalAndHealthServiceInstitutionsInfo> infoList = new ArrayList<>();

    private PaginationListView lv_service_agenices;
    private TextView tv_nodata;
    private EditText et_agencies_search;

    private String serachStr;
    private ProgressDialog gpsDialog;
    private LocationBroadcastReceiver locationReceiver;


    private final ProcessDlgAction processObj = new ProcessDlgAction();   //创建进度条对象
    private int pageSize = 15; //页面显示个数
    /**
     * One-based page number sent in the next request; onLoad increments it and rollbackLoadMore
     * decrements it.
     */
    private int currentPage = 1;    //当前页
    /**
     * Replaced by the server's totalPages on each successful reply; onLoad stops asking once
     * currentPage reaches it.
     */
    private int pages = 1; //服务机构总页数

    /**
     * Zero means no location fix yet; the parser skips distance calculation while either
     * coordinate is zero.
     */
    private double lng = 0; //当前经度
    private double lat = 0; //当前纬度

    /**
     * Radius in meters, so getDistance returns meters.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * Lets the location settings screen open at most once per activity instance; after that, a
     * disabled provider leads straight to a load without location.
     */
    private boolean isFirstAskGpsOpen = true;
    private boolean locationFlag = true;

    private static final int GET_DATA = 1;// 数据请求返回值

    /**
     * Formats with two decimals and at least one integer digit, for example 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");


    private static final int ASK_ACCESS_COARSE_LOCATION=1;//定位权限申请返回码
    private static final int ASK_ACTION_LOCATION_SOURCE=2;//请求定位返回码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the permission check, because every path out of the check ends
        // in a load that uses the list view and adapter.
        setContentView(R.layout.activity_service_agencies);
        setTitle("公共卫生服务机构");
        initView();
        getAccessCoarseLocationPermission();

    }

    /*
        初始化控件并设置事件监听
     */
    private void initView() {
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);

        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setVisibility(View.GONE);

        lv_service_agenices = (PaginationListView) findViewById(R.id.lv_service_agenices);
        // Rows are stored in infoList in display order, so item positions index straight into
        // infoList.
        adapter = new ImmunizationAdapter(this, infoList);
        lv_service_agenices.setAdapter(adapter);
        lv_service_agenices.setOnLoadListener(this);
        lv_service_agenices.setIsShowAll(true);

        et_agencies_search = (EditText) findViewById(R.id.et_agencies_search);
        // 监听搜索
        et_agencies_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Reacts both to the keyboard's search action and to a hardware Enter key;
                        // event is null for plain IME actions, hence the null check.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            et_agencies_search.setSelection(et_agencies_search.length());
                            serachStr = v.getText().toString();
                            // Restarts at page one, and the page-one reply clears the old rows, so
                            // a search replaces the list rather than appending to it.
                            reGetInfoList();
                            lv_service_agenices.setVisibility(View.VISIBLE);
                            tv_nodata.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });

        lv_service_agenices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes only the institution's hosId; the details screen works from that id.
                MedicalAndHealthServiceInstitutionsInfo info = infoList.get(position);
                Intent intent = new Intent(ServiceAgenciesListActivity.this, ServiceAgenciesDetailsActivity.class);
                intent.putExtra("hosId", info.getHosId());
                startActivity(intent);
            }
        });

        // 返回按钮监听
        iv_backtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceAgenciesListActivity.this.finish();
            }
        });
    }

    @Override
    public void onLoad() {
        // Example: with pages 3 and currentPage 2, page 3 is requested; with currentPage 3, only
        // loadComplete is called and no request is made.
        if (currentPage < pages) {
            currentPage++;
            queryData();
        } else {
            lv_service_agenices.loadComplete();
        }

    }

    private void rollbackLoadMore() {
        // On page one nothing is undone, because only later pages come from onLoad and need
        // loadComplete. Example: a failed page 3 sets currentPage back to 2, so the next scroll
        // asks for page 3 again.
        if (currentPage != 1) {
            currentPage--;
            lv_service_agenices.loadComplete();
        }
    }


    /*
        重新加载列表
     */
    private void reGetInfoList() {
        // pages is reset too, so a stale page count from an earlier search cannot allow onLoad to
        // run before the new reply arrives.
        currentPage = 1;
        pages = 1;
        queryData();
    }

    /*
            加入数据到数组 通知改变，更新ListView数据
     */
    // 处理数据
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String str, int iCode) {
            // The reply string is parsed once; a null result, for example from an unparsable
            // reply, goes to the GET_DATA rollback branch.
            final JSONObject jsonObj = JsonUtil.convertJsonObj(str);

            if (iCode == GET_DATA && jsonObj != null) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code")))//注意这里是code
                {
                    // 判断返回数据是否正确
                    if (currentPage == 1) {
                        // Only page one clears the rows; later pages append to what is already
                        // shown.
                        infoList.clear();
                    }
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JSONObject page = JsonUtil.getJsonObj(data, "pager"); // 分页数据
                        if (page != null) {
                            // 获取页面参数
                            pages = JsonUtil.getInt(page, "totalPages");
                            if (currentPage < pages) {
                                lv_service_agenices.setIsShowAll(false);
                            } else {
                                lv_service_agenices.setIsShowAll(true);
                            }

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

                                    String hosLongitude = JsonUtil.getStr(obj, "longitude");
                                    String hosLatitude = JsonUtil.getStr(obj, "latitude");
                                    info.setLongitude(hosLongitude);
                                    //经纬度不为空，对单位进行转换
                                    info.setLatitude(hosLatitude);
                                    if (lng != 0 && lat != 0 && StringUtil.isNotEmpty(hosLongitude) && StringUtil.isNotEmpty(hosLatitude)) {
                                        // lng and lat stay 0 until a location broadcast brings a
                                        // non-zero fix, so rows loaded without a fix get no
                                        // distance.
                                        double distance = getDistance(Double.parseDouble(hosLongitude), Double.parseDouble(hosLatitude), lng, lat);
                                        // Example: two points on the equator one degree of
                                        // longitude apart give 111319 meters from getDistance,
                                        // 111.319 after this division, and "111.32" after
                                        // df.format.
                                        distance = distance / 1000;
                                        info.setDistance(df.format(distance));
                                    }
                                    infoList.add(info);
                                }
                            }
                        }
                    }
                    // The whole list is sorted again after each page arrives, so rows from earlier
                    // pages can move below or above new ones.
                    if (infoList != null && infoList.size() > 0) {
                        sortList(infoList);
                        adapter.notifyDataSetChanged();
                        tv_nodata.setVisibility(View.GONE);
                        lv_service_agenices.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        lv_service_agenices.setVisibility(View.GONE);
                    }

                    // Page one is loaded by reGetInfoList, not by the pager, so only later pages
                    // need the pager's loading state ended.
                    if (currentPage != 1) {
                        lv_service_agenices.loadComplete();
                    }

                } else {
                    // Any non-zero code counts as failure: the page step is undone, then code
                    // "501" calls getCaptcha and other codes show messageOut when it is non-empty.
                    rollbackLoadMore();
                    if(JsonUtil.getStr(jsonObj, "code").equals("501")){
                        BaseActivity.getCaptcha();
                    }else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            } else if (iCode == GET_DATA) {
                // A null or unparsable reply also undoes the page step, without any message.
                rollbackLoadMore();
            }
            // Runs on every branch, so the progress dialog opened in queryData is closed whatever
            // the reply.
            processObj.dismissDialog();
        }
    };


    // 进度条取消监听
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancelling the progress dialog cancels the request, so oLsner2 is not relied on to
            // close the dialog in that case.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();

        }
    };


    /*
        请求后台数据
     */
    private void queryData() {

        // When offline, the request is neither sent nor shown as in progress; the page step is
        // undone so the same page can be asked for again.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            rollbackLoadMore();
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("divisionCode",SaveDataGlobal.getString("divisionCode", ""));
            paramJSON.put("hosLevel", "5");
            paramJSON.put("mapType", "1");
            paramJSON.put("immunueFlag", "1");
            // serachStr stays null until the first search, and org.json's put removes the key for
            // a null value, so the first request carries no searchStr.
            paramJSON.put("searchStr", serachStr);
            paramJSON.put("page", currentPage);
            paramJSON.put("pageSize", pageSize);
            //请求数据
            processObj.showDialog(this, "正在查询中...", cLsner);
            // GET_DATA is echoed back as iCode, and oLsner2 ignores replies tagged with any other
            // code apart from closing the dialog.
            sockMngObj2.startAsyncTask("300110", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner2,
                    GET_DATA);

        } catch (JSONException e) {

        }

    }

    // 使用自定义比较器的排序方法:
    private void sortList(ArrayList<MedicalAndHealthServiceInstitutionsInfo> list) {
        // Collections.sort is stable, so rows with equal distances, or rows that both lack one,
        // keep their arrival order.
        Collections.sort(list, new Comparator<MedicalAndHealthServiceInstitutionsInfo>() {
            public int compare(MedicalAndHealthServiceInstitutionsInfo p1, MedicalAndHealthServiceInstitutionsInfo p2) {
                // Rows with a distance come first in ascending order and rows without one go after
                // them. Example: "2.10", "", "0.75" sorts to "0.75", "2.10", "".
                if (StringUtil.isNotEmpty(p1.getDistance()) && StringUtil.isNotEmpty(p2.getDistance())) {
                    double distance1 = Double.parseDouble(p1.getDistance());
                    double distance2 = Double.parseDouble(p2.getDistance());
                    return Double.compare(distance1, distance2);

                } else if (StringUtil.isNotEmpty(p1.getDistance())) {
                    return -1;
                } else if (StringUtil.isNotEmpty(p2.getDistance())) {
                    return 1;
                }
                return 0;
            }
        });
    }


    @Override
    public void onDestroy() {
        // The receiver unregisters itself and clears this field after the first fix, so it is
        // unregistered here only if no fix arrived.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        stopGps();
        super.onDestroy();
    }
    /*
         获取定位权限
     */
    private void getAccessCoarseLocationPermission(){
        int hasLocationPermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int hasLocationPermission2 = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Not granted leads to the system request, answered in onRequestPermissionsResult. Granted
        // here but refused by the second check leads to a load without location. Both granted
        // leads to startGPS.
        if (hasLocationPermission1 != PackageManager.PERMISSION_GRANTED) {//没有权限,去申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ASK_ACCESS_COARSE_LOCATION);
        } else if(hasLocationPermission2 != PermissionChecker.PERMISSION_GRANTED) {
            Log.e("获取定位", "失败:权限未打开");
            reGetInfoList();
        }else{
            startGPS();
        }
    }
    /*
        注册定位广播
     */
    private void initGpsService() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.Common.LOCATION_ACTION);
        locationReceiver = new LocationBroadcastReceiver();
        registerReceiver(locationReceiver, filter);
    }

    private void startGPS() {
        // Only the network provider is checked; GPS being on does not count.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!networkProvider) {//是否网络定位开启
            // The first time the provider is off, the settings screen opens and onActivityResult
            // runs this check again; on a second pass with it still off, the list loads without
            // location.
            if(isFirstAskGpsOpen) {
                isFirstAskGpsOpen = false;
                Toast.makeText(ServiceAgenciesListActivity.this, "请设置定位模式为准确度高或通过网络获取位置!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent,ASK_ACTION_LOCATION_SOURCE);
            }else{
                reGetInfoList();
            }
            return;
        }
        // The receiver is registered before the service starts, so a broadcast sent soon after the
        // start is not missed.
        initGpsService();
        Intent intent2 = new Intent();
        intent2.setClass(this, MobileLocationService.class);
        startService(intent2);

        // Cancelling this dialog only hides it; the list still waits for the location broadcast.
        gpsDialog = new ProgressDialog(this);
        gpsDialog.setMessage("正在定位...");
        gpsDialog.setCancelable(true);
        gpsDialog.show();
    }


    private void stopGps() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
        // Stopping the service is requested whether or not it was started.
        Intent intent = new Intent();
        intent.setClass(this, MobileLocationService.class);
        stopService(intent);
    }

    private class LocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.Common.LOCATION_ACTION)) {
                intent.getStringExtra(Constant.Common.LOCATION);
                // The fix arrives as doubles but is narrowed to float before being stored in lng
                // and lat.
                float locationLng = (float) intent.getDoubleExtra(Constant.Common.LOCATION_LNG, 0);
                float locationLat = (float) intent.getDoubleExtra(Constant.Common.LOCATION_LAT, 0);
                if (gpsDialog != null && gpsDialog.isShowing()) {
                    gpsDialog.dismiss();
                }
                // Only a non-zero fix replaces lng and lat; the list is reloaded either way.
                if (locationLng != 0 && locationLat != 0) {
                    lng = locationLng;
                    lat = locationLat;
                }
                reGetInfoList();
                // Unregistering after the first broadcast means one reload per startGPS call;
                // later broadcasts are ignored.
                unregisterReceiver(this);
                if (locationReceiver == this) {
                    locationReceiver = null;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ASK_ACCESS_COARSE_LOCATION: {
                int hasLocationPermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int hasLocationPermission2 = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Requires the request result and both permission checks to report granted; any
                // other outcome, including an empty result array, loads the list without location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && hasLocationPermission1 == PackageManager.PERMISSION_GRANTED && hasLocationPermission2 == PermissionChecker.PERMISSION_GRANTED) {// 权限被授予
                    startGPS();
                } else {
                    // 权限被拒绝
                    Log.e("获取定位", "失败:权限未打开");
                    reGetInfoList();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The result code is ignored; any return from the settings screen runs the permission
            // and provider checks again.
            case ASK_ACTION_LOCATION_SOURCE:
                getAccessCoarseLocationPermission();
                break;
        }
    }


    /**
     * 计算两点之间距离
     * @param longitude1 第一点经度
     * @param latitude1 第一点纬度
     * @param longitude2 第二点经度
     * @param latitude2 第二点纬度
     * @return 米
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2,
                                     double latitude2) {
        // Haversine formula: the central angle comes from the latitude and longitude differences
        // in radians and is scaled by EARTH_RADIUS.
        double Lat1 = rad(latitude1); // 纬度
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;//两点纬度之差
        double b = rad(longitude1) - rad(longitude2); //经度之差
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(Lat1)*Math.cos(Lat2)*Math.pow(Math.sin(b/2),2)));//计算两点距离的公式
        s =s *EARTH_RADIUS;//弧长乘地球半径（半径为米）
        // Math.round returns a long and the division is between whole numbers, so the result is
        // whole meters, for example 111319.49 becomes 111319.
        s =Math.round(s * 10000) / 10000;//精确距离的数值
        return s;
    }

    private static double rad(double d){
        // Degrees to radians, for example 180 becomes π.
        return d * Math.PI / 180.0;
    }

}
