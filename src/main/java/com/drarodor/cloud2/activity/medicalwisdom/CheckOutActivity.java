/*
 * Lists the user's discharge settlement queue entries and lets them take a queue number for one
 * entry. On resume the screen posts a query built from stored identity fields and the token. The
 * shared callback oLsner2 routes each reply by its request code: one reply rebuilds the list, the
 * other records a taken number. Tapping a row either shows the entry's attention text as a confirm
 * dialog or takes a number at once. Successful takes are capped at three per day by a counter
 * keyed on today's date. Taken numbers are cached per ID card and merged back onto each refreshed
 * list.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckOutHodler;
import com.drarodor.cloud2.activity.bean.CheckoutQueue;
import com.drarodor.cloud2.adapter.CheckoutAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutActivity extends BaseActivity {

    private ListView listView;
    private TextView tv_nodata;
    private CheckoutAdapter checkoutAdapter;
    /**
     * Backing list owned by the adapter. notifyData refills it in place rather than replacing it,
     * so the adapter keeps the same reference.
     */
    private ArrayList<CheckoutQueue> checkoutQueueList;

    /**
     * Entry whose number is being taken. The number-reply handler writes the returned queueNum
     * into it, and the dialog's take button passes it to getCheckOutNum.
     */
    private CheckoutQueue currentCheckQueue;//当前操作的多项

    /**
     * 请求时显示的进度对话框
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs the posts built in queryCheckOutQueue and getCheckOutNum, and delivers their replies to
     * oLsner2. cLsner cancels it when the progress dialog is cancelled.
     */
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

    /**
     * Today's date in yMdNormalFormat, set once in initData. It is used as the storage key for the
     * daily take counter, so each calendar day gets its own count starting at 0.
     */
    private String dateKey;

    /**
     * Request codes handed to startAsyncTask and returned as iCode, which oLsner2 compares to tell
     * the two replies apart.
     */
    private final int get_check_out_queue = 1;
    private final int get_check_out_num = 2;

    /**
     * Loop flag for the background poll in autoRequestInfo; onPause and onDestroy clear it so the
     * loop exits after its current sleep.
     */
    private boolean canAutoRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);

        String activityTitle = getIntent().getStringExtra("activityTitle");
        // Falls back to the built-in title when the launching intent carries no title or an empty
        // one.
        setTitle(TextUtils.isEmpty(activityTitle) ? "出院结算" : activityTitle);

        initView();
        initData();
    }

    private void initView() {

        listView = (ListView) findViewById(R.id.list_view);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

        // Computed before any take can happen, because getCheckOutTimes and addCheckOutTimes both
        // read it.
        dateKey = DateAction.convertDateToString(new Date(), DateAction.yMdNormalFormat);
        tv_nodata.setText("暂无出院结算信息");//出院结算
        // Hidden until a reply arrives, so nothing reads "no data" while the first query is still
        // running.
        tv_nodata.setVisibility(View.GONE);

        checkoutQueueList = new ArrayList<>();
        checkoutAdapter = new CheckoutAdapter(this, checkoutQueueList);
        listView.setAdapter(checkoutAdapter);

        OnCheckOutClickListenerImp onCheckOutClickListenerImp = new OnCheckOutClickListenerImp(this);
        checkoutAdapter.setListener(onCheckOutClickListenerImp);
    }

    /**
     * Static, holding the activity only through a WeakReference, so the adapter's listener does
     * not keep a finished activity reachable.
     */
    private static class OnCheckOutClickListenerImp implements CheckoutAdapter.OnCheckOutClickListener {

        private WeakReference<CheckOutActivity> weakReference;

        public OnCheckOutClickListenerImp(CheckOutActivity checkOutActivity) {
            weakReference = new WeakReference<>(checkOutActivity);
        }

        @Override
        public void onCheckOutClick(int position, CheckoutQueue checkoutQueue) {
            // showNoticeDialog may start a take at once when the entry has no attention text.
            // currentCheckQueue is set right after, and the reply handler later reads it.
            weakReference.get().showNoticeDialog(checkoutQueue);
            weakReference.get().currentCheckQueue = checkoutQueue;
        }
    }

    /**
     * A null list and an empty list both end on the no-data view. An empty list still clears the
     * old rows first, because showData runs and then showNodataInfo overrides it.
     */
    private void notifyData(List<CheckoutQueue> tempList) {

        if (tempList != null) {

            checkoutQueueList.clear();
            checkoutQueueList.addAll(tempList);
            // Merging cached numbers before notifyDataSetChanged means the first redraw already
            // shows numbers taken earlier today.
            loadCheckoutInfo();
            checkoutAdapter.notifyDataSetChanged();
            showData();
            if (tempList.size() == 0) {
                showNodataInfo();
            }
        } else {
            showNodataInfo();
        }
    }

    private void showNodataInfo() {
        tv_nodata.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showData() {
        tv_nodata.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 处理组件返回的数据
     */
    AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {//异步请求回调用

        @Override
        public void onDataRecv(String paramJSON, final int iCode) {

            // Dismissed before parsing, so the dialog closes whichever reply arrives and whatever
            // its code.
            processObj.dismissDialog();
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);

            if (iCode == get_check_out_queue) {

                // Code "0" means success. Code "501" calls BaseActivity.getCaptcha, and any other
                // code leaves the current list untouched.
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    // An empty or missing list leaves tempList empty, which clears the rows and
                    // shows the no-data view.
                    List<CheckoutQueue> tempList = new ArrayList<>();
                    if (data != null) {
                        JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachJson = JsonUtil.convertJsonObj(jsonArray, i);
                                CheckoutQueue checkoutQueue = new CheckoutQueue();
                                checkoutQueue.setBuilding(JsonUtil.getStr(eachJson, "building"));
                                checkoutQueue.setWaitingNum(JsonUtil.getStr(eachJson, "waitingNum"));
                                checkoutQueue.setQueueNum(JsonUtil.getStr(eachJson, "queueNum"));
                                checkoutQueue.setCurrentDate(JsonUtil.getStr(eachJson, "currentDate"));
                                checkoutQueue.setPatName(JsonUtil.getStr(eachJson, "patName"));
                                checkoutQueue.setCurNum(JsonUtil.getStr(eachJson, "curNum"));
                                checkoutQueue.setAttention(JsonUtil.getStr(eachJson, "attention"));
                                checkoutQueue.setInHosType(JsonUtil.getStr(eachJson, "inHosType"));
                                // Every fresh entry is stamped with today's date. loadCheckoutInfo
                                // compares this stamp with the cached one, so only numbers taken
                                // today carry over.
                                checkoutQueue.setCheckOutDate(DateAction.convertDateToString(new Date(), DateAction.yMdNormalFormat));

                                tempList.add(checkoutQueue);
                            }
                        }
                    }
                    notifyData(tempList);
                } else {
                    if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    }
                }
            } else if (iCode == get_check_out_num) {
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if (data != null) {

                        // The result and resultMessage values are read but not used; a non-empty
                        // queueNum alone decides success.
                        JsonUtil.getStr(data, "result");
                        String queueNum = JsonUtil.getStr(data, "queueNum");
                        JsonUtil.getStr(data, "resultMessage");

                        if (!TextUtils.isEmpty(queueNum)) {
                            // Writes into the same object the adapter shows, so
                            // notifyDataSetChanged redraws it. saveCheckInfo then caches the whole
                            // list including the new number.
                            currentCheckQueue.setQueueNum(queueNum);
                            checkoutAdapter.notifyDataSetChanged();
                            saveCheckInfo();
                            toastShort("取号成功");
                            // The counter is raised only after a confirmed number, so failed or
                            // cancelled takes do not count toward the daily three.
                            addCheckOutTimes();
                        }else {
                            toastShort("取号失败");
                        }
                    }
                } else {
                    if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        // For failures other than "501", the server's messageOut text is toasted
                        // when present, and nothing is shown otherwise.
                        String message = JsonUtil.getStr(jsonObject, "messageOut");

                        if (!TextUtils.isEmpty(message)) {
                            toastShort(message);
                        }
                    }
                }
            }
        }
    };
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancelling the progress dialog also cancels the running request, so no reply reaches
            // oLsner2 afterwards.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * 查询出院结算取号信息
     */
    private void queryCheckOutQueue(boolean showDialog) {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();

        try {
            // Every request sends the same stored identity fields plus the token. getCheckOutNum
            // adds only inHosType on top of these.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("cardId", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));

            if (showDialog)
                processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("101303", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, get_check_out_queue);
        } catch (JSONException e) {
        }
    }

    private final View.OnClickListener dialogButtonLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses currentCheckQueue rather than a captured entry, because it was assigned right
            // after the dialog opened for the tapped row.
            getCheckOutNum(currentCheckQueue);
        }
    };

    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * A null entry does nothing. Empty attention text skips the dialog; otherwise the user must
     * confirm with the take button before getCheckOutNum runs.
     */
    private void showNoticeDialog(CheckoutQueue checkoutQueue) {

        if (checkoutQueue == null) {
            return;
        }

        String message = checkoutQueue.getAttention();

        if (TextUtils.isEmpty(message)) {
            getCheckOutNum(checkoutQueue);//执行取号
        } else {
            ShowDlgAction.showInfoDialogOfCustom(this
                    , SaveDataGlobal.getString("app_name", "提示"), message, "取号", "取消", dialogButtonLoginListener, cancel);
        }
    }

    private void showMoreTimesNoticeDialog() {

        ShowDlgAction.alertMyDialog(this
                , SaveDataGlobal.getString("app_name", ""), "您今天已取了3次号，请去窗口办理业务。", "确认");
    }

    /**
     * Returns 0 when nothing has been stored under today's key.
     */
    private int getCheckOutTimes() {
        return SaveDataGlobal.getInt(dateKey, 0);
    }

    private void addCheckOutTimes() {
        int times = getCheckOutTimes();
        times += 1;
        SaveDataGlobal.putInt(dateKey, times);
    }

    private void getCheckOutNum(CheckoutQueue checkoutQueue) {

        // The limit is checked before the null and network checks. For example, after three
        // successful takes today the counter reads 3, so a fourth tap shows the limit notice and
        // sends nothing.
        int times = getCheckOutTimes();

        if (3 == times) {
            showMoreTimesNoticeDialog();
            return;
        }

        if (checkoutQueue == null)
            return;

        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("cardId", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // inHosType identifies which entry the number is requested for, and loadCheckoutInfo
            // later uses it to match cached numbers.
            paramJSON.put("inHosType", checkoutQueue.getInHosType());

            processObj.showDialog(this, "取号中...", cLsner);
            sockMngObj2.startAsyncTask("101304", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, get_check_out_num);
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key, so the base class never
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void autoRequestInfo() {

        if (canAutoRequest)
            return;

        // Set before the thread starts, so a second call returns early and only one poll loop runs
        // at a time.
        canAutoRequest = true;

        new Thread(new Runnable() {
            @Override
            public void run() {

                while (canAutoRequest) {

                    try {
                        // The loop waits 10 seconds before each silent query, so the first poll
                        // comes 10 seconds after the start, not at once.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    queryCheckOutQueue(false);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        canAutoRequest = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        canAutoRequest = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A fresh query with a progress dialog runs every time the screen returns to the
        // foreground, not only on first creation.
        queryCheckOutQueue(true);
        super.onResume();
    }

    private void saveCheckInfo() {

        if (checkoutQueueList == null)
            return;

        String idCard = SaveDataGlobal.getString("idcard", "");
        // The cache key is the stored ID card followed by "checkout", so each card has its own
        // cached list and getCheckOutInfo reads back with the same key.
        CheckOutHodler.getInstance().cacheCheckoutInfo(idCard + "checkout", checkoutQueueList);
    }

    private ArrayList<CheckoutQueue> getCheckOutInfo() {
        String idCard = SaveDataGlobal.getString("idcard", "");
        return CheckOutHodler.getInstance().getCheckoutInfoFromCache(idCard + "checkout");
    }

    /**
     * 对比数据，重新将取号数据写入新数据中
     */
    private void loadCheckoutInfo() {

        // Returns null when nothing is cached for this card, in which case the fresh server values
        // stay as they are.
        ArrayList<CheckoutQueue> checkoutQueues = getCheckOutInfo();

        if (checkoutQueues == null)
            return;

        // Each cached entry is matched against each fresh entry, so with n cached and m fresh
        // entries there are n×m comparisons.
        for (CheckoutQueue checkoutQueue : checkoutQueues) {

            String inHosType = checkoutQueue.getInHosType();
            String checkoutDate = checkoutQueue.getCheckOutDate();

            for (CheckoutQueue thisCheckQueue : checkoutQueueList) {

                // A match needs a non-empty, equal inHosType and a non-empty, equal checkout date.
                // For example, a cached entry taken today with queueNum "A12" copies "A12" onto
                // the fresh entry of the same inHosType, while a cached entry from yesterday
                // copies nothing.
                if (!TextUtils.isEmpty(inHosType) && inHosType.equals(thisCheckQueue.getInHosType())) {

                    if (!TextUtils.isEmpty(checkoutDate) && checkoutDate.equals(thisCheckQueue.getCheckOutDate())) {

                        // The cached number overwrites whatever queueNum the server sent for that
                        // entry.
                        thisCheckQueue.setQueueNum(checkoutQueue.getQueueNum());
                    }
                }
            }
        }
    }
}
