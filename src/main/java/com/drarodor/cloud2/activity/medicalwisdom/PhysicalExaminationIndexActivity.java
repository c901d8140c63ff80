/*
 * Shows a paged list of physical examination packages under a two-tab drop-down menu: one tab
 * picks a package category from a two-pane list, the other picks sex, marriage, pregnancy and
 * price filters from rows of chips. On creation three requests run in a fixed chain, each started
 * from the previous reply inside oLsner2: filter options first, then categories, then page 1 of
 * the packages. The filter panel keeps pending chip positions apart from confirmed ones, and only
 * confirmed positions become query strings. Changing the category or confirming filters reloads
 * from page 1, while scrolling to the bottom asks for the next page until totalPages is reached.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PhysicalExaminationBean;
import com.drarodor.cloud2.activity.bean.PhysicalExaminationSort;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.adapter.PhysicalExaminationAdapter;
import com.drarodor.cloud2.adapter.SortAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.DropDownMenu;
import com.drarodor.cloud2.view.FlowLayout;
import com.drarodor.cloud2.view.PaginationListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检套餐列表
 */
public class PhysicalExaminationIndexActivity extends BaseActivity implements
        PaginationListView.OnLoadListener {
    /**
     * 导航条
     */
    private DropDownMenu dropDownMenu;

    /**
     * 用户保存筛选的隐藏值
     */
    public static List<TermBean> marriaList = new ArrayList<TermBean>();
    /**
     * Both this list and marriaList are static, so their items are shared by every instance of
     * this activity and stay after it is destroyed; the select-list reply clears each one before
     * refilling it.
     */
    public static List<TermBean> pregnantList = new ArrayList<TermBean>();
    /**
     * 导航条内容布局list
     */
    private List<View> popupViews = new ArrayList<View>();
    /**
     * 导航条内容布局控件
     */
    private FlowLayout flowLayout, flowLayout2, flowLayout3, flowLayout4;
    /**
     * Each label shows the meaning of the chip currently marked as chosen; addSelectItem sets it
     * when chips are built, and chip taps update it before the choice is confirmed.
     */
    private TextView tv_sex_selected_value, tv_marriage_selected_value,
            tv_pregnant_selected_value, tv_price_selected_value;
    private Button btn_select_sure, btn_select_cancel;

    /**
     * 套餐列表数据及布局
     */
    private List<PhysicalExaminationBean> packageList = new ArrayList<PhysicalExaminationBean>();
    /**
     * Paginated package list; it calls onLoad when more rows are wanted, and setIsShowAll tells it
     * whether further pages exist.
     */
    private PaginationListView lv_package;
    private PhysicalExaminationAdapter packageAdaper;
    private TextView tv_nodata;

    /**
     * 套餐种类数据及布局
     */
    private ListView lv_sort_left, lv_sort_right;
    /**
     * Top-level package categories; index i here pairs with index i of sortListRight, because the
     * category reply adds to both lists in the same loop step.
     */
    private List<PhysicalExaminationSort> sortListLeft = new ArrayList<PhysicalExaminationSort>();
    private SortAdapter sortLeftAdapter;
    /**
     * Child categories for every top-level category, kept whole so the right pane can be switched
     * without another request.
     */
    private List<List<PhysicalExaminationSort>> sortListRight = new ArrayList<List<PhysicalExaminationSort>>();
    /**
     * Children of the highlighted left category; the right adapter is built on this list, so every
     * update clears and refills this same list object and then notifies the adapter.
     */
    private List<PhysicalExaminationSort> sortListRight2 = new ArrayList<>();
    private SortAdapter sortRightAdapter;


    /**
     * 用户检索条件保存的位置
     */
    private int sexSavedPosition = 0;
    /**
     * Positions last confirmed with the sure button; the filter panel returns to them when it is
     * closed without confirming. All start at 0, the first chip.
     */
    private int marriageSavedPosition = 0;
    private int prengantSavedPosition = 0;
    private int priceSavedPosition = 0;

    /**
     * 筛选的列表
     */
    private List<TermBean> sexList = new ArrayList<>();
    /**
     * Sex and price options from the select-list reply; unlike the marriage and pregnancy lists,
     * these belong to this instance only.
     */
    private List<TermBean> priceList = new ArrayList<>();

    /**
     * 用户筛选条件选择的位置
     */
    private int sexChoosePosition = 0;
    /**
     * Positions picked in the open filter panel but not yet applied: chip taps change them, sure
     * copies them into the saved positions, and closing the filter tab resets them to the saved
     * ones.
     */
    private int marriageChoosePosition = 0;
    private int prengantChoosePosition = 0;
    private int priceChoosePosition = 0;

    /**
     * 导航条菜单名
     */
    private String[] headers = {"套餐分类", "筛选条件"};

    /**
     * 用户查询条件筛选
     */
    //性别
    private String sex = "";
    //婚姻状况
    private String marriage = "";
    //妊娠状况
    private String pregnant = "";
    //价格段
    private String priceRange = "";
    //体检套餐分类
    private String packageType = "";
    //套餐名称
    private String packageName = "";

    //分页
    private int currentPage = 1;
    /**
     * Total page count from the last package reply; reGetPackageList resets it to 1 together with
     * currentPage, so onLoad asks for nothing more until a reply reports a higher count.
     */
    private int pages = 1;

    /**
     * 搜索标题栏
     */
    private ImageView iv_search;

    /**
     * Builds the views before any request so the reply handlers have widgets to fill, empties
     * every query value, then starts the chain: the select-list reply asks for categories, and the
     * category reply loads page 1 of the packages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_examination_index_layout);
        this.setTitle("体检套餐列表");
        this.initView();

        sex = "";
        marriage = "";
        pregnant = "";
        priceRange = "";
        packageType = "";
        packageName = "";

        //获取选择条筛选的内容
        getSelectList();

    }

    /**
     * Wires the search icon, the two drop-down panels and the package list, then hands panels and
     * list to dropDownMenu; popupViews is filled in the same order as headers, so index 0 is the
     * category panel and index 1 the filter panel.
     */
    private void initView() {
        iv_search = (ImageView) this.findViewById(R.id.img_backindex);
        iv_search.setImageResource(R.drawable.ic_search_white);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhysicalExaminationIndexActivity.this, SearchPhysicalExaminationActivity.class);
                PhysicalExaminationIndexActivity.this.startActivity(intent);
            }
        });

        dropDownMenu = (DropDownMenu) findViewById(R.id.physicalExaminationdropDownMenu);

        //套餐种类显示布局
        View view_physicalChoose = getLayoutInflater().inflate(R.layout.popupwindow_physical_sort, null, true);
        lv_sort_left = (ListView) view_physicalChoose.findViewById(R.id.lv_left);
        sortLeftAdapter = new SortAdapter(this, sortListLeft);
        // The first category starts highlighted, which matches the category reply filling the
        // right pane from child list 0.
        sortLeftAdapter.setCurrentPos(0);
        lv_sort_left.setAdapter(sortLeftAdapter);
        lv_sort_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                //改变右侧内容
                sortLeftAdapter.setCurrentPos(position);
                sortLeftAdapter.notifyDataSetChanged();
                // Swaps in the children of the tapped category; position indexes sortListRight
                // directly, which holds because both lists are built in the same loop.
                sortListRight2.clear();
                sortListRight2.addAll(sortListRight.get(position));
                sortRightAdapter.notifyDataSetChanged();
            }
        });
        lv_sort_right = (ListView) view_physicalChoose.findViewById(R.id.lv_right);
        sortRightAdapter = new SortAdapter(this, sortListRight2);
        lv_sort_right.setAdapter(sortRightAdapter);


        //查询条件选择布局
        View view_selectChoose = getLayoutInflater().inflate(R.layout.physical_popupwindow_select_choose, null, true);
        flowLayout = (FlowLayout) view_selectChoose.findViewById(R.id.flowLayout1);
        flowLayout2 = (FlowLayout) view_selectChoose.findViewById(R.id.flowLayout2);
        flowLayout3 = (FlowLayout) view_selectChoose.findViewById(R.id.flowLayout3);
        flowLayout4 = (FlowLayout) view_selectChoose.findViewById(R.id.flowLayout4);
        tv_sex_selected_value = (TextView) view_selectChoose.findViewById(R.id.tv_sex_selected_value);
        tv_marriage_selected_value = (TextView) view_selectChoose.findViewById(R.id.tv_marriage_selected_value);
        tv_pregnant_selected_value = (TextView) view_selectChoose.findViewById(R.id.tv_pregnant_selected_value);
        tv_price_selected_value = (TextView) view_selectChoose.findViewById(R.id.tv_price_selected_value);
        // Runs while the option lists may still be empty, so it may add no chips; the select-list
        // reply calls it again once options arrive. marriaList and pregnantList are static and may
        // already hold items from an earlier instance.
        addSelectItem();

        btn_select_sure = (Button) view_selectChoose.findViewById(R.id.btn_select_sure);
        btn_select_cancel = (Button) view_selectChoose.findViewById(R.id.btn_select_cancel);

        // Order matters: DropDownMenu pairs these views with headers by index, and the tab-close
        // listener below treats position 1 as the filter panel.
        popupViews.add(view_physicalChoose);
        popupViews.add(view_selectChoose);

        //右侧listView点击监听，加载具体套餐数据
        lv_sort_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the category changes; the sex, marriage, pregnancy and price values stay as
                // last confirmed, and the list restarts from page 1.
                packageType = sortListRight2.get(position).getSortCode();
                dropDownMenu.closeMenu();
                reGetPackageList();
            }
        });
        btn_select_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming turns the pending chip positions into the applied ones before they
                // are mapped to query codes below.
                sexSavedPosition = sexChoosePosition;
                marriageSavedPosition = marriageChoosePosition;
                prengantSavedPosition = prengantChoosePosition;
                priceSavedPosition = priceChoosePosition;

                // A position outside the list, such as 0 when no options loaded, gives an empty
                // code, sent as an empty filter. Example: with three sex terms and saved position
                // 2, the third term's code is sent.
                sex = sexList.size() > sexSavedPosition ? sexList.get(sexSavedPosition).getCode() : "";
                // Whatever StringUtil.isEmpty reports as empty is stored as the empty string, so
                // the request carries "" rather than null; the same step follows for each filter
                // below.
                if (StringUtil.isEmpty(sex)) {
                    sex = "";
                }
                marriage = marriaList.size() > marriageSavedPosition ? marriaList.get(marriageSavedPosition).getCode() : "";
                if (StringUtil.isEmpty(marriage)) {
                    marriage = "";
                }
                pregnant = pregnantList.size() > prengantSavedPosition ? pregnantList.get(prengantSavedPosition).getCode() : "";
                if (StringUtil.isEmpty(pregnant)) {
                    pregnant = "";
                }
                priceRange = priceList.size() > priceSavedPosition ? priceList.get(priceSavedPosition).getCode() : "";
                if (StringUtil.isEmpty(priceRange)) {
                    priceRange = "";
                }
                dropDownMenu.closeMenu();
                reGetPackageList();
            }
        });

        btn_select_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the menu; the tab-close listener then puts the chips back on
                // the saved positions.
                dropDownMenu.closeMenu();
            }
        });

        // 加载套餐List的View
        View contentView = getLayoutInflater().inflate(R.layout.rl_physical_examination_list, null, false);
        // Hidden until a package reply leaves packageList empty.
        tv_nodata = (TextView) contentView.findViewById(R.id.tv_nodata);
        tv_nodata.setVisibility(View.GONE);
        lv_package = (PaginationListView) contentView.findViewById(R.id.lv_package);
        packageAdaper = new PhysicalExaminationAdapter(this, packageList);
        lv_package.setAdapter(packageAdaper);
        lv_package.setOnLoadListener(this);
        // Starts in the no-more-pages state; the first reply clears it when totalPages is above
        // the current page.
        lv_package.setIsShowAll(true);
        lv_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhysicalExaminationIndexActivity.this, PhysicalExaminationDetailsActivity.class);
                // The detail screen receives the package code plus the confirmed marriage and
                // pregnancy codes, not the pending chip choices.
                intent.putExtra("packageCode", packageList.get(position).getPackageCode());
                intent.putExtra("packageMarriage", marriage);
                intent.putExtra("packagePregnant", pregnant);
                PhysicalExaminationIndexActivity.this.startActivity(intent);
            }
        });


        // Both panels sit over contentView, which stays the main content under the tabs; the last
        // argument is passed as false.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView, false);
        dropDownMenu.setTabCloseListener(new DropDownMenu.OnTabCloseListener() {
            @Override
            public void OnTabClose(int position) {
                // Only the filter panel, index 1, has pending state to undo. For each option list
                // with items, the chip at the pending position is drawn unselected and the one at
                // the saved position selected, so a panel closed without sure reopens showing the
                // applied filters.
                if (position == 1) {

                    if (sexList != null && sexList.size() > 0) {
                        //重置筛选的性别名称显示的选择状态
                        flowLayout.getChildAt(sexChoosePosition).setSelected(false);
                        ((TextView) flowLayout.getChildAt(sexChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        flowLayout.getChildAt(sexSavedPosition).setSelected(true);
                        ((TextView) flowLayout.getChildAt(sexSavedPosition)).setTextColor(getResources().getColor(R.color.white));
                        // From here pending equals saved, so the next chip tap unselects the chip
                        // that is really drawn as selected; the same holds for each row below.
                        sexChoosePosition = sexSavedPosition;
                    }
                    if (marriaList != null && marriaList.size() > 0) {
                        //重置筛选的婚姻状况显示的选择状态
                        flowLayout2.getChildAt(marriageChoosePosition).setSelected(false);
                        ((TextView) flowLayout2.getChildAt(marriageChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        flowLayout2.getChildAt(marriageSavedPosition).setSelected(true);
                        ((TextView) flowLayout2.getChildAt(marriageSavedPosition)).setTextColor(getResources().getColor(R.color.white));
                        marriageChoosePosition = marriageSavedPosition;
                    }
                    if (pregnantList != null && pregnantList.size() > 0) {
                        //重置筛选的妊娠状况显示的选择状态
                        flowLayout3.getChildAt(prengantChoosePosition).setSelected(false);
                        ((TextView) flowLayout3.getChildAt(prengantChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        flowLayout3.getChildAt(prengantSavedPosition).setSelected(true);
                        ((TextView) flowLayout3.getChildAt(prengantSavedPosition)).setTextColor(getResources().getColor(R.color.white));
                        prengantChoosePosition = prengantSavedPosition;
                    }

                    if (priceList != null && priceList.size() > 0) {
                        //重置筛选的价格段显示的选择状态
                        flowLayout4.getChildAt(priceChoosePosition).setSelected(false);
                        ((TextView) flowLayout4.getChildAt(priceChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        flowLayout4.getChildAt(priceSavedPosition).setSelected(true);
                        ((TextView) flowLayout4.getChildAt(priceSavedPosition)).setTextColor(getResources().getColor(R.color.white));
                        priceChoosePosition = priceSavedPosition;
                    }
                }

            }
        });


    }

    /**
     * 筛选条件状态改变
     */
    private void addSelectItem() {
        //性别
        flowLayout.removeAllViews();
        // Each row is rebuilt from its option list; removeAllViews first means a second call does
        // not duplicate chips. Chip j is drawn selected, and its text shown in the matching label,
        // when j equals the pending position.
        if (sexList != null && sexList.size() > 0) {
            for (int j = 0; j < sexList.size(); j++) {
                final String sexName = sexList.get(j).getMeaning();
                TextView tv_sexLevel = createSelectChooseItem(sexName);
                if (sexChoosePosition == j) {
                    tv_sex_selected_value.setText(sexName);
                    tv_sexLevel.setSelected(true);
                    tv_sexLevel.setTextColor(getResources().getColor(R.color.white));

                }
                // A tap unselects the chip at the pending position, selects the tapped one, and
                // finds its index by comparing its text with each option's meaning; if two options
                // share a meaning, the later index wins. Example: tapping the second of three
                // chips sets sexChoosePosition to 1.
                tv_sexLevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Child index equals option index because chips are added to the row in
                        // list order.
                        flowLayout.getChildAt(sexChoosePosition).setSelected(false);
                        ((TextView) flowLayout.getChildAt(sexChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));

                        for (int k = 0; k < sexList.size(); k++) {
                            if (((TextView) v).getText().toString().equals(sexList.get(k).getMeaning())) {
                                sexChoosePosition = k;
                                tv_sex_selected_value.setText(sexList.get(k).getMeaning());
                            }
                        }
                    }
                });
                flowLayout.addView(tv_sexLevel);
            }
        }

        //婚姻状况
        flowLayout2.removeAllViews();
        // Same pattern as the sex row, over marriaList, flowLayout2 and marriageChoosePosition.
        if (marriaList != null && marriaList.size() > 0) {
            for (int j = 0; j < marriaList.size(); j++) {
                final String marriageName = marriaList.get(j).getMeaning();
                TextView tv_marriageLevel = createSelectChooseItem(marriageName);
                if (marriageChoosePosition == j) {
                    tv_marriage_selected_value.setText(marriageName);
                    tv_marriageLevel.setSelected(true);
                    tv_marriageLevel.setTextColor(getResources().getColor(R.color.white));

                }
                tv_marriageLevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flowLayout2.getChildAt(marriageChoosePosition).setSelected(false);
                        ((TextView) flowLayout2.getChildAt(marriageChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));

                        for (int k = 0; k < marriaList.size(); k++) {
                            if (((TextView) v).getText().toString().equals(marriaList.get(k).getMeaning())) {
                                tv_marriage_selected_value.setText(marriaList.get(k).getMeaning());
                                marriageChoosePosition = k;
                            }
                        }
                    }
                });
                flowLayout2.addView(tv_marriageLevel);
            }
        }
        //妊娠状况
        flowLayout3.removeAllViews();
        // Same pattern over pregnantList, flowLayout3 and prengantChoosePosition.
        if (pregnantList != null && pregnantList.size() > 0) {
            for (int j = 0; j < pregnantList.size(); j++) {
                final String pregnantName = pregnantList.get(j).getMeaning();
                TextView tv_pregnantTitle = createSelectChooseItem(pregnantName);
                if (prengantChoosePosition == j) {
                    tv_pregnant_selected_value.setText(pregnantName);
                    tv_pregnantTitle.setSelected(true);
                    tv_pregnantTitle.setTextColor(getResources().getColor(R.color.white));
                }

                tv_pregnantTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flowLayout3.getChildAt(prengantChoosePosition).setSelected(false);
                        ((TextView) flowLayout3.getChildAt(prengantChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));

                        for (int k = 0; k < pregnantList.size(); k++) {
                            if (((TextView) v).getText().toString().equals(pregnantList.get(k).getMeaning())) {
                                tv_pregnant_selected_value.setText(pregnantList.get(k).getMeaning());
                                prengantChoosePosition = k;
                            }
                        }

                    }
                });
                flowLayout3.addView(tv_pregnantTitle);
            }
        }
        //价格
        flowLayout4.removeAllViews();
        // Same pattern over priceList, flowLayout4 and priceChoosePosition.
        if (priceList != null && priceList.size() > 0) {
            for (int j = 0; j < priceList.size(); j++) {
                final String priceLevelsName = priceList.get(j).getMeaning();
                TextView tv_priceLevel = createSelectChooseItem(priceLevelsName);
                if (priceChoosePosition == j) {
                    tv_price_selected_value.setText(priceLevelsName);
                    tv_priceLevel.setSelected(true);
                    tv_priceLevel.setTextColor(getResources().getColor(R.color.white));

                }
                tv_priceLevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flowLayout4.getChildAt(priceChoosePosition).setSelected(false);
                        ((TextView) flowLayout4.getChildAt(priceChoosePosition)).setTextColor(getResources().getColor(R.color.black_two_font));
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));

                        for (int k = 0; k < priceList.size(); k++) {
                            if (((TextView) v).getText().toString().equals(priceList.get(k).getMeaning())) {
                                tv_price_selected_value.setText(priceList.get(k).getMeaning());
                                priceChoosePosition = k;
                            }
                        }
                    }
                });
                flowLayout4.addView(tv_priceLevel);
            }
        }
    }

    /**
     * 创建筛选条件选择项
     */
    private TextView createSelectChooseItem(String itemName) {
        // Builds one filter chip; margins and padding are in pixels, and setTextSize takes scaled
        // pixels by default. The selector background draws the chosen state, so callers only
        // toggle setSelected and switch the text colour between black_two_font and white.
        TextView titleView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        titleView.setLayoutParams(params);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setText(itemName);
        titleView.setTextColor(getResources().getColor(R.color.black_two_font));
        titleView.setBackgroundResource(R.drawable.selector_bg_round);
        titleView.setTextSize(15);
        return titleView;
    }

    /**
     * Called by the list when the user reaches the bottom. Example: after a reply with totalPages
     * 3 at page 1, loads ask for pages 2 and then 3; at page 3, 3 < 3 is false, so the list is
     * only told loading is done.
     */
    @Override
    public void onLoad() {
        if (currentPage < pages) {
            // The page is advanced before the request so getPackageList sends the new number;
            // rollbackLoadMore undoes this if the request cannot start or its reply fails.
            currentPage++;
            getPackageList();
        } else {
            lv_package.loadComplete();
        }
    }

    /**
     * Used whenever the query changes; with currentPage at 1 the reply handler replaces
     * packageList instead of appending to it.
     */
    private void reGetPackageList() {
        currentPage = 1;
        pages = 1;
        getPackageList();
    }

    /**
     * 请求类型
     */
    private static final int GET_PACKAGE_LIST = 1;
    /**
     * These values, together with GET_PACKAGE_LIST above, are passed with each request and come
     * back as rType, which is how oLsner2 tells the three replies apart.
     */
    private static final int GET_SORT = 2;
    private static final int GET_SELECT_LIST = 3;

    /**
     * Undoes the page step made by onLoad and ends the list's loading state. At page 1 it does
     * nothing, so a failed first load leaves packageList as it was. Example: a failed load of page
     * 2 sets currentPage back to 1, so the next onLoad asks for page 2 again.
     */
    private void rollbackLoadMore() {
        if (currentPage != 1) {
            currentPage--;
            lv_package.loadComplete();
        }
    }

    /**
     * 获取套餐列表数据
     */
    private void getPackageList() {
        // Without a network no request is sent and no dialog shown, so the page step from onLoad
        // is rolled back here.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            rollbackLoadMore();
            return;
        }
        JSONObject paramJSON;
        try {
            paramJSON = new JSONObject();
            // The system code, hospital id and token come from SaveDataGlobal, each with an empty
            // string as fallback.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("sex", sex);//性别
            paramJSON.put("marriage", marriage);//婚姻
            paramJSON.put("pregnant", pregnant);//妊娠状况
            paramJSON.put("priceRange", priceRange);//价格段
            paramJSON.put("packageType", packageType);//套餐分类
            paramJSON.put("packageName", packageName);//套餐名称
            // Pages are 1-based and fixed at 15 rows each; currentPage is sent as a number.
            paramJSON.put("currentPage", currentPage);//页码
            paramJSON.put("pageSize", 15);//每页显示条数
            // The dialog's cancel listener cancels the running task; oLsner2 dismisses the dialog
            // when a reply arrives.
            processObj.showDialog(this, "获取数据中...", cLsner);
            // All three requests go through sockMngObj2 and report to oLsner2; the last argument
            // is the tag that comes back as rType.
            sockMngObj2.startAsyncTask("102402", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2,
                    GET_PACKAGE_LIST);

        } catch (JSONException e) {
        }
    }

    /**
     * 获取套餐种类列表
     */
    private void getPackageSort() {
        // Unlike the package request, a missing network only shows a toast, and the chain stops
        // here, because the package list is loaded only from the category reply.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON;
        try {
            paramJSON = new JSONObject();
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj2.startAsyncTask("102401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_SORT);

        } catch (JSONException e) {
        }
    }

    /**
     * 获取筛选列表
     */
    private void getSelectList() {
        // Asks in one request for the four option domains, joined by "|"; its reply is what starts
        // the category request.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON;
        try {
            paramJSON = new JSONObject();
            paramJSON.put("code", "GLPT");
            paramJSON.put("domainCode", "COMBO_SEX_TYPE|MARRIAGE_TYPE|CONCEIVE_TYPE|PRICERANGE_TYPE");
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj2.startAsyncTask("100108", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2,
                    GET_SELECT_LIST);

        } catch (JSONException e) {
        }
    }

    /**
     * One reply handler for all three requests, routed by rType. Each branch treats code "0" as
     * success and "501" as the cue for BaseActivity.getCaptcha; the select-list and category
     * branches start the next request whatever the outcome, and the package branch ends the chain.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String r, int rType) {
            processObj.dismissDialog();

            // Every branch checks jo for null before reading it, so an unparsed reply skips the
            // data steps but still runs each branch's follow-up.
            JSONObject jo = JsonUtil.convertJsonObj(r);
            if (rType == GET_PACKAGE_LIST) {
                // Taken before the branches below, since the rollback at the end needs to know
                // whether this page arrived.
                boolean pageLoaded = jo != null && "0".equals(JsonUtil.getStr(jo, "code"));
                if (jo != null) {
                    if ("0".equals(JsonUtil.getStr(jo, "code"))) {
                        // Page 1 replaces the list; later pages are appended.
                        if (currentPage == 1) {
                            packageList.clear();
                        }

                        JSONObject joData = JsonUtil.getJsonObj(jo, "data");
                        if (joData != null) {
                            JSONObject joPager = JsonUtil.getJsonObj(joData, "pager");
                            if (joPager != null) {
                                // If the pager is missing, pages keeps its previous value.
                                // Example: totalPages 4 at page 2 keeps loading enabled;
                                // totalPages 4 at page 4 marks the list complete.
                                pages = JsonUtil.getInt(joPager, "totalPages");
                                if (currentPage < pages) {
                                    lv_package.setIsShowAll(false);
                                } else {
                                    lv_package.setIsShowAll(true);
                                }
                            }

                            JSONArray packages = JsonUtil.convertJsonArry(joData, "packageList");
                            // Each package object is copied field by field into a bean; entries
                            // that do not convert to an object are skipped.
                            if (packages != null && packages.length() > 0) {
                                for (int i = 0; i < packages.length(); i++) {
                                    JSONObject po = JsonUtil.convertJsonObj(packages, i);
                                    if (po != null) {
                                        PhysicalExaminationBean aPackage = new PhysicalExaminationBean();
                                        aPackage.setPackageCode(JsonUtil.getStr(po, "packageCode"));
                                        aPackage.setPackageName(JsonUtil.getStr(po, "packageName"));
                                        aPackage.setFitPeople(JsonUtil.getStr(po, "fitPeople"));
                                        aPackage.setPrice(JsonUtil.getStr(po, "price"));
                                        aPackage.setIntroduce(JsonUtil.getStr(po, "introduce"));
                                        aPackage.setSex(JsonUtil.getStr(po, "sex"));
                                        aPackage.setMarriage(JsonUtil.getStr(po, "marriage"));
                                        aPackage.setPregnant(JsonUtil.getStr(po, "pregnant"));

                                        packageList.add(aPackage);
                                    }
                                }
                            }

                        }
                        packageAdaper.notifyDataSetChanged();
                        // Page 1 loads come from reGetPackageList rather than from load-more, so
                        // only later pages end a loading state here.
                        if (currentPage != 1) {
                            lv_package.loadComplete();
                        }

                    } else if (JsonUtil.getStr(jo, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    }
                }
                // On a null reply or a non-zero code, a load-more page is rolled back so the same
                // page can be asked for again.
                if (!pageLoaded) {
                    rollbackLoadMore();
                }
                // Switches between the empty message and the list after every package reply,
                // whether it succeeded or not.
                if (packageList != null && packageList.size() > 0) {
                    tv_nodata.setVisibility(View.GONE);
                    lv_package.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_package.setVisibility(View.GONE);
                }
            } else if (rType == GET_SORT) {
                if (jo != null) {
                    if ("0".equals(JsonUtil.getStr(jo, "code"))) {
                        // A successful category reply replaces all three category lists rather
                        // than merging into them.
                        sortListLeft.clear();
                        sortListRight.clear();
                        sortListRight2.clear();
                        JSONObject joData = JsonUtil.getJsonObj(jo, "data");
                        if (joData != null) {
                            JSONArray sortType = JsonUtil.convertJsonArry(joData, "packageTypeList");
                            if (sortType != null && sortType.length() > 0) {
                                for (int i = 0, len = sortType.length(); i < len; i++) {
                                    JSONObject sort = JsonUtil.convertJsonObj(sortType, i);
                                    if (sort != null) {
                                        PhysicalExaminationSort aSort = new PhysicalExaminationSort();
                                        aSort.setSortCode(JsonUtil.getStr(sort, "packageTypeCode"));
                                        aSort.setSortName(JsonUtil.getStr(sort, "packageTypeName"));
                                        sortListLeft.add(aSort);
                                        // Each category gets a child list, empty when childList is
                                        // missing, so the index pairing with sortListLeft holds.
                                        JSONArray sortList = JsonUtil.convertJsonArry(sort, "childList");
                                        List<PhysicalExaminationSort> aList = new ArrayList<PhysicalExaminationSort>();
                                        if (sortList != null && sortList.length() > 0) {
                                            for (int j = 0, length = sortList.length(); j < length; j++) {
                                                JSONObject co = JsonUtil.convertJsonObj(sortList, j);
                                                if (co != null) {
                                                    PhysicalExaminationSort childSort = new PhysicalExaminationSort();
                                                    childSort.setSortCode(JsonUtil.getStr(co, "childCode"));
                                                    childSort.setSortName(JsonUtil.getStr(co, "childName"));
                                                    aList.add(childSort);
                                                }
                                            }
                                        }
                                        sortListRight.add(aList);
                                    }
                                }
                            }
                        }


                        // Shows the first category's children by default, matching the highlight
                        // set in initView; the left adapter's current position is not reset here.
                        if (sortListLeft != null && sortListLeft.size() > 0 && sortListRight != null && sortListRight.size() > 0) {
                            sortListRight2.addAll(sortListRight.get(0));
                            sortLeftAdapter.notifyDataSetChanged();
                            sortRightAdapter.notifyDataSetChanged();
                        }

                    } else if (JsonUtil.getStr(jo, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    }
                }

                // Runs even when the category reply failed, so packages still load with whatever
                // packageType is set.
                reGetPackageList();
            } else if (rType == GET_SELECT_LIST) {
                // After this block, getPackageSort and addSelectItem run whatever the reply held,
                // so chips are built from any options received and the category request still
                // follows.
                if (jo != null) {
                    if ("0".equals(JsonUtil.getStr(jo, "code"))) {
                        JSONArray values = JsonUtil.convertJsonArry(jo, "data");
                        if (values != null && values.length() > 0) {
                            for (int i = 0; i < values.length(); i++) {
                                JSONObject value = JsonUtil.convertJsonObj(values, i);
                                if (value != null) {
                                    String code = JsonUtil.getStr(value, "code");
                                    // Domains are matched by their code and any other code is
                                    // ignored; the marriage and pregnancy lists are cleared before
                                    // refilling, while the sex and price lists are appended to.
                                    if (code.equals("COMBO_SEX_TYPE")) {
                                        JSONArray terms = JsonUtil.convertJsonArry(value, "terms");
                                        if (terms != null && terms.length() > 0) {
                                            for (int j = 0, len = terms.length(); j < len; j++) {
                                                JSONObject obj = JsonUtil.convertJsonObj(terms, j);
                                                TermBean bean = new TermBean();
                                                bean.setMeaning(JsonUtil.getStr(obj, "meaning"));
                                                bean.setCode(JsonUtil.getStr(obj, "code"));
                                                sexList.add(bean);
                                            }
                                        }
                                    } else if (code.equals("MARRIAGE_TYPE")) {
                                        if (marriaList != null && marriaList.size() > 0) {
                                            marriaList.clear();
                                        }
                                        JSONArray terms = JsonUtil.convertJsonArry(value, "terms");
                                        if (terms != null && terms.length() > 0) {
                                            for (int j = 0, len = terms.length(); j < len; j++) {
                                                JSONObject obj = JsonUtil.convertJsonObj(terms, j);
                                                TermBean bean = new TermBean();
                                                bean.setMeaning(JsonUtil.getStr(obj, "meaning"));
                                                bean.setCode(JsonUtil.getStr(obj, "code"));
                                                marriaList.add(bean);
                                            }
                                        }
                                    } else if (code.equals("CONCEIVE_TYPE")) {
                                        if (pregnantList != null && pregnantList.size() > 0) {
                                            pregnantList.clear();
                                        }
                                        JSONArray terms = JsonUtil.convertJsonArry(value, "terms");
                                        if (terms != null && terms.length() > 0) {
                                            for (int j = 0, len = terms.length(); j < len; j++) {
                                                JSONObject obj = JsonUtil.convertJsonObj(terms, j);
                                                TermBean bean = new TermBean();
                                                bean.setMeaning(JsonUtil.getStr(obj, "meaning"));
                                                bean.setCode(JsonUtil.getStr(obj, "code"));
                                                pregnantList.add(bean);
                                            }
                                        }
                                    } else if (code.equals("PRICERANGE_TYPE")) {
                                        JSONArray terms = JsonUtil.convertJsonArry(value, "terms");
                                        if (terms != null && terms.length() > 0) {
                                            for (int j = 0, len = terms.length(); j < len; j++) {
                                                JSONObject obj = JsonUtil.convertJsonObj(terms, j);
                                                TermBean bean = new TermBean();
                                                bean.setMeaning(JsonUtil.getStr(obj, "meaning"));
                                                bean.setCode(JsonUtil.getStr(obj, "code"));
                                                priceList.add(bean);
                                            }
                                        }
                                    }
                                }
                            }

                        }


                    } else if (JsonUtil.getStr(jo, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    }
                }
                //获取套餐分类
                getPackageSort();
                //add到view
                addSelectItem();
            }

        }
    };
    /**
     * One progress dialog serves all three requests; each request shows it and each reply
     * dismisses it.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancelling the dialog cancels the task on sockMngObj2 and hides the dialog.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * Adds nothing to the base behaviour; the static marriaList and pregnantList keep their items
     * after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
