/*
 * Shows a hospital guide screen whose tabs (introduction, floor guide, map, medical technology)
 * are picked from a comma-separated code list saved for the current hospital. onCreate hides all
 * four radio buttons, reveals the listed ones (or three defaults when the list is empty), then
 * checks the first visible one. Checking a button fires the listener from initView, which swaps a
 * new fragment into fl_hospital_view. The map needs coordinates, which come from the introduction
 * fragment through onFragmentInteraction or from a "100501" request whose reply stores them the
 * same way and then shows the map if its tab is still checked.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.fragment.HospitalFloorsFragment;
import com.drarodor.cloud2.fragment.HospitalIntroductionFragment;
import com.drarodor.cloud2.fragment.MedicalTechnologyFragment;
import com.drarodor.cloud2.fragment.WebBaiduMapFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalGuideTyActivity extends BaseActivity implements HospitalIntroductionFragment.OnFragmentInteractionListener
{
    private String hospitalId = null;
    private String hospitalName = null;
    /**
     * Coordinates stay 0 until the introduction fragment reports them through
     * onFragmentInteraction, or the map tab asks for them itself (GET_HOSPITAL).
     */
    private float hospitalLon = 0;
    private float hospitalLat = 0;
    /**
     * Request code passed with the location request; oLsner does not check it, since this is the
     * only request the screen sends.
     */
    private static final int GET_HOSPITAL = 1;
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    // 医院导航页面子页面，按开启选项会有组合情况
    private FragmentManager fragmentManager;
    /**
     * Shared by every branch of the checked-change listener, but each branch begins a fresh
     * transaction before using it.
     */
    private FragmentTransaction fragmentTransaction;

    private String hosGuideType;

    private View left_btn;
    private RadioGroup rg_function;
    private RadioButton rb_hos_info, rb_floors_guide, rb_map, rb_medical_technology;
    private Button btnback;// 返回

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_hospital_ty);

        AsyncThreadGetImage.set(this);

        hospitalName = SaveDataGlobal.getString("hosName", null);
        hospitalId = SaveDataGlobal.getString("hosId", null);
        // The "" fallback matters because split and isEmpty below are called on the value
        // directly.
        hosGuideType = SaveDataGlobal.getString("HOSPITAL_GUIDE_TYPE", hospitalId, "");

        // Must run before the first-visible loop below, because that loop's setChecked relies on
        // the checked-change listener registered here to load the first fragment.
        initView();

        setTitle("医院指南");

        // All four start hidden so that only codes found in hosGuideType, or the defaults, become
        // visible.
        rb_hos_info.setVisibility(View.GONE);
        rb_medical_technology.setVisibility(View.GONE);
        rb_floors_guide.setVisibility(View.GONE);
        rb_map.setVisibility(View.GONE);
        fragmentManager = getFragmentManager();
        /**
         * 对hosGuideType数据判断
         */
        String[] types;
        // split never returns null, and "".split(",") gives one empty element, so the isEmpty test
        // is what sends an empty value to the defaults: hosGuideType "" gives types {""}, length
        // 1, yet goes to the else branch.
        types = hosGuideType.split(",");
        if (types != null && types.length > 0 && !hosGuideType.isEmpty())
        {
            // Unknown codes match no case and leave their buttons hidden.
            for (String type : types)
            {
                // Elements from split are never null, so the String switch is safe to run; a
                // repeated code just sets the same button visible twice.
                switch (type)
                {
                case Constant.HOS_GUIDE_TYPE.HOS_INFO:
                    rb_hos_info.setVisibility(View.VISIBLE);
                    break;
                case Constant.HOS_GUIDE_TYPE.FLOORS_GUIDE:// 就医指点
                    rb_floors_guide.setVisibility(View.VISIBLE);
                    break;
                case Constant.HOS_GUIDE_TYPE.MAP:
                    rb_map.setVisibility(View.VISIBLE);
                    break;
                case Constant.HOS_GUIDE_TYPE.MDEDICAL_TECHNOLOGY:
                    rb_medical_technology.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else
        {
            // 默认显示的功能，兼容之前版本
            rb_hos_info.setVisibility(View.VISIBLE);
            // The defaults leave the medical technology button hidden.
            rb_floors_guide.setVisibility(View.VISIBLE);
            rb_map.setVisibility(View.VISIBLE);
        }

        // 选中第一个可见的选项
        for (int i = 0; i < rg_function.getChildCount(); i++)
        {
            // Children are scanned in layout order and the visible one is cast to RadioButton. If
            // every code was unknown, nothing is checked and the container stays empty.
            if (rg_function.getChildAt(i).getVisibility() == View.VISIBLE)
            {
                ((RadioButton) rg_function.getChildAt(i)).setChecked(true);
                break;
            }
        }
        left_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(HospitalGuideTyActivity.this, YuyueNoticeActivity.class);
                // Writes back the hospital values read in onCreate before starting the notice
                // screen.
                SaveDataGlobal.putString("hosName", hospitalName);
                SaveDataGlobal.putString("hosId", hospitalId);
                startActivity(intent);
            }
        });
    }


    private void initView()
    {
        btnback = (Button) findViewById(R.id.hospitalback);
        left_btn = findViewById(R.id.left_btn);
        rg_function = (RadioGroup) findViewById(R.id.rg_function);
        rb_hos_info = (RadioButton) findViewById(R.id.rb_hos_info);//医院详情
        rb_floors_guide = (RadioButton) findViewById(R.id.rb_floors_guide);//就医指导
        rb_map = (RadioButton) findViewById(R.id.rb_map);// 地理位置
        rb_medical_technology = (RadioButton) findViewById(R.id.rb_medical_technology);//医疗技术
        btnback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();// 结束Activity并从栈中移除
            }
        });
        // Each selection commits a new fragment instance with replace, so returning to a tab
        // rebuilds its fragment rather than reusing the old one.
        rg_function.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                switch (checkedId)
                {
                case R.id.rb_hos_info:
                    // The back-side button is hidden when any of the three HospitalConfig checks
                    // is true; the map branch always hides it.
                    left_btn.setVisibility((HospitalConfig.isJYZD()) || HospitalConfig.isTJJY() || HospitalConfig.isSy() ? View.GONE : View.VISIBLE);
                    
                    HospitalIntroductionFragment hosIntroFragment = new HospitalIntroductionFragment();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_hospital_view, hosIntroFragment);
                    fragmentTransaction.commit();
                    break;
                case R.id.rb_floors_guide:// 就医指点
                    left_btn.setVisibility((HospitalConfig.isJYZD()) || HospitalConfig.isTJJY() || HospitalConfig.isSy() ? View.GONE : View.VISIBLE);
                    HospitalFloorsFragment hosFloorFragment = new HospitalFloorsFragment();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_hospital_view, hosFloorFragment);
                    fragmentTransaction.commit();
                    break;
                case R.id.rb_map:
                    left_btn.setVisibility(View.GONE);
                    // With no report from the introduction fragment yet (or no introduction tab),
                    // the map opens once the hospital's details have given lon and lat.
                    if (hospitalLon == 0 || hospitalLat == 0)
                    {
                        // No transaction is committed here, so whatever fragment was showing stays
                        // until the reply arrives.
                        getHospitalLocation();
                        break;
                    }
                    WebBaiduMapFragment baiduMapFragment = WebBaiduMapFragment.newInstance(hospitalLon, hospitalLat, hospitalName, -1);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_hospital_view, baiduMapFragment);
                    fragmentTransaction.commit();
                    break;
                case R.id.rb_medical_technology://医疗技术
                    left_btn.setVisibility((HospitalConfig.isJYZD()) || HospitalConfig.isTJJY() || HospitalConfig.isSy() ? View.GONE : View.VISIBLE);
                    MedicalTechnologyFragment medicalFragment = new MedicalTechnologyFragment();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_hospital_view, medicalFragment);
                    fragmentTransaction.commit();
                    break;
                default:
                    break;
                }
            }
        });
    }


    /**
     * 获取医院经纬度（医院详情，同HospitalIntroductionFragment）
     */
    private void getHospitalLocation()
    {
        // A JSONException is only printed, and the request below is still sent with whatever
        // fields were put.
        JSONObject paramJSON = new JSONObject();
        try
        {
            paramJSON.put("hosId", hospitalId);
            paramJSON.put("mapType", "1");
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        sockMngObj.startAsyncTask("100501", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, GET_HOSPITAL);
    }

    /**
     * Reply handler for getHospitalLocation; it runs whatever the iCode, since only one request is
     * sent from this screen.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2()
    {
        @Override
        public void onDataRecv(String jsonStr, int iCode)
        {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // A "501" code hands over to getCaptcha and leaves the coordinates and the shown
            // fragment untouched.
            if ("501".equals(JsonUtil.getStr(jsonObj, "code")))
            {
                getCaptcha();
                return;
            }
            JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
            try
            {
                // Longitude is parsed before latitude, and both must parse before
                // onFragmentInteraction runs, so a bad latitude stores neither value. A missing
                // field or unparsable number is swallowed.
                onFragmentInteraction(Float.parseFloat(JsonUtil.getStr(data, "longitude")), Float.parseFloat(JsonUtil.getStr(data, "latitude")), null);
            } catch (Exception e)
            {
            }
            // Still 0 without them, and the map then says it has no location to show.
            if (rb_map.isChecked())
            {
                // commitAllowingStateLoss lets the reply commit even if the activity's state was
                // already saved. If the user has since left the map tab, the coordinates are kept
                // and a later map tap opens it at once.
                fragmentManager.beginTransaction().replace(R.id.fl_hospital_view, WebBaiduMapFragment.newInstance(hospitalLon, hospitalLat, hospitalName, -1)).commitAllowingStateLoss();
            }
        }
    };

    // ========================= HospitalIntroductionFragment Interface===================

    @Override
    public void onFragmentInteraction(float hospitalLon, float hospitalLat, String hosTraffic)
    {
        // hosTraffic is ignored; the reply handler passes null for it.
        this.hospitalLon = hospitalLon;
        this.hospitalLat = hospitalLat;
    }




}
