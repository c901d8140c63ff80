/*
 * Shows the selected doctor team's service packages, lets the user pick one and enter an address
 * and phone, then creates the signing on the server and hands off to payment. initData reads the
 * team from the intent and requests its packages (service 120311). A list click keeps at most one
 * package selected and updates the fee bar. The pay bar leads to a confirm dialog, then the
 * signing request (120312). Both requests share one task manager and one listener, which tells
 * them apart by the int tag; a returned signId opens the payment screen for a result.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboBean;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.activity.medicalwisdom.ToPayWebActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.MetaDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建家庭 家庭医生信息页面
 */
public class FamDocConfirmActivity extends BaseActivity {
    private TextView pay_now_text, feeText;
    private View pay_layout,pay_text_layout;
    private ListView comboListView;
    private ScrollView scrollView;
    private EditText addressEdit,phoneEdit;
    private ComboAdapter comboAdapter;
    private ArrayList<ComboBean> comboBeanArrayList;
    private GroupBean groupBean;
    private TextView group_titl_text,group_profile_text;
    private ComboBean selectedCombo;
    /**
     * One progress dialog serves both requests; oLsner dismisses it on every response and cLsner
     * dismisses it on cancel.
     */
    private final  ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * These tags are passed to startAsyncTask and come back as iCode in oLsner, which is how the
     * single listener knows which response it received.
     */
    private final static int query_combo=1;
    private final static int sign=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_confirm_fam_doc);
        setTitle("创建家庭&选择套餐");
        // initView must run before initData, which writes into the header views and sets the
        // adapter; listeners are attached last.
        initView();
        initData();
        addListener();
    }

    private void initView(){
        pay_now_text =(TextView)findViewById(R.id.pay_now_text);
        comboListView=(ListView)findViewById(R.id.combo_list);
        feeText=(TextView)findViewById(R.id.fee_text);
        pay_layout=findViewById(R.id.pay_layout);
        pay_text_layout=findViewById(R.id.pay_text_layout);
        //createHeadView
        View view = LayoutInflater.from(this).inflate(R.layout.fam_doc_head_layout, null);
        addressEdit=(EditText)view.findViewById(R.id.address_edit);
        phoneEdit=(EditText)view.findViewById(R.id.contract_edit);
        group_titl_text=(TextView)view.findViewById(R.id.group_titl_text);
        group_profile_text=(TextView)view.findViewById(R.id.group_profile_text);
        // The header is added here, before initData calls setAdapter; older Android releases
        // require header views to be added before the adapter is set.
        comboListView.addHeaderView(view);
    }

    private void initData(){
        pay_now_text.setText("创建&支付");
        // The caller must put a GroupBean under "groupInfo"; the next line dereferences it without
        // a null check.
        groupBean=(GroupBean)getIntent().getSerializableExtra("groupInfo");
        group_titl_text.setText(groupBean.getTeamName());
        group_profile_text.setText(groupBean.getTeamProfile());
        comboBeanArrayList = new ArrayList<>();
        // The adapter shares this list instance, so notifyComboData refills it in place instead of
        // replacing it.
        comboAdapter = new ComboAdapter(this, comboBeanArrayList);
        comboListView.setAdapter(comboAdapter);
        // The phone field is prefilled from the saved number but stays editable; the address is
        // always typed by the user.
        String phoneNum = SaveDataGlobal.getString("phoneNumber", "");
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
        }
        // Runs after groupBean is set because the request sends its teamId.
        queryComboData();
    }

    private void addListener(){
        comboListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header with the input fields, not a package.
                if (position==0){
                    return;
                }
                // Converts list position to list index, e.g. tapping the first package gives
                // position 1, index 0.
                position = position - 1;
                if (comboBeanArrayList == null
                        || comboBeanArrayList.size() == 0) {
                    return;
                } else {
                    // Enforces single selection: the tapped package toggles and every other one is
                    // cleared. Example: package 2 selected, tap package 0, so 0 becomes selected,
                    // 2 is cleared, selectedCombo is package 0 and its yearCost is shown; tap
                    // package 0 again, so nothing is selected, selectedCombo becomes null and
                    // notifyFee(-1) hides the fee.
                    for (int i = 0; i < comboBeanArrayList.size(); i++) {
                        if (position == i) {
                            boolean state = comboBeanArrayList.get(i).isSelected();
                            state = !state;
                            comboBeanArrayList.get(i).setSelected(state);
                            if (state) {
                                selectedCombo = comboBeanArrayList.get(i);
                                notifyFee(comboBeanArrayList.get(i).getYearCost());
                            } else {
                                selectedCombo=null;
                                notifyFee(-1);
                            }

                        }else{
                            comboBeanArrayList.get(i).setSelected(false);
                        }
                    }
                    comboAdapter.notifyDataSetChanged();
                }
            }
        });

        // The pay bar does nothing until a package is selected.
        pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCombo!=null){
                    showSignDialog();
                }
            }
        });

    }

    private void showSignDialog(){
        // Phone and address are captured as finals when the dialog opens, so edits made while it
        // is showing are not submitted.
        final String phoneNum=phoneEdit.getText().toString().trim();
        final String address=addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(address)){
            Toast.makeText(FamDocConfirmActivity.this,"请输入您的家庭地址和联系电话",Toast.LENGTH_SHORT).show();
            return;
        }
        // Contact fields are validated before the package, so an empty field produces the contact
        // message even if no package is chosen.
        if (selectedCombo == null) {
            Toast.makeText(FamDocConfirmActivity.this, "请先选择签约套餐", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog title is read from the app's manifest meta-data "app_name".
        String appName= MetaDataUtils.getMetaData("app_name",this);
        ShowDlgAction.showInfoDialogOfCustom(
                this,
                appName,
                "现在创建家庭并支付套餐？",
                "取消",
                "确定",
                cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signNow(phoneNum,address);
                    }
                });
    }

    /**
     * Shown only after a successful signing response. Confirm goes to payment with the server's
     * id; cancel opens the family doctor main page unpaid.
     */
    private void showPayDialog(final String singId){
        String appName= MetaDataUtils.getMetaData("app_name",this);
        ShowDlgAction.showInfoDialogOfCustom(
                this,
                appName,
                "创建家庭成功",
                "取消",
                "去支付",
                cancelPay,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPay(singId);
                    }
                });
    }

    private void signNow(String phoneNum,String address){
        querySign(phoneNum,address);
    }

    private void querySign(String phone,String address) {
        // Without a network only a toast is shown; no dialog opens and no request is sent.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("teamId", groupBean.getTeamId());//签约的团队id
            paramJSON.put("teamName", groupBean.getTeamName());//签约团队名称
            paramJSON.put("comboId",selectedCombo.getComboId());//签约对应套餐id
            paramJSON.put("comboName",selectedCombo.getComboName());//签约对应套餐name
            // validTerm and label are sent empty, and the same saved idcard value fills both the
            // signer and the household-head fields.
            paramJSON.put("validTerm", "");
            paramJSON.put("phone", phone);//签约人的手机号
            paramJSON.put("patName", SaveDataGlobal.getString("name", ""));//签约人的姓名
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));//签约人的身份证号码
            paramJSON.put("masterIdCard", SaveDataGlobal.getString("idcard", ""));// 户主身份证
            paramJSON.put("label","");//标签
            paramJSON.put("address",address);
            // The fee goes out as a string built from the double, e.g. 120.0 becomes "120.0".
            paramJSON.put("fee",selectedCombo.getYearCost()+"");//支付金额
            paramJSON.put("hosId", groupBean.getHosId());//签约的社区医院Id
            // The dialog opens before the request starts so that cancelling it through cLsner can
            // cancel this task.
            processObj.showDialog(FamDocConfirmActivity.this, "正在查询中...", cLsner);
            sockMngObj.startAsyncTask("120312", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, sign);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    //notify fee
    private void notifyFee(double fee) {
        // -1 is the no-selection value: the price is hidden, the pay text is greyed and the pay
        // text layout is removed. Any other value is shown with a yuan sign, e.g. 360.0 displays
        // as "￥360.0".
        if (fee == -1) {
            feeText.setVisibility(View.INVISIBLE);
            pay_now_text.setTextColor(getResources().getColor(R.color.gray_bg_register_selected));
            pay_text_layout.setVisibility(View.GONE);
        } else {
            pay_now_text.setTextColor(getResources().getColor(R.color.app_theme));
            feeText.setVisibility(View.VISIBLE);
            pay_text_layout.setVisibility(View.VISIBLE);
            feeText.setText("￥" + fee);
        }
    }



    private void notifyComboData(List<ComboBean> tempList) {
        // A null list leaves the current items and height unchanged.
        if (tempList != null) {
            comboBeanArrayList.clear();
            comboBeanArrayList.addAll(tempList);
            comboAdapter.notifyDataSetChanged();
            // The height is recalculated after the adapter has been notified, so it reflects the
            // new items.
            LvHeightUtil.setListViewHeightBasedOnChildren(comboListView);
        }
    }

    private void queryComboData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("teamId", groupBean.getTeamId());
            // hosId is sent empty here; the signing request sends the team's hosId instead.
            paramJSON.put("hosId", "");
            processObj.showDialog(FamDocConfirmActivity.this, "正在查询中...", cLsner);
            sockMngObj.startAsyncTask("120311", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, query_combo);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * 网络回调async task
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // The dialog is dismissed before the result is checked, so it closes on success and on
            // error alike.
            processObj.dismissDialog();
            // Code "0" means success; only then is the payload handled, chosen by the request tag.
            if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                if (iCode == query_combo) {
                    JSONArray data = JsonUtil.convertJsonArry(jsonObj, "data");
                    if (data!=null){
                        // The org.json array is serialised and parsed again with fastjson, which
                        // maps each element onto a ComboBean.
                        com.alibaba.fastjson.JSONArray dataJson = JSON.parseArray(data.toString());
                        String dataJsonStr = dataJson.toJSONString();
                        List<ComboBean> list = JSON.parseArray(dataJsonStr, ComboBean.class);
                        notifyComboData(list);
                    }
                } else if (iCode == sign) {
                    JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                    if (dataObj!=null){
                        // signId may be empty; gotoPay checks for that and shows a retry toast
                        // instead of paying.
                        String signId=JsonUtil.getStr(dataObj,"signId");
                        showPayDialog(signId);
                    }
                }
            } else {
                // Code 501 starts the captcha flow; every other failure code shows the server's
                // messageOut text.
                if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    // captcha
                    getCaptcha();
                } else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                }
            }
        }
    };
    //取消
    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
        }
    };
    private final View.OnClickListener cancelPay = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // This activity is not finished here, so it stays on the back stack under the main
            // page.
            Intent intent=new Intent(FamDocConfirmActivity.this,FamDocMainActivity.class);
            startActivity(intent);
        }
    };
    /**
     * 请求数据关闭自定义圆圈圆球dialog
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancelling the progress dialog cancels the pending task, whichever request it was.
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    /**
     * 支付跳转
     */
    private void gotoPay(String singId){
        // An empty id from the server means no payment page is opened.
        if (TextUtils.isEmpty(singId)){
            Toast.makeText(this,"签约失败，请重试",Toast.LENGTH_SHORT).show();
            return;
        }
        String hosId = SaveDataGlobal.getString("hosId","");
        // The payment page URL is read from saved data with the saved hosId passed alongside the
        // key.
        String url = SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, "");
        String psnId = SaveDataGlobal.getString("psnId", "");
        // Started with request code FAM_DOC_SIGN_PAY so that onActivityResult can recognise the
        // payment screen's result.
        ToPayWebActivity.famDocSignPay(this, ""+singId, psnId, Constant.PAY_WEB_TYPE.FAMDOCSIGN.getValue(),url,ActivityType.FAM_DOC_SIGN_PAY);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 from the payment screen opens the main page and finishes this one;
        // any other result leaves the user here.
        if (requestCode == ActivityType.FAM_DOC_SIGN_PAY) {
            if (resultCode == 10){
                Intent intent=new Intent(this,FamDocMainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
