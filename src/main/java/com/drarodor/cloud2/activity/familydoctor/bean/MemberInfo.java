/*
 * Serializable record of one family member and that member's signing state, filled by fastjson
 * from a member list and passed whole through an Intent. Most values are kept as the Strings the
 * server sends, including age, the head-of-household flag and the status code. Callers therefore
 * compare them as text, for example "30".equals(getSignStatus()), instead of as numbers.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.io.Serializable;

/**
 * 家庭成员签约信息，由fastjson解析(120313 memberList)，通过"memberInfo"在Intent中传递
 */
public class MemberInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps Intent round-trips compatible while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String name;// 姓名
    private String sex;// 性别
    /**
     * Age is held as a String, so arithmetic on it needs an explicit parse, and that parse fails
     * on non-numeric text.
     */
    private String age;// 年龄
    private String idCard;// 身份证号
    private String phone;// 手机号
    private String address;// 地址
    /**
     * Only the exact text "1" means yes. Null or any other value should be treated as not head of
     * household when compared with equals.
     */
    private String master;// 是否户主 "1"是 "0"否
    private String signId;// 签约id
    /**
     * The codes are Strings, so "30" and 30 are different things. An absent status parses to null,
     * not to "0".
     */
    private String signStatus;// 签约状态 90：已失效 0：未签约 10：待支付 20：待签约 30：已签约
    private String signStatusName;// 签约状态名称
    /**
     * A long that stays 0 when the JSON omits it. Its unit is whatever the server sends.
     */
    private long createTime;// 添加时间
    private long validTerm;// 有效期

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignStatusName() {
        return signStatusName;
    }

    public void setSignStatusName(String signStatusName) {
        this.signStatusName = signStatusName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getValidTerm() {
        return validTerm;
    }

    public void setValidTerm(long validTerm) {
        this.validTerm = validTerm;
    }
}
