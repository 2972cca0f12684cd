/*
 * Lays out a flat list of selectable text items as an equal-width grid and reports which items the
 * user has selected. Styled attributes supply the column count, spacing, item height and default
 * selection, and zero values fall back to defaults when the grid is built. setDatas stores the
 * list and rebuildViews recreates every child. Building is skipped until the view has a width, so
 * onLayout runs it again once the size is known or changes. Each child carries its bean as a tag,
 * and getSelectedDatas reads that tag back to collect the values of selected children.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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
 * 展示方式固定为均分大小显示
 * 几列不要太多，多了强制挤在一起，两列或三列比较合适
 */
public class CommentSatisfiedView extends ConstraintLayout {
    /**
     * Source list for the grid; when it is null or empty, rebuildViews shows only the zero-size
     * placeholder.
     */
    private List<SatisfiedDataBean> datas;
    private int columnCount; // 列数
    private int verticalSpacing; // view条目之间上下间隔
    private int horizontalSpacing; // view条目之间左右间隔
    private int itemHeight; // 内容条目高度
    private boolean initiallySelected; // item是否默认选中
    private boolean clickable; // item是否可以被点击

    public CommentSatisfiedView(Context context) {
        this(context, null);
    }

    public CommentSatisfiedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by positional index into the styleable array; unset ones give 0,
        // initiallySelected false and clickable true.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CommentSatisfiedView);
        columnCount = t.getInt(6, 0);
        itemHeight = t.getDimensionPixelSize(1, 0);
        horizontalSpacing = t.getDimensionPixelSize(3, 0);
        verticalSpacing = t.getDimensionPixelSize(4, 0);
        initiallySelected = t.getBoolean(2, false);
        clickable = t.getBoolean(0, true);
        t.recycle();

        // Starts with a zero-size placeholder child so the layout has content before any data is
        // set.
        addEmptyView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilding only when bounds change keeps ordinary layout passes from recreating the
        // children; the first layout with a width also builds data that was set too early.
        if (changed) {
            rebuildViews();
        }
    }

    /**
     * 设置数据并重新布局
     */
    public void setDatas(List<SatisfiedDataBean> datas) {
        this.datas = datas;
        rebuildViews();
    }

    private void rebuildViews() {
        // Item width comes from the measured width, so building now would give zero-width items;
        // onLayout calls this again once a width exists.
        if (getWidth() == 0) { // 长宽尚未被计算
            return;
        }
        // Every child is recreated, so any selection the user made is reset to initiallySelected
        // on each rebuild.
        removeAllViews();

        if (datas != null && datas.size() != 0) {
            int columnCount = this.columnCount == 0 ? 2 : this.columnCount;//如果没有设置列数，默认为两列

            int width = getWidth();

            int horizontalSpacing = this.horizontalSpacing == 0 ? DensityUtil.dp2px(getContext(), 32) : this.horizontalSpacing;//如果没有设置水平间隔，默认为32dp
            int verticalSpacing = this.verticalSpacing == 0 ? DensityUtil.dp2px(getContext(), 24) : this.verticalSpacing;//如果没有设置垂直间隔，默认为24dp

            // The width left after the gaps is split evenly: 1000 px wide, 3 columns and 80 px
            // spacing give (1000 - 2*80)/3 = 280 px, and integer division drops the remainder at
            // the right edge.
            int itemW = (width - (columnCount - 1) * horizontalSpacing) / columnCount;

            int itemH = this.itemHeight == 0 ? DensityUtil.dp2px(getContext(), 42) : this.itemHeight;//如果没有设置item高度，默认为42dp

            ConstraintSet set = new ConstraintSet();
            for (int i = 0; i < datas.size(); i++) {
                // data
                SatisfiedDataBean data = datas.get(i);
                // 计算行列索引
                int rowIndex = i / columnCount;
                // Items fill row by row: with 2 columns, index 5 lands in row 2, column 1.
                int columnIndex = i % columnCount;
                // 计算左、上边距
                int left = columnIndex * (itemW + horizontalSpacing);
                // Offsets are absolute from the parent's top-left, so items are not chained to
                // each other; with itemW 280 and spacing 80, column 2 starts at 720 px.
                int top = rowIndex * (itemH + verticalSpacing);
                // 创建view并添加
                TextView childView = new TextView(getContext());
                // A generated id is needed because ConstraintSet connections refer to views by id.
                childView.setId(View.generateViewId());
                // The tag is the link that getSelectedDatas uses to map a selected view back to
                // its value.
                childView.setTag(data);//设置view的tag，方便做数据映射

                childView.setBackgroundResource(R.drawable.ldy_selector_bg_gray_border_blue);//设置背景
                childView.setGravity(Gravity.CENTER);//设置文字居中
                childView.setTextSize(14f);//设置字体大小
                childView.setTextColor(Color.BLACK);//设置字体颜色

                childView.setText(data.getText());//设置内容

                addView(childView);

                // 设置与父布局的位置绑定
                set.connect(childView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, left);
                set.connect(childView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, top);
                //设置宽高
                set.constrainWidth(childView.getId(), itemW);
                set.constrainHeight(childView.getId(), itemH);

                // 设置点击事件
                if (clickable) {
                    // When clickable is false, children ignore clicks and keep the state
                    // initiallySelected gave them.
                    childView.setOnClickListener(v -> toggleSelected(v));
                }

                // 设置初始选中状态
                childView.setSelected(initiallySelected);
            }
            // 应用限制
            set.applyTo(this);
        } else {
            // The placeholder is added only on this branch, so it appears only when the list is
            // null or empty.
            addEmptyView();
        }
    }

    /**
     * 切换内容的选中状态
     */
    private static void toggleSelected(View v) {
        // The selected state drives the background selector and is what getSelectedDatas reads.
        boolean currentSelected = v.isSelected();
        v.setSelected(!currentSelected);
    }


    // 示例数据
    public List<SatisfiedDataBean> createSampleDatas() {
        // Builds three beans with values "0" to "2" and texts "item: 1" to "item: 3".
        List<SatisfiedDataBean> datas = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SatisfiedDataBean data = new SatisfiedDataBean();
            data.setValue(i + "");
            data.setText("item: " + (i + 1));
            datas.add(data);
        }
        return datas;
    }

    /**
     * 数据源为空时调此方法
     */
    private void addEmptyView() {
        // The placeholder has zero width and height, pinned to the parent's top-left, so it takes
        // no space; it has no tag, so getSelectedDatas skips it.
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

    /**
     * 获得选中的内容
     */
    public List<String> getSelectedDatas() {
        List<String> selectedDatas = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Only grid items carry a SatisfiedDataBean tag; values come out in child order, which
            // follows the list order.
            if (view.getTag() instanceof SatisfiedDataBean) {
                if (getChildAt(i).isSelected()) {
                    selectedDatas.add(((SatisfiedDataBean) view.getTag()).getValue());
                }
            }
        }
        return selectedDatas;
    }

    @Override
    public void setVisibility(int visibility) {
        ConstraintLayout.LayoutParams params;
        params = (LayoutParams) getLayoutParams();
        // Hidden states also force a zero layout height, and visible restores WRAP_CONTENT; the
        // params are reassigned only when the height actually changes, which avoids extra layout
        // requests.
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
    public static class SatisfiedDataBean {

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * value is what getSelectedDatas returns for a selected item, while text is only what the
         * item shows.
         */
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
