/*
 * Builds the personal-centre ("我") screen: a list of account and service rows plus a bottom tab
 * bar that switches to the other main screens. onCreate binds the views, reads where the page was
 * opened from and wires the tabs once. onResume runs on every return and recomputes row visibility
 * from stored flags, build checks and login state, the unread badge, and the user name and avatar.
 * Row taps go through onClick to small navigation methods. The QR-code and share rows send
 * requests through sockMngObj2 with a progress dialog, and the reply comes back to oLsner tagged
 * with the request code.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.medicalwisdom.HomepageActivityGrid;
import com.drarodor.cloud2.activity.medicalwisdom.SingleHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.HealthManagerActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.activity.multiregion.PublicHealthActivity;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.wxapi.WXEntryActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 我的服务页面
 */
public class MyServiceActivity extends BaseActivity implements OnClickListener {
    /**
     * Clickable rows of the page; initView registers this activity as each one's click handler,
     * and getViewSet shows or hides most of them together with their matching divider view.
     */
    private RelativeLayout account_settings, related_person, call_phoner_layout,
            check_list, feedback_list, img_go_userinfo,
            img_medicalinfomation, img_mycollection, img_more, sin_card_list,
            rl_my_qrcode, rl_my_must_card, softShare_list;
    /**
     * all_count is the unread-message badge, filled and toggled by showData.
     */
    private TextView patient_name, all_count;
    private ImageView patient_img;
    /**
     * Progress dialog shown just before each network request; it is closed either in oLsner when
     * the reply arrives or in cLsner when the user cancels.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Holds the customer-phone dialog so its own click listeners can dismiss it; showPhoneDialog
     * replaces it on each call.
     */
    private Dialog dialog;
    /**
     * hospitalPhone is recomputed in getViewSet and read later by showPhoneDialog and its call
     * handler. turnFrom and whereFrom come from two different sources under the same key and drive
     * different tab logic.
     */
    private String hospitalPhone, turnFrom, whereFrom;
    /**
     * Divider lines that sit under the rows of the same name; they are always hidden and shown
     * together with their row.
     */
    private View view_related, view_call, view_check_list, view_my_collect, view_qrcode, view_must_card, share_line;

    /**
     * Request codes passed to startAsyncTask and handed back to oLsner, which uses them to tell
     * the QR-code reply from the share reply, so the two values must stay different.
     */
    private final int QUERY_MYQRCODE = 1;
    // 分享平台的appId信息
    private final int SHARE_SOFT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound in initView before initBottom and setTitle look anything up, so the
        // layout must be set first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_service);
        initView();
        // turnFrom is the launching intent's "whereFrom" extra and is only read when the home tab
        // is tapped. whereFrom is the stored value under that key and is read once inside
        // initBottom, so both must be assigned before initBottom runs.
        turnFrom = getIntent().getStringExtra("whereFrom");
        whereFrom = SaveDataGlobal.getString("whereFrom", "");
        initBottom();
        // setTitle finds the title bar and back button again and gives the back button a finish
        // handler, even though initView has already hidden that button.
        setTitle("我");

    }

    @Override
    protected void onResume() {
        // Runs on every return to the page, so changes made on other screens, such as logging in
        // or out or a new avatar, show up here without recreating the activity.
        super.onResume();
        // On area builds the selected hospital id and name are cleared first. Because of that
        // order, every later lookup in getViewSet that passes the stored hosId gets an empty id on
        // those builds.
        if (HospitalConfig.isAreaHos()) {
            SaveDataGlobal.putString("hosId", "");
            SaveDataGlobal.putString("hosName", "");
        }

        getViewSet();
        SaveDataGlobal.putString("categor", "");
        showData();
        // A logged-in user sees the stored name and picture. Otherwise a not-logged-in prompt is
        // shown and the image helper gets an empty path with the placeholder drawable.
        if (isLogin()) {
            String username = SaveDataGlobal.getString("name", "");
            patient_name.setText(username);
            SetImageGrobal.setImage(patient_img, SaveDataGlobal.getString("picture", ""), RamDataGrobal.getDownloadDir(), R.drawable.placeholderimag);
        } else {
            patient_name.setText("您还未登录");
            SetImageGrobal.setImage(patient_img, "", RamDataGrobal.getDownloadDir(), R.drawable.placeholderimag);
        }


    }

    /**
     * 根据医院情况和登录状态控制控件显示
     */
    private void getViewSet() {
        // Area builds look up the phone with an empty second argument; single-hospital builds pass
        // the stored hosId.
        if (HospitalConfig.isAreaHos()) {
            hospitalPhone = SaveDataGlobal.getString("HOSPITAL_PHONE", "", "");
        } else {
            hospitalPhone = SaveDataGlobal.getString("HOSPITAL_PHONE", SaveDataGlobal.getString("hosId", ""), "");
        }
        // An empty number hides the call row, so findCall can only be reached when a number
        // exists.
        if (StringUtil.isEmpty(hospitalPhone)) {
            call_phoner_layout.setVisibility(View.GONE);
            view_call.setVisibility(View.GONE);
        } else {
            call_phoner_layout.setVisibility(View.VISIBLE);
            view_call.setVisibility(View.VISIBLE);
        }

        // Each of these three flags shows its row only when the stored value is exactly "0". A
        // missing, empty or any other value, for example "1", hides the row and its divider. These
        // lookups always pass the stored hosId, which onResume has already emptied on area builds.
        String ifCollect = SaveDataGlobal.getString("IF_COLLECT", SaveDataGlobal.getString("hosId", ""), "");
        if (StringUtil.isNotEmpty(ifCollect) && "0".equals(ifCollect)) {
            setViewVisiableBySynchronization(img_mycollection);
            setViewVisiableBySynchronization(view_my_collect);
        } else {
            setViewGoneBySynchronization(img_mycollection);
            setViewGoneBySynchronization(view_my_collect);
        }

        String ifHosInfo = SaveDataGlobal.getString("IF_HOSPITAL_INFO", SaveDataGlobal.getString("hosId", ""), "");
        if (StringUtil.isNotEmpty(ifHosInfo) && "0".equals(ifHosInfo)) {
            setViewVisiableBySynchronization(check_list);
            setViewVisiableBySynchronization(view_check_list);
        } else {
            setViewGoneBySynchronization(check_list);
            setViewGoneBySynchronization(view_check_list);
        }

        String ifShowRelated = SaveDataGlobal.getString("IF_SHOW_RELATED", SaveDataGlobal.getString("hosId", ""), "");
        if (StringUtil.isNotEmpty(ifShowRelated) && "0".equals(ifShowRelated)) {
            setViewVisiableBySynchronization(related_person);
            setViewVisiableBySynchronization(view_related);
        } else {
            setViewGoneBySynchronization(related_person);
            setViewGoneBySynchronization(view_related);
        }

        // The QR-code row is shown when logged in on an Hmyl build and hidden when logged out.
        // When logged in on another build, the row keeps whatever visibility it already has.
        if (isLogin()) {
            if (HospitalConfig.isHmyl()) {
                setViewVisiableBySynchronization(rl_my_qrcode);
                setViewVisiableBySynchronization(view_qrcode);
            }
        } else {
            setViewGoneBySynchronization(rl_my_qrcode);
            setViewGoneBySynchronization(view_qrcode);
        }

        // The must-card row is shown for the MUST or MAYBE setting. When logged out the row is
        // hidden.
        if (isLogin()) {
            // The same area-build rule as the phone lookup: the hosId argument is forced to empty
            // there.
            String hosId = SaveDataGlobal.getString("hosId", "");
            if (HospitalConfig.isAreaHos()) {
                hosId = "";
            }
            String mustCard = SaveDataGlobal.getString("HOS_MUST_CARD", hosId, "");
            // Only the MUST and MAYBE enum values show the row. A null, empty or any other stored
            // value hides it.
            if (mustCard != null && (mustCard.equals(Constant.HOS_MUST_CARD.MUST.getValue()) || mustCard.equals(Constant.HOS_MUST_CARD.MAYBE.getValue()))) {
                setViewVisiableBySynchronization(rl_my_must_card);
                setViewVisiableBySynchronization(view_must_card);
            } else {
                setViewGoneBySynchronization(rl_my_must_card);
                setViewGoneBySynchronization(view_must_card);
            }
        } else {
            setViewGoneBySynchronization(rl_my_must_card);
            setViewGoneBySynchronization(view_must_card);
        }
        // This block runs after all the branches above, so on Htw builds it overrides them. It
        // hides the share row, the check-list divider and the must-card row even for a logged-in
        // user. The check_list row itself is left as set above.
        if (HospitalConfig.isHtw()) {
            setViewGoneBySynchronization(softShare_list);
            setViewGoneBySynchronization(share_line);
            // 不使用检验列表
            setViewGoneBySynchronization(view_check_list);
            setViewGoneBySynchronization(rl_my_must_card);
        }
        // Nothing in this method hides sin_card_list, so on builds other than Hebjy it keeps
        // whatever visibility the layout or earlier calls gave it.
        if (HospitalConfig.isHebjy()) {
            setViewVisiableBySynchronization(sin_card_list);
        }
    }

    /**
     * Counts unread items across two collections: push messages whose read value is the string
     * "0", plus medicine reminders whose isRead is 0. For example, 2 unread pushes and 1 unread
     * reminder give a badge of "3". A null or empty collection adds nothing, and a total of 0
     * hides the badge.
     */
    private void showData() {
        int sum = 0;
        if (list != null && list.size() > 0) {
            for (GeiTuiMessage mess : list) {
                if (mess.getRead().equals("0")) {
                    sum++;
                }
            }
        }

        if (medicinalRemindList != null && medicinalRemindList.size() > 0) {
            for (NotificationDetailBean notice : medicinalRemindList) {
                if (notice.getIsRead() == 0) {
                    sum++;
                }
            }
        }

        if (sum == 0) {
            setViewGoneBySynchronization(all_count);
        } else {
            setViewVisiableBySynchronization(all_count);
            all_count.setText(sum + "");
        }

    }

    /**
     * Looks up every row and divider, hides the back button and registers this activity as the
     * click handler for each row and for the name text. onClick then tells them apart by view id.
     */
    private void initView() {
        patient_img = (ImageView) findViewById(R.id.patient_img);
        patient_name = (TextView) findViewById(R.id.patient_name);
        img_go_userinfo = (RelativeLayout) findViewById(R.id.img_go_userinfo);
        img_medicalinfomation = (RelativeLayout) findViewById(R.id.img_medicalinfomation);
        img_mycollection = (RelativeLayout) findViewById(R.id.img_mycollection);
        img_more = (RelativeLayout) findViewById(R.id.img_more);
        account_settings = (RelativeLayout) findViewById(R.id.account_settings);
        sin_card_list = (RelativeLayout) findViewById(R.id.sin_card_list);
        related_person = (RelativeLayout) findViewById(R.id.related_person);
        view_related = findViewById(R.id.view_related);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        setViewGoneBySynchronization(iv_backtitle);
        check_list = (RelativeLayout) findViewById(R.id.check_list);
        view_my_collect = findViewById(R.id.view_my_collect);
        view_check_list = findViewById(R.id.view_check_list);
        feedback_list = (RelativeLayout) findViewById(R.id.feedback_list);
        softShare_list = (RelativeLayout) findViewById(R.id.softShare_list);
        all_count = (TextView) findViewById(R.id.all_count);
        call_phoner_layout = (RelativeLayout) findViewById(R.id.call_phoner_layout);
        view_call = findViewById(R.id.view_call);
        rl_my_qrcode = (RelativeLayout) findViewById(R.id.rl_my_qrcode);
        view_qrcode = findViewById(R.id.view_qrcode);
        rl_my_must_card = (RelativeLayout) findViewById(R.id.rl_my_must_card);
        view_must_card = findViewById(R.id.view_must_card);
        share_line = findViewById(R.id.share_line);

        img_go_userinfo.setOnClickListener(this);
        img_medicalinfomation.setOnClickListener(this);
        img_mycollection.setOnClickListener(this);
        img_more.setOnClickListener(this);
        patient_name.setOnClickListener(this);
        account_settings.setOnClickListener(this);
        related_person.setOnClickListener(this);
        check_list.setOnClickListener(this);
        feedback_list.setOnClickListener(this);
        softShare_list.setOnClickListener(this);
        call_phoner_layout.setOnClickListener(this);
        rl_my_qrcode.setOnClickListener(this);
        rl_my_must_card.setOnClickListener(this);
        sin_card_list.setOnClickListener(this);
    }

    @Override
    public void setTitle(String title) {
        // Overrides the base title setter by looking the title views up directly by id.
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_titlebar.setText(title);
        iv_backtitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wires the bottom tab bar and marks the personal-centre tab as checked. Only the home tab
     * closes this page after navigating; the others start their screen on top of it.
     */
    private void initBottom() {
        LinearLayout smartMedical = (LinearLayout) findViewById(R.id.linear0);
        RelativeLayout message = (RelativeLayout) findViewById(R.id.linear1);
        LinearLayout my_health = (LinearLayout) findViewById(R.id.linear2);
        LinearLayout layout = (LinearLayout) findViewById(R.id.linear3);
        RadioButton rb = (RadioButton) findViewById(R.id.rbtn_home_person_center);
        rb.setChecked(true);


        // 智慧门户
        smartMedical.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // && binds tighter than ||. A single-hospital home is chosen when turnFrom is
                // "single", or when turnFrom is empty on a non-area build. The area branch works
                // the same way with "area" and area builds. For any other non-empty turnFrom,
                // neither branch sets a target class.
                if (StringUtil.isNotEmpty(turnFrom) && "single".equals(turnFrom)
                        || (StringUtil.isEmpty(turnFrom) && !HospitalConfig.isAreaHos())) {
                    if (HospitalConfig.isAutoHome()) {
                        intent.setClass(MyServiceActivity.this, SingleHosAutoHomeActivity.class);
                    } else {
                        intent.setClass(MyServiceActivity.this, HomepageActivityGrid.class);
                    }
                } else if (StringUtil.isNotEmpty(turnFrom) && "area".equals(turnFrom)
                        || (StringUtil.isEmpty(turnFrom) && HospitalConfig.isAreaHos())) {
                    // Area homes are checked in a fixed order, JYZD first, then AutoHome, then Jh,
                    // so a build matching more than one check gets the first match.
                    if (HospitalConfig.isJYZD()) {
                        intent.setClass(MyServiceActivity.this, JyzdAreaHomeActivity.class);
                    } else if (HospitalConfig.isAutoHome()) {
                        intent.setClass(MyServiceActivity.this, AreaHosAutoHomeActivity.class);
                    } else if (HospitalConfig.isJh()) {
                        intent.setClass(MyServiceActivity.this, JhAreaHomepageActivity.class);
                    } else {
                        intent.setClass(MyServiceActivity.this, AreaHomepageActivity.class);
                    }
                }
                // finish follows startActivity so the chosen home screen replaces this page rather
                // than stacking on it.
                startActivity(intent);
                finish();
            }
        });
        // 公共卫生
        LinearLayout publicHealth = (LinearLayout) findViewById(R.id.linear22);
        publicHealth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServiceActivity.this, PublicHealthActivity.class);
                startActivity(intent);
            }
        });
        // 健康管家
        my_health.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyServiceActivity.this, HealthManagerActivity.class);
                startActivity(intent);
            }
        });
        // 我的消息
        message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyServiceActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });

        // On Sy builds the stored whereFrom leaves just one of the three section tabs: "area"
        // keeps the home tab, "myhealth" keeps the health-manager tab and "publicHealth" keeps the
        // public-health tab. Any other value hides none. Htw builds only hide the health-manager
        // tab.
        if (HospitalConfig.isSy()) {
            if (StringUtil.isNotEmpty(whereFrom) && whereFrom.equals("area")) {
                setViewGoneBySynchronization(my_health);
                setViewGoneBySynchronization(publicHealth);
            } else if (StringUtil.isNotEmpty(whereFrom) && whereFrom.equals("myhealth")) {
                setViewGoneBySynchronization(smartMedical);
                setViewGoneBySynchronization(publicHealth);
            } else if (StringUtil.isNotEmpty(whereFrom) && whereFrom.equals("publicHealth")) {
                setViewGoneBySynchronization(smartMedical);
                setViewGoneBySynchronization(my_health);
            }
        } else if (HospitalConfig.isHtw()) {
            setViewGoneBySynchronization(my_health);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; the share row passes SHARE_SOFT so the reply is routed to the share
        // branch of oLsner.
        switch (v.getId()) {
            case R.id.patient_name:
                findLogin();
                break;
            case R.id.img_go_userinfo:
                findUserInfo();
                break;
            case R.id.img_medicalinfomation:
                findMedicalinfomation();
                break;
            case R.id.img_mycollection:
                findMycollection();
                break;
            case R.id.img_more:
                finMore();
                break;
            case R.id.account_settings:
                findSettingAccount();
                break;
            case R.id.related_person:
                relatedPerson();
                break;
            case R.id.check_list:
                findCheckList();
                break;
            case R.id.softShare_list:
                querySahre(SHARE_SOFT);
                break;
            case R.id.feedback_list:
                findFeedBack();
                break;
            case R.id.call_phoner_layout:
                findCall();
                break;
            // 我的二维码
            case R.id.rl_my_qrcode:
                findQrCode();
                break;
            // 我的必要就诊卡
            case R.id.rl_my_must_card:
                findMustCard();
                break;
            case R.id.sin_card_list:
                mySinCard();
                break;
            default:
                break;
        }
    }

    /**
     * 我的必要就诊卡
     */
    private void findMustCard() {
        Intent i;
        // XY3ey builds open their own card screen; every other build gets the general card list.
        // Both receive the same two extras.
        if (HospitalConfig.isXY3ey())
            i = new Intent(this, Xy3MyVisitCardActivity.class);
        else
            i = new Intent(this, VisitCardListActivity.class);
        i.putExtra("isVisitCardSelfFlag", true);
        i.putExtra("chooseCardType", 1);
        startActivity(i);
    }

    /**
     * 我的二维码
     */
    private void findQrCode() {
        // Without a network the method only shows a toast, so no progress dialog is opened that
        // would need dismissing.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(this.getString(R.string.no_network));
            return;
        }

        // The request carries the stored hosId, the ID card stored under "idcard" and sysCode. The
        // progress dialog is shown only after all puts succeed, so a JSONException leaves no
        // dialog open and sends no request.
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));

            this.processObj.showDialog(this, "正在获取数据...",
                    cLsner);
            // Sends request "100236" with the stored token. The reply comes back to oLsner with
            // QUERY_MYQRCODE as its code.
            this.sockMngObj2.startAsyncTask("100236",
                    paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
                    QUERY_MYQRCODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 账户设置
     */
    public void findSettingAccount() {
        // Logged-out users get the shared login prompt from dialogLogin instead of the settings
        // screen; the check list, related person and sin card rows follow the same pattern.
        if (isLogin()) {
            Intent i = new Intent(this, AccountSettingsActivity.class);
            startActivity(i);
        } else {
            dialogLogin("您还未登录");
        }

    }

    /**
     * 拨打客服电话
     */
    public void findCall() {
        // The empty-number case is handled inside showPhoneDialog, not here.
        showPhoneDialog();
    }

    /**
     * 检验列表
     */
    public void findCheckList() {
        if (isLogin()) {
            Intent i = new Intent(this, CheckListActivity.class);
            startActivity(i);
        } else {
            dialogLogin("您还未登录");
        }

    }

    /**
     * 意见反馈
     */
    public void findFeedBack() {
        // The screen is chosen by the text of the info_feedback string resource. Only the exact
        // text "意见反馈" opens FeedBackActivity; any other text, or an empty one, opens
        // HelpAndFeedBackActivity.
        String functionName = getResources().getString(R.string.info_feedback);
        Intent i = new Intent(this, !TextUtils.isEmpty(functionName) && functionName.equals("意见反馈")
                ? FeedBackActivity.class
                : HelpAndFeedBackActivity.class);
        startActivity(i);
    }

    /**
     * 相关人
     */
    public void relatedPerson() {
        if (isLogin()) {
            Intent i = new Intent(this, RelatedPersonActivity.class);
            startActivity(i);
        } else {
            dialogLogin("您还未登录");
        }
    }

    /**
     * 软件分享
     */
    private void querySahre(int iCode) {
        // 检查网络连接
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(this.getString(R.string.no_network));
            return;
        }

        // The share request sends shareSource "3" and sysCode but no hospital or user fields. The
        // iCode argument is passed through as the request code that oLsner checks.
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("shareSource", "3");
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));

            this.processObj.showDialog(this, "正在获取数据...",
                    cLsner);
            this.sockMngObj2.startAsyncTask("100225",
                    paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
                    iCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply once, then handles it by request code. Code "0" is success, "501" calls
     * getCaptcha, and any other code shows messageOut when it is non-empty. A null parse result
     * skips both branches and only closes the progress dialog.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // 响应结果字符串转成json对象
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            // An empty data object on success shows the no-data alert instead of opening the share
            // screen.
            if (iCode == SHARE_SOFT && jsonObj != null) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");

                    if (data != null) {
                        // 微信appId
                        String appId_wx = "";

                        // QQ appId
                        String appId_qq = "";

                        String title = JsonUtil.getStr(data, "shareSubject");
                        String content = JsonUtil.getStr(data, "shareContent");
                        String downloadurl = JsonUtil.getStr(data, "downloadUrl");
                        String shareUrl = JsonUtil.getStr(data, "shareUrl");
                        // Each accountInfo entry with shareTargetCode "1" sets the QQ id and each
                        // with "0" sets the WeChat id, so a later entry overwrites an earlier one
                        // with the same code. For example, entries with codes "0" and "1" fill
                        // both ids. A JSONException on one entry stops the loop but keeps the ids
                        // found so far.
                        JSONArray array = JsonUtil.convertJsonArry(data, "accountInfo");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i);
                                    String shareTargetCode = JsonUtil.getStr(obj, "shareTargetCode");
                                    String shareId = JsonUtil.getStr(obj, "shareId");
                                    String shareKey = JsonUtil.getStr(obj, "shareKey");
                                    if (StringUtil.isNotEmpty(shareTargetCode) && shareTargetCode.equals("1")) {// 取出QQ相关信息
                                        appId_qq = shareId;
                                    } else if (StringUtil.isNotEmpty(shareTargetCode) && shareTargetCode.equals("0")) {// 取出微信相关信息
                                        appId_wx = shareId;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                        // The share screen is opened even when no matching account entry was
                        // found; the ids are then passed as empty strings.
                        Intent intent = new Intent(MyServiceActivity.this, WXEntryActivity.class);
                        intent.putExtra("appId_wx", appId_wx);
                        intent.putExtra("appId_qq", appId_qq);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
                        intent.putExtra("shareUrl", shareUrl);
                        intent.putExtra("downloadurl", downloadurl);
                        startActivity(intent);
                    } else {
                        alertMyDialog("暂无数据！");
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            }

            // 我的二维码
            if (iCode == QUERY_MYQRCODE && jsonObj != null) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");

                    if (data != null) {
                        // 二维码内容
                        String idCardEncode = JsonUtil.getStr(data, "idCardEncode");
                        // 提示信息
                        String remark = JsonUtil.getStr(data, "remark");

                        Intent intent = new Intent(MyServiceActivity.this, MineCodeImageActivity.class);
                        intent.putExtra("qrValue", idCardEncode);
                        intent.putExtra("tips", remark);
                        startActivity(intent);
                    } else {
                        alertMyDialog("暂无数据！");
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            }
            // Sits outside both branches, so every reply closes the progress dialog, including one
            // with an unknown code or unparsable text.
            processObj.dismissDialog();
        }
    };

    /**
     * 个人信息
     */
    public void findUserInfo() {
        Intent i = new Intent();
        // When logged out, this method stores "0000" = "0001" before opening the login screen, the
        // same pair findLogin writes.
        if (isLogin()) {
            i.setClass(this, UserInfoActivity.class);
        } else {
            SaveDataGlobal.putString("0000", "0001");
            i.setClass(this, LoginActivity.class);
        }
        startActivity(i);

    }

    /**
     * 我的医养记录
     */
    public void findMedicalinfomation() {
        // Always shows the no-data alert and opens no screen.
        alertMyDialog("暂无数据...");
        return;
    }

    /**
     * 收藏：跳转到我的收藏列表
     */
    public void findMycollection() {
        if (isLogin()) {
            Intent i = new Intent(this, MyCollectActivity.class);
            startActivity(i);
        } else {
            // Unlike the rows that use dialogLogin, this one builds its own dialog whose only
            // button stores "0000" = "0006" and then opens the login screen.
            new AlertDialog(this).builder().setMsg("请登录！").setNegativeButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SaveDataGlobal.putString("0000", "0006");

                    Intent i = new Intent(MyServiceActivity.this, LoginActivity.class);
                    startActivity(i);
                }
            }).show();
        }

    }

    /**
     * 更多
     */
    private void finMore() {
        // Opens the more-info screen whether or not the user is logged in.
        Intent intent = new Intent(this, MoreInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 根据包名启动应用
     *
     * @param packagename 应用包名
     */
    private void doStartApplicationWithPackageName(String packagename) {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        // An uninstalled package throws NameNotFoundException, which is caught, so packageinfo
        // stays null and the method returns without starting anything.
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Only the first launcher activity found for the package is used. It is started through a
        // new MAIN/LAUNCHER intent that names its component explicitly.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            // 该APP的LAUNCHER的Activity
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent2.setComponent(cn);
            startActivity(intent2);
        }
    }

    /**
     * 登录按钮 点击
     */
    public void findLogin() {
        // Does nothing for a logged-in user; tapping the name then has no effect.
        if (!isLogin()) {
            SaveDataGlobal.putString("0000", "0001");
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        }
    }

    /**
     * Cancelling the progress dialog cancels the task in flight on sockMngObj2 and closes the
     * dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    /**
     * The body is empty, so choosing "取消" in the exit dialog runs no code of this class.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Confirming exit clears the in-memory JSON data and the parameter cache, sets isFirst to
     * false, stores the current time in milliseconds as exitTime and sets the token to null. It
     * then finishes this page and every activity tracked by AppManager, and System.exit(0) ends
     * the process. The stored values are written before the exit so they are already saved when
     * the process stops.
     */
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RamDataGrobal.clearJsonObj();
            SaveDataGlobal.clearParamCache();
            SaveDataGlobal.putBoolean("isFirst", false);
            // 保存现在的系统时间到缓存中
            SaveDataGlobal.putString("exitTime", System.currentTimeMillis() + "");
            // 设置当前token为null
            SaveDataGlobal.putString("token", null);

            MyServiceActivity.this.finish();
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press opens the exit dialog and is consumed; repeat
        // events from holding the key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            ShowDlgAction.showInfoDialogOfCustom(MyServiceActivity.this,
                    "提示 ", "你确定要退出应用吗?", "取消", "确定",
                    cancel, dialogButtonClickListener);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出拨打客服电话窗口
     */
    private void showPhoneDialog() {

        // The layout is inflated before the empty-number check. With no number, a short toast is
        // shown and no dialog is created.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_service_phone, null);
        Button btn_close = (Button) view.findViewById(R.id.btn_dialog_close);
        TextView tv_hospital_phone = (TextView) view.findViewById(R.id.tv_hospital_phone);
        TextView tv_hospital_phone_tip = (TextView) view.findViewById(R.id.tv_hospital_phone_tip);
        if (StringUtil.isEmpty(hospitalPhone)) {
            toastShort("暂无客服电话服务");
            return;
        }
        if (hospitalPhone == null || hospitalPhone.equals("")) {
            tv_hospital_phone_tip.setVisibility(View.GONE);
            tv_hospital_phone.setVisibility(View.GONE);
        } else {
            tv_hospital_phone_tip.setVisibility(View.VISIBLE);
            tv_hospital_phone.setVisibility(View.VISIBLE);
            tv_hospital_phone.setText(hospitalPhone);
            tv_hospital_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            tv_hospital_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is started only when CALL_PHONE has been granted. Otherwise the tap
                    // does nothing and the dialog stays open.
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hospitalPhone));
                    if (ActivityCompat.checkSelfPermission(MyServiceActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(it);
                    dialog.dismiss();
                }
            });
        }

        // The dialog is centred and its width is 80% of the display width; for example, a 1080 px
        // display gives an 864 px wide dialog.
        dialog = new Dialog(this, R.style.dialog_rounded);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);

        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Touches outside the dialog do not close it. The close button or a successful call tap
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public void mySinCard() {
        // Logged-out users get the dialogLogin prompt instead of the sin card list.
        if (isLogin()) {
            startActivity(new Intent(this, SinCardListActivity.class));
        } else {
            dialogLogin("您还未登录");
        }
    }

}
