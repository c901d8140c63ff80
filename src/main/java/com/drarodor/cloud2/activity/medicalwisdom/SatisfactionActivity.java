/*
 * Shows a satisfaction rating form for one visit, whose hospital, department, doctor and order ids
 * arrive in the intent's docInfoMap extra. onCreate fills the header, sets up the four-level
 * choice list, resets the form state in prepareEvaluate and then asks the server for any saved
 * rating with request 101802. oLsner2 writes that reply back into the list, the six reason check
 * boxes and the three text fields. The rating state lives in mRateVisit and mRateUnsatisfyMap,
 * which list clicks and onCheckboxClicked update and which the submit button turns into request
 * 101801. When the visit counts as already rated, the form is locked and the submit button hidden.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.adapter.SatisfactionTypeAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SatisfactionActivity extends BaseActivity {

	/**
	 * Request codes passed to startAsyncTask and handed back to oLsner2, which uses them to tell a
	 * load reply from a submit reply.
	 */
	private static final int GETDATE = 0;
	private static final int SENDDATE = 1;

	private LinearLayout mUnsatisfactionLinearLayout;

	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private EditText mSuggestionEditView;
	private EditText mGoodDoctorEditView;
	private EditText mBadDoctorEditView;
	private ListView mSatisfactionChoiceListView;
	private SatisfactionTypeAdapter mAdapter;
	/**
	 * Empty when the fourth choice is selected, so the reasons in mRateUnsatisfyMap carry the
	 * rating; otherwise the chosen list position as text, for example "1" for the second entry.
	 */
	private String mRateVisit;
	private HashMap<String, String> mDocInfoMap;
	/**
	 * Used as a set of reason codes from 3 to 8; only the keys matter and each value is an empty
	 * string.
	 */
	private HashMap<String, Object> mRateUnsatisfyMap;
	private JSONArray mRateUnsatisfyList;

	/**
	 * True locks the form; it stays false when no docInfoMap extra is given.
	 */
	private Boolean mHasEvaluated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_satisfaction);

		setTitle("满意度评价");
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SatisfactionActivity.this.finish();
			}
		});
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		txt_submit.setText("提交");
		setViewVisiableBySynchronization(txt_submit);
		
		mHasEvaluated = false;

		TextView tv_hospital = (TextView) findViewById(R.id.tv_patient_hospital);
		TextView tv_department = (TextView) findViewById(R.id.tv_register_department);
		TextView tv_doctor = (TextView) findViewById(R.id.tv_register_doctor);

		mDocInfoMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("docInfoMap");

		if (mDocInfoMap != null) {
			tv_hospital.setText(mDocInfoMap.get("hospital"));
			tv_department.setText(mDocInfoMap.get("department"));
			tv_doctor.setText(mDocInfoMap.get("doctor"));
			// A missing or empty flag, or any value other than "1", counts as already rated and
			// locks the form in prepareEvaluate.
			String rateFlag = mDocInfoMap.get("ifAlreadyEvaluate");
			// 标志为1时保持可编辑，否则按已评价处理
			if (StringUtil.isNotEmpty(rateFlag) && rateFlag.equals("1")) {
				mHasEvaluated = false;
			} else {
				mHasEvaluated = true;
			}
		}

		mSuggestionEditView = (EditText) findViewById(R.id.et_suggestion);
		mGoodDoctorEditView = (EditText) findViewById(R.id.et_good_doctor);
		mBadDoctorEditView = (EditText) findViewById(R.id.et_bad_doctor);
		mUnsatisfactionLinearLayout = (LinearLayout) findViewById(R.id.ll_unsatisfaction_choice);

		// 创建list
		List<String> types = new ArrayList<String>();
		// Positions 0 to 3 are the values sent as rateVisit; only position 3 opens the reason
		// check boxes.
		types.add("非常满意");
		types.add("基本满意");
		types.add("一般");
		types.add("不满意");

		mAdapter = new SatisfactionTypeAdapter(this, types);

		mSatisfactionChoiceListView = (ListView) findViewById(R.id.lv_satisfaction_choice);
		mSatisfactionChoiceListView.setAdapter(mAdapter);

		// Must run after the views and adapter exist and before any submit click, because it
		// creates mRateUnsatisfyMap and sets mRateVisit to "0", both read by the submit handler.
		prepareEvaluate();

		txt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the fourth choice selected, at least one reason box must be ticked before
				// anything is sent.
				if (mRateVisit.equals("") && mRateUnsatisfyMap.size() <= 0) {
					alertMyDialog("你必须选择一项不满意的内容！");
					return;
				}
				// Rebuilt on every submit and left empty unless the fourth choice is selected; for
				// example, ticking the first and third boxes yields entries for codes "3" and "5",
				// in map iteration order.
				mRateUnsatisfyList = new JSONArray();
				if (mRateVisit.equals("") && mRateUnsatisfyMap.size() > 0) {
					try {
						Iterator iter = mRateUnsatisfyMap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							Object key = entry.getKey();
							JSONObject obj = new JSONObject();
							obj.put("rateUnsatisfy", key.toString());
							mRateUnsatisfyList.put(obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (!NetworkUtil
						.checkNetworkAvailable(SatisfactionActivity.this)) {
					showToast(getString(R.string.no_network));
					return;
				}
				JSONObject paramJson = new JSONObject();
				try {
					paramJson.put("psnId",
							SaveDataGlobal.getString("psnId", ""));
					// The visit's orderId is sent under the name numId.
					paramJson.put("hosId", mDocInfoMap.get("hosId").toString());
					paramJson.put("numId",
							mDocInfoMap.get("orderId").toString());
					if (mRateVisit.equals("")) {
						paramJson.put("rateInfoList", mRateUnsatisfyList);
						paramJson.put("rateVisit", "");
					} else {
						paramJson.put("rateInfoList", mRateUnsatisfyList);
						paramJson.put("rateVisit", mRateVisit);
					}
					paramJson.put("otherSuggestions", mSuggestionEditView
							.getText().toString());
					paramJson.put("satisfyDoc", mGoodDoctorEditView.getText()
							.toString());
					paramJson.put("unsatisfyDoc", mBadDoctorEditView.getText()
							.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The dialog's cancel listener cancels this task; the reply arrives in oLsner2
				// tagged SENDDATE.
				processObj.showDialog(SatisfactionActivity.this, "提交中...",
						SatisfactionActivity.this.cLsner);
				sockMngObj2.startAsyncTask("101801", paramJson.toString(),
						SaveDataGlobal.getString("token", ""), oLsner2, SENDDATE);
			}

		});

		// Runs last so a rating loaded from the server replaces the default first-choice selection
		// set by prepareEvaluate.
		displayEvaluated();
	}

	/**
	 * 展示已评价内容，包腾以获取服务器端已评价内容，将其显示出来
	 */
	private void displayEvaluated() {
		// 没有就诊信息时无可查询的评价
		if (mDocInfoMap == null) {
			return;
		}
		// 当前网络不可用
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// 连接服务器，得到答案
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("hosId", mDocInfoMap.get("hosId").toString());
			paramJSON.put("numId", mDocInfoMap.get("orderId").toString());
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			// psnId defaults to null here, while the submit request defaults it to an empty
			// string.
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
		} catch (JSONException e1) {

		}

		processObj.showDialog(this, "正在查询中...", this.cLsner);
		sockMngObj2.startAsyncTask("101802", paramJSON.toString(),
				SaveDataGlobal.getString("token", ""), oLsner2, GETDATE);
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			// The dialog is dismissed before any branch, so it closes on every reply.
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
			processObj.dismissDialog();
			if (iCode == SENDDATE) {
				// Code 0 means success and closes the screen; 501 calls getCaptcha; any other code
				// shows messageOut or a fallback text.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

					showToast("评价成功！");
					finish();
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {

					getCaptcha();

				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			} else if (iCode == GETDATE) {
				// On a load reply, any code other than 0 or 501 shows nothing.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					String rateviste = JsonUtil.getStr(data, "rateVisit");
					JSONArray array = JsonUtil.convertJsonArry(data,
							"rateInfoList");
					String otherSuggestions = JsonUtil.getStr(data,
							"otherSuggestions");
					String satisfyDoc = JsonUtil.getStr(data, "satisfyDoc");
					String unsatisfyDoc = JsonUtil.getStr(data, "unsatisfyDoc");

					// On an editable form the reason panel stays hidden, and a saved choice, if
					// any, is only preselected.
					if (!mHasEvaluated) {
						mUnsatisfactionLinearLayout.setVisibility(View.GONE);
						if (StringUtil.isNotEmpty(rateviste)) {
							int pos = Integer.parseInt(rateviste);
							mAdapter.setSelectItem(pos);
							mAdapter.notifyDataSetInvalidated();
						}
					} else {
						// On a locked form an empty rateVisit means the fourth choice was saved,
						// so that item is selected and the panel shows the stored reasons.
						if (!rateviste.equals("")) {
							mUnsatisfactionLinearLayout.setVisibility(View.GONE);
							int pos = Integer.parseInt(rateviste);
							mAdapter.setSelectItem(pos);
							mAdapter.notifyDataSetInvalidated();
						} else {
							setViewVisiableBySynchronization(mUnsatisfactionLinearLayout);
							mAdapter.setSelectItem(3);
							mAdapter.notifyDataSetInvalidated();
							if (array != null) {
								try {
									if(array.length() > 0) {
										int len = array.length();
										for (int i = 0; i < len; i++) {
											// Each entry's rateUnsatisfy code is mapped to a box;
											// for example, "5" ticks the third box.
											String rate = JsonUtil
													.getStr((JSONObject) array.get(i),
															"rateUnsatisfy");
											if (StringUtil
													.isNotEmpty(rate)) {
												setCheckBoxState(Integer.parseInt(rate));
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					}
					
					// The three text fields are filled from the loaded data on both editable and
					// locked forms.
					mSuggestionEditView.setText(otherSuggestions);
					mGoodDoctorEditView.setText(satisfyDoc);
					mBadDoctorEditView.setText(unsatisfyDoc);
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {

					getCaptcha();

				} 
			} else {
				// Reached only for a request code other than GETDATE or SENDDATE.
				String message = JsonUtil.getStr(jsonObj, "messageOut");
				if (StringUtil.isNotEmpty(message)) {
					alertMyDialog(message);
				} else {
					alertMyDialog("网络不稳定，请稍后重试！");
				}
			}

		}
	};

	/**
	 * Cancelling the progress dialog stops whichever request is running, load or submit.
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();// 关闭正在运行的异步任务
			processObj.dismissDialog();
		}
	};
	
	/**
	 * 如果评价结果已经给出，则控件不可以改动
	 */
	private android.view.View.OnTouchListener checktouch = new android.view.View.OnTouchListener() {
		
		// Returning true consumes every touch, so a box this is attached to cannot be toggled by
		// the user, while setChecked from code still works.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            return true;   
		}
	};

	/**
	 * Locks the form when already rated, then in every case resets the selection to the first
	 * choice with rateVisit "0", clears the reasons and installs the list click handler.
	 */
	private void prepareEvaluate() {

		if (mHasEvaluated) {
			setViewGoneBySynchronization(txt_submit);
			mSuggestionEditView.setEnabled(false);
			mGoodDoctorEditView.setEnabled(false);
			mBadDoctorEditView.setEnabled(false);
			mSatisfactionChoiceListView.setEnabled(false);
			
			//当评价完成后。将所有的控件设置不可用
			
			((CheckBox) findViewById(R.id.cb_choice1)).setOnTouchListener(checktouch);
			((CheckBox) findViewById(R.id.cb_choice2)).setOnTouchListener(checktouch);
			((CheckBox) findViewById(R.id.cb_choice3)).setOnTouchListener(checktouch);
			((CheckBox) findViewById(R.id.cb_choice4)).setOnTouchListener(checktouch);
			((CheckBox) findViewById(R.id.cb_choice5)).setOnTouchListener(checktouch);
			((CheckBox) findViewById(R.id.cb_choice6)).setOnTouchListener(checktouch);
		}

		// These defaults are applied even on a locked form; displayEvaluated later overwrites them
		// with the saved rating.
		mUnsatisfactionLinearLayout.setVisibility(View.GONE);
		mAdapter.setSelectItem(0);
		mRateVisit = "0";
		mRateUnsatisfyMap = new HashMap<String, Object>();

		mSatisfactionChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mAdapter.setSelectItem(position);
						mAdapter.notifyDataSetInvalidated();
						// Only the fourth item switches to reason-based rating. Picking another
						// hides the panel but leaves earlier ticked reasons in mRateUnsatisfyMap,
						// which submit ignores while rateVisit is not empty.
						if (position == 3) {
							mUnsatisfactionLinearLayout.setVisibility(View.VISIBLE);
							mRateVisit = "";
						} else {
							mUnsatisfactionLinearLayout.setVisibility(View.GONE);
							mRateVisit = String.valueOf(position);
						}
					}

				});
	}

	/**
	 * Maps a stored reason code to its box: 3 to 8 tick cb_choice1 to cb_choice6, and any other
	 * code is ignored. It only ticks boxes, never clears them.
	 */
	private void setCheckBoxState(int rate) {
		switch (rate) {
		case 3:
			CheckBox cb1 = (CheckBox) findViewById(R.id.cb_choice1);
			cb1.setChecked(true);
			break;
		case 4:
			CheckBox cb2 = (CheckBox) findViewById(R.id.cb_choice2);
			cb2.setChecked(true);
			break;
		case 5:
			CheckBox cb3 = (CheckBox) findViewById(R.id.cb_choice3);
			cb3.setChecked(true);
			break;
		case 6:
			CheckBox cb4 = (CheckBox) findViewById(R.id.cb_choice4);
			cb4.setChecked(true);
			break;
		case 7:
			CheckBox cb5 = (CheckBox) findViewById(R.id.cb_choice5);
			cb5.setChecked(true);
			break;
		case 8:
			CheckBox cb6 = (CheckBox) findViewById(R.id.cb_choice6);
			cb6.setChecked(true);
			break;
		}
	}

	/**
	 * Keeps mRateUnsatisfyMap in step with the clicked box, using the same code mapping as
	 * setCheckBoxState: ticking cb_choice4 adds "6", unticking removes it, and repeated adds leave
	 * a single key.
	 */
	public void onCheckboxClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();

		switch (view.getId()) {
		case R.id.cb_choice1:
			if (checked) {
				mRateUnsatisfyMap.put("3", "");
			} else {
				mRateUnsatisfyMap.remove("3");
			}
			break;
		case R.id.cb_choice2:
			if (checked) {
				mRateUnsatisfyMap.put("4", "");
			} else {
				mRateUnsatisfyMap.remove("4");
			}
			break;
		case R.id.cb_choice3:
			if (checked) {
				mRateUnsatisfyMap.put("5", "");
			} else {
				mRateUnsatisfyMap.remove("5");
			}
			break;
		case R.id.cb_choice4:
			if (checked) {
				mRateUnsatisfyMap.put("6", "");
			} else {
				mRateUnsatisfyMap.remove("6");
			}
			break;
		case R.id.cb_choice5:
			if (checked) {
				mRateUnsatisfyMap.put("7", "");
			} else {
				mRateUnsatisfyMap.remove("7");
			}
			break;
		case R.id.cb_choice6:
			if (checked) {
				mRateUnsatisfyMap.put("8", "");
			} else {
				mRateUnsatisfyMap.remove("8");
			}
			break;
		}
	}

}
