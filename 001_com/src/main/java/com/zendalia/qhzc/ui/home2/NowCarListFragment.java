/*
 * Shows the cars available at one park, or a red-envelope notice or an empty state in their place,
 * using a SelectCarListLocal passed in through the fragment arguments. onCreate reads the argument
 * and initData passes it to showCarList. showCarList binds the park header and then picks exactly
 * one of the notice, the empty view or the list to show. The list is backed by carListItems, which
 * the adapter holds and which is refilled in place. Item clicks are mapped back to that list and
 * forwarded to an optional CarClickListener set by the host. A button on the empty state asks the
 * server whether a free-car reminder already exists and then adds one, asking the user to confirm
 * first when a previous reminder comes back. A scroll listener cuts a settling fling short by
 * sending the list a cancel touch event.
 */
package com.zendalia.qhzc.ui.home2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.adapter.NewParkCarListAdapter;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.widget.ParkDetailView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.ApiReqData;
import net.LoggingResultCallback;
import qhzc.zendalia.com.model.AddParkFreeCarRemindReq;
import qhzc.zendalia.com.model.AddParkFreeCarRemindResp;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindReq;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindResp;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.CommonDialog;
import qhzc.zendalia.com.util.Constants;

public class NowCarListFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private NewParkCarListAdapter adapter;

    private RelativeLayout emptyView;

    private Button notifyButton;

    private ParkDetailView parkDetailView;

    private LinearLayout redPackageLayout;

    private TextView redPackageText;

    private ImageView redPackageImage;

    private boolean hasRedPackage;

    private SelectCarListLocal localCarList;

    /**
     * Replaced in onCreate by the argument's own list, and later cleared and refilled in
     * showCarList; the adapter reads this same object.
     */
    private List<SearchCarByParkNoResp.CarListBean> carListItems = new ArrayList<>();

    private CarClickListener carClickListener;

    /**
     * position is an index into carListItems, the list the adapter was built with, so the two must
     * stay in step.
     */
    private final NewParkCarListAdapter.OnItemClickListener itemClickListener = new NewParkCarListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            SearchCarByParkNoResp.CarListBean carListBean =
                carListItems.get(position);
            if (carClickListener != null) {
                carClickListener.onCarClick(carListBean, position);
            }
        }
    };

    private Context context;

    /**
     * -1 means no scroll state has been seen, distinct from the RecyclerView scroll states; the
     * stop runnable sets it back to -1.
     */
    private int scrollState = -1;

    private Handler handler = new Handler();

    // Stops a fling by sending a cancel touch event to the list
    private Runnable stopScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reset first, so a later onScrolled with no new state change does not schedule
            // another cancel.
            scrollState = -1;
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
    };

    /**
     * The key must match the one read in onCreate; the car list travels as a Serializable.
     */
    public static NowCarListFragment newInstance(SelectCarListLocal carList) {
        Bundle args = new Bundle();
        args.putSerializable("carListBean", carList);
        NowCarListFragment fragment = new NowCarListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            localCarList = (SelectCarListLocal) getArguments().getSerializable("carListBean");
            // From here carListItems refers to the argument's list, and the ArrayList created at
            // the field is dropped.
            carListItems = localCarList.getList();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_now_car_list, container, false);
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {
        showCarList(localCarList);
    }

    @Override
    protected void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // Any state other than settling (idle or dragging) removes a pending stop, so a
                // drag or a natural stop is not followed by a stray cancel.
                if (RecyclerView.SCROLL_STATE_SETTLING != newState) {
                    handler.removeCallbacks(stopScrollRunnable);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Each scroll callback pushes the pending stop back, and while settling re-posts
                // it 20 ms ahead. The cancel therefore fires only once 20 ms pass with no further
                // onScrolled during a settle. Example: callbacks at 0 and 16 ms move it to 36 ms;
                // if none arrives by then, the fling is cancelled.
                handler.removeCallbacks(stopScrollRunnable);
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    handler.postDelayed(stopScrollRunnable, 20);
                }
            }
        });
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFreeCarRemind();
            }
        });
        // The item click listener is attached here only if the adapter already exists at this point. An
        // adapter created later by showCarList gets its listener there.
        if (adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
    }

    public void setCarClickListener(CarClickListener carClickListener) {
        this.carClickListener = carClickListener;
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Rows are separated by the given divider drawable in a vertical linear list.
        DividerItemDecoration itemDecoration =
            new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(
            getResources().getDrawable(R.drawable.car_list_recyclerview_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(
            new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        emptyView = (RelativeLayout) findView(R.id.rl_empty_view);
        notifyButton = (Button) findView(R.id.btn_notify_me);
        parkDetailView = (ParkDetailView) findView(R.id.parkDetailView);
        redPackageLayout = (LinearLayout) findView(R.id.ll_redpackage);
        redPackageText = (TextView) findView(R.id.tv_redpackage);
        redPackageImage = (ImageView) findView(R.id.iv_redpackage);
    }

    private void checkFreeCarRemind() {
        // Both the park name and the park number must be non-empty; otherwise a toast is shown and
        // no request is sent.
        if (localCarList == null || localCarList.getBookcarBaseInfoBean() == null || TextUtils
            .isEmpty(localCarList.getBookcarBaseInfoBean().getParkName()) || TextUtils
            .isEmpty(localCarList.getBookcarBaseInfoBean().getParkNo())) {
            ToastUtils.makeToast(getContext(), "数据异常，请稍后重试");
            return;
        }
        final String parkNo = localCarList.getBookcarBaseInfoBean().getParkNo();
        final String parkName = localCarList.getBookcarBaseInfoBean().getParkName();
        // Dismissed in each callback branch except the direct call to addFreeCarRemind, which
        // leaves it showing and shows it again itself.
        LoadingDialog.showLoadingCancelable(getContext(), false);

        CheckUmFreeCarRemindReq req = new CheckUmFreeCarRemindReq();
        req.setParkNo(parkNo);
        req.setParkName(parkName);
        // getContext() is cast to Activity, so the fragment must be attached to an Activity when
        // this runs.
        MiscUtils.getApiService()
                .checkUmFreeCarRemind((Activity) getContext(), req, new ApiReqData(Constants.DONT_FINISH_WITH_CLOSE_DIALOG), new LoggingResultCallback<CheckUmFreeCarRemindResp>() {

                    @Override
                    public void onSuccess(CheckUmFreeCarRemindResp result) {
                        super.onSuccess(result);
                        // If the context is no longer valid when the response arrives, nothing is
                        // shown and the loading dialog is left alone.
                        if (!MiscUtils.isContextValid(getContext()))
                            return;
                        String lastRemindSetContent = (result).getLastRemindSetContent();
                        // A non-empty previous setting means a reminder exists. Its text is shown,
                        // and the add request is sent only if the user confirms; cancel just
                        // closes the dialog. An empty value leads straight to adding.
                        if (!TextUtils.isEmpty(lastRemindSetContent)) {
                            LoadingDialog.dismissLoading();
                            new CommonDialog.AlertDialogBuilder(getContext())
                                    .setTitle("有车提醒")
                                    .setMessage(lastRemindSetContent)
                                    .setCancelable(true)
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确认变更", new CommonDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(CommonDialog alertDialog, View v) {
                                            addFreeCarRemind(parkNo, parkName);
                                        }
                                    }).show();
                        } else {
                            addFreeCarRemind(parkNo, parkName);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        if (!MiscUtils.isContextValid(getContext()))
                            return;
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(getContext(), msg);
                    }
                });
        // Logged as soon as the request is sent, whatever its outcome.
        Statistics.INSTANCE.appExperienceEvent(getContext(), "networkStockOfCarAlert");
    }

    public void showCarList(SelectCarListLocal carList) {
        // bindParkInfo also stores carList in localCarList, so later reminder checks use the park
        // of the most recent list. It dereferences the base info, which therefore must not be
        // null.
        bindParkInfo(carList);
        // Copied before carListItems.clear below. When carList.getList() returns the list that
        // onCreate stored in carListItems, clearing first would also empty the source.
        List<SearchCarByParkNoResp.CarListBean> carlist = new ArrayList<>();
        carlist.addAll(carList.getList());

        SelectCarListLocal.BookcarBaseInfoBean bean = carList.getBookcarBaseInfoBean();
        // Needs the base info, its park bean and an opened red-envelope task. redEnvelopeCarNum is
        // read from the park bean only in that case and is 0 otherwise.
        hasRedPackage = bean != null && bean.getParkBean() != null && bean.getParkBean().isOpenedRedEnvelopeTask();
        int redEnvelopeCarNum = hasRedPackage ? bean.getParkBean().getRedEnvelopeCarNum() : 0;

        // The branches are checked in order. Example: an opened task, a red-envelope park, 0
        // red-envelope cars and 3 ordinary cars shows the no-car notice with the list hidden, and
        // carListItems is left unchanged.
        if (hasRedPackage && bean.getParkBean().isRedEnvelopePark() && redEnvelopeCarNum == 0) {
            redPackageText.setText("当前红包点内红包车已被抢光，请尽快前往周边红包网点用车。");
            redPackageImage.setImageResource(R.drawable.pub_redpackage_nocar);
            redPackageLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else if (hasRedPackage && bean.getParkBean().isReducePark() && !bean.getParkBean().isRedEnvelopePark()) {
            redPackageText.setText(Html.fromHtml("该网点为红包车接收点，将红包车还至该网点可减免<b><tt>" + bean.getParkBean().getReducedAmount() + "元</tt></b>用车费用"));
            redPackageImage.setImageResource(R.drawable.pub_redpackage_breaks);
            redPackageLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else if (carlist.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            redPackageLayout.setVisibility(View.GONE);
            // The list is made INVISIBLE, keeping its layout space, while the other hidden views
            // use GONE.
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            redPackageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            carListItems.clear();
            carListItems.addAll(carlist);
            // The adapter is created once, on the first non-empty list, with carListItems. Later
            // calls rely on the in-place refill plus notifyDataSetChanged.
            if (adapter == null) {
                adapter = new NewParkCarListAdapter(getContext(), carListItems);
                adapter.setOnItemClickListener(itemClickListener);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void bindParkInfo(SelectCarListLocal carList) {
        // The fixed string "1" is passed as the final argument.
        parkDetailView.setParkInfo(carList.getBookcarBaseInfoBean().getParkNo(),
                carList.getBookcarBaseInfoBean().getParkName(),
                carList.getBookcarBaseInfoBean().getParkTypeName(),
                carList.getBookcarBaseInfoBean().getPayFeature(),
                "1");
        localCarList = carList;
    }

    private void addFreeCarRemind(String parkNo, String parkName) {
        // If called from the confirmation dialog, loading was dismissed before it opened; if
        // called directly, loading is still showing.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        AddParkFreeCarRemindReq req = new AddParkFreeCarRemindReq();
        req.setParkNo(parkNo);
        req.setParkName(parkName);
        MiscUtils.getApiService()
                .addParkFreeCarRemind((Activity) getContext(), req, new ApiReqData(Constants.DONT_FINISH_WITH_CLOSE_DIALOG), new LoggingResultCallback<AddParkFreeCarRemindResp>() {

            @Override
            public void onSuccess(AddParkFreeCarRemindResp result) {
                super.onSuccess(result);
                if (!MiscUtils.isContextValid(getContext()))
                    return;
                            // On success the server's tips text is shown in a one-button dialog.
                            LoadingDialog.dismissLoading();
                            new CommonDialog.AlertDialogBuilder(getContext())
                                    .setTitle("有车提醒")
                                    .setMessage((result).getTips())
                                    .setCancelable(true)
                                    .setPositiveButton("我知道了", null).show();

            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (!MiscUtils.isContextValid(getContext()))
                    return;
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(getContext(), msg);
            }
        });
    }

    /**
     * Implemented by the host; it receives the tapped bean and its index in the list.
     */
    public interface CarClickListener {
        void onCarClick(SearchCarByParkNoResp.CarListBean carListBean, int position);
    }

}
