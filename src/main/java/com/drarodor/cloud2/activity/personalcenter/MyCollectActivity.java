/*
 * Lists the doctors the user has favourited, loading them page by page. When the list is empty,
 * onResume requests a page (service "100602", collectType "2", page size 10). Each response
 * appends the parsed doctors to collectDocInfoList, which backs the adapter, and decides from the
 * row count whether another page exists. The scroll listener then requests the next page once the
 * list settles at its last row. AsyncThreadGetImage is registered in onCreate and removed in
 * onDestroy.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CollectDocInfo;
import com.drarodor.cloud2.adapter.CollectDoctorAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的收藏--医生收藏页面
 * 
 * 
 */
public class MyCollectActivity extends BaseActivity {

	/**
	 * Progress dialog shown for each page request and dismissed at the end of every response, or
	 * when the user cancels.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	// 医生收藏 ListView对象
	private ListView lv_doctor = null;
	// 医生收藏 Adapter对象
	private CollectDoctorAdapter collectDoctorAdapter = null;
	// 医生收藏信息实体类
	private final ArrayList<CollectDocInfo> collectDocInfoList = new ArrayList<CollectDocInfo>();
	private int hosCurPage = 0;
	/**
	 * One-based number of the next page to request; it advances only after a full page comes back.
	 */
	private int docCurPage = 0;
	private int newsCurPage = 0;
	/**
	 * Index of the last row on screen, updated by onScroll and compared with the adapter's last
	 * index when scrolling stops.
	 */
	private int docVisibleLastIndex = 0;
	/**
	 * Stays false until a response returns a full page, so scrolling cannot load more before the
	 * first page arrives.
	 */
	private boolean docIsMore = false;
	//暂无信息
	private TextView tv_no_message=null;

	/**
	 * Request code handed back to oLsner so the response is matched to this query.
	 */
	private static final int QUERY_DOCTOR_LIST = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		setTitle("我的收藏");
		// Paired with AsyncThreadGetImage.remove() in onDestroy.
		AsyncThreadGetImage.set(this);
		lv_doctor = (ListView) findViewById(R.id.lv_doctor);
		tv_no_message=(TextView) findViewById(R.id.tv_no_message);
		collectDoctorAdapter = new CollectDoctorAdapter(this,
				collectDocInfoList);
		lv_doctor.setAdapter(collectDoctorAdapter);
		lv_doctor.setOnScrollListener(docScl);
		// Paging starts at 1, so the first request asks for page "1".
		hosCurPage = 1;
		docCurPage = 1;
		newsCurPage = 1;
	}

	/*
	 * 生命周期回调方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// A page is fetched only while the list is empty, so returning to this screen after rows
		// have loaded does not append the same page again or refresh the list.
		if (collectDocInfoList==null || collectDocInfoList.isEmpty()) {
			queryDoctorList();
		}

	}

	/*
	 * 生命周期回调方法
	 */
	@Override
	protected void onPause() {
		super.onPause();

	}

	/*
	 * 查询收藏的医生列表信息
	 */
	private void queryDoctorList() {
		// 网络连接不可用
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}

		// 医生收藏列表信息查询接口
		try {
			JSONObject paramJSON = new JSONObject();

			// With org.json, putting a null value removes the key, so sysCode or psnId is left out
			// of the request when nothing is stored.
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("psnId",
					SaveDataGlobal.getString("psnId", null));
			paramJSON.put("collectType", "2");
			// page is sent as a string and pageSize as a number; the 10 here must match the
			// threshold used to set docIsMore.
			paramJSON.put("page", "" + docCurPage);
			paramJSON.put("pageSize", 10);

			processObj.showDialog(this, "正在查询医生收藏中...", cLsner);
			sockMngObj.startAsyncTask("100602",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", null),
					oLsner, QUERY_DOCTOR_LIST);

		} catch (JSONException e) {
		}

	}

	/** 滑动到列表底部时加载更多 */
	private final AbsListView.OnScrollListener docScl = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// With 10 rows this is 9; if onScroll last reported 9, the list is idle and docIsMore
			// is true, the next page is requested.
			int itemsLastIndex = collectDoctorAdapter.getCount() - 1;

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& docVisibleLastIndex == itemsLastIndex && docIsMore) {
				queryDoctorList();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first visible row 4 with 6 rows visible gives last visible index 9.
			docVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		}
	};

	/**
	 * 对话框事件响应
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * 网络事件响应
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {

			// The result can be null; only the QUERY_DOCTOR_LIST branch checks for that before
			// reading from it.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

			if (iCode == QUERY_DOCTOR_LIST) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj,
							"code"))) {
						JSONObject dataObj = JsonUtil.getJsonObj(jsonObj,
								"data");
						JSONArray docListObj = JsonUtil.convertJsonArry(
								dataObj, "doctorList");

						// Rows that fail to convert to an object are skipped; every other row
						// becomes one CollectDocInfo appended in server order.
						if (docListObj != null && docListObj.length() > 0) {
							for (int i = 0; i < docListObj.length(); i++) {
								JSONObject docJsonObj = JsonUtil
										.convertJsonObj(docListObj, i);
								if (docJsonObj != null) {
									String docId = JsonUtil.getStr(docJsonObj,
											"docId");
									String docName = JsonUtil.getStr(
											docJsonObj, "docName");
									String docTitle = JsonUtil.getStr(
											docJsonObj, "docTitle");
									String docphoto = JsonUtil.getStr(
											docJsonObj, "docPhoto");
									String collectId = JsonUtil.getStr(
											docJsonObj,
											"collectId");
									String hosName = JsonUtil.getStr(docJsonObj,
											"hosName");
									String hosId = JsonUtil.getStr(docJsonObj,
											"hosId");
									String deptName = JsonUtil.getStr(
											docJsonObj, "deptName");
									String deptId = JsonUtil.getStr(docJsonObj,
											"deptId");
									String docGood = JsonUtil.getStr(docJsonObj,
											"goodat");
									CollectDocInfo collectDocInfo = new CollectDocInfo();                  

									collectDocInfo.setCollectId(collectId);
									collectDocInfo.setDocId(docId);
									collectDocInfo.setDocName(docName);
									collectDocInfo.setDocTitle(docTitle);
									collectDocInfo.setHosName(hosName);
									collectDocInfo.setHosId(hosId);
									collectDocInfo.setDepName(deptName);
									collectDocInfo.setDepId(deptId);
									
									collectDocInfo.setDocphoto(docphoto);
									collectDocInfo.setDocGood(docGood);

									collectDocInfoList.add(collectDocInfo);

								}

							}
						}
						// A page of 10 or more rows means more may follow: 10 rows moves
						// docCurPage from 1 to 2, while 7 rows stops further loading. If the last
						// full page happens to be the final one, the next request returns nothing
						// and sets this to false.
						docIsMore = docListObj != null && docListObj.length() >= 10;
						if (docIsMore) {
							docCurPage++;
						}
						// The adapter shares collectDocInfoList, so after appending it only needs
						// to be told the data changed.
						collectDoctorAdapter.notifyDataSetChanged();
					} else {
						// Code "501" triggers getCaptcha; other failures show messageOut only when
						// it is non-empty.
						if (JsonUtil.getStr(jsonObj, "code")
								.equals("501")) {
							BaseActivity.getCaptcha();
						} else {
							String message = JsonUtil.getStr(jsonObj,
									"messageOut");
							if (!TextUtils.isEmpty(message)) {
								alertMyDialog(message);
							}
						}
					}
				}
			} else {
				// Responses carrying any other request code only show the server message, if there
				// is one.
				String message = JsonUtil.getStr(jsonObj,
						"messageOut");
				if (!TextUtils.isEmpty(message)) {
					alertMyDialog(message);
				}

			}
			// 查询完成后，如果没有数据，则放置提示信息
			if(collectDocInfoList!=null && collectDocInfoList.size()>0){
				// The empty-state text is updated after every response, including failures, based
				// on everything loaded so far.
				tv_no_message.setVisibility(View.GONE);
			}else{
				tv_no_message.setText("您还没有收藏过医生");
				tv_no_message.setVisibility(View.VISIBLE);
			}
			
			// Dismissed last, after the list and the empty-state text are updated.
			processObj.dismissDialog();
		}

	};

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy(), undoing the set(this) call made in onCreate.
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

}
