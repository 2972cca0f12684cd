/*
 * Shows the vehicle photos and remark recorded for one order at either pick-up or return, as
 * chosen by the take type argument. createView inflates the layout and stores the host activity,
 * and initView looks up the photo list and the two remark views. initData fetches the order's
 * picture detail, relying on both of those steps. On success, showPictures picks the pick-up or
 * return pictures and remark for that type and fills a two-column photo grid; on error, a toast
 * shows the message.
 */
package com.zendalia.qhzc.ui.usercenter.master.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.carcheck.SeeCarPhotoRecyclerAdapter;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import qhzc.zendalia.com.model.QueryCarPictureDetailReq;
import qhzc.zendalia.com.model.QueryCarPictureDetailResp;

import rx.Subscription;

public class MasterTakeCarCheckFragment extends BaseFragment {
    /**
     * Take type values handled by showPictures: TAKE_VALUE selects the pick-up pictures and
     * remark, and BACK_VALUE the return ones.
     */
    public static final String TAKE_VALUE = "take";
    public static final String BACK_VALUE = "back";
    private static final String TAKE_TYPE_KEY = "take_type";
    private RecyclerView recyclerView;
    private SeeCarPhotoRecyclerAdapter photoAdapter;
    private View rootView;
    private Activity activity;
    private TextView remarksView;
    private TextView remarkTipView;

    /**
     * Stores the order number and take type as arguments for initData to read.
     */
    public static MasterTakeCarCheckFragment newInstance(String orderNo, String takeType) {
        MasterTakeCarCheckFragment instance = new MasterTakeCarCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        bundle.putString(TAKE_TYPE_KEY, takeType);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void initData() {
        String orderNo = getArguments().getString("order_no");
        String takeType = getArguments().getString(TAKE_TYPE_KEY);
        // Without an order number or take type, nothing is requested and the screen stays empty.
        if(TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(takeType)){
            return;
        }
        QueryCarPictureDetailReq request = new QueryCarPictureDetailReq();
        request.setOrderNo(orderNo);
        // Uses the activity field set in createView, so createView must have run before initData.
        Subscription subscription = Network.getBNApi().queryCarPictureDetail(new OutMessage<QueryCarPictureDetailReq>(request))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        QueryCarPictureDetailResp response = (QueryCarPictureDetailResp) o;
                        handleResponse(response);
                    }

                    public void handleResponse(QueryCarPictureDetailResp response) {
                        // Responses that are null are ignored, leaving the views as they are.
                        if(response!=null){
                            showPictures(response,takeType);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(activity, msg);
                    }
                });
        subscriptions.add(subscription);
    }

    private void showPictures(QueryCarPictureDetailResp response, String takeType){
        List<String> mData = null;
        // Any other take type leaves mData null, so neither a remark nor photos are shown.
        if(TextUtils.equals(takeType,TAKE_VALUE)){
            mData = response.getPickCarPictures();
            // The remark and its tip label are set only when the remark has text; otherwise both
            // keep their layout state.
            if(!TextUtils.isEmpty(response.getPickCarRemark())){
                remarksView.setText(response.getPickCarRemark());
                remarkTipView.setVisibility(View.VISIBLE);
            }
        }else if(TextUtils.equals(takeType,BACK_VALUE)){
            mData = response.getReturnCarPictures();
            if(!TextUtils.isEmpty(response.getReturnCarRemark())){
                remarksView.setText(response.getReturnCarRemark());
                remarkTipView.setVisibility(View.VISIBLE);
            }
        }
        // The grid is set up only when there are photos; an empty or missing list leaves the
        // RecyclerView without an adapter.
        if(mData != null && mData.size() > 0){
            photoAdapter = new SeeCarPhotoRecyclerAdapter(getActivity());
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerView.setAdapter(photoAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            photoAdapter.setPhotoPaths(mData);
        }
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) getChildView(R.id.recycler_view);
        remarksView = (TextView) getChildView(R.id.tv_remarks);
        remarkTipView = (TextView) getChildView(R.id.tv);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for initData and its subscriber, which use it for the response transformer, the
        // progress subscriber and toasts.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_master_tack_back_pic, container, false);
        return rootView;
    }

    @Override
    protected void onViewClick(View v) {

    }
}
