/*
 * Shows a read-only comment view for an order and closes through its button. initData reads the
 * order number from the Intent, then fills the screen with locally generated content. It draws a
 * random whole star score from 1 to 5, labels it with a matching phrase, fills the satisfaction
 * view from its createSampleDatas list, and shows a fixed comment text that scrolls inside its
 * TextView.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.widget.FSRatingBar;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.view.CommentSatisfiedView;

import java.util.List;

/**
 * 查看评论
 */
public class LookCommentActivity extends BaseActivity {

    private FSRatingBar ratingBar;
    private TextView ratingText;
    private CommentSatisfiedView satisfiedView;
    private TextView commentContent;
    private Button closeButton;

    private String orderNo;

    @Override
    protected void initView() {
        ratingBar = (FSRatingBar) findViewById(R.id.ratingBar);
        ratingText = (TextView) findViewById(R.id.tv_rating_text);
        satisfiedView = (CommentSatisfiedView) findViewById(R.id.commentSatisfiedView);
        commentContent = (TextView) findViewById(R.id.tv_comment_content);
        closeButton = (Button) findViewById(R.id.btn_close);
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    protected void initListener() {
        // The listener forwards to onCloseClick, which only finishes the activity.
        closeButton.setOnClickListener(v -> LookCommentActivity.this.onCloseClick(v));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
        }
        // 随机整数评分（1~5）
        double score = (int) (Math.random() * 5) + 1;
        // Math.random is in [0, 1), so times 5 and cast gives 0 to 4, and +1 gives 1 to 5; for
        // example 0.73 gives 3.65, then 3, then a score of 4. The values are whole numbers, so the
        // == comparisons below match exactly, and each score from 1 to 5 gets a phrase.
        ratingBar.setRating((int) score);
        if (score == 5) {
            ratingText.setText("非常满意");
        } else if (score == 4) {
            ratingText.setText("比较满意，仍需改进");
        } else if (score == 3) {
            ratingText.setText("一般般，仍需改进");
        } else if (score == 2) {
            ratingText.setText("不满意，体验较差");
        } else if (score == 1) {
            ratingText.setText("非常不满意，无力吐槽");
        }
        List<CommentSatisfiedView.SatisfiedDataBean> satisfiedDataBeans = satisfiedView.createSampleDatas();
        // The satisfaction view gets data and is made visible only when createSampleDatas returns a
        // non-empty list.
        if(satisfiedDataBeans!=null && satisfiedDataBeans.size()>0){
            satisfiedView.setVisibility(View.VISIBLE);
            satisfiedView.setDatas(satisfiedDataBeans);
        }

        String commentText = "打几个奥干in熬过脑按个年轻 奥过年前工脑能够你";
        // The text is a non-empty literal, so this branch always runs. The view is made visible
        // and can then scroll its own content.
        if(!TextUtils.isEmpty(commentText)){
            commentContent.setVisibility(View.VISIBLE);
            commentContent.setText(commentText);
            commentContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_comment;
    }

    @Override
    protected void onViewClick(View view) {

    }
}
