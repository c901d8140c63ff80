/*
 * One medical cost record, pending or paid: order id, trade type, visit number and date,
 * department, cost type, total, hospital and payment serial. Apart from the int order id, every
 * field is a String passed through plain accessors.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 医疗费用(待缴费/已缴费记录)
 */
public class MedicalCostBean {
    /**
     * The order id is a primitive int, unlike the other ids here. It cannot hold values above
     * 2147483647, and an unset id reads as 0, which cannot be told apart from a real 0.
     */
    private int platOrderId;// 平台订单号
    /**
     * The trade type is an uninterpreted string; any branching on it must handle unknown or null
     * values.
     */
    private String tradeType;// 交易类型
    private String visitNo;// 就诊号
    private String visitDate;// 就诊日期
    private String deptId;// 科室id
    private String deptName;// 科室名称
    private String costTypeCode;// 费用类型编码
    private String costTypeName;// 费用类型名称
    /**
     * The total cost is text, so adding several records, for example 12.30 plus 7.70 giving 20.00,
     * needs parsing first, ideally with BigDecimal to keep cents exact.
     */
    private String totalCost;// 总费用
    private String hosId;// 医院id
    private String hosName;// 医院名称
    /**
     * The payment serial is stored as given; nothing in the class links its presence to whether
     * the record counts as paid.
     */
    private String paySeq;// 支付流水号

    public int getPlatOrderId() {
        return platOrderId;
    }

    public void setPlatOrderId(int platOrderId) {
        this.platOrderId = platOrderId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getVisitNo() {
        return visitNo;
    }

    public void setVisitNo(String visitNo) {
        this.visitNo = visitNo;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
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

    public String getCostTypeCode() {
        return costTypeCode;
    }

    public void setCostTypeCode(String costTypeCode) {
        this.costTypeCode = costTypeCode;
    }

    public String getCostTypeName() {
        return costTypeName;
    }

    public void setCostTypeName(String costTypeName) {
        this.costTypeName = costTypeName;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getPaySeq() {
        return paySeq;
    }

    public void setPaySeq(String paySeq) {
        this.paySeq = paySeq;
    }
}
