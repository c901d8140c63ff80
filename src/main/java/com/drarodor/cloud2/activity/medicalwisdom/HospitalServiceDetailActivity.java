/*
 * Renders one service type's HTML "content" in a WebView. The type is taken first from the
 * "tabObjStr" extra passed by HospitalSericeActivity. Only when no type data has been loaded and a
 * "typeId" extra is present does it search the cached "hosServiceList.dat" list's "bulletinList"
 * for a matching typeId.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalServiceDetailActivity extends BaseActivity {

	private View main;// 当前要加载的界面
	private WebView health_content;
	private String tabObjStr;
	private String typeId;
	private String typeName;
	/**
	 * initTypeData sets this even when no content was loaded, so the cache lookup runs only when
	 * tabObjStr was empty or not valid JSON.
	 */
	boolean isInit = false;

	static final String mimeType = "text/html";
	static final String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = mInflater.inflate(R.layout.activity_hospital_service_detail,
				null);
		setContentView(main);
		this.health_content = (WebView) main.findViewById(R.id.health_content);
		health_content.setVerticalScrollBarEnabled(true);
		health_content.setHorizontalScrollBarEnabled(true);
		// Zoom, wide viewport and overview mode together let wide HTML start fitted to the screen
		// and still be zoomable.
		health_content.getSettings().setSupportZoom(true);
		health_content.getSettings().setBuiltInZoomControls(true);
		health_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		health_content.getSettings().setUseWideViewPort(true);
		health_content.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		health_content.getSettings().setLoadWithOverviewMode(true);

		typeId = getIntent().getStringExtra("typeId");
		typeName = getIntent().getStringExtra("typeName");
		tabObjStr = getIntent().getStringExtra("tabObjStr");
		if (!TextUtils.isEmpty(tabObjStr)) {
			try {
				JSONObject tabObj = new JSONObject(tabObjStr);
				if (tabObj != null) {
					initTypeData(tabObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isInit == false && !TextUtils.isEmpty(typeId)) {
			JSONObject jSONObject = RamDataGrobal
					.getHealthList("hosServiceList.dat");
			if (jSONObject != null) {
				JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject,
						"bulletinList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tabObj = JsonUtil.convertJsonObj(jsonArray,
								i);
						String temp_typeId = JsonUtil.getStr(tabObj, "typeId");
						// typeId is known to be non-empty here. A missing temp_typeId just fails
						// to match, and only the first match is used.
						if (typeId.equals(temp_typeId)) {
							initTypeData(tabObj);
							break;
						}
					}
				}
			}
		}
	}

	private void initTypeData(JSONObject tabObj) {
		JSONArray jsonArrayDetail = JsonUtil
				.convertJsonArry(tabObj, "bulletin");
		if (jsonArrayDetail != null && jsonArrayDetail.length() > 0) {
			for (int j = 0; j < jsonArrayDetail.length(); j++) {
				JSONObject jSONObjectDetail = JsonUtil.convertJsonObj(
						jsonArrayDetail, j);
				String bulletinContent = JsonUtil.getStr(jSONObjectDetail,
						"content");
				if (!TextUtils.isEmpty(bulletinContent)) {
					// This is a regex replacement of every "<img" tag opening in the text. For
					// example, <img src=a.png> becomes <img width=100%  src=a.png>, which scales
					// the image to the view's width.
					String content = bulletinContent.replaceAll("<img\\b",
							"<img width=100% ");
					// Each load replaces the page, so with several non-empty bulletins the last
					// one is what stays visible.
					health_content.loadDataWithBaseURL(null, content, mimeType,
							encoding, null);
				}
			}
		}
		isInit = true;
	}

	@Override
	protected void onDestroy() {
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
