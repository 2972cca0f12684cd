/*
 * A four-step progress indicator that inflates its own layout and shows a title, a subtitle and a
 * circle for each step, with a line between each pair of circles. setMessage fills the eight texts
 * from a map keyed by the numbered static keys, and setProcess(0..3) calls the matching step
 * method. Each step method marks the circles and lines up to that step as selected and moves the
 * current step's title next to its circle. The step methods only ever set states, never clear
 * them, so calling a lower step after a higher one leaves the earlier highlighting in place. The
 * title is measured from its current text when it is moved, so setMessage should run before
 * setProcess.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.AndroidUtils;

import java.util.Map;

public class ClaimRefundProcessView extends FrameLayout{

    public static String titleKey = "TITLE";//标题
    public static String titleSubKey = "TITLESUB";//标题
    /**
     * The keys suffixed 0 to 3 map to the titles of steps one to four, in that order, in
     * setMessage.
     */
    public static String title0Key = "TITLE0";//标题
    public static String title1Key = "TITLE1";//标题
    public static String title2Key = "TITLE2";//标题
    public static String title3Key = "TITLE3";//标题
    public static String titleSub0Key = "TITLESUB0";//标题sub
    public static String titleSub1Key = "TITLESUB1";//标题sub
    public static String titleSub2Key = "TITLESUB2";//标题sub
    public static String titleSub3Key = "TITLESUB3";//标题sub

    TextView tvOneTitle, tvTwoTitle, tvThreeTitle, tvFourTitle;
    TextView tvOneSubtext, tvTwoSubtext, tvThreeSubtext, tvFourSubtext;
    ImageView ivOneCircle, ivTwoCircle, ivThreeCircle, ivFourCircle;
    View vOneLine, vTwoLine, vThreeLine;
    /**
     * Field initializers run after the super constructor returns, so getContext() is already valid
     * here and the value is set before initView runs; this pixel gap is added to every circle
     * radius in buildLayoutParams.
     */
    int circleSpacing = AndroidUtils.dip2px(getContext(), 20.0F);

    public ClaimRefundProcessView(@NonNull Context context) {
        // Delegates with null attributes, so both constructors end up inflating the same layout.
        this(context, null);
    }

    public ClaimRefundProcessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // Passing this as the root attaches the inflated children directly to this FrameLayout;
        // findViews must come after, since the ids only exist once inflation is done.
        LayoutInflater.from(context).inflate(R.layout.view_claim_process_view, this);
        findViews();
    }

    private void findViews(){
        tvOneTitle = (TextView) findViewById(R.id.tv_one_title);
        tvTwoTitle = (TextView) findViewById(R.id.tv_two_title);
        tvThreeTitle = (TextView) findViewById(R.id.tv_three_title);
        tvFourTitle = (TextView) findViewById(R.id.tv_four_title);
        tvOneSubtext = (TextView) findViewById(R.id.tv_one_subtext);
        tvTwoSubtext = (TextView) findViewById(R.id.tv_two_subtext);
        tvThreeSubtext = (TextView) findViewById(R.id.tv_three_subtext);
        tvFourSubtext = (TextView) findViewById(R.id.tv_four_subtext);
        ivOneCircle = (ImageView) findViewById(R.id.iv_one_circle);
        ivTwoCircle = (ImageView) findViewById(R.id.iv_two_circle);
        ivThreeCircle = (ImageView) findViewById(R.id.iv_three_circle);
        ivFourCircle = (ImageView) findViewById(R.id.iv_four_circle);
        vOneLine = findViewById(R.id.v_one_line);
        vTwoLine = findViewById(R.id.v_two_line);
        vThreeLine = findViewById(R.id.v_three_line);
    }

    /**
     * Each of the eight values is looked up separately, and a null map throws before any text is
     * set.
     */
    public void setMessage(Map<String, String> map){
        String tvOne = map.get(title0Key);
        tvOneTitle.setText(tvOne);

        String tvTw = map.get(title1Key);
        tvTwoTitle.setText(tvTw);

        String tvThr = map.get(title2Key);
        tvThreeTitle.setText(tvThr);

        String tvFou = map.get(title3Key);
        tvFourTitle.setText(tvFou);

        String tvOneSub = map.get(titleSub0Key);
        tvOneSubtext.setText(tvOneSub);

        String tvTwSub = map.get(titleSub1Key);
        tvTwoSubtext.setText(tvTwSub);

        String tvThrSub = map.get(titleSub2Key);
        tvThreeSubtext.setText(tvThrSub);

        String tvFouSub = map.get(titleSub3Key);
        tvFourSubtext.setText(tvFouSub);
    }

    /**
     * The first step only highlights itself: there is no line to select yet and the title keeps
     * its layout position.
     */
    public void setOnePrecess(){
        ivOneCircle.setSelected(true);
        tvOneTitle.setSelected(true);
        tvOneSubtext.setEnabled(false);
    }

    /**
     * The finished step's title is disabled rather than selected, which keeps it visually distinct
     * from the current step's title.
     */
    public void setTwoPrecess(){
        ivOneCircle.setSelected(true);
        tvOneTitle.setEnabled(false);
        tvOneSubtext.setEnabled(false);

        vOneLine.setSelected(true);

        ivTwoCircle.setSelected(true);
        tvTwoTitle.setSelected(true);
        tvTwoSubtext.setEnabled(false);

        // This replaces the title's layout params completely, so any constraints given to it in
        // the XML layout are dropped in favour of the circular constraint.
        tvTwoTitle.setLayoutParams(buildLayoutParams(tvTwoTitle, ivTwoCircle));

    }

    public void setThreeProcess(){
        ivOneCircle.setSelected(true);
        tvOneTitle.setEnabled(false);
        tvOneSubtext.setEnabled(false);

        vOneLine.setSelected(true);

        ivTwoCircle.setSelected(true);
        tvTwoTitle.setEnabled(false);
        tvTwoSubtext.setEnabled(false);

        vTwoLine.setSelected(true);

        ivThreeCircle.setSelected(true);
        tvThreeTitle.setSelected(true);
        tvThreeSubtext.setEnabled(false);

        tvThreeTitle.setLayoutParams(buildLayoutParams(tvThreeTitle, ivThreeCircle));

    }

    /**
     * In the last step every title is disabled and none is left selected, unlike the earlier steps
     * where the current title stays selected.
     */
    public void setFourProcess(){
        ivOneCircle.setSelected(true);
        tvOneTitle.setEnabled(false);
        tvOneSubtext.setEnabled(false);

        vOneLine.setSelected(true);

        ivTwoCircle.setSelected(true);
        tvTwoTitle.setEnabled(false);
        tvTwoSubtext.setEnabled(false);

        vTwoLine.setSelected(true);

        ivThreeCircle.setSelected(true);
        tvThreeTitle.setEnabled(false);
        tvThreeSubtext.setEnabled(false);

        vThreeLine.setSelected(true);

        ivFourCircle.setSelected(true);
        tvFourTitle.setEnabled(false);
        tvFourSubtext.setEnabled(false);

        tvFourTitle.setLayoutParams(buildLayoutParams(tvFourTitle, ivFourCircle));

    }

    /**
     * 计算当前View相对于指定View的圆心半径
     */
    public ConstraintLayout.LayoutParams buildLayoutParams(View aimView, View target){

        // Measuring with UNSPECIFIED gives the view's natural size for its current text and image,
        // not the size it was laid out at.
        aimView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
        int aimWidth = aimView.getMeasuredWidth();

        target.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
        int tarWidth = target.getMeasuredWidth();

        // Centres sit half of each width plus the spacing apart, leaving exactly the spacing
        // between the edges; for example a 120px title, a 40px circle and 40px spacing give 60 +
        // 20 + 40 = 120.
        int circleRadius = aimWidth / 2 + tarWidth / 2 + circleSpacing;
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // In ConstraintLayout circular positioning the angle runs clockwise from the top, so 90
        // places the title's centre directly to the right of the circle's centre.
        layoutParams.circleAngle = 90;
        layoutParams.circleRadius = circleRadius;
        // The circle must have an id, and these params only take effect when the title's parent is
        // a ConstraintLayout.
        layoutParams.circleConstraint = target.getId();
        return layoutParams;

    }

    /**
     * 设置流程状态，总共四步，0，1，2，3
     */
    public void setProcess(int process){
        // A value outside 0 to 3 matches no case and leaves the view unchanged.
        switch (process){
            case 0:
                setOnePrecess();
                break;
            case 1:
                setTwoPrecess();
                break;
            case 2:
                setThreeProcess();
                break;
            case 3:
                setFourProcess();
                break;
        }
    }

}
