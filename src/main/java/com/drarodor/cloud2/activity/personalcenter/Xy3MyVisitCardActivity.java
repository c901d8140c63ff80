/*
 * Shows the visit cards of the current user or of a relative, and lets the user pick, delete, add
 * or top up a card through backend requests. Every request except the balance query runs on
 * sockMngObj and reports to oLsner, which branches on the request code it gets back. Tapping a
 * card either sets it as the default and ends the screen, or, in elastic-clinic mode, looks up an
 * elastic slot and opens the registration detail. The fields updateCard, deleteCard, isAddCard and
 * addedCardType carry the chosen card from the click and result handlers to the request builders
 * and the listener. isSelfFlag decides, in every request, whether the stored psnId or
 * relativepsnId is sent.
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
import com.drarodor.cloud2.activity.medicalwisdom.VisitCardChargeActivity;
import com.drarodor.cloud2.adapter.Xy3MyVisitCardAdapter;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xy3MyVisitCardActivity extends BaseActivity {
    /**
     * Shared by the list, delete, set-default and elastic requests, so cancelling the progress
     * dialog through cLsner cancels whichever of these is pending; getBalance uses its own manager
     * instead.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();// 查询信息
    private Xy3MyVisitCardAdapter adapter;
    private ListView card_listview;// 就诊卡列表
    private List<VisitCardBean> visitCardList = new ArrayList<>();// 就诊卡列表数据

    /**
     * Read from the "chooseCardType" extra: 1 returns RESULT_OK, 2 returns CONFIRM_ORDER, any
     * other non-zero value returns result code 0, and 0 finishes without setting a result.
     */
    private int type; // 就诊卡选择类型，为0时选中后不返回结果直接退出

    /**
     * Set by the long-press handler and read by deleteCard(), so deleteCard() must only run after
     * a long press has chosen a card.
     */
    private VisitCardBean deleteCard;
    /**
     * Set by a tap on a row, or from the bean returned by the add screen; after an add it is
     * swapped for the matching bean from the refreshed list, so the later flag loop finds it by
     * id.
     */
    private VisitCardBean updateCard;
    private TextView txt_submit;
    private TextView tv_no_visitcard; //没有就诊卡

    /**
     * Used as an Activity result code, not a request code, when type is 2.
     */
    public static final int CONFIRM_ORDER = 4;
    /**
     * The request codes below are passed to startAsyncTask and come back as iCode in oLsner, which
     * uses them to pick the response branch.
     */
    private static final int GET_LIST = 1;
    private static final int DELETE_CARD = 2;
    private static final int UPDATE_CARD = 3;
    private static final int UPDATE_CARD_AFTER_ADDED = 5; //添加就诊卡成功后更新选中就诊卡
    /**
     * Defaults to true; it is sent as selfFlag "0" for the user and "1" for a relative.
     */
    private boolean isSelfFlag; //是否是就诊人标志 true表示是本人
    /**
     * A one-shot flag: set when the add screen returns a card, then cleared by the first list
     * refresh that runs updateAddedCard.
     */
    private boolean isAddCard = false; //是否是新添加的就诊卡
    private String addedCardType;




    /**
     * A "code" of "0" means success and "501" starts getCaptcha(); other codes are handled only
     * for the list and elastic requests.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == GET_LIST) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Clears and refills the same list instance the adapter holds, so
                    // notifyDataSetChanged alone is enough to redraw; the old rows are dropped
                    // only when the response reports success.
                    if (visitCardList != null) visitCardList.clear();
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JSONArray jsonArray = JsonUtil.convertJsonArry(data, "cardList");
                        if ((jsonArray != null) && (jsonArray.length() > 0)) {
                            int size = jsonArray.length();
                            JSONObject dataObj;
                            VisitCardBean card = null;
                            for (int i = 0; i < size; i++) {
                                try {
                                    dataObj = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Stops at the first entry that is not an object; cards
                                    // already parsed stay in the list.
                                    break;
                                }

                                card = new VisitCardBean();
                                // The "id" value must be numeric text for Integer.parseInt,
                                // because ids are later compared as ints to mark the default card.
                                card.setId(Integer.parseInt(JsonUtil.getStr(dataObj, "id")));
                                card.setCardNum(JsonUtil.getStr(dataObj, "cardNumber"));
                                card.setCardType(JsonUtil.getStr(dataObj, "cardType"));
                                card.setDefaultFlag(JsonUtil.getStr(dataObj, "defaultFlag"));
                                card.setCardTypeName(JsonUtil.getStr(dataObj, "cardTypeName"));
                                card.setAppImei(JsonUtil.getStr(dataObj, "appImei"));
                                card.setPsnId(JsonUtil.getStr(dataObj, "psnId"));
                                card.setHosId(JsonUtil.getStr(dataObj, "hosId"));
                                String hosName = JsonUtil.getStr(dataObj, "hosName");
                                // A card without a hospital name shows the stored "currentArea"
                                // value instead.
                                card.setHosName(TextUtils.isEmpty(hosName) ? SaveDataGlobal.getString("currentArea", "") : hosName);
                                card.setSysCode(JsonUtil.getStr(dataObj, "sysCode"));

                                visitCardList.add(card);
                            }
                        }
                        // Runs before the redraw so that, after an add, the new card's set-default
                        // request is sent from the freshly parsed beans.
                        updateAddedCard();
                        adapter.notifyDataSetChanged();
                        // Shows the "no card" text when the list is empty and hides the ListView,
                        // and the reverse when cards exist.
                        if ((visitCardList != null) && (visitCardList.size() > 0)) {
                            tv_no_visitcard.setVisibility(View.GONE);
                            card_listview.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_visitcard.setVisibility(View.VISIBLE);
                            card_listview.setVisibility(View.GONE);
                        }
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    // A failure is shown to the user only when the server supplies a messageOut
                    // text.
                    if (StringUtil.isNotEmpty(JsonUtil.getStr(jsonObj, "messageOut")))
                        alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                }
            } else if (iCode == DELETE_CARD) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Reloads from the server rather than removing the row locally, so the list
                    // always mirrors the server after a delete.
                    getVisitCard();
                    alertMyDialog("删除成功");
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                }
            } else if (iCode == UPDATE_CARD) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Mirrors the server change locally: only the card with updateCard's id keeps
                    // flag "1", every other card gets "0".
                    for (VisitCardBean tempBean : visitCardList) {
                        if (tempBean.getId() == updateCard.getId()) {
                            updateCard.setDefaultFlag("1");
                        } else {
                            tempBean.setDefaultFlag("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (type != 0) {// 类型为0时不返回选中的就诊卡
                        Intent i = new Intent();
                        i.putExtra("visitCardBean", updateCard);
                        // For example, type 2 maps to CONFIRM_ORDER (4) and carries the chosen
                        // card in the "visitCardBean" extra.
                        setResult(type == 1 ? RESULT_OK : (type == 2 ? CONFIRM_ORDER : 0), i);
                    }
                    // The screen closes after any successful set-default tap, whatever the type.
                    finish();
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                }
            } else if (iCode == UPDATE_CARD_AFTER_ADDED) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Same local flag update as UPDATE_CARD, but the screen stays open so the user
                    // sees the newly added card marked as default.
                    for (VisitCardBean tempBean : visitCardList) {
                        if (tempBean.getId() == updateCard.getId()) {
                            updateCard.setDefaultFlag("1");
                        } else {
                            tempBean.setDefaultFlag("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                }
            }else if(iCode==elastic_Sign)
            {
                // Dismissed here and again after the branches; only elasticSign shows this dialog.
                processObj.dismissDialog();
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject dataJson = JsonUtil.getJsonObj(jsonObj, "data");
                    // json不为空时表示查询到有加号
                    if (dataJson != null) {
                        // 跳转到挂号详情界面
                        int orderId = JsonUtil.getInt(dataJson, "orderId");
                        Intent regIntent = new Intent(Xy3MyVisitCardActivity.this, RegistrationDetailActivity.class);
                        // The order id is passed as text, along with flag "1" and the stored
                        // hosId.
                        regIntent.putExtra("orderId", orderId + "");
                        regIntent.putExtra("flag", "1");
                        regIntent.putExtra("hosId", SaveDataGlobal.getString("hosId", ""));
                        startActivityForResult(regIntent, 22);// 进入详情界面
                    } else {// 没有查询到加号号源时，提示用户没有号源
                        String messgOut = JsonUtil.getStr(jsonObj, "messageOut");
                        // The default hint is used when the server sends no messageOut.
                        if (messgOut == null || TextUtils.isEmpty(messgOut)) {
                            messgOut = "未查询到您的弹性加号号源，请选择其它就诊卡或其它方式挂号！";
                        }
                        showNoElasticDialog(messgOut);
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) // 验证码关联
                {
                    getCaptcha();
                } else {
                    // An empty text makes showNoElasticDialog fall back to its default hint.
                    showNoElasticDialog("");
                }
            }
            // Runs for every request code, including those that never showed the dialog.
            processObj.dismissDialog();
        }
    };

    /**
     * The confirm button of the delete dialog; it sends the delete for the card chosen by the long
     * press.
     */
    private View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deleteCard();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_card_list);
        setTitle("我的就诊卡");
        type = getIntent().getIntExtra("chooseCardType", 0);
        isSelfFlag = getIntent().getBooleanExtra("isVisitCardSelfFlag", true);// 是否是就诊人标志
        card_listview = (ListView) findViewById(R.id.card_listview);
        tv_no_visitcard = (TextView) findViewById(R.id.tv_no_visitcard);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        Intent intent = getIntent();
        if (intent != null) {
            // The registration type decides whether a tap queries elastic slots or sets the
            // default card.
            sign = intent.getStringExtra("signType");// 挂号类型
        }
        setViewVisiableBySynchronization(txt_submit);
        txt_submit.setText("添加");

        // The adapter gets this activity and the same list object that oLsner refills.
        adapter = new Xy3MyVisitCardAdapter(this, visitCardList,this);
        // Holds the activity through a WeakReference so the adapter's listener does not keep a
        // strong reference to the screen.
        adapter.setListener(new ChargeClickListener(this));
        card_listview.setAdapter(adapter);
        card_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                updateCard = visitCardList.get(index);

                // Calling equals on the constant lets a null sign fall through to the set-default
                // path.
                if (Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue().equals(sign)) {// 弹性加号挂号时查询弹性加号号源
                    elasticSign();
                } else {
                    getUpdateVisitCard();
                }
            }
        });
        card_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                deleteCard = visitCardList.get(index);
                ShowDlgAction.showInfoDialogOfCustom(Xy3MyVisitCardActivity.this, "提示 ",
                        "你确定要删除此就诊卡吗?", "取消", "确定", cancel, dialogButtonClickListener);
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent card = new Intent(Xy3MyVisitCardActivity.this, AddAvisitingCardActivity.class);
                card.putExtra("isVisitCardSelfFlag", isSelfFlag);
                // Request ADD_VISITING_CARD is handled in onActivityResult.
                startActivityForResult(card, ActivityType.ADD_VISITING_CARD);
            }
        });
        iv_backtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first load; later reloads come after a delete or after a card is added.
        getVisitCard();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add is handled: the returned card is remembered so that, once the
        // reload finishes, updateAddedCard can make it the default.
        if(requestCode == ActivityType.ADD_VISITING_CARD && resultCode == RESULT_OK){
            VisitCardBean visitCardBean = null;
            if(data != null){
                visitCardBean = data.getParcelableExtra("visitCardBean");
            }

            if(visitCardBean != null){
                updateCard = visitCardBean;
                isAddCard = true;
                addedCardType = visitCardBean.getCardType();
            }
            // Reloads even when the add screen sent no card; in that case no default is set.
            getVisitCard();
        }else if(requestCode == 200 && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the card list with service "100207" and the stored token; without a network it only
     * shows a toast.
     */
    public void getVisitCard() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("selfFlag", isSelfFlag ? "0" : "1");// selfFlag;0:是本人；1:是就诊人
            paramJSON.put("psnId", SaveDataGlobal.getString(isSelfFlag ? "psnId" : "relativepsnId", ""));
            sockMngObj.startAsyncTask("100207", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, GET_LIST);

        } catch (JSONException e) {
            // When the JSON cannot be built, no request is sent and only a log line is written.
            LogUtil.v("获取数据失败" + e.getMessage());
            return;
        }
    }

    public void deleteCard() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("selfFlag", isSelfFlag ? "0" : "1");// selfFlag;0:是本人；1:是就诊人
            paramJSON.put("psnId", SaveDataGlobal.getString(isSelfFlag ? "psnId" : "relativepsnId", ""));
            // Sends the hospital and id of the long-pressed card.
            paramJSON.put("hosId", deleteCard.getHosId());
            paramJSON.put("id", deleteCard.getId());

            sockMngObj.startAsyncTask("100208", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, DELETE_CARD);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
            return;
        }
    }

    /**
     * Sends updateCard back with defaultFlag "1" through service "10020601"; the UPDATE_CARD reply
     * then sets the result and closes the screen.
     */
    public void getUpdateVisitCard() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("selfFlag", isSelfFlag ? "0" : "1");// selfFlag;0:是本人；1:是就诊人
            paramJSON.put("psnId", SaveDataGlobal.getString(isSelfFlag ? "psnId" : "relativepsnId", ""));
            paramJSON.put("cardType", updateCard.getCardType());
            paramJSON.put("cardNumber", updateCard.getCardNum());
            paramJSON.put("appImei", updateCard.getAppImei());
            paramJSON.put("defaultFlag", "1");
            paramJSON.put("id", updateCard.getId());

            sockMngObj.startAsyncTask("10020601", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, UPDATE_CARD);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
            return;
        }
    }

    /**
     * Same payload and service as getUpdateVisitCard, but tagged UPDATE_CARD_AFTER_ADDED so the
     * reply only refreshes flags and keeps the screen open.
     */
    public void getUpdateVisitCardAfterAddedCard() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("selfFlag", isSelfFlag ? "0" : "1");// selfFlag;0:是本人；1:是就诊人
            paramJSON.put("psnId", SaveDataGlobal.getString(isSelfFlag ? "psnId" : "relativepsnId", ""));
            paramJSON.put("cardType", updateCard.getCardType());
            paramJSON.put("cardNumber", updateCard.getCardNum());
            paramJSON.put("appImei", updateCard.getAppImei());
            paramJSON.put("defaultFlag", "1");
            paramJSON.put("id", updateCard.getId());

            sockMngObj.startAsyncTask("10020601", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, UPDATE_CARD_AFTER_ADDED);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
            return;
        }
    }

    /**
     * The dialog title comes from the "app_name" meta-data of the application manifest; if the
     * package lookup fails, the error is only printed and no dialog appears.
     */
    private void showNoElasticDialog(String messgOut) {
        ApplicationInfo ai = null;
        try {
            Context context = RCApplication.getContext();
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String app_name = ai.metaData.getString("app_name");

            ShowDlgAction.showInfoDialogOfCustom(Xy3MyVisitCardActivity.this, app_name,
                    TextUtils.isEmpty(messgOut) ? "未查询到您的弹性加号号源，请选择其它就诊卡或其它方式挂号！" : messgOut, "确定",
                    elasticConfirmListener);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

    }

    /**
     * Does nothing on click; it is passed as the cancel action of the delete dialog.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Does nothing on click; it is the confirm action of the no-slot dialog.
     */
    private final View.OnClickListener elasticConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * 查询当前就诊卡的弹性加号号源
     */
    public void elasticSign() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // The dialog can be cancelled through cLsner, which cancels the pending request; a reply
        // dismisses it in oLsner.
        processObj.showDialog(Xy3MyVisitCardActivity.this, "正在查询中...", cLsner);
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString(isSelfFlag ? "psnId" : "relativepsnId", ""));
            paramJSON.put("cardNumber", updateCard.getCardNum());
            paramJSON.put("cardType", updateCard.getCardType());
            // The user's stored "idcard" and "name" values go with the tapped card's number and
            // type.
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));

            // These four values are sent as fixed text literals on every elastic query.
            paramJSON.put("source", "2");
            paramJSON.put("productCode", "1");// 服务编码
            paramJSON.put("productName", "PHS");// 服务名称
            paramJSON.put("isFlexible", "0");

            sockMngObj.startAsyncTask("100737", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner, elastic_Sign);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
            return;
        }
    }

    private final ProcessDlgAction processObj = new ProcessDlgAction();

    /**
     * Cancels whatever task is running on sockMngObj, not only the elastic query, then closes the
     * dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    private String sign;// 挂号类型

    /**
     * Kept apart from the codes 1 to 5 so oLsner can tell the elastic reply from the card replies.
     */
    private static final int elastic_Sign = 51;
    /**
     * Public so callers of getBalance can recognise its reply in their own listener.
     */
    public static final int get_balance = 52;

    /**
     * Matches the added card by number and type in the refreshed list and sends a set-default
     * request for each match.
     */
    private void updateAddedCard() {
        if (isAddCard) {
            isAddCard = false;
            // Turns a null card type into "", so a card added without a type only matches listed
            // cards whose type is exactly "".
            if(TextUtils.isEmpty(addedCardType)){
                addedCardType = "";
            }
            if (visitCardList != null && visitCardList.size() != 0) {
                for (VisitCardBean visitCardBean : visitCardList) {
                    // For example, with an added card number "123" and type "1", the listed bean
                    // with both values equal replaces updateCard; there is no break, so a
                    // duplicate match sends a second request.
                    if (updateCard.getCardNum().equals(visitCardBean.getCardNum()) && visitCardBean.getCardType().equals(addedCardType)) {
                        updateCard = visitCardBean;
                        getUpdateVisitCardAfterAddedCard();
                    }
                }
            }
        }
    }

    /**
     * Queries the balance through service "102207" with a new AsyncTaskManager2, so this request
     * is not affected by cLsner's cancel; the reply goes to the caller's listener tagged
     * get_balance.
     */
    public void getBalance(AsyncTaskPost.onDataRecvListener2 listener,VisitCardBean visitCardBean) {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            AsyncTaskManager2 balanceMngObj = new AsyncTaskManager2();
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString(isSelfFlag ? "psnId" : "relativepsnId", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            // The card list holds a single entry built from the given card.
            JSONArray jsonArray = new JSONArray();
                JSONObject subObject = new JSONObject();
                subObject.put("cardNum", visitCardBean.getCardNum());
                subObject.put("cardType", visitCardBean.getCardType());
                jsonArray.put(subObject);
            paramJSON.put("medicalCardList", jsonArray);

            balanceMngObj.startAsyncTask("102207", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), listener,
                    get_balance);

        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Opens the charge screen for the card the adapter passes in, using request 200, whose result
     * only triggers a redraw in onActivityResult.
     */
    private static class ChargeClickListener implements Xy3MyVisitCardAdapter.ChargeClickListener {
        private WeakReference<Xy3MyVisitCardActivity> weakReference;
        public ChargeClickListener(Xy3MyVisitCardActivity activity){
            weakReference = new WeakReference<Xy3MyVisitCardActivity>(activity);
        }
        @Override
        public void onChargeClick(VisitCardBean visitCardBean) {
            // The same weakly held activity serves as the Intent's context and as the one that
            // starts the charge screen.
            Intent intent = new Intent(weakReference.get(), VisitCardChargeActivity.class);
            intent.putExtra("visitCardBean",visitCardBean);
            weakReference.get().startActivityForResult(intent, 200);
        }
    }
}
