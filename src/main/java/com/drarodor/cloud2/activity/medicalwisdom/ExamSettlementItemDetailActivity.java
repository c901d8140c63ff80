/*
 * Shows the line items of one exam cost category, parsed from the JSON string passed in the intent
 * under "examSettlementItemDetail", as a list below a header with the category name, its total,
 * and an optional reminder. onCreate reads the title and the barcode type, then initView builds
 * the header and adapter before initData fills the shared costItemList and refreshes. initData
 * writes into header views and notifies the adapter, so it depends on initView running first. When
 * an item's code is tapped, the adapter calls onClickBarCode, which opens a dialog showing the
 * item's apply number as a QR code or a barcode.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.adapter.SettlementDetailNewAdapter;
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
 * @ClassName ExamSettlementItemDetailActivity
 * @Description 检查费用条目明细
 */
public class ExamSettlementItemDetailActivity extends BaseActivity implements
		SettlementDetailNewAdapter.OnClickListItemListener {

	private ListView lv_settlement_item_detail;
	private TextView tv_address;
	private TextView tv_item_name;
	private TextView tv_item_cost;
	private TextView tv_subitem_name_tip;
	private TextView tv_subitem_unit_tip;
	private TextView tv_subitem_num_tip;
	private LinearLayout ll_list_subitem_head;
	/**
	 * This same instance is handed to the adapter in initView, so initData fills it in place and
	 * calls notifyDataSetChanged; assigning a new list here would leave the adapter showing the
	 * old one.
	 */
	private List<CostBean> costItemList = new ArrayList<CostBean>();
	private SettlementDetailNewAdapter adapter;

	/**
	 * Kept as a field so the close button's listener can dismiss it; each tap builds a new dialog
	 * and overwrites this reference.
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
		// The barcode type is looked up with the hospital id alongside the key, defaulting to
		// empty, and an empty value falls through to the barcode branch in showItemBarCode.
		String hosId = SaveDataGlobal.getString("hosId",
				"");
		itemCodeImageType = SaveDataGlobal.getString(
				"CLINIC_BARCODE_TYPE", hosId, "");
		// Must come after setContentView and before initData, which uses the header views and
		// adapter created here.
		initView();
		initData();
	}

	private void initView() {
		lv_settlement_item_detail = (ListView) findViewById(R.id.lv_settlement_item_detail);

		LayoutInflater inflater = getLayoutInflater();
		// Passing the ListView as parent with attach false gives the header proper layout params
		// without attaching it; addHeaderView below does the attaching.
		View headerView = inflater.inflate(R.layout.ll_settlement_detail_ty_list_header,
				lv_settlement_item_detail, false);
		tv_address = (TextView) headerView.findViewById(R.id.tv_address);
		tv_item_name = (TextView) headerView.findViewById(R.id.tv_item_name);
		tv_item_cost = (TextView) headerView.findViewById(R.id.tv_item_cost);
		tv_subitem_name_tip = (TextView) headerView
				.findViewById(R.id.tv_subitem_name_tip);
		tv_subitem_unit_tip = (TextView) headerView
				.findViewById(R.id.tv_subitem_unit_tip);
		tv_subitem_num_tip = (TextView) headerView
				.findViewById(R.id.tv_subitem_num_tip);
		ll_list_subitem_head = (LinearLayout) headerView
				.findViewById(R.id.ll_list_item_head);

		lv_settlement_item_detail.addHeaderView(headerView);
		// The activity is passed as the click listener, so barcode taps from list rows arrive in
		// onClickBarCode.
		adapter = new SettlementDetailNewAdapter(this, costItemList, this,
				false, null,false);
		lv_settlement_item_detail.setAdapter(adapter);
	}

	private void initData() {
		// Clearing first keeps a repeated call from duplicating rows.
		costItemList.clear();
		boolean haveApply = false;
		String str = getIntent().getStringExtra("examSettlementItemDetail");
		JSONObject jsonObject = JsonUtil.convertJsonObj(str);
		double costall = JsonUtil.getDouble(jsonObject, "subCost");
		String costName = JsonUtil.getStr(jsonObject, "subCostTypeName");
		String remind = JsonUtil.getStr(jsonObject, "reminder");

		JSONArray jsonArray = JsonUtil.convertJsonArry(jsonObject, "costList");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject subJsonObject = JsonUtil.convertJsonObj(jsonArray,
						i);
				// Null entries in costList are skipped rather than added as empty beans.
				if (subJsonObject != null) {
					CostBean bean = new CostBean();
					String applyNo = JsonUtil.getStr(subJsonObject, "applyNo");
					// Becomes true once any item has a non-empty applyNo; for example, items with
					// applyNo "" and "A1" give true, and the name column header then also mentions
					// the apply number.
					if (!haveApply && !TextUtils.isEmpty(applyNo)) {
						haveApply = true;
					}
					bean.setApplyNo(applyNo);
					bean.setSubCostTypeCode(JsonUtil.getStr(subJsonObject,
							"subCostTypeCode"));
					bean.setSubCostTypeName(JsonUtil.getStr(subJsonObject,
							"subCostTypeName"));
					bean.setItemSpec(JsonUtil.getStr(subJsonObject, "itemSpec"));
					bean.setAmount(JsonUtil.getStr(subJsonObject, "amount"));
					bean.setUnits(JsonUtil.getStr(subJsonObject, "units"));
					bean.setSubCost(JsonUtil.getDouble(subJsonObject, "subCost"));
					costItemList.add(bean);
				}
			}
		}
		// An empty reminder hides the header's reminder line entirely instead of leaving a blank
		// row.
		if (TextUtils.isEmpty(remind)) {
			tv_address.setVisibility(View.GONE);
		} else {
			tv_address.setVisibility(View.VISIBLE);
			tv_address.setText(remind);
		}
		tv_item_name.setText(costName);
		tv_item_cost.setText(StringUtil.PointTwoFormat(costall));
		adapter.notifyDataSetChanged();
		tv_subitem_name_tip.setText(getString(haveApply ? R.string.info_exam_settlement_apply_num_and_item_name : R.string.info_exam_settlement_item_name));
		// With no parsed items, the column header row is hidden and only the name and total
		// remain.
		ll_list_subitem_head
				.setVisibility(costItemList == null || costItemList.size() <= 0 ? View.GONE
						: View.VISIBLE);
	}

	@Override
	public void onClickBarCode(CostBean costBean) {
		showItemBarCode(costBean);
	}

	private void showItemBarCode(CostBean costBean) {
		dialog_item_barcode = new Dialog(ExamSettlementItemDetailActivity.this,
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

		// Only an exact match with Constant.CODE_IMG_TYPE.QR_CODE selects the QR code; any other
		// stored value gives a barcode.
		if (!TextUtils.isEmpty(itemCodeImageType)
				&& itemCodeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) {
			try {
				// The QR code is drawn at 150 dp converted to pixels; on WriterException only the
				// stack trace is printed, and the dialog still opens with its text.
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
			// The barcode is drawn at 200 by 70 dp converted to pixels, and below it gets a white
			// background with 10 pixel padding, whereas the QR code gets none.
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
		// With cancel disabled, the back key and outside taps do not close the dialog; only the
		// close button does.
		dialog_item_barcode.setCancelable(false);
		dialog_item_barcode.show();
	}

}
