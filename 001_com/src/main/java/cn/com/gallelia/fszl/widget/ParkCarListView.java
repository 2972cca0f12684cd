/*
 * Draws a stack of car cards. setDatas sizes this layout from the item height, gap and first
 * offset, then createChildViews adds one bottom-aligned view per list entry, each raised by a
 * growing margin. Only the last entry becomes a real ParkCarListItemView with data and a click
 * callback. Earlier entries are blank, clickable placeholders drawn smaller, fainter and lower,
 * and elevation rises with index so the real card sits on top.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.gallelia.parkmap.R;

import java.util.List;

import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import app.util.DensityUtil;

public class ParkCarListView extends RelativeLayout {

    /**
     * Receives the stack, the front item view and that view's data when the front card is clicked.
     */
    public interface OnItemClickListener{
        void itemClick(ParkCarListView parkListView, ParkCarListItemView view, SearchCarByParkNoResp.CarListBean data);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Horizontal pivot for every card: half the screen width in pixels, set in setDatas before
     * children are built.
     */
    private float pivotX;
    private int margin;

    public ParkCarListView(Context context) {
        super(context);
    }

    public ParkCarListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    //参数: 项目高度, 项目间隔, 首个项目底部偏移, 数据列表, 点击监听
    public void setDatas(float height, float offset, float firstTipOffset, List<SearchCarByParkNoResp.CarListBean> list, final OnItemClickListener onItemClickListener){
        margin = DensityUtil.dp2px(getContext(), 14);


        // The height reaches the top of the highest card. For 3 items of height 200, gap 20 and
        // first offset 30 it is 200+2*20+30=270. A null list gives 0, and an empty list still
        // gives height−offset+firstTipOffset.
        float parentHeight = list == null ? 0 : (height + (list.size() - 1) * offset + firstTipOffset);
        // Needs existing layout params, so the view must already be inflated or added with params.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) parentHeight;
        setLayoutParams(params);

        this.onItemClickListener=onItemClickListener;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        pivotX = dm.widthPixels / 2;

        // Children are only added here; views from an earlier call stay in place.
        if(list != null && list.size() > 0) {
            createChildViews(list, height, offset, firstTipOffset );
        }
    }


    private void createChildViews(List<SearchCarByParkNoResp.CarListBean> list, float height, float offset, float firstTipOffset) {
        int length = list.size();
        int lastIndex = length - 1;
        float alpha;
        float scaleX;
        float currentSpace = 0;
        for (int i = 0; i < length; i++){
            // invert counts positions back from the front card. With 3 items, indexes 0, 1 and 2
            // get alpha 0.84, 0.92 and 1, and scaleX 0.88, 0.94 and 1.
            float invert = lastIndex - i;
            alpha = 1 - ((0.08f * invert));
            scaleX = 1-(invert * 0.06f);
            // Bottom margins grow by offset at each step (firstTipOffset, then
            // firstTipOffset+offset, and so on), so the last, front card sits highest.
            if(i == 0){
                currentSpace = firstTipOffset;
            }else{
                currentSpace += offset; //每个车之间的间隔
            }

            View childView;
            if (i == lastIndex){//最前面的车
                childView = createChildView(list.get(i), height, currentSpace, alpha, scaleX);

            }else {
                childView = createPlaceHoldView(height, currentSpace, alpha, scaleX);
            }

            makeChildShadow(childView, i);
            addView(childView);
        }
    }

    /**
     * 设置不同的阴影
     */
    private void makeChildShadow(View childView, int i) {
        // Elevation in dp is 1 + 0.1×index (1.0, 1.1, 1.2 …) scaled by display density, so later
        // children cast more shadow and draw over earlier ones.
        float elevation = i * 0.1f + 1f;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        childView.setElevation(dm.density * elevation);
    }


    /**
     * 获取子视图View
     */
    private View createChildView(SearchCarByParkNoResp.CarListBean data, float height, float offset, float alpha, float scaleX){
        final ParkCarListItemView parkCarListItemView = new ParkCarListItemView(getContext());

        // setData runs before the RelativeLayout params are set, so the params below replace the
        // height the item applied for itself.
        parkCarListItemView.setData(data);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)height);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.rightMargin = params.leftMargin =  margin;
        params.bottomMargin = (int) offset;

        parkCarListItemView.setAlpha(alpha);
        parkCarListItemView.setScaleX(scaleX);

        parkCarListItemView.setLayoutParams(params);
        parkCarListItemView.setPivotX(pivotX);
        parkCarListItemView.setPivotY(height);

        parkCarListItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.itemClick(ParkCarListView.this, parkCarListItemView, parkCarListItemView.getData());
                }
            }
        });
        return parkCarListItemView;
    }

    /**
     * 占位视图View
     */
    private View createPlaceHoldView(float height, float offset, float alpha, float scaleX){

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)height);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.rightMargin = params.leftMargin =  margin;
        params.bottomMargin = (int) offset;

        View v = new View(getContext());
        v.setLayoutParams(params);
        v.setId(View.generateViewId());

        v.setAlpha(alpha);
        v.setScaleX(scaleX);
        v.setClickable(true); //不允许点击后面的View

        v.setPivotX(pivotX);
        v.setPivotY(height);

        v.setBackgroundResource(R.drawable.pub_bg_white_14);
        return v;
    }

}
