/*
 * Central table of fixed codes for the rest of the program. Nested classes hold plain static final
 * int or String constants. Nested enums pair a short code (valueFlag) with a Chinese display text
 * (desc). Each enum converts both ways: valueFlagOf maps a code to its constant and descOf maps a
 * display text to its constant, using hand-written equals or switch chains. Both return null when
 * nothing matches and throw NullPointerException when given null. For every constant X shown,
 * valueFlagOf(X.getValue()) and descOf(X.getDesc()) return X; nothing here holds mutable state or
 * needs a call order.
 */
package com.drarodor.cloud2.common;

/**
 * Acts only as a namespace with no fields or methods of its own. Members are reached as
 * Constant.GROUP.MEMBER. The static final constants in the nested classes are read through the
 * class name, so no instance of Constant or of any nested class is ever needed.
 */
public class Constant {

    /**
     * 就诊中心列表类型
     */
    public  class VISIT_CENTER_LIST_TYPE {

        /**
         *普通
         */
        public static final int COMMON = 0;
        /**
         * 公卫
         */
        public static final int PUBLIC_HEALTH = 1;
    }
    /**
     * 医院指南列表类型
     */
    public  class HOS_GUIDE_TYPE {

        /**
         * 医院信息
         */
        public static final String HOS_INFO = "1";
        /**
         *科室指引
         */
        public static final String FLOORS_GUIDE = "2";
        /**
         * 院内地图
         */
        public static final String MAP = "3";

        /**
         * 特色医学
         */
        public static final String MDEDICAL_TECHNOLOGY = "4";
    }

    /**
     * 发起请求来源，0：平台，1：快付宝
     */
    public  class URL_ASK_SOURCE {
        /**
         * The nested classes hold compile-time constants, so javac copies each value straight into
         * every class that reads it. After changing a number or string here, recompile the callers
         * too, or they keep the old value.
         */
        public static final int ASK_SOURCE_PHS = 0;
        /**
         * Both source codes are primitive ints, so they are compared with == and can serve
         * directly as case labels in a switch over a source value; any other int matches neither.
         */
        public static final int ASK_SOURCE_QUICK_PAY = 1;
    }

    /**
     * 码图类型 1：二维码 2：条形码
     */
    public  class CODE_IMG_TYPE {
        /**
         * Image-type codes are Strings, not ints, so compare them with equals. The string "1"
         * never equals the number 1, and == on a String built at run time tests identity rather
         * than content.
         */
        public static final  String QR_CODE = "1";
        /**
         * BAR_CODE differs from QR_CODE only in its digit, so any caller branching on the type
         * needs an exact equals test on the incoming string.
         */
        public static final  String BAR_CODE = "2";
    }

    /**
     * 撤单的默认订单号
     */
    public  class INSURANCE_REVOKE_DEFAULT_CODE {
        /**
         * Kept as Strings so the exact characters are preserved. The two values differ only in
         * their last digit, so an exact equals comparison is what tells one revoke case from the
         * other.
         */
        public static final  String REVOKE_ORDER_REGISTER = "10001";
        public static final  String REVOKE_ORDER_SELLTEMENT = "10002";
    }



    /**
     * 交易类型，
     * 1：自费 2：参合参保 3普通医保 4市镇农合 5市直机关 6浙江省普通医保
     */
    public  class EXAM_SETTLEMENT_TRADE_TYPE {
        /**
         * Six trade-type codes, "1" through "6", in the order the class comment lists them. A
         * value outside that range has no constant here and simply matches none of them.
         */
        public static final String SELF_PAY = "1";
        public static final String INSURANCE = "2";
        public static final String COMMON_INSURANCE = "3";
        public static final String CITY_RURAL_INSURANCE = "4";
        public static final String CITY_OFFICE_INSURANCE = "5";
        /**
         * Highest code in the group. A new trade type would take the next free string, and any
         * caller switch over these strings would need a matching case.
         */
        public static final String ZJ_PRO_INSURANCE = "6";
    }

    /**
     * 随访问题类型，
     * 1.门诊回访、2.住院回访，3.急诊回访，4.住院心率回访，5.点击随访。
     */
    public  class FOLLOW_UP_QUESTION_TYPE{
        /**
         * Held as text, so a value obtained as a number, for example an int 3, must first become
         * the string "3" before it can equal EMERGENCY.
         */
        public static final String OUTPATIENT = "1";//门诊回访
        public static final String HOSPITALIZED = "2";//住院回访
        public static final String EMERGENCY = "3";//急诊回访
        public static final String HEART_HOSPITALIZED = "4";//住院心率回访
        /**
         * Last of five consecutive codes; "0" and "6" belong to no follow-up type in this group.
         */
        public static final String CLICK_FOLLOWUP = "5";//点击随访
    }

    /**
     * 其他用到的常量
     */
    public class Common{
        /**
         * Unlike the code groups above, these four values are distinct words rather than numeric
         * codes, so none of them can equal another when used side by side as keys.
         */
        public static final String LOCATION = "location";
        public static final String LOCATION_ACTION = "locationAction";
        public static final String LOCATION_LAT = "locationLat";
        public static final String LOCATION_LNG = "locationLng";
    }

    /**
     * 医保模式 1普通医保模式
     */
    public class MEDICARE_MODE{
        /**
         * Mode codes "1" to "3". Only NORMAL is described by the class comment above, so the other
         * two are identified here solely by their codes.
         */
        public static final String NORMAL = "1";
        public static final String TJ = "2";
        public static final String SZ = "3";
    }


    /**
     * 是否显示票据医生卡片 0:显示
     */
    public enum IF_SHOW_DOCTOR_CARD {
        /**
         * Here "0" means show and "1" hide, the reverse of the common 1-means-true habit. Every
         * SHOW/HIDE enum below keeps this same 0-show, 1-hide pairing.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        /**
         * Code form of the constant as exchanged with other code. It is final and set only by the
         * constructor, so it cannot change after the enum is initialised.
         */
        private final String valueFlag;
        /**
         * Chinese display text. descOf matches its input against exactly these characters, with no
         * trimming and no case folding.
         */
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_SHOW_DOCTOR_CARD(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Maps a code to its constant by testing each known code in turn with equals called on the
         * argument. "0" gives SHOW, "1" gives HIDE, and anything else ("2", " 0", "") gives null.
         * Because equals is invoked on the argument itself, a null code throws
         * NullPointerException instead of returning null.
         */
        public static IF_SHOW_DOCTOR_CARD valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            // Unknown codes fall through to here. Callers must check for null before calling
            // getValue or getDesc on the result.
            return null;
        }

        /**
         * Reverse lookup by display text with the same exact matching: "显示" gives SHOW, "隐藏" gives
         * HIDE, other text gives null, and a null argument throws.
         */
        public static IF_SHOW_DOCTOR_CARD descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        /**
         * Named getValue but returns valueFlag, the same string valueFlagOf accepts, so the two
         * calls round-trip for both constants.
         */
        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 是否是医保卡 0：不是 6：是
     */
    public enum IF_MEDICAL_INSURANCE {
        /**
         * Codes here are "0" and "6", not 0 and 1. "6" is also the code CARD_TYPE gives
         * MEDICARE_CARD, though nothing in this file connects the two enums.
         */
        NO("0", "其他"),
        YES("6", "医保卡");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_MEDICAL_INSURANCE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Only "0" and "6" are recognised. "1", which would mean yes in a 0/1 scheme, returns null
         * here.
         */
        public static IF_MEDICAL_INSURANCE valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return NO;
            } else if (valueFlag.equals("6")) {
                return YES;
            }
            return null;
        }

        /**
         * The text for NO is 其他 rather than 否, so descOf("否") returns null in this enum.
         */
        public static IF_MEDICAL_INSURANCE descOf(String descOf) {
            if (descOf.equals("其他")) {
                return NO;
            } else if (descOf.equals("医保卡")) {
                return YES;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }


    /**
     * 就诊明细的缴费类型 1.门诊缴费   2.历史缴费
     */
    public enum CLINIC_PAY_TYPE {
        /**
         * Codes start at "1", so "0" matches nothing and valueFlagOf("0") returns null.
         */
        NOW("1", "门诊缴费"),
        HISTORY("2", "历史缴费");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        CLINIC_PAY_TYPE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Two-branch equals ladder. A new constant needs a branch here and in descOf, or lookups
         * of its code and text return null even though the constant exists.
         */
        public static CLINIC_PAY_TYPE valueFlagOf(String valueFlag) {
            if (valueFlag.equals("1")) {
                return NOW;
            } else if (valueFlag.equals("2")) {
                return HISTORY;
            }
            return null;
        }

        /**
         * Matches the two payment texts exactly; text with surrounding spaces returns null.
         */
        public static CLINIC_PAY_TYPE descOf(String descOf) {
            if (descOf.equals("门诊缴费")) {
                return NOW;
            } else if (descOf.equals("历史缴费")) {
                return HISTORY;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }


    /**
     * 是否显示历史缴费     0 显示   1 隐藏
     */
    public enum IF_HISTORY_PAYMENT_SHOW {
        /**
         * Same codes and texts as IF_SHOW_DOCTOR_CARD, yet a separate type, so a constant of one
         * cannot be passed where the other is expected.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_HISTORY_PAYMENT_SHOW(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * valueFlagOf("1") fails the "0" test, matches the second, and returns HIDE.
         */
        public static IF_HISTORY_PAYMENT_SHOW valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            return null;
        }

        public static IF_HISTORY_PAYMENT_SHOW descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 是否开通健康
     */
    public enum IF_OPEN_HEALTH{
        /**
         * YES is "0" and NO is "1". Code that treats a flag as true when it equals "1" would read
         * this enum backwards.
         */
        YES("0","是"),
        NO("1","否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_OPEN_HEALTH(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns YES and "1" returns NO; any other code, including "2", returns null.
         */
        public static IF_OPEN_HEALTH valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Accepts only 是 and 否. These texts are shared with several enums below, so the result
         * depends on which enum's descOf is called.
         */
        public static IF_OPEN_HEALTH descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 是否认证  0 已认证   1 未认证
     */
    public enum USER_AUTH_FLAG{
        /**
         * VERIFIED is "0" and UN_VERIFIED is "1". valueFlagOf returns null for any other code,
         * which is neither state, so callers need their own rule for that case.
         */
        VERIFIED("0","已认证"),
        UN_VERIFIED("1","未认证");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        USER_AUTH_FLAG(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        public static USER_AUTH_FLAG valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return VERIFIED;
            } else if (valueFlag.equals("1")) {
                return UN_VERIFIED;
            }
            return null;
        }

        /**
         * Texts 已认证 and 未认证 differ only in their first character, and whole-string equals keeps
         * them apart.
         */
        public static USER_AUTH_FLAG descOf(String descOf) {
            if (descOf.equals("已认证")) {
                return VERIFIED;
            } else if (descOf.equals("未认证")) {
                return UN_VERIFIED;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }


    /**
     * 是否显示门诊缴费的取消按钮   0：显示     1 ：隐藏
     */
    public enum IF_SHOW_CLINIC_CANCEL {
        /**
         * Same 0-show, 1-hide codes as the other SHOW/HIDE enums, kept as its own type for the
         * clinic cancel control.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_SHOW_CLINIC_CANCEL(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" gives SHOW and "1" gives HIDE; null input throws at the first equals call.
         */
        public static IF_SHOW_CLINIC_CANCEL valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            return null;
        }

        public static IF_SHOW_CLINIC_CANCEL descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }


    /**
     * 消息推送是否开通   0：是     1 ：否
     */
    public enum IF_MESSAGE_PUSH_OPEN {
        /**
         * YES is "0" and NO is "1", so "0" is the open state here.
         */
        YES("0", "是"),
        NO("1", "否");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_MESSAGE_PUSH_OPEN(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Example: valueFlagOf("0") returns YES on the first test; "true" or "1 " returns null.
         */
        public static IF_MESSAGE_PUSH_OPEN valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        public static IF_MESSAGE_PUSH_OPEN descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 随访预约中是否显示交易号  0：显示     1 ：隐藏
     */
    public enum FOLLOW_UP_IF_SHOW_TRANSACT_NO {
        /**
         * SHOW "0" and HIDE "1", as in the other SHOW/HIDE enums.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        FOLLOW_UP_IF_SHOW_TRANSACT_NO(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Returns null for any code other than "0" or "1", so a missing setting does not silently
         * become SHOW or HIDE.
         */
        public static FOLLOW_UP_IF_SHOW_TRANSACT_NO valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            return null;
        }

        public static FOLLOW_UP_IF_SHOW_TRANSACT_NO descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }


    /**
     * 急投住院是否需要真实缴费   0：需要     1 ：不需要
     */
    public enum IF_REAL_COST {
        /**
         * YES means payment is required and carries "0"; NO carries "1".
         */
        YES("0", "需要"),
        NO("1", "不需要");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_REAL_COST(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        public static IF_REAL_COST valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * 不需要 contains 需要, but equals compares whole strings, so each text maps only to its own
         * constant and descOf("需要") returns YES.
         */
        public static IF_REAL_COST descOf(String descOf) {
            if (descOf.equals("需要")) {
                return YES;
            } else if (descOf.equals("不需要")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 挂号标记：  1 预约挂号  2.当日挂号  3.实时挂号 4.预约 5.弹性门诊
     */
    public enum REGISTER_SIGN_TYPE {
        /**
         * Five registration marks coded "1" to "5" in declaration order, so ordinal() is one less
         * than the numeric code. Lookups still go by the stored string, not by ordinal.
         */
        APPOINMENT_REGISTRATION("1", "预约挂号"),
        DAY_REGISTRATION("2", "当日挂号"),
        REALTIME_REGISTRATION("3", "实时挂号"),
        APPOINMENT("4", "预约"),
        ELASTIC_CLINIC("5", "弹性门诊");


        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        REGISTER_SIGN_TYPE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Walks the five codes in order. valueFlagOf("4") fails the "1" to "3" tests and returns
         * APPOINMENT, while "6" or "0" returns null.
         */
        public static REGISTER_SIGN_TYPE valueFlagOf(String valueFlag) {
            if (valueFlag.equals("1")) {
                return APPOINMENT_REGISTRATION;
            } else if (valueFlag.equals("2")) {
                return DAY_REGISTRATION;
            } else if (valueFlag.equals("3")) {
                return REALTIME_REGISTRATION;
            } else if (valueFlag.equals("4")) {
                return APPOINMENT;
            } else if (valueFlag.equals("5")) {
                return ELASTIC_CLINIC;
            }
            return null;
        }

        /**
         * Whole-string matching keeps 预约 and 预约挂号 apart: descOf("预约") returns APPOINMENT, not
         * APPOINMENT_REGISTRATION, even though one text begins with the other.
         */
        public static REGISTER_SIGN_TYPE descOf(String descOf) {
            if (descOf.equals("预约挂号")) {
                return APPOINMENT_REGISTRATION;
            } else if (descOf.equals("当日挂号")) {
                return DAY_REGISTRATION;
            } else if (descOf.equals("实时挂号")) {
                return REALTIME_REGISTRATION;
            } else if (descOf.equals("预约")) {
                return APPOINMENT;
            } else if (descOf.equals("弹性门诊")) {
                return ELASTIC_CLINIC;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }



    /**
     * 结算弹框是否显示患者年龄   0：显示     1 ：隐藏
     */
    public enum IF_SHOW_CLINIC_AGE {
        /**
         * SHOW "0" and HIDE "1", following the same pairing as the other SHOW/HIDE enums.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_SHOW_CLINIC_AGE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns SHOW and "1" returns HIDE; other codes return null.
         */
        public static IF_SHOW_CLINIC_AGE valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            return null;
        }

        public static IF_SHOW_CLINIC_AGE descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }



    /**
     * 是否支持在线退款   0：支持 1：不支持
     */
    public enum IF_ONLINE_BACK {
        /**
         * Texts are 是 and 否, the same as in IF_OPEN_HEALTH, so a text alone does not say which
         * flag it belongs to.
         */
        YES("0", "是"),
        NO("1", "否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_ONLINE_BACK(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns YES and "1" returns NO; a null code throws rather than yielding either.
         */
        public static IF_ONLINE_BACK valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        public static IF_ONLINE_BACK descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }


    /**
     * 就诊中心医院模式  1、2、3
     */
    public enum CLINIC_MODE {
        /**
         * Three modes coded "1" to "3". Unlike the other enums, this one looks up with a switch on
         * strings rather than an equals ladder.
         */
        XY("1", "湘雅"),
        TY("2", "天一"),
        ED("3", "鄂东");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        CLINIC_MODE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * A switch on a String compares by hashCode and then equals, so matching is as exact as in
         * the ladders. Unknown codes reach default and return null, and a null argument throws
         * NullPointerException when the switch evaluates it.
         */
        public static CLINIC_MODE valueFlagOf(String valueFlag) {
            switch (valueFlag){
                case "1":return XY;
                case "2":return TY;
                case "3":return ED;
                default: return null;
            }
        }

        /**
         * Same switch form for display texts. The three declared texts are the only inputs that
         * return a constant.
         */
        public static CLINIC_MODE descOf(String descOf) {
            switch (descOf){
                case "湘雅":return XY;
                case "天一":return TY;
                case "鄂东":return ED;
                default: return null;
            }
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }


    /**
     * 是否显示在线咨询  0:显示
     */
    public enum IF_MEDI_SHOW {
        /**
         * SHOW "0" and HIDE "1", like the other SHOW/HIDE enums.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_MEDI_SHOW(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" gives SHOW and "1" gives HIDE; anything else gives null.
         */
        public static IF_MEDI_SHOW valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            return null;
        }

        public static IF_MEDI_SHOW descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 住院消费二级菜单 1.预交金充值   2.日费用单   3.总计清单  4.催款单
     */
    public enum HOSPITAL_TAB_DIS {
        /**
         * Here the code and the display text are the same Chinese string for every constant.
         * getValue and getDesc therefore return equal strings, and valueFlagOf and descOf give the
         * same answer for any input. The numbers 1 to 4 in the class comment are not stored;
         * ordinal() runs 0 to 3 in that order.
         */
        CHARGE("预交金充值", "预交金充值"),
        DAILY_EXPENSE_BILL("日费用单", "日费用单"),
        TOTAL_EXPENSE_BILL("总计清单", "总计清单"),
        REMINDER_BILL("催款单", "催款单");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOSPITAL_TAB_DIS(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Matches on the Chinese text, since that is what valueFlag holds. A numeric code such as
         * "1" returns null.
         */
        public static HOSPITAL_TAB_DIS valueFlagOf(String valueFlag) {
            if (valueFlag.equals("预交金充值")) {
                return CHARGE;
            } else if (valueFlag.equals("日费用单")) {
                return DAILY_EXPENSE_BILL;
            } else if (valueFlag.equals("总计清单")) {
                return TOTAL_EXPENSE_BILL;
            } else if (valueFlag.equals("催款单")) {
                return REMINDER_BILL;
            }
            return null;
        }

        /**
         * Same four texts and results as valueFlagOf.
         */
        public static HOSPITAL_TAB_DIS descOf(String descOf) {
            if (descOf.equals("预交金充值")) {
                return CHARGE;
            } else if (descOf.equals("日费用单")) {
                return DAILY_EXPENSE_BILL;
            } else if (descOf.equals("总计清单")) {
                return TOTAL_EXPENSE_BILL;
            } else  if (descOf.equals("催款单")) {
                return REMINDER_BILL;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 缴费webview  0 挂号   1诊间结算  2体检套餐  3欠费缴费  4预交金充值  5家庭医生签约  6就诊卡充值
     */
    public enum PAY_WEB_TYPE {
        /**
         * The only enum here whose code is an int. The values 0 to 6 equal each constant's
         * ordinal() as declared, but lookups use the stored number, so reordering constants
         * changes ordinal() without changing valueFlagOf.
         */
        REGISTER(0, "挂号"),
        EXAM_SETTLEMENT(1, "诊间结算"),
        PHYSICALORDER(2, "体检套餐"),
        PAYMENTARREARS(3, "欠费缴费"),
        CHARGE(4,"预交金充值"),
        FAMDOCSIGN(5,"家庭医生签约"),
        VISITCARDCHARGE(6,"就诊卡充值");

        /**
         * Primitive int, so getValue returns an int and comparisons use ==.
         */
        private final int valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        PAY_WEB_TYPE(int valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Takes an int, so there is no null case. Any number outside 0 to 6, such as -1 or 7,
         * returns null. A String code must be parsed before calling this.
         */
        public static PAY_WEB_TYPE valueFlagOf(int valueFlag) {
            if (valueFlag == 0) {
                return REGISTER;
            } else if (valueFlag == 1) {
                return EXAM_SETTLEMENT;
            } else if (valueFlag == 2) {
                return PHYSICALORDER;
            } else if (valueFlag == 3) {
                return PAYMENTARREARS;
            } else if (valueFlag == 4) {
                return CHARGE;
            } else if (valueFlag == 5) {
                return FAMDOCSIGN;
            } else if (valueFlag == 6) {
                return VISITCARDCHARGE;
            }
            return null;
        }

        /**
         * Looks up by text. 预交金充值 is also a HOSPITAL_TAB_DIS text, but each enum's descOf returns
         * only its own constants.
         */
        public static PAY_WEB_TYPE descOf(String descOf) {
            if (descOf.equals("挂号")) {
                return REGISTER;
            } else if (descOf.equals("诊间结算")) {
                return EXAM_SETTLEMENT;
            } else if (descOf.equals("体检套餐")) {
                return PHYSICALORDER;
            } else  if (descOf.equals("欠费缴费")) {
                return PAYMENTARREARS;
            } else if (descOf.equals("预交金充值")) {
                return CHARGE;
            } else if (descOf.equals("家庭医生签约")) {
                return FAMDOCSIGN;
            } else if (descOf.equals("就诊卡充值")) {
                return VISITCARDCHARGE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        /**
         * Returns the primitive code that valueFlagOf(int) accepts.
         */
        public int getValue() {
            return valueFlag;
        }
    }


    /**
     * 星期几
     */
    public enum WEEK_DAY {
        /**
         * Codes run from "1" for Sun to "7" for Sat, the same numbering as java.util.Calendar's
         * DAY_OF_WEEK fields, while declaration order puts Sun last. ordinal() of Mon is 0 and of
         * Sun is 6, so ordinal and code never agree.
         */
        Mon("2", "星期一"),
        Tues("3", "星期二"),
        Wed("4", "星期三"),
        Thur("5", "星期四"),
        Fri("6", "星期五"),
        Sat("7", "星期六"),
        Sun("1", "星期天");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        WEEK_DAY(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Example: valueFlagOf("1") fails the "2" through "7" tests first and returns Sun. "0" or
         * "8" returns null.
         */
        public static WEEK_DAY valueFlagOf(String valueFlag) {
            if (valueFlag.equals("2")) {
                return Mon;
            } else if (valueFlag.equals("3")) {
                return Tues;
            } else if (valueFlag.equals("4")) {
                return Wed;
            } else if (valueFlag.equals("5")) {
                return Thur;
            } else if (valueFlag.equals("6")) {
                return Fri;
            } else if (valueFlag.equals("7")) {
                return Sat;
            } else if (valueFlag.equals("1")) {
                return Sun;
            }
            return null;
        }

        /**
         * Sunday's text is 星期天. The variant 星期日 is not accepted and returns null.
         */
        public static WEEK_DAY descOf(String descOf) {
            if (descOf.equals("星期一")) {
                return Mon;
            } else if (descOf.equals("星期二")) {
                return Tues;
            } else if (descOf.equals("星期三")) {
                return Wed;
            } else if (descOf.equals("星期四")) {
                return Thur;
            } else if (descOf.equals("星期五")) {
                return Fri;
            } else if (descOf.equals("星期六")) {
                return Sat;
            } else if (descOf.equals("星期天")) {
                return Sun;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 卡类型  1 就诊卡号  2 健康卡号
     */
    public enum CARD_TYPE{
        /**
         * Card-type codes run "1" to "15", then "17" and "18". No constant carries "16", so
         * valueFlagOf("16") returns null.
         */
        HOS_CARD("1", "就诊卡号"),
        HEALTH_CARD("2", "健康卡号"),
        CASE_ID("3", "病历ID号"),
        OUTPATIENT_CARD("4", "门诊卡号"),
        GUIDE_NUM("5", "引导单号"),
        MEDICARE_CARD("6", "医保卡号"),
        BANK_CARD("7", "银行卡号"),
        /**
         * NULL is an ordinary enum constant with code "8" and an empty desc, not Java null.
         * descOf("") returns this constant, while descOf(null) throws.
         */
        NULL("8", ""),
        CONTRACT_CARD("9", "合同号"),
        NO_CARD("10", "无卡"),
        HOS_NUM("11", "住院号"),
        MEDICAL_RECORD_NUM("12", "病历号"),
        BABY_DRAGON_CARD("13", "宝贝龙卡"),
        JT_BANK_DEBIT_CARD("14", "交通银行借记卡"),
        CITIZEN_CARD("15", "市民卡"),
        CLOUD_CARD("17","云卡"),//云卡上传到服务器的key值为17
        SIN_CARD("18","社保卡"),//社保卡对应服务器的卡类型的key值是18
        /**
         * The lone semicolon ends the constant list; fields and methods may only follow it.
         */
        ;
        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        CARD_TYPE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Codes are compared as whole strings. "1" returns HOS_CARD, while "10" fails that test
         * and later returns NO_CARD. A padded "01" returns null.
         */
        public static CARD_TYPE valueFlagOf(String valueFlag) {
            if (valueFlag.equals("1")) {
                return HOS_CARD;
            } else if (valueFlag.equals("2")) {
                return HEALTH_CARD;
            } else if (valueFlag.equals("3")) {
                return CASE_ID;
            } else if (valueFlag.equals("4")) {
                return OUTPATIENT_CARD;
            } else if (valueFlag.equals("5")) {
                return GUIDE_NUM;
            } else if (valueFlag.equals("6")) {
                return MEDICARE_CARD;
            } else if (valueFlag.equals("7")) {
                return BANK_CARD;
            } else if (valueFlag.equals("8")) {
                return NULL;
            } else if (valueFlag.equals("9")) {
                return CONTRACT_CARD;
            } else if (valueFlag.equals("10")) {
                return NO_CARD;
            } else if (valueFlag.equals("11")) {
                return HOS_NUM;
            } else if (valueFlag.equals("12")) {
                return MEDICAL_RECORD_NUM;
            } else if (valueFlag.equals("13")) {
                return BABY_DRAGON_CARD;
            } else if (valueFlag.equals("14")) {
                return JT_BANK_DEBIT_CARD;
            } else if (valueFlag.equals("15")) {
                return CITIZEN_CARD;
            } else if (valueFlag.equals("17")) {
                return CLOUD_CARD;
            } else if (valueFlag.equals("18")) {
                return SIN_CARD;
            }
            // Reached for "16", codes above "18", and any non-numeric text.
            return null;
        }

        /**
         * The empty-string branch sits between the 银行卡号 and 合同号 tests. Since each test is an exact
         * equals, its position does not change any result.
         */
        public static CARD_TYPE descOf(String descOf) {
            if (descOf.equals("就诊卡号")) {
                return HOS_CARD;
            } else if (descOf.equals("健康卡号")) {
                return HEALTH_CARD;
            } else if (descOf.equals("病历ID号")) {
                return CASE_ID;
            } else if (descOf.equals("门诊卡号")) {
                return OUTPATIENT_CARD;
            } else if (descOf.equals("引导单号")) {
                return GUIDE_NUM;
            } else if (descOf.equals("医保卡号")) {
                return MEDICARE_CARD;
            } else if (descOf.equals("银行卡号")) {
                return BANK_CARD;
            } else if (descOf.equals("")) {
                return NULL;
            } else if (descOf.equals("合同号")) {
                return CONTRACT_CARD;
            } else if (descOf.equals("无卡")) {
                return NO_CARD;
            } else if (descOf.equals("住院号")) {
                return HOS_NUM;
            } else if (descOf.equals("病历号")) {
                return MEDICAL_RECORD_NUM;
            } else if (descOf.equals("宝贝龙卡")) {
                return BABY_DRAGON_CARD;
            } else if (descOf.equals("交通银行借记卡")) {
                return JT_BANK_DEBIT_CARD;
            } else if (descOf.equals("市民卡")) {
                return CITIZEN_CARD;
            } else if (descOf.equals("云卡")) {
                return CLOUD_CARD;
            } else if (descOf.equals("社保卡")) {
                return SIN_CARD;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }


    /**
     * 住院费用单 1.日费用单   2.催款单   3.总计清单
     */
    public enum COST_TYPE {
        /**
         * Declared 1, 3, 2 rather than in numeric order, so ordinal() of TOTAL_BILL is 1 while its
         * code is "3". values() returns the constants in this declared order.
         */
        DAILY_EXPENSE_BILL("1", "日费用单"),
        TOTAL_BILL("3", "总计清单"),
        REMINDER_BILL("2", "催款单");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        COST_TYPE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * valueFlagOf("2") fails the "1" and "3" tests and returns REMINDER_BILL.
         */
        public static COST_TYPE valueFlagOf(String valueFlag) {
            if (valueFlag.equals("1")) {
                return DAILY_EXPENSE_BILL;
            } else if (valueFlag.equals("3")) {
                return TOTAL_BILL;
            } else if (valueFlag.equals("2")) {
                return REMINDER_BILL;
            }
            return null;
        }

        /**
         * Text lookup does not depend on code order. 总计清单 returns TOTAL_BILL whatever its code.
         */
        public static COST_TYPE descOf(String descOf) {
            if (descOf.equals("日费用单")) {
                return DAILY_EXPENSE_BILL;
            } else if (descOf.equals("总计清单")) {
                return TOTAL_BILL;
            } else  if (descOf.equals("催款单")) {
                return REMINDER_BILL;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 支付状态
     */
    public enum PAY_STATE {
        /**
         * Four payment states coded "0" to "3". YES, the paid state, is "0".
         */
        YES("0", "已付费"),
        NOT("1", "未付费"),
        FAIL("2", "失败"),
        SAVED_UN_PAY("3", "保存未付费");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        PAY_STATE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Any code besides the four, for example "4", gives null, which is none of the four
         * states.
         */
        public static PAY_STATE valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NOT;
            } else  if (valueFlag.equals("2")) {
                return FAIL;
            } else  if (valueFlag.equals("3")) {
                return SAVED_UN_PAY;
            }
            return null;
        }

        /**
         * SAVED_UN_PAY's text 保存未付费 ends with 未付费, but whole-string equals keeps descOf("未付费") on
         * NOT.
         */
        public static PAY_STATE descOf(String descOf) {
            if (descOf.equals("已付费")) {
                return YES;
            } else if (descOf.equals("未付费")) {
                return NOT;
            } else  if (descOf.equals("失败")) {
                return FAIL;
            } else  if (descOf.equals("保存未付费")) {
                return SAVED_UN_PAY;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 更新版本控制
     */
    public enum IF_UPDATE_VERSION {
        /**
         * UPDATE is "0" and NOT is "1". NOT is also a constant name in PAY_STATE and
         * HOS_MUST_CARD, so refer to it through its enum.
         */
        UPDATE("0", "更新"),
        NOT("1", "不更新");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_UPDATE_VERSION(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns UPDATE and "1" returns NOT; other codes return null.
         */
        public static IF_UPDATE_VERSION valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return UPDATE;
            } else if (valueFlag.equals("1")) {
                return NOT;
            }
            return null;
        }

        public static IF_UPDATE_VERSION descOf(String descOf) {
            if (descOf.equals("更新")) {
                return UPDATE;
            } else if (descOf.equals("不更新")) {
                return NOT;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     *是否显示检验检查
     */
    public enum IF_SHOW_EXAMING {
        /**
         * SHOW "0" and HIDE "1", matching the other SHOW/HIDE enums.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_SHOW_EXAMING(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Exact equals on the code; null input throws.
         */
        public static IF_SHOW_EXAMING valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            return null;
        }

        public static IF_SHOW_EXAMING descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 是否为客户  1 是   2 否
     */
    public enum HOS_PAYOR{
        /**
         * Breaks the 0/1 pattern: YES is "1" and NO is "2", so "0" returns null here though it
         * means yes in IF_OPEN_HEALTH.
         */
        YES("1","是"),
        NO("2","否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOS_PAYOR(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * valueFlagOf("1") returns YES here, where the same code means NO in the 0/1 yes/no enums.
         */
        public static HOS_PAYOR valueFlagOf(String valueFlag) {
            if (valueFlag.equals("1")) {
                return YES;
            } else if (valueFlag.equals("2")) {
                return NO;
            }
            return null;
        }

        public static HOS_PAYOR descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     *是否显示排队情况
     */
    public enum IF_SHOW_QUEUING {
        /**
         * SHOW "0" and HIDE "1", as elsewhere.
         */
        SHOW("0", "显示"),
        HIDE("1", "隐藏");

        private final String valueFlag;
        private final String desc;
        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_SHOW_QUEUING(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" gives SHOW and "1" gives HIDE; other codes give null.
         */
        public static IF_SHOW_QUEUING valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            return null;
        }

        public static IF_SHOW_QUEUING descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 出诊类型:2:普通、3:专家、空:普通和专家、4:检查、6:检验、7:药房
     */
    public enum DEPT_CALL_TYPE {
        /**
         * Codes "1" and "5" are unused, and BOTH carries an empty string. valueFlagOf("5") returns
         * null.
         */
        COMMON("2", "普通"),
        EXPERT("3", "专家"),
        BOTH("", "普通和专家"),
        CHECK("4", "检查"),
        INSPECTION("6", "检验"),
        PHARMACY("7","药房");


        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        DEPT_CALL_TYPE(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * An empty string matches the third test and returns BOTH, but null throws at the first
         * equals call. A caller holding null must decide how to map it before calling.
         */
        public static DEPT_CALL_TYPE valueFlagOf(String valueFlag) {
            if (valueFlag.equals("2")) {
                return COMMON;
            } else if (valueFlag.equals("3")) {
                return EXPERT;
            } else if (valueFlag.equals("")) {
                return BOTH;
            } else if (valueFlag.equals("4")) {
                return CHECK;
            } else if (valueFlag.equals("6")) {
                return INSPECTION;
            } else if (valueFlag.equals("7")) {
                return PHARMACY;
            }
            return null;
        }

        /**
         * Texts are matched whole, so 普通 returns COMMON and only the full 普通和专家 returns BOTH.
         */
        public static DEPT_CALL_TYPE descOf(String descOf) {
            if (descOf.equals("普通")) {
                return COMMON;
            } else if (descOf.equals("专家")) {
                return EXPERT;
            } else if (descOf.equals("普通和专家")) {
                return BOTH;
            } else if (descOf.equals("检查")) {
                return CHECK;
            } else if (descOf.equals("检验")) {
                return INSPECTION;
            } else if (descOf.equals("药房")) {
                return PHARMACY;
            }
            return null;
        }

        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 是否显示挂号号源   0 显示   1 隐藏
     */
    public enum IF_SHOW_GH_NUMBER{
        /**
         * SHOW "0" and HIDE "1", like the other SHOW/HIDE enums.
         */
        SHOW("0","显示"),
        HIDE("1","隐藏");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IF_SHOW_GH_NUMBER(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" gives SHOW and "1" gives HIDE; anything else gives null.
         */
        public static IF_SHOW_GH_NUMBER valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return SHOW;
            } else if (valueFlag.equals("1")) {
                return HIDE;
            }
            return null;
        }

        public static IF_SHOW_GH_NUMBER descOf(String descOf) {
            if (descOf.equals("显示")) {
                return SHOW;
            } else if (descOf.equals("隐藏")) {
                return HIDE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 激活就诊卡页面，就诊卡号是否可以对身份证编辑
     */
    public enum HOS_CARD_IDCARD_EDIT{
        /**
         * YES "0" and NO "1". This and the next five HOS_CARD_ enums share codes and texts but
         * remain separate types, so each flag needs its own enum's lookup.
         */
        YES("0","是"),
        NO("1","否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOS_CARD_IDCARD_EDIT(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns YES and "1" returns NO; other codes return null and null throws.
         */
        public static HOS_CARD_IDCARD_EDIT valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        /**
         * Accepts only 是 and 否.
         */
        public static HOS_CARD_IDCARD_EDIT descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 激活就诊卡页面，就诊卡号是否可以对姓名编辑
     */
    public enum HOS_CARD_NAME_EDIT{
        /**
         * Same 0-yes, 1-no codes as HOS_CARD_IDCARD_EDIT, applied to the name flag.
         */
        YES("0","是"),
        NO("1","否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOS_CARD_NAME_EDIT(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns YES and "1" returns NO; any other code returns null.
         */
        public static HOS_CARD_NAME_EDIT valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        public static HOS_CARD_NAME_EDIT descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 激活就诊卡页面，就出生日期是否可查看
     */
    public enum HOS_CARD_DATE_SHOW{
        /**
         * YES "0" and NO "1" for the birth-date visibility flag.
         */
        YES("0","是"),
        NO("1","否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOS_CARD_DATE_SHOW(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Exact equals on "0" and "1"; other codes return null.
         */
        public static HOS_CARD_DATE_SHOW valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        public static HOS_CARD_DATE_SHOW descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 激活就诊卡页面，就诊卡号是否可查看
     */
    public enum HOS_CARD_CARD_SHOW{
        /**
         * YES "0" and NO "1" for the card-number visibility flag.
         */
        YES("0","是"),
        NO("1","否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOS_CARD_CARD_SHOW(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns YES and "1" returns NO.
         */
        public static HOS_CARD_CARD_SHOW valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        public static HOS_CARD_CARD_SHOW descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 激活就诊卡页面，就诊卡验证码是否显示
     */
    public enum HOS_CARD_CHECKNUM_SHOW{
        /**
         * YES "0" and NO "1" for the verification-code visibility flag.
         */
        YES("0","是"),
        NO("1","否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOS_CARD_CHECKNUM_SHOW(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * Returns null for codes other than "0" and "1".
         */
        public static HOS_CARD_CHECKNUM_SHOW valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        public static HOS_CARD_CHECKNUM_SHOW descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 激活就诊卡页面，就诊卡的身份证是否显示
     */
    public enum HOS_CARD_IDCARD_SHOW{
        /**
         * YES "0" and NO "1" for the ID-card visibility flag.
         */
        YES("0","是"),
        NO("1","否");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOS_CARD_IDCARD_SHOW(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns YES and "1" returns NO; null input throws.
         */
        public static HOS_CARD_IDCARD_SHOW valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return YES;
            } else if (valueFlag.equals("1")) {
                return NO;
            }
            return null;
        }

        public static HOS_CARD_IDCARD_SHOW descOf(String descOf) {
            if (descOf.equals("是")) {
                return YES;
            } else if (descOf.equals("否")) {
                return NO;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     * 激活就诊卡页面，就诊卡是否必选
     */
    public enum HOS_MUST_CARD{
        /**
         * Three states coded "1" to "3". There is no "0", so valueFlagOf("0") returns null.
         */
        MUST("1","必须"),
        NOT("2","不用"),
        MAYBE("3","可选");

        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        HOS_MUST_CARD(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * valueFlagOf("3") fails the "1" and "2" tests and returns MAYBE.
         */
        public static HOS_MUST_CARD valueFlagOf(String valueFlag) {
            if (valueFlag.equals("1")) {
                return MUST;
            } else if (valueFlag.equals("2")) {
                return NOT;
            }else if (valueFlag.equals("3")) {
                return MAYBE;
            }
            return null;
        }

        /**
         * Texts 必须, 不用 and 可选 are the only accepted inputs.
         */
        public static HOS_MUST_CARD descOf(String descOf) {
            if (descOf.equals("必须")) {
                return MUST;
            } else if (descOf.equals("不用")) {
                return NOT;
            }else if (descOf.equals("可选")) {
                return MAYBE;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     *  0显示 1不显示
     */
    public enum DataIfShow{
        /**
         * TURE is "0" with text 显示 and FAIL is "1" with 不显示. Its hide text differs from the 隐藏
         * used by the SHOW/HIDE enums, so descOf("隐藏") returns null here.
         */
        TURE("0","显示"),
        FAIL("1","不显示");


        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        DataIfShow(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns TURE and "1" returns FAIL; other codes return null.
         */
        public static DataIfShow valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return TURE;
            } else if (valueFlag.equals("1")) {
                return FAIL;
            }
            return null;
        }

        /**
         * 不显示 contains 显示, but whole-string equals maps each text only to its own constant.
         */
        public static DataIfShow descOf(String descOf) {
            if (descOf.equals("显示")) {
                return TURE;
            } else if (descOf.equals("不显示")) {
                return FAIL;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return valueFlag;
        }
    }

    /**
     *  0可点击 1不可点击
     */
    public enum IconIfClick{
        /**
         * Same "0" and "1" codes as DataIfShow, with clickable texts.
         */
        TURE("0","可点击"),
        FAIL("1","不可点击");


        private final String valueFlag;
        private final String desc;

        /**
         * 枚举构造函数
         *
         * @param valueFlag 编号
         * @param desc      描述
         */
        IconIfClick(String valueFlag, String desc) {
            this.valueFlag = valueFlag;
            this.desc = desc;
        }

        /**
         * "0" returns TURE and "1" returns FAIL; null input throws at the first equals call.
         */
        public static IconIfClick valueFlagOf(String valueFlag) {
            if (valueFlag.equals("0")) {
                return TURE;
            } else if (valueFlag.equals("1")) {
                return FAIL;
            }
            return null;
        }

        /**
         * 不可点击 contains 可点击, and whole-string equals keeps them apart.
         */
        public static IconIfClick descOf(String descOf) {
            if (descOf.equals("可点击")) {
                return TURE;
            } else if (descOf.equals("不可点击")) {
                return FAIL;
            }
            return null;
        }
        public String getDesc() {
            return desc;
        }

        /**
         * Returns the code string that valueFlagOf accepts, so the two round-trip for both
         * constants.
         */
        public String getValue() {
            return valueFlag;
        }
    }





}
