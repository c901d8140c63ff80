/*
 * Shows one medication reminder, looked up by the remindId intent extra and the stored psnId, and
 * lets the user switch between a read-only view and an edit form, then writes the edited reminder
 * back. Whether the page is editing is read from the submit button's text, so switch2EditMode and
 * switch2LookUpMode must run before showRemindDetains, which fills the fields from
 * medicinalRemindBean and rebuilds the time rows. Each time row is a RemindItemLayout in
 * timeLayout whose position, taken from remindCount, is its key in remindTimeArray; the time
 * picker, the delete handler and the save step all read or change that shared array. Saving checks
 * the form, builds a new bean with sorted, de-duplicated times in up to eight slots and writes it
 * on a background task before closing the page.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.PhsDateUtils;
import com.drarodor.cloud2.view.CustomTimePickerDialog;
import com.drarodor.cloud2.view.RemindItemLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

/**
 * 显示针对用药提醒的详情页面
 */

public class MedicinalRemindDetailsForUserActivity extends BaseActivity {

    /**
     * 定义提醒标题
     */
    private EditText noticeTitleEdit;
    /**
     * 定义提醒备注信息
     */
    private EditText noticeRemarkEdit;

    /**
     * 开始日期
     */
    private TextView startDateText;
    /**
     * 结束日期
     */
    private TextView endDateText;

    /**
     * 缓存提醒id
     */
    private String remindId;
    /**
     * 编辑/保存按钮
     */
    private TextView subText;
    /**
     * 取消按钮
     */
    private TextView cancelText;
    /**
     * 对应的提醒实体信息
     */
    private MedicinalRemindBean medicinalRemindBean;

    /**
     * 指定提醒时间的容器布局
     */
    private LinearLayout timeLayout;
    /*
     * 添加提醒时间
     */
    private TextView add_notice_time;
    /**
     * 定义提醒个数
     */
    private int remindCount = 0;
    /**
     * 定义提醒时间集合,此数组表示当前提醒时间数组，和remindCount是两个概念
     */
    private SparseArray<String> remindTimeArray;
    /**
     * 定义正在编辑提醒的条目
     */
    private int currentRemindPosition;


    /**
     * Progress dialog shown while saveTask runs; its cancel callback is cLsner.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    /**
     * Kept in a field so cLsner can cancel the running write.
     */
    private AsyncTask<String, Integer, Boolean> saveTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicinal_remind_details_for_user);
        setTitle("用药提醒");
        // Views must be found before initData fills them, and listeners are attached only after
        // the first fill.
        initView();
        initData();
        addListener();

    }

    private void addListener() {


        //功能为编辑按钮时，点击切换到UI编辑状态，功能为保存按钮时，保存提醒信息
        subText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode must be set before showRemindDetains, because that method reads
                // isEditState to decide remark visibility and the row delete icons.
                if (!isEditState()) {
                    switch2EditMode();
                    showRemindDetains();
                } else {
                    saveRemindNotice();
                }

            }
        });

        //功能为取消按钮时，切换到浏览状态，可显示数据
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode first and then reloading from medicinalRemindBean discards
                // unsaved changes, since the bean is only replaced inside saveRemindNotice; a
                // blank remark is hidden again.
                switch2LookUpMode();
                showRemindDetains();
            }
        });

        //点击可设置开始时间
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title string also acts as the switch inside the date callback, so it must
                // stay equal to the literal compared there.
                showDateDialog("开始日期");
            }
        });

        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog("结束日期");
            }
        });

        //添加提醒时间
        add_notice_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row starts with an empty time and enters remindTimeArray only once a time
                // is picked, so rows left blank are not saved.
                addNoticeTime("");
            }
        });

    }

    private void initView() {
        subText = (TextView) findViewById(R.id.txt_submit);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        // iv_backtitle is not declared in this class, so it comes from BaseActivity; it is hidden
        // while editing.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        // This text is the mode flag read by isEditState, so the page starts in browse mode even
        // for a new reminder.
        subText.setText("编辑");

        timeLayout = (LinearLayout) findViewById(R.id.notice_time_layout);
        add_notice_time = (TextView) findViewById(R.id.add_notice_time);

        noticeTitleEdit = (EditText) findViewById(R.id.notice_content);
        noticeRemarkEdit = (EditText) findViewById(R.id.notice_remark);
        startDateText = (TextView) findViewById(R.id.start_day_time);
        endDateText = (TextView) findViewById(R.id.end_day_time);

    }

    private void initData() {
        // Created before showRemindDetains runs, because addNoticeTimeList clears and fills it.
        remindTimeArray = new SparseArray<>();

        String currentDateStr = PhsDateUtils.getCurrentDateStr("yyyy-MM-dd");

        // Both dates default to today; a stored reminder overwrites them below, while a new one
        // keeps them.
        startDateText.setText(currentDateStr);
        endDateText.setText(currentDateStr);

        // The reminder is looked up by this id together with the psnId from SaveDataGlobal, the
        // same pair passed when saving.
        remindId = getIntent().getStringExtra("remindId");

        //通过remindId获取数据信息

        medicinalRemindBean = MedicinalRimindSqliteHelper.getMedicinalReminding(this, remindId, SaveDataGlobal.getString("psnId", ""));

        // Found: show it read-only. Not found: an empty bean is used and the fields keep their
        // defaults until the user taps edit.
        if (medicinalRemindBean != null) {
            switch2LookUpMode();
            showRemindDetains();
        } else {
            //给个默认值
            medicinalRemindBean = new MedicinalRemindBean();
        }

    }

    /**
     * In edit state asks whether to keep the edits: the cancel listener closes the page unsaved,
     * and dialogButtonClickListener runs saveRemindNotice, which closes the page after a
     * successful write; outside edit state the page simply closes.
     */
    private void ifSaveEdit() {
        if (isEditState()) {
            ShowDlgAction.showInfoDialogOfCustom(this, "确认", "是否保存当前编辑状态", "否", "是", cancel, dialogButtonClickListener);

        } else {
            finish();
        }
    }


    /**
     * 显示提醒详情
     */
    private void showRemindDetains() {

        noticeTitleEdit.setText(medicinalRemindBean.getMedicinalName());
        String remardStr = medicinalRemindBean.getRemark();
        // An empty remark row is hidden when browsing but stays visible while editing so a remark
        // can be typed.
        if (TextUtils.isEmpty(remardStr)) {
            noticeRemarkEdit.setText("");
            if (isEditState()) {
                noticeRemarkEdit.setVisibility(View.VISIBLE);
            } else {
                noticeRemarkEdit.setVisibility(View.GONE);
            }
        } else {
            noticeRemarkEdit.setText(remardStr);
            noticeRemarkEdit.setVisibility(View.VISIBLE);
        }

        startDateText.setText(medicinalRemindBean.getStartDate());

        // The offset is durationDays - 1, the inverse of the + 1 in saveRemindNotice: a stored
        // duration of 3 becomes an offset of 2, and a duration of 1 gives offset 0, so the end
        // equals the start.
        int durationDays = medicinalRemindBean.getDurationDays() - 1;
        String endData = DateAction.getDateBetweenDate(medicinalRemindBean.getStartDate(), DateAction.yMdHyphenFormat, durationDays);
        endDateText.setText(endData);

        addNoticeTimeList();
    }

    /**
     * Rebuilds the time rows from scratch; old rows, the row counter and remindTimeArray are all
     * cleared so positions restart at 0.
     */
    private void addNoticeTimeList() {

        if (timeLayout != null && timeLayout.getChildCount() != 0) {
            timeLayout.removeAllViews();
        }

        remindCount = 0;
        remindTimeArray.clear();
        // Only non-empty slots are kept, in slot order, so gaps collapse: times in slots one and
        // three become rows 0 and 1.
        String time1 = medicinalRemindBean.getRemindTimeOne();
        String time2 = medicinalRemindBean.getRemindTimeTwo();
        String time3 = medicinalRemindBean.getRemindTimeThree();
        String time4 = medicinalRemindBean.getRemindTimeFour();
        String time5 = medicinalRemindBean.getRemindTimeFive();
        String time6 = medicinalRemindBean.getRemindTimeSix();
        String time7 = medicinalRemindBean.getRemindTimeSeven();
        String time8 = medicinalRemindBean.getRemindTimeEight();
        ArrayList<String> notictTimes = new ArrayList<>();
        if (!TextUtils.isEmpty(time1)) {
            notictTimes.add(time1);
        }
        if (!TextUtils.isEmpty(time2)) {
            notictTimes.add(time2);
        }
        if (!TextUtils.isEmpty(time3)) {
            notictTimes.add(time3);
        }
        if (!TextUtils.isEmpty(time4)) {
            notictTimes.add(time4);
        }
        if (!TextUtils.isEmpty(time5)) {
            notictTimes.add(time5);
        }
        if (!TextUtils.isEmpty(time6)) {
            notictTimes.add(time6);
        }
        if (!TextUtils.isEmpty(time7)) {
            notictTimes.add(time7);
        }
        if (!TextUtils.isEmpty(time8)) {
            notictTimes.add(time8);
        }

        // Row i is created with position remindCount, which equals i here because remindCount was
        // reset to 0, so the array key matches the position the picker and delete callbacks
        // receive.
        for (int i = 0; i < notictTimes.size(); i++) {
            String time = notictTimes.get(i);
            addNoticeTime(time);
            remindTimeArray.put(i, time);
        }


    }

    private void switch2EditMode() {

        noticeTitleEdit.setEnabled(true);
        noticeRemarkEdit.setEnabled(true);
        endDateText.setEnabled(true);
        startDateText.setEnabled(true);

        noticeRemarkEdit.setVisibility(View.VISIBLE);

        iv_backtitle.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);
        subText.setText("保存");


        // At most eight rows are allowed, one per time slot of the bean, so the add button stays
        // hidden when the layout is full.
        if (timeLayout != null && timeLayout.getChildCount() == 8) {
            add_notice_time.setVisibility(View.GONE);
        } else {
            add_notice_time.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Disables the inputs and hides the add and cancel controls; setting the button text back to
     * 编辑 is what makes isEditState false.
     */
    private void switch2LookUpMode() {

        noticeTitleEdit.setEnabled(false);
        noticeRemarkEdit.setEnabled(false);
        endDateText.setEnabled(false);
        startDateText.setEnabled(false);

        add_notice_time.setVisibility(View.GONE);
        subText.setText("编辑");

        iv_backtitle.setVisibility(View.VISIBLE);

        cancelText.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private boolean isEditState() {
        // Mode is taken from the button label rather than from a flag: any text other than 编辑, in
        // practice 保存, counts as editing.
        return !"编辑".equals(subText.getText().toString());
    }


    /**
     * Listener passed to the confirm dialog that closes the page without saving.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveRemindNotice();
        }
    };

    /**
     * The picker always opens on today's date, not on the field's current value.
     */
    private void showDateDialog(final String title) {

        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {

                        //更新日期
                        String todayMonthStr;
                        // DatePicker months are zero-based, so January arrives as 0 and becomes
                        // 01.
                        int todayMonth = month + 1;
                        // Month and day are zero-padded so yyyy-MM-dd strings compare correctly as
                        // text: 09 sorts before 10, whereas an unpadded 9 would sort after 10.
                        if (todayMonth < 10) {
                            todayMonthStr = "0" + todayMonth;
                        } else {
                            todayMonthStr = todayMonth + "";
                        }

                        String dayOfMonthStr;

                        if (dayOfMonth < 10) {
                            dayOfMonthStr = "0" + dayOfMonth;
                        } else {
                            dayOfMonthStr = dayOfMonth + "";
                        }

                        String dateStr = year + "-" + todayMonthStr + "-" + dayOfMonthStr;
                        if ("开始日期".equals(title)) {
                            //开始日期
                            String endDate = endDateText.getText().toString();
                            // Only a start strictly later than the end is refused; an equal date
                            // is accepted, and on refusal the field keeps its old value.
                            if (dateStr.compareTo(endDate) > 0) {

                                Toast.makeText(MedicinalRemindDetailsForUserActivity.this, "结束日期必须大于开始日期", Toast.LENGTH_LONG).show();

                            } else {
                                startDateText.setText(dateStr);
                            }
                        } else {
                            //结束日期
                            String startDate = startDateText.getText().toString();
                            // Same check from the other side: an end before the start is refused,
                            // while the same day passes.
                            if (startDate.compareTo(dateStr) > 0) {
                                Toast.makeText(MedicinalRemindDetailsForUserActivity.this, "结束日期必须大于开始日期", Toast.LENGTH_LONG).show();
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
     * 添加提醒时间
     *
     * @param time
     */
    private void addNoticeTime(String time) {


        // The row's position is the running remindCount, which only grows, so rows keep distinct
        // keys in remindTimeArray even after deletions; only addNoticeTimeList resets it.
        RemindItemLayout remindItemLayout = new RemindItemLayout(MedicinalRemindDetailsForUserActivity.this, remindCount, new RemindItemLayout.onRemindItemClickListener() {
            @Override
            public void onRemindItemClick(int position, RemindItemLayout view) {
                // Taps are ignored while browsing, so times can only change in edit mode.
                if (isEditState()) {
                    currentRemindPosition = position;
                    showTimeDialog(position, view);
                }

            }

            @Override
            public void onRemindItemDel(int position, RemindItemLayout view) {

                deleteRemind(position, view);
            }
        });

        remindItemLayout.setTime(time);

        // The delete icon is shown only in edit state and only for a row that already has a time;
        // new blank rows start without it.
        if (isEditState()) {

            if (!TextUtils.isEmpty(time)) {
                remindItemLayout.showDelImage();
            } else {
                remindItemLayout.hideDelImage();
            }

        } else {
            remindItemLayout.hideDelImage();
        }


        timeLayout.addView(remindItemLayout);
        remindCount++;

        // Reaching eight rows hides the add button; deleteRemind shows it again once a row is
        // removed.
        if (timeLayout.getChildCount() == 8) {
            add_notice_time.setVisibility(View.GONE);
        }

    }

    private void deleteRemind(int position, RemindItemLayout view) {
        // The last remaining row cannot be removed, so at least one row stays on screen.
        if (timeLayout.getChildCount() == 1) {
            Toast.makeText(MedicinalRemindDetailsForUserActivity.this, "请至少设置一个提醒时间", Toast.LENGTH_SHORT).show();
            return;
        }
        timeLayout.removeView(view);
        // The row's key is removed too, so its time is not saved; for a blank row the key was
        // never set, and SparseArray ignores deleting an absent key.
        remindTimeArray.delete(position);
        if (timeLayout.getChildCount() < 8) {
            add_notice_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示提醒时间选择弹窗
     */
    private void showTimeDialog(final int position, final RemindItemLayout remindItemLayout) {

        // The picker opens on the current clock time, not on the row's existing time.
        Calendar ca = Calendar.getInstance();
        int hourOfDay = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);

        CustomTimePickerDialog dialog = new CustomTimePickerDialog(
                this,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        if (timeLayout != null) {
                            String mimuteStr;
                            // Hour and minute are zero-padded, giving 07:05 for 7:05, so the plain
                            // string sort in saveRemindNotice orders times by clock: 07:05 before
                            // 13:00.
                            if (minute < 10) {
                                mimuteStr = "0" + minute;
                            } else {
                                mimuteStr = minute + "";
                            }

                            String hourStr;
                            if (hourOfDay < 10) {
                                hourStr = "0" + hourOfDay;
                            } else {
                                hourStr = hourOfDay + "";
                            }
                            String remindTime = hourStr + ":" + mimuteStr;

                            // Both the row text and remindTimeArray are updated; the array, not
                            // the row, is what saveRemindNotice reads.
                            remindItemLayout.setTime(remindTime);
                            remindTimeArray.put(position, remindTime);

                        }

                    }
                }, hourOfDay, minute, true);
        dialog.setTitle("提醒时间");
        // The negative button only dismisses, leaving the row and the array unchanged.
        dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 保存或修改提醒信息
     */
    private void saveRemindNotice() {
        String noticeContent = noticeTitleEdit.getText().toString();
        String noticeRemark = noticeRemarkEdit.getText().toString();

        String startDate = startDateText.getText().toString();
        String endDate = endDateText.getText().toString();
        // This + 1 mirrors the - 1 in showRemindDetains: when DayBetween gives the gap in days,
        // start and end on the same day give 1 and a two-day gap gives 3.
        int durationDaysNum = DateAction.DayBetween(endDate, startDate, DateAction.yMdHyphenFormat) + 1;


        // These checks return before anything is built, leaving medicinalRemindBean untouched so
        // cancel still restores the stored values.
        if (TextUtils.isEmpty(noticeContent)) {
            Toast.makeText(MedicinalRemindDetailsForUserActivity.this, "请输入提醒内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // This counts picked times, not rows; rows added but never given a time have no entry, so
        // a form with only blank rows is refused here.
        if (remindTimeArray == null || remindTimeArray.size() == 0) {
            Toast.makeText(MedicinalRemindDetailsForUserActivity.this, "请至少设置一个提醒时间", Toast.LENGTH_SHORT).show();
            return;
        }


        // A fresh bean is built, so every field not on this page is written as empty or zero and
        // the reminder is switched on with isRemind 1; the remindId from the intent keeps the same
        // reminder key.
        medicinalRemindBean = new MedicinalRemindBean();
        medicinalRemindBean.setRemindId(remindId);
        medicinalRemindBean.setRemark(noticeRemark);
        medicinalRemindBean.setMedicinalName(noticeContent);
        medicinalRemindBean.setIsRemind(1);
        medicinalRemindBean.setStartDate(startDate);
        medicinalRemindBean.setDurationDays(durationDaysNum);
        medicinalRemindBean.setHospitalName("");
        medicinalRemindBean.setOfficeName("");
        medicinalRemindBean.setUsableStyle("");
        medicinalRemindBean.setUsableNumber("");
        medicinalRemindBean.setUsableFrequency(0.0f);

        //取出时间，当前取出时间会是一个无序的数组，需要处理逻辑，让其从小到大排列
        int size = 0;
        if (remindTimeArray == null || remindTimeArray.size() == 0) {
            return;
        } else {
            size = remindTimeArray.size();
        }
        // Keys can have gaps after deletions, so values are read through keyAt; the set drops
        // duplicate times, so two rows both at 08:00 are saved once.
        HashSet<String> timeSet = new HashSet<>();

        for (int i = 0; i < size; i++) {
            int key = remindTimeArray.keyAt(i);
            // 根据key值获取value值
            String remindTime = remindTimeArray.get(key);
            timeSet.add(remindTime);
        }

        // Sorting as text gives clock order because every time is zero-padded HH:mm.
        ArrayList<String> timeArray = new ArrayList<>(timeSet);
        //对数据进行排序
        Collections.sort(timeArray);

        int timeSize = timeArray.size();

        // Sorted times fill the slots from one upward, and slots past the count are left unset on
        // the fresh bean; rows are capped at eight, so index 7 is the last reached.
        for (int i = 0; i < timeSize; i++) {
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

        // The field now holds this new bean, so a later return to browse mode shows the entered
        // values.
        saveRemindAsync(medicinalRemindBean);
    }

    /**
     * 使用异步保存数据
     *
     * @param medicinalRemindBean
     */
    private void saveRemindAsync(final MedicinalRemindBean medicinalRemindBean) {

        // The dialog is shown before the task starts, and its cancel hook reaches the task through
        // the saveTask field.
        processObj.showDialog(this, "数据保存中...", cLsner);
        saveTask = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                // The helper's result is not checked; the task always reports true.
                MedicinalRimindSqliteHelper.replaceMedicinalReminding(MedicinalRemindDetailsForUserActivity.this, medicinalRemindBean, SaveDataGlobal.getString("psnId", ""));
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                processObj.dismissDialog();
                // The success path closes the page; AsyncTask skips onPostExecute once the task is
                // cancelled, so a cancelled save leaves the page open.
                toastShort("保存成功");
                finish();
            }
        };
        saveTask.execute("");
    }

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // cancel(true) may interrupt the background thread but cannot undo a write that has
            // already finished; the dialog is dismissed either way.
            if (saveTask != null) {
                saveTask.cancel(true);// 取消异步任务
            }
            processObj.dismissDialog();
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 stops a held key from switching modes again and again. Like the
        // cancel button, this path reloads the stored values into the fields.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //返回键：编辑状态下退出编辑，否则关闭页面
            if (isEditState()) {
                switch2LookUpMode();
                showRemindDetains();
            } else {
                finish();
            }
            // Returning true consumes the back press, so the base handling does not also close the
            // page after it leaves edit mode.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
