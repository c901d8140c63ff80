/*
 * Collects the patient's name, ID number, hospital and, where the hospital requires it, a visit
 * card, then opens an exam settlement screen. onCreate sets up the views and requests the user's
 * info. That reply picks the default visit card and then calls getPersonData, which fills the form
 * from stored values, settles the hospital (a saved choice, the first usable one from an area
 * list, or the global one) and requests that hospital's disclaimer. All three requests share one
 * progress dialog, one cancel listener and one reply listener, which tells the replies apart by
 * the handler codes GET_HOS, GET_USER_INFO and DISCLAIMER. The hospital id in hosId drives card
 * visibility, card matching and the disclaimer, and the picker screens report back through
 * onActivityResult.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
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
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//体检结算
public class ExamSettlementInputActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_input_data;
    private RelativeLayout rl_hospital;
    private RelativeLayout rl_username;
    private RelativeLayout rl_idcard;
    private Button btn_looknow;
    private EditText tv_username;
    private EditText tv_idcard;
    private TextView tv_hospital;
    private TextView username_text;
    private Button btn_look_relation;
    private ImageView ralation_img;
    /**
     * Title from the launching intent; LookNow passes it on as the title of the settlement screen.
     */
    private String title;


    private LinearLayout ll_disclaimer;//免责申明
    private TextView tv_disclaimer;
    /**
     * Current hospital id, set in getPersonData or changeHosShowAndSaved. It is used as the key
     * for the per-hospital IF_MEDI_CARD_SHOW and CLINIC_MODE settings, sent with the disclaimer
     * request, and matched against the card's hospital.
     */
    private String hosId;

    //卡相关
    private TextView tv_card_type;
    private TextView tv_card_num;
    /**
     * Chosen visit card: the default card from the user-info reply or the card returned by the
     * card picker. It stays null until one of them sets it, and then both card fields stay blank.
     */
    private VisitCardBean visitCardBean;
    private RelativeLayout rl_card_type;
    private RelativeLayout rl_card_num;

    /**
     * Handler codes sent with each request and handed back to onDataRecv, which uses them to route
     * the reply.
     */
    private static final int GET_HOS = 1;
    private static final int GET_USER_INFO = 2;
    private static final int DISCLAIMER = 3;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    // 查询参数
    private int page = 1; // 第一页
    /**
     * Sent with page 1 in queryAreaHos, so the whole hospital list of up to 1000 entries comes
     * back in one reply.
     */
    private int pageSize = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_input);

        title = getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(title)) {
            this.setTitle(title);
        }

        initView();
        // Only the user-info request starts here. getPersonData runs from that reply, so the
        // default card is already known when the form is filled. With no network getUserInfo
        // returns early, and the form is never filled.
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
        username_text = (TextView) findViewById(R.id.username_text);

        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_username = (EditText) findViewById(R.id.tv_username);
        tv_idcard = (EditText) findViewById(R.id.tv_idcard);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        ll_disclaimer = (LinearLayout) findViewById(R.id.ll_disclaimer);
        tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);

        btn_looknow = (Button) findViewById(R.id.btn_looknow);//查看体检
        btn_look_relation = (Button) findViewById(R.id.btn_look_relation);//查看绑定
        btn_looknow.setOnClickListener(this);
        btn_look_relation.setOnClickListener(this);


        // With the default "1", the relation icon is hidden and the name row gets no click
        // listener. Only a stored "0" lets the user pick a related person through rl_username.
        String canCheckRelationReport = SaveDataGlobal.getString("IF_CHECK_RELATED_REPORT", "1");
        //判断是查自己还是绑定
        if ("0".equals(canCheckRelationReport)) {
            ralation_img.setVisibility(View.VISIBLE);
            rl_username.setOnClickListener(this);
        } else {
            ralation_img.setVisibility(View.GONE);
        }

        // The relation button is shown only when HospitalConfig.isXY3ey() is true; tapping it
        // opens PayRelationInputActivity.
        if (HospitalConfig.isXY3ey()) {
            btn_look_relation.setVisibility(View.VISIBLE);
        } else {
            btn_look_relation.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the name and ID fields from stored profile values, then settles the hospital, the
     * disclaimer and the card rows. It is called only from the user-info reply, after
     * visitCardBean has been chosen.
     */
    private void getPersonData() {
        String username = SaveDataGlobal.getString("name", "");
        String userCard = SaveDataGlobal.getString("idcard", "");

        if (StringUtil.isNotEmpty(username)) {
            tv_username.setText(username);
            username_text.setText(username);
            tv_username.setSelection(username.length());
        } else {
            username_text.setText("");
            tv_username.setText("");
        }


        if (StringUtil.isNotEmpty(userCard)) {
            tv_idcard.setText(userCard);
            tv_idcard.setSelection(userCard.length());
        } else {
            tv_idcard.setText("");
        }

        // For these configurations both fields are read-only, and the name appears in the plain
        // text view instead of the edit box. LookNow still reads tv_username, which holds the same
        // text.
        if (HospitalConfig.isJh() || HospitalConfig.isXY3ey()) {
            tv_username.setEnabled(false);
            tv_idcard.setEnabled(false);
            tv_username.setVisibility(View.GONE);
            username_text.setVisibility(View.VISIBLE);
        }

        // Area hospitals keep their own choice under settlementHosId. With none saved,
        // queryAreaHos picks one, and its reply calls changeHosShowAndSaved, which also requests
        // the disclaimer. With a saved id, changeHosShowAndSaved restores it at once.
        if (HospitalConfig.isAreaHos()) {
            rl_hospital.setVisibility(View.VISIBLE);
            rl_hospital.setOnClickListener(this);

            hosId = SaveDataGlobal.getString("settlementHosId", "");
            if (TextUtils.isEmpty(hosId)) {
                queryAreaHos();
            } else {
                String hosName = SaveDataGlobal.getString("settlementHosName", "");
                changeHosShowAndSaved(hosId, hosName);
            }
        } else {
            rl_hospital.setVisibility(View.GONE);
            // Without the area list, the global hospital id applies and the disclaimer is
            // requested here directly, because no hospital change will request it.
            hosId = SaveDataGlobal.getString("hosId", "");
            //请求免责申明
            queryDisclaimer();
        }
        //卡的展示
        visitCardDisplay();

        // The card row always gets its listener, even when changeVisitCardShowByHos hides it.
        rl_card_type.setOnClickListener(this);

        // Runs last so the card rows follow hosId as set above. While queryAreaHos is pending,
        // hosId is still empty here, and the reply sets the rows again through
        // changeHosShowAndSaved.
        changeVisitCardShowByHos();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_looknow:
                LookNow();
                break;
            case R.id.btn_look_relation:
                payRelation();
                break;
            case R.id.rl_username:
                Intent intent = new Intent(ExamSettlementInputActivity.this, RelativePersonActivity.class);
                // The current ID number goes to the picker; onActivityResult ignores a returned ID
                // equal to the one in the field.
                intent.putExtra("idCard", tv_idcard.getText().toString());
                // Request codes CHOOSE_RELATED_PERSON, CHOOSECARD and CHOOSEHOSPITAL must match the
                // branches in onActivityResult.
                startActivityForResult(intent, ActivityType.CHOOSE_RELATED_PERSON);
                break;

            case R.id.rl_card_type:
                Intent intent2 = new Intent(ExamSettlementInputActivity.this, VisitCardListActivity.class);
                // The chosen card comes back in onActivityResult as the visitCardBean parcelable
                // extra.
                intent2.putExtra("isVisitCardSelfFlag", true);
                intent2.putExtra("chooseCardType",1);
                startActivityForResult(intent2, ActivityType.CHOOSECARD);
                break;

            case R.id.rl_hospital:
                Intent intent1 = new Intent(ExamSettlementInputActivity.this, ChooseHospitalActivity.class);
                // onActivityResult does not read the hospital from the result intent; it reads the
                // global hosId and hosName values.
                intent1.putExtra("formWhere", "examSettlementInput");
                startActivityForResult(intent1, ActivityType.CHOOSEHOSPITAL);
                break;
        }

    }

    /**
     * Checks the form and opens the settlement screen. The card check comes first: when the
     * hospital's IF_MEDI_CARD_SHOW is "0", both card fields must be filled. The hospital check
     * applies only when that setting is empty or "1", on area configurations, and when no hospital
     * name is shown. Example: with the setting "0" and a card chosen, neither alert fires.
     */
    private void LookNow() {
        String str_hosName = tv_hospital.getText().toString();
        String userName = tv_username.getText().toString();
        String idCard = tv_idcard.getText().toString();
        String cardTypeName = tv_card_type.getText().toString();
        String cardNum = tv_card_num.getText().toString();
        // Read with hosId as the second key, so the card rule follows the currently selected
        // hospital.
        String ifCardShow = SaveDataGlobal.getString("IF_MEDI_CARD_SHOW", hosId, "");
        if (StringUtil.isNotEmpty(ifCardShow) && ifCardShow.equals("0") && (StringUtil.isEmpty(cardTypeName) || StringUtil.isEmpty(cardNum))) {
            alertMyDialog("提示", "您好，请选择您的卡号！", "确认");
        } else if ((StringUtil.isEmpty(ifCardShow) || ifCardShow.equals("1")) && HospitalConfig.isAreaHos() && StringUtil.isEmpty(str_hosName)) {
            alertMyDialog("提示", "您好，请选择医院！", "确认");
        } else {
            Intent intent = null;
            // CLINIC_MODE picks the target screen. The TY value opens the Ty register screen, the
            // XY value the Xy list, and any other value, or none, the Ed list.
            String settlementType = SaveDataGlobal.getString("CLINIC_MODE", hosId, "");
            if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.TY.getValue())) { //体验 的
                intent = new Intent(ExamSettlementInputActivity.this, ExamSettlementRegisterTyActivity.class);
            } else if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.XY.getValue())) {
                intent = new Intent(ExamSettlementInputActivity.this, ExamSettlementListXyActivity.class);
            } else {
                intent = new Intent(ExamSettlementInputActivity.this, ExamSettlementListEdActivity.class);
            }
            // The name and ID reach the next screen through SaveDataGlobal, not the intent; only
            // the title travels as an extra.
            SaveDataGlobal.putString("settlementName", userName);
            SaveDataGlobal.putString("settlementIdCard", idCard);
            intent.putExtra("activityTitle", title);
            startActivity(intent);
        }
    }


    private void payRelation() {
        Intent intent = new Intent(ExamSettlementInputActivity.this, PayRelationInputActivity.class);
        startActivity(intent);
    }

    // 弹出Dialog提示
    private void alertMyDialog(String title, String msg, String buttonDes) {
        // A null message shows nothing. The dialog is set non-cancelable, and its single button's
        // listener does no extra work.
        if (msg == null) {
            return;
        }
        new NewAlertDialog(ExamSettlementInputActivity.this).builder().setTitle(title)
                .setMsg(msg).setPositiveButton(buttonDes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setCancelable(false).show();
    }


    /**
     * 更换当前医院，保存当前医院id 和name
     *
     * @param hosId
     * @param hosName
     */
    private void changeHosShowAndSaved(String hosId, String hosName) {
        // Writes the hospital under the settlement keys, so the choice is restored on the next
        // visit, and under the global hosId and hosName keys, which onActivityResult compares
        // with. It then refreshes the disclaimer and card rows for the new hospital.
        this.hosId = hosId;
        //获取到医院以后，把最新的值换下
        SaveDataGlobal.putString("settlementHosId", hosId);
        SaveDataGlobal.putString("settlementHosName", hosName);
        //医院id值更换，其他涉及到医院id的地方也要更新
        SaveDataGlobal.putString("hosId", hosId);
        SaveDataGlobal.putString("hosName", hosName);
        // A null or empty name clears the label instead of passing null to setText.
        if (hosName == null || hosName.equals("")) {
            tv_hospital.setText("");
        } else {
            tv_hospital.setText(hosName);
        }
        queryDisclaimer();
        changeVisitCardShowByHos();
    }

    /**
     * 根据医院显示用户绑定的卡类型，卡号
     */
    private void changeVisitCardShowByHos() {
        // Both card rows show only for a stored "0"; an empty value or any other value hides them.
        String ifCardShow = SaveDataGlobal.getString("IF_MEDI_CARD_SHOW", hosId, "");
        if (StringUtil.isNotEmpty(ifCardShow) && ifCardShow.equals("0")) {
            rl_card_type.setVisibility(View.VISIBLE);
            rl_card_num.setVisibility(View.VISIBLE);
        } else {
            rl_card_type.setVisibility(View.GONE);
            rl_card_num.setVisibility(View.GONE);
        }

    }

    /**
     * 卡展示
     */
    private void visitCardDisplay() {
        // A card without a hospital id fits any hospital. A card bound to a different hospital
        // blanks both fields. Example: a card for hospital A while hosId is B gives empty fields,
        // and LookNow then asks for a card if B's rule requires one.
        if (visitCardBean != null && (TextUtils.isEmpty(visitCardBean.getHosId()) || visitCardBean.getHosId().equals(hosId))) {
            tv_card_num.setText(TextUtils.isEmpty(visitCardBean.getCardNum()) ? "" : visitCardBean.getCardNum());
            tv_card_type.setText(TextUtils.isEmpty(visitCardBean.getCardTypeName()) ? "" : visitCardBean.getCardTypeName());
        } else {
            tv_card_num.setText("");
            tv_card_type.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and other request codes, leave the screen unchanged.
        if (requestCode == ActivityType.CHOOSECARD && resultCode == RESULT_OK) {
            visitCardBean = (VisitCardBean) data.getParcelableExtra("visitCardBean");

            visitCardDisplay();
        } else if (requestCode == ActivityType.CHOOSEHOSPITAL && resultCode == RESULT_OK) {
            // The picker leaves its choice in the global hosId. An empty or unchanged id does
            // nothing, so the disclaimer is not fetched again for the same hospital.
            String hosIdNew = SaveDataGlobal.getString("hosId", "");
            if (!TextUtils.isEmpty(hosIdNew)) {
                if (!hosIdNew.equals(hosId)) { //医院变化更新 其他数据
                    String hosNameNew = SaveDataGlobal.getString("hosName", "");
                    changeHosShowAndSaved(hosIdNew, hosNameNew);
                }
            }
            // Runs whether or not the hospital changed, checking the current card against hosId
            // again.
            visitCardDisplay();
        } else if (requestCode == ActivityType.CHOOSE_RELATED_PERSON && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String idCard = bundle.getString("idcard");
            String originIdCard = tv_idcard.getText().toString();
            // An empty or unchanged ID is ignored, so choosing the person already shown keeps any
            // name the user has typed.
            if (!TextUtils.isEmpty(idCard) && !idCard.equals(originIdCard)) {
                String username = bundle.getString("username");

                // Both name views get the same text, because which one is visible depends on
                // HospitalConfig.
                tv_idcard.setText(idCard);
                username_text.setText(TextUtils.isEmpty(username) ? "" : username);
                tv_username.setText(TextUtils.isEmpty(username) ? "" : username);
            }
        }
    }

    /**
     * 功能：查询区域内医院
     */
    private void queryAreaHos() {
        // Requests method 300105 for the hospitals in the stored division, with empty search and
        // order strings, first page, pageSize entries. Without a network, the one-argument alert
        // shows the no-network text.
        if (NetworkUtil.checkNetworkAvailable(this)) {
            // 获取医院列表
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
                paramJSON.put("searchStr", "");
                paramJSON.put("page", page);
                paramJSON.put("orderStr", "");
                paramJSON.put("pageSize", pageSize);
                // The dialog opens before the request. onDataRecv closes it, and cancelling it
                // stops the task through cLsner.
                processObj.showDialog(this, "", cLsner);
                sockMngObj2.startAsyncTask("300105",
                        paramJSON.toString(), SaveDataGlobal.getString("token", null),
                        oLsner2, GET_HOS);
            } catch (Exception e1) {

            }

        } else {
            alertMyDialog(getString(R.string.no_network));
        }

    }


    /**
     * Shared by all three requests: cancelling the progress dialog cancels the task on sockMngObj2
     * and closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }

    };

    // 异步请求回调接口
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        // One reply handler for every request, routed by handlerCode. A code of "0" is success,
        // "501" leads to getCaptcha, and any other code shows messageOut when it is present.
        @Override
        public void onDataRecv(String jsonstr, int handlerCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonstr);
            // Every handler code starts here, so the progress dialog opened before each request is
            // closed whatever the reply was, and a request started below keeps its own dialog.
            processObj.dismissDialog();
            //查询医院列表
            if (handlerCode == GET_HOS) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject dataObj = JsonUtil.getJsonObj(jsonObj,
                                "data");
                        if (dataObj != null) {
                            JSONArray hosArray = JsonUtil.convertJsonArry(
                                    dataObj, "hosList");
                            if (hosArray != null && hosArray.length() > 0) {
                                for (int i = 0; i < hosArray.length(); i++) {
                                    JSONObject hosObj = JsonUtil
                                            .convertJsonObj(hosArray, i);
                                    HospitalHelper hospitalHelper = new HospitalHelper();
                                    HospitalBean hos = hospitalHelper
                                            .getHos(hosObj);
                                    // A null flag counts as allowed. The loop stops at the first
                                    // hospital that is both clickable and shown. Example: a list
                                    // of a hidden hospital, then a clickable shown one, selects
                                    // the second. If none qualify, no hospital is set and the
                                    // label stays empty.
                                    String ifClick = hos.getIfClick();
                                    String ifshow = hos.getIsShow();
                                    // 图标是否可以点击 是否显示
                                    // ifclick_是 显示_是 排除显示_否 不能点击_否
                                    if ((ifClick == null || ifClick.equals(Constant.IconIfClick.TURE.getValue()))
                                            && (ifshow == null || ifshow.equals(Constant.DataIfShow.TURE.getValue()))) {
                                        //将第一个可点击且展示的医院存取
                                        changeHosShowAndSaved(hos.getHosId(), hos.getHosName());
                                        // Checks the default card from the user-info reply against
                                        // the newly chosen hospital.
                                        visitCardDisplay();
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code")
                            .equals("501")) { // 如果没有登录去登录
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
                // 获取用户信息
            } else if (handlerCode == GET_USER_INFO) {

                // Every card with defaultFlag "1" overwrites visitCardBean, so when several are
                // flagged the last one wins. A card entry that fails to read is logged and
                // skipped.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject dataObj = JsonUtil.getJsonObj(jsonObj,
                            "data");
                    //获取到就诊卡数据
                    if (dataObj != null) {
                        JSONArray cardListArray = JsonUtil.convertJsonArry(dataObj, "cardList");
                        if (cardListArray != null && cardListArray.length() > 0) {
                            for (int i = 0; i < cardListArray.length(); i++) {
                                try {
                                    JSONObject visitCardObj = cardListArray.getJSONObject(i);
                                    String defaultFlag = JsonUtil.getStr(visitCardObj, "defaultFlag");
                                    if (defaultFlag != null && defaultFlag.equals("1")) {
                                        visitCardBean = new VisitCardBean(visitCardObj);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if ("501".equals(JsonUtil.getStr(jsonObj, "code"))) { // 如果没有登录去登录
                    getCaptcha();
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
                // Runs after every outcome here, whether success, login prompt or error, so the
                // form is filled from stored values once this reply arrives.
                getPersonData();
            } else if (handlerCode == DISCLAIMER) {
                tv_disclaimer.setText("");
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataObj != null) {
                            String content = JsonUtil.getStr(dataObj, "content");
                            if (StringUtil.isNotEmpty(content)) {
                                // The content is HTML; Html.fromHtml renders its markup as styled
                                // text in the view.
                                tv_disclaimer.setText(Html.fromHtml(content));
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code")
                            .equals("501")) { // 登陆
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }

                }
                // The block is hidden while the text is empty. The view is cleared before each
                // reply is read, so text from an earlier hospital does not stay visible.
                ll_disclaimer.setVisibility(TextUtils.isEmpty(tv_disclaimer.getText()) ? View.GONE : View.VISIBLE);

            }

        }
    };


    /**
     * description：获取用户信息
     */
    private void getUserInfo() {
        // On network loss this shows a toast and returns. No later request starts, because
        // getPersonData only runs from this reply.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(this.getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            // Method 100203 with the stored person id; the reply's cardList supplies the default
            // card.
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            processObj.showDialog(this, "查询中...", cLsner);
            sockMngObj2.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner2, GET_USER_INFO);
        } catch (JSONException e) {
        }
    }

    /**
     * 请求免责申明
     */
    private void queryDisclaimer() {
        // Called from getPersonData and on each hospital change, each time sending the hosId
        // current at the call.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(this.getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "15");
            // Opens the shared dialog again. When this follows another reply, onDataRecv has
            // already dismissed the previous dialog, so only one dialog is open at a time.
            processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner2, DISCLAIMER);

        } catch (JSONException e) {
        }

    }
}
