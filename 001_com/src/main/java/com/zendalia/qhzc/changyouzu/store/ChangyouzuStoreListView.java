/*
 * Shows one car's picture, model, type and feature text above a list of its stores, lets the user
 * pick exactly one store, and reports confirm or close through OnBookSetMealListener. setDatas
 * fills the header, makes the first store the selected one and hands the car to the adapter. The
 * item-click handler then moves the selection by flipping the beans' selected flags and redrawing
 * the two rows involved. indexOf on storeList gives the row positions used for redraws and for
 * onOk.
 */
package com.zendalia.qhzc.changyouzu.store;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.changyouzu.CYZCarPriceGatherResp;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

public class ChangyouzuStoreListView extends ConstraintLayout {
    private ImageView ivCarPic;
    private TextView tvCarModel;
    private TextView tvCarModelDetail;
    private TextView tvCarType;
    private ImageView ivClose;
    private RecyclerView rvSetMeal;
    private Button btnOk;

    private ChangyouzuStoreListAdapter bookSetMealAdapter;
    /**
     * Stores of the current car. It starts empty and setDatas replaces it, and indexOf looks up
     * row positions in it.
     */
    private List<CYZCarPriceGatherResp.StoreListBean> storeList = new ArrayList<>();
    /**
     * The store whose selected flag is true. It is null before any list is set and when the car
     * has no stores.
     */
    private CYZCarPriceGatherResp.StoreListBean selectedStore;
    private OnBookSetMealListener onBookSetMealListener;

    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 900;

    /**
     * Passes no attributes, so a panel created in code goes through the same init.
     */
    public ChangyouzuStoreListView(Context context) {
        this(context, null);
    }

    public ChangyouzuStoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates the panel layout into this view, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_book_day_non_self_car_set_meal, this);
        setBackgroundResource(R.drawable.pub_bg_white_top_corner);
        ivCarPic = findViewById(R.id.iv_car_pic);
        tvCarModel = findViewById(R.id.tv_car_model);
        tvCarModelDetail = findViewById(R.id.tv_car_model_detail);
        tvCarType = findViewById(R.id.tv_car_type);
        ivClose = findViewById(R.id.iv_close);
        rvSetMeal = findViewById(R.id.rv_set_meal);
        btnOk = findViewById(R.id.btn_ok);
        // Draws a vertical inset divider between store rows.
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        rvSetMeal.addItemDecoration(divider);
        rvSetMeal.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the empty storeList; setDatas fills it later through update.
        bookSetMealAdapter = new ChangyouzuStoreListAdapter(getContext(), storeList);
        rvSetMeal.setAdapter(bookSetMealAdapter);

        //关闭按钮
        ivClose.setOnClickListener(view -> {
            if (onBookSetMealListener != null) {
                onBookSetMealListener.onClose(this);
            }
        });
        //点击列表项
        bookSetMealAdapter.setOnItemClickListener((view, pos) -> {
            try {
                CYZCarPriceGatherResp.StoreListBean tempSetMeal = bookSetMealAdapter.getItem(pos);
                // Tapping the row that is already selected returns early, so no rows are redrawn.
                if (tempSetMeal == selectedStore)  //判断点击的是否已经选中的
                    return;
                // Clears the old selection first and redraws its row at the position indexOf
                // finds, so only one row shows the blue border.
                if (selectedStore != null) {  //先取消前面选中的
                    selectedStore.setSelected(false);
                    bookSetMealAdapter.notifyItemChanged(storeList.indexOf(selectedStore));
                }
                tempSetMeal.setSelected(true);
                selectedStore = tempSetMeal;
                bookSetMealAdapter.notifyItemChanged(pos);
            } catch (Exception ignored) {

            }
        });
        //确定按钮
        btnOk.setOnClickListener(view -> {
            // Confirming with no store shows a toast and skips the listener. After setDatas with
            // stores this cannot happen, because the first store is already selected.
            if (selectedStore == null) {
                ToastUtils.makeToast(getContext(), "请先选择门店");
                return;
            }
            if (onBookSetMealListener != null) {
                onBookSetMealListener.onOk(this, selectedStore, storeList.indexOf(selectedStore));
            }
        });
    }

    /**
     * Resets the selection first, so a car with no stores leaves nothing selected. A null
     * currentSelectLoc keeps the location set earlier, and the context must be an Activity for the
     * image load.
     */
    public void setDatas(CYZCarPriceGatherResp.NonSelfCarBean carBean, MyLocation currentSelectLoc) {
        storeList = new ArrayList<>();
        selectedStore = null;
        if (currentSelectLoc != null) {
            bookSetMealAdapter.setCurrentSelectLoc(currentSelectLoc);
        }
        //加载图片
        AppUtils2.loadImage(carBean.getFileUrl(), ivCarPic, (Activity) this.getContext());
        //设置车辆类型文字
        if (TextUtils.isEmpty(carBean.getCarTypeText())) {
            tvCarType.setVisibility(GONE);
        } else {
            tvCarType.setVisibility(VISIBLE);
            tvCarType.setText(carBean.getCarTypeText());
        }
        tvCarModel.setText(carBean.getModelName());
        //设置车型描述信息
        if (!TextUtils.isEmpty(carBean.getFeatureName())) {
            tvCarModelDetail.setText(carBean.getFeatureName());
            tvCarModelDetail.setVisibility(VISIBLE);
        } else {
            tvCarModelDetail.setVisibility(GONE);
        }
        //设置门店列表
        if (carBean.getStoreList() != null && carBean.getStoreList().size() > 0) {
            storeList = carBean.getStoreList();
            // The first store becomes the default selection.
            selectedStore = storeList.get(0);
            // Clears every flag before setting the first, because the beans may keep flags from an
            // earlier showing. For example, stores A, B and C with B flagged end with only A
            // flagged.
            for (CYZCarPriceGatherResp.StoreListBean bean : carBean.getStoreList()) {
                bean.setSelected(false);
            }
            selectedStore.setSelected(true);
        }

        // Passes the whole car rather than storeList, so the adapter reads the store list itself
        // and also gets the car it needs for the navigation link.
        bookSetMealAdapter.update(carBean);
    }

    public void setOnBookSetMealListener(OnBookSetMealListener onBookSetMealListener) {
        this.onBookSetMealListener = onBookSetMealListener;
    }

    /**
     * Callbacks for the panel's owner. onOk receives the selected store and its index in the
     * current store list, found with indexOf.
     */
    public interface OnBookSetMealListener {
        /**
         * 关闭事件
         */
        void onClose(ChangyouzuStoreListView setMealView);

        /**
         * 确定选中门店事件
         */
        void onOk(ChangyouzuStoreListView setMealView, CYZCarPriceGatherResp.StoreListBean bean, int position);
    }
}
