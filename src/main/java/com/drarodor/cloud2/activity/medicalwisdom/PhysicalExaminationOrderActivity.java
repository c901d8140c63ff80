/*
 * Lets the user review and submit an order for a checkup package and shows the package's notice
 * page. onCreate reads the package's constraints from the launching Intent, then initView binds
 * views and click handlers, and initData fills in the user's stored details and the marital and
 * pregnancy choice lists. The notice comes from the SaveDataGlobal cache or is fetched on demand.
 * The visit time comes back from PhysicalChooseTimeActivity through onActivityResult, and the two
 * pickers set the chosen status codes. judgeCondition and subOrder read these shared fields. Both
 * network requests share one task manager and one response listener, oLsner, which tells them
 * apart by request code.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;
import com.drarodor.cloud2.view.PickerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every outgoing request shows the shared progress dialog, and oLsner dismisses it when the
 * response arrives.
 */
public class PhysicalExaminationOrderActivity extends BaseActivity {
    private TextView tv_package_name, tv_fee, tv_username, tv_usersex, tv_idcard, tv_phonenumber, tv_marriage, tv_pregnant, tv_physical_time;
    private WebView wv_notice;
    private TextView bt_submit;
    private RelativeLayout rl_choose_time;
    private RelativeLayout rl_marriage;
    private RelativeLayout rl_pregnant;

    /**
     * Holds the picker dialog most recently opened by showMarriageDialog or showPregantDialog.
     * Each call replaces it, so its Cancel and OK handlers dismiss whichever picker is current.
     */
    private Dialog dialog;

    /**
     * A single manager runs both the notice query and the order submission, so cancelling from the
     * progress dialog cancels whichever of them is running.
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();

    /**
     * SCHEME is the request code for the time-picker activity. SUB_ORDER and GET_NOTICE are passed
     * to startAsyncTask and come back as iCode in oLsner, which uses them to choose how to read
     * the response.
     */
    private static final int SCHEME = 0;
    private static int SUB_ORDER = 1;
    private static int GET_NOTICE = 2;

    /**
     * Set from the submit response, either the new order's id or the pending unpaid order's id,
     * and read later by dlgLsn when its dialog button is clicked.
     */
    private String platCheckupId;
    private String packageCode;

    /**
     * When packageMarriage or packagePregnant is non-empty, initData preselects that status and
     * leaves its row unclickable. The packageDetail values and packageSex are only compared
     * against the user's data in judgeCondition.
     */
    private String packageMarriage;
    private String packagePregnant;
    private String packageSex;
    private String packageDetailMarriage;
    private String packageDetailPregnant;

    /**
     * idcard, phone and price are filled by initData. resDate, ampm and ampmName stay empty until
     * a time is picked in onActivityResult.
     */
    private String resDate, idcard, phone, price;
    private String ampm, ampmName;

    /**
     * Each Str/Code pair without a 2 holds the committed choice that is validated and submitted.
     * The pairs ending in 2 hold a picker's pending choice and are copied over only when OK is
     * pressed.
     */
    private String marriageStr, pregantStr, marriageStr2, pregantStr2, pregantCode, marriageCode, pregantCode2, marriageCode2;

    /**
     * Filled in initData from PhysicalExaminationIndexActivity's static lists, keeping only
     * entries that have a code. They are the data shown in the pickers.
     */
    private List<TermBean> marriageList = CollectionUtil.newArrayList();
    private List<TermBean> pregantList = CollectionUtil.newArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.physical_order);
        setTitle("体检套餐订单");
        // Extras are read before initView and initData run, because initData relies on
        // packageMarriage and packagePregnant to decide whether each row is preset or clickable.
        packageCode = getIntent().getStringExtra("packageCode");
        packageMarriage = getIntent().getStringExtra("packageMarriage");
        packagePregnant = getIntent().getStringExtra("packagePregnant");
        packageSex = getIntent().getStringExtra("packageSex");
        packageDetailPregnant = getIntent().getStringExtra("packageDetailPregnant");
        packageDetailMarriage = getIntent().getStringExtra("packageDetailMarriage");
        initView();
        // initView must run before initData, which writes text into the views that initView looks
        // up and attaches listeners to the rows.
        initData();

        // The notice HTML is cached under PHYSICAL_NOTICE. The network query runs only when the
        // cache is empty, and oLsner writes the cache after a successful fetch, so later visits
        // skip the request.
        String notice = SaveDataGlobal.getString("PHYSICAL_NOTICE", "");
        if (StringUtil.isNotEmpty(notice)) {
            WebSettings settings = this.wv_notice.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            wv_notice.loadDataWithBaseURL(null, notice, "text/html", "utf-8", null);
        } else {
            getNotice();
        }
    }

    private void initView() {
        this.tv_package_name = findViewById(R.id.tv_package_name);
        this.tv_fee = findViewById(R.id.tv_fee);
        this.tv_username = findViewById(R.id.tv_username);
        this.tv_usersex = findViewById(R.id.tv_usersex);
        this.tv_idcard = findViewById(R.id.tv_idcard);
        this.tv_phonenumber = findViewById(R.id.tv_phonenumber);
        this.tv_marriage = findViewById(R.id.tv_marriage);
        this.tv_pregnant = findViewById(R.id.tv_pregnant);
        this.tv_physical_time = findViewById(R.id.tv_physical_time);
        this.wv_notice = findViewById(R.id.wv_notice);
        this.bt_submit = findViewById(R.id.bt_submit);

        rl_choose_time = findViewById(R.id.rl_choose_time);
        rl_marriage = findViewById(R.id.rl_marriage);
        rl_pregnant = findViewById(R.id.rl_pregnant);
        // Submission goes ahead only when every check in judgeCondition passes, and the failing
        // check has already shown its own alert.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean condition = judgeCondition();
                if (condition) {
                    subOrder();
                }
            }
        });
        rl_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setClass(PhysicalExaminationOrderActivity.this, PhysicalChooseTimeActivity.class);
                it.putExtra("packageCode", packageCode);
                // The chosen date and half-day come back in onActivityResult under request code
                // SCHEME.
                startActivityForResult(it, SCHEME);
            }
        });

    }

    /**
     * Runs its checks in a fixed order and returns false at the first failure, after showing that
     * failure's alert. The order is: marital status chosen, pregnancy status chosen, date chosen,
     * then the package's sex, marital and pregnancy constraints. A constraint with an empty
     * package value is skipped. For example, with packageSex "2" and an ID card that yields "1",
     * the sex mismatch alert is shown.
     */
    private boolean judgeCondition() {
        // The sex comes from the ID card number, not from what is displayed, and is used only for
        // the package sex check below.
        String sex = IdentityCard.getSex(idcard);
        if (StringUtil.isEmpty(marriageStr)) {
            ShowDlgAction.alertMyDialog(PhysicalExaminationOrderActivity.this, "提示", "请选择婚姻状况！", "确定");
            return false;
        }

        if (StringUtil.isEmpty(pregantStr)) {
            ShowDlgAction.alertMyDialog(PhysicalExaminationOrderActivity.this, "提示", "请选择备孕状况！", "确定");
            return false;
        }

        if (StringUtil.isEmpty(resDate)) {
            ShowDlgAction.alertMyDialog(PhysicalExaminationOrderActivity.this, "提示", "请选择预约体检时间！", "确定");
            return false;
        }

        if (StringUtil.isNotEmpty(packageSex)) {
            if (!packageSex.equals(sex)) {
                ShowDlgAction.alertMyDialog(PhysicalExaminationOrderActivity.this, "提示", "您选择的套餐与您的性别不符，请重新选择套餐！", "确定");
                return false;
            }
        }

        if (StringUtil.isNotEmpty(packageDetailMarriage)) {
            if (!packageDetailMarriage.equals(marriageCode)) {
                ShowDlgAction.alertMyDialog(PhysicalExaminationOrderActivity.this, "提示", "您选择的套餐与您的婚姻状况不符，请重新选择套餐！", "确定");
                return false;
            }
        }

        if (StringUtil.isNotEmpty(packageDetailPregnant)) {
            if (!packageDetailPregnant.equals(pregantCode)) {
                ShowDlgAction.alertMyDialog(PhysicalExaminationOrderActivity.this, "提示", "您选择的套餐与您的备孕状况不符，请重新选择套餐！", "确定");
                return false;
            }
        }

        return true;
    }

    /**
     * Fills the header rows from the Intent extras and SaveDataGlobal, then decides for each
     * status whether it is fixed by the package or chosen by the user.
     */
    private void initData() {
        Intent intent = getIntent();
        this.tv_package_name.setText(intent.getStringExtra("packageName"));

        this.price = intent.getStringExtra("price");
        this.tv_fee.setText(price + "元");


        this.tv_username.setText(SaveDataGlobal.getString("name", ""));


        this.idcard = SaveDataGlobal.getString("idcard", "");
        this.tv_idcard.setText(idcard);

        // Sex code "2" is shown as female and every other value as male.
        String sex = IdentityCard.getSex(idcard);
        if (sex.equals("2")) {
            this.tv_usersex.setText("女");
        } else {
            this.tv_usersex.setText("男");
        }

        this.phone = SaveDataGlobal.getString("phoneNumber", "");
        this.tv_phonenumber.setText(phone);

        // Clearing first means a repeated call does not append duplicates to the lists.
        if (marriageList != null && marriageList.size() > 0) {
            marriageList.clear();
        }

        if (pregantList != null && pregantList.size() > 0) {
            pregantList.clear();
        }
        // Entries with an empty code are left out, so the picker and the preset lookup see only
        // entries that have a code.
        for (TermBean marriageBean : PhysicalExaminationIndexActivity.marriaList) {
            if (StringUtil.isNotEmpty(marriageBean.getCode())) {
                marriageList.add(marriageBean);
            }
        }
        // A preset code is matched against the filtered list and the first match is taken. If
        // nothing matches, marriageStr keeps its earlier value, which is null on first load, and
        // the empty check in judgeCondition then applies.
        if (StringUtil.isNotEmpty(packageMarriage)) {
            if (marriageList != null && marriageList.size() > 0) {
                for (TermBean bean : marriageList) {
                    if (bean.getCode().equals(packageMarriage)) {
                        marriageStr = bean.getMeaning();
                        marriageCode = bean.getCode();
                        break;
                    }
                }
            }
            this.tv_marriage.setText(marriageStr);
        } else {
            // Only a row that is not preset by the package gets a click handler, so a preset
            // status cannot be changed here.
            this.rl_marriage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMarriageDialog();
                }
            });
        }

        // Pregnancy status follows the same filter, preset and click rules as marital status
        // above.
        for (TermBean pregnantBean : PhysicalExaminationIndexActivity.pregnantList) {
            if (StringUtil.isNotEmpty(pregnantBean.getCode())) {
                pregantList.add(pregnantBean);
            }
        }
        if (StringUtil.isNotEmpty(packagePregnant)) {
            if (pregantList != null && pregantList.size() > 0) {
                for (TermBean bean : pregantList) {
                    if (bean.getCode().equals(packagePregnant)) {
                        pregantStr = bean.getMeaning();
                        pregantCode = bean.getCode();
                        break;
                    }
                }
            }
            this.tv_pregnant.setText(pregantStr);
        } else {
            this.rl_pregnant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPregantDialog();
                }
            });
        }
    }

    /**
     * 获取体检套餐通知
     */
    private void getNotice() {
        // Without a network the method shows a toast and returns before any progress dialog
        // appears, so nothing is left to dismiss.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("typeFlag", "10");
            // The dialog is shown before the task starts. Cancelling it calls dialogListener,
            // which stops the task, and a normal response is dismissed in oLsner.
            processDlgAction.showDialog(this, "正在查询中...", dialogListener);
            sockMngObj.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, GET_NOTICE);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }


    /**
     * 提交
     */
    private void subOrder() {
        // Same network guard as getNotice: a toast and no request.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // Sends the committed status codes, which come from the package preset or the picker OK
        // button, and the date and half-day from the time picker, together with the stored user
        // data.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJson.put("patName", SaveDataGlobal.getString("name", ""));
            paramJson.put("cardId", idcard);
            // Sex and birthday are derived from the ID card number through IdentityCard rather
            // than taken from the views.
            paramJson.put("sex", IdentityCard.getSex(idcard));
            paramJson.put("birthday", IdentityCard.getBirthDay(idcard));
            paramJson.put("packageName", tv_package_name.getText().toString());
            paramJson.put("packageCode", packageCode);
            paramJson.put("price", price);
            paramJson.put("marriage", marriageCode);
            paramJson.put("pregnant", pregantCode);
            paramJson.put("resDate", resDate);
            paramJson.put("ampm", ampm);
            paramJson.put("phone", phone);
            paramJson.put("source", "2");

        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }

        // The request goes out even if building the JSON threw, in which case it carries only the
        // fields added before the exception.
        processDlgAction.showDialog(this, "正在提交中...", dialogListener);
        sockMngObj.startAsyncTask("102404", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner, SUB_ORDER);

    }

    /**
     * Cancelling the progress dialog cancels the running task on sockMngObj and closes the dialog.
     */
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };


    /**
     * Handles both request types. It first dismisses the progress dialog for every response, then
     * branches on the request code passed back as iCode.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            final JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();
            // Code "0" opens the detail screen for the new order. Code "2" means an unpaid order
            // already exists: its id is kept in platCheckupId and a non-cancelable dialog offers
            // to open it. Any other code shows the server's messageOut, or a fallback text when
            // that is empty.
            if (iCode == SUB_ORDER) {
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if (data != null) {
                        platCheckupId = JsonUtil.getStr(data, "platCheckupId");
                        Intent it = new Intent(PhysicalExaminationOrderActivity.this, PhysicalOrderDetailActivity.class);
                        it.putExtra("platCheckupId", platCheckupId);
                        startActivity(it);
                    }
                } else if (JsonUtil.getStr(jsonObject, "code").equals("2")) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if (data != null) {
                        platCheckupId = JsonUtil.getStr(data, "unPayforExist");
                    }
                    // When the server sends no messageOut, a fixed message about the pending
                    // unpaid order is used instead.
                    String msg = JsonUtil.getStr(data, "messageOut");
                    if (StringUtil.isEmpty(msg)) {
                        msg = "您尚有一笔预约单等待支付";
                    }
                    // setCancelable(false) leaves the positive button, handled by dlgLsn, as the
                    // only way to close the dialog.
                    new NewAlertDialog(PhysicalExaminationOrderActivity.this).builder()
                            .setTitle(SaveDataGlobal.getString("app_name", ""))
                            .setMsg(msg)
                            .setPositiveButton("确定", dlgLsn)
                            .setCancelable(false).show();
                } else {
                    String msg_err = JsonUtil.getStr(jsonObject, "messageOut");
                    if (StringUtil.isNotEmpty(msg_err)) {
                        alertMyDialog(msg_err);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }

            // On code "0" non-empty content is cached and rendered. Empty content leaves both the
            // cache and the view unchanged. Code "501" calls getCaptcha, and other codes show
            // messageOut only when it is non-empty. A null response object is ignored without any
            // message.
            if (iCode == GET_NOTICE) {
                if (jsonObject != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                        final JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                        if (data != null) {
                            String notice = JsonUtil.getStr(data, "content");
                            WebSettings settings = wv_notice.getSettings();
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            if (StringUtil.isNotEmpty(notice)) {
                                SaveDataGlobal.putString("PHYSICAL_NOTICE", notice);
                                wv_notice.loadDataWithBaseURL(null, notice, "text/html", "utf-8", null);
                            }
                        }
                    } else if ("501".equals(JsonUtil.getStr(jsonObject, "code"))) {
                        getCaptcha();
                    } else {
                        // 其他错误
                        String msg_err = JsonUtil.getStr(jsonObject, "messageOut");
                        if (StringUtil.isNotEmpty(msg_err)) {
                            alertMyDialog(msg_err);
                        }
                    }
                }

            }
        }
    };

    /**
     * Reads platCheckupId when the button is clicked, so it opens the order id stored by the code
     * "2" branch of oLsner.
     */
    private final View.OnClickListener dlgLsn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent(PhysicalExaminationOrderActivity.this, PhysicalOrderDetailActivity.class);
            it.putExtra("platCheckupId", platCheckupId);
            startActivity(it);
        }
    };


    /**
     * Opens a bottom-aligned picker over marriageList. The pending pair starts at the committed
     * choice, or at the first list entry when none is committed. Scrolling updates the pending
     * pair through onSelect, and OK commits it. For example, with nothing committed, the pending
     * pair starts as entry 0; the user scrolls to entry 1 and presses OK, and entry 1 becomes
     * marriageStr and marriageCode.
     */
    private void showMarriageDialog() {
        dialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater layoutInflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_choose_condition, null);
        PickerView lv_data = view.findViewById(R.id.lv_data);

        lv_data.setData(marriageList);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        TextView btn_ok = view.findViewById(R.id.btn_ok);

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // This later call sets the window gravity to BOTTOM, overriding the CENTER value that was
        // stored in lp above.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lv_data.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text, String code) {
                marriageStr2 = text;
                marriageCode2 = code;
            }
        });
        if (StringUtil.isNotEmpty(marriageStr)) {
            marriageStr2 = marriageStr;
            marriageCode2 = marriageCode;
            lv_data.setSelected(marriageStr);
        } else {
            // Reading entry 0 requires a non-empty marriageList, because get(0) on an empty list
            // throws IndexOutOfBoundsException.
            marriageStr2 = marriageList.get(0).getMeaning();
            marriageCode2 = marriageList.get(0).getCode();
            lv_data.setSelected(marriageStr2);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The pending choice replaces the committed one only when its code is non-empty. Cancel,
        // by contrast, discards it and leaves the earlier choice.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isNotEmpty(marriageCode2)) {
                    marriageCode = marriageCode2;
                    marriageStr = marriageStr2;
                }
                tv_marriage.setText(marriageStr);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Works like showMarriageDialog but over pregantList and the pregnancy fields, including the
     * need for a non-empty list when nothing is committed yet.
     */
    private void showPregantDialog() {
        dialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater layoutInflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_choose_condition, null);
        PickerView lv_data = view.findViewById(R.id.lv_data);

        lv_data.setData(pregantList);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        TextView btn_ok = view.findViewById(R.id.btn_ok);

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        lv_data.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text, String code) {
                pregantStr2 = text;
                pregantCode2 = code;
            }
        });
        if (StringUtil.isNotEmpty(pregantStr)) {
            pregantStr2 = pregantStr;
            pregantCode2 = pregantCode;
            lv_data.setSelected(pregantStr);
        } else {
            pregantStr2 = pregantList.get(0).getMeaning();
            pregantCode2 = pregantList.get(0).getCode();
            lv_data.setSelected(pregantStr2);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The committed pair is updated only when the pending code is non-empty. The row
                // text is refreshed either way.
                if (StringUtil.isNotEmpty(pregantCode2)) {
                    pregantStr = pregantStr2;
                    pregantCode = pregantCode2;
                }
                tv_pregnant.setText(pregantStr);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Only a RESULT_OK reply to SCHEME is handled, and it reads the date under "scheme" and the
     * half-day code and label. A cancelled picker keeps the previous time. The row shows
     * DateAction.getYMD3 of the date followed by the half-day label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCHEME && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                resDate = b.getString("scheme");
                ampm = b.getString("ampm");
                ampmName = b.getString("ampmName");
                tv_physical_time.setText(DateAction.getYMD3(resDate) + " " + ampmName);
            }
        }
    }

}
