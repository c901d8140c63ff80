/*
 * Lists the visit cards of the signed-in person or a relative and lets the user pick one as the
 * default, delete one with a long press, add one, or, when the sign type is the elastic clinic
 * one, query an added-number order with the picked card. Every request goes through sockMngObj
 * with the shared listener oLsner, which switches on the request code the call was started with
 * and then updates visitCardList, the adapter and the screen. updateCard carries the chosen card
 * from a click or an add-card result into the request builders and back into the response
 * handling.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.adapter.VisitCardAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitCardListActivity extends BaseActivity {
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private ListView card_listview;
    private TextView txt_submit;
    private VisitCardAdapter adapter;
    /**
     * The same list object is handed to the adapter in onCreate and is only cleared and refilled
     * here, never reassigned, so notifyDataSetChanged is what shows a reload.
     */
    private List<VisitCardBean> visitCardList = new ArrayList<VisitCardBean>();
    private TextView tv_no_visitcard;
    /**
     * Request codes passed to startAsyncTask and handed back to oLsner as iCode to pick the
     * handler branch; CONFIRM_ORDER is instead a result code returned to the calling screen.
     */
    private static final int GET_LIST = 1;
    private static final int DELETE_CARD = 2;
    private static final int UPDATE_CARD = 3;
    private static final int UPDATE_CARD_AFTER_ADDED = 5;
    public static final int CONFIRM_ORDER = 4;
    private static final int elastic_Sign = 51;
    /**
     * Set by an item click, by a card returned from the add-card screen, or swapped in
     * updateAddedCard for the matching list entry; the update, add-update and elastic requests all
     * read it.
     */
    private VisitCardBean updateCard;
    private VisitCardBean deleteCard;
    /**
     * From the chooseCardType extra: 0 means no result is set on finish, 1 returns RESULT_OK and 2
     * returns CONFIRM_ORDER.
     */
    private int type;
    /**
     * True sends selfFlag "0" with the stored psnId; false sends "1" with the stored
     * relativepsnId, in every request built here.
     */
    private boolean isSelfFlag;

    /**
     * When this equals the elastic clinic sign value, tapping a card starts elasticSign instead of
     * making the card the default.
     */
    private String sign;
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    /**
     * One-shot flag set when the add-card screen returns a card; updateAddedCard clears it on the
     * next list reload, so the new card is made default only once.
     */
    private boolean isAddCard = false;
    private String addedCardType;

    /**
     * 数据请求监听对象
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            /**
             * 解析返回数据
             */
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == GET_LIST) {// 1
                /**
                 * 获取就诊卡列表数据
                 */
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Cleared before refilling so a reload replaces the list instead of appending
                    // duplicates.
                    if (visitCardList != null) {
                        visitCardList.clear();
                    }
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JSONArray list = JsonUtil.convertJsonArry(data, "cardList");
                        if (list != null && list.length() > 0) {
                            int len = list.length();
                            try {
                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = list.getJSONObject(i);
                                    VisitCardBean visitcard = new VisitCardBean();
                                    // The id arrives as a string and is stored as an int because
                                    // cards are matched by int id when marking the default.
                                    visitcard.setId(Integer.parseInt(JsonUtil.getStr(obj, "id")));
                                    visitcard.setCardNum(JsonUtil.getStr(obj, "cardNumber"));
                                    visitcard.setCardType(JsonUtil.getStr(obj, "cardType"));
                                    visitcard.setDefaultFlag(JsonUtil.getStr(obj, "defaultFlag"));
                                    visitcard.setCardTypeName(JsonUtil.getStr(obj, "cardTypeName"));
                                    visitcard.setAppImei(JsonUtil.getStr(obj, "appImei"));
                                    visitcard.setPsnId(JsonUtil.getStr(obj, "psnId"));
                                    visitcard.setHosId(JsonUtil.getStr(obj, "hosId"));
                                    String hosName = JsonUtil.getStr(obj, "hosName");
                                    // An empty hospital name falls back to the stored currentArea
                                    // value.
                                    visitcard.setHosName(TextUtils.isEmpty(hosName) ? SaveDataGlobal.getString("currentArea", "") : hosName);
                                    visitcard.setSysCode(JsonUtil.getStr(obj, "sysCode"));
                                    visitCardList.add(visitcard);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after the list is rebuilt, so a card just added can be found among
                        // the fresh entries by number and type.
                        updateAddedCard();
                        adapter.notifyDataSetChanged();
                        // Swaps between the empty-state text and the list depending on whether any
                        // card was parsed.
                        if (visitCardList == null || visitCardList.size() <= 0) {
                            tv_no_visitcard.setVisibility(View.VISIBLE);
                            card_listview.setVisibility(View.GONE);
                        } else {
                            tv_no_visitcard.setVisibility(View.GONE);
                            card_listview.setVisibility(View.VISIBLE);
                        }

                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    // Other failure codes show messageOut in a dialog only when the server sent
                    // one.
                    if (StringUtil.isNotEmpty(JsonUtil.getStr(jsonObj, "messageOut"))) {
                        alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                    }
                }
            } else if (iCode == DELETE_CARD) {// 2
                // A successful delete reloads the whole list from the server rather than removing
                // the entry locally.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    getVisitCard();
                    alertMyDialog("删除成功");
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                }

            } else if (iCode == UPDATE_CARD) {// 3
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Marks the default locally without a reload: updateCard gets flag "1" and
                    // every other entry "0".
                    for (VisitCardBean bean : visitCardList) {
                        if (bean.getId() == updateCard.getId()) {
                            updateCard.setDefaultFlag("1");
                        } else {
                            bean.setDefaultFlag("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Example: type 2 sets result code CONFIRM_ORDER (4) with the card attached;
                    // type 0 sets nothing. The screen finishes on every success.
                    if (type != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("visitCardBean", updateCard);
                        setResult((type == 1) ? RESULT_OK : (type == 2) ? CONFIRM_ORDER : 0, intent);
                    }
                    finish();
                } else {
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    }
                }

            } else if (iCode == UPDATE_CARD_AFTER_ADDED) {//5
                // Same local marking as the pick case but the screen stays open, since this
                // follows an added card rather than a user choice.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    for (VisitCardBean bean : visitCardList) {
                        if (bean.getId() == updateCard.getId()) {
                            updateCard.setDefaultFlag("1");
                        } else {
                            bean.setDefaultFlag("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    }
                }

            } else if (iCode == elastic_Sign) {// 51
                // Closes the progress dialog that elasticSign opened before sending.
                processObj.dismissDialog();
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject dataJson = JsonUtil.getJsonObj(jsonObj, "data");
                    if (dataJson != null) {
                        // The order id is passed on as a string together with flag "1" and the
                        // stored hospital id.
                        int orderId = JsonUtil.getInt(dataJson, "orderId");
                        Intent i = new Intent(VisitCardListActivity.this, RegistrationDetailActivity.class);
                        i.putExtra("orderId", orderId + "");
                        i.putExtra("flag", "1");
                        i.putExtra("hosId", SaveDataGlobal.getString("hosId", ""));
                        startActivityForResult(i, 22);
                    } else {
                        String messgOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (TextUtils.isEmpty(messgOut))
                            messgOut = "未查询到您的弹性加号号源，请选择其它就诊卡或其它方式挂号！";
                        showNoElasticDialog(messgOut);
                    }


                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    // An empty message makes showNoElasticDialog use its built-in text.
                    showNoElasticDialog("");
                }
            }

            // Runs after every branch, so a progress dialog is closed whichever request answered.
            processObj.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_card_list);
        setTitle("选择就诊卡");
        // Read before any request is built, since both values shape the request payloads and the
        // finish result.
        type = getIntent().getIntExtra("chooseCardType", 0);
        isSelfFlag = getIntent().getBooleanExtra("isVisitCardSelfFlag", true);
        card_listview = (ListView) findViewById(R.id.card_listview);
        tv_no_visitcard = (TextView) findViewById(R.id.tv_no_visitcard);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        Intent intent = getIntent();
        if (intent != null) {
            sign = intent.getStringExtra("signType");
        }
        setViewVisiableBySynchronization(txt_submit);
        txt_submit.setText("添加");

        adapter = new VisitCardAdapter(VisitCardListActivity.this,
                visitCardList);
        card_listview.setAdapter(adapter);
        card_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped card becomes updateCard before either request, which reads its
                // number, type and id.
                updateCard = visitCardList.get(position);
                //弹性加号开始调用弹性加号接口
                if (Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue().equals(sign)) {
                    elasticSign();
                } else {
                    getUpdateVisitCard();
                }
            }
        });

        card_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Stored before the dialog opens because the confirm listener calls deleteCard,
                // which reads this field; returning true consumes the long press so the click
                // handler does not also run.
                deleteCard = visitCardList.get(position);
                ShowDlgAction.showInfoDialogOfCustom(VisitCardListActivity.this, "提示 ",
                        "你确定要删除此就诊卡吗?", "取消", "确定", cancel, dialogButtonClickListener);
                return true;
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(VisitCardListActivity.this,
                        AddAvisitingCardActivity.class);
                // Passes the self or relative choice on so the new card belongs to the same person
                // this list shows.
                i.putExtra("isVisitCardSelfFlag", isSelfFlag);
                startActivityForResult(i, ActivityType.ADD_VISITING_CARD);
            }
        });
        iv_backtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First load; later loads follow a delete or a returned add-card result.
        getVisitCard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request ADD_VISITING_CARD is the add-card screen. A card returned from it is remembered
        // so that the reload can find it in the list and make it the default.
        if (requestCode == ActivityType.ADD_VISITING_CARD && resultCode == RESULT_OK) {
            VisitCardBean addedVisitCardBean = null;
            if (data != null) {
                addedVisitCardBean = (VisitCardBean) data.getParcelableExtra("visitCardBean");
            }
            if (addedVisitCardBean != null) {
                updateCard = addedVisitCardBean;
                isAddCard = true;
                addedCardType = addedVisitCardBean.getCardType();
            }
            // Reloads for any RESULT_OK from the add screen, even when no card came back.
            getVisitCard();
        }
    }

    /**
     * Checks the network first and returns with a toast if there is none; no card field is needed,
     * so it is safe to call before any card is chosen.
     */
    public void getVisitCard() {
        /**
         * 判断网络连接
         */
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode", ""));

            paramJSON.put("selfFlag", isSelfFlag ? "0" : "1");// 就诊卡类型，0-表示自己；1-表示关联人
            paramJSON.put("psnId",
                    SaveDataGlobal.getString(
                            isSelfFlag ? "psnId"
                                    : "relativepsnId", ""));
            // The stored token goes with the request; GET_LIST routes the answer to the
            // list-building branch.
            sockMngObj.startAsyncTask("100207",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    GET_LIST);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Needs deleteCard to be set by a long press first; the card's hosId and id identify it to the
     * server.
     */
    public void deleteCard() {
        /**
         * 判断网络连接
         */
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode", ""));

            paramJSON.put("selfFlag", isSelfFlag ? "0" : "1");// 就诊卡类型，0-表示自己；1-表示关联人
            paramJSON.put("psnId",
                    SaveDataGlobal.getString(
                            isSelfFlag ? "psnId"
                                    : "relativepsnId", ""));
            // Both values come from the long-pressed card, not from stored settings.
            paramJSON.put("hosId", deleteCard.getHosId()); // 医院编码
            paramJSON.put("id", deleteCard.getId()); // 就诊卡ID

            sockMngObj.startAsyncTask("100208",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    DELETE_CARD);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Sends the full identity of updateCard with defaultFlag "1"; the UPDATE_CARD answer marks it
     * default, sets the result and finishes.
     */
    public void getUpdateVisitCard() {
        /**
         * 判断网络连接
         */
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("selfFlag", isSelfFlag ? "0" : "1");// 就诊卡类型，0-表示自己；1-表示关联人
            paramJSON.put("psnId",
                    SaveDataGlobal.getString(
                            isSelfFlag ? "psnId"
                                    : "relativepsnId", ""));
            paramJSON.put("cardType", updateCard.getCardType());
            paramJSON.put("cardNumber", updateCard.getCardNum());
            paramJSON.put("appImei", updateCard.getAppImei());

            paramJSON.put("defaultFlag", "1");
            paramJSON.put("id", updateCard.getId());

            sockMngObj.startAsyncTask("10020601",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    UPDATE_CARD);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Same payload as getUpdateVisitCard but answered under UPDATE_CARD_AFTER_ADDED, so success
     * only refreshes the list marks and keeps the screen open.
     */
    public void getUpdateVisitCardAfterAddedCard() {
        /**
         * 判断网络连接
         */
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("selfFlag", isSelfFlag ? "0" : "1");// 就诊卡类型，0-表示自己；1-表示关联人
            paramJSON.put("psnId",
                    SaveDataGlobal.getString(
                            isSelfFlag ? "psnId"
                                    : "relativepsnId", ""));
            paramJSON.put("cardType", updateCard.getCardType());
            paramJSON.put("cardNumber", updateCard.getCardNum());
            paramJSON.put("appImei", updateCard.getAppImei());

            paramJSON.put("defaultFlag", "1");
            paramJSON.put("id", updateCard.getId());

            sockMngObj.startAsyncTask("10020601",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    UPDATE_CARD_AFTER_ADDED);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Cancel does nothing here; the list and deleteCard are left as they are.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Confirming the delete dialog sends the delete for the card stored by the long press.
     */
    private View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteCard();
        }
    };

    /**
     * Confirming the no-order dialog takes no action, leaving the user on the list to pick another
     * card.
     */
    private final View.OnClickListener elasticConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * The dialog title comes from the app_name meta-data entry of the application's manifest; if
     * the package lookup fails the error is logged and no dialog is shown.
     */
    private void showNoElasticDialog(String message) {
        ApplicationInfo ai = null;
        try {
            Context context = RCApplication.getContext();
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String app_name = ai.metaData.getString("app_name");
            ShowDlgAction.showInfoDialogOfCustom(this, app_name, TextUtils.isEmpty(message) ? "未查询到您的弹性加号号源，请选择其它就诊卡或其它方式挂号！" : message, "确定", elasticConfirmListener);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消按钮的监听
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * Opens the progress dialog before building the payload; the person fields come from stored
     * values and only the card number and type come from updateCard.
     */
    public void elasticSign() {
        /**
         * 判断网络连接
         */
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // cLsner lets the user abort the query from this dialog.
        processObj.showDialog(VisitCardListActivity.this, "正在查询中...", cLsner);
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId",
                    SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString(
                    isSelfFlag ? "psnId"
                            : "relativepsnId", ""));
            paramJSON.put("cardNumber", updateCard.getCardNum());
            paramJSON.put("cardType", updateCard.getCardType());
            paramJSON.put("idCard", SaveDataGlobal.getString(
                    "idcard", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            paramJSON.put("source", "2"); //2-云医院平台
            paramJSON.put("productCode", "1");//挂号为1
            paramJSON.put("productName", "PHS");
            paramJSON.put("isFlexible", "0");// 传0表示就诊人身份证和云平台绑定就诊卡的身份证一致
            sockMngObj.startAsyncTask(
                    "100737", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, elastic_Sign);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Example: a returned card with number N and null type becomes type "", so only list entries
     * with number N and an empty type match; each match replaces updateCard with that list entry
     * and sends its own default update.
     */
    private void updateAddedCard() {
        if (isAddCard) {
            // Cleared at once so later reloads, such as after a delete, do not repeat the default
            // update.
            isAddCard = false;
            if (TextUtils.isEmpty(addedCardType))
                addedCardType = "";
            if (visitCardList != null && visitCardList.size() != 0) {
                for (VisitCardBean visitCardBean : visitCardList) {
                    if (updateCard.getCardNum().equals(visitCardBean.getCardNum()) && visitCardBean.getCardType().equals(addedCardType)) {
                        // Using the list entry rather than the returned card gives the server id
                        // and makes the later default marking touch the entry the adapter shows.
                        updateCard = visitCardBean;
                        getUpdateVisitCardAfterAddedCard();
                    }
                }
            }
        }
    }
}
