/*
 * Shows the line items of one exam cost category, grouped by taking area, parsed from the JSON
 * string passed in the intent under "examSettlementItemDetail". Each costList entry carries a
 * takingArea and a drugList, and becomes a TakingAreaExpand holding its own list of CostBean
 * items. onCreate reads the title and the barcode type, then initView sets up the header and
 * SettlementDetailItemHmylAdapter before initData fills takingAreaList and refreshes. A barcode
 * tap reported through onClickBarCode opens a dialog rendering that item's apply number as a QR
 * code or barcode.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.activity.bean.TakingAreaExpand;
import com.drarodor.cloud2.adapter.SettlementDetailItemAdapter;
import com.drarodor.cloud2.adapter.SettlementDetailItemHmylAdapter;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.QRCodeUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.WidgetTools;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName ExamSettlementItemDetailNewActivity
 * @Description 检查费用条目明细
 */
public class ExamSettlementItemDetailNewActivity extends BaseActivity implements
		SettlementDetailItemAdapter.OnClickListItemListener {

	private ListView lv_settlement_item_detail;
	private TextView tv_item_name;
	private TextView tv_item_cost;
	/**
	 * This same instance is given to the adapter, so initData mutates it in place and then
	 * notifies; replacing it would disconnect the adapter.
	 */
	private List<TakingAreaExpand> takingAreaList = new ArrayList<TakingAreaExpand>();
	private SettlementDetailItemHmylAdapter adapter;

	/**
	 * Held as a field so the close listener can reach it; each tap replaces it with a new dialog.
	 */
	private Dialog dialog_item_barcode;
	// 检查申请单条形码类型：1-二维码、不传或者0-条形码
	private String itemCodeImageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_settlement_item_detail);
		String title = getIntent().getStringExtra("activityTitle");
		if (StringUtil.isNotEmpty(title)) {
			setTitle(title);
		}
		// The barcode type is looked up with the hospital id alongside the key, and the empty
		// default leads to the barcode branch in showItemBarCode.
		String hosId = SaveDataGlobal.getString("hosId",
				"");
		itemCodeImageType = SaveDataGlobal.getString(
				"CLINIC_BARCODE_TYPE", hosId, "");
		// Order matters: initData writes to header views and notifies the adapter that initView
		// creates.
		initView();
		initData();
	}

	private void initView() {
		lv_settlement_item_detail = (ListView) findViewById(R.id.lv_settlement_item_detail);

		LayoutInflater inflater = getLayoutInflater();
		// Inflated against the ListView without attaching, so it gets list layout params;
		// addHeaderView attaches it.
		View headerView = inflater.inflate(
				R.layout.ll_settlement_detail_hmyl_list_item_header,
				lv_settlement_item_detail, false);
		tv_item_name = (TextView) headerView.findViewById(R.id.tv_item_name);
		tv_item_cost = (TextView) headerView.findViewById(R.id.tv_item_cost);

		lv_settlement_item_detail.addHeaderView(headerView);
		// The activity is passed as the listener, so taps on an item's code reach onClickBarCode.
		adapter = new SettlementDetailItemHmylAdapter(this, takingAreaList,
				this);
		lv_settlement_item_detail.setAdapter(adapter);
	}

	private void initData() {
		// Clearing first stops a repeated call from appending duplicate groups.
		takingAreaList.clear();
		boolean haveApply = false;
		String str = getIntent().getStringExtra("examSettlementItemDetail");
		JSONObject jsonObject = JsonUtil.convertJsonObj(str);
		double costall = JsonUtil.getDouble(jsonObject, "subCost");
		String costName = JsonUtil.getStr(jsonObject, "subCostTypeName");

		JSONArray jsonArray = JsonUtil.convertJsonArry(jsonObject, "costList");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject subJsonObject = JsonUtil.convertJsonObj(jsonArray,
						i);
				// Null entries in costList are skipped; a non-null entry still becomes a group
				// even when its drugList is missing or empty, in which case the group has no
				// items.
				if (subJsonObject != null) {
					TakingAreaExpand area = new TakingAreaExpand();
					String takingArea = JsonUtil.getStr(subJsonObject,
							"takingArea");
					// Each group owns a fresh list, so items never leak between taking areas.
					List<CostBean> costItemList = new ArrayList<CostBean>();
					JSONArray costListArr = JsonUtil.convertJsonArry(
							subJsonObject, "drugList");
					if (costListArr != null && costListArr.length() > 0) {
						for (int j = 0; j < costListArr.length(); j++) {
							JSONObject subCostJsonObject = JsonUtil
									.convertJsonObj(costListArr, j);
							CostBean bean = new CostBean();
							String applyNo = JsonUtil.getStr(
									subCostJsonObject, "applyNo");
							if (!haveApply && !TextUtils.isEmpty(applyNo)) {
								haveApply = true;
							}
							bean.setApplyNo(applyNo);
							bean.setSubCostTypeCode(JsonUtil.getStr(
									subCostJsonObject, "subCostTypeCode"));
							bean.setSubCostTypeName(JsonUtil.getStr(
									subCostJsonObject, "subCostTypeName"));
							bean.setItemSpec(JsonUtil.getStr(subCostJsonObject,
									"itemSpec"));
							bean.setAmount(JsonUtil.getStr(subCostJsonObject,
									"amount"));
							bean.setUnits(JsonUtil.getStr(subCostJsonObject,
									"units"));
							bean.setSubCost(JsonUtil.getDouble(
									subCostJsonObject, "subCost"));
							costItemList.add(bean);
						}
					}
					// For example, an entry with takingArea "B" and two drugList items yields one
					// group "B" holding two CostBean objects.
					area.setTakingArea(takingArea);
					area.setListCost(costItemList);
					takingAreaList.add(area);
				}
			}
		}
		// The header shows the category name and the top-level subCost formatted by
		// StringUtil.PointTwoFormat, not a sum of the items.
		tv_item_name.setText(costName);
		tv_item_cost.setText(StringUtil.PointTwoFormat(costall));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickBarCode(CostBean costBean) {
		showItemBarCode(costBean);
	}

	private void showItemBarCode(CostBean costBean) {
		dialog_item_barcode = new Dialog(
				ExamSettlementItemDetailNewActivity.this,
				R.style.dialog_translate);
		LayoutInflater inflater = (LayoutInflater) dialog_item_barcode
				.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.dialog_exam_settlement_item_barcode, null);
		ImageButton ibtn_item_barcode_close = (ImageButton) view
				.findViewById(R.id.ibtn_item_barcode_close);
		TextView tv_item_barcode_info = (TextView) view
				.findViewById(R.id.tv_item_barcode_info);
		ImageView iv_item_barcode = (ImageView) view
				.findViewById(R.id.iv_item_barcode);

		tv_item_barcode_info.setText(getString(R.string.info_exam_settlement_apply_num_tag)
				+ costBean.getApplyNo() + "\n"+costBean.getSubCostTypeName());

		// Only an exact match with Constant.CODE_IMG_TYPE.QR_CODE selects the QR code; anything
		// else falls back to a barcode.
		if (!TextUtils.isEmpty(itemCodeImageType)
				&& itemCodeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) {
			try {
				// Drawn at 150 dp converted to pixels; on WriterException only the stack trace is
				// printed and the dialog still opens showing the text.
				Bitmap bitmap_one = EncodingHandler.createQRCode(
						costBean.getApplyNo(),
						WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 150.0F));
				iv_item_barcode.setImageBitmap(bitmap_one);
				iv_item_barcode.setPadding(0, 0, 0, 0);
				iv_item_barcode.setBackgroundColor(Color.TRANSPARENT);
				tv_item_barcode_info.setPadding(0,
						WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 13.0F), 0, 0);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		} else {
			// Drawn at 200 by 70 dp in pixels, and then given a white background with 10 pixel
			// padding, whereas the QR code has neither.
			Bitmap barcodeBitmap = QRCodeUtil.creatBarcode(this,
					costBean.getApplyNo(),
					WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 200.0F), WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 70.0F),
					false);
			iv_item_barcode.setImageBitmap(barcodeBitmap);
			iv_item_barcode.setPadding(10, 10, 10, 10);
			iv_item_barcode.setBackgroundColor(Color.WHITE);
			tv_item_barcode_info.setPadding(0,
					WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 63.0F), 0, 0);
		}

		ibtn_item_barcode_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_item_barcode.dismiss();
			}
		});
		dialog_item_barcode.setContentView(view);
		// With cancel off, back and outside taps are ignored; only the close button dismisses.
		dialog_item_barcode.setCancelable(false);
		dialog_item_barcode.show();
	}

}
