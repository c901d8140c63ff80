/*
 * A feedback screen. The keyboard opens after a short delay, and a label shows 200 minus the
 * current text length. Submit sends the non-blank text to service "101401". On success it clears
 * the field, may show a confirmation dialog whose button closes the page, and starts a three-tick
 * countdown. A Timer posts the ticks each second to a Handler, which closes the page when the
 * count reaches zero. onDestroy dismisses the dialog and cancels the timer.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity {

	private Button feekback;

	/**
	 * 剩余可输入字数提示
	 */
	private TextView tv_feed_back_tip = null;
	/**
	 * 输入反馈文本的EditText
	 */
	private EditText et_conent = null;
	/**
	 * Request code passed with the submit request and checked as iCode in oLsner2.
	 */
	private final static int SENDDATE = 1;
	/**
	 * 提交反馈按钮
	 */
	private Button bt_feed_back = null;
	private ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Created anew by startTimer and cancelled by the handler at zero or in onDestroy.
	 */
	private Timer timer;
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private NewAlertDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		setTitle("意见反馈");
		// The initial label shows the full 200 before any typing.
		int textnumber = 200;
		tv_feed_back_tip.setText(getString(R.string.feed_back, textnumber));
		showInput();
		bt_feed_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏键盘
				hideInput();
				String conent = et_conent.getText().toString();
				// Whitespace-only text is rejected; non-blank text is sent untrimmed.
				if (conent != null && !"".equals(conent.trim())) {
					sendSaveFeedBack(conent);
				} else {
					alertMyDialog("请输入反馈内容");
				}
			}
		});
		et_conent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int textnumber = 200;
				// Recomputed after every edit, e.g. 150 typed characters show 50.
				int num = textnumber - s.length();
				tv_feed_back_tip.setText(getString(R.string.feed_back, num));
			}
		});
	}

	/**
	 * 监听反馈提交成功的返回结果
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// 转为json对象
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			String messageout = JsonUtil.getStr(jsonObj, "messageOut");
			if (iCode == SENDDATE) {
				// 发送反馈成功
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// 清空数据
					et_conent.setText("");

					// The success dialog appears only when the server sent a non-empty messageOut,
					// and it shows fixed text, not that message. It is built once and the field is
					// kept, so a later success shows no new dialog.
					if (StringUtil.isNotEmpty(messageout)) {
						if (dialog == null) {
							dialog = new NewAlertDialog(FeedBackActivity.this)
							.builder()
							.setTitle(
									SaveDataGlobal.getString("app_name", ""))
							.setMsg("意见反馈提交成功")
							.setPositiveButton("确定", dialogListener)
							.setCancelable(false)
							.show();
						}
					}
					// The countdown starts whether or not the dialog was shown, so the page closes
					// about three seconds after a successful submit.
					startTimer();
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				} else {// 反馈失败
					// The failure dialog shows fixed text, only when messageOut is non-empty; its
					// button closes the page.
					if (StringUtil.isNotEmpty(messageout)) {
						ShowDlgAction.showVersionUpdateInfoDialog(
								FeedBackActivity.this, SaveDataGlobal
										.getString("app_name", ""),
								"意见反馈提交失败，请稍后重试！", "确定", dialogListener);
					}

				}

			}
			// Dismissed for every reply, whatever the code.
			processObj.dismissDialog();
		}
	};

	/**
	 * processbar监听事件
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog cancels the pending submit too.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	/**
	 * 电话按钮的监听器
	 */
	private final View.OnClickListener dialogButtonClickListenerByCall = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(
					"android.intent.action.CALL",
					Uri.parse("tel:" + "4001234567"));// 传递一个电话号码给系统的拨号器app
			startActivity(intent);// 开启拨号页面
		}
	};
	/**
	 * 取消按钮的监听器
	 */
	private final View.OnClickListener cancel = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

		}
	};
	/**
	 * 对话框关闭按钮监听器
	 */
	private final View.OnClickListener dialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			FeedBackActivity.this.finish();
		}
	};

	/**
	 * 初始化
	 */
	private void initView() {
		feekback = (Button) findViewById(R.id.feeekback);
		// 初始化变量
		tv_feed_back_tip = (TextView) findViewById(R.id.tv_feed_back_tip);
		et_conent = (EditText) findViewById(R.id.et_conent);
		bt_feed_back = (Button) findViewById(R.id.bt_feed_back);
		feekback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInput() {
		View vw = getCurrentFocus();
		if (vw != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(FeedBackActivity.this.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(vw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 发送反馈
	 */
	private void sendSaveFeedBack(String conent) {
		String urlString = "101401";
		// 网络连接不可用
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			// Offline shows a toast and returns before any dialog or request.
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("phone",
					SaveDataGlobal.getString("phoneNumber", ""));
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			// Here the missing psnId default is null rather than the empty string used for the
			// other fields.
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
			// 反馈信息
			paramJSON.put("content", conent);
		} catch (JSONException e) {
		}
		// 开启进度条
		processObj.showDialog(FeedBackActivity.this, "正在提交反馈中...", cLsner);
		// 请求服务
		sockMngObj2.startAsyncTask(urlString, paramJSON.toString(),
				SaveDataGlobal.getString("token", ""), oLsner2, SENDDATE);

	}

	/**
	 * 拨打电话
	 */
	public void findCall() {
		ShowDlgAction.showInfoDialogOfCustom(FeedBackActivity.this, "是否呼叫",
				"400-1234-567", "取消", "呼叫", cancel, dialogButtonClickListenerByCall);
	}

	/**
	 * 弹出键盘
	 */
	private void showInput() {
		et_conent.setFocusable(true);
		et_conent.setFocusableInTouchMode(true);
		et_conent.requestFocus();
		// After 100 ms the task runs on the Timer's own thread, asks for the keyboard after focus
		// was requested above, and cancels its timer so the thread ends after one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) et_conent
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(et_conent, 0);
				}
			}
		}, 100);

	}

	/**
	 * 开启计时器线程
	 */
	Task task;

	/**
	 * Needs timer to be set first, as startTimer does. Any earlier task is cancelled, and the new
	 * one fires first after one second, then every second.
	 */
	public void lockTask() {
		if (timer != null) {
			if (task != null)// 停止之前的计时任务
				task.cancel();
			/************** 启动每秒一次的计时任务 ***********/
			task = new Task();
			timer.schedule(task, 1000, 1000);
		}
	}

	class Task extends TimerTask {

		@Override
		public void run() {
			// Each tick is posted to the handler, so the count and the finish run on the handler's
			// thread rather than the Timer thread.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Number of one-second ticks before the page closes after a successful submit.
	 */
	int count = 3;// 提交成功后自动关闭页面的倒计时次数

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Starting from 3, the ticks go 2, 1, 0; on the third tick, about three seconds
				// in, the timer is cancelled, any open dialog is dismissed, and the page finishes.
				count--;
				if (count == 0) {
					timer.cancel();
					if (dialog != null) {
						if (dialog.isShow()) {
							dialog.dismiss();
						}

					}
					FeedBackActivity.this.finish();
				}
				break;
			default:
				break;

			}
		}
	};

	private void startTimer() {
		timer = new Timer(true);
		// The count is reset to 3 only once it has reached zero; otherwise a new run continues
		// from the remaining count.
		if (count == 0) {
			count = 3;
		}
		lockTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing an open dialog and cancelling the timer stops a tick from reaching finish
		// after the activity is gone.
		if (dialog != null) {
			if (dialog.isShow()) {
				dialog.dismiss();
			}

		}
		if (timer != null) {
			timer.cancel();
		}
	}

}
