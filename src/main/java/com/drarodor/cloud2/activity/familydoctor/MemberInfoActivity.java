/*
 * Shows one family member's details and family-doctor signing state, and lets the viewer pay,
 * re-sign, cancel, unbind or delete depending on that state. onCreate and onNewIntent both run
 * initData, which reads the intent extras and calls showMemberInfo. showMemberInfo fills the text
 * rows and sets isSelf, then calls checkSignStatus, which picks labels and button visibility from
 * the status code. The unbind, delete and sign requests show a progress dialog and post JSON
 * through sockMngObj, each tagged with a tip constant. oLsner handles every reply, switching on
 * that tip, and finishThis decides between closing and opening the family-doctor main screen.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboAndTeamInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;
import com.drarodor.cloud2.activity.medicalwisdom.ToPayWebActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.MetaDataUtils;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员信息
 *
 */
public class MemberInfoActivity extends BaseActivity{
    /**
     * Payment row; its click opens the payment page only when memberInfo is set, and
     * checkSignStatus shows it for status "10".
     */
    private View pay_layout;
    private TextView sign_button_text;
    private TextView feeText;
    private View pay_text_layout;
    private TextView pay_now_text;

    private TextView name_text;
    private TextView sex_text;
    private TextView birthday_text;
    private TextView idcard_text;
    private TextView sign_status_text;
    private TextView master_status_text;
    private TextView phone_text;
    private TextView address_text;
    private TextView add_date_text;

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    /**
     * Unbind/sign container; in the shown code only showUnbindLayout makes it visible, and
     * showSignAndDeleteLayout hides it.
     */
    private View unbind_sign_layout;
    private View signLayout;
    private View deleteView;
    private View signView;
    private View unbindView;
    private View valid_term_layout;
    private TextView valid_term_text;

    /**
     * Value of the "fromWhere" extra; finishThis treats "main" as the case where plain finish() is
     * enough.
     */
    private String where;
    private MemberInfo memberInfo; 
    
    /**
     * Team and package data passed in by the caller; forwarded unchanged to AddMemeberActivity and
     * read field by field by signMember.
     */
    private ComboAndTeamInfo comboAndTeamInfo;
    private String masterIdCard;
    private String address;
    /**
     * "1" from the intent lets the viewer act on this member even when isSelf is false; every
     * show*Layout helper checks isSelf or this value.
     */
    private String isMaster;
    private double fee;
    /**
     * Copied from memberInfo.getMaster() in showMemberInfo; "0" shows 否 and "1" shows 是, and a
     * successful unbind by a "1" member closes the screen instead of refreshing it.
     */
    private String master;
    /**
     * True when the member's ID card equals the logged-in user's stored "idcard" value, ignoring
     * case.
     */
    private boolean isSelf;
    /**
     * Set once the user starts a sign, unbind or delete action; finishThis then reopens the main
     * screen instead of only finishing.
     */
    private boolean isOperate;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);
        initView();
        // isMaster must be read before initData, because showMemberInfo ends in checkSignStatus,
        // which reads it to decide which buttons to show.
        this.isMaster = this.getIntent().getStringExtra("isMaster");
        initData();
        addListener();
	}

    /**
     * this方法替换getIntent()
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Replacing the stored intent makes initData read the new extras; isMaster is read only in
    	// onCreate, so it keeps its first value.
    	setIntent(intent);
        initData();
    }
    
    private void addListener(){
    	pay_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// gotoPay dereferences memberInfo for its sign id, so the click is ignored when no
				// member was passed.
				if(memberInfo!=null){
					gotoPay();
				}
			}
    	});

    	this.signView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Marked before navigating so that a later back press from this screen goes
			    // through the main-screen branch of finishThis.
			    isOperate = true;
				gotoSignMemberActivity();
			}
		});
    }

	private void initView(){
        this.valid_term_layout = this.findViewById(R.id.valid_term_layout);
        this.valid_term_text = (TextView) this.findViewById(R.id.valid_term_text);
        this.sign_button_text = (TextView) this.findViewById(R.id.sign_button_text);
        this.txt_submit = (TextView) this.findViewById(R.id.txt_submit);
    	this.pay_layout = this.findViewById(R.id.pay_layout);
    	this.feeText = (TextView) this.findViewById(R.id.fee_text);
    	this.pay_text_layout = this.findViewById(R.id.pay_text_layout);
    	this.pay_now_text = (TextView) this.findViewById(R.id.pay_now_text);
    	this.name_text = (TextView) this.findViewById(R.id.name_text);
    	this.sex_text = (TextView) this.findViewById(R.id.sex_text);
    	this.birthday_text = (TextView) this.findViewById(R.id.birthday_text);
    	this.idcard_text = (TextView) this.findViewById(R.id.idcard_text);
    	this.sign_status_text = (TextView) this.findViewById(R.id.sign_status_text);
    	this.master_status_text = (TextView) this.findViewById(R.id.master_status_text);
    	this.phone_text = (TextView) this.findViewById(R.id.phone_text);
    	this.address_text = (TextView) this.findViewById(R.id.address_text);
    	this.add_date_text = (TextView) this.findViewById(R.id.add_date_text);
    	this.unbind_sign_layout = this.findViewById(R.id.unbind_sign_layout);
        this.signLayout = this.findViewById(R.id.sign_and_delete_layout);
        this.signView = this.findViewById(R.id.sign_view);
        this.unbindView = this.findViewById(R.id.unbind_text);
        this.deleteView = this.findViewById(R.id.delete_view);
    }
	
	private void initData(){
        where = this.getIntent().getStringExtra("fromWhere");
        // memberInfo and comboAndTeamInfo come in as Serializable extras; either may be null when
        // the caller did not supply them.
        memberInfo = (MemberInfo) this.getIntent().getSerializableExtra("memberInfo");
        comboAndTeamInfo = (ComboAndTeamInfo) this.getIntent().getSerializableExtra("comboAndTeamInfo");
        masterIdCard = this.getIntent().getStringExtra("masterIdCard");
        address = this.getIntent().getStringExtra("address");
    	// All fields above must be assigned first, since showMemberInfo reads address and the sign
    	// helpers read memberInfo.
    	showMemberInfo();
	}
	
	private void showMemberInfo(){
		// With no member the views keep their layout defaults and no status or buttons are set.
		if(memberInfo!=null){
			this.name_text.setText(memberInfo.getName());
			this.setTitle(memberInfo.getName());
			this.sex_text.setText(memberInfo.getSex());
			String idCard = memberInfo.getIdCard();
			// The birthday is derived from the ID card text rather than taken from a separate
			// field.
			String birthDay = getBirthdayFromIdcard(idCard);
			this.birthday_text.setText(birthDay);
            String idCardTxt = memberInfo.getIdCard();
			this.idcard_text.setText(idCardTxt);

			String signStatus = memberInfo.getSignStatus();
			this.master = memberInfo.getMaster();
			// Any master value other than "0" or "1" leaves the row's previous text in place.
			if("0".equals(this.master)){
				this.master_status_text.setText("否");
			}else if("1".equals(this.master)){
				this.master_status_text.setText("是");
			}
			this.phone_text.setText(memberInfo.getPhone());
			this.address_text.setText(address);
            long time = memberInfo.getCreateTime();
            // A createTime of 0 is treated as absent and leaves the date row unchanged; other
            // values are formatted in fixed GMT+8, whatever the device zone.
            if(time!=0){
                TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
                String createTimeStr = DateAction.convertLongToString(time, DateAction.yMdHmsHyphenFormat, timeZone);
                this.add_date_text.setText(createTimeStr);
            }
			// The fee comes from the intent, not from memberInfo; a missing extra defaults to 0.0
			// and so displays "￥0.0".
			double fee = this.getIntent().getDoubleExtra("fee", 0.0);
            notifyFee(fee);
            String id = SaveDataGlobal.getString("idcard", "");
            // isSelf must be set before checkSignStatus runs, because every layout helper it calls
            // branches on it.
            if(idCardTxt.equalsIgnoreCase(id)){
                this.isSelf = true;
            }else{
                this.isSelf = false;
            }

            long validTerm = memberInfo.getValidTerm();
            // A validTerm of 0 hides the whole validity row; a non-zero value is shown in the same
            // GMT+8 format as the add date.
            if(validTerm!=0){
                TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
                String validTermStr = DateAction.convertLongToString(validTerm, DateAction.yMdHmsHyphenFormat, timeZone);
                this.valid_term_layout.setVisibility(View.VISIBLE);
                this.valid_term_text.setText(validTermStr);
            }else{
                this.valid_term_layout.setVisibility(View.GONE);
            }
			checkSignStatus(signStatus);
		}
	}

	/**
	 * Maps the server status code to a label, a text colour and the action buttons: "0" unbind,
	 * "10" pay plus cancel, "30" and "80" re-sign plus delete, and "20" and "90" no action
	 * buttons. Any other code shows 未知. oLsner calls this again with the status returned after an
	 * unbind or sign request.
	 */
	private void checkSignStatus(String signStatus){
		String signStatusName = "";
		if("0".equals(signStatus)){//已签约
			signStatusName = "已签约";
			this.sign_status_text.setTextColor(this.getResources().getColor(R.color.text_black_alpha1));
            showMyUnbindLayout();
		}else if("10".equals(signStatus)){//待支付
			signStatusName = "待支付";
			this.sign_status_text.setTextColor(this.getResources().getColor(R.color.text_black_alpha1));
			showPayLayout();
            // showCancleLayout hides pay_layout, so the following check turns it back on to let
            // the pay row and the cancel button appear together.
            showCancleLayout();
            if(isSelf || "1".equals(isMaster)){
                this.pay_layout.setVisibility(View.VISIBLE);
            }
		}else if("20".equals(signStatus)){//待审核
			signStatusName = "待审核";
			this.sign_status_text.setTextColor(this.getResources().getColor(R.color.text_black_alpha1));
		}else if("30".equals(signStatus)){//已拒绝
			signStatusName = "已拒绝";
			this.sign_status_text.setTextColor(this.getResources().getColor(R.color.red));
            sign_button_text.setText("重新签约");
            // showDeleteLayout hides signLayout, so it is made visible again afterwards for the
            // same self-or-master viewers.
            showSignLayout();
            showDeleteLayout();
            if(isSelf || "1".equals(isMaster)){
                this.signLayout.setVisibility(View.VISIBLE);
            }
		}else if("90".equals(signStatus)){//未申请
			signStatusName = "未申请";
			this.sign_status_text.setTextColor(this.getResources().getColor(R.color.text_black_alpha1));
            sign_button_text.setText("签约");
		}else if("80".equals(signStatus)){//已解约
			signStatusName = "已解约";
			this.sign_status_text.setTextColor(this.getResources().getColor(R.color.text_black_alpha1));
            sign_button_text.setText("重新签约");
			showSignLayout();
            showDeleteLayout();
            if(isSelf || "1".equals(isMaster)){
                this.signLayout.setVisibility(View.VISIBLE);
            }
		}else{
			// Unrecognised codes, including null, still get the default colour so the label never
			// keeps red from an earlier "30".
			this.sign_status_text.setTextColor(this.getResources().getColor(R.color.text_black_alpha1));
			signStatusName = "未知";
		}
		this.sign_status_text.setText(signStatusName);
	}
    
	/**
	 * Shows only the pay row for a viewer who is the member or has isMaster "1"; other viewers see
	 * no change.
	 */
	private void showPayLayout(){
		if(isSelf || "1".equals(isMaster)){
			this.pay_layout.setVisibility(View.VISIBLE);
            this.signLayout.setVisibility(View.GONE);
            this.txt_submit.setVisibility(View.GONE);
		}
	}
	
	private void showSignLayout(){
		if(isSelf || "1".equals(isMaster)){
			this.pay_layout.setVisibility(View.GONE);
            this.signLayout.setVisibility(View.VISIBLE);
            this.txt_submit.setVisibility(View.GONE);
		}
		this.txt_submit.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the bottom button's text and prompt: 退出 for the member themself, 删除 for a master
	 * viewer. The click opens a confirm dialog that leads to deleteMember.
	 */
	private void showDeleteLayout(){
        String deleteStr = "";
        String message = "";
	    if(isSelf){
            deleteStr = "退出";
            message = "退出此家庭？";
        }else if("1".equals(isMaster)){
            deleteStr = "删除";
            message = "删除此成员？";
        }
		if(isSelf || "1".equals(isMaster)){
			this.pay_layout.setVisibility(View.GONE);
            this.signLayout.setVisibility(View.GONE);
            this.txt_submit.setVisibility(View.VISIBLE);

            this.txt_submit.setText(deleteStr);
            final String finalMessage = message;
            this.txt_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog(finalMessage);
				}
			});
		}

        if(isSelf && "1".equals(master)){
            this.txt_submit.setVisibility(View.GONE);
        }

		this.txt_submit.setVisibility(View.GONE);
	}
	
	/**
	 * Turns the bottom button into 取消, whose confirm dialog sends the same unbind request as 解约.
	 */
	private void showCancleLayout(){
        if(isSelf || "1".equals(isMaster)){
			this.pay_layout.setVisibility(View.GONE);
            this.signLayout.setVisibility(View.GONE);
            this.txt_submit.setVisibility(View.VISIBLE);

            this.txt_submit.setText("取消");
			this.txt_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUnbindDialog("取消此次签约吗？");
				}
			});
		}
	}

    /**
     * Sets the bottom button to 解约 for a signed member; confirming calls queryUnbindSign.
     */
    private void showMyUnbindLayout(){
        if(isSelf || "1".equals(isMaster)){
            this.pay_layout.setVisibility(View.GONE);
            this.signLayout.setVisibility(View.GONE);
            this.txt_submit.setVisibility(View.VISIBLE);

            this.txt_submit.setText("解约");
            this.txt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnbindDialog("现在与家庭医生解约吗？");
                }
            });
        }

        if(isSelf && "1".equals(master)){
            this.txt_submit.setVisibility(View.GONE);
        }

        this.txt_submit.setVisibility(View.GONE);
    }
	
	/**
	 * Shows the sign row and bottom button together and hides the unbind and pay rows, again only
	 * for self-or-master viewers.
	 */
	private void showSignAndDeleteLayout(){
		if(isSelf || "1".equals(isMaster)){
			this.unbind_sign_layout.setVisibility(View.GONE);
            this.signLayout.setVisibility(View.VISIBLE);
            this.txt_submit.setVisibility(View.VISIBLE);
            
            this.pay_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the unbind row only when the viewer may act and the member's master flag is "0".
	 */
	private void showUnbindLayout(){
		if(isSelf || "1".equals(isMaster)){
            if("0".equals(master)){
                this.unbind_sign_layout.setVisibility(View.VISIBLE);
                this.signLayout.setVisibility(View.GONE);
                this.pay_layout.setVisibility(View.GONE);

                this.txt_submit.setVisibility(View.GONE);
            }
		}
	}

    /**
     * 根据身份证号得到出生日期
     */
    private  String getBirthdayFromIdcard(String idcard){
        //根据身份证号获取出生年月
        if(TextUtils.isEmpty(idcard)){
            return "";
        }
        // Takes characters 6 to 13 as yyyyMMdd, then inserts hyphens at 4 and 7: "20000315"
        // becomes "2000-03-15". An ID shorter than 14 characters makes substring throw
        // StringIndexOutOfBoundsException.
        String birthday = idcard.substring(6, 14);
        StringBuffer sb = new StringBuffer(birthday);
        sb.insert(4, "-");
        sb.insert(7, "-");
        return sb.toString();
    }

	private void notifyFee(double fee){
		// -1 means no fee: the amount is hidden and the pay label is greyed. Any other value, 0
		// included, is shown.
		if(fee==-1){
			this.feeText.setVisibility(View.INVISIBLE);
			this.pay_now_text.setTextColor(this.getResources().getColor(R.color.gray_bg_register_selected));
			this.pay_text_layout.setVisibility(View.GONE);
		}else{
			this.pay_now_text.setTextColor(this.getResources().getColor(R.color.app_theme));
			this.feeText.setVisibility(View.VISIBLE);
			this.pay_text_layout.setVisibility(View.VISIBLE);
			// Plain string concatenation of the double, so 120 shows as "￥120.0".
			this.feeText.setText("￥"+fee);
		}
	}
	
	/**
	 * 进入支付界面
	 */
	private void gotoPay() {
        final String hosId = SaveDataGlobal.getString("hosId", "");
        // The pay URL lookup takes the hospital id as an extra argument alongside the key and the
        // default.
        final String url   = SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, "");
        final String psnId = SaveDataGlobal.getString("psnId", "");
        ToPayWebActivity.famDocSignPay(this,""+ memberInfo.getSignId(), psnId,
                Constant.PAY_WEB_TYPE.FAMDOCSIGN.getValue(), url, ActivityType.FAM_DOC_SIGN_PAY);
        // Finishing here removes this screen from the back stack once the payment page is opened.
        finish();
	}
	
	 //解约
    private void queryUnbindSign() {
        // With no network only a toast is shown; no dialog opens and no request is sent.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        final JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",   SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId",     SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            // "80" is the same code checkSignStatus shows as 已解约; it is sent together with the
            // member's sign id.
            paramJSON.put("signStatus", "80");
            paramJSON.put("signId",memberInfo.getSignId());

            // The dialog is shown only after all puts succeed, so a JSONException neither shows it
            // nor sends the request.
            this.processObj.showDialog(MemberInfoActivity.this, "正在解约中...", cLsner);
            String token = SaveDataGlobal.getString("token", "");
            // The last argument is the tip that oLsner switches on.
            this.sockMngObj.startAsyncTask("120319", paramJSON.toString(), token, this.oLsner, unbind_sign);
        }catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }

    }

	//删除成员
    private void deleteMember() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        final JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",   SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId",     SaveDataGlobal.getString("psnId", ""));
            // The member is identified by their ID card, and masterIdCard is sent empty.
            paramJSON.put("idCard",memberInfo.getIdCard());
            paramJSON.put("masterIdCard","");
            
            this.processObj.showDialog(MemberInfoActivity.this, "正在删除中...", cLsner);
            String token = SaveDataGlobal.getString("token", "");
            // The reply is handled in oLsner under delete_member; only a returned signStatus of
            // "90" leaves this screen.
            this.sockMngObj.startAsyncTask("120320", paramJSON.toString(), token, this.oLsner, delete_member);
        }catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }

    }
    
    private void gotoSignMemberActivity(){
		// Reopens the add-member form with the current data and "signAgain" set to true, so it can
		// run as a re-sign.
		Intent intent = new Intent(this, AddMemeberActivity.class);
    	intent.putExtra("memberInfo", memberInfo);
    	intent.putExtra("comboAndTeamInfo", comboAndTeamInfo);
    	intent.putExtra("masterIdCard", masterIdCard);
    	intent.putExtra("address", address);
    	intent.putExtra("isMaster", isMaster);
    	intent.putExtra("signAgain", true);
    	this.startActivity(intent);
    }
    
    /**
     * Builds the sign request from comboAndTeamInfo and memberInfo, so both must be non-null; the
     * fee is sent as a string, for example "200.0".
     */
    private void signMember() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        final JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",   SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId",     SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("teamId", comboAndTeamInfo.getTeamId());
            paramJSON.put("teamName", comboAndTeamInfo.getTeamName());
            paramJSON.put("comboId", comboAndTeamInfo.getComboId());
            paramJSON.put("comboName", comboAndTeamInfo.getComboName());
            paramJSON.put("validTerm", "");
            paramJSON.put("phone", memberInfo.getPhone());
            paramJSON.put("patName", memberInfo.getName());
            paramJSON.put("idCard", memberInfo.getIdCard());
            paramJSON.put("masterIdCard", masterIdCard);
            paramJSON.put("label", "");
            paramJSON.put("address", "");
            paramJSON.put("fee", comboAndTeamInfo.getComboFee()+"");
            paramJSON.put("hosId", comboAndTeamInfo.getHosId());

            this.processObj.showDialog(MemberInfoActivity.this, "正在签约中...", cLsner);
            String token = SaveDataGlobal.getString("token", "");
            this.sockMngObj.startAsyncTask("120312", paramJSON.toString(), token, this.oLsner, sign_member);
        }catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }

    }

    private void showUnbindDialog(String message){
        // The dialog title is the app_name read from manifest metadata.
        final String appName = MetaDataUtils.getMetaData("app_name", MemberInfoActivity.this);
        ShowDlgAction.showInfoDialogOfCustom(MemberInfoActivity.this, appName,
        		message, "取消", "确定", cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// isOperate is set only on confirm, so dismissing the dialog keeps the
                    	// plain finish path.
                    	isOperate = true;
                    	queryUnbindSign();
                    }
                });
    }
    private void showDeleteDialog(String message){
        final String appName = MetaDataUtils.getMetaData("app_name", MemberInfoActivity.this);
        ShowDlgAction.showInfoDialogOfCustom(MemberInfoActivity.this, appName,
        		message, "取消", "确定", cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	isOperate = true;
                    	deleteMember();
                    }
                });
    }
    
    /**
     * 取消代码
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Request tags handed to startAsyncTask and returned as tip in oLsner to tell the three
     * requests apart.
     */
    private static final int unbind_sign = 1;
    private static final int sign_member = 2;
    private static final int delete_member = 3;
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(final String result, final int tip) {
            // A reply whose "code" is "0" counts as success; the data object may be null, and each
            // branch then does nothing but close the dialog.
            final JSONObject jsonObj = JsonUtil.convertJsonObj(result);
            if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
            	final JSONObject dataJsonObj = JsonUtil.getJsonObj(jsonObj, "data");
                if(tip==unbind_sign){//解约
                	if(dataJsonObj!=null){
                		final String signStatus = JsonUtil.getStr(dataJsonObj, "signStatus");
                		toastShort("操作成功");
                		// A master member is taken off this screen after unbinding; any other
                		// member stays and has the new status redrawn.
                		if("1".equals(master)){//是主成员
                			finishThis();
                    	}else{//不是主成员
                    		checkSignStatus(signStatus);
                    	}
                	}
                    
            	}else if(tip == sign_member){//签约
            		if(dataJsonObj!=null){
            			final String signStatus = JsonUtil.getStr(dataJsonObj, "signStatus");
            			final String createTime = JsonUtil.getStr(dataJsonObj, "createTime");
            			// createTime is shown as the raw string from the reply, not formatted
            			// through GMT+8 like the initial load.
            			add_date_text.setText(createTime);
            			toastShort("签约成功，请进行支付");
            			checkSignStatus(signStatus);
            		}
                }else if(tip == delete_member){//删除成员
                	if(dataJsonObj!=null){
                		final String signStatus = JsonUtil.getStr(dataJsonObj, "signStatus");
                		// A success with any signStatus other than "90" keeps the screen open and
                		// shows nothing.
                		if("90".equals(signStatus)){
                			toastShort("操作成功");
                			Intent intent = new Intent(MemberInfoActivity.this, FamDocMainActivity.class);
                			startActivity(intent);
                			finish();
                		}
                	}
                }
            }else {
                // Code "501" triggers BaseActivity.getCaptcha instead of an error dialog; every
                // other failure shows the server's messageOut.
                if (JsonUtil.getStr(jsonObj, "code").equals("501")){
                    BaseActivity.getCaptcha();
                }else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                }
            }
            // Runs after every branch, so the progress dialog closes on both success and failure.
            processObj.dismissDialog();
        }
    };

    /**
     * 加载对话框取消监听
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner =
            new ProcessDlgAction.onProcessDialogListener() {
                @Override
                public void onCancelled() {
                    /**
                     * 取消之前发出的网络请求
                     */
                    MemberInfoActivity.this.sockMngObj.cancelAsyncTask();
                    /**
                     * 取消对话框
                     */
                    MemberInfoActivity.this.processObj.dismissDialog();
                }
            };


    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled (repeat count 0); returning true stops the default
        // back handling, so finishThis alone decides where to go.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finishThis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleBack(View view) {
        this.finishThis();
    }
    
    private void finishThis(){
    	// 如果不是第一个成员列表过来的，跳到主界面。
    	if("main".equals(where) && isOperate==false){
    		this.finish();
    	}else{
    		Intent intent = new Intent(this, FamDocMainActivity.class);
    		this.startActivity(intent);
    	}
    }
}
