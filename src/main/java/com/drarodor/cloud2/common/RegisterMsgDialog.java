/*
 * Shows the registration messages that have not been displayed yet for the current user, then
 * marks them as shown. The method reads rows of type 1 whose showDialog is "0" for the stored
 * psnId, ordered by tstime. It opens one dialog per row and then sets showDialog to "1" on every
 * type 1 row for that user. The "查看详情" button opens RegistrationDetailActivity for the order and
 * hospital of its message.
 */
package com.drarodor.cloud2.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

import java.util.Vector;

public class RegisterMsgDialog {

	/**
	 * 初始化 挂号确认消息对话框
	 */
	public static void initMessageDialog(Context context) {
		SQLHelper helper = SQLHelper.getInstance(context);
		// Three columns take the multi-condition branch of SQLHelper.query, giving " psnID = ? and
		// type = ? and showDialog = ?". A null column list returns every column.
		Cursor cursor = helper.query(SQLHelper.TABLE_USER, new String[] { SQLHelper.PSNID, SQLHelper.TYPE,SQLHelper.SHOW_DIALOG },
				new String[] { SaveDataGlobal.getString("psnId", ""), "1", "0"}, null, SQLHelper.TSTIME);
		// moveToFirst is false on an empty result, so no dialog is shown.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				GeiTuiMessage geiTuiMessage = new GeiTuiMessage();
				geiTuiMessage.setOrderId(cursor.getString(cursor.getColumnIndex(SQLHelper.ORDERID)));
				geiTuiMessage.setType(cursor.getString(cursor.getColumnIndex(SQLHelper.TYPE)));
				geiTuiMessage.setInfo(cursor.getString(cursor.getColumnIndex(SQLHelper.INFO)));
				geiTuiMessage.setHosId(cursor.getString(cursor.getColumnIndex(SQLHelper.HOS_ID)));
				// Each row opens its own dialog, so three unseen rows stack three dialogs.
				showDialog(context, geiTuiMessage);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		// The update filters only on psnID and type. It therefore marks every type 1 row for this
		// user, not just the rows shown above. It runs straight after the dialogs are built,
		// whether or not the user reads them.
		Vector<String[]> vc = new Vector<String[]>();
		vc.add(new String[] { SaveDataGlobal.getString("psnId", ""), "1" });
		
		ContentValues values = new ContentValues();
		values.put(SQLHelper.SHOW_DIALOG, "1");
		Vector<ContentValues> vc2 = new Vector<ContentValues>();
		vc2.add(values);
		// Two columns take the multi-field branch of updateByBatch, which pairs vc2.get(i) with
		// vc.get(i). Both vectors must therefore hold the same number of entries.
		helper.updateByBatch(
				SQLHelper.TABLE_USER,
				vc2,
				new String[] { SQLHelper.PSNID,
						SQLHelper.TYPE }, vc);
		
		
	}

	/**
	 * 显示消息弹窗
	 */
	private static void showDialog(final Context context, final GeiTuiMessage geiTuiMessage) {
		// The title is read from the stored "app_name" value, with a single space as the fallback.
		new NewAlertDialog(context).builder().setTitle(SaveDataGlobal.getString("app_name", " ")).setMsg(geiTuiMessage.getInfo())
				.setNegativeButton("关闭", null)
				.setPositiveButton("查看详情", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The message comes from the clicked view's tag rather than the captured
						// parameter. It relies on the tag set from the geiTuiMessage passed after
						// this listener.
						GeiTuiMessage geiTuiMessage = (GeiTuiMessage) v.getTag();
						Intent intent = new Intent(context, RegistrationDetailActivity.class);
						intent.putExtra("orderId", geiTuiMessage.getOrderId());
						intent.putExtra("hosId", geiTuiMessage.getHosId());
						intent.putExtra("flag", "1");
						context.startActivity(intent);
					}
				}, geiTuiMessage).setCancelable(false).show();
	}

}
