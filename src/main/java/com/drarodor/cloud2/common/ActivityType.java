/*
 * Lists int codes that label app screens and flows such as registration, visiting-card management,
 * body checks, inpatient settlement and payment. Every constant holds a distinct value, although
 * the numbering does not follow declaration order and skips 4, 10, 11 and 60.
 */
package com.drarodor.cloud2.common;

public class ActivityType {
	/**
	 * A new code must take an unused value, because two equal constants could not be told apart
	 * when compared or switched on as ints.
	 */
	public static final int mainActivity = 0;

	public static final int areaHomeActivity = 1;
	public static final int selectAreaActivity = 2;

	public static final int searchHosDoc = 3;
	public static final int hospitalDetailActivity = 8;
	public static final int searchDepartActivity = 12;
	public static final int healthDetailActivity = 13;
	public static final int searchDepAndDocActivity = 14;
	public static final int orderRecordActivity = 7;
	public static final int checkLoginActivity = 17;
	public static final int loginActivity = 5;
	public static final int rateActivity = 16;
	public static final int confirmOrderActivity = 6;
	public static final int specialDoctorInfoActivity = 24;
	public static final int registSuccessActivity = 22;
	//注册
	public static final int userRegisterActivity = 51;
	/**
	 * userRegisterAgreement (21) is numbered far from userRegisterActivity (51) just above, so
	 * neighbouring names do not imply neighbouring values.
	 */
	public static final int userRegisterAgreement = 21;
	//就诊人管理
	public static final int visitCardActivity = 52;
	public static final int checkImageLockActivity = 18;
	public static final int imageLockActivity = 19;
	public static final int captureActivity = 20;

	public static final int registrationAppointmentActivity = 9;
	public static final int bodySymptomActivity=26;
	public static final int complicatingSymptom=27;
	public static final int suggestDepartmentActivity=28;
	public static final int resetPasswordActivity=23;
	public static final int bodyReportActivity=29;
	public static final int doctorSchemeAndMemo=15;
	public static final int selectArrangementActivity = 25;
	/**
	 * bodyCheckActivity (30) and BodyCheckActivity (41) further down differ only in letter case;
	 * they are separate codes, so the spelling chosen selects a different value.
	 */
	public static final int bodyCheckActivity = 30;
	//新体检下单
	public static final int BodyCheckInputActivity = 31;
	public static final int SearchDoctorActivity = 32;
	public static final int SelectDepartmentActivity2 = 33;
	public static final int DepartmentInfoActivity = 34;
	public static final int FeedBackActivity = 35;
	public static final int MyCollectActivity =36;
	public static final int NumberSelectHospitalActivity =37;
	public static final int MyServiceActivity =38;
	public static final int CheckActivity =39;
	public static final int NumberActivityNoLogin =40;
	//体检
	public static final int BodyCheckActivity =41;
	//体检-预约详情
	public static final int REGISTRATION_DETAIL =45;
	public static final int REGISTRATION_INFO =47;
	//新体检详情
	public static final int PHYSICALORDER_DETAIL =66;
	//体检报告
	public static final int PHYSICAL_EXAM_REPORT =69;
	//就诊人管理
	public static final int CHOOSE_RELATED_PERSON =70;
	/**
	 * Codes 70 to 77 run consecutively from CHOOSE_RELATED_PERSON to TO_CHECK_OUT, so the next
	 * value above 77 that is still unused is 78.
	 */
	public static final int EDIT_RELATED_PERSON_PHONE =71;
	public static final int CONFIRM_INSURANCE_INFO =72;
	public static final int SETTLEMENT_REVOKE_ORDER = 73;
	public static final int PAYMENT_ARREARS_ORDER = 74;
	public static final int PAYMENT_ARREARS_RESULT = 75;
	public static final int FAM_DOC_SIGN_PAY = 76;
	public static final int TO_CHECK_OUT = 77;
	// 删除-就诊人
	public static final int DELETE_CARD = 42;
	public static final int DELETE_CARD_DONE = 43;
	// 支付结果
	public static final int PAY_RESULT = 44;

	public static final int REGISTRATION_NOTIFY = 46;
	public static final int REGISTRATION_PAY = 48;
	public static final int REGISTRATION_RECORD = 49;
	// 查看已登记就诊人名单
	public static final int CHOOSECARD = 50;
	public static final int ConfirmClinicCard = 53;
	// 选择医院
	public static final int CHOOSEHOSPITAL = 56;
	// 选择医生
	public static final int selectDoctorActivity = 54;
	// 生成住院结算支付订单
	public static final int SETTLEMENT_PAY = 57;
	// 查看住院结算明细
	public static final int SETTLEMENT_DETAIL = 58;
	// 添加就诊人
	public static final int ADD_VISITING_CARD = 59;
	/**
	 * MYREGISTERSINGLE (55) fills the gap between selectDoctorActivity (54) and CHOOSEHOSPITAL
	 * (56), which are declared in the opposite order.
	 */
	public static final int MYREGISTERSINGLE = 55;
	// 预约检查预约详情
	public static final int CHECK_APPOINTMENT_DETAIL = 61;
	// 预约检查预约申请
	public static final int CHECK_APPOINTMENT_APPLY = 62;
	// 预约检查预约添加
	public static final int CHECK_APPOINTMENT_ADD = 63;
	// 用药提醒
	public static final int MEDICINAL_REMIND = 64;
	// 查询医院
	public static final int SEARCH_HOS = 65;
	// 新体检缴费
	public static final int PHYSICALORDER_PAY = 67;
	// 新体检列表
	public static final int PHYSICALORDER_LIST = 68;
	// 获取医保缴费码
	public static final int CHARGE_PAY = 136;
	/**
	 * CHARGE_PAY (136) and CHARGE_PAY_OK (153) lie far above every other code here, whose values
	 * otherwise stop at 77.
	 */
	public static final int CHARGE_PAY_OK = 153;
}
