/*
 * Shows the signed-in user's medication reminders that are active today, with add, open-details
 * and swipe-to-delete actions. Each onResume runs a background SQLite read for the stored psnId;
 * initData then filters it to reminders whose date window contains now, sorts it, refills the list
 * the adapter holds and shows either the list or the empty layout. A delete runs in its own
 * background task and then repeats the full load, so the shown list always comes from the
 * database. Both tasks share one progress dialog.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.adapter.MedicinalRemindForUserAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.MedicinalRemindListComparator;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.DensityUtil;
import com.drarodor.cloud2.view.swipe.SwipeListView;
import com.drarodor.cloud2.view.swipe.SwipeMenu;
import com.drarodor.cloud2.view.swipe.SwipeMenuCreator;
import com.drarodor.cloud2.view.swipe.SwipeMenuItem;
import com.drarodor.cloud2.view.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MedicinalRemindListForUserActivity extends BaseActivity {

    /**
     * Given to the adapter in initView as this same instance, so reloads must clear and refill it
     * in place; assigning a new list would leave the adapter drawing the old one. Its indexes are
     * the row positions that the click and swipe handlers receive.
     */
    private List<MedicinalRemindBean> medicinalRemindList = new ArrayList<MedicinalRemindBean>();
    private MedicinalRemindForUserAdapter adapter;

    private SwipeListView lvMain;
    private TextView subText;
    private View


            nodata_layout;

    private ScrollView sv_fge;

    /**
     * Shared by the load and delete tasks: each shows the dialog before it starts and dismisses it
     * in onPostExecute.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs when the user cancels the progress dialog; it cancels the task held by sockMngObj2 and
     * closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medicinal_remind_for_user);

        setTitle("用药提醒");

        initView();

        swipeDel();

        addListener();
    }

    private void addListener() {
        subText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MedicinalRemindListForUserActivity.this, AddMedicinalRemindActivity.class);
                startActivity(intent);
            }
        });
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MedicinalRemindListForUserActivity.this, MedicinalRemindDetailsForUserActivity.class);
                // position indexes the filtered, sorted list, so the id passed on is the reminder
                // in the tapped row.
                String remindId = medicinalRemindList.get(position).getRemindId();
                intent.putExtra("remindId", remindId);
                startActivity(intent);
            }
        });
    }

    private void swipeDel() {
        // 删除
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(MedicinalRemindListForUserActivity.this);
                deleteItem.setBackground(R.color.red);
                deleteItem.setWidth(DensityUtil.dip2px(MedicinalRemindListForUserActivity.this, 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lvMain.setMenuCreator(creator);
        // listener item click event
        lvMain.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds a single menu item, so index 0 is the delete button and
                // position is the swiped row.
                switch (index) {
                    case 0:
                        deleteRemindAsync(position);
                        break;
                }
                return false;
            }
        });
    }

    private void initView() {

        nodata_layout = findViewById(R.id.nodata_layout);

        lvMain = (SwipeListView) findViewById(R.id.list_view);
        subText = (TextView) findViewById(R.id.txt_submit);

        adapter = new MedicinalRemindForUserAdapter(this, medicinalRemindList);
        lvMain.setAdapter(adapter);
        subText.setText("添加");
    }



    private void initData(ArrayList<MedicinalRemindBean> medicinalRemindBeens) {
        // A null result leaves the current rows, the empty-view state and the notification call
        // untouched.
        if (medicinalRemindBeens == null) {
            return;
        }
        medicinalRemindList.clear();
        medicinalRemindList.addAll(filterArrayByDate(medicinalRemindBeens));
        adapter.notifyDataSetChanged();

        // The list is empty when nothing is stored or when every stored reminder lies outside its
        // date window; either way the list is hidden and nodata_layout is shown.
        if (medicinalRemindList != null && medicinalRemindList.size() > 0) {
            lvMain.setVisibility(View.VISIBLE);
            nodata_layout.setVisibility(View.GONE);
        } else {
            lvMain.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        }


            ((RCApplication)this.getApplication()).startNofitication();

}
    /**
     * The database read runs in doInBackground and initData runs in onPostExecute on the main
     * thread. The dialog is dismissed before initData, so it closes even when the result is null.
     */
    private void getDataFromDatabaseAsync() {
        processObj.showDialog(this, "用药提醒列表获取中...", cLsner);
        AsyncTask<String, Integer, ArrayList<MedicinalRemindBean>> dataBaseTask = new AsyncTask<String, Integer, ArrayList<MedicinalRemindBean>>() {

            @Override
            protected void onPostExecute(ArrayList<MedicinalRemindBean> medicinalRemindBeen) {
                processObj.dismissDialog();
                initData(medicinalRemindBeen);
            }

            @Override
            protected ArrayList<MedicinalRemindBean> doInBackground(String... params) {
                ArrayList<MedicinalRemindBean> medicinalRemindBeens = MedicinalRimindSqliteHelper.getAllMedicinalReminding(MedicinalRemindListForUserActivity.this, SaveDataGlobal.getString("psnId", ""));
                return medicinalRemindBeens;
            }
        };
        dataBaseTask.execute("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate means that returning from the add or details screen
        // shows their changes.
        getDataFromDatabaseAsync();
    }

    /**
     * end is the date string that getDateBetweenDate builds from the start date and
     * getDurationDays, parsed with the same format as start. Both bounds are inclusive: a reminder
     * is kept exactly when start <= now <= end. The kept entries are then ordered by
     * MedicinalRemindListComparator, and that order defines the row positions.
     */
    private List<MedicinalRemindBean> filterArrayByDate(List<MedicinalRemindBean> arrayList) {
        List<MedicinalRemindBean> arrayDate = new ArrayList<MedicinalRemindBean>();
        for (MedicinalRemindBean bean : arrayList
                ) {
            long start = DateAction.convertStringToLongGMT8(bean.getStartDate(), DateAction.yMdHyphenFormat);
            long end = DateAction.convertStringToLongGMT8(DateAction.getDateBetweenDate(bean.getStartDate(), DateAction.yMdHyphenFormat, bean.getDurationDays()), DateAction.yMdHyphenFormat);
            long now = new Date().getTime();
            if (start <= now && now <= end) {
                arrayDate.add(bean);
            }
        }
        Collections.sort(arrayDate, new MedicinalRemindListComparator());
        return arrayDate;
    }

    /**
     * The row is not removed locally; after the delete the whole list is read again, filtered and
     * sorted by getDataFromDatabaseAsync.
     */
    private void deleteRemindAsync(final int position) {
        processObj.showDialog(this, "删除中...", cLsner);
        AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                // The id is read when the background task runs, so it relies on the list still
                // holding the same rows at that moment as when the row was swiped.
                String remindId = medicinalRemindList.get(position).getRemindId();
                MedicinalRimindSqliteHelper.deleteMedicinalByRemineId(MedicinalRemindListForUserActivity.this, remindId, SaveDataGlobal.getString("psnId", ""));
                // The task always reports true, and onPostExecute does not read the result.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                processObj.dismissDialog();
                getDataFromDatabaseAsync();
            }
        };
        asyncTask.execute("");
    }
}
