/*
 * Holds one question of a satisfaction questionnaire together with the answer given to it. The
 * type string matches one of the five TYPE_ constants, and it decides which answer fields apply.
 * Single-choice types use answerChoiceId and answerChoiceValue, and multiple-choice types use
 * answerChoiceIds and answerChoiceValues. The types with input also carry free text in answerOther
 * or answerOtherIds. The bean has only getters and setters, so the code that fills it must keep
 * these fields consistent with type.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.List;

/**
 * 满意度调查问卷的问题
 */
public class SatisfactionQuestionnairesBean {
    /**
     * Type codes are strings, not ints, so compare them with equals; for example,
     * TYPE_SINGLE_CHOOSE.equals(getType()) is true only when type is "1".
     */
    public static final String TYPE_ASK_AND_ANSWER = "0";//问答题
    public static final String TYPE_SINGLE_CHOOSE = "1";//单选
    public static final String TYPE_MULTIPLE_CHOOSE = "2";//多选
    public static final String TYPE_SINGLE_CHOOSE_AND_INPUT = "3";//单选（附有填空，问答）
    public static final String TYPE_MULTIPLE_CHOOSE_AND_INPUT = "4";//多选（附有填空，问答）

    private String type;//问题题型编号
    private String question;//问题
    private String questionId;//问题id
    private String content;//问题JSON
    /**
     * The three booleans default to false, so a question is neither mandatory nor watched for
     * option clicks until a setter marks it.
     */
    private boolean isCategory;//是否有父问题为判断问题
    private boolean isSatisfiedQuestion;//是否为满意度调查的问题，没有，则不监听选项点选事件
    private boolean isMandatory;//是否为必答题
    private List<SatisfactionAnswersBean> answers;//只有 单选、多选、单选（填空）、多选（填空） 有可选答案


    private String answerChoiceId;//答案（单选）主键
    private String answerOther;//填空答案
    /**
     * For example, picking the choices with ids 3 and 7 gives "3,7"; nothing here checks that
     * format.
     */
    private String answerChoiceIds;//答案（多选）主键，用逗号分隔
    private String answerOtherIds;//多选答案的填空

    private String answerChoiceValue;//单选题的答案文本信息
    private String answerChoiceValues;//多选题的答案文本信息，并排储存


    public String getAnswerOtherIds() {
        return answerOtherIds;
    }

    public void setAnswerOtherIds(String answerOtherIds) {
        this.answerOtherIds = answerOtherIds;
    }

    public String getAnswerChoiceIds() {
        return answerChoiceIds;
    }

    public void setAnswerChoiceIds(String answerChoiceIds) {
        this.answerChoiceIds = answerChoiceIds;

    }

    public String getAnswerChoiceId() {
        return answerChoiceId;
    }

    public void setAnswerChoiceId(String answerChoiceId) {
        this.answerChoiceId = answerChoiceId;
    }

    public String getAnswerOther() {
        return answerOther;
    }

    public void setAnswerOther(String answerOther) {
        this.answerOther = answerOther;
    }

    public boolean isCategory() {
        return isCategory;
    }

    /**
     * The parameter named Category is assigned to isCategory; the accessor names drop the is
     * prefix, as JavaBean naming does for boolean fields.
     */
    public void setCategory(boolean Category) {
        isCategory = Category;
    }

    public boolean isSatisfiedQuestion() {
        return isSatisfiedQuestion;
    }

    public void setSatisfiedQuestion(boolean satisfiedQuestion) {
        isSatisfiedQuestion = satisfiedQuestion;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the held list, which stays null unless setAnswers is called, so check it before
     * iterating.
     */
    public List<SatisfactionAnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<SatisfactionAnswersBean> answers) {
        this.answers = answers;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswerChoiceValues() {
        return answerChoiceValues;
    }

    public void setAnswerChoiceValues(String answerChoiceValues) {
        this.answerChoiceValues = answerChoiceValues;
    }

    public String getAnswerChoiceValue() {
        return answerChoiceValue;
    }

    public void setAnswerChoiceValue(String answerChoiceValue) {
        this.answerChoiceValue = answerChoiceValue;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }
}
