/*
 * Plain holder for one settlement order row. It carries the patient, hospital, department and
 * doctor ids and names, the cost type, the total, visit date and number, trade state and payment
 * sequence, with no logic beyond getters and setters.
 */
package com.drarodor.cloud2.activity.bean;

public class ExamSettlementOrderBean {
    private String hosPatientId;//住院号
    private String costTypeCode;
    private String costTypeName;
    /**
     * The total is kept as a string, so summing or comparing totals needs parsing first.
     */
    private String totalCost;// 总金额
    private String hosId;// 医院id
    private String hosName;// 医院名称
    /**
     * This is the only numeric id. It defaults to 0 until setPlatOrderId is called, so a value of
     * 0 cannot be told apart from an unset id.
     */
    private int platOrderId;// 平台流水号
    private String deptId;// 科室id
    private String deptName;// 科室名称
    private String docId;// 医生id
    private String docName;// 医生名称
    private String visitDate;// 就诊日期
    /**
     * The codes are strings, so compare them with equals against "0", "1" or "3", not as numbers.
     */
    private String tradeType;// 已支付 ：0，已支付退款：1，未支付：3
    private String visitNo;// 就诊编号
    private String paySeq;// 支付流水号
    /**
     * Starts false for each new row and changes only through setFirstItem; the getter takes the
     * boolean form isFirstItem.
     */
    private boolean isFirstItem = false;


    public String getHosPatientId() {
        return hosPatientId;
    }

    public void setHosPatientId(String hosPatientId) {
        this.hosPatientId = hosPatientId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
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

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getCostTypeName() {
        return costTypeName;
    }

    public void setCostTypeName(String costTypeName) {
        this.costTypeName = costTypeName;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getCostTypeCode() {
        return costTypeCode;
    }

    public void setCostTypeCode(String costTypeCode) {
        this.costTypeCode = costTypeCode;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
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

    public int getPlatOrderId() {
        return platOrderId;
    }

    public void setPlatOrderId(int platOrderId) {
        this.platOrderId = platOrderId;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getVisitNo() {
        return visitNo;
    }

    public void setVisitNo(String visitNo) {
        this.visitNo = visitNo;
    }
}
