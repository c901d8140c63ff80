/*
 * Shows appointment-registration reminders by merging push messages handed in through the intent
 * with order records fetched from the server. onCreate first marks the matching stored messages as
 * read, binds an initially empty orderRecordInfoList to the adapter, then fires
 * queryRegisterNumber. The reply arrives in oLsner2, which rebuilds orderRecordInfoList in place
 * and notifies the adapter, so the adapter and the listener share that one list. Rows are ordered
 * by push time through sortList.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.adapter.RegisterRemindAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号提醒
 *
 */
public class RegisterRemindActivity extends BaseActivity {
	/**
	 * Static, so a single dialog helper is shared by every instance of this activity;
	 * queryRegisterNumber shows it, and both oLsner2 and cLsner dismiss through it.
	 */
	private static final ProcessDlgAction processObj = new ProcessDlgAction(); // 加载
	private MyListView lv_register_list;
	private List<GeiTuiMessage> register_list;
	private RegisterRemindAdapter adapter;
	private ArrayList<OrderRecordInfo> orderRecordInfoList;
	private SQLHelper helper;
	/**
	 * Tag sent with the request and compared in oLsner2, so replies carrying any other code are
	 * ignored.
	 */
	private static int registerCode =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = SQLHelper.getInstance(this);
		setContentView(R.layout.activity_register_remind);
        setTitle("预约挂号提醒");
		lv_register_list = (MyListView) findViewById(R.id.lv_register_list);
		// The intent must carry "register_list"; oLsner2 iterates it with no null check.
		register_list = (List<GeiTuiMessage>) getIntent()
				.getSerializableExtra("register_list");
		
		//更新数据库
		Vector<ContentValues> updateValues = new Vector<ContentValues>();
        ContentValues readValue = new ContentValues();
        readValue.put(SQLHelper.READ, "1");
        updateValues.add(readValue);
        Vector<String[]> whereValues = new Vector<String[]>();
        whereValues.add(new String[]{"1",SaveDataGlobal.getString("psnId", "")});
        // The batch is given as parallel vectors: one ContentValues setting READ to "1", and the
        // column names TYPE and PSNID paired with the values "1" and the stored psnId, which falls
        // back to an empty string.
        helper.updateByBatch(SQLHelper.TABLE_USER, updateValues, new String[]{SQLHelper.TYPE,SQLHelper.PSNID},whereValues);
        //更新完毕	
		
		orderRecordInfoList=CollectionUtil. newArrayList();
		// The adapter keeps this list reference, so oLsner2 must clear and refill
		// orderRecordInfoList rather than replace it for the view to change.
		adapter = new RegisterRemindAdapter(this, orderRecordInfoList);
		lv_register_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		 queryRegisterNumber();
	}

	private JSONObject queryRegisterNumber() {
		JSONObject resultJSON = null;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson
					.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
			paramJson.put("appImei", SaveDataGlobal.getString("deviceId", null));
			// Passing cLsner lets the user cancel the dialog, which also cancels the pending task.
			processObj.showDialog(RegisterRemindActivity.this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100901", paramJson.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
				   registerCode);// 请求号
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJSON;
	}
	
	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			// The dialog is dismissed before any rows are built, so it closes whatever the reply
			// contains.
			if (iCode == registerCode) {
				processObj.dismissDialog();
				if(orderRecordInfoList!=null&&orderRecordInfoList.size()>0){
					orderRecordInfoList.clear();
				}
				
				// Push messages whose orderId is "M001" become rows from their own fields alone,
				// with no server match; they are added before the response code is checked, so
				// they are shown even when the request fails.
				for(GeiTuiMessage geTuimess:register_list){
					if(StringUtil.isNotEmpty(geTuimess.getOrderId())&&geTuimess.getOrderId().equals("M001")){
						OrderRecordInfo	order = new OrderRecordInfo();
						String docname=geTuimess.getDocName();
						String deptname =geTuimess.getDeptName();
						String hosname =geTuimess.getHosName();
						String dateTime=geTuimess.getAppointmentDate();
						String timeDetail=geTuimess.getAppointmentTime();
						String ampm=geTuimess.getAmpm();
						// appointmentDate must have at least eight characters; for example
						// "12345678" becomes "1234/56/78". The exact time is appended when
						// present, and the am/pm label only when it is empty.
						dateTime=dateTime.subSequence(0, 4) + "/"
								+ dateTime.substring(4, 6) + "/"
								+ dateTime.subSequence(6, 8);
						if (StringUtil.isNotEmpty(timeDetail)) {
							dateTime += "  " + timeDetail + "  ";
						} else if (StringUtil.isNotEmpty(ampm)) {
							dateTime += "  " + (StringAction.getAmPm(ampm)) + "  ";
						}
						order.setDepName(deptname);
						order.setDoName(docname);
						order.setHospName(hosname);
						order.setOrderDate(dateTime);
						order.setTs_info(geTuimess.getInfo());
						order.setTs_time(geTuimess.getTsTime());
						
						orderRecordInfoList.add(order);
					 }
				}
				
				adapter.notifyDataSetChanged();
				// Only code "0" is read as a reply holding data.list.
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					JSONObject jsondata = JsonUtil.getJsonObj(jsonObject,
							"data");
					JSONArray json = JsonUtil.convertJsonArry(jsondata, "list");
					if (json != null && json.length() > 0) {
                    	setViewVisiableBySynchronization( lv_register_list);
						for (int i = 0; i < json.length(); i++) {
							JSONObject jsonObj = JsonUtil.convertJsonObj(json, i);
							String orderId = JsonUtil.getStr(jsonObj, "orderId");
							// Each server record is joined to every push message with the same
							// orderId, so two messages for one order give two rows, each pairing
							// the server fields with that message's text and time.
							for(GeiTuiMessage mess:register_list){
								if(StringUtil.isNotEmpty(mess.getOrderId())&&mess.getOrderId().equals(orderId)){
									
									OrderRecordInfo	order = new OrderRecordInfo();
									String ts_info = mess.getInfo();
									String ts_time = mess.getTsTime();
									order.setTs_info(ts_info);
									order.setTs_time(ts_time);
									String docname = JsonUtil.getStr(jsonObj, "docName");
									String deptname = JsonUtil.getStr(jsonObj, "deptName");
									String hosname = JsonUtil.getStr(jsonObj, "hosName");
									String registerType = JsonUtil.getStr(jsonObj,"registerType");
									String dateTime = JsonUtil.getStr(jsonObj,"appointmentDate");
									String timeDetail = JsonUtil.getStr(jsonObj,"appointmentTime");
									String appointmentNumber = JsonUtil.getStr(jsonObj, "appointmentNumber");// 就诊序号
									String ampm = JsonUtil.getStr(jsonObj, "ampm");
									String orderStatus = JsonUtil.getStr(jsonObj,"orderStatus");
									String hosOrderId = JsonUtil.getStr(jsonObj,"hosOrderId");
									String hosId = JsonUtil.getStr(jsonObj,"hosId");
									String ifEvaluate = JsonUtil.getStr(jsonObj, "ifEvaluate");
									String ifAlreadyEvaluate = JsonUtil.getStr(jsonObj,	"ifAlreadyEvaluate");
									dateTime=dateTime.subSequence(0, 4) + "/"+ dateTime.substring(4, 6) + "/"+ dateTime.subSequence(6, 8);
									if (StringUtil.isNotEmpty(timeDetail)) {dateTime += "  " + timeDetail + "  ";}
									else if (StringUtil.isNotEmpty(ampm)) {dateTime += "  " + (StringAction.getAmPm(ampm)) + "  ";}
									order.setOrderId(orderId);
									order.setDepName(deptname);
									order.setDoName(docname);
									order.setHospName(hosname);
									order.setRegisterType(registerType);
									order.setOrderDate(dateTime);
									order.setOrderState(orderStatus);
									order.setAppointmentNumber(appointmentNumber);
									// appointmentTime is stored here as well as being folded into
									// the date string above.
									order.setOrderGenerateTime(timeDetail);
									order.setHospId(hosId);
									order.setIfEvaluate(ifEvaluate);
									order.setIfAlreadyEvaluate(ifAlreadyEvaluate);
									order.setHosOrderId(hosOrderId);
									orderRecordInfoList.add(order);
								}
								// Resorting inside the loop means the final order covers every row
								// added so far, including the "M001" rows.
								if (orderRecordInfoList != null&& orderRecordInfoList.size() > 0) {
									sortList(orderRecordInfoList);
								}
							}
							
							
						}
					
					} else {
						setViewGoneBySynchronization(lv_register_list);
					}
					adapter.notifyDataSetChanged();

				} else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {// 请求号错误，重新获取请求号，自动请求
					getCaptcha();
				} 
				 
			}
		}
	};
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask(); // 取消
			processObj.dismissDialog();

		}
	};
	
	/** 排序 由近到远 **/
      private void sortList(List<OrderRecordInfo> list) {
     	Collections.sort(list, new Comparator<OrderRecordInfo>() {
     		public int compare(OrderRecordInfo lhs, OrderRecordInfo rhs) {
    			if (StringUtil.isNotEmpty(rhs.getTs_time())){
    				if (StringUtil.isEmpty(lhs.getTs_time())) {
    					return 1;
    				}
    				long time = Long.parseLong(lhs.getTs_time());
    				long timeNext = Long.parseLong(rhs.getTs_time());
    				if (time < timeNext) {
    					return 1;
    				} else if (time > timeNext) {
    					return -1;
    				} else {
    					return 0;
    				}
    			}else
    				return StringUtil.isNotEmpty(lhs.getTs_time()) ? -1 : 0;
    		}
     	});
      }
}
