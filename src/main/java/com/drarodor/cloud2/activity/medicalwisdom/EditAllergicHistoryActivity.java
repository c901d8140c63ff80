/*
 * Lets the user edit one existing allergy record whose id, allergen, date and symptom arrive as
 * Intent extras that seed both the fields and the visible views. A date dialog rewrites the shown
 * date, and a two-wheel bottom dialog rewrites the allergen code and name. Saving checks that the
 * date and allergen texts are non-empty, shows a progress dialog and posts a JSON body tagged with
 * ADDDATA. The response listener then finishes with RESULT_OK on code "0", calls getCaptcha on
 * "501" and otherwise shows "messageOut".
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Contant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：编辑过敏史Activity
 */
public class EditAllergicHistoryActivity extends BaseActivity {
	/**
	 * Request code passed to startAsyncTask and matched in oLsner, so the reply is routed to the
	 * save-result branch.
	 */
	private static final int	             ADDDATA	               = 1;

	private String	            mAnaphylactogenID;
	/**
	 * Starts as the Intent extra and is replaced on dialog confirm by the selected type wheel's
	 * displayed label, so the submitted code is that label text.
	 */
	private String	            mAnaphylactogenCode;
	/**
	 * Submitted as anaphylactogenName; set from the Intent, then from the resource wheel label on
	 * confirm.
	 */
	private String	            mAnaphylactogenName;
	private String	            mRecordTime;
	private String	            mSymptom;
	private TextView	        mRecordTimeTextView;
	private TextView	        mAnaphylactogenNameSpinner1;
	private EditText	        mDescriptionEditText;

	/**
	 * Shared by both pickers; each show method replaces it, and every button listener dismisses
	 * whichever dialog was created last.
	 */
	private Dialog dialog;
	private DatePicker dp;

	private NumberPicker np_allergic_type;
	private NumberPicker np_allergic_resource;

	private LinearLayout ll_allergic_day;
	private LinearLayout ll_allergic_resource;

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

			switch (iCode) {
				case ADDDATA:
					if("0".equals(JsonUtil.getStr(jsonObj, "code"))){
						toastShort("修改成功");
						setResult(RESULT_OK);
						finish();
					}else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					}else{
						alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
					}
					break;
			}
			// Runs after the switch for any request code, so the progress dialog closes whether
			// the save succeeded, needs a captcha or failed.
			processObj.dismissDialog();

		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Stops the in-flight request before the dialog closes when the user cancels the
			// progress dialog.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_allergic_history);
		setTitle("修改过敏史");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		txt_submit.setText("保存");
		setViewVisiableBySynchronization(txt_submit);

		Intent it = getIntent();
		mAnaphylactogenID = it.getStringExtra("anaphylactogenID");
		mAnaphylactogenCode = it.getStringExtra("anaphylactogenCode");
		mAnaphylactogenName = it.getStringExtra("anaphylactogenName");
		// Expected in the hyphenated year-month-day form, because showYmdDialog parses the
		// displayed text with DateAction.yMdHyphenFormat.
		mRecordTime = it.getStringExtra("recordTime");
		mSymptom = it.getStringExtra("symptom");

		ll_allergic_day = (LinearLayout) findViewById(R.id.ll_allergic_day);
		ll_allergic_resource = (LinearLayout) findViewById(R.id.ll_allergic_resource);

		// input 和 spanner控件对象
		mDescriptionEditText = (EditText) findViewById(R.id.et_add_allergic_history_description);
		mRecordTimeTextView = (TextView) findViewById(R.id.tv_add_allergic_history_recordTime);
		mAnaphylactogenNameSpinner1 = (TextView) findViewById(R.id.sp_add_allergic_history_anaphylactogenName_1);

		// 设置默认显示的日期和过敏源
		mRecordTimeTextView.setText(mRecordTime);
		mAnaphylactogenNameSpinner1.setText(mAnaphylactogenName);
		if (StringUtil.isNotEmpty(mSymptom)) {
			mDescriptionEditText.setText(mSymptom);
			// Places the cursor after the prefilled symptom text so typing appends to it.
			mDescriptionEditText.setSelection(mSymptom.length());
		}

		ll_allergic_day.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showYmdDialog();
			}
		});

		ll_allergic_resource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllergicResourceDialog();
			}
		});

		/**
		 * 保存按钮监听
		 */
		txt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validation reads the visible TextViews rather than the fields; the symptom is
				// optional and not checked.
				if (TextUtils.isEmpty(mRecordTimeTextView.getText())) {
					toastShort("请选择过敏时间!");
				} else if (TextUtils.isEmpty(mAnaphylactogenNameSpinner1.getText())) {
					toastShort("请选择过敏源!");
				} else {
					submitAllergicHistory();
				}
			}
		});
	}

	// datepicker中选择年月日
	private void showYmdDialog() {

		// The picker opens on the date currently displayed, parsed with the same format the
		// confirm button writes, so reopening shows the last chosen date.
		String dpDate = mRecordTimeTextView.getText().toString();
		int year = DateAction.getYear(dpDate, DateAction.yMdHyphenFormat);
		int month = DateAction.getMonth(dpDate, DateAction.yMdHyphenFormat);
		int day = DateAction.getDay(dpDate, DateAction.yMdHyphenFormat);

		dialog = new Dialog(this, R.style.dialog_rounded);
		LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_datepicker, null);
		dp = (DatePicker) view.findViewById(R.id.dp_report);
		dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			}
		});
		// Capping at the current time keeps a future allergy date from being picked.
		dp.setMaxDate(new Date().getTime());//设置选择最大年月日到今日
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("过敏时间");
		Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int dpYear = dp.getYear();
				int dpMonth = dp.getMonth();
				int dpDay = dp.getDayOfMonth();
				// DatePicker.getMonth and GregorianCalendar both use 0-based months, so the value
				// passes through unchanged: a picker month of 2 is March in both.
				GregorianCalendar gc = new GregorianCalendar(dpYear, dpMonth, dpDay);
				String dpDate = DateAction.convertDateToString(gc.getTime(), DateAction.yMdHyphenFormat);
				mRecordTimeTextView.setText(dpDate);
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showAllergicResourceDialog() {
		// Same shared dialog field as the date picker; this one is laid out as a full-width bottom
		// sheet further down.
		dialog = new Dialog(this, R.style.dialog_translate);
		LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_allergic_resource, null);
		Button btn_allergic_confirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btn_allergic_cancel = (Button) view.findViewById(R.id.btn_cancel);
		np_allergic_type = (NumberPicker) view.findViewById(R.id.np_allergic_type);
		np_allergic_resource = (NumberPicker) view.findViewById(R.id.np_allergic_resource);

		//过敏源类型选择框的建立
		final String[] typeArray = Contant.getAllergicTypeArray();
		np_allergic_type.setDisplayedValues(typeArray);
		np_allergic_type.setMinValue(0);
		// Wheel indices 0..length-1 map one to one onto the type labels, which is what the confirm
		// handler relies on to read the chosen label.
		np_allergic_type.setMaxValue(typeArray.length-1);
		np_allergic_type.setValue(0);
		np_allergic_type.setWrapSelectorWheel(false);
		//禁止选择框获取焦点，防止弹出输入框
		np_allergic_type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// The resource wheel is first filled for the type at index 0, matching the type wheel's
		// initial value.
		final String[] resourceArray = Contant.getAllergicResourceArray(typeArray[np_allergic_type.getValue()]);
		np_allergic_resource.setDisplayedValues(resourceArray);
		np_allergic_resource.setMinValue(0);
		np_allergic_resource.setMaxValue(resourceArray.length-1);
		np_allergic_resource.setValue(0);
		np_allergic_resource.setWrapSelectorWheel(false);
		//禁止选择框获取焦点，防止弹出输入框
		np_allergic_resource.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


		np_allergic_type.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Guards against refilling the resource wheel when the selected type did not
				// actually move.
				if (oldVal != newVal) {
					String[] resourceArray = Contant.getAllergicResourceArray(picker.getDisplayedValues()[newVal]);
					// NumberPicker rejects displayed values shorter than max-min+1, so order
					// matters: when the new list is shorter the max is lowered first, and when it
					// is longer the longer array is set before the max is raised. For example,
					// going from 8 items to 3 calls setMaxValue(2) before installing the 3-entry
					// array.
					if (np_allergic_resource.getMaxValue() > (resourceArray.length - 1)) {
						np_allergic_resource.setMaxValue(resourceArray.length - 1);
						np_allergic_resource.setDisplayedValues(resourceArray);
						np_allergic_resource.setMinValue(0);
						// Resets to the first allergen of the new type so the index stays inside
						// the new array.
						np_allergic_resource.setValue(0);
					} else {
						np_allergic_resource.setDisplayedValues(resourceArray);
						np_allergic_resource.setMaxValue(resourceArray.length - 1);
						np_allergic_resource.setMinValue(0);
						np_allergic_resource.setValue(0);
					}
					np_allergic_resource.setWrapSelectorWheel(false);
				}
			}
		});


		btn_allergic_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are read by wheel index from the displayed arrays, so the code
				// becomes the type label and the name becomes the resource label.
				mAnaphylactogenCode = np_allergic_type.getDisplayedValues()[np_allergic_type.getValue()];
				mAnaphylactogenName = np_allergic_resource.getDisplayedValues()[np_allergic_resource.getValue()];
				mAnaphylactogenNameSpinner1.setText(mAnaphylactogenName);
				dialog.dismiss();
			}
		});

		btn_allergic_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		// Full width, content height, bottom gravity and the menu animation make the dialog slide
		// up as a sheet.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * 提交修改后的过敏史
	 */
	private void submitAllergicHistory() {
		// 检查是否有效网络
		if (!NetworkUtil.checkNetworkAvailable(this))
		{
			// Returns before any JSON is built or the progress dialog is shown.
			showToast(getString(R.string.no_network));
			return;
		}else {
			JSONObject paramJSON = new JSONObject();
			try {
				// sysCode, psnId and token come from the global store, each defaulting to an empty
				// string when absent.
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				paramJSON.put("id", mAnaphylactogenID);
				paramJSON.put("allergyDate", mRecordTimeTextView.getText().toString());
				paramJSON.put("anaphylactogenCode", mAnaphylactogenCode);
				paramJSON.put("anaphylactogenName", mAnaphylactogenName);
				// Sends an empty string instead of omitting the key when no symptom was typed.
				paramJSON.put("symptom", TextUtils.isEmpty(mDescriptionEditText.getText().toString()) ? ""
						: mDescriptionEditText.getText().toString());
				paramJSON.put("recordSource", "2");

				// Shown before the task starts so that cancelling it through cLsner can abort the
				// request.
				processObj.showDialog(this, "正在提交中...", cLsner);
				// The reply comes back to oLsner carrying ADDDATA as its code.
				sockMngObj.startAsyncTask("101503", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, ADDDATA);

			} catch (JSONException e) {
				// Because every put precedes showDialog, a JSON failure only logs and never leaves
				// a progress dialog open.
				LogUtil.v("获取数据失败" + e.getMessage());
			}
		}
	}
}
