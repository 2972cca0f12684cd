/*
 * Shows the return-car inspection record of one order by building a state view that queries the
 * check info with the order number, the plate and type "03", stores the reply in fields and then
 * inflates one result layout. A reply of check type "1" fills the older layout with base-info
 * rows, two status grids, the appearance and extra photo lists and the signature image, while type
 * "2" fills the newer self-check layout with a two-column photo grid and a remark. Section titles
 * collapse and expand their bodies through onViewClick, and tapping the signature opens it full
 * screen. The reply fields must be set in _onNext before getSuccessView reads them.
 */
package com.zendalia.qhzc.ui.carcheck;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.ComponentAdapter;
import com.zendalia.qhzc.base.BaseLoadDataFragment;
import com.zendalia.qhzc.bean.AppCheckCarInfoQueryReq;
import com.zendalia.qhzc.bean.AppCheckCarInfoQueryResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.PictureLookActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader2;

import rx.Subscription;

/**
 * The fragment itself is passed to setOnClickListener for the section titles and the signature, so
 * taps reach onViewClick, which tells them apart by view id.
 */
public class ReturnCarCheckFragment extends BaseLoadDataFragment {

    private TakeCarCheckFragment takeCarCheckFragment; //出车验车界面
    /**
     * These fields belong to each instance. All but sourceTag are read back from the arguments when
     * the view is created.
     */
    private String carName; //车型名称
    private String orderNo; //订单号
    private String orderStatus; //订单状态
    private String plateNo; //车牌号
    private String sourceTag;
    private String carColor, mileage, gas; //车辆颜色，里程数，汽油数
    private String carItemStatus, fixItemStatus; //车内所见，车内物品
    private String signImageUrl; //签名图url地址
    private List<AppCheckCarInfoQueryResp.AppCheckCarListBean.CarImageListBean> carImageList; //其他照片
    private List<AppCheckCarInfoQueryResp.AppCheckCarListBean.CarSurfaceListBean> carSurfaceList; //车辆外观
	/**
	 * Assigned on each successful reply; getSuccessView reads its check type, so it must be set
	 * before the success view is built.
	 */
	private AppCheckCarInfoQueryResp checkCarInfo; //验车数据
	/**
	 * Shared by reload and createStateView, and read inside _onNext through the outer-class
	 * reference, so the value held when the reply arrives is the one toasted.
	 */
	private String tipMessage; //没有进行验车时的提示信息
    private String autoCheckRemark; //自检备注
    private List<String> autoCheckPictureList; //自检照片

	private MyStateView stateView;

    //新旧布局
    private LinearLayout oldCheckLayout, newCheckLayout;

    //基本信息
    private TextView carBaseInfoTitle;
    private LinearLayout carBaseInfoAllLayout, carBaseInfoLayout;

	//车内所见、车内物品
	private TextView carItemTitle, fixItemTitle;
	private GridView carItemGrid, fixItemGrid;

	//车辆外观
	private TextView carSurfaceTitle;
	private LinearLayout carSurfaceLayout;
	private NoScrollListView carSurfaceListView;
    private NoScrollListView otherPicListView; //拍摄特殊照片
	private ImageView signNameView;
    private Subscription subscription;
    private LinearLayout carCheckListLayout;

    //自检照片及备注
    private SeeCarPhotoRecyclerAdapter photoAdapter;
    private RecyclerView photoRecyclerView;
    private TextView remarksView;

    /**
     * Copies the keys car_name, order_no, plate_no and order_status from args into the fields,
     * and stores param as sourceTag. A copy of args is attached to the fragment.
     */
    public static ReturnCarCheckFragment newInstance(Bundle args, String param) {
        ReturnCarCheckFragment fragment = new ReturnCarCheckFragment();
        // The arguments get a copy of the bundle, so later changes the caller makes to args do not
        // reach the fragment.
        fragment.setArguments(new Bundle(args));
        // The fields are filled here as well so they hold values before createView reads them back
        // from the arguments.
        fragment.carName = args.getString("car_name");
        fragment.orderNo = args.getString("order_no");
        fragment.plateNo = args.getString("plate_no");
        fragment.orderStatus = args.getString("order_status");
        fragment.sourceTag = param;
        return fragment;
    }

    /**
     * Keeps tipMessage and, once the view exists, builds it again through the fragment's own
     * detach and attach, so the shown state view starts a new query. tipMessage is toasted only
     * when a type "1" reply has no check entries.
     */
    public void reload(String tipMessage) {
       this.tipMessage = tipMessage;
       // With no view or no fragment manager there is nothing to rebuild, but tipMessage is still
       // kept for the next view creation.
       if (getView() != null && getFragmentManager() != null) {
           // commitAllowingStateLoss lets the rebuild go through even after the activity's state
           // has been saved, where a plain commit would throw.
           getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
       }
    }

    /**
     * Builds an anonymous MyStateView whose two overrides form the load path: getDataFromServer
     * sends the query and moves the state to SUCCESS or ERROR, and getSuccessView inflates the
     * result layout from the stored reply.
     */
    private View createStateView(String tipMessage) {
        this.tipMessage = tipMessage;
        stateView = new MyStateView(getActivity()) {
            @Override
            public void getDataFromServer() {
                //查看验车信息
                AppCheckCarInfoQueryReq req = new AppCheckCarInfoQueryReq();
                req.orderNo = orderNo;
                req.carId = plateNo;
                req.type = "03";

                // Kept so onDestroy can unsubscribe. Each load cancels the previous one first.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                subscription = Network.getBNApi().appCheckCarInfoQuery(
                        new OutMessage<>(req))
                        .compose(new ResponseTransformer(getActivity(), 111).transformer())
                        .subscribe(new ProgressSubscriber<AppCheckCarInfoQueryResp>(getActivity(), false) {
							@Override
							public void _onNext(AppCheckCarInfoQueryResp data) {
								// Stored before any branch, because getSuccessView reads the check
								// type from it once the SUCCESS state is set below.
								checkCarInfo = data;
								String checkCarType = checkCarInfo.getCheckCarType();

								// Only the first entry of the list is used; for a reply with three
								// entries, the second and third are ignored.
								if ("1".equals(checkCarType)) {
									if (checkCarInfo.getAppCheckCarList() != null && checkCarInfo.getAppCheckCarList().size() > 0) {
										carItemStatus = checkCarInfo.getAppCheckCarList().get(0).getCarItemStatus();
										fixItemStatus = checkCarInfo.getAppCheckCarList().get(0).getFixItemStatus();
										gas = checkCarInfo.getAppCheckCarList().get(0).getGas();
                                        carColor = checkCarInfo.getAppCheckCarList().get(0).getCarColor();
                                        mileage = checkCarInfo.getAppCheckCarList().get(0).getMileage();
                                        signImageUrl = checkCarInfo.getAppCheckCarList().get(0).getUmImageUrl();
                                        carImageList = checkCarInfo.getAppCheckCarList().get(0).getCarImageList();
                                        carSurfaceList = checkCarInfo.getAppCheckCarList().get(0).getCarSurfaceList();
									} else {
										// Reads the field rather than the createStateView
										// parameter of the same name, so a value set by a later
										// reload is the one used; a null or empty tip shows
										// nothing.
										if(!TextUtils.isEmpty(ReturnCarCheckFragment.this.tipMessage)){
			                                ToastUtils.makeToast(getActivity(),ReturnCarCheckFragment.this.tipMessage);
                                        }
				                    }
                                }
                                //自检
								if ("2".equals(checkCarType) && checkCarInfo.getAutoCheckCarList() != null && checkCarInfo.getAutoCheckCarList().size() > 0) {
									autoCheckRemark = checkCarInfo.getAutoCheckCarList().get(0).getRemark();
									autoCheckPictureList = checkCarInfo.getAutoCheckCarList().get(0).getPictureList();
								}
								// Reached for every check type, including ones other than "1" and
								// "2", so a success view is built even when neither section
								// applies.
								stateView.setCurState(MyStateView.ResultState.SUCCESS);
                            }

                            @Override
                            public void _onError(String code, String message) {
								// An error moves to the ERROR state and leaves checkCarInfo as it
								// was.
								ToastUtils.makeToast(getActivity(), message);
								stateView.setCurState(MyStateView.ResultState.ERROR);
                            }
                        });
            }


            @Override
            protected View getSuccessView() {
                //成功状态界面
				View contentLayoutView = View.inflate(getActivity(), R.layout.fragment_car_checked, null);
                // A fresh layout is inflated on each call, and fillCheckedViews rebinds the view
                // fields to this newest layout.
                fillCheckedViews(contentLayoutView, checkCarInfo.getCheckCarType());
                return contentLayoutView;
            }
        };
        // retry is called at once, so the query starts as soon as the view is built rather than on
        // a user action.
        stateView.retry();
		return stateView;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields set by newInstance are lost when Android recreates the fragment through its
        // no-argument constructor, but the arguments bundle is restored, so the values are read
        // back here on every view creation.
        Bundle args = getArguments();
        if (args != null) {
            carName = args.getString("car_name");
            orderNo = args.getString("order_no");
            plateNo = args.getString("plate_no");
            orderStatus = args.getString("order_status");
        }
        return createStateView(tipMessage);
    }


    /**
     * Binds the inflated result layout for one check type. Type "1" shows the old layout and fills
     * its sections from the fields copied in _onNext, type "2" shows the new one, and any other
     * type leaves both layouts at the visibility set in the XML.
     */
    private void fillCheckedViews(View contentView, String checkType) {
        //获取原布局
        oldCheckLayout = (LinearLayout) contentView.findViewById(R.id.ll_old_view);
        newCheckLayout = (LinearLayout) contentView.findViewById(R.id.ll_new_view);
		if ("1".equals(checkType)) {
            oldCheckLayout.setVisibility(View.VISIBLE);
            newCheckLayout.setVisibility(View.GONE);
            carCheckListLayout = (LinearLayout) contentView.findViewById(R.id.car_check_list_layout);
            carCheckListLayout.setVisibility(View.VISIBLE);
            carBaseInfoAllLayout = (LinearLayout) contentView.findViewById(R.id.car_base_info_all_layout);
            carBaseInfoTitle = (TextView) contentView.findViewById(R.id.car_base_info_title);
            carBaseInfoTitle.setOnClickListener(this);
            carBaseInfoLayout = (LinearLayout) contentView.findViewById(R.id.car_base_info_layout);
            // buildBaseInfoItems always returns five rows, so fillBaseInfo never takes its hide
            // branch from this call.
            fillBaseInfo(buildBaseInfoItems());

			//初始化车内所见
			carItemTitle = (TextView) contentView.findViewById(R.id.car_item_title);
			carItemTitle.setOnClickListener(this);
            carItemGrid = (GridView) contentView.findViewById(R.id.car_item_grid_compoent);
            ComponentAdapter adapter1 = new ComponentAdapter(getActivity(), carItemStatus,
                    R.array.carItemStatusNames,
                    R.array.carItemNormalDrawables, R.array.carItemLostDrawables);
            carItemGrid.setAdapter(adapter1);
            // Must follow setAdapter because it measures the adapter's item views; the grid is
            // then given a fixed height covering all its rows.
            setGridViewHeight(carItemGrid);
            adapter1.notifyDataSetChanged();

			//初始化车内物品
			fixItemTitle = (TextView) contentView.findViewById(R.id.fix_item_title);
			fixItemTitle.setOnClickListener(this);
			fixItemGrid = (GridView) contentView.findViewById(R.id.fix_item_grid_compoent);
            ComponentAdapter adapter = new ComponentAdapter(getActivity(), fixItemStatus,
                    R.array.fixItemStatusNames,
                    R.array.fixItemNormalDrawables, R.array.fixItemLostDrawables);
			fixItemGrid.setAdapter(adapter);
			setGridViewHeight(fixItemGrid);
			adapter.notifyDataSetChanged();

			//初始化车辆外观
			carSurfaceTitle = (TextView) contentView.findViewById(R.id.car_surface_title);
			carSurfaceTitle.setOnClickListener(this);
			carSurfaceLayout = (LinearLayout) contentView.findViewById(R.id.car_surface_layout);
			carSurfaceListView = (NoScrollListView) contentView.findViewById(R.id.car_surface_list_view);
            CarSurfaceAdapter adapter3 = new CarSurfaceAdapter(getActivity(), carSurfaceList);
			carSurfaceListView.setAdapter(adapter3);
            //特殊照片
            otherPicListView = (NoScrollListView) contentView.findViewById(R.id.other_pic_list_view);
            CarImageAdapter adapter4 = new CarImageAdapter(getActivity(), carImageList);
            otherPicListView.setAdapter(adapter4);

			signNameView = (ImageView) contentView.findViewById(R.id.show_sign_name_view);
            //签名图展示处理
            ImageLoader2.loadImage(signImageUrl, getActivity(),signNameView, R.drawable.fs_get_car);
            signNameView.setOnClickListener(this);
        }
        //自检布局
        if ("2".equals(checkType)) {
            oldCheckLayout.setVisibility(View.GONE);
            newCheckLayout.setVisibility(View.VISIBLE);
            photoRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
            remarksView = (TextView) contentView.findViewById(R.id.tv_remarks);
            photoAdapter = new SeeCarPhotoRecyclerAdapter(getActivity());
            // Two columns; turning off nested scrolling hands fling and scroll handling to the
            // enclosing scrolling parent.
            photoRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            photoRecyclerView.setAdapter(photoAdapter);
            photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
            photoRecyclerView.setNestedScrollingEnabled(false);
            // Skipped on null, so the adapter keeps its own empty list and getItemCount never
            // works on a null list.
            if (autoCheckPictureList != null) {
                photoAdapter.setPhotoPaths(autoCheckPictureList);
            }
            remarksView.setText(autoCheckRemark);
            //既无备注又无照片时隐藏
            if (TextUtils.isEmpty(autoCheckRemark)
                    && (autoCheckPictureList == null || autoCheckPictureList.size() == 0)) {
                newCheckLayout.setVisibility(View.GONE);
            }
        }
	}


	/**
	 * Adds one measured item height plus the vertical spacing per row, taking the first item of
	 * each row as that row's height. With 10 items and 4 columns the loop visits i = 0, 4 and 8,
	 * so three rows are counted.
	 */
	private void setGridViewHeight(GridView gridView) {
		// 获取gridAdapter
		ListAdapter listAdapter = gridView.getAdapter();
		// Without an adapter the layout params are left unchanged.
		if (listAdapter == null) {
			return;
		}

		// 定义总高度
		int totalHeight = 0;

		// 获取列数
        int columns = getActivity().getResources().getInteger(R.integer.grid_view_num_columns);

		// 获取适配器的项数
		int items = listAdapter.getCount();

		// 定义一个View对象
		View gridItem;

		for (int i = 0; i < items; i = i + columns) {
			// 获取一个项
			gridItem = listAdapter.getView(i, null, gridView);

			// 预计一个尺寸大小
			gridItem.measure(0, 0);

			// 累加高度
			totalHeight = totalHeight + gridItem.getMeasuredHeight() + getActivity().getResources().getDimensionPixelSize(R.dimen.grid_view_vertical_spacing);
		}

		// 更改最终的尺寸
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;

		gridView.setLayoutParams(params);
	}

    /**
     * Each title toggles its section. The arrow is picked before the visibility flips, so a
     * section that was shown gets btn_expand as it hides, and a hidden one gets btn_collapse as it
     * opens.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
		case R.id.car_base_info_title: {
			carBaseInfoTitle.setCompoundDrawables(null, null, arrowDrawable(carBaseInfoLayout), null);
			carBaseInfoLayout.setVisibility(carBaseInfoLayout.isShown() ? View.GONE : View.VISIBLE);
			break;
		}
		case R.id.car_item_title: {
			carItemTitle.setCompoundDrawables(null, null, arrowDrawable(carItemGrid), null);
			carItemGrid.setVisibility(carItemGrid.isShown() ? View.GONE : View.VISIBLE);
			break;
		}
		case R.id.fix_item_title: {
			fixItemTitle.setCompoundDrawables(null, null, arrowDrawable(fixItemGrid), null);
			fixItemGrid.setVisibility(fixItemGrid.isShown() ? View.GONE : View.VISIBLE);
			break;
		}
		case R.id.car_surface_title: {
			carSurfaceTitle.setCompoundDrawables(null, null, arrowDrawable(carSurfaceLayout), null);
			carSurfaceLayout.setVisibility(carSurfaceLayout.isShown() ? View.GONE : View.VISIBLE);
			break;
		}
        case R.id.show_sign_name_view: {
            Intent intent = new Intent(getActivity(), PictureLookActivity.class);
            // Passes the signature URL, not a loaded image, under the imagepath_param extra.
            intent.putExtra("imagepath_param", signImageUrl);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;
        }
        }

    }

	/**
	 * setCompoundDrawables draws a drawable inside its existing bounds, so they are set here to
	 * the drawable's minimum size; isShown is true only when the view and all its ancestors are
	 * visible.
	 */
	private Drawable arrowDrawable(View view) {
		Drawable arrow = getResources().getDrawable(view.isShown() ? R.drawable.btn_expand : R.drawable.btn_collapse);
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());

		return arrow;
	}

    /**
     * Rebuilds the rows from scratch: removeAllViews runs first so a second call does not append
     * duplicates, then one inflated row is added per item in list order. A null or empty list
     * hides the whole base-info block.
     */
    private void fillBaseInfo(ArrayList<BaseInfoItem> baseInfoItems) {
        if (baseInfoItems == null || baseInfoItems.size() <= 0) {
            carBaseInfoAllLayout.setVisibility(View.GONE);
            return;
        }

        carBaseInfoAllLayout.setVisibility(View.VISIBLE);
        carBaseInfoLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        BaseInfoViewHolder[] holders = new BaseInfoViewHolder[baseInfoItems.size()];
        for (int i = 0; i < holders.length; i++) {
            // Inflated without attaching so the parent's layout params apply, then added once by
            // addView below.
            View baseInfoItemView = inflater.inflate(R.layout.item_car_base_info, carBaseInfoLayout, false);
            holders[i] = new BaseInfoViewHolder();
            holders[i].layout = (RelativeLayout) baseInfoItemView.findViewById(R.id.item_layout);
            holders[i].nameView = (TextView) baseInfoItemView.findViewById(R.id.item_name);
            holders[i].valueView = (TextView) baseInfoItemView.findViewById(R.id.item_value);
            holders[i].layout.setTag(i);

            BaseInfoItem item = baseInfoItems.get(i);
            holders[i].nameView.setText(item.title);
            holders[i].valueView.setText(item.value);

            carBaseInfoLayout.addView(baseInfoItemView);
        }

    }

    /**
     * Holds the three views of one row; the array of holders lives only while fillBaseInfo runs.
     */
    private class BaseInfoViewHolder {
        RelativeLayout layout;
        TextView nameView;
        TextView valueView;
    }

    private class BaseInfoItem {
        String title;
        String value;

        private BaseInfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Five rows in fixed order: name and plate come from the arguments, and colour, mileage and
     * gas come from the reply. Units are appended as text, so a mileage of "1200" shows as
     * "1200km".
     */
    private ArrayList<BaseInfoItem> buildBaseInfoItems() {
        ArrayList<BaseInfoItem> items = new ArrayList<>();
        items.add(new BaseInfoItem("车辆型号", carName));
        items.add(new BaseInfoItem("车辆颜色", carColor));
        items.add(new BaseInfoItem("车牌号", plateNo));
        items.add(new BaseInfoItem("里程数", mileage + "km"));
        items.add(new BaseInfoItem("油量", gas + "L"));
        return items;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null &&
                !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
