/*
 * Lets the user pick a patient, either the account holder or one of the related persons, and
 * returns that patient's ID number, phone, name and patienId to the calling screen as an activity
 * result. Each resume sends list request "100216". The callback builds the rows with the account
 * holder, taken from saved values, first and each server entry after it, then passes them to a
 * RelativeAdapter together with the idCard extra this screen was started with. The add button
 * opens RelatedPersonActivity; returning from it triggers a new fetch.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.adapter.RelativeAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelativePersonActivity extends BaseActivity {
    private ListView repersonlist;
    private Button btn_addPerson;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    private final static int QUERY_CARDPESON_LIST = 1;//查询绑定就诊卡人
    /**
     * The "idCard" extra from the caller; it is only handed to RelativeAdapter together with the
     * rows.
     */
    private String idCardStr;
    private RelativeAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_person);
        setTitle("相关就诊人");
        idCardStr=getIntent().getStringExtra("idCard");
        repersonlist = (ListView) findViewById(R.id.relatepersonlistviwe);
        btn_addPerson = (Button) findViewById(R.id.btn_addPerson);

        btn_addPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen for managing related persons; when the user comes back,
                // onResume fetches the list again so changes show up.
                startActivity(new Intent(RelativePersonActivity.this,RelatedPersonActivity.class));
            }
        });
        repersonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The caller receives the choice under the keys idcard, phone, username and
                // patienId with RESULT_OK, and this screen then closes.
                RelativePersonBean personBean = (RelativePersonBean) repersonlist
                        .getItemAtPosition(position);
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("idcard",personBean.getIdCard());
                bundle.putString("phone",personBean.getPhone());
                bundle.putString("username",personBean.getTruename());
                bundle.putString("patienId",personBean.getPatienId());
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume picks up persons added on the management screen.
        queryRelaPersonList();
    }
    @Override
    public void setTitle(String title) {
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_titlebar.setText(title);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativePersonActivity.this.finish();
            }
        });
    }

    private void queryRelaPersonList() {
        JSONObject paramJSON = new JSONObject();
        try {
            // With a null default, org.json's put leaves the psnId key out entirely when no psnId
            // is saved.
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
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // The dialog closes before the response is parsed, so it also closes for error
            // responses.
            processObj.dismissDialog();
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if(iCode==QUERY_CARDPESON_LIST){
                String code=JsonUtil.getStr(jsonObj, "code");
                if("0".equals(code)){
                    // The account holder's row is built from saved values, with psnId as its
                    // patienId; its id and relationship are not set.
                    List<RelativePersonBean> listPerson=new ArrayList<RelativePersonBean>();
                    RelativePersonBean cPersonBean = null;
                    cPersonBean = new RelativePersonBean();
                    cPersonBean.setTruename(SaveDataGlobal.getString("name", ""));
                    cPersonBean.setPhone(SaveDataGlobal.getString("phoneNumber", ""));
                    cPersonBean.setIdCard(SaveDataGlobal.getString("idcard", ""));
                    cPersonBean.setPatienId(SaveDataGlobal.getString("psnId", ""));
                    listPerson.add(cPersonBean);
                    JSONObject JsonObjstr = JsonUtil.getJsonObj(jsonObj,"data");
                    if(JsonObjstr!=null){
                        JSONArray jsonArray = JsonUtil.convertJsonArry(
                                JsonObjstr, "relevantPatienList");
                        // A missing key makes getString throw JSONException; the catch sits
                        // outside the loop, so parsing stops there and rows already added are
                        // kept.
                        if(jsonArray != null && jsonArray.length() > 0){
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject sonObj= JsonUtil.convertJsonObj(
                                            jsonArray, i);
                                    RelativePersonBean personBean = new RelativePersonBean();
                                    personBean.setTruename(sonObj.getString("name"));
                                    personBean.setId(Integer.parseInt(sonObj.getString("patienId")));
                                    personBean.setPhone(sonObj.getString("phone"));
                                    personBean.setIdCard(sonObj.getString("idCard"));
                                    personBean.setRelationship(sonObj.getString("relationship"));
                                    personBean.setPatienId(sonObj.getString("patienId"));
                                    listPerson.add(personBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if(listPerson!=null&&listPerson.size()>0){
                        // A new adapter is created on every successful response, receiving the
                        // caller's ID number and the freshly built rows.
                        adapter = new RelativeAdapter(idCardStr,listPerson,RelativePersonActivity.this);
                        repersonlist.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else{
                        repersonlist.setAdapter(null);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // A failed query shows the server's messageOut only when it is non-empty;
                    // otherwise the old list stays as it was.
                    String message = JsonUtil.getStr(jsonObj,
                            "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        ShowDlgAction.alertMyDialog(
                                RelativePersonActivity.this, "提示",
                                message, "确定");
                    }
                }
            }
        }
    };


    /**
     * 任务处理弹窗的取消事件监听
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        // Cancelling the progress dialog cancels the running list request and closes the dialog.
        @Override
        public void onCancelled() {
            /* 停止后台网络请求处理线程 */
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
}
