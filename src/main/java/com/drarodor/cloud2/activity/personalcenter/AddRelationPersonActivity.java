/*
 * A form for adding a related patient, with relation, name, ID card and phone, that is checked
 * locally and then posted through sockMngObj2 with request code ADD_CARDPESON. The relation picker
 * lists RelatedPersonActivity.shipList through MyAdapter, and a row click stores the relation code
 * in shipStr for the save button to read. On a successful reply, oLsner2 keeps the returned fields
 * and saves relativepsnId globally. It then reads the hospital's HOS_MUST_CARD setting and either
 * offers to bind a hospital card, passing those fields to RelaPersonInfoActivity, or simply
 * closes.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONObject;

public class AddRelationPersonActivity extends BaseActivity {
	/**
	 * Request code sent with the add request and checked in oLsner2 to route its reply; it is the
	 * only code this screen uses.
	 */
	private static final int ADD_CARDPESON=1;
	private Button btn_save_person;
	private TextView tv_ship;
	/**
	 * Relation code chosen in the picker, set only by a row click in MyAdapter; it stays null
	 * until then, so the save button rejects the form.
	 */
	private String shipStr;
	// 弹出窗口控件
	public Dialog dialog;
	private MyAdapter myAdapter;
	private EditText name;
	private EditText idcard;
	private EditText phone;
	
	/**
	 * shipCode through patienId are filled from the server reply, not from the form, and
	 * dialogButtonClickListener forwards them; they stay null until a successful reply arrives.
	 */
	private String shipCode;
	private String nameStr;
	private String idCard;
	private String phoneNumber;
	private String patienId;
	
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	// 数据接口返回
		private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
			// The progress dialog is dismissed before the code is inspected, so it closes on
			// success and on error alike.
			public void onDataRecv(String jsonStr, int iCode) {
				processObj.dismissDialog();
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (iCode == ADD_CARDPESON) {
					// A "code" of "0" means success; any other value shows messageOut when it is
					// non-empty, and otherwise the page stays open with no message.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject dataJsonObj = JsonUtil.getJsonObj(jsonObj, "data");
						// On a success reply without a "data" object nothing happens, and the page
						// stays open silently.
						if (dataJsonObj != null) {
							// relativePsnId and patienId are read from the same "patienId" key.
							String relativePsnId = JsonUtil.getStr(dataJsonObj, "patienId");
							shipCode = JsonUtil.getStr(dataJsonObj, "relationship");
							nameStr = JsonUtil.getStr(dataJsonObj, "name");
							idCard = JsonUtil.getStr(dataJsonObj, "idCard");
							phoneNumber = JsonUtil.getStr(dataJsonObj, "phone");
						    patienId = JsonUtil.getStr(dataJsonObj, "patienId");
							//关联就诊人的id
							SaveDataGlobal.putString("relativepsnId", relativePsnId);
							//获取拆分方式
							String hosId=SaveDataGlobal.getString("hosId", "");
							// HOS_MUST_CARD is looked up per hospital, with hosId as the extra
							// argument, and defaults to "0"; only "1" or "3" trigger the bind
							// prompt, and every other value closes the page.
							String hosMustCard=SaveDataGlobal.getString("HOS_MUST_CARD", hosId, "0");
							//需要关联医院卡号时提示去绑定
							if("1".equals(hosMustCard)||"3".equals(hosMustCard)){
								// "下次再说" is wired to cancel, which just finishes, and "去绑定" to
								// dialogButtonClickListener, which opens the binding screen and
								// then finishes.
								ShowDlgAction.showInfoDialogOfCustom(AddRelationPersonActivity.this, "提示 ", "添加就诊人成功，手机挂号/门诊缴费等操作需要关联医院卡号，是否现在去绑定", "下次再说", "去绑定", cancel, dialogButtonClickListener);
							}else{
								//关闭当前页面
								finish();
							}
							
						}
					} else {
						String errorStr = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(errorStr)) {
							ShowDlgAction.alertMyDialog(AddRelationPersonActivity.this, "提示", errorStr, "确定");
						}
					}
				} 
			}
		};
	 @Override
	public void setTitle(String titleStr) {
		// Binds the title-bar views itself and must run after setContentView, as onCreate does, or
		// findViewById finds nothing.
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		tv_titlebar.setText(titleStr);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/** 页面初始化启动函数 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_relation_person);
		setTitle("添加就诊人");
		tv_ship = (TextView) findViewById(R.id.tv_ship);
		name = (EditText) findViewById(R.id.username);
		idcard = (EditText) findViewById(R.id.tv_idcard);
		phone = (EditText) findViewById(R.id.tv_phonenumber);
		btn_save_person = (Button) findViewById(R.id.btn_save_person);
		btn_save_person.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure shows its message; for example, a
				// 17-character ID card passes the emptiness check but fails the length-18 check.
				// For ID and phone only the length is checked, not the characters.
				String username=name.getText().toString().trim();
				String useridcard=idcard.getText().toString().trim();
			    String userphone=phone.getText().toString().trim();
			    // The relation is checked first, so it must be picked before any other field error
			    // is reported.
			    if (StringUtil.isEmpty(shipStr)) {
			    	alertMyDialog("请选择关系");
				}else if(!StringUtil.isNotEmpty(username)){
					alertMyDialog("请输入真实姓名");
				}else if(!MatcherUtil.checkName(username.trim())){
					alertMyDialog("请输入有效的姓名");
				}else if (!StringUtil.isNotEmpty(useridcard)) {
					alertMyDialog("请输入有效的身份证号");
				}else if (!StringUtil.isNotEmpty(userphone)) {
					alertMyDialog("请输入有效的手机号码");
				}else if (!(useridcard.length()==18)) {
					alertMyDialog("请输入有效的身份证号");
				}else if (!(userphone.length()==11)) {
					alertMyDialog("请输入有效的手机号码");
				 }else {
					 // Sends shipStr, the relation code, not the text shown in tv_ship.
					 AddRelaPerson(username,useridcard,userphone,shipStr);
				}
			}
		});
		// 点击关系得到dialog
		tv_ship.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog();
			}
		});
	}
	 @Override
     protected void onResume() {
        super.onResume();
  	}
	 //添加就诊人信息
	   private void  AddRelaPerson(String userName,String idcard,String phone,String shipStr){
		   
		   // The phone goes out under "mobile", while the reply returns it as "phone".
		   JSONObject paramJSON = new JSONObject();
				try {
					paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
					paramJSON.put("name", userName);
					paramJSON.put("idCard", idcard);
					paramJSON.put("mobile", phone);
					paramJSON.put("relationship", shipStr);
					paramJSON.put("sysCode", "100101");
				} catch (Exception e) {
					// A failed put is only logged, and the request is still sent with whatever
					// keys were added.
					LogUtil.e(e.getMessage());
				}
				// The progress dialog is shown before the task starts so that cLsner can cancel
				// it; the reply comes back to oLsner2 tagged ADD_CARDPESON.
				processObj.showDialog(this, "数据添加中...", cLsner);
				sockMngObj2.startAsyncTask("100217", paramJSON.toString(),SaveDataGlobal.getString("token", ""), oLsner2, ADD_CARDPESON);
	   }
	   // 进度按钮取消处理类
		private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
			@Override
			public void onCancelled() {
				sockMngObj2.cancelAsyncTask();
				processObj.dismissDialog();
			}
		};
		//暂不绑定，关闭当前页面
		private final View.OnClickListener cancel = new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				finish();
				
			}
		};
		/**
		 * 去绑定按钮的onclick事件
		 */
		private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the values from the server reply kept in oLsner2, not what was typed
				// into the form.
				Intent intent = new Intent(AddRelationPersonActivity.this, RelaPersonInfoActivity.class);
				//传递新添加就诊人的信息
				intent.putExtra("shipCode", shipCode);
				intent.putExtra("nameStr", nameStr);
				intent.putExtra("idCard", idCard);
				intent.putExtra("phoneNumber", phoneNumber);
				intent.putExtra("patienId", patienId);
				
				
				startActivity(intent);
				//结束当前activity；
			    finish();
			}
		};
		/**
		 * 显示选择关系弹出框
		 */
		private void showDialog() {
			// Each call inflates a new view and adapter and replaces the dialog field; the footer
			// cancel and the row clicks close whichever dialog that field holds at click time.
			View view = getLayoutInflater().inflate(R.layout.dialog_category_seleted, null);
			// 控件初始化
			ListView listview = (ListView) view.findViewById(R.id.lv_ship);
			// 初始化adapter
			myAdapter = new MyAdapter(this);
			listview.setAdapter(myAdapter);
			// listview底部点击事件
			View footer = getLayoutInflater().inflate(R.layout.layout_footer_ship, null);
			listview.addFooterView(footer);
			myAdapter.notifyDataSetChanged();
			LinearLayout rl_cancel = (LinearLayout) footer.findViewById(R.id.ll_cancel);
			rl_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.cancel();
				}
			});
			// 创建dialog
			dialog = new Dialog(this, R.style.transparentFrameWindowStyle); // 这里将样式设为透明，就看起来没有对话框这个框了
			dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 获取对话框所在的窗体
			Window window = dialog.getWindow();
			// 对话框的窗口展示动画
			window.setWindowAnimations(R.style.main_menu_animstyle);
			// 设置窗体大小位置
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Position x 0 and y the display height, with full width and content height, are
			// applied through onWindowAttributesChanged.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			// 点击对话框外部消失对话框
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

		// 关系列表的AdapterView
		class MyAdapter extends BaseAdapter {
			private Context mContext;
			private LayoutInflater inflater;

			public MyAdapter(Context mContext) {
				// 将上下文转换为布局填充器
				this.inflater = LayoutInflater.from(mContext);
				this.mContext = mContext;
			}

			@Override
			public int getCount() {
				if (RelatedPersonActivity.shipList != null && RelatedPersonActivity.shipList.size() > 0) {
					return RelatedPersonActivity.shipList.size();
				} else {
					return 0;
				}
			}

			@Override
			public TermBean getItem(int position) {
				// Returns null only when getCount is 0, so getView never receives a null item.
				if (RelatedPersonActivity.shipList != null && RelatedPersonActivity.shipList.size() > 0) {
					return RelatedPersonActivity.shipList.get(position);
				} else {
					return null;
				}
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row layout is inflated once and its ViewHolder stored as the tag; recycled
				// views reuse it.
				if (convertView == null) {
					// 绑定XML中的布局文件
					convertView = this.inflater.inflate(R.layout.card_item_layout, null);
					ViewHolder holder = new ViewHolder();
					holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
					convertView.setTag(holder);
				}
				// Holder复用
				ViewHolder holder = (ViewHolder) convertView.getTag();
				final TermBean card = getItem(position);
				holder.card_name.setText(card.getMeaning());
				// 点击事件
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 更新tv_ship显示
						tv_ship.setText(card.getMeaning());
						// 保存已选择的关系Code
						shipStr = card.getCode();
						dialog.cancel();
					}
				});
				return convertView;
			}

			class ViewHolder {
				TextView card_name;
			}
		}
}
