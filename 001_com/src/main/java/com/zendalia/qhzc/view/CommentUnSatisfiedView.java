/*
 * Shows groups of options, each under a bold title, with the options in a fixed three-column
 * equal-width grid, and reports which options are selected. Groups whose children are null or
 * empty are skipped entirely. Building waits for a measured width, and onLayout repeats it when
 * the bounds change; setDatas stores the data and rebuilds. Titles stack vertically by chaining
 * each title's top to the last option of the previous group, and options are offset from their own
 * title. Each option carries its inner bean as a tag, which getSelectedDatas reads.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

/**
 * 按分组显示标题及其选项，选项每行固定三列，均分大小显示
 */
public class CommentUnSatisfiedView extends ConstraintLayout {
    /**
     * Outer list of groups; each entry's children become the clickable options under its title.
     */
    private List<UnSatisfiedDataBean> datas;


    public CommentUnSatisfiedView(Context context) {
        this(context, null);
    }

    public CommentUnSatisfiedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero-size placeholder so the layout has a child before data arrives.
        addEmptyView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a bounds change triggers a rebuild, which also builds data set before the first
        // measure.
        if (changed) {
            rebuildViews();
        }
    }

    /**
     * 设置数据并重新布局
     */
    public void setDatas(List<UnSatisfiedDataBean> datas) {
        this.datas = datas;
        rebuildViews();
    }

    private void rebuildViews() {
        // Option width depends on the measured width; onLayout retries once it is known.
        if (getWidth() == 0) { // 长宽尚未被计算
            return;
        }
        removeAllViews();

        if (datas != null && datas.size() != 0) {
            // Sizes here are fixed and not configurable, unlike the single-group grid.
            int columnCount = 3;//固定三列

            int width = getWidth();

            int horizontalSpacing = DensityUtil.dp2px(getContext(), 8);//水平间隔8dp
            int verticalSpacing = DensityUtil.dp2px(getContext(), 14);//垂直间隔14dp

            // With 1000 px of width and 24 px spacing, each option gets (1000 - 2*24)/3 = 317 px,
            // and the leftover pixel is dropped.
            int itemW = (width - (columnCount - 1) * horizontalSpacing) / columnCount;

            int itemH = DensityUtil.dp2px(getContext(), 42);//item高度42dp

            ConstraintSet set = new ConstraintSet();

            // Id of the last option added; 0 means no group has been placed yet, so the next title
            // pins to the parent's top.
            int lastChildId = 0;

            for (int rowIndex = 0; rowIndex < datas.size(); rowIndex++) {
                UnSatisfiedDataBean parent = datas.get(rowIndex);
                // Null groups and groups without options get no title, and lastChildId stays
                // unchanged, so the next title chains to the previous shown group.
                if (parent == null) continue;
                if (parent.getChildren() == null || parent.getChildren().size() == 0) continue;

                // 创建view并添加
                TextView titleView = new TextView(getContext());
                titleView.setId(View.generateViewId());
                titleView.setTextSize(14f);//设置字体大小
                titleView.setTextColor(Color.BLACK);//设置字体颜色
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setText(parent.getText());//设置内容
                addView(titleView);

                // 设置与父布局的位置绑定
                set.connect(titleView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
                // Start and end both attached with width 0 (match constraint) make the title span
                // the full width; a height of -2 is WRAP_CONTENT.
                set.connect(titleView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
                if (lastChildId == 0) {
                    set.connect(titleView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                } else {
                    // The previous group's last option is in its bottom row, so this title sits
                    // verticalSpacing below that row.
                    set.connect(titleView.getId(), ConstraintSet.TOP, lastChildId, ConstraintSet.BOTTOM, verticalSpacing);
                }

                //设置宽高
                set.constrainWidth(titleView.getId(), 0);
                set.constrainHeight(titleView.getId(), -2);

                for (int columnIndex = 0; columnIndex < parent.getChildren().size(); columnIndex++) {
                    // data
                    UnSatisfiedInnerDataBean data = parent.getChildren().get(columnIndex);

                    // 计算左、上
                    int left = (columnIndex % 3) * (itemW + horizontalSpacing);
                    // Row offset below the title plus one extra verticalSpacing as the gap under
                    // the title; option index 4 is row 1, column 1, so top = (itemH +
                    // verticalSpacing) + verticalSpacing.
                    int top = (columnIndex / 3) * (itemH + verticalSpacing) + verticalSpacing;

                    // 创建view并添加
                    TextView childView = new TextView(getContext());
                    childView.setId(View.generateViewId());
                    childView.setTag(data);//设置view的tag，方便做数据映射

                    childView.setBackgroundResource(R.drawable.ldy_selector_bg_gray_border_blue);//设置背景
                    childView.setGravity(Gravity.CENTER);//设置文字居中
                    childView.setTextSize(14f);//设置字体大小
                    childView.setTextColor(Color.BLACK);//设置字体颜色

                    childView.setText(data.getText());//设置内容

                    addView(childView);

                    // 设置位置绑定
                    set.connect(childView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, left);
                    // Options hang from their own title, so each group's grid moves with its
                    // title.
                    set.connect(childView.getId(), ConstraintSet.TOP, titleView.getId(), ConstraintSet.BOTTOM, top);

                    //设置宽高
                    set.constrainWidth(childView.getId(), itemW);
                    set.constrainHeight(childView.getId(), itemH);

                    // 设置点击事件
                    childView.setOnClickListener(v -> toggleSelected(v));

                    // After the inner loop this holds the group's last option, which the next
                    // title chains to.
                    lastChildId = childView.getId();
                }
                // 应用限制
                set.applyTo(this);
            }
        } else {
            // Reached only for a null or empty outer list; a list whose groups are all skipped
            // leaves no children.
            addEmptyView();
        }
    }

    /**
     * 切换内容的选中状态
     */
    private static void toggleSelected(View v) {
        // Selected state drives the background selector and is what getSelectedDatas collects.
        boolean currentSelected = v.isSelected();
        v.setSelected(!currentSelected);
    }

    /**
     * 数据源为空时调此方法
     */
    private void addEmptyView() {
        // Zero width and height pinned to the top-left, so it takes no space; it has no tag, so
        // getSelectedDatas skips it.
        ConstraintSet set = new ConstraintSet();
        TextView childView = new TextView(getContext());
        childView.setId(View.generateViewId());
        addView(childView);

        // 设置与父布局的位置绑定
        set.connect(childView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(childView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        //设置宽高
        set.constrainHeight(childView.getId(), 0);
        set.constrainWidth(childView.getId(), 0);

        // 应用限制
        set.applyTo(this);
    }

    // 示例数据
    public List<UnSatisfiedDataBean> createSampleDatas() {
        // Three groups "title1" to "title3", each with three options whose values are "0" to "2"
        // in every group.
        List<UnSatisfiedDataBean> datas = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            UnSatisfiedDataBean data = new UnSatisfiedDataBean();
            data.setValue(i + "");
            data.setText("title" + (i + 1));
            data.setChildren(new ArrayList<>());
            for (int j = 0; j < 3; j++) {
                UnSatisfiedInnerDataBean child = new UnSatisfiedInnerDataBean();
                child.setValue(j + "");
                child.setText("item " + (j + 1));
                data.getChildren().add(child);
            }
            datas.add(data);
        }
        return datas;
    }

    /**
     * 获得选中的内容
     */
    public List<String> getSelectedDatas() {
        List<String> selectedDatas = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Titles and the placeholder have no inner-bean tag, so only options are checked;
            // values come in child order.
            if (view.getTag() instanceof UnSatisfiedInnerDataBean) {
                if (getChildAt(i).isSelected()) {
                    selectedDatas.add(((UnSatisfiedInnerDataBean) view.getTag()).getValue());
                }
            }
        }
        return selectedDatas;
    }

    @Override
    public void setVisibility(int visibility) {
        ConstraintLayout.LayoutParams params;
        params = (LayoutParams) getLayoutParams();
        // Hidden states force a zero layout height and visible restores WRAP_CONTENT, with params
        // reassigned only on an actual change.
        if (visibility == GONE || visibility == INVISIBLE) {
            if (params.height != 0) {
                params.height = 0;
                setLayoutParams(params);
            }
        } else {
            if (params.height != LayoutParams.WRAP_CONTENT) {
                params.height = LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        }
        super.setVisibility(visibility);
    }

    // 数据实体bean
    public static class UnSatisfiedDataBean {

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        private String text;

        public List<UnSatisfiedInnerDataBean> getChildren() {
            return children;
        }

        public void setChildren(List<UnSatisfiedInnerDataBean> children) {
            this.children = children;
        }

        /**
         * Options for this group; null or empty makes rebuildViews skip the whole group.
         */
        private List<UnSatisfiedInnerDataBean> children;

    }

    public static class UnSatisfiedInnerDataBean {
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        private String text;
    }

}
