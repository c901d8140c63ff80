/*
 * Lets the user add an examination appointment by receipt number, showing their saved name and ID
 * card number plus the default visit card for the current hospital. On creation it reads the
 * profile from SaveDataGlobal. In area mode it then queries the hospital list and, once that
 * answers, the card list; otherwise it goes straight to the card list with the saved hospital id.
 * Both replies arrive in one listener, told apart by their flag value. hosId and visitCardBean are
 * shared state: network replies and the results from the hospital and card pickers update them,
 * and changeCardDisplay redraws the card rows from both.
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
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.json.HospitalHelper;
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
import com.drarodor.cloud2.view.AlertDialog;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCheckAppointmentActivity extends BaseActivity {
    private RelativeLayout rl_card_type, rl_username, rl_idcard, rl_card_num, rl_receipt_num, rl_hos_name;
    private TextView tv_username, tv_idcard, tv_card_type_hos, tv_card_type_name, tv_card_num, tv_add_appointment_tip, tv_hos_name;
    private EditText et_receipt_num;
    private Button btn_add_check_appointment;
    /**
     * Flags passed to startAsyncTask and handed back to onDataRecv, so the one listener can tell
     * which reply arrived.
     */
    private static final int GET_HOS = 1;
    private static final int GET_USER_INFO = 2;

    /**
     * Set from the default card in the card-list reply or from the card picker; while it is null
     * the card rows stay blank.
     */
    private VisitCardBean visitCardBean;// 当前默认就诊卡

    /**
     * Filled from the saved "hosId" in non-area mode or after a hospital pick, or from the first
     * usable entry of the area hospital list; changeCardDisplay compares the card's hospital
     * against it.
     */
    private String hosId;// 医院id
    private String hosName;// 医院名称
    /**
     * 弹出对话框
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    /**
     * Handles replies to both requests: a "code" of "0" means success, "501" leads to getCaptcha,
     * and any other code shows messageOut.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String mData, int flag) {
            // 数据接收监听处理
            // ###服务器返回的数据
            JSONObject jsonObj = JsonUtil.convertJsonObj(mData);

            if (flag == GET_HOS) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONArray hosList = JsonUtil.convertJsonArry(data,
                                    "hosList");
                            if(hosList != null && hosList.length() > 0){
                                // A hospital is usable when ifClick and isShow are each absent or
                                // equal to their TURE constant; for entries [not clickable,
                                // clickable] the second is taken and the loop stops there.
                                for (int i = 0; i < hosList.length(); i++) {// 循环查找第一个可用的医院设为当前医院
                                    // 获取医院列表
                                    JSONObject hos = JsonUtil.convertJsonObj(hosList, i);
                                    HospitalHelper hospitalHelper = new HospitalHelper();
                                    HospitalBean hospitalBean = hospitalHelper
                                            .getHos(hos);
                                    String ifClick = hospitalBean.getIfClick();
                                    String ifshow = hospitalBean.getIsShow();
                                    if ((ifClick == null || ifClick
                                            .equals(Constant.IconIfClick.TURE.getValue()))
                                            && (ifshow == null || ifshow
                                            .equals(Constant.DataIfShow.TURE.getValue()))) {
                                        hosName = hospitalBean.getHosName();
                                        // An empty name keeps the row's existing text, but hosId
                                        // is still taken from the same entry.
                                        if (hosName != null && !hosName.equals("")) {
                                            tv_hos_name.setText(hosName);
                                        }
                                        hosId = hospitalBean.getHosId();
                                        break;
                                    }

                                }
                            }
                        }


                        // 失败后的提示
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj,
                                "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);// 提示
                        }
                    }
                }
                // The hospital reply always chains into the card-list query, whether it succeeded
                // or failed, so the two requests never overlap.
                processObj.dismissDialog();
                getUserInfo();
                // Returning skips the dismissDialog at the end of this method, which would
                // otherwise close the "查询中..." dialog that getUserInfo has just opened.
                return;
            } else if (flag == GET_USER_INFO) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JSONArray cardList = JsonUtil.convertJsonArry(data, "cardList");
                        // Each card whose defaultFlag is "1" replaces visitCardBean and redraws,
                        // so with two such cards the later one in the list wins; a list with none
                        // keeps the previous card.
                        if(cardList != null && cardList.length() > 0) {
                            for (int i = 0; i < cardList.length(); i++) {
                                try {
                                    JSONObject obj = cardList.getJSONObject(i);
                                    String defaultFlag = JsonUtil.getStr(obj, "defaultFlag");
                                    if (defaultFlag != null && defaultFlag.equals("1")) {
                                        visitCardBean = new VisitCardBean(obj);
                                        changeCardDisplay();
                                    }
                                } catch (JSONException e) {
                                    // A malformed entry is skipped, and the loop goes on with the
                                    // next card.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }  else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        // 提示
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }

            // ###取消等待状态
            processObj.dismissDialog();
        }

    };

    /**
     * Cancelling the wait dialog aborts the request running on sockMngObj2 and then hides the
     * dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // ###1.网络终止
            sockMngObj2.cancelAsyncTask();

            // ###2.隐藏进度条
            processObj.dismissDialog();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_check_appointment);
        setTitle("手动添加预约");
        initView();
        // getPersonData must run after initView, since it writes into the views that initView
        // looks up.
        getPersonData();
    }

    private void initView() {
        rl_hos_name = (RelativeLayout) findViewById(R.id.rl_hos_name);
        rl_username = (RelativeLayout) findViewById(R.id.rl_username);
        rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
        rl_card_type = (RelativeLayout) findViewById(R.id.rl_card_type);
        rl_card_num = (RelativeLayout) findViewById(R.id.rl_card_num);
        rl_receipt_num = (RelativeLayout) findViewById(R.id.rl_receipt_num);

        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_card_type_hos = (TextView) findViewById(R.id.tv_card_type_hos);
        tv_card_type_name = (TextView) findViewById(R.id.tv_card_type_name);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        et_receipt_num = (EditText) findViewById(R.id.et_receipt_num);
        tv_add_appointment_tip = (TextView) findViewById(R.id.tv_add_appointment_tip);
        btn_add_check_appointment = (Button) findViewById(R.id.btn_add_check_appointment);
        btn_add_check_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCheckAppointment();
            }
        });
        rl_hos_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddCheckAppointmentActivity.this, ChooseHospitalActivity.class);
                // The "formWhere" extra tells ChooseHospitalActivity which screen opened it. The
                // result is handled under request code CHOOSEHOSPITAL.
                intent.putExtra("formWhere", "addCheckAppointment");
                startActivityForResult(intent, ActivityType.CHOOSEHOSPITAL);
            }
        });
        rl_card_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVisitCard();
            }
        });
        rl_card_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVisitCard();
            }
        });
    }

    //选择就诊卡
    private void chooseVisitCard() {
        Intent intent = new Intent(this,VisitCardListActivity.class);
        // The chosen card comes back as the "visitCardBean" extra, read in onActivityResult under
        // CHOOSECARD.
        intent.putExtra("isVisitCardSelfFlag",true);
        intent.putExtra("chooseCardType",1);
        startActivityForResult(intent,ActivityType.CHOOSECARD);
    }

    private void getPersonData() {
        // A missing name or ID card value shows as empty text.
        String strName = SaveDataGlobal.getString("name", "");
        tv_username.setText(strName);
        String strCard = SaveDataGlobal.getString("idcard", "");
        tv_idcard.setText(strCard);
        // In area mode, hosId comes from the asynchronous hospital query, and the card list is
        // requested once it has answered (a second request on sockMngObj2 would cancel it).
        // Otherwise hosId comes from the saved hosId.
        if(HospitalConfig.isAreaHos()) {
            rl_hos_name.setVisibility(View.VISIBLE);
            queryAreaHos();
        }else{
            rl_hos_name.setVisibility(View.GONE);
            hosId = SaveDataGlobal.getString("hosId", "");
            getUserInfo();
        }
    }

    private void AddCheckAppointment() {
        Random random = new Random();
        // nextInt(3) gives 0, 1 or 2 with equal chance. Cases 0 and 1 show a dialog and keep the
        // screen open, and case 2 returns RESULT_OK to the caller and closes. The text typed into
        // et_receipt_num is not read.
        int differentReturnNum = random.nextInt(3);
        switch (differentReturnNum) {
            case 0 :
                CommonDialog("未查询到可预约项目，您可重新输入收据号查询");
                break;
            case 1 :
                CommonDialog("收据号***的检查项目已添加，请重新输入收据号查询添加");
                break;
            case 2 :
                setResult(RESULT_OK);
                this.finish();
                break;
        }
    }

    private void CommonDialog (String msg) {
        // The dialog is not cancelable, so only the "关闭" button closes it; that button's handler
        // does nothing else.
        new AlertDialog(this).builder().setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setNegativeButton("关闭",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes CHOOSECARD and CHOOSEHOSPITAL must match the ones passed to
        // startActivityForResult in chooseVisitCard and the hospital row's click handler.
        if (requestCode == ActivityType.CHOOSECARD && resultCode == RESULT_OK) {//就诊卡
            visitCardBean = data.getParcelableExtra("visitCardBean");
            changeCardDisplay();
        }else if(requestCode==ActivityType.CHOOSEHOSPITAL && resultCode == RESULT_OK){//医院选择
            // The picked hospital is read from SaveDataGlobal rather than from the result intent,
            // so this uses whatever "hosId" and "hosName" are saved when the result arrives.
            hosId = SaveDataGlobal.getString("hosId", "");
            hosName=SaveDataGlobal.getString("hosName","");
            if(StringUtil.isNotEmpty(hosName)){
                tv_hos_name.setText(hosName);
            }
            // Redrawing here blanks the card rows when the current card belongs to another
            // hospital than the one just picked.
            changeCardDisplay();
        }
    }

    //就诊卡信息显示
    private void changeCardDisplay() {
        // The rows are blanked when there is no card, or when the card names a hospital other than
        // hosId. For example, a card with hosId "12" while hosId is "7" blanks them, while a card
        // with an empty hosId is shown under any hospital.
        if(visitCardBean == null || (!TextUtils.isEmpty(visitCardBean.getHosId()) && !visitCardBean.getHosId().equals(hosId))){
            tv_card_num.setText("");
            tv_card_type_name.setText("");
            tv_card_type_hos.setText("");
        }else{
            // A null or empty field shows as empty text rather than "null".
            tv_card_num.setText(TextUtils.isEmpty(visitCardBean.getCardNum())?"":visitCardBean.getCardNum());
            tv_card_type_name.setText(TextUtils.isEmpty(visitCardBean.getCardTypeName())?"":visitCardBean.getCardTypeName());
            tv_card_type_hos.setText(TextUtils.isEmpty(visitCardBean.getHosName())?"":visitCardBean.getHosName());
        }
    }

    /**
     * 区域医院查询
     */
    private void queryAreaHos() {
        // ###处理网络自检查
        if (!(NetworkUtil.checkNetworkAvailable(AddCheckAppointmentActivity.this))) {
            // Returning here means getUserInfo is never called, so in area mode without a network
            // the card list is not fetched either.
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        // ###参数集合对象
        JSONObject paramJSON = new JSONObject();

        try {

            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("divisionCode",
                    SaveDataGlobal.getString("divisionCode", ""));
            paramJSON.put("searchStr", "");
            // Asks for a single page of up to 1000 hospitals with no search string, and the
            // selection loop in onDataRecv only looks at this page.
            paramJSON.put("page", 1);
            paramJSON.put("orderStr", "");
            paramJSON.put("pageSize", 1000);

            // ###2.开启一个async线程，请求数据
            processObj.showDialog(AddCheckAppointmentActivity.this, "", cLsner);
            // 合作医院list
            sockMngObj2.startAsyncTask("300105", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner2, GET_HOS);

        } catch (Exception e) {

        }
    }


    /**
     * 查询卡列表
     */
    private void getUserInfo() {
        // ###1.处理网络自检查
        if (!(NetworkUtil.checkNetworkAvailable(AddCheckAppointmentActivity.this))) {
            // Unlike queryAreaHos, this reports a missing network with a toast, not a dialog.
            showToast(getString(R.string.no_network));
            return;
        }

        // ###2.参数集合对象
        JSONObject paramJSON = new JSONObject();

        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode", null));
            // ###3.开启一个async线程，请求数据
            processObj.showDialog(AddCheckAppointmentActivity.this, "查询中...", cLsner);
            // The reply comes back to oLsner2 under GET_USER_INFO. The token defaults to an empty
            // string here but to null in queryAreaHos.
            sockMngObj2.startAsyncTask("100203", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_INFO);
        } catch (JSONException e) {

        }
    }
}
