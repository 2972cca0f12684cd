/*
 * Loads the image list for a car model once and can open the photo viewer on it. The activity is
 * held weakly and checked before each use, so once it is gone the calls simply do nothing. The
 * response is cached in the helper and later queries skip the network. Only one request is kept:
 * the previous one is unsubscribed before a new one starts, and destroy cancels it. With isLook
 * false a query only prefetches; with true it also opens the viewer once the data is there.
 */
package com.zendalia.qhzc.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarImageByCarModelReq;
import qhzc.zendalia.com.model.CarImageByCarModelResp;
import app.util.NetworkUtils;
import app.util.MiscUtils;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class CarModelPicsHelper {

    private final WeakReference<Activity> wrfContext;
    private Subscription carImagesSub;
    /**
     * Cached response. Once set, queryCarModelPics sends no further request from this helper, even
     * for a different carModelId.
     */
    private CarImageByCarModelResp carImageByCarModel;


    public CarModelPicsHelper(Activity activity) {
        wrfContext = new WeakReference<>(activity);
    }

    /**
     * Call when the activity ends so a pending response neither fills the cache nor opens a page.
     */
    public void destroy() {
        SubscriptionUtils.unsubscribe(carImagesSub);
    }

    private Activity getContext() {
        Activity context = wrfContext.get();
        if (MiscUtils.isContextValid(context)) {
            return context;
        }
        return null;
    }


    public void queryCarModelPics(String carModelId, boolean isLook) {
        // Cache hit: open the viewer if asked, otherwise there is nothing left to do.
        if(carImageByCarModel != null) {
            if(isLook) {
                // 查看。
                go2lookPicsActivity();
            }
            return;
        }

        if(TextUtils.isEmpty(carModelId)) {
            return;
        }

        Activity context = getContext();
        if(context == null) {
            return;
        }

        // A silent prefetch is skipped when offline; a look request still goes out, so its error
        // can be shown as a toast.
        if(!isLook && !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        SubscriptionUtils.unsubscribe(carImagesSub);
        CarImageByCarModelReq modelReq = new CarImageByCarModelReq();
        modelReq.setCarModelId(carModelId);

        carImagesSub = Network
                .getBNApi()
                .getCarImageByCarModel(new OutMessage<>(modelReq))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<CarImageByCarModelResp>(context, false) {
                    @Override
                    public void _onNext(CarImageByCarModelResp value) {
                        carImageByCarModel = value;
                        // isLook is the value from this call, so a finished prefetch does not open
                        // the viewer.
                        if (isLook) {
                            go2lookPicsActivity();
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String message) {
                        Activity context = CarModelPicsHelper.this.getContext();
                        if(context == null) {
                            return;
                        }
                        // Prefetch failures stay silent. The cache stays null, so the next query
                        // tries again.
                        if(isLook) {
                            ToastUtils.toast(context, message);
                        }
                    }
                });
    }


    // 进入查看图片页面。
    private void go2lookPicsActivity() {
        try {
            Activity context = getContext();
            if(context == null) {
                return;
            }

            // Only the file URLs are passed and the viewer starts at the first image; a null or
            // empty list opens nothing.
            List<CarImageByCarModelResp.FileBean> pics = carImageByCarModel.getFileList();
            if(pics != null && pics.size() > 0) {
                ArrayList<String> pathList = new ArrayList<String>(pics.size());
                for(int i = 0; i < pics.size(); i++) {
                    pathList.add(pics.get(i).getFileUrl());
                }
                Intent intent = new Intent(context, PhotoLookActivity.class);
                intent.putStringArrayListExtra("image_path_list_param", pathList);
                intent.putExtra("image_list_index_param", 0);
                context.startActivity(intent);
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        } catch(Exception ignored) {

        }
    }

}
