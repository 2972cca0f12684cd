/*
 * Adapts screen code to the remote API. Each public request method defaults a null ApiReqData,
 * usually wraps its request model in an OutMessage, and sends it through an API object obtained
 * from Network. It composes a ResponseTransformer built from the activity and the ApiReqData
 * action, then subscribes a ProgressSubscriber whose _onNext and _onError forward to the caller's
 * callback. Apart from the deleteFiles pair, each request then passes its Subscription to
 * addNetRequest and returns it. The OnApiInterface overloads mostly wrap their ResultCallBack with
 * logging and delegate, while seven run the template inline. A few methods add steps: a login
 * redirect, a two-step upload, a signed delete list and a car-key order filter.
 */
package com.zendalia.qhzc.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.gallelia.fszl.activity.BaseActivity;

import com.zendalia.qhzc.bean.DZBLeControlCarBean;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.bean.ViewImageModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ViewImagerReq;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.AndroidUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.model.AddParkFreeCarRemindReq;
import qhzc.zendalia.com.model.AddParkFreeCarRemindResp;
import qhzc.zendalia.com.model.AliAvoidCloseQueryReq;
import qhzc.zendalia.com.model.AliAvoidCloseQueryResp;
import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.AliFrozenAssetsResp;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.ApprechargeReq;
import qhzc.zendalia.com.model.ApprechargeResp;
import qhzc.zendalia.com.model.AuthStatuReq;
import qhzc.zendalia.com.model.CancelOrderReq;
import qhzc.zendalia.com.model.CancelOrderSumReq;
import qhzc.zendalia.com.model.CancelOrderSumResp;
import qhzc.zendalia.com.model.CarBanRuleByPlateNoReq;
import qhzc.zendalia.com.model.CarBanSeparateRuleVo;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarControlResp;
import qhzc.zendalia.com.model.CheckAccidentRecordReq;
import qhzc.zendalia.com.model.CheckAccidentRecordResp;
import qhzc.zendalia.com.model.CheckAuthStatusReq;
import qhzc.zendalia.com.model.CheckAuthStatusResp;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectResp;
import qhzc.zendalia.com.model.CheckLoginStatusReq;
import qhzc.zendalia.com.model.CheckLoginStatusResp;
import qhzc.zendalia.com.model.CheckNicknameReq;
import qhzc.zendalia.com.model.CheckNicknameResp;
import qhzc.zendalia.com.model.CheckParkedShopInfoReq;
import qhzc.zendalia.com.model.CheckParkedShopInfoResp;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindReq;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindResp;
import qhzc.zendalia.com.model.CommitCleanFeedbackReq;
import qhzc.zendalia.com.model.CommitCleanFeedbackResp;
import qhzc.zendalia.com.model.ContinueOrderInsuranceReq;
import qhzc.zendalia.com.model.ContinueOrderInsuranceResp;
import qhzc.zendalia.com.model.CouponSendReq;
import qhzc.zendalia.com.model.CouponSendResp;
import qhzc.zendalia.com.model.CreatePayScoreOrderReq;
import qhzc.zendalia.com.model.CreatePayScoreOrderResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.ExchangeCodeReq;
import qhzc.zendalia.com.model.ExchangeCodeResp;
import qhzc.zendalia.com.model.FeedbackReq;
import qhzc.zendalia.com.model.FeedbackResp;
import qhzc.zendalia.com.model.FindCouponReq;
import qhzc.zendalia.com.model.GetAuthQueryStrReq;
import qhzc.zendalia.com.model.GetAuthQueryStrResp;
import qhzc.zendalia.com.model.GetBlueToothInfoReq;
import qhzc.zendalia.com.model.GetBlueToothInfoResp;
import qhzc.zendalia.com.model.GetCouponCodeReq;
import qhzc.zendalia.com.model.GetCouponCodeResp;
import qhzc.zendalia.com.model.GetMemberStatusReq;
import qhzc.zendalia.com.model.GetMemberStatusResp;
import qhzc.zendalia.com.model.GetNowadayOrderReq;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.GetOrderDetailReq;
import qhzc.zendalia.com.model.GetOrderDetailResp;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.GetPayScoreStatusReq;
import qhzc.zendalia.com.model.GetPayScoreStatusResp;
import qhzc.zendalia.com.model.GetPricingRuleReq;
import qhzc.zendalia.com.model.GetPricingRuleResp;
import qhzc.zendalia.com.model.GetTrackDataOfOrderReq;
import qhzc.zendalia.com.model.GetTrackDataOfOrderResp;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceResp;
import qhzc.zendalia.com.model.H5CashierDeskReq;
import qhzc.zendalia.com.model.HandleShareOrderTaskReq;
import qhzc.zendalia.com.model.HandleShareOrderTaskResp;
import qhzc.zendalia.com.model.IllegalDepositPayReq;
import qhzc.zendalia.com.model.IllegalDepositPayResp;
import qhzc.zendalia.com.model.InviteCodeModel;
import qhzc.zendalia.com.model.InviteCodeReq;
import qhzc.zendalia.com.model.InvoiceListReq;
import qhzc.zendalia.com.model.InvoiceListResp;
import qhzc.zendalia.com.model.LiveClickPlaybackReq;
import qhzc.zendalia.com.model.LiveGetAdListReq;
import qhzc.zendalia.com.model.LiveGetAdListResp;
import qhzc.zendalia.com.model.LiveGetRoomListReq;
import qhzc.zendalia.com.model.LiveGetRoomListResp;
import qhzc.zendalia.com.model.LiveLoginResp;
import qhzc.zendalia.com.model.LiveQueryLivingRoomInfoResp;
import qhzc.zendalia.com.model.LiveQueryPlaybackListReq;
import qhzc.zendalia.com.model.LiveQueryPlaybackListResp;
import qhzc.zendalia.com.model.LiveQueryRoomShareReq;
import qhzc.zendalia.com.model.LiveQueryRoomShareResp;
import qhzc.zendalia.com.model.LiveUploadUserInfoReq;
import qhzc.zendalia.com.model.MyTicket;
import qhzc.zendalia.com.model.NearestParkReq;
import qhzc.zendalia.com.model.NearestParkResp;
import qhzc.zendalia.com.model.NotesTitleReq;
import qhzc.zendalia.com.model.NotesTitleResp;
import qhzc.zendalia.com.model.OpenNoteBean;
import qhzc.zendalia.com.model.OpenNoteModel;
import qhzc.zendalia.com.model.OrderCommentReq;
import qhzc.zendalia.com.model.OrderCommentResp;
import qhzc.zendalia.com.model.OrderCommentViewReq;
import qhzc.zendalia.com.model.OrderCommentViewResp;
import qhzc.zendalia.com.model.OrderHourPackageReq;
import qhzc.zendalia.com.model.OrderHourPackageResp;
import qhzc.zendalia.com.model.OrderInsuranceReq;
import qhzc.zendalia.com.model.OrderInsuranceResp;
import qhzc.zendalia.com.model.OrderInsuranceToCUrlReq;
import qhzc.zendalia.com.model.OrderInsuranceToCUrlResp;
import qhzc.zendalia.com.model.OrderPickCarReq;
import qhzc.zendalia.com.model.OrderReturnCarReq;
import qhzc.zendalia.com.model.OrderReturnCarResp;
import qhzc.zendalia.com.model.OrderReturnCarSettleReq;
import qhzc.zendalia.com.model.OrderReturnCarSettleResp;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
import qhzc.zendalia.com.model.OuteStatisticsReq;
import qhzc.zendalia.com.model.OuteStatisticsResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.PostWithoutResponse;
import qhzc.zendalia.com.model.PrepayPayReq;
import qhzc.zendalia.com.model.PrepayPayResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCleanFeedbackReq;
import qhzc.zendalia.com.model.QueryCleanFeedbackResp;
import qhzc.zendalia.com.model.QueryCommandResultReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoReq;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoResp;
import qhzc.zendalia.com.model.QueryGoodsListReq;
import qhzc.zendalia.com.model.QueryGoodsListResp;
import qhzc.zendalia.com.model.QueryIllegalVehicleListReq;
import qhzc.zendalia.com.model.QueryIllegalVehicleListResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.model.QueryPlaybackGoodsListReq;
import qhzc.zendalia.com.model.QueryPlaybackGoodsListResp;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityReq;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityResp;
import qhzc.zendalia.com.model.QuerySubscribeLiveStateResp;
import qhzc.zendalia.com.model.QueryVehicleCarStatusReq;
import qhzc.zendalia.com.model.QueryVehicleCarStatusResp;
import qhzc.zendalia.com.model.QueryVehicleStateInfoReq;
import qhzc.zendalia.com.model.QueryVehicleStateInfoResp;
import qhzc.zendalia.com.model.QueryVehicleStateScoreReq;
import qhzc.zendalia.com.model.QueryVehicleStateScoreResp;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.RentCarReq;
import qhzc.zendalia.com.model.RentCarResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeReq;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPayNoticeReq;
import qhzc.zendalia.com.model.ReturnCarPayNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.SearchCarByParkNoReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.SearchCarReq;
import qhzc.zendalia.com.model.SesameCreditStatus;
import qhzc.zendalia.com.model.SettleOrderReq;
import qhzc.zendalia.com.model.SettleOrderResp;
import qhzc.zendalia.com.model.ShareOrderCarInCheckReq;
import qhzc.zendalia.com.model.ShareOrderCarInCheckResp;
import qhzc.zendalia.com.model.SubscribeLiveRoomReq;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import qhzc.zendalia.com.model.UpdateCarStatusFromBluetoothCacheReq;
import qhzc.zendalia.com.model.UpdateCarStatusFromBluetoothCacheResp;
import qhzc.zendalia.com.model.UseableCouponReq;
import qhzc.zendalia.com.model.UseableCouponResp;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.model.VehicleDepositPayReq;
import qhzc.zendalia.com.model.WechatAuthCallBackReq;
import qhzc.zendalia.com.model.WechatAuthCallBackResp;
import qhzc.zendalia.com.model.WxInfoModel;
import net.CarRentalApi;
import net.LoggingResultCallback;

import rx.Subscription;
import qhzc.zendalia.com.model.CarDistanceReq;
import qhzc.zendalia.com.model.CarDistanceResp;
import qhzc.zendalia.com.model.hourRent.HourRentCurrentCostResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderHourConvertCalcResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderNoReq;
import qhzc.zendalia.com.model.hourRent.HourRentTipReq;
import qhzc.zendalia.com.model.hourRent.HourRentTipResp;
import qhzc.zendalia.com.model.hourRent.HourToDayPackageResp;
import qhzc.zendalia.com.net.OnApiInterface;
import qhzc.zendalia.com.net.ResultCallBack;

/**
 * Holds no fields, so one instance carries no request state between calls. Each method builds its
 * own transformer and subscriber. The only state that outlives a call is the Subscription, which
 * the caller holds and which addNetRequest may also attach to the activity.
 */
public class ApiImpl implements CarRentalApi, OnApiInterface {

    /**
     * Hands a newly started request's Subscription to the screen that started it. Registration
     * happens only for a BaseActivity that is neither destroyed nor finishing. In every other case
     * the subscription is silently left unregistered, while the caller still gets it back as the
     * return value of the request method.
     */
    private void addNetRequest(Activity activity, Subscription subscription) {
        try {
            // The null test must come first because isDestroyed and isFinishing are called on the
            // activity. A request started from a screen that is already closing is not attached to
            // it at all.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            // A plain Activity has no addNetRequest, so the cast is skipped for it. That
            // Subscription then stays reachable only through the value the calling method returns.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).addNetRequest(subscription);
            }
        } catch (Exception e) {
            // Any exception from the BaseActivity registration is printed and dropped. A failure
            // here never reaches the callback and never stops the request, because subscribe has
            // already run by the time this is called.
            e.printStackTrace();
        }
    }

    /**
     * Sends a QueryGoodsListReq and delivers a QueryGoodsListResp. Nearly every other request
     * method repeats this body with a different endpoint and type, so the steps are explained here
     * once.
     */
    @Override
    public Subscription queryGoodsList(Activity activity,
                                       QueryGoodsListReq param,
                                       ApiReqData reqData,
                                       final LoggingResultCallback<QueryGoodsListResp> callback) {
        // A null ApiReqData is replaced with a default instance, so getACTION and the three flag
        // getters below can be called without checks. Because reqData is reassigned, it is not
        // effectively final. That is why it is only read while building the transformer and
        // subscriber, never inside the anonymous class.
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The request model is wrapped in a new OutMessage and passed to the BN API. The
        // ResponseTransformer is built from the activity and the ApiReqData action, and its type
        // argument fixes the element type the ProgressSubscriber receives. The three ApiReqData
        // flags go to the ProgressSubscriber constructor in the order loading, cancelable,
        // hide-with-success. Calling subscribe starts the request and yields the Subscription
        // returned at the end.
        Subscription subscription = Network.getBNApi().queryGoodsList(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryGoodsListResp>transformer())
                .subscribe(new ProgressSubscriber<QueryGoodsListResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryGoodsListResp result) {
                        // Whatever _onNext receives, including null, is handed to
                        // callback.onSuccess unchanged. No check or unwrapping happens at this
                        // level.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        // The error arrives already split into a code string and a message, and
                        // both are forwarded as received. The callback is dereferenced only in
                        // these two handlers, so a null callback fails when the response arrives
                        // rather than at call time.
                        callback.onFailure(t, message);
                    }
                });
        // Registration follows subscribe, so the request is already in flight. If the activity is
        // gone, the request still runs and only the return value refers to it.
        addNetRequest(activity, subscription);
        // Returning the Subscription lets the caller unsubscribe on its own, whether or not
        // addNetRequest attached it to a BaseActivity.
        return subscription;
    }

    /**
     * Takes no request model. It sends an OutMessage built with its no-argument constructor, so
     * the server receives only what OutMessage supplies by itself, and the reply is delivered as
     * QuerySubscribeLiveStateResp.
     */
    @Override
    public Subscription querySubscribedState(Activity activity,
                                             ApiReqData reqData,
                                             final LoggingResultCallback<QuerySubscribeLiveStateResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        Subscription subscription = Network.getBNApi().querySubscribedState(new OutMessage<>())
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QuerySubscribeLiveStateResp>transformer())
                .subscribe(new ProgressSubscriber<QuerySubscribeLiveStateResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QuerySubscribeLiveStateResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryPlaybackGoodsList(Activity activity,
                                               QueryPlaybackGoodsListReq param,
                                               ApiReqData reqData,
                                               final LoggingResultCallback<QueryPlaybackGoodsListResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Follows the queryGoodsList template. The QueryPlaybackGoodsListReq is wrapped and sent,
        // and the QueryPlaybackGoodsListResp reaches callback.onSuccess unchanged, with errors
        // passed through as code and message.
        Subscription subscription = Network.getBNApi().queryPlaybackGoodsList(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryPlaybackGoodsListResp>transformer())
                .subscribe(new ProgressSubscriber<QueryPlaybackGoodsListResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryPlaybackGoodsListResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription subscribeRoom(Activity activity,
                                      SubscribeLiveRoomReq param,
                                      ApiReqData reqData,
                                      final LoggingResultCallback<QuerySubscribeLiveStateResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The BN API method called is customerLiveSubscribeOrCancel rather than one named after
        // this method. Nothing here branches on the request, so any choice the endpoint makes
        // rests on the SubscribeLiveRoomReq passed in. The reply type is the one
        // querySubscribedState delivers, so both calls can share one handler.
        Subscription subscription = Network.getBNApi().customerLiveSubscribeOrCancel(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QuerySubscribeLiveStateResp>transformer())
                .subscribe(new ProgressSubscriber<QuerySubscribeLiveStateResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QuerySubscribeLiveStateResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription liveLogin(Activity activity,
                                  ApiReqData reqData,
                                  final LoggingResultCallback<LiveLoginResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Like querySubscribedState, sends an OutMessage with no request model. Any identity the
        // server uses must come from outside this method, and the LiveLoginResp is forwarded
        // unchanged.
        Subscription subscription = Network.getBNApi().liveLogin(new OutMessage<>())
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<LiveLoginResp>transformer())
                .subscribe(new ProgressSubscriber<LiveLoginResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(LiveLoginResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription liveUploadUserInfo(Activity activity,
                                           LiveUploadUserInfoReq param,
                                           ApiReqData reqData,
                                           final LoggingResultCallback<Empty> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Posts the LiveUploadUserInfoReq through the BN API's uploadUserInfo and types the reply
        // as Empty. The success callback therefore receives an Empty instance rather than a data
        // model.
        Subscription subscription = Network.getBNApi().uploadUserInfo(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<Empty>transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(Empty result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription liveGetRoomList(Activity activity,
                                        LiveGetRoomListReq param,
                                        ApiReqData reqData,
                                        final LoggingResultCallback<LiveGetRoomListResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Maps to the BN API's getRoomList. The LiveGetRoomListReq is wrapped exactly as the
        // caller built it: nothing here fills defaults, and a null request is handed to OutMessage
        // as null.
        Subscription subscription = Network.getBNApi().getRoomList(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<LiveGetRoomListResp>transformer())
                .subscribe(new ProgressSubscriber<LiveGetRoomListResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(LiveGetRoomListResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription liveQueryLivingRoomInfo(Activity activity,
                                                ApiReqData reqData,
                                                final LoggingResultCallback<LiveQueryLivingRoomInfoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Another call with no request model. The empty OutMessage goes to
        // liveQueryLivingRoomInfo, and its LiveQueryLivingRoomInfoResp goes straight to the
        // callback.
        Subscription subscription = Network.getBNApi().liveQueryLivingRoomInfo(new OutMessage<>())
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<LiveQueryLivingRoomInfoResp>transformer())
                .subscribe(new ProgressSubscriber<LiveQueryLivingRoomInfoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(LiveQueryLivingRoomInfoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription liveQueryPlaybackList(Activity activity,
                                              LiveQueryPlaybackListReq param,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<LiveQueryPlaybackListResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The endpoint method is queryLivePlaybackList, whose word order differs from this
        // method's name. The request and response types keep this method's naming.
        Subscription subscription = Network.getBNApi().queryLivePlaybackList(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<LiveQueryPlaybackListResp>transformer())
                .subscribe(new ProgressSubscriber<LiveQueryPlaybackListResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(LiveQueryPlaybackListResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription liveClickLivePlayback(Activity activity,
                                              LiveClickPlaybackReq param,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<Empty> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Sends the LiveClickPlaybackReq to clickLivePlayback and, like liveUploadUserInfo, types
        // the reply as Empty. Success means only that a response passed the ResponseTransformer
        // and reached _onNext.
        Subscription subscription = Network.getBNApi().clickLivePlayback(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<Empty>transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(Empty result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription liveQueryAdList(Activity activity,
                                        LiveGetAdListReq param,
                                        ApiReqData reqData,
                                        final LoggingResultCallback<LiveGetAdListResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Routed to queryLiveChannelAdList. Nothing here turns an empty ad list into a failure, so
        // such a response still arrives through onSuccess.
        Subscription subscription = Network.getBNApi().queryLiveChannelAdList(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<LiveGetAdListResp>transformer())
                .subscribe(new ProgressSubscriber<LiveGetAdListResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(LiveGetAdListResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryShareLiveRoom(Activity activity,
                                           LiveQueryRoomShareReq param,
                                           ApiReqData reqData,
                                           final LoggingResultCallback<LiveQueryRoomShareResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Calls queryShareLiveRoomByRoomNo with the LiveQueryRoomShareReq unchecked. The
        // LiveQueryRoomShareResp is forwarded as received.
        Subscription subscription = Network.getBNApi().queryShareLiveRoomByRoomNo(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<LiveQueryRoomShareResp>transformer())
                .subscribe(new ProgressSubscriber<LiveQueryRoomShareResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(LiveQueryRoomShareResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    /**
     * Asks the server whether the user is logged in, and reports success only when the answer says
     * so. Otherwise it opens LoginPreActivity instead of calling the callback. A caller waiting on
     * onSuccess or onFailure therefore hears nothing at all in the logged-out case.
     */
    @Override
    public Subscription checkLoginStatus(Activity activity,
                                         final Class targetClass,
                                         CheckLoginStatusReq param,
                                         ApiReqData reqData,
                                         final LoggingResultCallback<CheckLoginStatusResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }

        Subscription subscription = Network.getBNApi().checkLoginStatus(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CheckLoginStatusResp>transformer())
                .subscribe(new ProgressSubscriber<CheckLoginStatusResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CheckLoginStatusResp result) {
                        try {
                            // isLoging on the response decides the branch. A null result throws
                            // inside the try and is reported as a failure with code -1, rather
                            // than escaping from _onNext.
                            if (result.isLoging()) {
                                callback.onSuccess(result);
                            } else {
                                // Not logged in: go to login, then return to the target screen
                                Intent intent = new Intent(activity, LoginPreActivity.class);
                                // The target class name travels as the string extra
                                // jump_activity_name. A null targetClass throws here, before
                                // startActivity runs, and the catch turns that into a failure with
                                // code -1.
                                intent.putExtra("jump_activity_name", targetClass.getName());
                                // startActivity is called on the activity captured from the outer
                                // method. That capture is allowed because activity is never
                                // reassigned. Any exception thrown here is also routed to
                                // onFailure with code -1.
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The code -1 marks a local exception, as distinct from the codes
                            // _onError passes through. The exception message may be null, and it
                            // is forwarded as it is.
                            callback.onFailure("-1", e.getMessage());
                        }
                    }

                    @Override
                    public void _onError(String t, String message) {
                        // Anything routed to _onError skips the login branch and reaches the
                        // callback with its original code and message.
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription checkIsNeedFaceDetect(Activity activity,
                                              CheckIsNeedFaceDetectReq param,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<CheckIsNeedFaceDetectResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Sends CheckIsNeedFaceDetectReq to the endpoint of the same name. The decision in
        // CheckIsNeedFaceDetectResp is left for the caller to read; nothing here acts on it.
        Subscription subscription = Network.getBNApi().checkIsNeedFaceDetect(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CheckIsNeedFaceDetectResp>transformer())
                .subscribe(new ProgressSubscriber<CheckIsNeedFaceDetectResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CheckIsNeedFaceDetectResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription uploadCheckCarInfo(Activity activity,
                                           ValidateCarReq param,
                                           ApiReqData reqData,
                                           final LoggingResultCallback<Object> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The reply is typed as Object, so callback.onSuccess receives whatever object the
        // transformer emits, with no model type. Callers that read it must cast it.
        Subscription subscription = Network.getBNApi().uploadCheckCarInfo(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<Object>transformer())
                .subscribe(new ProgressSubscriber<Object>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(Object result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription returnCarParkNotice(Activity activity,
                                            ReturnCarParkNoticeReq param,
                                            ApiReqData reqData,
                                            final LoggingResultCallback<ReturnCarParkNoticeResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Pass-through for ReturnCarParkNoticeReq. The ReturnCarParkNoticeResp content is not
        // inspected here.
        Subscription subscription = Network.getBNApi().returnCarParkNotice(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ReturnCarParkNoticeResp>transformer())
                .subscribe(new ProgressSubscriber<ReturnCarParkNoticeResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ReturnCarParkNoticeResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryOpenCityList(Activity activity,
                                          QueryOpenCityListReq param,
                                          ApiReqData reqData,
                                          final LoggingResultCallback<QueryOpenCityListResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The BN API method is queryBusinessOpenCity, not a name matching this method. The
        // response type QueryOpenCityListResp comes from the bean package rather than the model
        // package most results here use.
        Subscription subscription = Network.getBNApi().queryBusinessOpenCity(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryOpenCityListResp>transformer())
                .subscribe(new ProgressSubscriber<QueryOpenCityListResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryOpenCityListResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription findNearestParkByUserPosition(Activity activity,
                                                      NearestParkReq param,
                                                      ApiReqData reqData,
                                                      final LoggingResultCallback<NearestParkResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The NearestParkReq is sent as given, so which position it holds is up to the caller. The
        // NearestParkResp is forwarded without filtering.
        Subscription subscription = Network.getBNApi().findNearestParkByUserPosition(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<NearestParkResp>transformer())
                .subscribe(new ProgressSubscriber<NearestParkResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(NearestParkResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription payPathShift(Activity activity,
                                     PayMethodReq param,
                                     ApiReqData reqData,
                                     final LoggingResultCallback<QueryPayMethod> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Calls payPathShift with a PayMethodReq and delivers a QueryPayMethod. That result type
        // breaks the Req/Resp naming most calls here follow.
        Subscription subscription = Network.getBNApi().payPathShift(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryPayMethod>transformer())
                .subscribe(new ProgressSubscriber<QueryPayMethod>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryPayMethod result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription mallPay(Activity activity,
                                H5CashierDeskReq param,
                                ApiReqData reqData,
                                final LoggingResultCallback<PayDataBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The H5CashierDeskReq goes to mallPay and comes back as PayDataBean. The bean is only
        // forwarded, so any payment step that uses it happens in the caller.
        Subscription subscription = Network.getBNApi().mallPay(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<PayDataBean>transformer())
                .subscribe(new ProgressSubscriber<PayDataBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(PayDataBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryCurrentAchieveByUmNo(Activity activity,
                                                  QueryCurrentAchieveByUmNoReq param,
                                                  ApiReqData reqData,
                                                  final LoggingResultCallback<QueryCurrentAchieveByUmNoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The QueryCurrentAchieveByUmNoReq is wrapped untouched. The response is forwarded as
        // received, with no null default for the request.
        Subscription subscription = Network.getBNApi().queryCurrentAchieveByUmNo(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryCurrentAchieveByUmNoResp>transformer())
                .subscribe(new ProgressSubscriber<QueryCurrentAchieveByUmNoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryCurrentAchieveByUmNoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription vehicleDepositPay(Activity activity,
                                          VehicleDepositPayReq param,
                                          ApiReqData reqData,
                                          final LoggingResultCallback<IllegalDepositPayResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Posts VehicleDepositPayReq to vehicleDepositPay but types the reply as
        // IllegalDepositPayResp. illegalDepositPay uses the same response type, so both deposit
        // calls can feed one result handler.
        Subscription subscription = Network.getBNApi().vehicleDepositPay(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<IllegalDepositPayResp>transformer())
                .subscribe(new ProgressSubscriber<IllegalDepositPayResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(IllegalDepositPayResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    /**
     * Uploads multipart parts and reports a read key plus a URL. When the upload response holds a
     * read key but no URL, a second request through getPictureUrlLogic supplies the URL, so the
     * result may arrive only after two round trips.
     */
    @Override
    public Subscription uploadFiles(Activity activity,
                                    Map<String, RequestBody> bodyMap,
                                    ApiReqData reqData,
                                    final LoggingResultCallback<ReturnCarPicBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Unlike most calls, the map of RequestBody parts is sent directly through
        // Network.getUploadApi().uploadFile without an OutMessage wrapper. The transformer is
        // typed to UpLoadModel.ModelBean, and the conversion to ReturnCarPicBean is done by hand
        // in _onNext.
        Subscription subscription = Network.getUploadApi().uploadFile(bodyMap)
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<UpLoadModel.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean modelBean) {
                        try {
                            // Only the entry under _file1 is read, so when several parts are
                            // uploaded the callback describes just that one. A null at any level
                            // of modelBean, upLoadRets or _file1 falls to the else branch, which
                            // reports a fixed message with an empty code.
                            if (modelBean != null && modelBean.upLoadRets != null && modelBean.upLoadRets._file1 != null) {
                                String readKey = modelBean.upLoadRets._file1.readKey;
                                String url = modelBean.upLoadRets._file1.internetUrl;
                                // A missing read key counts as a failed upload even if a URL came
                                // back. Both the success bean and the follow-up URL lookup depend
                                // on the read key.
                                if (TextUtils.isEmpty(readKey)) {
                                    callback.onFailure("", "上传图片失败，请重试！");
                                    return;
                                }
                                // No public URL returned yet: resolve it from the read key
                                if (TextUtils.isEmpty(url)) {
                                    // activity is captured from the outer method, which works
                                    // because it is never reassigned. The follow-up Subscription
                                    // is registered inside getPictureUrlLogic and is not returned.
                                    // Unsubscribing the value uploadFiles returned therefore does
                                    // not cancel that second request.
                                    getPictureUrlLogic(activity, readKey, callback);
                                    return;
                                }
                                // Both fields come from _file1. For readKey k1 and internetUrl u1,
                                // the callback gets a bean holding k1 and u1, and no second
                                // request is made.
                                ReturnCarPicBean returnCarPicBean = new ReturnCarPicBean();
                                returnCarPicBean.setReadKey(readKey);
                                returnCarPicBean.setUrl(url);
                                callback.onSuccess(returnCarPicBean);
                            } else {
                                callback.onFailure("", "上传图片失败，请重试。");
                            }
                        } catch (Exception e) {
                            // Any exception ends here and is reported as a failure with an empty
                            // code, including one thrown by callback.onSuccess itself. Prefixing
                            // with an empty string turns a null message into the text null.
                            callback.onFailure("", "" + e.getMessage());
                        }
                    }

                    @Override
                    public void _onError(String t, String message) {
                        // The same empty-string prefix applies to errors, so a null message
                        // reaches the callback as the text null rather than as a null reference.
                        callback.onFailure(t, "" + message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    /**
     * Asks the upload endpoint to delete stored files by read key and reports only true on
     * success. The key list is joined and given a digest locally before sending, and the response
     * body is ignored.
     */
    @Override
    public Subscription deleteFiles(Activity activity,
                                    String userType,
                                    List<String> readKeyList,
                                    ApiReqData reqData,
                                    final LoggingResultCallback<Boolean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }

        // Starts empty so that a null or empty readKeyList leaves out the delReadKeys part
        // entirely. The request is then sent with only the userType part.
        String encryptionStr = "";
        Map<String, RequestBody> bodyMap = new HashMap<>();
        // userType becomes a form part with the same plain-text media type as the key list. It is
        // sent whether or not any keys follow.
        bodyMap.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), userType));
        if (readKeyList != null && readKeyList.size() > 0) {
            encryptionStr = readKeyList.get(0);
            for (int i = 1; i < readKeyList.size(); i++) {
                // Keys are joined with & in list order. For [a, b, c] the loop builds a&b&c, and a
                // single key is sent alone without a separator.
                encryptionStr = encryptionStr + "&" + readKeyList.get(i);
            }
            // An empty joined string skips both the digest and the part, which matches the no-keys
            // case. This happens when the list holds one empty key.
            if (!TextUtils.isEmpty(encryptionStr)) {
                // The joined keys are sent followed by their MD5 digest
                encryptionStr = encryptionStr + "&" + AndroidUtils.MD5(encryptionStr.getBytes());
                // The value put here is the joined keys, then &, then their digest. For [a, b] it
                // is a&b&D, where D is AndroidUtils.MD5 over the bytes of a&b taken before the
                // digest was appended. getBytes uses the platform default charset, so non-ASCII
                // keys are hashed in that charset.
                bodyMap.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), encryptionStr));
            }
        }

        // Uses the same uploadFile endpoint as uploadFiles. The only difference from an upload
        // visible here is the content of the map.
        Subscription subscription = Network.getUploadApi().uploadFile(bodyMap)
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<UpLoadModel.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean modelBean) {
                        // The ModelBean is not read. Any response that passes the transformer is
                        // reported as true, and false is never sent.
                        callback.onSuccess(true);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        // The Subscription goes back without a call to addNetRequest, so it is not attached to any
        // BaseActivity. The returned value is the only handle to it from here.
        return subscription;
    }

    @Override
    public Subscription appPay(Activity activity,
                               AppPayReq param,
                               ApiReqData reqData,
                               final LoggingResultCallback<WxInfoModel.ModelBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Sends AppPayReq to appPay and delivers WxInfoModel.ModelBean, the nested type rather
        // than the outer WxInfoModel. The bean is forwarded without checks.
        Subscription subscription = Network.getBNApi().appPay(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<WxInfoModel.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<WxInfoModel.ModelBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(WxInfoModel.ModelBean modelBean) {
                        callback.onSuccess(modelBean);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription checkContentIsIllegal(Activity activity,
                                              CheckNicknameReq param,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<CheckNicknameResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The endpoint is checkContentIsIllegal while the request and response types are named
        // CheckNickname. That pairing is fixed only here.
        Subscription subscription = Network.getBNApi().checkContentIsIllegal(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CheckNicknameResp>transformer())
                .subscribe(new ProgressSubscriber<CheckNicknameResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CheckNicknameResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription findGlobalAttr(Activity activity,
                                       ReinurseInfoReq param,
                                       ApiReqData reqData,
                                       final LoggingResultCallback<ReinurseInfoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The request model is defaulted as well, so a caller with nothing to send can pass null
        // and a non-null ReinurseInfoReq is still wrapped. Reassigning param here is fine because
        // the anonymous subscriber never reads it.
        if (param == null) {
            param = new ReinurseInfoReq();
        }

        Subscription subscription = Network.getBNApi().findGlobalAttr(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ReinurseInfoResp>transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ReinurseInfoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getAuthQueryStr(Activity activity,
                                        GetAuthQueryStrReq param,
                                        ApiReqData reqData,
                                        final LoggingResultCallback<GetAuthQueryStrResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // As in findGlobalAttr, a null GetAuthQueryStrReq becomes a fresh instance. Only the seven
        // methods from findGlobalAttr through querySysParam default their request model this way;
        // the others pass null on to OutMessage.
        if (param == null) {
            param = new GetAuthQueryStrReq();
        }
        Subscription subscription = Network.getBNApi().getAuthQueryStr(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetAuthQueryStrResp>transformer())
                .subscribe(new ProgressSubscriber<GetAuthQueryStrResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetAuthQueryStrResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getPayScoreStatus(Activity activity,
                                          GetPayScoreStatusReq param,
                                          ApiReqData reqData,
                                          final LoggingResultCallback<GetPayScoreStatusResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Defaulting a null GetPayScoreStatusReq means a request with no fields set is sent
        // instead of a null payload.
        if (param == null) {
            param = new GetPayScoreStatusReq();
        }
        Subscription subscription = Network.getBNApi().getPayScoreStatus(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetPayScoreStatusResp>transformer())
                .subscribe(new ProgressSubscriber<GetPayScoreStatusResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetPayScoreStatusResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription createPayScoreOrder(Activity activity,
                                            CreatePayScoreOrderReq param,
                                            ApiReqData reqData,
                                            final LoggingResultCallback<CreatePayScoreOrderResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Same defaulting for CreatePayScoreOrderReq. The createPayScoreOrder endpoint can
        // therefore receive a request whose fields are all at their default values.
        if (param == null) {
            param = new CreatePayScoreOrderReq();
        }
        Subscription subscription = Network.getBNApi().createPayScoreOrder(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CreatePayScoreOrderResp>transformer())
                .subscribe(new ProgressSubscriber<CreatePayScoreOrderResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CreatePayScoreOrderResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription checkAuthStatus(Activity activity,
                                        CheckAuthStatusReq param,
                                        ApiReqData reqData,
                                        final LoggingResultCallback<CheckAuthStatusResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // A null CheckAuthStatusReq is replaced in the same way before wrapping, and
        // CheckAuthStatusResp is passed through untouched.
        if (param == null) {
            param = new CheckAuthStatusReq();
        }
        Subscription subscription = Network.getBNApi().checkAuthStatus(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CheckAuthStatusResp>transformer())
                .subscribe(new ProgressSubscriber<CheckAuthStatusResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CheckAuthStatusResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription wechatAuthCallBack(Activity activity,
                                           WechatAuthCallBackReq param,
                                           ApiReqData reqData,
                                           final LoggingResultCallback<WechatAuthCallBackResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The WechatAuthCallBackReq is defaulted too. A null from the caller is sent as an empty
        // request to wechatAuthCallBack rather than failing locally.
        if (param == null) {
            param = new WechatAuthCallBackReq();
        }
        Subscription subscription = Network.getBNApi().wechatAuthCallBack(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<WechatAuthCallBackResp>transformer())
                .subscribe(new ProgressSubscriber<WechatAuthCallBackResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(WechatAuthCallBackResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription querySysParam(Activity activity,
                                      SysParamReq param,
                                      ApiReqData reqData,
                                      final LoggingResultCallback<SysParamResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Last of the methods that default their request model. querySysParam receives an empty
        // SysParamReq when null is passed.
        if (param == null) {
            param = new SysParamReq();
        }
        Subscription subscription = Network.getBNApi().querySysParam(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<SysParamResp>transformer())
                .subscribe(new ProgressSubscriber<SysParamResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(SysParamResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryOrderInsuranceToCUrl(Activity activity,
                                                  OrderInsuranceToCUrlReq param,
                                                  ApiReqData reqData,
                                                  final LoggingResultCallback<OrderInsuranceToCUrlResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Pass-through to queryOrderInsuranceToCUrl. Any URL in the response is neither opened nor
        // validated here.
        Subscription subscription = Network.getBNApi().queryOrderInsuranceToCUrl(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OrderInsuranceToCUrlResp>transformer())
                .subscribe(new ProgressSubscriber<OrderInsuranceToCUrlResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderInsuranceToCUrlResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryContinueOrderInsurance(Activity activity,
                                                    ContinueOrderInsuranceReq param,
                                                    ApiReqData reqData,
                                                    final LoggingResultCallback<ContinueOrderInsuranceResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The endpoint method, queryContinueOrderInsuranceNotice, carries a Notice suffix that
        // this method's name drops.
        Subscription subscription = Network.getBNApi().queryContinueOrderInsuranceNotice(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ContinueOrderInsuranceResp>transformer())
                .subscribe(new ProgressSubscriber<ContinueOrderInsuranceResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ContinueOrderInsuranceResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryOrderInsurance(Activity activity, OrderInsuranceReq param, ApiReqData reqData, final LoggingResultCallback<OrderInsuranceResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Likewise maps to queryOrderInsuranceNotice. The parameters sit on one line, but the body
        // is the same template.
        Subscription subscription = Network.getBNApi().queryOrderInsuranceNotice(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OrderInsuranceResp>transformer())
                .subscribe(new ProgressSubscriber<OrderInsuranceResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderInsuranceResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription refreshPosition(Activity activity, RefreshPositionReq param, ApiReqData reqData, final LoggingResultCallback<RefreshPositionResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The position data in RefreshPositionReq comes entirely from the caller.
        // RefreshPositionResp is forwarded as received.
        Subscription subscription = Network.getBNApi().refreshPosition(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<RefreshPositionResp>transformer())
                .subscribe(new ProgressSubscriber<RefreshPositionResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(RefreshPositionResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryCleanFeedback(Activity activity, QueryCleanFeedbackReq param, ApiReqData reqData, final LoggingResultCallback<QueryCleanFeedbackResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The BN API method is firstWorkerOrderResult, whose name shares nothing with this
        // method's. The link to QueryCleanFeedbackReq and Resp exists only on this line.
        Subscription subscription = Network.getBNApi().firstWorkerOrderResult(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryCleanFeedbackResp>transformer())
                .subscribe(new ProgressSubscriber<QueryCleanFeedbackResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryCleanFeedbackResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription commitCleanFeedback(Activity activity, CommitCleanFeedbackReq param, ApiReqData reqData, final LoggingResultCallback<CommitCleanFeedbackResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Commits through addNewFirstOrderFeedback; as with queryCleanFeedback, the endpoint name
        // differs from the method name. CommitCleanFeedbackResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().addNewFirstOrderFeedback(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CommitCleanFeedbackResp>transformer())
                .subscribe(new ProgressSubscriber<CommitCleanFeedbackResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CommitCleanFeedbackResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription searchNearParkCarList(Activity activity, SearchCarByParkNoReq param, ApiReqData reqData, final LoggingResultCallback<SearchCarByParkNoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Sends SearchCarByParkNoReq to searchNearParkCarList. The request type's name and the
        // endpoint's name differ, and the pairing is fixed here.
        Subscription subscription = Network.getBNApi().searchNearParkCarList(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<SearchCarByParkNoResp>transformer())
                .subscribe(new ProgressSubscriber<SearchCarByParkNoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(SearchCarByParkNoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription findInviteCode(Activity activity, InviteCodeReq req, ApiReqData reqData, final LoggingResultCallback<InviteCodeModel.ModelBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The request parameter is named req here rather than param. InviteCodeModel.ModelBean,
        // the nested type, reaches the callback.
        Subscription subscription = Network.getBNApi().findInviteCode(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<InviteCodeModel.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<InviteCodeModel.ModelBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(InviteCodeModel.ModelBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription findCoupon(Activity activity, FindCouponReq param, ApiReqData reqData, final LoggingResultCallback<MyTicket.ModelBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Delivers MyTicket.ModelBean, again a nested bean rather than the outer model, with
        // FindCouponReq sent unchanged.
        Subscription subscription = Network.getBNApi().findCoupon(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<MyTicket.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<MyTicket.ModelBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(MyTicket.ModelBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription exchangeCoupon(Activity activity, ExchangeCodeReq param, ApiReqData reqData, final LoggingResultCallback<ExchangeCodeResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Unlike the template, this builds its ResponseTransformer with the fixed action 111, so
        // the ApiReqData action a caller sets is ignored here. The three ApiReqData flags still
        // configure the ProgressSubscriber.
        Subscription subscription = Network.getBNApi().exchangeCoupon(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, 111).<ExchangeCodeResp>transformer())
                .subscribe(new ProgressSubscriber<ExchangeCodeResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ExchangeCodeResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription addMemberFeedback(Activity activity, FeedbackReq param, ApiReqData reqData, final LoggingResultCallback<FeedbackResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // FeedbackReq is sent as is to addMemberFeedback. FeedbackResp is forwarded without
        // inspection.
        Subscription subscription = Network.getBNApi().addMemberFeedback(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<FeedbackResp>transformer())
                .subscribe(new ProgressSubscriber<FeedbackResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(FeedbackResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription orderCancel(Activity activity, CancelOrderReq param, ApiReqData reqData, final LoggingResultCallback<PostWithoutResponse.ModelBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Only orderCancel uses PostWithoutResponse.ModelBean as its result type in this class.
        // Callers receive that bean rather than an order model.
        Subscription subscription = Network.getBNApi().orderCancel(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<PostWithoutResponse.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<PostWithoutResponse.ModelBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(PostWithoutResponse.ModelBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription orderPickCar(Activity activity, OrderPickCarReq param, ApiReqData reqData, final LoggingResultCallback<GetNowadayOrderResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Answers with GetNowadayOrderResp, the same type getNowadayOrder returns, so a caller can
        // handle both with one handler.
        Subscription subscription = Network.getBNApi().orderPickCar(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetNowadayOrderResp>transformer())
                .subscribe(new ProgressSubscriber<GetNowadayOrderResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetNowadayOrderResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription checkAccidentRecord(Activity activity, CheckAccidentRecordReq param, ApiReqData reqData, final LoggingResultCallback<CheckAccidentRecordResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The CheckAccidentRecordResp is forwarded unchanged; no decision is taken on it at this
        // level.
        Subscription subscription = Network.getBNApi().checkAccidentRecord(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CheckAccidentRecordResp>transformer())
                .subscribe(new ProgressSubscriber<CheckAccidentRecordResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CheckAccidentRecordResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription cancelOrderSum(Activity activity, CancelOrderSumReq param, ApiReqData reqData, final LoggingResultCallback<CancelOrderSumResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The CancelOrderSumResp is only forwarded. Any amount it holds is neither shown nor
        // validated here.
        Subscription subscription = Network.getBNApi().cancelOrderSum(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CancelOrderSumResp>transformer())
                .subscribe(new ProgressSubscriber<CancelOrderSumResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CancelOrderSumResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription orderCommentView(Activity activity, OrderCommentViewReq param, ApiReqData reqData, final LoggingResultCallback<OrderCommentViewResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The endpoint is queryOrderEvaluationDetail. The naming switches from comment to
        // evaluation at this boundary.
        Subscription subscription = Network.getBNApi().queryOrderEvaluationDetail(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OrderCommentViewResp>transformer())
                .subscribe(new ProgressSubscriber<OrderCommentViewResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderCommentViewResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getParkListByCityNameWithRedPacket(Activity activity, GetParkListByCityNameReq param, ApiReqData reqData, final LoggingResultCallback<GetParkListByCityNameResp> callback) {

        if (reqData == null) {
            reqData = new ApiReqData();
        }

        // The endpoint is getParkListByCityName, and nothing here filters by red packet despite
        // this method's name. Any such selection comes from the request contents or the server.
        Subscription subscription = Network.getBNApi().getParkListByCityName(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetParkListByCityNameResp>transformer())
                .subscribe(new ProgressSubscriber<GetParkListByCityNameResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetParkListByCityNameResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getParkSpaceRemainderByadCode(Activity activity, GetParkListByCityNameReq param, ApiReqData reqData, final LoggingResultCallback<GetParkListByCityNameResp> callback) {

        if (reqData == null) {
            reqData = new ApiReqData();
        }

        // Shares GetParkListByCityNameReq and GetParkListByCityNameResp with the previous method
        // but calls getParkSpaceRemainderByadCode, so one request model reaches two different
        // endpoints.
        Subscription subscription = Network.getBNApi().getParkSpaceRemainderByadCode(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetParkListByCityNameResp>transformer())
                .subscribe(new ProgressSubscriber<GetParkListByCityNameResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetParkListByCityNameResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription searchCar(Activity activity, SearchCarReq param, ApiReqData reqData, final LoggingResultCallback<ParkBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // SearchCarReq goes to searchCar, and the reply is a ParkBean, the same type queryPark
        // delivers.
        Subscription subscription = Network.getBNApi().searchCar(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ParkBean>transformer())
                .subscribe(new ProgressSubscriber<ParkBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ParkBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription checkParkedShopInfo(Activity activity,
                                            CheckParkedShopInfoReq param,
                                            ApiReqData reqData,
                                            final LoggingResultCallback<CheckParkedShopInfoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // CheckParkedShopInfoResp is forwarded unchanged, with no null default for the request.
        Subscription subscription = Network.getBNApi().checkParkedShopInfo(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CheckParkedShopInfoResp>transformer())
                .subscribe(new ProgressSubscriber<CheckParkedShopInfoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CheckParkedShopInfoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getPricingRule(Activity activity, GetPricingRuleReq param, ApiReqData reqData, final LoggingResultCallback<GetPricingRuleResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Pricing data arrives as GetPricingRuleResp and is forwarded as is; no price is computed
        // here.
        Subscription subscription = Network.getBNApi().getPricingRule(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetPricingRuleResp>transformer())
                .subscribe(new ProgressSubscriber<GetPricingRuleResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetPricingRuleResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryIllegalVehicleList(Activity activity,
                                                QueryIllegalVehicleListReq param,
                                                ApiReqData reqData,
                                                final LoggingResultCallback<QueryIllegalVehicleListResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The list in QueryIllegalVehicleListResp is forwarded as received, without filtering or
        // paging logic.
        Subscription subscription = Network.getBNApi().queryIllegalVehicleList(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryIllegalVehicleListResp>transformer())
                .subscribe(new ProgressSubscriber<QueryIllegalVehicleListResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryIllegalVehicleListResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription carControlByCus(Activity activity, CarControlReq param, ApiReqData reqData, final LoggingResultCallback<CarControlResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The CarControlResp is handed back as soon as it arrives. Nothing here waits or polls for
        // the command's outcome; any follow-up query must be issued separately.
        Subscription subscription = Network.getBNApi().carControlByCus(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CarControlResp>transformer())
                .subscribe(new ProgressSubscriber<CarControlResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CarControlResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryCommandResult(Activity activity, QueryCommandResultReq param, ApiReqData reqData, final LoggingResultCallback<QueryCommandResultResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The QueryCommandResultReq is sent once per call. Repeating the query, if needed, is left
        // to the caller.
        Subscription subscription = Network.getBNApi().queryCommandResult(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryCommandResultResp>transformer())
                .subscribe(new ProgressSubscriber<QueryCommandResultResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryCommandResultResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription updateCarStatusFromBluetoothCache(Activity activity,
                                                          UpdateCarStatusFromBluetoothCacheReq param,
                                                          ApiReqData reqData,
                                                          final LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Maps to updateCarStatusByBluetooth, which drops the Cache in this method's name. The
        // request and response types are shared with the two NewBluetooth methods below.
        Subscription subscription = Network.getBNApi().updateCarStatusByBluetooth(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<UpdateCarStatusFromBluetoothCacheResp>transformer())
                .subscribe(new ProgressSubscriber<UpdateCarStatusFromBluetoothCacheResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(UpdateCarStatusFromBluetoothCacheResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription updateCarStatusByNewBluetooth(Activity activity,
                                                      UpdateCarStatusFromBluetoothCacheReq param,
                                                      ApiReqData reqData,
                                                      final LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp> callback) {

        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Same request and response types as updateCarStatusFromBluetoothCache, but routed to
        // updateCarStatusByNewBluetooth. The endpoint is the only difference between the two.
        Subscription subscription = Network.getBNApi().updateCarStatusByNewBluetooth(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<UpdateCarStatusFromBluetoothCacheResp>transformer())
                .subscribe(new ProgressSubscriber<UpdateCarStatusFromBluetoothCacheResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(UpdateCarStatusFromBluetoothCacheResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription updateCarLocationByNewBluetooth(Activity activity,
                                                        UpdateCarStatusFromBluetoothCacheReq param,
                                                        ApiReqData reqData,
                                                        final LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Third user of UpdateCarStatusFromBluetoothCacheReq, this time sent to
        // updateCarLocationByNewBluetooth. The reply keeps the same response type.
        Subscription subscription = Network.getBNApi().updateCarLocationByNewBluetooth(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<UpdateCarStatusFromBluetoothCacheResp>transformer())
                .subscribe(new ProgressSubscriber<UpdateCarStatusFromBluetoothCacheResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(UpdateCarStatusFromBluetoothCacheResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getUnlockDoorDistance(Activity activity,
                                              GetUnlockDoorDistanceReq param,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<GetUnlockDoorDistanceResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // No distance comparison happens here. GetUnlockDoorDistanceResp is forwarded for the
        // caller to evaluate.
        Subscription subscription = Network.getBNApi().getUnlockDoorDistance(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetUnlockDoorDistanceResp>transformer())
                .subscribe(new ProgressSubscriber<GetUnlockDoorDistanceResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetUnlockDoorDistanceResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getTrackDataOfOrder(Activity activity,
                                            GetTrackDataOfOrderReq param,
                                            ApiReqData reqData,
                                            final LoggingResultCallback<GetTrackDataOfOrderResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The track data in GetTrackDataOfOrderResp is forwarded without processing.
        Subscription subscription = Network.getBNApi().getTrackDataOfOrder(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetTrackDataOfOrderResp>transformer())
                .subscribe(new ProgressSubscriber<GetTrackDataOfOrderResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetTrackDataOfOrderResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryCarStatusByCarNo(Activity activity,
                                              QueryCarStatusByCarNoReq param,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<QueryCarStatusByCarNoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The endpoint is queryRentedCarStatus, although this method and its types are named for
        // querying by car number.
        Subscription subscription = Network.getBNApi().queryRentedCarStatus(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryCarStatusByCarNoResp>transformer())
                .subscribe(new ProgressSubscriber<QueryCarStatusByCarNoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryCarStatusByCarNoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getNowadayOrder(Activity activity,
                                        GetNowadayOrderReq param,
                                        ApiReqData reqData,
                                        final LoggingResultCallback<GetNowadayOrderResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Plain template call, with a result type shared with orderPickCar.
        Subscription subscription = Network.getBNApi().getNowadayOrder(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetNowadayOrderResp>transformer())
                .subscribe(new ProgressSubscriber<GetNowadayOrderResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetNowadayOrderResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getMemberStatus(Activity activity,
                                        GetMemberStatusReq param,
                                        ApiReqData reqData,
                                        final LoggingResultCallback<GetMemberStatusResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Routed to getMemberStatusV2. The method keeps its name without the suffix, so callers do
        // not depend on the endpoint variant.
        Subscription subscription = Network.getBNApi().getMemberStatusV2(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetMemberStatusResp>transformer())
                .subscribe(new ProgressSubscriber<GetMemberStatusResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetMemberStatusResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription rentCar(Activity activity,
                                RentCarReq param,
                                ApiReqData reqData,
                                final LoggingResultCallback<RentCarResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // RentCarResp is delivered without checks, and a null RentCarReq is passed on to
        // OutMessage as null.
        Subscription subscription = Network.getBNApi().rentCar(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<RentCarResp>transformer())
                .subscribe(new ProgressSubscriber<RentCarResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(RentCarResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription settleOrder(Activity activity,
                                    SettleOrderReq param,
                                    ApiReqData reqData,
                                    final LoggingResultCallback<SettleOrderResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // SettleOrderResp is forwarded unchanged. Any follow-up based on the settlement is the
        // caller's.
        Subscription subscription = Network.getBNApi().settleOrder(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<SettleOrderResp>transformer())
                .subscribe(new ProgressSubscriber<SettleOrderResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(SettleOrderResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryOrderBaseInfo(Activity activity,
                                           QueryOrderBaseInfoReq param,
                                           ApiReqData reqData,
                                           final LoggingResultCallback<QueryOrderBaseInfoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // QueryOrderBaseInfoResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().queryOrderBaseInfo(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryOrderBaseInfoResp>transformer())
                .subscribe(new ProgressSubscriber<QueryOrderBaseInfoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryOrderBaseInfoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription orderReturnCar(Activity activity,
                                       OrderReturnCarReq param,
                                       ApiReqData reqData,
                                       final LoggingResultCallback<OrderReturnCarResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The only request here sent through Network.getWithOutRetryApi() instead of getBNApi(),
        // to an endpoint named returnCar. hourRentOrderReturnCar takes the same request type but
        // still uses getBNApi.
        Subscription subscription = Network.getWithOutRetryApi().returnCar(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OrderReturnCarResp>transformer())
                .subscribe(new ProgressSubscriber<OrderReturnCarResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderReturnCarResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getOrderDetail(Activity activity,
                                       GetOrderDetailReq param,
                                       ApiReqData reqData,
                                       final LoggingResultCallback<GetOrderDetailResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Calls getOrderDetailV322. The versioned endpoint name is confined to this line, and
        // GetOrderDetailResp is forwarded.
        Subscription subscription = Network.getBNApi().getOrderDetailV322(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetOrderDetailResp>transformer())
                .subscribe(new ProgressSubscriber<GetOrderDetailResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetOrderDetailResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription alipayAgreementSignQry(Activity activity,
                                               AliAvoidCloseQueryReq param,
                                               ApiReqData reqData,
                                               final LoggingResultCallback<AliAvoidCloseQueryResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // AliAvoidCloseQueryResp is forwarded as received, with the request sent unchanged.
        Subscription subscription = Network.getBNApi().alipayAgreementSignQry(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<AliAvoidCloseQueryResp>transformer())
                .subscribe(new ProgressSubscriber<AliAvoidCloseQueryResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(AliAvoidCloseQueryResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription orderComment(Activity activity,
                                     OrderCommentReq param,
                                     ApiReqData reqData,
                                     final LoggingResultCallback<OrderCommentResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Writing a comment calls saveOrderEvaluation, the same evaluation naming that
        // orderCommentView's endpoint uses.
        Subscription subscription = Network.getBNApi().saveOrderEvaluation(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OrderCommentResp>transformer())
                .subscribe(new ProgressSubscriber<OrderCommentResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderCommentResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription couponSend(Activity activity,
                                   CouponSendReq param,
                                   ApiReqData reqData,
                                   final LoggingResultCallback<CouponSendResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The endpoint is shareOrderToAcquireCoupon. CouponSendReq and CouponSendResp are paired
        // with it only here.
        Subscription subscription = Network.getBNApi().shareOrderToAcquireCoupon(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CouponSendResp>transformer())
                .subscribe(new ProgressSubscriber<CouponSendResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CouponSendResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription apprecharge(Activity activity,
                                    ApprechargeReq param,
                                    ApiReqData reqData,
                                    final LoggingResultCallback<ApprechargeResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        Subscription subscription = Network.getBNApi().apprecharge(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ApprechargeResp>transformer())
                .subscribe(new ProgressSubscriber<ApprechargeResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ApprechargeResp result) {
                        // A result counts as success only when both it and getAppPayVo are
                        // non-null. Otherwise it becomes a failure with an empty code and a fixed
                        // message, so callers can read getAppPayVo without a null check.
                        if (result != null && result.getAppPayVo() != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure("", "支付接口数据异常");
                        }
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getBlueToothInfo(Activity activity,
                                         GetBlueToothInfoReq param,
                                         ApiReqData reqData,
                                         final LoggingResultCallback<GetBlueToothInfoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // GetBlueToothInfoResp is forwarded as received. Nothing here touches Bluetooth itself.
        Subscription subscription = Network.getBNApi().getBlueToothInfo(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetBlueToothInfoResp>transformer())
                .subscribe(new ProgressSubscriber<GetBlueToothInfoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetBlueToothInfoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getCouponCode(Activity activity,
                                      GetCouponCodeReq param,
                                      ApiReqData reqData,
                                      final LoggingResultCallback<GetCouponCodeResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // GetCouponCodeResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().getCouponCode(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<GetCouponCodeResp>transformer())
                .subscribe(new ProgressSubscriber<GetCouponCodeResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(GetCouponCodeResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryPark(Activity activity,
                                  QueryParkReq param,
                                  ApiReqData reqData,
                                  final LoggingResultCallback<ParkBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The endpoint is queryParkWitchCarNumber, spelled that way in the BN API. The ParkBean
        // result matches what searchCar returns.
        Subscription subscription = Network.getBNApi().queryParkWitchCarNumber(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ParkBean>transformer())
                .subscribe(new ProgressSubscriber<ParkBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ParkBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription parkStationslist(Activity activity,
                                         ParkStationslistReq param,
                                         ApiReqData reqData,
                                         final LoggingResultCallback<ParkStationslistResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // ParkStationslistResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().parkStationslist(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ParkStationslistResp>transformer())
                .subscribe(new ProgressSubscriber<ParkStationslistResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ParkStationslistResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryVehicleStateInfoHistory(Activity activity,
                                                     QueryVehicleStateInfoReq param,
                                                     ApiReqData reqData,
                                                     final LoggingResultCallback<QueryVehicleStateInfoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Uses the same QueryVehicleStateInfoReq and Resp as queryVehicleStateInfoNow, so only the
        // endpoint distinguishes the two.
        Subscription subscription = Network.getBNApi().queryVehicleStateInfoHistory(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryVehicleStateInfoResp>transformer())
                .subscribe(new ProgressSubscriber<QueryVehicleStateInfoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryVehicleStateInfoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getVehicleRouteStatistics(Activity activity,
                                                  OuteStatisticsReq param,
                                                  ApiReqData reqData,
                                                  final LoggingResultCallback<OuteStatisticsResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Calls queryVehicleRouteStatistics, while the request and response types are named
        // OuteStatistics. That pairing is fixed here.
        Subscription subscription = Network.getBNApi().queryVehicleRouteStatistics(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OuteStatisticsResp>transformer())
                .subscribe(new ProgressSubscriber<OuteStatisticsResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OuteStatisticsResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryVehicleStateScore(Activity activity,
                                               QueryVehicleStateScoreReq param,
                                               ApiReqData reqData,
                                               final LoggingResultCallback<QueryVehicleStateScoreResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // QueryVehicleStateScoreResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().queryVehicleStateScore(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryVehicleStateScoreResp>transformer())
                .subscribe(new ProgressSubscriber<QueryVehicleStateScoreResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryVehicleStateScoreResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryVehicleStateInfoNow(Activity activity,
                                                 QueryVehicleStateInfoReq param,
                                                 ApiReqData reqData,
                                                 final LoggingResultCallback<QueryVehicleStateInfoResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Shares its types with queryVehicleStateInfoHistory. Only the endpoint
        // queryVehicleStateInfoNow differs.
        Subscription subscription = Network.getBNApi().queryVehicleStateInfoNow(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryVehicleStateInfoResp>transformer())
                .subscribe(new ProgressSubscriber<QueryVehicleStateInfoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryVehicleStateInfoResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryVehicleCarStatus(Activity activity,
                                               QueryVehicleCarStatusReq param,
                                               ApiReqData reqData,
                                               final LoggingResultCallback<QueryVehicleCarStatusResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // A separate endpoint from the queryRentedCarStatus call behind queryCarStatusByCarNo,
        // with its own request and response types.
        Subscription subscription = Network.getBNApi().queryVehicleCarStatus(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryVehicleCarStatusResp>transformer())
                .subscribe(new ProgressSubscriber<QueryVehicleCarStatusResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryVehicleCarStatusResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryCarBanDescribe(Activity activity,
                                            QueryCarBanDescribeReq param,
                                            ApiReqData reqData,
                                            final LoggingResultCallback<QueryCarBanDescribeResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // QueryCarBanDescribeResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().queryCarBanDescribe(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryCarBanDescribeResp>transformer())
                .subscribe(new ProgressSubscriber<QueryCarBanDescribeResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryCarBanDescribeResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryOrderVioloationDebt(Activity activity,
                                                 OrderViolationDebtReq param,
                                                 ApiReqData reqData,
                                                 final LoggingResultCallback<OrderViolationDebtResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The spelling Violoation is shared by this method, the BN API method and the
        // OnApiInterface overload. Renaming one means renaming the others.
        Subscription subscription = Network.getBNApi().queryOrderVioloationDebt(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OrderViolationDebtResp>transformer())
                .subscribe(new ProgressSubscriber<OrderViolationDebtResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderViolationDebtResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryUseableCoupon(Activity activity,
                                           UseableCouponReq param,
                                           ApiReqData reqData,
                                           final LoggingResultCallback<UseableCouponResp> callback) {

        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The coupon data in UseableCouponResp is not filtered here.
        Subscription subscription = Network.getBNApi().queryUseableCoupon(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<UseableCouponResp>transformer())
                .subscribe(new ProgressSubscriber<UseableCouponResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(UseableCouponResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription returnCarPayNotice(Activity activity,
                                           ReturnCarPayNoticeReq param,
                                           ApiReqData reqData,
                                           final LoggingResultCallback<ReturnCarPayNoticeResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // ReturnCarPayNoticeResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().returnCarPayNotice(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ReturnCarPayNoticeResp>transformer())
                .subscribe(new ProgressSubscriber<ReturnCarPayNoticeResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ReturnCarPayNoticeResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription illegalDepositPay(Activity activity,
                                          IllegalDepositPayReq param,
                                          ApiReqData reqData,
                                          final LoggingResultCallback<IllegalDepositPayResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Sends IllegalDepositPayReq and uses the same response type as vehicleDepositPay.
        Subscription subscription = Network.getBNApi().illegalDepositPay(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<IllegalDepositPayResp>transformer())
                .subscribe(new ProgressSubscriber<IllegalDepositPayResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(IllegalDepositPayResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription checkUmFreeCarRemind(Activity activity, CheckUmFreeCarRemindReq param, ApiReqData reqData, final LoggingResultCallback<CheckUmFreeCarRemindResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // CheckUmFreeCarRemindResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().checkUmFreeCarRemind(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CheckUmFreeCarRemindResp>transformer())
                .subscribe(new ProgressSubscriber<CheckUmFreeCarRemindResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CheckUmFreeCarRemindResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription addParkFreeCarRemind(Activity activity, AddParkFreeCarRemindReq param, ApiReqData reqData, final LoggingResultCallback<AddParkFreeCarRemindResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // AddParkFreeCarRemindResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().addParkFreeCarRemind(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<AddParkFreeCarRemindResp>transformer())
                .subscribe(new ProgressSubscriber<AddParkFreeCarRemindResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(AddParkFreeCarRemindResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription handleShareOrderTask(Activity activity,
                                             HandleShareOrderTaskReq param,
                                             ApiReqData reqData,
                                             final LoggingResultCallback<HandleShareOrderTaskResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // HandleShareOrderTaskResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().handleShareOrderTask(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<HandleShareOrderTaskResp>transformer())
                .subscribe(new ProgressSubscriber<HandleShareOrderTaskResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(HandleShareOrderTaskResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription getSesameCreditStatus(Activity activity,
                                              AuthStatuReq param,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<SesameCreditStatus> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Takes an AuthStatuReq and delivers SesameCreditStatus. Neither follows the Req/Resp
        // naming that would match the getSesameCreditStatus endpoint.
        Subscription subscription = Network.getBNApi().getSesameCreditStatus(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<SesameCreditStatus>transformer())
                .subscribe(new ProgressSubscriber<SesameCreditStatus>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(SesameCreditStatus result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    /**
     * Reports a control bean for one specific order, or nothing. It takes no request model from
     * the caller and always sends a fresh LoginInfoReq.
     */
    @Override
    public Subscription queryOrderDetailFuse(Activity activity,
                                             ApiReqData reqData,
                                             final LoggingResultCallback<DZBLeControlCarBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The reply is typed LoginInfoResp and converted in _onNext rather than by the
        // transformer. That is why the callback type DZBLeControlCarBean differs from the
        // transformer's type.
        Subscription subscription = Network.getBNApi().queryOrderDetailFuse(new OutMessage<>(new LoginInfoReq()))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<LoginInfoResp>transformer())
                .subscribe(new ProgressSubscriber<LoginInfoResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(LoginInfoResp result) {
                        // A null result, a null list or an empty list ends the handler without any
                        // callback. Callers get neither success nor failure when there are no
                        // orders.
                        if (result != null && result.list != null && result.list.size() > 0) {
                            // Only the first order that holds a car key is considered
                            for (LoginInfoResp.ListBean listBean : result.list) {
                                if (listBean != null && listBean.isCarKey) {
                                    // The S04 comparison decides whether the first car-key order
                                    // produces a bean. For a list of A without a key, B with a key
                                    // and status S02, and C with a key and status S04, the loop
                                    // stops at B and reports nothing.
                                    if (TextUtils.equals(listBean.orderStatusDisplay, "S04")) {
                                        DZBLeControlCarBean controlCarBean = getDZBLeControlCarBean(listBean);
                                        callback.onSuccess(controlCarBean);
                                    }
                                    // The break sits outside the status check, which limits the
                                    // search to the first car-key order whatever its status. Later
                                    // car-key orders are never examined.
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription orderReturnCarSettle(Activity activity, OrderReturnCarSettleReq param, ApiReqData reqData, final LoggingResultCallback<OrderReturnCarSettleResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // OrderReturnCarSettleResp is forwarded unchanged, through getBNApi.
        Subscription subscription = Network.getBNApi().orderReturnCarSettle(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OrderReturnCarSettleResp>transformer())
                .subscribe(new ProgressSubscriber<OrderReturnCarSettleResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderReturnCarSettleResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription shareOrderCarInCheck(Activity activity, ShareOrderCarInCheckReq param, ApiReqData reqData, final LoggingResultCallback<ShareOrderCarInCheckResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // ShareOrderCarInCheckResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().shareOrderCarInCheck(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<ShareOrderCarInCheckResp>transformer())
                .subscribe(new ProgressSubscriber<ShareOrderCarInCheckResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(ShareOrderCarInCheckResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    /**
     * Copies fields of one order entry into a new DZBLeControlCarBean. A null listBean throws
     * here. queryOrderDetailFuse cannot pass one, because its loop skips null entries.
     */
    public DZBLeControlCarBean getDZBLeControlCarBean(LoginInfoResp.ListBean listBean) {
        DZBLeControlCarBean controlCarBean = new DZBLeControlCarBean();

        // Every bean built here gets isCache set to 0, so any other isCache value must be set
        // elsewhere.
        controlCarBean.setIsCache("0");
        controlCarBean.setCarName(listBean.carModelName);
        controlCarBean.setCarPicUrl(listBean.getCarPicUrl());
        controlCarBean.setOrderNo(listBean.orderNo);
        controlCarBean.setReturnCarTime(listBean.toTime);
        controlCarBean.setReturnCarAddress(listBean.endDetailAddressName);
        controlCarBean.setPlateNo(listBean.carPlateNo);
        // isCarKey is assigned to the public field directly rather than through a setter, unlike
        // the other values.
        controlCarBean.isCarKey = listBean.isCarKey;
        // The field names do not line up one to one: carId goes to carNo, and carInDeptId goes to
        // destShopId.
        controlCarBean.setCarNo(listBean.carId);
        controlCarBean.setDestShopId(listBean.carInDeptId);
        controlCarBean.setCarInLatitude(listBean.carInLatitude);
        controlCarBean.setCarInLongitude(listBean.carInLongitude);
        // timeoutLevel and msg are read through getters, while most other values come from public
        // fields of the entry.
        controlCarBean.setTimeoutLevel(listBean.getTimeoutLevel());
        controlCarBean.setMsg(listBean.getMsg());
        return controlCarBean;
    }

    @Override
    public Subscription getCityByAdCode(Activity activity,
                                        QueryOpenCityReq param,
                                        ApiReqData reqData,
                                        final LoggingResultCallback<OpenedCityBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Delivers an OpenedCityBean from the bean package for a QueryOpenCityReq.
        Subscription subscription = Network.getBNApi().getCityByAdCode(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OpenedCityBean>transformer())
                .subscribe(new ProgressSubscriber<OpenedCityBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OpenedCityBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryCarBanRuleByPlateNo(Activity activity,
                                                 CarBanRuleByPlateNoReq param,
                                                 ApiReqData reqData,
                                                 final LoggingResultCallback<CarBanSeparateRuleVo> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Delivers CarBanSeparateRuleVo, whose name does not pair with the request type
        // CarBanRuleByPlateNoReq.
        Subscription subscription = Network.getBNApi().queryCarBanRuleByPlateNo(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<CarBanSeparateRuleVo>transformer())
                .subscribe(new ProgressSubscriber<CarBanSeparateRuleVo>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CarBanSeparateRuleVo result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryRedEnvelopeCity(Activity activity,
                                             QueryRedEnvelopeCityReq param,
                                             ApiReqData reqData,
                                             final LoggingResultCallback<QueryRedEnvelopeCityResp> callback) {

        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // QueryRedEnvelopeCityResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().queryRedEnvelopeCity(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<QueryRedEnvelopeCityResp>transformer())
                .subscribe(new ProgressSubscriber<QueryRedEnvelopeCityResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(QueryRedEnvelopeCityResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;

    }

    @Override
    public Subscription customerInvoiceList(Activity activity,
                                            InvoiceListReq param,
                                            ApiReqData reqData,
                                            final LoggingResultCallback<InvoiceListResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // InvoiceListResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().customerInvoiceList(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<InvoiceListResp>transformer())
                .subscribe(new ProgressSubscriber<InvoiceListResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(InvoiceListResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryFinanceInvoiceHead(Activity activity,
                                                NotesTitleReq req,
                                                ApiReqData reqData,
                                                final LoggingResultCallback<NotesTitleResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The parameter is named req here. NotesTitleReq is paired with the
        // queryFinanceInvoiceHead endpoint only on this line.
        Subscription subscription = Network.getBNApi().queryFinanceInvoiceHead(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<NotesTitleResp>transformer())
                .subscribe(new ProgressSubscriber<NotesTitleResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(NotesTitleResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription customerCreateInvoice(Activity activity,
                                              OpenNoteModel model,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<OpenNoteBean> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Takes an OpenNoteModel rather than a Req type. It is wrapped as is, and an OpenNoteBean
        // comes back.
        Subscription subscription = Network.getBNApi().customerCreateInvoice(new OutMessage<>(model))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OpenNoteBean>transformer())
                .subscribe(new ProgressSubscriber<OpenNoteBean>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OpenNoteBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription queryOrderHourPackage(Activity activity,
                                              OrderHourPackageReq param,
                                              ApiReqData reqData,
                                              final LoggingResultCallback<OrderHourPackageResp> callback) {
        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // Calls queryOrderHourPackageDesc; this method's name drops the Desc suffix.
        Subscription subscription = Network.getBNApi().queryOrderHourPackageDesc(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<OrderHourPackageResp>transformer())
                .subscribe(new ProgressSubscriber<OrderHourPackageResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderHourPackageResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    @Override
    public Subscription prepayPay(Activity activity,
                                  PrepayPayReq param,
                                  ApiReqData reqData,
                                  final LoggingResultCallback<PrepayPayResp> callback) {

        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // The prepayPayWZ overload sends the same PrepayPayReq type to a different endpoint.
        Subscription subscription = Network.getBNApi().prepayPay(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<PrepayPayResp>transformer())
                .subscribe(new ProgressSubscriber<PrepayPayResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(PrepayPayResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;

    }

    @Override
    public Subscription fundAuthOrderAppFreeze(Activity activity,
                                               AliFrozenAssetsReq param,
                                               ApiReqData reqData,
                                               final LoggingResultCallback<AliFrozenAssetsResp> callback) {

        if (reqData == null) {
            reqData = new ApiReqData();
        }
        // AliFrozenAssetsResp is forwarded unchanged.
        Subscription subscription = Network.getBNApi().fundAuthOrderAppFreeze(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, reqData.getACTION()).<AliFrozenAssetsResp>transformer())
                .subscribe(new ProgressSubscriber<AliFrozenAssetsResp>(activity, reqData.isShowLoading(), reqData.isDialogCancelable(), reqData.isHideWithSuccess()) {
                    @Override
                    public void _onNext(AliFrozenAssetsResp result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        addNetRequest(activity, subscription);
        return subscription;
    }

    /**
     * Second step of uploadFiles. It turns a read key into a viewable URL and reports both to the
     * same callback uploadFiles received.
     */
    private void getPictureUrlLogic(Activity context, String readKey, LoggingResultCallback<ReturnCarPicBean> callback) {
        ViewImagerReq viewImagerReq = new ViewImagerReq();
        // The read key is the only field set on the ViewImagerReq.
        viewImagerReq.readKey = readKey;
        // The action is fixed at 111 and the ProgressSubscriber flags at true, false, true, so the
        // caller's ApiReqData from uploadFiles does not reach this second request.
        Subscription subscription = Network.getBNApi().viewImage(new OutMessage<>(viewImagerReq))
                .compose(new ResponseTransformer(context, 111).<ViewImageModel.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<ViewImageModel.ModelBean>(context, true, false, true) {
                    @Override
                    public void _onNext(ViewImageModel.ModelBean result) {
                        // An empty or missing imageUrl is a failure with an empty code. readKey is
                        // captured from the parameter, so for key k1 and imageUrl u1 the callback
                        // gets a bean holding k1 and u1.
                        if (result != null && !TextUtils.isEmpty(result.imageUrl)) {
                            ReturnCarPicBean picBean = new ReturnCarPicBean();
                            picBean.setReadKey(readKey);
                            picBean.setUrl(result.imageUrl);
                            callback.onSuccess(picBean);
                        } else {
                            callback.onFailure("", "获取图片地址失败");
                        }
                    }

                    @Override
                    public void _onError(String t, String message) {
                        callback.onFailure(t, message);
                    }
                });
        // Registered with the activity but not returned, since the method is void. Apart from the
        // activity, nothing else holds this Subscription.
        addNetRequest(context, subscription);
    }

    /**
     * The same calls for the module's OnApiInterface, whose callers hand in a ResultCallBack.
     */
    private static <T> LoggingResultCallback<T> logging(final ResultCallBack<T> callBack) {
        // Each call builds a new adapter whose two methods forward straight to callBack. A null
        // callBack is not caught here and fails only when a response arrives.
        return new LoggingResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(String code, String failureInfo) {
                callBack.onFailure(code, failureInfo);
            }
        };
    }

    @Override
    public Subscription queryCarStatusByCarNo(Activity context, QueryCarStatusByCarNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryCarStatusByCarNoResp> resultCallBack) {
        // Passing the LoggingResultCallback from logging makes Java resolve this call to the
        // CarRentalApi overload. If logging returned a ResultCallBack instead, the call would
        // resolve to this same method and recurse without end; the same holds for every delegating
        // overload below.
        return queryCarStatusByCarNo(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryVehicleStateScore(Activity context, QueryVehicleStateScoreReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryVehicleStateScoreResp> resultCallBack) {
        return queryVehicleStateScore(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryVehicleStateInfoHistory(Activity context, QueryVehicleStateInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryVehicleStateInfoResp> resultCallBack) {
        // History and now variants share QueryVehicleStateInfoResp, so one ResultCallBack type
        // serves both overloads.
        return queryVehicleStateInfoHistory(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryVehicleStateInfoNow(Activity context, QueryVehicleStateInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryVehicleStateInfoResp> resultCallBack) {
        return queryVehicleStateInfoNow(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getCityByAdCode(Activity context, QueryOpenCityReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OpenedCityBean> resultCallBack) {
        return getCityByAdCode(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription deleteFiles(Activity context, String path, List<String> modelRequest, ApiReqData apiReqParams, ResultCallBack<Boolean> resultCallBack) {
        // The String named path is forwarded as deleteFiles' userType, and the result is true on
        // success. The target does not register with the activity, so this overload does not
        // either.
        return deleteFiles(context, path, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription uploadFiles(Activity context, Map<String, RequestBody> modelRequest, ApiReqData apiReqParams, ResultCallBack<ReturnCarPicBean> resultCallBack) {
        // Goes through the two-step upload. resultCallBack may be answered by the follow-up URL
        // lookup rather than by the first request.
        return uploadFiles(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    /**
     * One of seven methods with no LoggingResultCallback counterpart in this class. It repeats the
     * request template inline and calls resultCallBack directly, without the logging adapter.
     */
    @Override
    public Subscription queryHourRentTips(Activity context, HourRentTipReq modelRequest, ApiReqData apiReqParams, ResultCallBack<HourRentTipResp> resultCallBack) {
        // apiReqParams is reassigned, so, as with reqData in the template, it is only read outside
        // the anonymous subscriber.
        if (apiReqParams == null) {
            apiReqParams = new ApiReqData();
        }
        // HourRentTipReq goes to queryHourRentTips. The reply type HourRentTipResp comes from the
        // hourRent model package.
        Subscription subscription = Network.getBNApi().queryHourRentTips(new OutMessage<>(modelRequest))
                .compose(new ResponseTransformer(context, apiReqParams.getACTION()).<HourRentTipResp>transformer())
                .subscribe(new ProgressSubscriber<HourRentTipResp>(context, apiReqParams.isShowLoading(), apiReqParams.isDialogCancelable(), apiReqParams.isHideWithSuccess()) {
                    @Override
                    public void _onNext(HourRentTipResp result) {
                        resultCallBack.onSuccess(result);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        resultCallBack.onFailure(code, message);
                    }
                });
        // Registration follows subscribe here too, so the request runs even when the activity is
        // not a live BaseActivity.
        addNetRequest(context, subscription);
        return subscription;
    }

    @Override
    public Subscription customerInvoiceList(Activity context, InvoiceListReq modelRequest, ApiReqData apiReqParams, ResultCallBack<InvoiceListResp> resultCallBack) {
        return customerInvoiceList(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription findNearestParkByUserPosition(Activity context, NearestParkReq modelRequest, ApiReqData apiReqParams, ResultCallBack<NearestParkResp> resultCallBack) {
        return findNearestParkByUserPosition(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription checkIsNeedFaceDetect(Activity context, CheckIsNeedFaceDetectReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CheckIsNeedFaceDetectResp> resultCallBack) {
        return checkIsNeedFaceDetect(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryVehicleCarStatus(Activity context, QueryVehicleCarStatusReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryVehicleCarStatusResp> resultCallBack) {
        return queryVehicleCarStatus(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription customerCreateInvoice(Activity context, OpenNoteModel modelRequest, ApiReqData apiReqParams, ResultCallBack<OpenNoteBean> resultCallBack) {
        return customerCreateInvoice(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryFinanceInvoiceHead(Activity context, NotesTitleReq modelRequest, ApiReqData apiReqParams, ResultCallBack<NotesTitleResp> resultCallBack) {
        return queryFinanceInvoiceHead(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryCurrentAchieveByUmNo(Activity context, QueryCurrentAchieveByUmNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryCurrentAchieveByUmNoResp> resultCallBack) {
        return queryCurrentAchieveByUmNo(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getParkListByCityNameWithRedPacket(Activity context, GetParkListByCityNameReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetParkListByCityNameResp> resultCallBack) {
        // This overload and the next share request and response types but reach different
        // endpoints through their targets.
        return getParkListByCityNameWithRedPacket(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getParkSpaceRemainderByadCode(Activity context, GetParkListByCityNameReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetParkListByCityNameResp> resultCallBack) {
        return getParkSpaceRemainderByadCode(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription rentCar(Activity context, RentCarReq modelRequest, ApiReqData apiReqParams, ResultCallBack<RentCarResp> resultCallBack) {
        return rentCar(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription orderPickCar(Activity context, OrderPickCarReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetNowadayOrderResp> resultCallBack) {
        // The result type matches getNowadayOrder's, because the target orderPickCar types its
        // reply that way.
        return orderPickCar(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription refreshPosition(Activity context, RefreshPositionReq modelRequest, ApiReqData apiReqParams, ResultCallBack<RefreshPositionResp> resultCallBack) {
        return refreshPosition(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription orderReturnCar(Activity context, OrderReturnCarReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderReturnCarResp> resultCallBack) {
        // The target sends through getWithOutRetryApi. hourRentOrderReturnCar below takes the same
        // types but uses getBNApi.
        return orderReturnCar(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription orderCancel(Activity context, CancelOrderReq modelRequest, ApiReqData apiReqParams, ResultCallBack<PostWithoutResponse.ModelBean> resultCallBack) {
        return orderCancel(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getNowadayOrder(Activity context, GetNowadayOrderReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetNowadayOrderResp> resultCallBack) {
        return getNowadayOrder(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getPricingRule(Activity context, GetPricingRuleReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetPricingRuleResp> resultCallBack) {
        return getPricingRule(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getOrderDetail(Activity context, GetOrderDetailReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetOrderDetailResp> resultCallBack) {
        // The target calls the getOrderDetailV322 endpoint.
        return getOrderDetail(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getTrackDataOfOrder(Activity context, GetTrackDataOfOrderReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetTrackDataOfOrderResp> resultCallBack) {
        return getTrackDataOfOrder(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getUnlockDoorDistance(Activity context, GetUnlockDoorDistanceReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetUnlockDoorDistanceResp> resultCallBack) {
        return getUnlockDoorDistance(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryOrderInsurance(Activity context, OrderInsuranceReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderInsuranceResp> resultCallBack) {
        // The target calls the queryOrderInsuranceNotice endpoint.
        return queryOrderInsurance(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryOrderVioloationDebt(Activity context, OrderViolationDebtReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderViolationDebtResp> resultCallBack) {
        return queryOrderVioloationDebt(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryOrderInsuranceToCUrl(Activity context, OrderInsuranceToCUrlReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderInsuranceToCUrlResp> resultCallBack) {
        return queryOrderInsuranceToCUrl(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getSesameCreditStatus(Activity context, AuthStatuReq modelRequest, ApiReqData apiReqParams, ResultCallBack<SesameCreditStatus> resultCallBack) {
        return getSesameCreditStatus(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription fundAuthOrderAppFreeze(Activity context, AliFrozenAssetsReq modelRequest, ApiReqData apiReqParams, ResultCallBack<AliFrozenAssetsResp> resultCallBack) {
        return fundAuthOrderAppFreeze(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription alipayAgreementSignQry(Activity context, AliAvoidCloseQueryReq modelRequest, ApiReqData apiReqParams, ResultCallBack<AliAvoidCloseQueryResp> resultCallBack) {
        return alipayAgreementSignQry(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    /**
     * Another inline-only method. HourRentOrderNoReq is sent to queryHourToDay, and
     * HourToDayPackageResp reaches resultCallBack directly.
     */
    @Override
    public Subscription queryHourToDay(Activity context, HourRentOrderNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<HourToDayPackageResp> resultCallBack) {
        if (apiReqParams == null) {
            apiReqParams = new ApiReqData();
        }
        Subscription subscription = Network.getBNApi().queryHourToDay(new OutMessage<>(modelRequest))
                .compose(new ResponseTransformer(context, apiReqParams.getACTION()).<HourToDayPackageResp>transformer())
                .subscribe(new ProgressSubscriber<HourToDayPackageResp>(context, apiReqParams.isShowLoading(), apiReqParams.isDialogCancelable(), apiReqParams.isHideWithSuccess()) {
                    @Override
                    public void _onNext(HourToDayPackageResp result) {
                        resultCallBack.onSuccess(result);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        resultCallBack.onFailure(code, message);
                    }
                });
        // Registered after subscribe, as in the template.
        addNetRequest(context, subscription);
        return subscription;
    }

    @Override
    public Subscription queryOrderHourPackage(Activity context, OrderHourPackageReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderHourPackageResp> resultCallBack) {
        return queryOrderHourPackage(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryContinueOrderInsurance(Activity context, ContinueOrderInsuranceReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ContinueOrderInsuranceResp> resultCallBack) {
        return queryContinueOrderInsurance(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription handleShareOrderTask(Activity context, HandleShareOrderTaskReq modelRequest, ApiReqData apiReqParams, ResultCallBack<HandleShareOrderTaskResp> resultCallBack) {
        return handleShareOrderTask(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getMemberStatus(Activity context, GetMemberStatusReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetMemberStatusResp> resultCallBack) {
        // The target calls getMemberStatusV2.
        return getMemberStatus(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription checkLoginStatus(Activity context, Class classType, CheckLoginStatusReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CheckLoginStatusResp> resultCallBack) {
        // When the user is not logged in, the target starts LoginPreActivity with classType's name
        // and resultCallBack is never called. A null classType surfaces as a failure with code -1.
        return checkLoginStatus(context, classType, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription checkAuthStatus(Activity context, CheckAuthStatusReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CheckAuthStatusResp> resultCallBack) {
        return checkAuthStatus(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription commitCleanFeedback(Activity context, CommitCleanFeedbackReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CommitCleanFeedbackResp> resultCallBack) {
        return commitCleanFeedback(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryCleanFeedback(Activity context, QueryCleanFeedbackReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryCleanFeedbackResp> resultCallBack) {
        return queryCleanFeedback(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription couponSend(Activity context, CouponSendReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CouponSendResp> resultCallBack) {
        return couponSend(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription exchangeCoupon(Activity context, ExchangeCodeReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ExchangeCodeResp> resultCallBack) {
        // The target builds its transformer with the fixed action 111, so the action in
        // apiReqParams has no effect here either.
        return exchangeCoupon(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryUseableCoupon(Activity context, UseableCouponReq modelRequest, ApiReqData apiReqParams, ResultCallBack<UseableCouponResp> resultCallBack) {
        return queryUseableCoupon(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription findCoupon(Activity context, FindCouponReq modelRequest, ApiReqData apiReqParams, ResultCallBack<MyTicket.ModelBean> resultCallBack) {
        return findCoupon(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription checkParkedShopInfo(Activity context, CheckParkedShopInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CheckParkedShopInfoResp> resultCallBack) {
        return checkParkedShopInfo(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getBlueToothInfo(Activity context, GetBlueToothInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetBlueToothInfoResp> resultCallBack) {
        return getBlueToothInfo(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription updateCarStatusFromBluetoothCache(Activity context, UpdateCarStatusFromBluetoothCacheReq modelRequest, ApiReqData apiReqParams, ResultCallBack<UpdateCarStatusFromBluetoothCacheResp> resultCallBack) {
        return updateCarStatusFromBluetoothCache(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription updateCarLocationByNewBluetooth(Activity context, UpdateCarStatusFromBluetoothCacheReq modelRequest, ApiReqData apiReqParams, ResultCallBack<UpdateCarStatusFromBluetoothCacheResp> resultCallBack) {
        return updateCarLocationByNewBluetooth(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription updateCarStatusByNewBluetooth(Activity context, UpdateCarStatusFromBluetoothCacheReq modelRequest, ApiReqData apiReqParams, ResultCallBack<UpdateCarStatusFromBluetoothCacheResp> resultCallBack) {
        return updateCarStatusByNewBluetooth(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    /**
     * Inline-only. It sends a CarDistanceReq to getDistanceUserToCar and calls resultCallBack
     * directly, with the usual null default for apiReqParams.
     */
    @Override
    public Subscription getDistanceUserToCar(Activity context, CarDistanceReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CarDistanceResp> resultCallBack) {
        if (apiReqParams == null) {
            apiReqParams = new ApiReqData();
        }
        Subscription subscription = Network.getBNApi().getDistanceUserToCar(new OutMessage<>(modelRequest))
                .compose(new ResponseTransformer(context, apiReqParams.getACTION()).<CarDistanceResp>transformer())
                .subscribe(new ProgressSubscriber<CarDistanceResp>(context, apiReqParams.isShowLoading(), apiReqParams.isDialogCancelable(), apiReqParams.isHideWithSuccess()) {
                    @Override
                    public void _onNext(CarDistanceResp result) {
                        resultCallBack.onSuccess(result);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        resultCallBack.onFailure(code, message);
                    }
                });
        // Same registration step as the template; the Subscription is also returned.
        addNetRequest(context, subscription);
        return subscription;
    }

    @Override
    public Subscription addMemberFeedback(Activity context, FeedbackReq modelRequest, ApiReqData apiReqParams, ResultCallBack<FeedbackResp> resultCallBack) {
        return addMemberFeedback(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription uploadCheckCarInfo(Activity context, ValidateCarReq modelRequest, ApiReqData apiReqParams, ResultCallBack<Object> resultCallBack) {
        // The result stays typed as Object, as in the target.
        return uploadCheckCarInfo(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryRedEnvelopeCity(Activity context, QueryRedEnvelopeCityReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryRedEnvelopeCityResp> resultCallBack) {
        return queryRedEnvelopeCity(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getCouponCode(Activity context, GetCouponCodeReq openNoteModel, ApiReqData apiReqParams, ResultCallBack<GetCouponCodeResp> resultCallBack) {
        // The parameter named openNoteModel is the GetCouponCodeReq and is passed through
        // unchanged.
        return getCouponCode(context, openNoteModel, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription findInviteCode(Activity context, InviteCodeReq modelRequest, ApiReqData apiReqParams, ResultCallBack<InviteCodeModel.ModelBean> resultCallBack) {
        return findInviteCode(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription appPay(Activity activity, AppPayReq appPayReq, ApiReqData apiReqData, ResultCallBack<WxInfoModel.ModelBean> callBack) {
        // The parameter names in this and nearby overloads vary, but each is the request model
        // passed straight through.
        return appPay(activity, appPayReq, apiReqData, logging(callBack));
    }

    @Override
    public Subscription wechatAuthCallBack(Activity activity, WechatAuthCallBackReq wechatAuthCallBackReq, ApiReqData apiReqParams, ResultCallBack<WechatAuthCallBackResp> callBack) {
        return wechatAuthCallBack(activity, wechatAuthCallBackReq, apiReqParams, logging(callBack));
    }

    @Override
    public Subscription queryPark(Activity context, QueryParkReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ParkBean> resultCallBack) {
        return queryPark(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription settleOrder(Activity context, SettleOrderReq modelRequest, ApiReqData apiReqParams, ResultCallBack<SettleOrderResp> resultCallBack) {
        return settleOrder(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription prepayPay(Activity context, PrepayPayReq modelRequest, ApiReqData apiReqParams, ResultCallBack<PrepayPayResp> resultCallBack) {
        return prepayPay(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription searchCar(Activity context, SearchCarReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ParkBean> resultCallBack) {
        return searchCar(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription searchNearParkCarList(Activity context, SearchCarByParkNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<SearchCarByParkNoResp> resultCallBack) {
        return searchNearParkCarList(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    /**
     * Inline-only. It uses the same request and response types as prepayPay but the endpoint
     * prepayPayWZ.
     */
    @Override
    public Subscription prepayPayWZ(Activity context, PrepayPayReq modelRequest, ApiReqData apiReqParams, ResultCallBack<PrepayPayResp> resultCallBack) {
        // A null apiReqParams gets the default instance before its action and flags are read.
        if (apiReqParams == null) {
            apiReqParams = new ApiReqData();
        }
        Subscription subscription = Network.getBNApi().prepayPayWZ(new OutMessage<>(modelRequest))
                .compose(new ResponseTransformer(context, apiReqParams.getACTION()).<PrepayPayResp>transformer())
                .subscribe(new ProgressSubscriber<PrepayPayResp>(context, apiReqParams.isShowLoading(), apiReqParams.isDialogCancelable(), apiReqParams.isHideWithSuccess()) {
                    @Override
                    public void _onNext(PrepayPayResp result) {
                        resultCallBack.onSuccess(result);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        resultCallBack.onFailure(code, message);
                    }
                });
        addNetRequest(context, subscription);
        return subscription;
    }

    @Override
    public Subscription queryCarBanDescribe(Activity activity, QueryCarBanDescribeReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryCarBanDescribeResp> callBack) {
        return queryCarBanDescribe(activity, modelRequest, apiReqParams, logging(callBack));
    }

    @Override
    public Subscription addParkFreeCarRemind(Activity context, AddParkFreeCarRemindReq modelRequest, ApiReqData apiReqParams, ResultCallBack<AddParkFreeCarRemindResp> resultCallBack) {
        return addParkFreeCarRemind(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryCarBanRuleByPlateNo(Activity context, CarBanRuleByPlateNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CarBanSeparateRuleVo> resultCallBack) {
        return queryCarBanRuleByPlateNo(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription checkUmFreeCarRemind(Activity context, CheckUmFreeCarRemindReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CheckUmFreeCarRemindResp> resultCallBack) {
        return checkUmFreeCarRemind(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription carControlByCus(Activity context, CarControlReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CarControlResp> resultCallBack) {
        return carControlByCus(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryGoodsList(Activity context, QueryGoodsListReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryGoodsListResp> resultCallBack) {
        return queryGoodsList(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription liveLogin(Activity context, ApiReqData apiReqParams, ResultCallBack<LiveLoginResp> resultCallBack) {
        return liveLogin(context, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription liveQueryAdList(Activity context, LiveGetAdListReq modelRequest, ApiReqData apiReqParams, ResultCallBack<LiveGetAdListResp> resultCallBack) {
        return liveQueryAdList(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription liveGetRoomList(Activity context, LiveGetRoomListReq modelRequest, ApiReqData apiReqParams, ResultCallBack<LiveGetRoomListResp> resultCallBack) {
        return liveGetRoomList(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription querySubscribedState(Activity context, ApiReqData apiReqParams, ResultCallBack<QuerySubscribeLiveStateResp> resultCallBack) {
        return querySubscribedState(context, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription liveQueryPlaybackList(Activity context, LiveQueryPlaybackListReq modelRequest, ApiReqData apiReqParams, ResultCallBack<LiveQueryPlaybackListResp> resultCallBack) {
        return liveQueryPlaybackList(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription liveClickLivePlayback(Activity context, LiveClickPlaybackReq modelRequest, ApiReqData apiReqParams, ResultCallBack<Empty> resultCallBack) {
        return liveClickLivePlayback(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription subscribeRoom(Activity context, SubscribeLiveRoomReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QuerySubscribeLiveStateResp> resultCallBack) {
        return subscribeRoom(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription liveQueryLivingRoomInfo(Activity context, ApiReqData apiReqParams, ResultCallBack<LiveQueryLivingRoomInfoResp> resultCallBack) {
        return liveQueryLivingRoomInfo(context, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryPlaybackGoodsList(Activity context, QueryPlaybackGoodsListReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryPlaybackGoodsListResp> resultCallBack) {
        return queryPlaybackGoodsList(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription liveUploadUserInfo(Activity context, LiveUploadUserInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<Empty> resultCallBack) {
        return liveUploadUserInfo(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryShareLiveRoom(Activity context, LiveQueryRoomShareReq modelRequest, ApiReqData apiReqParams, ResultCallBack<LiveQueryRoomShareResp> resultCallBack) {
        return queryShareLiveRoom(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription mallPay(Activity context, H5CashierDeskReq modelRequest, ApiReqData apiReqParams, ResultCallBack<PayDataBean> resultCallBack) {
        return mallPay(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription illegalDepositPay(Activity activity, IllegalDepositPayReq illegalDepositPayReq, ApiReqData apiReqData, ResultCallBack<IllegalDepositPayResp> callBack) {
        // Uses the same IllegalDepositPayResp type as vehicleDepositPay further down.
        return illegalDepositPay(activity, illegalDepositPayReq, apiReqData, logging(callBack));
    }

    @Override
    public Subscription queryIllegalVehicleList(Activity activity, QueryIllegalVehicleListReq queryIllegalVehicleListReq, ApiReqData apiReqData, ResultCallBack<QueryIllegalVehicleListResp> callBack) {
        return queryIllegalVehicleList(activity, queryIllegalVehicleListReq, apiReqData, logging(callBack));
    }

    @Override
    public Subscription apprecharge(Activity activity, ApprechargeReq openNoteModel, ApiReqData apiReqData, ResultCallBack<ApprechargeResp> callBack) {
        // The parameter named openNoteModel is the ApprechargeReq. The target's getAppPayVo check
        // applies, so resultCallBack gets a failure when that object is missing.
        return apprecharge(activity, openNoteModel, apiReqData, logging(callBack));
    }

    @Override
    public Subscription querySysParam(Activity activity, SysParamReq openNoteModel, ApiReqData apiReqData, ResultCallBack<SysParamResp> callBack) {
        return querySysParam(activity, openNoteModel, apiReqData, logging(callBack));
    }

    @Override
    public Subscription vehicleDepositPay(Activity activity, VehicleDepositPayReq openNoteModel, ApiReqData apiReqData, ResultCallBack<IllegalDepositPayResp> callBack) {
        // Although the request is a VehicleDepositPayReq, the result type is
        // IllegalDepositPayResp, as in the target.
        return vehicleDepositPay(activity, openNoteModel, apiReqData, logging(callBack));
    }

    @Override
    public Subscription payPathShift(Activity activity, PayMethodReq openNoteModel, ApiReqData apiReqData, ResultCallBack<QueryPayMethod> callBack) {
        return payPathShift(activity, openNoteModel, apiReqData, logging(callBack));
    }

    @Override
    public Subscription checkContentIsIllegal(Activity activity, CheckNicknameReq openNoteModel, ApiReqData apiReqData, ResultCallBack<CheckNicknameResp> callBack) {
        return checkContentIsIllegal(activity, openNoteModel, apiReqData, logging(callBack));
    }

    @Override
    public Subscription checkAccidentRecord(Activity activity, CheckAccidentRecordReq requestBody, ApiReqData apiReqData, ResultCallBack<CheckAccidentRecordResp> callBack) {
        return checkAccidentRecord(activity, requestBody, apiReqData, logging(callBack));
    }

    @Override
    public Subscription returnCarPayNotice(Activity activity, ReturnCarPayNoticeReq requestBody, ApiReqData apiReqData, ResultCallBack<ReturnCarPayNoticeResp> resultCallBack) {
        return returnCarPayNotice(activity, requestBody, apiReqData, logging(resultCallBack));
    }

    @Override
    public Subscription getAuthQueryStr(Activity context, GetAuthQueryStrReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetAuthQueryStrResp> resultCallBack) {
        return getAuthQueryStr(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription createPayScoreOrder(Activity context, CreatePayScoreOrderReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CreatePayScoreOrderResp> resultCallBack) {
        return createPayScoreOrder(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getPayScoreStatus(Activity context, GetPayScoreStatusReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetPayScoreStatusResp> resultCallBack) {
        return getPayScoreStatus(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription parkStationslist(Activity context, ParkStationslistReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ParkStationslistResp> resultCallBack) {
        return parkStationslist(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    /**
     * Inline-only. It takes the same types as orderReturnCar but sends through getBNApi to
     * hourRentOrderReturnCar.
     */
    @Override
    public Subscription hourRentOrderReturnCar(Activity context, OrderReturnCarReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderReturnCarResp> resultCallBack) {
        if (apiReqParams == null) {
            apiReqParams = new ApiReqData();
        }
        Subscription subscription = Network.getBNApi().hourRentOrderReturnCar(new OutMessage<>(modelRequest))
                .compose(new ResponseTransformer(context, apiReqParams.getACTION()).<OrderReturnCarResp>transformer())
                .subscribe(new ProgressSubscriber<OrderReturnCarResp>(context, apiReqParams.isShowLoading(), apiReqParams.isDialogCancelable(), apiReqParams.isHideWithSuccess()) {
                    @Override
                    public void _onNext(OrderReturnCarResp result) {
                        resultCallBack.onSuccess(result);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        resultCallBack.onFailure(code, message);
                    }
                });
        addNetRequest(context, subscription);
        return subscription;
    }

    /**
     * Inline-only. HourRentOrderNoReq, also used by queryHourToDay, goes to hourRentConvertCalc.
     */
    @Override
    public Subscription hourRentConvertCalc(Activity context, HourRentOrderNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<HourRentOrderHourConvertCalcResp> resultCallBack) {
        if (apiReqParams == null) {
            apiReqParams = new ApiReqData();
        }
        Subscription subscription = Network.getBNApi().hourRentConvertCalc(new OutMessage<>(modelRequest))
                .compose(new ResponseTransformer(context, apiReqParams.getACTION()).<HourRentOrderHourConvertCalcResp>transformer())
                .subscribe(new ProgressSubscriber<HourRentOrderHourConvertCalcResp>(context, apiReqParams.isShowLoading(), apiReqParams.isDialogCancelable(), apiReqParams.isHideWithSuccess()) {
                    @Override
                    public void _onNext(HourRentOrderHourConvertCalcResp result) {
                        resultCallBack.onSuccess(result);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        resultCallBack.onFailure(code, message);
                    }
                });
        addNetRequest(context, subscription);
        return subscription;
    }

    /**
     * Inline-only. The endpoint is hourRentCurrentCostQry, and the reply type is
     * HourRentCurrentCostResp from the hourRent package.
     */
    @Override
    public Subscription hourRentCurrentCost(Activity context, HourRentOrderNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<HourRentCurrentCostResp> resultCallBack) {
        if (apiReqParams == null) {
            apiReqParams = new ApiReqData();
        }
        Subscription subscription = Network.getBNApi().hourRentCurrentCostQry(new OutMessage<>(modelRequest))
                .compose(new ResponseTransformer(context, apiReqParams.getACTION()).<HourRentCurrentCostResp>transformer())
                .subscribe(new ProgressSubscriber<HourRentCurrentCostResp>(context, apiReqParams.isShowLoading(), apiReqParams.isDialogCancelable(), apiReqParams.isHideWithSuccess()) {
                    @Override
                    public void _onNext(HourRentCurrentCostResp result) {
                        resultCallBack.onSuccess(result);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        resultCallBack.onFailure(code, message);
                    }
                });
        addNetRequest(context, subscription);
        return subscription;
    }

    @Override
    public Subscription orderReturnCarSettle(Activity context, OrderReturnCarSettleReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderReturnCarSettleResp> resultCallBack) {
        return orderReturnCarSettle(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription cancelOrderSum(Activity context, CancelOrderSumReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CancelOrderSumResp> resultCallBack) {
        return cancelOrderSum(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription findGlobalAttr(Activity context, ReinurseInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ReinurseInfoResp> resultCallBack) {
        // A null ReinurseInfoReq is still defaulted by the target, so this overload also accepts
        // null.
        return findGlobalAttr(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription getVehicleRouteStatistics(Activity context, OuteStatisticsReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OuteStatisticsResp> resultCallBack) {
        return getVehicleRouteStatistics(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription orderComment(Activity context, OrderCommentReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderCommentResp> resultCallBack) {
        return orderComment(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription orderCommentView(Activity context, OrderCommentViewReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderCommentViewResp> resultCallBack) {
        return orderCommentView(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryCommandResult(Activity context, QueryCommandResultReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryCommandResultResp> resultCallBack) {
        return queryCommandResult(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryOpenCityList(Activity context, QueryOpenCityListReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryOpenCityListResp> resultCallBack) {
        return queryOpenCityList(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryOrderBaseInfo(Activity context, QueryOrderBaseInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryOrderBaseInfoResp> resultCallBack) {
        return queryOrderBaseInfo(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription queryOrderDetailFuse(Activity context, ApiReqData apiReqParams, ResultCallBack<DZBLeControlCarBean> resultCallBack) {
        // If no order in the list holds a car key, or the first one does not have status S04,
        // resultCallBack is never called.
        return queryOrderDetailFuse(context, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription returnCarParkNotice(Activity context, ReturnCarParkNoticeReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ReturnCarParkNoticeResp> resultCallBack) {
        return returnCarParkNotice(context, modelRequest, apiReqParams, logging(resultCallBack));
    }

    @Override
    public Subscription shareOrderCarInCheck(Activity context, ShareOrderCarInCheckReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ShareOrderCarInCheckResp> resultCallBack) {
        // Goes through the logging adapter like the other delegating overloads, so the target's
        // ApiReqData default applies here too.
        return shareOrderCarInCheck(context, modelRequest, apiReqParams, logging(resultCallBack));
    }
}
