/*
 * Shows the details of one hospital visit: header fields from the launching Intent, then six
 * sections loaded from the server one after another (prescriptions, discharge summary,
 * examinations, lab tests, operations, invoices). onCreate binds the views, gives each list an
 * empty adapter and calls loadData; each later request is started from the response handler of the
 * one before it in oLsner, so the requests always run in that fixed order and never in parallel.
 * One progress dialog covers the whole chain and is closed by the invoice response, by cancelling,
 * or by losing the network partway. Each list section shows its first two rows and can be expanded
 * or collapsed by tapping its arrow image.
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
import com.drarodor.cloud2.activity.bean.MedicalAdviceInfo;
import com.drarodor.cloud2.activity.bean.OperationInfo;
import com.drarodor.cloud2.activity.multiregion.HospitalDischargeSummeryActivity;
import com.drarodor.cloud2.activity.multiregion.HospitalizationInvoiceDetailsActivity;
import com.drarodor.cloud2.adapter.ExamMyReportQueryAdapter;
import com.drarodor.cloud2.adapter.InvoiceAdapter;
import com.drarodor.cloud2.adapter.LabMyReportQueryAdapter;
import com.drarodor.cloud2.adapter.MedicalAdviceAdapter;
import com.drarodor.cloud2.adapter.OperationQueryAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 明细 */
public class HospitalizationVisitsDetailsActivity extends BaseActivity{
	private TextView							mEncounttypenameTextView	;	//就诊类型名称
	private String								mEncountDate				;	//encountDate(就诊日期)
	private String								mVisitOrgName				;	//visitOrgName(就诊机构名称)
	private String								mDoctorName					;	//doctorName(接诊医生)
	private String								mDiagnosisName				;	//diagnosisName(疾病)
	private String								mEncountTypeName			;	//encountTypeName(就诊类型名称)
	/**
	 * Department name from the "deptName" extra; used only as the middle part of the basic info
	 * line.
	 */
	private String								mDeptName;
	private TextView							mDiagnosisnameTextView		;	//疾病
	private TextView							mEncountdateTextView		;	//就诊日期
	private TextView							mBasicInfoTextView			;	//基础信息（就诊机构 - 就诊科室 - 接诊医生）
	private TextView discharge_summary_text	;//出院小结
	private String[] 							mPrescriptiontype;												//处方类型
	private NoScrollListView					mMedicalAdviceListView;											//处方列表
	/**
	 * Full list of parsed prescription rows; the adapter's data points either at this list or at a
	 * two-row view of it, depending on mIsPrescriptionExpand.
	 */
	private ArrayList<MedicalAdviceInfo>		mMedicalAdvicceList;											//处方数据
	private ImageView							mMedicalAdvicceCollapseImageView;								//处方收缩
	private MedicalAdviceAdapter				mMedicalAdvicceAdapter;

	/**
	 * Full list of parsed invoices, shown through invoice_listview, which also carries a header
	 * row.
	 */
	private ArrayList<InvoiceInfo> mInvoiceList;
	private InvoiceAdapter    	mInvoiceAdapter;
	private NoScrollListView invoice_listview;
	
	//检查
	private String								mhealthEvnId;
	private NoScrollListView					mCheckListview;
	private ArrayList<HealthCheckInfo>			mCheckMyReportList;
	private ExamMyReportQueryAdapter			mCheckMyReportQueryAdapter;
	private ImageView mCheckCollapseImageView;
	//检验
	private NoScrollListView					mLabListview;
	private ArrayList<HealthReportInfo>			mLabMyReportList;
	private LabMyReportQueryAdapter				mLabMyReportQueryAdapter;
	private ImageView mLabCollapseImageView;
	//手术信息
	private ImageView mOperrationCollapseImageView;
	private NoScrollListView mOperationListView;
	private ArrayList<OperationInfo> mOperationList;  //手术信息
	private OperationQueryAdapter	mOperationAdapter;
	private ImageView mInvoiceCollapseImageview;
	
	
	
	/**
	 * Request codes passed to startAsyncTask and handed back as iCode, so oLsner can tell which
	 * response arrived; 0 to 5 is also the order in which the chain runs.
	 */
	private static final int						LOADDATA0=0;
	private static final int						LOADDATA=1;
	private static final int						LOADDATA2=2;
	private static final int 						LOADDATA3 = 3;
	private static final int 						LOADDATA4 = 4;
	private static final int						LOADDATA5 = 5;
	
	/**
	 * Expand flags for the five collapsible lists; all start false, so every section first shows
	 * at most two rows.
	 */
	private boolean	  				mIsPrescriptionExpand = false;
	private boolean					mIsLabExpand=false;
	private boolean					mIsCheckExpand = false;
	private boolean					mIsOpserationExpand = false;
	private boolean					mInvoiceExpand         =	false;	
	
	/**
	 * Progress dialog shared by the whole loading chain; loadData and loadData3 show it, and it is
	 * dismissed on the invoice response, on cancel or when a later step finds no network.
	 */
	private final ProcessDlgAction  		processObj = new ProcessDlgAction();
	/**
	 * Sends all six requests; cLsner cancels the running one through this object.
	 */
	protected AsyncTaskManager2 			sockMngObj = new AsyncTaskManager2();
	/**
	 * Reads the Intent extras, binds every view, gives each list an adapter with an empty data
	 * list, and starts the chain with loadData. The collapse listeners refer to adapters and lists
	 * that are assigned further down; they only run on a click, after onCreate has assigned them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospitalization_visits_details);
		setTitle(getString(R.string.actionbar_title_medical_details));
		
		mPrescriptiontype = getResources().getStringArray(R.array.prescription_type);
		mEncountDate = getIntent().getStringExtra("encountDate");
		mVisitOrgName = getIntent().getStringExtra("visitOrgName");
		mDoctorName = getIntent().getStringExtra("doctorName");
		mDiagnosisName = getIntent().getStringExtra("diagnosisName");
		mEncountTypeName = getIntent().getStringExtra("encountTypeName");
		mDeptName = getIntent().getStringExtra("deptName");
		mhealthEvnId = getIntent().getStringExtra("healthEvnId");
		mEncounttypenameTextView = (TextView)findViewById(R.id.tv_encounttypename);
		mDiagnosisnameTextView = (TextView)findViewById(R.id.tv_diagnosisname);
		mBasicInfoTextView = (TextView)findViewById(R.id.tv_basic_info);
		mEncountdateTextView = (TextView)findViewById(R.id.tv_encountdate);
		mMedicalAdviceListView = (NoScrollListView)findViewById(R.id.medicaladvice_listview);
		mMedicalAdvicceCollapseImageView = (ImageView) findViewById(R.id.medicaladvice_collapse);
		// The arrow starts on the slide-down image, matching the collapsed state of the flag.
		mMedicalAdvicceCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
		mMedicalAdvicceCollapseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Expanding points the adapter at the full list and shows the slide-up arrow;
				// collapsing points it at the first two rows from GetShortData. The list height is
				// recomputed after each swap so the layout follows the new row count.
				mIsPrescriptionExpand = !mIsPrescriptionExpand;
				if (mIsPrescriptionExpand) {
					mMedicalAdvicceCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_up);
					mMedicalAdvicceAdapter.data = mMedicalAdvicceList;
					mMedicalAdvicceAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mMedicalAdviceListView);
				} else {
					mMedicalAdvicceCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
					mMedicalAdvicceAdapter.data = GetShortData(mMedicalAdvicceList);
					mMedicalAdvicceAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mMedicalAdviceListView);
				}

			}
		});
		//检验的显示与隐藏图片
		mLabCollapseImageView = (ImageView) findViewById(R.id.lab_collapse);
		mLabCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
		mLabCollapseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same toggle as the prescription section, for the lab list.
				mIsLabExpand = !mIsLabExpand;
				if (mIsLabExpand) {
					mLabCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_up);
					mLabMyReportQueryAdapter.data = mLabMyReportList;
					mLabMyReportQueryAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mLabListview);
				} else {
					mLabCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
					mLabMyReportQueryAdapter.data = GetShortData(mLabMyReportList);
					mLabMyReportQueryAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mLabListview);
				}

			}
		});
		mCheckCollapseImageView = (ImageView) findViewById(R.id.check_collapse);
		mCheckCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
		mCheckCollapseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same toggle again, for the examination list.
				mIsCheckExpand = !mIsCheckExpand;
				if (mIsCheckExpand) {
					mCheckCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_up);
					mCheckMyReportQueryAdapter.data =mCheckMyReportList;
					mCheckMyReportQueryAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mCheckListview);
				} else {
					mCheckCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
					mCheckMyReportQueryAdapter.data =GetShortData(mCheckMyReportList);
					mCheckMyReportQueryAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mCheckListview);
				}

			}
		});
		//检查的列表栏设置
		mCheckListview = (NoScrollListView)findViewById(R.id.check_listview);
		mCheckListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The check list has no header row, so arg2 indexes the adapter data directly;
				// while collapsed only positions 0 and 1 exist.
				HealthCheckInfo info = mCheckMyReportQueryAdapter.data.get(arg2);
				Intent intent = new Intent();
				intent.putExtra("examNo", info.getExamNo());
				intent.putExtra("healthEvnId", info.getHealthId());
				// The "formHealth" extra is set to "myHealth" for the examination report screen.
				intent.putExtra("formHealth", "myHealth");
				intent.setClass(HospitalizationVisitsDetailsActivity.this, HealthInspectReportDetailActivity.class);
				startActivity(intent);
			}

		});
		//检验列表栏设置
		mLabListview = (NoScrollListView) findViewById(R.id.lab_listview);
		mLabListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The lab list has no header either; the tapped row's lab number, event id and lab
				// name go to the lab report screen.
				HealthReportInfo info = mLabMyReportQueryAdapter.data.get(arg2);
				Intent intent = new Intent(HospitalizationVisitsDetailsActivity.this,
						HealthCheckReportDetailActivity.class);
				intent.putExtra("labTestNo", info.getLabTestNo());
				intent.putExtra("healthEvnId", info.getHealthId());
				intent.putExtra("labTestName", info.getLabTestName());
				startActivity(intent);

			}
		});
		
		mEncounttypenameTextView.setText(mEncountTypeName);
		mDiagnosisnameTextView.setText(mDiagnosisName);
		// Example: organisation "A", department "B", doctor "C" gives "A - B - C"; a missing extra
		// is printed as "null" by String.format.
		String basicInfo = String.format("%s - %s - %s", mVisitOrgName,mDeptName,mDoctorName);
		mBasicInfoTextView.setText(basicInfo);
		mEncountdateTextView.setText(mEncountDate);
		//处方
		mMedicalAdvicceList = new ArrayList<MedicalAdviceInfo>();
		mMedicalAdvicceAdapter = new MedicalAdviceAdapter(this);
		mMedicalAdvicceAdapter.data = new ArrayList<MedicalAdviceInfo>();
		mMedicalAdviceListView.setAdapter(mMedicalAdvicceAdapter);
		//检查
		mCheckMyReportList = new ArrayList<HealthCheckInfo>();
		mCheckMyReportQueryAdapter = new ExamMyReportQueryAdapter(this);
		mCheckMyReportQueryAdapter.data = new ArrayList<HealthCheckInfo>();
		mCheckListview.setAdapter(mCheckMyReportQueryAdapter);
		//检验
		mLabMyReportList = new ArrayList<HealthReportInfo>();
		mLabMyReportQueryAdapter = new LabMyReportQueryAdapter(this);
		mLabMyReportQueryAdapter.data = new ArrayList<HealthReportInfo>();
		mLabListview.setAdapter(mLabMyReportQueryAdapter);
		//===============================收缩展开图片=======
		mOperrationCollapseImageView = (ImageView) findViewById(R.id.operation_collapse);
		mOperrationCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
		mOperrationCollapseImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same expand and collapse pattern, for operations.
				mIsOpserationExpand = !mIsOpserationExpand;
				if(mIsOpserationExpand){
					mOperrationCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_up);
					mOperationAdapter.data = mOperationList;
					mOperationAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mOperationListView);
				}else {
					mOperrationCollapseImageView.setBackgroundResource(R.drawable.examine_check_slide_down);
					mOperationAdapter.data = GetShortData(mOperationList);
					mOperationAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mOperationListView);
				}
			}
		});
		//手术信息
		mOperationListView = (NoScrollListView) findViewById(R.id.operation_listview);
		mOperationList = new ArrayList<OperationInfo>();
		mOperationAdapter = new OperationQueryAdapter(this);
		mOperationAdapter.data =new ArrayList<OperationInfo>();
		mOperationListView.setAdapter(mOperationAdapter);
		discharge_summary_text = (TextView) findViewById(R.id.discharge_summary_text);
		
		
		//=============================发票===================
		mInvoiceCollapseImageview = (ImageView) findViewById(R.id.invoice_collapse);
		mInvoiceCollapseImageview.setBackgroundResource(R.drawable.examine_check_slide_down);
		mInvoiceCollapseImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same expand and collapse pattern, for invoices.
				mInvoiceExpand = !mInvoiceExpand;
				if(mInvoiceExpand){
					mInvoiceCollapseImageview.setBackgroundResource(R.drawable.examine_check_slide_up);
					mInvoiceAdapter.data = mInvoiceList;
					mInvoiceAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(invoice_listview);
				}else {
					mInvoiceCollapseImageview.setBackgroundResource(R.drawable.examine_check_slide_down);
					mInvoiceAdapter.data = GetShortData(mInvoiceList);;
					mInvoiceAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(invoice_listview);
				}
			}
		});
		invoice_listview = (NoScrollListView)findViewById(R.id.invoice_listview);
		// The header is added before setAdapter, and from then on it shifts every row position in
		// the click handler below by getHeaderViewsCount().
		View header = getLayoutInflater().inflate(R.layout.item_invoice_header ,null);
		invoice_listview.addHeaderView(header );
		mInvoiceList = new ArrayList<InvoiceInfo>();
		mInvoiceAdapter = new InvoiceAdapter(this);
		mInvoiceAdapter.data = new ArrayList<InvoiceInfo>();
		invoice_listview.setAdapter(mInvoiceAdapter);
		invoice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// Accepts only data rows. Example with one header and three invoices: position 0
				// is the header and is ignored, positions 1 to 3 pass because 1 > 0 and 3 < 3 + 1,
				// and position 2 maps to invoice index 1.
				if (position > invoice_listview.getHeaderViewsCount() - 1&&position <mInvoiceAdapter.getCount() + invoice_listview.getHeaderViewsCount()) {
					InvoiceInfo info = (InvoiceInfo) mInvoiceAdapter.getItem(position- invoice_listview.getHeaderViewsCount());
					if (info != null) {
						Intent intent = new Intent(HospitalizationVisitsDetailsActivity.this,HospitalizationInvoiceDetailsActivity.class);
						intent.putExtra("invoiceNum", info.getInvoiceNum());
						intent.putExtra("mhealthEvnId", mhealthEvnId);
						intent.putExtra("amount",info.getAmount());
						intent.putExtra("cash",info.getCash());
						intent.putExtra("invoiceTime", info.getInvoiceTime());
						intent.putExtra("nonCash", info.getNonCash());
						intent.putExtra("reimbursementAmount", info.getReimbursementAmount());
						startActivity(intent);
					}
				}
			}
		});
		// Only the first request is started here; the rest follow one by one from oLsner.
		loadData();
	}
	/**
	 * 获取处方信息
	 */
	private void loadData() {
		// First link of the chain, prescriptions, request 101528. With no network it shows a toast
		// and returns before opening the dialog, so nothing else on the screen is loaded.
		if (!(NetworkUtil.checkNetworkAvailable(this))){
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// All six requests send the same three fields: psnId and sysCode from SaveDataGlobal,
			// both defaulting to "", plus the event id; the token comes from SaveDataGlobal the
			// same way.
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("healthEvnId", mhealthEvnId);
			// The dialog gets cLsner so the user can cancel the running request.
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj.startAsyncTask("101528", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
					LOADDATA0);
		} catch (JSONException e) {
			// If building the JSON fails, no request is sent, so no response arrives and the chain
			// stops at this step.
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}
	
	/**
	 * 获取出院小结
	 */
	private void loadData1() {
		// Second link, discharge summary, request 101536; it is started by the LOADDATA0 branch
		// whether or not that response had code "0". With no network the chain ends here, so it
		// closes the dialog that loadData opened.
		if (!(NetworkUtil.checkNetworkAvailable(this))){
			showToast(getString(R.string.no_network));
			processObj.dismissDialog();
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("healthEvnId", mhealthEvnId);
			sockMngObj.startAsyncTask("101536", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
					LOADDATA);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}
	
	/**
	 * 获取检查信息
	 */
	private void loadData2(){
		// Third link, examinations, request 101531; same network handling as loadData1.
		if (!(NetworkUtil.checkNetworkAvailable(this))){
			showToast(getString(R.string.no_network));
			processObj.dismissDialog();
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("healthEvnId", mhealthEvnId);
			sockMngObj.startAsyncTask("101531", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
					LOADDATA2);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}
	
    /**
     * 获取检验报告信息
     */
    private void loadData3()    
    {
    	// Fourth link, lab tests, request 101530. It calls showDialog again, although no earlier
    	// step of the chain has dismissed the dialog from loadData.
    	if (!(NetworkUtil.checkNetworkAvailable(this))){
    		showToast(getString(R.string.no_network));
    		processObj.dismissDialog();
    		return;
    	}
    	JSONObject paramJSON = new JSONObject();
    	try
    	{
    		paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
    		paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
    		paramJSON.put("healthEvnId", mhealthEvnId);
    		processObj.showDialog(this, "正在查询中...",cLsner);
    		sockMngObj.startAsyncTask("101530", paramJSON.toString(), SaveDataGlobal.getString("token", ""), 
    				oLsner, LOADDATA3);
    	}catch (JSONException e){
    		LogUtil.v("获取数据失败" + e.getMessage());
    	}
    }
    /**
     * 获取手术信息
     */
    private void loadData4()
    {
    	// Fifth link, operations, request 101529.
    	if(!(NetworkUtil.checkNetworkAvailable(this))){
    		showToast(getString(R.string.no_network));
    		processObj.dismissDialog();
    		return;
    	}
    	JSONObject paramJSON =new JSONObject();
    	try
    	{
    		paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
    		paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
    		paramJSON.put("healthEvnId", mhealthEvnId);
    		sockMngObj.startAsyncTask("101529", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, LOADDATA4);
    	}catch (JSONException e){
    		LogUtil.v("获取数据失败" + e.getMessage());
    	}
    }
    /**
     * 发票
     */
    private void loadData5(){
    	// Last link, invoices, request 101526; its response is the normal place where the dialog
    	// is dismissed.
    	if(!(NetworkUtil.checkNetworkAvailable(this))){
    		showToast(getString(R.string.no_network));
    		processObj.dismissDialog();
    		return;
    	}
    	JSONObject paramJSON = new JSONObject();
    	try {
    		paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
    		paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
    		paramJSON.put("healthEvnId", mhealthEvnId);
    		sockMngObj.startAsyncTask("101526", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, LOADDATA5);
    	}catch (JSONException e) {
    		LogUtil.v("获取数据失败" + e.getMessage());
    	}
    }
    /**
     * 截取前两条数据
     */
    private <T> List<T> GetShortData(List<T> list)
    {
    	// Returns the list itself when it has two items or fewer, otherwise subList(0, 2), a view
    	// backed by the full list and not a copy. Example: five items give items 0 and 1; two
    	// items or an empty list come back unchanged. Every caller passes a list created in
    	// onCreate, so none is null.
    	List<T> shortlist = list;
    	if(list.size() > 2)
    	{
    		shortlist = list.subList(0, 2);
    	}
    	return shortlist;
    }
    
	/**
	 * One listener for all six responses; iCode picks the branch. Each branch except the last
	 * calls the next loader whether or not its code was "0", so a failed section only leaves its
	 * list empty and its empty label as it was, and the chain goes on.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// The response is parsed once and then read by whichever branch matches iCode.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == LOADDATA0) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					// Label for "no prescriptions"; it is shown when nothing was parsed and hidden
					// once rows exist.
					final TextView  df_summary = (TextView)findViewById(R.id.tv_medicaladvice);
					if (data != null){
						// Prescriptions arrive as the "drugs" array inside the "data" object,
						// unlike the other lists, which read "data" as an array directly.
						JSONArray drugs = JsonUtil.convertJsonArry(data, "drugs");
						if (drugs != null && drugs.length()>0) {
							int len = drugs.length();
							for (int i = 0; i < len; i++) {
								try {
									JSONObject obj = drugs.getJSONObject(i);
									MedicalAdviceInfo info = new MedicalAdviceInfo();			
									info.setOrderClass(JsonUtil.getStr(obj, "orderClass"));
									info.setOrderText(JsonUtil.getStr(obj, "orderText"));
									info.setAdministration(JsonUtil.getStr(obj, "administration"));
									info.setDosage(JsonUtil.getStr(obj, "dosage"));
									info.setDosageUnit(JsonUtil.getStr(obj, "dosageUnit"));
									info.setFrequency(JsonUtil.getStr(obj, "frequency"));
									info.setStartDateTime(JsonUtil.getStr(obj, "startDateTime"));
									info.setStopDateTime(JsonUtil.getStr(obj, "stopDateTime"));
									mMedicalAdvicceList.add(info);

								} catch (Exception e) {
									e.printStackTrace();
									break;
								}
							}
						}
					}else{
						setViewVisiableBySynchronization(df_summary);
					}
					// Rows are only appended and this list is never cleared, so with data the
					// section opens collapsed on its first two rows.
					if(mMedicalAdvicceList.size()<=0){
						df_summary.setVisibility(View.VISIBLE);
					}else{
						mMedicalAdvicceAdapter.data = GetShortData(mMedicalAdvicceList);
						mMedicalAdvicceAdapter.notifyDataSetChanged();
						LvHeightUtil.setListViewHeightBasedOnChildren(mMedicalAdviceListView);
						df_summary.setVisibility(View.GONE);
					}
				}
				// Starts the discharge summary request whatever this response contained.
				loadData1();
			}
			
			
			if (iCode == LOADDATA) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					final TextView  discharge_summary_tv = (TextView)findViewById(R.id.discharge_summary_tv);
					if (data != null){
						// The summary text comes from "summary" in the "data" object.
						String dischargeSummary = JsonUtil.getStr(data, "summary");
						if(StringUtil.isNotEmpty(dischargeSummary)){
							// Example: a 150-character summary shows its first 99 characters plus
							// "..." and becomes clickable to open the full text; a summary of
							// exactly 100 characters is shown whole and gets no click listener.
							if(dischargeSummary.length()>100){
								String showSummaryStr = dischargeSummary.substring(0,99);
								showSummaryStr = showSummaryStr+"...";
								discharge_summary_text.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(HospitalizationVisitsDetailsActivity.this,HospitalDischargeSummeryActivity.class);
										// dischargeSummary is effectively final, so the anonymous
										// listener can capture it and pass the full text on.
										intent.putExtra("summary", dischargeSummary);
										startActivity(intent);
									}
								});
								discharge_summary_text.setText(showSummaryStr);
							}else{
								discharge_summary_text.setText(dischargeSummary);
							}
							// With text present the "no summary" label is handed to
							// setViewGoneBySynchronization; an empty summary or a missing data
							// object hands it to setViewVisiableBySynchronization.
							setViewGoneBySynchronization(discharge_summary_tv);
						}else{
							setViewVisiableBySynchronization(discharge_summary_tv);
						}
					}else{
						setViewVisiableBySynchronization(discharge_summary_tv);
					}
				}
				// Continues with examinations whatever this response contained.
				loadData2();
			}
			if(iCode == LOADDATA2){
				if("0".equals(JsonUtil.getStr(jsonObj, "code"))){
					if(jsonObj !=null){
						// Examinations come as the top-level "data" array.
						JSONArray  array =JsonUtil.convertJsonArry(jsonObj, "data");
						if(array !=null && array.length() >0){
							int len = array.length();
							for (int i = 0; i < len; i++) {
								try {
									JSONObject obj = array.getJSONObject(i);
									HealthCheckInfo info = new HealthCheckInfo();
									info.setHealthId(JsonUtil.getStr(obj, "healthEvnId"));
									
									info.setHosName(JsonUtil.getStr(obj, "hosPlatName"));//医院名字
									info.setIsCharged(JsonUtil.getStr(obj, "isCharged"));
									
									info.setExamCode(JsonUtil.getStr(obj, "examCode"));//检查项目代码
									info.setExamName(JsonUtil.getStr(obj, "examName"));//检查项目名字
									
									info.setExamDate(JsonUtil.getStr(obj, "examDate"));//检查日期
									info.setExamNo(JsonUtil.getStr(obj, "examNo"));
									info.setExamPurpose(JsonUtil.getStr(obj, "examPurpose"));
									mCheckMyReportList.add(info);
								}catch(Exception e){
									e.printStackTrace();
									break;
								}
							}
							// The adapter is only given data when the array had entries; otherwise
							// it keeps its empty list from onCreate.
							mCheckMyReportQueryAdapter.data = GetShortData(mCheckMyReportList);
							mCheckMyReportQueryAdapter.notifyDataSetChanged();
							LvHeightUtil.setListViewHeightBasedOnChildren(mCheckListview);
						}
					}

					// The "no examinations" label follows the size of the full list, not of the
					// two-row view.
					TextView jc_summary_tv = (TextView)findViewById(R.id.check_tv);
					if(mCheckMyReportList.size()<=0){
						jc_summary_tv.setVisibility(View.VISIBLE);
					}else{
						jc_summary_tv.setVisibility(View.GONE);
					}
					
				}
				// Continues with lab tests.
				loadData3();
				}
				if(iCode == LOADDATA3){
					if("0".equals(JsonUtil.getStr(jsonObj, "code"))){
						if(jsonObj !=null){
							JSONArray  array =JsonUtil.convertJsonArry(jsonObj, "data");
							if(array !=null && array.length() >0){
								int len = array.length();
								for (int i = 0; i < len; i++) {
									try {
										JSONObject obj = array.getJSONObject(i);
										HealthReportInfo info = new HealthReportInfo();
										
										// Each lab row is filled from the response keys;
										// "hosPlatName" is stored as the hospital name.
										String healthEvnId = JsonUtil.getStr(obj, "healthEvnId");
										String hosName = JsonUtil.getStr(obj, "hosPlatName");
										String labTestNo = JsonUtil.getStr(obj, "labTestNo");
										String labTestName = JsonUtil.getStr(obj, "labTestName");
										String isCharged = JsonUtil.getStr(obj, "isCharged");
										String labTestCode = JsonUtil.getStr(obj, "labTestCode");
										String labTestDate = JsonUtil.getStr(obj, "labTestDate");
										info.setHealthId(healthEvnId);
										info.setHosName(hosName);
										info.setIsCharged(isCharged);
										info.setLabTestCode(labTestCode);
										info.setLabTestNo(labTestNo);
										info.setLabTestName(labTestName);
										info.setLabTestDate(labTestDate);
										mLabMyReportList.add(info);
									}catch(Exception e){
										e.printStackTrace();
										break;
									}
								}
								mLabMyReportQueryAdapter.data = GetShortData(mLabMyReportList);
								mLabMyReportQueryAdapter.notifyDataSetChanged();
								LvHeightUtil.setListViewHeightBasedOnChildren(mLabListview);
							}
						}

						// The "no lab tests" label is shown exactly when no lab row was parsed.
						TextView lab_summary_tv = (TextView)findViewById(R.id.lab_tv);
						if(mLabMyReportList.size()<=0){
							lab_summary_tv.setVisibility(View.VISIBLE);
						}else{
							lab_summary_tv.setVisibility(View.GONE);

						}
						
					}
					// Continues with operations.
					loadData4();
					
				}
				if(iCode == LOADDATA4){
					if("0".equals(JsonUtil.getStr(jsonObj, "code"))){
						if(jsonObj !=null){
							// Operations also come as the top-level "data" array.
							JSONArray  array =JsonUtil.convertJsonArry(jsonObj, "data");
							if(array !=null && array.length() >0){
								int len = array.length();
								for (int i = 0; i < len; i++) {
									try {
										JSONObject obj = array.getJSONObject(i);
										OperationInfo info = new OperationInfo();
										String id = JsonUtil.getStr(obj, "id");
										String operationCode = JsonUtil.getStr(obj, "operationCode");
										String operationName = JsonUtil.getStr(obj, "operationName");
										String operationDoc = JsonUtil.getStr(obj, "operationDoc");
										String operationDate = JsonUtil.getStr(obj, "operationDate");
									
										info.setId(id);
										info.setOperationCode(operationCode);
										info.setOperationName(operationName);
										info.setOperationDate(operationDate);
										info.setOperationDoc(operationDoc);
										mOperationList.add(info);
									} catch (Exception e) {
										e.printStackTrace();
										break;
									}
								}
								mOperationAdapter.data = GetShortData(mOperationList);
								mOperationAdapter.notifyDataSetChanged();
								LvHeightUtil.setListViewHeightBasedOnChildren(mOperationListView);
							}
						}
						// The "no operations" label is shown exactly when no operation row was
						// parsed.
						TextView operation_summary_tv = (TextView)findViewById(R.id.operation_tv);
						if(mOperationList.size()<=0){
							operation_summary_tv.setVisibility(View.VISIBLE);
						}else{
							operation_summary_tv.setVisibility(View.GONE);
						}
					}
					// Starts the invoice request, the last one in the chain.
					loadData5();	
				}
				if(iCode == LOADDATA5){
					// Dismissed before checking the code, so the dialog closes even when the
					// invoice request fails on the server side.
					processObj.dismissDialog();
					if("0".equals(JsonUtil.getStr(jsonObj, "code"))){
						JSONArray data = JsonUtil.convertJsonArry(jsonObj, "data");
						if(data != null && data.length()>0){
							int len = data.length();
							for(int i= 0;i<len; i++){
								try {
									JSONObject obj = data.getJSONObject(i);
									InvoiceInfo info = new InvoiceInfo();
									info.setInvoiceNum(JsonUtil.getStr(obj, "invoiceNum"));
									info.setInvoiceTime(JsonUtil.getStr(obj, "invoiceTime"));
									info.setAmount(JsonUtil.getStr(obj, "amount"));
									info.setReimbursementAmount(JsonUtil.getStr(obj, "reimbursementAmount"));
									info.setCash(JsonUtil.getStr(obj, "cash"));
									info.setNonCash(JsonUtil.getStr(obj, "nonCash"));
									mInvoiceList.add(info);
								}catch ( Exception e){
									e.printStackTrace();
									break;
								}
							}
						}
						TextView nolist_tv = (TextView)findViewById(R.id.invoice_tv);
						// With no invoices the label is shown and the list, header included, is
						// handed to setViewGoneBySynchronization.
						if(mInvoiceList.size() <= 0 ){
							nolist_tv.setVisibility(View.VISIBLE);
							setViewGoneBySynchronization(invoice_listview);
						}else {
							// The adapter data is set before the height is computed, so the height
							// follows the two-row view; notifyDataSetChanged then refreshes the
							// rows.
							mInvoiceAdapter.data = GetShortData(mInvoiceList);
							LvHeightUtil.setListViewHeightBasedOnChildren(invoice_listview);
							setViewVisiableBySynchronization(invoice_listview);
							nolist_tv.setVisibility(View.GONE);
							mInvoiceAdapter.notifyDataSetChanged();
						}
					}
				}
			}
	};
	/**
	 * Runs when the progress dialog is cancelled: it cancels the running request through
	 * sockMngObj and closes the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner	=	new ProcessDlgAction.onProcessDialogListener()
	{
		@Override
		public void onCancelled()
		{
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
}
