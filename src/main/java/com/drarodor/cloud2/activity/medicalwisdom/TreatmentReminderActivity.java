/*
 * Shows the booking records that belong to the push reminders handed over by the launching intent,
 * ordered by reminder time with the largest value first. onCreate marks the stored reminders of
 * type "4" for the current psnId as read. It then attaches an adapter to an empty
 * orderRecordInfoList and calls queryRegisterNumber to request the user's booking records. The
 * reply arrives in oLsner2, which keeps each server record whose orderId equals the orderId of an
 * entry in reminder_list, merges that reminder's text and time with the server fields, sorts with
 * sortList and refreshes the adapter. The adapter and the reply handler share orderRecordInfoList,
 * so the list is filled in place rather than replaced.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.adapter.MedicalReminderAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SQLHelper;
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
 * 就诊提醒列表
 *
 */
public class TreatmentReminderActivity extends BaseActivity {

    private MyListView lv_reminder_list;

    private SQLHelper helper;

    /**
     * Reminders read from the intent. The reply handler iterates them without a null check
     * whenever the server returns records, so the launching intent has to supply the
     * "reminder_list" extra.
     */
    private List<GeiTuiMessage> reminder_list;
    /**
     * Backing list that the adapter also holds; it is cleared and refilled in place so the adapter
     * keeps seeing the same object.
     */
    private ArrayList<OrderRecordInfo> orderRecordInfoList;
    private MedicalReminderAdapter adapter;

    /**
     * Static, so every instance of this activity shares one dialog helper; queryRegisterNumber
     * shows it, and both the reply handler and the cancel listener dismiss it.
     */
    private static final ProcessDlgAction processObj = new ProcessDlgAction();// 处理框对象
    /**
     * Request code sent with the query and checked in oLsner2, so only the reply to that request
     * is handled.
     */
    private static int registerCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = SQLHelper.getInstance(this);
        setContentView(R.layout.activity_medical_reminder);
        setTitle("就诊提醒");
        lv_reminder_list = (MyListView) findViewById(R.id.lv_reminder_list);

        // Unchecked cast of the serialized extra; getSerializableExtra returns null when the extra
        // is absent.
        reminder_list = (List<GeiTuiMessage>) getIntent().getSerializableExtra("reminder_list");

        /**
         * 把提醒信息设置成已读状态
         */
        Vector<ContentValues> vc = new Vector<ContentValues>();
        // vc and vc2 each hold a single entry. The two values in vc2 line up with the column array
        // {TYPE, PSNID} passed to updateByBatch, so this batch sets READ to "1" with type "4" and
        // the stored psnId.
        ContentValues va = new ContentValues();
        va.put(SQLHelper.READ, "1");
        vc.add(va);
        Vector<String[]> vc2 = new Vector<>();
        vc2.add(new String[]{"4", SaveDataGlobal.getString("psnId", "")});
        helper.updateByBatch(SQLHelper.TABLE_USER, vc, new String[]{SQLHelper.TYPE, SQLHelper.PSNID}, vc2);


        // The list starts empty so the adapter can be attached before any data arrives; the reply
        // handler fills it later.
        orderRecordInfoList = CollectionUtil.newArrayList();
        adapter = new MedicalReminderAdapter(this, orderRecordInfoList);

        lv_reminder_list.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // The request goes out last because the reply handler writes into orderRecordInfoList and
        // notifies adapter, and both must already exist.
        queryRegisterNumber();
    }

    /**
     * 查询预约挂号记录
     */
    private JSONObject queryRegisterNumber() {
        // Nothing assigns resultJSON, and onCreate ignores the return value.
        JSONObject resultJSON = null;
        JSONObject paramJson = new JSONObject();
        try {

            // Values missing from SaveDataGlobal default to null, and org.json drops a key that is
            // put with a null value. The stored deviceId is sent under the key appImei.
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
            paramJson.put("appImei", SaveDataGlobal.getString("deviceId", null));

            // The dialog is shown before the task starts so that cancelling it through cLsner can
            // stop the running request.
            processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("100901", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner2, registerCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJSON;
    }

    /**
     * 请求回复接口
     */
    AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {

            final JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // A reply carrying any other request code is ignored completely, and the dialog stays
            // open.
            if (iCode == registerCode) {
                processObj.dismissDialog();
                // Only code "0" rebuilds the list. Code "501" calls getCaptcha, and any other code
                // leaves the list as it was.
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    // Clearing before the refill keeps a repeated reply from doubling the rows.
                    if (orderRecordInfoList != null && orderRecordInfoList.size() > 0) {
                        orderRecordInfoList.clear();
                    }

                    JSONObject jsonObj1 = JsonUtil.getJsonObj(jsonObject, "data");
                    // Records are read from data.list. If that array is missing or empty, the list
                    // view is hidden instead of filled.
                    JSONArray jsonArry = JsonUtil.convertJsonArry(jsonObj1, "list");

                    if (jsonArry != null && jsonArry.length() > 0) {
                        setViewVisiableBySynchronization(lv_reminder_list);
                        for (int j = 0; j < jsonArry.length(); j++) {
                            JSONObject jsonObj2 = JsonUtil.convertJsonObj(jsonArry, j);
                            String orderId = JsonUtil.getStr(jsonObj2, "orderId");


                            // Every reminder with a matching orderId yields its own row. An order
                            // with two reminders therefore appears twice, and a server record with
                            // no reminder is dropped.
                            for (GeiTuiMessage entry : reminder_list) {
                                if (entry.getOrderId().equals(orderId)) {
                                    OrderRecordInfo entity = new OrderRecordInfo();
                                    entity.setTs_info(entry.getInfo());
                                    entity.setTs_time(entry.getTsTime());


                                    String docname = JsonUtil.getStr(jsonObj2, "docName");
                                    String deptname = JsonUtil.getStr(jsonObj2, "deptName");
                                    String hosname = JsonUtil.getStr(jsonObj2, "hosName");
                                    String registerType = JsonUtil.getStr(jsonObj2, "registerType");
                                    String dateTime = JsonUtil.getStr(jsonObj2, "appointmentDate");
                                    String timeDetail = JsonUtil.getStr(jsonObj2, "appointmentTime");
                                    String appointmentNumber = JsonUtil.getStr(jsonObj2, "appointmentNumber");
                                    String orderStatus = JsonUtil.getStr(jsonObj2, "orderStatus");
                                    String hosOrderId = JsonUtil.getStr(jsonObj2, "hosOrderId");
                                    String hosId = JsonUtil.getStr(jsonObj2, "hosId");
                                    String ifEvaluate = JsonUtil.getStr(jsonObj2, "ifEvaluate");
                                    String ifAlreadyEvaluate = JsonUtil.getStr(jsonObj2, "ifAlreadyEvaluate");


                                    // appointmentDate needs at least eight characters in year,
                                    // month, day order. For example, "YYYYMMDD" becomes
                                    // "YYYY/MM/DD", and a shorter value makes substring throw.
                                    String orderDate = dateTime.subSequence(0, 4) + "/" + dateTime.substring(4, 6) + "/" + dateTime.subSequence(6, 8);

                                    // The appointment time follows two spaces and is followed by
                                    // two more, giving "YYYY/MM/DD  t  " for a time t.
                                    orderDate += "  " + timeDetail + "  ";


                                    entity.setOrderId(orderId);
                                    entity.setDepName(deptname);
                                    entity.setDoName(docname);
                                    entity.setHospName(hosname);
                                    entity.setRegisterType(registerType);
                                    entity.setOrderDate(orderDate);
                                    entity.setOrderState(orderStatus);
                                    entity.setAppointmentNumber(appointmentNumber);
                                    entity.setOrderGenerateTime(timeDetail);
                                    entity.setHospId(hosId);
                                    entity.setIfEvaluate(ifEvaluate);
                                    entity.setIfAlreadyEvaluate(ifAlreadyEvaluate);
                                    entity.setHosOrderId(hosOrderId);

                                    orderRecordInfoList.add(entity);
                                }

                                // This runs once per reminder inside the inner loop, so the list
                                // is re-sorted repeatedly; once the loops end, it is in sortList
                                // order.
                                if (orderRecordInfoList != null && orderRecordInfoList.size() > 0) {
                                    sortList(orderRecordInfoList);
                                }

                            }
                        }
                    } else {
                        setViewGoneBySynchronization(lv_reminder_list);
                    }
                    // Runs after every successful reply, even when nothing matched, so the adapter
                    // also reflects an emptied list.
                    adapter.notifyDataSetChanged();

                } else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                    getCaptcha();
                }

            }
        }
    };
    /**
     * Cancelling the progress dialog cancels the pending request and closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * Sorts in place by ts_time parsed as a long, with larger values first. For example, times
     * "300", "", "100" end as "300", "100", "". A non-empty, non-numeric time makes Long.parseLong
     * throw NumberFormatException.
     */
    private void sortList(List<OrderRecordInfo> orderRecordInfoList) {
        Collections.sort(orderRecordInfoList, new Comparator<OrderRecordInfo>() {
            @Override
            public int compare(OrderRecordInfo lhs, OrderRecordInfo rhs) {
                // An empty time sorts after any non-empty one.
                if (StringUtil.isNotEmpty(rhs.getTs_time())) {
                    if (StringUtil.isEmpty(lhs.getTs_time())) {
                        return 1;
                    }
                    long l1 = Long.parseLong(lhs.getTs_time());
                    long l2 = Long.parseLong(rhs.getTs_time());
                    if (l1 < l2) {
                        return 1;
                    } else if (l1 > l2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
                // Reached when rhs has no time. A lhs with a time goes first, and two rows without
                // times compare equal.
                return StringUtil.isNotEmpty(lhs.getTs_time()) ? -1 : 0;
            }
        });
    }
}
