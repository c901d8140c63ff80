/*
 * Shows a hospital's floors as an expandable list, with one group per floor and one child per
 * layer entry, plus one overview image taken from the entry whose floor number is "0".
 * onCreateView wires the views and calls getHospitalFloors, which shows a progress dialog and
 * posts the request. oLsner2 receives the reply, caches it through RamDataGrobal and hands the
 * data object to setFloorsList, which refills groupList and attaches a fresh TreeViewAdapter.
 * groupList is the state shared between parsing and the adapter, so the adapter shows whatever the
 * last parse left. A 501 reply makes getCaptcha fetch a new token, which oLsner2 stores, but the
 * floors are not requested again here.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.FloorInfo;
import com.drarodor.cloud2.activity.medicalwisdom.ImageDetailActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Base64Util;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalFloorsFragment extends Fragment {

	private String mParam1;
	private String mParam2;
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private ExpandableListView expandableList;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private String hospitalId;

	/**
	 * Request codes passed to startAsyncTask and handed back as iCode to oLsner2, so one listener
	 * can tell the two replies apart; they only need to differ from each other.
	 */
	private static final int GET_HOSPITAL_FLOORS = 3;
	private static final int GETCAPTCHA = 0;

	protected Toast mToast;
	private ImageView floor_img;
	private final ArrayList<FloorInfo> groupList = new ArrayList<>();
	/**
	 * URL of the floor "0" image, set by setFloorsList and passed to ImageDetailActivity on tap;
	 * it stays null until a reply contains such an entry.
	 */
	private String saveImageUrl;

	public HospitalFloorsFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment HospitalFloorsFragment.
	 */
	public static HospitalFloorsFragment newInstance(String param1, String param2) {
		HospitalFloorsFragment fragment = new HospitalFloorsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_hospital_floors, container, false);

		// Read once here and used as the key when the floors reply is cached; the request itself
		// re-reads "hosId" with an empty-string default instead.
		hospitalId = SaveDataGlobal.getString("hosId", null);

		expandableList = (ExpandableListView) view.findViewById(R.id.expandableList);

		floor_img = (ImageView) view.findViewById(R.id.floor_img);

		// Keeps at most one floor open: when a group expands, every other index in groupList is
		// collapsed.
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < groupList.size(); i++) {
					if (groupPosition != i) {
						if (expandableList.isGroupExpanded(groupPosition)) {
							expandableList.collapseGroup(i);
						}
					}
				}
			}
		});

		floor_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
				intent.putExtra("saveImageUrl", saveImageUrl);
				startActivity(intent);
				// 0 means this screen gets no exit animation, while the detail screen enters with
				// alpha_scale_in.
				getActivity().overridePendingTransition(0, R.anim.alpha_scale_in);
			}
		});

		// The request runs each time the view is created, not once per fragment instance.
		getHospitalFloors();

		return view;
	}

	/**
	 * The list is cleared first so a repeated reply does not duplicate floors. An entry with
	 * floorNum "0" becomes the building image instead of a group, and entries with an empty
	 * floorNum are dropped. For example, [{floorNum:"0",floorUrl:u},{floorNum:"1"},{floorNum:""}]
	 * yields one group and loads u into floor_img.
	 */
	private void setFloorsList(JSONObject jSONObject) {
		groupList.clear();

		JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "floorList");
		if (jsonArray != null && jsonArray.length() > 0) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject floorObj = JsonUtil.convertJsonObj(jsonArray, i);
				if (floorObj != null) {
					String floorNum = JsonUtil.getStr(floorObj, "floorNum");
					String floorInfo = JsonUtil.getStr(floorObj, "floorInfo");
					String layerInfo = JsonUtil.getStr(floorObj, "layerInfo");
					String floorUrl = JsonUtil.getStr(floorObj, "floorUrl");
					if (StringUtil.isNotEmpty(floorNum) && !floorNum.equals("0")) {
						FloorInfo fi = new FloorInfo();
						fi.setFoorInfo(floorInfo);
						fi.setFloorNum(floorNum);
						fi.setLayerInfo(layerInfo);
						fi.setFloorUrl(floorUrl);
						groupList.add(fi);
					} else if (StringUtil.isNotEmpty(floorNum) && floorNum.equals("0")) {
						saveImageUrl = floorUrl;
						SetImageGrobal.setImage(floor_img, floorUrl, RamDataGrobal.getDownloadDir(), R.drawable.iv_hosp_img);
					}
				}
			}
		}

		// A new adapter is attached on every parse rather than reusing the old one, so the list
		// always reflects the current groupList.
		TreeViewAdapter treeViewAdapter = new TreeViewAdapter();
		expandableList.setAdapter(treeViewAdapter);
		treeViewAdapter.notifyDataSetChanged();
	}

	private void getHospitalFloors() {

		// With no network the method only shows a toast; no dialog has been opened, so there is
		// nothing to dismiss.
		if (!NetworkUtil.checkNetworkAvailable(getActivity())) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			// The dialog opens before the task starts, and cLsner lets the user cancel it while
			// the request is pending.
			processObj.showDialog(getActivity(), "正在获取医院楼层数据", cLsner);
			sockMngObj2.startAsyncTask("100502", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_HOSPITAL_FLOORS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the token request from stored credentials: sysCode as authCode, and the stored
	 * password hashed with MD5 twice and then Base64-encoded. No token is sent because this call
	 * is what obtains one. If building the JSON throws, the error is logged and the request is
	 * still sent with whatever fields were already set.
	 */
	private void getCaptcha() {
		JSONObject json = new JSONObject();
		try {
			json.put("authCode", SaveDataGlobal.getString("sysCode", null));
			json.put("password",
					Base64Util.encode(MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("authPsw", null)))));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

		sockMngObj2.startAsyncTask("100102", json.toString(), null, oLsner2, GETCAPTCHA);
	}

	/**
	 * Reuses a single Toast, so a new message replaces the text of one already showing instead of
	 * queueing behind it.
	 */
	protected void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Serves both request codes and dispatches on iCode; the progress dialog is dismissed after
	 * either branch runs.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);


			switch (iCode) {

				case GETCAPTCHA:

					// Calling equals on the literal keeps a missing code from throwing here.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						String token = JsonUtil.getStr(data, "token");
						String timeout = JsonUtil.getStr(data, "timeout");
						String connTime = JsonUtil.getStr(data, "connTime");
						SaveDataGlobal.putString("token", token);
						SaveDataGlobal.putString("timeout", timeout);
						SaveDataGlobal.putString("connTime", connTime);
					} else {
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(message)) {
							showToast(message);
						}
					}

					break;

				case GET_HOSPITAL_FLOORS:

					if (jsonObj != null) {
						if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
							JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
							if (data != null) {
								// The reply is cached for the hospital before the list is
								// rendered.
								RamDataGrobal.initHospitalFloors(data, hospitalId);
								setFloorsList(data);
							}
						} else {
							// 501: token expired, fetch a new one
							if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
								getCaptcha();
							}
						}
					}

					break;
			}

			processObj.dismissDialog();
		}
	};

	/**
	 * Cancelling the dialog aborts the pending task and closes the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * Groups come straight from groupList, and children are derived on demand by splitting a
	 * floor's layerInfo on "@@". Because no child objects exist, getChild returns null and every
	 * child id is 0.
	 */
	private class TreeViewAdapter extends BaseExpandableListAdapter {
		public TreeViewAdapter() {
			super();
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
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			String iPos;
			boolean bCreate = true;

			// A recycled view is kept only if its tag matches this group and child; for example,
			// group 2 child 0 is tagged "20". Otherwise a fresh row is inflated and filled.
			if (convertView != null) {
				iPos = (String) convertView.getTag();
				if (("" + groupPosition + childPosition).equals(iPos)) {
					bCreate = false;
				}
			}

			if (bCreate) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hospital_floor_detail_item, null);
				TextView floor_num = (TextView) convertView.findViewById(R.id.floor_num);
				TextView floor_detail = (TextView) convertView.findViewById(R.id.floor_detail);
				FloorInfo fi = groupList.get(groupPosition);
				if (fi != null) {
					String layerInfo = fi.getLayerInfo();
					if (!TextUtils.isEmpty(layerInfo)) {
						// layers are separated by "@@"
						if (layerInfo.contains("@@")) {
							String[] strs = layerInfo.split("@@");
							if (strs.length > 0) {
								// childPosition stays below the split length because
								// getChildrenCount counts with the same split; for example, "A@@B"
								// gives rows "1F" A and "2F" B.
								String newlayerinfo = strs[childPosition];
								floor_num.setText((childPosition+1) + "F");
								floor_detail.setText(newlayerinfo);
							}
						} else {
							// Text without the separator is shown as a single layer labelled "1F".
							floor_num.setText("1F");
							floor_detail.setText(layerInfo);
						}
					}
				}

                convertView.setTag("" + groupPosition + childPosition);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Child counts follow the same rules as getChildView: "A@@B@@C" gives 3, "A" gives 1,
			// and empty or null gives 0. String.split drops trailing empty pieces, so "A@@" counts
			// 1.
			FloorInfo fi = groupList.get(groupPosition);

			if (fi != null) {
				String str = fi.getLayerInfo();
				if (!TextUtils.isEmpty(str) && str.contains("@@")) {
					String[] strs = str.split("@@");
					return strs.length;
				} else if (!TextUtils.isEmpty(str) && !str.contains("@@")) {
					return 1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
								 ViewGroup parent) {

			FloorInfo fi;
			Object obj;
			int iPos;
			boolean bCreate = true;

			if (convertView != null) {
				// Group rows are tagged with their Integer position and are reused only for the
				// same position.
				iPos = (Integer) convertView.getTag();
				if (iPos == groupPosition) {
					bCreate = false;
				}
			}

			if (bCreate) {
				obj = getGroup(groupPosition);
				fi = null;
				if (obj != null) {
					fi = (FloorInfo) obj;
				}

				if (fi != null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hospital_floor_item, null);
					TextView hospital_unit = (TextView) convertView.findViewById(R.id.hospital_unit);
					TextView hospital_unit_name = (TextView) convertView.findViewById(R.id.hospital_unit_name);
					hospital_unit.setText(fi.getFloorNum());
					hospital_unit_name.setText(fi.getFoorInfo());

					convertView.setTag(groupPosition);
				}
			}

			// The arrow is updated on every call, whether the row is reused or new, so it tracks
			// the current expansion state.
			if (convertView != null) {
				ImageView group_show = (ImageView) convertView.findViewById(R.id.group_show);

				if (isExpanded) {
					group_show.setImageResource(R.drawable.ic_arrow_up_gray);
				} else {
					group_show.setImageResource(R.drawable.ic_arrow_down_gray);
				}
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, and the list is replaced on each reply, so they are not
			// stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Layer rows are display only and cannot be selected.
			return false;
		}
	}

}
