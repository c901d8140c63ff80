/*
 * Shows one tab of a hospital's special-arrangement doctors as an expandable list, with one group
 * per department that expands into a four-column grid of doctor cells. onCreate reads the schedule
 * JSON held by RamDataGrobal under a key built from the hospital id. It picks the tab for the
 * intent's weeknum, or the first tab when index is 5. It then fills two parallel lists:
 * deptNameList with group titles, and groupList with each department's doctors as single-entry
 * maps. TreeViewAdapter turns each group into a header plus one child hosting a GridViewAdapter,
 * and tapping a doctor cell opens SpecialDoctorInfoActivity for a result.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特需医生 医生列表界面
 */
public class CommonArrangeActivity extends BaseActivity {

    private ExpandableListView expandableList;
    /**
     * Key of the cached schedule in RamDataGrobal, made from the hosId stored in SaveDataGlobal;
     * Java string concatenation turns a missing (null) hosId into the text "null" inside the key.
     */
    private String cusDir;
    private final ArrayList<String> deptNameList = new ArrayList<String>();
    /**
     * Parallel to deptNameList: index g holds department g's doctors, one HashMap per doctor, each
     * map holding a single entry keyed by that doctor's own deptName.
     */
    private final ArrayList<ArrayList<HashMap<String, DoctorBean>>> groupList = new ArrayList<ArrayList<HashMap<String, DoctorBean>>>();
    /**
     * Tab selector from the intent. Below 5, the tab whose weekNum equals week_num is used. At 5,
     * the first tab is used. Above 5, no tab matches, so both lists stay empty.
     */
    private int index = 0;
    private String week_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_sche_info);

        // Paired with AsyncThreadGetImage.remove() in onDestroy; it is registered before any grid
        // cell asks SetImageGrobal for a photo.
        AsyncThreadGetImage.set(this);
        cusDir = "specialarrange" + SaveDataGlobal.getString("hosId", null) + ".dat";

        expandableList = (ExpandableListView) findViewById(R.id.expandableList);
        // When a group expands, each other group is collapsed, provided the expanded group reports
        // itself as expanded. For example, expanding group 2 of 4 collapses groups 0, 1 and 3,
        // leaving one department's grid open.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupPosition == i) {
                        continue;
                    } else {
                        if (expandableList.isGroupExpanded(groupPosition)) {
                            expandableList.collapseGroup(i);
                        }
                    }
                }
            }

        });

        // Compared with each tab's weekNum whenever index is below 5, so the extra must be present
        // in that case, because week_num is dereferenced there.
        week_num = getIntent().getStringExtra("weeknum");
        index = getIntent().getIntExtra("index", 0);
        // When this returns null, the ExpandableListView is left with no adapter and the screen
        // shows only the layout.
        JSONObject jsonObj = RamDataGrobal.getSpecialArrange(cusDir);
        if (jsonObj != null) {
            groupList.clear();
            // The JSON nests three levels of "list" arrays: tabs, each carrying a weekNum;
            // departments, each carrying a deptName; and doctors.
            JSONArray tabArray = JsonUtil.convertJsonArry(jsonObj, "list");
            if (tabArray != null && tabArray.length() > 0) {
                for (int i = 0; i < tabArray.length(); i++) {
                    JSONObject tabObj = JsonUtil.convertJsonObj(tabArray, i);
                    String weekNum = JsonUtil.getStr(tabObj, "weekNum");
                    // 前五个tab按星期匹配，index为5时取第一组数据
                    if ((index < 5 && week_num.equals(weekNum)) || index == 5) {
                        LogUtil.i("tab传过来的index=" + index + " i=" + i + " " + weekNum);
                        JSONArray deptArray = JsonUtil.convertJsonArry(tabObj, "list");
                        if (deptArray != null && deptArray.length() > 0) {
                            for (int j = 0; j < deptArray.length(); j++) {
                                // A fresh list per department; it is only kept when the department
                                // has at least one doctor.
                                ArrayList<HashMap<String, DoctorBean>> itemList = new ArrayList<HashMap<String, DoctorBean>>();
                                JSONObject itemJsonObj = JsonUtil.convertJsonObj(deptArray, j);
                                if (itemJsonObj != null) {
                                    String deptName = JsonUtil.getStr(itemJsonObj, "deptName");
                                    if (!TextUtils.isEmpty(deptName)) {
                                        deptName = StringAction.delHTMLTag2(deptName);
                                    }
                                    JSONArray docArray = JsonUtil.convertJsonArry(itemJsonObj, "list");
                                    if (docArray != null && docArray.length() > 0) {
                                        for (int k = 0; k < docArray.length(); k++) {
                                            JSONObject docjsonobj = JsonUtil.convertJsonObj(docArray, k);
                                            String docName = JsonUtil.getStr(docjsonobj, "docName");
                                            String docId = JsonUtil.getStr(docjsonobj, "docId");
                                            String hosId = JsonUtil.getStr(docjsonobj, "hosId");
                                            String deptId = JsonUtil.getStr(docjsonobj, "deptId");
                                            // The doctor's own deptName, distinct from the
                                            // department-level deptName above; it becomes both the
                                            // bean's department and the key of its map entry.
                                            String docTordeptName = JsonUtil.getStr(docjsonobj, "deptName");
                                            String ampm = JsonUtil.getStr(docjsonobj, "ampm");

                                            String docPhoto = JsonUtil.getStr(docjsonobj, "docPhoto");
                                            if (!TextUtils.isEmpty(docTordeptName)) {
                                                docTordeptName = StringAction.delHTMLTag2(docTordeptName);
                                            }

                                            DoctorBean doctorInfo = new DoctorBean();
                                            doctorInfo.setDocName(docName);
                                            doctorInfo.setDocId(docId);
                                            doctorInfo.setHospitalId(hosId);
                                            doctorInfo.setDeptId(deptId);
                                            doctorInfo.setAmpm(ampm);
                                            doctorInfo.setDeptName(docTordeptName);
                                            // An empty docPhoto is not copied, so the bean keeps
                                            // whatever photo value it starts with.
                                            if (StringUtil.isNotEmpty(docPhoto)) {
                                                doctorInfo.setDocPhoto(docPhoto);
                                            }
                                            HashMap<String, DoctorBean> docMap = new HashMap<String, DoctorBean>();
                                            // GridViewAdapter later looks the doctor up with the
                                            // group's deptName, so a doctor shows only when both
                                            // names match after the same delHTMLTag2 treatment.
                                            // Otherwise the cell stays blank and has no click
                                            // listener, yet it still counts toward the grid size.
                                            docMap.put(docTordeptName, doctorInfo);// 以科室名为键存放医生信息
                                            itemList.add(docMap);
                                        }
                                        // A department with no doctors gets no entry in groupList
                                        // and no name in deptNameList, so the two stay parallel.
                                        deptNameList.add(deptName);
                                        groupList.add(itemList);
                                    }
                                }
                            }
                        }
                        // Stops at the first matching tab, so later tabs with the same weekNum are
                        // ignored, and index 5 uses only the first tab.
                        break;
                    }
                }
                // Reached only when the tab array is non-empty. If no tab matched, the adapter is
                // still attached, but with zero groups.
                TreeViewAdapter treeViewAdapter = new TreeViewAdapter(this);
                expandableList.setAdapter(treeViewAdapter);
                treeViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapts the two parallel lists to the ExpandableListView: each department is one group whose
     * single child is a grid holding all its doctors.
     */
    private class TreeViewAdapter extends BaseExpandableListAdapter {
        int count = 0;
        int count2 = 0;
        private final LayoutInflater inflater;
        private final Context context;

        public TreeViewAdapter(Context c) {
            inflater = LayoutInflater.from(c);
            context = c;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // A recycled child is kept only if it was built for the same group. Its String tag is
            // the group index followed by the child index, which is always 0, e.g. "30" for group
            // 3. Any other view is re-inflated with a new GridViewAdapter.
            boolean bCreate = true;
            if (convertView != null) {
                String iPos = (String) convertView.getTag();
                if (("" + groupPosition + childPosition).equals(iPos)) {
                    bCreate = false;
                }
            }
            if (bCreate) {
                convertView = inflater.inflate(R.layout.child_grid, null);
                NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.listview_item_gridview);
                ArrayList<HashMap<String, DoctorBean>> oneGroupList = groupList.get(groupPosition);
                GridViewAdapter gridViewAdapter = new GridViewAdapter(context, oneGroupList, groupPosition);
                gridView.setAdapter(gridViewAdapter);
                convertView.setTag("" + groupPosition + childPosition);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Exactly one child per group: the whole doctor grid, however many doctors the
            // department has.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupList.get(groupPosition) != null) {
                return groupList.get(groupPosition);
            }
            return null;
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // 获取展示组的视图
        @SuppressWarnings("unchecked")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            boolean bCreate = true;
            if (convertView != null) {
                // Group headers carry an Integer tag holding the group index, unlike child views,
                // which carry a String tag.
                int iPos = (Integer) convertView.getTag();
                if (iPos == groupPosition) {
                    bCreate = false;
                }
            }
            if (bCreate) {
                // A null group leaves convertView as passed in, so nothing new is inflated.
                ArrayList<HashMap<String, DoctorBean>> oneGroupList = null;
                Object obj = getGroup(groupPosition);
                if (obj != null) {
                    oneGroupList = (ArrayList<HashMap<String, DoctorBean>>) obj;
                }
                if (oneGroupList != null) {
                    convertView = inflater.inflate(R.layout.group_item, null);
                    View rl_list_bg = convertView.findViewById(R.id.rl_list_bg);
                    TextView text_name = (TextView) rl_list_bg.findViewById(R.id.text_name);
                    String groupName = deptNameList.get(groupPosition);
                    text_name.setText(groupName);
                    convertView.setTag(groupPosition);
                }
            }
            // The arrow is set on every call, including reused headers, because the expanded state
            // changes without the header being rebuilt.
            if (convertView != null) {
                ImageView group_show = (ImageView) convertView.findViewById(R.id.group_show);
                if (isExpanded) {
                    group_show.setImageResource(R.drawable.group_up);
                } else {
                    group_show.setImageResource(R.drawable.group_down);
                }
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable as list rows; taps reach each grid cell's own click
            // listener instead.
            return false;
        }
    }

    /**
     * Feeds one department's doctors to a four-column grid and pads the last row with blank cells.
     * pos is the group index, used to fetch the department name and to build cell tags.
     */
    private class GridViewAdapter extends BaseAdapter {
        private final Context mContext;
        private int pos = 0;
        private final ArrayList<HashMap<String, DoctorBean>> mList;
        private final int columns = 4;

        public GridViewAdapter(Context context, ArrayList<HashMap<String, DoctorBean>> list, int position) {
            super();
            mContext = context;
            mList = list;
            pos = position;
        }

        @Override
        public int getCount() {
            if (mList == null)
                return 0;
            // Rounds the cell count up to a multiple of columns: 5 doctors gives 5 % 4 = 1, so 5 +
            // 4 - 1 = 8 cells; 6 doctors also gives 8; 4 or 0 stay unchanged.
            if (mList.size() % columns == 1) {
                return mList.size() + columns - 1;
            } else if (mList.size() % columns == 2) {
                return mList.size() + columns - 2;
            } else if (mList.size() % columns == 3) {
                return mList.size() + columns - 3;
            } else {
                return mList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (mList == null)
                return null;
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            boolean bCreate = true;
            if (convertView != null) {
                String iPos = (String) convertView.getTag();
                // The tag is the group index followed by the cell position, e.g. "25" for cell 5
                // of group 2. A recycled view is reused only when it was built for that same cell.
                if (("" + pos + position).equals(iPos)) {
                    bCreate = false;
                }
            }
            if (bCreate) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.child_grid_item, null, false);
                final View child_grid_itemlay = convertView.findViewById(R.id.child_grid_itemlay);
                ImageView grid_image = (ImageView) child_grid_itemlay.findViewById(R.id.grid_image);
                TextView text_name = (TextView) child_grid_itemlay.findViewById(R.id.text_name);
                TextView arrange_time = (TextView) child_grid_itemlay.findViewById(R.id.arrange_time);
                if (mList != null) {

                    // Positions at or beyond mList.size() are the padding cells added by getCount.
                    if (position <= mList.size() - 1) {
                        HashMap<String, DoctorBean> hashMap = mList.get(position);// 获取这一组的Item
                        // The lookup uses the group's department name, not the doctor's, so it
                        // returns null when the two differ.
                        final String deptName = deptNameList.get(pos);
                        final DoctorBean doctorInfo = hashMap.get(deptName);
                        if (doctorInfo != null) {
                            if (grid_image != null) {
                                // Starts the cell with the default avatar, then passes the photo
                                // URL, the download directory and the same drawable as fallback to
                                // SetImageGrobal.
                                grid_image.setImageResource(R.drawable.iv_doctor_img);// 设置默认图片
                                SetImageGrobal.setImage(grid_image, // 设置显示对象
                                        doctorInfo.getDocPhoto(), // 头像URL
                                        RamDataGrobal.getDownloadDir(), // 头像保存的路径
                                        R.drawable.iv_doctor_img);// 设置默认头像
                            }
                            if (text_name != null) {
                                text_name.setText(doctorInfo.getDocName());
                            }

                            if (arrange_time != null) {
                                String ampm = doctorInfo.getAmpm();
                                // The raw ampm value is shown as the text StringAction.getAmPm
                                // returns for it.
                                String str_ampm = StringAction.getAmPm(ampm);
                                arrange_time.setText(str_ampm);
                            }

                            if (child_grid_itemlay != null) {
                                child_grid_itemlay.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Doctor details go through SaveDataGlobal rather than
                                        // intent extras. mContext must be an Activity for the cast
                                        // below; here it is always this activity. Request code
                                        // specialDoctorInfoActivity identifies the result.
                                        Intent intent = new Intent(CommonArrangeActivity.this,
                                                SpecialDoctorInfoActivity.class);
                                        SaveDataGlobal.putString("doctorname", doctorInfo.getDocName());
                                        SaveDataGlobal.putString("docId", doctorInfo.getDocId());
                                        SaveDataGlobal.putString("departName", doctorInfo.getDeptName());
                                        SaveDataGlobal.putString("deptid", doctorInfo.getDeptId());
                                        ((Activity) mContext).startActivityForResult(intent, ActivityType.specialDoctorInfoActivity);
                                    }
                                });
                            }
                        }
                    } else {
                        // 补齐空位的格子使用空白背景
                        if (child_grid_itemlay != null) {
                            child_grid_itemlay.setBackgroundResource(R.drawable.child_grid_item_bg2);
                        }
                    }
                }
                // Tags every built cell, padding cells included, so a later call for the same
                // position can reuse the view.
                convertView.setTag("" + pos + position);
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the base class tears the activity down.
        AsyncThreadGetImage.remove();
        super.onDestroy();
    }
}
