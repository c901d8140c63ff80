/*
 * Screen that prepares a bed reservation lookup from a person's stored name and ID number plus a
 * visit card. onCreate fills the name and ID fields from SaveDataGlobal and calls getUserInfo,
 * which requests "100203". That reply's default card becomes visitCardBean, and then
 * queryDisclaimer requests "10040401", whose HTML content fills the tip text. The card row opens
 * VisitCardListActivity so another card can be chosen through onActivityResult. The button passes
 * the card number and type to BedReserveDetailActivity. Both requests share oLsner2, processObj
 * and cLsner, so cancelling the progress dialog cancels whichever request is running.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：床位预约
 * 
 */
public class BedReserveActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_username, rl_idcard,rl_card_type, rl_card_num;
	private EditText tv_username, tv_idcard;
	private TextView tv_card_type, tv_card_num;
	private Button btn_looknow;
	private String title;
	private String hosId;
	private TextView tv_report_search_tip;

	/**
	 * One progress dialog shared by every request here; opened in each query method and closed in
	 * oLsner2 or cLsner.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * 就诊卡信息
	 */
	private VisitCardBean visitCardBean;
	/**
	 * Paging values used only by queryAreaHos; a page size of 1000 asks for up to 1000 hospitals
	 * in a single page.
	 */
	private int page = 1;
	private int pageSize = 1000;

	private final static int GET_HOS = 1;// 获取地区医院
	private final static int GET_USER_INFO = 2;// 获取个人信息
	private final static int DISCLAIMER = 3;// 报告查询须知

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bed_reserve);
		title = getIntent().getStringExtra("activityTitle");
		setTitle("床位预约");
		initView();
		getUserInfo();
		getPersonData();
	}

	/**
	 * @des 初始化
	 */
	private void initView() {
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
		rl_card_type = (RelativeLayout) findViewById(R.id.rl_card_type);
		rl_card_num = (RelativeLayout) findViewById(R.id.rl_card_num);

		tv_username = (EditText) findViewById(R.id.tv_username);
		tv_idcard = (EditText) findViewById(R.id.tv_idcard);

		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		tv_card_num = (TextView) findViewById(R.id.tv_card_num);

		btn_looknow = (Button) findViewById(R.id.btn_looknow);

		tv_report_search_tip = (TextView) findViewById(R.id.tv_report_search_tip);

		btn_looknow.setOnClickListener(this);
	}

	/**
	 * 初始化个人信息
	 */
	private void getPersonData() {
		String username = SaveDataGlobal.getString("name", "");// 受检者姓名
		String userCard = SaveDataGlobal.getString("idcard", "");// 个人身份证号
		if (StringUtil.isNotEmpty(username)) {
			tv_username.setText(username);
			// Puts the cursor after the filled-in text so the user can edit from the end.
			tv_username.setSelection(username.length());
		} else {
			tv_username.setText("");
		}
		if (StringUtil.isNotEmpty(userCard)) {
			tv_idcard.setText(userCard);
			tv_idcard.setSelection(userCard.length());
		} else {
			tv_idcard.setText("");
		}

		// Shows the current card, or blanks both card fields while no card is set.
		visitCardDisplay();
		rl_card_type.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_hospital: {
			Intent hospitalIntent = new Intent(this, ChooseHospitalActivity.class);
			hospitalIntent.putExtra("formWhere", "examSettlementInput");
			startActivityForResult(hospitalIntent, ActivityType.CHOOSEHOSPITAL);
			break;
		}
		case R.id.rl_card_type:
			Intent intent = new Intent(this, VisitCardListActivity.class);
			intent.putExtra("isVisitCardSelfFlag", true);
			// Request code CHOOSECARD is the one onActivityResult checks to receive the chosen
			// card.
			intent.putExtra("chooseCardType", 1);
			// Request code CHOOSECARD is the one onActivityResult checks to receive the chosen card.
			startActivityForResult(intent, ActivityType.CHOOSECARD);

			break;
		case R.id.btn_looknow:
			LookNow();
			break;
		default:
			break;
		}
	}

	/**
	 * @des 立即查看
	 */
	private void LookNow() {

		// Without a card, the detail screen cannot get a card number and type, so the user is
		// asked to choose one instead.
		if (visitCardBean != null) {
			Intent intent = new Intent(this, BedReserveDetailActivity.class);
			intent.putExtra("cardNum", visitCardBean.getCardNum());
			intent.putExtra("cardType", visitCardBean.getCardType());
			startActivity(intent);
		} else {// 没有就诊卡，让用户选择就诊卡
			ShowDlgAction.alertMyDialog(BedReserveActivity.this, SaveDataGlobal.getString("app_name", ""), "请选择您的就诊卡！", "确认");

		}

	}

	/**
	 * 设置就诊卡号和就诊卡类型显示
	 */
	private void visitCardDisplay() {
		if (visitCardBean != null) {
			tv_card_num.setText(TextUtils.isEmpty(visitCardBean.getCardNum()) ? "" : visitCardBean.getCardNum());
			tv_card_type.setText(TextUtils.isEmpty(visitCardBean.getCardTypeName()) ? "" : visitCardBean
					.getCardTypeName());
		} else {
			tv_card_num.setText("");
			tv_card_type.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a card pick that returned RESULT_OK replaces visitCardBean; a cancelled pick leaves
		// the previous card shown.
		if (requestCode == ActivityType.CHOOSECARD && resultCode == RESULT_OK) {
			visitCardBean = data.getParcelableExtra("visitCardBean");
			visitCardDisplay();
		}

	}

	/**
	 * @des 查询地区医院列表
	 */
	@SuppressWarnings("unused")
	private void queryAreaHos() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));// 系统编码
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));// 地区码
			paramJSON.put("searchStr", "");// 查询字符串
			paramJSON.put("page", page);// 页码
			paramJSON.put("orderStr", "");// 排序字段
			paramJSON.put("pageSize", pageSize);// 每页记录数
			processObj.showDialog(this, "", cLsner);
			// Its reply comes back to oLsner2 with iCode GET_HOS, which that listener does not
			// handle apart from closing the dialog at the end.
			sockMngObj2.startAsyncTask("300105", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, GET_HOS);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));// 数字化档案id
			// Unlike psnId, a missing sysCode defaults to null here instead of an empty string.
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			processObj.showDialog(this, "查询中...", cLsner);
			sockMngObj2.startAsyncTask("100203", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_INFO);
		} catch (JSONException e) {
		}
	}

	/**
	 * @des 查询报告查询须知
	 */
	private void queryDisclaimer() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId", hosId);// 医院id
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));// 数字档案id

			paramJSON.put("typeFlag", "22");
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, DISCLAIMER);

		} catch (JSONException e) {

		}
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

			// Handles the user-info reply and then always chains to the disclaimer query, whether
			// or not that reply succeeded.
			if (iCode == GET_USER_INFO) {// 获取个人信息
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

					JSONObject object = JsonUtil.getJsonObj(jsonObj, "data");
					if (object != null) {
						JSONArray jsonList = JsonUtil.convertJsonArry(object, "cardList");
						if (jsonList != null && jsonList.length() > 0) {
							for (int i = 0; i < jsonList.length(); i++) {
								try {
									JSONObject o = jsonList.getJSONObject(i);
									String defaultFlag = JsonUtil.getStr(o, "defaultFlag");
									// Each card flagged "1" overwrites the previous one, so the
									// last flagged card wins; with flags at indexes 0 and 2, index
									// 2 is kept.
									if (defaultFlag != null && defaultFlag.equals("1")) {
										visitCardBean = new VisitCardBean(o);
										visitCardDisplay();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}
				} else {
					if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(messageOut)) {
							alertMyDialog(messageOut);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
				// The dialog is closed before queryDisclaimer opens its own, and the return skips
				// the dismissDialog at the end of the listener, which would otherwise close the
				// new disclaimer dialog at once.
				processObj.dismissDialog();
				queryDisclaimer();
				return;
			} else if (iCode == DISCLAIMER) {// 获取报告查询须知

				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject object = JsonUtil.getJsonObj(jsonObj, "data");
						if (object != null) {
							String disContent = JsonUtil.getStr(object, "content");// 报告查询须知内容

							if (StringUtil.isNotEmpty(disContent)) {
								// The content is parsed as HTML, so markup from the server shows
								// as formatted text.
								tv_report_search_tip.setText(Html.fromHtml(disContent));
							}
						}
					} else {

						if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
							getCaptcha();
						} else {
							String message = JsonUtil.getStr(jsonObj, "messageOut");
							if (message != null && !message.equals("")) {
								alertMyDialog(message);
							}
						}
					}
				}
				// The tip is hidden whenever no text has been set, for example after an error
				// reply or empty content.
				tv_report_search_tip.setVisibility(TextUtils.isEmpty(tv_report_search_tip.getText()) ? View.GONE
						: View.VISIBLE);
			}
			processObj.dismissDialog();
		}
	};

	/**
	 * Attached to each progress dialog: cancelling it stops the running request on sockMngObj2, so
	 * its reply never reaches oLsner2, including the chained disclaimer query.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
}
