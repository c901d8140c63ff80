/*
 * Screen for adding one allergy record: the user picks a date in a date-picker dialog, an allergy
 * type and allergen from two linked wheel pickers, and may type a symptom description. Saving
 * checks that date and allergen are filled, then posts a JSON request with sysCode, psnId and
 * token read from SaveDataGlobal through AsyncTaskManager2 under request code ADDDATA. The reply
 * listener toasts and finishes with RESULT_OK on code "0", calls getCaptcha on "501", and
 * otherwise shows the server's messageOut. The progress dialog opened before the request closes
 * after any reply, or when the user cancels it, which also cancels the task.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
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
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加过敏史
 */

public class AddAllergicHistoryActivity extends BaseActivity{
	/**
	 * Request code passed to startAsyncTask and matched in oLsner to route the save reply.
	 */
	private static final int ADDDATA = 1;                   //添加

	private EditText mDescriptionEditText;                 //过敏源描述
	private TextView mRecordTimeTextView;                 //过敏时间
	private TextView mAnaphylactogenNameSpinner1;            //过敏源

	private String mRecordSource;                         //记录来源
	private LinearLayout ll_allergic_day;                 //过敏时间线性布局
	private LinearLayout ll_allergic_resource;        //过敏源线性布局
    /**
     * allergicType and allergicResource are set only by the allergen dialog's confirm button;
     * submit reads both to look up the allergen code.
     */
    private String allergicType;                     //过敏源类型
	private String allergicResource;                 //过敏源
	private DatePicker dp;                                 //时间选择器
	/**
	 * Shared by both dialogs: each show method replaces it, and the buttons dismiss whichever
	 * dialog was opened last.
	 */
	private Dialog dialog;                                 //弹出的对话框
	private NumberPicker np_allergic_type;                //过敏类型
	private NumberPicker np_allergic_resource;                     //过敏源

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {

			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			switch (iCode) {
				case ADDDATA:
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						toastShort("添加成功");
						setResult(RESULT_OK);
						finish();
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else if (!"0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
					}
					break;
				default:
					break;
			}
			// Runs after every reply, including the default branch, so the progress dialog never
			// stays up.
			processObj.dismissDialog();
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog also stops the running request, so no reply handling
			// follows.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_allergic_history);

		setTitle("添加过敏史");

		initView();
		initData();
	}

	private void initView() {
		// txt_submit comes from the base class and is reused here as the "保存" action.
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		txt_submit.setText("保存");
		setViewVisiableBySynchronization(txt_submit);

		ll_allergic_day = (LinearLayout) findViewById(R.id.ll_allergic_day);
		ll_allergic_resource = (LinearLayout) findViewById(R.id.ll_allergic_resource);
		mDescriptionEditText = (EditText) findViewById(R.id.et_add_allergic_history_description);
		mRecordTimeTextView = (TextView) findViewById(R.id.tv_add_allergic_history_recordTime);
		mAnaphylactogenNameSpinner1 = (TextView) findViewById(R.id.sp_add_allergic_history_anaphylactogenName_1);


		ll_allergic_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddAllergicHistoryActivity.this.showYmdDialog();
			}
		});

		ll_allergic_resource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllergicResourceDialog();
			}
		});

		txt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The date starts filled from initData, so the allergen check is the one that
				// usually blocks a save until the allergen dialog is confirmed.
				if(TextUtils.isEmpty(mRecordTimeTextView.getText())){
					toastShort("请选择过敏时间!");
				}else if (TextUtils.isEmpty(mAnaphylactogenNameSpinner1.getText())){
					toastShort("请选择过敏源!");
				}else{
					submitAllergicHistory();
				}
			}
		});
	}

	private void initData(){
		// Every record saved from this screen is sent with recordSource "2".
		mRecordSource = "2";
		Date date = Calendar.getInstance().getTime();
		// Defaults to today in slash format; showYmdDialog parses this format back and submit
		// converts it to hyphen format.
		mRecordTimeTextView.setText(DateAction.yMdSlashFormat.format(date));
	}

	/**
	 * 修改日期Dialog
	 */
	private void showYmdDialog() {
		// The picker is seeded from the shown date, so reopening the dialog starts on the last
		// chosen day.
		String dpDate = mRecordTimeTextView.getText().toString();
		int year = DateAction.getYear(dpDate, DateAction.yMdSlashFormat);
		int month = DateAction.getMonth(dpDate, DateAction.yMdSlashFormat);
		int day = DateAction.getDay(dpDate, DateAction.yMdSlashFormat);

		dialog = new Dialog(this, R.style.dialog_rounded);
		LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_datepicker, null);

		dp = (DatePicker) view.findViewById(R.id.dp_report);
		// The change listener is empty; the picked date is read only when the submit button is
		// pressed.
		dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
			}
		});

		// Days after now cannot be picked.
		dp.setMaxDate(new Date().getTime());
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("过敏时间");
		Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int dpYear = dp.getYear();
				int dpMonth = dp.getMonth();
				int dpDay = dp.getDayOfMonth();
				// DatePicker.getMonth and GregorianCalendar both use zero-based months, so March
				// passes through as 2 and no adjustment is needed.
				GregorianCalendar gc = new GregorianCalendar(dpYear, dpMonth,
						dpDay);
				String dpDate = DateAction.convertDateToString(gc.getTime(),
						DateAction.yMdSlashFormat);
				mRecordTimeTextView.setText(dpDate);
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 选择过敏类型和过敏源
	 */
	private void showAllergicResourceDialog() {
		dialog = new Dialog(this, R.style.dialog_translate);
		LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_allergic_resource, null);
		Button btn_allergic_confirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btn_allergic_cancel = (Button) view.findViewById(R.id.btn_cancel);
		np_allergic_type = (NumberPicker) view.findViewById(R.id.np_allergic_type);
		np_allergic_resource = (NumberPicker) view.findViewById(R.id.np_allergic_resource);

		// The type wheel shows the names from Contant.getAllergicTypeArray and starts on the
		// first; the allergen wheel is then filled for that first type.
		final String[] typeArray = Contant.getAllergicTypeArray();
		np_allergic_type.setDisplayedValues(typeArray);
		np_allergic_type.setMinValue(0);
		np_allergic_type.setMaxValue(typeArray.length-1);
		np_allergic_type.setValue(0);
		np_allergic_type.setWrapSelectorWheel(false);
		// FOCUS_BLOCK_DESCENDANTS keeps the wheel's inner text field from taking focus, so values
		// cannot be typed or raise the keyboard.
		np_allergic_type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		String[] resourceArray = Contant.getAllergicResourceArray(typeArray[np_allergic_type.getValue()]);
		np_allergic_resource.setDisplayedValues(resourceArray);
		np_allergic_resource.setMinValue(0);
		np_allergic_resource.setMaxValue(resourceArray.length-1);
		np_allergic_resource.setValue(0);
		np_allergic_resource.setWrapSelectorWheel(false);
		np_allergic_resource.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		np_allergic_type.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (oldVal != newVal) {
					// The allergen list is looked up by the displayed type name, not by its index.
					String[] resourceArray = Contant.getAllergicResourceArray(picker.getDisplayedValues()[newVal]);
					// NumberPicker rejects a label array shorter than its value range, so a
					// shorter list lowers the max first and a longer list sets labels first; going
					// from 8 allergens to 3, max becomes 2 before the 3 labels are set.
					if (np_allergic_resource.getMaxValue() > resourceArray.length-1) {
						np_allergic_resource.setMaxValue(resourceArray.length-1);
						np_allergic_resource.setDisplayedValues(resourceArray);
						np_allergic_resource.setMinValue(0);
						// Resetting to 0 puts the allergen wheel on the first entry of the new
						// type.
						np_allergic_resource.setValue(0);
					} else {
						np_allergic_resource.setDisplayedValues(resourceArray);
						np_allergic_resource.setMaxValue(resourceArray.length-1);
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
				// Both values are stored as displayed labels; the type is kept only for the
				// allergen-code lookup at submit.
				allergicType = np_allergic_type.getDisplayedValues()[np_allergic_type.getValue()];
				allergicResource = np_allergic_resource.getDisplayedValues()[np_allergic_resource.getValue()];
				mAnaphylactogenNameSpinner1.setText(allergicResource);
				dialog.dismiss();
			}
		});

		btn_allergic_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// MATCH_PARENT width with bottom gravity and the menu animation make the pickers appear as
		// a full-width panel sliding in at the bottom.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

    private void submitAllergicHistory(){
		// Without network, neither the progress dialog nor the request is started.
		if (!NetworkUtil.checkNetworkAvailable(AddAllergicHistoryActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			// The slash-format date on screen is sent in hyphen format as allergyDate.
			paramJSON.put("allergyDate", DateAction.convertStringToString(mRecordTimeTextView.getText().toString(), DateAction.yMdSlashFormat, DateAction.yMdHyphenFormat));
			// The allergen code comes from the type and allergen names chosen in the dialog.
			paramJSON.put("anaphylactogenCode", Contant.getAllergicResourceCode(allergicType, allergicResource));
			paramJSON.put("anaphylactogenName", allergicResource);
			// An empty description is sent as an empty string.
			paramJSON.put("symptom", TextUtils.isEmpty(mDescriptionEditText.getText().toString()) ? "" : mDescriptionEditText.getText().toString());
			paramJSON.put("recordSource", mRecordSource);

			// The progress dialog is shown before the task starts, so the cancel listener can stop
			// it and oLsner can dismiss it on reply.
			processObj.showDialog(AddAllergicHistoryActivity.this, "正在提交中...", cLsner);
			sockMngObj.startAsyncTask("101502", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, ADDDATA);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

}
