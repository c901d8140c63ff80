/*
 * Searches specialist doctors by name and opens a detail screen for the one tapped. The search
 * button and the Enter key both pass the typed text to queryDoctor, which posts a JSON request
 * through sockMngObj while a cancellable progress dialog is shown. The reply listener stores a
 * successful result in RamDataGrobal and refreshes the adapter, or clears the cached search file
 * and shows the server message. onResume refreshes the list again and moves the cursor to the end
 * of any prefilled text.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.adapter.SearchSpecialDoctorAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.FileAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSepcialDocActivity extends BaseActivity {
	private ListView specialListView = null;

	private SearchSpecialDoctorAdapter specialDoctorAdapter = null;

	/**
	 * The progress dialog shown during a query is dismissed either by cLsner when the user cancels
	 * or by oLsner once a reply arrives.
	 */
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	// 获取医生列表
	private int QUERY_DOCTOR = 1;
	private EditText et_special_name = null;

	private Button btn_search = null;
	private FrameLayout ll_search = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_special_doctor);
		setTitle("搜索专家医生列表");

		AsyncThreadGetImage.set(this);

		specialDoctorAdapter = new SearchSpecialDoctorAdapter(this);
		specialListView = (ListView) findViewById(R.id.list2);

		et_special_name = (EditText) findViewById(R.id.et_special_name);

		btn_search = (Button) findViewById(R.id.btn_search);

		ll_search = (FrameLayout) findViewById(R.id.ll_search);
		ll_search.setVisibility(View.VISIBLE);

		// Prefills the search field with the "key" extra from the launching intent, so the screen
		// can open with a term already typed.
		et_special_name.setText(getIntent().getStringExtra("key"));
		
		specialListView.setAdapter(specialDoctorAdapter);
		specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the doctor from the clicked row's tag rather than from the adapter
				// position, and rows with no tag are ignored.
				DoctorBean doctorInfo = (DoctorBean) view.getTag();
				if (doctorInfo != null) {
					Intent intent = new Intent(SearchSepcialDocActivity.this, SpecialDoctorInfoActivity.class);

					// The selected doctor's name, id and department are handed on as
					// SaveDataGlobal entries, not as intent extras.
					SaveDataGlobal.putString("doctorname", doctorInfo.getDocName());
					SaveDataGlobal.putString("docId", doctorInfo.getDocId());
					SaveDataGlobal.putString("deptid", doctorInfo.getDeptId());
					SaveDataGlobal.putString("departName", doctorInfo.getDeptName());
					SearchSepcialDocActivity.this.startActivityForResult(intent, 25);
				}
			}
		});

		btn_search.setOnClickListener(onClick);

		et_special_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN half of Enter triggers a search, so one key press sends a
				// single query instead of one for down and one for up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SearchSepcialDocActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String searchString = et_special_name.getText().toString();
					if (!TextUtils.isEmpty(searchString)) {
						queryDoctor(searchString);
					} else {
						showToast("请输入医生名字!");
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// own Enter handling.
				return false;
			}
		});
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same empty check as the Enter path, but the keyboard is left open.
			String searchString = et_special_name.getText().toString();
			if (!TextUtils.isEmpty(searchString)) {
				queryDoctor(searchString);
			} else {
				showToast("请输入医生名字!");
			}
		}
	};

	private void queryDoctor(String searchStr) {
		// With no network only a toast is shown, and neither the dialog nor the request is
		// started.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("searchStr", searchStr);
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			// Always asks for page 1 with 20 results, and no later pages are requested here.
			paramJSON.put("page", "1");
			paramJSON.put("pageSize", "20");
			paramJSON.put("type", SaveDataGlobal.getString("type", ""));
			// The dialog is opened before the task starts, so cLsner can cancel a request that is
			// still running.
			processObj.showDialog(SearchSepcialDocActivity.this, "正在查询中...", cLsner);
			// QUERY_DOCTOR comes back as iCode in oLsner and selects how the reply is handled.
			sockMngObj.startAsyncTask("100508", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
					QUERY_DOCTOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached array only decides whether to refresh: if nothing holds a "docList" array
		// yet, the adapter is not notified.
		JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getSearchSpecialDoc(), "docList");
		if (jsonArray != null) {
			specialDoctorAdapter.notifyDataSetChanged();
		}

		// 如果内容不为空白，将光标置于末尾
		String name = et_special_name.getText().toString();
		if (StringUtil.isNotEmpty(name)) {
			et_special_name.setSelection(name.length());
		}

	}

	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {

			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}

	};

	private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String str, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(str);
			String Message;
			// A reply with any other request code skips parsing but still reaches the dismissal
			// below.
			if (iCode == QUERY_DOCTOR) {
				Message = JsonUtil.getStr(jsonObj, "messageOut");
				if (jsonObj != null) {
					// Success means code "0" and a "list" array inside "data"; the whole "data"
					// object is then stored, not just the array.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject jsonO = JsonUtil.getJsonObj(jsonObj, "data");
						JSONArray jsonA = JsonUtil.convertJsonArry(jsonO, "list");
						if (jsonA != null) {
							RamDataGrobal.initSearchSpecialDoc(jsonO);
							specialDoctorAdapter.notifyDataSetChanged();
						} else {
							// Code "0" with no list clears the cached results and shows the server
							// message if there is one.
							clearAdapter();
							specialDoctorAdapter.notifyDataSetChanged();
							if (!TextUtils.isEmpty(Message)) {
								alertMyDialog(Message);
							}
						}
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						// Code "501" goes to getCaptcha without clearing the list or showing the
						// message.
						getCaptcha();
					} else {
						clearAdapter();
						specialDoctorAdapter.notifyDataSetChanged();
						if (!TextUtils.isEmpty(Message)) {
							alertMyDialog(Message);
						}
					}

				}

			}
			// Runs for every reply, including an unparsable one where jsonObj is null and nothing
			// else changes.
			processObj.dismissDialog();
		}
	};

	/**
	 * 清除搜索医生数据缓存
	 */
	private void clearAdapter() {
		// Deletes searchDoc.dat in the temp directory and then nulls the RamDataGrobal entry whose
		// key is that same file path.
		String cacheDir = RamDataGrobal.getTmpDir();
		String filestr = cacheDir + "searchDoc.dat";
		FileAction.deleteDir(filestr, true);
		RamDataGrobal.setJSONObject(filestr, null);
	}

}
