/*
 * Abstract BaseAdapter base holding the context, a LayoutInflater built from it, an optional
 * ListView and a data list filled through setData or addData. getCount reads that data list unless
 * a subclass overrides it. commonDialog builds an alert dialog with OK and Cancel buttons from
 * string resources, and a busy flag and a directory string are only stored and returned here.
 */
package com.drarodor.cloud2.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drarodor.cloud2.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RCAdapter extends BaseAdapter{

	protected Context mContext;
	protected List data = new ArrayList();
	protected ListView listview;
	protected LayoutInflater mInflater;
	protected boolean mBusy = false;

	public void setFlagBusy(boolean b) {
		mBusy = b;
	}

	public RCAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public RCAdapter(Context context, ListView listview) {
		this(context);
		this.listview = listview;
	}

	/**
	 * This constructor replaces the default empty list with the given one, which may be null;
	 * getCount then reports 0.
	 */
	public RCAdapter(Context context, List data, ListView listview) {
		this(context);
		this.data = data;
		this.listview = listview;
	}

	public void setListView(ListView listView) {
		this.listview = listView;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	/**
	 * Appends only items not already present, using contains and so equals: with data [a, b],
	 * adding [b, c] gives [a, b, c], and a repeat inside the incoming list is added once.
	 */
	public void addData(List data) {
		for (int i = 0; i < data.size(); i++) {
			if (!this.data.contains(data.get(i))) {
				this.data.add(data.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		if (data != null)
			return data.size();
		else
			return 0;
	}

	/**
	 * 显示对话框
	 * "_R"表示资源ID,-1：提醒对话框不需要标题
	 * 
	 * @param title_R
	 *            对话框标题
	 * @param msg
	 *            对话框消息主体
	 * @param positiveClickLstn
	 *            正面按钮(确定)模板的对话框按键事件
	 * @param negativeClickLstn
	 *            反面按钮(取消)模板的对话框按键事件
	 */
	protected void commonDialog(int title_R, String msg,
			DialogInterface.OnClickListener positiveClickLstn,
			DialogInterface.OnClickListener negativeClickLstn) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		// -1 means no title; buttons are added only for non-null listeners, so passing null for
		// both shows a dialog with just the message.
		if (title_R != -1) {
			dialog.setTitle(title_R);
		}
		dialog.setMessage(msg);
		if (positiveClickLstn != null) {
			dialog.setPositiveButton(mContext.getString(R.string.dialog_ok),
					positiveClickLstn);
		}
		if (negativeClickLstn != null) {
			dialog.setNegativeButton(mContext.getString(R.string.dialog_cancel),
					negativeClickLstn);
		}
		dialog.create().show();
	}

	private String cusDir;

	/** Does nothing by default; subclasses may override. */
	public void downloadNotify(String str_status, String softId, String strPackageName, int progress) {
	}

	public void setCusDir(String cusDir) {
		this.cusDir = cusDir;
	}

	public String getCusDir() {
		return this.cusDir;
	}

}
