/*
 * Shows at most one indeterminate progress dialog per instance. The dlg field tracks whether one
 * is open. Calling showDialog again while one is open only replaces the message. When the user
 * cancels, the listener fires first and then the dialog is dismissed and forgotten.
 */
package com.drarodor.cloud2.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 过程对话框
 * 
 */
public class ProcessDlgAction {
	/**
	 * Null whenever no dialog is open; it is reset on dismiss and on any failure.
	 */
	private ProgressDialog dlg=null;
	private onProcessDialogListener oLsner = null;

	/**
	 * 显示进度对话框，不可接收取消事件
	 * @param ct。Context
	 * @param strMsg。进度描述
	 */
	public void showDialog(Context ct, String strMsg) {
		showDialog(ct, strMsg, null);
	}

	/**
	 * Has no effect when no dialog is open.
	 */
	public void setMessage(String strMsg){
		if(dlg!=null)
			dlg.setMessage(strMsg);
	}
	/**
	 * 显示进度对话框，可以接收取消事件
	 * @param ct。Context
	 * @param strMsg。进度描述
	 */
	public void showDialog(Context ct, String strMsg, onProcessDialogListener lsn) {
		if(ct==null)
			return;
		try{
			// When a dialog already exists, the new lsn is ignored and the listener from the first
			// call stays in place.
			if (dlg == null) {
				dlg = new ProgressDialog(ct);
				dlg.setIndeterminate(true);
				// The back key can cancel the dialog, but a touch outside it cannot.
				dlg.setCancelable(true);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setMessage(strMsg);
				oLsner = lsn;

				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// The listener runs before dismissDialog, so the dialog is still
						// referenced while onCancelled executes.
						if (oLsner != null) {
							oLsner.onCancelled();
						}
						dismissDialog();
					}
				});
				dlg.show();
			} else {
				dlg.setMessage(strMsg);
			}
		}catch(Exception e){
			// Any failure while building or showing drops the reference, so the next call builds a
			// fresh dialog.
			dlg = null;
			
		}
		
	}

	public void dismissDialog() {
		try {
			if (dlg != null) {
				dlg.dismiss();
				dlg = null;

			}
		} catch (Exception e) {
			dlg = null;
		}
	}

	/**
	 * 取消事件监听接口
	 */
	public interface onProcessDialogListener {
		public void onCancelled();
	}
}
