/*
 * Collects who the clinic report is for and opens ClinicReportActivity with that person's ID
 * number. onCreate builds the view and calls getUserInfo. Its response picks the default visit
 * card and then calls getPersonData. getPersonData fills the name and ID fields from
 * SaveDataGlobal and settles the current hospital, either from cache or by querying the area
 * hospital list. Every server reply comes back through oLsner2 and is routed by request code. The
 * shared fields hosId and visitCardBean decide which disclaimer is fetched and whether the card
 * rows and card values are shown.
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

/**
 * 门诊报告单查询页面输入页
 */
public class ClinicReportInputActivity extends BaseActivity implements View.OnClickListener {
    //请求类型：医院列表、本人就诊卡、免责声明
    private static final int GET_HOS = 1;
    /**
     * Each request code goes in as the last argument of startAsyncTask and comes back as iCode in
     * oLsner2, which routes the reply by it, so the three values must stay distinct.
     */
    private static final int GET_USER_INFO = 2;
    private static final int DISCLAIMER = 3;

    /**
     * One progress dialog is shared by all three requests; oLsner2 closes it after each reply and
     * cLsner closes it on cancel.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Null until the GET_USER_INFO reply finds a default card or the user picks one under
     * CHOOSECARD; visitCardDisplay blanks the card fields while it is null.
     */
    private VisitCardBean visitCardBean;
    /**
     * Sent with the area hospital query; the shown code never changes them, so only the first page
     * of up to 1000 hospitals is asked for.
     */
    private int page = 1;
    private int pageSize = 1000;

    private LinearLayout ll_input_data, ll_disclaimer;
    private RelativeLayout rl_hospital, rl_username, rl_idcard, rl_card_type, rl_card_num;
    private EditText tv_username, tv_idcard;
    private TextView tv_disclaimer, username_text, tv_hospital, tv_card_type, tv_card_num;
    private Button btn_looknow;
    private ImageView ralation_img;
    /**
     * Hospital the form currently refers to, set in getPersonData or changeHosShowAndSaved and
     * read by the disclaimer query, the card-row visibility check and visitCardDisplay.
     */
    private String hosId;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_report_input);
        // The title extra is optional; the layout's default title stays when it is absent or
        // empty.
        title = getIntent().getStringExtra("activityTitle");
        if(StringUtil.isNotEmpty(title))
            setTitle(title);
        initView();
        // getPersonData runs only from this request's reply, so with no network the name, ID and
        // hospital fields are never filled.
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

        btn_looknow = (Button) findViewById(R.id.btn_looknow);

        btn_looknow.setOnClickListener(this);

        // A missing key defaults to "1"; only a stored "0" shows the arrow and makes the name row
        // open RelativePersonActivity, otherwise the row has no click listener.
        String canCheckRelationReport = SaveDataGlobal.getString("IF_CHECK_RELATED_REPORT","1");
        if ("0".equals(canCheckRelationReport)) {
            ralation_img.setVisibility(View.VISIBLE);
            rl_username.setOnClickListener(this);
        } else {
            ralation_img.setVisibility(View.GONE);
        }
    }


    /**
     * 获取本人信息
     */

    private void getPersonData() {
        // Name and ID come from cached login data; an empty value clears the field, and
        // setSelection puts the cursor after the filled text.
        String username_str = SaveDataGlobal.getString("name", "");
        String usercard_str = SaveDataGlobal.getString("idcard", "");
        if (StringUtil.isNotEmpty(username_str)) {
            tv_username.setText(username_str);
            username_text.setText(username_str);
            tv_username.setSelection(username_str.length());
        } else {
            username_text.setText("");
            tv_username.setText("");
        }

        if (StringUtil.isNotEmpty(usercard_str)) {
            tv_idcard.setText(usercard_str);
            tv_idcard.setSelection(usercard_str.length());
        } else {
            tv_idcard.setText("");
        }

        // For this configuration both inputs are locked and the editable name is swapped for the
        // read-only label, which was filled above with the same name.
        if (HospitalConfig.isJh()) {
            tv_username.setEnabled(false);
            tv_idcard.setEnabled(false);
            tv_username.setVisibility(View.GONE);
            username_text.setVisibility(View.VISIBLE);
        }
// 如果为区域多院区情况
        if (HospitalConfig.isAreaHos()) {
            rl_hospital.setVisibility(View.VISIBLE);
            rl_hospital.setOnClickListener(this);

            // In area mode a cached settlement hospital is reused; with none cached the list is
            // queried, and the GET_HOS reply picks the first usable hospital and stores it.
            hosId = SaveDataGlobal.getString("settlementHosId", "");
            if (TextUtils.isEmpty(hosId)) {
                queryAreaHos();
            } else {
                String hosName = SaveDataGlobal.getString("settlementHosName", "");
                changeHosShowAndSaved(hosId, hosName);
            }

        } else {
            rl_hospital.setVisibility(View.GONE);
            // Outside area mode the general hospital id is used as is, so the disclaimer can be
            // queried at once.
            hosId = SaveDataGlobal.getString("hosId", "");
            queryDisclaimer();
        }


        //就诊卡展示
        visitCardDisplay();
        // The listener is set in both modes; changeVisitCardShowByHos decides whether the row is
        // visible and so reachable.
        rl_card_type.setOnClickListener(this);
        //根据医院读就诊卡是否展示
        changeVisitCardShowByHos();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // The request codes CHOOSECARD, CHOOSEHOSPITAL and CHOOSE_RELATED_PERSON must match the
        // branches in onActivityResult.
        switch (v.getId()) {
        //查看按钮点击事件
            case R.id.btn_looknow:
                LookNow();
                break;
        //选择就诊卡按钮
            case R.id.rl_card_type:
                intent = new Intent(ClinicReportInputActivity.this, VisitCardListActivity.class);
                // The chosen card comes back in onActivityResult under CHOOSECARD as the
                // "visitCardBean" parcelable.
                intent.putExtra("isVisitCardSelfFlag", true);
                intent.putExtra("chooseCardType", 1);
                startActivityForResult(intent, ActivityType.CHOOSECARD);
                break;
        //选择就诊人 关联人跳转
            case R.id.rl_username:
                intent = new Intent(ClinicReportInputActivity.this, RelativePersonActivity.class);
                // Passes the ID number now shown; the chosen person comes back with "idcard" and
                // "username" extras.
                intent.putExtra("idCard", tv_idcard.getText().toString());
                startActivityForResult(intent, ActivityType.CHOOSE_RELATED_PERSON);
                break;
        //选择医院按钮
            case R.id.rl_hospital:
                intent = new Intent(ClinicReportInputActivity.this, ChooseHospitalActivity.class);
                // The result intent carries no hospital; onActivityResult reads the choice back
                // from the "hosId" and "hosName" keys in SaveDataGlobal.
                intent.putExtra("formWhere", "examSettlementInput");
                startActivityForResult(intent, ActivityType.CHOOSEHOSPITAL);
                break;
        }
    }

    /**
     * 查看按钮事件处理
     */
    private void LookNow() {
        //获取就诊人医院信息
        String hosname_str = tv_hospital.getText().toString();
        //获取就诊人姓名信息
        String username_str = tv_username.getText().toString();
        //获取就诊人身份证信息
        String idcard_str = tv_idcard.getText().toString();
        //获取就诊人卡类型
        String card_type_str = tv_card_type.getText().toString();
        //获取就诊人卡号
        String card_num_str = tv_card_num.getText().toString();
        //只向结果页传递身份证号
        Intent intent = new Intent(this, ClinicReportActivity.class);
        intent.putExtra("idCard", idcard_str);
        startActivity(intent);
    }

    /**
     * 弹出消息框
     */
    private void alertMyDialog(String title, String msg, String buttonDes) {
        // A null message shows nothing; the button's listener does nothing itself.
        if (msg != null) {
            NewAlertDialog dialog = new NewAlertDialog(this).builder()
                    .setTitle(title).setMsg(msg)
                    .setPositiveButton(buttonDes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

            // Made non-cancelable so the user has to close it through the button.
            dialog.setCancelable(false).show();
        }
    }

    /**
     * 改变并展示 缓存医院
     */

    private void changeHosShowAndSaved(String hosId, String hosName) {
        // Writes both the settlement keys and the general hosId/hosName keys. The result for
        // request CHOOSEHOSPITAL reads the general "hosId" key back.
        this.hosId = hosId;
        // The general hosId and hosName keys are overwritten too, so other reads of those keys see
        // the settlement hospital chosen here.
        SaveDataGlobal.putString("settlementHosId", hosId);
        SaveDataGlobal.putString("settlementHosName", hosName);
        SaveDataGlobal.putString("hosId", hosId);
        SaveDataGlobal.putString("hosName", hosName);
        // A null or empty name clears the label instead of keeping the previous hospital's name.
        if (null != hosName && !hosName.equals("")) {
            tv_hospital.setText(hosName);
        } else {
            tv_hospital.setText("");
        }
        // Every hospital change refreshes both the disclaimer and the card-row visibility, because
        // both are keyed by the new hosId.
        queryDisclaimer();

        //修改选择医院时，就诊卡显示
        changeVisitCardShowByHos();
    }

    private void changeVisitCardShowByHos() {
        // The flag is read per hospital id, and only "0" shows the card rows; for example a stored
        // "1" or a missing entry hides both.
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
     * 显示就诊卡的信息 默认选择就诊卡
     */

    private void visitCardDisplay() {
        // && binds tighter than ||, so the fields are blanked when there is no card, or when the
        // card's hosId is non-empty and differs from hosId. For example, a card from hospital "A"
        // while hosId is "B" is blanked, and a card with an empty hosId shows for any hospital.
        if (null == visitCardBean || !TextUtils.isEmpty(visitCardBean.getHosId()) && !visitCardBean.getHosId().equals(hosId)) {
            tv_card_num.setText("");
            tv_card_type.setText("");
        } else {
            // Null or empty card values are shown as empty text.
            tv_card_num.setText(TextUtils.isEmpty(visitCardBean.getCardNum()) ? "" : visitCardBean.getCardNum());
            tv_card_type.setText(TextUtils.isEmpty(visitCardBean.getCardTypeName()) ? "" : visitCardBean.getCardTypeName());
        }
    }

    /**
     * 接收选择页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityType.CHOOSECARD && resultCode == RESULT_OK) {
            // With RESULT_OK the returned intent is expected to carry the card; it replaces any
            // default card found earlier.
            visitCardBean = (VisitCardBean) data.getParcelableExtra("visitCardBean");
            visitCardDisplay();
        } else if (requestCode == ActivityType.CHOOSEHOSPITAL && resultCode == RESULT_OK) {
            // Reloading happens only when the stored id is non-empty and differs from the current
            // one, and the card is re-checked in either case. A card from another hospital is then
            // blanked.
            String hosIdNew = SaveDataGlobal.getString("hosId", "");
            if (!TextUtils.isEmpty(hosIdNew) && !hosIdNew.equals(hosId)) {
                String hosNameNew = SaveDataGlobal.getString("hosName", "");
                changeHosShowAndSaved(hosIdNew, hosNameNew);
            }
            visitCardDisplay();
        } else if (requestCode == ActivityType.CHOOSE_RELATED_PERSON && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String idCard = bundle.getString("idcard");
            String originIdCard = tv_idcard.getText().toString();
            // An empty or unchanged ID means nothing to update, so the current name is also kept.
            if (TextUtils.isEmpty(idCard) || idCard.equals(originIdCard)) {
                return;
            }
            String username = bundle.getString("username");

            // Only the name and ID fields change; the hospital and the selected visit card stay as
            // they were.
            tv_idcard.setText(idCard);
            username_text.setText(TextUtils.isEmpty(username) ? "" : username);
            tv_username.setText(TextUtils.isEmpty(username) ? "" : username);
        }
    }

    /**
     * 获取区域医疗卫生机构列表
     */
    private void queryAreaHos() {
        // Unlike the other two requests, a missing network here raises a dialog instead of a
        // toast.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
            // Empty search and order strings ask for the unfiltered list.
            paramJSON.put("searchStr", "");
            paramJSON.put("page", page);
            paramJSON.put("orderStr", "");
            paramJSON.put("pageSize", pageSize);

            // The dialog is tied to cLsner so cancelling it also cancels the running request.
            processObj.showDialog(this, "", cLsner);
            sockMngObj2.startAsyncTask("300105", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOS);
        } catch (Exception e) {
        }
    }

    /**
     * 请求当前用户就诊卡信息
     */
    private void getUserInfo() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // With no cached sysCode the null default leaves the key out of the request, since
            // JSONObject.put drops a null value.
            jsonParams.put("sysCode", SaveDataGlobal.getString("sysCode", null));

            processObj.showDialog(this, "查询中...", cLsner);
            sockMngObj2.startAsyncTask("100203", jsonParams.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_INFO);
        } catch (JSONException e) {

        }

    }


    /**
     * 查询免责声明
     */
    private void queryDisclaimer() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "15");

            // The reply comes back to oLsner2 as DISCLAIMER and decides whether ll_disclaimer is
            // shown.
            processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, DISCLAIMER);
        } catch (JSONException e) {

        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            // Each branch checks "code": "0" means success, "501" calls getCaptcha, and any other
            // code shows the server's messageOut.
            if (iCode == GET_HOS) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataObj != null) {
                            JSONArray dataArry = JsonUtil.convertJsonArry(dataObj, "hosList");
                            if (dataArry != null && dataArry.length() > 0) {
                                // Picks the first hospital whose ifClick and isShow are null or
                                // match the TURE values, then stops. If none qualifies, no
                                // hospital is stored and no disclaimer is queried.
                                for (int j = 0; j < dataArry.length(); j++) {
                                    JSONObject jsonObject = JsonUtil.convertJsonObj(dataArry, j);
                                    HospitalHelper hospitalHelper = new HospitalHelper();
                                    HospitalBean hos = hospitalHelper.getHos(jsonObject);
                                    String ifClick = hos.getIfClick();
                                    String ifshow = hos.getIsShow();
                                    if ((null == ifClick || ifClick.equals(Constant.IconIfClick.TURE.getValue())) &&
                                            (null == ifshow || ifshow.equals(Constant.DataIfShow.TURE.getValue()))) {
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
                        if (null != messageOut && !messageOut.equals(""))
                            alertMyDialog(messageOut);
                    }
                }
            } else if (iCode == GET_USER_INFO) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                    if (dataObj != null) {
                        JSONArray dataArry = JsonUtil.convertJsonArry(dataObj, "cardList");
                        if (dataArry != null && dataArry.length() > 0) {
                            // The loop does not stop on a match, so the last card flagged "1"
                            // wins; with flags 1, 0, 1 the third card is kept.
                            for (int j = 0; j < dataArry.length(); j++) {
                                try {
                                    JSONObject jsonObject = dataArry.getJSONObject(j);
                                    String defaultFlag = JsonUtil.getStr(jsonObject, "defaultFlag");
                                    if (null != defaultFlag && defaultFlag.equals("1")) {
                                        visitCardBean = new VisitCardBean(jsonObject);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if(StringUtil.isNotEmpty(message))
                        alertMyDialog(message);
                    else
                        alertMyDialog("网络不稳定，请稍后重试！");
                }
                // getPersonData runs after each GET_USER_INFO reply, success or error, so the form
                // is still filled from cached data when the card lookup fails.
                getPersonData();
            } else if (iCode == DISCLAIMER) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataObj != null) {
                            String content = JsonUtil.getStr(dataObj, "content");
                            if (StringUtil.isNotEmpty(content)) {
                                // Html.fromHtml renders the server's markup instead of showing raw
                                // tags.
                                tv_disclaimer.setText(Html.fromHtml(content));
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (null != messageOut && !messageOut.equals(""))
                            alertMyDialog(messageOut);
                    }
                }
                // Visibility follows whatever text the view holds after this reply. An empty or
                // failed reply leaves earlier text in place.
                ll_disclaimer.setVisibility(TextUtils.isEmpty(tv_disclaimer.getText()) ? View.GONE : View.VISIBLE);
            }
            // Runs for every request code, after the branch for that reply has finished.
            processObj.dismissDialog();
        }
    };

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancelling the dialog aborts the running request before the dialog is closed.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

}
