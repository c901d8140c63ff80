/*
 * Shows queue-call entries in one of two row layouts, chosen once for the whole list by the
 * currentType given at construction: 2 uses the "my call" layout with the user's own number, any
 * other value uses the "other" layout. Each row shows department, doctor and time slot. When
 * HospitalConfig.isHmyl() is true, the number field shows how many people wait ahead, with
 * matching labels; otherwise it shows the number now being called. Empty values become "" or "未知".
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MyCallNumBean;
import com.drarodor.cloud2.config.HospitalConfig;

import java.util.ArrayList;
import java.util.List;

public class MyCallAdapter extends BaseAdapter {
	private Context mContext;
	// 我的叫号
	private static final int TYPE_MY_CALL = 0;
	// 其他叫号
	private static final int TYPE_OTHER = 1;
	/**
	 * Must match the number of view types getItemViewType can return, so the list view keeps one
	 * reuse pool per layout.
	 */
	private static final int TYPE_COUNT = 2;
    /**
     * Fixed at construction; every row uses the layout it picks.
     */
    private int currentType;
	/**
	 * The constructor replaces this empty list with the caller's list, which may be null; getCount
	 * then returns 0, so getView is not called.
	 */
	private List<MyCallNumBean> myList = new ArrayList<>();

	public MyCallAdapter(Context context, List<MyCallNumBean> myList, int currentType) {
		mContext = context;
		this.myList = myList;
		this.currentType = currentType;
	}

	@Override
	public int getCount() {
		if (myList != null)
			return myList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    @Override
    public int getItemViewType(int position) {
        // The type depends only on currentType, never on position, so every row of one adapter has
        // the same layout.
        if(currentType == 2){
            return TYPE_MY_CALL;
        }else{
            return TYPE_OTHER;
        }
    }

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		// A fresh holder is used for newly inflated views; for reused views it is replaced by the
		// holder stored in the tag.
		holder = new ViewHolder();
		switch (type) {
		case TYPE_MY_CALL:
			// The list view hands back only views of the same type, so a reused view always
			// carries a holder for this layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_my_call, parent, false);
				// Only the "my call" layout has tv_my_num; in the other layout that holder field
				// stays null, and the TYPE_OTHER branch never uses it.
				holder.tvCurrentNum = (TextView) convertView.findViewById(R.id.tv_current_num);
				holder.tvMyNum = (TextView) convertView.findViewById(R.id.tv_my_num);
				holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
				holder.tvDocName = (TextView) convertView.findViewById(R.id.tv_doc_name);
				holder.tvDocTime = (TextView) convertView.findViewById(R.id.tv_doc_time);
				holder.unitsText = (TextView) convertView.findViewById(R.id.units_text);
				holder.beforText = (TextView) convertView.findViewById(R.id.befor_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			break;
		case TYPE_OTHER:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_other_call, parent, false);
				holder.tvCurrentNum = (TextView) convertView.findViewById(R.id.tv_current_num);
				holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
				holder.tvDocName = (TextView) convertView.findViewById(R.id.tv_doc_name);
				holder.tvDocTime = (TextView) convertView.findViewById(R.id.tv_doc_time);
				holder.unitsText = (TextView) convertView.findViewById(R.id.units_text);
				holder.beforText = (TextView) convertView.findViewById(R.id.befor_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			break;
		}
		// When rows exist, position is within the list, since getCount returns its size.
		if(myList.size() > 0){
			MyCallNumBean  bean = myList.get(position);
			switch (type) {
				case TYPE_MY_CALL:
					//科室名称
					String departName = bean.getDepartName();
					if(TextUtils.isEmpty(departName)) departName = "";
					holder.tvDeptName.setText(departName);
					//医生名称
					String docName = bean.getDocName();
					if(TextUtils.isEmpty(docName)) docName = "";
					holder.tvDocName.setText(docName);

					//我的序号
					String strNum = bean.getNo();
					if(TextUtils.isEmpty(strNum)) strNum = "未知";
					holder.tvMyNum.setText(strNum);
					// In this mode the labels are set on each bind, and the number field shows the
					// count of people ahead rather than the current number.
					if (HospitalConfig.isHmyl()) {
						holder.beforText.setText("您前面还有");
						holder.unitsText.setText("人在等候");
						String currentPatientNum = "";
						// The count is turned into text by joining it with an empty string.
						currentPatientNum =  bean.getBeforeNum() +"";
						if(TextUtils.isEmpty(currentPatientNum)) currentPatientNum = "未知";
						holder.tvCurrentNum.setText(currentPatientNum);
					} else {
						//当前面序号
						String strCurrentNum = bean.getCurNum();
						if(TextUtils.isEmpty(strCurrentNum)) strCurrentNum = "未知";
						holder.tvCurrentNum.setText(strCurrentNum);
					}
					String docTime = bean.getDocTime();
					// An empty time slot hides the field in this layout; it is shown again on
					// later binds so recycled rows display it.
					if(TextUtils.isEmpty(docTime)){
						holder.tvDocTime.setVisibility(View.GONE);
					}else{
						holder.tvDocTime.setVisibility(View.VISIBLE);
						holder.tvDocTime.setText(docTime);
					}
					break;
				case TYPE_OTHER:
					//科室名称
					String departName2 = bean.getDepartName();
					if(TextUtils.isEmpty(departName2)) departName2 = "";
					holder.tvDeptName.setText(departName2);
					//医生姓名
					String docName2 = bean.getDocName();
					if(TextUtils.isEmpty(docName2)) docName2 = "";
					holder.tvDocName.setText(docName2);
					//时段
					String docTime2 = bean.getDocTime();
					// In the other layout an empty time slot is shown as blank text, not hidden.
					if(TextUtils.isEmpty(docTime2)) docTime2 = "";
					holder.tvDocTime.setText(docTime2);
					//当前面序号
					if (HospitalConfig.isHmyl()) {
						holder.beforText.setText("您前面还有");
						holder.unitsText.setText("人在等候");
						String currentPatientNum = "";
						currentPatientNum =  bean.getBeforeNum() +"";
						if(TextUtils.isEmpty(currentPatientNum)) currentPatientNum = "未知";
						holder.tvCurrentNum.setText(currentPatientNum);
					} else {
						//当前面序号
						String strCurrentNum = bean.getCurNum();
						if(TextUtils.isEmpty(strCurrentNum)) strCurrentNum = "未知";
						holder.tvCurrentNum.setText(strCurrentNum);
					}
					break;
			}
		}
		return convertView;
	}

	/**
	 * Static so holders keep no reference to the adapter. It stores both layouts' views; tvMyNum
	 * is filled only for the "my call" layout.
	 */
	private static class ViewHolder {
		/**
		 * 当前序号
		 */
		private TextView tvCurrentNum;
		/**
		 * 我的序号
		 */
		private TextView tvMyNum;
		/**
		 * 科室名称
		 */
		private TextView tvDeptName;
		/**
		 * 医生名称
		 */
		private TextView tvDocName;
		/**
		 * 时段
		 */
		private TextView tvDocTime;
		/**
		 * 单位
		 */
		private TextView unitsText;
		/**
		 * 序号前面的文字说明
		 */
		private TextView beforText;
	}

}
