/*
 * Shows a web page whose address comes from the "content" extra and whose title comes from the
 * "title" extra, using a WebView with JavaScript and wide viewport enabled. Links open inside the
 * same view, and a progress bar tracks loading until it reaches 100. The back button finishes the
 * activity. onPause and onResume forward to the WebView's methods of the same names through
 * reflection, and any failure there is only printed.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.StringUtil;

import java.lang.reflect.Method;

/***
 * 挂号通知页面
 * 
 */
public class RegisterNoticeActivity extends BaseActivity {

	// 加载挂号网页
	private WebView web_register_notice;
	private ProgressBar processbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_notice_layout);
		web_register_notice = (WebView) this
				.findViewById(R.id.web_register_notice);
		processbar = (ProgressBar) this.findViewById(R.id.progress);

		// The address is read from the "content" extra, not from a key named for a URL.
		String web_url = getIntent().getStringExtra("content");
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		web_register_notice.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = web_register_notice.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 可以打开窗口
		webSettings.setUseWideViewPort(true);// 支持viewport
		webSettings.setLoadWithOverviewMode(true);

		// 加载挂号网页
		if (StringUtil.isNotEmpty(web_url)) {
			// Loads only when the address is non-empty; otherwise no page loads, no clients are
			// set and the progress bar stays as laid out.
			web_register_notice.loadUrl(web_url);

			// 监听链接跳转
			web_register_notice.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 在当前webview中打开链接
					view.loadUrl(url);
					// Loading the link here and returning true keeps navigation inside this
					// WebView instead of handing it to another app.
					return true;
				}

			});

			// 设置进度条显示
			web_register_notice.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					processbar.setProgress(newProgress);
					// Hidden once loading reaches 100 and never shown again, even for pages loaded
					// later from links.
					if (newProgress == 100) {
						processbar.setVisibility(View.GONE);

					}
				}
			});
		}

		// iv_backtitle is not declared in this class; it is assigned here and given a listener
		// that closes the screen.
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Looks up the no-argument onPause by name at run time; any exception from the lookup
			// or the call is printed and ignored.
			Method m = web_register_notice.getClass().getMethod("onPause");
			m.invoke(web_register_notice, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Same reflective forwarding for onResume, called after super.onResume().
			Method m = web_register_notice.getClass().getMethod("onResume");
			m.invoke(web_register_notice, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
