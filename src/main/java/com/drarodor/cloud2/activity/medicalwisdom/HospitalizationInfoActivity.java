/*
 * Fetches a list of hospital information types, either from an in-memory cache or from the server,
 * and turns each entry of its "typeList" array into a tab whose content is a
 * HospitalServiceDetailActivity. onResume chooses between the cached JSON and a new request. When
 * the request returns, oLsner caches the data and calls createTab. A progress dialog is shown
 * before the request and dismissed either on reply or on cancel. createTab rebuilds lsObj,
 * setMeetingTab builds one tab per lsObj entry in the same order, and updateBackground restyles
 * the tab headers whenever the selection changes. doMove cycles the tabs and scrolls the header
 * strip, while dispatchTouchEvent tracks whether a touch began below the headers.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AnimationTabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalizationInfoActivity extends TabActivity {
	/**
	 * Key passed to RamDataGrobal both when storing the reply and when reading it back in
	 * onResume.
	 */
	private static String cacheFileName = "hospitalizationInfoList.dat";

	/**
	 * Request code passed to startAsyncTask and checked in oLsner to recognise this reply.
	 */
	private static final int GET_HEALTHS = 1;

	private Button btn_back;
	private AnimationTabHost meeting_tabs; // 标题栏
	private FrameLayout fl_data_view;
	private TextView tv_no_message;
	protected Toast mToast;

	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	/**
	 * Sent as the request's typeId and also used by setMeetingTab to choose the initial tab: the
	 * last tab whose typeId equals it, or tab 0 if none does.
	 */
	private String toTypeId = "45";

	/**
	 * Runs when the async request finishes and updates the views from the reply.
	 */
	private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == GET_HEALTHS) {
				final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {
					// Only a "code" of "0" counts as success; otherwise the "data" field is read
					// as text and shown if it is non-empty.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						final JSONObject data = JsonUtil.getJsonObj(jsonObj,
								"data");
						if (data != null) {
							// Cached before the tabs are built, so a later onResume can reuse it
							// without a request.
							RamDataGrobal.initHealthList(data, cacheFileName);
							createTab(data);
							fl_data_view.setVisibility(View.VISIBLE);
							tv_no_message.setVisibility(View.GONE);
						} else {
							fl_data_view.setVisibility(View.GONE);
							tv_no_message.setVisibility(View.VISIBLE);
						}
					} else {
						final String message = JsonUtil.getStr(jsonObj, "data");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
				// Dismissed for every reply with this code, including one that fails to parse, so
				// the dialog never stays up after the reply.
				processObj.dismissDialog();

			}
		}
	};

	/**
	 * One tab's entry: header label, type id and the entry's raw JSON, all passed as extras to the
	 * tab's activity.
	 */
	private class FunctionItem {
		String iTab; // 页签
		String typeId; // 类型ID
		String tabObjStr;// tab对象的字符串

		public FunctionItem(String tabName, String typeId, String jsonStr) {
			this.iTab = tabName;
			this.typeId = typeId;
			this.tabObjStr = jsonStr;
		}
	}

	/**
	 * Index i here matches tab i built by setMeetingTab; createTab refills it on each load.
	 */
	private ArrayList<FunctionItem> lsObj = new ArrayList<FunctionItem>(); // 组合

	private int iTilteHeight = 0; // 标题栏高度
	private int iFlingWidth = 0; // 手势宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospitalization_info);

		// The cast relies on the layout's TabHost being an AnimationTabHost.
		this.meeting_tabs = (AnimationTabHost) getTabHost();
		this.fl_data_view = (FrameLayout) this
				.findViewById(R.id.fl_data_view);
		this.tv_no_message = (TextView) this.findViewById(R.id.tv_no_message);
		btn_back = (Button) findViewById(R.id.btn_back);

		AppManager.getAppManager().addActivity(this);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void alertMyDialog(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 
	 * yCord大于标题栏底部时返回true（在标题栏外），否则返回false
	 */
	private boolean bOutTabs(float yCord) {
		// Computed lazily on the first touch-down, when layout is done; zero means not yet
		// computed.
		if (iTilteHeight == 0) // 防止重复计算，以提高速度
		{
			HorizontalScrollView tw = (HorizontalScrollView) findViewById(R.id.hsv);
			View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
			// Bottom of the tab header strip in window coordinates: content view top plus the
			// scroll view's top and height.
			iTilteHeight = v.getTop() + tw.getTop() + tw.getHeight();

			// One fifth of the content width, e.g. 1080 px gives 216.
			iFlingWidth = v.getWidth() / 5; // 暂定为屏幕宽度的1/5
		}

		if (yCord > iTilteHeight)
			return true;
		return false;
	}

	/**
	 * 
	 * bMoveLeft： true表示向左移动，false表示向右移动
	 */
	private boolean bCanMove(boolean bMoveLeft) {
		boolean rs = true;
		int iId = meeting_tabs.getCurrentTab();
		if (iId >= 0 && iId < lsObj.size()) {
			FunctionItem item = lsObj.get(iId);
		}
		return rs;
	}

	private int iMoveAction = 0; // 滑动的方向

	/**
	 * 
	 * 
	 * leftOrRight： 小于0表示向左移动，大于0表示向右移动
	 */
	public void doMove(int leftOrRight) {
		int currentTabID = meeting_tabs.getCurrentTab();
		int iTabCount = meeting_tabs.getTabWidget().getChildCount();
		if (iTabCount > 0) {
			// Steps one tab with wraparound, e.g. with 4 tabs left from 0 gives (4+0-1)%4 = 3 and
			// right from 3 gives 0; adding iTabCount keeps the dividend non-negative, and 0 keeps
			// the current tab.
			if (leftOrRight < 0)
				currentTabID = (iTabCount + currentTabID - 1) % iTabCount; // 整数环
			else if (leftOrRight > 0)
				currentTabID = (currentTabID + 1) % iTabCount; // 整数环

			meeting_tabs.setCurrentTab(currentTabID);

			TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
			if (tw != null) {
				int iWidth = 0;
				View vw = tw.getChildAt(currentTabID);
				// Scroll offset that centres the selected header: its centre minus half the host
				// width, e.g. left 500, width 200, host 720 gives 600-360 = 240.
				iWidth += vw.getLeft() + vw.getWidth() / 2;
				int iScreenWidth = meeting_tabs.getWidth();
				iWidth -= iScreenWidth / 2;
				// Clamped to [0, strip width - host width] so the strip never scrolls past either
				// end.
				if (iWidth < 0)
					iWidth = 0;
				else if (iWidth + iScreenWidth > tw.getWidth())
					iWidth = tw.getWidth() - iScreenWidth;

				HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);
				hsv.scrollTo(iWidth, 0);
			}
		}
	}

	private float fStartX = 0, fStartY = 0; // 起始坐标
	private boolean bDoMove = false; // 是否需要进行move操作

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only records gesture state; the event is always passed on, so tabs and children still
		// receive it.
		float fNowX = event.getX(0), fNowY = event.getY(0);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fStartX = fNowX;
			fStartY = fNowY;
			// A gesture counts only if it starts below the tab headers.
			bDoMove = bOutTabs(fStartY); // 需要进行move
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A second finger cancels the gesture until the next touch-down.
			if (event.getPointerCount() > 1)
				bDoMove = false; // 多指操作时不进行move
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			bDoMove = false;
			iMoveAction = 0; // 还原为初始状态
		}
		return super.dispatchTouchEvent(event);
	}

	private void skipActivity() {
		int curId = 0;
		// Selects tab 0 only when the intent carries a nonzero "activityType" and at least one tab
		// exists.
		int aType = getIntent().getIntExtra("activityType", 0);
		if (aType != 0 && curId >= 0 && curId < meeting_tabs.getTabCount()) {
			meeting_tabs.setCurrentTab(curId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every return to the foreground, so stale data is replaced.
		final JSONObject healthJson = RamDataGrobal
				.getHealthList(cacheFileName);
		if (healthJson == null) {
			getHealthList();
		} else {
			final long current = System.currentTimeMillis();
			final long local = SaveDataGlobal.getLong("modifyTime", 0);
			// 缓存超时则重新获取
			if ((current - local) > 216000L) {
				getHealthList();
			} else {
				createTab(healthJson);
			}
		}
	}

	private void getHealthList() {
		// Without a network, shows a toast and returns before the dialog or request, leaving the
		// current tabs as they are.
		if (NetworkUtil.checkNetworkAvailable(this) == false) {
			showToast(getString(R.string.no_network));
			return;
		}
		// 网络可用则获取数据
		final JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("typeId", toTypeId);
			// A missing sysCode or hosId is sent as an empty string; a missing token is passed as
			// null.
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// cLsner lets the user cancel the pending request from the dialog.
		processObj.showDialog(this, "正在获取数据...", cLsner);
		sockMngObj.startAsyncTask("100401", paramJSON.toString(),
				SaveDataGlobal.getString("token", null), oLsner, GET_HEALTHS);
	}

	/**
	 * Reuses one Toast, so rapid messages replace each other instead of queueing.
	 */
	protected void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();
	}

	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	private void createTab(JSONObject jSONObject) {
		final JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject,
				"typeList");
		// Cleared so a reload replaces the old entries instead of appending.
		if (lsObj != null && lsObj.size() > 0)
			lsObj.clear();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// An entry that is not an object still yields a FunctionItem with a null
				// tabObjStr, so the tab count matches the array length.
				final JSONObject tabObj = JsonUtil.convertJsonObj(jsonArray, i);
				final String tabName = JsonUtil.getStr(tabObj, "typeName");
				final String typeId = JsonUtil.getStr(tabObj, "typeId");
				String tabObjStr = null;
				if (tabObj != null) {
					tabObjStr = tabObj.toString();
				}
				lsObj.add(new FunctionItem(tabName, typeId, tabObjStr));
			}
		}

		setMeetingTab();
		// Set again on every rebuild, replacing the previous listener.
		meeting_tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateBackground();
			}
		});
		// The initial selection was made before the listener was attached, so it is styled here
		// directly.
		updateBackground();
	}

	private void setMeetingTab() {
		// setup must precede addTab; clearAllTabs drops earlier tabs so repeated loads don't
		// duplicate them.
		meeting_tabs.setup();
		meeting_tabs.clearAllTabs();
		int currentTabIndex = 0;
		int iCount = lsObj.size();

		for (int i = 0; i < iCount; i++) {
			final FunctionItem fi = lsObj.get(i);
			final LinearLayout tab = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.meeting_tab_head, null);
			final TextView tv = (TextView) tab.findViewById(R.id.tv_text);
			tv.setText(fi.iTab);

			// Tags "tab0", "tab1", ... are unique per index.
			TabHost.TabSpec tabSpec = meeting_tabs.newTabSpec("tab" + i);
			tabSpec.setIndicator(tab);

			final Intent intent = new Intent(this,
					HospitalServiceDetailActivity.class);
			intent.putExtra("typeId", fi.typeId);
			intent.putExtra("typeName", fi.iTab);
			intent.putExtra("index", i);
			intent.putExtra("tabObjStr", fi.tabObjStr);
			tabSpec.setContent(intent);

			meeting_tabs.addTab(tabSpec);
			if (!TextUtils.isEmpty(toTypeId)&&toTypeId.equals(fi.typeId)) {
				currentTabIndex = i;
			}
		}
		meeting_tabs.setCurrentTab(currentTabIndex);
	}

	private void updateBackground()// 更换tab标题图片等样式
	{
		// The selected header gets a visible image and green text; the others hide the image with
		// INVISIBLE, which keeps its space, and use the normal color.
		int iCurTab = meeting_tabs.getCurrentTab();
		for (int i = 0; i < meeting_tabs.getTabWidget().getChildCount(); i++) {
			View tabView = meeting_tabs.getTabWidget().getChildAt(i);
			if (tabView != null) {
				View iv_image = tabView.findViewById(R.id.iv_image);
				TextView tv_text = (TextView) tabView.findViewById(R.id.tv_text);
				// Headers without either view are skipped rather than restyled.
				if (iv_image == null || tv_text == null)
					continue;
				if (iCurTab == i) {
					iv_image.setVisibility(View.VISIBLE);
					tv_text.setTextColor(getResources().getColor(
							R.color.titlebar_green));
				} else {
					iv_image.setVisibility(View.INVISIBLE);
					tv_text.setTextColor(getResources().getColor(
							R.color.title_normal));
				}
			}
		}
	}

	/**
	 * Cancel from the progress dialog stops the request and closes the dialog.
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

}
