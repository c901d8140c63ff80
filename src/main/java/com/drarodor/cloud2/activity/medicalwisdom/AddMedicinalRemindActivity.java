/*
 * Builds a medication reminder from a form and stores it in the local database. initView places
 * three time rows and initData defaults both dates to today, so onCreate runs them in that order
 * before addListener wires the buttons. Each RemindItemLayout row carries a fixed position key
 * taken from remindCount. Picking a time stores "HH:mm" under that key in remindTimeArray, and
 * deleting the row removes it. On save, the form is validated, the distinct times are sorted into
 * up to eight bean slots, and saveRemindAsync inserts the bean off the main thread behind a
 * progress dialog before closing the screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.PhsDateUtils;
import com.drarodor.cloud2.view.CustomTimePickerDialog;
import com.drarodor.cloud2.view.RemindItemLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

public class AddMedicinalRemindActivity extends BaseActivity {
    private TextView subText, cancelText;
    private LinearLayout timeLayout;
    /**
     * Next position key handed to a new row; it only grows, so a deleted row's key is never reused
     * and keys stay unique within remindTimeArray.
     */
    private int remindCount = 0;
    private TextView add_notice_time;
    private EditText noticeTitleEdit, noticeRemarkEdit;
    private TextView startDateText, endDateText;
    /**
     * Maps a row's position key to its chosen time as zero-padded "HH:mm"; rows whose time was
     * never picked have no entry, which is how saveRemindNotice tells that no time is set.
     */
    private SparseArray<String> remindTimeArray;
    private int currentRemindPosition;//当前设置的提醒项的位置
    /**
     * Created once in initData and filled in place by saveRemindNotice just before it is handed to
     * saveRemindAsync.
     */
    private MedicinalRemindBean medicinalRemindBean;

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Passed to the progress dialog in saveRemindAsync; on cancel it stops the task held by
     * sockMngObj2 and closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner;

    {
        cLsner = new ProcessDlgAction.onProcessDialogListener() {

            @Override
            public void onCancelled() {
                sockMngObj2.cancelAsyncTask();
                processObj.dismissDialog();
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicinal_remind);
        setTitle("新增用药提醒");
        // initView must run before initData, because initData writes today's date into the two
        // date views that initView looks up.
        initView();
        initData();
        addListener();
    }

    private void addListener() {
        subText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveRemindNotice();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_notice_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addNoticeTime();
            }
        });
        startDateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateDialog("开始日期");
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateDialog("结束日期");
            }
        });
    }

    private void initView() {
        subText = (TextView) findViewById(R.id.txt_submit);
        subText.setText("保存");
        cancelText = (TextView) findViewById(R.id.cancel_text);
        timeLayout = (LinearLayout) findViewById(R.id.notice_time_layout);
        add_notice_time = (TextView) this.findViewById(R.id.add_notice_time);
        noticeTitleEdit = (EditText) findViewById(R.id.notice_content);
        noticeRemarkEdit = (EditText) findViewById(R.id.notice_remark);
        startDateText = (TextView) findViewById(R.id.start_day_time);
        endDateText = (TextView) findViewById(R.id.end_day_time);
        //默认添加3个提醒项
        addNoticeTime();
        addNoticeTime();
        addNoticeTime();
    }

    /**
     * Appends a row keyed by the current remindCount, then advances the counter. Once eight rows
     * are showing, the add button is hidden so no ninth row can be added; deleteRemind shows it
     * again.
     */
    private void addNoticeTime() {
        RemindItemLayout remindItemLayout = new RemindItemLayout(this, remindCount, new RemindItemLayout.onRemindItemClickListener() {
            @Override
            public void onRemindItemClick(int position, RemindItemLayout view) {
                //显示时间提醒项的 时间选择
                currentRemindPosition = position;
                showTimeDialog(position, view);
            }

            @Override
            public void onRemindItemDel(int position, RemindItemLayout view) {
                //删除一个提醒项
                deleteRemind(position, view);
            }
        });
        timeLayout.addView(remindItemLayout);
        remindCount++;
        if (timeLayout.getChildCount() == 8) {
            add_notice_time.setVisibility(View.GONE);
        }
    }

    private void initData() {
        remindTimeArray = new SparseArray<>();
        String currentDateStr = PhsDateUtils.getCurrentDateStr("yyyy-MM-dd");
        startDateText.setText(currentDateStr);
        endDateText.setText(currentDateStr);
        medicinalRemindBean = new MedicinalRemindBean();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes the row and its stored time using the same key that showTimeDialog writes under; for
     * a row with no picked time, the delete finds nothing. Dropping below eight rows restores the
     * add button.
     */
    private void deleteRemind(int position, RemindItemLayout view) {

        timeLayout.removeView(view);
        remindTimeArray.delete(position);
        if (timeLayout.getChildCount() < 8) {
            add_notice_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a 24-hour picker preset to the current time. On confirm, both fields are zero-padded
     * to two digits (hour 9 and minute 5 give "09:05"), and the result is shown on the row and
     * stored under its key. The fixed width lets saveRemindNotice sort times as plain strings.
     * Cancel only closes the dialog, leaving any earlier time in place.
     */
    private void showTimeDialog(final int position,
                                final RemindItemLayout remindItemLayout) {
        Calendar ca = Calendar.getInstance();
        int hourOfDay = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);

        CustomTimePickerDialog dialog = new CustomTimePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (timeLayout != null) {
                    String mimuteStr = "";
                    if (minute < 10) {
                        mimuteStr = "0" + minute;
                    } else {
                        mimuteStr = minute + "";
                    }
                    String hourStr = "";
                    if (hourOfDay < 10) {
                        hourStr = "0" + hourOfDay;
                    } else {
                        hourStr = hourOfDay + "";
                    }

                    String remindTime = hourStr + ":" + mimuteStr;
                    remindItemLayout.setTime(remindTime);
                    remindTimeArray.put(position, remindTime);
                }
            }
        }, hourOfDay, minute, true);
        dialog.setTitle("提醒时间");
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a date picker preset to today; title both labels the dialog and decides whether the
     * start or the end field receives the pick.
     */
    private void showDateDialog(final String title) {

        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so month 2 becomes "03"; with day 7 padded to
                // "07", the text ends in "-03-07".
                int todayMonth = month + 1;
                String todayMonthStr = "";
                if (todayMonth < 10) {
                    todayMonthStr = "0" + todayMonth;
                } else {
                    todayMonthStr = todayMonth + "";
                }
                String dayOfMonthStr = "";
                if (dayOfMonth < 10) {
                    dayOfMonthStr = "0" + dayOfMonth;
                } else {
                    dayOfMonthStr = dayOfMonth + "";
                }
                String dateStr = year + "-" + todayMonthStr + "-" + dayOfMonthStr;
                // Zero-padded yyyy-MM-dd strings compare in calendar order. compareTo therefore
                // rejects a start later than the current end, or an end earlier than the current
                // start. Equal dates are accepted, and a rejected pick leaves the field unchanged.
                if ("开始日期".equals(title)) {
                    if (dateStr.compareTo(endDateText.getText().toString()) > 0) {
                        Toast.makeText(AddMedicinalRemindActivity.this, "结束日期必须大于开始日期",
                                Toast.LENGTH_LONG).show();
                    } else {
                        startDateText.setText(dateStr);
                    }
                } else {
                    String startDateStr = startDateText.getText().toString();
                    if (startDateStr.compareTo(dateStr) > 0) {
                        Toast.makeText(AddMedicinalRemindActivity.this,
                                "结束日期必须大于开始日期", Toast.LENGTH_LONG).show();
                    } else {
                        endDateText.setText(dateStr);
                    }
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.setTitle(title);
        datePickerDialog.show();
    }

    /**
     * Validates the form, copies it into medicinalRemindBean and hands it to saveRemindAsync.
     * Content is checked before times, so an empty title is reported first; either failed check
     * returns without saving.
     */
    private void saveRemindNotice() {
        String noticeContent = noticeTitleEdit.getText().toString();
        String noticeRemark = noticeRemarkEdit.getText().toString();
        String startDate = startDateText.getText().toString();
        String endDate = endDateText.getText().toString();
        // Both strings come from the date fields in yyyy-MM-dd form, which matches the hyphen
        // format passed here.
        int durationDaysNum = DateAction.DayBetween(endDate, startDate, DateAction.yMdHyphenFormat)+1;//开始到结束的时间天数
        if (TextUtils.isEmpty(noticeContent)) {
            Toast.makeText(AddMedicinalRemindActivity.this, "请输入提醒内容", Toast.LENGTH_SHORT).show();
            return;
        } else if (remindTimeArray == null || remindTimeArray.size() == 0) {
            Toast.makeText(AddMedicinalRemindActivity.this, "请至少设置一个提醒时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // The current time in milliseconds, as a string, becomes the reminder id. Hospital, office
        // and usage fields get empty or zero values because the form has no inputs for them.
        medicinalRemindBean.setRemindId(System.currentTimeMillis()+"");
        medicinalRemindBean.setRemark(noticeRemark);
        medicinalRemindBean.setMedicinalName(noticeContent);
        medicinalRemindBean.setIsRemind(1);
        medicinalRemindBean.setStartDate(startDate);
        medicinalRemindBean.setDurationDays(durationDaysNum);
        medicinalRemindBean.setHospitalName("");
        medicinalRemindBean.setOfficeName("");
        medicinalRemindBean.setUsableStyle("");
        medicinalRemindBean.setUsableNumber("");
        medicinalRemindBean.setUsableFrequency(0f);

        //设置发送提醒时间项
        if (remindTimeArray != null
                && remindTimeArray.size() != 0) {
            int size = remindTimeArray.size();
            HashSet<String> timeSet = new HashSet<>();//防止时间项有重复项
            for (int i = 0; i < size; i++) {
                int key = remindTimeArray.keyAt(i);
                String remindTime = remindTimeArray.get(key);
                timeSet.add(remindTime);
            }
            // The set drops duplicates, then the sort orders the "HH:mm" strings chronologically.
            // Example: rows holding "12:30", "08:00" and "08:00" give ["08:00", "12:30"], which
            // fills slots one and two and leaves the other six untouched. At most eight rows
            // exist, so the list fits the eight slots.
            ArrayList<String> timeArray = new ArrayList<>(timeSet);
            Collections.sort(timeArray);//时间项从小到大排序
            int sortSize = timeArray.size();
            for (int i = 0; i < sortSize; i++) {
                String timeStr = timeArray.get(i);
                if (i == 0) {
                    medicinalRemindBean.setRemindTimeOne(timeStr);
                } else if (i == 1) {
                    medicinalRemindBean.setRemindTimeTwo(timeStr);
                } else if (i == 2) {
                    medicinalRemindBean.setRemindTimeThree(timeStr);
                } else if (i == 3) {
                    medicinalRemindBean.setRemindTimeFour(timeStr);
                } else if (i == 4) {
                    medicinalRemindBean.setRemindTimeFive(timeStr);
                } else if (i == 5) {
                    medicinalRemindBean.setRemindTimeSix(timeStr);
                } else if (i == 6) {
                    medicinalRemindBean.setRemindTimeSeven(timeStr);
                } else if (i == 7) {
                    medicinalRemindBean.setRemindTimeEight(timeStr);
                }

            }
        }

        //添加用药提醒到数据库中
        saveRemindAsync(medicinalRemindBean);

    }

    /**
     * Shows a cancellable progress dialog and inserts the bean on a background thread for the
     * psnId stored in SaveDataGlobal. Back on the main thread, it dismisses the dialog, shows a
     * toast and closes the activity.
     */
    private void saveRemindAsync(final MedicinalRemindBean medicinalRemindBean) {
        processObj.showDialog(AddMedicinalRemindActivity.this, "数据保存中...", cLsner);
        AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                MedicinalRimindSqliteHelper.addMedicinalRemind(AddMedicinalRemindActivity.this,
                        medicinalRemindBean, SaveDataGlobal.getString("psnId", ""));
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                processObj.dismissDialog();
                toastShort("添加成功");
                finish();
            }
        };
        asyncTask.execute("");
    }
}
