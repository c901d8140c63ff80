/*
 * Shows one hospital on a Baidu map. The factory packs longitude, latitude and traffic text into
 * the arguments, and onCreate reads them back. onCreateView sets up the map, drops a marker and
 * wires a click that toggles a popup showing the hospital name. When either coordinate is not
 * above zero, the layout with id view3 is hidden and a toast appears instead. The lifecycle calls
 * are forwarded to the MapView so its rendering follows the fragment's state.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.data.SaveDataGlobal;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BaiduMapFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class BaiduMapFragment extends Fragment
{
    private static final String HOSPITAL_LON = "hospitalLon";
    private static final String HOSPITAL_LAT = "hospitalLat";
    private static final String HOSPITAL_TRAFFIC = "hospitalTraffic";

    /**
     * Both default to 0, which onCreateView treats as missing coordinates, so a fragment built
     * without arguments shows no marker.
     */
    private float hosLon=0;
    private float hosLat=0;
    /**
     * Read from the global store under hosName in onCreateView; it may be null and becomes the
     * popup text.
     */
    private String hospitalName;
    private String hospitalTraffic;           //医院交通描述，如果有，则直接进行显示

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    protected Toast mToast;                   //定义吐丝提示属性
    private View viewCache = null;
    /**
     * Set by addPoint and reset by clearOverlay; the click listener compares clicked markers
     * against it by identity.
     */
    private Marker markerHos;               //医院地标
    /**
     * Non-null only while the popup is shown, so the click listener uses it as the toggle state.
     */
    private InfoWindow mInfoWindow;
    private LinearLayout ll_view;
    private TextView tv_transport_content;


    public BaiduMapFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static BaiduMapFragment newInstance(float hospitalLon,float hospitalLat,String hospitalTraffic)
    {
        BaiduMapFragment fragment = new BaiduMapFragment();
        Bundle args = new Bundle();
        args.putFloat(HOSPITAL_LON, hospitalLon);
        args.putFloat(HOSPITAL_LAT, hospitalLat);
        args.putString(HOSPITAL_TRAFFIC,hospitalTraffic);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            hosLon = getArguments().getFloat(HOSPITAL_LON);
            hosLat = getArguments().getFloat(HOSPITAL_LAT);
            hospitalTraffic  = getArguments().getString(HOSPITAL_TRAFFIC);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_baidu_map, container, false);
        hospitalName = SaveDataGlobal.getString("hosName",null);
        ll_view = (LinearLayout) view.findViewById(R.id.view3);
        tv_transport_content=(TextView) view.findViewById(R.id.tv_transport_content);
        if(hospitalTraffic!=null&&!hospitalTraffic.equals(""))
        {
            tv_transport_content.setText(hospitalTraffic);
        }
        mMapView = (MapView)view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();                             //获取百度地图控制对象
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);            //普通二维地图
        // This zoom of 14 is replaced by addPoint's zoom of 18 when coordinates are valid, so it
        // only holds when no marker is placed.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);//地图缩放
        mBaiduMap.setMapStatus(msu);
        // Clearing first also resets markerHos, so a marker from before can't match in the click
        // listener.
        clearOverlay();                                            //清除地图上的所有标点
        // Both coordinates must be strictly positive; for example, lat 0 with lon 116.4 counts as
        // missing and falls to the else branch.
        if(hosLat>0&&hosLon>0)
        {
            addPoint(hosLat,hosLon,R.drawable.iv_map);                 //在地图上添加标点
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The listener returns true for every marker click, but only the hospital
                    // marker toggles the popup.
                    if(marker == markerHos)
                    {
                        if(mInfoWindow!=null)
                        {
                            mBaiduMap.hideInfoWindow();
                            mInfoWindow = null;
                        }else{
                            // The popup view is inflated afresh each time it opens, and popupText
                            // is pointed at the new view.
                            viewCache = getActivity().getLayoutInflater().inflate(R.layout.custom_text_view, null);
                            popupText =(TextView) viewCache.findViewById(R.id.textcache);
                            popupText.setText(hospitalName);//Marker覆盖物的标题
                            if(marker == markerHos)
                            {
                                LatLng ll = marker.getPosition();
                                mInfoWindow = new InfoWindow(viewCache, ll, -47);//-47为覆盖物在指定的经纬度上方 距离为-47
                                mBaiduMap.showInfoWindow(mInfoWindow);              //显示覆盖物
                            }
                        }
                    }
                    return  true;
                }
            });
        }else {
            ll_view.setVisibility(View.GONE);
            showToast("没有该医院的经纬度信息，无法显示");
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        AsyncThreadGetImage.remove();

    }

    @Override
    public void onPause() {
        // The map is paused before the superclass call, the reverse of onResume, where it resumes
        // after.
        mMapView.onPause();
        super.onPause();

    }

    /**
     * Centers the camera on the point at zoom 18 before adding the marker, so the marker is in
     * view. The icon is anchored at its center (0.5, 0.5).
     */
    private void addPoint(double dLatitude, double dLongitude, int iRec) {
        LatLng latLng = new LatLng(dLatitude, dLongitude);//坐标点

        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(18)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(iRec);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .anchor(0.5f, 0.5f)
                .zIndex(18);
        // 在地图上添加Marker，并显示
        markerHos = (Marker) (mBaiduMap.addOverlay(option));


    }
    /**
     * 清除所有Overlay
     */
    public void clearOverlay() {
        //清除地图上所有覆盖物
        mBaiduMap.clear();
        // The marker it referenced is gone after clear(), so the field is reset and the click
        // listener can't match it.
        markerHos = null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView writes its own state into the same bundle.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Reuses one Toast, so repeated calls replace the text instead of stacking new toasts.
     * getActivity() must be non-null on the first call.
     */
    protected void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Holds the popup's text view and is reassigned each time the popup opens.
     */
    private  TextView popupText = null;   //泡泡view
}
