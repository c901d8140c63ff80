/*
 * Shows one examination report, a disclaimer text beneath it, and a link to the report's images.
 * On start the report comes from the server when the intent carries both repId and hosId, and
 * otherwise from the "pacsInfo" entry already held in RamDataGrobal. Either way, setData2View
 * fills the screen from that stored entry. Three requests (report detail, disclaimer, image
 * address) share sockMngObj2, the processObj dialog and the cLsner cancel handler, and all their
 * replies arrive in oLsner2, which routes them by request code. The disclaimer query follows the
 * report: right after local data is drawn, or once oLsner2 has handled the detail reply. The image
 * query starts only from the submit button, using the studyPk taken from the report's first image
 * entry.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectReportActivity extends BaseActivity {

	// 通过影像Id获取影像
	private static final int QUERY_STUDYPK = 2;
	/**
	 * Request codes passed to startAsyncTask and handed back to oLsner2 as iCode, so one listener
	 * can route the disclaimer, image-address and report-detail replies.
	 */
	private static final int DISCLAIMER = 1;
	/********************
	 * 请求值
	 *******************/
	private static final int INSPECT_REPORT_DETAIL = 3;
	private TextView tv_report_id = null;
	private TextView tv_depart_name = null;
	private TextView tv_check_project = null;
	private TextView tv_check_file = null;
	private TextView tv_report_time = null;
	private TextView tv_check_time = null;
	private LinearLayout ll_dj_time = null;
    private TextView tv_report_description=null;
    private TextView tv_report_diagnose=null;
    private TextView tv_report_suggest=null;
    private TextView tv_report_doctor;
    
	/**
	 * Row containers that setData2View hides when their field is empty, so only filled-in rows
	 * stay on screen.
	 */
	private View tv_report_suggest_layout;
	private View tv_report_diagnose_layout;
	private View tv_report_description_layout;
	private View tv_report_time_layout;
	private View tv_check_file_layout;
	private View tv_check_project_layout;
	private View tv_depart_name_layout;
	private View tv_report_id_layout;
	private View doctorLayout;
	
	private TextView tv_hint_content; // 提示内容
	private LinearLayout ll_hint_report;// 提示整个布局

	private String hospitalId;
	private String dicomId;
	private String specialHosId;

	// 查看影像id
	private String studyPk = "";

	/**
	 * One progress dialog shared by all three requests; oLsner2 dismisses it on every reply and
	 * cLsner dismisses it on cancel.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Report name from the intent; for the server path it is written into the detail reply as
	 * "repName" before caching, so the project row shows this value rather than whatever the
	 * server sent under that key.
	 */
	private String repName ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_report);
		setTitle("检查报告");

		// 查看影像按钮
		txt_submit=(TextView)findViewById(R.id.txt_submit);
		txt_submit.setText("查看影像");
		// The image button is shown only when HospitalConfig.isZljy() is true and is hidden
		// otherwise.
		if(HospitalConfig.isZljy()){
		 	setViewVisiableBySynchronization(txt_submit);
		}
		else{
		 	setViewGoneBySynchronization(txt_submit);
		}
		specialHosId = getIntent().getStringExtra("specialHosId");
		tv_report_id = (TextView) findViewById(R.id.tv_report_id);
		tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
		tv_check_project = (TextView) findViewById(R.id.tv_check_project);
		tv_check_file = (TextView) findViewById(R.id.tv_check_file);
		tv_check_time = (TextView) findViewById(R.id.tv_check_time);
		ll_dj_time = (LinearLayout) findViewById(R.id.ll_dj_time);
		doctorLayout = findViewById(R.id.doctor_layout);
        tv_report_suggest_layout=findViewById(R.id.tv_report_suggest_layout);
        tv_report_diagnose_layout=findViewById(R.id.tv_report_diagnose_layout);
        tv_report_description_layout=findViewById(R.id.tv_report_description_layout);
        tv_report_time_layout=findViewById(R.id.tv_report_time_layout);
        tv_check_file_layout=findViewById(R.id.tv_check_file_layout);
        tv_check_project_layout=findViewById(R.id.tv_check_project_layout);
        tv_depart_name_layout=findViewById(R.id.tv_depart_name_layout);
        tv_report_id_layout=findViewById(R.id.tv_report_id_layout);

		tv_report_doctor = (TextView) findViewById(R.id.tv_report_doctor);
		tv_report_time = (TextView) findViewById(R.id.tv_report_time);
		tv_report_description = (TextView) findViewById(R.id.tv_report_description);
        tv_report_diagnose=(TextView)findViewById(R.id.tv_report_diagnose);
        tv_report_suggest=(TextView)findViewById(R.id.tv_report_suggest);
		tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
		ll_hint_report = (LinearLayout) findViewById(R.id.ll_hint_report);

		txt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// studyPk stays "" until setData2View finds an imgList entry, so before such a
				// report loads the button only says no image was found. Image viewing also needs a
				// platform newer than KitKat (API 19); on 19 or lower a dialog refuses.
				if (StringUtil.isEmpty(studyPk)) {
					ShowDlgAction.alertMyDialog(InspectReportActivity.this, "提示","未查询到影像！","关闭");
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					querystudyPk();
				} else {
					ShowDlgAction.alertMyDialog(InspectReportActivity.this, "提示","手机版本过低不支持查看影像！","关闭");
				}

			}
		});
		// The report is loaded only after every view reference is set, because both loading paths
		// end in setData2View.
		getData ();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**********************************************************************************************
	 * 获取数据 网络请求或者本地已经获取的数据
	 *********************************************************************************************/
	private void getData () {
		// repId and hosId together choose the source: when both are present the server is queried,
		// and otherwise the cached "pacsInfo" report is shown. A missing actNumber becomes "" so
		// the request still carries a string for it.
		String repId = getIntent().getStringExtra("repId");
		String hosId =getIntent().getStringExtra("hosId");
		String actNumber = getIntent().getStringExtra("actNumber");
		actNumber = TextUtils.isEmpty(actNumber) ? "" : actNumber;
		String itemNo = getIntent().getStringExtra("itemNo");
		repName = getIntent().getStringExtra("repName");
		itemNo = TextUtils.isEmpty(itemNo) ? "" : itemNo;
		if (!TextUtils.isEmpty(repId) && !TextUtils.isEmpty(hosId)) {
			getDataFromNet(repId, hosId, actNumber, itemNo);
		} else {
				// On the local path there is nothing to wait for, so the disclaimer is queried as
				// soon as the cached report is drawn.
				setData2View(getDataFromLocal());
				queryDisclaimer();
		}



	}


    /**********************************************************************************************
     * 查询检查报告详情
     *********************************************************************************************/
    private void getDataFromNet(String repId, String hosId, String actNumber, String itemNo) {
        // Patient identity fields come from SaveDataGlobal, and only hosId, repId and actNumber
        // come from this request. The reply returns to oLsner2 with INSPECT_REPORT_DETAIL, where
        // it is cached and displayed.
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", null));
            paramJSON.put("actNumber", actNumber);
            paramJSON.put("patName", SaveDataGlobal.getString("name", ""));
            paramJSON.put("hosId", hosId);
            paramJSON.put("repId", repId);
            paramJSON.put("cardNo", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // The dialog is shown before the task starts so cLsner can cancel that task; oLsner2
            // closes the dialog when the reply arrives.
            processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("101002", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, INSPECT_REPORT_DETAIL);
        } catch (JSONException e) {

        }
    }

    /**********************************************************************************************
     * 获取本地保存的数据
     *********************************************************************************************/
    private JSONObject getDataFromLocal() {
        // oLsner2 caches the detail reply under this same "pacsInfo" key, so both loading paths
        // display through this one lookup.
        return RamDataGrobal.getReportInfo("pacsInfo");
    }

    /**********************************************************************************************
     * 设置数据到界面
     *********************************************************************************************/
    private void setData2View(JSONObject data) {
        // A null report leaves every row in the state the layout declares.
        if (data != null) {


            String deptName = JsonUtil.getStr(data, "deptName");
            String itemName = JsonUtil.getStr(data, "repName");
            String pacsId = JsonUtil.getStr(data, "repId");
            String hisExamID = JsonUtil.getStr(data, "hisExamID");
            String regTime =  JsonUtil.getStr(data, "regTime");
            String repDesc =  JsonUtil.getStr(data, "description");
            String repDiag =  JsonUtil.getStr(data, "diagnosis");
            String repSugg =  JsonUtil.getStr(data, "suggest");
            String repTime =  JsonUtil.getStr(data, "repTime");
            String checkPoint =  JsonUtil.getStr(data, "part");
            String doctorName =  JsonUtil.getStr(data, "approveDoc");

            hospitalId = JsonUtil.getStr(data, "hospitalId");
            dicomId = JsonUtil.getStr(data, "dicomId");
            /*******************************************
             * 获取影像数据
             *******************************************/
            JSONArray imgList = JsonUtil.convertJsonArry(data, "imgList");
            // Only the first image entry is used. A missing or empty imgList leaves studyPk
            // unchanged, and a malformed entry is logged without stopping the rest of the display.
            if (imgList != null && imgList.length() > 0) {
                try {
                    JSONObject obj = imgList.getJSONObject(0);
                    studyPk = JsonUtil.getStr(obj, "studyPk");
                } catch (Exception e) {
                    logError(e.toString());
                }
            }
            /**********************
             * 显示界面
             *********************/
            if(HospitalConfig.isJkgy()) {

                if (StringUtil.isNotEmpty(hisExamID)) {
                    tv_report_id.setText(hisExamID);
                } else {
                    tv_report_id_layout.setVisibility(View.GONE);
                }

            }else{
                if (StringUtil.isNotEmpty(pacsId)) {
                    tv_report_id.setText(pacsId);
                } else {
                    tv_report_id_layout.setVisibility(View.GONE);
                }
            }


            // Each remaining field follows one rule: a non-empty value fills its text, while an
            // empty or missing one hides the whole row so no blank label is left.
            if(!TextUtils.isEmpty(deptName)) {
                tv_depart_name.setText(deptName);
            } else {
                tv_depart_name_layout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemName)) {
                tv_check_project.setText(itemName);
            } else {
                tv_check_project_layout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(checkPoint)) {
                tv_check_file.setText(checkPoint);
            } else {
                tv_check_file_layout.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(repDesc)) {
                tv_report_description.setText(repDesc);
            } else {
                tv_report_description_layout.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(repDiag)) {
                tv_report_diagnose.setText(repDiag);
            } else {
                tv_report_diagnose_layout.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(repSugg)) {
                tv_report_suggest.setText(repSugg);
            } else {
                tv_report_suggest_layout.setVisibility(View.GONE);
            }

            // Both timestamps pass through DateAction.formatString2CheckReprotTime before display.
            if (StringUtil.isNotEmpty(regTime)) {
                setViewVisiableBySynchronization(ll_dj_time);
                tv_check_time.setText(DateAction.formatString2CheckReprotTime(regTime));
            } else {
                setViewGoneBySynchronization(ll_dj_time);
            }
            if (!TextUtils.isEmpty(repTime)) {
                tv_report_time.setText(DateAction.formatString2CheckReprotTime(repTime));
            } else {
                tv_report_time_layout.setVisibility(View.GONE);
            }

            // The doctor row is only ever turned on, never hidden, so an empty approveDoc leaves
            // it as the layout declares.
            if (!TextUtils.isEmpty(doctorName)) {
                doctorLayout.setVisibility(View.VISIBLE);
                tv_report_doctor.setText(doctorName);
            }

        }
    }

	// 网络请求结果回调
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		// iCode, the request code given to startAsyncTask, picks the branch that handles each
		// reply. A reply that does not parse into JSON is dropped by the jsonObj null checks.
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// The progress dialog is closed first for every reply, whatever the request code, so
			// the disclaimer query started after the detail reply keeps its own.
			processObj.dismissDialog();

			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == DISCLAIMER) {
				if (jsonObj != null) {

					// Code "0" means success. The disclaimer content is HTML rendered through
					// Html.fromHtml, and the hint panel is revealed only when that content is
					// non-empty. Code "501" hands over to getCaptcha(), and any other code shows
					// messageOut if there is one.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {

							String content =JsonUtil.getStr(data, "content");
							if (StringUtil.isNotEmpty(content)) {
								setViewVisiableBySynchronization(ll_hint_report);
								tv_hint_content.setText(Html.fromHtml(content));
							}
						}

					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
						if (messageOut != null && !messageOut.equals("")) {
							alertMyDialog(messageOut);
						}
					}
				}
			}

			if (iCode == QUERY_STUDYPK) {
				if (jsonObj != null) {
					// Success with a non-empty mdUrl opens CheckImageActivity on that address.
					// Every other outcome except "501" shows the same no-image dialog.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							String mdUrl = JsonUtil.getStr(data, "mdUrl");
							if (StringUtil.isNotEmpty(mdUrl)) {
								Intent intent = new Intent(InspectReportActivity.this, CheckImageActivity.class);
								intent.putExtra("link_url", mdUrl);
								intent.putExtra("link_title", "查看影像");
								startActivity(intent);
							} else {
								ShowDlgAction.alertMyDialog(InspectReportActivity.this, "提示","未查询到影像！","关闭");
							}
						} else {
							ShowDlgAction.alertMyDialog(InspectReportActivity.this, "提示","未查询到影像！","关闭");
						}
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")){
						getCaptcha();
					} else {
						ShowDlgAction.alertMyDialog(InspectReportActivity.this, "提示","未查询到影像！","关闭");
					}
				}

			}

            if (iCode == INSPECT_REPORT_DETAIL) {
                if (jsonObj != null) {
                    // On success the intent's repName is merged in and the object is cached under
                    // "pacsInfo". It is then read back through getDataFromLocal, so the server and
                    // local paths render identically. Unlike the other branches, this one has no
                    // "501" case.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            try {
                                data.put("repName", repName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RamDataGrobal.initReportInfo(data, "pacsInfo");
                            setData2View(getDataFromLocal());
                        }

                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (!TextUtils.isEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        }

                    }
                }

                // The disclaimer is requested after every detail reply, whether it succeeded,
                // failed or did not parse.
                queryDisclaimer();
            }
        }
    };


	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Whichever request is running, cancelling the dialog cancels the task on sockMngObj2
			// and closes the dialog.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * Results from activities started here are not handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 获取影像地址
	 */
	private void querystudyPk() {
			// Without a network, a toast replaces the query and no dialog is shown.
			if (!NetworkUtil.checkNetworkAvailable(InspectReportActivity.this)) {
				showToast(getString(R.string.no_network));
				return;
			}
			try {

				JSONObject paramJSON = new JSONObject();
				// hosId here comes from SaveDataGlobal, not from the intent's hosId used for the
				// report; the reply returns to oLsner2 with QUERY_STUDYPK.
				paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				paramJSON.put("studyPk", studyPk);
				processObj.showDialog(this, "正在查询中...", cLsner);
				sockMngObj2.startAsyncTask("101005", paramJSON.toString(),SaveDataGlobal.getString("token", ""), oLsner2, QUERY_STUDYPK);
			} catch (JSONException e) {

			}
	}

	/**
	 * 查询免责声明
	 */
	private void queryDisclaimer() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId",SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("typeFlag","6");
			processObj.showDialog(this, "正在查询中...", cLsner);
			// The reply arrives in oLsner2 as DISCLAIMER and, on success, fills the hint panel.
			sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),SaveDataGlobal.getString("token", ""), oLsner2, DISCLAIMER);
		} catch (JSONException e) {
		}
	}
}
