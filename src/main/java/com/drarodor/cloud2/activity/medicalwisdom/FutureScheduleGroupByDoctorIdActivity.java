/*
 * Shows a department's schedule with one row per doctor. onCreate either takes schedule data
 * passed in the intent (the HospitalConfig.isH301 doctor-search case) or calls queryDoctorList.
 * The asynchronous reply reaches oLsner2, which rebuilds scheduleExpandList from the JSON.
 * switchGroupByDocId then merges those category groups into doctorScheduleInfoList, the list
 * schemeAdapter displays, and the adapter is told to refresh. clickChooseDate opens a calendar
 * popup whose picked dates live in the static CalendarGridViewAdapter.listStr and lead to
 * queryDoctorListByScheme; that static list is cleared before the back button, back key and
 * result-driven finishes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CalendarBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.activity.bean.ScheduleInfoExpand;
import com.drarodor.cloud2.adapter.CalendarGridViewAdapter;
import com.drarodor.cloud2.adapter.ScheduleDetailAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前界面显示的是 某科室下各医生的排班信息
 *
 */
public class FutureScheduleGroupByDoctorIdActivity extends BaseActivity {

    private RelativeLayout rl_no_schedule;
    private Button btn_calendar;
    private RelativeLayout rl_calendar;
    private TextView tv_alltime;

    private PopupWindow popuWindow;
    private MyGridView gv_calendar;
    private CalendarGridViewAdapter adapter;
    private LinearLayout rl_sure;

    private View view;

    private final ProcessDlgAction processObj = new ProcessDlgAction(); // 处理进度框
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();  // 异步管理对象
    private ListView futureListView;

    ScheduleDetailAdapter schemeAdapter;
    /**
     * Request code passed by both queries and checked in oLsner2, so either query's reply is
     * handled by the same branch.
     */
    private final int QUERY_DOCTOR_LIST = 1;

    /**
     * Category groups parsed from the latest server reply, or copied from the intent; cleared and
     * refilled rather than replaced.
     */
    private ArrayList<ScheduleInfoExpand> scheduleExpandList = CollectionUtil.newArrayList();
    /**
     * The adapter is built over this exact instance in onCreate, so it must only be changed in
     * place (clear/add) for notifyDataSetChanged to show the new rows.
     */
    private ArrayList<ScheduleInfo2> doctorScheduleInfoList;
    /**
     * Both values are read once when the activity object is created; sign selects the query's
     * isFlexible flag and whether the calendar is offered.
     */
    private String hosId = SaveDataGlobal.getString("hosId", "");
    private String sign = SaveDataGlobal.getString("sign","");
    /**
     * Dates shown in the calendar popup, rebuilt on each clickChooseDate; the "all time" handler
     * walks it to refill the selection.
     */
    List<CalendarBean> list = CollectionUtil.newArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depart_scheme_);

        // Paired with AsyncThreadGetImage.remove() in onDestroy.
        AsyncThreadGetImage.set(this);

        //判断是否开启 日历
        String ifShowCalander = SaveDataGlobal.getString("IF_SHOW_CALENDARS", hosId, "");
        btn_calendar = (Button) findViewById(R.id.btn_calendar);
        rl_calendar = (RelativeLayout) findViewById(R.id.rl_calendar);
        // The calendar entry is offered only when this hospital's IF_SHOW_CALENDARS setting is
        // exactly "0" and sign is neither "2" nor "5"; in the other branch only the button is
        // hidden.
        if (StringUtil.isNotEmpty(ifShowCalander) && ifShowCalander.equals("0") && !sign.equals("2") && !sign.equals("5")) {
            btn_calendar.setVisibility(View.VISIBLE);
            rl_calendar.setVisibility(View.VISIBLE);
            rl_calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickChooseDate(v);
                }
            });
        } else {
            btn_calendar.setVisibility(View.GONE);
        }
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date selection is static and would otherwise survive into the next screen
                // that uses the calendar adapter, so it is emptied before leaving.
                if (CalendarGridViewAdapter.listStr != null && CalendarGridViewAdapter.listStr.size() > 0) {
                    CalendarGridViewAdapter.listStr.clear();
                }
                finish();
            }
        });
        futureListView = (ListView) findViewById(R.id.future_scheme);
        futureListView.setDividerHeight(0);
        // Ten dp of top padding with clipToPadding off gives the first row a gap while still
        // letting rows scroll through the padded area.
        futureListView.setPadding(0, dip2px(this, 10), 0, 0);
        futureListView.setClipToPadding(false);
        // This local view only supplies the list footer; the field of the same name holds the
        // calendar popup's content.
        View view = getLayoutInflater().inflate(R.layout.listview_footer_layout, null,
                true);
        futureListView.addFooterView(view);
        doctorScheduleInfoList = new ArrayList<ScheduleInfo2>();
        // The adapter keeps a reference to doctorScheduleInfoList, which every later regrouping
        // mutates.
        schemeAdapter = new ScheduleDetailAdapter(this, doctorScheduleInfoList, "测试，需要隐藏");
        futureListView.setAdapter(schemeAdapter);
        rl_no_schedule = (RelativeLayout) findViewById(R.id.rl_no_schedule);

        // Department name stored globally; the doctor-search branch below overrides it.
        setTitle(SaveDataGlobal.getString("departName", ""));

        //针对301的医生搜索，直接使用传入的排班数据，不再查询
        if (HospitalConfig.isH301() && "doctorSearch".equals(getIntent().getStringExtra("type"))) {
            // The serialized groups are used as they are and no network query is made; when the
            // extra is null or empty the list simply stays empty, and the title is set either way.
            @SuppressWarnings("unchecked")
            ArrayList<ScheduleInfoExpand> scheduleDataOf301 = (ArrayList<ScheduleInfoExpand>) getIntent().getSerializableExtra("scheduleDataOf301");
            if (scheduleDataOf301 != null && scheduleDataOf301.size() != 0) {
                scheduleExpandList.clear();
                scheduleExpandList.addAll(scheduleDataOf301);
                switchGroupByDocId();
                schemeAdapter.notifyDataSetChanged();
            }
            setTitle("医生");
        } else {
            queryDoctorList();
        }

    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 查询该科室下的排班信息
     */
    private void queryDoctorList() {
        // 如果无网络，则不进行查询
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // The function code comes from the launching intent, so the caller decides which server
        // function lists the department's schedules.
        String functionCode =getIntent().getStringExtra("functionCode");
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", hosId);
            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", null));
            // The elastic-clinic sign sends isFlexible "0"; every other sign sends "1".
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                paramJSON.put("isFlexible", "0");
            } else {
                paramJSON.put("isFlexible", "1");
            }
            // 弹出处理进度框
            processObj.showDialog(this, "正在查询中...", cLsner);
            // 启动异步操作
            sockMngObj2.startAsyncTask(functionCode, paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2,
                    QUERY_DOCTOR_LIST);
        } catch (JSONException e) {
        }

    }

    /**
     * 选择日期查询排班信息
     *
     * @param schemeDate
     */
    private void queryDoctorListByScheme(List<String> schemeDate) {
        // 如果无网络，则不进行查询
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        // fastjson is used here so that the List of dates is written as a JSON array by toString;
        // unlike queryDoctorList the function code is fixed and no isFlexible field is sent.
        com.alibaba.fastjson.JSONObject paramJSON = new com.alibaba.fastjson.JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", hosId);
            paramJSON.put("deptId", SaveDataGlobal.getString("deptid", null));
            paramJSON.put("schDateList", schemeDate);
            // 弹出处理进度框
            processObj.showDialog(this, "正在查询中...", cLsner);
            // 启动异步操作
            sockMngObj2.startAsyncTask("100729", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2,
                    QUERY_DOCTOR_LIST);
        } catch (Exception e) {
        }
    }

    /**
     * 解析排班数据
     *
     */
    private void switchGroupByDocId() {
        // Called after every reply, so earlier rows are dropped before regrouping.
        doctorScheduleInfoList.clear();
        //拿到此科下所有的排班信息
        ArrayList<ScheduleInfo2> tempScheduleInfos = new ArrayList<ScheduleInfo2>();
        // Flattens the schedules of all categories into one list; a null group or a group without
        // a schemeList contributes nothing.
        for (ScheduleInfoExpand scheduleInfoExpand : scheduleExpandList) {
            if (scheduleInfoExpand != null && scheduleInfoExpand.getSchemeList() != null) {
                tempScheduleInfos.addAll(scheduleInfoExpand.getSchemeList());
            }
        }
        //放入不重复的所有医生ID到此集合中
        ArrayList<String> docIdList = new ArrayList<String>();
        for (ScheduleInfo2 scheduleInfo2 : tempScheduleInfos) {
            String docId = scheduleInfo2.getDocId();
            if (!TextUtils.isEmpty(docId) && !docIdList.contains(docId)) {
                docIdList.add(docId);
            }
        }
        int size = docIdList.size();
        for (int i = 0; i < size; i++) {
            //第I个医生的排班时间列表
            String docId = docIdList.get(i);
            ArrayList<String> dayList = new ArrayList<String>();
            ScheduleInfo2 myScheduleInfo2 = null;
            // For one doctor this gathers every distinct days string across all categories and
            // keeps the last matching schedule object as that doctor's row. Example: doctor A with
            // "02/21" in one category and "02/18" in a later one yields a single row, the later
            // object, whose days become the sorted "02/18 02/21 ".
            for (ScheduleInfo2 tempScheduleInfo2 : tempScheduleInfos) {
                if (docId.equals(tempScheduleInfo2.getDocId())) {
                    String days = tempScheduleInfo2.getDays();
                    if (!TextUtils.isEmpty(days) && !dayList.contains(days)) {
                        dayList.add(days);
                    }
                    myScheduleInfo2 = tempScheduleInfo2;
                }
            }
            if (myScheduleInfo2 != null) {
                String days = sortDays(dayList);
                // The chosen schedule object is modified in place; with no usable days sortDays
                // returns "" and the row shows no dates.
                myScheduleInfo2.setDays(days);
                doctorScheduleInfoList.add(myScheduleInfo2);
            }
        }

    }

    //将时间排序
    private String sortDays(ArrayList<String> dayList) {
        // Turns day strings into one sorted, space-separated string. Each "MM/dd" or "MM-dd" token
        // becomes an int without its separator, is sorted numerically with values before today's
        // month and day moved after the rest (they fall in the next year), and is written back with
        // "/". For example, "12-01" and "11/05" become 1201 and 1105, which gives "11/05 12/01 "
        // with a trailing space.
        String days = "";
        ArrayList<Integer> dayIntList = new ArrayList<Integer>();

        if (dayList == null || dayList.size() == 0) {
            return days;
        }
        for (String day : dayList) {
            String timeFormatStr = "";
            // "/" wins when both separators appear; with neither, the separator stays "" so
            // contains("") is true and the whole token is parsed as digits, e.g. "0218" becomes
            // 218.
            if (day.contains("/")) {
                timeFormatStr = "/";
            } else if (day.contains("-")) {
                timeFormatStr = "-";
            }
            //第一种 02/21 03/13  03/15这种格式
            if (day.length() > 5) {
                String[] subDays = day.split(" ");
                for (String subDay : subDays) {
                    if (subDay.contains(timeFormatStr)) {
                        int dayInt = Integer.parseInt(subDay.replace(timeFormatStr, ""));
                        dayIntList.add(dayInt);
                    }
                }
            } else {
                //第二种 单个日期 02/18 这种格式
                if (day.contains(timeFormatStr)) {
                    int dayInt = Integer.parseInt(day.replace(timeFormatStr, ""));
                    dayIntList.add(dayInt);
                }
            }

        }
        dayIntList = sort(dayIntList);
        Calendar today = Calendar.getInstance();
        // Today encoded the same way as the parsed dates: March 5 gives 3 * 100 + 5 = 305.
        int todayInt = (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        int split = 0;
        // Counts the sorted values earlier than today. With [218, 305, 1201] and today 305, split
        // is 1 and rotating by -1 gives [305, 1201, 218], printed as "03/05 12/01 02/18 ".
        while (split < dayIntList.size() && dayIntList.get(split) < todayInt) {
            split++;
        }
        Collections.rotate(dayIntList, -split);
        for (Integer i : dayIntList) {
            StringBuffer stringBuffer = new StringBuffer(String.format("%04d", i));
            // Values are written back as four digits, a month's leading zero kept ("02/18"), with
            // "/" inserted after the second digit. Longer values are left out of the result.
            if (stringBuffer.length() == 4) {
                stringBuffer.insert(2, "/");
                days = days + stringBuffer.toString() + " ";
            }
        }
        return days;
    }

    /**
     * 排序
     */
    private ArrayList<Integer> sort(ArrayList<Integer> integerList) {
        // Sorts ascending in place and returns the same list object.
        Collections.sort(integerList);
        return integerList;
    }


    /**
     * 日期选择弹框
     *
     * @param v
     */
    public void clickChooseDate(View v) {
        // The number of days to offer comes from this hospital's HOS_RESERVATION_TYPE_3 setting;
        // when it is empty the size stays 0.
        String showDateSize = SaveDataGlobal.getString("HOS_RESERVATION_TYPE_3", hosId, "");
        int shchemeDateSize = 0;
        if (StringUtil.isNotEmpty(showDateSize)) {
            shchemeDateSize = Integer.parseInt(showDateSize);
        }
        Date date = new Date();
        // For any non-empty sign except real-time registration the range starts tomorrow and is
        // one day shorter, e.g. a configured 7 becomes 6 starting tomorrow.
        if (StringUtil.isNotEmpty(sign) && (!sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue()))) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 1);//明天
            date = c.getTime();
            shchemeDateSize--;
        }
        list = DateAction.getDatePickerListFromMonday(date, shchemeDateSize, DateAction.yMdNormalFormat);

        view = getLayoutInflater().inflate(R.layout.comm_calendar, null);
        gv_calendar = (MyGridView) view.findViewById(R.id.gv_calendar);
        // A new adapter is built on each opening, while the picked dates persist in the static
        // CalendarGridViewAdapter.listStr.
        adapter = new CalendarGridViewAdapter(list, FutureScheduleGroupByDoctorIdActivity.this);
        gv_calendar.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rl_sure = (LinearLayout) view.findViewById(R.id.rl_sure);
        rl_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is read when the user confirms: any picked dates run the
                // date-filtered query, and none runs the plain department query.
                List<String> listdata = CalendarGridViewAdapter.listStr;
                popuWindow.dismiss();
                if (listdata.size() > 0) {
                    queryDoctorListByScheme(listdata);
                } else {
                    queryDoctorList();
                }
            }
        });
        tv_alltime = (TextView) view.findViewById(R.id.tv_alltime);
        tv_alltime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks every selectable (not read-only) date as picked, yet runs the unfiltered
                // department query, which does not read the selection.
                if (CalendarGridViewAdapter.listStr != null && CalendarGridViewAdapter.listStr.size() > 0) {
                    CalendarGridViewAdapter.listStr.clear();
                }
                for (CalendarBean c : list) {
                    if (!c.isReadOnly()) {
                        CalendarGridViewAdapter.listStr.add(c.getDateStr());
                    }
                }
                popuWindow.dismiss();
                queryDoctorList();
            }
        });


        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The popup covers the full display size and takes focus (the third argument).
        popuWindow = new PopupWindow(view, display.getWidth(), display.getHeight(), true);
        popuWindow.setBackgroundDrawable(new BitmapDrawable());
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popuWindow.dismiss();
            }
        });
        // Anchored below the view that was clicked.
        popuWindow.showAsDropDown(v);
    }


    /**
     * 注册进度处理的回调函数聆听对象
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Stops the pending request before closing the dialog so no reply is handled after the
            // user gives up.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * 注册异步任务的回调函数聆听对象
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // 关闭进度框
            processObj.dismissDialog();
            // Only replies tagged with QUERY_DOCTOR_LIST are handled: code "0" parses the data,
            // "501" calls getCaptcha, and any other code shows the no-schedule view.
            if (iCode == QUERY_DOCTOR_LIST) {
                final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Old groups are cleared before parsing so results of a previous query never
                    // mix with the new ones.
                    if (scheduleExpandList != null && scheduleExpandList.size() > 0) {
                        scheduleExpandList.clear();
                    }
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if(data != null){
                        JSONArray jsonArray = JsonUtil.convertJsonArry(data, "dataList");
                        if (jsonArray !=null && jsonArray.length() > 0) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                // Each dataList entry becomes one ScheduleInfoExpand carrying its
                                // category code and name, with its schemeList entries converted
                                // one by one through getScheduleInfo.
                                JSONObject obj = JsonUtil.convertJsonObj(jsonArray, i);
                                String categorName = JsonUtil.getStr(obj, "categorName");
                                String categor = JsonUtil.getStr(obj, "categorCode");
                                JSONArray schemeList = JsonUtil.convertJsonArry(obj, "schemeList");
                                ScheduleInfoExpand bean = new ScheduleInfoExpand();
                                List<ScheduleInfo2> item = CollectionUtil.newArrayList();
                                if (schemeList != null && schemeList.length() > 0) {
                                    int length = schemeList.length();
                                    for (int j = 0; j < length; j++) {
                                        JSONObject object = JsonUtil.convertJsonObj(schemeList, j);
                                        ScheduleInfo2 scheduleinfo = getScheduleInfo(object);
                                        item.add(scheduleinfo);
                                    }
                                }
                                bean.setCategorCode(categor);
                                bean.setCategorName(categorName);
                                bean.setSchemeList(item);
                                scheduleExpandList.add(bean);
                            }
                        }else {
                            // With an empty dataList the user is told there is no schedule, and
                            // the check below then shows the no-schedule view while regrouping
                            // empties the doctor list.
                            alertMyDialog("该科室下暂无排班");
                        }
                        // 该科室下是否有排班信息
                        if (scheduleExpandList != null && scheduleExpandList.size() > 0) {
                            setViewVisiableBySynchronization(futureListView);
                            setViewGoneBySynchronization(rl_no_schedule);
                        } else {
                            setViewVisiableBySynchronization(rl_no_schedule);
                            setViewGoneBySynchronization(futureListView);
                        }
                        // Regrouping runs after the visibility switch and before the adapter
                        // refresh, so the list redraws from the new doctorScheduleInfoList.
                        switchGroupByDocId();
                        schemeAdapter.notifyDataSetChanged();
                    } else {
                        // A successful reply without a data object only switches to the
                        // no-schedule view.
                        setViewVisiableBySynchronization(rl_no_schedule);
                        setViewGoneBySynchronization(futureListView);
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    setViewVisiableBySynchronization(rl_no_schedule);
                    setViewGoneBySynchronization(futureListView);
                }
            }

        }

    };

    @Override
    protected void onDestroy() {
        // Undoes the AsyncThreadGetImage.set(this) made in onCreate.
        AsyncThreadGetImage.remove();
        super.onDestroy();
    }

    /**
     * 处理activity的返回 使其返回上一级首页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 18 is ignored; for any other request, result codes 1 and 9 are passed up
        // unchanged after clearing the date selection, so a chain of screens can close back
        // together.
        if (requestCode != 18) {
            if (resultCode == 1 || resultCode == 9) {
                if (CalendarGridViewAdapter.listStr != null && CalendarGridViewAdapter.listStr.size() > 0) {
                    CalendarGridViewAdapter.listStr.clear();
                }
                setResult(resultCode);
                finish();
            }
        }
    }

    /**
     * 按键拦截事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same cleanup as the title back button and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按的是手机返回键
            if (CalendarGridViewAdapter.listStr != null && CalendarGridViewAdapter.listStr.size() > 0) {
                CalendarGridViewAdapter.listStr.clear();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
