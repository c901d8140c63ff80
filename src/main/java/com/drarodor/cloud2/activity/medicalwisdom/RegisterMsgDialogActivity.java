/*
 * Shows a message passed in through Intent extras as a two-button dialog hosted by its own
 * activity. newInstance packs orderId, hosId and info into an Intent, and onCreate reads them back
 * into a GeiTuiMessage that it hands to showDialog. "关闭" simply finishes; "查看详情" opens
 * RegistrationDetailActivity with the order and hos ids plus flag "1", then finishes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

public class RegisterMsgDialogActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		GeiTuiMessage geiTuiMessage = new GeiTuiMessage();
		geiTuiMessage.setHosId(getIntent().getStringExtra("hosId"));
		geiTuiMessage.setOrderId(getIntent().getStringExtra("orderId"));
		geiTuiMessage.setInfo(getIntent().getStringExtra("info"));
		showDialog(geiTuiMessage);

	}

	public static void newInstance(Context context,String orderId,String hosId,String info) {
		Intent i=new Intent(context,RegisterMsgDialogActivity.class);
		i.putExtra("orderId", orderId);
		i.putExtra("hosId", hosId);
		i.putExtra("info", info);
		// Android requires FLAG_ACTIVITY_NEW_TASK when the context that starts the activity is not
		// itself an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	
	}
	private void showDialog(GeiTuiMessage geiTuiMessage){
		  // The title is the stored "app_name" string, or empty when it has not been saved.
		  new NewAlertDialog(this).builder()  
	                .setTitle(SaveDataGlobal.getString("app_name", ""))  
	                .setMsg(geiTuiMessage.getInfo())  
	                .setNegativeButton("关闭", new View.OnClickListener() {  
	                    @Override  
	                    public void onClick(View v) {  
	                    	finish();  
	                    }  
	                })  
	                .setPositiveButton("查看详情", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The handler takes the message from the clicked view's tag instead of
							// the captured parameter, so that tag must hold a GeiTuiMessage
							// carrying orderId and hosId.
							GeiTuiMessage message  = (GeiTuiMessage)v.getTag();
							Intent intent = new Intent(RegisterMsgDialogActivity.this,RegistrationDetailActivity.class);
							intent.putExtra("orderId", message.getOrderId());
							intent.putExtra("hosId", message.getHosId());
							intent.putExtra("flag", "1");
							startActivity(intent);
							// Finishing after the launch keeps this dialog activity from staying
							// behind the detail screen.
							finish();
						}
					},geiTuiMessage).setCancelable(false)  
	                .show();  
	}

}
