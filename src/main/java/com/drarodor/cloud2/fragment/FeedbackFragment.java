/*
 * Collects free-text feedback from a logged-in user and posts it to the server as request
 * "101401". onCreateView inflates the layout and wires the text watcher and the button in
 * initView. initData then sets the 200-character counter and raises the keyboard. On a click, the
 * login state is checked first; sendSaveFeedBack then builds the JSON body, shows a cancellable
 * progress dialog and starts the async task. The reply arrives in oLsner2, while cLsner cancels
 * the task if the dialog is cancelled; both share processObj and sockMngObj2, and each dismisses
 * the dialog when it runs.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.ModeledToastDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {
    /**
     * Request code passed to startAsyncTask and handed back as iCode, so oLsner2 can tell which
     * request a reply belongs to.
     */
    private static final int SENDDATE = 1;
    private TextView tv_feed_back_tip;
    private EditText et_conent;
    private Button bt_feed_back;
    private ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_back, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        tv_feed_back_tip = (TextView) view.findViewById(R.id.tv_feed_back_tip);
        et_conent = (EditText) view.findViewById(R.id.et_conent);
        bt_feed_back = (Button) view.findViewById(R.id.bt_feed_back);
        et_conent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 设置提示
                if (s.length() > 0 && TextUtils.isEmpty(et_conent.getText().toString().replace(" ",""))) {
                    et_conent.setText("");
                } else {
                    // The tip shows the characters left out of 200, e.g. 15 typed characters give
                    // 185.
                    tv_feed_back_tip.setText(getString(R.string.feed_back, 200 - s.length()));
                }
            }
        });
        bt_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, an alert offers a button that opens LoginActivity, and
                // nothing is sent.
                if (SaveDataGlobal.isLogin()) {
                    hideInput();
                    String content = et_conent.getText().toString();
                    // Only a fully empty field is refused here, because the watcher has already
                    // cleared space-only text.
                    if (TextUtils.isEmpty(content)) {
                        showToast("请输入反馈内容");
                    } else {
                        sendSaveFeedBack(content);
                    }
                } else {
                    new AlertDialog(getActivity()).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                        }
                    }).show();
                }
            }
        });

    }

    private void initData() {
        // The counter starts at the full 200 before any text is typed.
        tv_feed_back_tip.setText(getString(R.string.feed_back, 200));
        showInput();
    }

    private void showInput() {
        et_conent.setFocusable(true);
        et_conent.setFocusableInTouchMode(true);
        et_conent.requestFocus();
        // The keyboard is requested 100 ms later on a Timer thread, and the task cancels its own
        // timer so that thread stops after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                InputMethodManager inputManager = (InputMethodManager) et_conent.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.showSoftInput(et_conent, 0);
                timer.cancel();
            }
        }, 100);
    }

    private void hideInput() {
        // Hides the keyboard for whichever view holds focus in the activity; if no view is
        // focused, nothing happens.
        View vw = getActivity().getCurrentFocus();
        if (vw != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(vw.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 保存意见反馈
     */
    private void sendSaveFeedBack(String content) {
        // 判断网络
        if (!NetworkUtil.checkNetworkAvailable(getActivity())) {
            // Without a network, no dialog is shown and no request starts.
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("phone", SaveDataGlobal.getString("phoneNumber",""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",""));
            // psnId defaults to null, and JSONObject.put with a null value drops the key, so the
            // body then carries no psnId at all.
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId",null));
            paramJSON.put("content", content);
        } catch (JSONException e) {
        }
        // The dialog goes up before the task starts, so cancelling it reaches cLsner and stops
        // sockMngObj2.
        processObj.showDialog(getActivity(), "正在提交反馈中...", cLsner);
        // The stored token is sent with the body, and SENDDATE comes back as iCode in oLsner2.
        sockMngObj2.startAsyncTask("101401", paramJSON.toString(), SaveDataGlobal.getString("token",""), oLsner2, SENDDATE);

    }
    /**
     * 事务处理线程回调操作
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String paramJSON, int iCode) {

            JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");

            switch (iCode) {
                case SENDDATE:
                    // Code "0" means success: the field is cleared. If the server sent a
                    // messageOut, a counting dialog started at 3 shows it and finishes the host
                    // activity when the count ends; without a messageOut the page stays open.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        et_conent.setText("");
                        if (StringUtil.isNotEmpty(messageOut)) {
                            ModeledToastDialog  modeledToastDialog =   new ModeledToastDialog(getActivity());
                            modeledToastDialog.setOnCountOverListener(new ModeledToastDialog.OnCountOverListener() {
                                @Override
                                public void OnCountOver() {
                                    // 返回页面
                                    getActivity().finish();
                                }
                            });
                            modeledToastDialog.showCountDialog(3,messageOut);
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        // Any other code shows a fixed failure toast, and only when the server
                        // supplied a messageOut; the server text itself is not displayed.
                        if (StringUtil.isNotEmpty(messageOut)) {
                            showToast("意见反馈提交失败，请稍后重试！");
                        }
                    }
                    break;
            }
            // This runs for every reply, including codes not matched above, so the progress dialog
            // is closed whenever a response arrives.
            processObj.dismissDialog();
        }

    };

    private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancelling the progress dialog cancels the running request and then closes the
            // dialog.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }

    };
    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
