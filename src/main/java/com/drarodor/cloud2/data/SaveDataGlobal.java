/*
 * Keeps the string keys under which app-wide values live in one named preference store, plus
 * static methods that read and write those values through one shared SharedPrefAction instance
 * held in Obj. open hands a Context and the store name to that instance, and every other method
 * reads or writes through the same instance. clear resets login and per-user hospital choices on
 * logout, and clearParamCache resets the hospital, department and area selection. A three-argument
 * get/put pair stores values per hospital by appending the hospital id to the key, and reads fall
 * back to the entry for hospital "0". The nested ArgParam class groups a second set of keys for
 * values handed between screens.
 */
package com.drarodor.cloud2.data;

import android.content.Context;

import com.drarodor.cloud2.common.StringUtil;

public class SaveDataGlobal {
	/**
	 * Passed by open as the store name, so every key in this class is read and written within this
	 * one store.
	 */
	public static final String saveDataGrobalFileName = "saveDataGrobal";// 本地存储文件名称
	// token值
	public static final String TOKEN = "token";
	/**
	 * RESTIME and SIGN are plain storage keys; they are distinct from RES_TIME_SIGN and the
	 * RES_TIME_SIGN_* values further down.
	 */
	public static final String RESTIME = "resTime";
	public static final String SIGN = "sign";
    // 应用名称
    public static final String APPNAME = "app_name";
    //医院环信ID
    public static final String HERENID = "herenId";
	// 系统编码
	public static final String SYSCODE = "sysCode";
	// 平台ID
	public static final String PSNID = "psnId";
	public static final String BANNER = "banner";

	// 更新暂存文件名
	public static final String APKNAME = "apk_name";
	// 在线手机号码
	public static final String PHONE_NUMBER = "phoneNumber";
	// 返回时间戳
	public static final String MODIFYTIME = "modifyTime";
	// 临时时间ocdm
	public static final String MODIFYTIME_NOW = "MODIFYTIME_NOW";
	// 返回超时时间
	public static final String TIMEOUT = "timeout";
	public static final String TURNFLAG = "turnFlag";//TO MAIN ACTIVITY from banner
	public static final String HOSPITAL_FULL_NAME = "hospital_full_name";

    public static final String UPDATE_URL = "updateUrl";
	public static final String EXTEND = "extend";
	public static final String LISTHOMEPAGE = "listHomePage";
	/**
	 * 状态来源 信息 1005:区域报告单 进入到区域报告界面 1011:挂号成功
	 */
	public static final String REGISTER_SUCCESS = "1011";// 数据到刷新挂号单
	/**
	 * From here to TO_AREAVISTITCENTER the constants are status codes rather than storage keys;
	 * all 31 values differ from each other, so a receiver can tell them apart with equals.
	 */
	public static final String TO_BACK = "1012";// 数据返回
	public static final String TO_QUENENUMBER = "1009";// 到叫号排队界面通知更新状态
    public static final String TO_HOSPITAL_BILL = "1015";// 到医院账单列表
    public static final String TO_VISTITCENTER = "1013";// 到门诊中心列表
    public static final String TO_EXAM_SETTLEMENT = "1014";// 到检查单列表
    public static final String TO_MEDICINAL_REMIND = "1017";// 到用药提醒界面
    public static final String TO_MEDICAL_CREDIT = "1021";// 到就医授信
    public static final String TO_MY_HEALTH = "1022";// 到电子健康卡签约
    public static final String TO_AREAREPORT_ACTIVITY = "1005";
	/**
	 * The codes come in two groups, starting "00" or "10"; nothing in this class gives the two
	 * groups different handling.
	 */
	public static final String TO_ACTIVITY 	  = "0000";//just finish()
	public static final String TO_MYREGISTER  = "1007";//到挂号单详情界面
    public static final String TO_SINGLEREGISTER  = "1008";//上传挂号信息
	public static final String TO_MYSERVICE   = "0001";//到个人中心界面
	public static final String TO_RECORD	  = "0002";//到信息完善界面
	public static final String TO_CONFIRM	  = "1006";//到信息完善确认界面
	public static final String TO_REPORT_ACTIVITY = "0005";//到检验检查报告界面
	public static final String TO_FEEDBACK	= "0004";//到意见反馈界面
	public static final String TO_MY_COLLECT = "0006";//到个人收藏界面
	public static final String TO_JHMEDICAL_CREDIT = "1023";//到区域就医授信界面
	public static final String TO_CLINIC_REPORT = "1010";  //就诊报告（区域）
	public static final String TO_ELASTIC_SIGN = "1024";  //到弹性挂号就诊人信息界面
	public static final String TO_CHECK_RESERVE = "1025";  //到指定检查预约
	public static final String TO_BED_RESERVE = "1026";  //到住院床位预约
	public static final String TO_CREDIT_PAY = "1027";  //跳转授信
	public static final String TO_CHECK_OUT = "1028";  //检验检查出票机状态回显到个人中心
    public static final String TO_INTELLIGENCE_TRIAGE= "1029";  //智能分诊
    public static final String TO_PHYSICAL_EXAM_REPORT= "1018";  //体检报告
    public static final String TO_PHYSICAL_PACKAGE= "1019";  //体检套餐
    public static final String TO_PHYSICAL_PACKAGE_ORDER = "1020";  //体检套餐申请单回掉
    public static final String TO_AREAVISTITCENTER= "1016";  //区域就诊中心


	public static final String BARCODE_TYPE = "BARCODE_TYPE";
	// 就诊二维码单  条形码 0二维码 1 条形码 其他不显示
	public static final String CLINIC_BARCODE_TYPE = "CLINIC_BARCODE_TYPE";
	//就诊码类型 0二维码 1 条形码 其他不显示
	public static final String FIRST_CLINIC_BARCODE_TIP = "FIRST_CLINIC_BARCODE_TIP";
	//刚设置就诊码类型 提示是否第一次访问接口
	public static final String ALL_CLINIC_BARCODE_TYPE = "ALL_CLINIC_BARCODE_TYPE";
	//配置的所有类型
	public static final String GOODAT = "goodAt";
	//医生擅长
	public static final String ISSUREINFO = "isSureInfo";
	/**
	 * ISFIRST and ISFIRSTLOGIN are separate keys, so writing one leaves the other unchanged.
	 */
	public static final String ISFIRST = "isFirst";//是否是第一次登陆（关联健康卡）            LOGIN_ACTIVITY
	public static final String ISFIRSTLOGIN = "isFirstLogin";//专门用作记录登陆信息	     LOGIN_ACTIVITY
	public static final String TYPE = "type";//专门用作记录登陆信息
	/**
	 * clear writes null to ISLOGIN and AUTO_LOGIN, but isLogin never reads ISLOGIN; it checks
	 * TOKEN and PSNID instead.
	 */
	public static final String ISLOGIN = "isLogin";//注册标识	                          LOGIN_ACTIVITY（退出APP置null）
	public static final String AUTO_LOGIN = "autologin";//自动登录标识（退出APP置null）
	public static final String PASSWORD_FORGET = "password_forget";
	public static final String YUYUENOTICE = "yuyueNotice";
	/**
	 * CATEGOR, CATEGORNAME and NUMID are plain keys and are not touched by clear or
	 * clearParamCache, so they keep their values across a logout.
	 */
	public static final String CATEGOR = "categor";     //刷新挂号数据分类用
	public static final String CATEGORNAME = "categorName";     //刷新挂号数据分类用
	public static final String NUMID = "numId";     //刷新挂号详情用
	public static final String SIGNTYPE = "signtype";     //标记是否跳转到更新界面 首页公告使用

	//科室名称
	public static final String DEPARTNAME = "departName";

	//医生名称
	public static final String DOCTORNAME = "doctorname";
	//医生职称
	public static final String DOCTORTITLE = "doctorTitle";
	//    refresh list when from index
	public static final String DEPTID = "deptid";
	//医院ID
	public static final String HOSID = "hosId";
	//保存请求记录条数
	public static final String RESNUMBER = "resNumber";
	public static final String PATIENT_RECORD_SUM = "patientrecordsum";

	//是否跳转到首页（信息完善完成之后用）
	public static final String WHEREFROM = "whereFrom";
	public static final String CANCEL_TIME_PER_DAY = "CANCEL_TIME_PER_DAY";
	// 统计APP启动时间
	public static final String CONNTIME = "connTime";
	/**
	 * EXIT_TIME and CONNTIME are separate keys; neither is written by any method in this class.
	 */
	public static final String EXIT_TIME = "exitTime";
	//根据配置文件判断是否是区域报告单调用
	public static final String IFHOSINFO = "ifHosInfo";
	//是否需要完善信息
	public static final String USERAUTHFLAG = "userAuthFlag";
	/**
	 * This plain HOSNAME key is separate from the keys built by the per-hospital overloads, which
	 * append a hospital id to another base key.
	 */
	public static final String HOSNAME = "hosName";
	//挂号页面配置的医院名称
	public static final String HOSALIASNAME = "hosAliasName";
	//挂号页面配置的医院简称
	public static final String REGISTER_AMOUNT_DISP_CONTENT = "REGISTER_AMOUNT_DISP_CONTENT";
	//挂号确认后费用提醒
	public static final String SEARCH_PHYSICAL_EXAMINATION_NAME_TEXT = "searchPhysicalExaminationNameText";
	//体检添加就诊人搜索框提示语
	public static final String SEARCH_EXPECT_NAME_TEXT = "searchExpectNameText";
	//专科添加就诊人搜索框提示语
	public static final String DOCFLAG = "docFlag";
	//是否是专科医院
	public static final String REG_FEE = "regFee";
	//自费挂号费
	public static final String ID_CARD = "idcard";
    /**
     * HOS_RESERVATION_TYPE and HOS_RESERVATION_TYPE_3 are two separate keys even though their
     * comments match.
     */
    public static final String HOS_RESERVATION_TYPE = "HOS_RESERVATION_TYPE";// 预约提醒类型
    public static final String HOS_RESERVATION_TYPE_3 = "HOS_RESERVATION_TYPE_3";// 预约提醒类型
	//成功绑定的身份证
	public static final String LAST_SUCCESS_ID_CARD = "lastSuccessIdCard";
	//搜索输入框字符串
	public static final String SEARCH_HOS_TEXT = "search_hos_txt";
	public static final String SEARCH_DEPART_TEXT = "search_dept_txt";
	/**
	 * NAME is cleared on logout by clear, while PASSWORD is not.
	 */
	public static final String NAME = "name";
    /**
     * USER_PASSWORD below has the same value "password", so both constants name one stored entry,
     * and a write through either one replaces what the other reads.
     */
    public static final String PASSWORD = "password";
	//0版 私密空间密码

	public static final String HRREN_PAYFOR_URL = "HRREN_PAYFOR_URL";
	public static final String NEWS_CENTER_URL = "NEWS_CENTER_URL";
	public static final String CLINIC_TRAIN_URL = "CLINIC_TRAIN_URL";
	//动态缓存
	public static final String BACK_ORDER_DEADLINE = "BACK_ORDER_DEADLINE";//退单截止日期(几天)
	public static final String ORDER_VALID_TIME = "ORDER_VALID_TIME";//订单有效时间
	public static final String HOS_GH_TIME_SHARING_TYPE = "HOS_GH_TIME_SHARING_TYPE";//挂号时段划分
	public static final String HOS_MUST_CARD = "HOS_MUST_CARD";//挂号人是否需要使用就诊卡
	/**
	 * IF_BACK_ORDER_TYPE and IF_ONLINE_BACK are stored independently, so code reading one does not
	 * see a value written under the other.
	 */
	public static final String IF_BACK_ORDER_TYPE = "IF_BACK_ORDER_TYPE";//是否开放线上退费（是否开放退单）（旧）
	public static final String IF_ONLINE_BACK = "IF_ONLINE_BACK";//是否开放线上退费（是否开放退单）
	public static final String IF_OPEN_HEALTH = "IF_OPEN_HEALTH";//是否开放电子健康卡
	public static final String IF_CLINIC_PART_PAY = "IF_CLINIC_PART_PAY";//是否校验切割单
	public static final String HOS_PAYOR = "HOS_PAYOR";//是否改造费别
	public static final String MEDICAL_REMINDER_TYPE = "MEDICAL_REMINDER_TYPE";//就医提醒基础
	public static final String IF_MEDICARE_SMS = "IF_MEDICARE_SMS";//就诊提醒通知
	public static final String PAY_MODE = "PAY_MODE";//缴费方式
	public static final String SELECT_ACCOUNT_ID = "selectAccountId";//医保提醒
	public static final String IF_SHOW_QUEUING = "IF_SHOW_QUEUING";//是否显示智能导诊
	public static final String IF_SHOW_RELATED = "IF_SHOW_RELATED";//是否显示检验检查申请列表
	public static final String SHOWAREAFLAG = "showAreaFlag";//是否开放检验检查功能
	public static final String REPORT_CARD_NAME = "REPORT_CARD_NAME";
	public static final String HOS_CHECK_CARD_TYPE = "HOS_CHECK_CARD_TYPE";
	public static final String REPORT_LIST = "reportList";
	//检验检查报告本地存储
	public static final String REPORT_INFO = "reportInfo";
	//检验检查报告详情
	public static final String PACS_LIST = "pacsList";
	//检验检查PACS本地存储
	public static final String HEALTH_REPORT_LIST = "healthReportList";
	//体检报告本地存储
	public static final String HEALTH_PACS_LIST = "healthPacsList";
	//体检PACS本地存储
	public static final String PACS_INFO = "pacsInfo";
	//PACS详情本地存储
	public static final String IF_MESSAGE_PUSH_OPEN = "IF_MESSAGE_PUSH_OPEN";
	//是否开启JPUSH
	public static final String CURRENT_AREA = "currentArea";
	//当前区域码
	public static final String ISFIRST_REFRESH_CALL_NUM = "ISFIRST_REFRESH_CALL_NUM";
	//是否是第一次刷新叫号列表
	public static final String IF_MEDI_CARD_SHOW = "IF_MEDI_CARD_SHOW";
	/**
	 * IF_MEDI_SHOW and IF_MEDI_CARD_SHOW are separate keys.
	 */
	public static final String IF_MEDI_SHOW = "IF_MEDI_SHOW";//第二版线下弹窗
	public static final String IF_TREATMENT_NO = "IF_TREATMENT_NO";//诊间支付
	public static final String TREATMENT_CONTENT = "TREATMENT_CONTENT";
	public static final String FOLLOW_UP_QUESTION_TYPE = "FOLLOW_UP_QUESTION_TYPE";//医院 预问诊 是否强制问诊
	public static final String FOLLOW_UP_IF_SHOW_TRANSACT_NO = "FOLLOW_UP_IF_SHOW_TRANSACTNO";//医院 预问诊二维码
	public static final String QUERY_INHOSPITAL_ID_NAME= "QUERY_INHOSPITAL_ID_NAME";  //查询指定日期用的标识 名称
	public static final String QUERY_INHOSPITAL_ID_CODE= "QUERY_INHOSPITAL_ID_CODE";  //查询指定日期用的标识 code
	//配置字段
	public static final String IF_HOSPITAL_INFO = "IF_HOSPITAL_INFO";//是否开启（区域报告单）
	public static final String IF_SHOW_CLINIC_CANCEL = "IF_SHOW_CLINIC_CANCEL";//是否显示取消就诊
	public static final String IF_SHOW_INHOSPITAL_CALENDAR = "IF_SHOW_INHOSPITAL_CALENDAR";//是否显示住院日历
	public static final String IF_SHOW_CALENDARS = "IF_SHOW_CALENDARS";
	public static final String IF_CHECK_RELATED_REPORT = "IF_CHECK_RELATED_REPORT";//是否将检查报告与申请单进行关联（1不显示,0显示）
	public static final String QUEUE_TYPE = "QUEUE_TYPE";//排队号或者叫号取其一
	public static final String IF_SHOW_INVITATION = "IF_SHOW_INVITATION";//就医服务评价邀请
	public static final String IF_BIND_DEVICE = "IF_BIND_DEVICE";
	public static final String IF_HISTORY_PAYMENT_SHOW = "IF_HISTORY_PAYMENT_SHOW";
	public static final String IF_HOS_SHOW = "IF_HOS_SHOW";
	public static final String IF_LEAVE_COMMENTS_OPEN = "IF_LEAVE_COMMENTS_OPEN";
	public static final String IF_SHOW_DOCTOR_CARD = "IF_SHOW_DOCTOR_CARD";
	public static final String IF_SHOW_EXAMING = "IF_SHOW_EXAMING";
	public static final String HOS_CARD_NAME_EDIT = "HOS_CARD_NAME_EDIT";//就诊卡姓名可编辑
	public static final String HOS_CARD_IDCARD_EDIT = "HOS_CARD_IDCARD_EDIT";//就诊卡身份证可编辑
	public static final String HOS_CARD_CARD_SHOW = "HOS_CARD_CARD_SHOW";//就诊卡充值按钮
	public static final String HOS_CARD_CHECKNUM_SHOW = "HOS_CARD_CHECKNUM_SHOW";//就诊卡账号查询按钮
	public static final String HOS_CARD_DATE_SHOW = "HOS_CARD_DATE_SHOW";//就诊卡明细按钮
	public static final String HOS_CARD_DAYS_NUM = "HOS_CARD_DAYS_NUM";//就诊卡充值日期列表保留字段
	public static final String HOS_CARD_TIPS_SHOW = "HOS_CARD_TIPS_SHOW";//就诊卡充值提示语保留字段
	public static final String HOS_CARD_IDCARD_SHOW = "HOS_CARD_IDCARD_SHOW";//就诊卡身份证保留字段
	public static final String HOS_CARD_BARCODE_TYPE = "HOS_CARD_BARCODE_TYPE";//就诊卡码类型
	//就诊卡配置字段
	public static final String OUTPATIENT_REPORT_DISTANCE = "OUTPATIENT_REPORT_DISTANCE";  //门诊报告提醒距离
	//就诊提醒
	public static final String MEDICARE_MODE = "MEDICARE_MODE";  //就诊服务模式 1:区域就诊
	/**
	 * CLINIC_MODE and CREDIT_MEDICAL_MODE sit beside MEDICARE_MODE as separate keys; nothing here
	 * assigns their values.
	 */
	public static final String CLINIC_MODE = "CLINIC_MODE";
	public static final String CREDIT_MEDICAL_MODE = "CREDIT_MEDICAL_MODE";
	public static final String HOSPITAL_PHONE = "HOSPITAL_PHONE";  //咨询电话
	public static final String IF_SHOW_CLINIC_AGE = "IF_SHOW_CLINIC_AGE";  //是否显示患者病例的接诊信息年龄
	public static final String IF_SATISFACTORIFY_ASSESS_OPEN = "IF_SATISFACTORIFY_ASSESS_OPEN";  // 开关：就医服务评价（true开启，false关闭）
	//院区升级
	public static final String HOSPITAL_GUIDE_TYPE = "HOSPITAL_GUIDE_TYPE";  // 医院地图展示类型，取导航机的数据
	public static final String HOSPITAL_TAB_DIS = "HOSPITAL_TAB_DIS";  // 医院详情页面控制tab标签
	public static final String HOS_CARD_TITLE_TIPS = "HOS_CARD_TITLE_TIPS";  // 就诊卡充值界面提示
	public static final String CONPANY_PHONE = "CONPANY_PHONE";  // 就诊卡充值界面公司电话
	public static final String CHECK_INSPECT_ID = "checkInspectid";  // 检验检查出票机状态主键(ppt)
	public static final String CHECK_LIST_INFO = "checklistinfo";  // 检验检查授权就诊人
	/**
	 * REPORT_LIST_INFO further down has the same value "reportListInfo", so these two constants
	 * name one stored entry.
	 */
	public static final String REEAPEROSN_LIST_INFO = "reportListInfo";  // 就诊报告授权就诊人
	public static final String RELATIVE_PSNID = "relativepsnId";  // 本人psnId
	public static final String VISIT_PATIENT_CARD_ID= "visit_patient_card_id";  //选择的就诊卡编号
	public static final String VISIT_PATIENT_CARD= "visit_patient_card";  //选择的就诊卡
	public static final String VISIT_PATIENT_NAME= "visit_patient_name";  //选择的就诊人
	public static final String VISIT_PATIENT_PHONE= "visit_patient_phone";  //选择的就诊人手机号码
	public static final String NOTICE_CONTENT = "NOTICE_CONTENT";  // 国际版提示
	public static final String SCHEDULING_IS_NULL_MSG = "SCHEDULING_IS_NULL_MSG";  // 无排班提示
	public static final String CLINIC_QR_NOTICE = "CLINIC_QR_NOTICE";  // 就诊码提示
	public static final String SCHEME_DISPLAY_TYPE = "SCHEME_DISPLAY_TYPE";  // 体检方案过滤设置
	public static final String IF_SHOW_GH_NUMBER = "IF_SHOW_GH_NUMBER";
	public static final String NEED_TO_PAY_ORDERS = "NEED_TO_PAY_ORDERS";
	public static final String PICTURE = "picture";
	public static final String TITLE = "title";
	public static final String USER_CODE = "usercode";  //公告信息code
	public static final String IS_IN_HEALTH = "isInHealth";  // 静脉曲张进入健康评测
	public static final String DOCTOR_SEX = "doctor_sex"; //医生性别

	public static final String DAY_PARTING_REAL_TIME_REG = "DAY_PARTING_REAL_TIME_REG";  // 分时挂号是否根据时间处理状态
	public static final String DAY_PARTING_TODAY_REG = "DAY_PARTING_TODAY_REG";  // 分时挂号当日挂号
	public static final String DAY_PARTING_APPIONTMENT = "DAY_PARTING_APPIONTMENT";  // 分时挂号预约挂号
	public static final String DAY_PARTING_N_REGISTER = "DAY_PARTING_N_REGISTER";  // 分时挂号N天后挂号
	public static final String SCHEME_ID = "schemeId";  // 预问诊跳转，本地存储scheme_id
	public static final String RES_DATE = "resDate";  //挂号传参
	public static final String RES_TIME_SIGN = "resTimeSign";  //挂号传参
	public static final String DIVISIONCODE = "divisionCode";  //用于获取当前就诊的详细信息
	public static final String CHECK_LIST_NEWINFO = "checklistnewinfo";  // 检验检查授权就诊人
	public static final String DOC_INTRO_URL = "DOC_INTRO_URL";  //链接地址
	//关联健康卡
	public static final String CARD_NUMBER = "cardNumber";
	public static final String HOS_CARD_ID = "hosCardId";
	/**
	 * RES_TIME_SIGN_* are values to store under RES_TIME_SIGN, not keys: "1" to "5" for morning,
	 * afternoon, daytime, night and whole day.
	 */
	public static final String RES_TIME_SIGN_AM = "1";//挂号上午1
	public static final String RES_TIME_SIGN_PM = "2";//挂号下午2
	public static final String RES_TIME_SIGN_WHITEDAY = "3";//挂号白天3
	public static final String RES_TIME_SIGN_NIGHT = "4";//挂号晚上4
	public static final String RES_TIME_SIGN_WHOLEDAY= "5";//挂号全天5
    public static final String REPORT_AND_NUMBER_HOSPITAL_ID = "reportAndNumberhospitalId";
	/**
	 * Same string as REEAPEROSN_LIST_INFO, so it shares that stored entry.
	 */
	public static final String REPORT_LIST_INFO = "reportListInfo";
	//检验检查报告搜索条件
	//检查单查申请单需要设置的全局变量
	public static final String SETTLEMENT_COST_TYPE_NAME = "settlementCostTypeName";
	public static final String SETTLEMENT_APPOINTMENT_NUMBER = "settlementAppointmentNumber";
	public static final String SETTLEMENT_ID_CARD = "settlementIdCard";
	public static final String SETTLEMENT_HOS_PATIENT_ID = "settlementHosPatientId";
	public static final String SETTLEMENT_VISIT_NO = "settlementVisitNo";
	/**
	 * Of the settlement keys, only SETTLEMENT_HOS_ID and SETTLEMENT_HOS_NAME are reset by clear;
	 * the others keep their values after logout.
	 */
	public static final String SETTLEMENT_HOS_ID = "settlementHosId";
	public static final String SETTLEMENT_HOS_NAME = "settlementHosName";
	public static final String SETTLEMENT_TRADE_TYPE = "settlementTradeType";
	public static final String SETTLEMENT_NAME = "settlementName";
	public static final String SETTLEMENT_CLINIC_PAY_TYPE = "settlementClinicPayType";
	public static final String SETTLEMENT_PAY_STATE = "settlementPayState";
	public static final String SETTLEMENT_RES_DATE = "settlementResDate";
	public static final String SETTLEMENT_PAY_SEQ = "settlementPaySeq";
	public static final String SETTLEMENT_PLAT_ORDER_ID = "settlementPlatOrderId";
	public static final String SETTLEMENT_TRANSACT_NO = "settlementTransactNo";
	public static final String SETTLEMENT_DETAIL_BARCODE_MASK_SHOW = "settlementDetailBarcodeMaskShow";
	//区域报告单选择的医院
	public static final String AREA_REPORT_HOS_ID = "areaReportHosId";
	public static final String AREA_REPORT_HOS_NAME = "areaReportHosName";
	public static final String AREA_REPORT_HOS_ALIAS_NAME = "areaReportHosAliasName";
	//住院账单选择的医院
	public static final String HOSPITALIZATION_BILL_HOS_ID = "hospitalizationBillHosId";
	/**
	 * The three hospitalization-bill hospital keys, like the three area-report ones, are reset
	 * together in clear.
	 */
	public static final String HOSPITALIZATION_BILL_HOS_NAME = "hospitalizationBillHosName";
	public static final String HOSPITALIZATION_BILL_HOS_ALIAS_NAME = "hospitalizationBillHosAliasName";
	//     跳转监测
	public static final String FEE = "fee";
	public static final String IS_ACCEPT = "isAccept";
	//      Home
	public static final String IS_SWITCH_ACCOUNT= "isSwitchAccount";  //切换账户
	/**
	 * IS_FORCEUPDATE, IS_SWITCH_ACCOUNT and IS_IN_MAIN_ACTIVITY are plain keys with no handling
	 * here, so their values survive clear.
	 */
	public static final String IS_FORCEUPDATE = "isForceUpdate";
	public static final String IS_IN_MAIN_ACTIVITY = "isInMainActivity";
	//    权限弹窗
	public static final String DISPLAY_HEIGHT = "displayHeight";
	public static final String DISPLAY_WIDTH = "displayWidth";
	//问诊记录标识
	public static final String SYSNAME = "sysName";
	//修改就诊人信息
	public static final String AUTHPSW = "authPsw";

	/**
	 * AREACODE and AREANAME are reset by clearParamCache, but CURRENT_AREA is a different key and
	 * is left unchanged.
	 */
	public static final String AREACODE = "areaCode";
	public static final String AREANAME = "areaName";
	//导航改造页传递设备信息
	public static final String DEVICEID = "deviceId";
	//    进入Banner跳转Activity识别字段
	public static final String TURNFROM = "turnFrom";
	public static final String DOCID= "docId";
	public static final String IFSPEEDDIAL= "ifSpeedDial";
	public static final String PATIENTID= "patientId";
	public static final String IS_AREA_HOS = "IS_AREA_HOS" ;
	public static final String  RESERVATION_INTER_CONTENT = "RESERVATION_INTER_CONTENT" ;
	public static final String  IF_REAL_COST = "IF_REAL_COST" ;  // 是否展示实时费用
	//互联网+医院改造
	public static final String USER_PASSWORD = "password";
	public static final String IF_COLLECT = "IF_COLLECT";  // 是否进行收藏标识（体检）
	public static final String PHYSICAL_NOTICE= "PHYSICAL_NOTICE";  // 体检申请告知书
	public static final String AUTO_HOME_XML= "autoHomeXml";  // 动态配置首页xml
	public static final String AUTO_HOME_VERSION = "autoHomeVersion";  // 动态配置首页xml版本号
	public static final String xy3_inhosid = "xy3_inhosid";

	/**
	 * The one instance that every static method works through; it is created when the class loads
	 * and is only set here. The null checks below guard all access to it.
	 */
	private static SharedPrefAction Obj = new SharedPrefAction();

	/**
	 * Binds the shared instance to the store named by saveDataGrobalFileName using the given
	 * Context; the other methods use whatever store this call opened.
	 */
	public static void open(Context ct) {
		Obj.open(ct, saveDataGrobalFileName);
	}

	// 退出登录时清除用户相关缓存
	public static void clear() {
		// Runs on logout and resets user-linked keys: login flags, PSNID, identity fields, and the
		// hospitals chosen for settlement, area report and hospitalization bill. TOKEN,
		// PHONE_NUMBER and the general hospital/department/area selection are not written here;
		// clearParamCache resets that selection.
		if (Obj != null) {
			Obj.putString(ISLOGIN, null);
			Obj.putString(AUTO_LOGIN, null);
			Obj.putString(PSNID, null);
			// HERENID gets an empty string, while every other key in this method is set to null.
			Obj.putString(HERENID, "");
			Obj.putString(ID_CARD, null);
			Obj.putString(NAME, null);
			Obj.putString(USERAUTHFLAG, null);
			Obj.putString(SETTLEMENT_HOS_ID, null);
			Obj.putString(SETTLEMENT_HOS_NAME, null);
			Obj.putString(AREA_REPORT_HOS_ID, null);
			Obj.putString(AREA_REPORT_HOS_NAME, null);
			Obj.putString(AREA_REPORT_HOS_ALIAS_NAME, null);
			Obj.putString(HOSPITALIZATION_BILL_HOS_ID, null);
			Obj.putString(HOSPITALIZATION_BILL_HOS_NAME, null);
			Obj.putString(HOSPITALIZATION_BILL_HOS_ALIAS_NAME, null);
		}
	}

	// 清除医院、科室、区域选择缓存
	public static void clearParamCache() {
		// Resets the current hospital, department and area selection, and only those seven keys;
		// user identity and login keys stay as they are, so this can run without logging out.
		if (Obj != null) {
			Obj.putString(HOSID, null);
			Obj.putString(HOSNAME, null);
			Obj.putString(HOSALIASNAME, null);
			Obj.putString(DEPTID, null);
			Obj.putString(DEPARTNAME, null);
			Obj.putString(AREACODE, null);
			Obj.putString(AREANAME, null);
		}
	}

	/**
	 * Passes the caller's default through to the shared instance; only when no instance exists
	 * does it return false and ignore that default.
	 */
	public static boolean getBoolean(String key, boolean value) {
		if (Obj != null) {
			return Obj.getBoolean(key, value);
		}
		return false;
	}

	/**
	 * Returns the shared instance's result for the write, or false when there is no instance, so
	 * false can mean either no instance or a failed write.
	 */
	public static boolean putBoolean(String key, boolean value) {
		if (Obj != null) {
			return Obj.putBoolean(key, value);
		}
		return false;
	}

	/**
	 * When no instance exists this returns 0, not def, so a caller passing def = -1 still gets 0
	 * in that case.
	 */
	public static int getInt(String key, int def) {
		if (Obj != null) {
			return Obj.getInt(key, def);
		}
		return 0;
	}

	/**
	 * Same pattern as putBoolean: returns the instance's result, or false without an instance.
	 */
	public static boolean putInt(String key, int value) {
		if (Obj != null) {
			return Obj.putInt(key, value);
		}
		return false;
	}

	/**
	 * Like getInt, this falls back to 0L rather than the caller's default when no instance exists.
	 */
	public static long getLong(String key, long def) {
		if (Obj != null) {
			return Obj.getLong(key, def);
		}
		return 0L;
	}

	/**
	 * Returns the instance's write result, or false when there is no instance.
	 */
	public static boolean putLong(String key, long value) {
		if (Obj != null) {
			return Obj.putLong(key, value);
		}
		return false;
	}

	/**
	 * Falls back to null, not the caller's default, when no instance exists; otherwise the
	 * instance applies the default.
	 */
	public static String getString(String key, String value) {
		if (Obj != null) {
			return Obj.getString(key, value);
		}
		return null;
	}

	/**
	 * Writes under the bare key; values written here are not seen by the per-hospital getString,
	 * which always reads a key with a hospital id appended.
	 */
	public static boolean putString(String key, String value) {
		if (Obj != null) {
			return Obj.putString(key, value);
		}
		return false;
	}

	// 按医院保存，医院ID为空时保存到默认医院"0"
	public static boolean putString(String key, String hosId, String value) {
		// The id is replaced with "0" whenever StringUtil.isEmpty reports it empty, so callers
		// without a hospital write the shared default entry.
		if (StringUtil.isEmpty(hosId)) {
			hosId = "0";
		}
		if (Obj != null) {
			return Obj.putString(key + hosId, value);
		}
		return false;
	}

	// 按医院读取，未找到时回退到默认医院"0"的值
	public static String getString(String key, String hosId, String value) {
		if (StringUtil.isEmpty(hosId)) {
			hosId = "0";
		}
		if (Obj != null) {
			// The first read uses null as its default, so an absent entry can be told apart from a
			// stored value before the fallback is tried.
			String str = Obj.getString(key + hosId, null);
			if (str == null) {
				// When the id is already "0", the entry just read was the fallback, so the default
				// is returned without reading the same key again.
				if (!hosId.equals("0")) {
					return Obj.getString(key + "0", value);
				}
				return value;
			}
			return str;
		}
		// Without an instance this returns null even when the caller gave a default.
		return null;
	}

	/**
	 * Logged in means both TOKEN and PSNID read back non-empty; the ISLOGIN flag is not checked,
	 * and clear does not write TOKEN.
	 */
	public static boolean isLogin() {
		return StringUtil.isNotEmpty(getString(TOKEN, null)) && StringUtil.isNotEmpty(getString(PSNID, null));
	}


	/**********************************************************************************************
						暂存参数
	 */
	public static class ArgParam {
		//	暂存类型：默认不能重复，重复请加速识字区分
		public static final String PAR_VISIT_CARD_BEAN = "visitCardBean";  // 就诊卡实体类
		/**
		 * These keys only name values and make no storage calls; all 24 strings in this class
		 * differ from each other, as the note above requires.
		 */
		public static final String STR_HOSPITALIZATION_BILL_CARD_TYPE = "hospitalizationBillCardType";  // 住院账单 就诊卡类型
		public static final String STR_HOSPITALIZATION_BILL_CARD_NUM = "hospitalizationBillCardNum";  // 住院账单 就诊卡号
		public static final String STR_VISIT_CARD_TYPE = "visitCardType";  // 门诊缴费 就诊卡类型
		public static final String STR_VISIT_CARD_NUM = "visitCardNum";  // 门诊缴费 就诊卡号
		public static final String STR_PAYMENT_ARREARS_BILL_ID = "paymentArrearsBillId";  // 缴纳欠费账单 账单id
		public static final String STR_EXAM_SETTLEMENT_ITEM_DETAIL = "examSettlementItemDetail";
		public static final String STR_FORM_WHERE = "formWhere";  // 跳转来源
		public static final String INT_PAY_WEB_TYPE = "payWebType";
		//
		public static final String FLOAT_CODE_IMAGE_EXPAND = "codeImageExpand";  // 二维码 图片放大倍数
		public static final String INT_CODE_IMAGE_HEIGHT = "codeImageHeight";  // 二维码高度
		public static final String INT_CODE_IMAGE_WIDTH = "codeImageWidth";  // 二维码宽度
		public static final String STR_CODE_IMAGE_SOURCE = "codeImageSource";  // 二维码原码
		public static final String STR_CODE_IMAGE_TYPE = "codeImageType";  // 二维码类型
		//
		public static final String BOOL_IS_VISIT_CARD_SELF_FLAG = "isVisitCardSelfFlag";  // 就诊卡默认
		/**
		 * Its values 0 and 1 are given in the comment to its right; no other values are handled
		 * here.
		 */
		public static final String INT_VISIT_CENTER_LIST_TYPE = "visitCenterListType";  // 门诊账单现场选择和线上选择（type:0,现场，1：线上）
		public static final String INT_CHOOSE_CARD_TYPE = "chooseCardType";  // 账单选择类型
		// jumpToActivity
		public static final String STR_ACTIVITY_TITLE = "activityTitle";
		public static final String STR_ACTIVITY_NEXT_TITLE = "activityNextTitle";
		//
		public static final String BOOL_IS_FROM_INTELLIGENT_TRIAGE = "isFromIntelligentTriage";
		public static final String BOOL_IS_SHOW_REGISTER_BTN = "isShowRegisterBtn";
		// HELP WEB VIEW TITLE
		public static final String STR_HELP_BEAN= "helpBean";
		//
		public static final String STR_PHYSICAL_EXAM_REPORT_ID= "physicalExamReportId";

		//
		public static final String STR_SATISFACTION_QUESTIONNAIRES_TYPE= "satisfactionQuestionnairesType";
	}
}
