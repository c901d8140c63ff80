/*
 * Collects a family member's name, ID card number and phone, checks them, and posts a signing
 * request for the team and package passed in through the Intent. initData reads the extras and
 * fills the form, and the add button runs addMember, which checks the input and calls signMember
 * to start the post behind a progress dialog. The reply comes back to oLsner. On code "0" it
 * builds a MemberInfo from the entered values plus the returned signId, status and time, opens
 * MemberInfoActivity and finishes this screen.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboAndTeamInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;
import com.drarodor.cloud2.activity.medicalwisdom.ToPayWebActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.MetaDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 添加成员及团队信息
 */
public class AddMemeberActivity extends BaseActivity {

    private TextView team_name_text, combo_name_text, combo_fee_text, combo_prfile_text;
    private WebView webView;
    private EditText contractEdit, nameEdit, idcardEdit;
    private TextView addText;
    private MemberInfo memberInfo;
    private ComboAndTeamInfo comboAndTeamInfo;
    /**
     * Request code passed to startAsyncTask and matched in oLsner to pick out the reply to the
     * signing request.
     */
    private static final int add_member = 1;
    /**
     * Trimmed form values captured by addMember. They are kept as fields because gotoDetails,
     * which runs later from the reply callback, copies them into the MemberInfo it forwards.
     */
    private String idcard, name, phone;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * signId is filled from the reply data and is then used by gotoDetails and gotoPay.
     */
    private String masterIdCard, signId;
    private String isMaster;
    private TextView signText;
    private String address;
    private boolean signAgain;
    private String groupName;

    /**
     * Receives every reply from sockMngObj. The progress dialog is dismissed at the end whichever
     * code or branch was taken.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == add_member) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                    // With code "0" but no data object, nothing happens beyond dismissing the
                    // dialog.
                    if (dataObj != null) {
                        signId = JsonUtil.getStr(dataObj, "signId");
                        String signStatus = JsonUtil.getStr(dataObj, "signStatus");
                        long createTime = JsonUtil.getLong(dataObj, "createTime");
                        toastShort("签约成功，请进行支付");
                        gotoDetails(signStatus, createTime);
                    }

                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                }
            }
            processObj.dismissDialog();
        }
    };

    /**
     * When the user cancels the progress dialog, the pending post is cancelled and the dialog is
     * dismissed.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_add_member);
        // initView must run before initData, because initData enables fields and writes into the
        // views it looks up.
        initView();
        initData();
        addListener();
        setTitle("为家庭成员签约");
    }

    private void initView() {
        team_name_text = (TextView) findViewById(R.id.team_name_text);
        combo_name_text = (TextView) findViewById(R.id.combo_name_text);
        combo_fee_text = (TextView) findViewById(R.id.combo_fee_text);
        combo_prfile_text = (TextView) findViewById(R.id.combo_prfile_text);
        contractEdit = (EditText) findViewById(R.id.contract_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        idcardEdit = (EditText) findViewById(R.id.idcard_edit);
        addText = (TextView) findViewById(R.id.add_text);
    }

    private void initData() {
        // For a repeat signing only the ID card field is locked, while name and phone stay
        // editable; otherwise all three fields are enabled.
        signAgain = getIntent().getBooleanExtra("signAgain", false);
        if (signAgain) {
            idcardEdit.setEnabled(false);
        } else {
            contractEdit.setEnabled(true);
            nameEdit.setEnabled(true);
            idcardEdit.setEnabled(true);
        }
        // The setters below skip null extras, but signMember and gotoDetails read comboAndTeamInfo
        // directly, so a signing request needs this extra.
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
        comboAndTeamInfo = (ComboAndTeamInfo) getIntent().getSerializableExtra("comboAndTeamInfo");
        masterIdCard = getIntent().getStringExtra("masterIdCard");
        address = getIntent().getStringExtra("address");
        isMaster = getIntent().getStringExtra("isMaster");
        setComboAndTeadInfo(comboAndTeamInfo);
        setMemberInfo(memberInfo);
    }

    private void addListener() {
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMember();
            }
        });
    }

    private void setComboAndTeadInfo(ComboAndTeamInfo comboAndTeamInfo) {
        if (comboAndTeamInfo != null) {
            team_name_text.setText(comboAndTeamInfo.getTeamName());
            combo_name_text.setText(comboAndTeamInfo.getComboName());
            // The fee is shown with a yuan sign prefix, so a fee of 300 shows as ￥300.
            combo_fee_text.setText("￥" + comboAndTeamInfo.getComboFee());
            combo_prfile_text.setText(comboAndTeamInfo.getComboProfile());
        }
    }

    private void setMemberInfo(MemberInfo memberInfo) {
        if (memberInfo != null) {
            contractEdit.setText(memberInfo.getPhone());
            nameEdit.setText(memberInfo.getName());
            idcardEdit.setText(memberInfo.getIdCard());
        }
    }


    private void addMember() {
        // The ID number is upper-cased, so the same form is validated, sent to the server and
        // passed to getSex.
        idcard = idcardEdit.getText().toString().trim().toUpperCase();
        name = nameEdit.getText().toString().trim();
        phone = contractEdit.getText().toString().trim();
        // Checks run in this order: name, ID, phone, ID format, network. The first failure shows
        // one message and stops the tap.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            Toast.makeText(this, "请输入您的身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MatcherUtil.validateIdentityCard(idcard)) {
            alertMyDialog("您输入的不是有效的身份证号");
            return;
        }
        if (!NetworkUtil.checkNetworkAvailable(AddMemeberActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        signMember(name, phone, idcard);


    }


    //签约
    private void signMember(String name, String phone, String idCard) {
        if (!NetworkUtil.checkNetworkAvailable(AddMemeberActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        // User identifiers come from SaveDataGlobal, team and package come from comboAndTeamInfo,
        // and the member's values come from the arguments. validTerm, label and address are sent
        // empty, and fee is sent as a string.
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("teamId", comboAndTeamInfo.getTeamId());
            paramJSON.put("teamName", comboAndTeamInfo.getTeamName());
            paramJSON.put("comboId", comboAndTeamInfo.getComboId());
            paramJSON.put("comboName", comboAndTeamInfo.getComboName());
            paramJSON.put("validTerm", "");
            paramJSON.put("phone", phone);
            paramJSON.put("patName", name);
            paramJSON.put("idCard", idCard);
            paramJSON.put("masterIdCard", masterIdCard);
            paramJSON.put("label", "");
            paramJSON.put("address", "");
            paramJSON.put("fee", comboAndTeamInfo.getComboFee() + "");
            paramJSON.put("hosId", comboAndTeamInfo.getHosId());


            // The dialog is shown before the post starts, and cLsner lets the user cancel both
            // together.
            processObj.showDialog(AddMemeberActivity.this, "正在查询中...", cLsner);
            sockMngObj.startAsyncTask("120312", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, add_member);
        } catch (JSONException e) {
            // A JSON failure happens before the dialog is shown and the post started, so only a
            // log line results.
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    //确认创建家庭并支付套餐的对话框
    private void showPayDialog() {
        // The dialog title is the app name from manifest metadata. Confirming re-runs addMember
        // with all its checks, and the cancel button runs an empty listener.
        String appName = MetaDataUtils.getMetaData("app_name", this);
        ShowDlgAction.showInfoDialogOfCustom(this, appName, "现在创建家庭并支付套餐？", "取消", "确定", cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              addMember();

            }

        });
    }

    private final View.OnClickListener cancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


        }

    };



    //跳转支付
    private void gotoPay() {
        // The payment URL is looked up under HRREN_PAYFOR_URL together with the stored hosId.
        // signId is the one from the last successful reply, and the screen finishes after the
        // payment page is opened.
        String hosId = SaveDataGlobal.getString("hosId", "");
        String url = SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, "");
        String psnId = SaveDataGlobal.getString("psnId", "");
        ToPayWebActivity.famDocSignPay(this, "" + signId, psnId, Constant.PAY_WEB_TYPE.FAMDOCSIGN.getValue(), url, ActivityType.FAM_DOC_SIGN_PAY);
        finish();
    }

    /**
     * Rebuilds the member from the submitted form values and adds the returned status, time and
     * signId. Master is set to "0" and sex is derived from the ID number. The package, master ID,
     * isMaster and address are forwarded with an addMember marker, and this screen finishes after
     * starting the next one.
     */
    private void gotoDetails(String signStatus, long createTime) {
        MemberInfo memberInfo = new MemberInfo();
        memberInfo.setAddress(address);
        memberInfo.setPhone(phone);
        memberInfo.setIdCard(idcard);
        memberInfo.setName(name);
        memberInfo.setSignStatus(signStatus);
        memberInfo.setCreateTime(createTime);
        memberInfo.setMaster("0");
        memberInfo.setSex(getSex(idcard));
        memberInfo.setSignId(signId);
        Intent intent = new Intent(AddMemeberActivity.this, MemberInfoActivity.class);
        intent.putExtra("memberInfo", memberInfo);
        intent.putExtra("comboAndTeamInfo", comboAndTeamInfo);
        intent.putExtra("masterIdCard", masterIdCard);
        intent.putExtra("isMaster", isMaster);
        intent.putExtra("fee", comboAndTeamInfo.getComboFee());
        intent.putExtra("address", address);
        intent.putExtra("addMember", "addMember");
        startActivity(intent);
        finish();
    }

    /**
     * Reads the character at index 16 of the ID number: even gives "2" and odd gives "1". For
     * 110101199001011234 the digit there is 3, which is odd, so the result is "1".
     */
    public String getSex(String CardCode ) {
        String sex = null;
        if ((Integer.parseInt(CardCode.substring(16).substring(0, 1)) % 2) == 0 ){
            sex = "2";
        } else {
            sex = "1";
        }
        return sex;
    }
}
