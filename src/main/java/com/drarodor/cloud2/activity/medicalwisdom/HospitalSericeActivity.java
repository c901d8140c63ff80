/*
 * Shows a tabbed list of hospital service types, one tab per entry in the server's "typeList",
 * with each tab hosting a HospitalServiceDetailActivity for that entry. onResume either rebuilds
 * the tabs from the list cached under cusDir or calls getHealthList. getHealthList sends request
 * "100401" with a progress dialog, and oLsner handles the reply. On success, oLsner caches the
 * data and calls createTab, which fills lsObj and then rebuilds the TabHost in setMeetingTab.
 * dispatchTouchEvent only records where a gesture starts and always passes the event on.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AnimationTabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalSericeActivity extends TabActivity {

	/**
	 * Request code passed to startAsyncTask and checked in oLsner, so replies to other requests
	 * are ignored.
	 */
	private static int GET_HEALTHS = 1;

	private Button back;

	private AnimationTabHost meeting_tabs = null;
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	private String cusDir;
	private String toTypeId = "";

	protected Toast mToast;
	/**
	 * A reply is accepted only when "code" is "0" and "data" is an object; any other code shows
	 * the "data" string as a hint dialog when it is non-empty. The progress dialog is dismissed
	 * for every GET_HEALTHS reply, even one that cannot be parsed.
	 */
	private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == GET_HEALTHS) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							// cusDir was set in onResume before any request was sent, so the cache
							// key here matches the one read there and in the detail activity.
							RamDataGrobal.initHealthList(data, cusDir);
							createTab(data);
						}
					} else {
						String message = JsonUtil.getStr(jsonObj, "data");
						if (!TextUtils.isEmpty(message)) {
							ShowDlgAction.showInfoDialog(
									HospitalSericeActivity.this,
									getResources().getString(R.string.hint),
									message);
						}
					}
				}
				processObj.dismissDialog();
			}
		}
	};

	/**
	 * One tab's title, its type id, and its whole JSON entry as a string; the string is passed to
	 * the detail activity as the "tabObjStr" extra.
	 */
	private class FunctionItem {
		String iTab;
		String typeId;
		String tabObjStr;

		public FunctionItem(String tabName, String id, String jsonStr) {
			iTab = tabName;
			typeId = id;
			tabObjStr = jsonStr;
		}
	}

	private ArrayList<FunctionItem> lsObj = new ArrayList<FunctionItem>();

	// 定义手势滑动
	private int iTilteHeight = 0;
	private int iFlingWidth = 0;// 滑动超过1/5屏宽当作一次手势
	private float fStartX = 0, fStartY = 0;// 判断手势滑动
	private int iMoveAction = 0;// 0:未移动
	private boolean bDoMove = false;// 是否可以移动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_serice);
		// The layout's TabHost must be an AnimationTabHost, or this cast throws.
		meeting_tabs = (AnimationTabHost) super.getTabHost();
		// Type id of the tab to open first; setMeetingTab selects the tab whose typeId matches it.
		toTypeId = getIntent().getStringExtra("typeId");

		back = (Button) findViewById(R.id.hosserback);

		// 添加到Activity堆栈中进行管理
		AppManager.getAppManager().addActivity(this);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Computes the bottom edge of the tab strip once, as the content view's top plus the scroll
	 * view's top and height, and caches it together with a fifth of the content width. For
	 * example, 50 + 0 + 80 gives 130, so a touch at y = 200 returns true. If the layout is not
	 * measured yet, the result is 0 and is computed again on the next call.
	 */
	private boolean bOutTabs(float y1) {
		if (iTilteHeight == 0) {
			HorizontalScrollView tw = (HorizontalScrollView) findViewById(R.id.hsv);
			View v = getWindow().findViewById(android.R.id.content);
			iTilteHeight = v.getTop() + tw.getTop() + tw.getHeight();
			iFlingWidth = v.getWidth() / 5;// 滑动超过1/5屏宽当作一次手势
		}

		return y1 > iTilteHeight;
	}

	private boolean bCanMove(boolean bMoveLeft) {
		boolean rs = true;

		int iId = meeting_tabs.getCurrentTab();
		if (iId >= 0 && iId < lsObj.size()) {
			FunctionItem item = lsObj.get(iId);

		}

		return rs;
	}

	/**
	 * Moves one tab with wrap-around. With 4 tabs, moving left from tab 0 gives (4 + 0 - 1) % 4 =
	 * 3, and moving right from 3 gives 0. A direction of 0 keeps the tab but still re-centres the
	 * strip.
	 */
	public void doMove(int leftOrRight) {
		int currentTabID = meeting_tabs.getCurrentTab();
		int iTabCount = meeting_tabs.getTabWidget().getChildCount();
		if (iTabCount > 0) {
			if (leftOrRight < 0) {
				currentTabID = (iTabCount + currentTabID - 1) % iTabCount;
			} else if (leftOrRight > 0) {
				currentTabID = (currentTabID + 1) % iTabCount;
			}
			meeting_tabs.setCurrentTab(currentTabID);

			TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
			if (tw != null) {
				int iWidth = 0;
				// Scrolls so the selected indicator is centred, clamped to [0, strip width - host
				// width]. For example, left 400 and width 100 give a centre of 450; with a 360
				// host, 450 - 180 = 270, and 270 + 360 > 600 clamps it to 240.
				View vw = tw.getChildAt(currentTabID);
				iWidth += vw.getLeft() + vw.getWidth() / 2;

				int iScreenWidth = meeting_tabs.getWidth();
				iWidth -= iScreenWidth / 2;
				if (iWidth < 0)
					iWidth = 0;
				else if (iWidth + iScreenWidth > tw.getWidth())
					iWidth = tw.getWidth() - iScreenWidth;

				((HorizontalScrollView) findViewById(R.id.hsv)).scrollTo(
						iWidth, 0);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float fNowX = event.getX(0);
		float fNowY = event.getY(0);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fStartX = fNowX;
			fStartY = fNowY;

			bDoMove = bOutTabs(fStartY);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() > 1) {
				bDoMove = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			bDoMove = false;
			iMoveAction = 0;
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Selects the first tab only when the "activityType" extra is non-zero and at least one tab
	 * exists.
	 */
	private void skipActivity() {
		int iTab = 0;
		Intent intent = getIntent();
		int aType = intent.getIntExtra("activityType", 0);
		if (aType != 0 && iTab >= 0 && iTab < meeting_tabs.getTabCount()) {
			meeting_tabs.setCurrentTab(iTab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cache key shared with oLsner and HospitalServiceDetailActivity.
		cusDir = "hosServiceList.dat";
		JSONObject healthJson = RamDataGrobal.getHealthList(cusDir);
		if (healthJson == null) {
			getHealthList();
		} else {
			long current = System.currentTimeMillis();
			// With no stored "modifyTime" the default 0 makes the cache look old, so a fetch
			// happens whenever a network is available.
			long local = SaveDataGlobal.getLong("modifyTime", 0);
			// The list is fetched again when a network is available and the cache is older than
			// 216000 ms (3.6 minutes) since the time stored under "modifyTime". Otherwise the tabs
			// are rebuilt from the cache on every resume.
			if (current - local > 216000
					&& NetworkUtil.checkNetworkAvailable(this)) {
				getHealthList();
			} else {
				createTab(healthJson);
			}
		}
	}

	/** 获取信息列表 */
	private void getHealthList() {
		// Without a network only a toast is shown; no dialog opens and the current tabs stay as
		// they are.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			// 网络连接失败吐丝提示
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("typeId", "13");
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId",
					""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cancelling the dialog runs cLsner, which cancels the request.
		processObj.showDialog(HospitalSericeActivity.this, "正在获取数据...",
				cLsner);
		sockMngObj.startAsyncTask("100401", paramJSON.toString(),
				SaveDataGlobal.getString("token", null), oLsner, GET_HEALTHS);
	}

	/**
	 * 显示短暂提示Toast
	 * 
	 * @param text
	 */
	protected void showToast(String text) {
		// One Toast is reused, so a new message replaces the one on screen instead of queuing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();
	}

	/**
	 * 取消Toast显示
	 */
	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * 创建标签
	 */
	private void createTab(JSONObject jSONObject) {
		// Clearing first keeps repeated calls from every resume or reply from duplicating tabs.
		// Entries that do not convert to an object are skipped.
		if (lsObj != null && lsObj.size() > 0) {
			lsObj.clear();
		}
		JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "typeList");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tabObj = JsonUtil.convertJsonObj(jsonArray, i);
				String iTab = JsonUtil.getStr(tabObj, "typeName");
				String typeId = JsonUtil.getStr(tabObj, "typeId");
				if (tabObj != null) {
					String tabObjStr = tabObj.toString();
					lsObj.add(new FunctionItem(iTab, typeId, tabObjStr));
				}
			}
		}
		setMeetingTab();
		meeting_tabs
				.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

					@Override
					public void onTabChanged(String tabId) {
						updateBackground();
					}
				});
		// Called directly because the tab-change listener does not fire for the tab chosen in
		// setMeetingTab.
		updateBackground();
	}

	/**
	 * 设置一级tab
	 */
	private void setMeetingTab() {
		// setup must run before tabs are added, and clearAllTabs removes the previous set. Tags
		// are "tab0", "tab1" and so on. If several entries match toTypeId, the last one wins;
		// otherwise tab 0 is selected.
		meeting_tabs.setup();
		meeting_tabs.clearAllTabs();
		int currentTabIndex = 0;
		int iCount = lsObj.size();
		for (int i = 0; i < iCount; i++) {
			FunctionItem fi = lsObj.get(i);
			LinearLayout tab = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.meeting_tab_head, null);
			TextView tv = (TextView) tab.findViewById(R.id.tv_text);
			tv.setText(fi.iTab);

			TabHost.TabSpec tabSpec = meeting_tabs.newTabSpec("tab" + i);
			tabSpec.setIndicator(tab);
			Intent intent = new Intent(this,
					HospitalServiceDetailActivity.class);

			intent.putExtra("typeId", fi.typeId);
			intent.putExtra("typeName", fi.iTab);
			intent.putExtra("index", i);
			intent.putExtra("tabObjStr", fi.tabObjStr);
			tabSpec.setContent(intent);
			meeting_tabs.addTab(tabSpec);
			if (!TextUtils.isEmpty(toTypeId) && toTypeId.equals(fi.typeId)) {
				currentTabIndex = i;
			}
		}
		meeting_tabs.setCurrentTab(currentTabIndex);
	}

	/**
	 * The current tab shows its iv_image and green text. The others hide the image with INVISIBLE,
	 * which keeps its space, and use the normal colour. Tab views missing either child are left
	 * unchanged.
	 */
	private void updateBackground() {
		int iCurTab = meeting_tabs.getCurrentTab();
		for (int i = 0; i < meeting_tabs.getTabWidget().getChildCount(); i++) {
			View tabView = meeting_tabs.getTabWidget().getChildAt(i);
			if (tabView != null) {
				View iv_image = tabView.findViewById(R.id.iv_image);
				TextView tv_text = (TextView) tabView.findViewById(R.id.tv_text);
				if (iv_image != null && tv_text != null) {
					if (iCurTab == i) {
						iv_image.setVisibility(View.VISIBLE);
						tv_text.setTextColor(getResources().getColor(
								(R.color.titlebar_green)));
					} else {
						iv_image.setVisibility(View.INVISIBLE);
						tv_text.setTextColor(getResources().getColor(
								R.color.title_normal));
					}
				}
			}
		}
	}

	/**
	 * Does nothing for a null message. Any exception while building or showing the dialog is
	 * swallowed.
	 */
	private void showAlertErrorRelogin(String msg) {
		if (msg != null) {
			try {
				AlertDialog.Builder build = new AlertDialog.Builder(this);
				build.setIcon(android.R.drawable.ic_dialog_alert);
				build.setTitle(android.R.string.dialog_alert_title);
				build.setMessage(msg);
				build.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				build.create();
				build.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Cancels the pending request and closes the dialog.
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
}
