/*
 * Shows one unfinished order, either a registration or a payment, and lets the user revoke it. The
 * code extra from the launching Intent decides which labels are visible, which detail query runs
 * on open, and which revoke request the button sends. Every request reports back to the shared
 * listener oLsner, which tells responses apart by the integer tag passed with the request: 1 for
 * registration detail, 58 for payment detail, 2 and 3 for the two revocations. The registration
 * detail response also stores registerType and hosId, which the registration revoke later sends. A
 * revoke result opens a dialog whose button sets RESULT_OK or RESULT_CANCELED and closes the
 * screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class IncompleteOrderActivity extends BaseActivity
{
    /**
     * Extra keys written by getInstant and read back in onCreate, so both sides must keep using
     * these same constants.
     */
    private static final String INVOKE_ORDER_ID   = "invokeOrderId";
    private static final String INVOKE_CODE       = "invokeCode";
    private static final String INVOKE_HOS_ID     = "invokeHosId";
    /**
     * Values of the code extra; any other value, or none, leaves the layout's default visibility
     * and makes the invoke button do nothing.
     */
    private static final String REGISTER_CODE     = "10001";// 挂号
    private static final String SETTLEMENT_CODE   = "10002";// 缴费
    /**
     * Tags passed to startAsyncTask and handed back as iCode to oLsner; each must differ from the
     * others and from 58, or a response would take the wrong branch.
     */
    private static final int    CANCEL_PAY_ORDER  = 3;// 撤销缴费
    private static int          ORDER_DETAIL      = 1;
    private static int          IMMEDIATE_ORDER   = 2;

    private TextView            tv_dept_name_settlement;
    private TextView            tv_cost_name;
    private TextView            tv_cost_fee;
    private TextView            tv_date_tip;
    private TextView            tv_date;

    private TextView            tv_pet_name;
    private TextView            tv_dept_name_register;
    private Button              btn_invoke;

    private String              code;
    private String              orderId;
    private String              hosId;
    /**
     * Set only from the registration detail response, so it holds null until that response
     * arrives.
     */
    private String              registerType;
    /**
     * Carries the registration requests; payment requests go through sockMngObj2 from the base
     * class, and cLsner cancels both.
     */
    private final AsyncTaskManager2 sockMngObj        = new AsyncTaskManager2();
    private final ProcessDlgAction  processDlgAction  = new ProcessDlgAction();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_order);
        setTitle("未完成订单");
        orderId = getIntent().getStringExtra(INVOKE_ORDER_ID);
        hosId = getIntent().getStringExtra(INVOKE_HOS_ID);
        code = getIntent().getStringExtra(INVOKE_CODE);
        initView();
        // Hidden labels use INVISIBLE rather than GONE, so they keep their space in the layout.
        if (!TextUtils.isEmpty(code))
        {
            switch (code)
            {
                case REGISTER_CODE:
                    tv_pet_name.setVisibility(View.VISIBLE);
                    tv_dept_name_register.setVisibility(View.VISIBLE);
                    tv_dept_name_settlement.setVisibility(View.INVISIBLE);
                    tv_cost_name.setVisibility(View.INVISIBLE);
                    tv_cost_fee.setVisibility(View.INVISIBLE);
                    gainOrderDetail();
                    break;
                // After the query starts, control falls through into default, which only breaks.
                case SETTLEMENT_CODE:
                    tv_pet_name.setVisibility(View.INVISIBLE);
                    tv_dept_name_register.setVisibility(View.INVISIBLE);
                    tv_dept_name_settlement.setVisibility(View.VISIBLE);
                    tv_cost_name.setVisibility(View.VISIBLE);
                    tv_cost_fee.setVisibility(View.VISIBLE);
                    querySettlementDetail();
                default:
                    break;
            }
        }
    }

    private void initView()
    {
        tv_dept_name_settlement = (TextView) findViewById(R.id.tv_dept_name_settlement);
        tv_cost_name = (TextView) findViewById(R.id.tv_cost_name);
        tv_cost_fee = (TextView) findViewById(R.id.tv_cost_fee);
        tv_date_tip = (TextView) findViewById(R.id.tv_date_tip);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_pet_name = (TextView) findViewById(R.id.tv_pet_name);
        tv_dept_name_register = (TextView) findViewById(R.id.tv_dept_name_register);
        btn_invoke = (Button) findViewById(R.id.btn_invoke);
        // Dispatches on the same code as onCreate, so a registration order is revoked with
        // immediateOrder and a payment order with cancelPayOrder.
        btn_invoke.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(code))
                {
                    switch (code)
                    {
                        case REGISTER_CODE:
                            immediateOrder();
                            break;
                        case SETTLEMENT_CODE:
                            cancelPayOrder();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // iv_backtitle is not declared here, so it is inherited; this back button finishes without
        // setting a result.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * 查询订单详情
     */
    private void gainOrderDetail()
    {
        // Without a network the method returns before any dialog is shown, so there is nothing
        // left to dismiss.
        if (!NetworkUtil.checkNetworkAvailable(IncompleteOrderActivity.this))
        {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try
        {
            paramJson.put("orderId", orderId);
            paramJson.put("hosId", hosId);
            // The dialog is shown before the request so that cancelling it through cLsner can stop
            // the task; if a put throws, the error is only logged and the request is still sent
            // with the fields added so far.
            processDlgAction.showDialog(IncompleteOrderActivity.this, "正在查询中...", cLsner);
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
        }
        catch (JSONException e)
        {
            LogUtil.e(e.getMessage());
        }
        // The ORDER_DETAIL tag routes the response to the branch that fills the registration
        // labels and stores registerType.
        sockMngObj.startAsyncTask("100903", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner, ORDER_DETAIL);
    }

    /**
     * 撤销挂号订单
     */
    private void immediateOrder()
    {
        if (!NetworkUtil.checkNetworkAvailable(IncompleteOrderActivity.this))
        {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try
        {
            // The revoke call names the order platOrderId, unlike the detail query's orderId, and
            // sends resType from the registerType read earlier.
            paramJson.put("platOrderId", orderId);
            paramJson.put("hosId", hosId);
            paramJson.put("resType", registerType);
            processDlgAction.showDialog(IncompleteOrderActivity.this, "撤销中...", cLsner);
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
        }
        catch (JSONException e)
        {
            LogUtil.e(e.getMessage());
        }
        sockMngObj.startAsyncTask("100736", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner, IMMEDIATE_ORDER);

    }

    /**
     * 查询缴费详情
     */
    private void querySettlementDetail()
    {
        if (!NetworkUtil.checkNetworkAvailable(IncompleteOrderActivity.this))
        {
            showToast(getString(R.string.no_network));
            return;
        }
        try
        {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("platOrderId", orderId);
            paramJSON.put("hosId", hosId);
            // These filters are sent as empty strings, so only platOrderId and hosId carry values.
            paramJSON.put("clinicPayType", "");
            paramJSON.put("payState", "");
            paramJSON.put("hosPatientId", "");
            paramJSON.put("appointmentNumber", "");
            paramJSON.put("resDate", "");
            paramJSON.put("transactNo", "");
            processDlgAction.showDialog(IncompleteOrderActivity.this, "正在查询中...", cLsner);
            // The token defaults to an empty string here, where the registration calls default to
            // null.
            sockMngObj2.startAsyncTask("102102", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, 58);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * 撤销缴费
     */
    private void cancelPayOrder()
    {
        if (!NetworkUtil.checkNetworkAvailable(IncompleteOrderActivity.this))
        {
            showToast(getString(R.string.no_network));
            return;
        }
        try
        {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("platOrderId", orderId);
            processDlgAction.showDialog(IncompleteOrderActivity.this, "撤销中...", cLsner);
            // Tagged CANCEL_PAY_ORDER so oLsner shows the revoke result dialog for it.
            sockMngObj2.startAsyncTask("102108", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, CANCEL_PAY_ORDER);

        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Handles every response: it parses first and dismisses the progress dialog either way. Input
     * that parses to null ends silently. A code of "0" counts as success. On any other code, only
     * the two revoke tags show a dialog, so a failed detail query leaves the labels empty.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2()
        {

            @Override
            public void onDataRecv(String paramJSON, int iCode)
            {
                JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
                processDlgAction.dismissDialog();
                if (jsonObject != null)
                {
                    if ("0".equals(JsonUtil.getStr(jsonObject, "code")))
                    {
                        if (iCode == ORDER_DETAIL)
                        {
                            JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                            if (data != null)
                            {
                                // The server's hosId overwrites the one from the Intent, so a
                                // later registration revoke sends the server's value.
                                registerType = JsonUtil.getStr(data, "registerType");
                                hosId = JsonUtil.getStr(data, "hosId");
                                String deptName = JsonUtil.getStr(data, "deptName");// 科室名字
                                String docName = JsonUtil.getStr(data, "docName");// 就诊宠物
                                String orderTimeSign = JsonUtil.getStr(data, "ampm");// 上下午标志
                                String orderDate = JsonUtil.getStr(data, "appointmentDate");
                                String ampm = StringAction.getAmPm(orderTimeSign);
                                String appointTime = JsonUtil.getStr(data, "appointmentTime");
                                tv_pet_name.setText(docName);
                                tv_dept_name_register.setText(deptName);
                                // Maps the source type to a tag label; for example registerType
                                // "3" shows [实时挂号], while any value outside "1" to "5", including
                                // empty, shows [未知号源].
                                if ("1".equals(registerType))
                                {
                                    tv_date_tip.setText("[预约挂号]");
                                }
                                else if ("2".equals(registerType))
                                {// 当日挂号
                                    tv_date_tip.setText("[当日挂号]");

                                }
                                else if ("3".equals(registerType))
                                {// 实时挂号
                                    tv_date_tip.setText("[实时挂号]");
                                }
                                else if ("4".equals(registerType))
                                {// 预约
                                    tv_date_tip.setText("[预约]");
                                }
                                else if ("5".equals(registerType))
                                {// 弹性门诊
                                    tv_date_tip.setText("[弹性门诊]");
                                }
                                else
                                {
                                    tv_date_tip.setText("[未知号源]");
                                }
                                // Joins the converted date, the half-day text from
                                // StringAction.getAmPm and appointmentTime, with single spaces
                                // between them.
                                tv_date.setText(DateAction.getYMD3(orderDate) + " " + ampm + " " + appointTime);

                            }
                        }
                        else if (iCode == 58)
                        {
                            JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                            if (data != null)
                            {
                                // The total is shown with a yuan sign and passed through
                                // StringUtil.PointTwoFormat.
                                double totalCost = JsonUtil.getDouble(data, "totalCost");
                                String createTime = JsonUtil.getStr(data, "createTime");
                                // The settlement department label is cleared rather than filled
                                // from the response.
                                tv_dept_name_settlement.setText("");
                                tv_cost_name.setText("全部费用");
                                tv_cost_fee.setText("￥" + StringUtil.PointTwoFormat(totalCost));
                                tv_date_tip.setText(getString(R.string.info_settlement_invoke_date_tip));
                                if (!TextUtils.isEmpty(createTime))
                                {
                                    String str_createTime = null;
                                    // The conversion is attempted once; if it throws, or returns
                                    // empty, the raw createTime string is shown instead.
                                    try
                                    {
                                        str_createTime = DateAction.convertStringToString(createTime, DateAction.yMdHmsSlashFormat, DateAction.yMdHyphenFormat);
                                    }
                                    catch (Exception e)
                                    {
                                        str_createTime = createTime;
                                    }
                                    createTime = TextUtils.isEmpty(str_createTime) ? createTime : str_createTime;
                                    tv_date.setText(createTime);
                                }
                                else
                                {
                                    // An empty createTime clears the date label rather than
                                    // leaving the layout's text.
                                    tv_date.setText("");
                                }
                            }
                        }
                        else if (iCode == IMMEDIATE_ORDER || iCode == CANCEL_PAY_ORDER)
                        {
                            // Passing true makes the dialog's button return RESULT_OK to the
                            // caller before finishing.
                            alertDialog(IncompleteOrderActivity.this, "提示", "撤销成功!", "返回", true);
                        }
                    }
                    else
                    {
                        String message = JsonUtil.getStr(jsonObject, "messageOut");
                        if (iCode == IMMEDIATE_ORDER || iCode == CANCEL_PAY_ORDER)
                        {
                            // When the server gives no messageOut, a fixed message is shown that
                            // sends the user to a manual counter.
                            if (StringUtil.isEmpty(message))
                            {
                                message = "撤销失败,请到人工窗口处理!";
                            }
                            // Failure passes false, so the caller receives RESULT_CANCELED once
                            // the user confirms.
                            alertDialog(IncompleteOrderActivity.this, "提示", message, "返回", false);
                        }
                    }
                }
            }
        };

    /**
     * 设置进度对话框的监听
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener()
        {
            // Cancelling the dialog stops both task managers, since this screen does not track
            // which one is running.
            public void onCancelled()
            {
                sockMngObj2.cancelAsyncTask();
                sockMngObj.cancelAsyncTask();
                processDlgAction.dismissDialog();
            }
        };

    /**
     * 跳转至未完成订单页
     * 
     * @param activity
     * @param orderId
     *            订单id
     * @param code
     *            通过code来区分挂号与缴费
     * @param hosId
     *            医院id
     * @param requestCode
     *            调用方的请求码
     */
    public static void getInstant(Activity activity, String orderId, String code, String hosId, int requestCode)
    {
        // A requestCode of -1 starts the screen with no result expected; any other value uses
        // startActivityForResult, so the caller receives the result set by alertDialog.
        Intent intent = new Intent(activity, IncompleteOrderActivity.class);
        intent.putExtra(INVOKE_ORDER_ID, orderId);
        intent.putExtra(INVOKE_CODE, code);
        intent.putExtra(INVOKE_HOS_ID, hosId);
        if (requestCode == -1)
        {
            activity.startActivity(intent);
        }
        else
        {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 弹出结果对话框，确认后返回结果并关闭页面
     */
    private void alertDialog(Context context, String title, String msg, String buttonDes, final boolean isSuccess)
    {
        // The dialog cannot be cancelled, so its one button is the only way out, and that button
        // always sets a result and then finishes.
        new NewAlertDialog(context).builder().setTitle(title).setMsg(msg)
                .setPositiveButton(buttonDes, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            setResult(isSuccess ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                            finish();
                        }
                    }).setCancelable(false).show();
    }
}
