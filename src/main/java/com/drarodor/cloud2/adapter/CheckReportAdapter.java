/*
 * Shows one row per result item in the "list" array of the "reportInfo" entry held by
 * RamDataGrobal, with the item's name, value, reference range and unit. The value's colour and
 * arrow come from the entry's flag. A long name, value or reference text opens a dialog with the
 * full text when tapped. getItem returns null, so row data is reached only through the store.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckReportAdapter extends RCAdapter {
	/**
	 * Owner of the AlertDialogs opened when a long text is tapped.
	 */
	private Activity activity;
	private Context context;
	public CheckReportAdapter(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity=activity;
	}

	@Override
	public int getCount() {

		// Re-read from the store on every call, so the row count follows whatever data object is
		// current.
		JSONArray reportArray = JsonUtil.convertJsonArry(RamDataGrobal.getReportList("reportInfo"), "list");
		if(reportArray != null)
		{
			return reportArray.length();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {

		// The tag holds the position and report data a view was last filled for. A recycled view
		// already filled for the same position and data is returned as it is. Any other view is
		// replaced by a newly inflated one below.
		boolean bCreate = true;
		// Fetched once, so the reuse check and the tag written after filling refer to the same
		// object. The comparison tag[1] == reportData checks identity, so putting a new data
		// object into the store makes every row rebuild even when its content is equal.
		JSONObject reportData = RamDataGrobal.getReportList("reportInfo");
		if (view != null) {
			// The cast assumes every view handed back was tagged by this method with an Object
			// array of position and data.
			Object[] tag = (Object[])view.getTag();
			int iPos = (Integer)tag[0];
			if(iPos == pos && tag[1] == reportData)
			{
				bCreate = false;
			}
		} 

		if(bCreate) {
			JSONArray reportArray = JsonUtil.convertJsonArry(reportData, "list");
			if(reportArray != null) {
				if (reportArray.length() > 0) {
					// When the array is empty or has no object at pos, nothing is inflated and the
					// incoming view is returned unchanged.
					JSONObject reportJsonObj = JsonUtil.convertJsonObj(reportArray, pos);

					if (reportJsonObj != null) {

						LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
						// A fresh view is inflated even when a recycled one was passed in, so
						// click listeners set on an older row never carry over to this one.
						view = inflater.inflate(R.layout.check_report_item, parentView, false);

						TextView project = (TextView) view.findViewById(R.id.iv_project);
						TextView result = (TextView) view.findViewById(R.id.tv_result);
						TextView refer = (TextView) view.findViewById(R.id.iv_refer);
						TextView unit = (TextView) view.findViewById(R.id.iv_unit);
						ImageView flagImage=(ImageView)view.findViewById(R.id.iv_report_flag);
						final String itemName=JsonUtil.getStr(reportJsonObj, "itemName");
						final String normalVal=JsonUtil.getStr(reportJsonObj, "normalVal");

						String itemUnits = JsonUtil.getStr(reportJsonObj, "itemUnits");
						String exceptionFlag = JsonUtil.getStr(reportJsonObj, "flag");
						final String itemResult = JsonUtil.getStr(reportJsonObj, "itemVal");

											project.setText(itemName);
											// Only names longer than 10 characters get a tap
											// dialog. An 11-character name opens one, a
											// 10-character name does not.
											if(!TextUtils.isEmpty(itemName)){
												if(itemName.length()>10){
													project.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
															alertDialogBuilder.setTitle("");
															alertDialogBuilder.setMessage(itemName);
															alertDialogBuilder.setCancelable(true);
															AlertDialog alertDialog = alertDialogBuilder.create();
															alertDialog.show();
														}
													});
												}
											}
											// Reference values (normalVal) longer than 8
											// characters get the same tap-to-read dialog.
											refer.setText(normalVal);
												if(!TextUtils.isEmpty(normalVal)){
													if(normalVal.length()>8){
														refer.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
																alertDialogBuilder.setTitle("");
																alertDialogBuilder.setMessage(normalVal);
																alertDialogBuilder.setCancelable(true);
																AlertDialog alertDialog = alertDialogBuilder.create();
																alertDialog.show();
															}
														});
													}
												}
											unit.setText(itemUnits);
											// Result values longer than 8 characters open the same
											// dialog. The listener shows the raw value, without
											// the arrow added below.
											if(!TextUtils.isEmpty(itemResult)){
												if(itemResult.length()>8){
													result.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
															alertDialogBuilder.setTitle("");
															alertDialogBuilder.setMessage(itemResult);
															alertDialogBuilder.setCancelable(true);
															AlertDialog alertDialog = alertDialogBuilder.create();
															alertDialog.show();
														}
													});
												}
											}

											// "H" shows the value in red with an up arrow, "L" in
											// blue with a down arrow, and "Y" in blue without an
											// arrow. "N" and any other flag use the default
											// colour. For example, itemVal "5.2" with flag "H"
											// shows "5.2 ↑" in red.
											if("H".equals(exceptionFlag)){
												result.setTextColor(mContext.getResources().getColor(R.color.red_check_report));
												result.setText(itemResult+" \u2191");
											}else if("L".equals(exceptionFlag)){
												//蓝色
												result.setTextColor(mContext.getResources().getColor(R.color.blue_check_report));
												result.setText(itemResult+" \u2193");
											}else if("N".equals(exceptionFlag)){

												result.setTextColor(mContext.getResources().getColor(R.color.black_two_font));
												result.setText(itemResult);
											}else if("Y".equals(exceptionFlag)){
												result.setTextColor(mContext.getResources().getColor(R.color.blue_check_report));
												result.setText(itemResult);
											}else {
												result.setTextColor(mContext.getResources().getColor(R.color.black_two_font));
												result.setText(itemResult);
											}
						// Saves the position and data read by the reuse check at the top.
						view.setTag(new Object[]{pos, reportData});
					}
				}
			}
		}
			return view;

	}
	/**
	 * Treats the source string as a drawable resource id, so a non-numeric source throws
	 * NumberFormatException. Bounds are set to the drawable's intrinsic size because Html draws
	 * nothing for a drawable with empty bounds.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter()
	{
		@Override
		public Drawable getDrawable(String source) {

			int id = Integer.parseInt(source);
			Drawable d = mContext.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

}
