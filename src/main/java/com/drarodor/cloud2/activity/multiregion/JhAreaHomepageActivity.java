package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.json.HomePageGridHelper;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.adapter.HomePageAdapter;
import com.drarodor.cloud2.adapter.JhHomePageAdapter;
import com.drarodor.cloud2.adapter.JhHomePageGridAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.ShutanMapListen;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JhAreaHomepageActivity extends BaseActivity implements OnClickListener {
	
	private static final String AREA_INFO = "areaInfo";
	private TextView current_area_name;
	private TextView tv_titlebar;
	private Button btn_reLoad;
	
	private static final long DELAY_TIME = 200;
	// 底部加载中
	private RelativeLayout rl_loading;
	private LinearLayout ll_data;
	private TextView tv_loading;
	private ImageView im_loading;

	private final Handler layHandler = new Handler();
	private static final int ACTIVITY_REGISTER_NOTICE = 1;
	protected AsyncTaskManager sockMngObj;
	private GridView gv_area_grid;
	private static final String LISTHOMEPAGE = "listHomePage";
	private HomePageAdapter homePageAdapter;
	private List<HomePageBean> listHomePage;
	private HomePageGridHelper helper;
	
	private static final int GET_USER_CONSENT = 2;// 获取用户协议书
	private static final int GET_DATA = 3;// 获取数据
	private static final int GET_AREAINFO = 4;// 获取地区信息
	private static final int GET_PARAMS = 5;// 获取参数值
	
	//获取im账号密码
	private static final int GET_IM_ACCOUNT = 6;// 获取IM账号密码


	// TextView 轮播控件
	private CustomTextView tv_notice;
	private RelativeLayout rl_notice;
	private ImageView iv_notice;
	
	private ShutanMapListen shutanMapListen;
	private String turnFrom;//跳转到首页的来源  main  ,
	
	private GridView gv_area_grid_two;
	
	private  TextView all_count;
	
	private ArrayList<HomePageBean> listOne;
	private ArrayList<HomePageBean> listTwo;
	private ArrayList<HomePageBean> listThree;
	private ListView lv_area_grid;
	private JhHomePageAdapter homePageAdapterThree;
	private JhHomePageGridAdapter homePageAdapterTwo;

	
	public JhAreaHomepageActivity(){
		sockMngObj = new AsyncTaskManager();
		listOne = CollectionUtil.newArrayList();
		listTwo = CollectionUtil.newArrayList();
		listThree = CollectionUtil.newArrayList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jh_area_homepage_grid);
		turnFrom = getIntent().getStringExtra("turnFrom");
		shutanMapListen = new ShutanMapListen();
		shutanMapListen.registerListen(this);
		initView();
		if(StringUtil.isNotEmpty(turnFrom) && turnFrom.equals("main")){
			homeActivityInit();
		}else{
			JSONObject gridCache = RamDataGrobal.getHomePageList(LISTHOMEPAGE);
			
			JSONObject areaInfo = RamDataGrobal.getAreaInfo(AREA_INFO);
			
			if(areaInfo != null && gridCache != null){
				showView(areaInfo);
				initHomePage(gridCache);
			} else {
				getAreaInfo();
			}
		}
	}
	
	
	@Override
	public void updateToNext() {
		ImHelperV2.getImHelper().initIsImOpen();
		getAreaInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!NetworkUtil.checkNetworkAvailable(JhAreaHomepageActivity.this)) {
			setViewVisiableBySynchronization(rl_loading);
			setViewGoneBySynchronization(ll_data);
			setViewVisiableBySynchronization(btn_reLoad);
			tv_loading.setText("网络连接异常，请检查网络连接设置");
			SetImageGrobal.setImage(im_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
		}
		SaveDataGlobal.putString("hosId", "");
		SaveDataGlobal.putString("hosName", "");
		
		showData();
		/**
		 * 从服务请求返回或者填写资料界面返回 重新设置界面
		 */
		if (!isShowView) {
			reloadData();
		}
	}
	public void initView() {
		all_count = (TextView)findViewById(R.id.all_count);
		current_area_name = (TextView) findViewById(R.id.current_area_name);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		im_loading = (ImageView) findViewById(R.id.im_loading);
		btn_reLoad = (Button) findViewById(R.id.btn_reLoad);
		gv_area_grid = (GridView) findViewById(R.id.gv_area_grid);
		gv_area_grid_two = (GridView) findViewById(R.id.gv_area_grid_two);
		lv_area_grid = (ListView) findViewById(R.id.lv_area_grid);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		tv_notice = (CustomTextView) findViewById(R.id.tv_notice);
		iv_notice = (ImageView)findViewById(R.id.iv_notice);
		
		// 获取公告
		String noticeStr = SaveDataGlobal.getString("NOTICE_CONTENT", "", "");
		if (StringUtil.isNotEmpty(noticeStr)) {
			setViewVisiableBySynchronization(rl_notice);
			setViewVisiableBySynchronization(iv_notice);
			tv_notice.setText(noticeStr);
			tv_notice.setSelected(true);
			tv_notice.init(getWindowManager());
			tv_notice.startScroll();
			tv_notice.setEnabled(false);
		} else {
			setViewGoneBySynchronization(rl_notice);
		}

		listHomePage = CollectionUtil.newArrayList();

		initBottom();
		current_area_name.setOnClickListener(this);
		helper = new HomePageGridHelper();
		
		homePageAdapter = new HomePageAdapter(JhAreaHomepageActivity.this, this, listOne);
		homePageAdapterTwo = new JhHomePageGridAdapter(JhAreaHomepageActivity.this, this, listTwo);
		homePageAdapterThree = new JhHomePageAdapter(JhAreaHomepageActivity.this, this, listThree);
		gv_area_grid.setAdapter(homePageAdapter);
		gv_area_grid_two.setAdapter(homePageAdapterTwo);
		lv_area_grid.setAdapter(homePageAdapterThree);
		
		btn_reLoad.setOnClickListener(this);
	}
	
	private void initBottom() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear0);// 首页，点击时无响应
		RelativeLayout message = (RelativeLayout) findViewById(R.id.linear1);// 消息
		LinearLayout my_health = (LinearLayout) findViewById(R.id.linear2);// 我的健康
		LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);// 我的，登陆
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.linear22);//全部，点击没有响应
		((RadioButton) findViewById(R.id.rbtn_home_medical_service)).setChecked(true);
		loginLl.setOnClickListener(this);
		message.setOnClickListener(this);
		my_health.setOnClickListener(this);
	}
	
	private void showData(){
		int sum = 0 ;
		if(list !=null &&list.size() >0){
			for(GeiTuiMessage mess:list){
				if(mess.getRead().equals("0")){
					sum++;
				}
			}
		}
		
		//拿到 用药提醒的 未读数
		if(medicinalRemindList !=null &&medicinalRemindList.size()>0){
			for(NotificationDetailBean notice :medicinalRemindList){
				if(notice.getIsRead() == 0){
					sum++;
				}
			}
		}
		if(sum == 0){
			setViewGoneBySynchronization(all_count);
		}else{
			setViewVisiableBySynchronization(all_count);
			all_count.setText(""+sum);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reLoad:
			reloadData();
			break;
		case R.id.linear1:
			clickMessage();
			break;
		case R.id.linear2:
			clickHealth();
			break;
		case R.id.linear3:
			clickMine();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取用户协议书
	 */
	private void getUserConsent() {
		if (!NetworkUtil.checkNetworkAvailable(JhAreaHomepageActivity.this)) {
			alertMyDialog(JhAreaHomepageActivity.this.getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				sockMngObj2.startAsyncTask("100228", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
						GET_USER_CONSENT);
			} catch (JSONException e) {
				LogUtil.v("LoginActivity获取用户协议书接口失败" + e.getMessage());
			}
		}
	}

	/**
	 * 获取首页功能数据
	 */
	private void querySysConfig() {
		if (!NetworkUtil.checkNetworkAvailable(JhAreaHomepageActivity.this)) {
			showToast(JhAreaHomepageActivity.this.getString(R.string.no_network));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("mode", 2);
			json.put("hosId", "");
			sockMngObj2.startAsyncTask("300106", json.toString(), SaveDataGlobal.getString("token", null),
					oLsner2, GET_DATA);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}
	
	/**
	 * 查询地区信息
	 */
	private void getAreaInfo() {
		if (!NetworkUtil.checkNetworkAvailable(JhAreaHomepageActivity.this)) {
			setViewVisiableBySynchronization(rl_loading);
			setViewGoneBySynchronization(ll_data);
			tv_loading.setText("网络连接异常，请检查网络连接设置");
			SetImageGrobal.setImage(im_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
			return;
		}
		
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sockMngObj2.startAsyncTask("300101", paramJSON.toString(), SaveDataGlobal.getString("token", null),
				oLsner2, GET_AREAINFO);
	}
	
	/**
	 * 获取各项参数值
	 */
	private void getParams_2() {
		if (!NetworkUtil.checkNetworkAvailable(JhAreaHomepageActivity.this)) {
			showToast(JhAreaHomepageActivity.this.getString(R.string.no_network));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("sysCode", SaveDataGlobal.getString("sysCode", null));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		sockMngObj2.startAsyncTask("10010701", json.toString(), null, oLsner2, GET_PARAMS);
	}
	
	/**
	 * 获取IM账号密码
	 */
	private void getImAccount() {
		if (!NetworkUtil.checkNetworkAvailable(JhAreaHomepageActivity.this)) {
			showToast(JhAreaHomepageActivity.this.getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("clientId", RCApplication.clientId);
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("user", SaveDataGlobal.getString("idcard", ""));
			paramJSON.put("source", "1");
			paramJSON.put("userType", "1");
			paramJSON.put("password", MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("password", ""))));
			sockMngObj2.startAsyncTask("100301", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, GET_IM_ACCOUNT);
		} catch (JSONException e) {
			LogUtil.v("LoginActivity登录出错" + e.getMessage());
		}
	}
	
	/**
	 * 区域及首页功能初始化
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String rscData, int req) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(rscData);
			// 获取用户协议书
			if (req == GET_USER_CONSENT) {
				String code = JsonUtil.getStr(jsonObj, "code");

				if ("0".equals(code)) {

					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						String ifUpdateVersion = JsonUtil.getStr(data, "ifUpdateVersion");
						if (StringUtil.isNotEmpty(ifUpdateVersion)) {
							if (ifUpdateVersion.equals(Constant.IF_UPDATE_VERSION.UPDATE.getValue())) {
								String appName = JsonUtil.getStr(data, "appName");// 协议名称
								String consentCode = JsonUtil.getStr(data, "consentCode");// 协议编码
								String consentVersion = JsonUtil.getStr(data, "consentVersion");// 协议版本号
								String signLocation = JsonUtil.getStr(data, "signLocation");// 协议内容地址
								String signDate = JsonUtil.getStr(data, "signDate");// 签署日期

								Intent intent = new Intent(JhAreaHomepageActivity.this, RegisterNoticeUpdateActivity.class);
								intent.putExtra("appName", appName);
								intent.putExtra("consentCode", consentCode);
								intent.putExtra("consentVersion", consentVersion);
								intent.putExtra("signLocation", signLocation);
								intent.putExtra("signDate", signDate);
								startActivityForResult(intent, ACTIVITY_REGISTER_NOTICE);
							}
						}

					}
					if (RCApplication.isGetParams)
						getParams_2();

				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")){
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			}
			
			
			//获取地区信息
			if (req == GET_AREAINFO) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					if(jsonObj != null){
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					    if(data != null){
							RamDataGrobal.initAreaInfo(data, AREA_INFO);
							showView(data);
					    }
					}
					
					JSONObject gridCache = RamDataGrobal.getHomePageList(LISTHOMEPAGE);
					
					if(gridCache != null){
						initHomePage(gridCache);
					} else {
						querySysConfig();
					}
					
				} else {
					String msg = JsonUtil.getStr(jsonObj, "messageOut");
					if(StringUtil.isNotEmpty(msg)){
						alertMyDialog(msg);
					}
				}
				
			}
			
			if (req == GET_DATA) {
				if(jsonObj != null){
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						RamDataGrobal.initHomePageList(jsonObj, LISTHOMEPAGE);
					}
					initHomePage(jsonObj);
				}
				
				if(isLogin()){
					getUserConsent();
				} else{
					if (RCApplication.isGetParams){
						getParams_2();
					}
				}
			}
			
			if (req == GET_PARAMS) {
				if(jsonObj != null){
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						RCApplication.isGetParams = false;
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							JSONArray array = JsonUtil.convertJsonArry(data, "list");
							if (array != null && array.length() > 0) {
								int len = array.length();
								try {
									for (int i = 0; i < len; i++) {
										JSONObject json = array.getJSONObject(i);
										String paramCode = JsonUtil.getStr(json, "paramCode");
										String paramValue = JsonUtil.getStr(json, "paramValue");
										String hosid = JsonUtil.getStr(json, "hosId");
										putParams(paramCode,hosid, paramValue);
									}
									String NOTICE_CONTENT =SaveDataGlobal.getString("NOTICE_CONTENT", "", "");
									if(StringUtil.isNotEmpty(NOTICE_CONTENT)){
										setViewVisiableBySynchronization(rl_notice);
										setViewVisiableBySynchronization(iv_notice);
										tv_notice.setText(NOTICE_CONTENT);
										tv_notice.setSelected(true);
										tv_notice.init(getWindowManager());
										tv_notice.startScroll();
										tv_notice.setEnabled(false);
									}else{
										setViewGoneBySynchronization(rl_notice);
									}
								} catch (Exception e) {

								}

							}
						}
					}
				}
				
				if(isLogin()){
					if(ImHelperV2.getImHelper().getIsImOpen()){
						if (ImHelperV2.getImHelper().isImLogin()) {
							ImHelperV2.getImHelper().imInitConfig(getApplicationContext());
						} else {
							getImAccount();
						}
						
					}
				}
				
				
			} else if (req == GET_IM_ACCOUNT) {
				if(jsonObj != null){
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							String herenId = JsonUtil.getStr(data, "herenId");
							ImHelperV2.getImHelper().saveImLoginData(getApplicationContext(), herenId);
						}
					}
				}
			}
		}
	};
	
		
	/**
	 * 请求完医院信息之后，解析并更新界面，其中网格单独处理，其他显示信息全部在 JsonObj 中
	 * @param jsonObj
	 */
	private void initHomePage(JSONObject jsonObj) {
		if(listHomePage!=null){
			listHomePage.clear();
		}
		listOne.clear();
		listTwo.clear();
		listThree.clear();
		JSONArray data = JsonUtil.convertJsonArry(jsonObj, "data");
		if (data != null) {
			int len = data.length();
			for (int i = 0; i < len; i++) {
				try {
					HomePageBean hb = helper.getHp(data.getJSONObject(i));
					if (StringUtil.isNotEmpty(hb.getFunctionCode())){
						listHomePage.add(hb);
						if (hb.getFunctionCode().equals("ANDROIDXT031")) {
							//适配无IM情况
							ImHelperV2.getImHelper().saveIsImOpen(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if(listHomePage != null && listHomePage.size()>0){
			for(int i=0;i<listHomePage.size();i++){
				if(i < 3){
					listOne.add(listHomePage.get(i));
				}else if(i >= 3 && i<9){
					listTwo.add(listHomePage.get(i));
				}else{
					listThree.add(listHomePage.get(i));
				}
			}
		}
		homePageAdapter.notifyDataSetChanged();
		homePageAdapterTwo.notifyDataSetChanged();
		homePageAdapterThree.notifyDataSetChanged();
		LvHeightUtil.setListViewHeightBasedOnChildren(lv_area_grid);
		setViewGoneBySynchronization(rl_loading);
		setViewVisiableBySynchronization(ll_data);
		isShowView = true;
	}
	
	public void showView(JSONObject jsonObj){
		// 是否启用区域
		String showAreaFlag = JsonUtil.getStr(jsonObj, "showAreaFlag");
		// 当前区域
		String areaName = JsonUtil.getStr(jsonObj, "divisionName");
		//转码
		String divisionCode = JsonUtil.getStr(jsonObj, "division");
		String sysName = JsonUtil.getStr(jsonObj, "shortName");
		String ifHosInfo = JsonUtil.getStr(jsonObj, "ifHospitalInfo");
		SaveDataGlobal.putString("ifHosInfo", ifHosInfo);
		if (StringUtil.isNotEmpty(showAreaFlag)) {
			SaveDataGlobal.putString("showAreaFlag", showAreaFlag);
		}
		if (StringUtil.isNotEmpty(areaName)) {
			SaveDataGlobal.putString("currentArea", areaName);
		}
		if (StringUtil.isNotEmpty(divisionCode)) {
			SaveDataGlobal.putString("divisionCode", divisionCode);
		}
		if(StringUtil.isNotEmpty(sysName)){
			SaveDataGlobal.putString("sysName", sysName);
		}
		
		//当前区域赋值
		if (StringUtil.isNotEmpty(showAreaFlag) && showAreaFlag.equals("0")) {
			setViewVisiableBySynchronization(current_area_name);
			areaName = SaveDataGlobal.getString("currentArea", null);
			if (StringUtil.isNotEmpty(areaName)) {
				current_area_name.setText(areaName);
			} else {
				current_area_name.setText(R.string.whole_country);
			}
		} else {
			setViewGoneBySynchronization(current_area_name);
		}
		tv_titlebar.setText(SaveDataGlobal.getString("hospital_full_name", ""));
	}
	
	
	/**
	 * 跳转到选择区域
	 */
	public void chooseCity() {
		Intent i = new Intent(this, SelectAreaActivity.class);
		i.putExtra("type", 1);
		startActivity(i);
	}


	

	public void clickHealth() {
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(JhAreaHomepageActivity.this, HealthManagerActivity.class);
				startActivity(intent);
			}
		}, DELAY_TIME);
	}

	public void clickMessage(){
		Intent intent = new Intent(this, MyMessageActivity.class);
		startActivity(intent);
	}

	public void clickMine() {
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(JhAreaHomepageActivity.this, MyServiceActivity.class);
				startActivity(intent);
			}
		}, DELAY_TIME);
	}
	
	private boolean isShowView = false;
	
	private void reloadData(){
		if (!NetworkUtil.checkNetworkAvailable(JhAreaHomepageActivity.this)) {
			setViewVisiableBySynchronization(rl_loading);
			setViewGoneBySynchronization(ll_data);
			setViewVisiableBySynchronization(btn_reLoad);
			tv_loading.setText("网络连接异常，请检查网络连接设置");
			SetImageGrobal.setImage(im_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
		} else {
			setViewVisiableBySynchronization(rl_loading);
			setViewGoneBySynchronization(ll_data);
			setViewGoneBySynchronization(btn_reLoad);
			tv_loading.setText("正在努力加载...");
			SetImageGrobal.setImage(im_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_load_data);
			JSONObject gridCache = RamDataGrobal.getHomePageList(LISTHOMEPAGE);
			JSONObject areaInfo = RamDataGrobal.getAreaInfo(AREA_INFO);
			if(areaInfo != null && gridCache != null){
				showView(areaInfo);
				initHomePage(gridCache);
			} else {
				getAreaInfo();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ACTIVITY_REGISTER_NOTICE && resultCode==RESULT_CANCELED){
			String accountNum = data != null ? data.getStringExtra("accountNumber") : null;
			SaveDataGlobal.putString("0000", "1012");//跳转过来的，说明用户要重新登录，因此置0000=1012
			Intent intent = new Intent(JhAreaHomepageActivity.this, LoginActivity.class);
			intent.putExtra("accountNumber", accountNum);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ShowDlgAction.showInfoDialogOfCustom(JhAreaHomepageActivity.this, "提示 ", "你确定要退出应用吗?",
					"取消", "确定", cancel, dialogButtonClickListener);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
		}
	};

	private final OnClickListener cancel = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private final OnClickListener dialogButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sockMngObj2.cancelAsyncTask();
			RamDataGrobal.clearJsonObj();
			SaveDataGlobal.clearParamCache();
			SaveDataGlobal.putBoolean("isFirst", false);// 退出登录下次启动不用看引导页
			SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
			SaveDataGlobal.putString("token", null);//清除token
			JhAreaHomepageActivity.this.finish();
			AppManager.getAppManager().finishAllActivity();
			System.exit(0);
		}

	};
	
	/**
	 * 弹出信息框
	 * 
	 * @param message：提示语
	 * @param title：activityNextTitle
	 */
	public void alertDialog(String message, final String title) {
		new AlertDialog(this).builder().setMsg(message).setNegativeButton("确定", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JhAreaHomepageActivity.this, LoginActivity.class);
				if(StringUtil.isNotEmpty(title))
					intent.putExtra("activityNextTitle", title);
				startActivity(intent);
			}
		}).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shutanMapListen!=null){
			shutanMapListen.unregisterListen(this);
			shutanMapListen = null;
		}
	}
	
}
