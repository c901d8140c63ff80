package com.drarodor.cloud2.activity.bean;

/**
 * 检验报告明细项
 */
public class LabReportItemDetailsInfo {
    public String itemName;// 项目名称
    public String itemVal;// 结果
    public String itemUnits;// 单位
    public String normalVal;// 参考范围
    public String flag;// 结果标志 Y异常 L偏低 H偏高
}
