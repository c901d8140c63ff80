/*
 * Describes one home-page function entry: codes and flags, display text, icon data, link target,
 * sort key, product type and login behaviour. All of these are Strings with setters and getters
 * that store and return values unchanged. The class holds no rules of its own, so how flags are
 * read and entries ordered is left entirely to the code that consumes these objects.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 首页功能模块
 */
public class HomePageBean {
    /**
     * The function code and function flag are separate strings; nothing here ties one to the other
     * or checks either against a list.
     */
    private String functionCode;// 功能编码
    private String functionFlag;// 功能标志
    private String functionName;// 功能名称
    private String functionTitle;// 功能标题
    private String functionNote;// 功能说明
    private String functionType;// 功能类型
    private String hosId;// 医院id
    private String iconCode;// 图标编码
    private String iconType;// 图标类型
    /**
     * The icon can be given by code, type or URL; the class keeps all three side by side and does
     * not choose between them.
     */
    private String iconUrl;// 图标地址
    /**
     * The open flag is text, not boolean, so any check for whether the entry is enabled must
     * compare exact strings, and null means unset.
     */
    private String openFlag;// 是否开通
    /**
     * The order number is a string, so sorting entries on it directly gives text order: "10" comes
     * before "9". Parse it to a number first to get 9 before 10.
     */
    private String orderNo;// 排序号
    private String productType;// 产品类型
    /**
     * The link is stored verbatim, with no check on its format or scheme.
     */
    private String url;// 链接地址
    /**
     * The password-free login flag is another string flag; its accepted values are defined by
     * whoever produces this data, not here.
     */
    private String noPasswordLogin;// 是否免密登录

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionFlag() {
        return functionFlag;
    }

    public void setFunctionFlag(String functionFlag) {
        this.functionFlag = functionFlag;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionTitle() {
        return functionTitle;
    }

    public void setFunctionTitle(String functionTitle) {
        this.functionTitle = functionTitle;
    }

    public String getFunctionNote() {
        return functionNote;
    }

    public void setFunctionNote(String functionNote) {
        this.functionNote = functionNote;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNoPasswordLogin() {
        return noPasswordLogin;
    }

    public void setNoPasswordLogin(String noPasswordLogin) {
        this.noPasswordLogin = noPasswordLogin;
    }
}
