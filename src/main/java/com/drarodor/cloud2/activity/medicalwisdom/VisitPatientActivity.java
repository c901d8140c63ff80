/*
 * Shows the signed-in user's own card details above a server-fetched list of further patients, and
 * lets the user add, pick or delete an entry. Each onResume sends a list query. The reply is
 * stored in RamDataGrobal under the custom key and redrawn by the adapter, which reads that same
 * key. When the screen is started with a flag extra of "1", tapping the header or a row writes
 * that person's card, ID, name and phone into SaveDataGlobal under visit_patient_* keys and closes
 * the screen. A long press stores the row's patientId in id and asks for confirmation, then sends
 * a delete request whose reply triggers a fresh query.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.adapter.RCAdapter;
import com.drarodor.cloud2.adapter.VisitPatientAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊人页面
 */
public class VisitPatientActivity extends BaseActivity {
	/**
	 * patientId of the row last long-pressed. cancelVisitCard reads it after the confirm dialog,
	 * so it stays set until the next long press.
	 */
	private String id;
	private String sname;
	private ListView assessmentListView = null;
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	private RCAdapter assessmentAdapter = null;
	/**
	 * Request codes passed with each async task and echoed back to oLsner as iCode, so list
	 * replies and delete replies can be told apart.
	 */
	private int QUERY_DOCTOR_LIST = 1;
	private int CANCEL_PATIENT = 2;
	private RelativeLayout add_card_lay;
	/**
	 * Key under which RamDataGrobal stores the fetched list. The adapter gets the same key through
	 * setCusDir, so both read one list.
	 */
	private String custom = "jzr.dat";
	/**
	 * Null when the intent has no flag extra; only "1" turns taps into selections.
	 */
	private String flag="";

	// 对话框中取消按钮的回调方法
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		// Stops the pending request and closes the progress dialog when the user cancels it.
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	// 网络回调接口
	private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		// Runs once per finished request; the progress dialog is dismissed at the end whatever the
		// code or outcome.
		public void onDataRecv(String jsonStr, int iCode) {
			// 就诊人列表查询接口解析
			if (iCode == QUERY_DOCTOR_LIST) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {
					// Server code "0" means success and "501" asks for a captcha through
					// getCaptcha. Any other code shows messageOut if present, and a reply that
					// cannot be parsed is ignored.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						RamDataGrobal.initVisitCardList(jsonObj, custom);
						assessmentAdapter.notifyDataSetChanged();
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (!TextUtils.isEmpty(message)) {
							ShowDlgAction.showInfoDialog(VisitPatientActivity.this, getResources()
									.getString(R.string.hint), message);
						}
					}
				}
			} else if (iCode == CANCEL_PATIENT) {
				// The list is queried again only when the delete reply carries a non-empty
				// messageOut; with no message the list is left unchanged.
				String message = JsonUtil.getStr(JsonUtil.convertJsonObj(jsonStr), "messageOut");
				if (!TextUtils.isEmpty(message)) {
					ShowDlgAction.showInfoDialog(VisitPatientActivity.this, getResources().getString(R.string.hint),
							message);
					queryAssessmentList();
				}
			}
			processObj.dismissDialog();
		}
	};

	// 从网络上请求就诊人列表
	private void queryAssessmentList() {
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("userCode", SaveDataGlobal.getString("idcard", null));
		} catch (JSONException e) {
		}
		// The dialog is shown before the task starts so cLsner can cancel it. The stored idcard is
		// sent as userCode together with the stored token.
		processObj.showDialog(VisitPatientActivity.this, "数据查询中...", cLsner);
		sockMngObj.startAsyncTask("200115", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner,
				QUERY_DOCTOR_LIST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate refreshes the list each time the screen comes back
		// to the front, for example after a patient is added.
		queryAssessmentList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_patient);
		AsyncThreadGetImage.set(this);

		// initView must run first because it creates assessmentAdapter and binds
		// assessmentListView, and both are null until then.
		initView();
		this.setTitle("就诊人");

		// Read after the listeners are set, which works because they check flag only when clicked.
		flag=this.getIntent().getStringExtra("flag");
		assessmentListView.setAdapter(assessmentAdapter);
	}

	private void initView() {
		String patientJzkh = SaveDataGlobal.getString("hosCardId", null);
		String patientName = SaveDataGlobal.getString("name", null);
		String patientCard = SaveDataGlobal.getString("idcard", null);
		String patientPhone = SaveDataGlobal.getString("phoneNumber", null);
		((TextView) findViewById(R.id.visit_patient_jzkh)).setText("就诊卡号：");
		if (!TextUtils.isEmpty(patientJzkh))
			((TextView) findViewById(R.id.visit_patient_jzkh)).setText("就诊卡号：" + patientJzkh);
		// Masks the ID. An 18-character value keeps chars 0-5, shows eight asterisks, then chars
		// 14-17, so 110101199001011234 becomes 110101********1234. Shorter values leave the view
		// untouched.
		if (!TextUtils.isEmpty(patientCard) && patientCard.length() > 17) {
			StringBuilder sb = new StringBuilder();
			sb.append(patientCard.substring(0, 6));
			sb.append("********");
			sb.append(patientCard.substring(14, patientCard.length()));
			if (!TextUtils.isEmpty(patientCard)) {
				((TextView) findViewById(R.id.visit_patient_card)).setText("身份证号：" + sb);
			}
		}

		// Masks the phone. An 11-digit number keeps its first three and last four digits with four
		// asterisks between, so 13812345678 becomes 138****5678.
		if (!TextUtils.isEmpty(patientPhone) && patientPhone.length() > 10) {
			StringBuilder sb = new StringBuilder();
			sb.append(patientPhone.substring(0, 3));
			sb.append("****");
			sb.append(patientPhone.substring(7, patientPhone.length()));
			if (!TextUtils.isEmpty(patientPhone)) {
				((TextView) findViewById(R.id.visit_patient_phone)).setText("手机号码：" + sb);
			}
		}
		if (!TextUtils.isEmpty(patientName)) {
			((TextView) findViewById(R.id.visit_patient_name)).setText(patientName);
		}
		// The relation line appears only when a name is stored.
		if (!TextUtils.isEmpty(patientName)) {
			((TextView) findViewById(R.id.visit_patient_relation)).setText("与患者关系：本人");
		}
		
		LinearLayout ll=(LinearLayout) findViewById(R.id.min_ll);
		ll.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting the header copies the signed-in user's own stored values into the
				// visit_patient_* keys, then closes the screen.
				if("1".equals(flag)){
					SaveDataGlobal.putString("visit_patient_card", SaveDataGlobal.getString("hosCardId", null));
					SaveDataGlobal.putString("visit_patient_card_id", SaveDataGlobal.getString("idcard", null));
					SaveDataGlobal.putString("visit_patient_name", SaveDataGlobal.getString("name", null));
					SaveDataGlobal.putString("visit_patient_phone", SaveDataGlobal.getString("phoneNumber", null));
					finish();
				}
			}
		});

		assessmentAdapter = new VisitPatientAdapter(this);
		assessmentAdapter.setCusDir(custom);

		add_card_lay = (RelativeLayout) findViewById(R.id.add_card_lay);
		add_card_lay.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened with startActivity, so no result comes back here; the new entry shows up
				// through the query in onResume.
				Intent intent = new Intent(VisitPatientActivity.this , AddVisitPatientActivity.class);
				startActivity(intent);
			}
		});

		assessmentListView = (ListView) findViewById(R.id.ls_visit_patient);
		assessmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Reads the stored list again by position, so row positions must match the order
				// of the data array the adapter shows.
				JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getVisitCardList(custom), "data");
				JSONObject hospitalJsonObj = JsonUtil.convertJsonObj(jsonArray, position);
				String jzkh = JsonUtil.getStr(hospitalJsonObj, "patientJzkh");
				String patientName=JsonUtil.getStr(hospitalJsonObj, "patientName");
				String patientCard=JsonUtil.getStr(hospitalJsonObj, "patientCard");
				String patientPhone=JsonUtil.getStr(hospitalJsonObj, "patientPhone");
				if("1".equals(flag)){
					SaveDataGlobal.putString("visit_patient_card", jzkh);
					SaveDataGlobal.putString("visit_patient_card_id", patientCard);
					SaveDataGlobal.putString("visit_patient_name", patientName);
					SaveDataGlobal.putString("visit_patient_phone", patientPhone);
					finish();
				}
			}
		});

		assessmentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Only records the patientId and asks for confirmation. Nothing is deleted until the
			// dialog callback. Returning true consumes the long press so no item click follows.
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
				JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getVisitCardList(custom), "data");
				JSONObject hospitalJsonObj = JsonUtil.convertJsonObj(jsonArray, position);
				id = JsonUtil.getStr(hospitalJsonObj, "patientId");
				ShowDlgAction.showInfoDialogConfirm(VisitPatientActivity.this, "确认", "确定删除这条记录吗?", dlgLsn);
				return true;
			}
		});

	}

	// 删除确认对话框点击确定后的回调接口
	private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			cancelVisitCard();
		}
	};

	/**
	 * Pairs with AsyncThreadGetImage.set(this) in onCreate, before the base teardown runs.
	 */
	protected void onDestroy() {
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result code of 1 closes this screen as well.
		if (resultCode == 1) {
			finish();
		}
	}

	// 取消就诊卡号请求接口
	private void cancelVisitCard() {
		// Without a network no dialog is shown and nothing is sent.
		if (!NetworkUtil.checkNetworkAvailable(VisitPatientActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			// id comes from the last long press; the reply reaches oLsner tagged CANCEL_PATIENT.
			paramJSON.put("patientId", id);
			processObj.showDialog(VisitPatientActivity.this, "正在删除中...", cLsner);
			sockMngObj.startAsyncTask("200117", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner,
					CANCEL_PATIENT);
		} catch (JSONException e) {
		}

	}

}
