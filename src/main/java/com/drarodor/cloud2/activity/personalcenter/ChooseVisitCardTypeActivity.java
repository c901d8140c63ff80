/*
 * Loads the hospitals' card types from request "10020701" and lets the user pick one; the chosen
 * VisitCardBean goes back to the caller through setResult(RESULT_OK) before finishing. Most types
 * are returned at once. For the cloud-card type, and for the health-card type when
 * HospitalConfig.isXY3ey(), the bean's hosId is saved and a yes/no dialog is shown. The confirming
 * listener sends request "100236", and a successful reply puts a card number on the bean before
 * returning it. Both replies arrive in oLsner, told apart by GET_CARD_TYPE and REQUEST_CLOUD_CARD.
 * selectedCardBean, cardType and alertMessage carry the choice from the tap to the dialog and the
 * reply.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.adapter.VisitCardTypeExpandListAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b>就诊卡类型选择界面</b>
 * <p>
 */
public class ChooseVisitCardTypeActivity extends BaseActivity {
    /**
     * Request tags, compared in oLsner to route each reply.
     */
    private static final int GET_CARD_TYPE = 1;// 获得就诊卡类型
    private static final int REQUEST_CLOUD_CARD = 2;// 申请云卡
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Used for the card-type list request. The card application goes through sockMngObj2, and
     * cLsner cancels both.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private ExpandableListView elv_card_type;
    private VisitCardTypeExpandListAdapter cardTypeAdapter;
    /**
     * These lists run in parallel: entry i here is the group title for cardTypeList.get(i). The
     * adapter holds these same list objects, so the lists are cleared and refilled in place, never
     * replaced.
     */
    private List<String> cardTypeHosList = new ArrayList<String>();
    private List<List<VisitCardBean>> cardTypeList = new ArrayList<List<VisitCardBean>>();
    /**
     * Set on each child tap; the dialog listener and the application reply read them afterwards.
     */
    private VisitCardBean selectedCardBean;
    private String cardType;
    private String alertMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_visit_card_type);
        setTitle("就诊卡类型");
        this.elv_card_type = (ExpandableListView) this.findViewById(R.id.elv_card_type);
        // The adapter starts with the empty lists and shows data once the reply fills them and
        // notifyDataSetChanged is called.
        this.cardTypeAdapter = new VisitCardTypeExpandListAdapter(this, this, cardTypeHosList, cardTypeList);
        elv_card_type.setAdapter(cardTypeAdapter);
        GetVisitCardType();
        elv_card_type.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index cardTypeList directly, because the adapter was
                // built on that same list.
                selectedCardBean = cardTypeList.get(groupPosition).get(childPosition);
                cardType = selectedCardBean.getCardType();
                // An empty cardType matches neither special case and falls through to returning
                // the bean unchanged.
                if (!TextUtils.isEmpty(cardType) && cardType.equals(Constant.CARD_TYPE.CLOUD_CARD.getValue())) {
                    alertMessage = "云卡申请成功!";
                    // The hosId is stored globally because requestCard and requestCloudCard read
                    // it from SaveDataGlobal, not from the bean.
                    SaveDataGlobal.putString("hosId", selectedCardBean.getHosId());
                    try {
                        Context context = RCApplication.getContext();
                        // The dialog title comes from the application's app_name meta-data. If the
                        // package lookup throws, only a stack trace is printed: no dialog is shown
                        // and nothing is returned.
                        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        String app_name = ai.metaData.getString("app_name");
                        ShowDlgAction.showInfoDialogOfCustom(ChooseVisitCardTypeActivity.this, app_name, "已在院内建档办卡请选择就诊卡进行绑定，是否未在院内建档并申请云卡？", "否", "是", cancel, dialogButtonClickListener);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(cardType) && cardType.equals(Constant.CARD_TYPE.HEALTH_CARD.getValue()) && HospitalConfig.isXY3ey()) {
                    alertMessage = "居民健康卡绑定成功!";
                    SaveDataGlobal.putString("hosId", selectedCardBean.getHosId());
                    try {
                        Context context = RCApplication.getContext();
                        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        String app_name = ai.metaData.getString("app_name");
                        ShowDlgAction.showInfoDialogOfCustom(ChooseVisitCardTypeActivity.this, app_name, "将为您绑定院内分配的就诊卡号，是否已持居民健康卡在院内建档？", "否", "是", cancel, dialogButtonClickListener);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For types that skip the server request, the bean is returned without a card
                    // number set here.
                    Intent intent = new Intent();
                    intent.putExtra("visitCardBean", selectedCardBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // Returning false reports the child click as not consumed.
                return false;
            }
        });
    }

    /**
     * 获取就诊卡类型
     */
    public void GetVisitCardType() {
        // With no network, only a toast is shown and the list stays empty.
        if (!NetworkUtil.checkNetworkAvailable(ChooseVisitCardTypeActivity.this)) {
            this.showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            processObj.showDialog(ChooseVisitCardTypeActivity.this, "获取就诊卡类型...", cLsner);
            // The token defaults to "" here.
            sockMngObj.startAsyncTask("10020701", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, GET_CARD_TYPE);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * 申请就诊卡
     */
    private void requestCard() {
        // Used for the health-card path and sends only hosId, idCard and sysCode. It shares
        // request code "100236" and tag REQUEST_CLOUD_CARD with requestCloudCard, so one reply
        // branch handles both.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            // 网络不可用
            this.showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            processObj.showDialog(this, "正在获取数据...", cLsner);
            sockMngObj2.startAsyncTask("100236", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, REQUEST_CLOUD_CARD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请云卡
     */
    private void requestCloudCard() {
        // Sends the same fields as requestCard plus the stored phone number and name.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            // 网络不可用
            this.showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("phone", SaveDataGlobal.getString("phoneNumber", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            processObj.showDialog(this, "正在获取数据...", cLsner);
            sockMngObj2.startAsyncTask("100236", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, REQUEST_CLOUD_CARD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Description: <br>异步加载数据回调接口
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // The reply is parsed once, and then each branch checks its own tag.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == GET_CARD_TYPE) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // The lists are cleared only on a success code, so a failed reload leaves the
                    // previous entries on screen.
                    cardTypeHosList.clear();
                    cardTypeList.clear();
                    if (JsonUtil.getJsonObj(jsonObj, "data") != null) {
                        // Expected shape: data.hosCardList[], where each entry has hosName and
                        // cardList[] of objects with cardType, cardTypeName, commonFlag and hosId.
                        JSONArray hosArray = JsonUtil.convertJsonArry(JsonUtil.getJsonObj(jsonObj, "data"), "hosCardList");
                        if (hosArray != null && hosArray.length() > 0) {
                            JSONObject hosObj;
                            for (int i = 0; i < hosArray.length(); i++) {
                                hosObj = JsonUtil.convertJsonObj(hosArray, i);
                                String cardHosName = JsonUtil.getStr(hosObj, "hosName");
                                // If hosName is empty, the stored "currentArea" value is used both
                                // as the group title and as each bean's hosName.
                                cardTypeHosList.add(TextUtils.isEmpty(cardHosName) ? SaveDataGlobal.getString("currentArea", "") : cardHosName);
                                JSONArray cardTypeArray = JsonUtil.convertJsonArry(hosObj, "cardList");
                                List<VisitCardBean> cardBeanList = new ArrayList<VisitCardBean>();
                                if (cardTypeArray != null && cardTypeArray.length() > 0) {
                                    for (int j = 0; j < cardTypeArray.length(); j++) {
                                        JSONObject cardTypeObj = JsonUtil.convertJsonObj(cardTypeArray, j);
                                        // Null card entries are skipped, so a group's child count
                                        // can be smaller than its cardList length.
                                        if (cardTypeObj != null) {
                                            VisitCardBean visitCardBean = new VisitCardBean();
                                            visitCardBean.setCardType(JsonUtil.getStr(cardTypeObj, "cardType"));
                                            visitCardBean.setCardTypeName(JsonUtil.getStr(cardTypeObj, "cardTypeName"));
                                            visitCardBean.setCommonFlag(JsonUtil.getStr(cardTypeObj, "commonFlag"));
                                            visitCardBean.setHosId(JsonUtil.getStr(cardTypeObj, "hosId"));
                                            visitCardBean.setHosName(TextUtils.isEmpty((cardHosName)) ? SaveDataGlobal.getString("currentArea", "") : cardHosName);
                                            cardBeanList.add(visitCardBean);
                                        }
                                    }
                                }
                                // A hospital without cards still adds an empty child list, which
                                // keeps group indices aligned with cardTypeHosList.
                                cardTypeList.add(cardBeanList);
                            }
                        }
                    }
                    cardTypeAdapter.notifyDataSetChanged();
                    // Only the first group is expanded, and only when at least one hospital was
                    // returned.
                    if (cardTypeAdapter.getGroupCount() > 0) {
                        elv_card_type.expandGroup(0);
                    }
                } else {
                    // A failure without messageOut shows nothing.
                    if (StringUtil.isNotEmpty(JsonUtil.getStr(jsonObj, "messageOut"))) {
                        alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                    }
                }
            }
            // 申请卡
            if (iCode == REQUEST_CLOUD_CARD) {
                // A null or unparseable reply to the application shows no message; the dialog is
                // still dismissed below.
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String idCardEncode = JsonUtil.getStr(data, "idCardEncode");
                            JsonUtil.getStr(data, "remark");
                            Intent intent = new Intent();
                            // alertMessage was chosen at tap time, either the cloud-card or the
                            // health-card success text. The activity finishes right after this
                            // call.
                            alertMyDialog(alertMessage);
                            // A cloud card's number is the stored ID card number, while a health
                            // card's number is the idCardEncode from the reply.
                            if (Constant.CARD_TYPE.CLOUD_CARD.getValue().equals(cardType)) {
                                selectedCardBean.setCardNum(SaveDataGlobal.getString("idcard", ""));
                            } else {
                                selectedCardBean.setCardNum(idCardEncode);
                            }
                            intent.putExtra("visitCardBean", selectedCardBean);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            alertMyDialog("申请失败，请稍后重试！");
                        }
                    } else {
                        // Code "501" calls BaseActivity.getCaptcha instead of showing an error
                        // message.
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            BaseActivity.getCaptcha();
                        } else {
                            String message = JsonUtil.getStr(jsonObj, "messageOut");
                            if (StringUtil.isNotEmpty(message)) {
                                alertMyDialog(message);
                            } else {
                                alertMyDialog("申请失败");
                            }
                        }
                    }
                }
            }
            // The progress dialog is dismissed after every reply, whichever tag it carries.
            processObj.dismissDialog();
        }
    };

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Both managers are cancelled, since either the list request or the card application
            // may be pending.
            sockMngObj.cancelAsyncTask();
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The health-card branch here does not re-check isXY3ey(); the dialog that triggers
            // this listener is shown only when that check passed.
            if (!TextUtils.isEmpty(cardType) && cardType.equals(Constant.CARD_TYPE.CLOUD_CARD.getValue())) {
                requestCloudCard();
            } else if (!TextUtils.isEmpty(cardType) && cardType.equals(Constant.CARD_TYPE.HEALTH_CARD.getValue())) {
                requestCard();
            }
        }
    };
    /**
     * The listener has an empty body: no request is sent, and the selection is not returned to the
     * caller.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

}
