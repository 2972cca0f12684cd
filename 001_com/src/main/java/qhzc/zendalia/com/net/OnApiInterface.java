package qhzc.zendalia.com.net;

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
import qhzc.zendalia.com.model.CarDistanceReq;
import qhzc.zendalia.com.model.CarDistanceResp;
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
import qhzc.zendalia.com.model.hourRent.HourRentCurrentCostResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderHourConvertCalcResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderNoReq;
import qhzc.zendalia.com.model.hourRent.HourRentTipReq;
import qhzc.zendalia.com.model.hourRent.HourRentTipResp;
import qhzc.zendalia.com.model.hourRent.HourToDayPackageResp;

import rx.Subscription;

/**
 * Contract for the app's server calls. Each method starts one request and hands its result to the
 * given ResultCallBack, typed by that call's response model.
 */
public interface OnApiInterface {

    /**
     * 查询当前车辆信息ByCarNo
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryCarStatusByCarNo(Activity context, QueryCarStatusByCarNoReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<QueryCarStatusByCarNoResp> resultCallBack);

    /**
     * 查询车况评分
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryVehicleStateScore(Activity context, QueryVehicleStateScoreReq modelRequest,
                                        ApiReqData apiReqParams,
                                        ResultCallBack<QueryVehicleStateScoreResp> resultCallBack);


    /**
     * 查询历史车况
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryVehicleStateInfoHistory(Activity context, QueryVehicleStateInfoReq modelRequest,
                                              ApiReqData apiReqParams,
                                              ResultCallBack<QueryVehicleStateInfoResp> resultCallBack);

    /**
     * 查询当前车况
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryVehicleStateInfoNow(Activity context, QueryVehicleStateInfoReq modelRequest,
                                          ApiReqData apiReqParams,
                                          ResultCallBack<QueryVehicleStateInfoResp> resultCallBack);

    /**
     * 根据区域码获取城市信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getCityByAdCode(Activity context, QueryOpenCityReq modelRequest,
                                 ApiReqData apiReqParams,
                                 ResultCallBack<OpenedCityBean> resultCallBack);

    /**
     * 删除资料
     *
     * @param context
     * @param path
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription deleteFiles(Activity context, String path, List<String> modelRequest,
                             ApiReqData apiReqParams,
                             ResultCallBack<Boolean> resultCallBack);

    /**
     * 图片上传
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription uploadFiles(Activity context, Map<String, RequestBody> modelRequest,
                             ApiReqData apiReqParams,
                             ResultCallBack<ReturnCarPicBean> resultCallBack);

    /**
     * 查询小时租还车指导
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryHourRentTips(Activity context, HourRentTipReq modelRequest,
                                   ApiReqData apiReqParams,
                                   ResultCallBack<HourRentTipResp> resultCallBack);


    /**
     * 个人用户发票列表
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription customerInvoiceList(Activity context, InvoiceListReq modelRequest,
                                     ApiReqData apiReqParams,
                                     ResultCallBack<InvoiceListResp> resultCallBack);


    /**
     * 查询附近的停车点信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription findNearestParkByUserPosition(Activity context, NearestParkReq modelRequest,
                                               ApiReqData apiReqParams,
                                               ResultCallBack<NearestParkResp> resultCallBack);

    /**
     * 检查是否需要人脸识别
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription checkIsNeedFaceDetect(Activity context, CheckIsNeedFaceDetectReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<CheckIsNeedFaceDetectResp> resultCallBack);

    /**
     * 查询车辆状态(车辆定位，车辆电量，车辆在线状态)
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryVehicleCarStatus(Activity context, QueryVehicleCarStatusReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<QueryVehicleCarStatusResp> resultCallBack);

    /**
     * 开发票
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription customerCreateInvoice(Activity context, OpenNoteModel modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<OpenNoteBean> resultCallBack);

    /**
     * 查询发票抬头
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryFinanceInvoiceHead(Activity context, NotesTitleReq modelRequest,
                                         ApiReqData apiReqParams,
                                         ResultCallBack<NotesTitleResp> resultCallBack);

    /**
     * 查询车辆的所有故障状态及分数 车辆位置 车辆油量
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryCurrentAchieveByUmNo(Activity context,
                                           QueryCurrentAchieveByUmNoReq modelRequest,
                                           ApiReqData apiReqParams,
                                           ResultCallBack<QueryCurrentAchieveByUmNoResp> resultCallBack);

    /**
     * 根据city名称获取停车点
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getParkListByCityNameWithRedPacket(Activity context,
                                                    GetParkListByCityNameReq modelRequest,
                                                    ApiReqData apiReqParams,
                                                    ResultCallBack<GetParkListByCityNameResp> resultCallBack);

    /**
     * 根据city区域码获取停车点
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getParkSpaceRemainderByadCode(Activity context,
                                               GetParkListByCityNameReq modelRequest,
                                               ApiReqData apiReqParams,
                                               ResultCallBack<GetParkListByCityNameResp> resultCallBack);

    /**
     * 下单租车接口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription rentCar(Activity context, RentCarReq modelRequest,
                         ApiReqData apiReqParams,
                         ResultCallBack<RentCarResp> resultCallBack);

    /**
     * 取车接口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription orderPickCar(Activity context, OrderPickCarReq modelRequest,
                              ApiReqData apiReqParams,
                              ResultCallBack<GetNowadayOrderResp> resultCallBack);

    /**
     * 刷新位置
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription refreshPosition(Activity context, RefreshPositionReq modelRequest,
                                 ApiReqData apiReqParams,
                                 ResultCallBack<RefreshPositionResp> resultCallBack);

    /**
     * 还车
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription orderReturnCar(Activity context, OrderReturnCarReq modelRequest,
                                ApiReqData apiReqParams,
                                ResultCallBack<OrderReturnCarResp> resultCallBack);

    /**
     * 取消订单
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription orderCancel(Activity context, CancelOrderReq modelRequest,
                             ApiReqData apiReqParams,
                             ResultCallBack<PostWithoutResponse.ModelBean> resultCallBack);

    /**
     * 获取当前订单
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getNowadayOrder(Activity context, GetNowadayOrderReq modelRequest,
                                 ApiReqData apiReqParams,
                                 ResultCallBack<GetNowadayOrderResp> resultCallBack);

    /**
     * 获取计费规则
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getPricingRule(Activity context, GetPricingRuleReq modelRequest,
                                ApiReqData apiReqParams,
                                ResultCallBack<GetPricingRuleResp> resultCallBack);

    /**
     * 获取订单详情
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getOrderDetail(Activity context, GetOrderDetailReq modelRequest,
                                ApiReqData apiReqParams,
                                ResultCallBack<GetOrderDetailResp> resultCallBack);

    /**
     * 获取订单轨迹数据
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getTrackDataOfOrder(Activity context, GetTrackDataOfOrderReq modelRequest,
                                     ApiReqData apiReqParams,
                                     ResultCallBack<GetTrackDataOfOrderResp> resultCallBack);

    /**
     * 解锁车门位置的距离
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getUnlockDoorDistance(Activity context, GetUnlockDoorDistanceReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<GetUnlockDoorDistanceResp> resultCallBack);

    /**
     * 查询订单保险信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryOrderInsurance(Activity context, OrderInsuranceReq modelRequest,
                                     ApiReqData apiReqParams,
                                     ResultCallBack<OrderInsuranceResp> resultCallBack);

    /**
     * 查询订单违章押金
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryOrderVioloationDebt(Activity context, OrderViolationDebtReq modelRequest,
                                          ApiReqData apiReqParams,
                                          ResultCallBack<OrderViolationDebtResp> resultCallBack);

    /**
     * 查询出险后的订单保险信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryOrderInsuranceToCUrl(Activity context,
                                           OrderInsuranceToCUrlReq modelRequest,
                                           ApiReqData apiReqParams,
                                           ResultCallBack<OrderInsuranceToCUrlResp> resultCallBack);

    /**
     * 查询芝麻信用状态
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getSesameCreditStatus(Activity context, AuthStatuReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<SesameCreditStatus> resultCallBack);

    /**
     * 个人车辆免押冻结
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription fundAuthOrderAppFreeze(Activity context, AliFrozenAssetsReq modelRequest,
                                        ApiReqData apiReqParams,
                                        ResultCallBack<AliFrozenAssetsResp> resultCallBack);

    /**
     * 支付宝免押订单预下单取消状态查询
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription alipayAgreementSignQry(Activity context, AliAvoidCloseQueryReq modelRequest,
                                        ApiReqData apiReqParams,
                                        ResultCallBack<AliAvoidCloseQueryResp> resultCallBack);


    /**
     * 查询小时租转日租
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryHourToDay(Activity context, HourRentOrderNoReq modelRequest,
                                ApiReqData apiReqParams,
                                ResultCallBack<HourToDayPackageResp> resultCallBack);

    /**
     * 查询小时可用套餐接口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryOrderHourPackage(Activity context, OrderHourPackageReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<OrderHourPackageResp> resultCallBack);

    /**
     * 续租保险
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryContinueOrderInsurance(Activity context, ContinueOrderInsuranceReq modelRequest,
                                             ApiReqData apiReqParams,
                                             ResultCallBack<ContinueOrderInsuranceResp> resultCallBack);

    /**
     * 处理多天订单任务
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription handleShareOrderTask(Activity context, HandleShareOrderTaskReq modelRequest,
                                      ApiReqData apiReqParams,
                                      ResultCallBack<HandleShareOrderTaskResp> resultCallBack);

    /**
     * 会员状态查询
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getMemberStatus(Activity context, GetMemberStatusReq modelRequest,
                                 ApiReqData apiReqParams,
                                 ResultCallBack<GetMemberStatusResp> resultCallBack);

    /**
     * 查询会员注册状态接口
     *
     * @param context
     * @param classType
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription checkLoginStatus(Activity context, Class classType, CheckLoginStatusReq modelRequest,
                                  ApiReqData apiReqParams,
                                  ResultCallBack<CheckLoginStatusResp> resultCallBack);

    /**
     * 查询用户实名认证状态
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription checkAuthStatus(Activity context, CheckAuthStatusReq modelRequest,
                                 ApiReqData apiReqParams,
                                 ResultCallBack<CheckAuthStatusResp> resultCallBack);

    /**
     * 提交清洁反馈
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription commitCleanFeedback(Activity context,
                                     CommitCleanFeedbackReq modelRequest,
                                     ApiReqData apiReqParams,
                                     ResultCallBack<CommitCleanFeedbackResp> resultCallBack);

    /**
     * 查询清洁反馈
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryCleanFeedback(Activity context, QueryCleanFeedbackReq modelRequest,
                                    ApiReqData apiReqParams,
                                    ResultCallBack<QueryCleanFeedbackResp> resultCallBack);

    /**
     * 优惠券领取接口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription couponSend(Activity context, CouponSendReq modelRequest,
                            ApiReqData apiReqParams,
                            ResultCallBack<CouponSendResp> resultCallBack);

    /**
     * 兑换优惠券
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription exchangeCoupon(Activity context, ExchangeCodeReq modelRequest,
                                ApiReqData apiReqParams,
                                ResultCallBack<ExchangeCodeResp> resultCallBack);

    /**
     * 当前账户有效的优惠券
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryUseableCoupon(Activity context, UseableCouponReq modelRequest,
                                    ApiReqData apiReqParams,
                                    ResultCallBack<UseableCouponResp> resultCallBack);

    /**
     * 抢券接口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription findCoupon(Activity context, FindCouponReq modelRequest,
                            ApiReqData apiReqParams,
                            ResultCallBack<MyTicket.ModelBean> resultCallBack);

    /**
     * 检查停车网点信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription checkParkedShopInfo(Activity context, CheckParkedShopInfoReq modelRequest,
                                     ApiReqData apiReqParams,
                                     ResultCallBack<CheckParkedShopInfoResp> resultCallBack);

    /**
     * 获取蓝牙信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getBlueToothInfo(Activity context, GetBlueToothInfoReq modelRequest,
                                  ApiReqData apiReqParams,
                                  ResultCallBack<GetBlueToothInfoResp> resultCallBack);

    /**
     * 根据蓝牙缓存更新车辆状态
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription updateCarStatusFromBluetoothCache(Activity context, UpdateCarStatusFromBluetoothCacheReq modelRequest,
                                                   ApiReqData apiReqParams,
                                                   ResultCallBack<UpdateCarStatusFromBluetoothCacheResp> resultCallBack);

    /**
     * 蓝牙更新车辆位置-新
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription updateCarLocationByNewBluetooth(Activity context, UpdateCarStatusFromBluetoothCacheReq modelRequest,
                                                 ApiReqData apiReqParams,
                                                 ResultCallBack<UpdateCarStatusFromBluetoothCacheResp> resultCallBack);

    /**
     * 根据业务类型扫描蓝牙锁车/开车-新
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription updateCarStatusByNewBluetooth(Activity context, UpdateCarStatusFromBluetoothCacheReq modelRequest,
                                               ApiReqData apiReqParams,
                                               ResultCallBack<UpdateCarStatusFromBluetoothCacheResp> resultCallBack);

    /**
     * 用户车距
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getDistanceUserToCar(Activity context, CarDistanceReq modelRequest,
                                      ApiReqData apiReqParams,
                                      ResultCallBack<CarDistanceResp> resultCallBack);

    /**
     * 会员反馈
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription addMemberFeedback(Activity context, FeedbackReq modelRequest,
                                   ApiReqData apiReqParams,
                                   ResultCallBack<FeedbackResp> resultCallBack);

    /**
     * 上传验车信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription uploadCheckCarInfo(Activity context, ValidateCarReq modelRequest,
                                    ApiReqData apiReqParams,
                                    ResultCallBack<Object> resultCallBack);

    /**
     * 找券优惠券地图弹层
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryRedEnvelopeCity(Activity context, QueryRedEnvelopeCityReq modelRequest,
                                      ApiReqData apiReqParams,
                                      ResultCallBack<QueryRedEnvelopeCityResp> resultCallBack);

    /**
     * 获取优惠券码
     *
     * @param context
     * @param openNoteModel
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getCouponCode(Activity context, GetCouponCodeReq openNoteModel,
                               ApiReqData apiReqParams,
                               ResultCallBack<GetCouponCodeResp> resultCallBack);

    /**
     * 查询邀请码
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription findInviteCode(Activity context, InviteCodeReq modelRequest,
                                ApiReqData apiReqParams,
                                ResultCallBack<InviteCodeModel.ModelBean> resultCallBack);

    /**
     * App支付
     *
     * @param activity
     * @param appPayReq
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription appPay(Activity activity, AppPayReq appPayReq, ApiReqData apiReqData, ResultCallBack<WxInfoModel.ModelBean> callBack);


    /**
     * 提交微信授权后的授权码
     *
     * @param activity
     * @param wechatAuthCallBackReq
     * @param apiReqParams
     * @param callBack
     * @return
     */
    Subscription wechatAuthCallBack(Activity activity, WechatAuthCallBackReq wechatAuthCallBackReq,
                                    ApiReqData apiReqParams,
                                    ResultCallBack<WechatAuthCallBackResp> callBack);

    /**
     * 选取停车点取停车位数
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryPark(Activity context, QueryParkReq modelRequest,
                           ApiReqData apiReqParams,
                           ResultCallBack<ParkBean> resultCallBack);

    /**
     * 结算订单
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription settleOrder(Activity context, SettleOrderReq modelRequest,
                             ApiReqData apiReqParams,
                             ResultCallBack<SettleOrderResp> resultCallBack);

    /**
     * 预支付接口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription prepayPay(Activity context, PrepayPayReq modelRequest,
                           ApiReqData apiReqParams,
                           ResultCallBack<PrepayPayResp> resultCallBack);

    /**
     * 获取附近取车地点
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription searchCar(Activity context, SearchCarReq modelRequest,
                           ApiReqData apiReqParams,
                           ResultCallBack<ParkBean> resultCallBack);

    /**
     * 根据停车点编号查询车辆列表
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription searchNearParkCarList(Activity context, SearchCarByParkNoReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<SearchCarByParkNoResp> resultCallBack);

    /**
     * 抵押银联支付
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription prepayPayWZ(Activity context, PrepayPayReq modelRequest,
                             ApiReqData apiReqParams,
                             ResultCallBack<PrepayPayResp> resultCallBack);

    /**
     * 查询限行说明
     *
     * @param activity
     * @param modelRequest
     * @param apiReqParams
     * @param callBack
     * @return
     */
    Subscription queryCarBanDescribe(Activity activity, QueryCarBanDescribeReq modelRequest,
                                     ApiReqData apiReqParams,
                                     ResultCallBack<QueryCarBanDescribeResp> callBack);

    /**
     * 添加限行提醒
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription addParkFreeCarRemind(Activity context, AddParkFreeCarRemindReq modelRequest,
                                      ApiReqData apiReqParams,
                                      ResultCallBack<AddParkFreeCarRemindResp> resultCallBack);

    /**
     * 查询用户指定车牌限行规则
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryCarBanRuleByPlateNo(Activity context, CarBanRuleByPlateNoReq modelRequest,
                                          ApiReqData apiReqParams,
                                          ResultCallBack<CarBanSeparateRuleVo> resultCallBack);

    /**
     * 判断用户是否已租车更新到点限行规则
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription checkUmFreeCarRemind(Activity context, CheckUmFreeCarRemindReq modelRequest,
                                      ApiReqData apiReqParams,
                                      ResultCallBack<CheckUmFreeCarRemindResp> resultCallBack);

    /**
     * 用户控车(锁车/开车)
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription carControlByCus(Activity context, CarControlReq modelRequest,
                                 ApiReqData apiReqParams,
                                 ResultCallBack<CarControlResp> resultCallBack);

    /**
     * 获取商品信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryGoodsList(Activity context, QueryGoodsListReq modelRequest,
                                ApiReqData apiReqParams,
                                ResultCallBack<QueryGoodsListResp> resultCallBack);


    /**
     * mc 蝌蚪注册/登陆
     *
     * @param context
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription liveLogin(Activity context, ApiReqData apiReqParams,
                           ResultCallBack<LiveLoginResp> resultCallBack);


    /**
     * mc 首页查询Banner
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription liveQueryAdList(Activity context, LiveGetAdListReq modelRequest,
                                 ApiReqData apiReqParams,
                                 ResultCallBack<LiveGetAdListResp> resultCallBack);

    /**
     * mc 根据Banner查询房间列表
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription liveGetRoomList(Activity context, LiveGetRoomListReq modelRequest,
                                 ApiReqData apiReqParams,
                                 ResultCallBack<LiveGetRoomListResp> resultCallBack);

    /**
     * mc 查询登录用户是否订阅
     *
     * @param context
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription querySubscribedState(Activity context,
                                      ApiReqData apiReqParams,
                                      ResultCallBack<QuerySubscribeLiveStateResp> resultCallBack);

    /**
     * mc 查询回放列表
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription liveQueryPlaybackList(Activity context, LiveQueryPlaybackListReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<LiveQueryPlaybackListResp> resultCallBack);

    /**
     * mc 点击房间回放
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription liveClickLivePlayback(Activity context, LiveClickPlaybackReq modelRequest,
                                       ApiReqData apiReqParams,
                                       ResultCallBack<Empty> resultCallBack);

    /**
     * mc 订阅房间
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription subscribeRoom(Activity context, SubscribeLiveRoomReq modelRequest,
                               ApiReqData apiReqParams,
                               ResultCallBack<QuerySubscribeLiveStateResp> resultCallBack);

    /**
     * mc 查询是否有直播房间
     *
     * @param context
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription liveQueryLivingRoomInfo(Activity context,
                                         ApiReqData apiReqParams,
                                         ResultCallBack<LiveQueryLivingRoomInfoResp> resultCallBack);

    /**
     * mc 查询回放列表里面的商品列表
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryPlaybackGoodsList(Activity context, QueryPlaybackGoodsListReq modelRequest,
                                        ApiReqData apiReqParams,
                                        ResultCallBack<QueryPlaybackGoodsListResp> resultCallBack);

    /**
     * 通知C端用户信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription liveUploadUserInfo(Activity context, LiveUploadUserInfoReq modelRequest,
                                    ApiReqData apiReqParams,
                                    ResultCallBack<Empty> resultCallBack);

    /**
     * mc 查询分享房间入口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryShareLiveRoom(Activity context, LiveQueryRoomShareReq modelRequest,
                                    ApiReqData apiReqParams,
                                    ResultCallBack<LiveQueryRoomShareResp> resultCallBack);

    /**
     * 商城支付接口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription mallPay(Activity context, H5CashierDeskReq modelRequest,
                         ApiReqData apiReqParams,
                         ResultCallBack<PayDataBean> resultCallBack);

    /**
     * 押金补缴
     *
     * @param activity
     * @param illegalDepositPayReq
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription illegalDepositPay(Activity activity, IllegalDepositPayReq illegalDepositPayReq, ApiReqData apiReqData, ResultCallBack<IllegalDepositPayResp> callBack);

    /**
     * 查询所有城市的违规押金补缴列表接口
     *
     * @param activity
     * @param queryIllegalVehicleListReq
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription queryIllegalVehicleList(Activity activity, QueryIllegalVehicleListReq queryIllegalVehicleListReq, ApiReqData apiReqData, ResultCallBack<QueryIllegalVehicleListResp> callBack);

    /**
     * App充值
     *
     * @param activity
     * @param openNoteModel
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription apprecharge(Activity activity, ApprechargeReq openNoteModel, ApiReqData apiReqData, ResultCallBack<ApprechargeResp> callBack);

    /**
     * 查询系统参数
     *
     * @param activity
     * @param openNoteModel
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription querySysParam(Activity activity, SysParamReq openNoteModel, ApiReqData apiReqData, ResultCallBack<SysParamResp> callBack);

    /**
     * 车辆押金支付
     *
     * @param activity
     * @param openNoteModel
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription vehicleDepositPay(Activity activity, VehicleDepositPayReq openNoteModel, ApiReqData apiReqData, ResultCallBack<IllegalDepositPayResp> callBack);

    /**
     * 支付方式切换
     *
     * @param activity
     * @param openNoteModel
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription payPathShift(Activity activity, PayMethodReq openNoteModel, ApiReqData apiReqData, ResultCallBack<QueryPayMethod> callBack);


    /**
     * 昵称合法性校验接口
     *
     * @param activity
     * @param openNoteModel
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription checkContentIsIllegal(Activity activity, CheckNicknameReq openNoteModel, ApiReqData apiReqData, ResultCallBack<CheckNicknameResp> callBack);

    /**
     * 查询出险记录
     *
     * @param activity
     * @param requestBody
     * @param apiReqData
     * @param callBack
     * @return
     */
    Subscription checkAccidentRecord(Activity activity, CheckAccidentRecordReq requestBody,
                                     ApiReqData apiReqData, ResultCallBack<CheckAccidentRecordResp> callBack);

    /**
     * 还车支付通知
     *
     * @param activity
     * @param requestBody
     * @param apiReqData
     * @param resultCallBack
     * @return
     */
    Subscription returnCarPayNotice(Activity activity, ReturnCarPayNoticeReq requestBody, ApiReqData apiReqData, ResultCallBack<ReturnCarPayNoticeResp> resultCallBack);

    /**
     * 返回订单的免押单号
     * 微信，支付宝相关
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getAuthQueryStr(Activity context, GetAuthQueryStrReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetAuthQueryStrResp> resultCallBack);

    /**
     * 创建免押订单
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription createPayScoreOrder(Activity context, CreatePayScoreOrderReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CreatePayScoreOrderResp> resultCallBack);

    /**
     * 查询免押支付状态
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getPayScoreStatus(Activity context, GetPayScoreStatusReq modelRequest, ApiReqData apiReqParams, ResultCallBack<GetPayScoreStatusResp> resultCallBack);

    /**
     * 城市停车点批量查询
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription parkStationslist(Activity context, ParkStationslistReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ParkStationslistResp> resultCallBack);

    /**
     * 小时租还车
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription hourRentOrderReturnCar(Activity context, OrderReturnCarReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderReturnCarResp> resultCallBack);

    /**
     * 查询计算时租转日租接口
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription hourRentConvertCalc(Activity context, HourRentOrderNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<HourRentOrderHourConvertCalcResp> resultCallBack);

    /**
     * 当前费用
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription hourRentCurrentCost(Activity context, HourRentOrderNoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<HourRentCurrentCostResp> resultCallBack);

    /**
     * 还车结算
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription orderReturnCarSettle(Activity context, OrderReturnCarSettleReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderReturnCarSettleResp> resultCallBack);

    /**
     * 查询取消订单统计
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription cancelOrderSum(Activity context, CancelOrderSumReq modelRequest, ApiReqData apiReqParams, ResultCallBack<CancelOrderSumResp> resultCallBack);

    /**
     * 查询全局属性
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription findGlobalAttr(Activity context, ReinurseInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ReinurseInfoResp> resultCallBack);

    /**
     * 获取车辆行程统计
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription getVehicleRouteStatistics(Activity context, OuteStatisticsReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OuteStatisticsResp> resultCallBack);

    /**
     * 订单评价
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription orderComment(Activity context, OrderCommentReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderCommentResp> resultCallBack);

    /**
     * 查看订单评价
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription orderCommentView(Activity context, OrderCommentViewReq modelRequest, ApiReqData apiReqParams, ResultCallBack<OrderCommentViewResp> resultCallBack);

    /**
     * 查询指令结果
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryCommandResult(Activity context, QueryCommandResultReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryCommandResultResp> resultCallBack);

    /**
     * 查询开通城市列表
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryOpenCityList(Activity context, QueryOpenCityListReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryOpenCityListResp> resultCallBack);

    /**
     * 查询订单基本信息
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryOrderBaseInfo(Activity context, QueryOrderBaseInfoReq modelRequest, ApiReqData apiReqParams, ResultCallBack<QueryOrderBaseInfoResp> resultCallBack);

    /**
     * 查询订单详情
     *
     * @param context
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription queryOrderDetailFuse(Activity context, ApiReqData apiReqParams, ResultCallBack<DZBLeControlCarBean> resultCallBack);

    /**
     * 还车停车点提示
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription returnCarParkNotice(Activity context, ReturnCarParkNoticeReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ReturnCarParkNoticeResp> resultCallBack);

    /**
     * 订单车辆检查
     *
     * @param context
     * @param modelRequest
     * @param apiReqParams
     * @param resultCallBack
     * @return
     */
    Subscription shareOrderCarInCheck(Activity context, ShareOrderCarInCheckReq modelRequest, ApiReqData apiReqParams, ResultCallBack<ShareOrderCarInCheckResp> resultCallBack);
}
