/*
 * Shows health-education categories as tabs, each hosting CommonActivity with that category's
 * typeId, name, index, title and JSON. onResume reuses the list cached under cusDir unless it is
 * missing or older than the threshold, or tabs already exist; otherwise getHealthList sends
 * "100401" behind a cancelable progress dialog. A successful reply caches the data and builds the
 * tabs through createTab, setMeetingTab and updateBackground. dispatchTouchEvent tracks where a
 * gesture starts and whether it began below the tab header. doMove cycles the current tab with
 * wrap-around and scrolls the tab strip to centre it.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AnimationTabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalInformationActivity extends TabActivity
{
    /**
     * Request code sent with the list request; oLsner ignores replies carrying any other code.
     */
    private static int GET_HEALTHS = 1;

    private final ProcessDlgAction processObj = new ProcessDlgAction();

    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    protected Toast mToast;

    /**
     * Name handed to RamDataGrobal both when storing a fresh reply and when reading the cached
     * list back.
     */
    private final String cusDir = "healthList.dat";

    /**
     * From the intent extra; the tab whose typeId equals it is selected first, and null or empty
     * means the first tab.
     */
    private String toTypeId = "";

    /**
     * Sent as the typeId parameter of the list request.
     */
    private String type = "";

    private AnimationTabHost meeting_tabs;

    private TextView tv_servicetitle;

    private Button iv_backtitle = null;

    private Button iv_profile = null;
    
    // 存放所有的页签对象
    private final ArrayList<FunctionItem> lsObj = new ArrayList<FunctionItem>();

    // 页签起始位置左右滑动生效的规则
    private int iTilteHeight = 0;

    /**
     * One fifth of the content width, computed together with iTilteHeight on the first touch after
     * layout; for a 1080-pixel-wide content view it is 216.
     */
    private int iFlingWidth = 0;

    private float fStartX = 0;

    private float fStartY = 0;

    // 手势滑动相应
    private int iMoveAction = 0;

    private boolean bDoMove = false;

    // 进度条取消按钮
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener()
    {
        // Cancelling the dialog also cancels the pending request, so no tabs are built from a
        // reply that arrives later.
        @Override
        public void onCancelled()
        {
            // 取消异步线程
            sockMngObj.cancelAsyncTask();
            // 关闭进度条
            processObj.dismissDialog();
        }
    };

    // 实现异步包信息解析接口
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2()
    {
        @Override
        public void onDataRecv(String jsonStr, int iCode)
        {
            if(iCode == GET_HEALTHS)
            {
                JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                if(jsonObj != null)
                {
                    String strCode = JsonUtil.getStr(jsonObj, "code");

                    // Only code "0" with a non-null data object is stored and turned into tabs;
                    // any other code shows messageOut if present.
                    if("0".equals(strCode))
                    {
                        // 成功
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");

                        if(data != null)
                        {
                            // 将data数据存储本地并更新缓存
                            RamDataGrobal.initHealthList(data, cusDir);
                            createTab(data);
                        }
                    }else
                    {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if(!TextUtils.isEmpty(message))
                        {
                            Toast toast = Toast.makeText(HospitalInformationActivity.this, message, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
                // Reached for every reply with this request code, including failures and
                // unparsable text, so the dialog never stays open after a reply.
                processObj.dismissDialog();
            }
        }

    };

    /**
     * 判定是否起作用的规则：起始位置必须点在（页签）头部的下面
     * 
     * @param y1
     * @return
     */
    private boolean bOutTabs(float y1)
    {
        // Zero means "not measured yet", so the header bottom is recomputed on each touch until
        // layout gives a non-zero value. Example: content top 50, strip top 100, strip height 80
        // give 230, and a touch at y 231 counts as below the header.
        if(iTilteHeight == 0)
        {
            HorizontalScrollView tw = (HorizontalScrollView) findViewById(R.id.hsv);
            View v = getWindow().findViewById(android.R.id.content);
            iTilteHeight = v.getTop() + tw.getTop() + tw.getHeight();
            iFlingWidth = v.getWidth() / 5;
        }

        if(y1 > iTilteHeight)
        {
            return true;
        }

        return false;
    }

    protected void cancelToast()
    {
        if(mToast != null)
        {
            mToast.cancel();
        }
    }

    /**
     * Only records gesture state; every event still goes to super, so tabs and child views receive
     * touches as usual.
     */
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        float fNowX = ev.getX(0);
        float fNowY = ev.getY(0);

        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // 行动开始
            fStartX = fNowX;
            fStartY = fNowY;
            // bDoMove becomes true only when the finger goes down below the tab header.
            bDoMove = bOutTabs(fStartY);
            LogUtil.i("a.控制滑动  ACTION_DOWN bDoMove=" + bDoMove);

        } else if(ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            // 行动中
            if(ev.getPointerCount() > 1)
            {
                // 限制有多个手指同时滑动的情况，例如：一个标着滑动，一个点击按钮跳转页面，体验不好
                bDoMove = false;
            }

        } else if(ev.getAction() == MotionEvent.ACTION_UP)
        {
            // 行动结束
            bDoMove = false;
            // Lifting the finger clears both flags, so each gesture starts from a clean state.
            iMoveAction = 0;
        }

        return super.dispatchTouchEvent(ev);

    }

    /** 左右移动tab时执行 */
    public void doMove(int leftOrRight)
    {

        // Adding iTabCount before the modulo keeps the sum non-negative. With 4 tabs, left from 0
        // gives (0+4-1)%4 = 3 and right from 3 gives (3+4+1)%4 = 0; a zero argument keeps the tab
        // but still re-centres it.
        int currentTabID = meeting_tabs.getCurrentTab();

        LogUtil.i("headview 滑动  111  currentTabID=" + currentTabID);

        int iTabCount = meeting_tabs.getTabWidget().getChildCount();

        if(iTabCount > 0)
        {

            if(leftOrRight < 0)
            {
                // 向左滑动
                currentTabID = (currentTabID + iTabCount - 1) % iTabCount;

            } else if(leftOrRight > 0)
            {
                // 向右滑动
                currentTabID = (currentTabID + iTabCount + 1) % iTabCount;
            }
            LogUtil.i("headview 滑动  222  currentTabID=" + currentTabID);
            meeting_tabs.setCurrentTab(currentTabID);

            TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
            // 当前页签在滚动条中的位置
            if(tw != null)
            {
                View vw = tw.getChildAt(currentTabID);
                // Centres the chosen tab: take its midpoint, subtract half the host width, then
                // clamp to the strip. Example: tab left 600, width 200 gives 700; host 1080 gives
                // 160; with a 1500-wide strip, 160+1080 fits, so the scroll is 160.
                int iWidth = vw.getLeft() + vw.getWidth() / 2;

                int iScreenWidth = meeting_tabs.getWidth();

                iWidth = iWidth - iScreenWidth / 2;
                if(iWidth < 0)
                {
                    iWidth = 0;
                } else if(iWidth + iScreenWidth > tw.getWidth())
                {
                    iWidth = tw.getWidth() - iScreenWidth;
                }

                HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);
                hsv.scrollTo(iWidth, 0);
            }

        }
    }

    /**
     * Without a network it only shows a toast; no dialog opens and no request is sent.
     */
    private void getHealthList()
    {
        // 判断网络
        if(!NetworkUtil.checkNetworkAvailable(this))
        {
            showToast("网络连接失败，请稍后重试");
            return;
        }
        // 拼装请求参数
        JSONObject paramJSON = new JSONObject();

        try
        {
            paramJSON.put("typeId", type);
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // Area hospitals send an empty hosId; others send the saved one.
            if(!HospitalConfig.isAreaHos())
            {// 非分区的需要hosId
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            } else
            {
                paramJSON.put("hosId", "");
            }

            // The dialog opens before the task starts so its cancel button can stop it. A
            // JSONException skips both the dialog and the request.
            processObj.showDialog(this, "正在获取数据...", cLsner);
            sockMngObj.startAsyncTask("100401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, GET_HEALTHS);

        } catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The result stays RESULT_CANCELED unless something later changes it.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.hospital_information);

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);

        // The cast requires the layout's tab host to be an AnimationTabHost.
        meeting_tabs = (AnimationTabHost) getTabHost();
        toTypeId = getIntent().getStringExtra("toTypeId");
        type = getIntent().getStringExtra("type");
        iv_backtitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        tv_servicetitle = (TextView) findViewById(R.id.tv_servicetitle);
        tv_servicetitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        JSONObject healthJson = RamDataGrobal.getHealthList(cusDir);
        if(healthJson == null)
        {
            // 如果没有健康科普，重取一遍
            getHealthList();
        } else
        {
            // 判断当前日期和修改日期的差值，查看是否需要重新加载网络数据
            long currentTime = System.currentTimeMillis();

            // A missing modifyTime defaults to 0, which makes doSub huge and forces a reload.
            long modifyTime = SaveDataGlobal.getLong("modifyTime", 0);
            // 差值单位为毫秒
            long doSub = (currentTime - modifyTime);

            // 只有在初次进入时加载数据
            if(meeting_tabs.getTabCount() == 0)
            {
                // 第一次进入，按照保存的时间计算差值并按需加载网络
                if(doSub > 216000L)
                {
                    getHealthList();
                } else
                {
                    createTab(healthJson);
                }
            }
        }

    }

    private void createTab(JSONObject jSONObject)
    {
        // lsObj is cleared first, so each reply replaces the previous items. Entries whose object
        // is null are still added, with null name, id and JSON.
        JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "typeList");

        lsObj.clear();

        if(jsonArray != null && jsonArray.length() > 0)
        {
            for(int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject tabObj = JsonUtil.convertJsonObj(jsonArray, i);

                String iTab = JsonUtil.getStr(tabObj, "typeName");
                String typeId = JsonUtil.getStr(tabObj, "typeId");
                String tabObjStr = null;
                if(tabObj != null)
                {
                    tabObjStr = tabObj.toString();
                }
                lsObj.add(new FunctionItem(iTab, typeId, tabObjStr));
            }
        }

        setMeetingTab();

        // The listener is attached after setMeetingTab has chosen the starting tab, so the direct
        // updateBackground call below styles that first selection.
        meeting_tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tabId)
            {
                updateBackground(); // 更新背景
            }
        });

        // 手动设置第一次进入时的Tab，注意onTabChanged不会被执行
        updateBackground();// 更新背景
    }

    /**
     * 设置tab（用于首次进入）
     */
    private void setMeetingTab()
    {
        meeting_tabs.setup();
        // clearAllTabs lets a rebuild replace earlier tabs instead of appending to them.
        meeting_tabs.clearAllTabs();

        int currentTabIndex = 0;

        int iCount = lsObj.size();
        for(int i = 0; i < iCount; i++)
        {
            FunctionItem fi = lsObj.get(i);

            LinearLayout tab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.meeting_tab_head, null);

            TextView tv = (TextView) tab.findViewById(R.id.tv_text);
            tv.setText(fi.iTab);

            // Tab tags are "tab" plus the index, so tags stay unique within one build.
            TabHost.TabSpec tabSpec = meeting_tabs.newTabSpec("tab" + i);// 新建一个TabSpec
            tabSpec.setIndicator(tab);

            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("typeId", fi.typeId);
            intent.putExtra("typeName", fi.iTab);
            intent.putExtra("index", i);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.putExtra("tabObjStr", fi.tabObjStr);
            tabSpec.setContent(intent);

            meeting_tabs.addTab(tabSpec);

            // If several items share toTypeId the last match wins; with no match, the index stays
            // 0.
            if(!TextUtils.isEmpty(toTypeId))
            {
                if(toTypeId.equals(fi.typeId))
                {
                    currentTabIndex = i;
                }
            }

        }

        meeting_tabs.setCurrentTab(currentTabIndex);

    }

    // 显示提示信息
    protected void showToast(final String text)
    {
        // One Toast is reused, so a new message replaces the text of the one on screen rather than
        // queueing another.
        if(mToast == null)
        {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else
        {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Marks the current tab by showing its iv_image and colouring its text green. Other tabs get
     * INVISIBLE, which keeps their layout space, and the normal colour. Tab views lacking either
     * id are skipped.
     */
    private void updateBackground()
    {
        /** 获取当前子窗口索引 */
        int iCurTab = meeting_tabs.getCurrentTab();
        /** 设置顶部条背景图片是否可见 */
        for(int i = 0; i < meeting_tabs.getTabWidget().getChildCount(); i++)
        {
            View tabView = meeting_tabs.getTabWidget().getChildAt(i);
            if(tabView != null)
            {
                View iv_image = tabView.findViewById(R.id.iv_image);
                TextView tv_text = (TextView) tabView.findViewById(R.id.tv_text);
                if(iv_image != null && tv_text != null)
                {
                    if(iCurTab == i)
                    {
                        // 被选中
                        iv_image.setVisibility(View.VISIBLE);
                        tv_text.setTextColor(getResources().getColor(R.color.titlebar_green));
                    } else
                    {
                        // 未被选中
                        iv_image.setVisibility(View.INVISIBLE);
                        tv_text.setTextColor(getResources().getColor(R.color.title_normal));
                    }
                }
            }
        }
    }

    /** 内部类构建tab对象 */
    private class FunctionItem
    {
        /**
         * Holds the category's typeName; it becomes the tab label and the typeName extra.
         */
        String iTab;

        String typeId;

        /**
         * The category's whole JSON object as text, passed to CommonActivity as tabObjStr; null
         * when the array entry was not an object.
         */
        String tabObjStr;

        public FunctionItem(String tabName, String tabTypeId, String jsonStr)
        { // 构造函数
            iTab = tabName;
            typeId = tabTypeId;
            tabObjStr = jsonStr;
        }

    }

}
