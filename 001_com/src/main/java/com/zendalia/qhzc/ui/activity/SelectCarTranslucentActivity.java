/*
 * Bottom-sheet car picker shown over the current screen. initData takes the car list from
 * DataHolderUtils under "car_list", shows it in ChangeOrderCarListView and waits for a car and
 * package choice. A choice reaches SelectCarLisenHelper and then closes the screen, after a tip
 * dialog when the package is not recommended. Hiding the sheet also closes it without a choice,
 * and every close plays the slide-out animation from finish.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.utils.DataHolderUtils;
import com.zendalia.qhzc.utils.SelectCarLisenHelper;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.ChangeOrderCarListView;

import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarList;

import rx.functions.Action2;

public class SelectCarTranslucentActivity extends BaseActivity {
	private ChangeOrderCarListView carListView;

	public static final String CAR_LIST_EXTRA = "car_list";
	
	@Override
	public void finish() {
		super.finish();
		activity.overridePendingTransition(0,R.anim.fs_push_buttom_out );
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tranlusen_selectcar;
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The list is passed through DataHolderUtils instead of the intent; the raw List cast is
		// unchecked, and CAR_LIST_EXTRA is used as the holder key.
		List carList =  (List) DataHolderUtils.getInstance().getData(CAR_LIST_EXTRA);
		carListView.setCarList(carList);
		carListView.setBehaviorState(6);
		carListView.setItemClick2Lisener(new Action2<CarInfoBean, CarList.PackageListBean>() {
			@Override
			public void call(CarInfoBean first, CarList.PackageListBean second) {
				// Only an isRecommend value of exactly "0" shows the tip; there the choice is
				// delivered from the dialog's positive button handler only, while any other value
				// delivers it at once.
				if(second.getIsRecommend().equals("0")){
					new AlertDialog(activity)
							.build()
							.setTitle("温馨提示")
							.setMessage(activity.getString(R.string.set_meal_tips))
							.setPositiveButton("我知道了",it-> {
								SelectCarLisenHelper.getInstance().call(first,second);
								finish();
							})
							.show();
				}else{
					SelectCarLisenHelper.getInstance().call(first,second);
					finish();
				}
			}
		});
		carListView.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				// Swiping the sheet to hidden closes the screen without passing any choice on.
				if(BottomSheetBehavior.STATE_HIDDEN==newState){
					finish();
				}
			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {

			}
		});
	}

	@Override
	protected void initView() {
		carListView = (ChangeOrderCarListView) findViewById(R.id.carlist);
	}

	@Override
	protected void onViewClick(View v) {

	}
}
