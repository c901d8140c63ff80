/*
 * Holds one scheduled slot as private fields with plain accessors and no behaviour. Apart from the
 * int index, every field is a String that reads null until set. SchemeInfoByCategory holds lists
 * of these objects in groups.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 医生排班(号源)
 */
public class SchemeInfo {
    /**
     * index is an int, so an object that was never given one reports 0, the same value as the
     * first position in a list; code that needs to tell the two apart must track that separately.
     */
    private int index;// 在返回列表中的位置
    private String resDate;// 就诊日期
    private String img;// 图片
    /**
     * resTimeSign is kept as text and no fixed set of values is enforced, so any comparison
     * against a particular marker has to match the string exactly.
     */
    private String resTimeSign;// 上午/下午标志
    private String schemeId;// 排班id
    /**
     * regFee and fee are both strings, so adding them needs parsing: with the + operator, "5" and
     * "10" give "510".
     */
    private String regFee;// 挂号费
    private String fee;// 诊疗费
    private String schStateName;// 排班状态名称
    private String categor;// 号别
    private String categorName;// 号别名称
    private String deptId;// 科室id
    private String deptName;// 科室名称
    private String docName;// 医生姓名
    /**
     * extend is an opaque string passed through untouched; this class never reads or splits it.
     */
    private String extend;// 扩展字段

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getResDate() {
        return resDate;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getResTimeSign() {
        return resTimeSign;
    }

    public void setResTimeSign(String resTimeSign) {
        this.resTimeSign = resTimeSign;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getSchStateName() {
        return schStateName;
    }

    public void setSchStateName(String schStateName) {
        this.schStateName = schStateName;
    }

    public String getCategor() {
        return categor;
    }

    public void setCategor(String categor) {
        this.categor = categor;
    }

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
