/*
 * Shows outpatient payment reminder messages passed in through the intent and marks the matching
 * stored messages as read. onCreate reads the list, runs one batch update that sets READ to "1" on
 * TABLE_USER rows matching a TYPE value and the saved psnId, and then binds the list to
 * ClinicPayRemindAdapter.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.adapter.ClinicPayRemindAdapter;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ProcessDlgAction.onProcessDialogListener;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 门诊缴费提醒界面
 */
public class ClinicPayRemindActivity extends BaseActivity {

	/**
	 * Static, so one dialog object is shared by every instance of this activity.
	 */
	private static final ProcessDlgAction processObj = new ProcessDlgAction();
	private ClinicPayRemindAdapter adapter;
	private MyListView lv_register_list;
	private ArrayList<GeiTuiMessage> clinicMessageList;
	private SQLHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = SQLHelper.getInstance(ClinicPayRemindActivity.this);
		setContentView(R.layout.activity_register_remind);
		setTitle("门诊缴费提醒");
		lv_register_list = (MyListView)findViewById(R.id.lv_register_list);
		// If the extra is missing this is null, and the adapter receives null.
		clinicMessageList = (ArrayList<GeiTuiMessage>) getIntent().getSerializableExtra("clinicMessageList");
		Vector<ContentValues> vc = new Vector<>();
		ContentValues va = new ContentValues();
		va.put(SQLHelper.READ, "1");
		vc.add(va);
		// Each String array supplies the where-arguments for TYPE and PSNID, in that order, for
		// the update with the same index in vc.
		Vector<String[]> vc2 = new Vector<>();
		vc2.add(new String[]{"11",SaveDataGlobal.getString("psnId","")});
		helper.updateByBatch(SQLHelper.TABLE_USER,vc,new String[]{SQLHelper.TYPE,SQLHelper.PSNID},vc2);
		adapter = new ClinicPayRemindAdapter(ClinicPayRemindActivity.this, clinicMessageList);
		lv_register_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private final onProcessDialogListener cLsner = new onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancels the request started through the inherited sockMngObj2 and then closes the
			// shared dialog.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
}
