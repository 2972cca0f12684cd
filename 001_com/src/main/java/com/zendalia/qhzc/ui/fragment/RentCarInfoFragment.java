/*
 * Shows inspection details for one rental order inside a MyStateView that switches between result
 * states. createView reads the order fields from the arguments and defines the state view's
 * request. The request sends the order number, plate number and rent type, and sets the state to
 * SUCCESS or ERROR without reading the response's contents. The success view has four collapsible
 * sections: fillItems fills each with rows, and onViewClick opens or closes a section and updates
 * its arrow icon. onDestroy cancels the request's subscription if it is still active.
 */
package com.zendalia.qhzc.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseLoadDataFragment;
import com.zendalia.qhzc.bean.CarCheckInfoReq;
import com.zendalia.qhzc.bean.CarCheckInfoResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.carcheck.RentCarListFragment;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;

import java.util.ArrayList;

import rx.Subscription;

public class RentCarInfoFragment extends BaseLoadDataFragment {

    /**
     * Read from the arguments that newInstance sets, so each instance keeps its own order, also
     * after recreation.
     */
    private String carName;
    private String orderNo;//订单编号
    private String plateNo;//车牌号
    private String rentType;
    private String orderStatus;
    private RentCarListFragment rentCarListFragment;
    /**
     * Set when the request is sent, and cancelled in onDestroy if still active.
     */
    private Subscription subscription;
    private MyStateView stateView;

    /**
     * Each of the four sections is a clickable header layout, a title whose right-hand icon shows
     * the toggle state, and an items layout that holds the rows.
     */
    private LinearLayout userInfoLayout;
    private TextView userInfoTitle;
    private LinearLayout userInfoItemsLayout;
    private LinearLayout orderBaseInfoLayout;
    private TextView orderBaseInfoTitle;
    private LinearLayout orderBaseInfoItemsLayout;
    private LinearLayout flatRateLayout;
    private TextView flatRateTitle;
    private LinearLayout flatRateItemsLayout;
    private LinearLayout estimatedCostLayout;
    private TextView estimatedCostTitle;
    private LinearLayout estimatedCostItemsLayout;


    /**
     * Copies the bundle values and type into the new RentCarInfoFragment's arguments and returns
     * it.
     */
    public static RentCarInfoFragment newInstance(Bundle bundle, String type) {
        RentCarInfoFragment fragment = new RentCarInfoFragment();
        Bundle arguments = new Bundle(bundle);
        arguments.putString("rent_type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read again on every view creation; a key missing from the bundle yields
        // null, which is then sent in the request.
        carName = getArguments().getString("car_name");
        orderNo = getArguments().getString("order_no");
        plateNo = getArguments().getString("plate_no");
        orderStatus = getArguments().getString("order_status");
        rentType = getArguments().getString("rent_type");
        stateView = new MyStateView(getActivity()) {
            @Override
            public void getDataFromServer() {

                CarCheckInfoReq carCheckInfoReq = new CarCheckInfoReq();
                carCheckInfoReq.orderNo = orderNo;
                // The plate number goes into the request's carId field.
                carCheckInfoReq.carId = plateNo;
                carCheckInfoReq.type = rentType;
                Log.e("RentCarInfo", " RentCarListFragment------ mType = " + rentType);
                subscription = Network.getBNApi().queryCarCheckInfo(new OutMessage<>(carCheckInfoReq))
                        .compose(new ResponseTransformer(getActivity(), 111).<CarCheckInfoResp>transformer())
                        .subscribe(new ProgressSubscriber<CarCheckInfoResp>(getActivity(), false) {
                            @Override
                            public void _onNext(CarCheckInfoResp carCheckInfoResp) {
                                handleResult(carCheckInfoResp);
                            }

                            @Override
                            public void _onError(String errorCode, String errorMsg) {
                                ToastUtils.makeToast(getActivity(), errorMsg);
                                // An error both shows the server message and puts the state view
                                // into ERROR.
                                stateView.setCurState(MyStateView.ResultState.ERROR);
                            }

                            public void handleResult(CarCheckInfoResp carCheckInfoResp) {
                                // Success only switches the state; no field of the response is
                                // read.
                                stateView.setCurState(MyStateView.ResultState.SUCCESS);

                            }
                        });
            }

            @Override

            protected View getSuccessView() {
                // The success layout is inflated here, and initViews fills its sections right
                // away.
                View view = View.inflate(getActivity(), R.layout.fragment_rent_car_info, null);
                initViews(view);
                return view;
            }
        };

        stateView.retry();
        return stateView;
    }

    private void initViews(View view) {

        userInfoLayout = (LinearLayout) view.findViewById(R.id.user_info_layout);
        userInfoItemsLayout = (LinearLayout) view.findViewById(R.id.user_info_items_layout);
        userInfoTitle = (TextView) view.findViewById(R.id.user_info_title);
        // Registers the fragment as this header's click listener; onViewClick handles each header
        // by its id.
        userInfoLayout.setOnClickListener(this);

        ArrayList<InfoItem> items = new ArrayList<>();

        // All four sections share this one list of seven rows: names name0 to name6, with values i
        // times 5, running 0, 5, up to 30.
        for(int i = 0; i < 7; i++) {
            items.add(new InfoItem("name" + i, String.valueOf(i * 5)));
        }
        fillItems(items, userInfoLayout, userInfoItemsLayout);

        orderBaseInfoLayout = (LinearLayout) view.findViewById(R.id.order_base_info_layout);
        orderBaseInfoItemsLayout = (LinearLayout) view.findViewById(R.id.order_base_info_items_layout);
        orderBaseInfoTitle = (TextView) view.findViewById(R.id.order_base_info_title);
        orderBaseInfoLayout.setOnClickListener(this);

        fillItems(items, orderBaseInfoLayout, orderBaseInfoItemsLayout);

        flatRateLayout = (LinearLayout) view.findViewById(R.id.order_flat_rate_layout);
        flatRateItemsLayout = (LinearLayout) view.findViewById(R.id.order_flat_rate_items_layout);
        flatRateTitle = (TextView) view.findViewById(R.id.order_flat_rate_title);
        flatRateLayout.setOnClickListener(this);

        fillItems(items, flatRateLayout, flatRateItemsLayout);

        estimatedCostLayout = (LinearLayout) view.findViewById(R.id.order_estimated_cost_layout);
        estimatedCostItemsLayout = (LinearLayout) view.findViewById(R.id.order_estimated_cost_items_layout);
        estimatedCostTitle = (TextView) view.findViewById(R.id.order_estimated_cost_title);
        estimatedCostLayout.setOnClickListener(this);

        fillItems(items, estimatedCostLayout, estimatedCostItemsLayout);
    }

    @Override
    protected void onViewClick(View v) {
        // The icon is chosen from the current visibility before it is flipped: an open section
        // gets btn_expand and is then hidden, and a closed one gets btn_collapse and is then
        // shown.
        switch (v.getId()) {
            case R.id.user_info_layout:
                userInfoTitle.setCompoundDrawables(null,null, createExpandIcon(userInfoItemsLayout),null);
                userInfoItemsLayout.setVisibility(userInfoItemsLayout.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.order_base_info_layout:
                orderBaseInfoTitle.setCompoundDrawables(null, null, createExpandIcon(orderBaseInfoItemsLayout), null);
                orderBaseInfoItemsLayout.setVisibility(orderBaseInfoItemsLayout.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.order_flat_rate_layout:
                flatRateTitle.setCompoundDrawables(null,null, createExpandIcon(flatRateItemsLayout),null);
                flatRateItemsLayout.setVisibility(flatRateItemsLayout.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.order_estimated_cost_layout:
                estimatedCostTitle.setCompoundDrawables(null, null, createExpandIcon(estimatedCostItemsLayout), null);
                estimatedCostItemsLayout.setVisibility(estimatedCostItemsLayout.isShown() ? View.GONE : View.VISIBLE);
                break;
        }
    }

    private Drawable createExpandIcon(View targetView) {
        // isShown is also false when an ancestor is hidden, so the choice follows what is on
        // screen, not only the view's own visibility.
        Drawable expandIcon = getResources().getDrawable(targetView.isShown() ? R.drawable.btn_expand : R.drawable.btn_collapse);
        // setCompoundDrawables draws the drawable within its own bounds, so without bounds set
        // here the icon would have no size.
        expandIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());
        return expandIcon;
    }

    private void fillItems(ArrayList<InfoItem> items, LinearLayout containerLayout, LinearLayout itemsContainerLayout) {

        // A null or empty list hides the whole section, header included.
        if(items != null && items.size() > 0) {
            containerLayout.setVisibility(View.VISIBLE);
            // Old rows are removed first, so a repeated call replaces the rows instead of adding
            // more.
            itemsContainerLayout.removeAllViews();

            int size = items.size();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The holders exist only during this call; the rows stay reachable as the container's
            // children.
            ItemHolder itemHolders[] = new ItemHolder[size];

            for(int i = 0; i < itemHolders.length; i++) {
                // Inflating against the container with attach false gives the row its layout
                // parameters; the row is then added explicitly below.
                View itemView = inflater.inflate(R.layout.item_car_base_info, itemsContainerLayout, false);
                itemHolders[i] = new ItemHolder();
                itemHolders[i].container = (RelativeLayout) itemView.findViewById(R.id.item_layout);
                itemHolders[i].nameText = (TextView) itemView.findViewById(R.id.item_name);
                itemHolders[i].valueText = (TextView) itemView.findViewById(R.id.item_value);

                // Each row's container is tagged with the row's index in items.
                itemHolders[i].container.setTag(i);

                InfoItem infoItem = items.get(i);

                itemHolders[i].nameText.setText(infoItem.name);
                itemHolders[i].valueText.setText(infoItem.value);

                itemsContainerLayout.addView(itemView);
            }
        } else {
            containerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


    /**
     * Groups the three views of one inflated row while fillItems fills it.
     */
    private class ItemHolder {
        RelativeLayout container;
        TextView nameText;
        TextView valueText;
    }

    /**
     * One row's label and value text as shown in a section.
     */
    private class InfoItem {

        String name;
        String value;

        private InfoItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

}
