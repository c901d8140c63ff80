/*
 * Holds one bookmarked doctor: the bookmark id, doctor id, name, title, hospital, department,
 * photo and specialty. All fields are strings with plain accessors, null until set and never
 * checked.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 收藏的医生
 */
public class CollectDocInfo {
    /**
     * Distinct from docId: this identifies the bookmark entry itself, so removing a bookmark and
     * opening the doctor's page may need different ids.
     */
    private String collectId;// 收藏id
    private String docId;// 医生id
    private String docName;// 医生姓名
    private String docTitle;// 职称
    private String hosName;// 医院名称
    private String hosId;// 医院id
    /**
     * Named depName and depId here rather than deptName and deptId as in other beans, so code
     * mapping between the classes must copy them by hand.
     */
    private String depName;// 科室名称
    private String depId;// 科室id
    /**
     * Lowercase p, matching the accessors getDocphoto and setDocphoto, so bean-property tools see
     * the property as "docphoto".
     */
    private String docphoto;// 医生照片
    private String docGood;// 擅长

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDocphoto() {
        return docphoto;
    }

    public void setDocphoto(String docphoto) {
        this.docphoto = docphoto;
    }

    public String getDocGood() {
        return docGood;
    }

    public void setDocGood(String docGood) {
        this.docGood = docGood;
    }
}
