/*
 * One antibiotic susceptibility row: drug name, units, method, result, result status code and its
 * display name, and reference range. The class is Serializable so it can travel inside serialized
 * objects.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 药敏结果
 */
public class LabAntiResult implements Serializable {
    /**
     * The fixed version id keeps objects serialized earlier readable after compatible edits;
     * changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String antiName;// 抗生素名称
    private String units;// 单位
    private String resultMethod;// 检测方法
    /**
     * The result value and its status are separate strings, with the status also carried as a
     * display name; nothing here keeps the code and the name consistent.
     */
    private String testResult1;// 结果
    private String testResult2;// 结果状态
    private String testResult2Name;// 结果状态名称
    /**
     * The reference range is free text, so comparing a result against it means parsing both on the
     * consumer's side.
     */
    private String testRange;// 参考范围

    public String getAntiName() {
        return antiName;
    }

    public void setAntiName(String antiName) {
        this.antiName = antiName;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getResultMethod() {
        return resultMethod;
    }

    public void setResultMethod(String resultMethod) {
        this.resultMethod = resultMethod;
    }

    public String getTestResult1() {
        return testResult1;
    }

    public void setTestResult1(String testResult1) {
        this.testResult1 = testResult1;
    }

    public String getTestResult2() {
        return testResult2;
    }

    public void setTestResult2(String testResult2) {
        this.testResult2 = testResult2;
    }

    public String getTestResult2Name() {
        return testResult2Name;
    }

    public void setTestResult2Name(String testResult2Name) {
        this.testResult2Name = testResult2Name;
    }

    public String getTestRange() {
        return testRange;
    }

    public void setTestRange(String testRange) {
        this.testRange = testRange;
    }
}
