/*
 * Shows the details of one checkup package and lets the user go on to order it. onCreate reads the
 * package code and the marriage and pregnancy extras from the intent, then calls initView and
 * initData in that order. initView binds the views and wires the list adapter to the shared
 * itemList, and initData posts request "102403". oLsner2 receives the reply, fills the text fields
 * and the fit-people line, rebuilds itemList sorted by num, and refreshes the adapter. The arrow
 * icons switch each text section between its two views, and the buy button forwards both the
 * intent extras and the values from the reply to PhysicalExaminationOrderActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PhysicalDetailBean;
import com.drarodor.cloud2.adapter.PhysicalExaminationDetailAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NoScrollListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检套餐详情
 */
public class PhysicalExaminationDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startAsyncTask and echoed back as iCode, so oLsner2 handles only the
     * reply to this request.
     */
    private static final int GET_DATA = 1;

    /**
     * marriage and pregnant come from the intent and are passed unchanged to the order screen;
     * they are separate from p_marriage and p_pregnant, which come from the server.
     */
    private String packageCode, marriage, pregnant; //传过来的套餐的code
    /**
     * Filled only by a successful reply in oLsner2; until then they are null, and the buy button
     * forwards null for these.
     */
    private String p_name, p_price, p_introduce, p_notice, p_specialNotice, p_afterSaleService;//套餐的详细信息
    private String p_marriage, p_pregnant, p_sex;//套餐的参检人信息

    private TextView // 头部
            tv_package_name, tv_price,
            tv_introudition, tv_introudition_show_all, tv_fit_people,
            tv_notice, tv_notice_show_all,
            tv_special_notice, tv_special_notice_show_all,
            tv_afterSaleService, tv_afterSaleService_show_all;
    private ImageView // 头部
            iv_introudition, iv_notice, iv_special_notice, iv_afterSaleService;
    private NoScrollListView lv_content; // 项目详情列表
    private com.drarodor.cloud2.adapter.PhysicalExaminationDetailAdapter detailAdapter;
    /**
     * Built by appending the sex, marriage and pregnancy labels, with "·" placed only between
     * parts that are present.
     */
    private StringBuffer fitPeople = new StringBuffer();

    /**
     * One progress dialog is shared by initData, which shows it, and by oLsner2 and cLsner, which
     * both dismiss it.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * The adapter holds this same list instance, so replies clear and refill it in place rather
     * than assigning a new list, and then notify the adapter.
     */
    private List<PhysicalDetailBean> itemList = CollectionUtil.newArrayList();
    private Button btn_buy_physical;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.physical_examination_detail);
        packageCode = getIntent().getStringExtra("packageCode");
        marriage = getIntent().getStringExtra("packageMarriage");
        pregnant = getIntent().getStringExtra("packagePregnant");
        setTitle("体检套餐");
        initView();
        initData();
    }

    private void initView() {
        tv_package_name = (TextView) findViewById(R.id.tv_package_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_introudition = (TextView) findViewById(R.id.tv_introudition);
        tv_introudition_show_all = (TextView) findViewById(R.id.tv_introudition_show_all);
        iv_introudition = (ImageView) findViewById(R.id.iv_introudition);
        tv_fit_people = (TextView) findViewById(R.id.tv_fit_people);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_notice_show_all = (TextView) findViewById(R.id.tv_notice_show_all);
        iv_notice = (ImageView) findViewById(R.id.iv_notice);
        tv_special_notice = (TextView) findViewById(R.id.tv_special_notice);
        tv_special_notice_show_all = (TextView) findViewById(R.id.tv_special_notice_show_all);
        iv_special_notice = (ImageView) findViewById(R.id.iv_special_notice);
        tv_afterSaleService = (TextView) findViewById(R.id.tv_afterSaleService);
        tv_afterSaleService_show_all = (TextView) findViewById(R.id.tv_afterSaleService_show_all);
        iv_afterSaleService = (ImageView) findViewById(R.id.iv_afterSaleService);
        btn_buy_physical = (Button) findViewById(R.id.btn_buy_physical);
        lv_content = (NoScrollListView) findViewById(R.id.lv_content);

        iv_introudition.setOnClickListener(this);
        iv_notice.setOnClickListener(this);
        iv_special_notice.setOnClickListener(this);
        iv_afterSaleService.setOnClickListener(this);

        // The header is inflated with no parent and added before setAdapter, because older
        // ListView versions reject addHeaderView after an adapter is set.
        View headerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.physical_detail_header, null);
        lv_content.addHeaderView(headerView);

        detailAdapter = new PhysicalExaminationDetailAdapter(this, itemList);
        lv_content.setAdapter(detailAdapter);
        detailAdapter.notifyDataSetChanged();

        btn_buy_physical = (Button) findViewById(R.id.btn_buy_physical);
        // Mixes intent values (packageCode, marriage, pregnant) with reply values (p_name,
        // p_price, p_sex, p_marriage, p_pregnant), so a tap before the reply arrives sends null
        // for the reply fields.
        btn_buy_physical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhysicalExaminationDetailsActivity.this, PhysicalExaminationOrderActivity.class);
                intent.putExtra("packageName", p_name);
                intent.putExtra("price", p_price);
                intent.putExtra("packageCode", packageCode);
                intent.putExtra("packageSex",p_sex);        //参检人 性别
                intent.putExtra("packageMarriage",marriage);
                intent.putExtra("packagePregnant",pregnant);
                intent.putExtra("packageDetailMarriage",p_marriage);
                intent.putExtra("packageDetailPregnant",p_pregnant);
                startActivity(intent);
            }
        });

    }

    /**
     * With no network this shows a toast and returns, so no dialog appears and the views keep
     * their layout defaults.
     */
    private void initData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(this.getString(R.string.no_network));
            return;
        }
        try {
            // 接口102403 输入：sysCode, hosId, packageCode
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("packageCode", packageCode);

            // The dialog is shown before the task starts and carries cLsner, so cancelling the
            // dialog also cancels the request.
            processObj.showDialog(this, "获取数据中...", cLsner);
            // The token stored in SaveDataGlobal goes with the request, and GET_DATA comes back as
            // iCode in oLsner2.
            sockMngObj2.startAsyncTask("102403", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner2, GET_DATA);
        } catch (JSONException e) {
            // ignore
        }

    }

    /**
     * Each arrow's tag holds its section's state. A tag equal to the "show" value expands the
     * section: the full view is shown, the other view is hidden, the arrow points up, and the tag
     * flips. Any other tag takes the collapse branch, so the tag set in the layout decides what
     * the first tap does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_introudition:
                // For example, with tag "show", a tap sets "hide", shows tv_introudition_show_all
                // and points the arrow up; the next tap sees "hide", falls to else, and restores
                // the first state.
                if (v.getTag().equals("show")) {
                    v.setTag("hide");
                    setViewVisiableBySynchronization(tv_introudition_show_all);
                    setViewGoneBySynchronization(tv_introudition);
                    iv_introudition.setBackgroundResource(R.drawable.ic_arrow_up_gray);
                } else {
                    v.setTag("show");
                    setViewVisiableBySynchronization(tv_introudition);
                    setViewGoneBySynchronization(tv_introudition_show_all);
                    iv_introudition.setBackgroundResource(R.drawable.ic_arrow_down_gray);
                }
                break;
            case R.id.iv_notice:
                // This section compares against "notice_show" rather than "show", so its initial
                // tag in the layout must use the same prefixed strings.
                if (v.getTag().equals("notice_show")) {
                    v.setTag("notice_hide");
                    setViewVisiableBySynchronization(tv_notice_show_all);
                    setViewGoneBySynchronization(tv_notice);
                    iv_notice.setBackgroundResource(R.drawable.ic_arrow_up_gray);
                } else {
                    v.setTag("notice_show");
                    setViewVisiableBySynchronization(tv_notice);
                    setViewGoneBySynchronization(tv_notice_show_all);
                    iv_notice.setBackgroundResource(R.drawable.ic_arrow_down_gray);
                }
                break;
            case R.id.iv_special_notice:
                // Uses the "special_" tag pair, which is separate from the other sections' tag
                // pairs.
                if (v.getTag().equals("special_show")) {
                    v.setTag("special_hide");
                    setViewVisiableBySynchronization(tv_special_notice_show_all);
                    setViewGoneBySynchronization(tv_special_notice);
                    iv_special_notice.setBackgroundResource(R.drawable.ic_arrow_up_gray);
                } else {
                    v.setTag("special_show");
                    setViewVisiableBySynchronization(tv_special_notice);
                    setViewGoneBySynchronization(tv_special_notice_show_all);
                    iv_special_notice.setBackgroundResource(R.drawable.ic_arrow_down_gray);
                }
                break;
            case R.id.iv_afterSaleService:
                if (v.getTag().equals("show")) {
                    v.setTag("hide");
                    setViewVisiableBySynchronization(tv_afterSaleService_show_all);
                    setViewGoneBySynchronization(tv_afterSaleService);
                    iv_afterSaleService.setBackgroundResource(R.drawable.ic_arrow_up_gray);
                } else {
                    v.setTag("show");
                    setViewVisiableBySynchronization(tv_afterSaleService);
                    setViewGoneBySynchronization(tv_afterSaleService_show_all);
                    iv_afterSaleService.setBackgroundResource(R.drawable.ic_arrow_down_gray);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs when the request finishes. A null parse result or a different iCode skips all handling,
     * and the dialog is still dismissed at the end.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {

            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == GET_DATA && jsonObj != null) {
                // Code "0" means success; "501" leads to getCaptcha; any other code shows
                // messageOut if it is non-empty.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Clearing first keeps a repeated reply from adding items on top of earlier
                    // ones.
                    if (itemList != null && itemList.size() > 0) {
                        itemList.clear();
                    }
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        p_name = JsonUtil.getStr(data, "packageName");
                        p_sex = JsonUtil.getStr(data, "sex");
                        p_pregnant = JsonUtil.getStr(data, "pregnant");
                        p_marriage = JsonUtil.getStr(data, "marriage");
                        p_price = JsonUtil.getStr(data, "price");
                        p_introduce = JsonUtil.getStr(data, "introduce");
                        p_notice = JsonUtil.getStr(data, "notice");
                        p_specialNotice = JsonUtil.getStr(data, "specialNotice");
                        p_afterSaleService = JsonUtil.getStr(data, "afterSaleService");

                        // Each view is set only when its value is non-empty, so an empty field
                        // keeps the layout's text.
                        if (StringUtil.isNotEmpty(p_name)) tv_package_name.setText(p_name);
                        //参检人
                        if (StringUtil.isNotEmpty(p_sex)) {
                            // Only "1" maps to 男; any other non-empty sex value shows 女.
                            if (p_sex.equals("1")) {
                                fitPeople.append("男");
                            } else {
                                fitPeople.append("女");
                            }
                        }
                        if (StringUtil.isNotEmpty(p_marriage)) {
                            // "0" means married; any other non-empty value is treated as
                            // unmarried. For example, sex "1", marriage "0" and an empty pregnant
                            // value give "男·已婚", while marriage "1" alone gives "未婚" with no
                            // separator.
                            if (p_marriage.equals("0")) {
                                if (StringUtil.isNotEmpty(fitPeople.toString())) {
                                    fitPeople.append("·已婚");
                                } else {
                                    fitPeople.append("已婚");
                                }
                            } else {
                                if (StringUtil.isNotEmpty(fitPeople.toString())) {
                                    fitPeople.append("·未婚");
                                } else {
                                    fitPeople.append("未婚");
                                }
                            }
                        }
                        //半年内有无备孕计划
                        if (StringUtil.isNotEmpty(p_pregnant)) {
                            // "0" means there is a plan to prepare for pregnancy within half a
                            // year; any other non-empty value means there is none.
                            if (p_pregnant.equals("0")) {
                                if (StringUtil.isNotEmpty(fitPeople.toString())) {
                                    fitPeople.append("·半年内有备孕计划");
                                } else {
                                    fitPeople.append("半年内有备孕计划");
                                }
                            } else {
                                if (StringUtil.isNotEmpty(fitPeople.toString())) {
                                    fitPeople.append("·半年内无备孕计划");
                                } else {
                                    fitPeople.append("半年内无备孕计划");
                                }
                            }
                        }
                        // The StringBuffer is passed as a CharSequence, so the view shows the text
                        // as built at this point.
                        tv_fit_people.setText(fitPeople);

                        if (StringUtil.isNotEmpty(p_price))
                            tv_price.setText(Html.fromHtml("价格:&nbsp;&nbsp;<font color='#037BFF'>" + p_price + "</font>元"));
                        if (StringUtil.isNotEmpty(p_introduce)) {
                            tv_introudition.setText(p_introduce);
                            tv_introudition_show_all.setText(p_introduce);
                        }
                        if (StringUtil.isNotEmpty(p_notice)) {
                            tv_notice.setText(p_notice);
                            tv_notice_show_all.setText(p_notice);
                        }
                        if (StringUtil.isNotEmpty(p_specialNotice)) {
                            tv_special_notice.setText(p_specialNotice);
                            tv_special_notice_show_all.setText(p_specialNotice);
                        }
                        if (StringUtil.isNotEmpty(p_afterSaleService)) {
                            tv_afterSaleService.setText(p_afterSaleService);
                            tv_afterSaleService_show_all.setText(p_afterSaleService);
                        }

                        // Each element becomes one PhysicalDetailBean with num, itemCode, itemName
                        // and clinical read as strings; a missing or empty array leaves itemList
                        // empty.
                        JSONArray array = JsonUtil.convertJsonArry(data, "itemList");
                        if (array != null && array.length() > 0) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = JsonUtil.convertJsonObj(array, i);
                                PhysicalDetailBean detailbean = new PhysicalDetailBean();
                                detailbean.setNum(JsonUtil.getStr(obj, "num"));
                                detailbean.setItemCode(JsonUtil.getStr(obj, "itemCode"));
                                detailbean.setItemName(JsonUtil.getStr(obj, "itemName"));
                                detailbean.setClinical(JsonUtil.getStr(obj, "clinical"));

                                itemList.add(detailbean);
                            }
                        }
                        // 根据num从小到大排序
                        Collections.sort(itemList, new Comparator<PhysicalDetailBean>() {
                            @Override
                            public int compare(PhysicalDetailBean pd1, PhysicalDetailBean pd2) {
                                if (StringUtil.isNotEmpty(pd1.getNum()) && StringUtil.isNotEmpty(pd2.getNum())) {
                                    int i = Integer.parseInt(pd1.getNum());
                                    int j = Integer.parseInt(pd2.getNum());
                                    if (i > j) {
                                        return 1;
                                    } else if (i < j) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                } else if (StringUtil.isNotEmpty(pd1.getNum())) {
                                    return -1;
                                } else if (StringUtil.isNotEmpty(pd2.getNum())) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });

                        // Sorting happens before the notify, so the list draws only once, already
                        // in num order.
                        detailAdapter.notifyDataSetChanged();
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) alertMyDialog(message);
                }
            }

            // Reached on every path through this listener, so the dialog closes whether the reply
            // succeeded, failed or could not be parsed.
            processObj.dismissDialog();
        }
    };

    /**
     * Passed to showDialog in initData; cancelling the dialog stops the pending request and closes
     * the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
}
