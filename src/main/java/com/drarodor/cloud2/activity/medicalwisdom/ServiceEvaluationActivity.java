/*
 * Shows the hospital, department and doctor of one visit passed in the intent's docInfoMap, lets
 * the patient pick one of five satisfaction levels and write a suggestion, and posts them to the
 * server. onCreate fills the header, derives mHasEvaluated from the map, builds the list and calls
 * prepareEvaluate before displayEvaluated, so the default selection and mode are set before any
 * stored evaluation arrives. The query (request 101802, tag GETDATE) and the submit (request
 * 101801, tag SENDDATE) share one progress dialog, the cancel listener cLsner and the reply
 * listener oLsner2, which branches on the tag. mRateVisit holds the code that submit sends and is
 * written both by list taps and by the query reply.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.adapter.SatisfactionTypeAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能描述：服务评价界面
 * <p>
 */

public class ServiceEvaluationActivity extends BaseActivity {
    private TextView tv_suggestion;
    private EditText mSuggestionEditView;
    private ListView mSatisfactionChoiceListView;
    /**
     * Rating code sent on submit: list positions 0, 1 and 2 give "0", "1" and "2", position 3
     * gives "7" and position 4 gives "9"; a stored rating from the query reply can also be copied
     * in.
     */
    private String mRateVisit;
    private HashMap<String, String> mDocInfoMap;
    /**
     * True means read-only mode. It stays false when no map is passed.
     */
    private Boolean mHasEvaluated;
    private ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private SatisfactionTypeAdapter mAdapter;
    /**
     * Tags handed to startAsyncTask and returned as iCode, so oLsner2 can tell a query reply from
     * a submit reply.
     */
    private static final int GETDATE = 0;
    private static final int SENDDATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_evelation_layout);
        setTitle("服务评价");
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // 提交
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("提交");
        setViewVisiableBySynchronization(txt_submit);

        mHasEvaluated = false;

        // 获取传递的数据
        TextView tv_hospital = (TextView) findViewById(R.id.tv_patient_hospital); // 就诊医院
        TextView tv_department = (TextView) findViewById(R.id.tv_register_department);
        TextView tv_doctor = (TextView) findViewById(R.id.tv_register_doctor);

        // May be null when the intent carries no map; then the header stays blank and
        // displayEvaluated sends no query.
        mDocInfoMap = (HashMap<String, String>) getIntent().getSerializableExtra("docInfoMap");

        //显示传递过来的数据
        if (mDocInfoMap != null) {
            tv_hospital.setText(mDocInfoMap.get("hospital"));
            tv_department.setText(mDocInfoMap.get("department"));
            tv_doctor.setText(mDocInfoMap.get("doctor"));
            // A flag of "1" keeps the form editable; any other value, or a missing flag, sets
            // mHasEvaluated, which prepareEvaluate turns into read-only mode.
            String rateFlag = mDocInfoMap.get("ifAlreadyEvaluate");
            if (StringUtil.isNotEmpty(rateFlag) && rateFlag.equals("1")) {
                mHasEvaluated = false;
            } else {
                mHasEvaluated = true;
            }
        }

        mSuggestionEditView = (EditText) findViewById(R.id.et_suggestion);
        tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);

        //设置点击满意度相应的选项
        List<String> types = new ArrayList<String>();
        types.add("非常满意");
        types.add("基本满意");
        types.add("一般");
        types.add("不满意");
        types.add("非常不满意");
        mAdapter = new SatisfactionTypeAdapter(this, types);
        mSatisfactionChoiceListView = (ListView) findViewById(R.id.lv_satisfaction_choice);
        mSatisfactionChoiceListView.setAdapter(mAdapter);
        // Needs mAdapter and the list view already set, since it may disable the list and sets the
        // default selection; it runs before displayEvaluated so a stored rating in the reply
        // overrides the default.
        prepareEvaluate();

        // 提交按钮的单击监听器
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.checkNetworkAvailable(ServiceEvaluationActivity.this)) {
                    showToast(getString(R.string.no_network));
                    return;
                }
                // psnId and token come from SaveDataGlobal, hosId and orderId from the passed map,
                // with orderId sent as numId; rateInfoList, satisfyDoc and unsatisfyDoc go out
                // empty.
                JSONObject paramJson = new JSONObject();
                try {
                    paramJson.put("psnId", SaveDataGlobal.getString("psnId", ""));
                    paramJson.put("hosId", mDocInfoMap.get("hosId").toString());
                    paramJson.put("numId", mDocInfoMap.get("orderId").toString());
                    paramJson.put("rateVisit", mRateVisit);
                    paramJson.put("rateInfoList", "");
                    paramJson.put("otherSuggestions", mSuggestionEditView.getText().toString());
                    paramJson.put("satisfyDoc", "");
                    paramJson.put("unsatisfyDoc", "");

                } catch (JSONException e) {
                    // A JSON failure only prints the trace; the request is still sent with the
                    // fields put so far.
                    e.printStackTrace();
                }
                // The dialog gets cLsner, so cancelling it also cancels the request in flight.
                processObj.showDialog(ServiceEvaluationActivity.this, "提交中...", cLsner);
                sockMngObj2.startAsyncTask("101801", paramJson.toString(), SaveDataGlobal.getString("token", ""), oLsner2, SENDDATE);
            }
        });

        displayEvaluated();
    }

    /**
     * <p>
     * 功能描述：发送请求
     */
    private void displayEvaluated() {
        // Without a visit map there is nothing to look up, so neither the dialog nor the request
        // starts.
        if (mDocInfoMap == null) {
            return;
        }
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", mDocInfoMap.get("hosId").toString());
            paramJSON.put("numId", mDocInfoMap.get("orderId").toString());
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // With no stored psnId the value is null, and org.json's put with a null value removes
            // the key, so psnId is then left out of the request.
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));

        } catch (JSONException ex) {

        }
        processObj.showDialog(this, "正在查询中...", cLsner);
        sockMngObj2.startAsyncTask("101802", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GETDATE);
    }


    // 取消操作的监听器
    private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancels the request first so no reply arrives after the dialog is gone.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }

    };

    // 服务器返回数据的监听器
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        // 获取数据之后的回调函数
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
            // The dialog is dismissed on every reply, whatever the tag or code.
            processObj.dismissDialog();
            if (iCode == SENDDATE) {
                // Code "0" means success: toast, then close the screen. "501" calls getCaptcha;
                // any other code shows messageOut, or a generic network message when that is
                // empty.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    showToast("评价成功！");
                    finish();
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            } else if (iCode == GETDATE) {
                // On success the stored rating and suggestion are shown; the suggestion is written
                // to both the edit box and the read-only text, whichever of the two
                // prepareEvaluate left visible.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    String rateviste = JsonUtil.getStr(data, "rateVisit");
                    String otherSuggestions = JsonUtil.getStr(data, "otherSuggestions");
                    // An empty rateVisit leaves the default selection. The stored codes 7 and 9
                    // are mapped back to positions 3 and 4, e.g. "9" highlights 非常不满意. In
                    // editable mode the stored rating also becomes the code sent on submit.
                    if (!rateviste.equals("")) {
                        int pos = Integer.parseInt(rateviste);
                        if (pos == 7) {
                            pos = 3;
                        } else if (pos == 9) {
                            pos = 4;
                        }
                        mAdapter.setSelectItem(pos);
                        mAdapter.notifyDataSetInvalidated();
                        if (!mHasEvaluated) {
                            mRateVisit = rateviste;
                        }
                    }
                    mSuggestionEditView.setText(otherSuggestions);
                    tv_suggestion.setText(otherSuggestions);

                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                }
            } else {
                // Reached only for a tag other than GETDATE and SENDDATE.
                String message = JsonUtil.getStr(jsonObj, "messageOut");
                if (StringUtil.isNotEmpty(message)) {
                    alertMyDialog(message);
                } else {
                    alertMyDialog("网络不稳定，请稍后重试！");
                }
            }
        }
    };

    private void prepareEvaluate() {
        // Read-only mode hides the submit button and the edit box, shows the plain suggestion text
        // and disables the list, so a stored evaluation is viewed but not changed.
        if (mHasEvaluated) {
            setViewGoneBySynchronization(txt_submit);
            mSuggestionEditView.setEnabled(false);
            setViewGoneBySynchronization(mSuggestionEditView);
            setViewVisiableBySynchronization(tv_suggestion);
            mSatisfactionChoiceListView.setEnabled(false);
        }

        // Default is position 0 with code "0", so submitting without a tap sends 非常满意. A stored
        // rating in the GETDATE reply moves the highlight and mRateVisit together.
        mAdapter.setSelectItem(0);

        mRateVisit = "0";
        // A tap moves the highlight and maps the position to a code; for example tapping 不满意 at
        // position 3 sets "7", and tapping 基本满意 at position 1 sets "1".
        mSatisfactionChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetInvalidated();
                if (position == 4) {
                    mRateVisit = "9";
                } else if (position == 3) {
                    mRateVisit = "7";
                } else {
                    mRateVisit = String.valueOf(position);
                }
            }
        });
    }
}
