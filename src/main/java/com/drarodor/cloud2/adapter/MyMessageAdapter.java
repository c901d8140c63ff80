/*
 * Shows a list of push messages as rows in a list view. Each row gets a type label and icon chosen
 * by the message's type code, a body text, a formatted timestamp and an optional unread-count
 * badge. getView inflates a row layout once, caches its child views in a ViewHolder stored as the
 * view's tag, and rebinds them on each call. Tapping a row passes that message's type code back
 * through ItemClickListener, so the host decides what to open.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class MyMessageAdapter extends BaseAdapter {
         /**
          * Callback supplied by the host screen; it receives the tapped message's raw type string,
          * for example "3".
          */
         public interface ItemClickListener {
             public void onLayClick(String type);
         }

	/**
	 * Shared with the caller rather than copied, so the caller's later changes to the list show up
	 * in getCount and getView.
	 */
	private ArrayList<GeiTuiMessage> list;
	private LayoutInflater mInflater;
	protected Context mContext;
	private ItemClickListener listener;

	public MyMessageAdapter(Context context, ArrayList<GeiTuiMessage> list,ItemClickListener listener) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.listener = listener;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		 ViewHolder holder;
         // A null convertView means there is no recycled row, so the layout is inflated and its
         // views are looked up once; recycled rows reuse the holder from the tag and skip
         // findViewById.
         if (convertView == null) {
             convertView = mInflater.inflate(R.layout.message_adapter_layout,parent, false);
             holder = new ViewHolder();
             holder.message_info  = (TextView) convertView.findViewById(R.id.message_info);
             holder.message_type = (TextView) convertView.findViewById(R.id.message_type);
             holder.message_count  = (TextView) convertView.findViewById(R.id.message_count);
             holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
             holder.message_icon = (ImageView) convertView.findViewById(R.id.message_icon);
             holder.message_layout = (RelativeLayout) convertView.findViewById(R.id.message_layout);
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }
         // With no data, the inflated but unfilled row is returned before list.get(pos) runs.
         if(list==null||list.isEmpty()){
        	 return convertView;
         }
         final GeiTuiMessage message = list.get(pos);
         // The type checks are separate ifs on exact string codes; only codes 1–6, 11, 12 and 21
         // set a label and icon. Code "2" takes its body from getContent, and code "3" builds its
         // body from getBeforeNum.
         if("1".equals(message.getType())){
        	 holder.message_type.setText("预约挂号提醒");
        	 holder.message_info.setText(message.getInfo());
             holder.message_icon.setBackgroundResource(R.drawable.icon_registeredinlist);
         }
         
         if("2".equals(message.getType())){
        	 holder.message_type.setText("意见反馈回复");
        	 holder.message_info.setText(message.getContent());
             holder.message_icon.setBackgroundResource(R.drawable.icon_feedbackinlist);
         }
         
         if("3".equals(message.getType())){
        	 holder.message_type.setText("排队叫号提醒");
        	 // For example, getBeforeNum of 4 puts the number 4 into the queue-position sentence.
        	 holder.message_info.setText("您好，你前面的就诊人数还有"+ message.getBeforeNum()+"人，请安排时间至相应就诊区就诊！");
             holder.message_icon.setBackgroundResource(R.drawable.icon_queueinlist);
         }
         
         if("4".equals(message.getType())){
        	 holder.message_type.setText("就诊提醒");
             holder.message_info.setText(message.getInfo());
             holder.message_icon.setBackgroundResource(R.drawable.icon_medicine);
         }
         if("5".equals(message.getType())){
        	 holder.message_type.setText("用药提醒");
             holder.message_info.setText(message.getInfo());
             holder.message_icon.setBackgroundResource(R.drawable.ic_medicinal_riemind_item);
         }
         
         if("6".equals(message.getType())){
        	 holder.message_type.setText("停诊提醒");
             holder.message_info.setText(message.getInfo());
             holder.message_icon.setBackgroundResource(R.drawable.icon_suspend);
         }
         
         if("11".equals(message.getType())){
        	 holder.message_type.setText("门诊缴费提醒");
             holder.message_info.setText(message.getInfo());
             holder.message_icon.setBackgroundResource(R.drawable.clinic_notice);
         }
         
         if("12".equals(message.getType())){
        	 holder.message_type.setText("报告提醒");
             holder.message_info.setText(message.getInfo());
             holder.message_icon.setBackgroundResource(R.drawable.my_report_notice);
         }
         
         if("21".equals(message.getType())){
        	 holder.message_type.setText("床位预约提醒");
             holder.message_info.setText(message.getInfo());
             holder.message_icon.setBackgroundResource(R.drawable.bed_notice);
         }
         
        
         // tsTime must be a decimal string of epoch milliseconds; null or non-numeric text leaves
         // the time blank. Date takes milliseconds, so "0" shows the epoch instant.
         try {
             holder.message_time.setText(DateAction.getDate(new Date(Long.parseLong(message.getTsTime()))));
         } catch (NumberFormatException e) {
             holder.message_time.setText("");
         }
          // The badge shows only for a positive parsed count. "5" shows "5", while "0", a negative
          // number, an empty string or null hide it with GONE, so the row's layout closes the gap.
          if(StringUtil.isNotEmpty(message.getCount())){
        	  int	count=Integer.parseInt(message.getCount());
        	  if(count>0){
        		  holder.message_count.setText(message.getCount());
        		  holder.message_count.setVisibility(View.VISIBLE);
        	  }else{
        		  holder.message_count.setVisibility(View.GONE);
        	  }
          } else {
        	  holder.message_count.setVisibility(View.GONE);
          }
          
          // The listener is set again on every bind, so a recycled row reports the type of the
          // message it now shows, not the one it was first made for.
          holder.message_layout.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  listener.onLayClick(message.getType());
              }
          });
         
		return convertView;
	}
	/**
	 * Holds the row's child views so that rebinding a recycled row does not search the view tree
	 * again.
	 */
	private final class ViewHolder {
		 public TextView message_type;
		 public TextView message_info;
		 public TextView message_time;
		 public TextView message_count;
		 private ImageView message_icon;
		 private RelativeLayout message_layout;
    }

}
