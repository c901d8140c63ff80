/*
 * Routes a tap on a home-page function tile to the screen that serves it, based on the tile's
 * code, its type and the current hospital configuration. Tiles whose type is exactly "1" are
 * in-app functions matched code by code; every other type is treated as a link tile opened in a
 * web-style activity with the given url. Many targets need a logged-in user: if SaveDataGlobal
 * reports no login, a dialog is shown instead. Its button writes a per-feature value under key
 * "0000" in SaveDataGlobal and then opens LoginActivity. Settings such as the current hosId, user
 * name and id card number come from SaveDataGlobal, and the hospital variant comes from
 * HospitalConfig.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.FamDocMainActivity;
import com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CheckReserveActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CreditPayActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorDepartmentActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorIntroduceActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementInputActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListEdActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListXyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementRegisterTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalGuideActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalGuideTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalInformationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalSericeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationInfoActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HtwHealthRecordActivity;
import com.drarodor.cloud2.activity.medicalwisdom.IntelligenceTriageActivity;
import com.drarodor.cloud2.activity.medicalwisdom.JhMedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyCallNumberActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalExaminationNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalOrderListActivity;
import com.drarodor.cloud2.activity.multiregion.SelectDeptByAreaHosActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;

/**
 * 功能模块辅助类
 */
public class HomePageUtil {

    /**
     * Starts at most one activity, or shows one dialog, for a tile. code must be non-null because
     * every branch calls code.equals. url and noPasswordLogin are only read on the link path.
     * activity is only used by the map tile; every other branch starts screens through mContext.
     */
    public static void check(final String code, String type, String url, String
            noPasswordLogin, final String title, final Context mContext, Activity activity) {
        //是否是应用内功能
        if (StringUtil.isNotEmpty(type) && type.equals("1")) {
            // In-app codes are matched by exact string equality in this chain. A code with no
            // matching branch falls through and nothing happens.
            if (code.equals("ANDROIDXT003")) {//医院介绍
                Intent intent;
                // Area-hospital builds first send the user to the hospital chooser tagged
                // "hospitalGuide". Other builds pick between two guide screens using the XY3ey
                // flag.
                if (HospitalConfig.isAreaHos()) {
                    intent = new Intent(mContext, ChooseHospitalActivity.class);
                    intent.putExtra("formWhere", "hospitalGuide");
                } else {
                    if (HospitalConfig.isXY3ey()) {
                        intent = new Intent(mContext, HospitalGuideActivity.class);
                    } else {
                        intent = new Intent(mContext, HospitalGuideTyActivity.class);
                    }
                }
                mContext.startActivity(intent);

            } else if (code.equals("ANDROIDXT001")) {//智慧导医
                // No login check and no extras; the chooser opens without a formWhere tag here.
                Intent i = new Intent(mContext, ChooseHospitalActivity.class);
                mContext.startActivity(i);

            } else if (code.equals("ANDROIDXT044")) {//信用就医
                // Login gate used by most branches below: only a logged-in user reaches the
                // target. Otherwise the dialog's single button records a branch-specific value and
                // opens LoginActivity; the target itself is not started from here.
                if (SaveDataGlobal.isLogin()) {
                    Intent i = new Intent(mContext, CreditPayActivity.class);
                    mContext.startActivity(i);
                } else {
                    new AlertDialog(mContext).builder()
                            .setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Written before LoginActivity starts. Each gated branch writes its
                            // own value under the same key "0000", overwriting whatever was stored
                            // before.
                            SaveDataGlobal.putString("0000", "1027");
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }).show();
                }
            } else if (code.equals("ANDROIDXT002")) {//智能导医
                // Opens without a login check, passing the configured triage URL unchanged plus
                // the tile title under "title".
                Intent i = new Intent(mContext, IntelligenceTriageActivity.class);
                String intelligentTriage_url = HospitalConfig.getIntelligentTriageUrl();
                i.putExtra("url", intelligentTriage_url);
                i.putExtra("title", title);
                mContext.startActivity(i);
            } else if (code.equals("ANDROIDXT048")) {//智能导诊
                if (SaveDataGlobal.isLogin()) {
                    Intent intent = new Intent(mContext, CommenActivity.class);
                    String intelligentTriage_url = HospitalConfig.getIntelligentTriageUrl();
                    String username = SaveDataGlobal.getString("name", "");
                    String idcard = SaveDataGlobal.getString("idcard", "");
                    // Any result other than "1" becomes 女, including what an empty id card yields
                    // when the user has none stored.
                    String sexs = IdentityCard.getSex(idcard);
                    if ("1".equals(sexs)) {
                        sexs = "男";
                    } else {
                        sexs = "女";
                    }

                    int age = IdentityCard.getAgeByIdCard(idcard);
                    String sysCode = SaveDataGlobal.getString("sysCode", "");
                    // Parameters are appended with '&' directly to the configured URL, without
                    // encoding. For example, name 张三, sex "1" and age 30 give
                    // "...&sysCode=<sysCode>&model=1&hosId=0&name=张三&gender=男&age=30".
                    intelligentTriage_url = intelligentTriage_url + "&sysCode=" + sysCode + "&model=1&hosId=" + 0 + "&name=" + username + "&gender=" + sexs + "&age=" + age;
                    // CommenActivity gets the title under "link_title" here, while the link-tile
                    // branches further down pass it under "title".
                    intent.putExtra("link_title", title);
                    intent.putExtra("url", intelligentTriage_url);
                    mContext.startActivity(intent);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1029");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    // The tile title is forwarded to the login screen as
                                    // "activityNextTitle"; only some gated branches do this.
                                    intent.putExtra("activityNextTitle", title);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT004")) {//医院介绍:中医院
                // Same target and same type "20" as the ANDROIDXT018 in-app branch. ANDROIDXT025
                // uses the same activity with type "59".
                Intent intent = new Intent(mContext, HospitalInformationActivity.class);
                intent.putExtra("type", "20");
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            } else if (code.equals("ANDROIDXT042")) {//检查预约
                Intent intent = new Intent(mContext, CheckReserveActivity.class);
                mContext.startActivity(intent);
            } else if (code.equals("ANDROIDXT042")) {
                Intent intent = new Intent(mContext, CheckReserveActivity.class);
                mContext.startActivity(intent);
            } else if (code.equals("ANDROIDXT018")) {//健康讲座:综合医院
                Intent intent = new Intent(mContext, HospitalInformationActivity.class);
                intent.putExtra("type", "20");
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            } else if (code.equals("ANDROIDXT009")) {//医生介绍
                // Area-hospital builds open the department-by-hospital selector; other builds open
                // the doctor introduction list directly.
                if (HospitalConfig.isAreaHos()) {
                    mContext.startActivity(new Intent(mContext, SelectDeptByAreaHosActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, DoctorIntroduceActivity.class));
                }
            } else if (code.equals("ANDROIDXT021")) {//科室导航
                mContext.startActivity(new Intent(mContext, DoctorDepartmentActivity.class));
            } else if (code.equals("ANDROIDXT010")) {//门诊报告
                if (SaveDataGlobal.isLogin()) {
                    Intent i = new Intent(mContext, ClinicReportActivity.class);
                    mContext.startActivity(i);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1010");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }
            } else if (code.equals("ANDROIDXT005")) {//门诊缴费:综合医院
                if (SaveDataGlobal.isLogin()) {
                    // Both settings are read with the current hosId as the second argument,
                    // defaulting to "" when absent.
                    String settlementType = SaveDataGlobal.getString("CLINIC_MODE", SaveDataGlobal.getString("hosId", ""), "");
                    String isInputData = SaveDataGlobal.getString("IF_MEDI_SHOW",SaveDataGlobal.getString("hosId", ""), "");

                    Intent  intent;
                    // The input-page setting is checked before the clinic mode, so when it matches
                    // SHOW the mode is ignored entirely.
                    if (StringUtil.isNotEmpty(isInputData) && isInputData.equals(Constant.IF_MEDI_SHOW.SHOW.getValue())){//展示缴费输入页面
                        intent = new Intent(mContext,ExamSettlementInputActivity.class);
                    } else {
                        // StringUtil.isNotEmpty guards each comparison, so an empty mode skips
                        // both checks and lands in the final else.
                        if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.TY.getValue())){//TY 模式
                            intent = new Intent(mContext, ExamSettlementRegisterTyActivity.class);
                        } else if(StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.XY.getValue())){//XY 模式
                            intent = new Intent(mContext, ExamSettlementListXyActivity.class);
                        }else {//门诊缴费ed版
                            // Fallback for an empty mode or any value other than TY and XY.
                            intent = new Intent(mContext, ExamSettlementListEdActivity.class);
                        }
                    }

                    // Whichever of the four settlement screens was chosen, it receives the tile
                    // title as "activityTitle".
                    intent.putExtra("activityTitle", title);
                    mContext.startActivity(intent);

                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1014");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("activityNextTitle", title);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT006")) {//欠费缴费:综合医院
                // Shows a message dialog only; no activity is started for this code.
                ShowDlgAction.alertMyDialog(mContext, "未开通");
            } else if (code.equals("ANDROIDXT007")) {//住院信息
                Intent i = new Intent(mContext, HospitalizationInfoActivity.class);
                mContext.startActivity(i);
            } else if (code.equals("ANDROIDXT008")) {//住院服务：综合医院
                Intent i = new Intent(mContext, HospitalSericeActivity.class);
                mContext.startActivity(i);
            } else if (code.equals("ANDROIDXT025")) {//住院服务:中医院
                // HospitalInformationActivity is reused with type "59", where the in-app
                // ANDROIDXT004 and ANDROIDXT018 branches pass "20".
                Intent intent = new Intent(mContext, HospitalInformationActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", "59");
                mContext.startActivity(intent);
            } else if (code.equals("ANDROIDXT028")) {//体检通知
                if (SaveDataGlobal.isLogin()) {
                    Intent i = new Intent(mContext, PhysicalExaminationNoticeActivity.class);
                    mContext.startActivity(i);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1019");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT029")) {//体检订单
                if (SaveDataGlobal.isLogin()) {
                    Intent i = new Intent(mContext, PhysicalOrderListActivity.class);
                    // Marks the order list as opened from "areaHome".
                    i.putExtra("fromWhere", "areaHome");
                    mContext.startActivity(i);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1020");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT030")) {//体检报告
                if (SaveDataGlobal.isLogin()) {
                    // Report access goes through the hospital chooser tagged "physicalExamReport".
                    // Its login dialog writes the same value as the physical-exam order branch.
                    Intent intent = new Intent(mContext, ChooseHospitalActivity.class);
                    intent.putExtra("formWhere", "physicalExamReport");
                    mContext.startActivity(intent);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1020");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT026")) {//住院预缴
                if (SaveDataGlobal.isLogin()) {
                    // hosId is read once and reused both as the lookup argument and as an extra
                    // for the list screen.
                    String hosId=SaveDataGlobal.getString("hosId", "");
                    String ifShowHos=SaveDataGlobal.getString("IF_HOS_SHOW", hosId, "");
                    // An empty or "0" setting opens the single bill page with no extras. Any other
                    // value opens the list page with hosId, user name and id card number.
                    if(TextUtils.isEmpty(ifShowHos) || ifShowHos.equals("0")) {
                        Intent i = new Intent(mContext, HospitalizationBillActivity.class);
                        mContext.startActivity(i);
                    }else{
                        Intent i = new Intent(mContext, HospitalizationBillListActivity.class);
                        i.putExtra("hosId",hosId);
                        i.putExtra("userName", SaveDataGlobal.getString("name", ""));
                        i.putExtra("idCard", SaveDataGlobal.getString("idcard", ""));
                        mContext.startActivity(i);
                    }

                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1015");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT014")) {//门诊报告
                if (SaveDataGlobal.isLogin()) {
                    // Passes the stored hospital name as "hospitalName" plus the tile title as
                    // "activityTitle".
                    Intent intent = new Intent(mContext, AreamReportActivity.class);
                    intent.putExtra("hospitalName", SaveDataGlobal.getString("hosName", ""));
                    intent.putExtra("activityTitle", title);
                    mContext.startActivity(intent);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1005");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("activityNextTitle", title);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT013")) {//挂号详情:综合医院
                if (SaveDataGlobal.isLogin()) {
                    // ANDROIDXT013 and ANDROIDXT024 take identical paths, including the value
                    // written by their login dialogs.
                    Intent intent = new Intent(mContext, MyRegisterSingleActivity.class);
                    mContext.startActivity(intent);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1007");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT024")) {//挂号详情:中医院
                if (SaveDataGlobal.isLogin()) {
                    Intent intent = new Intent(mContext, MyRegisterSingleActivity.class);
                    mContext.startActivity(intent);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1007");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT012")) {//排队叫号:综合医院
                if (SaveDataGlobal.isLogin()) {
                    Intent intent;
                    // The two targets read the title under different keys: "activityNextTitle" for
                    // the chooser and "activityTitle" for the call-number screen.
                    if (HospitalConfig.isAreaHos()) {

                        intent = new Intent(mContext, ChooseHospitalActivity.class);
                        intent.putExtra("formWhere", "queuingNumber");
                        intent.putExtra("activityNextTitle", title);
                    } else {
                        intent = new Intent(mContext, MyCallNumberActivity.class);
                        intent.putExtra("activityTitle", title);
                    }
                    mContext.startActivity(intent);

                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1009");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("activityNextTitle", title);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT015")) {//就医中心
                if (SaveDataGlobal.isLogin()) {

                    // Logged-in users go to the hospital chooser tagged "visitCenter".
                    Intent intent = new Intent(mContext, ChooseHospitalActivity.class);
                    intent.putExtra("formWhere", "visitCenter");
                    mContext.startActivity(intent);

                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1016");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("欠费缴费")) {//欠费缴费：不做处理
            } else if (code.equals("ANDROIDXT031")) {//咨询医生
                if (SaveDataGlobal.isLogin()) {
                    // Starts the consultation screen through ImHelperV2 instead of an intent built
                    // here.
                    ImHelperV2.getImHelper().startImActivity(mContext);
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDataGlobal.putString("0000", "1012");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT036")) {//信用支付
                // hosId and mode are read before the login check because the dialog listener below
                // also needs mode. mode defaults to "0" when no per-hospital value is stored.
                String hosId = SaveDataGlobal.getString("hosId", "");
                String mode = SaveDataGlobal.getString("CREDIT_MEDICAL_MODE", hosId, "0");//默认为0
                if (SaveDataGlobal.isLogin()) {
                    // Only modes "2" and "1" open a screen. With "0" or any other value, a
                    // logged-in user's tap does nothing.
                    if ("2".equals(mode)) {//信用支付模式2
                        Intent intent = new Intent(mContext, JhMedicalCreditActivity.class);
                        mContext.startActivity(intent);
                    } else if ("1".equals(mode)) {//信用支付模式1

                        Intent intent = new Intent(mContext, MedicalCreditActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    new AlertDialog(mContext)
                            .builder().setMsg("请登录！")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For modes other than "1" and "2", nothing is written under
                                    // "0000", but LoginActivity still opens.
                                    if ("2".equals(mode)) {
                                        SaveDataGlobal.putString("0000", "1023");
                                    } else if ("1".equals(mode)) {
                                        SaveDataGlobal.putString("0000", "1021");
                                    }
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                }

            } else if (code.equals("ANDROIDXT037")) {//园区地图
                // This is the only branch that needs the Activity rather than the Context.
                ShutanMapHelper.getInstance().toActivityMain(activity, BaseActivity.PERMISSIONS_FOR_INDOOR_NAVIGATION);
            }


        } else {//链接类功能
            // One intent is shared by all link branches; each branch sets its target class before
            // starting it. In the ANDROIDXT038 branch, when logged out, it is never started.
            Intent intent = new Intent();
            // On this path ANDROIDXT018 opens self-service diagnosis with the tile's own url,
            // unlike the in-app branch for the same code.
            if (code.equals("ANDROIDXT018")) {//自助诊疗
                intent.setClass(mContext, FreeDiagnosisActivity.class);
                intent.putExtra("link_title", title);
                intent.putExtra("link_url", url);
                mContext.startActivity(intent);

            } else if (code.equals("ANDROIDXT038")) {//家庭医生
                // HTW builds open the native family-doctor screen behind a login check. Other
                // builds open the tile url in CommenActivity with a token appended.
                if (HospitalConfig.isHtw()) {
                    if (SaveDataGlobal.isLogin()) {
                        intent.setClass(mContext, FamDocMainActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        new AlertDialog(mContext)
                                .builder().setMsg("请登录！")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SaveDataGlobal.putString("0000", "1012");
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }).show();
                    }

                } else {
                    intent.setClass(mContext, CommenActivity.class);
                    if (SaveDataGlobal.isLogin()) {
                        intent.putExtra("title", title);
                        // The value from DESUtil.testAes() is appended as "&token=...", so the
                        // tile url must already be able to accept an '&' parameter.
                        intent.putExtra("url", url + "&token=" + DESUtil.testAes());
                        mContext.startActivity(intent);
                    } else {
                        new AlertDialog(mContext)
                                .builder().setMsg("请登录！")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SaveDataGlobal.putString("0000", "1012");
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }).show();
                    }

                }

            } else {


                // Only HTW builds with code ANDROIDXT040 get the dedicated health-record screen.
                // It still receives the same url and title extras as CommenActivity would.
                if(HospitalConfig.isHtw() && "ANDROIDXT040".equals(code)){//健康档案独立页面
                    intent.setClass(mContext, HtwHealthRecordActivity.class);
                }else {
                    intent.setClass(mContext, CommenActivity.class);
                }
                // Logs the noPasswordLogin flag before deciding whether login is required.
                LogUtil.e(noPasswordLogin + "---------------------");
                // Only the exact value "0" requires login and a token. Null, empty or any other
                // value falls to the direct branch.
                if (StringUtil.isNotEmpty(noPasswordLogin) && noPasswordLogin.equals("0")) {//需登录并携带token
                    if (SaveDataGlobal.isLogin()) {
                        intent.putExtra("title", title);
                        intent.putExtra("url", url + "&token=" + DESUtil.testAes());
                        mContext.startActivity(intent);
                    } else {
                        new AlertDialog(mContext)
                                .builder().setMsg("请登录！")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SaveDataGlobal.putString("0000", "1012");
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }).show();
                    }
                } else {//直接跳转到activity
                    // Opens without a login check, passing the url unchanged and with no token.
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                }
            }
        }

    }

}
