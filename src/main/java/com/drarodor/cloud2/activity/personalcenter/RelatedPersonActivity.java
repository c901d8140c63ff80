/*
 * Shows the signed-in account holder's own details, with the ID number and phone masked, above a
 * list of related patients that is fetched again on every resume with request "100216".
 * Long-pressing a row stores its id in deleteId and asks for confirmation; confirming sends delete
 * request "100218", and a successful delete fetches the list again. All three request types,
 * including the relationship-code request "100103", report to the single callback oLsner2, which
 * branches on the request code. After each list response, the relationship codes are loaded into
 * the static shipList if it is still empty.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.adapter.RelatePersonAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedPersonActivity extends BaseActivity {
    private ListView repersonlist;
    private Button btn_addPerson;
    /**
     * One progress dialog is shared by every request; each request opens it and oLsner2 closes it
     * when the response has been handled.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs every request on this screen; the integer codes below are passed with each request and
     * come back in oLsner2 to tell the responses apart.
     */
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    private static final int QUERY_CARDPESON_LIST = 1; // 查询绑定就诊卡人
    private static final int DEL_CARDPESON = 2;// 删除绑定就诊卡人
    private static final int GET_SELECT_LIST = 3; // 关系代码
    private RelatePersonAdapter adapter;

    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_idcard;
    private TextView tv_phone;
    private TextView tv_person_num;
    private RelativeLayout rl_default_person;

    /**
     * Set by the long-press handler and read later by dialogButtonClickListener, so it holds the
     * id of the row most recently long-pressed.
     */
    private String deleteId;
    /**
     * Static, so the relationship codes are shared by every instance and survive this screen. They
     * are only fetched while the list is empty, and each response appends to the list without
     * clearing it.
     */
    public static List<TermBean> shipList = new ArrayList<TermBean>();
    @Override
    public void setTitle(String title) {
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_titlebar.setText(title);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelatedPersonActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatedperson_activity);
        setTitle("相关就诊人");

        repersonlist = (ListView) findViewById(R.id.relatepersonlistviwe);
        repersonlist
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        RelativePersonBean personBean = (RelativePersonBean) repersonlist
                                .getItemAtPosition(position);
                        // The numeric id becomes a String here because the delete request sends it
                        // as a JSON string value.
                        deleteId = personBean.getId() + "";
                        // The cancel listener has an empty body, so only dialogButtonClickListener
                        // does anything; it deletes the person whose id was just stored.
                        ShowDlgAction.showInfoDialogOfCustom(
                                RelatedPersonActivity.this, "提示 ",
                                "是否删除就诊人信息?", "否", "是", cancel,
                                dialogButtonClickListener);
                        return true;
                    }
                });
        repersonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                RelativePersonBean personBean = (RelativePersonBean) repersonlist
                        .getItemAtPosition(position);
                // Hands the row's relationship code, name, ID number, phone and patienId to the
                // detail screen as separate extras.
                intent.setClass(RelatedPersonActivity.this, RelaPersonInfoActivity.class);
                intent.putExtra("shipCode", personBean.getRelationship());
                intent.putExtra("nameStr", personBean.getTruename());
                intent.putExtra("idCard", personBean.getIdCard());
                intent.putExtra("phoneNumber", personBean.getPhone());
                intent.putExtra("patienId", personBean.getPatienId());
                RelatedPersonActivity.this.startActivity(intent);
            }
        });

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_idcard = (TextView) findViewById(R.id.tv_idCard);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_person_num = (TextView) findViewById(R.id.tv_person_num);
        rl_default_person = (RelativeLayout) findViewById(R.id.rl_default_person);

        // The header describes the account holder from locally saved values, not from the server
        // response.
        String nameStr = SaveDataGlobal.getString("name", "");
        tv_name.setText(nameStr);

        String idCard = SaveDataGlobal.getString("idcard", "");
        // Only IDs longer than 17 characters are masked: characters 8 to 13 become six stars and
        // the length stays the same. For example, "ABCDEFGHIJKLMNOPQR" becomes
        // "ABCDEFGH******OPQR". Shorter or empty values are shown as they are.
        if (StringUtil.isNotEmpty(idCard) && idCard.length() > 17) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(idCard.substring(0, 8))
                    .append("******")
                    .append(idCard.substring(14, idCard.length()));
            tv_idcard.setText(stringBuilder);
        } else {
            tv_idcard.setText(idCard);
        }

        String number = SaveDataGlobal.getString("phoneNumber", "");
        if (StringUtil.isNotEmpty(number)) {
            // An 11-digit number keeps its first 3 and last 4 digits with five stars between them,
            // so "01234567890" becomes "012*****7890", one character longer than the input. Other
            // non-empty numbers are shown unmasked, and an empty number leaves the field
            // unchanged.
            if (number.length() == 11) {
                StringBuilder sbBuilder = new StringBuilder();
                sbBuilder.append(number.substring(0, 3))
                        .append("*****")
                        .append(number.substring(7, number.length()));
                tv_phone.setText(sbBuilder);
            } else {
                tv_phone.setText(number);
            }
        }
        String sexs = null;
        // Any result from IdentityCard.getSex other than "2" is shown as male, including the
        // result for an empty ID.
        if (IdentityCard.getSex(idCard).equals("2")) {
            sexs = "女";
        } else {
            sexs = "男";
        }
        tv_sex.setText(sexs);

        // Adding happens on another screen; when the user comes back, onResume fetches the list
        // again, so a new person appears without further code here.
        btn_addPerson = (Button) findViewById(R.id.btn_addPerson);
        btn_addPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RelatedPersonActivity.this,
                        AddRelationPersonActivity.class));
            }
        });
    }


    /**
     * Fetching on every resume keeps the list current after an add or delete made on another
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryRelaPersonList();
    }

    /**
     * The request pairs the account's psnId with the patienId of the row to remove; its response
     * comes back in oLsner2 under DEL_CARDPESON.
     */
    private void DelRelaPerson(String id) {
        JSONObject paramJSON = new JSONObject();
        try {
            String psnId = SaveDataGlobal.getString("psnId", "");
            paramJSON.put("psnId", psnId);
            paramJSON.put("patienId", id);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // If the user cancels this dialog, cLsner cancels the running task.
        processObj.showDialog(this, "数据删除中...", cLsner);
        sockMngObj2.startAsyncTask("100218", paramJSON.toString(),
                SaveDataGlobal.getString("token", ""), oLsner2, DEL_CARDPESON);

    }

    private void queryRelaPersonList() {
        JSONObject paramJSON = new JSONObject();
        try {
            // With a null default, org.json's put removes the key instead of storing a null, so
            // the request carries no psnId when none is saved.
            String psnId = SaveDataGlobal.getString("psnId", null);
            paramJSON.put("psnId", psnId);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        processObj.showDialog(this, "数据查询中...", cLsner);
        sockMngObj2.startAsyncTask("100216", paramJSON.toString(),
                SaveDataGlobal.getString("token", ""), oLsner2,
                QUERY_CARDPESON_LIST);
    }

    private final android.view.View.OnClickListener cancel = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private final android.view.View.OnClickListener dialogButtonClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DelRelaPerson(deleteId);
        }
    };

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == QUERY_CARDPESON_LIST) {
                String code = JsonUtil.getStr(jsonObj, "code");
                if ("0".equals(code)) {
                    JSONObject JsonObjstr = JsonUtil.getJsonObj(jsonObj,
                            "data");
                    // Non-empty "data" fills the list; missing or empty "data" falls through to
                    // the default counts and an empty list.
                    if (JsonObjstr != null && JsonObjstr.length() > 0) {
                        if (JsonObjstr != null) {
                            JSONArray jsonArray = JsonUtil.convertJsonArry(
                                    JsonObjstr, "relevantPatienList");
                            if (jsonArray != null) {
                                // The account holder counts as one bound person and at most three
                                // relatives are allowed. With 2 relatives the text reads
                                // 已绑定3人|还可绑定1人, with the numbers shown in red.
                                int bundNum = jsonArray.length() + 1;
                                int deefNum = 3 - jsonArray.length();
                                tv_person_num.setText(Html
                                        .fromHtml("已绑定<font color='#fe0202'>"
                                                + bundNum
                                                + "</font>人|还可绑定<font color='#fe0202'>"
                                                + deefNum
                                                + "</font>人"));
                            }
                            // The response data is stored in RamDataGrobal before a new adapter is
                            // created, and that adapter receives only this activity.
                            RamDataGrobal
                                    .initRelapersonList(JsonObjstr, "reportListInfo");
                            adapter = new RelatePersonAdapter(
                                    RelatedPersonActivity.this);
                            adapter.notifyDataSetChanged();
                            repersonlist.setAdapter(adapter);
                        }
                    } else {
                        // With no related persons, only the account holder is counted, three slots
                        // are free, and the list is cleared.
                        tv_person_num.setText(Html
                                .fromHtml("已绑定<font color='#fe0202'>1</font>人|还可绑定<font color='#fe0202'>3</font>人"));
                        repersonlist.setAdapter(null);
                    }
                    // The header block and the count are made visible only after a response with
                    // code "0".
                    setViewVisiableBySynchronization(rl_default_person);
                    setViewVisiableBySynchronization(tv_person_num);
                } else {
                    String message = JsonUtil.getStr(jsonObj,
                            "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        ShowDlgAction.alertMyDialog(
                                RelatedPersonActivity.this, "提示",
                                message, "确定");
                    }
                }
                // Runs after every list response, successful or not, and requests the relationship
                // codes only while the shared list is empty.
                if (shipList == null || shipList.size() == 0) {//是否有亲属代码集合
                    getSelectList();
                }
            }
            if (iCode == DEL_CARDPESON) {

                String code = JsonUtil.getStr(jsonObj, "code");
                if ("0".equals(code)) {
                    // After a successful delete the list is fetched again so the removed row
                    // disappears; the success message appears at the same time.
                    queryRelaPersonList();
                    alertMyDialog("删除成功");
                } else {
                    String message = JsonUtil.getStr(jsonObj,
                            "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        ShowDlgAction.alertMyDialog(
                                RelatedPersonActivity.this, "提示",
                                message, "确定");
                    }
                }

            }
            if(iCode == GET_SELECT_LIST){

                // Each entry of data.terms adds one TermBean with its meaning and code to
                // shipList.
                if(jsonObj!=null){
                    String code = JsonUtil.getStr(jsonObj,"code");
                    if("0".equals(code)){
                        JSONObject data = JsonUtil.getJsonObj(jsonObj,"data");
                        if(data!=null){
                            JSONArray terms = JsonUtil.convertJsonArry(data,"terms");
                            if (terms!=null&&terms.length()>0){
                                int len = terms.length();
                                for (int i=0;i<len;i++){
                                    JSONObject obj = JsonUtil.convertJsonObj(terms,i);
                                    TermBean bean = new TermBean();
                                    bean.setMeaning(JsonUtil.getStr(obj,"meaning"));
                                    bean.setCode(JsonUtil.getStr(obj,"code"));
                                    shipList.add(bean);
                                }
                            }
                        }
                    }else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
                        getCaptcha();
                    }
                }
            }

            // Closes the progress dialog after any of the three responses has been handled.
            processObj.dismissDialog();
        }

    };


    /**
     * 任务处理弹窗的取消事件监听
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        // Cancelling the dialog also cancels the running request, so the user can back out of a
        // slow call.
        @Override
        public void onCancelled() {
            /* 停止后台网络请求处理线程 */
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    private void getSelectList(){
        // Without a network the request is skipped and shipList stays empty, so the next list
        // response tries again.
        if (!NetworkUtil.checkNetworkAvailable(RelatedPersonActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject();
            // The "RELATIONSHIP" code asks request "100103" for the relationship code list.
            json.put("code", "RELATIONSHIP");
            processObj.showDialog(this, "数据加载中...", cLsner);
            sockMngObj2.startAsyncTask("100103", json.toString(),
                    SaveDataGlobal.getString("token", ""),oLsner2,GET_SELECT_LIST);
        } catch (JSONException e) {
        }
    }
}
