/*
 * Collects the patient, ID card, optional hospital and visit card for a related-patient payment,
 * then opens a settlement screen chosen by clinic mode. onCreate starts getUserInfo, and its
 * response fills the name and ID card, fetches or reads the default card, and calls getPersonData
 * to set up the hospital row and card rows. Every request goes through sockMngObj2 with oLsner2 as
 * callback and a request code that oLsner2 branches on, while processObj is the one progress
 * dialog they share. The hosId field is the shared state: it keys the disclaimer query, whether
 * the card rows are shown, and which settlement screen LookNow opens.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.json.HospitalHelper;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.BottomPopupUtil;
import com.drarodor.cloud2.view.NewAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关就诊人输入
 *
 */
public class PayRelationInputActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_username, rl_card_type, rl_card_num,rl_hospital;
	private LinearLayout ll_input_data, ll_disclaimer;
	private TextView tv_username, tv_card_type,tv_hospital;
	private EditText tv_idcard, tv_card_num;
	private TextView tv_disclaimer;
	private Button btn_looknow;
	private Button btn_look_relation;

	private RelativeLayout rl_idcard;
	private ImageView ralation_img;
	/**
	 * Filled only by a GET_CARD_TYPE response with the card types of every hospital entry in one
	 * flat list, in the same order as popItems.
	 */
	private List<VisitCardBean> cardBeanList;

	/**
	 * Built once, on first use, from the popItems of that moment.
	 */
	private BottomPopupUtil bottomPopupUtil;
	private String[] popItems;

	private String title;

	/**
	 * Set from SaveDataGlobal by getPersonData or the GET_USER_INFO branch, or by
	 * changeHosShowAndSaved when a hospital is chosen; empty until one of these runs.
	 */
	private String hosId; // 医院id

	/**
	 * Set only by a CHOOSECARD result and read only by visitCardDisplay; it is separate from
	 * selectedVisitCardBean, which is what LookNow sends.
	 */
	private VisitCardBean visitCardBean;

	/**
	 * The one progress dialog for every request here; cancelling it through cLsner also cancels
	 * the running task.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Request codes passed to startAsyncTask and handed back as iCode so that oLsner2 can tell the
	 * responses apart.
	 */
	private static final int GET_HOS = 1;
	private static final int GET_USER_INFO = 2;
	private static final int DISCLAIMER = 3;
	private static final int GET_CARD_TYPE = 4;
	private static final int GETCARD = 5;

	/**
	 * Used only by queryAreaHos, which asks for a single page of up to 1000 hospitals.
	 */
	private int page = 1;
	private int pageSize = 1000;

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Every response, whatever its code, first closes the progress dialog, so a query
			// started below keeps the dialog it opens until its own response.
			processObj.dismissDialog();

			// Only the GET_HOS and DISCLAIMER branches check this object for null before reading
			// its code.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

			// Picks the first hospital whose click flag and show flag are each null or equal to
			// the enabled value, so a missing flag counts as enabled. For [A hidden, B usable, C
			// usable], B is saved and the loop stops there. If no hospital qualifies, nothing is
			// saved and hosId stays empty.
			if (iCode == GET_HOS) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							JSONArray array = JsonUtil.convertJsonArry(data, "hosList");

							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject hosObj = JsonUtil.convertJsonObj(array, i);
									HospitalHelper hospitalHelper = new HospitalHelper();
									HospitalBean hos = hospitalHelper.getHos(hosObj);

									// 判断医院app端是否启用
									String ifClick = hos.getIfClick();
									// 判断医院是否显示
									String ifshow = hos.getIsShow();
									if ((ifClick == null || ifClick.equals(Constant.IconIfClick.TURE.getValue()))
											&& (ifshow == null || ifshow.equals(Constant.DataIfShow.TURE.getValue()))) {
										// 取第一家可用的医院
										changeHosShowAndSaved(hos.getHosId(), hos.getHosName());
										break;
									}
								}

							}
						}
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
						if (messageOut != null && !messageOut.equals(""))
							alertMyDialog(messageOut);
					}
				}

			} else if (iCode == GETCARD) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// Reset first so a card type from an earlier patient is not sent with this
					// one.
					selectedVisitCardBean = null;
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray array = JsonUtil.convertJsonArry(data, "cardList");

						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								try {
									JSONObject object = array.getJSONObject(i);
									String defaultFlag = JsonUtil.getStr(object, "defaultFlag");
									if (defaultFlag != null && defaultFlag.equals("1")) {// 默认卡
										String cardTypeName = JsonUtil.getStr(object, "cardTypeName");
										String cardNumber = JsonUtil.getStr(object, "cardNumber");

										// 卡类型和卡号都有时才显示就诊卡信息，否则清空
										if (TextUtils.isEmpty(cardTypeName) || TextUtils.isEmpty(cardNumber)) {
											setCardInfo("", "");
										} else {

											// Only the card type code is kept in the bean; LookNow
											// copies the shown type name and typed number into it
											// later.
											selectedVisitCardBean = new VisitCardBean();// 默认就诊卡

											selectedVisitCardBean.setCardType(JsonUtil.getStr(object, "cardType"));// 就诊卡类型

											setCardInfo(cardTypeName, cardNumber);
										}

										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						} else {
							// 没有就诊卡信息
							setCardInfo("", "");
						}
					}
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
			} else if (iCode == GET_USER_INFO) {
				// The response comes in two shapes: a non-empty relationPatiens array, where the
				// first entry is used and its cards are fetched by getVisitCard; otherwise the
				// data object itself carries name, idCard and cardList.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray array = JsonUtil.convertJsonArry(data, "relationPatiens");
						if (array != null && array.length() > 0) {
							JSONObject object;
							try {
								object = array.getJSONObject(0);
								String userName = JsonUtil.getStr(object, "name");
								String idCard = JsonUtil.getStr(object, "idCard");
								String patienId = JsonUtil.getStr(object, "patienId");
								setUserNameAndCard(userName, idCard);

								getVisitCard(patienId, idCard);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							String userName = JsonUtil.getStr(data, "name");
							String idCard = JsonUtil.getStr(data, "idCard");
							setUserNameAndCard(userName, idCard);

							// Unlike the GETCARD branch, an incomplete default card here leaves
							// the fields as they were, and selectedVisitCardBean is not reset
							// beforehand.
							JSONArray array2 = JsonUtil.convertJsonArry(data, "cardList");
							if (array2 != null && array2.length() > 0) {
								for (int i = 0; i < array2.length(); i++) {
									try {
										JSONObject object = array2.getJSONObject(i);
										String defaultFlag = JsonUtil.getStr(object, "defaultFlag");
										if (defaultFlag != null && defaultFlag.equals("1")) {// 默认卡
											String cardTypeName = JsonUtil.getStr(object, "cardTypeName");
											String cardNumber = JsonUtil.getStr(object, "cardNumber");

											if (!TextUtils.isEmpty(cardTypeName) && !TextUtils.isEmpty(cardNumber)) {
												selectedVisitCardBean = new VisitCardBean();// 默认就诊卡

												selectedVisitCardBean.setCardType(JsonUtil.getStr(object, "cardType"));// 就诊卡类型

												setCardInfo(cardTypeName, cardNumber);
											}

											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

							// hosId must be set before queryDisclaimer, since that request sends
							// it; area hospitals use the settlement key.
							hosId = SaveDataGlobal.getString(HospitalConfig.isAreaHos() ? "settlementHosId" : "hosId", "");
							queryDisclaimer();
						}
					}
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
				// Runs after every GET_USER_INFO response, success or not, so the hospital row and
				// card rows are set up even when the query fails.
				getPersonData();
			} else if (iCode == DISCLAIMER) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {// 成功
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							String content = JsonUtil.getStr(data, "content");
							if (StringUtil.isNotEmpty(content)) {
								tv_disclaimer.setText(Html.fromHtml(content));
							}
						}

					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
						if (messageOut != null && !messageOut.equals(""))
							alertMyDialog(messageOut);
					}
				}
				// Recomputed after each disclaimer response; on a failed response the earlier
				// text, if any, stays and keeps the section visible.
				ll_disclaimer.setVisibility(TextUtils.isEmpty(tv_disclaimer.getText()) ? View.GONE : View.VISIBLE);

			} else if (iCode == GET_CARD_TYPE) {

				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

					// 解析主表数据
					if (JsonUtil.getJsonObj(jsonObj, "data") != null) {
						JSONArray visitCardHosArray = JsonUtil.convertJsonArry(JsonUtil.getJsonObj(jsonObj, "data"),
								"hosCardList");
						if (visitCardHosArray != null && visitCardHosArray.length() > 0) {
							// The list gathers the card types of every hospital entry.
							cardBeanList = new ArrayList<VisitCardBean>();
							// 解析数据
							for (int i = 0; i < visitCardHosArray.length(); i++) {
								JSONObject hosObj = JsonUtil.convertJsonObj(visitCardHosArray, i);

								String cardHosName = JsonUtil.getStr(hosObj, "hosName");
								// 解析就诊卡类型列表
								JSONArray visitCardTypeArray = JsonUtil.convertJsonArry(hosObj, "cardList");
								if (visitCardTypeArray != null && visitCardTypeArray.length() > 0) {
									for (int j = 0; j < visitCardTypeArray.length(); j++) {
										JSONObject visitCardTypeObj = JsonUtil.convertJsonObj(visitCardTypeArray, j);
										if (visitCardTypeObj != null) {
											VisitCardBean visitCardBean = new VisitCardBean();
											visitCardBean.setCardType(JsonUtil.getStr(visitCardTypeObj, "cardType"));// 卡类型
											visitCardBean.setCardTypeName(JsonUtil.getStr(visitCardTypeObj, "cardTypeName"));// 卡名称
											visitCardBean.setCommonFlag(JsonUtil.getStr(visitCardTypeObj, "commonFlag"));// 是否为通用卡
											visitCardBean.setHosId(JsonUtil.getStr(visitCardTypeObj, "hosId"));// 医院id
											// A hospital entry with no name falls back to the
											// stored currentArea value.
											visitCardBean.setHosName(
													TextUtils.isEmpty(cardHosName) ? SaveDataGlobal.getString("currentArea", "")
															: cardHosName);
											cardBeanList.add(visitCardBean);
										}
									}
								}
							}

							int visitCardListSize = cardBeanList.size();
							// popItems is built once from cardBeanList rather than from the raw
							// arrays, so null entries skipped above leave no gaps and a popup
							// position maps to the same index in cardBeanList.
							popItems = new String[visitCardListSize];
							for (int j = 0; j < visitCardListSize; j++) {
								popItems[j] = cardBeanList.get(j).getCardTypeName();
							}

							// Nothing is shown when no hospital has card types.
							if (!cardBeanList.isEmpty())
								showBottomView();// 显示就诊卡类型弹窗
						}
					}
					// Sent on any successful response, whether or not card types came back.
					queryDisclaimer();
				} else {
					// Non-zero codes only show messageOut; nothing is shown when it is empty.
					if (StringUtil.isNotEmpty(JsonUtil.getStr(jsonObj, "messageOut")))
						alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
				}
			}
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			// Stops the running request, so its response branch never runs.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * The card sent to the settlement screen: a default card from GETCARD or GET_USER_INFO, or a
	 * popup choice; LookNow creates an empty one if none exists.
	 */
	private VisitCardBean selectedVisitCardBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_relation_input);
		setTitle("相关就诊人缴费");
		initView();
		// getPersonData runs only from the GET_USER_INFO response, so with no network the hospital
		// row and card rows are never set up.
		getUserInfo();
	}

	private void initView() {
		ralation_img = (ImageView) findViewById(R.id.ralation_img);
		ll_input_data = (LinearLayout) findViewById(R.id.ll_input_data);
		rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
		rl_card_type = (RelativeLayout) findViewById(R.id.rl_card_type);
		rl_card_num = (RelativeLayout) findViewById(R.id.rl_card_num);

		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_idcard = (EditText) findViewById(R.id.tv_idcard);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		tv_card_num = (EditText) findViewById(R.id.tv_card_num);

		ll_disclaimer = (LinearLayout) findViewById(R.id.ll_disclaimer);
		tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
		btn_looknow = (Button) findViewById(R.id.btn_looknow);
		btn_look_relation = (Button) findViewById(R.id.btn_look_relation);

		btn_looknow.setOnClickListener(this);
		btn_look_relation.setOnClickListener(this);
		// The card type and hospital rows get their listeners later, in getPersonData, once user
		// info has arrived.
		rl_username.setOnClickListener(this);
	}

	public void showBottomView() {
		if (bottomPopupUtil == null) {
			initBottomView();
		}
		bottomPopupUtil.showPopupWindow();
	}

	/**
	 * 初始化BottomView
	 */
	@SuppressWarnings("deprecation")
	private void initBottomView() {

		// Both callers reach here only after cardBeanList has at least one entry, so popItems is
		// non-empty on that path.
		if (popItems == null || popItems.length == 0)
			return;
		bottomPopupUtil = new BottomPopupUtil(this);

		Resources resources = getResources();
		bottomPopupUtil.setNoPadding();
		bottomPopupUtil.setItemText(popItems);
		bottomPopupUtil.setColors(resources.getColor(R.color.black_tv_payment_arrears),
				resources.getColor(R.color.black_tv_payment_arrears),
				resources.getColor(R.color.black_tv_payment_arrears));
		bottomPopupUtil.setCancelTextColor(resources.getColor(R.color.blue));
		bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// The position indexes cardBeanList because popItems was built from it in the same
				// order; the chosen bean replaces any default-card bean, and the card number field
				// is left as typed.
				selectedVisitCardBean = cardBeanList.get(position);
				tv_card_type.setText(selectedVisitCardBean.getCardTypeName());
				bottomPopupUtil.dismiss();
			}
		});
	}

	/**
	 * Fetches the patient's cards and answers with the GETCARD code; no progress dialog is opened
	 * here.
	 */
	public void getVisitCard(String patientId, String idCard) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();

		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			String loginIdCard = SaveDataGlobal.getString("idcard", "");
			String isSelf = "1";
			// selfFlag is "0" only when a non-empty login ID card equals idCard; for login "X" and
			// idCard "X" it is "0", for idCard "Y" it is "1".
			if (!TextUtils.isEmpty(loginIdCard) && loginIdCard.equals(idCard)) {
				isSelf = "0";
			}
			paramJSON.put("psnId", patientId);
			paramJSON.put("selfFlag", isSelf);

			sockMngObj2.startAsyncTask("100207", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					GETCARD);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	private void getPersonData() {
		// For these two configs the name and ID card come only from the server or the
		// related-person picker.
		if (HospitalConfig.isJh() || HospitalConfig.isXY3ey()) {
			// 相关就诊人姓名和身份证均不支持手动输入
			tv_username.setEnabled(false);
			tv_idcard.setEnabled(false);
		}

		// 区域医院需显示切换医院入口
		if (HospitalConfig.isAreaHos()) {
			rl_hospital.setVisibility(View.VISIBLE);
			rl_hospital.setOnClickListener(this);
			hosId = SaveDataGlobal.getString("settlementHosId", "");
			// With no saved settlement hospital, the list is queried and its first usable entry
			// chosen in the GET_HOS branch; otherwise the saved one is reused.
			if (TextUtils.isEmpty(hosId)) {
				queryAreaHos();
			} else {
				String hosName = SaveDataGlobal.getString("settlementHosName", "");
				changeHosShowAndSaved(hosId, hosName);
			}
		} else {
			rl_hospital.setVisibility(View.GONE);
			hosId = SaveDataGlobal.getString("hosId", "");
		}

		rl_card_type.setOnClickListener(this);
		// Runs after hosId is set so the IF_MEDI_CARD_SHOW lookup uses it; for an area hospital
		// still being queried, hosId is empty here and the GET_HOS response runs this again.
		changeVisitCardShowByHos();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_looknow:
			LookNow();
			break;
		case R.id.rl_card_type:
			// Card types are fetched until a response fills cardBeanList; later clicks reuse the
			// cached popup.
			if (cardBeanList == null || cardBeanList.isEmpty())
				getVisitCardType();
			else
				showBottomView();
			break;
		// The chosen hospital is read back from SaveDataGlobal in onActivityResult, not from the
		// result intent.
		case R.id.rl_hospital:
			Intent iChooseHospital = new Intent(PayRelationInputActivity.this, ChooseHospitalActivity.class);
			iChooseHospital.putExtra("formWhere", "examSettlementInput");
			// CHOOSEHOSPITAL is matched in onActivityResult for the hospital chooser.
			startActivityForResult(iChooseHospital, ActivityType.CHOOSEHOSPITAL);
			break;

		case R.id.rl_username:
			Intent personIntent = new Intent(PayRelationInputActivity.this, RelativePersonActivity.class);
			// Passes the current ID card to the picker; onActivityResult ignores a result with the
			// same ID card.
			personIntent.putExtra("idCard", tv_idcard.getText().toString());
			// CHOOSE_RELATED_PERSON is matched in onActivityResult for the related-person picker.
			startActivityForResult(personIntent, ActivityType.CHOOSE_RELATED_PERSON);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens a progress dialog and answers with the GET_CARD_TYPE code, which builds cardBeanList
	 * and shows the popup.
	 */
	public void getVisitCardType() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();

		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			processObj.showDialog(this, "获取就诊卡类型...", cLsner);

			sockMngObj2.startAsyncTask("10020701", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					GET_CARD_TYPE);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	/**
	 * Checks run in order: with ifCardShow "0", an empty card type and then an empty card number
	 * each stop it; with ifCardShow empty or "1", an area hospital with no name stops it. Any
	 * other ifCardShow value skips every check.
	 */
	private void LookNow() {
		String str_hosName = tv_hospital.getText().toString();
		String userName = tv_username.getText().toString();
		String idCard = tv_idcard.getText().toString();
		String cardTypeName = tv_card_type.getText().toString();
		String cardNum = tv_card_num.getText().toString();

		// A per-hospital setting read with hosId, so it depends on the current hospital.
		String ifCardShow = SaveDataGlobal.getString("IF_MEDI_CARD_SHOW", hosId, "");

		if (StringUtil.isNotEmpty(ifCardShow) && ifCardShow.equals("0") && StringUtil.isEmpty(cardTypeName)) {
			alertMyDialog("提示", "您好，请选择您的就诊卡类型！", "确认");

		} else if (StringUtil.isNotEmpty(ifCardShow) && ifCardShow.equals("0") && StringUtil.isEmpty(cardNum)) {
			alertMyDialog("提示", "您好，请输入您的卡号！", "确认");
		} else if ((StringUtil.isEmpty(ifCardShow) || ifCardShow.equals("1")) && HospitalConfig.isAreaHos() && StringUtil.isEmpty(str_hosName)) {
			alertMyDialog("提示", "您好，请选择医院！", "确认");
		} else {

			// TY mode opens the Ty register screen and XY the Xy list, while any other value,
			// empty included, opens the Ed list.
			String settlementType = SaveDataGlobal.getString("CLINIC_MODE", hosId, "");
			// 根据门诊模式选择缴费页面
			Intent settlement_i;
			if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.TY.getValue())) {
				settlement_i = new Intent(PayRelationInputActivity.this, ExamSettlementRegisterTyActivity.class);

			}
			else if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.XY.getValue())) {
				settlement_i = new Intent(PayRelationInputActivity.this, ExamSettlementListXyActivity.class);
			}
			else {
				settlement_i = new Intent(PayRelationInputActivity.this, ExamSettlementListEdActivity.class);
			}

			// The name and ID card travel through SaveDataGlobal rather than in the intent.
			SaveDataGlobal.putString("settlementName", userName);
			SaveDataGlobal.putString("settlementIdCard", idCard);

			settlement_i.putExtra("activityTitle", "门诊缴费");
			// An empty bean keeps the extra non-null. The shown type name and typed number
			// overwrite the bean's fields, so edits to the number field win. The same bean is
			// changed again on the next tap.
			if (selectedVisitCardBean == null) {
				selectedVisitCardBean = new VisitCardBean();
			}
			selectedVisitCardBean.setCardNum(cardNum);// 就诊卡卡号
			selectedVisitCardBean.setCardTypeName(cardTypeName);
			settlement_i.putExtra("visitCardBean", selectedVisitCardBean);
			startActivity(settlement_i);
		}
	}

	private void alertMyDialog(String title, String msg, String buttonDes) {
		// A null message shows no dialog; the button only closes it, and the dialog cannot be
		// cancelled by other means.
		if (msg != null)
			new NewAlertDialog(PayRelationInputActivity.this).builder().setTitle(title).setMsg(msg)
					.setPositiveButton(buttonDes, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).setCancelable(false).show();
	}

	// 切换医院后，存入当前选择的医院信息并刷新页面数据
	private void changeHosShowAndSaved(String hosId, String hosName) {
		// Writes both the settlement keys and the plain hosId and hosName keys; the CHOOSEHOSPITAL
		// branch of onActivityResult compares against this field.
		this.hosId = hosId;
		SaveDataGlobal.putString("settlementHosId", hosId);
		SaveDataGlobal.putString("settlementHosName", hosName);
		SaveDataGlobal.putString("hosId", hosId);
		SaveDataGlobal.putString("hosName", hosName);

		if (hosName != null && !hosName.equals("")) {
			tv_hospital.setText(hosName);
		} else
			tv_hospital.setText("");
		// The disclaimer and card-row visibility are refreshed for the new hosId.
		queryDisclaimer();
		changeVisitCardShowByHos();

	}

	/**
	 * 根据hosId判断是否显示就诊卡信息
	 */
	private void changeVisitCardShowByHos() {
		// 读取是否显示就诊卡列表为0时，才显示就诊卡的信息
		String ifCardShow = SaveDataGlobal.getString("IF_MEDI_CARD_SHOW", hosId, "");
		// Only the exact value "0" shows the card rows; an empty or other value hides them,
		// matching the checks in LookNow.
		if (StringUtil.isNotEmpty(ifCardShow) && ifCardShow.equals("0")) {
			rl_card_type.setVisibility(View.VISIBLE);
			rl_card_num.setVisibility(View.VISIBLE);
		} else {
			rl_card_type.setVisibility(View.GONE);
			rl_card_num.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示已选择的就诊卡信息，不属于当前医院时清空
	 */
	private void visitCardDisplay() {
		// && binds tighter than ||, so the fields clear when the bean is null or has a non-empty
		// hosId differing from the current one. A bean with an empty hosId is shown for any
		// hospital; for bean hosId "7" and hosId "9" both fields clear.
		if (visitCardBean == null || !TextUtils.isEmpty(visitCardBean.getHosId())
				&& !visitCardBean.getHosId().equals(hosId)) {
			tv_card_num.setText("");
			tv_card_type.setText("");
		} else {
			tv_card_num.setText(TextUtils.isEmpty(visitCardBean.getCardNum()) ? "" : visitCardBean.getCardNum());
			tv_card_type.setText(
					TextUtils.isEmpty(visitCardBean.getCardTypeName()) ? "" : visitCardBean.getCardTypeName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 从选择就诊卡页面回来
		if (requestCode == ActivityType.CHOOSECARD && resultCode == RESULT_OK) {
			visitCardBean = (VisitCardBean) data.getParcelableExtra("visitCardBean");
			visitCardDisplay();
		}
		// 从选择医院页面回来
		else if (requestCode == ActivityType.CHOOSEHOSPITAL && resultCode == RESULT_OK) {
			// The chooser leaves its pick in the plain hosId key; only a non-empty id different
			// from the current field changes the hospital, while visitCardDisplay runs either way.
			String hosIdNew = SaveDataGlobal.getString("hosId", "");
			if (!TextUtils.isEmpty(hosIdNew) && !hosIdNew.equals(hosId)) {
				String hosNameNew = SaveDataGlobal.getString("hosName", "");
				changeHosShowAndSaved(hosIdNew, hosNameNew);
			}
			visitCardDisplay();
		} else if (requestCode == ActivityType.CHOOSE_RELATED_PERSON && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String idCard = bundle.getString("idcard");
			String tmpIdCard = tv_idcard.getText().toString();
			String username = bundle.getString("username");
			String patienId = bundle.getString("patienId");

			// Only a non-empty ID card different from the shown one updates the name and ID card
			// and refetches the default card, so picking the same person changes nothing.
			if (!TextUtils.isEmpty(idCard) && !idCard.equals(tmpIdCard)) {
				tv_idcard.setText(TextUtils.isEmpty(idCard) ? "" : idCard);
				tv_username.setText(TextUtils.isEmpty(username) ? "" : username);
				getVisitCard(patienId, idCard);
			}
		}
	}

	private void queryAreaHos() {
		// 判断网络连接是否正常
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		// One page with empty search and order strings; the answer is handled in the GET_HOS
		// branch.
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			paramJSON.put("searchStr", "");
			paramJSON.put("page", page);
			paramJSON.put("orderStr", "");
			paramJSON.put("pageSize", pageSize);
			// Shows the dialog with an empty message.
			processObj.showDialog(this, "", cLsner);
			sockMngObj2.startAsyncTask("300105", paramJSON.toString(), SaveDataGlobal.getString("token", null),
					oLsner2, GET_HOS);
		} catch (Exception e) {
		}
	}

	private void getUserInfo() {
		// 判断网络连接是否正常
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// Queries with the logged-in psnId; the answer is handled in the GET_USER_INFO branch.
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));

			processObj.showDialog(this, "查询中...", cLsner);
			sockMngObj2.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					GET_USER_INFO);
		} catch (JSONException e) {

		}
	}
	/**
	 * 查询区域支付缴费注意事项
	 */
	private void queryDisclaimer() {

		// 判断网络连接是否正常
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			// Sends the hosId of the moment; this runs after user info, after a hospital change
			// and after card types load, so the last answer to arrive sets the text.
			paramJSON.put("hosId", hosId);// 医院ID
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("typeFlag", "15");

			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					DISCLAIMER);

		} catch (JSONException e) {

		}
	}
	private void setUserNameAndCard(String name,String card){
		// Only non-empty values overwrite, so a blank name or ID card in a response leaves the
		// earlier text.
		if (!TextUtils.isEmpty(name)) {
			tv_username.setText(name);
		}
		if (!TextUtils.isEmpty(card)) {
			tv_idcard.setText(card);
		}
	}
	private void setCardInfo(String cardTypeName,String cardNumber){
		// Both fields are always overwritten; empty strings clear them.
		tv_card_type.setText(cardTypeName);
		tv_card_num.setText(cardNumber);
	}
}
