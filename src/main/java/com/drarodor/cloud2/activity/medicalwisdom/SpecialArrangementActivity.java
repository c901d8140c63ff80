/*
 * Shows a tabbed weekly schedule for the hospital id kept in saved settings. onResume first looks
 * for schedule data cached under a per-hospital key; if none is found, it posts request "100723"
 * with sysCode, hosId and token behind a cancellable progress dialog. The response listener caches
 * the returned "data" object and builds one tab per entry of its "list" array, each tab hosting a
 * CommonArrangeActivity. Tabs are built from the cache only while the tab host is still empty.
 * Touch dispatch records where a gesture starts, and doMove cycles the tabs and scrolls the tab
 * strip to centre the chosen one.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.TabActivity;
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
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AnimationTabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家排班
 */
public class SpecialArrangementActivity extends TabActivity {

	/**
	 * Request code sent with the request and checked in the listener, so only this request's
	 * responses are handled.
	 */
	private static int GET_ARRANGES = 1;
	/**
	 * Cleared in onDestroy so the static field does not keep a destroyed activity.
	 */
	public static SpecialArrangementActivity specialArrangementActivity = null;

	/**
	 * Cache key such as "specialarrange" + hosId + ".dat", set in onResume before any request; the
	 * listener stores fetched data under the same key.
	 */
	private String cusDir;
	protected Toast mToast;

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private AnimationTabHost meeting_tabs;

	private TextView tv_titlebar = null;
	private Button iv_backtitle = null;

	private TextView tv_no_message = null;

	/**
	 * 服务器请求结果回调监听器
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == GET_ARRANGES) {
				// 先判断是否有异常
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				// If the response does not parse, nothing changes on screen, but the dialog is
				// still dismissed below.
				if (jsonObj != null) {
					// 判断是否有数据
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							// Caching before building lets later resumes reuse the data instead of
							// requesting again.
							RamDataGrobal.initSpecialArrange(data, cusDir);
							createTab(data);
						}
					} else {
						// 显示无数据
						meeting_tabs.setVisibility(View.GONE);
						tv_no_message.setVisibility(View.VISIBLE);
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (!TextUtils.isEmpty(message)) {
							showToast(message);
						}
					}
				}

				processObj.dismissDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_scheduling);

		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		tv_titlebar.setText("专家排班");
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		tv_no_message = (TextView) findViewById(R.id.tv_no_message);

		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The cast requires the layout's tab host to be an AnimationTabHost.
		meeting_tabs = (AnimationTabHost) getTabHost();
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * One item per week tab, in tab order, so list indexes match tab indexes.
	 */
	private final ArrayList<FunctionItem> lsObj = new ArrayList<FunctionItem>();

	/**
	 * Zero means the strip bottom has not been measured yet; bOutTabs and canMove compute it
	 * lazily.
	 */
	private int iTilteHeight = 0;
	private int iFlingWidth = 0;
	private float fStartX = 0.0f;
	private float fStartY = 0.0f;
	private int iMoveAction = 0;
	private boolean bDoMove = false;

	/**
	 * The strip bottom is content top plus strip top plus strip height; the fling threshold is one
	 * fifth of the content width. Returns true only for a y below the strip.
	 */
	private boolean bOutTabs(float y1) {
		if (0 == iTilteHeight) {
			HorizontalScrollView tw = (HorizontalScrollView) findViewById(R.id.hsv);
			View v = getWindow().findViewById(android.R.id.content);
			iTilteHeight = v.getTop() + tw.getTop() + tw.getHeight();
			iFlingWidth = v.getWidth() / 5;
		}
		if (y1 > iTilteHeight) {
			// 不在标题区,需要考虑可不可以滑屏
			return true;
		}
		return false;
	}

	/**
	 * 判断当前是否可以滑屏
	 */
	private boolean bCanMove(boolean bMoveLeft) {
		// rs is never changed, so every tab currently allows a swipe.
		boolean rs = true;

		int iId = meeting_tabs.getCurrentTab();
		if (iId >= 0 && iId < lsObj.size()) {
			FunctionItem item = lsObj.get(iId);
		}

		return rs;
	}

	/**
	 * 依据触控坐标判断是否可以移动
	 */
	private int canMove(float x1, float y1, float x2, float y2) {
		// Returns 0 unless both points lie below the strip, horizontal travel exceeds twice the
		// vertical travel and exceeds iFlingWidth. With width 1000 (threshold 200), a swipe from x
		// 600 to 300 with dy 50 gives 1; the reverse gives -1.
		int rs = 0;
		if (0 == iTilteHeight) {
			HorizontalScrollView tw = (HorizontalScrollView) findViewById(R.id.hsv);
			View v = getWindow().findViewById(android.R.id.content);
			iTilteHeight = v.getTop() + tw.getTop() + tw.getHeight();
			iFlingWidth = v.getWidth() / 5;
		}
		if (y1 > iTilteHeight && y2 > iTilteHeight) {
			// 不在标题区,需要考虑可不可以滑屏
			// 判断滑动角度是否合理,如果角度太大不算
			if (Math.abs(x1 - x2) > Math.abs(y1 - y2) * 2) {
				if (Math.abs(x1 - x2) > iFlingWidth && bCanMove(x1 < x2)) {
					rs = 1;
					if (x1 < x2) {
						rs = -1;
					}
				}
			}
		}
		return rs;
	}

	/**
	 * 滑屏的具体执行
	 */
	public void doMove(int leftOrRight) {
		int currentTabID = meeting_tabs.getCurrentTab();
		int iTabCount = meeting_tabs.getTabWidget().getChildCount();
		// The guard avoids a modulo by zero when there are no tabs. Moves wrap: with 5 tabs, left
		// from 0 gives (5+0-1)%5=4, and right from 4 gives 0.
		if (iTabCount > 0) {
			if (leftOrRight < 0) {
				currentTabID = (iTabCount + currentTabID - 1) % iTabCount;
			} else if (leftOrRight > 0) {
				currentTabID = (currentTabID + 1) % iTabCount;
			}
			meeting_tabs.setCurrentTab(currentTabID);

			TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
			if (null != tw) {
				int iWidth = 0;
				View vw = tw.getChildAt(currentTabID);
				// Example: a tab at left 600 and width 200 has centre 700; with screen 480 the
				// start is 460; on a 900-wide strip 460+480>900, so the start is clamped to 420.
				iWidth += vw.getLeft() + vw.getWidth() / 2; // 中间坐标
				int iScreenWidth = meeting_tabs.getWidth();// 屏幕宽度
				iWidth -= iScreenWidth / 2; // 得到起始坐标
				if (iWidth < 0) {
					iWidth = 0;
				} else if (iWidth + iScreenWidth > tw.getWidth()) {
					iWidth = tw.getWidth() - iScreenWidth; // 最后一个
				}
				HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);
				hsv.scrollTo(iWidth, 0);
			}
		}
	}

	/**
	 * 触屏模拟滑动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the first pointer's position is tracked.
		float fNowX = event.getX(0);
		float fNowY = event.getY(0);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fStartX = fNowX;
			fStartY = fNowY;
			// A gesture can count as a swipe only if it starts below the tab strip.
			bDoMove = bOutTabs(fStartY);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A second finger cancels the swipe.
			if (event.getPointerCount() > 1) {
				bDoMove = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			bDoMove = false;
			iMoveAction = 0;
		}
		// Events are always passed on, so tabs and child screens still receive them.
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 首先判断是否需要刷新
		tv_no_message.setVisibility(View.GONE);
		meeting_tabs.setVisibility(View.VISIBLE);
		// With no saved hosId, string concatenation yields "specialarrangenull.dat".
		cusDir = "specialarrange" + SaveDataGlobal.getString("hosId", null)
				+ ".dat";
		JSONObject jSONObject = RamDataGrobal.getSpecialArrange(cusDir);
		if (jSONObject != null) {

			// Prevents duplicate tabs when the user returns to this screen.
			if (meeting_tabs.getTabCount() == 0) {
				createTab(jSONObject);
			}

		} else {
			// 判断网络是否可用
			if (!NetworkUtil.checkNetworkAvailable(this)) {
				// Returning here leaves the tabs visible but empty and shows no dialog.
				showToast(getString(R.string.no_network));
				return;
			}
			JSONObject paramJSON = new JSONObject();
			try {
				// 设置加载框
				processObj.showDialog(this, "正在查询中...", cLsner);
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
				sockMngObj.startAsyncTask("100723", paramJSON.toString(),
						SaveDataGlobal.getString("token", null), oLsner,
						GET_ARRANGES);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页签中显示toast文本内容
	 */
	protected void showToast(String text) {
		// A single Toast is reused, so a new message replaces the shown one instead of queuing.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 取消页签中的toast
	 */
	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**加载对话框取消时中止请求. */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			// Aborts the pending request, then closes the dialog.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * 创建周 TAB
	 */
	private void createTab(JSONObject jSONObject) {

		// A missing or empty "list" adds no items, but setup and setCurrentTab(0) still run.
		JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "list");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObj = JsonUtil
						.convertJsonObj(jsonArray, i);
				String week = JsonUtil.getStr(itemObj, "weekNum");
				// The visible label comes from the week code; the raw code is kept for the child
				// screen.
				String week_name = StringAction.findWeekByCode(week);
				lsObj.add(new FunctionItem(week_name, week));
			}
		}
		setMeetingTab();

		// The listener is added after the tabs exist, and the initial selection happened before
		// it, so updateBackground is also called directly below.
		meeting_tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateBackground();
			}
		});

		updateBackground();
	}

	/**
	 * 默认的页签设置
	 */
	private void setMeetingTab() {
		// setup must run before addTab.
		meeting_tabs.setup();
		int iCount = lsObj.size();
		for (int i = 0; i < iCount; i++) {
			FunctionItem fi = lsObj.get(i);
			LinearLayout tab = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.meeting_tab_head_arrange, null);
			TextView tv = (TextView) tab.findViewById(R.id.tv_text);
			tv.setText(fi.iTab);
			TabHost.TabSpec tab1 = meeting_tabs.newTabSpec("tab" + i);
			tab1.setIndicator(tab);
			// Each tab's child screen receives its position and week code as extras.
			Intent intent = new Intent(this, CommonArrangeActivity.class);
			intent.putExtra("index", i);
			intent.putExtra("weeknum", fi.tabObjStr);
			tab1.setContent(intent);
			meeting_tabs.addTab(tab1);
		}
		meeting_tabs.setCurrentTab(0);
	}

	/**
	 * Tab部分背景切换显示.
	 */
	private void updateBackground() {
		int iCurTab = meeting_tabs.getCurrentTab();
		// The current tab gets the green text and a visible marker; the others get INVISIBLE so
		// their layout space is kept.
		for (int i = 0; i < meeting_tabs.getTabWidget().getChildCount(); i++) {

			View tabView = meeting_tabs.getTabWidget().getChildAt(i);
			if (null != tabView) {
				View iv_image = tabView.findViewById(R.id.iv_image);
				TextView tv_text = (TextView) tabView.findViewById(R.id.tv_text);
				if (null != iv_image && null != tv_text) {
					if (iCurTab == i) {
						iv_image.setVisibility(View.VISIBLE);
						tv_text.setTextColor(this.getResources().getColor(
								R.color.titlebar_green));

					} else {
						iv_image.setVisibility(View.INVISIBLE);
						tv_text.setTextColor(this.getResources().getColor(
								R.color.title_normal));
					}
				}
			}
		}
	}

	/**
	 * 功能项目的数据结构
	 */
	private class FunctionItem {
		String iTab; // tab描述
		String tabObjStr; // 周编号
		String typeId;

		public FunctionItem(String iTab, String weeknum) {
			super();
			this.iTab = iTab;
			this.tabObjStr = weeknum;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1 from a child is passed on to this screen's caller and closes this screen.
		if (resultCode == 1) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		specialArrangementActivity = null;
	}

}
