/*
 * Shows five answer fields for leaving a message about one scheduled visit, named by the numId and
 * hosPlatCode extras of the launching Intent. onCreate reads ids from SaveDataGlobal and the
 * Intent, makes the fields read-only when registrationMessageStr is "查看留言", and then asks for the
 * stored messages with service code 101702. Submitting posts all five answers as a messageList
 * with code 101701. Both requests share the progress dialog, the task manager and the oLsner2
 * callback, which tells the replies apart by the request code GETDATE or SENDDATE.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageActivity extends BaseActivity {
	/**
	 * Request codes passed with each async call and handed back to oLsner2 as iCode, so one
	 * listener can route both replies.
	 */
	private static final int GETDATE=0;
	private static final int SENDDATE=1;
	
	private EditText mLeaveMessage1EditText;
	private EditText mLeaveMessage2EditText;
	private EditText mLeaveMessage3EditText;
	private EditText mLeaveMessage4EditText;
	private EditText mLeaveMessage5EditText;
	
	private String mHosPlatCode;// 医院平台代码
	private String mPsnId;
	private String mAppImei;// 手机串码
	private String mNumId;// 排班序号
	
	/**
	 * Filled only from the 101702 reply; the order of its entries decides which field shows which
	 * message.
	 */
	private ArrayList<HashMap<String, Object>> mLeaveMessageSearchGetList; // 存储查询数据
	/**
	 * One progress dialog for both requests: shown just before a task starts, dismissed at the end
	 * of oLsner2 or when the user cancels it.
	 */
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj=new AsyncTaskManager2();
	private String orderState;
    private String registrationMessageStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message); 
		setTitle("我要留言");
		
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);		
		iv_backtitle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		txt_submit.setText("提交");
		setViewVisiableBySynchronization(txt_submit);
		txt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});

		// 获取手机串码，排班序号，医院平台代码
		mPsnId = SaveDataGlobal.getString("psnId", "");
		mAppImei = SaveDataGlobal.getString("deviceId", "");
		// These extras have no defaults, so each is null when the caller leaves it out;
		// registrationMessageStr is compared below and must be passed.
		mNumId = getIntent().getStringExtra("numId");
		mHosPlatCode = getIntent().getStringExtra("hosPlatCode");
		orderState = getIntent().getStringExtra("orderState");
        registrationMessageStr = getIntent().getStringExtra("registrationMessageStr");
		mLeaveMessage1EditText = (EditText) findViewById(R.id.et_leave_message_1);
		mLeaveMessage2EditText = (EditText) findViewById(R.id.et_leave_message_2);
		mLeaveMessage3EditText = (EditText) findViewById(R.id.et_leave_message_3);
		mLeaveMessage4EditText = (EditText) findViewById(R.id.et_leave_message_4);
		mLeaveMessage5EditText = (EditText) findViewById(R.id.et_leave_message_5);

		// 将接收数据list进行初始化
		mLeaveMessageSearchGetList = new ArrayList<HashMap<String, Object>>();
		// In view mode the submit action is hidden and typing is blocked, but getMessage still
		// runs and fills the fields.
		if (registrationMessageStr.equals("查看留言")) {
			unableEdit();
		}
		getMessage();
	}

	/**
	 * Removing the key listener stops keyboard input while the text stays shown.
	 */
	private void unableEdit() {
		setViewGoneBySynchronization(txt_submit);
		mLeaveMessage1EditText.setKeyListener(null);
		mLeaveMessage2EditText.setKeyListener(null);
		mLeaveMessage3EditText.setKeyListener(null);
		mLeaveMessage4EditText.setKeyListener(null);
		mLeaveMessage5EditText.setKeyListener(null);
	}
	
	/**
	 * Without a network it only shows a toast and the fields stay empty; otherwise the dialog is
	 * shown before the task starts so that the reply can dismiss it.
	 */
	private void getMessage() {
		// 判断是否有网
		if (!NetworkUtil.checkNetworkAvailable(LeaveMessageActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("appImei", mAppImei);
			paramJSON.put("hosId", mHosPlatCode);
			paramJSON.put("numId", mNumId);
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			// psnId falls back to null here, unlike the empty default read in onCreate; a
			// JSONException from these puts is ignored and the request is sent with the fields
			// added so far.
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
		} catch (JSONException e) {
		}
		
		processObj.showDialog(LeaveMessageActivity.this, "正在查询中...",cLsner);
		sockMngObj2.startAsyncTask("101702", paramJSON.toString(),
				SaveDataGlobal.getString("token", ""), oLsner2,GETDATE);
	}
	
	/**
	 * Runs only on the submit action, so it never runs in view mode where that action is hidden.
	 */
	private void sendMessage() {
		// 判断是否有网
		if (!NetworkUtil.checkNetworkAvailable(LeaveMessageActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		String m1 = mLeaveMessage1EditText.getText().toString();
		m1 = m1.trim();
		String m2 = mLeaveMessage2EditText.getText().toString();
		m2 = m2.trim();
		String m3 = mLeaveMessage3EditText.getText().toString();
		m3 = m3.trim();
		String m4 = mLeaveMessage4EditText.getText().toString();
		m4 = m4.trim();
		String m5 = mLeaveMessage5EditText.getText().toString();
		m5 = m5.trim();
		// Whitespace-only fields count as empty for this check, yet the request below sends each
		// field's untrimmed text; one non-blank field is enough to submit.
		if(m1.isEmpty()&&m2.isEmpty()&&m3.isEmpty()&&m4.isEmpty()&&m5.isEmpty()){
			Toast.makeText(LeaveMessageActivity.this,"提交时留言不能都为空",Toast.LENGTH_LONG).show();
			return;
		}
		// One timestamp, formatted in the device's default time zone, is shared by all five items.
		long time = System.currentTimeMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String submit_date = dateFormat.format(new Date(time));
		// 发送数据
		JSONArray array = new JSONArray();
		JSONObject paramJSON = new JSONObject();
		try {
			// Each item pairs its question number, 1 to 5, and the question text from string
			// resources with the answer, so blank answers are still sent as items.
			JSONObject paramJSON1 = new JSONObject();
			paramJSON1.put("messageQuestionNum", "1");
			paramJSON1.put("messageQuestion",
					getString(R.string.tv_leave_message_1));
			paramJSON1.put("messageContent", mLeaveMessage1EditText.getText()
					.toString());
			paramJSON1.put("messageDT", submit_date);
			array.put(paramJSON1);
			JSONObject paramJSON2 = new JSONObject();
			paramJSON2.put("messageQuestionNum", "2");
			paramJSON2.put("messageQuestion",
					getString(R.string.tv_leave_message_2));
			paramJSON2.put("messageContent", mLeaveMessage2EditText.getText()
					.toString());
			paramJSON2.put("messageDT", submit_date);
			array.put(paramJSON2);
			JSONObject paramJSON3 = new JSONObject();
			paramJSON3.put("messageQuestionNum", "3");
			paramJSON3.put("messageQuestion",
					getString(R.string.tv_leave_message_3));
			paramJSON3.put("messageContent", mLeaveMessage3EditText.getText()
					.toString());
			paramJSON3.put("messageDT", submit_date);
			array.put(paramJSON3);
			JSONObject paramJSON4 = new JSONObject();
			paramJSON4.put("messageQuestionNum", "4");
			paramJSON4.put("messageQuestion",
					getString(R.string.tv_leave_message_4));
			paramJSON4.put("messageContent", mLeaveMessage4EditText.getText()
					.toString());
			paramJSON4.put("messageDT", submit_date);
			array.put(paramJSON4);
			JSONObject paramJSON5 = new JSONObject();
			paramJSON5.put("messageQuestionNum", "5");
			paramJSON5.put("messageQuestion",
					getString(R.string.tv_leave_message_5));
			paramJSON5.put("messageContent", mLeaveMessage5EditText.getText()
					.toString());
			paramJSON5.put("messageDT", submit_date);
			array.put(paramJSON5);
			// The body carries the message list plus the same identity fields as the 101702 query.
			paramJSON.put("messageList", array);
			paramJSON.put("appImei", mAppImei);
			paramJSON.put("hosId", mHosPlatCode);
			paramJSON.put("numId", mNumId);
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
			// The dialog and task start inside the try, so any exception while building the body
			// skips the request with no message to the user.
			processObj.showDialog(LeaveMessageActivity.this, "正在提交中...",cLsner);
			sockMngObj2.startAsyncTask("101701", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2,SENDDATE);
		} catch (Exception e) {
		}
	}


	/**
	 * Runs once per finished task. Code "0" means success, "501" calls getCaptcha, and any other
	 * code shows the server's messageOut or a generic retry message.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);

			if (iCode == SENDDATE) {// 提交留言
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					showToast("留言成功！");
					// The dialog is still dismissed at the end of this callback, after finish()
					// has been called.
					finish();
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				}else {
					// A server-supplied message is preferred; the generic retry text is used only
					// when messageOut is empty.
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					}else if(StringUtil.isNotEmpty(message)){
						alertMyDialog(message);	
					}else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}

			} else if (iCode == GETDATE) {// 获取留言
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
					if (dataObj != null) {
						// 取出list数据
						JSONArray mJsonArry = JsonUtil.convertJsonArry(dataObj,
								"list");
						// A missing or empty list leaves all five fields unchanged.
						if (mJsonArry != null && mJsonArry.length() > 0) {
							int len = mJsonArry.length();
							for (int i = 0; i < len; i++) {
								JSONObject obj;
								try {
									// A malformed item stops the loop; items read before it are
									// kept and still fill the fields.
									obj = mJsonArry.getJSONObject(i);
									// Only number, question and content are kept; messageDT from
									// the reply is not read.
									HashMap<String, Object> leavemessagequeryHashMap = new HashMap<String, Object>();
									leavemessagequeryHashMap.put(
											"messageQuestionNum",
											JsonUtil.getStr(obj,
													"messageQuestionNum"));
									leavemessagequeryHashMap
											.put("messageQuestion",
													JsonUtil.getStr(obj,
															"messageQuestion"));
									leavemessagequeryHashMap.put(
											"messageContent",
											JsonUtil.getStr(obj,
													"messageContent"));
									mLeaveMessageSearchGetList
											.add(leavemessagequeryHashMap);
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}
							}
						}
						// Fields are filled by list position 0 to 4, not by messageQuestionNum, so
						// the reply must list the items in question order; a field with no item
						// stays empty. The cursor is put at the end of each field.
						if (mLeaveMessageSearchGetList.size() > 0) {
							mLeaveMessage1EditText
									.setText(mLeaveMessageSearchGetList.get(0)
											.get("messageContent").toString());
							mLeaveMessage1EditText
							.setSelection(mLeaveMessage1EditText.length());
						}
						if (mLeaveMessageSearchGetList.size() > 1) {
							mLeaveMessage2EditText
									.setText(mLeaveMessageSearchGetList.get(1)
											.get("messageContent").toString());
							mLeaveMessage2EditText
							.setSelection(mLeaveMessage2EditText.length());
						}
						if (mLeaveMessageSearchGetList.size() > 2) {
							mLeaveMessage3EditText
									.setText(mLeaveMessageSearchGetList.get(2)
											.get("messageContent").toString());
							mLeaveMessage3EditText
							.setSelection(mLeaveMessage3EditText.length());
						}
						if (mLeaveMessageSearchGetList.size() > 3) {
							mLeaveMessage4EditText
									.setText(mLeaveMessageSearchGetList.get(3)
											.get("messageContent").toString());
							mLeaveMessage4EditText
							.setSelection(mLeaveMessage4EditText.length());
						}
						// An item past the fifth stays in the list but is shown nowhere; for
						// example a reply of three items fills fields 1 to 3 and leaves 4 and 5 as
						// they were.
						if (mLeaveMessageSearchGetList.size() > 4) {
							mLeaveMessage5EditText
									.setText(mLeaveMessageSearchGetList.get(4)
											.get("messageContent").toString());
							mLeaveMessage5EditText
							.setSelection(mLeaveMessage5EditText.length());
						}
					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				}else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			}
			// Reached for every code, so no branch above needs to close the dialog itself.
			processObj.dismissDialog();
		}
	};

	/**
	 * Cancelling the dialog cancels the running task through the shared manager and dismisses the
	 * dialog directly.
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/*
	 * 内部类
	 */
	class QueryDoctorMessageInfo {
		/**
		 * Fields mirror the keys of one messageList item; messageDT follows the format built in
		 * sendMessage.
		 */
		public String messageQuestionNum; // 问题序号
		public String messageQuestion; // 问题内容
		public String messageContent; // 就诊人针对具体问题的留言信息
		public String messageDT;// 就诊人留言信息时间（yyyy-MM-dd
								// HH:mm:ss）
	}

}
