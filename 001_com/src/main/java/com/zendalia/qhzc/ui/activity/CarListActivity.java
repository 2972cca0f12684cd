/*
 * Shows the car models available for one rental search and takes the user from a chosen package to
 * the order confirmation screen. getDataFromServer reads the SelectCarBean from the intent and
 * keeps copies of its times. It then builds a CarListReq and fetches the list. When that list is
 * non-empty, a second request fetches a discount label for each model, and only its reply or error
 * sets the state to SUCCESS. getSuccessView sorts and shows carModelList, so it relies on the
 * fetch having stored that list first. Picking a package may overwrite the search times, and
 * onActivityResult puts the saved ones back.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CarListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.AcSlectModel;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.NumberUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarListReq;
import qhzc.zendalia.com.model.DiscountListReq;
import qhzc.zendalia.com.model.DiscountListResp;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;

import rx.Subscription;

/**
 * getDataFromServer starts the load and getSuccessView supplies the content view, both as
 * overrides of the base loading activity.
 */
public class CarListActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {
    private TitleView titlebar;
    private ImageView headBack;
    private TextView titleRight;
    private CarListAdapter adapter;
    private ListView carListView;

    /**
     * Routes adapter picks. A package pick shows the tips dialog before ordering. A recommended
     * pick orders at once and leaves the search times unchanged.
     */
    private CarListAdapter.ItemChosenListener mItemChosenListener = new CarListAdapter.ItemChosenListener() {
        @Override
        public void onPackageSelected(CarList.ModelListBean modelListBean, int position) {
            showMealTipsDialog(modelListBean, position);
        }

        @Override
        public void onRecommendedSelected(CarList.ModelListBean modelListBean,
                                           int position) {
            goToOrderConfirm(modelListBean, position);
        }
    };

    @Override
    protected View getSuccessView() {
        View view = View.inflate(this, R.layout.activity_car_list, null);
        titlebar = (TitleView) view.findViewById(R.id.title_bar);
        headBack = (ImageView) view.findViewById(R.id.head_back);
        titleRight = (TextView) view.findViewById(R.id.tv_title_right);
        carListView = (ListView) view.findViewById(R.id.car_list_view);
        // initCarListView uses headBack, titleRight and carListView, so the findViewById lookups
        // must come first.
        initTitleBar();
        initCarListView();
        return view;
    }

    private void initTitleBar() {
        titlebar.setTitle("车型列表");
        titlebar.setTitleRightGone();
    }

    private void initCarListView() {
        headBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        // Sorts carModelList in place by ascending average lowest price. The adapter is given that
        // same list, so rows appear in sorted order.
        sortByPrice(carModelList, false);
        adapter = new CarListAdapter(CarListActivity.this, carModelList, mItemChosenListener);
        carListView.setAdapter(adapter);
        // The check stops a second call from registering this activity twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread after a login. The cache is disabled before retry so the reload runs
     * with the cache off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        getStateView().disableCache();
        getStateView().retry();
    }

    /**
     * position indexes the model's package list, not the visible row. Only the positive button
     * continues to the order.
     */
    private void showMealTipsDialog(final CarList.ModelListBean modelListBean, final int position) {
        new AlertDialog(this)
                .build()
                .setTitle("温馨提示")
                .setMessage(getString(R.string.set_meal_tips))
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must run before goToOrderConfirm, because that method puts
                        // mSelectCarBean into the intent and the package's times should travel
                        // with it.
                        saveSelectedPackageTime(modelListBean, position);
                        goToOrderConfirm(modelListBean, position);
                    }
                }).show();
    }

    /**
     * Passes the search, the car model and the chosen package to OrderConfirmedActivity. The
     * screen is started for a result under orderRequestCode so onActivityResult can restore the
     * search times, and the pick is then logged. getPackageList().get(position) throws if position
     * is outside the package list.
     */
    private void goToOrderConfirm(CarList.ModelListBean modelListBean, int position) {
        CarList.PackageListBean bean = modelListBean.getPackageList().get(position);
        Intent intent = new Intent(this, OrderConfirmedActivity.class);
        intent.putExtra("dayInfo", mSelectCarBean);
        intent.putExtra("carInfo", modelListBean);
        intent.putExtra("packageId", bean.getRentProductID());
        intent.putExtra("needRecommend", bean.getIsRecommend());
        intent.putExtra("businessType", "0");
        intent.putExtra("customPackageId", bean.getCustomPackageId());
        //如果有企业优惠信息
        if (mEnterpriseBenefitsBean != null && !TextUtils.isEmpty(bean.getCoDisdountDesc())) {
            intent.putExtra("enterprise_discount", mEnterpriseBenefitsBean);
        }
        // Only for these models do the pickup text and phone go along with the flag.
        if (modelListBean.isManMade()) {
            intent.putExtra("isManMade", true);
            intent.putExtra("ManMadeText", modelListBean.getTakeCarDesc());
            intent.putExtra("ManMadePhone", modelListBean.getTakePhone());
        }

        intent.putExtra("MealText", bean.getRemark());
        intent.putExtra("orderManageType", 0);
        startActivityForResult(intent, orderRequestCode);

        // 添加友盟事件
        HashMap<String, String> event = new HashMap<>(2);
        // The event map holds two entries: the product id and a comma-joined car string. For
        // example, brand id 12, brand name A and model name B give "12,A,B".
        event.put("product", bean.getRentProductID());
        event.put("car", modelListBean.getBrandId() + "," + modelListBean.getBrandName() + "," + modelListBean.getModelName());
        Statistics.INSTANCE.shortRentOrderEvent(this, "rentday_sureproduct", event);
    }

    /**
     * Copies the package's own start time, end time and rent days into the shared mSelectCarBean,
     * but only for packages whose isRecommend is "0"; other packages keep the searched times. This
     * change lasts past the dialog, which is why getDataFromServer saved the originals.
     */
    private void saveSelectedPackageTime(CarList.ModelListBean modelListBean, int position) {
        CarList.PackageListBean bean = modelListBean.getPackageList().get(position);
        if (bean.getIsRecommend().equals("0")) {
            mSelectCarBean.fromTime = bean.getStartDateTime();
            mSelectCarBean.toTime = bean.getEndDateTime();
            mSelectCarBean.rentDay = bean.getRentDay();
        }
    }

    /**
     * Holds the server's list. getSuccessView sorts it in place, and applyFilter reads it as its
     * source.
     */
    private List<CarList.ModelListBean> carModelList;
    private Subscription subscription;
    /**
     * The search parameters from the launching intent. Both requests read them, and
     * saveSelectedPackageTime changes their times.
     */
    private SelectCarBean mSelectCarBean;

    /**
     * Filter choices from the filter screen's result. It is null until one arrives, and
     * applyFilter reads it.
     */
    private AcSlectModel acSlectModel;

    /**
     * Rebuilt on each applyFilter call and shown in place of carModelList, which stays unchanged.
     */
    private List<CarList.ModelListBean> filterCarModelList;
    /**
     * Request code for the order screen. On its return, onActivityResult restores the saved search
     * times.
     */
    public static final int orderRequestCode = 101;
    private List<CarList.ModelListBean> carModelListBackup;
    /**
     * Copies of the search times taken before any package pick, so onActivityResult can undo
     * saveSelectedPackageTime.
     */
    private String savedfromTime;
    private String savedtoTime;
    private String savedrentDay;


    private static final int filterRequestCode = 100;

    /**
     * Set only when a car list reply carries benefits with a non-empty enterprise id. Otherwise it
     * keeps its earlier value.
     */
    private EnterpriseBenefitsBean mEnterpriseBenefitsBean;

    @Override
    protected void getDataFromServer() {
        mSelectCarBean = (SelectCarBean) getIntent().getSerializableExtra("selecgt_car");
        // Without the search bean there is nothing to query, so the screen closes.
        if (mSelectCarBean == null) {
            finish();
            return;
        }

        // Saved before validation. They are copies of the strings, so later writes to
        // mSelectCarBean do not reach them.
        savedfromTime = mSelectCarBean.fromTime;
        savedtoTime = mSelectCarBean.toTime;
        savedrentDay = mSelectCarBean.rentDay;

        // All three values go into the request. If any is empty, an error toast shows and the
        // screen closes without fetching.
        if (TextUtils.isEmpty(mSelectCarBean.fromTime)
                || TextUtils.isEmpty(mSelectCarBean.toTime)
                || TextUtils.isEmpty(mSelectCarBean.rentDay)) {
            ToastHelper.showToast(mContext, "参数错误");
            finish();
            return;
        }

        requestCarList();
    }

    private void requestCarList() {
        // A pickType of "1" (isFromSelf) sends the pickup address, latitude, longitude and range
        // id as empty strings; any other value sends the bean's own values. returnType does the
        // same for the return side.
        boolean isFromSelf = mSelectCarBean.pickType.equals("1");
        boolean isToSelf = mSelectCarBean.returnType.equals("1");

        CarListReq carListReq = new CarListReq();
        carListReq.carOutCityId = mSelectCarBean.fromCityId;
        carListReq.carInCityId = mSelectCarBean.toCityId;
        carListReq.carOutDateTimeOrder = mSelectCarBean.fromTime;
        carListReq.carInDateTimeOrder = mSelectCarBean.toTime;
        carListReq.rentDay = mSelectCarBean.rentDay;
        carListReq.carOutFlag = mSelectCarBean.pickType;
        carListReq.carInFlag = mSelectCarBean.returnType;
        carListReq.orderType = "0";
        carListReq.carOutDeptId = mSelectCarBean.fromDeptNo;
        carListReq.carInDeptId = mSelectCarBean.toDeptNo;
        carListReq.carOutAddress = isFromSelf ? "" : mSelectCarBean.startDetailAddressName;
        carListReq.carOutLatitude = isFromSelf ? "" : mSelectCarBean.startLating;
        carListReq.carOutLongitude = isFromSelf ? "" : mSelectCarBean.startlongtitue;
        carListReq.carOutRangeId = isFromSelf ? "" : mSelectCarBean.startscopeId;
        carListReq.carInAddress = isToSelf ? "" : mSelectCarBean.endDetailAddressName;
        carListReq.carInLatitude = isToSelf ? "" : mSelectCarBean.endLating;
        carListReq.carInLongitude = isToSelf ? "" : mSelectCarBean.endlongtitue;
        carListReq.carInRangeId = isToSelf ? "" : mSelectCarBean.endscopeId;

        carListReq.needRecommend = "0";

        fetchCarList(carListReq);
    }

    /**
     * 车型列表
     *
     * @param reqModel 查询车型列表请求实体
     */
    public void fetchCarList(CarListReq reqModel) {
        // The reply goes to onCarListLoaded on success. A failure shows an error dialog and
        // switches the state view to ERROR.
        subs.add(Network.getBNApi().queryCarList(new OutMessage<>(reqModel))
                .compose(SchedulerTransformer.applySchedulers()) //数据的转化
                .subscribe(new LoadingSubscriber<InMessage<CarList>/*SchedulerTransformer.applySchedulers的返回类型*/>(this, false) {
                    @Override
                    public void onNext(InMessage<CarList> response) {
                        onCarListLoaded(response); //业务处理
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrordialog(e.getMessage(), true);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    public void onCarListLoaded(InMessage<CarList> response) {
                        // Replaces any earlier list, so a reload after login discards the old
                        // models.
                        carModelList = response.model.getModelList();

                        // The benefits are kept only when they have a non-empty enterprise id. A
                        // reply without them leaves any earlier value in place.
                        if (response.model.umEnterpriseBenefits != null && !TextUtils.isEmpty(response.model.umEnterpriseBenefits.getEnterpriseId())) {
                            mEnterpriseBenefitsBean = response.model.umEnterpriseBenefits;
                        }

                        // An empty list goes straight to the empty state. The discount request is
                        // made only when there is at least one model, and it is that request which
                        // ends in SUCCESS.
                        if (carModelList.size() == 0) {
                            showEmptyState();
                        } else {
                            // 查询优惠信息
                            fetchDiscounts(carModelList);
                        }
                    }
                }));
    }

    /**
     * Asks for the best discount label per model. It sends one CarMode per model, in list order,
     * with its car model and average lowest price, plus the search city and rent days. The labels
     * are applied by index, so the i-th condition goes to the i-th model.
     */
    private void fetchDiscounts(final List<CarList.ModelListBean> carModelList) {
        DiscountListReq req = new DiscountListReq();
        req.setCityId(mSelectCarBean.fromCityId);
        req.setActivityScence("11");
        req.setBizProduct("2");
        req.setRentDays(mSelectCarBean.rentDay);
        List<DiscountListReq.CarMode> list = new ArrayList<>();
        for (int i = 0; i < carModelList.size(); i++) {
            CarList.ModelListBean modelListBean = carModelList.get(i);
            DiscountListReq.CarMode carMode = new DiscountListReq.CarMode();
            carMode.setCarModel(modelListBean.getCarModel());
            carMode.setRentMoney(modelListBean.getAvgLowestPrice());
            list.add(carMode);
        }
        req.setList(list);
        subs.add(Network.getBNApi().findMaxDiscountMopActivityLabelList(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<DiscountListResp>(this, false) {
                    @Override
                    public void _onNext(DiscountListResp response) {
                        handleDiscounts(response);
                    }

                    public void handleDiscounts(DiscountListResp discountListResp) {
                        List<DiscountListResp.ConditionListBean> conditionList = discountListResp.getConditionList();
                        // Labels are applied only when the counts match. With 5 models and 4
                        // conditions, none are applied, but the list still shows.
                        if (conditionList != null && conditionList.size() == carModelList.size()) {
                            for (int i = 0; i < conditionList.size(); i++) {
                                DiscountListResp.ConditionListBean conditionListBean = conditionList.get(i);
                                carModelList.get(i).setMaxDiscountLabel(conditionListBean.getMaxDiscountLabel());
                            }
                        }
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String code, String error) {
                        // A discount failure still shows the car list, just without labels.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }
                }));
    }

    /**
     * The empty view has its own title. Its back button closes the screen, and other ids are
     * ignored.
     */
    private void showEmptyState() {
        getStateView().setCurState(MyStateView.ResultState.EMPTY);
        getStateView().setTvEmpty("找不到车型？请重新选择~");
        getStateView().getEmptyTitle().setTitle("车型列表");
        getStateView().getEmptyTitle().setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case R.id.head_back:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled. Any other view id, including the right title text, falls
        // to the default branch and does nothing.
        switch (view.getId()) {
            case R.id.head_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sorts the given list in place and returns that same list. If either price does not parse as
     * a number, the pair compares as equal. Example: prices "300" and "150" sort to 150, 300
     * ascending and 300, 150 descending.
     */
    private List<CarList.ModelListBean> sortByPrice(List<CarList.ModelListBean> list, boolean isDescending) {
        if (isDescending) {
            //降序排列
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByPrice((CarList.ModelListBean) o1, (CarList.ModelListBean) o2);
                }

                public int compareByPrice(CarList.ModelListBean o1, CarList.ModelListBean o2) {
                    double price1;
                    double price2;

                    // Both prices are parsed inside one try. A null price makes parseDouble throw
                    // NullPointerException, which is caught, so the pair compares as equal.
                    try {
                        price1 = Double.parseDouble(o1.getAvgLowestPrice());
                        price2 = Double.parseDouble(o2.getAvgLowestPrice());
                    } catch (Exception e) {
                        return 0;
                    }

                    // The arguments are swapped so the higher price sorts first.
                    return Double.compare(price2, price1);
                }
            });

        } else {
            //升序排列
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByPrice((CarList.ModelListBean) o1, (CarList.ModelListBean) o2);

                }

                public int compareByPrice(CarList.ModelListBean bean, CarList.ModelListBean bean2) {
                    double price1;
                    double price2;
                    try {
                        price1 = Double.parseDouble(bean.getAvgLowestPrice());
                        price2 = Double.parseDouble(bean2.getAvgLowestPrice());
                    } catch (Exception e) {
                        return 0;
                    }

                    // Natural order puts the lower price first.
                    return Double.compare(price1, price2);

                }
            });
        }


        return list;
    }

    /**
     * Builds filterCarModelList from carModelList by passing each model through the price, brand,
     * model level and feature checks in turn. Each check calls the next one only on a match, and
     * the last one adds the model. Requires acSlectModel to be set and its startPrice to parse as
     * an int. The result is shown through a new adapter.
     */
    private void applyFilter() {
        filterCarModelList = new ArrayList<>();
        //1.筛选价格
        //判断上限，大于上限的元素过滤掉
        if (acSlectModel.endPrice.equals("不限")) {

            for (CarList.ModelListBean carModelListBean : carModelList) {
                // Prices that are null or fail NumberUtils.isNumber are left out of the result.
                if (carModelListBean.getAvgLowestPrice() != null && NumberUtils.isNumber(carModelListBean.getAvgLowestPrice())) {
                    if (Integer.parseInt(carModelListBean.getAvgLowestPrice()) >= Integer.parseInt(acSlectModel.startPrice)) {
                        filterByBrand(carModelListBean);
                    }

                }

            }


        } else {
            for (int i = 0; i < carModelList.size(); i++) {

                CarList.ModelListBean bean = carModelList.get(i);
                if (bean.getAvgLowestPrice() != null && NumberUtils.isNumber(bean.getAvgLowestPrice())) {
                    // Both bounds are inclusive. With startPrice "100" and endPrice "300", prices
                    // 100 and 300 are kept and 301 is not.
                    if (Integer.parseInt(bean.getAvgLowestPrice()) >= Integer.parseInt(acSlectModel.startPrice) && Integer.parseInt(bean.getAvgLowestPrice()) <= Integer.parseInt(acSlectModel.endPrice)) {
                        filterByBrand(bean);
                    }

                }
            }
        }

        // The adapter is replaced rather than updated, so carModelList stays whole for the next
        // filter.
        adapter = new CarListAdapter(CarListActivity.this, filterCarModelList, mItemChosenListener);
        carListView.setAdapter(adapter);
        if (filterCarModelList.size() == 0) {

            ToastUtils.makeToast(CarListActivity.this, "没有选择的数据");
        }
    }

    private void filterByBrand(CarList.ModelListBean bean) {

        // A null or empty brandId list passes every model on. Otherwise a model passes when its
        // brand id equals an entry.
        if (acSlectModel.brandId == null || acSlectModel.brandId.size() == 0) {
            filterByModelLevel(bean);
        } else {
            for (String s : acSlectModel.brandId) {
                if (s.equals(bean.getBrandId())) {
                    filterByModelLevel(bean);
                }
            }
        }
    }

    private void filterByModelLevel(CarList.ModelListBean bean) {
        // Works the same way as the brand check, using modelLevel against the model's level.
        if (acSlectModel.modelLevel == null || acSlectModel.modelLevel.size() == 0) {
            filterByFeature(bean);
        } else {
            for (String level : acSlectModel.modelLevel) {
                if (level.equals(bean.getModelLevel())) {
                    filterByFeature(bean);
                }
            }
        }
    }

    private void filterByFeature(CarList.ModelListBean bean) {
        // The final check: the model is added when its feature matches acSlectModel.cardMode.
        if (matchblFeaturele(bean, acSlectModel.cardMode)) {
            filterCarModelList.add(bean);
        }
    }

    /**
     * Returns true when the selection is "不限" or when the model's feature name contains the
     * selection as a substring. For example, selection "SUV" matches feature "SUV,automatic". A
     * null feature name never matches, even for "不限".
     */
    private boolean matchblFeaturele(CarList.ModelListBean bean, String featurelist) {

        if (bean.getFeatureName() != null) {
            if (featurelist.equals("不限")) {
                return true;
            } else {
                if (bean.getFeatureName().contains(featurelist)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen leaves the list untouched. A cancelled order screen puts the
        // original search dates back.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == orderRequestCode && mSelectCarBean != null
                    && !TextUtils.isEmpty(savedfromTime) && !TextUtils.isEmpty(savedtoTime) && !TextUtils.isEmpty(savedrentDay)) {
                mSelectCarBean.fromTime = savedfromTime;
                mSelectCarBean.toTime = savedtoTime;
                mSelectCarBean.rentDay = savedrentDay;
            }
            return;
        }
        // Only RESULT_OK is handled below. Any other result that is not a cancel falls through.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {

                    case filterRequestCode:
                        if (data == null) {
                            return;
                        }
                        // Replaces any earlier filter, and filtering starts again from the full
                        // carModelList.
                        acSlectModel = (AcSlectModel) data.getSerializableExtra("acmode");
                        applyFilter();
                        break;
                    case orderRequestCode:
                        // A completed order also restores the original search times, so this
                        // screen's search is the same on either outcome.
                        if (!TextUtils.isEmpty(savedfromTime) && !TextUtils.isEmpty(savedtoTime) && !TextUtils.isEmpty(savedrentDay)) {
                            if (mSelectCarBean != null) {
                                mSelectCarBean.fromTime = savedfromTime;
                                mSelectCarBean.toTime = savedtoTime;
                                mSelectCarBean.rentDay = savedrentDay;
                            }
                        }

                        break;
                }

                break;
        }
    }

    /**
     * Unregisters here because initCarListView registered with EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also ends the subscription field if it holds one that is still active.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
