/*
 * Panel that shows a car's details and its package list, keeps one package selected and reports
 * confirm or close through OnBookSetMealListener. setDatas loads a CarInfoBean and preselects the
 * first package. The selection lives both in selectedPackageBean and in each bean's selected flag,
 * which the adapter reads to style rows. Row taps move the flag and redraw only the old and new
 * rows.
 */
package com.zendalia.qhzc.longrent;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.CarInfoView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarList;

public class LongRentBookSetMealView extends ConstraintLayout {
    private CarInfoView carInfoView;
    private ImageView ivClose;
    private Button btnOk;
    private RecyclerView rv_set_meal;
    private LinearLayout llHighPriorityDesc;
    //套餐列表
    private List<CarList.PackageListBean> packageList = new ArrayList<>();
    //当前选中套餐
    private CarList.PackageListBean selectedPackageBean;
    private LongRentBookSetMealAdapter bookSetMealAdapter;
    private OnBookSetMealListener onBookSetMealListener;

    public LongRentBookSetMealView(Context context) {
        this(context, null);
    }

    public LongRentBookSetMealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so the layout and listeners exist before setDatas can be
        // called.
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_book_day_set_meal, this);
        setBackgroundResource(R.drawable.pub_bg_white_top_corner);
        carInfoView = (CarInfoView) findViewById(R.id.carInfoView);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        btnOk = (Button) findViewById(R.id.btn_ok);
        rv_set_meal = (RecyclerView) findViewById(R.id.rv_set_meal);
        llHighPriorityDesc = (LinearLayout) findViewById(R.id.ll_high_priority_desc);
        DividerItemDecoration bannerDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        bannerDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        rv_set_meal.addItemDecoration(bannerDecoration);
        rv_set_meal.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter starts with an empty list, which setDatas later replaces.
        bookSetMealAdapter = new LongRentBookSetMealAdapter(getContext(), packageList);
        rv_set_meal.setAdapter(bookSetMealAdapter);

        btnOk.setOnClickListener(v -> {
            // Confirming needs a selection, otherwise a toast asks for one; the listener is
            // optional.
            if(selectedPackageBean==null){
                ToastUtils.makeToast(getContext(),"请先选择套餐");
                return;
            }
            if (onBookSetMealListener != null) {
                onBookSetMealListener.onOk(this, selectedPackageBean);
            }
        });
        ivClose.setOnClickListener(v -> {
            if (onBookSetMealListener != null) {
                onBookSetMealListener.onClose(this);
            }

        });
        bookSetMealAdapter.setOnItemClickListener(new LongRentBookSetMealAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    CarList.PackageListBean packageListBean = bookSetMealAdapter.getItem(position);
                    // Compared by identity, so tapping the already selected row does nothing.
                    if(packageListBean==selectedPackageBean){
                        return;
                    }
                    if (selectedPackageBean != null) {
                        selectedPackageBean.setSelected(false);
                        // The old row is found with indexOf in packageList, the same list setDatas
                        // gave the adapter, so its index matches the adapter's position.
                        bookSetMealAdapter.notifyItemChanged(packageList.indexOf(selectedPackageBean));
                    }
                    packageListBean.setSelected(true);
                    selectedPackageBean = packageListBean;
                    // Only the two affected rows are redrawn, not the whole list.
                    bookSetMealAdapter.notifyItemChanged(position);
                }catch (Exception e) {

                }
                
            }
        });
        carInfoView.setRightStatus(false);
        carInfoView.setDistanceStatus(false);
        carInfoView.setFeeStatus(false);
        carInfoView.setReduceStatus(false);
        carInfoView.setCarCurrentStatus(false);
        // Only the park-location distance section is switched on; the other five are switched off.
        carInfoView.setParkLocDistanceStatus(true);

    }


    /**
     * Selection and list are reset first, so a car with no packages leaves nothing selected and
     * confirming shows the toast.
     */
    public void setDatas(CarInfoBean carInfo) {
        carInfoView.setCarInfoBean(carInfo);
        packageList = new ArrayList<>();
        selectedPackageBean= null;
        // The high-priority description is shown or hidden from the car's flag on every call.
        if(carInfo.isHighPriority()){
            llHighPriorityDesc.setVisibility(VISIBLE);
        }else{
            llHighPriorityDesc.setVisibility(GONE);
        }
        if (carInfo.getPackageList() != null && carInfo.getPackageList().size() > 0) {
            // The car's own list is used, so the selected flags set below change the CarInfoBean's
            // beans.
            packageList = carInfo.getPackageList();
            selectedPackageBean = packageList.get(0);
            // Flags from an earlier display are cleared, so if B of A, B, C was flagged before,
            // only A is selected afterwards.
            for (CarList.PackageListBean packageListBean : carInfo.getPackageList()) {
                packageListBean.setSelected(false);
            }
            selectedPackageBean.setSelected(true);
        }
        bookSetMealAdapter.updateList(packageList);
    }

    public void setOnBookSetMealListener(OnBookSetMealListener onBookSetMealListener) {
        this.onBookSetMealListener = onBookSetMealListener;
    }

    /**
     * onOk receives the chosen package, and onClose fires from the close icon.
     */
    public interface OnBookSetMealListener {
        void onClose(LongRentBookSetMealView view);

        void onOk(LongRentBookSetMealView view, CarList.PackageListBean mailPackageBean);
    }
}
