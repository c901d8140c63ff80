/*
 * Lists a user's registrations awaiting settlement, grouped by registration date, and opens a
 * settlement detail screen when one is tapped. onCreate reads the title, hospital id and pay type
 * from arguments, and the ID card from the global store. initView builds the list and sends the
 * first query through a static task manager, with a progress dialog whose cancel stops the task.
 * The reply listener refills both lists given to the adapter and shows either the list or a
 * no-data text. A child tap stores its identifiers globally before starting the next activity.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.SettlementRegisterTyFatherBean;
import com.drarodor.cloud2.activity.bean.SettlementTyRegisterBean;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListTyActivity;
import com.drarodor.cloud2.adapter.SettlementRegisterTyExpandListAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.PaginationExpandListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ExamSettlementRegisterTyFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class ExamSettlementRegisterTyFragment extends Fragment implements PaginationExpandListView.OnLoadListener {

    private static final String ARG_ACTIVITY_TITLE = "activityTitle";
    private static final String ARG_HOS_ID_ORIGIN= "hosIdOrigin";
    private static final String ARG_CLINIC_PAY_TYPE = "clinicPayType";


    /**
     * Request code sent with the query and checked in oLsner2; replies tagged with any other code
     * only close the dialog.
     */
    private static final int TY_EXAM_SETTLEMENT = 1;
    /**
     * Static, so onCancelled calls cancelAsyncTask on a manager shared by all instances, not on a
     * per-fragment one.
     */
    protected static AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2( );
    private SettlementRegisterTyExpandListAdapter adapter;//ExpandableListView的适配器

    private String title;
    private String hosIdOrigin;//医院id（区域版本）如果是区域版本 且本地选择了当前本地医院，则为""  如果是区域版本 且本地选择了某个区域医院，则为该区域医院id 如果是单版本医院id，则为本地医院id
    private String clinicPayType;//支付类型
    private String userName;//就诊人名字
    private String userIdCard;//当前登录人身份证号

    private TextView tv_nodata;
    private PaginationExpandListView elv_exam_settlement;
    /**
     * Group i of settlementList pairs with child list i of settlementChildList; the reply handler
     * adds them together so the indexes stay aligned.
     */
    private List<SettlementRegisterTyFatherBean> settlementList=new ArrayList<>();
    private List<List<SettlementTyRegisterBean>> settlementChildList=new ArrayList<List<SettlementTyRegisterBean>> ();
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    /**
     * pages is assigned only the value 1 in this class, so currentPage<pages stays false and
     * onLoad ends in loadComplete.
     */
    private int currentPage = 1;
    private int pages = 1;

    public ExamSettlementRegisterTyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment ExamSettlementRegisterTyFragment.
     */
    public static ExamSettlementRegisterTyFragment newInstance(String activityTitle,String hosIdOrigin,String clinicPayType) {
        ExamSettlementRegisterTyFragment fragment = new ExamSettlementRegisterTyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACTIVITY_TITLE,activityTitle);
        args.putString(ARG_HOS_ID_ORIGIN,hosIdOrigin);
        args.putString(ARG_CLINIC_PAY_TYPE,clinicPayType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_ACTIVITY_TITLE);
            hosIdOrigin = getArguments().getString(ARG_HOS_ID_ORIGIN);
            clinicPayType = getArguments().getString(ARG_CLINIC_PAY_TYPE);
        }
        userName = SaveDataGlobal.getString("settlementName","");
        // Falls back to the logged-in user's idcard when no settlement-specific one is saved, and
        // to an empty string when neither exists.
        userIdCard = SaveDataGlobal.getString("settlementIdCard", SaveDataGlobal.getString("idcard", ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_exam_settlement_register_ty, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        tv_nodata.setText("您暂无结算信息!");
        elv_exam_settlement = (PaginationExpandListView) view.findViewById(R.id.elv_exam_selectment);
        adapter =  new SettlementRegisterTyExpandListAdapter(getActivity(),settlementList,settlementChildList);
        elv_exam_settlement.setAdapter(adapter);
        elv_exam_settlement.setOnLoadListener(this);
        elv_exam_settlement.setIsShowAll(true);
        // Both views start hidden; a reply with code 0 reveals exactly one of them.
        elv_exam_settlement.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.GONE);

        // Paging is reset so each newly created view starts from page one.
        currentPage = 1;
        pages = 1;
        queryExamSettlementRegisterList();
    }

    @Override
    public void onLoad() {
        if (currentPage<pages)
        {
            // queryExamSettlementRegisterList rolls this increment back when no network is
            // available.
            currentPage = currentPage + 1;
            queryExamSettlementRegisterList();
        }else{
            //全部加载完毕
            elv_exam_settlement.loadComplete();
        }
    }


    /***
     * 查询待结算就诊挂号列表
     */
    private void queryExamSettlementRegisterList() {

        if (!NetworkUtil.checkNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            // Only later pages undo onLoad's increment and end the list's loading state; on page
            // one nothing was incremented.
            if (currentPage != 1) {
                currentPage--;
                elv_exam_settlement.loadComplete();
            }
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // Three cases: an area hospital with an empty hosIdOrigin sends "", an area hospital
            // with hosIdOrigin "H1" sends "H1", and a single hospital sends the stored hosId. A
            // child click below overwrites that stored hosId.
            object.put("hosId", HospitalConfig.isAreaHos() && TextUtils.isEmpty(hosIdOrigin)? "" : HospitalConfig.isAreaHos()? hosIdOrigin :SaveDataGlobal.getString("hosId", ""));    //医院Id
            object.put("idCard",userIdCard);

            // An empty or null pay type falls back to the value of the NOW constant.
            object.put("clinicPayType", TextUtils.isEmpty(clinicPayType) ? Constant.CLINIC_PAY_TYPE.NOW.getValue() : clinicPayType); //就诊支付类型
            object.put("sysCode", SaveDataGlobal.getString("sysCode",""));
            // The dialog opens only after the JSON is built, so a JSONException skips both the
            // dialog and the request and leaves the screen unchanged.
            this.processObj.showDialog( getActivity(), "获取数据中...", this.cLsner );
            // Sends service code 102106 with the saved token, and the reply reaches oLsner2 tagged
            // with TY_EXAM_SETTLEMENT.
            sockMngObj2.startAsyncTask("102106",object.toString(),SaveDataGlobal.getString("token", ""),this.oLsner2,TY_EXAM_SETTLEMENT);
        } catch (JSONException e) {
        }
    }


    /**
     * 重载AsyncTaskPost的服务返回的数据处理方法
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 =
            new AsyncTaskPost.onDataRecvListener2( )
            {
                @Override
                public void onDataRecv(String jsonStr, int iCode )
                {
                    // When this yields null, all handling is skipped but the dialog is still
                    // closed at the end.
                    JSONObject jsonObj= JsonUtil.convertJsonObj(jsonStr);
                    if(iCode==TY_EXAM_SETTLEMENT)
                    {
                        if (jsonObj!=null)
                        {
                            String code = JsonUtil.getStr(jsonObj,"code");
                            if( "0".equals(code) )
                            {
                                // Each successful reply replaces the lists instead of appending,
                                // so the list shows only the records of the latest reply.
                                settlementList.clear();
                                settlementChildList.clear();//清空数据
                                elv_exam_settlement.setIsShowAll(true);
                                JSONObject result = JsonUtil.getJsonObj(jsonObj,"data");
                                if (result!=null)
                                {
                                    JSONArray dateList = JsonUtil.convertJsonArry(result,"dateList");
                                    if (dateList!=null&&dateList.length()>0)
                                    {
                                        for (int i = 0; i < dateList.length() ; i++) {
                                            JSONObject item = JsonUtil.convertJsonObj(dateList,i);
                                            if (item!=null)
                                            {
                                                SettlementRegisterTyFatherBean fatherData = new SettlementRegisterTyFatherBean();
                                                String resDate = JsonUtil.getStr(item,"resDate");///挂号日期
                                                try {
                                                    // If conversion throws, the exception is ignored and
                                                    // resDate keeps the raw string from the reply.
                                                    resDate = DateAction.convertStringToString(resDate,DateAction.yMdHyphenFormat,DateAction.yMdNormalFormat);
                                                }catch (Exception e){
                                                }
                                                fatherData.setResDate(resDate);
                                                fatherData.setHosId(JsonUtil.getStr(item,"hosId"));
                                                fatherData.setHosName(JsonUtil.getStr(item,"hosName"));
                                                fatherData.setHosPatientId(JsonUtil.getStr(item,"patientId"));//就诊人his_id
                                                settlementList.add(fatherData);

                                                JSONArray resList = JsonUtil.convertJsonArry(item,"resList");
                                                // A child list is added for every parsed group, even
                                                // an empty one, so group and child indexes stay
                                                // paired.
                                                List<SettlementTyRegisterBean> itemList = new ArrayList<SettlementTyRegisterBean>();
                                                if (resList!=null&&resList.length()>0)
                                                {
                                                    for (int j = 0; j < resList.length(); j++) {
                                                        JSONObject itemOb = JsonUtil.convertJsonObj(resList,j);
                                                        if (itemOb!=null)
                                                        {
                                                            SettlementTyRegisterBean childData = new SettlementTyRegisterBean();
                                                            childData.setAppointmentNumber(JsonUtil.getStr(itemOb,"appointmentNumber"));
                                                            childData.setTransactNo(JsonUtil.getStr(itemOb,"transactNo"));
                                                            childData.setDeptName(JsonUtil.getStr(itemOb,"deptName"));  //挂号记录科室名称
                                                            childData.setDeptCode(JsonUtil.getStr(itemOb,"deptCode"));  //挂号记录科室编号
                                                            childData.setDocName(JsonUtil.getStr(itemOb,"docName"));  //挂号记录医生名称
                                                            itemList.add(childData);
                                                        }
                                                    }
                                                }
                                                settlementChildList.add(itemList);
                                            }
                                        }
                                    }
                                }

                                // Notified after both lists are rebuilt, so the adapter sees
                                // groups and children together.
                                adapter.notifyDataSetChanged();

                                // Page one never started a load, so only later pages need to close
                                // it.
                                if (currentPage!=1)
                                {
                                    elv_exam_settlement.loadComplete();
                                }

                                // The list shows when any group has children; otherwise the no-data
                                // text shows. A child list is only added after its group, so a
                                // group with children means settlementList is not empty either.
                                boolean hasRecords = false;
                                for (List<SettlementTyRegisterBean> children : settlementChildList) {
                                    if (children!=null&&children.size()>0) { hasRecords = true; break; }
                                }
                                if (hasRecords)
                                {
                                    tv_nodata.setVisibility(View.GONE);
                                    elv_exam_settlement.setVisibility(View.VISIBLE);
                                    // Every group is expanded, including groups with no children.
                                    for(int i=0; i<settlementList.size(); i++)
                                    {
                                        elv_exam_settlement.expandGroup(i);//父列表设置为全部展开
                                    }
                                    // Registered again on each successful reply, replacing the
                                    // earlier listener.
                                    elv_exam_settlement.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                        @Override
                                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                            // The indexes come straight from the paired lists, so
                                            // both must still hold the data the list was drawn
                                            // from.
                                            SettlementTyRegisterBean itemBean = settlementChildList.get(groupPosition).get(childPosition);
                                            SettlementRegisterTyFatherBean fatherData = settlementList.get(groupPosition);
                                            Intent intent = new Intent(getActivity(), ExamSettlementListTyActivity.class);
                                            SaveDataGlobal.putString("settlementAppointmentNumber", itemBean.getAppointmentNumber());
                                            // Overwrites the global hosId; for a non-area
                                            // hospital, the next query reads this value back as
                                            // its hospital id.
                                            SaveDataGlobal.putString("hosId", fatherData.getHosId());
                                            // An empty name leaves the stored hosName in place,
                                            // which BaiduMapFragment reads for its popup text.
                                            if (!StringUtil.isEmpty(fatherData.getHosName())) {
                                                SaveDataGlobal.putString("hosName", fatherData.getHosName());//医院名称
                                            }
                                            SaveDataGlobal.putString("settlementHosPatientId", fatherData.getHosPatientId());
                                            SaveDataGlobal.putString("settlementTransactNo", itemBean.getTransactNo());
                                            SaveDataGlobal.putString("settlementResDate", fatherData.getResDate());
                                            SaveDataGlobal.putString("settlementClinicPayType",clinicPayType);

                                            // Only the title travels in the intent; the other
                                            // values go through the global store set above.
                                            intent.putExtra(ARG_ACTIVITY_TITLE,title);
                                            startActivity(intent);//还是在当前页开始新页面

                                            // Returning false leaves the click unconsumed by this
                                            // listener.
                                            return false;
                                        }
                                    });
                                }else {
                                    tv_nodata.setVisibility(View.VISIBLE);
                                    elv_exam_settlement.setVisibility(View.GONE);
                                }
                            }
                            else if( JsonUtil.getStr(jsonObj,"code").equals("501"))
                            {
                                // Code 501 calls BaseActivity.getCaptcha instead of showing a
                                // message.
                                BaseActivity.getCaptcha();
                            }
                            else
                            {
                                // For other codes the server's messageOut is shown, or nothing
                                // when it is empty or missing, and the lists stay unchanged.
                                String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                                if (messageOut != null && !messageOut.equals("")) {
                                    Toast.makeText(getActivity(), messageOut, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Reached on every path through the handler that doesn't throw, including
                    // unknown request codes and unparseable replies, so the query's dialog closes.
                    processObj.dismissDialog();
                }
            };

    /**
     * 重载ProcessDlgAction处理对象接口
     * 处理进度框，当用户取消处理时调用该函数
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner
            = new ProcessDlgAction.onProcessDialogListener( )
    {
        @Override
        public void onCancelled( )
        {
            // !!! 需要取消该窗口所有的异步通讯线程 !!!
            sockMngObj2.cancelAsyncTask( );
            // The dialog is closed here because the dismissal in oLsner2 runs only when a reply
            // arrives.
            processObj.dismissDialog( );
        }
    };

}
