/*
 * Lists exam packages in a ListView, one row per PhysicalExaminationBean, reusing rows through a
 * holder kept as the view tag. Each row shows the package name, a price whose amount is coloured
 * through HTML, an introduction, and a suitable-for line built from the bean's sex, marriage and
 * pregnancy codes.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PhysicalExaminationBean;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class PhysicalExaminationAdapter extends BaseAdapter {
	private List<PhysicalExaminationBean> list;
	private Context context;

	public PhysicalExaminationAdapter(Context context,
			List<PhysicalExaminationBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.item_physical_introduction,
					parent, false);
			holder = new ViewHolder();
			holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
			holder.tv_fit_people = (TextView) convertView.findViewById(R.id.tv_fit_people);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_package_introduction = (TextView) convertView.findViewById(R.id.tv_package_introduction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > 0) {
			PhysicalExaminationBean bean = (PhysicalExaminationBean) getItem(position);
			holder.tv_package_name.setText(bean.getPackageName());
			// The &nbsp; entities keep two visible spaces, because HTML collapses ordinary
			// whitespace.
			holder.tv_price.setText(Html.fromHtml("价格:&nbsp;&nbsp;<font color='#037BFF'>"+ bean.getPrice() + "</font>"+ "元"));
			holder.tv_package_introduction.setText("健康导语：" + bean.getIntroduce());
			String p_sex = bean.getSex();
			String p_marriage = bean.getMarriage();
			String p_pregnant = bean.getPregnant();
			// Builds the suitable-for text: each non-empty code adds a label, and labels after the
			// first are joined by "·". For sex "1", empty marriage and pregnant "0" the row reads
			// 适用对象：男·半年内有备孕计划.
			StringBuffer fitPeople = new StringBuffer();
			if (StringUtil.isNotEmpty(p_sex)) {
				// Sex "1" gives the male label; any other non-empty value gives the female label.
				if (p_sex.equals("1")) {
					fitPeople.append("男");
				} else {
					fitPeople.append("女");
				}
			}
			if (StringUtil.isNotEmpty(p_marriage)) {
				// Marriage "0" appends the married label and any other non-empty value the
				// unmarried one; checking whether the buffer already has text decides if a
				// separator goes first.
				if (p_marriage.equals("0")) {
					if (StringUtil.isNotEmpty(fitPeople.toString())) {
						fitPeople.append("·" + "已婚");
					} else {
						fitPeople.append("已婚");
					}
				} else {
					if (StringUtil.isNotEmpty(fitPeople.toString())) {
						fitPeople.append("·" + "未婚");
					} else {
						fitPeople.append("未婚");
					}
				}
			}
			if (StringUtil.isNotEmpty(p_pregnant)) {
				// Pregnant "0" appends the label for a pregnancy plan within half a year, and any
				// other non-empty value the label for no such plan.
				if (p_pregnant.equals("0")) {
					if (StringUtil.isNotEmpty(fitPeople.toString())) {
						fitPeople.append("·" + "半年内有备孕计划");
					} else {
						fitPeople.append("半年内有备孕计划");
					}
				} else {
					if (StringUtil.isNotEmpty(fitPeople.toString())) {
						fitPeople.append("·" + "半年内无备孕计划");
					} else {
						fitPeople.append("半年内无备孕计划");
					}
				}
			}
			// When all three codes are empty, only the label prefix is shown.
			holder.tv_fit_people.setText("适用对象：" + fitPeople);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_package_name;
		TextView tv_fit_people;
		TextView tv_price;
		TextView tv_package_introduction;
	}
}
