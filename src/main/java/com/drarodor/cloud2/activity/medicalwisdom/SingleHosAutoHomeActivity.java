/*
 * Drives the home screen of a single hospital: a chain of server requests fills the title, notice
 * bar, banner carousel and function grid, and grid taps route to feature screens. Every request
 * reports to the one listener oLsner2, which tells the replies apart by request code. Hospital
 * info, then hospital detail, then grid XML run in that fixed order, because each reply saves or
 * shows the data the next step uses; after the grid come the user consent check (logged in only)
 * and the parameter download while RCApplication.isGetParams is set. A scheduled executor and two
 * Handlers share currentItem to auto-scroll the banner pager every three seconds. Results are
 * persisted through SaveDataGlobal, mostly keyed by the stored hosId.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.HealthManagerActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.adapter.ImgAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单院患者端首页
 */
public class SingleHosAutoHomeActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Progress dialog shown by findHosDetail and getGridXml; every reply to oLsner2 dismisses it
	 * before any other handling.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	/**
	 * Shown and wired to clickAreaHome only in area mode; initView hides it otherwise.
	 */
	private Button iv_backtitle; // 回到区域首页
	private TextView tv_titlebar;// 标题
	private TextView all_count; // 跟踪数目
	private RelativeLayout rl_notice, rl_grid;// 通知,九宫格
	private CustomTextView tv_notice;// 标题
	private ImageView iv_notice;// 通知,九宫格
	private String turnFrom;

	// 图片实现滚动
	private LinearLayout dots_layout;
	/**
	 * One indicator view per banner, in banner order, so a pager position indexes its dot
	 * directly; spacer views are not kept here.
	 */
	private List<View> dots;
	/**
	 * Filled by showHosView; its size is the modulus ScrollTask uses to wrap currentItem.
	 */
	private List<ImageView> imageViews;// 滑动的图片集合

	protected ImgAdapter imgAdapter;
	private ViewPager viewPager;
	/**
	 * Grid cells parsed from the home XML by SaxService; replaced on each grid reply and attached
	 * to rl_grid by updateThread.
	 */
	private List<RelativeLayout> gridList = new ArrayList<>();

	// 当前页面
	private int currentItem = 0;
	/**
	 * Banner beans from the detail reply; cleared and refilled on each showHosView call.
	 */
	protected ArrayList<BannerBean> imgData = new ArrayList<BannerBean>();
	// 定义一个可变的线程池
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Posts bottom-tab navigation DELAY_TIME (200 ms) after the tap rather than starting it at
	 * once.
	 */
	private final Handler layHandler = new Handler();
	private static final long DELAY_TIME = 200;
	/**
	 * Request codes passed to startAsyncTask and handed back as iCode, so the shared listener
	 * knows which reply it holds; ACTIVITY_REGISTER_NOTICE is instead a startActivityForResult
	 * request code.
	 */
	private static final int GET_MEDICINAL_REMIND_NOTES = 3;//查询生成的用药用药提醒通知
	private static final int ACTIVITY_REGISTER_NOTICE = 1;//跳转挂号规则
	private static final int GET_PARAMS = 6;//获取配置参数
	private static final int GET_USER_CONSENT = 2;//获取用户协议书
	private static final int GET_HOSINFO = 4;//查询单院信息
	private static final int GET_HOSDETAIL = 5;//查询单院信息
	private static final int GET_GRID_XML = 7;//查询单院信息

	/**
	 * Views are looked up before the first request because the replies write into them; when
	 * launched with turnFrom "main" the inherited homeActivityInit runs, otherwise the request
	 * chain starts at once with findHosInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_hos_auto_home);
		initView();
		initBottom();
		turnFrom = getIntent().getStringExtra("turnFrom");
		if(StringUtil.isNotEmpty(turnFrom)&&turnFrom.equals("main")){
			homeActivityInit();
		}else{
			findHosInfo();
		}
	}

	/**
	 * Hook from BaseActivity; refreshes the IM open flag and then starts the same request chain
	 * onCreate starts directly.
	 */
	@Override
	public void updateToNext() {
		ImHelperV2.getImHelper().initIsImOpen();
		findHosInfo();
	}

	/**
	 * Single reply handler for every request this screen sends; each block below runs only for its
	 * own iCode, and several of them send the next request in the chain.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// A reply that does not parse gives a null jsonObj, and the guarded blocks below then
			// do nothing apart from closing the dialog.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			processObj.dismissDialog();
			// Grid reply: builds the function grid, then continues with the consent check when
			// logged in or with the parameter download while the flag is set.
			if(iCode==GET_GRID_XML){
				if (jsonObj != null) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONObject homePage = JsonUtil.getJsonObj(data, "homePage");
						if(homePage != null){
							String content = JsonUtil.getStr(homePage, "content");
							String version = JsonUtil.getStr(homePage, "version");
							// Version cache: if the stored autoHomeVersion equals the server
							// version, the stored XML replaces the content just received;
							// otherwise both are saved. For example stored "3" and reply "3"
							// reuses the cached XML, while reply "4" overwrites both keys.
							String oldVersion = SaveDataGlobal.getString("autoHomeVersion","");
							if(!TextUtils.isEmpty(oldVersion) && oldVersion.equals(version)){
								content = SaveDataGlobal.getString("autoHomeXml","");
							}else{
								SaveDataGlobal.putString("autoHomeVersion",version);
								SaveDataGlobal.putString("autoHomeXml",content);
							}
							// The parser is given the screen width in pixels, presumably to size
							// the cells, and the grid is attached through runOnUiThread so the
							// views are added on the UI thread.
							InputStream is = XmlUtils.conventStr2InputStream(content);
							DisplayMetrics d = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(d);// 获取屏幕分辨率
							int screenWidth = d.widthPixels;// 屏幕宽度
							gridList = SaxService.readXML(is, SingleHosAutoHomeActivity.this,"UIView",screenWidth);
							runOnUiThread(updateThread);
						}
					}
				}

				// Runs even when the grid part of the reply was missing, so the consent and
				// parameter steps still follow.
				if(isLogin()){
					getUserConsent();//每次请求配置参数之前先获取用户协议书的flag标记
				}else{
					if(RCApplication.isGetParams){
						getParams_2();
					}
				}
			}
			// Hospital list reply: code "0" stores the first hospital's id and names, code "501"
			// asks for a captcha, and any other code shows messageOut or a default network
			// message.
			if (iCode == GET_HOSINFO) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if(data!=null){
							JSONArray hoslist = JsonUtil.convertJsonArry(data,"hosList");
							if(hoslist!=null&&hoslist.length()>0){
								try {
									// Only the first entry is used; its hosId becomes the key for
									// the notice text and for the hospital-specific settings read
									// later.
									JSONObject obj = hoslist.getJSONObject(0);
									String hosId = JsonUtil.getStr(obj,"hosId");
									String aliasName = JsonUtil.getStr(obj,"aliasName");
									String hosName = JsonUtil.getStr(obj,"hosName");
									SaveDataGlobal.putString("hosId",hosId);
									SaveDataGlobal.putString("hosAliasName",aliasName);
									SaveDataGlobal.putString("hosName",hosName);
									// The notice bar shows only when text was saved under
									// NOTICE_CONTENT for this hosId; otherwise it is hidden.
									String noticeStr = SaveDataGlobal.getString("NOTICE_CONTENT",hosId,"");
									if(StringUtil.isNotEmpty(noticeStr)){
										setViewVisiableBySynchronization(rl_notice);
										setViewVisiableBySynchronization(iv_notice);
										tv_notice.setText(noticeStr);
										tv_notice.setSelected(true);
									}else{
										setViewGoneBySynchronization(rl_notice);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Called whenever data exists, even for an empty hosList, in which
							// case the previously stored hosId is reused.
							findHosDetail();
						}
					}else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
						BaseActivity.getCaptcha();
					}else{
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if(StringUtil.isNotEmpty(message)){
							alertMyDialog(message);
						}else{
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			}
			// Detail reply: saves the names, refreshes the title, builds the carousel from data,
			// then requests the grid XML as the next step.
			if (iCode == GET_HOSDETAIL) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if(data!=null){
							String hosAliasName = JsonUtil.getStr(data,"hosAliasName");
							String hosName = JsonUtil.getStr(data,"hosName");
							SaveDataGlobal.putString("hosName",hosName);
							SaveDataGlobal.putString("hosAliasName",hosAliasName);
							setAppTitle();
							showHosView(data);
							getGridXml();
						}
					}else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
						BaseActivity.getCaptcha();
					}else{
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if(StringUtil.isNotEmpty(message)){
							alertMyDialog(message);
						}else{
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			}
			// Consent reply: when ifUpdateVersion equals the UPDATE value, the consent screen
			// opens for a result, and the parameter download still runs straight after.
			if (iCode == GET_USER_CONSENT) {
				if("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if(data != null){
						String ifUpdateVersion = JsonUtil.getStr(data, "ifUpdateVersion");
						if(StringUtil.isNotEmpty(ifUpdateVersion)&&ifUpdateVersion.equals(Constant.IF_UPDATE_VERSION.UPDATE.getValue())){//更新
							JsonUtil.getStr(data, "sysCode");
							String appName = JsonUtil.getStr(data, "appName");
							String consentCode = JsonUtil.getStr(data, "consentCode");
							String consentVersion = JsonUtil.getStr(data, "consentVersion");
							String signLocation = JsonUtil.getStr(data, "signLocation");
							String signDate = JsonUtil.getStr(data, "signDate");
							Intent intent = new Intent(SingleHosAutoHomeActivity.this,RegisterNoticeUpdateActivity.class);
							intent.putExtra("appName",appName);
							intent.putExtra("consentCode",consentCode);
							intent.putExtra("consentVersion",consentVersion);
							intent.putExtra("signLocation",signLocation);
							intent.putExtra("signDate",signDate);
							// The answer comes back in onActivityResult: RESULT_OK reloads the
							// grid, RESULT_CANCELED sends the user to login.
							startActivityForResult(intent, ACTIVITY_REGISTER_NOTICE);
						}
					}
					if(RCApplication.isGetParams){
						getParams_2();
					}
				}else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
					BaseActivity.getCaptcha();
				}else{
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if(StringUtil.isNotEmpty(message)){
						alertMyDialog(message);
					}else{
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			}
			// Medication reminder reply: a signed notice ("1") with both mimeType and content
			// opens the notice screen; otherwise the reminder mode picks which list screen opens.
			if (iCode == GET_MEDICINAL_REMIND_NOTES) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj,"code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if(data!=null){
							JsonUtil.getStr(data,"title");
							String content = JsonUtil.getStr(data,"content");
							String mimeType = JsonUtil.getStr(data,"mimeType");
							String ifSign = JsonUtil.getStr(data,"ifSign");
							if(StringUtil.isNotEmpty(ifSign)&&ifSign.equals("1")){//签名判断
								if(StringUtil.isNotEmpty(mimeType)&&StringUtil.isNotEmpty(content)){
									Intent intent = new Intent(SingleHosAutoHomeActivity.this,MedicinalRemindNotesActivity.class);
									intent.putExtra("medicinalRemindNotesMimeType",mimeType);
									intent.putExtra("medicinalRemindNotesContent",content);
									startActivity(intent);
								}
							}else{//合理用药提醒类型，0:普通用户模式，1:患者模式
								// Area builds read MEDICAL_REMINDER_TYPE globally, single-hospital
								// builds read it under the stored hosId; both default to "0", the
								// plain reminder list.
								String mode = "";
								if(HospitalConfig.isAreaHos()){
									mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE","0");
								}else{
									mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE",SaveDataGlobal.getString("hosId",""),"0");
								}
								if("0".equals(mode)){//普通用药提醒
									Intent intent = new Intent(SingleHosAutoHomeActivity.this,MedicinalRemindListActivity.class);//用药提醒列表
									startActivity(intent);
								}else{//患者模式用药提醒
									Intent intent = new Intent(SingleHosAutoHomeActivity.this,MedicinalRemindListForUserActivity.class);//用药提醒列表
									startActivity(intent);
								}
							}
						}
					}
				}
			}
			// Parameter reply: code "0" clears RCApplication.isGetParams so later grid or consent
			// replies do not download again, then each list entry is saved with putParams by code,
			// hosId and value.
			if (iCode == GET_PARAMS) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						RCApplication.isGetParams = false;
						JSONObject dataObj = JsonUtil.getJsonObj(jsonObj,"data");
						if (dataObj != null) {
							JSONArray array = JsonUtil.convertJsonArry(dataObj,"list");
							if (array != null && array.length() > 0) {
								try {
									int len = array.length();
									for (int i = 0; i < len; i++) {
										JSONObject obj = array.getJSONObject(i);
										String paramCode = JsonUtil.getStr(obj, "paramCode");
										String paramValue = JsonUtil.getStr(obj, "paramValue");
										String hosid = JsonUtil.getStr(obj, "hosId");
										putParams(paramCode,hosid,paramValue);
									}
								} catch (Exception e) {
									// A bad entry ends the loop, so entries before it stay saved
									// and the rest are skipped.
									return;
								}
							}
						}
					}
				}
			}
		}
	};

	// 用于回退键及切换按钮清除服务器缓存以及本地缓存
	private final OnClickListener dialogButtonClickListener = new OnClickListener() {
		// Exit path: cancels the running request, clears in-memory JSON and cached params, records
		// the exit time, clears the token, then closes every tracked activity and ends the
		// process.
		public void onClick(View v) {
			sockMngObj2.cancelAsyncTask();// 1.取消当前异步任务
			RamDataGrobal.clearJsonObj();
			// 清除缓存
			SaveDataGlobal.clearParamCache();
			SaveDataGlobal.putBoolean("isFirst", false);
			SaveDataGlobal.putString("exitTime",String.valueOf(System.currentTimeMillis()));
			SaveDataGlobal.putString("token", null);
			SingleHosAutoHomeActivity.this.finish();
			AppManager.getAppManager().finishAllActivity();
			System.exit(0);
		}
	};
	/**
	 * Cancel button of the exit dialog; it only closes the dialog.
	 */
	private final OnClickListener cancel = new OnClickListener() {
		public void onClick(View v) {
		}
	};

	/**
	 * Looks up the views the replies write into; btn_more is a BaseActivity field wired to this
	 * screen's click handler.
	 */
	private void initView() {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		all_count = (TextView) findViewById(R.id.all_count);
		if (HospitalConfig.isAreaHos()) {
			setViewVisiableBySynchronization(iv_backtitle);
			iv_backtitle.setOnClickListener(this);
		} else {
			setViewGoneBySynchronization(iv_backtitle);
		}
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		tv_notice = (CustomTextView) findViewById(R.id.tv_notice);
		iv_notice = (ImageView) findViewById(R.id.iv_notice);
		dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
		imageViews = new ArrayList<ImageView>();
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		rl_grid = (RelativeLayout) findViewById(R.id.rl_grid);
	}

	private void initBottom() {
		LinearLayout home_ll = (LinearLayout) findViewById(R.id.linear0);
		RelativeLayout message_ll = (RelativeLayout) findViewById(R.id.linear1);
		LinearLayout my_health_ll = (LinearLayout) findViewById(R.id.linear2);
		LinearLayout login_ll = (LinearLayout) findViewById(R.id.linear3);
		RadioButton btn_health = (RadioButton) findViewById(R.id.rbtn_home_medical_service);
		// Marks the medical-service tab as the current one in the bottom bar.
		btn_health.setChecked(true);
		login_ll.setOnClickListener(this);
		message_ll.setOnClickListener(this);
		my_health_ll.setOnClickListener(this);
	}

	/**
	 * Refreshes the title and the unread badge on each resume, so changes made on other screens
	 * show up on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setAppTitle();
		showData();
	}


	/*
	 * 统计所有没有读的消息数目
	 */
	private void showData() {
		// Counts unread items across the inherited message list (read "0") and medication notices
		// (isRead 0); for example 2 unread messages and 1 unread notice show "3", and a total of 0
		// hides the badge.
		int sum = 0;
		if (list != null && list.size() > 0) {
			for (GeiTuiMessage message : list) {
				if (message.getRead().equals("0")) {
					sum++;
				}
			}
		}
		if(medicinalRemindList!=null&&medicinalRemindList.size()>0){
			for (NotificationDetailBean notice : medicinalRemindList) {
				if (notice.getIsRead()==0) {
					sum++;
				}
			}
		}
		if (sum == 0) {
			setViewGoneBySynchronization(all_count);
		} else {
			setViewVisiableBySynchronization(all_count);
			all_count.setText(sum + "");

		}
	}

	/**
	 * 填充首页图片的显示
	 *
	 * @param jSONObject
	 */
	public void showHosView(JSONObject jSONObject) {
		// Always clears old banners first, so a second detail reply rebuilds the carousel rather
		// than appending to it.
		if (imgData != null && imgData.size() > 0) {
			imgData.clear();
		}
		if (jSONObject != null) {
			// 每三秒钟切换一次图片显示
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			// The previous executor is shut down before a new one starts, so only one ScrollTask
			// schedule runs; it fires after 1 second and then every 3 seconds.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					3, TimeUnit.SECONDS);
			// 图片实现轮播
			dots = new ArrayList<View>();
			// Dot views and images are rebuilt from scratch to stay in step with imgData.
			dots_layout.removeAllViews();
			imageViews.clear();
			JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "list");
			if (jsonArray != null && jsonArray.length() > 0) {
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject itemJson = JsonUtil.convertJsonObj(jsonArray, i);
					BannerBean b = new BannerBean();
					b.setAttachmentPath(JsonUtil.getStr(itemJson,
							"attachmentPath"));
					b.setImgUrl(JsonUtil.getStr(itemJson, "href"));
					b.setTitle(JsonUtil.getStr(itemJson, "title"));
					imgData.add(b);
				}

				if (imgData != null && imgData.size() > 0) {
					// 设置图片滚动
					int i = 0;
					// The counter i starts at 1, so only the first dot starts focused, matching
					// pager position 0.
					for (final BannerBean b : imgData) {
						i++;
						ImageView imageView = new ImageView(this);
						// Loads the attachment image from the download directory, with
						// index_default as the fallback drawable.
						SetImageGrobal.setImage(imageView,
								b.getAttachmentPath(),
								RamDataGrobal.getDownloadDir(),
								R.drawable.index_default);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// Only banners with a non-empty href are clickable; they open
						// CommenActivity with that URL and the banner title.
						if (StringUtil.isNotEmpty(b.getImgUrl())) {
							imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											SingleHosAutoHomeActivity.this,
											CommenActivity.class);
									intent.putExtra("url", b.getImgUrl());
									intent.putExtra("title", b.getTitle());
									startActivity(intent);
								}
							});
						}
						imageViews.add(imageView);
						View view = new View(this);
						if (i == 1) {
							view.setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							view.setBackgroundResource(R.drawable.page_indicator);
						}
						// Each banner adds a 15x15 dot and a 15x15 blank spacer, so 3 banners give
						// dots_layout 6 children while dots holds 3.
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(15, 15);
						view.setLayoutParams(params);
						View view2 = new View(this);
						ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(15, 15);
						view2.setLayoutParams(params2);
						dots_layout.addView(view);
						dots_layout.addView(view2);
						dots.add(view);
					}
					// The pager and adapter are only set up when at least one banner exists.
					imgAdapter = new ImgAdapter(imgData, imageViews);
					viewPager = (ViewPager) findViewById(R.id.vp);
					viewPager.setAdapter(imgAdapter);
					// The change listener moves the focused dot whenever a page is selected, by
					// swipe or by ScrollTask.
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the image-loading helper before the activity is torn down.
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Dispatches the back-to-area button and the three bottom tabs other than home; home has
		// no listener because this screen is home.
		switch (view.getId()) {
			case R.id.iv_backtitle:
				clickAreaHome();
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
		}
	}


	//我的挂号
	public void clickMyRegister() {
		// Logged-in users open their registrations; otherwise a dialog stores a marker under key
		// 0000 before opening login, and the other login prompts below follow the same pattern
		// with their own marker values.
		if (isLogin()) {//判断用户是否登录
			Intent intent = new Intent(SingleHosAutoHomeActivity.this,MyRegisterSingleActivity.class);
			startActivity(intent);
		} else {//弹出重新登录框
			new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this).builder()
					.setMsg("请登录！")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SaveDataGlobal.putString("0000", "1008");
							Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
							startActivity(intent);

						}
					}).show();

		}
	}

	//我的报告
	private void wdbgclick(final String title) {
		// Opens the report screen with the stored hospital name and the grid title; the login path
		// passes that title on as activityNextTitle.
		if (isLogin()) {//判断用户是否登录
			Intent intent = new Intent(SingleHosAutoHomeActivity.this,AreamReportActivity.class);
			intent.putExtra("hospitalName",
					SaveDataGlobal.getString("hosName", ""));
			intent.putExtra("activityTitle", title);
			startActivity(intent);
		} else {//弹出重新登录框
			new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this)
					.builder()
					.setMsg("请登录！")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SaveDataGlobal.putString("0000", "0005");
							Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
							intent.putExtra("activityNextTitle", title);
							startActivity(intent);

						}
					}).show();

		}
	}

	//我的叫号
	public void clickQueneNUmber(final String title) {
		if (isLogin()) {//判断用户是否登录
			Intent intent = null;
			// Area builds choose a hospital first with formWhere "queuingNumber"; single builds
			// open the call-number screen directly.
			if (HospitalConfig.isAreaHos()) {
				intent = new Intent(SingleHosAutoHomeActivity.this,ChooseHospitalActivity.class);
				// 取号
				intent.putExtra("formWhere", "queuingNumber");
				intent.putExtra("activityNextTitle", title);
			} else {
				intent = new Intent(SingleHosAutoHomeActivity.this,MyCallNumberActivity.class);
				// 取号
				intent.putExtra("activityTitle", title);
			}
			startActivity(intent);
		} else {//弹出重新登录框
			new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this)
					.builder()
					.setMsg("请登录！")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SaveDataGlobal.putString("0000", "1009");
							Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
							intent.putExtra("activityNextTitle", title);
							startActivity(intent);

						}
					}).show();

		}
	}
	/**
	 * 回到区域首页
	 */
	public void clickAreaHome() {
		// Picks the area home class in the order JYZD, Jh, then default, and finishes this screen
		// so it is not left below the area home.
		Intent intent = new Intent();
		if (HospitalConfig.isJYZD()) {
			intent.setClass(this, JyzdAreaHomeActivity.class);
		}else if(HospitalConfig.isJh()){
			intent.setClass(this, JhAreaHomepageActivity.class);
		}else {
			intent.setClass(this, AreaHomepageActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 点击消息
	 */
	public void clickMessage() {
		// Each tab opens its screen after DELAY_TIME; "single" is passed so the target can tell it
		// came from this home screen.
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent =new Intent(SingleHosAutoHomeActivity.this, MyMessageActivity.class);
				intent.putExtra("whereFrom","single");
				startActivity(intent);
			}
		}, DELAY_TIME);


	}

	/**
	 * 点击健康
	 */
	public void clickHealth() {
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SingleHosAutoHomeActivity.this, HealthManagerActivity.class);
				intent.putExtra("turnFrom","single");
				startActivity(intent);
			}
		}, DELAY_TIME);


	}

	/**
	 * 点击我的
	 */
	public void clickMine() {
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SingleHosAutoHomeActivity.this, MyServiceActivity.class);
				intent.putExtra("whereFrom","single");
				startActivity(intent);
			}
		}, DELAY_TIME);
	}


	/**
	 * 通过code跳转页面
	 *
	 * @param code
	 * @param title
	 */
	public void check(String code, String url, String title) {
		// Maps a grid function code to a screen; codes with no branch fall through to
		// CommenActivity with the cell's URL and title. Many branches check login first and on
		// failure store a per-feature marker under key 0000 before opening login.
		if (code.equals("ANDROIDXT001")) {
			logError("内部方法");
			// 预约规则
			Intent i =new Intent(SingleHosAutoHomeActivity.this, YuyueNoticeActivity.class);
			startActivity(i);
		} else if (code.equals("ANDROIDXT024")) {// 我的挂号
			clickMyRegister();

		} else if (code.equals("ANDROIDXT002")) {// 智能导诊
			logError("内部方法");
			Intent i = new Intent(SingleHosAutoHomeActivity.this,IntelligenceTriageActivity.class);
			String intelligentTriage_url = HospitalConfig.getIntelligentTriageUrl();
			i.putExtra("url", intelligentTriage_url);
			i.putExtra("title", title);
			startActivity(i);
		} else if (code.equals("ANDROIDXT032")) {// 云合理用药
			Intent intent = new Intent(SingleHosAutoHomeActivity.this,MedicinalServiceActivity.class);
			intent.putExtra("activityTitle", title);
			startActivity(intent);
		} else if (code.equals("ANDROIDXT003")) {// 住院指南,院内导航
			goHosGride();
		} else if (code.equals("ANDROIDXT004")) {// 医院咨询
			Intent intent = new Intent(SingleHosAutoHomeActivity.this,HospitalInformationActivity.class);
			intent.putExtra("type", "20");
			intent.putExtra("title", "医院资讯");
			startActivity(intent);
		} else if (code.equals("ANDROIDXT018")) {// 最新资讯
			if (HospitalConfig.isZysy()) {
				Intent intent = new Intent(SingleHosAutoHomeActivity.this,HospitalInformationActivity.class);
				intent.putExtra("type", "20");
				intent.putExtra("title", "新闻中心");
				startActivity(intent);
			} else {
				Intent i = new Intent(SingleHosAutoHomeActivity.this,FreeDiagnosisActivity.class);
				i.putExtra("link_url", SaveDataGlobal.getString("NEWS_CENTER_URL",SaveDataGlobal.getString("hosId", ""), ""));
				i.putExtra("link_title", title);
				startActivity(i);
			}

		} else if (code.equals("ANDROIDXT009")) {// 专家简介
			startActivity(new Intent(SingleHosAutoHomeActivity.this,DoctorIntroduceActivity.class));

		} else if (code.equals("ANDROIDXT021")) {// 科室简介

			startActivity(new Intent(SingleHosAutoHomeActivity.this,DoctorDepartmentActivity.class));
		} else if (code.equals("ANDROIDXT005")) {// 门诊缴费
			// Payment screen choice by priority: IF_MEDI_SHOW equal to SHOW wins, then CLINIC_MODE
			// TY, then XY, and anything else, including empty values, gets the Ed list.
			if (isLogin()) {
				String settlementType = SaveDataGlobal.getString("CLINIC_MODE",SaveDataGlobal.getString("hosId", ""),"");
				String isInputData = SaveDataGlobal.getString("IF_MEDI_SHOW",SaveDataGlobal.getString("hosId", ""), "");
				Intent intent=null;
				if(StringUtil.isNotEmpty(isInputData)&&isInputData.equals(Constant.IF_MEDI_SHOW.SHOW.getValue())) {
					intent = new Intent(SingleHosAutoHomeActivity.this,ExamSettlementInputActivity.class);
				}else if(StringUtil.isNotEmpty(settlementType)&&settlementType.equals(Constant.CLINIC_MODE.TY.getValue())){
					intent = new Intent(SingleHosAutoHomeActivity.this,ExamSettlementRegisterTyActivity.class);
				}else if(StringUtil.isNotEmpty(settlementType)&&settlementType.equals(Constant.CLINIC_MODE.XY.getValue())){
					intent = new Intent(SingleHosAutoHomeActivity.this,ExamSettlementListXyActivity.class);
				}else {
					intent = new Intent(SingleHosAutoHomeActivity.this,ExamSettlementListEdActivity.class);
				}
				intent.putExtra("activityTitle", title);
				startActivity(intent);
			} else {
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this)
						.builder()
						.setMsg("请登录！")
						.setNegativeButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										SaveDataGlobal.putString("0000","1014");
										Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
										intent.putExtra("activityNextTitle",title);
										startActivity(intent);

									}
								}).show();
			}

		} else if (code.equals("ANDROIDXT006")) {// 住院缴费
			// This code only shows a "not open" dialog.
			alertMyDialog("未开通");

		} else if (code.equals("ANDROIDXT007")) {// 住院费用查询
			Intent  i = new Intent(SingleHosAutoHomeActivity.this, HospitalizationInfoActivity.class);
			startActivity(i);

		} else if (code.equals("ANDROIDXT028")) {// 体检预约
			if (isLogin()) {// 判断用户是否登录
				Intent i = new Intent(SingleHosAutoHomeActivity.this, PhysicalExaminationNoticeActivity.class);
				startActivity(i);
			} else {
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SaveDataGlobal.putString("0000", "1019");
						Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}).show();

			}
		} else if(code.equals("ANDROIDXT029")) {//体检订单
			if (isLogin()) {//判断用户是否登录
				Intent i =new Intent(SingleHosAutoHomeActivity.this, PhysicalOrderListActivity.class);
				i.putExtra("fromWhere","singleHome");
				startActivity(i);
			} else {//弹出重新登录框
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this).builder()
						.setMsg("请登录！")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								SaveDataGlobal.putString("0000", "1020");
								Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
								startActivity(intent);
							}
						}).show();

			}
		}  else if (code.equals("ANDROIDXT008")) {// 院内服务
			Intent i = new Intent(SingleHosAutoHomeActivity.this,HospitalSericeActivity.class);
			startActivity(i);
		} else if (code.equals("33")) {// 院内服务
			logError("内部方法");
			startActivity(new Intent(SingleHosAutoHomeActivity.this,HospitalSericeActivity.class));
		} else if (code.equals("ANDROIDXT010")) {// 门诊报告
			logError("内部方法");
			if (isLogin()) {// 判断用户是否登录
				Intent i = new Intent(SingleHosAutoHomeActivity.this,ClinicReportActivity.class);//门诊报告（检查、检验）
				startActivity(i);
			} else {// 弹出重新登录框
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SaveDataGlobal.putString("0000", "1010");
						Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}).show();
			}
		} else if (code.equals("ANDROIDXT017")) {// 诊后培训
			Intent i = new Intent(SingleHosAutoHomeActivity.this,FreeDiagnosisActivity.class);
			i.putExtra("link_title", title);
			i.putExtra("link_url", SaveDataGlobal.getString("CLINIC_TRAIN_URL",
					SaveDataGlobal.getString("hosId", ""), ""));
			startActivity(i);
		} else if (code.equals("ANDROIDXT012")) {// 我的叫号
			logError("内部方法");
			clickQueneNUmber(title);// 取号
		} else if (code.equals("ANDROIDXT013")) {// 我的挂号
			logError("内部方法");
			clickMyRegister();
		} else if (code.equals("ANDROIDXT014")) {// 我的报告
			logError("内部方法");
			wdbgclick(title);
		} else if (code.equals("ANDROIDXT015")) {// 就诊中心
			logError("内部方法");
			if (isLogin()) {// 判断用户是否登录
				Intent intent = new Intent(SingleHosAutoHomeActivity.this, VisitCenterActivity.class);// 就诊中心
				startActivity(intent);
			} else {// 弹出重新登录框
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SaveDataGlobal.putString("0000", "1013");
						Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}).show();
			}
		} else if (code.equals("ANDROIDXT027")) {// 用药提醒
			if (isLogin()) {// 判断用户是否登录
				queryMedicinalRemindNotes();
			} else {
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SaveDataGlobal.putString("0000", "1017");
						Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
						// Login is started for a result here so that RESULT_OK with
						// MEDICINAL_REMIND resumes the reminder query in onActivityResult.
						startActivityForResult(intent, ActivityType.MEDICINAL_REMIND);
					}
				}).show();
			}
		} else if (code.equals("ANDROIDXT026")) {// 住院清单
			if (isLogin()) {// 判断用户是否登录
				String hosId = SaveDataGlobal.getString("hosId", "");
				Intent intent;
				String ifShowHos = SaveDataGlobal.getString("IF_HOS_SHOW",hosId, "");
				// IF_HOS_SHOW under this hosId decides the screen: any non-empty value other than
				// "0" opens the bill list with the saved name and ID card and the NO_CARD card
				// type; empty or "0" opens the single bill screen.
				if (!TextUtils.isEmpty(ifShowHos) && !ifShowHos.equals("0")) {// 不为空且不为0时显示住院清单列表
					intent = new Intent(SingleHosAutoHomeActivity.this,HospitalizationBillListActivity.class);// 住院清单列表
					intent.putExtra("hosId", hosId);
					intent.putExtra("userName", SaveDataGlobal.getString("name", ""));
					intent.putExtra("idCard", SaveDataGlobal.getString("idcard", ""));
					intent.putExtra("hospitalizationBillCardNum","");
					intent.putExtra("hospitalizationBillCardType",Constant.CARD_TYPE.NO_CARD.getValue());
				} else {
					intent = new Intent(SingleHosAutoHomeActivity.this, HospitalizationBillActivity.class);
				}
				startActivity(intent);
			} else {
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this)
						.builder()
						.setMsg("请登录！")
						.setNegativeButton("确定",new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										SaveDataGlobal.putString("0000", "1015");
										Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
										startActivity(intent);
									}
								}).show();
			}
		} else if (code.equals("ANDROIDXT030")) {// app体检报告
			if (isLogin()) {// 判断用户是否登录
				Intent i = new Intent(SingleHosAutoHomeActivity.this,PhysicalExamReportListActivity.class);
				startActivity(i);
			} else {
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SaveDataGlobal.putString("0000", "1018");
						Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
						// Started for a result so a successful login goes straight on to the
						// report list in onActivityResult.
						startActivityForResult(intent, ActivityType.PHYSICAL_EXAM_REPORT);
					}
				}).show();
			}
		} else if (code.equals("ANDROIDXT033")) {// 家庭医生
			Intent i = new Intent(SingleHosAutoHomeActivity.this,FamilyDoctorActivity.class);
			startActivity(i);
		} else if (code.equals("ANDROIDXT002")) {//  智能导航
			Intent intent = new Intent(SingleHosAutoHomeActivity.this,IntelligenceTriageActivity.class);
			intent.putExtra("url", url+SaveDataGlobal.getString("hosId", ""));
			intent.putExtra("title", title);
			startActivity(intent);
		} else if (code.equals("ANDROIDXT036")) {  // 医保信息
			if (isLogin()) {// 判断用户是否登录
				Intent intent = new Intent(SingleHosAutoHomeActivity.this,MedicalCreditActivity.class);
				startActivity(intent);
			} else {
				new com.drarodor.cloud2.view.AlertDialog(SingleHosAutoHomeActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SaveDataGlobal.putString("0000", "1021");
						Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}).show();
			}
		} else {
			Intent intent = new Intent(SingleHosAutoHomeActivity.this,CommenActivity.class);
			String decodeUrl;
			// Only ANDROIDXT019 URLs are percent-decoded, through URLDecoder's
			// platform-default-encoding form; all other codes pass the URL unchanged.
			if(code.equals("ANDROIDXT019")){
				decodeUrl = URLDecoder.decode(url);
			}else{
				decodeUrl = url;
			}
			intent.putExtra("url", decodeUrl);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	/**
	 * 院内导航
	 */
	private void goHosGride() {
		Intent intent;
		// The XY3ey build gets its own guide screen; every other build gets HospitalGuideTy.
		if (HospitalConfig.isXY3ey()) {
			intent = new Intent(SingleHosAutoHomeActivity.this,HospitalGuideActivity.class);
		} else {
			intent = new Intent(SingleHosAutoHomeActivity.this,HospitalGuideTyActivity.class);
		}
		startActivity(intent);
	}

	private void findHosInfo() {
		// First link of the chain; offline it shows a toast and stops, so nothing after it runs
		// until updateToNext or a new onCreate calls it again.
		if(!NetworkUtil.checkNetworkAvailable(this)){
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",""));//当前系统码
			paramJSON.put("page", 1);//当前页
			// Sends sysCode and page 1 with the stored token; the reply is handled by the
			// GET_HOSINFO block.
			sockMngObj2.startAsyncTask("300105", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, GET_HOSINFO);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	private void getGridXml() {
		if(!NetworkUtil.checkNetworkAvailable(this)){
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// The dialog is shown before sending, and cLsner lets the user cancel the request.
			paramJSON.put("mode",2);
			processObj.showDialog(SingleHosAutoHomeActivity.this, "正在查询中...",cLsner);
			sockMngObj2.startAsyncTask("300109", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, GET_GRID_XML);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	private void findHosDetail() {
		if(!NetworkUtil.checkNetworkAvailable(this)){
			showToast(getString(R.string.no_network));
			return;
		}
		// Stores the time this home data was last refreshed before the detail request goes out.
		SaveDataGlobal.putLong("modifyTime",System.currentTimeMillis()); //设置首页更新时间
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",""));//当前系统码
			paramJSON.put("mapType", "1");
			// Uses the hosId saved by the hospital list reply, so this must run after that reply.
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			processObj.showDialog(SingleHosAutoHomeActivity.this, "正在查询中...",cLsner);
			sockMngObj2.startAsyncTask("100501", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, GET_HOSDETAIL);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * Cancelling the progress dialog cancels the in-flight task, so no reply arrives for it.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * 获取用户协议书
	 */
	private void getUserConsent(){
		// Offline it shows a dialog rather than a toast, and the parameter step that normally
		// follows the consent reply does not run.
		if(!NetworkUtil.checkNetworkAvailable(this)){
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
			sockMngObj2.startAsyncTask("100228", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_CONSENT);
		} catch (JSONException e) {
			LogUtil.v("LoginActivity获取用户协议书接口失败"+e.getMessage());
		}
	}

	/**
	 * 查询生成的用药用药提醒通知
	 */
	private void queryMedicinalRemindNotes() {
		if(!NetworkUtil.checkNetworkAvailable(SingleHosAutoHomeActivity.this)){
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
			// Sends hosId, psnId and typeFlag "2"; the GET_MEDICINAL_REMIND_NOTES block then
			// decides which reminder screen opens.
			paramJSON.put("typeFlag", "2");
			sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, GET_MEDICINAL_REMIND_NOTES);
		} catch (JSONException e) {
		}
	}

	private void getParams_2() {
		if(!NetworkUtil.checkNetworkAvailable(this)){
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			// A missing sysCode is sent as null; the request goes out without a token and its
			// reply is handled by the GET_PARAMS block.
			json.put("sysCode", SaveDataGlobal.getString("sysCode", null));

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		sockMngObj2.startAsyncTask("10010701", json.toString(), null,
				oLsner2, GET_PARAMS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepted consent reloads the grid; a declined consent sends the user to login with the
		// account number the consent screen returned.
		if (requestCode == ACTIVITY_REGISTER_NOTICE && resultCode == Activity.RESULT_OK){//注册协议书更新
			getGridXml();
		} else if (requestCode == ACTIVITY_REGISTER_NOTICE && resultCode == Activity.RESULT_CANCELED){
			String accountNum = data.getStringExtra("accountNumber");
			SaveDataGlobal.putString("0000", "1012");
			Intent intent = new Intent(SingleHosAutoHomeActivity.this,LoginActivity.class);
			intent.putExtra("accountNumber", accountNum);
			startActivity(intent);
		}
		else if(requestCode == ActivityType.MEDICINAL_REMIND && resultCode == Activity.RESULT_OK){
			// After a login started from the reminder tile, repeats the reminder query the user
			// asked for.
			queryMedicinalRemindNotes();
		}else if(requestCode == ActivityType.PHYSICAL_EXAM_REPORT && resultCode == Activity.RESULT_OK){
			Intent i =new Intent(SingleHosAutoHomeActivity.this, PhysicalExamReportListActivity.class);
			startActivity(i);
		}
	}

	/******
	 * 返回键处理：多院返回区域首页，单院弹出退出确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In area mode the back key opens the area home page and finishes this screen. The target class
		// follows the same JYZD, Jh and default order as clickAreaHome.
		if(HospitalConfig.isAreaHos() && keyCode == KeyEvent.KEYCODE_BACK){
			//如果是多院后退要返回到多院首页面
			Intent intent = new Intent();
			if (HospitalConfig.isJYZD()) {
				intent.setClass(this, JyzdAreaHomeActivity.class);
			} else if(HospitalConfig.isJh()){
				intent.setClass(this, JhAreaHomepageActivity.class);
			}else {
				intent.setClass(this, AreaHomepageActivity.class);
			}
			startActivity(intent);
			finish();
		}else {//单院后退弹出退出确认框
			// Outside area mode, a first back press (repeat count 0) opens the exit dialog and
			// consumes the event; held repeats and other keys go to the default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
				// 点击回退按钮下弹出界面(取消和确定)
				ShowDlgAction.showInfoDialogOfCustom(this,"提示 ", "你确定要退出应用吗?","取消", "确定", cancel,dialogButtonClickListener);
				return true;
			} else return super.onKeyDown(keyCode, event);
		}
		// Reached only by the area-mode back branch after it has started the area home and
		// finished this screen.
		return false;
	}

	@Override
	public void onStop() {
		// Stops the carousel while the screen is not visible; a new executor is created only when
		// showHosView runs again.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	/**
	 * 设置ViewPager的滑动监听的listener
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 上次切换的页面
		private int oldPosition = 0;

		/*
		 * 当滑动状态改变时调用
		 */
		public void onPageScrollStateChanged(int arg0) {
		}

		/*
		 * 当当前页面被滑动时调用
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/*
		 * 当新的页面被选中时调用
		 */
		public void onPageSelected(int pos) {
			// 设置底部小点选中状态
			synchronized (viewPager) {
				// Locked on viewPager, the same lock ScrollTask holds, so a swipe and a timer tick
				// do not overwrite currentItem at the same moment.
				currentItem = pos;
			}
			// Moves the focus from the last dot to the selected one; with 3 dots, going from page
			// 2 to page 0 unfocuses dots[2] and focuses dots[0].
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.page_indicator);
			dots.get(pos).setBackgroundResource(
					R.drawable.page_indicator_focused);
			oldPosition = pos;
		}
	}

	/**
	 * 执行轮播图切换任务 *
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread, so it only advances the index and leaves the page change to
		 * the main-thread Handler.
		 */
		public void run() {
			synchronized (viewPager) {
				// Wraps at the banner count: with 3 images the sequence is 0, 1, 2, 0, and so on.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	// 刷新Ui
	private Handler handler = new Handler() {
		// The Handler is created with the activity, so this runs on the UI thread; setCurrentItem
		// then fires onPageSelected, which moves the dot.
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem); // 切换当前显示的图
		}
	};

	/**
	 * Area builds show the saved hosName, single builds the saved hospital_full_name; onResume and
	 * the detail reply both refresh it.
	 */
	private void setAppTitle() {
		if(HospitalConfig.isAreaHos()){
			tv_titlebar.setText(SaveDataGlobal.getString("hosName",""));
		}else{
			tv_titlebar.setText(SaveDataGlobal.getString("hospital_full_name",""));
		}

	}

	/**
	 * Posted through runOnUiThread from the grid reply; replaces rl_grid's children with the newly
	 * parsed cells.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if (gridList != null) {
				rl_grid.removeAllViews();
				for (RelativeLayout rl : gridList) {
					rl.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each cell's name, code, open flag and URL are read from view tags
							// that the XML parser sets.
							String title = (String) v.getTag(R.id.tag_main_function_name);
							String code = (String) v.getTag(R.id.tag_main_function_code);
							String isOpen = (String) v.getTag(R.id.tag_main_function_isOpen);
							String url = (String) v.getTag(R.id.tag_main_function_url);
							// An isOpen value of "1" shows a "no data" toast instead of calling
							// check.
							if(!TextUtils.isEmpty(isOpen) && isOpen.equals("1")){
								toastShort("暂无数据");
							}else{
								check(code,url,title);
							}
						}
					});
					rl_grid.addView(rl);
				}
			}
		}
	};
}
