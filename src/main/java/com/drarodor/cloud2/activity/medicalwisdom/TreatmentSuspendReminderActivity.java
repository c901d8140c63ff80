/*
 * Lists the booking records that are tied to the stop-service push reminders passed in under the
 * "suspend_list" extra, with the largest reminder time first. onCreate marks the stored reminders
 * of type "6" for the current psnId as read. It then binds an adapter to an empty
 * orderRecordInfoList and calls queryRegisterNumber to fetch the user's booking records. oLsner2
 * receives the reply, pairs each server record with every reminder that has the same orderId,
 * copies the reminder text and time together with the server fields into a row, orders the rows
 * with sortList and refreshes the adapter. The list object itself is shared with the adapter and
 * is only cleared and refilled.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.adapter.MedicalSuspendReminderAdapter;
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
 * 停诊提醒列表
 *
 */
public class TreatmentSuspendReminderActivity extends BaseActivity {

    private MyListView lv_reminder_list;

    private SQLHelper helper;

    /**
     * Reminders from the "suspend_list" extra. They are iterated without a null check once the
     * server returns records, so the extra must be present.
     */
    private List<GeiTuiMessage> reminder_list;
    /**
     * Same list instance the adapter holds; it is never replaced, only cleared and refilled.
     */
    private ArrayList<OrderRecordInfo> orderRecordInfoList;
    private MedicalSuspendReminderAdapter adapter;

    /**
     * Static, so one dialog helper serves all instances of this activity; it is shown by
     * queryRegisterNumber and dismissed by the reply handler or the cancel listener.
     */
    private static final ProcessDlgAction processObj = new ProcessDlgAction();// 处理框对象
    /**
     * Tag passed with the request and compared in oLsner2 to pick out its reply.
     */
    private static int registerCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = SQLHelper.getInstance(this);
        setContentView(R.layout.activity_medical_reminder);
        setTitle("停诊提醒");
        lv_reminder_list = (MyListView) findViewById(R.id.lv_reminder_list);

        // getSerializableExtra yields null if the extra is missing; the cast to the generic list
        // is unchecked.
        reminder_list = (List<GeiTuiMessage>) getIntent().getSerializableExtra("suspend_list");

        /**
         * 把提醒信息设置成已读状态
         */
        Vector<ContentValues> vc = new Vector<ContentValues>();
        // This single ContentValues pairs with the single array in vc2, whose values "6" and the
        // stored psnId line up with the TYPE and PSNID columns given to updateByBatch, and it sets
        // READ to "1".
        ContentValues va = new ContentValues();
        va.put(SQLHelper.READ, "1");
        vc.add(va);
        Vector<String[]> vc2 = new Vector<>();
        vc2.add(new String[]{"6", SaveDataGlobal.getString("psnId", "")});
        helper.updateByBatch(SQLHelper.TABLE_USER, vc, new String[]{SQLHelper.TYPE, SQLHelper.PSNID}, vc2);


        // The adapter is built on an empty list first; rows appear only after the reply is
        // handled.
        orderRecordInfoList = CollectionUtil.newArrayList();
        adapter = new MedicalSuspendReminderAdapter(this, orderRecordInfoList);

        lv_reminder_list.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Called after the adapter is set because the reply handler fills orderRecordInfoList and
        // calls adapter.notifyDataSetChanged.
        queryRegisterNumber();
    }

    /**
     * 查询预约挂号记录
     */
    private JSONObject queryRegisterNumber() {
        // The return value stays null and is not used by onCreate.
        JSONObject resultJSON = null;
        JSONObject paramJson = new JSONObject();
        try {

            // A null default from SaveDataGlobal means org.json leaves that key out. The deviceId
            // is sent as appImei.
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
            paramJson.put("appImei", SaveDataGlobal.getString("deviceId", null));

            // Showing the dialog first lets the user cancel through cLsner while request "100901"
            // is running.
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
            // Replies with a different request code are skipped entirely, including the dialog
            // dismissal.
            if (iCode == registerCode) {
                processObj.dismissDialog();
                // Code "0" rebuilds the rows and "501" calls getCaptcha; any other code changes
                // nothing.
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    // Emptying the list first keeps rows from an earlier reply from piling up.
                    if (orderRecordInfoList != null && orderRecordInfoList.size() > 0) {
                        orderRecordInfoList.clear();
                    }

                    JSONObject jsonObj1 = JsonUtil.getJsonObj(jsonObject, "data");
                    // The array comes from data.list. When it is absent or has no items, the list
                    // view is hidden.
                    JSONArray jsonArry = JsonUtil.convertJsonArry(jsonObj1, "list");

                    if (jsonArry != null && jsonArry.length() > 0) {
                        setViewVisiableBySynchronization(lv_reminder_list);
                        for (int j = 0; j < jsonArry.length(); j++) {
                            JSONObject jsonObj2 = JsonUtil.convertJsonObj(jsonArry, j);
                            String orderId = JsonUtil.getStr(jsonObj2, "orderId");


                            // Each matching reminder produces a separate row, so one order may
                            // appear several times, and orders without a reminder are skipped.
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


                                    // The first eight characters of appointmentDate are split as
                                    // year/month/day. For example, "YYYYMMDD" gives "YYYY/MM/DD",
                                    // and fewer than eight characters throws.
                                    String orderDate = dateTime.subSequence(0, 4) + "/" + dateTime.substring(4, 6) + "/" + dateTime.subSequence(6, 8);
                                    // Adds two spaces, the appointment time, and two trailing
                                    // spaces.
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

                                // Executed for each reminder inside the inner loop, so sorting
                                // repeats; the final order after both loops is the sortList order.
                                if (orderRecordInfoList != null && orderRecordInfoList.size() > 0) {
                                    sortList(orderRecordInfoList);
                                }

                            }
                        }
                    } else {
                        setViewGoneBySynchronization(lv_reminder_list);
                    }
                    // Notifies the adapter after any code "0" reply, whether or not rows were
                    // added.
                    adapter.notifyDataSetChanged();

                } else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                    getCaptcha();
                }

            }
        }
    };
    /**
     * On dialog cancel, the pending request is cancelled and the dialog is closed.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * Sorts the given list in place, comparing ts_time as longs in descending order. For example,
     * "50", "", "90" sort to "90", "50", "". A non-numeric, non-empty time throws
     * NumberFormatException from Long.parseLong.
     */
    private void sortList(List<OrderRecordInfo> orderRecordInfoList) {
        Collections.sort(orderRecordInfoList, new Comparator<OrderRecordInfo>() {
            @Override
            public int compare(OrderRecordInfo lhs, OrderRecordInfo rhs) {
                // Rows without a time are placed after rows that have one.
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
                    }
                    return 0;
                }
                // Only reached when rhs has an empty time: a lhs with a time sorts ahead, and two
                // empty times are equal.
                return StringUtil.isNotEmpty(lhs.getTs_time()) ? -1 : 0;
            }
        });
    }
}
