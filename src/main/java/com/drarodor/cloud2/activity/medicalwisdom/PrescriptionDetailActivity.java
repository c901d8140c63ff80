/*
 * Shows one prescription's details. onCreate fills the header from intent extras, then loadData
 * posts request "101515" for the same healthEvnId and prescNo. oLsner overwrites visit fields with
 * non-empty server values and appends one PrescriptionItemInfo per prescDetails entry to the list
 * shared with the adapter. The doctor name comes from visitInfo.doctorName unless
 * HospitalConfig.isJh() is true; in that case it comes from the first detail row's
 * prescDoctorName. No progress dialog is shown during the request.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PrescriptionItemInfo;
import com.drarodor.cloud2.adapter.PrescriptionItemAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* 处方详情
*/
public class PrescriptionDetailActivity extends BaseActivity {
	/**
	 * Request code sent with the query and checked in onDataRecv to pick the handler branch.
	 */
	private static final int LOADDATA = 1;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private TextView mPrescriptionIdTextView;
	private TextView mPrescriptionTitleTextView;
	private TextView mDateTextView;
	private TextView mPrescriptionDescriptionTextView;
	private ListView mPrescriptionListView;
	private TextView mHospitalTextView;
	private TextView mDoctorNameTextView;
	/**
	 * Filled in onDataRecv from visitInfo or from the first prescription detail row, depending on
	 * HospitalConfig.isJh().
	 */
	private String doctorName;
	private PrescriptionItemAdapter mPrescriptionItemAdapter;
	/**
	 * Same instance the adapter reads; rows are appended to it and the adapter is notified
	 * afterwards.
	 */
	private ArrayList<PrescriptionItemInfo> mPrescriptionItemArrayList;
	private TextView mDeptNameTextView;
	private TextView mDoctorName2TextView;
	private TextView mCardTypeTextView;
	private TextView mRefreeTextView;
	private String mHealthEvnId;
	private String mPrescNo;
	private String prescDate;
	private String prescTypeName;
	private String diagnosisName;
	private String prescAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescription_detail);
		setTitle("处方");
		mPrescriptionIdTextView = (TextView) findViewById(R.id.tv_prescription_id);
		mPrescriptionTitleTextView = (TextView) findViewById(R.id.tv_prescription_title);
		mDateTextView = (TextView) findViewById(R.id.tv_date);
		mPrescriptionDescriptionTextView = (TextView) findViewById(R.id.tv_prescription_description);
		mHospitalTextView = (TextView) findViewById(R.id.tv_hospital);
		mDoctorNameTextView = (TextView) findViewById(R.id.tv_doctorname);
		mDeptNameTextView = (TextView) findViewById(R.id.tv_dept_name);
		mDoctorName2TextView = (TextView) findViewById(R.id.tv_doctor_name2);
		mCardTypeTextView = (TextView) findViewById(R.id.tv_cardtype);
		mRefreeTextView = (TextView) findViewById(R.id.tv_refree);

		// healthEvnId and prescNo identify the prescription and are sent to the server; the other
		// extras only prefill the header.
		mHealthEvnId =  getIntent().getStringExtra("healthEvnId");
		mPrescNo = getIntent().getStringExtra("prescNo");
		prescDate = getIntent().getStringExtra("prescDate");
		prescTypeName = getIntent().getStringExtra("prescTypeName");
		diagnosisName = getIntent().getStringExtra("diagnosisName");
		prescAmount = getIntent().getStringExtra("prescAmount");
		
		// Each extra is shown only when non-empty, so absent extras leave the layout's default
		// text in place.
		if (StringUtil.isNotEmpty(prescDate)) {
			mDateTextView.setText(prescDate);
		}
		if (StringUtil.isNotEmpty(prescTypeName)) {
			mPrescriptionTitleTextView.setText(prescTypeName);
		}
		if (StringUtil.isNotEmpty(mPrescNo)) {
			// For example, prescNo "123" is shown as "NO.123".
			mPrescriptionIdTextView.setText("NO."+mPrescNo);
		}
		if (StringUtil.isNotEmpty(diagnosisName)) {
			mPrescriptionDescriptionTextView.setText(diagnosisName);
		}
		if (StringUtil.isNotEmpty(prescAmount)) {
			// The fee shown here from the extra may be replaced later by visitInfo.prescAmount
			// when the server sends a non-empty one.
			mRefreeTextView.setText(prescAmount);
		}
		

		mPrescriptionListView = (ListView) findViewById(R.id.prescription_listview);
		mPrescriptionItemArrayList = new ArrayList<PrescriptionItemInfo>();
		mPrescriptionItemAdapter = new PrescriptionItemAdapter(this, mPrescriptionItemArrayList);
		mPrescriptionListView.setAdapter(mPrescriptionItemAdapter);
		// Called only from onCreate, so the details load once per creation of the screen.
		loadData();
	}

	
	private void loadData() {
		// Without network a toast appears and the header keeps only the intent values.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// Missing stored values are sent as empty strings.
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("healthEvnId", mHealthEvnId);
			paramJSON.put("prescNo", mPrescNo);
			
			sockMngObj.startAsyncTask("101515", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, LOADDATA);
		} catch (JSONException e) {
			// A JSON error is only logged; no request is sent.
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {

			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == LOADDATA) {
				// For any code other than "0" nothing on screen changes and no message is shown.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {// 返回成功则更新
					JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
					if (dataObj != null) {
						JSONObject visitInfoObj = JsonUtil.getJsonObj(dataObj, "visitInfo");
						if (visitInfoObj != null) {
							if(!HospitalConfig.isJh()){   //非Jh时医生姓名取自visitInfo
								doctorName = JsonUtil.getStr(visitInfoObj, "doctorName");
							}
							
							String drugDoc = JsonUtil.getStr(visitInfoObj, "drugDoc");
							String feeType = JsonUtil.getStr(visitInfoObj, "feeType");
							String hisDeptName = JsonUtil.getStr(visitInfoObj, "hisDeptName");
							// This local prescAmount shadows the field of the same name, so the
							// field keeps the intent value.
							String prescAmount = JsonUtil.getStr(visitInfoObj, "prescAmount");
							String visitHcoCode = JsonUtil.getStr(visitInfoObj, "visitHcoCode");
							String visitHcoName = JsonUtil.getStr(visitInfoObj, "visitHcoName");
	                        // Each visit field overwrites the screen only when non-empty, so
	                        // earlier text survives blank values.
	                        if (StringUtil.isNotEmpty(visitHcoName)) {
	                        	mHospitalTextView.setText(visitHcoName);
							}
	                        if (StringUtil.isNotEmpty(hisDeptName)) {
	                        	mDeptNameTextView.setText(hisDeptName);
							}
	                        if (StringUtil.isNotEmpty(drugDoc)) {
	                        	mDoctorName2TextView.setText(drugDoc);
							}
	                        if (StringUtil.isNotEmpty(feeType)) {
	                        	mCardTypeTextView.setText(feeType);
							}
	                        if (StringUtil.isNotEmpty(prescAmount)) {
	                        	mRefreeTextView.setText(prescAmount);
							}
						}
						
						// Detail rows are in data.prescDetails; a missing or empty array adds no
						// rows.
						JSONArray jsonArray = JsonUtil.convertJsonArry(dataObj, "prescDetails");
						if (jsonArray != null && jsonArray.length() > 0) {
							int length = jsonArray.length();
							PrescriptionItemInfo info = null;
							JSONObject subObj = null;
							for (int i = 0; i < length; i++) {
								try {
									// getJSONObject throws when an element is not an object, which
									// ends the loop in the catch below.
									subObj = jsonArray.getJSONObject(i);
									info = new PrescriptionItemInfo();
									if(i == 0 && HospitalConfig.isJh()){   //Jh时医生姓名取自第一条处方明细
										doctorName = JsonUtil.getStr(subObj, "prescDoctorName");
									}
									
									info.setAmount(JsonUtil.getStr(subObj, "amount"));
									info.setAdministration(JsonUtil.getStr(subObj, "administrationName"));
									info.setDosage(JsonUtil.getStr(subObj, "dosage"));
									info.setDrugSpec(JsonUtil.getStr(subObj, "drugSpec"));
									info.setDrugCode(JsonUtil.getStr(subObj, "drugCode"));
									info.setDrugName(JsonUtil.getStr(subObj, "drugName"));
									info.setFrequency(JsonUtil.getStr(subObj, "frequency"));
									info.setUnits(JsonUtil.getStr(subObj, "units"));
									
									String dosageUnits = JsonUtil.getStr(subObj, "dosageUnits");
									// An empty or missing dosageUnits is stored as a single space,
									// so the item never holds an empty value.
									if(StringUtil.isEmpty(dosageUnits)){
										dosageUnits = " ";
									}
									info.setDosageUnits(dosageUnits);
									info.setItemNo(JsonUtil.getStr(subObj, "serialNo"));
									mPrescriptionItemArrayList.add(info);
								} catch (Exception e) {
									e.printStackTrace();
									break;
								}
							}

						}

						// If no name was found (for example, isJh() is true and prescDetails is
						// empty), the doctor view keeps its previous text.
						if (StringUtil.isNotEmpty(doctorName)) {
							mDoctorNameTextView.setText(doctorName);
						}
						
					}
					// Runs even when data is null, then
					// LvHeightUtil.setListViewHeightBasedOnChildren is applied to the list view
					// after the rows change.
					mPrescriptionItemAdapter.notifyDataSetChanged();// 更新数据
					LvHeightUtil.setListViewHeightBasedOnChildren(mPrescriptionListView);
				}

			}
		}

	};
}
