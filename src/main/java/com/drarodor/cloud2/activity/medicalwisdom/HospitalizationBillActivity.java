/*
 * Collects a patient's name, ID card and, when the selected hospital asks for one, an inpatient
 * number, then opens HospitalizationBillListActivity with these values. On creation it fills the
 * form from SaveDataGlobal. In area-hospital mode it restores the hospital chosen earlier on this
 * screen, or else asks the server for the hospital list and adopts the first clickable, visible
 * entry. A reply from that list query and a successful return from ChooseHospitalActivity both end
 * in changeChooseHos, which reads the shared "hosId", "hosName" and "hosAliasName" keys, stores
 * them under the screen's own keys and redraws the form.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.json.HospitalHelper;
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
import org.json.JSONObject;

public class HospitalizationBillActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_bill_search_tip, tv_hospital, tv_hospitalization_tip, tv_hospitalization_notes_tip;
    private EditText tv_username;
    private EditText tv_idCard, et_hospitalization_num;
    private String userName, idCard, str_hospitalizationNum;
    private Button btnlook;
    private RelativeLayout rl_hospitalization_num, rl_hospital;
    /**
     * Empty means no hospital has been adopted yet; changeChooseHos treats an empty value as
     * different from any new id.
     */
    private String hosId = "";
    // 进行动作后显示的处理对话框
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Request code passed to startAsyncTask and checked again in oLsner2 to recognise the
     * hospital-list reply.
     */
    private static final int GET_HOS = 1;// 查询区域医院
    /**
     * Only page 1 is requested, with a page size of 1000, so a single call is meant to return the
     * whole list.
     */
    private int page = 1;
    private int pageSize = 1000;
    /**
     * Both are reloaded in setShowViews for the current hosId; a non-empty cardName makes the
     * number field visible and required.
     */
    private String cardName;
    private String hosBillCardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_bill);
        setTitle("住院清单");
        initView();
        // Must follow initView, because it uses rl_hospital and setShowViews writes into the views
        // found there.
        getPersonData();
    }

    private void initView() {
        tv_bill_search_tip = (TextView) findViewById(R.id.tv_bill_search_tip);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_username = (EditText) findViewById(R.id.tv_username);
        tv_idCard = (EditText) findViewById(R.id.tv_idCard);
        rl_hospitalization_num = (RelativeLayout) findViewById(R.id.rl_hospitalization_num);
        et_hospitalization_num = (EditText) findViewById(R.id.et_hospitalization_num);
        tv_hospitalization_tip = (TextView) findViewById(R.id.tv_hospitalization_tip);
        tv_hospitalization_notes_tip = (TextView) findViewById(R.id.tv_hospitalization_notes_tip);

        btnlook = (Button) findViewById(R.id.btnlook);
        btnlook.setOnClickListener(this);

        rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        rl_hospital.setOnClickListener(this);

    }


    private void getPersonData() {
        userName = SaveDataGlobal.getString("name", "");
        idCard = SaveDataGlobal.getString("idcard", "");

        if (HospitalConfig.isAreaHos()) {
            rl_hospital.setOnClickListener(this);
            rl_hospital.setVisibility(View.VISIBLE);
            // The screen keeps its own hospital keys, so its choice survives separately from the
            // global "hosId".
            hosId = SaveDataGlobal.getString("hospitalizationBillHosId", "");
            if (TextUtils.isEmpty(hosId)) {
                //没有存储过就走查询接口，并存储
                queryAreaHos();
            } else {
                //存入主画面使用的hosId、hosName、hosAliasName
                SaveDataGlobal.putString("hosId", hosId);
                SaveDataGlobal.putString("hosName", SaveDataGlobal.getString("hospitalizationBillHosName", ""));
                SaveDataGlobal.putString("hosAliasName", SaveDataGlobal.getString("hospitalizationBillHosAliasName", ""));
            }
        } else {
            rl_hospital.setVisibility(View.GONE);
            // Outside area mode there is no picker, and the globally stored hospital is used as
            // is.
            hosId = SaveDataGlobal.getString("hosId", "");
        }


        setShowViews();


    }

    private void setShowViews() {
        tv_bill_search_tip.setText("最近两周内的住院信息");
        tv_bill_search_tip.setVisibility(View.INVISIBLE);
        String hosName = SaveDataGlobal.getString("hosName", "");
        tv_hospital.setText(TextUtils.isEmpty(hosName) ? "" : hosName);
        // Both lookups also pass hosId, so the label and card type follow the current hospital;
        // calling this method again after a change refreshes them.
        cardName = SaveDataGlobal.getString("QUERY_INHOSPITAL_ID_NAME", hosId, "");
        hosBillCardType = SaveDataGlobal.getString("QUERY_INHOSPITAL_ID_CODE", hosId, "");
        if (StringUtil.isNotEmpty(userName)) {
            tv_username.setText(userName);
            // Puts the cursor after the prefilled text.
            tv_username.setSelection(userName.length());
        } else {
            tv_username.setText("");
        }
        if (StringUtil.isNotEmpty(idCard)) {
            tv_idCard.setText(idCard);
            tv_idCard.setSelection(idCard.length());
        } else {
            tv_idCard.setText("");
        }

        // With no card name the number row and its note are hidden, and lookHospitalizationList
        // then lets an empty number through.
        if (StringUtil.isNotEmpty(cardName)) {
            tv_hospitalization_tip.setText(cardName);  //查询框左边的住院号，住院单号等
            et_hospitalization_num.setHint("请输入" + cardName); //输入的内容
            tv_hospitalization_notes_tip.setText("注：请输入您在医院建档的" + cardName);// TextView内容，注：XXXXXX
            rl_hospitalization_num.setVisibility(View.VISIBLE);
            tv_hospitalization_notes_tip.setVisibility(View.VISIBLE);
        } else {
            rl_hospitalization_num.setVisibility(View.GONE);
            tv_hospitalization_notes_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnlook:
                lookHospitalizationList();
                break;
            case R.id.rl_hospital://选择院区
                Intent intent = new Intent(this, ChooseHospitalActivity.class);
                intent.putExtra("formWhere", "hospitalizationBill");
                // The request code CHOOSEHOSPITAL must match the check in onActivityResult.
                startActivityForResult(intent, ActivityType.CHOOSEHOSPITAL);
                break;
        }
    }

    private void lookHospitalizationList() {
        str_hospitalizationNum = et_hospitalization_num.getText().toString();
        userName = tv_username.getText().toString();
        idCard = tv_idCard.getText().toString();
        tv_hospital.getText().toString();
        // A number is demanded only when the hospital defines a card name; otherwise an empty
        // string is passed on.
        if (StringUtil.isNotEmpty(cardName) && StringUtil.isEmpty(str_hospitalizationNum)) {
            alertMyDialog("提示", "请输入" + cardName, "确认");
        } else {
            // Also stored globally, not only sent as an extra.
            SaveDataGlobal.putString("xy3_inhosid", str_hospitalizationNum);
            Intent intent = new Intent(HospitalizationBillActivity.this, HospitalizationBillListActivity.class);
            intent.putExtra("hospitalizationBillCardNum", str_hospitalizationNum);
            intent.putExtra("hospitalizationBillCardType", hosBillCardType);
            intent.putExtra("hosId", hosId);
            intent.putExtra("userName", userName);
            intent.putExtra("idCard", idCard);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser returns another result code and leaves the current hospital
        // untouched.
        if (requestCode == ActivityType.CHOOSEHOSPITAL && resultCode == RESULT_OK) {
            changeChooseHos();
        }

    }

    private void changeChooseHos() {
        String hosIdNew = SaveDataGlobal.getString("hosId", "");
        // Without a stored id nothing changes, so the form keeps what it showed before.
        if (TextUtils.isEmpty(hosIdNew)) return;
        // Picking the same hospital again causes no save and no redraw.
        if (TextUtils.isEmpty(hosId) || !hosIdNew.equals(hosId)) {
            //院区不同
            hosId = hosIdNew;
            String hosName = SaveDataGlobal.getString("hosName", "");
            String hosAliasName = SaveDataGlobal.getString("hosAliasName", "");

            // Saving under these keys lets the next visit restore the choice in getPersonData
            // without querying the server.
            SaveDataGlobal.putString("hospitalizationBillHosId", hosId);
            //存储选择后的院区
            SaveDataGlobal.putString("hospitalizationBillHosName", hosName);
            SaveDataGlobal.putString("hospitalizationBillHosAliasName", hosAliasName);
            setShowViews();
        }
    }


    /**
     * 弹出提示
     */
    private void alertMyDialog(String title, String msg, String buttonDes) {
        // A null message shows no dialog; the button's listener does nothing itself.
        if (msg == null)
            return;
        new NewAlertDialog(this).builder().setTitle(title).setMsg(msg)
                .setPositiveButton(buttonDes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setCancelable(false).show();
    }

    /**
     * 查询区域医院列表
     */
    private void queryAreaHos() {
        // 如果网络不可用
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            // Without a network no request is sent and hosId stays empty until the user picks a
            // hospital.
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
            paramJSON.put("searchStr", "");
            paramJSON.put("page", page);
            paramJSON.put("orderStr", "");
            paramJSON.put("pageSize", pageSize);
            // The progress dialog is shown before the request; cancelling it through cLsner
            // cancels the task.
            processObj.showDialog(this, "", cLsner);

            // The stored token goes with the request; the reply reaches oLsner2 tagged with
            // GET_HOS.
            sockMngObj2.startAsyncTask("300105", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOS);
        } catch (Exception e) {
        }
    }

    /**
     * 请求回应监听
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {

            // 回应结果
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == GET_HOS) {
                // 如果返回内容存在
                if (jsonObj != null) {
                    // Code "0" means success; "501" leads to getCaptcha and any other code shows
                    // messageOut if it is non-empty.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONArray hosArray = JsonUtil.convertJsonArry(data, "hosList");
                            // Entries whose ifClick or isShow is present but not the "true"
                            // constant are skipped, and a null flag counts as allowed. The first
                            // entry that passes both checks is adopted and the loop stops. If none
                            // passes, no hospital is set.
                            if (hosArray != null && hosArray.length() > 0) {
                                for (int i = 0; i < hosArray.length(); i++) {
                                    JSONObject hosObj = JsonUtil.convertJsonObj(hosArray, i);
                                    HospitalHelper hospitalHelper = new HospitalHelper();
                                    HospitalBean hos = hospitalHelper.getHos(hosObj);

                                    /*设置图标是否可点击和数据是否显示*/
                                    String ifClick = hos.getIfClick();
                                    String ifShow = hos.getIsShow();

                                    if (ifClick != null && !ifClick.equals(Constant.IconIfClick.TURE.getValue())) {
                                        continue;
                                    }
                                    if (ifShow != null && !ifShow.equals(Constant.DataIfShow.TURE.getValue())) {
                                        continue;
                                    }
                                    /*设置图标是否可点击和数据是否显示*/

                                    SaveDataGlobal.putString("hosName", hos.getHosName());
                                    SaveDataGlobal.putString("hosId", hos.getHosId());
                                    SaveDataGlobal.putString("hosAliasName", hos.getAliasName());
                                    // The department keys are cleared along with the hospital
                                    // switch.
                                    SaveDataGlobal.putString("deptid", null);
                                    SaveDataGlobal.putString("departName", null);
                                    // Because hosId is still empty here, any non-empty id just
                                    // written is adopted, saved under the screen's keys and shown.
                                    changeChooseHos();
                                    break;
                                }
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            }
            // Runs for every reply, including unparseable ones, so the progress dialog is always
            // closed.
            processObj.dismissDialog();
        }
    };

    /**
     * 进度条 取消监听
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        // 当被取消时动作方法覆写
        @Override
        public void onCancelled() {
            // 得到AsyncTaskPost， 来取消后台处理中的任务
            sockMngObj2.cancelAsyncTask();
            // Cancels the pending task before closing the dialog, so no reply handling follows a
            // user cancel.
            processObj.dismissDialog();
        }
    };
}
