/*
 * Shows a bottom panel for picking one daily-rental package for a car. setDatas fills the car
 * summary, the optional high-priority note and the package list, and preselects the first package.
 * The panel and BookSetMealAdapter share the package beans, and each bean's selected flag drives
 * its row highlight. Tapping a row moves that flag and redraws just the two affected rows. The
 * confirm button hands the chosen package to the OnBookSetMealListener and the close icon asks the
 * listener to close; nothing is dismissed here.
 */
package com.zendalia.qhzc.ui.home.book;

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

/**
 * 日租自选套餐
 */
public class BookDaySetMealView extends ConstraintLayout {

    private CarInfoView carInfoView;

    private Button confirmButton;

    private ImageView closeView;

    private RecyclerView setMealList;

    private BookSetMealAdapter setMealAdapter;

    private LinearLayout highPriorityDesc;

    /**
     * Kept as the same list object the adapter shows, so packageList.indexOf in onSetMealSelected
     * maps a bean to its row; setDatas updates both together.
     */
    private List<CarList.PackageListBean> packageList = new ArrayList<>();

    /**
     * The package currently flagged as selected, or null when there is no package; rows are
     * compared with it by reference, not equals.
     */
    private CarList.PackageListBean selectedPackage;

    /**
     * Receiver of confirm and close events; both events are dropped while it is null.
     */
    private OnBookSetMealListener listener;

    public interface OnBookSetMealListener {
        void onSetMealConfirmed(BookDaySetMealView dayBookDetailView,
                                CarList.PackageListBean selectedPackage);

        void onCloseRequested(BookDaySetMealView dayBookDetailView);
    }

    /**
     * Both constructors end in initViews, so the child views exist whether this view is built in
     * code or inflated from XML.
     */
    public BookDaySetMealView(Context context) {
        this(context, null);
    }

    public BookDaySetMealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, looks up the children, sets up the vertical list with
     * its divider, wires the click handlers and fixes which parts of the car summary are shown.
     */
    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_book_day_set_meal, this);
        setBackgroundResource(R.drawable.pub_bg_white_top_corner);

        carInfoView = findViewById(R.id.carInfoView);

        closeView = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_ok);

        setMealList = findViewById(R.id.rv_set_meal);

        highPriorityDesc = findViewById(R.id.ll_high_priority_desc);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        setMealList.addItemDecoration(dividerItemDecoration);
        setMealList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter starts with the empty initial list; rows appear only after setDatas passes
        // real packages.
        setMealAdapter = new BookSetMealAdapter(getContext(), packageList);
        setMealList.setAdapter(setMealAdapter);

        confirmButton.setOnClickListener(this::onConfirmClick);

        closeView.setOnClickListener(this::onCloseClick);

        setMealAdapter.setOnItemClickListener(this::onSetMealSelected);

        // Of the CarInfoView settings made here, only setParkLocDistanceStatus receives true;
        // every other one receives false.
        carInfoView.setRightStatus(false);
        carInfoView.setDistanceStatus(false);
        carInfoView.setFeeStatus(false);
        carInfoView.setReduceStatus(false);
        carInfoView.setCarCurrentStatus(false);
        carInfoView.setParkLocDistanceStatus(true);
    }

    /**
     * Confirming needs a selection. With none, for example after a car with no packages, a prompt
     * is shown and the listener is not called.
     */
    private void onConfirmClick(View view) {
        if (selectedPackage == null) {
            ToastUtils.makeToast(getContext(), "请先选择套餐");
            return;
        }

        if (listener != null) {
            listener.onSetMealConfirmed(BookDaySetMealView.this, selectedPackage);
        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onCloseRequested(this);
        }
    }

    /**
     * Moves the selection to the tapped row. Example: package 0 is selected and the user taps row
     * 2, so package 0's flag is cleared and row 0 redrawn, then package 2 is flagged, stored and
     * row 2 redrawn. Tapping the already selected row returns early and redraws nothing.
     */
    private void onSetMealSelected(View view, int position) {
        try {
            CarList.PackageListBean item = setMealAdapter.getItem(position);
            if (item == selectedPackage) {
                return;
            }

            // indexOf searches packageList, which lines up with the adapter's rows because
            // setDatas gives both the same list.
            if (selectedPackage != null) {
                selectedPackage.setSelected(false);
                setMealAdapter.notifyItemChanged(packageList.indexOf(selectedPackage));
            }

            item.setSelected(true);
            selectedPackage = item;
            setMealAdapter.notifyItemChanged(position);
        } catch (Exception e) {
        }
    }

    /**
     * Loads a new car: resets the selection and shows the high-priority note only when the bean
     * says so. With a non-empty package list it clears every package's flag and selects the first,
     * so flags left from an earlier showing cannot highlight two rows.
     */
    public void setDatas(CarInfoBean carInfoBean) {
        carInfoView.setCarInfoBean(carInfoBean);
        // This starts from a fresh list, so the list the view last took, possibly the previous
        // bean's own package list, stays untouched.
        packageList = new ArrayList<>();
        selectedPackage = null;

        if (carInfoBean.isHighPriority()) {
            highPriorityDesc.setVisibility(VISIBLE);
        } else {
            highPriorityDesc.setVisibility(GONE);
        }

        // A null or empty package list leaves the fresh empty list and a null selection, so no
        // rows are shown and confirm only prompts.
        if (carInfoBean.getPackageList() != null && carInfoBean.getPackageList().size() > 0) {
            packageList = carInfoBean.getPackageList();
            selectedPackage = packageList.get(0);
            for (CarList.PackageListBean item : carInfoBean.getPackageList()) {
                item.setSelected(false);
            }
            selectedPackage.setSelected(true);
        }
        // Handing the adapter the same list keeps its positions aligned with packageList.
        setMealAdapter.setDataList(packageList);
    }

    public void setOnBookSetMealListener(OnBookSetMealListener listener) {
        this.listener = listener;
    }

}
