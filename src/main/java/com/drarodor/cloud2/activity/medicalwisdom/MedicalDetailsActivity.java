/*
 * Shows the details of one medical visit, whose header values arrive as Intent extras, and loads
 * four sections for its health event id: prescriptions, exam reports, lab reports and invoices.
 * onCreate binds the views and adapters, then calls loadData. Responses all arrive in the shared
 * listener oLsner, and each of the first three branches starts the next request, so the four
 * requests run one after another and share one progress dialog. Each section keeps a full list,
 * while its adapter shows either that list or its first two items. A collapse image toggles
 * between the two, and tapping an item opens a detail screen with that item's fields as extras.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HealthCheckInfo;
import com.drarodor.cloud2.activity.bean.HealthReportInfo;
import com.drarodor.cloud2.activity.bean.InvoiceInfo;
import com.drarodor.cloud2.activity.bean.PrescriptionQueryInfo;
import com.drarodor.cloud2.activity.multiregion.GeneralInvoiceDetailsActivity;
import com.drarodor.cloud2.adapter.ExamMyReportQueryAdapter;
import com.drarodor.cloud2.adapter.InvoiceAdapter;
import com.drarodor.cloud2.adapter.LabMyReportQueryAdapter;
import com.drarodor.cloud2.adapter.PrescriptionQueryAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊详情页面：处方、检查报告、检验报告、发票
 */
public class MedicalDetailsActivity extends BaseActivity {
    /**
     * Request codes passed with every startAsyncTask call and handed back as iCode, so oLsner can
     * route each response to its section. They only need to differ from one another.
     */
    private static final int LOADDATA = 1;
    private static final int LOADDATA2 = 2;
    private static final int LOADDATA3 = 3;
    private static final int LOADDATA4 = 5;

    /**
     * Visit header values, read once from Intent extras in onCreate. A missing extra stays null.
     * mDiagnosisName is also forwarded to the prescription detail screen.
     */
    private String mEncountDate;// 就诊时间
    private String mVisitOrgName;// 就诊医院
    private String mDoctorName;// 就诊医生
    private String mDiagnosisName;// 诊断名称
    private String mEncountTypeName;// 就诊类型名称
    private String mDeptName;// 科室名称

    private TextView mEncounttypenameTextView;//　就诊类型
    private TextView mDiagnosisnameTextView;// 诊断名称
    private TextView mBasicInfoTextView;// 就诊医院 - 就诊科室 - 就诊医生
    private TextView mEncountdateTextView;// 就诊日期

    /**
     * Sent as healthEvnId in all four requests, and forwarded to the invoice detail screen under
     * the key "mhealthEvnId".
     */
    private String mhealthEvnId;//　健康事件id

    /**
     * Prescription type names from a string array resource, handed to PrescriptionQueryAdapter
     * when it is built.
     */
    private String[] mPrescriptiontype;

    // 处方
    private NoScrollListView mPrescriptionListview;
    /**
     * Full list filled from the prescription response. The adapter's data is either this same list
     * object or a two-item view of it.
     */
    private ArrayList<PrescriptionQueryInfo> mPrescriptionQueryList;
    private PrescriptionQueryAdapter mPrescriptionQueryAdapter;
    private ImageView mPrescriptionCollapseImageView;
    /**
     * false means the collapsed, two-item view. Each tap on the collapse image flips it. The
     * response handler sets the short view whatever this flag holds.
     */
    private boolean mIsPrescriptionExpand = false;

    //　检验报告
    private NoScrollListView mLabListview;
    private ArrayList<HealthReportInfo> mLabMyReportList;
    private LabMyReportQueryAdapter mLabMyReportQueryAdapter;
    private ImageView mLabCollapseImageView;
    private boolean mIsLabExpand = false;

    // 检查报告
    private NoScrollListView mCheckListview;
    private ArrayList<HealthCheckInfo> mCheckMyReportList;
    private ExamMyReportQueryAdapter mCheckMyReportQueryAdapter;
    private ImageView mCheckCollapseImageView;
    private boolean mIsCheckExpand = false;
    //发票
    private NoScrollListView invoice_listview;
    private InvoiceAdapter mInvoiceAdapter;
    private ImageView mInvoiceCollapseImageview;
    private boolean mInvoiceExpand = false;
    private ArrayList<InvoiceInfo> mInvoiceList;

    /**
     * One dialog covers the whole request chain. loadData opens it, and the invoice branch, a
     * later offline check, or cLsner closes it.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * A single manager issues all four requests. They never overlap, because each one is started
     * from the previous response.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Runs when the user cancels the progress dialog. It cancels the pending request through
     * sockMngObj and closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    /**
     * Handles every response and branches on iCode. The order is fixed as prescriptions, exam
     * reports, lab reports, then invoices, because the first three branches each end by calling
     * the next loadData method.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Parsed once and shared by all four branches below.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == LOADDATA) {// 处方信息
                // Items are parsed only when the server code is "0". The no-data label and the
                // call to loadData2 below still run on any other code.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONArray jaData = JsonUtil.convertJsonArry(jsonObj, "data");
                    // A null or empty data array adds nothing, and the adapter keeps its data
                    // unchanged.
                    if (jaData != null && jaData.length() > 0) {
                        for (int i = 0, len = jaData.length(); i < len; i++) {
                            // If one element fails to read, break stops the loop. Items parsed
                            // before it stay in the list, and the rest are dropped.
                            try {
                                JSONObject ljsonObj = jaData.getJSONObject(i);
                                PrescriptionQueryInfo mInfo = new PrescriptionQueryInfo();
                                mInfo.setHealthEvnId(JsonUtil.getStr(ljsonObj, "healthEvnId"));
                                mInfo.setPrescAmount(JsonUtil.getStr(ljsonObj, "prescAmount"));
                                mInfo.setPrescDate(JsonUtil.getStr(ljsonObj, "prescDate"));
                                mInfo.setPrescDeptName(JsonUtil.getStr(ljsonObj, "prescDeptName"));
                                mInfo.setPrescNo(JsonUtil.getStr(ljsonObj, "prescNo"));
                                mInfo.setPrescTypeCode(JsonUtil.getStr(ljsonObj, "prescTypeCode"));

                                String prescTypeName = JsonUtil.getStr(ljsonObj, "prescTypeName");
                                // A blank type name is stored as a single space rather than left
                                // empty.
                                if (StringUtil.isNotEmpty(prescTypeName)) {
                                    mInfo.setPrescTypeName(prescTypeName);
                                } else {
                                    mInfo.setPrescTypeName(" ");
                                }

                                mInfo.setDoctor(JsonUtil.getStr(ljsonObj, "doctor"));
                                mPrescriptionQueryList.add(mInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        // 默认只显示前两条
                        mPrescriptionQueryAdapter.data = GetShortData(mPrescriptionQueryList);
                        mPrescriptionQueryAdapter.notifyDataSetChanged();
                        LvHeightUtil.setListViewHeightBasedOnChildren(mPrescriptionListview);
                    }
                }
                // This label update sits outside the code check, so a failed response also shows
                // the empty label when no prescriptions are held.
                TextView noData = findViewById(R.id.prescription_tv);
                if (mPrescriptionQueryList.size() <= 0) {
                    noData.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.GONE);
                }
                // Called whatever the response held, so a failed prescription query does not stop
                // the chain.
                loadData2();
            }
            if (iCode == LOADDATA2) {// 检查报告查询
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // This null check runs after the code check. Both must pass before any exam
                    // item is read.
                    if (jsonObj != null) {
                        JSONArray jaData = JsonUtil.convertJsonArry(jsonObj, "data");
                        if (jaData != null && jaData.length() > 0) {
                            for (int i = 0, len = jaData.length(); i < len; i++) {
                                try {
                                    JSONObject itemObj = jaData.getJSONObject(i);
                                    HealthCheckInfo healthCheckInfo = new HealthCheckInfo();
                                    healthCheckInfo.setHealthId(JsonUtil.getStr(itemObj, "healthEvnId"));
                                    healthCheckInfo.setExamName(JsonUtil.getStr(itemObj, "examName"));
                                    healthCheckInfo.setExamNo(JsonUtil.getStr(itemObj, "examNo"));
                                    mCheckMyReportList.add(healthCheckInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // 默认只显示前两条
                            mCheckMyReportQueryAdapter.data = GetShortData(mCheckMyReportList);
                            mCheckMyReportQueryAdapter.notifyDataSetChanged();
                            LvHeightUtil.setListViewHeightBasedOnChildren(mCheckListview);
                        }
                    }
                    // Unlike the prescription branch, the exam and lab no-data labels are updated
                    // only when the code is "0". On any other code they keep their layout state.
                    TextView noData = findViewById(R.id.check_tv);
                    if (mCheckMyReportList.size() <= 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.GONE);
                    }
                }
                // Always moves on to the lab report request.
                loadData3();
            }
            if (iCode == LOADDATA3) {// 检验报告查询
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    if (jsonObj != null) {
                        JSONArray jaData = JsonUtil.convertJsonArry(jsonObj, "data");
                        if (jaData != null && jaData.length() > 0) {
                            for (int i = 0, len = jaData.length(); i < len; i++) {
                                try {
                                    JSONObject itemObj = jaData.getJSONObject(i);
                                    HealthReportInfo healthReportInfo = new HealthReportInfo();
                                    String healthEvnId = JsonUtil.getStr(itemObj, "healthEvnId");
                                    String labTestNo = JsonUtil.getStr(itemObj, "labTestNo");
                                    String labTestName = JsonUtil.getStr(itemObj, "labTestName");
                                    healthReportInfo.setHealthId(healthEvnId);
                                    healthReportInfo.setLabTestNo(labTestNo);
                                    healthReportInfo.setLabTestName(labTestName);
                                    mLabMyReportList.add(healthReportInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // 默认只显示前两条
                            mLabMyReportQueryAdapter.data = GetShortData(mLabMyReportList);
                            mLabMyReportQueryAdapter.notifyDataSetChanged();
                            LvHeightUtil.setListViewHeightBasedOnChildren(mLabListview);
                        }
                    }
                    TextView noData = findViewById(R.id.lab_tv);
                    if (mLabMyReportList.size() <= 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.GONE);
                    }
                }
                // Always moves on to the invoice request, the last step of the chain.
                loadData4();
            }
            if (iCode == LOADDATA4) {//发票
                // The progress dialog opened in loadData is closed here, in the last step of
                // the chain, or earlier when a later step finds no network.
                processObj.dismissDialog();
                // Invoices are parsed like the other sections. Display happens below, after
                // parsing, for both success and failure codes.
                String code = JsonUtil.getStr(jsonObj, "code");
                if ("0".equals(code)) {
                    JSONArray jsonList = JsonUtil.convertJsonArry(jsonObj, "data");
                    if (jsonList != null && jsonList.length() > 0) {
                        for (int i = 0, len = jsonList.length(); i < len; i++) {
                            try {
                                final JSONObject itemObj = jsonList.getJSONObject(i);
                                InvoiceInfo info = new InvoiceInfo();
                                info.setInvoiceNum(JsonUtil.getStr(itemObj, "invoiceNum"));//发票号
                                info.setInvoiceTime(JsonUtil.getStr(itemObj, "invoiceTime"));//开票时间
                                info.setAmount(JsonUtil.getStr(itemObj, "amount"));//发票总金额
                                info.setReimbursementAmount(JsonUtil.getStr(itemObj, "reimbursementAmount"));//发票报销总金额
                                info.setCash(JsonUtil.getStr(itemObj, "cash"));
                                info.setNonCash(JsonUtil.getStr(itemObj, "nonCash"));

                                mInvoiceList.add(info);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                break;
                            }
                        }
                    }
                }
                // An empty invoice list shows invoice_tv and passes the list view to
                // setViewGoneBySynchronization. A filled list gets the short view and the matching
                // visible call.
                TextView noData = findViewById(R.id.invoice_tv);
                if (mInvoiceList.size() <= 0) {
                    noData.setVisibility(View.VISIBLE);
                    setViewGoneBySynchronization(invoice_listview);
                } else {
                    mInvoiceAdapter.data = GetShortData(mInvoiceList);
                    mInvoiceAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(invoice_listview);
                    setViewVisiableBySynchronization(invoice_listview);
                    noData.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Reads the visit extras, binds the header texts, and sets up each section's list, adapter,
     * collapse toggle and item clicks. loadData comes last, because its responses write into the
     * lists and adapters created here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_details);
        setTitle(getString(R.string.actionbar_title_medical_details));

        // The string array must be loaded before PrescriptionQueryAdapter is built further down,
        // since the adapter receives it.
        mPrescriptiontype = getResources().getStringArray(R.array.prescription_type);
        mEncountDate = getIntent().getStringExtra("encountDate");
        mVisitOrgName = getIntent().getStringExtra("visitOrgName");
        mDoctorName = getIntent().getStringExtra("doctorName");
        mDiagnosisName = getIntent().getStringExtra("diagnosisName");
        mEncountTypeName = getIntent().getStringExtra("encountTypeName");
        mDeptName = getIntent().getStringExtra("deptName");
        mhealthEvnId = getIntent().getStringExtra("healthEvnId");

        mEncounttypenameTextView = findViewById(R.id.tv_encounttypename);
        mDiagnosisnameTextView = findViewById(R.id.tv_diagnosisname);
        mBasicInfoTextView = findViewById(R.id.tv_basic_info);
        mEncountdateTextView = findViewById(R.id.tv_encountdate);

        mPrescriptionListview = findViewById(R.id.prescription_listview);
        mPrescriptionCollapseImageView = findViewById(R.id.prescription_collapse);
        // The down arrow matches the initial collapsed state, with mIsPrescriptionExpand false.
        mPrescriptionCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
        mPrescriptionCollapseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsPrescriptionExpand = !mIsPrescriptionExpand;
                if (mIsPrescriptionExpand){
                    mPrescriptionCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_up);
                    // Expanding hands the adapter the full list object itself. Collapsing hands it
                    // GetShortData's view of the first two items.
                    mPrescriptionQueryAdapter.data = mPrescriptionQueryList;
                    mPrescriptionQueryAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(mPrescriptionListview);
                }else{
                    mPrescriptionCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
                    mPrescriptionQueryAdapter.data = GetShortData(mPrescriptionQueryList);
                    mPrescriptionQueryAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(mPrescriptionListview);
                }
            }
        });

        // The lab toggle follows the same pattern as the prescription toggle, using mIsLabExpand
        // and mLabMyReportList.
        mLabCollapseImageView = findViewById(R.id.lab_collapse);
        mLabCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
        mLabCollapseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsLabExpand = !mIsLabExpand;
                if (mIsLabExpand){
                    mLabCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_up);
                    mLabMyReportQueryAdapter.data = mLabMyReportList;
                    mLabMyReportQueryAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(mLabListview);
                }else{
                    mLabCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
                    mLabMyReportQueryAdapter.data = GetShortData(mLabMyReportList);
                    mLabMyReportQueryAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(mLabListview);
                }
            }
        });

        // The exam toggle follows the same pattern, using mIsCheckExpand and mCheckMyReportList.
        mCheckCollapseImageView = findViewById(R.id.check_collapse);
        mCheckCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
        mCheckCollapseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsCheckExpand = !mIsCheckExpand;
                if (mIsCheckExpand){
                    mCheckCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_up);
                    mCheckMyReportQueryAdapter.data = mCheckMyReportList;
                    mCheckMyReportQueryAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(mCheckListview);
                }else{
                    mCheckCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
                    mCheckMyReportQueryAdapter.data = GetShortData(mCheckMyReportList);
                    mCheckMyReportQueryAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(mCheckListview);
                }
            }
        });
        // Looked up after its collapse listener is installed. That order works because the
        // listener reads mCheckListview only when clicked.
        mCheckListview = findViewById(R.id.check_listview);
        mCheckListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 indexes the adapter's data directly, since this list has no header. In both
                // states that data is the full list or its prefix, so the position matches the
                // same item.
                HealthCheckInfo checkInfo = mCheckMyReportQueryAdapter.data.get(arg2);
                Intent intent = new Intent();
                intent.putExtra("examNo", checkInfo.getExamNo());
                intent.putExtra("healthEvnId", checkInfo.getHealthId());
                intent.putExtra("formHealth", "myHealth");
                intent.setClass(MedicalDetailsActivity.this, HealthInspectReportDetailActivity.class);
                startActivity(intent);
            }

        });
        mLabListview = findViewById(R.id.lab_listview);
        mLabListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The lab item click opens the lab report screen with the test number, health id
                // and test name of the tapped row.
                HealthReportInfo labInfo = mLabMyReportQueryAdapter.data.get(arg2);
                Intent intent = new Intent(MedicalDetailsActivity.this, HealthCheckReportDetailActivity.class);
                intent.putExtra("labTestNo", labInfo.getLabTestNo());
                intent.putExtra("healthEvnId", labInfo.getHealthId());
                intent.putExtra("labTestName", labInfo.getLabTestName());
                startActivity(intent);
            }
        });


        mEncounttypenameTextView.setText(mEncountTypeName);
        mDiagnosisnameTextView.setText(mDiagnosisName);
        // Joins hospital, department and doctor with " - ". A missing extra appears as the text
        // "null", because %s formats null that way.
        String basicInfo = String.format("%s - %s - %s", mVisitOrgName, mDeptName, mDoctorName);
        mBasicInfoTextView.setText(basicInfo);
        mEncountdateTextView.setText(mEncountDate);

        //处方
        mPrescriptionQueryList = new ArrayList<PrescriptionQueryInfo>();
        mPrescriptionQueryAdapter = new PrescriptionQueryAdapter(MedicalDetailsActivity.this, mPrescriptiontype);
        // An empty list gives the adapter data to show before the first response arrives.
        mPrescriptionQueryAdapter.data = new ArrayList<PrescriptionQueryInfo>();
        mPrescriptionListview.setAdapter(mPrescriptionQueryAdapter);
        mPrescriptionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent it = new Intent(MedicalDetailsActivity.this, PrescriptionDetailActivity.class);
                // Reads the public fields of the tapped row, so the extras come from whichever
                // list the adapter currently holds.
                it.putExtra("healthEvnId", mPrescriptionQueryAdapter.data.get(arg2).healthEvnId);
                it.putExtra("prescNo", mPrescriptionQueryAdapter.data.get(arg2).prescNo);
                it.putExtra("prescTypeName", mPrescriptionQueryAdapter.data.get(arg2).prescTypeName);
                it.putExtra("prescDate", mPrescriptionQueryAdapter.data.get(arg2).prescDate);
                it.putExtra("diagnosisName", mDiagnosisName);
                it.putExtra("prescAmount", mPrescriptionQueryAdapter.data.get(arg2).prescAmount);
                // CLEAR_TOP makes Android reuse an existing PrescriptionDetailActivity in the task
                // rather than stack a new copy above it.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        });


        // The exam and lab sections follow the same setup: a full list, and an adapter holding an
        // empty list until the response arrives.
        mCheckMyReportList = new ArrayList<HealthCheckInfo>();
        mCheckMyReportQueryAdapter = new ExamMyReportQueryAdapter(this);
        mCheckMyReportQueryAdapter.data = new ArrayList<HealthCheckInfo>();
        mCheckListview.setAdapter(mCheckMyReportQueryAdapter);

        mLabMyReportList = new ArrayList<HealthReportInfo>();
        mLabMyReportQueryAdapter = new LabMyReportQueryAdapter(this);
        mLabMyReportQueryAdapter.data = new ArrayList<HealthReportInfo>();
        mLabListview.setAdapter(mLabMyReportQueryAdapter);
        //发票
        mInvoiceCollapseImageview = findViewById(R.id.invoice_collapse);
        mInvoiceCollapseImageview.setBackgroundResource(R.drawable.examine_check_slide_down);
        mInvoiceCollapseImageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle as the other sections. The listener reads invoice_listview only on
                // click, after it has been assigned below.
                mInvoiceExpand = !mInvoiceExpand;
                if (mInvoiceExpand){
                    mInvoiceCollapseImageview.setBackgroundResource(R.drawable.examine_check_slide_up);
                    mInvoiceAdapter.data = mInvoiceList;
                    mInvoiceAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(invoice_listview);
                }else{
                    mInvoiceCollapseImageview.setBackgroundResource(R.drawable.examine_check_slide_down);
                    mInvoiceAdapter.data = GetShortData(mInvoiceList);
                    mInvoiceAdapter.notifyDataSetChanged();
                    LvHeightUtil.setListViewHeightBasedOnChildren(invoice_listview);
                }
            }
        });
        invoice_listview = findViewById(R.id.invoice_listview);
        // The header row is added before setAdapter, which older Android versions require. It
        // shifts every item click position by one.
        View header = getLayoutInflater().inflate(R.layout.item_invoice_header, null);
        invoice_listview.addHeaderView(header);
        mInvoiceList = new ArrayList<>();// 发票
        mInvoiceAdapter = new InvoiceAdapter(this);
        mInvoiceAdapter.data = new ArrayList<InvoiceInfo>();
        invoice_listview.setAdapter(mInvoiceAdapter);
        invoice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // With one header, a tap at position 0 hits the header and is ignored. A tap at
                // position 1 gives pos 0, the first invoice.
                if (arg2 >= invoice_listview.getHeaderViewsCount()) {
                    int pos = arg2 - invoice_listview.getHeaderViewsCount();

                    // Reads mInvoiceList rather than the adapter's data. Because the short view is
                    // a prefix of the full list, the positions agree in both states.
                    InvoiceInfo info = mInvoiceList.get(pos);

                    Intent intent = new Intent(MedicalDetailsActivity.this, GeneralInvoiceDetailsActivity.class);
                    intent.putExtra("invoiceNum", info.getInvoiceNum());
                    intent.putExtra("mhealthEvnId", mhealthEvnId);
                    intent.putExtra("amount", info.getAmount());
                    intent.putExtra("cash", info.getCash());
                    intent.putExtra("invoiceTime", info.getInvoiceTime());
                    intent.putExtra("nonCash", info.getNonCash());
                    intent.putExtra("reimbursementAmount", info.getReimbursementAmount());

                    startActivity(intent);
                }
            }
        });


        // Must stay last in onCreate, because the responses use every list and adapter created
        // above.
        loadData();
    }

    /**
     * Starts the chain with the prescription request and is the only step that opens the progress
     * dialog. If the network is unavailable, it returns before the dialog opens and no section is
     * requested.
     */
    private void loadData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {// 检查网络是否可用
            showToast(getString(R.string.no_network));
            return;
        }

        // 组织请求参数信息
        JSONObject paramJSON = new JSONObject();
        // If building the parameters throws, the dialog is never shown and no request is sent, so
        // the chain does not start.
        try {
            // Building the parameters uses a JSON object for the request body.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cToday = Calendar.getInstance();
            // Adding 0 days leaves the current date unchanged. endDate is therefore today,
            // formatted as yyyy-MM-dd.
            cToday.add(Calendar.DATE, 0); // 今日
            Date todaydate = cToday.getTime();
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("healthEvnId", mhealthEvnId);
            // The query range is fixed from 1970-01-01 to today. The healthEvnId sent above limits
            // the results to this visit.
            paramJSON.put("startDate", "1970-01-01");
            paramJSON.put("endDate", df.format(todaydate));

            // 启动进度条
            processObj.showDialog(this, "正在查询中...", cLsner);

            // 调用服务
            sockMngObj.startAsyncTask("101514", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, LOADDATA);
        } catch (JSONException e) {
            // Only logs the error. No request is sent, so no response will arrive.
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Requests the exam reports for this visit. Unlike loadData, it sends no date range and opens
     * no dialog, relying on the one opened in loadData.
     */
    private void loadData2() {
        // When offline, the chain stops here. Later sections are not requested, and the dialog
        // opened in loadData is closed here.
        if (!NetworkUtil.checkNetworkAvailable(this)) {// 检查网络是否可用
            showToast(getString(R.string.no_network));
            processObj.dismissDialog();
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("healthEvnId", mhealthEvnId);
            sockMngObj.startAsyncTask("101531", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, LOADDATA2);
        } catch (JSONException e) {
            // With no request sent here, no response reaches oLsner, so the lab and invoice steps
            // are not requested.
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Requests the lab reports. It is called only from the exam branch of oLsner and follows the
     * same offline handling as loadData2.
     */
    private void loadData3() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {// 检查网络是否可用
            showToast(getString(R.string.no_network));
            processObj.dismissDialog();
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("healthEvnId", mhealthEvnId);
            sockMngObj.startAsyncTask("101530", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, LOADDATA3);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Last step of the chain. Its response, handled in the LOADDATA4 branch, closes the dialog.
     */
    private void loadData4() {//发票明细
        if (!NetworkUtil.checkNetworkAvailable(this)) {// 检查网络是否可用
            showToast(getString(R.string.no_network));
            processObj.dismissDialog();
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("healthEvnId", mhealthEvnId);
            sockMngObj.startAsyncTask("101526", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, LOADDATA4);
        } catch (JSONException e) {
            // As in the other steps, no response will arrive, so the dialog stays open until
            // cLsner cancels it.
            LogUtil.v("获取数据失败" + e.getMessage());
        }

    }

    /**
     * Produces the collapsed view used by all four sections. Lists of up to two items come back
     * unchanged, and longer ones come back as a subList view of indices 0 and 1. That view is
     * backed by the original list and holds the same item objects, not copies.
     */
    private <T> List<T> GetShortData(List<T> list) {
        // With exactly 2 items, the list itself is returned. Only 3 or more items produce a
        // subList view.
        if (list.size() > 2) {
            return list.subList(0, 2);
        } else {
            return list;
        }
    }
}
