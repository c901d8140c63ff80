/*
 * Opens a map screen for one institution. Its longitude, latitude and name arrive as intent extras
 * and are handed to a map fragment placed in the fl_hospital_view container.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.fragment.WebBaiduMapFragment;

public class WebBaiduMapActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_baidu_map);
        setTitle("地图导航");
        String agenciesLon = getIntent().getStringExtra("agenciesLng");
        String agenciesLat = getIntent().getStringExtra("agenciesLat");
        String agenciesName = getIntent().getStringExtra("agenciesName");

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fragmentManager = getFragmentManager();
        // Missing or empty coordinates become 0, while non-numeric text throws
        // NumberFormatException here.
        WebBaiduMapFragment baiduMapFragment = WebBaiduMapFragment.newInstance(TextUtils.isEmpty(agenciesLon)?0:Float.parseFloat(agenciesLon),
                TextUtils.isEmpty(agenciesLat)?0:Float.parseFloat(agenciesLat), agenciesName,-1);

        //获取事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //添加碎片
        if (fragmentManager.findFragmentById(R.id.fl_hospital_view) == null) {
            // The fragment is added only when the container is empty, so a recreated activity that
            // restored its fragment does not get a second one on top.
            fragmentTransaction.add(R.id.fl_hospital_view, baiduMapFragment);
        }

        //提交事务
        fragmentTransaction.commit();
    }
}
