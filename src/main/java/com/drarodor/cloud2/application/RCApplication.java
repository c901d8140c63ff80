/*
 * Sets up process-wide state when the app process starts: storage directories, the SaveDataGlobal
 * store, the image thread, the notification manager, the system code and auth password, an image
 * cache, the notice service, location, the IM helper and the hot-patch query. It registers
 * activity lifecycle callbacks that count started activities and report foreground and background
 * changes to a PhsAppStatusListener. The same callbacks keep a weak reference to the resumed
 * activity for getCurrentActivity. Static fields expose the application context, shared lists and
 * the service code strings.
 */
package com.drarodor.cloud2.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.drarodor.cloud2.activity.bean.CardTypeBean;
import com.drarodor.cloud2.activity.bean.PhsAppStatusListener;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.RamDataGrobal2;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.BaiduLocationService;
import com.drarodor.cloud2.service.MedicinalRemindAlarmService;
import com.drarodor.cloud2.service.NoticeService;
import com.lidroid.xutils.BitmapUtils;
import com.taobao.sophix.SophixManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class RCApplication extends Application {

    /**
     * Shared mutable list that starts empty and is not filled here.
     */
    public static List<CardTypeBean> listCardType = CollectionUtil.newArrayList();//就诊卡类型

    public static int intentRegFlag = 0;//0为门诊挂号，1为体检挂号

    public static NotificationManager mNotificationManager;
    public static int notifyId = 0;

    /**
     * Created in onCreate; display depends on it.
     */
    public BitmapUtils bitmapUtiles;

    // 百度定位SDK
    public BaiduLocationService baiduLocationService;
    //鉴权存储
    public static String clientId;

    /**
     * 手机服务结果区分标识在此写！！！！！！！！！
     */
    public static final String moreService = "33";//更多服务是用

    /**
     * Each feature has a fixed code string in the form ANDROIDXT plus three digits.
     */
    public static final String mobilePhoneRegistration = "ANDROIDXT001";//手机预约
    public static final String intelligentTriage = "ANDROIDXT002";//智能导诊 别的院区
    public static final String intelligentTriage_KFZ = "ANDROIDXT048";//智能导诊 卷数 科分诊
    public static final String hospitalGuide = "ANDROIDXT003";//院内指引
    public static final String hospitalConsultation = "ANDROIDXT004";//医院咨询

    public static final String examSettlement = "ANDROIDXT005";//检查检验结算
    public static final String daytimeOperation = "ANDROIDXT006";
    public static final String hospitalizationInformation = "ANDROIDXT007";//住院信息
    public static final String medicalCareService = "ANDROIDXT008";//诊疗服务信息
    public static final String docIntroduce = "ANDROIDXT009";//医生介绍
    public static final String clinicReport = "ANDROIDXT010";//检查报告
    public static final String garageManagement = "ANDROIDXT011";//车库管理
    public static final String queuingNumber = "ANDROIDXT012";//实时排队 或者 排队叫号
    public static final String recentRegistration = "ANDROIDXT013";//排队查询
    public static final String inspectionInspection = "ANDROIDXT014";//检查检验细项
    public static final String visitCenter = "ANDROIDXT015";//院区切换
    public static final String clinicTrain = "ANDROIDXT017";//门诊处方明细
    public static final String newsCenter = "ANDROIDXT018";//健康知识
    public static final String medicalInfo = "ANDROIDXT019";
    public static final String departDoctors = "ANDROIDXT021";//科室介绍
    public static final String DOCTORSEEKING = "ANDROIDXT023";//找医生
    public static final String hospitalizationBill = "ANDROIDXT026";//住院账单
    public static final String medicinalRemind = "ANDROIDXT027";//用药提醒
    public static final String physicalOrderList = "ANDROIDXT029";//体检医嘱清单
    public static final String physicalExamReport = "ANDROIDXT030";//体检报告
    public static final String doctorConsultation = "ANDROIDXT031";//云端会诊
    public static final String familyDoctor = "ANDROIDXT033";//家庭档案
    public static final String familyDoctor_outSide = "ANDROIDXT038";//家庭档案（已有档卡项）
    public static final String medicinalService = "ANDROIDXT032";//远程处方服务
    public static final String examinationPackage = "ANDROIDXT028";//检查套餐
    public static final String medicalCredit = "ANDROIDXT036";//医信付
    public static final String indoorNavigation = "ANDROIDXT037";//室内导航

    public static final String MYREGISTER = "ANDROIDXT024";//我的预约

    public static final String healthRecords = "ANDROIDXT040";//体检服务-个人体检档卡

    public static final String checkReserve = "ANDROIDXT042";//检查预约
    public static final String bedReserve = "ANDROIDXT043";//床位预约\申请
    public static final String AREAINTRODUCE = "ANDROIDXT025";//院区介绍
    public static final String creditPay = "ANDROIDXT044";//信用支付开通
    public static final String checkOutPay = "ANDROIDXT047";//微信结算
    /**
     * Unlike the codes above, this value is a plain Chinese label, not an ANDROIDXT code.
     */
    public static final String paymentArrears = "欠费缴费";

    /**
     * Set in onCreate to the application context; getContext returns null before that.
     */
    private static Context context = null;

    /**
     * Weak, so pointing at the current activity does not keep it from being garbage collected.
     */
    private WeakReference<Activity> mWeakReference;
    private PhsAppStatusListener onAppStatusListener;

    /**
     * Null until assigned elsewhere.
     */
    public static List<RelativePersonBean> listRelation = null;

    public Vibrator mVibrator;
    public static  boolean isGetParams = true;
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because the IM init and startNofitication later use this static context.
        context = getApplicationContext();
        RamDataGrobal.initRootDir(this);
        RamDataGrobal.initDownloadDir(this);
        RamDataGrobal.initTmpDir(this);

        // Opened before the putString and putBoolean calls below write to it.
        SaveDataGlobal.open(this);
        AsyncThreadGetImage.startThread();

        RamDataGrobal2.initRootDir(this);
        RamDataGrobal2.initDownloadDir(this);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // If a key is absent, get returns null and null is stored.
        HashMap<String, String> hosInfoMap = HospitalConfig.getSysCodeWithAuth();
        String sysCode = hosInfoMap.get("sys_code");
        String authPsw = hosInfoMap.get("auth_psw");
        SaveDataGlobal.putString("sysCode", sysCode);
        SaveDataGlobal.putString("authPsw", authPsw);
        // Every process start resets isSureInfo to false and token to null, so this stored state
        // does not carry over a restart.
        SaveDataGlobal.putBoolean("isSureInfo", false);
        SaveDataGlobal.putString("token", null);

        // Image cache under the heren/imgCache folder of external storage.
        bitmapUtiles = new BitmapUtils(getApplicationContext(), Environment.getExternalStorageDirectory() + "/heren/imgCache");

        Intent mintent = new Intent(this, NoticeService.class);
        startService(mintent);
        initBaiduLocation();

        ImHelperV2.getImHelper().imV2ApplicationInit(context);

        registActivity();
        //阿里热更新
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    private void registActivity() {
        onAppStatusListener = new PhsAppStatusListener();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // On a switch from A to B, B starts before A stops, so the count goes 1, 2, 1 and
                // onFront fires only when the app goes from no started activity to one.
                activityCount++;
                if (activityCount == 1) {
                    if (onAppStatusListener != null) {
                        onAppStatusListener.onFront();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Always the most recently resumed activity.
                mWeakReference = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Cleared only if the stopped activity is the one held, so a late stop of an older
                // activity keeps the newer reference.
                if (mWeakReference != null && activity == mWeakReference.get()) {
                    mWeakReference = null;
                }
                activityCount--;
                // A count of 0 means no activity is started, so the app reports going to the
                // background.
                if (activityCount == 0) {
                    if (onAppStatusListener != null) {
                        onAppStatusListener.onBack();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public Activity getCurrentActivity() {
        if (mWeakReference != null) {
            return mWeakReference.get();
        }
        return null;
    }

    /**
     * Changed only by the lifecycle callbacks, which run on the main thread.
     */
    private int activityCount = 0;

    private void initBaiduLocation() {
        baiduLocationService = new BaiduLocationService(getApplicationContext());
        //获取vibrator
        mVibrator = (Vibrator) getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The map SDK is initialised with the application context, not an activity, so no activity
        // is held.
        SDKInitializer.initialize(getApplicationContext());

    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on devices this stop normally
        // does not run.
        AsyncThreadGetImage.stopThread();
        super.onTerminate();

    }

    /**
     * Delegates to the BitmapUtils cache created in onCreate.
     */
    public void display(ImageView img, String url) {
        bitmapUtiles.display(img, url);
    }

    public static Context getContext() {
        return context;
    }

    public void startNofitication() {
        MedicinalRemindAlarmService manager = new MedicinalRemindAlarmService();
        // A new alarm service object is made on each call and given the stored application
        // context.
        manager.startReSetAlarm(context);
    }

}
