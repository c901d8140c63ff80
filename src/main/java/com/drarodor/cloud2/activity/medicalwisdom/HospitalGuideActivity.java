/*
 * Hosts a three-tab hospital guide in one container, fl_hospital_view, holding an introduction, a
 * floors view and a map. Each tab change builds a new fragment and replaces whatever is in the
 * container. The introduction fragment reports longitude, latitude and traffic text back through
 * onFragmentInteraction, and those stored values feed the map fragment the next time the map tab
 * is chosen. Hospital name and id are read from SaveDataGlobal at creation and written back before
 * YuyueNoticeActivity is opened.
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
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.fragment.BaiduMapFragment;
import com.drarodor.cloud2.fragment.HospitalFloorsFragment;
import com.drarodor.cloud2.fragment.HospitalIntroductionFragment;

public class HospitalGuideActivity extends BaseActivity implements HospitalIntroductionFragment.OnFragmentInteractionListener {

    private Button btnback;
    private RadioGroup rg_function;
    private RadioButton rb_hos_info;
    private RadioButton rb_floors_guide;
    private RadioButton rb_map;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private View left_btn;
    private String hospitalId = null;
    private String hospitalName = null;
    /**
     * These start at 0, and hosTraffic starts at null. The map tab receives these defaults if it
     * is chosen before the introduction fragment has called back.
     */
    private float hosLat = 0.00f;
    private float hosLon = 0.00f;
    private String hosTraffic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_guide);
        AsyncThreadGetImage.set(this);
        hospitalName = SaveDataGlobal.getString("hosName", null);
        hospitalId = SaveDataGlobal.getString("hosId", null);
        btnback = (Button) findViewById(R.id.hospitalback);
        left_btn = findViewById(R.id.left_btn);
        rg_function = (RadioGroup) findViewById(R.id.rg_function);
        rb_hos_info = (RadioButton) findViewById(R.id.rb_hos_info);
        rb_floors_guide = (RadioButton) findViewById(R.id.rb_floors_guide);
        rb_map = (RadioButton) findViewById(R.id.rb_map);
        this.setTitle("医院指南");
        fragmentManager = getFragmentManager();
        // The introduction fragment is added only when the container is empty, so a container the
        // FragmentManager has already restored does not get a second fragment.
        if (fragmentManager.findFragmentById(R.id.fl_hospital_view) == null) {
            HospitalIntroductionFragment hosIntroFragment = new HospitalIntroductionFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_hospital_view, hosIntroFragment);
            fragmentTransaction.commit();
        }

        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HospitalGuideActivity.this.finish();
            }
        });
        rg_function.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Every selection creates a fresh fragment and nothing is cached, so returning to
                // a tab rebuilds it.
                switch (checkedId) {
                    case R.id.rb_hos_info:
                        HospitalIntroductionFragment hosIntroFragment = new HospitalIntroductionFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, hosIntroFragment);
                        fragmentTransaction.commit();
                        break;
                    case R.id.rb_floors_guide:
                        HospitalFloorsFragment hosFloorFragment = new HospitalFloorsFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, hosFloorFragment);
                        fragmentTransaction.commit();
                        break;
                    case R.id.rb_map:
                        // Longitude is passed before latitude. The values are those last reported
                        // through onFragmentInteraction.
                        BaiduMapFragment baiduMapFragment = BaiduMapFragment.newInstance(hosLon, hosLat, hosTraffic);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, baiduMapFragment);
                        fragmentTransaction.commit();
                        break;
                }
            }
        });
        // Checking the introduction tab keeps the radio group in step with the fragment added
        // above.
        rb_hos_info.setChecked(true);

        setViewVisiableBySynchronization(left_btn);
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the notice screen opens, the name and id read in onCreate are written
                // back to SaveDataGlobal. That screen then sees this hospital's values even if the
                // shared entries changed meanwhile.
                Intent intent = new Intent(HospitalGuideActivity.this, YuyueNoticeActivity.class); // 进行页面跳转
                SaveDataGlobal.putString("hosName", hospitalName);
                SaveDataGlobal.putString("hosId", hospitalId);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onFragmentInteraction(float hospitalLon, float hospitalLat, String hosTraffic) {
        // Only stores the values. A map that is already shown is not updated until the map tab is
        // selected again.
        this.hosTraffic = hosTraffic;
        this.hosLon = hospitalLon;
        this.hosLat = hospitalLat;
    }
}
