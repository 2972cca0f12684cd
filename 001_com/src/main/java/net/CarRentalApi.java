/*
 * Declares the contract for the app's remote calls. Every method takes an Android Activity first,
 * an ApiReqData next to last and a LoggingResultCallback last, and every method returns an rx
 * Subscription. Most methods put one request object from the model package between the Activity
 * and the ApiReqData. Four methods take no request object, checkLoginStatus adds a Class argument,
 * uploadFiles takes a map of okhttp RequestBody parts, and deleteFiles takes a String tag plus a
 * list of strings. The return value is a Subscription rather than the response, so the response
 * type appears only as the callback's type argument.
 */
package net;

import android.app.Activity;

import com.zendalia.qhzc.bean.DZBLeControlCarBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import qhzc.zendalia.com.bean.ApiReqData;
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

import rx.Subscription;

/**
 * The interface has no fields and no default methods, so an implementing class must supply every
 * call listed here. Adding a method obliges each implementation to add it too, and changing a
 * callback's type argument changes what every caller of that method receives.
 */
public interface CarRentalApi {

    /**
     * 查询开城信息
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription queryOpenCityList(Activity activity, QueryOpenCityListReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryOpenCityListResp> callback);

    /**
     * H5收银台信息
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription mallPay(Activity activity, H5CashierDeskReq reqBody, ApiReqData reqData, LoggingResultCallback<PayDataBean> callback);

    /**
     * app支付
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription appPay(Activity activity, AppPayReq reqBody, ApiReqData reqData, LoggingResultCallback<WxInfoModel.ModelBean> callback);

    /**
     * 会员意见反馈
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription addMemberFeedback(Activity activity, FeedbackReq reqBody, ApiReqData reqData, LoggingResultCallback<FeedbackResp> callback);

    /**
     * 检查是否需要人脸识别
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription checkIsNeedFaceDetect(Activity activity, CheckIsNeedFaceDetectReq reqBody, ApiReqData reqData, LoggingResultCallback<CheckIsNeedFaceDetectResp> callback);

    /**
     * This is the only method that takes a Class argument, placed between the Activity and the
     * request body. Its callback is typed for CheckLoginStatusResp, and the signature alone does
     * not say how the class is used.
     */
    Subscription checkLoginStatus(Activity activity, Class cls, CheckLoginStatusReq reqBody, ApiReqData reqData, LoggingResultCallback<CheckLoginStatusResp> callback);

    /**
     * 文件上传
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription uploadFiles(Activity activity, Map<String, RequestBody> reqBody, ApiReqData reqData, LoggingResultCallback<ReturnCarPicBean> callback);

    /**
     * 文件删除
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription deleteFiles(Activity activity, String tag, List<String> reqBody, ApiReqData reqData, LoggingResultCallback<Boolean> callback);

    /**
     * 根据条件查询园区或网点
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription queryPark(Activity activity, QueryParkReq reqBody, ApiReqData reqData, LoggingResultCallback<ParkBean> callback);

    /**
     * This call takes a RefreshPositionReq, and its callback is typed for RefreshPositionResp.
     * Neither type is shared with another method, so a change to either type affects only this
     * call.
     */
    Subscription refreshPosition(Activity activity, RefreshPositionReq reqBody, ApiReqData reqData, LoggingResultCallback<RefreshPositionResp> callback);

    /**
     * 根据城市名查询园区或网点
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription getParkListByCityNameWithRedPacket(Activity activity, GetParkListByCityNameReq reqBody, ApiReqData reqData, LoggingResultCallback<GetParkListByCityNameResp> callback);

    /**
     * This method shares both its request type, GetParkListByCityNameReq, and its response type,
     * GetParkListByCityNameResp, with getParkListByCityNameWithRedPacket. Only the method chosen
     * tells the two calls apart, not the types passed or received.
     */
    Subscription getParkSpaceRemainderByadCode(Activity activity, GetParkListByCityNameReq reqBody, ApiReqData reqData, LoggingResultCallback<GetParkListByCityNameResp> callback);


    /**
     * This call takes a GetMemberStatusReq, and its callback is typed for GetMemberStatusResp. As
     * everywhere here, the Subscription is returned, and the status itself reaches the caller only
     * as the callback's typed value.
     */
    Subscription getMemberStatus(Activity activity, GetMemberStatusReq reqBody, ApiReqData reqData, LoggingResultCallback<GetMemberStatusResp> callback);

    /**
     * GetPricingRuleReq and GetPricingRuleResp form a one-to-one pair that no other method uses.
     */
    Subscription getPricingRule(Activity activity, GetPricingRuleReq reqBody, ApiReqData reqData, LoggingResultCallback<GetPricingRuleResp> callback);

    /**
     * This call pairs ParkStationslistReq with ParkStationslistResp, and neither type appears in
     * any other method of the interface.
     */
    Subscription parkStationslist(Activity activity, ParkStationslistReq reqBody, ApiReqData reqData, LoggingResultCallback<ParkStationslistResp> callback);

    /**
     * The callback's type argument is Object, the only untyped response in the interface, so a
     * caller must check or cast whatever it receives. The request is a ValidateCarReq, which no
     * other method takes.
     */
    Subscription uploadCheckCarInfo(Activity activity, ValidateCarReq reqBody, ApiReqData reqData, LoggingResultCallback<Object> callback);

    /**
     * This is one of three methods that take UpdateCarStatusFromBluetoothCacheReq and answer with
     * UpdateCarStatusFromBluetoothCacheResp. The other two are updateCarStatusByNewBluetooth and
     * updateCarLocationByNewBluetooth.
     */
    Subscription updateCarStatusFromBluetoothCache(Activity activity, UpdateCarStatusFromBluetoothCacheReq req, ApiReqData reqData, LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp> loggingResultCallback);

    /***
     * 获取后台参数
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription querySysParam(Activity activity, SysParamReq reqBody, ApiReqData reqData, LoggingResultCallback<SysParamResp> callback);

    /**
     * This call takes a CarControlReq, and its callback is typed for CarControlResp. The response
     * type belongs to this method alone.
     */
    Subscription carControlByCus(Activity activity, CarControlReq reqBody, ApiReqData reqData, LoggingResultCallback<CarControlResp> callback);

    /**
     * This call pairs GetTrackDataOfOrderReq with GetTrackDataOfOrderResp. Its parameters are
     * named req, apiReqData and loggingResultCallback but keep the same order as the rest of the
     * interface.
     */
    Subscription getTrackDataOfOrder(Activity activity, GetTrackDataOfOrderReq req, ApiReqData apiReqData, LoggingResultCallback<GetTrackDataOfOrderResp> loggingResultCallback);

    /**
     * This call takes a QueryCarStatusByCarNoReq, and its callback is typed for
     * QueryCarStatusByCarNoResp. It is separate from queryVehicleCarStatus, which uses its own
     * request and response types.
     */
    Subscription queryCarStatusByCarNo(Activity activity, QueryCarStatusByCarNoReq req, ApiReqData apiReqData, LoggingResultCallback<QueryCarStatusByCarNoResp> loggingResultCallback);

    /**
     * 搜索网点
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription searchCar(Activity activity, SearchCarReq reqBody, ApiReqData reqData, LoggingResultCallback<ParkBean> callback);

    /**
     * This call takes a NearestParkReq, and its callback is typed for NearestParkResp. That
     * differs from queryPark and searchCar, which both deliver ParkBean.
     */
    Subscription findNearestParkByUserPosition(Activity activity, NearestParkReq reqBody, ApiReqData reqData, LoggingResultCallback<NearestParkResp> callback);


    /**
     * 获取蓝牙连接信息
     *
     * @param activity
     * @param req
     * @param reqData
     * @param callback
     * @return
     */
    Subscription getBlueToothInfo(Activity activity, GetBlueToothInfoReq req, ApiReqData reqData, LoggingResultCallback<GetBlueToothInfoResp> callback);


    /**
     * This call takes a UseableCouponReq and delivers a UseableCouponResp. It has no types in
     * common with findCoupon, getCouponCode or couponSend.
     */
    Subscription queryUseableCoupon(Activity activity, UseableCouponReq reqBody, ApiReqData reqData, LoggingResultCallback<UseableCouponResp> callback);

    /**
     * This call pairs QueryCommandResultReq with QueryCommandResultResp. Nothing in the signature
     * ties it to carControlByCus.
     */
    Subscription queryCommandResult(Activity activity, QueryCommandResultReq req, ApiReqData apiReqData, LoggingResultCallback<QueryCommandResultResp> loggingResultCallback);


    /**
     * This call takes a GetUnlockDoorDistanceReq, and its callback is typed for
     * GetUnlockDoorDistanceResp.
     */
    Subscription getUnlockDoorDistance(Activity activity, GetUnlockDoorDistanceReq req, ApiReqData apiReqData, LoggingResultCallback<GetUnlockDoorDistanceResp> loggingResultCallback);

    /**
     * The request and response types are CheckNicknameReq and CheckNicknameResp, whose names
     * differ from the method name. When tracing the types back to their callers, search for this
     * method as well as for the type names.
     */
    Subscription checkContentIsIllegal(Activity activity, CheckNicknameReq req, ApiReqData apiReqData, LoggingResultCallback<CheckNicknameResp> loggingResultCallback);

    /**
     * This call takes an AuthStatuReq, and its callback is typed for SesameCreditStatus. That
     * response type lacks the Resp suffix used by most other response types here.
     */
    Subscription getSesameCreditStatus(Activity activity, AuthStatuReq reqBody, ApiReqData reqData, LoggingResultCallback<SesameCreditStatus> callback);

    /**
     * This call pairs CheckAuthStatusReq with CheckAuthStatusResp. Its types are distinct from
     * those of getSesameCreditStatus and getAuthQueryStr.
     */
    Subscription checkAuthStatus(Activity activity, CheckAuthStatusReq req, ApiReqData apiReqData, LoggingResultCallback<CheckAuthStatusResp> loggingResultCallback);


    /**
     * This call takes a GetAuthQueryStrReq, and its callback is typed for GetAuthQueryStrResp.
     */
    Subscription getAuthQueryStr(Activity activity, GetAuthQueryStrReq req, ApiReqData apiReqData, LoggingResultCallback<GetAuthQueryStrResp> loggingResultCallback);

    /**
     * This call takes an OrderCommentReq and delivers an OrderCommentResp. orderCommentView uses a
     * separate pair of types.
     */
    Subscription orderComment(Activity activity, OrderCommentReq req, ApiReqData apiReqData, LoggingResultCallback<OrderCommentResp> loggingResultCallback);

    /**
     * GetNowadayOrderResp is also the response type of orderPickCar, so one callback type serves
     * both calls.
     */
    Subscription getNowadayOrder(Activity activity, GetNowadayOrderReq req, ApiReqData apiReqData, LoggingResultCallback<GetNowadayOrderResp> loggingResultCallback);

    /**
     * This call takes an OrderPickCarReq, but its callback is typed for GetNowadayOrderResp, the
     * same type that getNowadayOrder delivers. It has no response type of its own.
     */
    Subscription orderPickCar(Activity activity, OrderPickCarReq req, ApiReqData apiReqData, LoggingResultCallback<GetNowadayOrderResp> loggingResultCallback);

    /**
     * This call pairs OrderReturnCarReq with OrderReturnCarResp. orderReturnCarSettle uses a
     * different pair of types.
     */
    Subscription orderReturnCar(Activity activity, OrderReturnCarReq req, ApiReqData apiReqData, LoggingResultCallback<OrderReturnCarResp> loggingResultCallback);

    /**
     * This call takes an OrderReturnCarSettleReq, and its callback is typed for
     * OrderReturnCarSettleResp. Its types are distinct from those of settleOrder.
     */
    Subscription orderReturnCarSettle(Activity activity, OrderReturnCarSettleReq req, ApiReqData apiReqData, LoggingResultCallback<OrderReturnCarSettleResp> loggingResultCallback);

    /**
     * This call takes a GetOrderDetailReq and delivers a GetOrderDetailResp. queryOrderBaseInfo
     * and queryOrderDetailFuse use other types.
     */
    Subscription getOrderDetail(Activity activity, GetOrderDetailReq req, ApiReqData apiReqData, LoggingResultCallback<GetOrderDetailResp> loggingResultCallback);


    /**
     * This call has the same request and response types as updateCarStatusFromBluetoothCache and
     * updateCarLocationByNewBluetooth. A change to either type affects all three calls.
     */
    Subscription updateCarStatusByNewBluetooth(Activity activity, UpdateCarStatusFromBluetoothCacheReq req, ApiReqData reqData, LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp> loggingResultCallback);

    /**
     * This is the third method typed with UpdateCarStatusFromBluetoothCacheReq and
     * UpdateCarStatusFromBluetoothCacheResp. Only the method name separates it from its two
     * siblings.
     */
    Subscription updateCarLocationByNewBluetooth(Activity activity, UpdateCarStatusFromBluetoothCacheReq req, ApiReqData reqData, LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp> loggingResultCallback);

    /**
     * This call takes an ApprechargeReq, and its callback is typed for ApprechargeResp.
     */
    Subscription apprecharge(Activity activity, ApprechargeReq req, ApiReqData reqData, LoggingResultCallback<ApprechargeResp> loggingResultCallback);

    /**
     * This method and queryVehicleStateInfoHistory both take QueryVehicleStateInfoReq and deliver
     * QueryVehicleStateInfoResp. The signatures are identical apart from the method name.
     */
    Subscription queryVehicleStateInfoNow(Activity activity, QueryVehicleStateInfoReq req, ApiReqData reqData, LoggingResultCallback<QueryVehicleStateInfoResp> loggingResultCallback);

    /**
     * This call has the same types as queryVehicleStateInfoNow, so a callback written for one
     * compiles for the other.
     */
    Subscription queryVehicleStateInfoHistory(Activity activity, QueryVehicleStateInfoReq req, ApiReqData reqData, LoggingResultCallback<QueryVehicleStateInfoResp> loggingResultCallback);

    /**
     * This call takes a QueryVehicleStateScoreReq and delivers a QueryVehicleStateScoreResp. Its
     * types differ from those of the two state-info queries.
     */
    Subscription queryVehicleStateScore(Activity activity, QueryVehicleStateScoreReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryVehicleStateScoreResp> loggingResultCallback);

    /**
     * This takes no request body, only ApiReqData. Its result, DZBLeControlCarBean, comes from the
     * com.zendalia.qhzc.bean package, not from the qhzc.zendalia.com packages used by almost every other
     * call here.
     */
    Subscription queryOrderDetailFuse(Activity activity, ApiReqData reqData, LoggingResultCallback<DZBLeControlCarBean> callback);

    /**
     * This call pairs CancelOrderSumReq with CancelOrderSumResp. orderCancel uses a different
     * request type and a different response type.
     */
    Subscription cancelOrderSum(Activity activity, CancelOrderSumReq reqBody, ApiReqData reqData, LoggingResultCallback<CancelOrderSumResp> callback);

    /**
     * This call takes a CancelOrderReq, and its callback is typed for the nested type
     * PostWithoutResponse.ModelBean rather than a top-level response class.
     */
    Subscription orderCancel(Activity activity, CancelOrderReq reqBody, ApiReqData reqData, LoggingResultCallback<PostWithoutResponse.ModelBean> callback);

    /**
     * The request and response types are OuteStatisticsReq and OuteStatisticsResp, whose names
     * differ from the method name.
     */
    Subscription getVehicleRouteStatistics(Activity activity, OuteStatisticsReq req, ApiReqData reqData, LoggingResultCallback<OuteStatisticsResp> callback);

    /**
     * This call takes a QueryCarBanDescribeReq and delivers a QueryCarBanDescribeResp.
     * queryCarBanRuleByPlateNo uses different types.
     */
    Subscription queryCarBanDescribe(Activity activity, QueryCarBanDescribeReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryCarBanDescribeResp> callback);

    /**
     * This call pairs GetCouponCodeReq with GetCouponCodeResp.
     */
    Subscription getCouponCode(Activity activity, GetCouponCodeReq reqBody, ApiReqData reqData, LoggingResultCallback<GetCouponCodeResp> callback);

    /**
     * This call takes no request body, only the Activity, the ApiReqData and a callback typed for
     * LiveLoginResp.
     */
    Subscription liveLogin(Activity activity, ApiReqData reqData, LoggingResultCallback<LiveLoginResp> callback);

    /**
     * This call takes a FindCouponReq, and its callback is typed for the nested
     * MyTicket.ModelBean.
     */
    Subscription findCoupon(Activity activity, FindCouponReq reqBody, ApiReqData reqData, LoggingResultCallback<MyTicket.ModelBean> callback);

    /**
     * This call takes an ExchangeCodeReq and delivers an ExchangeCodeResp. Those type names differ
     * from the method name.
     */
    Subscription exchangeCoupon(Activity activity, ExchangeCodeReq req, ApiReqData apiReqData, LoggingResultCallback<ExchangeCodeResp> loggingResultCallback);


    /**
     * This call takes a RentCarReq, and its callback is typed for RentCarResp.
     */
    Subscription rentCar(Activity activity, RentCarReq reqBody, ApiReqData reqData, LoggingResultCallback<RentCarResp> callback);

    /**
     * This call pairs QueryCleanFeedbackReq with QueryCleanFeedbackResp. commitCleanFeedback has
     * its own request and response types.
     */
    Subscription queryCleanFeedback(Activity activity, QueryCleanFeedbackReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryCleanFeedbackResp> callback);

    /**
     * This call takes a CommitCleanFeedbackReq and delivers a CommitCleanFeedbackResp. It shares
     * no type with queryCleanFeedback.
     */
    Subscription commitCleanFeedback(Activity activity, CommitCleanFeedbackReq reqBody, ApiReqData reqData, LoggingResultCallback<CommitCleanFeedbackResp> callback);

    /**
     * The request is an OpenNoteModel and the callback is typed for OpenNoteBean. Neither type
     * follows the Req and Resp naming used by most other methods.
     */
    Subscription customerCreateInvoice(Activity activity, OpenNoteModel reqBody, ApiReqData reqData, LoggingResultCallback<OpenNoteBean> callback);

    /**
     * This call takes an InvoiceListReq and delivers an InvoiceListResp. queryFinanceInvoiceHead
     * uses separate types.
     */
    Subscription customerInvoiceList(Activity activity, InvoiceListReq reqBody, ApiReqData reqData, LoggingResultCallback<InvoiceListResp> callback);

    /**
     * This call pairs WechatAuthCallBackReq with WechatAuthCallBackResp.
     */
    Subscription wechatAuthCallBack(Activity activity, WechatAuthCallBackReq reqBody, ApiReqData reqData, LoggingResultCallback<WechatAuthCallBackResp> callback);

    /**
     * This call takes a LiveGetRoomListReq, and its callback is typed for LiveGetRoomListResp.
     */
    Subscription liveGetRoomList(Activity activity, LiveGetRoomListReq reqBody, ApiReqData reqData, LoggingResultCallback<LiveGetRoomListResp> callback);

    /**
     * The callback is typed for Empty, the same response type as liveClickLivePlayback.
     */
    Subscription liveUploadUserInfo(Activity activity, LiveUploadUserInfoReq reqBody, ApiReqData reqData, LoggingResultCallback<Empty> callback);

    /**
     * This call takes a SettleOrderReq and delivers a SettleOrderResp.
     */
    Subscription settleOrder(Activity activity, SettleOrderReq reqBody, ApiReqData reqData, LoggingResultCallback<SettleOrderResp> callback);

    /**
     * This call pairs PrepayPayReq with PrepayPayResp.
     */
    Subscription prepayPay(Activity activity, PrepayPayReq reqBody, ApiReqData reqData, LoggingResultCallback<PrepayPayResp> callback);


    /**
     * This call takes a QueryGoodsListReq and delivers a QueryGoodsListResp.
     * queryPlaybackGoodsList uses a separate pair of types.
     */
    Subscription queryGoodsList(Activity activity, QueryGoodsListReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryGoodsListResp> callback);

    /**
     * This call pairs OrderInsuranceReq with OrderInsuranceResp. queryContinueOrderInsurance and
     * queryOrderInsuranceToCUrl each have their own types.
     */
    Subscription queryOrderInsurance(Activity activity, OrderInsuranceReq reqBody, ApiReqData reqData, LoggingResultCallback<OrderInsuranceResp> callback);

    /**
     * This call takes a QueryOrderBaseInfoReq, and its callback is typed for
     * QueryOrderBaseInfoResp.
     */
    Subscription queryOrderBaseInfo(Activity activity, QueryOrderBaseInfoReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryOrderBaseInfoResp> callback);

    /**
     * The request and response types are AliFrozenAssetsReq and AliFrozenAssetsResp, whose names
     * differ from the method name.
     */
    Subscription fundAuthOrderAppFreeze(Activity activity, AliFrozenAssetsReq reqBody, ApiReqData reqData, LoggingResultCallback<AliFrozenAssetsResp> callback);

    /**
     * This call takes an AliAvoidCloseQueryReq and delivers an AliAvoidCloseQueryResp.
     */
    Subscription alipayAgreementSignQry(Activity activity, AliAvoidCloseQueryReq reqBody, ApiReqData reqData, LoggingResultCallback<AliAvoidCloseQueryResp> callback);

    /**
     * This call pairs CheckAccidentRecordReq with CheckAccidentRecordResp.
     */
    Subscription checkAccidentRecord(Activity activity, CheckAccidentRecordReq reqBody, ApiReqData reqData, LoggingResultCallback<CheckAccidentRecordResp> callback);

    /**
     * This call takes a SubscribeLiveRoomReq, but its callback is typed for
     * QuerySubscribeLiveStateResp, the same type that querySubscribedState delivers.
     */
    Subscription subscribeRoom(Activity activity, SubscribeLiveRoomReq reqBody, ApiReqData reqData, LoggingResultCallback<QuerySubscribeLiveStateResp> callback);

    /**
     * This call takes no request body and delivers QuerySubscribeLiveStateResp, the same response
     * type as subscribeRoom.
     */
    Subscription querySubscribedState(Activity activity, ApiReqData reqData, LoggingResultCallback<QuerySubscribeLiveStateResp> callback);

    /**
     * This call takes no request body, only the ApiReqData, and its callback is typed for
     * LiveQueryLivingRoomInfoResp.
     */
    Subscription liveQueryLivingRoomInfo(Activity activity, ApiReqData reqData, LoggingResultCallback<LiveQueryLivingRoomInfoResp> callback);

    /**
     * This call takes a ShareOrderCarInCheckReq and delivers a ShareOrderCarInCheckResp.
     */
    Subscription shareOrderCarInCheck(Activity activity, ShareOrderCarInCheckReq reqBody, ApiReqData reqData, LoggingResultCallback<ShareOrderCarInCheckResp> callback);

    /**
     * This call pairs HandleShareOrderTaskReq with HandleShareOrderTaskResp.
     */
    Subscription handleShareOrderTask(Activity activity, HandleShareOrderTaskReq reqBody, ApiReqData reqData, LoggingResultCallback<HandleShareOrderTaskResp> callback);

    /**
     * The request and response types are LiveGetAdListReq and LiveGetAdListResp, which differ in
     * name from the method.
     */
    Subscription liveQueryAdList(Activity activity, LiveGetAdListReq reqBody, ApiReqData reqData, LoggingResultCallback<LiveGetAdListResp> callback);

    /**
     * This call takes a PayMethodReq, and its callback is typed for QueryPayMethod, a response
     * type without the Resp suffix.
     */
    Subscription payPathShift(Activity activity, PayMethodReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryPayMethod> callback);

    /**
     * This call takes a VehicleDepositPayReq, but its callback is typed for IllegalDepositPayResp,
     * the response type shared with illegalDepositPay.
     */
    Subscription vehicleDepositPay(Activity activity, VehicleDepositPayReq reqBody, ApiReqData reqData, LoggingResultCallback<IllegalDepositPayResp> callback);

    /**
     * This call takes a LiveQueryPlaybackListReq and delivers a LiveQueryPlaybackListResp.
     */
    Subscription liveQueryPlaybackList(Activity activity, LiveQueryPlaybackListReq reqBody, ApiReqData reqData, LoggingResultCallback<LiveQueryPlaybackListResp> callback);

    /**
     * This call takes a LiveQueryRoomShareReq, and its callback is typed for
     * LiveQueryRoomShareResp.
     */
    Subscription queryShareLiveRoom(Activity activity, LiveQueryRoomShareReq reqBody, ApiReqData reqData, LoggingResultCallback<LiveQueryRoomShareResp> callback);

    /**
     * This call takes a LiveClickPlaybackReq, and its callback is typed for Empty, as in
     * liveUploadUserInfo.
     */
    Subscription liveClickLivePlayback(Activity activity, LiveClickPlaybackReq reqBody, ApiReqData reqData, LoggingResultCallback<Empty> callback);

    /**
     * The request and response types are NotesTitleReq and NotesTitleResp, whose names differ from
     * the method name.
     */
    Subscription queryFinanceInvoiceHead(Activity activity, NotesTitleReq reqBody, ApiReqData reqData, LoggingResultCallback<NotesTitleResp> callback);

    /**
     * IllegalDepositPayResp is the response type here and in vehicleDepositPay. A change to it
     * affects both deposit calls.
     */
    Subscription illegalDepositPay(Activity activity, IllegalDepositPayReq reqBody, ApiReqData reqData, LoggingResultCallback<IllegalDepositPayResp> callback);

    /**
     * This call pairs QueryIllegalVehicleListReq with QueryIllegalVehicleListResp.
     */
    Subscription queryIllegalVehicleList(Activity activity, QueryIllegalVehicleListReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryIllegalVehicleListResp> callback);

    /**
     * This call takes a QueryOpenCityReq, not the QueryOpenCityListReq of queryOpenCityList. Its
     * callback is typed for OpenedCityBean, a type from the bean package.
     */
    Subscription getCityByAdCode(Activity activity, QueryOpenCityReq reqBody, ApiReqData reqData, LoggingResultCallback<OpenedCityBean> callback);

    /**
     * This call takes a QueryRedEnvelopeCityReq and delivers a QueryRedEnvelopeCityResp.
     */
    Subscription queryRedEnvelopeCity(Activity activity, QueryRedEnvelopeCityReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryRedEnvelopeCityResp> callback);

    /**
     * 查询车辆当前状态
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription queryVehicleCarStatus(Activity activity, QueryVehicleCarStatusReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryVehicleCarStatusResp> callback);

    /**
     * 查询空闲车辆提醒
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription checkUmFreeCarRemind(Activity activity, CheckUmFreeCarRemindReq reqBody, ApiReqData reqData, LoggingResultCallback<CheckUmFreeCarRemindResp> callback);

    /**
     * 添加园区空闲车辆提醒
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription addParkFreeCarRemind(Activity activity, AddParkFreeCarRemindReq reqBody, ApiReqData reqData, LoggingResultCallback<AddParkFreeCarRemindResp> callback);

    /**
     * This call takes a QueryPlaybackGoodsListReq and delivers a QueryPlaybackGoodsListResp. It
     * shares no type with queryGoodsList.
     */
    Subscription queryPlaybackGoodsList(Activity activity, QueryPlaybackGoodsListReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryPlaybackGoodsListResp> callback);

    /**
     * 查询续租保险
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription queryContinueOrderInsurance(Activity activity, ContinueOrderInsuranceReq reqBody, ApiReqData reqData, LoggingResultCallback<ContinueOrderInsuranceResp> callback);

    /**
     * 查询单独购买保险链接
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription queryOrderInsuranceToCUrl(Activity activity, OrderInsuranceToCUrlReq reqBody, ApiReqData reqData, LoggingResultCallback<OrderInsuranceToCUrlResp> callback);

    /**
     * This call pairs OrderHourPackageReq with OrderHourPackageResp.
     */
    Subscription queryOrderHourPackage(Activity activity, OrderHourPackageReq reqBody, ApiReqData reqData, LoggingResultCallback<OrderHourPackageResp> callback);

    /**
     * 根据车牌查询车辆禁令信息
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription queryCarBanRuleByPlateNo(Activity activity, CarBanRuleByPlateNoReq reqBody, ApiReqData reqData, LoggingResultCallback<CarBanSeparateRuleVo> callback);

    /**
     * 查询订单违章欠款
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription queryOrderVioloationDebt(Activity activity, OrderViolationDebtReq reqBody, ApiReqData reqData, LoggingResultCallback<OrderViolationDebtResp> callback);

    /**
     * 查询当前业绩
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription queryCurrentAchieveByUmNo(Activity activity, QueryCurrentAchieveByUmNoReq reqBody, ApiReqData reqData, LoggingResultCallback<QueryCurrentAchieveByUmNoResp> callback);

    /**
     * 获取用户邀请码
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription findInviteCode(Activity activity, InviteCodeReq reqBody, ApiReqData reqData, LoggingResultCallback<InviteCodeModel.ModelBean> callback);

    /**
     * This call takes an OrderCommentViewReq, and its callback is typed for OrderCommentViewResp.
     * It is separate from orderComment's types.
     */
    Subscription orderCommentView(Activity activity, OrderCommentViewReq reqBody, ApiReqData reqData, LoggingResultCallback<OrderCommentViewResp> callback);

    /**
     * The request and response types are ReinurseInfoReq and ReinurseInfoResp, whose names differ
     * from the method name.
     */
    Subscription findGlobalAttr(Activity activity, ReinurseInfoReq reqBody, ApiReqData reqData, LoggingResultCallback<ReinurseInfoResp> callback);

    /**
     * This call pairs CheckParkedShopInfoReq with CheckParkedShopInfoResp.
     */
    Subscription checkParkedShopInfo(Activity activity, CheckParkedShopInfoReq reqBody, ApiReqData reqData, LoggingResultCallback<CheckParkedShopInfoResp> callback);

    /**
     * This call takes a CreatePayScoreOrderReq and delivers a CreatePayScoreOrderResp.
     * getPayScoreStatus uses a different pair of types.
     */
    Subscription createPayScoreOrder(Activity activity, CreatePayScoreOrderReq reqBody, ApiReqData reqData, LoggingResultCallback<CreatePayScoreOrderResp> callback);

    /**
     * 查询支付分状态
     *
     * @param activity
     * @param reqBody
     * @param reqData
     * @param callback
     * @return
     */
    Subscription getPayScoreStatus(Activity activity, GetPayScoreStatusReq reqBody, ApiReqData reqData, LoggingResultCallback<GetPayScoreStatusResp> callback);

    /**
     * This call takes a CouponSendReq, and its callback is typed for CouponSendResp.
     */
    Subscription couponSend(Activity activity, CouponSendReq reqBody, ApiReqData reqData, LoggingResultCallback<CouponSendResp> callback);

    /**
     * This call pairs ReturnCarParkNoticeReq with ReturnCarParkNoticeResp. returnCarPayNotice has
     * its own types.
     */
    Subscription returnCarParkNotice(Activity activity, ReturnCarParkNoticeReq reqBody, ApiReqData reqData, LoggingResultCallback<ReturnCarParkNoticeResp> callback);

    /**
     * This call takes a ReturnCarPayNoticeReq and delivers a ReturnCarPayNoticeResp.
     */
    Subscription returnCarPayNotice(Activity activity, ReturnCarPayNoticeReq reqBody, ApiReqData reqData, LoggingResultCallback<ReturnCarPayNoticeResp> callback);

    /**
     * The request and response types are SearchCarByParkNoReq and SearchCarByParkNoResp, unlike
     * searchCar, which takes SearchCarReq and delivers ParkBean.
     */
    Subscription searchNearParkCarList(Activity activity, SearchCarByParkNoReq reqBody, ApiReqData reqData, LoggingResultCallback<SearchCarByParkNoResp> callback);
}
