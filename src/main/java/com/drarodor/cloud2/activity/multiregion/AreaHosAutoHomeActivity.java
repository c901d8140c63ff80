/*
 * A configurable home screen: it loads region info and a server-supplied grid of function tiles,
 * shows a rotating banner, and sends each tile tap to the matching screen. onCreate and reloadData
 * first look in the RamDataGrobal cache for both the area info and the grid, and render them
 * straight away when both are there. Otherwise getAreaInfo starts a chain of requests that all
 * answer into oLsner2, which picks its branch by iCode: area info, then grid, then user consent or
 * parameters, then the IM account. isShowView records whether the grid has been shown, and
 * onResume keeps reloading until it is set. The banner auto-advances through ScrollTask on a
 * scheduled executor, which posts to a main-thread Handler to move the ViewPager.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorDepartmentActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorIntroduceActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementInputActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListEdActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListXyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementRegisterTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalGuideActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalGuideTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalInformationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalSericeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationInfoActivity;
import com.drarodor.cloud2.activity.medicalwisdom.IntelligenceTriageActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyCallNumberActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalExaminationNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalOrderListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.YuyueNoticeActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.adapter.ImgAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.SaxService;
import com.drarodor.cloud2.utils.XmlUtils;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.CustomTextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域化自动化首页
 */
public class AreaHosAutoHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cache keys for RamDataGrobal: AREA_INFO pairs initAreaInfo with getHomePageList, and
	 * GRID_XML pairs initGridXml with getGridXml, so a write and its later read must use the same
	 * constant.
	 */
	private static final String AREA_INFO = "areaInfo";
	private static final String GRID_XML = "gridXml";
	/**
	 * Posts the "health" and "mine" navigations after DELAY_TIME milliseconds (200), not at once.
	 */
	private final Handler layHandler = new Handler();
	private static final long DELAY_TIME = 200;
	protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
	//用户协议书 相关变量
	/** 注册服务条款界面 */
	private static final int ACTIVITY_REGISTER_NOTICE = 1;

	/**
	 * Request codes passed to startAsyncTask and handed back as iCode to oLsner2.onDataRecv to
	 * pick a branch, so each must stay distinct; ACTIVITY_REGISTER_NOTICE is an activity request
	 * code, which is a separate space.
	 */
	private final static int GET_USER_CONSENT = 2;
	private final static int GET_AREAINFO = 4;
	private final static int GET_PARAMS = 5;
	private final static int GET_IM_ACCOUNT = 6;
	private final static int GET_GRID_XML = 7;


	/**
	 * The loading view and the data view are toggled as a pair, one shown and the other gone, by
	 * reloadData, getAreaInfo, onResume and showGridXml.
	 */
	private RelativeLayout rl_auto_loading; //加载视图
	private LinearLayout ll_auto_data;      //数据视图
	private Button btn_auto_reLoad;         //重新加载按钮
	private TextView tv_auto_loading;       //加载视图文字描述
	private ImageView im_auto_loading;      //加载视图图标
	/**
	 * Container that updateThread empties and refills with the tiles parsed from the grid XML.
	 */
	private RelativeLayout rl_grid;

	//轮播图
	private ViewPager viewPager;
	/**
	 * One indicator view per banner, in the same order as imageViews, so dots.get(position) is the
	 * dot for ViewPager page position.
	 */
	private List<View> dots;
	/**
	 * Written by ScrollTask on the executor thread and by MyPageChangeListener on the UI thread,
	 * and read by handler to pick the page to show.
	 */
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * Replaced wholesale by showGridXml with the views SaxService parses, then read by
	 * updateThread.
	 */
	private List<RelativeLayout> gridList = new ArrayList<RelativeLayout>();
	private LinearLayout dots_layout;
	private List<ImageView> imageViews; // 滑动的图片集合
	protected ImgAdapter imgAdapter;
	/**
	 * Banner data, cleared and refilled by each showView call and shared with ImgAdapter.
	 */
	protected ArrayList<BannerBean> imgData = new ArrayList<BannerBean>();

	//初始化
	private TextView tv_titlebar;
	private RelativeLayout rl_notice;
	private ImageView iv_notice;
	private CustomTextView tv_notice;

	private TextView all_count;
	private String turnFrom;
	/**
	 * Set only by showGridXml; while it stays false, every onResume calls reloadData again.
	 */
	private boolean isShowView = false;
	private String whereFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载首页界面
		setContentView(R.layout.activity_area_hos_auto_home);
		//读取页面跳转标识
		turnFrom = getIntent().getStringExtra("turnFrom");
		// Read before initView because initBottom uses whereFrom to decide which bottom tabs to
		// hide.
		whereFrom = SaveDataGlobal.getString("whereFrom", "");
		//初始化界面
		initView();
		// When launched with turnFrom "main", initialisation goes to the inherited
		// homeActivityInit instead of the cache check below.
		if (StringUtil.isNotEmpty(turnFrom) && turnFrom.equals("main")) {
			homeActivityInit();
		} else {
			//缓存中已有区域信息和Grid时直接显示
			JSONObject gridXmlData = RamDataGrobal.getGridXml(GRID_XML);
			JSONObject areaInfoData = RamDataGrobal.getHomePageList(AREA_INFO);
			// Both cached objects are needed to skip the network. If only the grid is cached, the
			// area info is fetched again, and its callback then reuses the cached grid.
			if (areaInfoData != null && gridXmlData != null) {
				showView(areaInfoData);
				showGridXml(gridXmlData);
			} else {
				// 获取区域信息
				getAreaInfo();
			}
		}
	}

	/**
	 * After parameters update, the IM-open flag is re-initialised and the whole load chain
	 * restarts from the area info request.
	 */
	@Override
	public void updateToNext() {
		//参数更新回调中处理
        ImHelperV2.getImHelper().initIsImOpen();
		getAreaInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//网络状态检查
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			setViewVisiableBySynchronization(rl_auto_loading);
			setViewGoneBySynchronization(ll_auto_data);
			setViewVisiableBySynchronization(btn_auto_reLoad);
			tv_auto_loading.setText("网络连接异常，请检查网络连接设置");
			SetImageGrobal.setImage(im_auto_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
		}
		//清除跳转标识
		SaveDataGlobal.putString("hosId", "");
		SaveDataGlobal.putString("hosName", "");
		//显示按钮上的小圆点
		showData();
		if (!isShowView) {
			reloadData();
		}
	}

	/** 初始化页面组件 */
	public void initView() {
		all_count = (TextView) findViewById(R.id.all_count);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);//标题
		dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		// The title back button opens HomeActivity and finishes this screen, so it is not left on
		// the back stack.
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AreaHosAutoHomeActivity.this, HomeActivity.class);
				startActivity(i);
				finish();
			}
		});
		//提示语
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		tv_notice = (CustomTextView) findViewById(R.id.tv_notice);
		iv_notice = (ImageView) findViewById(R.id.iv_notice);
		//提示语文字
		String noticeStr = SaveDataGlobal.getString("NOTICE_CONTENT", "", "");
		if (StringUtil.isNotEmpty(noticeStr)) {
			setViewVisiableBySynchronization(rl_notice);
			setViewVisiableBySynchronization(iv_notice);
			tv_notice.setText(noticeStr);
			tv_notice.setSelected(true);
			// init gets the window manager before startScroll begins the scroll; the text view is
			// disabled so the scrolling banner takes no interaction.
			tv_notice.init(getWindowManager());
			tv_notice.startScroll();
			tv_notice.setEnabled(false);
		} else {
			setViewGoneBySynchronization(rl_notice);
		}
		// Created here so that showView, which calls imageViews.clear(), can rely on it being
		// non-null; initView must therefore run before any showView.
		imageViews = new ArrayList<ImageView>();
		//初始化底部
		initBottom();
		rl_grid = (RelativeLayout) findViewById(R.id.rl_grid);
		//加载视图
		rl_auto_loading = (RelativeLayout) findViewById(R.id.rl_auto_loading);
		//数据视图
		ll_auto_data = (LinearLayout) findViewById(R.id.ll_auto_data);
		//加载视图文字提示
		tv_auto_loading = (TextView) findViewById(R.id.tv_auto_loading);
		//加载视图图标提示
		im_auto_loading = (ImageView) findViewById(R.id.im_auto_loading);
		//重新加载按钮
		btn_auto_reLoad = (Button) findViewById(R.id.btn_auto_reLoad);
		//重新加载按钮点击处理
		btn_auto_reLoad.setOnClickListener(this);
	}

	private void initBottom() {
		LinearLayout smartMedical = (LinearLayout) findViewById(R.id.linear0);
		RelativeLayout message = (RelativeLayout) findViewById(R.id.linear1);
		LinearLayout my_health = (LinearLayout) findViewById(R.id.linear2);
		LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);
		LinearLayout publicHealth = (LinearLayout) findViewById(R.id.linear22);
		((RadioButton) findViewById(R.id.rbtn_home_medical_service)).setChecked(true);
		loginLl.setOnClickListener(this);
		message.setOnClickListener(this);
		my_health.setOnClickListener(this);
		// In the isSy configuration, whereFrom leaves one of three sections: "area" keeps smart
		// medical, "myhealth" keeps my health, "publicHealth" keeps public health. Any other
		// value, empty included, hides nothing.
		if (HospitalConfig.isSy()) {
			if (StringUtil.isNotEmpty(this.whereFrom) && this.whereFrom.equals("area")) {
				setViewGoneBySynchronization(my_health);
				setViewGoneBySynchronization(publicHealth);
			} else if (StringUtil.isNotEmpty(this.whereFrom) && this.whereFrom.equals("myhealth")) {
				setViewGoneBySynchronization(smartMedical);
				setViewGoneBySynchronization(publicHealth);
			} else if (StringUtil.isNotEmpty(this.whereFrom) && this.whereFrom.equals("publicHealth")) {
				setViewGoneBySynchronization(smartMedical);
				setViewGoneBySynchronization(my_health);
			}
		}


	}

	/**
	 * Sums the unread items in the inherited list and medicinalRemindList, and hides the badge
	 * when the sum is zero. Example: two push messages with read "0" and one reminder with isRead
	 * 0 give a badge showing "3".
	 */
	private void showData() {
		int sum = 0;
		if (list != null && list.size() > 0) {
			for (GeiTuiMessage mess : list) {
				if (mess.getRead().equals("0")) {
					sum++;
				}
			}
		}
		if (medicinalRemindList != null && medicinalRemindList.size() > 0) {
			for (NotificationDetailBean notice : medicinalRemindList) {
				if (notice.getIsRead() == 0) {
					sum++;
				}
			}
		}
		if (sum == 0) {
			setViewGoneBySynchronization(all_count);
		} else {
			setViewVisiableBySynchronization(all_count);
			all_count.setText("" + sum);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Both area ids open the area chooser; the bottom tabs map linear1
		// to messages, linear2 to health and linear3 to "mine".
		switch (v.getId()) {
			case R.id.current_area_name:   //切换区域
			case R.id.area_select_img:   //切换区域
				chooseCity();
				break;
			case R.id.btn_auto_reLoad:    //重新加载
				reloadData();
				break;
			case R.id.linear1://消息
				clickMessage();
				break;
			case R.id.linear2://健康
				clickHealth();
				break;
			case R.id.linear3://我的
				clickMine();
				break;

			default:
				break;
		}

	}


	/*获取用户协议书 */
	private void getUserConsent() {
		// Offline, this request shows a dialog instead of a toast and sends nothing.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			// Sends the person id with the stored token; the reply arrives in oLsner2 under
			// GET_USER_CONSENT.
			sockMngObj2.startAsyncTask("100228", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_CONSENT);
		} catch (JSONException e) {
			LogUtil.v("LoginActivity" + "获取用户协议书接口失败" + e.getMessage());
		}
	}

	/** 获取Grid */
	private void getGridXml() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// Requests the grid with mode 2; the reply is handled under GET_GRID_XML.
			paramJSON.put("mode", 2);
			sockMngObj2.startAsyncTask("300109", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, GET_GRID_XML);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}


	/** 获取区域信息 */
	private void getAreaInfo() {
		// Offline, the error is shown in the loading view, but unlike reloadData this path does
		// not make the reload button visible.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			setViewVisiableBySynchronization(rl_auto_loading);
			setViewGoneBySynchronization(ll_auto_data);
			tv_auto_loading.setText("网络连接异常，请检查网络连接设置");
			SetImageGrobal.setImage(im_auto_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The send sits outside the try block, so the request still goes out if adding sysCode
		// throws.
		sockMngObj2.startAsyncTask("300101", paramJSON.toString(),
				SaveDataGlobal.getString("token", null), oLsner2, GET_AREAINFO);
	}


	// 获取参数更新
	private void getParams_2() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("sysCode", SaveDataGlobal.getString("sysCode", null));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// This request is sent with a null token, unlike the others in this class.
		sockMngObj2.startAsyncTask("10010701", json.toString(), null, oLsner2, GET_PARAMS);
	}

	private void getImAccount() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("clientId", RCApplication.clientId);
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("user", SaveDataGlobal.getString("idcard", ""));
			paramJSON.put("source", "1");
			paramJSON.put("userType", "1");
			// The stored password is MD5-hashed twice before it goes into the IM account request.
			paramJSON.put("password", MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("password", ""))));
			sockMngObj2.startAsyncTask("100301", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, GET_IM_ACCOUNT);
		} catch (JSONException e) {
			LogUtil.v("LoginActivity" + "登录出错" + e.getMessage());
		}
	}


	/**
	 * 请求结果回调
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// jsonObj can be null for unparsable input; each branch below handles that on its own
			// terms.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// On code "0", a reply asking for a version update opens the consent update screen for
			// a result. In either case parameters are then fetched if RCApplication.isGetParams is
			// still set. Code "501" goes to the inherited getCaptcha; any other code shows
			// messageOut when it is present.
			if (iCode == GET_USER_CONSENT) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						String ifUpdateVersion = JsonUtil.getStr(data, "ifUpdateVersion");
						if (StringUtil.isNotEmpty(ifUpdateVersion) && ifUpdateVersion.equals(Constant.IF_UPDATE_VERSION.UPDATE.getValue())) {
							JsonUtil.getStr(data, "sysCode");
							String appName = JsonUtil.getStr(data, "appName");
							String consentCode = JsonUtil.getStr(data, "consentCode");
							String consentVersion = JsonUtil.getStr(data, "consentVersion");
							String signLocation = JsonUtil.getStr(data, "signLocation");
							String signDate = JsonUtil.getStr(data, "signDate");
							Intent intent = new Intent(AreaHosAutoHomeActivity.this, RegisterNoticeUpdateActivity.class);
							intent.putExtra("appName", appName);
							intent.putExtra("consentCode", consentCode);
							intent.putExtra("consentVersion", consentVersion);
							intent.putExtra("signLocation", signLocation);
							intent.putExtra("signDate", signDate);
							startActivityForResult(intent, ACTIVITY_REGISTER_NOTICE);
						}
					}
					if (RCApplication.isGetParams) {
						getParams_2();
					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					}
				}
			} else if (iCode == GET_AREAINFO) {
				// Area info is cached and rendered, then the grid is either taken from cache or
				// requested. Only the network grid reply goes on to the consent and parameter
				// requests; the cached path stops here.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					if (jsonObj != null) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							//-- 区域信息缓存
							RamDataGrobal.initAreaInfo(data, AREA_INFO);
							//界面显示处理
							showView(data);
						}
					}
					JSONObject gridXmlData = RamDataGrobal.getGridXml(GRID_XML);
					if (gridXmlData != null) {
						showGridXml(gridXmlData);
					} else {
						getGridXml();
					}
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (!TextUtils.isEmpty(message)) {
						alertMyDialog(message);
					}
				}

			} else if (iCode == GET_GRID_XML) {
				// The grid is cached and shown when data is present, but the chain continues
				// whatever the reply: a logged-in user goes to the consent check (which itself may
				// fetch parameters), others go straight to parameters if the flag is set.
				if (jsonObj != null) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						RamDataGrobal.initGridXml(data, GRID_XML);
						showGridXml(data);
					}
				}
				if (isLogin()) {
					getUserConsent();
				} else if (RCApplication.isGetParams) {
					getParams_2();
				}
			} else if (iCode == GET_PARAMS) {
				// A successful reply clears RCApplication.isGetParams, so later consent or grid
				// callbacks skip this request. Each list entry is stored through putParams under
				// its paramCode and hosId, and the notice strip is then redrawn from the stored
				// NOTICE_CONTENT.
				if (jsonObj != null && "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					RCApplication.isGetParams = false;
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray array = JsonUtil.convertJsonArry(data, "list");
						if (array != null && array.length() > 0) {
							int len = array.length();
							try {
								for (int i = 0; i < len; i++) {
									JSONObject obj = array.getJSONObject(i);
									String paramCode = JsonUtil.getStr(obj, "paramCode");
									String paramValue = JsonUtil.getStr(obj, "paramValue");
									String hosid = JsonUtil.getStr(obj, "hosId");
									putParams(paramCode, hosid, paramValue);
								}
								//公告通知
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
							} catch (Exception e) {
							}
						}
					}
				}

				// Runs whether or not the parameter request succeeded. A logged-in user with IM
				// enabled gets the IM config initialised if already IM-logged-in; otherwise the IM
				// account is requested.
				if (isLogin() && ImHelperV2.getImHelper().getIsImOpen()) {
					if (ImHelperV2.getImHelper().isImLogin()) {
						ImHelperV2.getImHelper().imInitConfig(getApplicationContext());
					} else {
						getImAccount();
					}
				}
			} else if (iCode == GET_IM_ACCOUNT) {
				//获取聊天账号
				if (jsonObj != null && "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// The returned herenId is handed to ImHelperV2 to store the IM login.
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						String herenId = JsonUtil.getStr(data, "herenId");
						ImHelperV2.getImHelper().saveImLoginData(getApplicationContext(), herenId);
					}
				}
			}
		}
	};

	/**
	 * Listener for the "取消" button of the exit dialog; it takes no action of its own.
	 */
	private  final View.OnClickListener cancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Exit confirmation: the pending request is cancelled, the in-memory and parameter caches are
	 * cleared, the exit time is recorded and the token is nulled, then every tracked activity is
	 * finished and the process ends.
	 */
	private  final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sockMngObj2.cancelAsyncTask();
			RamDataGrobal.clearJsonObj();
			SaveDataGlobal.clearParamCache();
			SaveDataGlobal.putBoolean("isFirst", false);
			SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
			SaveDataGlobal.putString("token", null);
			AreaHosAutoHomeActivity.this.finish();
			AppManager.getAppManager().finishAllActivity();
			System.exit(0);
		}

	};

	/**
	 * 将Grid中的功能项加入页面并设置点击事件
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if (gridList != null) {
				rl_grid.removeAllViews();
				for (RelativeLayout relativeLayout : gridList) {
					if (relativeLayout.getTag(R.id.tag_main_function_code).equals("ANDROIDXT031")) {
						ImHelperV2.getImHelper().saveIsImOpen(true);
					}
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String name = (String) v.getTag(R.id.tag_main_function_name);
							String code = (String) v.getTag(R.id.tag_main_function_code);
							String isOpen = (String) v.getTag(R.id.tag_main_function_isOpen);
							String url = (String) v.getTag(R.id.tag_main_function_url);
							if (!TextUtils.isEmpty(isOpen) && isOpen.equals("1")) {
								toastShort("暂无数据");
							} else {
								check(code, url, name);
							}
						}
					});
					rl_grid.addView(relativeLayout);
				}
			}
		}
	};

	/**
	 * 显示Grid
	 */
	private void showGridXml(JSONObject data) {
		// Uses the stored XML when the stored version equals the reply's version, and otherwise
		// saves the new version and content. Example: stored "3" with reply "3" reuses the saved
		// XML; reply "4" saves the reply's content for next time. The XML is parsed into tiles
		// sized by the screen width in pixels.
		JSONObject homePage = JsonUtil.getJsonObj(data, "homePage");
		if (homePage != null) {
			String content = JsonUtil.getStr(homePage, "content");
			String version = JsonUtil.getStr(homePage, "version");
			String oldVersion = SaveDataGlobal.getString("autoHomeVersion", "");
			if (!TextUtils.isEmpty(oldVersion) && oldVersion.equals(version)) {
				content = SaveDataGlobal.getString("autoHomeXml", "");
			} else {
				SaveDataGlobal.putString("autoHomeVersion", version);
				SaveDataGlobal.putString("autoHomeXml", content);
			}
			InputStream is = XmlUtils.conventStr2InputStream(content);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int screenWidth = metric.widthPixels;
			gridList = SaxService.readXML(is, this, "UIView", screenWidth);
			// runOnUiThread runs the rebuild immediately when already on the UI thread and posts
			// it otherwise.
			runOnUiThread(updateThread);
		}
		// The data view is revealed and isShowView set even when the reply has no homePage, which
		// stops onResume from reloading again.
		setViewGoneBySynchronization(rl_auto_loading);
		setViewVisiableBySynchronization(ll_auto_data);
		isShowView = true;
	}


	/**
	 * 显示区域化信息
	 *
	 * @param jsonObj 请求结果
	 */
	private void showView(JSONObject jsonObj) {
		// Only non-empty fields overwrite the stored values, except ifHosInfo, which is stored
		// even when empty. The title comes from the stored hospital_full_name, not from this
		// reply.
		String showAreaFlag = JsonUtil.getStr(jsonObj, "showAreaFlag");
		String areaName = JsonUtil.getStr(jsonObj, "divisionName");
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
		if (StringUtil.isNotEmpty(sysName)) {
			SaveDataGlobal.putString("sysName", sysName);
		}
		tv_titlebar.setText(SaveDataGlobal.getString("hospital_full_name", ""));
		if (imgData != null && imgData.size() > 0) {
			imgData.clear();
		}
		if (jsonObj != null) {
			// The old scroller is stopped before the banner is rebuilt, so at most one ScrollTask
			// advances the pager at a time.
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdownNow();
			}
			dots = new ArrayList<View>();
			dots_layout.removeAllViews();
			imageViews.clear();
			JSONArray jsonArray = JsonUtil.convertJsonArry(jsonObj, "list");
			// With an empty or missing list, the dots and images are cleared and no new adapter or
			// scroller is set up.
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemJson = JsonUtil.convertJsonObj(jsonArray, i);
					BannerBean banner = new BannerBean();
					banner.setAttachmentPath(JsonUtil.getStr(itemJson, "attachmentPath"));
					banner.setImgUrl(JsonUtil.getStr(itemJson, "href"));
					banner.setTitle(JsonUtil.getStr(itemJson, "title"));
					imgData.add(banner);
				}
				if (imgData != null && imgData.size() > 0) {
					// i counts from 1 so that only the first banner's dot starts focused. Example:
					// three banners give dots focused, normal, normal, each followed by a 15x15
					// spacer; only the indicators go into dots, which keeps dots index equal to
					// page index.
					int i = 0;
					for (final BannerBean b : imgData) {
						i++;
						final ImageView imageView = new ImageView(this);
						SetImageGrobal.setImage(imageView, b.getAttachmentPath(), RamDataGrobal.getDownloadDir(), R.drawable.index_default);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// Only banners with an href are clickable; a tap opens CommenActivity with
						// that URL and the banner title.
						if (StringUtil.isNotEmpty(b.getImgUrl())) {
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(AreaHosAutoHomeActivity.this, CommenActivity.class);
									intent.putExtra("url", b.getImgUrl());
									intent.putExtra("title", b.getTitle());
									startActivity(intent);
								}
							});
						}
						imageViews.add(imageView);

						// 设置几个点，灰色为未滑到的图片的点，白色为正在滑的图片的点
						View v = new View(this);
						if (i == 1) {
							v.setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							v.setBackgroundResource(R.drawable.page_indicator);
						}
						// ViewGroup.LayoutParams sizes are raw pixels, so the dots and spacers are
						// 15 px whatever the screen density.
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(15, 15);
						v.setLayoutParams(params);

						View space = new View(this);
						ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(15, 15);
						space.setLayoutParams(param);
						dots_layout.addView(v);
						dots_layout.addView(space);
						dots.add(v);
					}
				}
				imgAdapter = new ImgAdapter(imgData, imageViews);
				// 当前图片滑动页面
				viewPager = (ViewPager) findViewById(R.id.vp);
				viewPager.setAdapter(imgAdapter);
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
				// The first advance comes one second after setup, then one every three seconds, on
				// the executor's own thread.
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * Shut down and replaced by each showView call that has banners, and shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scroller so ScrollTask no longer runs once the activity is destroyed.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	// 轮播切换当前显示的图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moves to the page ScrollTask chose, or that a swipe set, which fires onPageSelected
			// and updates the dots.
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};

	// 切换当前显示的图片
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around the page count. Example: with three images, 2 becomes 0. An empty
				// imageViews would divide by zero, but showView only starts the scroller when
				// banners exist.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) asks for confirmation and is consumed, so the
		// default back handling does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ShowDlgAction.showInfoDialogOfCustom(this, "提示 ", "你确定要退出应用吗?",
					"取消", "确定", cancel, dialogButtonClickListener);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the dot that is currently focused, so it can be reset when another page is
		 * selected.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with manual swipes, so auto-scroll continues from the page
			// the user reached.
			currentItem = position;
			// Unfocuses the previous dot before focusing the new one; with the same index twice,
			// the dot ends up focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.page_indicator);
			dots.get(position).setBackgroundResource(R.drawable.page_indicator_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	//切换区域方法
	public void chooseCity() {
		// Opens the area chooser with type 1.
		Intent i = new Intent(this, SelectAreaActivity.class);
		i.putExtra("type", 1);
		startActivity(i);
    }

	//点击“健康”
	public void clickHealth() {
		// Health opens after the 200 ms delay on layHandler.
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(AreaHosAutoHomeActivity.this, HealthManagerActivity.class);
				startActivity(intent);
			}
		}, DELAY_TIME);
	}

	//点击“消息”
	public void clickMessage() {
		// Messages open at once, without the delay the other two tabs use.
		Intent intent = new Intent(this, MyMessageActivity.class);
		startActivity(intent);
	}

	//重新加载处理
	private void reloadData() {
		// The same cache-first logic as onCreate, with the loading view and its "loading" text
		// shown first and the reload button hidden until the result arrives.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			setViewVisiableBySynchronization(rl_auto_loading);
			setViewGoneBySynchronization(ll_auto_data);
			setViewVisiableBySynchronization(btn_auto_reLoad);
			tv_auto_loading.setText("网络连接异常，请检查网络连接设置");
			SetImageGrobal.setImage(im_auto_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_network_error);
			return;
		}
		setViewVisiableBySynchronization(rl_auto_loading);
		setViewGoneBySynchronization(ll_auto_data);
		setViewGoneBySynchronization(btn_auto_reLoad);
		tv_auto_loading.setText("正在努力加载...");
		SetImageGrobal.setImage(im_auto_loading, "", RamDataGrobal.getDownloadDir(), R.drawable.ic_load_data);
		//缓存中已有区域信息和Grid时直接显示
		JSONObject gridXmlData = RamDataGrobal.getGridXml(GRID_XML);
		JSONObject areaInfoData = RamDataGrobal.getHomePageList(AREA_INFO);
		if (areaInfoData != null && gridXmlData != null) {
			showView(areaInfoData);
			showGridXml(gridXmlData);
		} else {
			// 获取区域信息
			getAreaInfo();
		}


	}

	//点击“我的”
	public void clickMine() {
		// "Mine" opens after the same 200 ms delay as the health tab.
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(AreaHosAutoHomeActivity.this, MyServiceActivity.class);
				startActivity(intent);
			}
		}, DELAY_TIME);
	}

	/**
	 * 跳转我的报告
	 *
	 */
	public void clickwdbg(String title) {
		// A logged-in user with an empty stored idcard gets no navigation and no message. A user
		// who is not logged in has a marker written under "0000" before the login prompt.
		if (isLogin()) {
			String idcard = SaveDataGlobal.getString("idcard", "");
			if (StringUtil.isNotEmpty(idcard)) {
				Intent intent = new Intent(this, AreamReportActivity.class);
				intent.putExtra("activityTitle", title);
				startActivity(intent);
			}
		} else {
			SaveDataGlobal.putString("0000", "1005");
			alertDialog("请登录！", title);
		}
	}

	/**
	 * 处理注册服务条款界面返回
	 *
	 * @param requestCode 请求码
	 * @param resultCode  结果码
	 * @param data        返回Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//注册服务条款界面
		if (requestCode == ACTIVITY_REGISTER_NOTICE && resultCode == RESULT_CANCELED) {
			String accountNum = data != null ? data.getStringExtra("accountNumber") : null;
			SaveDataGlobal.putString("0000", "1012");
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("accountNumber", accountNum);
			startActivity(intent);
		}
	}

	/**
	 * 未登录时提示并跳转登录
	 *
	 * @param message 提示信息
	 * @param title   标题名称
	 */
	private void alertDialog(String message, final String title) {
		// The dialog's only button opens LoginActivity, passing the title as activityNextTitle
		// when it is non-empty.
		new AlertDialog(this).builder().setMsg(message).setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
				if (StringUtil.isNotEmpty(title)) {
					intent.putExtra("activityNextTitle", title);
				}
				startActivity(intent);
			}
		}).show();
	}


	/**
	 * 跳转到其他功能界面
	 *
	 * @param code  编号
	 * @param url   路径
	 * @param title 标题
	 */
	public void check(String code, String url, final String title) {
		// Routes a tile code to its screen. Most protected entries check isLogin(); otherwise they
		// show a login dialog that writes a code-specific marker under "0000" before opening
		// LoginActivity. An unknown or empty code falls through to the final branch.
		if (code.equals("ANDROIDXT003")) {//院内定位导航
			Intent intent;
			// The navigation screen depends on the build configuration: area-hospital builds
			// choose a hospital first, isXY3ey opens HospitalGuideActivity, and all others open
			// the Ty variant.
			if (HospitalConfig.isAreaHos()) {
				intent = new Intent(this, ChooseHospitalActivity.class);
				intent.putExtra("formWhere", "hospitalGuide");
			} else if (HospitalConfig.isXY3ey()) {
				intent = new Intent(this, HospitalGuideActivity.class);
			} else {
				intent = new Intent(this, HospitalGuideTyActivity.class);
			}
			startActivity(intent);
		} else if (code.equals("ANDROIDXT001")) {// 预约挂号
			// isH301 builds show the appointment notice first; others go straight to hospital
			// selection.
			if (HospitalConfig.isH301()) {
				Intent i = new Intent(this, YuyueNoticeActivity.class);
				startActivity(i);
			} else {
				Intent i = new Intent(this, ChooseHospitalActivity.class);
				startActivity(i);
			}
		} else if (code.equals("ANDROIDXT002")) {// 分诊平台
			Intent i = new Intent(this, IntelligenceTriageActivity.class);
			String intelligentTriage_url = HospitalConfig.getIntelligentTriageUrl();
			i.putExtra("url", intelligentTriage_url);
			i.putExtra("title", title);
			startActivity(i);
		} else if (code.equals("ANDROIDXT004")) {// 科普资讯
			Intent intent = new Intent(this, HospitalInformationActivity.class);
			intent.putExtra("type", "20");
			intent.putExtra("title", title);
			startActivity(intent);
		} else if (code.equals("ANDROIDXT018")) {// 健康宣教
			Intent intent = new Intent(this, HospitalInformationActivity.class);
			intent.putExtra("type", "20");
			intent.putExtra("title", title);
			startActivity(intent);
		} else if (code.equals("ANDROIDXT009")) {// 医生信息介绍
			// Area-hospital builds pick a department by area before doctor information; others
			// open the doctor introduction directly.
			if (HospitalConfig.isAreaHos()) {
				startActivity(new Intent(this, SelectDeptByAreaHosActivity.class));
			} else {
				startActivity(new Intent(this, DoctorIntroduceActivity.class));
			}
		} else if (code.equals("ANDROIDXT021")) {// 科室介绍
			startActivity(new Intent(this, DoctorDepartmentActivity.class));
		} else if (code.equals("ANDROIDXT010")) {// 门诊报到
			if (isLogin()) {
				Intent i = new Intent(this, ClinicReportActivity.class);
				startActivity(i);
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1010");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		} else if (code.equals("ANDROIDXT005")) {// 门诊结算
			if (isLogin()) {
				//-- 获取该院门诊结算模式（从参数接口中获取）
				String settlementType = SaveDataGlobal.getString("CLINIC_MODE", SaveDataGlobal.getString("hosId", ""), "");
				String isInputData = SaveDataGlobal.getString("IF_MEDI_SHOW", SaveDataGlobal.getString("hosId", ""), "");
				Intent intent;
				//1、需要输入检验申请单
				if (StringUtil.isNotEmpty(isInputData) && isInputData.equals(Constant.IF_MEDI_SHOW.SHOW.getValue())) {
					intent = new Intent(this, ExamSettlementInputActivity.class);
				} else {
					//2、正常程序走参数
					if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.TY.getValue())) {
						intent = new Intent(this, ExamSettlementRegisterTyActivity.class);
					} else if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.XY.getValue())) {
						intent = new Intent(this, ExamSettlementListXyActivity.class);
					} else {
						intent = new Intent(this, ExamSettlementListEdActivity.class);
					}
				}
				intent.putExtra("activityTitle", title);
				startActivity(intent);
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1014");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								intent.putExtra("activityNextTitle", title);
								startActivity(intent);
							}
						}).show();
			}
		} else if (code.equals("ANDROIDXT006")) {// 住院结算
			// This code only shows a "未开通" dialog, with no navigation.
			alertMyDialog("未开通");
		} else if (code.equals("ANDROIDXT007")) {// 住院信息
			Intent i = new Intent(this, HospitalizationInfoActivity.class);
			startActivity(i);
		} else if (code.equals("ANDROIDXT008")) {// 院内服务
			Intent i = new Intent(this, HospitalSericeActivity.class);
			startActivity(i);
		} else if (code.equals("ANDROIDXT025")) {// 院内资讯
			Intent intent = new Intent(this, HospitalInformationActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "59");
			startActivity(intent);
		} else if (code.equals("ANDROIDXT028")) {// 体检通知
			if (isLogin()) {
				Intent i = new Intent(this, PhysicalExaminationNoticeActivity.class);
				startActivity(i);
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1019");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		} else if (code.equals("ANDROIDXT029")) {// 体检单
			if (isLogin()) {
				Intent i = new Intent(this, PhysicalOrderListActivity.class);
				i.putExtra("fromWhere", "areaHome");
				startActivity(i);
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1020");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		} else if (code.equals("ANDROIDXT026")) {// 住院账单
			if (isLogin()) {
				String hosId = SaveDataGlobal.getString("hosId", "");
				// A non-empty value other than "0" goes straight to the bill list with the stored
				// name and id card, an empty card number and the NO_CARD card type; an empty value
				// or "0" opens HospitalizationBillActivity.
				String ifShowHos = SaveDataGlobal.getString("IF_HOS_SHOW", hosId, "");
				//获取到不为空,而且不为0，则不弹出直接进去
				if (!TextUtils.isEmpty(ifShowHos) && !ifShowHos.equals("0")) {
					Intent intent = new Intent(this, HospitalizationBillListActivity.class);
					intent.putExtra("hosId", hosId);
					intent.putExtra("userName", SaveDataGlobal.getString("name", ""));
					intent.putExtra("idCard", SaveDataGlobal.getString("idcard", ""));
					intent.putExtra("hospitalizationBillCardNum", "");
					intent.putExtra("hospitalizationBillCardType", Constant.CARD_TYPE.NO_CARD.getValue());
					startActivity(intent);
				} else {
					Intent i = new Intent(this, HospitalizationBillActivity.class);
					startActivity(i);
				}
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1015");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		} else if (code.equals("ANDROIDXT014")) {// 我的报告
			clickwdbg(title);
		} else if (code.equals("ANDROIDXT013") || code.equals("ANDROIDXT024")) {// 我的挂号
			if (isLogin()) {
				Intent intent = new Intent(this, MyRegisterSingleActivity.class);
				startActivity(intent);
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1007");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		} else if (code.equals("ANDROIDXT012")) {//排队叫号
			if (isLogin()) {
				Intent intent;
				// Area-hospital builds choose a hospital first and pass the title on as
				// activityNextTitle; others open the call-number screen with the title as
				// activityTitle.
				if (HospitalConfig.isAreaHos()) {
					intent = new Intent(this, ChooseHospitalActivity.class);
					intent.putExtra("formWhere", "queuingNumber");
					intent.putExtra("activityNextTitle", title);
				} else {
					intent = new Intent(this, MyCallNumberActivity.class);
					intent.putExtra("activityTitle", title);
				}
				startActivity(intent);
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1009");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								intent.putExtra("activityNextTitle", title);
								startActivity(intent);
							}
						}).show();
			}
		} else if (code.equals("ANDROIDXT015")) {//就诊综合预约
			if (isLogin()) {
				Intent intent = new Intent(this, ChooseHospitalActivity.class);
				intent.putExtra("formWhere", "visitCenter");
				startActivity(intent);
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1016");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		} else if (code.equals("欠费缴费")) {
			// 该功能不做处理
        } else if (code.equals("ANDROIDXT031")) {//医疗助手
            if (isLogin()) {
                // A logged-in user is handed to ImHelperV2 to open the IM screen.
                ImHelperV2.getImHelper().startImActivity(AreaHosAutoHomeActivity.this);
            } else {
                new AlertDialog(this).builder().setMsg("请登录！")
                        .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaveDataGlobal.putString("0000", "1012");
                        Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }).show();
            }
		} else if (code.equals("ANDROIDXT036")) {// 我的信用
			if (isLogin()) {
				Intent intent = new Intent(this, MedicalCreditActivity.class);
				startActivity(intent);
			} else {
				new AlertDialog(this).builder().setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SaveDataGlobal.putString("0000", "1021");
								Intent intent = new Intent(AreaHosAutoHomeActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		} else {
			// An entry with no code but a URL opens it in CommenActivity with the tile title; any
			// other unmatched entry shows "暂无数据".
			if (TextUtils.isEmpty(code) && !TextUtils.isEmpty(url)) {
				Intent intent = new Intent(this, CommenActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivity(intent);
			} else {
				toastShort("暂无数据");
			}
        }
	}


}
