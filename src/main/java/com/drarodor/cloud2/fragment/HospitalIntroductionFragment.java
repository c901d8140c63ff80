/*
 * Loads and shows a hospital's details: the name comes from the stored "hosName", and the rest
 * comes from a server reply. onCreateView binds the views and, when a hospital id is stored,
 * getHospitalInfomation posts the request. oLsner2 caches the reply through RamDataGrobal and
 * calls showView, which fills the views and passes coordinates and route text to the host activity
 * through OnFragmentInteractionListener. onAttach requires the host to implement that interface
 * and onDetach clears it, so the callback reaches the activity only while the fragment is
 * attached. A 501 reply triggers getCaptcha, whose new token the same listener stores.
 */
package com.drarodor.cloud2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalIntroductionFragment extends Fragment {

	private OnFragmentInteractionListener mListener;

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	/**
	 * Request codes passed to startAsyncTask and handed back as iCode to oLsner2, so its switch
	 * can tell the replies apart.
	 */
	private static final int GET_HOSPITAL = 1;
	private static final int GETCAPTCHA = 0;
	private String hospitalId, hospitalName;
	private String hosInfoStr = null, hosTraffic;
	/**
	 * Both values are set to 0 when the reply's coordinates cannot be parsed.
	 */
	private float hosLat, hosLon;

	private TextView hospital_name, hospital_level, hospital_phone, hospital_url, hospital_address, hospital_hosIntro,
			tv_takenumber_adr;
	private ImageView iv_hospital_img;

	protected Toast mToast;

	public HospitalIntroductionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_hospital_introduction, container, false);

		AsyncThreadGetImage.set(getActivity());

		hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
		hospital_level = (TextView) view.findViewById(R.id.tv_hospital_level);
		hospital_phone = (TextView) view.findViewById(R.id.tv_hospital_phone);
		hospital_url = (TextView) view.findViewById(R.id.tv_hospital_url);
		hospital_address = (TextView) view.findViewById(R.id.tv_hospital_address);
		hospital_hosIntro = (TextView) view.findViewById(R.id.tv_hospital_introduction);

		iv_hospital_img = (ImageView) view.findViewById(R.id.iv_hospital_img);

		tv_takenumber_adr = (TextView) view.findViewById(R.id.tv_takenumber_adr);

		hospitalId = SaveDataGlobal.getString("hosId", null);
		hospitalName = SaveDataGlobal.getString("hosName", null);

		// With no stored id, no request is made, and the views keep their layout defaults.
		if (!TextUtils.isEmpty(hospitalId)) {
			getHospitalInfomation();
		}

		return view;
	}

	private void getHospitalInfomation() {
		if (!NetworkUtil.checkNetworkAvailable(getActivity())) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("mapType", "1");
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			String token = SaveDataGlobal.getString("token", "");

			processObj.showDialog(getActivity(), "正在获取医院数据", cLsner);
			sockMngObj2.startAsyncTask("100501", paramJSON.toString(), token, oLsner2, GET_HOSPITAL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showView(JSONObject jSONObject) {

		// Any failure, whether missing, null or non-numeric, zeroes both values together; for
		// example, latitude "31.2" with an empty longitude gives 0 and 0.
		try {
			hosLat = Float.parseFloat(JsonUtil.getStr(jSONObject, "latitude"));
			hosLon = Float.parseFloat(JsonUtil.getStr(jSONObject, "longitude"));
		} catch (Exception e) {
			hosLat = 0.0F;
			hosLon = 0.0F;
		}

		hosTraffic = JsonUtil.getStr(jSONObject, "hosRoute");
		// Route and level fall back to placeholder text when the reply leaves them empty.
		if (StringUtil.isEmpty(hosTraffic)) {
			hosTraffic = "暂无";
		}

		// The host is notified before the views are filled, with longitude first, matching the
		// interface order.
		onButtonPressed(hosLon, hosLat, hosTraffic);

		hosInfoStr = JsonUtil.getStr(jSONObject, "hosIntro");

		SetImageGrobal.setImage(iv_hospital_img, JsonUtil.getStr(jSONObject, "hosPhoto"),
				RamDataGrobal.getDownloadDir(), R.drawable.iv_hosp_img);

		hospital_phone.setText(JsonUtil.getStr(jSONObject, "hosTel"));

		tv_takenumber_adr.setText("取号地点：" + JsonUtil.getStr(jSONObject, "takeAddr"));

		// The introduction goes through Html.fromHtml, so markup in hosIntro is shown formatted
		// rather than as tags.
		hospital_hosIntro.setText(Html.fromHtml("简介：" + hosInfoStr));

		hospital_address.setText(JsonUtil.getStr(jSONObject, "hosAddr"));

		hospital_url.setText(JsonUtil.getStr(jSONObject, "hosUrl"));

		String hosLevelName = JsonUtil.getStr(jSONObject, "hosLevelName");

		if (StringUtil.isEmpty(hosLevelName)) {
			hosLevelName = "暂无";
		}

		hospital_level.setText(hosLevelName);
		// The name comes from the stored value, not from the reply.
		hospital_name.setText(hospitalName);
	}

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
	 * Unlike the floors fragment, the dialog is dismissed before dispatching, so any reply closes
	 * it, including the token reply.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

			processObj.dismissDialog();
			switch (iCode) {
				case GETCAPTCHA:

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
				case GET_HOSPITAL:
					if (jsonObj != null) {
						if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
							JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
							if (data != null) {
								RamDataGrobal.initHospitalGuide(data, hospitalId);
								showView(data);
							}
						} else {
							// A 501 code fetches a new token but does not request the hospital
							// data again.
							if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
								getCaptcha();
							}
						}
					}
					break;
				default:
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					StringUtil.isNotEmpty(message);
					break;
			}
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
	 * Same token request as the floors screen: sysCode as authCode, the password hashed with MD5
	 * twice and then Base64-encoded, and no token sent. JSON errors are logged, and the request is
	 * still sent.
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
	 * Forwards only while a listener is set, that is, between onAttach and onDetach; otherwise the
	 * values are dropped.
	 */
	public void onButtonPressed(float hospitalLon, float hospitalLat, String hosTraffic) {
		if (mListener != null) {
			mListener.onFragmentInteraction(hospitalLon, hospitalLat, hosTraffic);
		}
	}

	/**
	 * A host that does not implement the interface fails at attach time, with a message naming the
	 * activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to receive the hospital location and route information.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(float hospitalLon, float hospitalLat, String hosTraffic);
	}

}
