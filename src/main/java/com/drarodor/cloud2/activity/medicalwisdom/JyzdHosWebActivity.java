/*
 * Hosts a web page given by the intent's link_url and link_title, with JavaScript, DOM storage,
 * geolocation and file access enabled. The page can call outpatientRegistration.getLocation(),
 * which checks the coarse location permission and then starts the shared Baidu location service.
 * The location listener sends coordinates back into the page as setGPSPoint(lng, lat). Page file
 * inputs open an image picker, and onActivityResult hands the chosen URI to the stored WebView
 * callback. Both the hardware back key and the back button step back through WebView history; they
 * close the screen at the start of history or on a URL containing "index.htm".
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.service.BaiduLocationService;

public class JyzdHosWebActivity extends BaseActivity {

	/**
	 * The starting URL; onPageFinished compares loaded URLs against it to decide whether the home
	 * button appears.
	 */
	private String link_url;//页面地址
	private String title_url;//活动标题内容
	private WebView siteView;
	private ImageButton ibtn_back;
	private ImageButton ibtn_backSpace;
	private ImageButton ibtn_index;
	private ImageButton ibtn_indexSpace;
	private ProgressBar processbar;
	/**
	 * These request codes tell onActivityResult which stored callback should receive the picker
	 * result.
	 */
	private static final int FILECHOOSER_RESULTCODE = 2;
	private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 1;
	/**
	 * Pending picker callbacks are kept until onActivityResult answers them, then cleared so each
	 * is answered only once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageForAndroid5;
	private boolean isgetNewUrl = false;
	private String Tag = "JyzdHosWebActivity";


	private BaiduLocationService baiduLocationService;// 百度地图服务

	/**
	 * The last coordinates sent to the page; they are reset to 0 when a fix is not positive.
	 */
	private double lat;
	private double lng;
	private boolean locationFlag = true;
	/**
	 * The request code matched in onRequestPermissionsResult.
	 */
	private static final int ASK_ACCESS_COARSE_LOCATION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyzd_hos_web);

		// This only configures the location service; it starts when the page asks for a location.
		initBdLocation();

		title_url = getIntent().getStringExtra("link_title");
		setTitle(title_url);

		link_url = getIntent().getStringExtra("link_url");
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_backtitle);
		ibtn_backSpace = (ImageButton) findViewById(R.id.ibtn_backSpace);
		ibtn_index = (ImageButton) findViewById(R.id.ibtn_indexBack);
		ibtn_indexSpace = (ImageButton) findViewById(R.id.ibtn_indexSpace);
		siteView = (WebView) findViewById(R.id.site_view);
		siteView.setVerticalScrollBarEnabled(false); //取消滚动条
		processbar = (ProgressBar) findViewById(R.id.progress);


		WebSettings webSettings = siteView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true);
		// The app-private "database" directory is used as the WebView geolocation database path.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);//启用地理定位
		webSettings.setGeolocationDatabasePath(dir);//设置定位的数据库路径
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);//webview允许访问本地文件
		siteView.loadUrl(link_url);

		siteView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
				return false;
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			}

			//非起始页时显示返回首页按钮
			@Override
			public void onPageFinished(WebView view, String url) {

				// Any page other than link_url shows the home button and keeps its spacer
				// INVISIBLE so it still takes space; back on link_url, both are GONE.
				if(StringUtil.isNotEmpty(url) && !url.equals(link_url)){
					ibtn_index.setVisibility(View.VISIBLE);
					ibtn_indexSpace.setVisibility(View.INVISIBLE);


				}else{
					ibtn_index.setVisibility(View.GONE);
					ibtn_indexSpace.setVisibility(View.GONE);
				}
			}
		});

		siteView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				processbar.setProgress(progress);

				// Once hidden at 100, nothing here shows the bar again, so later navigations show
				// no bar.
				if (progress == 100) {

					processbar.setVisibility(View.GONE); //加载完网页进度条消失
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Every origin is granted geolocation without prompting the user, and the grant is
				// not retained.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			// The older WebView file-chooser hooks all go to the single-URI picker path.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooserImpl(uploadMsg);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooserImpl(uploadMsg);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
				openFileChooserImplForAndroid5(uploadMsg);
				// Returning true takes ownership of uploadMsg, which onActivityResult must later
				// answer.
				return true;

			}

		});

		// Exposes JsGetLocation to page scripts as the window object outpatientRegistration.
		siteView.addJavascriptInterface(new JsGetLocation(), "outpatientRegistration");

		ibtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				WebBack();
			}
		});
		ibtn_index.setVisibility(View.GONE);
		ibtn_indexSpace.setVisibility(View.GONE);
		ibtn_index.setOnClickListener(new View.OnClickListener() {//返回首页btn
			@Override
			public void onClick(View v) {
				// The current history index is the step count back to the first entry; for
				// example, at index 3, goBackOrForward(-3) returns to the starting page, unless
				// the current URL already contains "index.htm".
				if (siteView.getUrl() != null && siteView
						.canGoBackOrForward(-siteView.copyBackForwardList().getCurrentIndex())
						&& !siteView.getUrl().contains("index.htm")) {

					siteView.goBackOrForward(-siteView.copyBackForwardList().getCurrentIndex());
				}
			}
		});
	}

	public class JsGetLocation {
		//供网页JS调用，获取定位
		@JavascriptInterface
		public void getLocation(){
			// @JavascriptInterface methods are called from a WebView background thread, not the UI
			// thread.
			getAccessCoarseLocationPermission();
		}
	}

	//重写硬件返回键。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count must be 0 so that holding the key does not step back repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			WebBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回按钮的处理
	 *
	 */
	private void WebBack() {
		// Pages whose URL contains "index.htm" close the screen instead of going back.
		if (siteView.getUrl() != null && siteView.canGoBack()
				&& !siteView.getUrl().contains("index.htm")) {
			siteView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// WebView onPause and onResume are called by reflection, and any failure is only
			// logged.
			siteView.getClass().getMethod("onPause").invoke(siteView, (Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			siteView.getClass().getMethod("onResume").invoke(siteView, (Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener and stops the shared location service before the activity goes
		// away.
		stopBdLocation();
		super.onDestroy();
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or missing data sends null, which ends the page's pending upload.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			// The newer callback gets an empty array rather than null when nothing was picked.
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
			}
			mUploadMessageForAndroid5 = null;
		}
	}

	private void initBdLocation() {
		baiduLocationService = ((RCApplication) getApplication()).baiduLocationService;
		baiduLocationService.setLocationOption(baiduLocationService.getDefaultLocationClientOption());
	}

	private void startBdLocation(){
		// Unregistering first keeps repeated getLocation calls from registering the listener
		// twice.
		baiduLocationService.unregisterListener(localListener);
		baiduLocationService.registerListener(localListener);
		baiduLocationService.start();
	}

	private void stopBdLocation(){
		if (baiduLocationService != null) {
			if (localListener != null) {// 注销监听
				baiduLocationService.unregisterListener(localListener);
			}
			baiduLocationService.stop();
		}
	}

	private BDLocationListener localListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 获取定位结果类型
				int locType = location.getLocType();
				// Server-error fixes are ignored, and nothing is sent to the page.
				if (locType != BDLocation.TypeServerError) {
					lat = location.getLatitude();
					lng = location.getLongitude();

					// Only a positive latitude and longitude count as a fix, after which location
					// stops; otherwise 0,0 is sent and location keeps running.
					if (lat > 0 && lng > 0) {
						locationFlag = true;
						sendLocation();
						stopBdLocation();
					} else {
						locationFlag = false;
						lat = 0;
						lng = 0;
						sendLocation();
					}
				}
			}
		}
	};


	private void getAccessCoarseLocationPermission() {
		//动态获取定位权限
		int permissionApi23 = ContextCompat.checkSelfPermission(JyzdHosWebActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
		// PERMISSION_GRANTED : 已授权
		if (permissionApi23 != PackageManager.PERMISSION_GRANTED) {
			// When a request is shown, location starts only from onRequestPermissionsResult on
			// grant; on denial the page gets no callback.
			ActivityCompat.requestPermissions(
					JyzdHosWebActivity.this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
					ASK_ACCESS_COARSE_LOCATION);
		} else {
			startBdLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case ASK_ACCESS_COARSE_LOCATION:
				//条件为真，为授权状态
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
					startBdLocation();
				} else {//拒绝：权限被限制
					Log.e("获取定位", "失败:权限未打开");
				}
				break;
			default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void sendLocation() {

		// Longitude comes first; for example lng 120.5 and lat 30.2 give
		// "javascript:setGPSPoint(120.5,30.2)".
		String call = "javascript:setGPSPoint("+lng+","+lat+")";

		// evaluateJavascript exists from KitKat; older versions run the same call by loading it as
		// a javascript: URL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			siteView.evaluateJavascript(call, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					Log.i(Tag, "onReceiveValue value="+value);
				}
			});
			Log.e(Tag,"坐标："+lng+","+lat);
		}else {
			siteView.loadUrl(call);
			Log.e(Tag,"坐标："+lng+","+lat);
		}
	}

}
