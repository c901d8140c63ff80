/*
 * Shows an inpatient information web page for the ID card stored in SaveDataGlobal.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

public class CheckListActivity extends BaseActivity {
	private WebView checklist_webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_list);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		// The fixed address is used only when the system property hosws.baseUrl is unset;
		// otherwise HospitalConfig.getBaseUrlHead() supplies the prefix. Either way the stored ID
		// card is appended as the raw sfzh value.
		String linkurl = System.getProperty("hosws.baseUrl") == null ? "http://203.0.113.10:17246/Fyqd/Index?sfzh=" : HospitalConfig.getBaseUrlHead() + "Fyqd/Index?sfzh=";
		setTitle("住院信息");
		checklist_webView=(WebView)findViewById(R.id.checklist_webView);
		checklist_webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks loading inside this WebView.
		checklist_webView.setWebViewClient(new WebViewClient());
		checklist_webView.loadUrl(linkurl + SaveDataGlobal.getString("idcard", ""));
		
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
