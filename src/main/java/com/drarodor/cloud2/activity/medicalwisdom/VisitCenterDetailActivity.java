/*
 * Loads a satisfaction or follow-up questionnaire from the server, shows each question as a group
 * of an expandable list with its answer options as children, records the user's choices on the
 * question beans and submits all answers. onCreate picks a title and a list header from the
 * "satisfactionQuestionnairesType" extra, builds the views and requests the questionnaire. Header
 * rows let the user pick a department, a transaction number or a ward; a department choice or a
 * transaction number reloads the questionnaire, while ward, outpatient number and phone are only
 * sent on submit. All four requests go through sockMngObj2 with oLsner2 as listener and a
 * GET_/UPLOAD_ constant as iCode, so one callback parses every response and dismisses the shared
 * progress dialog. Responses are flattened by rebuildData and parsed by reGetList into two
 * parallel lists that the adapter reads directly.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicalWardBean;
import com.drarodor.cloud2.activity.bean.SatisfactionAnswersBean;
import com.drarodor.cloud2.activity.bean.SatisfactionQuestionnairesBean;
import com.drarodor.cloud2.activity.bean.VisitCenterTransactNumBean;
import com.drarodor.cloud2.adapter.SatisfactionQuestionnairesExpandListAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.ModeledToastDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随访中心详情页面
 */
public class VisitCenterDetailActivity extends BaseActivity {

    /**
     * Request codes passed as iCode to startAsyncTask and handed back to oLsner2.onDataRecv, which
     * uses them to decide how to parse each response, so the four values must stay distinct from
     * each other.
     */
    private static final int GET_SATISFACTION_QUESTIONNAIRES = 1;
    private static final int UPLOAD_SATISFACTION_QUESTIONNAIRES = 2;
    private static final int GET_TRANSACT_NUM_LIST = 3;
    private static final int GET_MEDICAL_WARD = 4;

    /**
     * Request code for the department picker, checked in onActivityResult; it shares the value 1
     * with GET_SATISFACTION_QUESTIONNAIRES without conflict because the two travel through
     * different callbacks.
     */
    private static final int CHOOSE_DEPT = 1;
    private ExpandableListView elv_satisfaction_questionnaires;
    /**
     * Intent extra that chooses the title and header in onCreate and is sent to the server as
     * displayType and as clinicType; the value "4" is replaced by fixed query parameters in
     * getSatisfactionQuestionnaires.
     */
    private String displayType;
    private TextView tv_nodata;
    private String noDataTip;
    private SatisfactionQuestionnairesExpandListAdapter adapter;
    /**
     * Parallel lists: index i of the child list holds the answer options of question i. The
     * adapter is built on these same list instances, so they are cleared and refilled in place,
     * never reassigned.
     */
    private List<SatisfactionQuestionnairesBean> questionnairesFatherList = new ArrayList<>();
    private List<List<SatisfactionAnswersBean>> questionnairesChildList = new ArrayList<>();
    /**
     * Read once in onCreate and sent with every request, and used as the key for the per-hospital
     * transaction-number setting.
     */
    private String hosId;
    /**
     * Starts empty and is set by the department picker or by a chosen transaction number. It is
     * sent with the questionnaire query and the upload, and reGetList restores cached answers only
     * while it is non-empty.
     */
    private String deptId;
    private View headerView;
    private LinearLayout ll_choose_dept_name;
    private TextView tv_dept_name;
    private LinearLayout ll_choose_transact_num;
    private TextView tv_transact_num;
    private NumberPicker np_transact_num;
    /**
     * Filled together in the response handler so that entry i of the display list is the
     * transaction number of bean i; the display list feeds the picker.
     */
    private List<VisitCenterTransactNumBean> transactNumList = new ArrayList<>();
    private List<String> transactNumShowList = new ArrayList<>();

    /**
     * Built the same way as the transaction lists; showMedicalWardListDialog indexes
     * medicalWardList with the picker position, so both lists must stay aligned.
     */
    private List<MedicalWardBean> medicalWardList = new ArrayList<>();
    private List<String> medicalWardShowList = new ArrayList<>();
    /**
     * Header views stay null unless the inflated header variant contains them, and the submit
     * validation uses their non-null state to tell which header is present.
     */
    private TextView tv_dept_is_mandatory;
    private RelativeLayout rl_dept_name;
    private RelativeLayout rl_medical_ward;
    private RelativeLayout rl_outpatient_num;
    private RelativeLayout rl_phone;
    private TextView tv_medical_ward;
    private NumberPicker np_medical_ward;
    private EditText et_outpatient_num;
    private EditText et_phone;
    /**
     * Code of the chosen ward, sent as medicalWard on upload; it stays empty until a ward is
     * picked.
     */
    private String wardCode;
    /**
     * Per-hospital setting compared with the SHOW value of Constant.FOLLOW_UP_IF_SHOW_TRANSACT_NO
     * to decide whether outpatients get the transaction-number header.
     */
    private String isChooseTransactNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_center_detail);
        // hosId is read before the next line because it is the key for the per-hospital setting.
        hosId = SaveDataGlobal.getString("hosId", "");
        isChooseTransactNum = SaveDataGlobal.getString("FOLLOW_UP_IF_SHOW_TRANSACTNO", hosId, "");

        // Types "1", "2", "3" and "5" build a header; "4" and any other value leave headerView
        // null, so initView adds no header and submit skips all header checks.
        displayType = getIntent().getStringExtra("satisfactionQuestionnairesType");
        if (StringUtil.isNotEmpty(displayType) && displayType.equals("1")) {
            setTitle(getString(R.string.info_outpatient_satisfaction_questionnaires));
            // initHeaderView reads displayType and isChooseTransactNum, so both must be set before
            // it runs, and it must run before initView, which attaches the header.
            headerView = initHeaderView();
        } else if (StringUtil.isNotEmpty(displayType) && displayType.equals("2")) {
            setTitle(getString(R.string.info_hospitalized_satisfaction_questionnaires));
            headerView = initHeaderView();
        } else if (StringUtil.isNotEmpty(displayType) && displayType.equals("3")) {
            setTitle(getString(R.string.info_emergency_satisfaction_questionnaires));
            headerView = initHeaderView();
        } else if (StringUtil.isNotEmpty(displayType) && displayType.equals("5")) {
            setTitle(getString(R.string.info_click_follow_up));
            headerView = initHeaderView();
        } else if (!TextUtils.isEmpty(displayType) && displayType.equals("4")) {
            //心脏中心：住院患者问卷
            setTitle(getString(R.string.info_heart_hospitalized_satisfaction_questionnaires));
        } else {
            //从其它入口进入时
            setTitle("随访中心");
        }
        // The defaults are set before initView, which shows noDataTip, and the first query runs
        // last because its callback uses the adapter and views that initView creates.
        noDataTip = "暂无问卷内容";
        deptId = "";
        wardCode = "";
        initView();
        getSatisfactionQuestionnaires();
    }

    private void initView() {
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("提交");
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText(noDataTip);
        // The header is added before setAdapter, which older Android versions require for list
        // headers. tv_nodata is shown by the list whenever the adapter has no groups.
        elv_satisfaction_questionnaires = (ExpandableListView) findViewById(R.id.elv_satisfaction_questionnaires);
        adapter = new SatisfactionQuestionnairesExpandListAdapter(this, questionnairesFatherList, questionnairesChildList);
        if (headerView != null) {
            elv_satisfaction_questionnaires.addHeaderView(headerView);
        }
        elv_satisfaction_questionnaires.setAdapter(adapter);
        elv_satisfaction_questionnaires.setEmptyView(tv_nodata);
        //注册二级item的点击事件
        elv_satisfaction_questionnaires.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Child type 1 is a single choice and 2 a multiple choice; other types change
                // nothing in this handler, but the list is still redrawn.
                int type = adapter.getChildType(groupPosition, childPosition);
                SatisfactionAnswersBean answersBean = (SatisfactionAnswersBean) adapter.getChild(groupPosition, childPosition);
                SatisfactionQuestionnairesBean questionnairesBean = (SatisfactionQuestionnairesBean) adapter.getGroup(groupPosition);
                switch (type) {
                    case 1://代表单选
                        // A single choice replaces any earlier pick, and tapping the chosen answer
                        // again keeps it selected.
                        questionnairesBean.setAnswerChoiceId(answersBean.getAnswerId());
                        questionnairesBean.setAnswerChoiceValue(answersBean.getValue());
                        break;
                    case 2://代表多选
                        // Toggles the tapped answer in two comma-joined strings that are kept
                        // aligned position by position. Example: ids "a,b,c" with values "1,2,3"
                        // and a tap on b rebuilds "a,c" and "1,3" and, since b was found, adds
                        // nothing back; a tap on d keeps all three and appends, giving "a,b,c,d".
                        // Tapping the only chosen id leaves both strings empty.
                        String answerChoiceIds = questionnairesBean.getAnswerChoiceIds();
                        String answerChoiceIdsNew = "";
                        String answerChoiceValues = questionnairesBean.getAnswerChoiceValues();
                        String answerChoiceValuesNew = "";
                        if (StringUtil.isNotEmpty(answerChoiceIds)) {
                            boolean isChoose = false;
                            String[] tempArr = answerChoiceIds.split(",");
                            String[] tempValueArr = answerChoiceValues.split(",");
                            if (tempArr.length > 0) {
                                for (int k = 0; k < tempArr.length; k++) {
                                    String chooseId = tempArr[k];
                                    String chooseValue = tempValueArr[k];
                                    if (chooseId.equals(answersBean.getAnswerId())) {
                                        isChoose = true;
                                    } else {
                                        if (StringUtil.isEmpty(answerChoiceIdsNew)) {
                                            answerChoiceIdsNew = chooseId;
                                            answerChoiceValuesNew = chooseValue;
                                        } else {
                                            answerChoiceIdsNew = answerChoiceIdsNew + "," + chooseId;
                                            answerChoiceValuesNew = answerChoiceValuesNew + "," + chooseValue;
                                        }
                                    }
                                }
                                if (!isChoose) {
                                    answerChoiceIdsNew = answerChoiceIdsNew + "," + answersBean.getAnswerId();
                                    answerChoiceValuesNew = answerChoiceValuesNew + "," + answersBean.getValue();
                                }
                            }
                        } else {
                            answerChoiceIdsNew = answersBean.getAnswerId();
                            answerChoiceValuesNew = answersBean.getValue();
                        }
                        questionnairesBean.setAnswerChoiceIds(answerChoiceIdsNew);
                        questionnairesBean.setAnswerChoiceValues(answerChoiceValuesNew);
                        break;
                }
                // Redraws the list so the new checked state shows; returning false reports the
                // click as not handled.
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header checks run in order and stop at the first empty field, which is named in
                // a toast while the list scrolls to position 0, the header. The department, ward,
                // outpatient-number and phone rows exist only in the HospitalConfig.isZljy()
                // header; there the ward is required only when visible, which is for type "2".
                if (rl_dept_name != null && tv_dept_name != null && TextUtils.isEmpty(tv_dept_name.getText())) {
                    showToast("请选择科室");
                    elv_satisfaction_questionnaires.setSelection(0);
                } else if (rl_medical_ward != null && tv_medical_ward != null && rl_medical_ward.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tv_medical_ward.getText())) {
                    showToast("请选择病区");
                    elv_satisfaction_questionnaires.setSelection(0);
                } else if (rl_outpatient_num != null && et_outpatient_num != null && TextUtils.isEmpty(et_outpatient_num.getText())) {
                    showToast("请输入门诊号");
                    elv_satisfaction_questionnaires.setSelection(0);
                } else if (rl_phone != null && et_phone != null && TextUtils.isEmpty(et_phone.getText())) {
                    showToast("请输入联系电话");
                    elv_satisfaction_questionnaires.setSelection(0);
                } else if (tv_transact_num != null && TextUtils.isEmpty(tv_transact_num.getText())) {
                    showToast("请选择合同号");
                    elv_satisfaction_questionnaires.setSelection(0);
                } else if (ll_choose_dept_name != null && tv_dept_name != null && tv_dept_is_mandatory.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tv_dept_name.getText())) {
                    showToast("请选择就诊科室");
                    elv_satisfaction_questionnaires.setSelection(0);
                } else if (questionnairesFatherList != null && questionnairesFatherList.size() > 0) {
                    boolean isFinishQuestionnaires = true;
                    for (int i = 0; i < questionnairesFatherList.size(); i++) {//遍历问题的父数据，每一道问题
                        SatisfactionQuestionnairesBean bean = questionnairesFatherList.get(i);
                        if (bean.isMandatory()) {//判断父数据是否是必填
                            String type = bean.getType();
                            switch (type) {
                                case "0"://填空
                                    if (StringUtil.isEmpty(bean.getAnswerOther())) {
                                        isFinishQuestionnaires = false;
                                    }
                                    break;
                                case "1"://单选
                                    if (StringUtil.isEmpty(bean.getAnswerChoiceId())) {
                                        isFinishQuestionnaires = false;
                                    }
                                    break;
                                case "2"://多选
                                    if (StringUtil.isEmpty(bean.getAnswerChoiceIds())) {
                                        isFinishQuestionnaires = false;
                                    }
                                    break;
                                case "3"://单选+填空
                                    if (StringUtil.isEmpty(bean.getAnswerChoiceId()) && StringUtil.isEmpty(bean.getAnswerOther())) {
                                        isFinishQuestionnaires = false;
                                    }
                                    break;
                                case "4"://多选+填空
                                    if (StringUtil.isEmpty(bean.getAnswerChoiceIds()) && StringUtil.isEmpty(bean.getAnswerOther())) {
                                        isFinishQuestionnaires = false;
                                    }
                                    break;
                            }
                            if (!isFinishQuestionnaires) {
                                toastShort("您还有未填写的选择项，请选择！");
                                elv_satisfaction_questionnaires.setSelectedGroup(i);
                                break;
                            }
                        }
                    }
                    // Upload starts only when every mandatory question passed;
                    // uploadSatisfactionQuestionnaires still requires at least one answer of any
                    // kind.
                    if (isFinishQuestionnaires) {
                        uploadSatisfactionQuestionnaires();
                    }
                }
            }
        });
    }

    /**
     * 初始化listview header
     */
    private View initHeaderView() {
        // Inflates one of three headers and keeps references to its rows in the fields that the
        // submit validation inspects.
        View headerView;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // isOutpatient marks type "1" and isClick marks type "5"; both stay false for an empty
        // displayType.
        boolean isOutpatient = !TextUtils.isEmpty(displayType) && displayType.equals("1");
        boolean isClick = TextUtils.isEmpty(displayType) ? false : displayType.equals("5");
        // The HospitalConfig.isZljy() header takes priority over displayType; otherwise
        // outpatients get the transaction-number header when the hospital setting equals SHOW, and
        // every other case gets the department-choice header.
        if (HospitalConfig.isZljy()) {
            headerView = inflater.inflate(R.layout.ll_visit_center_list_head_zljy, null);
            rl_dept_name = (RelativeLayout) headerView.findViewById(R.id.rl_dept_name);
            rl_medical_ward = (RelativeLayout) headerView.findViewById(R.id.rl_medical_ward);
            rl_outpatient_num = (RelativeLayout) headerView.findViewById(R.id.rl_outpatient_num);
            rl_phone = (RelativeLayout) headerView.findViewById(R.id.rl_phone);
            tv_dept_name = (TextView) headerView.findViewById(R.id.tv_dept_name);
            tv_medical_ward = (TextView) headerView.findViewById(R.id.tv_medical_ward);
            et_outpatient_num = (EditText) headerView.findViewById(R.id.et_outpatient_num);
            et_phone = (EditText) headerView.findViewById(R.id.et_phone);
            // The picker is told it was opened from here through the "formWhere" extra and reports
            // its choice through SaveDataGlobal, read in onActivityResult.
            rl_dept_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VisitCenterDetailActivity.this, SelectDeptBySingleHosActivity.class);
                    intent.putExtra("formWhere", "visitCenterDetail");
                    startActivityForResult(intent, CHOOSE_DEPT);
                }
            });
            // The ward list is fetched again on every tap; the dialog opens only from the response
            // handler.
            rl_medical_ward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMedicalWardList();
                }
            });
            // Showing the ward row only for type "2" also decides whether the submit check
            // requires a ward.
            if (!TextUtils.isEmpty(displayType) && displayType.equals("2")) {
                rl_medical_ward.setVisibility(View.VISIBLE);
            } else {
                rl_medical_ward.setVisibility(View.GONE);
            }
            rl_dept_name.setVisibility(View.VISIBLE);
            rl_outpatient_num.setVisibility(View.VISIBLE);
            rl_phone.setVisibility(View.VISIBLE);
        } else if (isOutpatient && !TextUtils.isEmpty(isChooseTransactNum) && isChooseTransactNum.equals(Constant.FOLLOW_UP_IF_SHOW_TRANSACT_NO.SHOW.getValue())) {
            //显示就医合同选择
            headerView = inflater.inflate(R.layout.ll_visit_center_list_head_transact_num_choose, null);
            // In this header the department is not picked directly: tv_dept_name and deptId are
            // filled from the chosen transaction number.
            ll_choose_transact_num = (LinearLayout) headerView.findViewById(R.id.ll_choose_transact_num);
            tv_transact_num = (TextView) headerView.findViewById(R.id.tv_transact_num);
            tv_dept_name = (TextView) headerView.findViewById(R.id.tv_dept_name);
            ll_choose_transact_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTransactNumList();
                }
            });
        } else {
            //不显示就医合同选择
            headerView = inflater.inflate(R.layout.ll_visit_center_list_head_dept_choose, null);
            ll_choose_dept_name = (LinearLayout) headerView.findViewById(R.id.ll_choose_dept_name);
            tv_dept_name = (TextView) headerView.findViewById(R.id.tv_dept_name);
            tv_dept_is_mandatory = (TextView) headerView.findViewById(R.id.tv_dept_is_mandatory);
            // Inside each block the flag is true, so the hint becomes the mandatory-input text and
            // the marker is shown; for other types both keep their layout defaults and the
            // department is optional.
            if (isOutpatient) {
                tv_dept_name.setHint(isOutpatient ? getString(R.string.info_mandatory_input) : getString(R.string.info_no_mandatory_input));
                tv_dept_is_mandatory.setVisibility(isOutpatient ? View.VISIBLE : View.GONE);
            }
            if (isClick) {
                tv_dept_name.setHint(isClick ? getString(R.string.info_mandatory_input) : getString(R.string.info_no_mandatory_input));
                tv_dept_is_mandatory.setVisibility(!isClick ? View.GONE : View.VISIBLE);
            }

            ll_choose_dept_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VisitCenterDetailActivity.this, SelectDeptBySingleHosActivity.class);
                    intent.putExtra("formWhere", "visitCenterDetail");
                    startActivityForResult(intent, CHOOSE_DEPT);
                }
            });
        }
        return headerView;
    }

    /**
     * 显示合同列表对话框
     */
    private void showTransactNumListDialog() {
        // Builds a fresh picker on each call whose positions 0 to size-1 show the transaction
        // numbers; the caller opens it only when the list is not empty. Making the first child
        // unfocusable and blocking descendant focus stops typing into the picker, and wrapping is
        // off so the wheel stops at both ends.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        np_transact_num = new NumberPicker(builder.getContext());
        String[] array = new String[transactNumShowList.size()];
        transactNumShowList.toArray(array);
        np_transact_num.setDisplayedValues(array);
        np_transact_num.setMinValue(0);
        np_transact_num.setMaxValue(array.length - 1);
        np_transact_num.setValue(0);
        //1.禁用输入
        np_transact_num.getChildAt(0).setFocusable(false);
        //2.禁止子控件获取焦点
        np_transact_num.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np_transact_num.setWrapSelectorWheel(false);
        // The dialog cannot be dismissed by tapping outside, so it closes only through its
        // buttons, and cancel changes nothing.
        builder
                .setView(np_transact_num)
                .setCancelable(false)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number at the picker position is shown, and every bean with that
                        // number copies its department into the header and deptId and starts a
                        // questionnaire reload; with duplicate numbers each match triggers one
                        // reload.
                        String transactNum = transactNumShowList.get(np_transact_num.getValue());
                        if (!TextUtils.isEmpty(transactNum)) {
                            tv_transact_num.setText(transactNum);
                            for (VisitCenterTransactNumBean bean : transactNumList) {
                                if (bean.getTransactNo().equals(transactNum)) {
                                    tv_dept_name.setText(bean.getDeptName());
                                    deptId = bean.getDeptId();
                                    getSatisfactionQuestionnaires();
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 显示病区列表对话框
     */
    private void showMedicalWardListDialog() {
        // Same picker setup as the transaction dialog, filled from the ward names.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        np_medical_ward = new NumberPicker(builder.getContext());
        String[] array = new String[medicalWardShowList.size()];
        medicalWardShowList.toArray(array);
        np_medical_ward.setDisplayedValues(array);
        np_medical_ward.setMinValue(0);
        np_medical_ward.setMaxValue(array.length - 1);
        np_medical_ward.setValue(0);
        //1.禁用输入
        np_medical_ward.getChildAt(0).setFocusable(false);
        //2.禁止子控件获取焦点
        np_medical_ward.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np_medical_ward.setWrapSelectorWheel(false);
        builder
                .setView(np_medical_ward)
                .setCancelable(false)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker position indexes medicalWardList directly, relying on the
                        // alignment with medicalWardShowList; only beans with a non-empty name
                        // were added, so the name check passes.
                        MedicalWardBean medicalWardBean = medicalWardList.get(np_medical_ward.getValue());
                        if (!TextUtils.isEmpty(medicalWardBean.getWardName())) {
                            tv_medical_ward.setText(medicalWardBean.getWardName());
                            wardCode = medicalWardBean.getWardCode();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * On RESULT_OK the department picker has left its choice in SaveDataGlobal under "departName"
     * and "deptid"; the questionnaire is reloaded for it. Any other result keeps the earlier
     * choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_DEPT:
                if (resultCode == RESULT_OK) {
                    tv_dept_name.setText(SaveDataGlobal.getString("departName", ""));
                    deptId = SaveDataGlobal.getString("deptid", "");
                    getSatisfactionQuestionnaires();
                }
                break;
        }
    }

    /**
     * Requests the user's transaction numbers with the person id, device id and hospital id.
     * Without network only a toast is shown; if building the JSON throws, neither the dialog nor
     * the request starts.
     */
    private void getTransactNumList() {
        if (!NetworkUtil.checkNetworkAvailable(VisitCenterDetailActivity.this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
                paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", null));
                paramJSON.put("hosId", hosId);
                processObj.showDialog(VisitCenterDetailActivity.this, "正在查询中...", cLsner);
                sockMngObj2.startAsyncTask("100902", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_TRANSACT_NUM_LIST);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Type "4" always sends empty hospital, person and department ids with displayType "2". Other
     * types send the current hosId, displayType, person id and deptId, so each department change
     * queries again for that department. queryDate is the current date.
     */
    private void getSatisfactionQuestionnaires() {
        if (!NetworkUtil.checkNetworkAvailable(VisitCenterDetailActivity.this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("queryDate", DateAction.getDate());
                if (!TextUtils.isEmpty(displayType) && displayType.equals("4")) {
                    paramJSON.put("hosId", "");
                    paramJSON.put("displayType", "2");
                    paramJSON.put("psnId", "");
                    paramJSON.put("deptId", "");
                } else {
                    paramJSON.put("hosId", hosId);
                    paramJSON.put("displayType", displayType);
                    paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
                    paramJSON.put("deptId", deptId);
                }
                processObj.showDialog(VisitCenterDetailActivity.this, "正在查询中...", cLsner);
                sockMngObj2.startAsyncTask("102801", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_SATISFACTION_QUESTIONNAIRES);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds one record per question whether or not it was answered, all with one answerTime
     * computed before the loop, plus header values that fall back to empty strings. hasOneAnswer
     * becomes true when any question has a single pick, multiple picks or text; without one
     * nothing is sent and a toast asks for at least one answer, even if no question was mandatory.
     */
    private void uploadSatisfactionQuestionnaires() {
        if (!NetworkUtil.checkNetworkAvailable(VisitCenterDetailActivity.this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = null;
            JSONObject subParamJSON = null;
            JSONArray array = null;
            boolean hasOneAnswer = false;
            Date now = new Date();
            String answerTime = DateAction.convertDateToString(now, DateAction.yMdHmsHyphenFormat);
            try {
                paramJSON = new JSONObject();
                array = new JSONArray();
                if (questionnairesFatherList != null && questionnairesFatherList.size() > 0) {//遍历问题的父数据，每一道问题
                    for (SatisfactionQuestionnairesBean questionnairesBean : questionnairesFatherList) {
                        subParamJSON = new JSONObject();
                        subParamJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                        subParamJSON.put("patientName", SaveDataGlobal.getString("name", ""));
                        subParamJSON.put("clinicType", displayType);
                        subParamJSON.put("questionId", questionnairesBean.getQuestionId());
                        subParamJSON.put("questionType", questionnairesBean.getType());
                        subParamJSON.put("answerChoiceValue", questionnairesBean.getAnswerChoiceValue());
                        subParamJSON.put("answerChoiceId", questionnairesBean.getAnswerChoiceId());
                        subParamJSON.put("answerChoiceValues", questionnairesBean.getAnswerChoiceValues());
                        subParamJSON.put("answerChoiceIds", questionnairesBean.getAnswerChoiceIds());
                        subParamJSON.put("answerOtherIds", questionnairesBean.getAnswerOtherIds());
                        subParamJSON.put("answerOtherValues", questionnairesBean.getAnswerOther());
                        subParamJSON.put("answerTime", answerTime);
                        subParamJSON.put("isSatisfiedQuestion", questionnairesBean.isSatisfiedQuestion());
                        array.put(subParamJSON);
                        if (!TextUtils.isEmpty(questionnairesBean.getAnswerChoiceId())
                                || !TextUtils.isEmpty(questionnairesBean.getAnswerChoiceIds())
                                || !TextUtils.isEmpty(questionnairesBean.getAnswerOther())) {
                            hasOneAnswer = true;
                        }
                    }
                }
                paramJSON.put("hosId", hosId);
                paramJSON.put("recordList", array);
                paramJSON.put("deptId", deptId);
                // deptName comes from whichever header owns tv_dept_name; with no header it is
                // sent empty.
                if (tv_dept_name != null) {
                    paramJSON.put("deptName", tv_dept_name.getText().toString());
                } else {
                    paramJSON.put("deptName", "");
                }
                paramJSON.put("medicalWard", TextUtils.isEmpty(wardCode) ? "" : wardCode);
                paramJSON.put("outPatientNum", (et_outpatient_num != null && !TextUtils.isEmpty(et_outpatient_num.getText())) ? et_outpatient_num.getText().toString() : "");
                paramJSON.put("phone", (et_phone != null && !TextUtils.isEmpty(et_phone.getText())) ? et_phone.getText().toString() : "");
                if (hasOneAnswer) {
                    processObj.showDialog(VisitCenterDetailActivity.this, "正在提交中...", cLsner);
                    sockMngObj2.startAsyncTask("102802", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, UPLOAD_SATISFACTION_QUESTIONNAIRES);
                } else {
                    toastShort("请至少选择填写一项调查内容");
                }
            } catch (Exception e) {

            }
        }
    }
    /**
     * Requests the ward list with the hospital id only; the response opens the ward dialog.
     */
    private void getMedicalWardList() {
        if (!NetworkUtil.checkNetworkAvailable(VisitCenterDetailActivity.this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("hosId", hosId);
                processObj.showDialog(VisitCenterDetailActivity.this, "正在查询中...", cLsner);
                sockMngObj2.startAsyncTask("102803", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_MEDICAL_WARD);
            } catch (Exception ex) {
            }
        }
    }
    /**
     * One progress dialog and one cancel listener serve every request. Cancelling the dialog
     * cancels the running task through sockMngObj2 and closes the dialog.
     */
    private ProcessDlgAction processObj = new ProcessDlgAction();
    // 定义进度条的监听函数
    private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    // 定义数据返回监听事件
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        // Code "0" is success and is parsed according to iCode; "501" calls getCaptcha; any other
        // code shows messageOut in a toast. The progress dialog is dismissed at the end in every
        // branch.
        @Override
        public void onDataRecv(String result, int iCode) {
            JSONObject jsonObj = null;
            jsonObj = JsonUtil.convertJsonObj(result);
            String code = JsonUtil.getStr(jsonObj, "code");
            String message = "";
            if ("0".equals(code)) {
                // 返回成功
                if (iCode == GET_SATISFACTION_QUESTIONNAIRES) {
                    // The lists are emptied even if the response has no data, so a successful
                    // empty reply clears the questions, hides submit and lets the empty view show.
                    questionnairesFatherList.clear();
                    questionnairesChildList.clear();
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        // rebuildData flattens the category tree into one array of question
                        // entries and reGetList turns it into the bean lists before the adapter is
                        // notified.
                        JSONArray arrayData = rebuildData(data);
                        reGetList(arrayData);
                    }
                    adapter.notifyDataSetChanged();
                    // Every group is expanded so all answer options are visible without tapping.
                    if (questionnairesFatherList != null && questionnairesFatherList.size() > 0) {
                        txt_submit.setVisibility(View.VISIBLE);//有数据的时候显示提交按钮
                        for (int i = 0; i < questionnairesFatherList.size(); i++) {
                            elv_satisfaction_questionnaires.expandGroup(i);//展开
                        }
                    } else {
                        txt_submit.setVisibility(View.INVISIBLE);//无数据的时候不显示提交按钮
                    }
                } else if (iCode == UPLOAD_SATISFACTION_QUESTIONNAIRES) {
                    // After a successful upload the page closes only when the server sent
                    // messageOut: it is shown in a count dialog started with 2 and finish runs
                    // when the count ends. Without a message the page stays open.
                    String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(messageOut)) {
                        final ModeledToastDialog modeledToastDialog = new ModeledToastDialog(VisitCenterDetailActivity.this);
                        modeledToastDialog.setOnCountOverListener(new ModeledToastDialog.OnCountOverListener() {
                            @Override
                            public void OnCountOver() {
                                finish();
                            }
                        });
                        modeledToastDialog.showCountDialog(2, messageOut);
                    }
                } else if (iCode == GET_TRANSACT_NUM_LIST) {
                    // Entries without a transaction number are dropped. The picker opens only when
                    // at least one remains; otherwise an alert says there is no contract number,
                    // and its button only closes it.
                    transactNumList.clear();
                    transactNumShowList.clear();
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JSONArray array = JsonUtil.convertJsonArry(data, "list");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = JsonUtil.convertJsonObj(array, i);
                                if (object != null) {
                                    VisitCenterTransactNumBean bean = new VisitCenterTransactNumBean();
                                    bean.setDeptId(JsonUtil.getStr(object, "deptId"));
                                    bean.setDeptName(JsonUtil.getStr(object, "deptName"));
                                    bean.setTransactNo(JsonUtil.getStr(object, "transactNo"));
                                    if (!TextUtils.isEmpty(bean.getTransactNo())) {
                                        transactNumList.add(bean);
                                        transactNumShowList.add(bean.getTransactNo());
                                    }
                                }
                            }
                        }
                    }
                    if (transactNumShowList != null && transactNumShowList.size() > 0) {
                        showTransactNumListDialog();
                    } else {
                        new AlertDialog(VisitCenterDetailActivity.this).builder()
                                .setMsg("您暂无合同号，无法进行随访评价！")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                } else if (iCode == GET_MEDICAL_WARD) {
                    // Same parsing as the transaction list but under "wardList", dropping entries
                    // without a ward name; an empty result shows an alert instead of the picker.
                    medicalWardList.clear();
                    medicalWardShowList.clear();
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JSONArray array = JsonUtil.convertJsonArry(data, "wardList");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = JsonUtil.convertJsonObj(array, i);
                                if (object != null) {
                                    MedicalWardBean bean = new MedicalWardBean();
                                    bean.setWardCode(JsonUtil.getStr(object, "wardCode"));
                                    bean.setWardName(JsonUtil.getStr(object, "wardName"));
                                    if (!TextUtils.isEmpty(bean.getWardName())) {
                                        medicalWardList.add(bean);
                                        medicalWardShowList.add(bean.getWardName());
                                    }
                                }
                            }
                        }
                    }
                    if (medicalWardShowList != null && medicalWardShowList.size() > 0) {
                        showMedicalWardListDialog();
                    } else {
                        new AlertDialog(VisitCenterDetailActivity.this).builder()
                                .setMsg("您暂无病区列表，无法进行随访评价！")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                }
            } else if (JsonUtil.getStr(jsonObj, "code").equals("501")){
                getCaptcha();
            }else {
                // 返回失败
                message = JsonUtil.getStr(jsonObj, "messageOut");
                showToast(message);
            }
            processObj.dismissDialog();
        }

    };

    /**
     * Flattens the "categories" array into a list of question entries. A category entry spreads
     * its inner entries into the result, and only the first inner entry keeps the category's
     * content while the rest get "". A plain entry is added with content "". Example:
     * [{isCategory:true, content:"Service", categories:[q1,q2]}, q3] gives [q1 with "Service", q2
     * with "", q3 with ""]. The parsed objects are changed in place.
     */
    private JSONArray rebuildData(JSONObject data) {
        JSONArray arrayData = new JSONArray();
        JSONArray categoriesArray = JsonUtil.convertJsonArry(data, "categories");
        if (categoriesArray != null && categoriesArray.length() > 0) {
            for (int i = 0; i < categoriesArray.length(); i++) {
                JSONObject categories = JsonUtil.convertJsonObj(categoriesArray, i);
                if (categories != null) {
                    boolean isCategory = JsonUtil.getBoolean(categories, "isCategory");
                    if (isCategory) {
                        JSONArray categories2Array = JsonUtil.convertJsonArry(categories, "categories");
                        if (categories2Array != null && categories2Array.length() > 0) {
                            for (int j = 0; j < categories2Array.length(); j++) {
                                JSONObject categories2 = JsonUtil.convertJsonObj(categories2Array, j);
                                if (categories2 != null) {
                                    try {
                                        if (j == 0) {
                                            categories2.put("content", JsonUtil.getStr(categories, "content"));
                                        } else {
                                            categories2.put("content", "");
                                        }
                                    } catch (JSONException e) {

                                    }
                                    arrayData.put(categories2);
                                }
                            }
                        }
                    } else {
                        try {
                            categories.put("content", "");
                        } catch (JSONException e) {

                        }
                        arrayData.put(categories);
                    }
                }
            }

        }
        return arrayData;
    }

    /**
     * Each entry with a "question" object becomes one question bean plus one answer list, added
     * together at the end so the two lists stay aligned; entries without it are skipped. A
     * non-empty content marks the bean as a category start, as set by rebuildData.
     */
    private void reGetList(JSONArray array) {
        SatisfactionQuestionnairesBean questionnairesBean = null;
        SatisfactionAnswersBean answersBean = null;
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject categories = JsonUtil.convertJsonObj(array, i);
                if (categories != null) {
                    JSONObject question = JsonUtil.getJsonObj(categories, "question");
                    if (question != null) {
                        //每一道问题的大题目
                        questionnairesBean = new SatisfactionQuestionnairesBean();
                        questionnairesBean.setQuestionId(JsonUtil.getStr(question, "questionId"));
                        questionnairesBean.setType(JsonUtil.getStr(question, "type"));
                        questionnairesBean.setQuestion(JsonUtil.getStr(question, "question"));
                        questionnairesBean.setSatisfiedQuestion(JsonUtil.getBoolean(question, "isSatisfiedQuestion"));
                        //设置大题目名称的id和名称
                        String content = JsonUtil.getStr(categories, "content");
                        if (StringUtil.isNotEmpty(content)) {
                            questionnairesBean.setContent(content);
                            questionnairesBean.setCategory(true);
                        } else {
                            questionnairesBean.setContent("");
                            questionnairesBean.setCategory(false);
                        }
                        //是否是必填
                        questionnairesBean.setMandatory(JsonUtil.getBoolean(question, "isMandatory"));
                        // Answers cached on the server are restored into the bean only when deptId
                        // is non-empty, so the first load without a department starts blank.
                        JSONObject values = JsonUtil.getJsonObj(question, "values");//获取已经缓存的数据
                        if (values != null && !TextUtils.isEmpty(deptId)) {
                            questionnairesBean.setAnswerChoiceId(JsonUtil.getStr(values, "choice_id"));
                            questionnairesBean.setAnswerChoiceValue(JsonUtil.getStr(values, "choice_value"));
                            questionnairesBean.setAnswerChoiceIds(JsonUtil.getStr(values, "choice_ids"));
                            questionnairesBean.setAnswerChoiceValues(JsonUtil.getStr(values, "choice_values"));
                            questionnairesBean.setAnswerOtherIds(JsonUtil.getStr(values, "other_id"));
                            questionnairesBean.setAnswerOther(JsonUtil.getStr(values, "other_value"));
                        }
                        // Each answer object becomes one child. A fill-in question (type "0")
                        // without answers gets one empty child so its group still has a row; other
                        // types without answers get an empty list.
                        List<SatisfactionAnswersBean> answersBeanList = new ArrayList<>();
                        JSONArray answersArray = JsonUtil.convertJsonArry(question, "answers");
                        //每一道大题目下面所有的小题目
                        if (answersArray != null && answersArray.length() > 0) {
                            for (int k = 0; k < answersArray.length(); k++) {
                                JSONObject answers = JsonUtil.convertJsonObj(answersArray, k);
                                if (answers != null) {
                                    //每一道问题的小题目
                                    answersBean = new SatisfactionAnswersBean();
                                    answersBean.setAnswerId(JsonUtil.getStr(answers, "answerId"));
                                    answersBean.setContent(JsonUtil.getStr(answers, "content"));
                                    answersBean.setOrder(JsonUtil.getStr(answers, "order"));
                                    answersBean.setValue(JsonUtil.getStr(answers, "value"));
                                    answersBeanList.add(answersBean);
                                }
                            }
                        } else if (!TextUtils.isEmpty(questionnairesBean.getType()) && questionnairesBean.getType().equals("0")) {//type=0代表是填空
                            answersBean = new SatisfactionAnswersBean();
                            answersBeanList.add(answersBean);
                        }
                        questionnairesChildList.add(answersBeanList);
                        questionnairesFatherList.add(questionnairesBean);
                    }
                }
            }
        }
    }
}
