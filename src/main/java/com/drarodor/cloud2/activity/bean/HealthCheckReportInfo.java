/*
 * One result row of a lab test report: the item name, result, units, reference range and abnormal
 * marker, each a String with a pass-through getter and setter.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 检验报告明细项
 */
public class HealthCheckReportInfo {
    /**
     * The field and its accessors lack the last letter of the name in brackets. A binder that
     * matches by accessor name therefore fills this only from a key spelled like the accessor.
     */
    private String abnormalIndicato;// 异常标识(abnormalIndicator)
    private String normalReferenceValues;// 参考值
    private String result;// 结果
    private String testItemName;// 项目名称
    private String units;// 单位

    public String getAbnormalIndicato() {
        return abnormalIndicato;
    }

    public void setAbnormalIndicato(String abnormalIndicato) {
        this.abnormalIndicato = abnormalIndicato;
    }

    public String getNormalReferenceValues() {
        return normalReferenceValues;
    }

    public void setNormalReferenceValues(String normalReferenceValues) {
        this.normalReferenceValues = normalReferenceValues;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTestItemName() {
        return testItemName;
    }

    public void setTestItemName(String testItemName) {
        this.testItemName = testItemName;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
