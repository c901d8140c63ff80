/*
 * Shows a chooser between social-security card payment, credit payment and another method for a
 * registration or clinic order, asks the server about the user's card and credit status, then
 * opens HebSinPayActivity, offers to bind or register, or hands control to OtherPayListener.
 * gotoHebPay must run first: it stores params, and a click sets currentPayType before
 * querySincardNum posts request "210101" tagged with a request code. oLsner routes the reply by
 * that code to canUseSinCardPay or canUseCreditPay. These end in hebPay, the bank deep link in
 * gotoHebApp, or a dialog or toast. currentPayType, params, the progress dialog and the task
 * manager are shared per instance.
 */
package com.drarodor.cloud2.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CreditPayInfo;
import com.drarodor.cloud2.activity.medicalwisdom.HebSinPayActivity;
import com.drarodor.cloud2.activity.personalcenter.SinCardListActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class HebPayUtils{
    private Context context;
    private String orderId;
    private String hosId;
    private OtherPayListener otherPayListener;
    /**
     * These four values are what hebPay sends under the PAY_TYPE extra, picked from the payType
     * given to gotoHebPay and the option clicked.
     */
    public  final static String REGISTER_CREDIT_PAY_TYPE="Register_credit_pay";
    public  final static String REGISTER_SIN_PAY_TYPE="Register_sin_pay";
    public  final static String CLINIC_CREDIT_PAY_TYPE="clinic_credit_pay";
    public  final static String CLINIC_SIN_PAY_TYPE="clinic_r_sin_pay";
    /**
     * Passed as the task tag and returned as iCode in oLsner, which is the only way a reply is
     * routed to the card or credit handling.
     */
    private static final int query_info_for_credit = 68;//信贷支付
    private static final int query_info_for_sinCard = 51;//社保卡支付

    public  final static String BANK_CARD_PAY_TYPE="BANK_CARD_PAY_TYPE";//储蓄卡支付
    /**
     * Null until a card or credit option is clicked; if payType matches neither REGISTER_PAY nor
     * CLINIC_PAY it keeps its previous value, and that value is sent by hebPay.
     */
    private String currentPayType;//支付类型
    /**
     * Kept so alertMyDialog can change the text of one toast instead of creating a new one per
     * message.
     */
    protected Toast mToast;

    /**
     * PAY_TYPE is the intent extra key, while REGISTER_PAY and CLINIC_PAY are the values callers
     * pass to gotoHebPay.
     */
    public final static String PAY_TYPE="PAY_TYPE";//支付方式
    public final static String REGISTER_PAY="REGISTER_PAY";//挂号支付
    public final static String CLINIC_PAY="CLINIC_PAY";//诊间支付
    /**
     * orderId and hosId are only forwarded to HebSinPayActivity in hebPay; otherPayListener may be
     * null.
     */
    public HebPayUtils(Context context,String orderId, String hosId,OtherPayListener otherPayListener){
        this.context = context;
        this.orderId = orderId;
        this.otherPayListener = otherPayListener;
        this.hosId = hosId;
    }

    public void gotoHebPay(final String payType,String params){
        this.params = params;
        // The builder sets no content, so the dialog is shown first and its window content is then
        // replaced with the custom layout, from which the three option views are looked up.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT).show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.heb_pay_layout);
        window.getAttributes();
        TextView sin_card_text = (TextView) window.findViewById(R.id.sin_card_text);
        TextView credit_pay_text = (TextView) window.findViewById(R.id.credit_pay_text);
        TextView other_pay_text = (TextView) window.findViewById(R.id.other_pay_text);
        sin_card_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is closed before the query so the progress dialog from
                // querySincardNum is the only one on screen.
                alertDialog.dismiss();
                if(REGISTER_PAY.equals(payType)){
                    currentPayType = REGISTER_SIN_PAY_TYPE;
                }else if(CLINIC_PAY.equals(payType)){
                    currentPayType = CLINIC_SIN_PAY_TYPE;
                }
                // Card and credit send the same request; only the request code differs, and it
                // decides how oLsner reads the reply.
                querySincardNum(query_info_for_sinCard);
            }
        });
        credit_pay_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(REGISTER_PAY.equals(payType)){
                    currentPayType = REGISTER_CREDIT_PAY_TYPE;
                }else if(CLINIC_PAY.equals(payType)){
                    currentPayType = CLINIC_CREDIT_PAY_TYPE;
                }
                querySincardNum(query_info_for_credit);
            }
        });
        other_pay_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // With no listener this option only closes the chooser.
                if (otherPayListener != null) {
                    otherPayListener.onClickOtherPay();
                }
            }
        });
    }
    /**
     * One manager per instance, so dialogListener can cancel the request it started.
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();// 访问网络交易控件
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    private void querySincardNum(int querySinCardType){
        // Without a network it returns before the progress dialog is shown, so nothing has to be
        // dismissed.
        if (!NetworkUtil.checkNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject paramJson = new JSONObject();
        try {
            // hosId is sent empty here; the hosId field is used only in hebPay.
            paramJson.put("hosId", "");
            // Identity values come from SaveDataGlobal and default to empty strings; a
            // JSONException is only logged and the request still goes out with the fields already
            // put.
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJson.put("name", SaveDataGlobal.getString("name", ""));
            paramJson.put("idCard", SaveDataGlobal.getString("idcard", ""));
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        String queryNoticeStr = "";
        if(querySinCardType==query_info_for_credit)
            queryNoticeStr = "信贷支付中...";
        else if(querySinCardType==query_info_for_sinCard)
            queryNoticeStr = "社保卡支付中...";
        // The notice text follows the request code; the dialog is dismissed in oLsner or on
        // cancel.
        processDlgAction.showDialog(context,queryNoticeStr,dialogListener);
        // The token is null when none is stored; querySinCardType comes back as iCode.
        sockMngObj.startAsyncTask("210101", paramJson.toString(),
                SaveDataGlobal.getString("token", null), oLsner,querySinCardType);
    }

    /**
     * Cancelling the progress dialog stops the pending request and closes the dialog.
     */
    ProcessDlgAction.onProcessDialogListener dialogListener
            = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };

    /**
     * The progress dialog is dismissed first, whatever the reply holds, so it never outlives the
     * request.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON,int iCode){
            // 服务器返回的数据不应该为空串，返回的数据为Json串
            JSONObject jobj = JsonUtil.convertJsonObj(paramJSON);
            // 结束进度条

            processDlgAction.dismissDialog();
            if (iCode == query_info_for_sinCard) {
                // code "0" means success; the data object is mapped to CreditPayInfo with
                // fastjson, and a missing data object ends the flow silently.
                if ("0".equals(JsonUtil.getStr(jobj, "code"))) {
                    JSONObject dataObj = JsonUtil.getJsonObj(jobj, "data");
                    if(dataObj!=null){
                        CreditPayInfo queryCreditInfo = JSON.parseObject(dataObj.toString(), CreditPayInfo.class);
                        canUseSinCardPay(queryCreditInfo);

                    }
                } else {
                    // On failure, a messageOut containing the not-opened phrase offers to register
                    // in the bank app, another message is shown as a toast, and an empty one gives
                    // a generic retry toast.
                    String messOut = JsonUtil.getStr(jobj, "messageOut");
                    if (StringUtil.isNotEmpty(messOut)) {
                        if (messOut.contains("未开通")) {
                            String app_name = MetaDataUtils.getMetaData("app_name", context);
                            ShowDlgAction.showInfoDialogOfCustom(HebPayUtils.this.context,
                                    app_name, "您未注册哈尔滨直销银行APP，现在去注册？",
                                    "取消", "去注册", cancel,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            gotoHebApp(context);
                                        }
                                    });
                        } else {
                            alertMyDialog(messOut);
                        }
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }else if (iCode == query_info_for_credit) {
                // Same handling as the card branch, except that the parsed info goes to
                // canUseCreditPay.
                if ("0".equals(JsonUtil.getStr(jobj, "code"))) {
                    JSONObject dataObj = JsonUtil.getJsonObj(jobj, "data");
                    if(dataObj!=null){
                        CreditPayInfo queryCreditInfo = JSON.parseObject(dataObj.toString(), CreditPayInfo.class);
                        canUseCreditPay(queryCreditInfo);
                    }
                } else {
                    String messOut = JsonUtil.getStr(jobj, "messageOut");
                    if (StringUtil.isNotEmpty(messOut)) {
                        if (messOut.contains("未开通")) {
                            String app_name = MetaDataUtils.getMetaData("app_name", context);
                            ShowDlgAction.showInfoDialogOfCustom(HebPayUtils.this.context,
                                    app_name, "您未注册哈尔滨直销银行APP，现在去注册？",
                                    "取消", "去注册", cancel,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            gotoHebApp(context);
                                        }
                                    });
                        } else {
                            alertMyDialog(messOut);
                        }
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }
        }
    };

    /**
     * Negative-button handler for the prompts; it does nothing itself.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Positive action of the bind prompt: opens SinCardListActivity.
     */
    private final View.OnClickListener heb_sincard_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SinCardListActivity.class);
            context.startActivity(intent);
        }
    };
    /**
     * Positive action of the open-credit prompt: opens the bank app.
     */
    private final View.OnClickListener heb_credit_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoHebApp(context);
        }
    };
    /**
     * Set by gotoHebPay and appended to the bank deep link.
     */
    private String params;
    private void gotoHebApp(Context context){
        try {
            String hebUriStr = "hrbdirectbank://herenitheb";
            if(!TextUtils.isEmpty(params))
                hebUriStr += params;
            Uri uri = Uri.parse(hebUriStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }catch (Exception e){
            ShowDlgAction.showVersionUpdateInfoDialog(context,
                    SaveDataGlobal.getString("app_name", "提示"),"您的设备没有安装[哈尔滨银行直销银行]", "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
    }

    /**
     * status decides the outcome: "0" means not eligible, "1" means no card bound and prompts to
     * bind, and "2" or "3" pays only when a card number is present; any other status, or no info,
     * shows the not-found toast.
     */
    private void canUseSinCardPay(CreditPayInfo queryCreditInfo){
        if(queryCreditInfo==null){
            Toast.makeText(context,"未获取到您的社保卡信息",Toast.LENGTH_SHORT).show();
        }else{
            String cardNumber = queryCreditInfo.getMedicalInsuranceNum();
            String status = queryCreditInfo.getStatus();
            if ("0".equals(status)) {
                Toast.makeText(context,"您无资格使用社保卡支付，请选择其它支付方式",Toast.LENGTH_SHORT).show();
            } else if ("1".equals(status)) {
                String app_name = MetaDataUtils.getMetaData("app_name", context);
                ShowDlgAction.showInfoDialogOfCustom(HebPayUtils.this.context,
                        app_name, "您未绑定社保卡，现在去绑定？", "取消", "去绑定",
                        cancel,
                        heb_sincard_listener);
            } else if ("2".equals(status) || "3".equals(status)) {
                if(!TextUtils.isEmpty(cardNumber)){
                    hebPay(cardNumber);
                }else{
                    Toast.makeText(context,"未获取到您的社保卡信息",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,"未获取到您的社保卡信息",Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * canUseCreditPay reads canUseXYPay first. "Y" pays at once with the card number, whatever its
     * value. "N" or empty goes on to status: "1" prompts to bind, "0" says not eligible, and
     * anything else prompts to open credit in the bank app. Other canUseXYPay values and null info
     * do nothing.
     */
    private void canUseCreditPay(CreditPayInfo queryCreditInfo){
        if(queryCreditInfo!=null){
            String isOpenXY = queryCreditInfo.getCanUseXYPay();
            String cardNumber = queryCreditInfo.getMedicalInsuranceNum();
            if ("N".equals(isOpenXY)||TextUtils.isEmpty(isOpenXY)) {
                String status = queryCreditInfo.getStatus();
                if ("1".equals(status)) {
                    String app_name = MetaDataUtils.getMetaData("app_name", context);
                    ShowDlgAction.showInfoDialogOfCustom(HebPayUtils.this.context,
                            app_name, "您未绑定社保卡，现在去绑定？", "取消", "去绑定",
                            cancel,
                            heb_sincard_listener);
                } else if ("0".equals(status)) {
                    ShowDlgAction.showVersionUpdateInfoDialog(
                            context,
                            SaveDataGlobal.getString("app_name", "提示"),
                            "您无资格使用信贷支付，请选择其它支付方式",
                            "确定",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View ev) {
                                }

                            });
                } else {
                    String app_name = MetaDataUtils
                            .getMetaData("app_name", context);
                    ShowDlgAction.showInfoDialogOfCustom(
                            HebPayUtils.this.context, app_name,
                            "您暂未开通信贷支付，现在去开通？",
                            "取消", "去开通", cancel,
                            heb_credit_listener);
                }
            } else if ("Y".equals(isOpenXY)){
                hebPay(cardNumber);
            }
        }
    }
    /**
     * 进入哈尔滨银行支付页面
     */
    private void hebPay(String cardNumber) {
        // Guards against a null context before building the intent.
        if(context == null)return;
        Intent intent = new Intent(context, HebSinPayActivity.class);

        // The order and person identity are passed on for HebSinPayActivity; idCard is read under
        // the "idcard" key, the same one used in the query.
        intent.putExtra("orderId", orderId);
        intent.putExtra("sysCode", SaveDataGlobal.getString("sysCode",""));
        intent.putExtra("psnId", SaveDataGlobal.getString("psnId",""));
        intent.putExtra("idCard", SaveDataGlobal.getString("idcard",""));
        intent.putExtra("sinCardNumber",cardNumber);
        intent.putExtra("hosId",hosId);
        // Lets the payment screen tell the four registration and clinic, card and credit flows
        // apart.
        intent.putExtra(PAY_TYPE,currentPayType);
        context.startActivity(intent);
    }

    private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Callback for the third option; the caller supplies its own payment path.
     */
    public interface OtherPayListener{
        void onClickOtherPay();
    }
    /**
     * Reuses mToast so a new message replaces the current text instead of queueing; each message
     * is shown centred for the short duration.
     */
    public void alertMyDialog(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(context, str,
                    Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

}
