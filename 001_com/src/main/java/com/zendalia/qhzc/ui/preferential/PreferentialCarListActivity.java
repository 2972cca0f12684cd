/*
 * Shows a paged list of discounted cars, filtered by a pick-up city and a return city, in a
 * RecyclerView inside a pull-to-refresh layout. initView binds the views and wires the refresh and
 * load-more gestures. initData starts an automatic refresh, which calls loadCarList for page 1.
 * Tapping a city label opens the city chooser for a result, and onActivityResult stores the chosen
 * city id and reloads from page 1. Tapping a car opens the booking screen, or first shows a bottom
 * sheet to pick a return city when the car has more than one. The adapter reads the same carList
 * instance, so every change to it here is followed by an adapter notification.
 */
package com.zendalia.qhzc.ui.preferential;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.QueryPreferenceCarListReq;
import qhzc.zendalia.com.model.QueryPreferenceCarListResp;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.MBottomSheetDialog;

import rx.Subscription;

/**
 * 优惠车辆列表
 */
public class PreferentialCarListActivity extends BaseActivity {

    // 去程城市选择
    private  static  final  int REQUEST_CODE_TAKE_CITY = 1001;

    // 返程城市选择
    private  static  final  int REQUEST_CODE_BACK_CITY = 1002;

    // 去程城市
    private TextView takeCarCityText;

    // 返程城市
    private TextView backCarCityText;

    // 无数据提示组
    private Group noDataGroup;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView carRecyclerView;

    private PreferentialCarListAdapter carListAdapter;

    /**
     * Holds the one pending list request. loadCarList cancels it before starting another, and
     * onDestroy cancels it, so a late response from an earlier query cannot be merged into a newer
     * one.
     */
    private Subscription requestSubscription;

    /**
     * The adapter holds this same instance. handleResponse clears it or appends to it and then
     * notifies the adapter, so the list and the adapter stay in step.
     */
    private List<QueryPreferenceCarListResp.PreferenceCarBean> carList = new ArrayList<>();

    /**
     * Next page to ask for on load-more. It is set to 1 when a refresh response arrives and goes
     * up by one only when a page brings at least one car, so after a successful first page it is
     * 2.
     */
    private int pageNo = 1;

    /**
     * Sent as the request's out city. It stays null until the user picks a pick-up city, so the
     * first load is sent with it unset.
     */
    private String outCityId;

    /**
     * Sent as the request's in city. Like outCityId, it is null until a return city is picked.
     */
    private String inCityId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_preferential_car_list;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // autoRefresh puts the layout into its refreshing state and fires onRefresh, which does
        // the first load. updateRefreshState relies on that state to know which indicator to
        // finish.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initListener() {
        takeCarCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code tells onActivityResult which label and which city id the chosen
                // city belongs to.
                openCityPicker(REQUEST_CODE_TAKE_CITY, null);
            }
        });

        backCarCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCityPicker(REQUEST_CODE_BACK_CITY, null);
            }
        });
    }

    @Override
    protected void initView() {
        this.takeCarCityText = findViewById(R.id.tv_take_car_city_expand);
        this.backCarCityText = findViewById(R.id.tv_back_car_city_expand);
        this.noDataGroup = findViewById(R.id.groupNoDataViews);
        this.refreshLayout = findViewById(R.id.srlCarList);
        this.carRecyclerView = findViewById(R.id.rvCarList);
        initCarList();
    }

    private void initCarList() {
        // Both gestures end in loadCarList: a pull restarts at page 1, and load-more continues
        // from pageNo.
        this.refreshLayout.setOnRefreshListener(refreshLayout -> PreferentialCarListActivity.this.onRefresh(refreshLayout)).setOnLoadMoreListener(refreshLayout -> PreferentialCarListActivity.this.onLoadMore(refreshLayout));
        final DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        this.carRecyclerView.addItemDecoration(divider);
        this.carRecyclerView.setLayoutManager(new LinearLayoutManager(PreferentialCarListActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets carList itself rather than a copy, which is why handleResponse can
        // change the list and then only notify.
        this.carListAdapter = new PreferentialCarListAdapter(activity, carList);
        this.carRecyclerView.setAdapter(this.carListAdapter);
        this.carListAdapter.setItemClickListener((view, position) -> PreferentialCarListActivity.this.onCarItemClick(view, position));
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout 刷新组件
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // true asks for page 1 and replaces the list when the response comes back.
        loadCarList(outCityId,inCityId,true);
    }

    /**
     * 加载更多
     *
     * @param refreshLayout 刷新组件
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // false asks for the current pageNo and appends the result to the list.
        loadCarList(outCityId, inCityId,false);
    }

    /**
     * 车辆列表点击事件
     *
     * @param view     点击项
     * @param position 点击项第几项
     */
    private void onCarItemClick(View view, int position) {
        try {
            // position is the one captured when the row was bound, and it indexes the same list
            // the adapter shows.
            QueryPreferenceCarListResp.PreferenceCarBean tmpCarBean = carList.get(position);
            if (tmpCarBean == null) {
                return;
            }

            // With zero or one return city, the booking screen opens without a return-city extra.
            // With two or more, the user must choose one in the sheet first.
            if (tmpCarBean.getInCityVoList() != null && tmpCarBean.getInCityVoList().size() > 1) {
                // 返程城市超过一个，先选择返程城市
                showBackCityDialog(activity, tmpCarBean, tmpCarBean.getInCityVoList());
            } else {
                // 跳转车辆预订页面
                Intent showIntent = new Intent(PreferentialCarListActivity.this, PreferentialCarBookActivity.class);
                // getCarBean reads the same list, so this is the tapped bean. Passing it as an
                // extra needs it to be Serializable or Parcelable.
                showIntent.putExtra("preferential_bean",carListAdapter.getCarBean(position));
                startActivity(showIntent);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 显示底部弹出返程城市选择列表
     *
     * @param context 上下文环境
     * @param carBean 车辆
     * @param cities  可选的返回城市
     */
    private void showBackCityDialog(Context context, QueryPreferenceCarListResp.PreferenceCarBean carBean,
                                    List<QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean> cities) {
        final MBottomSheetDialog bottomSheetDialog = new MBottomSheetDialog(context);
        SelectBackCarCityView contentView = new SelectBackCarCityView(context);
        contentView.setDataSource(cities);
        // Closing only dismisses the sheet. Choosing a city opens the booking screen with both the
        // car and the chosen return city.
        contentView.setOnCarSelectedListener(new SelectBackCarCityView.OnCitySelectedListener() {
            @Override
            public void onCloseRequested(SelectBackCarCityView sender) {
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onCitySelected(QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean selectedBackCity) {
                // 跳转到预定页面,携带车辆信息和返程城市信息
                Log.d("ckp","点击跳转预定页面。。。");
                Intent tmpIntent = new Intent(activity, PreferentialCarBookActivity.class);
                tmpIntent.putExtra("preferential_bean", carBean);
                tmpIntent.putExtra("preferential_back_city", selectedBackCity);
                activity.startActivity(tmpIntent);
            }
        });
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.show();
    }

    /**
     * 加载车辆列表
     *
     * @param outCity 去程城市
     * @param inCity  返程城市
     * @param refresh 是否刷新
     */
    private void loadCarList(final String outCity, final String inCity, final boolean refresh) {
        // A refresh asks for page 1 but leaves pageNo alone. pageNo is reset only when the
        // response succeeds, so a failed refresh keeps the load-more position.
        final int tmpPageNo = refresh ? 1 : pageNo;
        // Cancels the earlier request so that only the response to the latest query reaches
        // handleResponse.
        SubscriptionUtils.unsubscribe(requestSubscription);
        QueryPreferenceCarListReq req = new QueryPreferenceCarListReq();
        req.setOutCity(outCity);
        req.setInCity(inCity);
        req.setPageNo(tmpPageNo);
        // Each page holds at most 15 records.
        req.setRecordsPerPage(15);
        // Results reach _onNext as a plain Object and are cast to the list response. Failures
        // reach _onError with a code and a message.
        this.requestSubscription= Network.getBNApi().queryPreferenceCarListForApp(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object object) {
                        handleResponse((QueryPreferenceCarListResp) object);
                    }

                    public void handleResponse(QueryPreferenceCarListResp resp) {
                        // The list is cleared here, after a successful response, rather than
                        // before the request. A failed refresh therefore keeps the old rows on
                        // screen.
                        if (refresh) {
                            carList.clear();
                            pageNo = 1;
                        }
                        if (resp.getPreferenceCarList() != null
                                && resp.getPreferenceCarList().size() > 0) {
                            // Example: a refresh that returns 15 cars sets pageNo from 1 to 2, so
                            // the next load-more asks for page 2. An empty page leaves pageNo
                            // unchanged.
                            pageNo += 1;
                            // count is where the new rows begin. With 15 rows present and 15 more
                            // arriving, this notifies an insert of 15 items at position 15.
                            int count = carList.size();
                            carList.addAll(resp.getPreferenceCarList());
                            if (refresh) {
                                // After a clear, every position has changed, so a refresh notifies
                                // the whole data set.
                                carListAdapter.notifyDataSetChanged();
                            } else {
                                carListAdapter.notifyItemRangeInserted(count, resp.getPreferenceCarList().size());
                            }

                            updateRefreshState(true, false);
                        } else {
                            if (refresh) {
                                // An empty refresh still cleared the list, so the adapter must be
                                // told even though nothing was added.
                                carListAdapter.notifyDataSetChanged();
                            }
                            // A successful but empty page counts as the last page, and this ends
                            // further load-more.
                            updateRefreshState(true, true);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(activity, msg);
                        // An error finishes the indicator without marking the last page, so the
                        // user can pull again. The list and pageNo stay unchanged.
                        updateRefreshState(false, false);
                    }
                });
    }

    /**
     * 更新刷新状态
     *
     * @param refreshSuccess 刷新成功
     * @param lastPage       最后一页
     */
    private void updateRefreshState(boolean refreshSuccess, boolean lastPage) {
        // Only the indicator that is active gets finished. A reload started from onActivityResult,
        // while the layout is idle, finishes nothing here and only updates the empty view.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            if (lastPage) {
                refreshLayout.finishRefreshWithNoMoreData();
            } else {
                refreshLayout.finishRefresh(0);
            }
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            if (lastPage) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(0);
            }
        }

        // The empty-data views are shown when the list has no cars and hidden otherwise. The
        // visibility checks skip setting a value that is already in place.
        if (carList.size() == 0 && noDataGroup.getVisibility() != View.VISIBLE) {
            noDataGroup.setVisibility(View.VISIBLE);
        } else if (carList.size() > 0 && noDataGroup.getVisibility() != View.GONE) {
            noDataGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 城市选择器
     *
     * @param requestCode 请求码
     * @param openCities  可用城市
     */
    private void openCityPicker(final int requestCode, final List<OpenedCityBean> openCities) {
        Intent chooseCity = new Intent(activity, ChooseCityActivity.class);
        chooseCity.putExtra("query_open_city_type","2");
        // The chosen city comes back in onActivityResult, matched by this request code.
        startActivityForResult(chooseCity, requestCode);
    }

    /**
     * 城市选择回传
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        回传数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no OK result and changes nothing. On OK, the city is read from
        // the returned intent's "OpenedCityBean" extra.
        if (resultCode == RESULT_OK) {
            OpenedCityBean cityBean = data.getParcelableExtra("OpenedCityBean");
            if (cityBean == null) {
                return;
            } else if (REQUEST_CODE_TAKE_CITY == requestCode) {
                this.takeCarCityText.setText(cityBean.getCityName());
                outCityId = cityBean.getCityId();
                // A new pick-up city keeps the current return-city id and reloads from page 1.
                loadCarList(outCityId, inCityId,true);
            } else if (REQUEST_CODE_BACK_CITY == requestCode) {
                this.backCarCityText.setText(cityBean.getCityName());
                inCityId = cityBean.getCityId();
                loadCarList(outCityId, inCityId,true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a response that arrives after destruction from touching the list
        // and views.
        SubscriptionUtils.unsubscribe(this.requestSubscription);
    }
}
