/*
 * Help and feedback screen that switches between HelpFragment and FeedbackFragment inside
 * R.id.fl_view using a radio group. Each fragment is created only when its tab is first chosen,
 * added once with the tag "help" or "feedback", and afterwards only shown or hidden, so both keep
 * their state. When the activity is recreated, the fragments are found again by those tags so they
 * are not added a second time. Choosing the feedback tab while logged out also shows a prompt that
 * leads to LoginActivity.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.fragment.FeedbackFragment;
import com.drarodor.cloud2.fragment.HelpFragment;
import com.drarodor.cloud2.view.AlertDialog;

/**
 * 帮助与反馈页面
 */
public class HelpAndFeedBackActivity extends BaseActivity {
    private RadioGroup rg_view;
    private FeedbackFragment feedbackFragment;
    private HelpFragment helpFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        setTitle("帮助与反馈");
        // A saved state means the fragment manager may still hold the fragments, so they are
        // fetched by tag instead of created anew.
        if (savedInstanceState != null) {
            helpFragment = (HelpFragment) getFragmentManager().findFragmentByTag("help");
            feedbackFragment = (FeedbackFragment) getFragmentManager().findFragmentByTag("feedback");
        }
        // initView must come first so that checking the first radio button reaches the listener
        // and shows the help tab.
        initView();
        ((RadioButton) rg_view.getChildAt(0)).setChecked(true);


    }

    private void initView() {
        rg_view= (RadioGroup) findViewById(R.id.rg_view);
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTransaction ft=fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.rb_help://帮助界面
                        // The fragment is created only on first selection and reused on later
                        // switches.
                        if (helpFragment==null){
                            helpFragment=new HelpFragment();
                        }
                        // Adding it only when it is not already added prevents a duplicate after a
                        // restore or a second selection.
                        if (!helpFragment.isAdded()) {
                            ft.add(R.id.fl_view,helpFragment,"help");
                        }
                        ft.show(helpFragment);
                        // The other fragment is hidden only if it exists and is attached, because
                        // a tab that was never opened has no fragment.
                        if (feedbackFragment!=null&&feedbackFragment.isAdded()) {
                            ft.hide(feedbackFragment);
                        }

                        break;
                    case R.id.rb_feedback://反馈界面
                        if (feedbackFragment==null){
                            feedbackFragment=new FeedbackFragment();
                        }
                        if (!feedbackFragment.isAdded()) {
                            ft.add(R.id.fl_view,feedbackFragment,"feedback");
                        }
                        ft.show(feedbackFragment);
                        if (helpFragment!=null&&helpFragment.isAdded()) {
                            ft.hide(helpFragment);
                        }

                        // The feedback tab still opens; the login prompt is shown over it, and its
                        // button starts LoginActivity.
                        if (!isLogin()){
                            new AlertDialog(HelpAndFeedBackActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i=new Intent(HelpAndFeedBackActivity.this, LoginActivity.class);
                                    startActivity(i);
                                }
                            }).show();
                        }

                        break;
                }
                // A single commit applies the add, show and hide steps together.
                ft.commit();
            }
        });
    }


}
