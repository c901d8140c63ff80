/*
 * Holds one organism entry of a microbiology report: its name, quantity, remark and spectrum text,
 * plus a nested list of antibiotic susceptibility results. Getters and setters pass values
 * straight through.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.ArrayList;

/**
 * 微生物报告明细，由fastjson解析(10100401 data.list)
 */
public class GermReportDetailsItem {
    /**
     * Only this code tells culture rows from smear rows, so any code that splits the two must read
     * it.
     */
    private String resultType;// 结果类型 ya/yi 培养结果，tp_ya/tp_yi 涂片结果
    private String bioName;// 细菌名称
    private String bioQuantity;// 细菌数量
    private String remark;// 备注
    private String spectrum;// 菌谱
    /**
     * The list reference is stored and returned as is, so changes made through the getter alter
     * this item's own list. It is null until set, so callers should check before iterating.
     */
    private ArrayList<LabAntiResult> labAntiResults;// 药敏结果

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getBioName() {
        return bioName;
    }

    public void setBioName(String bioName) {
        this.bioName = bioName;
    }

    public String getBioQuantity() {
        return bioQuantity;
    }

    public void setBioQuantity(String bioQuantity) {
        this.bioQuantity = bioQuantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSpectrum() {
        return spectrum;
    }

    public void setSpectrum(String spectrum) {
        this.spectrum = spectrum;
    }

    public ArrayList<LabAntiResult> getLabAntiResults() {
        return labAntiResults;
    }

    public void setLabAntiResults(ArrayList<LabAntiResult> labAntiResults) {
        this.labAntiResults = labAntiResults;
    }
}
