/*
 * Picks new rental times for an existing order through the inherited calendar, then asks the
 * server which cars the order's stores can offer for those times. When the times are confirmed it
 * queries the car list, flattens the response into one list of package rows and shows them in a
 * dialog. The chosen row becomes the activity result. At most one query is tracked at a time, and
 * it is cancelled when a new time is confirmed or the activity is destroyed.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.DateUtils2;
import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarListReq;
import rx.Subscription;

/**
 * 改单选时间页: the order-change variant of {@link CalendarActivity}. Once the new times are
 * confirmed it loads the cars the order's stores offer for them (queryCarList, with the extras
 * carOutCityId, carInCityId, carOutDeptId, carInDeptId) and lets the user pick a package.
 * Out (RESULT_OK): "selecgt_car" (SelectCarBean with fromTime, toTime, rentDay, cities, stores and
 * the chosen customPackageId), "carinfo" (CarInfoBean of the chosen model) and "packageListBean"
 * (the chosen CarList.PackageListBean), as ChangeOrderConfirmedActivity reads them.
 */
public class ChangeOrderCalendarActivity extends CalendarActivity {

    /**
     * Holds the latest car-list query, so it can be cancelled before the next one starts and again
     * in onDestroy.
     */
    private Subscription carListSubscription;

    @Override
    protected void onTimeConfirmed(final Date pick, final Date ret, final String rentDays) {
        // The cities and stores come from the launching intent unchanged; only the times and rent
        // days come from the calendar.
        final Intent extras = getIntent();
        CarListReq req = new CarListReq();
        req.carOutCityId = extras.getStringExtra("carOutCityId");
        req.carInCityId = extras.getStringExtra("carInCityId");
        req.carOutDeptId = extras.getStringExtra("carOutDeptId");
        req.carInDeptId = extras.getStringExtra("carInDeptId");
        req.carOutDateTimeOrder = DateUtils2.formatDateTime(pick);
        req.carInDateTimeOrder = DateUtils2.formatDateTime(ret);
        req.rentDay = rentDays;
        req.carOutFlag = "1";
        req.carInFlag = "1";
        req.orderType = "0";
        req.needRecommend = "0";
        // Kept so the subscriber can pass the same request to showPackages, which copies its
        // cities and stores into the result.
        final CarListReq sent = req;

        // Cancels a query still in flight when the user confirms again, so only the newest answer
        // can open the dialog.
        if (carListSubscription != null) {
            carListSubscription.unsubscribe();
        }
        carListSubscription = Network.getApi().queryCarList(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 112).transformer())
                .subscribe(new ProgressSubscriber<CarList>(this, true) {
                    @Override
                    public void _onNext(CarList result) {
                        showPackages(result, sent, pick, ret, rentDays);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(ChangeOrderCalendarActivity.this, msg);
                    }
                });
    }

    /** Lists every package of every model; choosing one returns it with its model. */
    private void showPackages(CarList result, final CarListReq req, final Date pick, final Date ret, final String rentDays) {
        // These three lists run in parallel: index i of each describes dialog row i. A model with
        // n packages is added n times, so models A (two packages) and B (one) give rows A/p1,
        // A/p2, B/p1, and which = 1 maps to A with p2.
        final List<CarList.ModelListBean> models = new ArrayList<>();
        final List<CarList.PackageListBean> packages = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (result != null && result.getModelList() != null) {
            for (CarList.ModelListBean model : result.getModelList()) {
                // A null model or a model without a package list adds no row.
                if (model == null || model.getPackageList() == null) {
                    continue;
                }
                for (CarList.PackageListBean pack : model.getPackageList()) {
                    models.add(model);
                    packages.add(pack);
                    // The label is the name, the rent product or nothing, and the daily average
                    // price; name X, an empty product and price 199 give "X    ¥199/天".
                    labels.add(model.getModelName() + "  " + (TextUtils.isEmpty(pack.getRentProduct()) ? "" : pack.getRentProduct())
                            + "  ¥" + pack.getAvgPrice() + "/天");
                }
            }
        }
        // This branch runs for a null result and for models with no packages alike. It shows a
        // toast and opens no dialog.
        if (packages.isEmpty()) {
            ToastUtils.makeToast(this, "该时间段暂无可租车辆，请重新选择时间");
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("选择车型")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The three extras are added on top of the time data that buildResult puts
                        // in.
                        Intent data = buildResult(pick, ret, rentDays);
                        data.putExtra("selecgt_car", toSelectCar(req, packages.get(which), pick, ret, rentDays));
                        data.putExtra("carinfo", toCarInfo(models.get(which)));
                        data.putExtra("packageListBean", packages.get(which));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                })
                .show();
    }

    /**
     * Takes the times, rent days and the four city and store ids from the sent request, so they
     * match the launching extras. From the chosen package it takes only customPackageId.
     */
    private static SelectCarBean toSelectCar(CarListReq req, CarList.PackageListBean pack, Date pick, Date ret, String rentDays) {
        SelectCarBean bean = new SelectCarBean(DateUtils2.formatDateTime(pick), DateUtils2.formatDateTime(ret), rentDays);
        bean.fromCityId = req.carOutCityId;
        bean.toCityId = req.carInCityId;
        bean.fromDeptNo = req.carOutDeptId;
        bean.toDeptNo = req.carInDeptId;
        bean.customPackageId = pack.getCustomPackageId();
        return bean;
    }

    /**
     * Carries the whole model and its full package list, not only the chosen package.
     */
    private static CarInfoBean toCarInfo(CarList.ModelListBean model) {
        CarInfoBean car = new CarInfoBean();
        car.setModelListBean(model);
        car.setPackageList(model.getPackageList());
        car.setCarTypeId(model.getCarTypeId());
        car.setCarPic(model.getModelPic());
        car.setCarModel(model.getModelName());
        return car;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so a query that already finished is not unsubscribed a second time.
        if (carListSubscription != null && !carListSubscription.isUnsubscribed()) {
            carListSubscription.unsubscribe();
        }
    }
}
