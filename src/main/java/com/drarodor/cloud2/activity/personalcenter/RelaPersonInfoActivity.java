/*
 * Shows a related person's details passed in Intent extras, lets the user edit that person's phone
 * number, and shows their default visit card fetched from the server. initView fills the views and
 * stores patienId under "relativepsnId", which getVisitCard later reads. onResume calls
 * getVisitCard on every resume, and oLsner writes the first card flagged default into the card
 * views. The visit-card row appears only when the hospital's HOS_MUST_CARD setting is MUST or
 * MAYBE. Phone edits return through onActivityResult.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：就诊人信息设置
 */
public class RelaPersonInfoActivity extends BaseActivity {

	/**
	 * et_ship shows the relationship text looked up from shipCode.
	 */
	private TextView tv_username, tv_idCardNum, tv_phone, et_ship;
	private TextView tv_accoutn_type, tv_card_hospital,tv_accoutn_num;//就诊卡信息：就诊卡类型、医院、卡号
	private RelativeLayout choose_visitcard ,rl_edit_phoneNumber ;//就诊卡选择
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Both back paths cancel this manager's pending card request before finishing.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();//获取就诊卡信息
	
	/**
	 * Request code echoed back to oLsner as iCode.
	 */
	private static final int GETCARD = 1;

	@Override
	public void setTitle(String title){
		// The title bar's back button cancels sockMngObj before finishing, as the hardware back
		// key in onKeyDown does.
		tv_titlebar=(TextView)findViewById(R.id.tv_titlebar);
		iv_backtitle=(Button)findViewById(R.id.iv_backtitle);
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sockMngObj.cancelAsyncTask();
				finish();
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press cancels the card request and finishes; repeat key events fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 请求取消
			sockMngObj.cancelAsyncTask();
			// 退出处理
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_rela_person);

		// Calling the overridden setTitle here wires the title back button before any request can
		// start.
		setTitle("就诊人信息");

		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The card list is fetched on every resume, so returning from VisitCardListActivity shows
		// the current default card.
		getVisitCard();
	}
	private void initView() {
		final String username = getIntent().getStringExtra("nameStr");
		final String shipCode = getIntent().getStringExtra("shipCode");
		final String idCard = getIntent().getStringExtra("idCard");
		final String phoneNumber = getIntent().getStringExtra("phoneNumber");
		final String patienId = getIntent().getStringExtra("patienId");
		//就诊人信息,连带选择就诊卡使用
		SaveDataGlobal.putString("relativepsnId", getIntent().getStringExtra("patienId"));
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_idCardNum = (TextView) findViewById(R.id.tv_idCardNum);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_ship = (TextView) findViewById(R.id.et_ship);
		tv_accoutn_type = (TextView) findViewById(R.id.tv_accoutn_type);
		tv_card_hospital = (TextView) findViewById(R.id.tv_card_hospital);
		tv_accoutn_num = (TextView) findViewById(R.id.tv_accoutn_num);
		choose_visitcard = (RelativeLayout) findViewById(R.id.choose_visitcard);
		rl_edit_phoneNumber = (RelativeLayout) findViewById(R.id.rl_edit_phoneNumber);
		tv_username.setText(username);
		tv_phone.setText(phoneNumber);
		final String phone = tv_phone.getText().toString();
		rl_edit_phoneNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RelaPersonInfoActivity.this,EditUserNameActivity.class);
				// The currently displayed phone is passed, so a second edit starts from the last
				// returned value.
				intent.putExtra("phoneNumber", tv_phone.getText().toString());
				intent.putExtra("idCard", idCard);
				intent.putExtra("shipCode", shipCode);
				intent.putExtra("username", username);
				intent.putExtra("patienId", patienId);
				intent.putExtra("UserEditTip","修改手机号码");
				// Request code EDIT_RELATED_PERSON_PHONE is matched in onActivityResult to pick up
				// the edited phone number.
				startActivityForResult(intent,ActivityType.EDIT_RELATED_PERSON_PHONE);
			}
		});
		// The first shipList entry whose code equals shipCode supplies the text; with no match,
		// et_ship keeps its layout text.
		for (TermBean list:RelatedPersonActivity.shipList){
			if (list.getCode().equals(shipCode)){
				et_ship.setText(list.getMeaning());
				break;
			}
		}

		// Ids of 18 or more characters keep indices 0–7 and 14 onward, with six stars in between;
		// "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFGH******OPQR". Shorter or empty ids are shown as
		// given.
		if(StringUtil.isNotEmpty(idCard) && idCard.length() > 17){
			//隐藏身份证号的第9到14位
			StringBuilder sb = new StringBuilder();
			sb.append(idCard.substring(0, 8));			
			sb.append("******");
			sb.append(idCard.substring(14, idCard.length()));		
			tv_idCardNum.setText(sb);
		}else{
			tv_idCardNum.setText(idCard);
		}

		/************** 就诊卡字段配置 begin **************/
		//就诊卡字段的配置
		String hosId = SaveDataGlobal.getString("hosId", "");
		// The setting is read per hospital, using the stored hosId.
		String mustCard = SaveDataGlobal.getString("HOS_MUST_CARD", hosId, "");
		if (mustCard != null && (mustCard.equals(Constant.HOS_MUST_CARD.MUST.getValue())
				|| mustCard.equals(Constant.HOS_MUST_CARD.MAYBE.getValue()))) {
			//必须含就诊卡信息 或 可选含就诊卡信息, 都显示就诊卡信息项
			choose_visitcard.setVisibility(View.VISIBLE);
			choose_visitcard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(RelaPersonInfoActivity.this, VisitCardListActivity.class);
					// Started without a result; the onResume refresh picks up any card change.
					i.putExtra("isVisitCardSelfFlag", false);
					RelaPersonInfoActivity.this.startActivity(i);
				}
			});
		} else {
			//不含就诊卡信息
			choose_visitcard.setVisibility(View.GONE);
		}
		/************** 就诊卡字段配置 end **************/
	}
	/**
	 * 获取就诊卡信息
	 */
	public void getVisitCard() {
		// Without a network, a toast is shown and the card views keep their previous text.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("relativepsnId", ""));
			paramJSON.put("selfFlag", "1");
			// The reply comes back to oLsner with iCode GETCARD.
			sockMngObj.startAsyncTask("100207",
					paramJSON.toString(), SaveDataGlobal.getString("token", ""),
					oLsner,GETCARD);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	/**
	 *  提交数据返回监听
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);		
			// 取消
			processObj.dismissDialog();
			if(iCode == GETCARD){
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if(data!=null){
						JSONArray cardArray = JsonUtil.convertJsonArry(data,
								"cardList");// 内层
						// 加载就诊卡
						if (cardArray != null && cardArray.length() > 0) {
							for (int i = 0; i < cardArray.length(); i++) {
								JSONObject obj;
								try {
									obj = cardArray.getJSONObject(i);
									String defaultFlag = JsonUtil.getStr(obj, "defaultFlag");
									if (defaultFlag!=null && defaultFlag.equals("1")) {
										tv_accoutn_type.setText(JsonUtil.getStr(obj, "cardTypeName"));
										tv_card_hospital.setText(JsonUtil.getStr(obj, "hosName"));
										tv_accoutn_num.setText(JsonUtil.getStr(obj, "cardNumber"));
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}
				}else{
					// A reply code of "501" goes to getCaptcha(); other failures show messageOut
					// or a generic retry message.
					if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						String messageStr = JsonUtil.getStr(jsonObj,
								"messageOut");
						if (StringUtil.isNotEmpty(messageStr)) {
							alertMyDialog(messageStr);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			}
		}
	};




	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the superclass teardown.
		processObj.dismissDialog();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful phone edit is applied: the returned "phone" extra replaces the
		// displayed number.
		if (requestCode==ActivityType.EDIT_RELATED_PERSON_PHONE && resultCode==RESULT_OK){
			Bundle b=data.getExtras();
			String phone=b.getString("phone");
			tv_phone.setText(phone);
		}
	}
}
