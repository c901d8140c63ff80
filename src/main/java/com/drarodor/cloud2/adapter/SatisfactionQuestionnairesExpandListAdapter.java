/*
 * Shows a satisfaction questionnaire as an expandable list: each group is a question from
 * fatherList and its children are that question's options from childList at the same index.
 * getChildType maps the question's type string to one of three row layouts (text input, single
 * choice, multiple choice), and types "3" and "4" turn only the last option into an input row.
 * getChildView reads the answers stored on the question bean to set check states and input text,
 * while SatisfactionTextWatcher writes typed text back onto the same bean, so the beans serve both
 * as display source and as answer store. textIndex records which group's input was last touched so
 * that field can regain focus after rows are recycled.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SatisfactionAnswersBean;
import com.drarodor.cloud2.activity.bean.SatisfactionQuestionnairesBean;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

/**
 * 显示满意度列表的适配器
 *
 */
public class SatisfactionQuestionnairesExpandListAdapter extends BaseExpandableListAdapter {
    /**
     * These three values are the child view types; getChildTypeCount returns 3 to match, so every
     * value getChildType returns must stay in the range 0 to 2.
     */
    final int TYPE_ASK_AND_ANSWER = 0; // 输入
    final int TYPE_SINGLE_CHOOSE = 1;// 单选
    final int TYPE_MULTIPLE_CHOOSE = 2;// 多选

    /**
     * Parallel lists indexed by group position: childList.get(i) holds the options for the
     * question fatherList.get(i).
     */
    private List<SatisfactionQuestionnairesBean> fatherList;
    private List<List<SatisfactionAnswersBean>> childList;

    private Context context;

    /**
     * The references are kept as given, and typed answers are written into these same question
     * beans, so the caller can read results from its own list.
     */
    public SatisfactionQuestionnairesExpandListAdapter(Context context, List<SatisfactionQuestionnairesBean> fatherList, List<List<SatisfactionAnswersBean>> childList) {
        this.fatherList = fatherList;
        this.childList = childList;
        this.context = context;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions; hasStableIds returns false, so the list does not rely on them
        // staying the same across data changes.
        return childPosition;
    }

    /**
     * The layout comes from the owning question's type. For example, a type "3" question with 4
     * options gives single-choice rows for children 0 to 2 and an input row for child 3.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {

        // When there are no questions, type keeps this initial value, matches none of the cases
        // and falls to the default input layout.
        String type = "";
        if (fatherList != null && fatherList.size() > 0) {
            type = fatherList.get(groupPosition).getType();
        }
        switch (type) {
            case "0":// 输入
                return TYPE_ASK_AND_ANSWER;
            case "1":// 单选
                return TYPE_SINGLE_CHOOSE;
            case "2":// 多选
                return TYPE_MULTIPLE_CHOOSE;
            case "3":// 带输入的单选
                // Only the final option becomes a free-text row; the earlier options keep the
                // choice layout of their question.
                if (getChildrenCount(groupPosition) > 0 && childPosition == getChildrenCount(groupPosition) - 1) {// 最后一个选择类型变成带输入
                    return TYPE_ASK_AND_ANSWER;
                } else {
                    return TYPE_SINGLE_CHOOSE;
                }
            case "4":// 带输入的多选
                if (getChildrenCount(groupPosition) > 0 && childPosition == getChildrenCount(groupPosition) - 1) {// 最后一个选择类型变成带输入
                    return TYPE_ASK_AND_ANSWER;
                } else {
                    return TYPE_MULTIPLE_CHOOSE;
                }
            default:
                return TYPE_ASK_AND_ANSWER;
        }
    }

    /**
     * Must equal the number of distinct values getChildType can return (0, 1 and 2).
     */
    @Override
    public int getChildTypeCount() {
        return 3;
    }

    /**
     * Inflates a new row or reuses a recycled one by type, then binds it from the option bean and
     * from the answer stored on the question bean.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolderAnswer holderAnswer = null;
        ViewHolderSingle holderSingle = null;
        ViewHolderMultiple holderMultiple = null;

        // The type is computed first because it decides both which layout to inflate and which
        // holder class the recycled view's tag is cast to.
        int type = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type) {
                case TYPE_ASK_AND_ANSWER://输入型选项

                    convertView = vi.inflate(R.layout.item_satisfation_questionnaires_ask_and_answer, parent, false);
                    holderAnswer = new ViewHolderAnswer();
                    holderAnswer.et_input_answer = (EditText) convertView
                            .findViewById(R.id.et_input_answer);
                    holderAnswer.tv_input_ask = (TextView) convertView
                            .findViewById(R.id.tv_input_ask);
                    convertView.setTag(holderAnswer);
                    // The watcher is added once per inflated EditText; because the row can later
                    // be rebound to another group, it reads the current positions from the view
                    // tags on each change instead of capturing them here.
                    holderAnswer.et_input_answer.addTextChangedListener(new SatisfactionTextWatcher(holderAnswer));
                    // On ACTION_UP the touched group is saved in textIndex, and the parent is
                    // asked not to intercept so list scrolling does not take the touch from the
                    // EditText; returning false lets the EditText handle the event normally. The
                    // group tag it reads is set in the binding step below.
                    holderAnswer.et_input_answer.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int groupIndex = (int) v.getTag(R.id.tag_questionnaires_answer_group_position);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                textIndex = groupIndex;
                            }
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });

                    break;
                case TYPE_SINGLE_CHOOSE://单选框

                    convertView = vi.inflate(R.layout.item_satisfation_questionnaires_single_choose, parent, false);
                    holderSingle = new ViewHolderSingle();
                    holderSingle.rb_single_choose = (RadioButton) convertView
                            .findViewById(R.id.rb_single_choose);
                    convertView.setTag(holderSingle);
                    break;

                case TYPE_MULTIPLE_CHOOSE://多选框

                    convertView = vi.inflate(R.layout.item_satisfation_questionnaires_multiple_choose, parent, false);
                    holderMultiple = new ViewHolderMultiple();
                    holderMultiple.cb_multiple_choose = (CheckBox) convertView
                            .findViewById(R.id.cb_multiple_choose);
                    convertView.setTag(holderMultiple);

                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ASK_AND_ANSWER://输入型选项

                    // A recycled row of this type carries the holder stored with setTag when it
                    // was inflated.
                    holderAnswer = (ViewHolderAnswer) convertView.getTag();
                    break;
                case TYPE_SINGLE_CHOOSE:// 单选

                    holderSingle = (ViewHolderSingle) convertView.getTag();
                    break;

                case TYPE_MULTIPLE_CHOOSE:// 多选

                    holderMultiple = (ViewHolderMultiple) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        List<SatisfactionAnswersBean> beanList = childList.get(groupPosition);
        SatisfactionQuestionnairesBean bean = fatherList.get(groupPosition);

        // With no options in the group nothing is bound and the view is returned as inflated or
        // recycled.
        if (beanList.size() > 0) {
            SatisfactionAnswersBean itemBean = childList.get(groupPosition).get(childPosition);
            switch (type) {
                case TYPE_ASK_AND_ANSWER://输入型选项
                    // The tags must be set before setText below, because setText fires
                    // afterTextChanged, which reads these tags to know which question and option
                    // to update.
                    holderAnswer.et_input_answer.setTag(R.id.tag_questionnaires_answer_group_position, groupPosition);
                    holderAnswer.et_input_answer.setTag(R.id.tag_questionnaires_answer_child_position, childPosition);
                    // The free-text answer is stored on the question, not on the option, so the
                    // input row always shows the question's current answerOther; binding also
                    // triggers the watcher, which writes the same text and this option's id back.
                    String answerOther = bean.getAnswerOther();
                    if (StringUtil.isNotEmpty(answerOther)) {
                        holderAnswer.et_input_answer.setText(answerOther);
                    } else {
                        holderAnswer.et_input_answer.setText("");
                    }

                    if (StringUtil.isNotEmpty(itemBean.getContent())) {
                        holderAnswer.tv_input_ask.setText(itemBean.getContent());
                        holderAnswer.tv_input_ask.setVisibility(View.VISIBLE);
                    } else {
                        holderAnswer.tv_input_ask.setVisibility(View.GONE);
                    }

                    // Focus is cleared on every bind and restored only for the group whose field
                    // was last touched, so a recycled EditText does not hold focus for another
                    // question while scrolling; the cursor is placed at the end of the text.
                    holderAnswer.et_input_answer.clearFocus();
                    if (textIndex != -1 && textIndex == groupPosition) {
                        holderAnswer.et_input_answer.requestFocus();
                        holderAnswer.et_input_answer.setSelection(holderAnswer.et_input_answer.length());
                    }

                    break;

                case TYPE_SINGLE_CHOOSE:// 单选

                    holderSingle.rb_single_choose.setText(itemBean.getContent());
                    // A single-choice question stores one selected answer id; the radio is checked
                    // only when it equals this option's id and is set unchecked otherwise, since a
                    // recycled row may still be checked.
                    String answerChoiceId = bean.getAnswerChoiceId();
                    if (StringUtil.isNotEmpty(answerChoiceId)) {
                        if (answerChoiceId.equals(itemBean.getAnswerId())) {
                            holderSingle.rb_single_choose.setChecked(true);
                        } else {
                            holderSingle.rb_single_choose.setChecked(false);
                        }
                    } else {
                        holderSingle.rb_single_choose.setChecked(false);
                    }
                    break;

                case TYPE_MULTIPLE_CHOOSE:// 多选

                    holderMultiple.cb_multiple_choose.setText(itemBean.getContent());
                    boolean isChoose = false;
                    // Multiple selections are stored as comma-separated ids: with "12,15" an
                    // option whose id is "15" is checked and one whose id is "13" is not.
                    String answerChoiceIds = bean.getAnswerChoiceIds();
                    if (StringUtil.isNotEmpty(answerChoiceIds)) {
                        String[] tempArr = answerChoiceIds.split(",");
                        if (tempArr.length > 0) {
                            for (String chooseValue : tempArr) {
                                if (chooseValue.equals(itemBean.getAnswerId())) {
                                    holderMultiple.cb_multiple_choose.setChecked(true);
                                    isChoose = true;
                                }
                            }
                        }
                    }

                    // isChoose stays false when no id matched, so a recycled checkbox is
                    // explicitly cleared.
                    if (!isChoose) {
                        holderMultiple.cb_multiple_choose.setChecked(false);
                    }

                    break;
                default:
                    break;
            }
        }


        return convertView;
    }

    /**
     * Returns 0 when the outer list is null or empty or the group's entry is null, so
     * getChildType's last-option test finds no input row for such groups.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (childList != null && childList.size() > 0) {
            if (childList.get(groupPosition) != null) {
                return childList.get(groupPosition).size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fatherList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Null-safe: a null question list yields 0 groups.
        if (fatherList != null && fatherList.size() > 0) {
            return fatherList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a question header: the section title row is shown only when the question has content,
     * the bottom line is hidden for type "0" questions, and the mandatory marker follows
     * isMandatory.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderFather holderFather;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_satisfation_questionnaires_father, parent, false);
            holderFather = new ViewHolderFather();

            holderFather.rl_satisfaction_title = (RelativeLayout) convertView
                    .findViewById(R.id.rl_satisfaction_title);

            holderFather.tv_satisfaction_title = (TextView) convertView.findViewById(R.id.tv_satisfaction_title);
            holderFather.tv_is_mandatory = (TextView) convertView
                    .findViewById(R.id.tv_is_mandatory);
            holderFather.tv_question = (TextView) convertView
                    .findViewById(R.id.tv_question);
            holderFather.line_bottom = convertView
                    .findViewById(R.id.line_bottom);

            convertView.setTag(holderFather);
        } else {
            holderFather = (ViewHolderFather) convertView.getTag();
        }

        // Visibilities are set in both branches because a recycled header may carry the previous
        // question's state.
        if (fatherList.size() > 0) {
            SatisfactionQuestionnairesBean fatherBean = (SatisfactionQuestionnairesBean) getGroup(groupPosition);
            if (StringUtil.isNotEmpty(fatherBean.getContent())) {
                holderFather.tv_satisfaction_title.setText(fatherBean.getContent());
                holderFather.rl_satisfaction_title.setVisibility(View.VISIBLE);
            } else {
                holderFather.rl_satisfaction_title.setVisibility(View.GONE);
            }

            holderFather.tv_question.setText(fatherBean.getQuestion());

            if (fatherBean.getType().equals("0")) {
                holderFather.line_bottom.setVisibility(View.GONE);
            } else {
                holderFather.line_bottom.setVisibility(View.VISIBLE);
            }

            if (fatherBean.isMandatory()) {
                holderFather.tv_is_mandatory.setVisibility(View.VISIBLE);
            } else {
                holderFather.tv_is_mandatory.setVisibility(View.GONE);
            }
        }
        // A clickable header view consumes its own clicks, so a tap on it does not reach the
        // list's group click handling.
        convertView.setClickable(true);


        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHolderAnswer {
        TextView tv_input_ask;
        EditText et_input_answer;
    }

   static class ViewHolderSingle {
        RadioButton rb_single_choose;
    }

    static class ViewHolderMultiple {
        CheckBox cb_multiple_choose;
    }

    static class ViewHolderFather {
        RelativeLayout rl_satisfaction_title;
        TextView tv_satisfaction_title;
        TextView tv_is_mandatory;
        TextView tv_question;
        View line_bottom;
    }

     /**
      * Keeps the holder it was created with and writes the EditText's text back into the question
      * bean on every change.
      */
     class SatisfactionTextWatcher implements TextWatcher {

        private ViewHolderAnswer mHolder;

        public SatisfactionTextWatcher(ViewHolderAnswer holder) {
            mHolder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Positions are read from the tags at callback time, since the holder's EditText may
            // have been rebound to a different group after recycling.
            int groupIndex = (int) mHolder.et_input_answer.getTag(R.id.tag_questionnaires_answer_group_position);
            int childIndex = (int) mHolder.et_input_answer.getTag(R.id.tag_questionnaires_answer_child_position);

            // Non-empty text stores the text plus the id of the option this input row belongs to
            // as answerOtherIds; empty text clears both, so a blank field records no free-text
            // answer.
            if (s != null && StringUtil.isNotEmpty(s.toString())) {
                // 答案是手动输入
                fatherList.get(groupIndex).setAnswerOther(s.toString());
                // 设置answerOtherIds
                fatherList.get(groupIndex).setAnswerOtherIds(childList.get(groupIndex).get(childIndex).getAnswerId());
            } else {
                fatherList.get(groupIndex).setAnswerOther("");
                fatherList.get(groupIndex).setAnswerOtherIds("");
            }

        }
    }

    // textIndex标识哪一项的输入框获得焦点，以确保滑动listView时当前Edittext不会乱获取焦点
    private int textIndex = -1;

}
