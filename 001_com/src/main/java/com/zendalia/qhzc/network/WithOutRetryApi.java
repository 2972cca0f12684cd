/*
 * Declares Retrofit POST endpoints, each taking an `OutMessage` body and emitting an `InMessage`
 * response through RxJava. Covered are bank consumption, SMS, pre-authorization pledge, face
 * detection and car return. The interface name and doc say retry must not apply to them.
 */
package com.zendalia.qhzc.network;

import com.zendalia.qhzc.bean.BankBean;
import com.zendalia.qhzc.bean.BankModel;
import com.zendalia.qhzc.bean.SmsBean;
import com.zendalia.qhzc.bean.SmsModel;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;

import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.model.FaceDetectResp;
import qhzc.zendalia.com.model.OrderReturnCarReq;
import qhzc.zendalia.com.model.OrderReturnCarResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 不需要重试的接口
 */
public interface WithOutRetryApi {

    /**
     * Retrofit annotation values must be compile-time constants. This interface field is
     * implicitly `static final`, so `"los/" + PAY_PATH_PREFIX + "pledge"` folds to
     * `"los/zuche-intf-pay.pledge"`.
     */
    String PAY_PATH_PREFIX = "zuche-intf-pay.";//支付服务缩写

    @POST("los/zuche-intf-rent.consum")
    Observable<InMessage<BankModel.ModelBean>> consumeBank(@Body OutMessage<BankBean> data);

    @POST("los/zuche-intf-rent.sms")
    Observable<InMessage<SmsBean.ModelBean>> sendSms(@Body OutMessage<SmsModel> data);

    /**
     * 冻结预授权 pledge
     */
    @POST("los/" + PAY_PATH_PREFIX + "pledge")
    Observable<InMessage<BankModel.ModelBean>> pledgeDeposit(@Body OutMessage<BankBean> data);

    /**
     * 人脸识别
     */
    @POST("los/zuche-intf-rent.certifyFaceDetect")
    Observable<InMessage<FaceDetectResp>> faceDetect(@Body OutMessage<FaceDetectReq> data);

    /**
     * 还车
     */
    @POST("los/zuche-intf-union.orderReturnCar")
    Observable<InMessage<OrderReturnCarResp>> returnCar(@Body OutMessage<OrderReturnCarReq> data);
}
