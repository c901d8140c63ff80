/*
 * Shows a hospital's position on a local HTML map page inside a WebView, searches places near it,
 * draws walking or driving routes to it, and can hand the position to an installed map app. The
 * hospital coordinates, name and zoom level travel from newInstance through the argument Bundle
 * into onCreate, and onCreateView builds the map only when both coordinates are nonzero. For a
 * route, control runs from a permission check, to a location-provider check, to a location service
 * whose broadcast delivers a fix. That fix is converted through the Baidu geoconv API, and a walk
 * then needs a second route-matrix request before it is drawn. Shared state includes the current
 * and hospital coordinates, lineFlag, isMApInit and one receiver reference that every stop path
 * clears.
 */
package com.drarodor.cloud2.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.AsyncTaskGet;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.OpenLocalMapUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.MobileLocationService;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebBaiduMapFragment extends Fragment {

    /**
     * Bundle keys, written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String HOSPITAL_LON = "hospitalLon";
    private static final String HOSPITAL_LAT = "hospitalLat";
    private static final String HOSPITAL_NAME = "hospitalName";
    private static final String HOSPITAL_ZOOM_LEVEL = "hospitalZoomLevel";
    private LinearLayout ll_hotel;
    private LinearLayout ll_supermarket;
    private LinearLayout ll_restaurant;
    private LinearLayout ll_search_distance;
    private TextView tv_hotel;
    private TextView tv_supermarket;
    private TextView tv_restaurant;
    private TextView tv_search_distance;
    private ImageView iv_walk;
    private ImageView iv_drive;
    private ImageView iv_mapguide;
    private WebView webView_map;

    /**
     * Codes 1 and 2 belong to different channels: 1 comes back through onRequestPermissionsResult
     * and 2 through onActivityResult.
     */
    private static final int ASK_ACCESS_COARSE_LOCATION = 1;//动态获取定位权限请求码
    private static final int ASK_ACTION_LOCATION_SOURCE = 2;
    /**
     * Request codes passed to sockMngObj2 and echoed back as iCode to oLsnerGet, which uses them
     * to tell the geoconv reply from the route-matrix reply.
     */
    private static final int GET_BAIDU_GPS = 3;
    private static final int GET_COORDS_DISTANCE = 4;

    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();//http请求
    private static final String baiDuApikey = "YOUR_BAIDU_AK";//百度Api的ak
    private static final String baiduApiReturnType = "json";//百度返回格式

    /**
     * Zero means "no coordinate": onCreateView skips the map when either hospital value is 0, and
     * the receiver ignores a fix whose longitude or latitude is 0.
     */
    private float hospitalLon = 0;
    private float hospitalLat = 0;
    /**
     * Stays 0 until a location fix arrives, so openWebMap receives 0,0 as the start point when no
     * route has been requested yet.
     */
    private float currentLon = 0;
    private float currentLat = 0;
    private String hospitalName;
    private Dialog dialog;
    private Button btn_submit;
    private Button btn_cancel;
    private NumberPicker numberPicker;
    private static final String[] searchTargetName = {"餐厅", "超市", "酒店"};
    private static final String[] searchDistanceShow = {"1公里", "2公里", "5公里"};
    /**
     * Parallel to searchDistanceShow: the same index gives the label and its radius in metres,
     * e.g. index 2 gives the 5 km label and 5000.
     */
    private static final int[] searchDistanceVaule = {1000, 2000, 5000};
    private String searchTarget;
    private int searchDistance = 1000;
    private Boolean[] searchTag = {true, false, false};
    private ProgressDialog gpsDialog;//获取位置信息对话框
    private LocationBroadcastReceiver locationReceiver;
    private String city = "天津";
    /**
     * Upper bound in metres compared with the route-matrix distance; at 5000, a 4800 m result
     * draws the walk and 5200 m shows the take-a-taxi toast.
     */
    private int limitWalkDistance = 5000; //步行最远距离
    /**
     * Set on each walk or drive tap so startGPS opens the location settings screen at most once
     * per tap; the retry after returning only shows a toast.
     */
    private boolean isFirstAskGpsOpen;
    /**
     * When true, a finished page load redraws the hospital marker; route and nearby calls clear it
     * so their result is not overwritten by a later load event.
     */
    private boolean isMApInit;
    private RelativeLayout rl_view;
    private int zoomLevel = 15;//地图缩放等级
    /**
     * Read only when the geoconv reply arrives, so it decides what the converted fix is used for;
     * 0 leaves that reply unused.
     */
    private int lineFlag = 0; //导航标志  1为行走；2为驾车
    /**
     * Single shared Toast reused by showToast so a new message replaces the one on screen instead
     * of queueing behind it.
     */
    protected Toast mToast;


    public WebBaiduMapFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the four values into arguments so they survive fragment recreation; a zoom of -1 asks
     * onCreateView to pick a zoom from HospitalConfig.
     */
    public static WebBaiduMapFragment newInstance(float hospitalLon, float hospitalLat, String hosName, int hospitalZoomLevel) {
        WebBaiduMapFragment fragment = new WebBaiduMapFragment();
        Bundle args = new Bundle();
        args.putFloat(HOSPITAL_LON, hospitalLon);
        args.putFloat(HOSPITAL_LAT, hospitalLat);
        args.putString(HOSPITAL_NAME, hosName);
        args.putInt(HOSPITAL_ZOOM_LEVEL, hospitalZoomLevel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hospitalLon = getArguments().getFloat(HOSPITAL_LON);
            hospitalLat = getArguments().getFloat(HOSPITAL_LAT);
            hospitalName = getArguments().getString(HOSPITAL_NAME);
            // Without arguments the fields keep their defaults: coordinates 0, which hides the
            // map, and zoom 15.
            zoomLevel = getArguments().getInt(HOSPITAL_ZOOM_LEVEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_baidu_map, container, false);

        // Resolves the -1 sentinel: 19 for the isStcyy configuration, 18 for isHmyl or isTjxk, 15
        // otherwise.
        if(zoomLevel == -1 ){
            if(HospitalConfig.isStcyy()){
                zoomLevel = 19;
            }else if(HospitalConfig.isHmyl()||HospitalConfig.isTjxk()){
                zoomLevel = 18;
            }else {
                zoomLevel = 15;
            }
        }

        rl_view = (RelativeLayout)view.findViewById(R.id.view3);

        // Both coordinates must be nonzero; otherwise no listeners are wired and the WebView is
        // never loaded, so every later method that touches webView_map depends on this branch
        // having run.
        if (hospitalLat != 0 && hospitalLon != 0) {//经纬度有数据
            rl_view.setVisibility(View.VISIBLE);
            initViewMap(view);
        } else {
            showToast("没有该医院的经纬度信息，无法显示");
        }

        return view;
    }

    /**
     * 初始化地图页面
     */
    private void initViewMap(View view) {

        tv_restaurant = (TextView) view.findViewById(R.id.tv_restaurant);
        tv_supermarket = (TextView) view.findViewById(R.id.tv_supermarket);
        tv_hotel = (TextView) view.findViewById(R.id.tv_hotel);
        ll_restaurant = (LinearLayout) view.findViewById(R.id.ll_restaurant);
        ll_supermarket = (LinearLayout) view.findViewById(R.id.ll_supermarket);
        ll_hotel = (LinearLayout) view.findViewById(R.id.ll_hotel);
        tv_search_distance = (TextView) view.findViewById(R.id.tv_search_distance);
        ll_search_distance = (LinearLayout) view.findViewById(R.id.ll_search_distance);
        iv_drive = (ImageView) view.findViewById(R.id.iv_drive);
        iv_walk = (ImageView) view.findViewById(R.id.iv_walk);
        iv_mapguide = (ImageView) view.findViewById(R.id.iv_mapguide);

        // Set before the page is loaded so the first load-complete event draws the hospital
        // marker.
        isMApInit = true;
        city = "天津";
        limitWalkDistance = 5000;

        // Each view build resets the radius to the first entry (1 km, 1000 m) and clears any
        // selected category, so nearby searches wait for a category tap.
        tv_search_distance.setText(searchDistanceShow[0]);
        searchDistance = searchDistanceVaule[0];

        cleanTargetView();
        searchTarget = "";

        // Each category tap stops any location request in progress, unhighlights all three
        // categories, highlights this one and reruns the nearby search with the current radius.
        ll_restaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopGps();
                cleanTargetView();
                tv_restaurant.setTextColor(getResources().getColor(R.color.app_theme));
                tv_restaurant.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_restaurant_choosed), null, null, null);
                searchTarget = searchTargetName[0];
                setSearchNearby();
            }
        });
        ll_supermarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopGps();
                cleanTargetView();
                tv_supermarket.setTextColor(getResources().getColor(R.color.app_theme));
                tv_supermarket.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_surpermarket_choosed), null, null, null);
                searchTarget = searchTargetName[1];
                setSearchNearby();
            }
        });
        ll_hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopGps();
                cleanTargetView();
                tv_hotel.setTextColor(getResources().getColor(R.color.app_theme));
                tv_hotel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_hotel_choosed), null, null, null);
                searchTarget = searchTargetName[2];
                setSearchNearby();
            }
        });
        // Stops location first so a route result cannot arrive while the radius dialog is open.
        ll_search_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopGps();
                showSearchDistanceDialog();
            }
        });

        // With the isSy configuration a single button hands off to an external map app; otherwise
        // the in-page walk and drive buttons are shown instead.
        if(HospitalConfig.isSy()){
            iv_mapguide.setVisibility(View.VISIBLE);
            iv_walk.setVisibility(View.GONE);
            iv_drive.setVisibility(View.GONE);
        }else {
            iv_mapguide.setVisibility(View.GONE);
            iv_walk.setVisibility(View.VISIBLE);
            iv_drive.setVisibility(View.VISIBLE);
        }

        iv_mapguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocalMap();
            }
        });

        // Walk and drive share one path and differ only in lineFlag, which oLsnerGet reads once
        // the converted location comes back.
        iv_walk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineFlag = 1;
                isFirstAskGpsOpen = true;
                getAccessCoarseLocationPermission();
            }
        });
        iv_drive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineFlag = 2;
                isFirstAskGpsOpen = true;
                getAccessCoarseLocationPermission();
            }
        });

        // JavaScript must be enabled because every map action is a javascript: URL calling a
        // function on nearbymap.html.
        webView_map = (WebView) view.findViewById(R.id.webView_map);
        WebSettings ws = webView_map.getSettings();
        //开启DomStorage缓存
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true); //设置可以访问文件
        ws.setBuiltInZoomControls(false); //设置不能缩放
        ws.setSupportZoom(false);
        ws.setDefaultTextEncodingName("utf-8"); //设置编码格式

        //开启应用缓存
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (webView_map != null) {
            webView_map.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress 100 marks the page as loaded; only then can showCustomLocation be
                    // called, and only while isMApInit is still true.
                    if (newProgress == 100) {
                        //页面加载完成
                        if (isMApInit) {
                            setLocation();
                        }
                    }
                }

                @Override
                public void onHideCustomView() {
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                }

                // Returning true tells the WebView the alert is handled, so page alerts produce no
                // dialog.
                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, JsResult result) {
                    return true;
                }

            });
            // Loads the bundled asset page; setLocation runs from onProgressChanged once it
            // completes, not right after this call.
            webView_map.loadUrl("file:///android_asset/nearbymap.html");
        }

    }


    /**
     * 选择查询范围
     */
    private void showSearchDistanceDialog() {
        // The activity theme is switched only while the dialog view is inflated and shown, then
        // set back to R.style.Theme after show.
        getActivity().setTheme(R.style.Theme_Light_NoActionBar_FullScreen);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search_distance, null);

        numberPicker = (NumberPicker) view.findViewById(R.id.np_distancePicker);
        numberPicker.setDisplayedValues(searchDistanceShow);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(searchDistanceShow.length - 1);
        // The picker opens on the first entry every time, not on the radius currently in use.
        numberPicker.setValue(0);
        numberPicker.getChildAt(0).setFocusable(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止编辑选项内容

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        dialog = new Dialog(getActivity(), R.style.dialog_rounded);
        dialog.setContentView(view);
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.anim_slide_from_buttom);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker value is an index into both parallel arrays; choosing 1 shows the 2
                // km label, sets searchDistance to 2000 and reruns the search, which does nothing
                // until a category is chosen.
                tv_search_distance.setText(searchDistanceShow[numberPicker.getValue()]);
                searchDistance = searchDistanceVaule[numberPicker.getValue()];
                setSearchNearby();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        getActivity().setTheme(R.style.Theme);
    }

    /**
     * 清除标志的颜色和图标
     */
    private void cleanTargetView() {
        // Resets all three category labels to black text and their unselected icons before one is
        // highlighted.
        tv_restaurant.setTextColor(getResources().getColor(R.color.black));
        tv_restaurant.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_restaurant), null, null, null);
        tv_supermarket.setTextColor(getResources().getColor(R.color.black));
        tv_supermarket.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_surpermarket), null, null, null);
        tv_hotel.setTextColor(getResources().getColor(R.color.black));
        tv_hotel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_hotel_map), null, null, null);
    }

    /**
     * 动态获取定位权限
     */
    private void getAccessCoarseLocationPermission() {

        // Two checks are made: ContextCompat reads the runtime grant, while PermissionChecker also
        // consults app-op state, so the permission can be granted yet still be refused here.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck2 = PermissionChecker.checkCallingOrSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // A missing runtime grant triggers the system prompt; the answer arrives in
            // onRequestPermissionsResult with code ASK_ACCESS_COARSE_LOCATION.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ASK_ACCESS_COARSE_LOCATION);
        } else if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            // Reached when the runtime grant exists but the app-op check refuses it; the user is
            // told and no location is requested.
            Log.e("获取定位", "失败:权限未打开");
            toastShort("获取定位权限未打开,不能使用该功能");
        } else {
            startGPS();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_ACCESS_COARSE_LOCATION: {
                //获取定位动态授权状态
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                int permissionCheck2 = PermissionChecker.checkCallingOrSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                // Starts location only when the prompt returned a grant and both checks now pass;
                // any other outcome shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissionCheck == PackageManager.PERMISSION_GRANTED
                        && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
                    startGPS();
                } else {
                    toastShort("获取定位权限未打开,不能使用该功能");
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters any pending receiver so the activity does not keep a registration for a
        // fragment that is being destroyed.
        unregisterGpsReceiver();
        super.onDestroy();
    }

    private void unregisterGpsReceiver() {
        // The null check makes this safe to call repeatedly; it runs from onDestroy, stopGps,
        // dialog cancel, initGpsService and the receiver itself.
        if (locationReceiver != null) {
            getActivity().unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * A new receiver instance is registered on every call, replacing any earlier one. It
     * unregisters itself after one broadcast.
     */
    private void initGpsService() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.Common.LOCATION_ACTION);
        // Drops the previous receiver first, so repeated taps never leave two receivers handling
        // the same broadcast.
        unregisterGpsReceiver();
        //注册广播接收器
        locationReceiver = new LocationBroadcastReceiver();
        getActivity().registerReceiver(locationReceiver, intentFilter);
    }

    /**
     * 开启定位服务并显示定位提示框
     */
    private void startGPS() {
        // 检查网络定位是否打开
        LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is checked. If it is off, the first attempt opens the location
        // settings, and returning from there re-enters through onActivityResult with
        // isFirstAskGpsOpen now false.
        if (!alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            if (isFirstAskGpsOpen) {
                isFirstAskGpsOpen = false;
                Toast.makeText(getActivity(), "请设置定位模式为准确度高或通过网络获取位置！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, ASK_ACTION_LOCATION_SOURCE);
            } else {
                showToast("请开启高精度定位或网络定位后,重试!");
            }
            return;
        }
        // 注册广播接收器
        initGpsService();
        //开启定位服务
        Intent intent = new Intent();
        intent.setClass(getActivity(), MobileLocationService.class);
        getActivity().startService(intent);
        // The progress dialog stays up until the receiver gets a broadcast, stopGps runs, or the
        // user cancels it.
        gpsDialog = new ProgressDialog(getActivity());
        gpsDialog.setMessage("正在定位...");
        gpsDialog.setCancelable(true);
        // Cancelling only unregisters the receiver, so a later broadcast is ignored by this
        // fragment.
        gpsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                unregisterGpsReceiver();
            }
        });
        gpsDialog.show();
    }

    /**
     * 关闭定位服务
     */
    private void stopGps() {
        // Undoes startGPS: hides the progress dialog, drops the receiver and stops
        // MobileLocationService.
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
        unregisterGpsReceiver();
        //关闭获取位置服务
        Intent intent = new Intent();
        intent.setClass(getActivity(), MobileLocationService.class);
        getActivity().stopService(intent);
    }

    /**
     * 显示医院位置
     */
    public void setLocation() {
        isMApInit = true;
        // Coordinates, city and zoom are joined into a quoted JavaScript call; with zoom 15 the
        // last argument is '15'.
        webView_map.loadUrl("javascript:showCustomLocation('" + hospitalLon + "'," + "'" + hospitalLat + "'," + "'" + city + "'," + "'" + zoomLevel + "')");
    }

    /**
     * 显示步行路线
     */
    public void setWalk() {
        isMApInit = false;
        // Start is the converted current position and end is the hospital, each passed longitude
        // first.
        webView_map.loadUrl("javascript:showCustomWalk('" + currentLon + "'," + "'" + currentLat + "'," + "'" + hospitalLon + "'," + "'" + hospitalLat + "')");
    }

    /**
     * 显示驾车路线
     */
    public void setDrive() {
        isMApInit = false;
        webView_map.loadUrl("javascript:showCustomDrive('" + currentLon + "'," + "'" + currentLat + "'," + "'" + hospitalLon + "'," + "'" + hospitalLat + "')");
    }


    /**
     * 按半径搜索周边
     */
    public void setSearchNearby() {
        // The flag is cleared before the empty check, so a tap with no category still stops the
        // next page load from redrawing the marker.
        isMApInit = false;
        if (searchTarget == null || searchTarget.equals("")) {
            return;
        }
        // Passes the category name, radius in metres, hospital longitude and latitude, and zoom,
        // e.g. '2000' for the 2 km radius.
        webView_map.loadUrl("javascript:showNearby1('" + searchTarget + "'," + "'" + searchDistance + "'," + "'" + hospitalLon + "'," + "'" + hospitalLat + "','" + zoomLevel + "')");
    }


    private void goNativeMapGaoDe() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String appName = SaveDataGlobal.getString("app_name", "");
        float gdLat = hospitalLat;
        float gdLon = hospitalLon;
        String gdName = hospitalName;
        // Builds an androidamap viewMap URI for the hospital with app name, point name and
        // latitude/longitude; startActivity needs an app that handles this scheme.
        Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=" + appName
                + "&poiname=" + gdName + "&lat=" + gdLat + "&lon=" + gdLon
                + "&dev=0");
        intent.setData(uri);
        startActivity(intent);
    }


    private void openBaiduMap() {
        String appName = SaveDataGlobal.getString("app_name", "");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String gdName = hospitalName;
        float gdLat = hospitalLat;
        float gdLon = hospitalLon;
        // Marker URI for the baidumap scheme with latitude before longitude and the hospital name
        // as title and content.
        Uri uri = Uri.parse("baidumap://map/marker?location=" + gdLat + "," + gdLon + "&"+ "title=" + gdName + "&content=" + gdName+ "&traffic=on");
        intent.setData(uri);
        startActivity(intent);
    }


    private void openWebMap(final double slat,
                            final double slon, final String sname, final double dlat,
                            final double dlon, final String dname, final String city) {
        String appName = SaveDataGlobal.getString("app_name", "");
        // URI building is delegated to OpenLocalMapUtil, and all coordinates are passed as
        // strings.
        Uri mapUri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(slat),String.valueOf(slon),sname,String.valueOf(dlat),String.valueOf(dlon),dname,city,appName));
        Intent loction = new Intent(Intent.ACTION_VIEW, mapUri);
        startActivity(loction);
    }


    private void openLocalMap() {
        // With both apps installed the user chooses; with one, it opens directly; with neither, a
        // web map is opened from the current position, which is 0,0 unless a fix has arrived.
        if (OpenLocalMapUtil.isBaiduMapInstalled() && OpenLocalMapUtil.isGdMapInstalled()) {
            showDialog();
        } else if (OpenLocalMapUtil.isGdMapInstalled()) {
            goNativeMapGaoDe();
        }
        else if (OpenLocalMapUtil.isBaiduMapInstalled()) {
            openBaiduMap();
        }
        else {
            openWebMap(currentLat, currentLon, "开始", hospitalLat, hospitalLon, "结束", city);
        }
    }

    private void showDialog() {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_map_choose, null);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_baidumap = (Button) view.findViewById(R.id.btn_baidumap);
        Button btn_gaodemap = (Button) view.findViewById(R.id.btn_gaodemap);
        btn_gaodemap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNativeMapGaoDe();
            }
        });
        btn_baidumap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap();
            }
        });
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置窗口
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the dialog to the bottom edge of the screen.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // Picking a map app opens it but does not close this dialog; only cancel or an outside tap
        // closes it.
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
    }

    /**
     * Toast提示
     *
     * @param message 文字
     */
    protected void toastShort(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        // The first call creates the Toast; later calls update its text and show it again.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen returns no useful result, so resultCode is not read; the permission
        // and provider checks are simply run again.
        switch (requestCode) {
            case ASK_ACTION_LOCATION_SOURCE:
                getAccessCoarseLocationPermission();
                break;
        }
    }

    //注册一个广播接受者
    private class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action first so only the location broadcast is handled.
            if (!intent.getAction().equals(Constant.Common.LOCATION_ACTION)) {
                return;
            }
            intent.getStringExtra(Constant.Common.LOCATION);
            float lng = (float) intent.getDoubleExtra(Constant.Common.LOCATION_LNG, 0.0);//经度
            float lat = (float) intent.getDoubleExtra(Constant.Common.LOCATION_LAT, 0.0);//纬度

            if (gpsDialog != null && gpsDialog.isShowing()) {
                gpsDialog.dismiss();
            }
            // A fix of 0 in either axis counts as a failure and shows the go-outdoors toast
            // instead of sending a request.
            if (lng != 0.0f && lat != 0.0f) {
                currentLon = lng;
                currentLat = lat;

                String locations = currentLon + "," + currentLat;
                // Sends the fix as "lon,lat" to geoconv; the reply comes back to oLsnerGet with
                // code GET_BAIDU_GPS.
                String qureyUrl = AsyncTaskGet.GetQueryUrl("coords", locations, "ak", baiDuApikey, "output", baiduApiReturnType);
                sockMngObj2.startAsyncTaskGet("/geoconv/v1/", qureyUrl, oLsnerGet, GET_BAIDU_GPS);

            } else {
                toastShort("定位失败，请到室外空旷地重试！");
            }
            // Runs on success and failure alike, so each registration serves one broadcast.
            unregisterGpsReceiver();
        }
    }


    /**
     * Shared callback for both HTTP steps; iCode chooses the branch, and the geoconv branch can
     * start the route-matrix request, which comes back here as well.
     */
    private final AsyncTaskGet.onDataRecvListenerGet oLsnerGet = new AsyncTaskGet.onDataRecvListenerGet() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == GET_BAIDU_GPS) {
                // Needs status "0" and a non-empty result array; otherwise the user is told the
                // position could not be found.
                if (jsonObj == null || !"0".equals(JsonUtil.getStr(jsonObj, "status"))
                        || JsonUtil.convertJsonArry(jsonObj, "result") == null
                        || JsonUtil.convertJsonArry(jsonObj, "result").length() <= 0) {
                    toastShort("获取不到当前位置");
                } else {

                    JSONArray jsonArray = JsonUtil.convertJsonArry(jsonObj, "result");
                    JSONObject jsonCoord = JsonUtil.convertJsonObj(jsonArray, 0);

                    String lon = JsonUtil.getStr(jsonCoord, "x");
                    // The first result's x and y replace the raw fix as the longitude and latitude
                    // used for routes.
                    currentLon = Float.parseFloat(lon);

                    String lat = JsonUtil.getStr(jsonCoord, "y");
                    currentLat = Float.parseFloat(lat);

                    if (lineFlag == 1) {

                        // The route matrix takes "lat,lon", the reverse of the geoconv order, for
                        // both origin and hospital.
                        String origins = currentLat + "," + currentLon;
                        String destinations = hospitalLat + "," + hospitalLon;
                        String qureyUrl = AsyncTaskGet.GetQueryUrl("origins", origins, "destinations", destinations, "ak", baiDuApikey, "output", baiduApiReturnType);
                        sockMngObj2.startAsyncTaskGet("/direction/v1/routematrix", qureyUrl, oLsnerGet, GET_COORDS_DISTANCE);

                    } else if (lineFlag == 2) {
                        // Driving has no distance limit, so the route is drawn right away from the
                        // converted position.
                        setDrive();
                    }
                }
            } else if (iCode == GET_COORDS_DISTANCE) {
                if (jsonObj == null || !"0".equals(JsonUtil.getStr(jsonObj, "status")) ||
                        JsonUtil.getJsonObj(jsonObj, "result") == null ||
                        JsonUtil.convertJsonArry(JsonUtil.getJsonObj(jsonObj, "result"), "elements") == null
                        || JsonUtil.convertJsonArry(JsonUtil.getJsonObj(jsonObj, "result"), "elements").length() <= 0) {
                    toastShort("获取不到当前位置");
                } else {
                    JSONArray jsonArray = JsonUtil.convertJsonArry(JsonUtil.getJsonObj(jsonObj, "result"), "elements");
                    JSONObject jsonCoordDistance = JsonUtil.convertJsonObj(jsonArray, 0);

                    // Reads result.elements[0].distance.value as whole metres and compares it with
                    // limitWalkDistance.
                    String str_distance = JsonUtil.getStr(JsonUtil.getJsonObj(jsonCoordDistance, "distance"), "value");

                    int currentDistance = Integer.parseInt(str_distance);

                    if (currentDistance <= limitWalkDistance) {
                        setWalk();
                    } else {
                        toastShort("您所在的位置距离目的地较远，请打车或坐公交前往");
                    }
                }
            }
        }
    };

}
