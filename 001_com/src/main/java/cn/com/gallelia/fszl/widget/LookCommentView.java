/*
 * Displays a finished order comment: a star rating with its caption, an optional text body, a
 * two-column grid of label strings and a close icon. setDatas() copies one OrderCommentViewResp
 * into these views. The labels go into the list that LookStarLabelAdapter was built around, so a
 * refresh replaces that list's contents and then notifies the adapter. Click listeners given to
 * this view are routed to the close icon.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.adapter.LookStarLabelAdapter;
import qhzc.zendalia.com.itemdecoration.GridSpacingItemDecoration;
import qhzc.zendalia.com.model.OrderCommentViewResp;
import app.util.DensityUtil;

public class LookCommentView extends ConstraintLayout {

    private Context mContext;

    private TextView tvRatingText;
    private FSRatingBar ratingBar;

    private RecyclerView rvLabels;
    private TextView tvCommentContent;
    /**
     * Shared with lookStarLabelAdapter and refilled in place rather than replaced, so the adapter
     * keeps seeing the same list.
     */
    private List<String> starLabelList = new ArrayList<>();
    private View.OnClickListener closeClickListener;
    private LookStarLabelAdapter lookStarLabelAdapter;

    public LookCommentView(Context context) {
        this(context, null);
    }

    public LookCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.fs_view_look_comment, this);
        ratingBar = (FSRatingBar) findViewById(R.id.ratingBar);
        tvRatingText = (TextView) findViewById(R.id.tv_rating_text);
        rvLabels = (RecyclerView) findViewById(R.id.rvLabels);
        tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        // The close click goes to whatever listener was last passed to setOnClickListener, read at
        // click time.
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
            }
        });

        // Turning nested scrolling off makes the grid move with its parent instead of scrolling on
        // its own.
        rvLabels.setNestedScrollingEnabled(false);
        rvLabels.setFocusableInTouchMode(false);
        lookStarLabelAdapter = new LookStarLabelAdapter(starLabelList);
        // The decoration gets the same span count, 2, as the grid layout manager, plus two 14dp
        // spacing values.
        rvLabels.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(getContext(), 14F), DensityUtil.dp2px(getContext(), 14F)));
        rvLabels.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvLabels.setAdapter(lookStarLabelAdapter);
    }

    /**
     * 设置数据
     */
    public void setDatas(OrderCommentViewResp ocvr) {
        // A star value that Integer.parseInt rejects, such as null or "4.5", keeps the default of
        // 5, while "3" gives three stars.
        int starNum = 5;
        try {
            starNum = Integer.parseInt(ocvr.getStar());
        } catch (Exception ex) {
        }
        ratingBar.setRating(starNum);
        tvRatingText.setText(ocvr.getStarName());
        if (!TextUtils.isEmpty(ocvr.getEvaluationContent())) {
            tvCommentContent.setText(ocvr.getEvaluationContent());
            tvCommentContent.setVisibility(VISIBLE);
        } else {
            tvCommentContent.setVisibility(GONE);
        }
        addStarLabels(ocvr.getDetailList());
    }

    private void addStarLabels(List<String> stringList) {
        // With no labels the grid is hidden, and the previous labels stay in the list unchanged.
        if (stringList == null || stringList.size() == 0) {
            rvLabels.setVisibility(GONE);
            return;
        }
        if (rvLabels.getVisibility() != VISIBLE) {
            rvLabels.setVisibility(VISIBLE);
        }
        starLabelList.clear();
        starLabelList.addAll(stringList);
        lookStarLabelAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.closeClickListener = l;
    }

}
