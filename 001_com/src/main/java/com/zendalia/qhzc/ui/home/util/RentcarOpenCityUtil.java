/*
 * Keeps a process-wide cache of open rental cities, fetched once through queryCityList.
 * cacheOpenCity starts a request only while no response has been stored. getCityList returns the
 * cached list, which is null until a response carrying a city list arrives.
 */
package com.zendalia.qhzc.ui.home.util;

import android.content.Context;

import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.bean.CityList;
import com.zendalia.qhzc.model.CityReq;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.netInterface.BaseSubscriber;
import com.zendalia.qhzc.network.ApiService;

import java.util.List;

import rx.Subscription;

/**
 * 租车开放城市缓存
 */

public class RentcarOpenCityUtil {
	private RentcarOpenCityUtil(){

	}

	private static RentcarOpenCityUtil instance;
	private Subscription mSubscription;
	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static RentcarOpenCityUtil getInstance(){
		if(instance==null){
			instance = new RentcarOpenCityUtil();
		}
		return instance;
	}
	private List<CityList.ModelBean.CityListBean> cityList;
	private InMessage<CityList.ModelBean> modelBean;



	/**
	 * 获取并缓存租车开放城市列表
	 */
	public void cacheOpenCity(Context context) {
		if (context != null) {
			// Any response stored by onNext, even one without a model or city list, stops later
			// calls from requesting again.
			if (modelBean == null) {
				mSubscription = ApiService.getApi()
						.queryCityList(new OutMessage<>(new CityReq()))
						.compose(SchedulerTransformer.transformer())
						.subscribe(new BaseSubscriber<InMessage<CityList.ModelBean>>(context, false) {
							// Failures are ignored. modelBean then stays null, so the next
							// cacheOpenCity call sends the request again.
							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(InMessage<CityList.ModelBean> tInMessage) {
								modelBean = tInMessage;
								if(modelBean!=null && modelBean.model!=null && modelBean.model.getCityList()!=null){
									cityList = modelBean.model.getCityList();
									// The subscription is dropped once a usable list has been
									// taken.
									if(mSubscription!=null && !mSubscription.isUnsubscribed()){
										mSubscription.unsubscribe();
									}
								}
							}
						});
			}
		}
	}

	public List<CityList.ModelBean.CityListBean> getCityList() {
		return cityList;
	}
}
