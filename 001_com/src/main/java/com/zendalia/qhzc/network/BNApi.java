/*
 * Declares the server API as a Retrofit interface. Each method is a @POST whose path is a prefix
 * constant plus an operation name, so ZUCHE_INTF_RENT + "rentTrial" posts to
 * los/zuche-intf-rent.rentTrial, resolved against the base URL. Callers wrap the payload in
 * OutMessage<T>, which the converter serializes as the body. Replies come back through an rx
 * Observable as InMessage<R>, and with Retrofit's RxJava adapter a request is made on
 * subscription. Some methods share a path but declare different types, such as
 * queryCleanFeedbackLabels and queryOrderEvaluationConfigs, so the method chosen decides how a
 * reply is parsed.
 */
package com.zendalia.qhzc.network;

import com.zendalia.qhzc.bean.AcSelectModel;
import com.zendalia.qhzc.bean.AccPointsReq;
import com.zendalia.qhzc.bean.AccPointsResp;
import com.zendalia.qhzc.bean.AccountPayReq;
import com.zendalia.qhzc.bean.AccountPayResp;
import com.zendalia.qhzc.bean.AccountRecordReq;
import com.zendalia.qhzc.bean.AccountRecordResp;
import com.zendalia.qhzc.bean.AccountReq;
import com.zendalia.qhzc.bean.AccountResp;
import com.zendalia.qhzc.bean.AddMailModel;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.bean.AddressList;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.bean.AliLoginInfoReq;
import com.zendalia.qhzc.bean.AliLoginInfoResp;
import com.zendalia.qhzc.bean.AliUserAuthResp;
import com.zendalia.qhzc.bean.AliUserAuthResult;
import com.zendalia.qhzc.bean.AppCheckCarInfoQueryReq;
import com.zendalia.qhzc.bean.AppCheckCarInfoQueryResp;
import com.zendalia.qhzc.bean.BalanceListReq;
import com.zendalia.qhzc.bean.BalanceListResp;
import com.zendalia.qhzc.bean.CancelOrderNumberModel;
import com.zendalia.qhzc.bean.CarCheckInfoReq;
import com.zendalia.qhzc.bean.CarCheckInfoResp;
import com.zendalia.qhzc.bean.CertifyUserReq;
import com.zendalia.qhzc.bean.CheckReletStaReq;
import com.zendalia.qhzc.bean.CheckReletStaResp;
import com.zendalia.qhzc.bean.CheckUserIsRegistReq;
import com.zendalia.qhzc.bean.CheckUserIsRegistResp;
import com.zendalia.qhzc.bean.CityGroupModel;
import com.zendalia.qhzc.bean.CityList;
import com.zendalia.qhzc.bean.CityNoGroupModel;
import com.zendalia.qhzc.bean.CustServiceInfoReq;
import com.zendalia.qhzc.bean.CustServiceInfoResp;
import com.zendalia.qhzc.bean.DepositDetailsReq;
import com.zendalia.qhzc.bean.DepositDetailsResp;
import com.zendalia.qhzc.bean.DrivingLicenseReq;
import com.zendalia.qhzc.bean.DrivingLicenseResp;
import com.zendalia.qhzc.bean.ForeignUserReq;
import com.zendalia.qhzc.bean.IdentityControlReq;
import com.zendalia.qhzc.bean.IdentityControlResp;
import com.zendalia.qhzc.bean.IllegalModel;
import com.zendalia.qhzc.bean.InviteUserListModel;
import com.zendalia.qhzc.bean.InvoiceHistroyListReq;
import com.zendalia.qhzc.bean.InvoiceHistroyListResp;
import com.zendalia.qhzc.bean.InvoiceInfoListReq;
import com.zendalia.qhzc.bean.InvoiceInfoListResp;
import com.zendalia.qhzc.bean.IsCompleteSelfMessageModel;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.bean.LoopModel;
import com.zendalia.qhzc.bean.NotesList;
import com.zendalia.qhzc.bean.OpenCardModel;
import com.zendalia.qhzc.bean.OrderDetails;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.bean.OrderNum;
import com.zendalia.qhzc.bean.OrderStatuDisplay;
import com.zendalia.qhzc.bean.PrepayListReq;
import com.zendalia.qhzc.bean.PrepayListResp;
import com.zendalia.qhzc.bean.QueryUseCarOBDReq;
import com.zendalia.qhzc.bean.QueryUseCarOBDResp;
import com.zendalia.qhzc.bean.QueryUserBalanceResp;
import com.zendalia.qhzc.bean.RefundOperateReq;
import com.zendalia.qhzc.bean.RefundOperateResp;
import com.zendalia.qhzc.bean.ReimburseReq;
import com.zendalia.qhzc.bean.ReimburseResp;
import com.zendalia.qhzc.bean.RemoveTagReq;
import com.zendalia.qhzc.bean.RemoveTagResp;
import com.zendalia.qhzc.bean.RentBillReq;
import com.zendalia.qhzc.bean.RentBillResp;
import com.zendalia.qhzc.bean.RentDayModel;
import com.zendalia.qhzc.bean.ReturnSettelReq;
import com.zendalia.qhzc.bean.ReturnSettelResp;
import com.zendalia.qhzc.bean.SelfIntegralReq;
import com.zendalia.qhzc.bean.SelfIntegralResp;
import com.zendalia.qhzc.bean.StoreDetailImageModel;
import com.zendalia.qhzc.bean.StoreDetailModel;
import com.zendalia.qhzc.bean.TackCarRangeModel;
import com.zendalia.qhzc.bean.TakeBackTimeModel;
import com.zendalia.qhzc.bean.TokenReq;
import com.zendalia.qhzc.bean.TokenResp;
import com.zendalia.qhzc.bean.UmUserReq;
import com.zendalia.qhzc.bean.UmUserResp;
import com.zendalia.qhzc.bean.UpdateUserImageReq;
import com.zendalia.qhzc.bean.UpdateUserImageResp;
import com.zendalia.qhzc.bean.UploadHeadImgModel;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.bean.ViewImageModel;
import com.zendalia.qhzc.bean.ZmxyReq;
import com.zendalia.qhzc.bean.ZmxyResp;
import com.zendalia.qhzc.changyouzu.CYZCarPriceGatherReq;
import com.zendalia.qhzc.changyouzu.CYZCarPriceGatherResp;
import com.zendalia.qhzc.changyouzu.CYZUsableCarReq;
import com.zendalia.qhzc.changyouzu.CYZUsableCarResp;
import com.zendalia.qhzc.model.AcSelectReq;
import com.zendalia.qhzc.model.AddMailReq;
import com.zendalia.qhzc.model.AddNoteAddressReq;
import com.zendalia.qhzc.model.AddNoteHeadReq;
import com.zendalia.qhzc.model.AddressReq;
import com.zendalia.qhzc.model.AppHomeSetReq;
import com.zendalia.qhzc.model.AppHomeSetResp;
import com.zendalia.qhzc.model.CarStoreReq;
import com.zendalia.qhzc.model.CardListReq;
import com.zendalia.qhzc.model.CardMessageReq;
import com.zendalia.qhzc.model.CheckDebtReq;
import com.zendalia.qhzc.model.CheckDebtResp;
import com.zendalia.qhzc.model.CityRangeReq;
import com.zendalia.qhzc.model.CityReq;
import com.zendalia.qhzc.model.DebtResp;
import com.zendalia.qhzc.model.DeleteNoteAddressReq;
import com.zendalia.qhzc.model.DeleteNotesHeadReq;
import com.zendalia.qhzc.model.EvaluationNoteReq;
import com.zendalia.qhzc.model.ForgotPwdReq;
import com.zendalia.qhzc.model.ForgotPwdResp;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.InviteUserListReq;
import com.zendalia.qhzc.model.LoginByMobileReq;
import com.zendalia.qhzc.model.LoginByPwdReq;
import com.zendalia.qhzc.model.LoginByPwdResp;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.LogoutReq;
import com.zendalia.qhzc.model.LogoutResp;
import com.zendalia.qhzc.model.LoopReq;
import com.zendalia.qhzc.model.ModifyPhoneBySmsCodeStep1Req;
import com.zendalia.qhzc.model.ModifyPwdBySmsCodeReq;
import com.zendalia.qhzc.model.ModifyPwdReq;
import com.zendalia.qhzc.model.ModifyPwdResp;
import com.zendalia.qhzc.model.OrderDetailReq;
import com.zendalia.qhzc.model.OrderOnlineReq;
import com.zendalia.qhzc.model.OrderOnlineResp;
import com.zendalia.qhzc.model.OrderRemindReq;
import com.zendalia.qhzc.model.OrderRemindResp;
import com.zendalia.qhzc.model.OrderStateReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.QueryUserBalanceReq;
import com.zendalia.qhzc.model.RefundOrderQryReq;
import com.zendalia.qhzc.model.RefundOrderQryResp;
import com.zendalia.qhzc.model.RefundReq;
import com.zendalia.qhzc.model.RefundResp;
import com.zendalia.qhzc.model.RegistUserReq;
import com.zendalia.qhzc.model.RegistUserResp;
import com.zendalia.qhzc.model.ReletCarSubmitReq;
import com.zendalia.qhzc.model.ReletCarSubmitResp;
import com.zendalia.qhzc.model.ReletCarTrialReq;
import com.zendalia.qhzc.model.ReletCarTrialResp;
import com.zendalia.qhzc.model.RentCarReq;
import com.zendalia.qhzc.model.RentDaysReq;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.model.RentSubmitResp;
import com.zendalia.qhzc.model.RentTrialResp;
import com.zendalia.qhzc.model.ReturnCarAutoReq;
import com.zendalia.qhzc.model.ReturnCarAutoResp;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.model.StoreDetailImageReq;
import com.zendalia.qhzc.model.StoreDetailReq;
import com.zendalia.qhzc.model.ThirdRentSubmitReq;
import com.zendalia.qhzc.model.ThirdRentTrialResp;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.model.UpNotesAddReq;
import com.zendalia.qhzc.model.UpNotesAddResp;
import com.zendalia.qhzc.model.UpdatePhoneReq;
import com.zendalia.qhzc.model.UpdatePhoneResp;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.UploadHeadImgReq;
import com.zendalia.qhzc.model.VersionReq;
import com.zendalia.qhzc.model.ViewImagerReq;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;

import ldy.com.baidu.bean.LivenessParamsBean;

import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;
import zendalia.com.qhzc.auth.bean.LivenessParamReq;
import zendalia.com.qhzc.auth.bean.ServiceReviewResp;
import zendalia.com.qhzc.auth.bean.TencentAuthReq;
import zendalia.com.qhzc.auth.bean.TencentOcrReq;
import zendalia.com.qhzc.auth.bean.ValidateImageLivingReq;
import zendalia.com.qhzc.auth.bean.ValidateImageLivingResp;

import qhzc.zendalia.com.bean.AppOrderFeeDetaiReq;
import qhzc.zendalia.com.bean.AppOrderFeeDetaiResp;
import qhzc.zendalia.com.bean.CancelReasonModel;
import qhzc.zendalia.com.bean.CancleReasonListReq;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.bean.UserMarketing;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.model.AcceptProvisionReq;
import qhzc.zendalia.com.model.AcceptProvisionResp;
import qhzc.zendalia.com.model.AddLicenseOrderReq;
import qhzc.zendalia.com.model.AddLicenseOrderResp;
import qhzc.zendalia.com.model.AddParkFreeCarRemindReq;
import qhzc.zendalia.com.model.AddParkFreeCarRemindResp;
import qhzc.zendalia.com.model.AliAgreementUnsignReq;
import qhzc.zendalia.com.model.AliAgreementUnsignResp;
import qhzc.zendalia.com.model.AliAvoidClosePayReq;
import qhzc.zendalia.com.model.AliAvoidClosePayResp;
import qhzc.zendalia.com.model.AliAvoidCloseQueryReq;
import qhzc.zendalia.com.model.AliAvoidCloseQueryResp;
import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.AliFrozenAssetsResp;
import qhzc.zendalia.com.model.AllAddressListByFileReq;
import qhzc.zendalia.com.model.AllAddressListByFileResp;
import qhzc.zendalia.com.model.AllCitiesListResp;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.AppointBookFsScheduleReq;
import qhzc.zendalia.com.model.AppointBookFsScheduleResp;
import qhzc.zendalia.com.model.ApprechargeReq;
import qhzc.zendalia.com.model.ApprechargeResp;
import qhzc.zendalia.com.model.AuditDamagedTypeReq;
import qhzc.zendalia.com.model.AuditDamagedTypeResp;
import qhzc.zendalia.com.model.AuthStatuReq;
import qhzc.zendalia.com.model.BankCardQueryResp;
import qhzc.zendalia.com.model.BankCardReq;
import qhzc.zendalia.com.model.BrandCarModelResp;
import qhzc.zendalia.com.model.CancelLicenseOrderReq;
import qhzc.zendalia.com.model.CancelLicenseOrderResp;
import qhzc.zendalia.com.model.CancelOrderReq;
import qhzc.zendalia.com.model.CancelOrderSumReq;
import qhzc.zendalia.com.model.CancelOrderSumResp;
import qhzc.zendalia.com.model.CarAdjustDetailReq;
import qhzc.zendalia.com.model.CarAdjustListReq;
import qhzc.zendalia.com.model.CarAdjustListResp;
import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.CarAdjustResp;
import qhzc.zendalia.com.model.CarBanRuleByPlateNoReq;
import qhzc.zendalia.com.model.CarBanSeparateRuleVo;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarControlResp;
import qhzc.zendalia.com.model.CarEquRentalPayReq;
import qhzc.zendalia.com.model.CarEquRentalPayResp;
import qhzc.zendalia.com.model.CarEquRentalQryReq;
import qhzc.zendalia.com.model.CarEquRentalQryResp;
import qhzc.zendalia.com.model.CarExtendLocationReq;
import qhzc.zendalia.com.model.CarImageByCarModelReq;
import qhzc.zendalia.com.model.CarImageByCarModelResp;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarListReq;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.CarOutResp;
import qhzc.zendalia.com.model.CarOwnerCenterResp;
import qhzc.zendalia.com.model.CarOwnerTotalIncomeCapitalReq;
import qhzc.zendalia.com.model.CarOwnerTotalIncomeCapitalResp;
import qhzc.zendalia.com.model.CarOwnerTotalRevenueReq;
import qhzc.zendalia.com.model.CarOwnerTotalRevenueResp;
import qhzc.zendalia.com.model.CarStockResultReq;
import qhzc.zendalia.com.model.CarStockResultResp;
import qhzc.zendalia.com.model.CashbackListQueryReq;
import qhzc.zendalia.com.model.CashbackListQueryResp;
import qhzc.zendalia.com.model.CfgTextReq;
import qhzc.zendalia.com.model.CfgTextResp;
import qhzc.zendalia.com.model.CheckAccidentRecordReq;
import qhzc.zendalia.com.model.CheckAccidentRecordResp;
import qhzc.zendalia.com.model.CheckAuthStatusReq;
import qhzc.zendalia.com.model.CheckAuthStatusResp;
import qhzc.zendalia.com.model.CheckIdentityInfoFullReq;
import qhzc.zendalia.com.model.CheckIdentityInfoFullResp;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectResp;
import qhzc.zendalia.com.model.CheckIsSignRecordResp;
import qhzc.zendalia.com.model.CheckLoginStatusReq;
import qhzc.zendalia.com.model.CheckLoginStatusResp;
import qhzc.zendalia.com.model.CheckNicknameReq;
import qhzc.zendalia.com.model.CheckNicknameResp;
import qhzc.zendalia.com.model.CheckOrderUpdateReq;
import qhzc.zendalia.com.model.CheckOrderUpdateResp;
import qhzc.zendalia.com.model.CheckParkedShopInfoReq;
import qhzc.zendalia.com.model.CheckParkedShopInfoResp;
import qhzc.zendalia.com.model.CheckPrDatePayReq;
import qhzc.zendalia.com.model.CheckPrDatePayResp;
import qhzc.zendalia.com.model.CheckProvisionAcceptReq;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.CheckProvisionReq;
import qhzc.zendalia.com.model.CheckTpcCarOwnerByUmNoResp;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindReq;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindResp;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarReq;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarResp;
import qhzc.zendalia.com.model.CiticMemberSignApplyReq;
import qhzc.zendalia.com.model.CiticMemberSignApplyResp;
import qhzc.zendalia.com.model.CityStatusReq;
import qhzc.zendalia.com.model.CityStatusResp;
import qhzc.zendalia.com.model.ClaimRefundReq;
import qhzc.zendalia.com.model.ClaimRefundResp;
import qhzc.zendalia.com.model.CleanFeedbackLabelsReq;
import qhzc.zendalia.com.model.CleanFeedbackLabelsResp;
import qhzc.zendalia.com.model.CommitCleanFeedbackReq;
import qhzc.zendalia.com.model.CommitCleanFeedbackResp;
import qhzc.zendalia.com.model.CommitDissatisfiedCleanFeedbackReq;
import qhzc.zendalia.com.model.CommitDissatisfiedCleanFeedbackResp;
import qhzc.zendalia.com.model.ConfigurableTextReq;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import qhzc.zendalia.com.model.ContinueOrderInsuranceReq;
import qhzc.zendalia.com.model.ContinueOrderInsuranceResp;
import qhzc.zendalia.com.model.CouponSendReq;
import qhzc.zendalia.com.model.CouponSendResp;
import qhzc.zendalia.com.model.CreateClaimProofReq;
import qhzc.zendalia.com.model.CreateClaimProofResp;
import qhzc.zendalia.com.model.CreatePayScoreOrderReq;
import qhzc.zendalia.com.model.CreatePayScoreOrderResp;
import qhzc.zendalia.com.model.CustomMadeCalcReq;
import qhzc.zendalia.com.model.CustomMadeCalcResp;
import qhzc.zendalia.com.model.CustomMadePublishReq;
import qhzc.zendalia.com.model.CustomMadePublishResp;
import qhzc.zendalia.com.model.CustomedNowUseLeaseAmountInfoResp;
import qhzc.zendalia.com.model.CustomizedNowUseLeaseAmountInfoReq;
import qhzc.zendalia.com.model.DepositPaidCheckResp;
import qhzc.zendalia.com.model.DepositRefundDifferApplyReq;
import qhzc.zendalia.com.model.DepositRefundDifferApplyResp;
import qhzc.zendalia.com.model.DetailCarImageByCarModelReq;
import qhzc.zendalia.com.model.DisCatalogReq;
import qhzc.zendalia.com.model.DisCatalogResp;
import qhzc.zendalia.com.model.DiscountListReq;
import qhzc.zendalia.com.model.DiscountListResp;
import qhzc.zendalia.com.model.DownloadCarRentalDocReq;
import qhzc.zendalia.com.model.DownloadCarRentalDocResp;
import qhzc.zendalia.com.model.DownloadCarViolateDocReq;
import qhzc.zendalia.com.model.DownloadCarViolateDocResp;
import qhzc.zendalia.com.model.EditUnOperTimeReq;
import qhzc.zendalia.com.model.EditUnRentTimeReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.ExchangeCodeReq;
import qhzc.zendalia.com.model.ExchangeCodeResp;
import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.model.FaceDetectResp;
import qhzc.zendalia.com.model.FaceSupplierByCityIdReq;
import qhzc.zendalia.com.model.FaceSupplierByCityIdResp;
import qhzc.zendalia.com.model.FeedbackReq;
import qhzc.zendalia.com.model.FeedbackResp;
import qhzc.zendalia.com.model.FinanceInvoiceHeadResp;
import qhzc.zendalia.com.model.FindCouponReq;
import qhzc.zendalia.com.model.FindUmEnterpriseBenefitsReq;
import qhzc.zendalia.com.model.GetAuthQueryStrReq;
import qhzc.zendalia.com.model.GetAuthQueryStrResp;
import qhzc.zendalia.com.model.GetBlueToothInfoReq;
import qhzc.zendalia.com.model.GetBlueToothInfoResp;
import qhzc.zendalia.com.model.GetConfirmPageParamResp;
import qhzc.zendalia.com.model.GetCouponCodeReq;
import qhzc.zendalia.com.model.GetCouponCodeResp;
import qhzc.zendalia.com.model.GetMemberStatusReq;
import qhzc.zendalia.com.model.GetMemberStatusResp;
import qhzc.zendalia.com.model.GetNowadayOrderReq;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.GetObdOilByCarPlateNoReq;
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
import qhzc.zendalia.com.model.GuidePriceListReq;
import qhzc.zendalia.com.model.GuidePriceListResp;
import qhzc.zendalia.com.model.H5CashierDeskReq;
import qhzc.zendalia.com.model.HandleShareOrderTaskReq;
import qhzc.zendalia.com.model.HandleShareOrderTaskResp;
import qhzc.zendalia.com.model.HitInsuranceForCertReq;
import qhzc.zendalia.com.model.HitInsuranceForCertResp;
import qhzc.zendalia.com.model.HitInsuranceReq;
import qhzc.zendalia.com.model.HitInsuranceResp;
import qhzc.zendalia.com.model.IlleagalForLicenseReq;
import qhzc.zendalia.com.model.IlleagalForLicenseResp;
import qhzc.zendalia.com.model.IllegalApplyRefundReq;
import qhzc.zendalia.com.model.IllegalApplyRefundResp;
import qhzc.zendalia.com.model.IllegalBean;
import qhzc.zendalia.com.model.IllegalDepositPayReq;
import qhzc.zendalia.com.model.IllegalDepositPayResp;
import qhzc.zendalia.com.model.InviteCodeModel;
import qhzc.zendalia.com.model.InviteCodeReq;
import qhzc.zendalia.com.model.InvoiceHeadModel;
import qhzc.zendalia.com.model.InvoiceListReq;
import qhzc.zendalia.com.model.InvoiceListResp;
import qhzc.zendalia.com.model.LicenseOrderDetailReq;
import qhzc.zendalia.com.model.LicenseOrderDetailResp;
import qhzc.zendalia.com.model.LicenseOrderEnterByOrderReq;
import qhzc.zendalia.com.model.LicenseOrderEnterByOrderResp;
import qhzc.zendalia.com.model.LicenseOrderReturnExpressReq;
import qhzc.zendalia.com.model.LicenseOrderReturnExpressResp;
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
import qhzc.zendalia.com.model.LiveStatusResp;
import qhzc.zendalia.com.model.LiveUploadUserInfoReq;
import qhzc.zendalia.com.model.LogLocationReq;
import qhzc.zendalia.com.model.MasterSelectPlateResp;
import qhzc.zendalia.com.model.MaxDiscountCountMopResp;
import qhzc.zendalia.com.model.MaxDiscountMopActivityListReq;
import qhzc.zendalia.com.model.MaxDiscountMopActivityListResp;
import qhzc.zendalia.com.model.MaxDiscountMopReq;
import qhzc.zendalia.com.model.MaxDiscountMopResp;
import qhzc.zendalia.com.model.MyDepositDetailReq;
import qhzc.zendalia.com.model.MyDepositDetailResp;
import qhzc.zendalia.com.model.MyDepositRefundApplyReq;
import qhzc.zendalia.com.model.MyDepositRefundApplyResp;
import qhzc.zendalia.com.model.MyTicket;
import qhzc.zendalia.com.model.NearestParkReq;
import qhzc.zendalia.com.model.NearestParkResp;
import qhzc.zendalia.com.model.NonSelfCarDetailReq;
import qhzc.zendalia.com.model.NonSelfCarDetailResp;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherNewResp;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherReq;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherResp;
import qhzc.zendalia.com.model.NonSelfCarReq;
import qhzc.zendalia.com.model.NonselfCarDepositReq;
import qhzc.zendalia.com.model.NonselfCarDepositResp;
import qhzc.zendalia.com.model.NotesTitleReq;
import qhzc.zendalia.com.model.NotesTitleResp;
import qhzc.zendalia.com.model.ObdOilStatusReq;
import qhzc.zendalia.com.model.ObdOilStatusResp;
import qhzc.zendalia.com.model.OilDetailReq;
import qhzc.zendalia.com.model.OilDetailResp;
import qhzc.zendalia.com.model.OpenNoteBean;
import qhzc.zendalia.com.model.OpenNoteModel;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.OperConfigAppIconsResp;
import qhzc.zendalia.com.model.OrderCommentReq;
import qhzc.zendalia.com.model.OrderCommentResp;
import qhzc.zendalia.com.model.OrderCommentViewReq;
import qhzc.zendalia.com.model.OrderCommentViewResp;
import qhzc.zendalia.com.model.OrderDrivingReq;
import qhzc.zendalia.com.model.OrderDrivingResp;
import qhzc.zendalia.com.model.OrderEvaluationConfigsReq;
import qhzc.zendalia.com.model.OrderEvaluationConfigsResp;
import qhzc.zendalia.com.model.OrderHourPackageReq;
import qhzc.zendalia.com.model.OrderHourPackageResp;
import qhzc.zendalia.com.model.OrderInsuranceReq;
import qhzc.zendalia.com.model.OrderInsuranceResp;
import qhzc.zendalia.com.model.OrderInsuranceToCUrlReq;
import qhzc.zendalia.com.model.OrderInsuranceToCUrlResp;
import qhzc.zendalia.com.model.OrderModifyCalcReq;
import qhzc.zendalia.com.model.OrderModifyCalcResp;
import qhzc.zendalia.com.model.OrderModifyReq;
import qhzc.zendalia.com.model.OrderModifyResp;
import qhzc.zendalia.com.model.OrderPickCarReq;
import qhzc.zendalia.com.model.OrderReturnCarConfirmReq;
import qhzc.zendalia.com.model.OrderReturnCarConfirmResp;
import qhzc.zendalia.com.model.OrderReturnCarSettleReq;
import qhzc.zendalia.com.model.OrderReturnCarSettleResp;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
import qhzc.zendalia.com.model.OuteStatisticsReq;
import qhzc.zendalia.com.model.OuteStatisticsResp;
import qhzc.zendalia.com.model.OwnerIncomeDetailReq;
import qhzc.zendalia.com.model.OwnerIncomeDetailResp;
import qhzc.zendalia.com.model.OwneredCarExtendListReq;
import qhzc.zendalia.com.model.OwneredCarExtendListResp;
import qhzc.zendalia.com.model.ParkAdviseReq;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkSpaceByCityIdReq;
import qhzc.zendalia.com.model.ParkSpaceByCityIdResp;
import qhzc.zendalia.com.model.ParkStationSimplifyDetailResp;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.PostWithoutResponse;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.PrepayPayReq;
import qhzc.zendalia.com.model.PrepayPayResp;
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.model.PriceCommentReq;
import qhzc.zendalia.com.model.PriceCommentResp;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import qhzc.zendalia.com.model.QueryAllErOrderDetailResp;
import qhzc.zendalia.com.model.QueryAllErOrderResp;
import qhzc.zendalia.com.model.QueryAppLoginAuthResp;
import qhzc.zendalia.com.model.QueryAppointScheduleOldReq;
import qhzc.zendalia.com.model.QueryAppointScheduleReq;
import qhzc.zendalia.com.model.QueryAppointScheduleResp;
import qhzc.zendalia.com.model.QueryAvalibaleStationReq;
import qhzc.zendalia.com.model.QueryAvalibaleStationResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.QueryCarOilDetailResp;
import qhzc.zendalia.com.model.QueryCarOwnerOrderCountResp;
import qhzc.zendalia.com.model.QueryCarOwnerOrderListReq;
import qhzc.zendalia.com.model.QueryCarOwnerOrderListResp;
import qhzc.zendalia.com.model.QueryCarPictureDetailReq;
import qhzc.zendalia.com.model.QueryCarPictureDetailResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCleanFeedbackReq;
import qhzc.zendalia.com.model.QueryCleanFeedbackResp;
import qhzc.zendalia.com.model.QueryCommandResultReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoReq;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoResp;
import qhzc.zendalia.com.model.QueryCustomOrderDetailReq;
import qhzc.zendalia.com.model.QueryCustomOrderDetailResp;
import qhzc.zendalia.com.model.QueryCustomOrderPageListReq;
import qhzc.zendalia.com.model.QueryCustomOrderPageListResp;
import qhzc.zendalia.com.model.QueryDataDictReq;
import qhzc.zendalia.com.model.QueryDataDictResp;
import qhzc.zendalia.com.model.QueryErPaySettleListReq;
import qhzc.zendalia.com.model.QueryErPaySettleListResp;
import qhzc.zendalia.com.model.QueryErSettleDetailReq;
import qhzc.zendalia.com.model.QueryErSettleDetailResp;
import qhzc.zendalia.com.model.QueryErSettleNeedPayResp;
import qhzc.zendalia.com.model.QueryGoodsListReq;
import qhzc.zendalia.com.model.QueryGoodsListResp;
import qhzc.zendalia.com.model.QueryIdentifyMethodResp;
import qhzc.zendalia.com.model.QueryIllegalVehicleListReq;
import qhzc.zendalia.com.model.QueryIllegalVehicleListResp;
import qhzc.zendalia.com.model.QueryMulitDicListReq;
import qhzc.zendalia.com.model.QueryMulitDicListResp;
import qhzc.zendalia.com.model.QueryNonSelfCarParkListResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.QueryOrderCustomMadeListReq;
import qhzc.zendalia.com.model.QueryOrderCustomMadeListResp;
import qhzc.zendalia.com.model.QueryOrderDetailReq;
import qhzc.zendalia.com.model.QueryOrderDetailResp;
import qhzc.zendalia.com.model.QueryParamReq;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.model.QueryPlaybackGoodsListReq;
import qhzc.zendalia.com.model.QueryPlaybackGoodsListResp;
import qhzc.zendalia.com.model.QueryPreferenceCarListReq;
import qhzc.zendalia.com.model.QueryPreferenceCarListResp;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityReq;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityResp;
import qhzc.zendalia.com.model.QueryRentRenewalTimeReq;
import qhzc.zendalia.com.model.QueryRentRenewalTimeResp;
import qhzc.zendalia.com.model.QueryRewardCatalogReq;
import qhzc.zendalia.com.model.QueryRewardCatalogResp;
import qhzc.zendalia.com.model.QuerySettleExceptionInfoReq;
import qhzc.zendalia.com.model.QuerySettleExceptionInfoResp;
import qhzc.zendalia.com.model.QueryShortRentAppointCountReq;
import qhzc.zendalia.com.model.QueryShortRentAppointCountResp;
import qhzc.zendalia.com.model.QuerySubscribeLiveStateResp;
import qhzc.zendalia.com.model.QueryThirdCarPriceReq;
import qhzc.zendalia.com.model.QueryThirdCarPriceResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoReq;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoResp;
import qhzc.zendalia.com.model.QueryTpcRecruitSwitchResp;
import qhzc.zendalia.com.model.QueryUmSsoAppListReq;
import qhzc.zendalia.com.model.QueryUmSsoAppListResp;
import qhzc.zendalia.com.model.QueryUnRentTimeListReq;
import qhzc.zendalia.com.model.QueryUnRentTimeListResp;
import qhzc.zendalia.com.model.QueryVehicleCarStatusReq;
import qhzc.zendalia.com.model.QueryVehicleCarStatusResp;
import qhzc.zendalia.com.model.QueryVehicleStateInfoReq;
import qhzc.zendalia.com.model.QueryVehicleStateInfoResp;
import qhzc.zendalia.com.model.QueryVehicleStateScoreReq;
import qhzc.zendalia.com.model.QueryVehicleStateScoreResp;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.RefundCardSubmitReq;
import qhzc.zendalia.com.model.RefundCardSubmitResp;
import qhzc.zendalia.com.model.RefundInfoQueryReq;
import qhzc.zendalia.com.model.RefundInfoQueryResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.ReleaseAuthReq;
import qhzc.zendalia.com.model.RemoveCurrentBindEnterpriseReq;
import qhzc.zendalia.com.model.RemoveCurrentBindEnterpriseResp;
import qhzc.zendalia.com.model.RentCarResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import qhzc.zendalia.com.model.ReserveShareOrderReq;
import qhzc.zendalia.com.model.ReserveShareOrderResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeReq;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPayNoticeReq;
import qhzc.zendalia.com.model.ReturnCarPayNoticeResp;
import qhzc.zendalia.com.model.RewardRefundReq;
import qhzc.zendalia.com.model.RewardRefundResp;
import qhzc.zendalia.com.model.RiskCodeResp;
import qhzc.zendalia.com.model.SearchCarByParkNoReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.SearchCarReq;
import qhzc.zendalia.com.model.SecLoginByMobileReq;
import qhzc.zendalia.com.model.SecLoginByMobileResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import qhzc.zendalia.com.model.SesameCreditStatus;
import qhzc.zendalia.com.model.SettleOrderReq;
import qhzc.zendalia.com.model.SettleOrderResp;
import qhzc.zendalia.com.model.ShareOrderCarInCheckReq;
import qhzc.zendalia.com.model.ShareOrderCarInCheckResp;
import qhzc.zendalia.com.model.ShortAndShareIllegalInfoReq;
import qhzc.zendalia.com.model.ShortAndShareIllegalListReq;
import qhzc.zendalia.com.model.ShortAndShareIllegalListResp;
import qhzc.zendalia.com.model.ShowAdReq;
import qhzc.zendalia.com.model.ShowAdResp;
import qhzc.zendalia.com.model.SnatchOrderCarListReq;
import qhzc.zendalia.com.model.SnatchOrderCarListResp;
import qhzc.zendalia.com.model.SubmitClaimProofReq;
import qhzc.zendalia.com.model.SubmitClaimProofResp;
import qhzc.zendalia.com.model.SubmitLicenseOrderMessageReq;
import qhzc.zendalia.com.model.SubmitLicenseOrderMessageResp;
import qhzc.zendalia.com.model.SubscribeLiveRoomReq;
import qhzc.zendalia.com.model.SupplyTpcCarOwnerDataReq;
import qhzc.zendalia.com.model.SupportByCarIdReq;
import qhzc.zendalia.com.model.SupportByCarIdResp;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import qhzc.zendalia.com.model.TPCustomedNowUseLeaseAmountInfoReq;
import qhzc.zendalia.com.model.TPSearchCarReq;
import qhzc.zendalia.com.model.ThirdCarCertificateReq;
import qhzc.zendalia.com.model.ThirdCarCertificateResp;
import qhzc.zendalia.com.model.ThirdCarParkBusinessReq;
import qhzc.zendalia.com.model.ThirdCarParkCancelReq;
import qhzc.zendalia.com.model.ThirdCarParkReq;
import qhzc.zendalia.com.model.ThirdOrderDepositInfoReq;
import qhzc.zendalia.com.model.ThirdOrderDepositInfoResp;
import qhzc.zendalia.com.model.ThirdpartyCityReq;
import qhzc.zendalia.com.model.ThirdpartyCityResp;
import qhzc.zendalia.com.model.TimeshareBizStateReq;
import qhzc.zendalia.com.model.TocRefundRuleResp;
import qhzc.zendalia.com.model.TrafficExcActReq;
import qhzc.zendalia.com.model.TrafficExcActResp;
import qhzc.zendalia.com.model.UnOperTimeListReq;
import qhzc.zendalia.com.model.UnOperTimeListResp;
import qhzc.zendalia.com.model.UnboundAppLoginAuthResp;
import qhzc.zendalia.com.model.UnfinishedOrderCountReq;
import qhzc.zendalia.com.model.UnfinishedOrderCountResp;
import qhzc.zendalia.com.model.UpdateCarStatusFromBluetoothCacheReq;
import qhzc.zendalia.com.model.UpdateCarStatusFromBluetoothCacheResp;
import qhzc.zendalia.com.model.UpdateEmergencyContactReq;
import qhzc.zendalia.com.model.UpdateThirdCarPriceReq;
import qhzc.zendalia.com.model.UpdateUserExtInfoReq;
import qhzc.zendalia.com.model.UpdateUserExtInfoResp;
import qhzc.zendalia.com.model.UseableCouponReq;
import qhzc.zendalia.com.model.UseableCouponResp;
import qhzc.zendalia.com.model.UserInvoiceAddressPageListReq;
import qhzc.zendalia.com.model.UserInvoiceAddressPageListResp;
import qhzc.zendalia.com.model.UserInvoiceHeadPageListReq;
import qhzc.zendalia.com.model.UserInvoiceHeadPageListResp;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.model.VehLicenseSubscribeTimeReq;
import qhzc.zendalia.com.model.VehLicenseSubscribeTimeResp;
import qhzc.zendalia.com.model.VehicleDepositPayReq;
import qhzc.zendalia.com.model.VieForOrderReq;
import qhzc.zendalia.com.model.VieForOrderResp;
import qhzc.zendalia.com.model.WechatAuthCallBackReq;
import qhzc.zendalia.com.model.WechatAuthCallBackResp;
import qhzc.zendalia.com.model.WithdrawRewardReq;
import qhzc.zendalia.com.model.WithdrawRewardResp;
import qhzc.zendalia.com.model.WxDepositWayStatusReq;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;
import qhzc.zendalia.com.model.WxInfoModel;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import com.zendalia.qhzc.bean.CompleteMessageModel;
import com.zendalia.qhzc.bean.GrayVersionResp;
import com.zendalia.qhzc.bean.NewCarListTypeResp;
import com.zendalia.qhzc.model.CompleteSelfMessageReq;
import com.zendalia.qhzc.model.GrayVersionReq;
import com.zendalia.qhzc.model.LongRentDepositPaidCheckReq;
import com.zendalia.qhzc.model.LongRentDepositPaidCheckResp;
import com.zendalia.qhzc.model.ProtocolsReq;
import com.zendalia.qhzc.model.ProtocolsResp;
import com.zendalia.qhzc.model.ProvisionListReq;
import com.zendalia.qhzc.model.ProvisionListResp;
import qhzc.zendalia.com.model.CheckOrderDateReq;
import qhzc.zendalia.com.model.CheckOrderDateResp;
import qhzc.zendalia.com.model.DepositWzPaidCheckResp;
import qhzc.zendalia.com.model.GetCheckDateResp;
import qhzc.zendalia.com.model.MyLongRentDepositDetailReq;
import qhzc.zendalia.com.model.QueryHotWordResp;
import qhzc.zendalia.com.model.SearchHotWordQueryReq;
import qhzc.zendalia.com.model.hourRent.HourRentCurrentCostResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderNoReq;
import qhzc.zendalia.com.ocrlibrary.bean.IdentityResultBean;
import qhzc.zendalia.com.model.CarDistanceReq;
import qhzc.zendalia.com.model.CarDistanceResp;
import qhzc.zendalia.com.model.OrderReturnCarReq;
import qhzc.zendalia.com.model.OrderReturnCarResp;
import qhzc.zendalia.com.model.hourRent.HourRentTipReq;
import qhzc.zendalia.com.model.hourRent.HourRentTipResp;
import qhzc.zendalia.com.model.hourRent.HourToDayPackageResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderHourConvertCalcResp;

/**
 * 业务接口定义.
 */
public interface BNApi {

    /**
     * zuche-intf-rent
     */
    String ZUCHE_INTF_RENT = "los/zuche-intf-rent.";
    /**
     * zuche-intf-order
     */
    String ZUCHE_INTF_ORDER = "los/zuche-intf-order.";
    /**
     * zuche-intf-web
     */
    String ZUCHE_INTF_WEB = "los/zuche-intf-web.";
    String ZUCHE_INTF_PAY = "los/zuche-intf-pay.";
    /**
     * Prefix for the login, session, logout, SMS and app-version operations. It names a different
     * service from ZUCHE_INTF_LIVE. So login under this prefix resolves to
     * los/zuche-intf-login.login, while liveLogin resolves to los/zuche-intf-live.login, even
     * though both end in the same operation name.
     */
    String ZUCHE_INTF_LOGIN = "los/zuche-intf-login.";
    /**
     * Holds the same string as ZUCHE_INTF_LOGIN, so checkLoginStatus and secLoginByMobile, which
     * reference this name, resolve to the same service as the other login calls. The two are
     * independent constants, so editing one moves only the endpoints that reference it and leaves
     * the others where they are.
     */
    String ZUCHE_INTF_LOGIN2 = "los/zuche-intf-login.";
    /**
     * union
     */
    String ZUCHE_INTF_UNION = "los/zuche-intf-union.";
    /**
     * extend
     */
    String ZUCHE_INTF_EXTEND = "los/zuche-intf-extend.";
    /**
     * live.
     */
    String ZUCHE_INTF_LIVE = "los/zuche-intf-live.";
    /**
     * sso.
     */
    String ZUCHE_INTF_SSO = "los/zuche-intf-sso.";

    /*
     *   长友租
     * ==========================================
     * ==========================================
     */

    //####  长友租的车查询 ####

    /**
     * 长友租价格聚合分享接口 cyzCarPriceGatherByIdService
     *
     * @param reqBody 请求体.
     * @return response.
     */
    @POST(ZUCHE_INTF_EXTEND + "cyzCarPriceGather")
    Observable<InMessage<CYZCarPriceGatherResp>> cyzCarPriceGather(@Body OutMessage<CYZCarPriceGatherReq> reqBody);

    /**
     * 长友租车查询
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_EXTEND + "usableCyzCar")
    Observable<InMessage<CYZUsableCarResp>> usableCyzCar(@Body OutMessage<CYZUsableCarReq> reqBody);

    /**
     * 立即订单试算
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "rentTrial")
    Observable<InMessage<RentTrialResp>> rentTrial(@Body OutMessage<RentCarReq> reqBody);

    /**
     * 立即订单试算
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_ORDER + "thirdRentTrial")
    Observable<InMessage<ThirdRentTrialResp>> thirdRentTrial(@Body OutMessage<RentCarReq> reqBody);

    /**
     * 图片分享 status1
     *
     * @param reqBody 请求体
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "queryCarModelTypeImageList")
    Observable<InMessage<CarImageByCarModelResp>> queryCarModelTypeImageList(@Body OutMessage<DetailCarImageByCarModelReq> reqBody);

    /**
     * 预约时间试算接口
     *
     * @param reqBody reqBody.
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "preferenceCarRentTrial")
    Observable<InMessage<RentTrialResp>> preferenceCarRentTrial(@Body OutMessage<RentCarReq> reqBody);


    /**
     * 个人中心基本信息 usable
     *
     * @param reqBody 请求体.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "queryProfile")
    Observable<InMessage<SelfMessageModel.ModelBean>> queryProfile(@Body OutMessage<SelfMessageReq> reqBody);

    /**
     * 订单数量显示 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "orderStatusCount")
    Observable<InMessage<OrderNum.ModelBean>> orderStatusCount(@Body OutMessage<SelfMessageReq> reqBody);

    /**
     * 查看图片 status2
     *
     * @param reqBody reqBody.
     * @return ret.
     */
    @POST(ZUCHE_INTF_WEB + "viewImage")
    Observable<InMessage<ViewImageModel.ModelBean>> viewImage(@Body OutMessage<ViewImagerReq> reqBody);

    /**
     * 上传头像 status1
     *
     * @param reqBody reqBody.
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "uploadHeadImg")
    Observable<InMessage<UploadHeadImgModel>> uploadHeadImg(@Body OutMessage<UploadHeadImgReq> reqBody);

    /**
     * 订单状态显示 status0
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_ORDER + "orderListAll")
    Observable<InMessage<OrderList>> orderListAll(@Body OutMessage<OrderStatuDisplay> reqBody);

    /**
     * 添加发票抬头 status0 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "addInvoice")
    Observable<InMessage<PostWithoutResponse.ModelBean>> addInvoice(@Body OutMessage<AddNoteHeadReq> reqBody);

    /**
     * 删除发票抬头 status0 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "deleteInvoice")
    Observable<InMessage<PostWithoutResponse.ModelBean>> deleteInvoice(@Body OutMessage<DeleteNotesHeadReq> reqBody);

    /**
     * 发票抬头查询 status0 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "queryInvoice")
    Observable<InMessage<NotesList.ModelBean>> queryInvoice(@Body OutMessage<SelfMessageReq> reqBody);

    /**
     * 地址查询 status1
     *
     * @param reqBody reqBody.
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "invoiceAddressQueryList")
    Observable<InMessage<AddressList.ModelBean>> invoiceAddressQueryList(@Body OutMessage<SelfMessageReq> reqBody);

    /**
     * 地址添加 status0 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "invoiceAddressAdd")
    Observable<InMessage<PostWithoutResponse.ModelBean>> invoiceAddressAdd(@Body OutMessage<AddNoteAddressReq> reqBody);

    /**
     * Takes the same AddNoteAddressReq as invoiceAddressAdd and returns the same
     * PostWithoutResponse.ModelBean. Only the operation name differs, so one request object can be
     * sent to either, and the method called is the only thing that chooses which server operation
     * runs.
     */
    @POST(ZUCHE_INTF_RENT + "addFinanceInvoiceAddress")
    Observable<InMessage<PostWithoutResponse.ModelBean>> addFinanceInvoiceAddress(@Body OutMessage<AddNoteAddressReq> reqBody);

    /**
     * Shares its request and reply types with invoiceAddressQueryList: SelfMessageReq in,
     * AddressList.ModelBean out. A list screen can therefore parse either reply with the same
     * code. The two differ only in the operation name after los/zuche-intf-rent.
     */
    @POST(ZUCHE_INTF_RENT + "queryFinanceInvoiceAddress")
    Observable<InMessage<AddressList.ModelBean>> queryFinanceInvoiceAddress(@Body OutMessage<SelfMessageReq> reqBody);

    /**
     * Pairs with invoiceAddressDelete the way addFinanceInvoiceAddress pairs with
     * invoiceAddressAdd. Both send the same DeleteNoteAddressReq and read the same
     * PostWithoutResponse.ModelBean, with only the path deciding which delete operation the server
     * performs.
     */
    @POST(ZUCHE_INTF_RENT + "delFinanceInvoiceAddress")
    Observable<InMessage<PostWithoutResponse.ModelBean>> delFinanceInvoiceAddress(@Body OutMessage<DeleteNoteAddressReq> reqBody);


    /**
     * 地址删除 status0 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "invoiceAddressDelete")
    Observable<InMessage<PostWithoutResponse.ModelBean>> invoiceAddressDelete(@Body OutMessage<DeleteNoteAddressReq> reqBody);

    /**
     * Unlike the two invoice list calls that follow, this reply type is the outer InvoiceListResp,
     * not a nested ModelBean. The InMessage payload is therefore parsed as the whole response
     * class, one level higher than in the next two methods.
     */
    @POST(ZUCHE_INTF_RENT + "customerInvoiceList")
    Observable<InMessage<InvoiceListResp>> customerInvoiceList(@Body OutMessage<InvoiceListReq> reqBody);

    /**
     * The payload is declared as the nested InvoiceInfoListResp.ModelBean, so the reply payload is
     * parsed straight into that inner class. Switching the declaration to the outer class would
     * change which JSON fields the converter expects at that level.
     */
    @POST(ZUCHE_INTF_RENT + "customerInvoiceInfoList")
    Observable<InMessage<InvoiceInfoListResp.ModelBean>> customerInvoiceInfoList(@Body OutMessage<InvoiceInfoListReq> reqBody);

    /**
     * The class name and the path both carry the spelling Histroy. The path text is sent exactly
     * as written, so changing it changes the URL posted to. getInvoiceHistoryList, further down,
     * posts to a differently spelled path but parses into this same ModelBean.
     */
    @POST(ZUCHE_INTF_RENT + "customerInvoiceHistroyList")
    Observable<InMessage<InvoiceHistroyListResp.ModelBean>> customerInvoiceHistroyList(@Body OutMessage<InvoiceHistroyListReq> reqBody);

    /**
     * 添加邮箱 stuats0
     *
     * @param reqBody reqBody.
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "addEamil")
    Observable<InMessage<AddMailModel>> addEmail(@Body OutMessage<AddMailReq> reqBody);

    /**
     * 查询个人中心订单取消次数 status 1 usable
     *
     * @param reqBody reqBody.
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "checkOrderCancelCount")
    Observable<InMessage<CancelOrderNumberModel.ModelBean>> checkOrderCancelCount(@Body OutMessage<SelfMessageReq> reqBody);

    /**
     * 查询信息是否完整 status1
     *
     * @param reqBody reqBody.
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "checkInfoComplete")
    Observable<InMessage<IsCompleteSelfMessageModel.ModelBean>> checkInfoComplete(@Body OutMessage<SelfMessageReq> reqBody);

    /**
     * 欠款明细 status1 usable
     *
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "queryDebtDetails")
    Observable<InMessage<DebtResp>> queryDebtDetails();

    /**
     * 更新 session
     *
     * @return .
     */
    @POST(ZUCHE_INTF_LOGIN + "updateSession")
    Observable<InMessage<UpdateSessionResp>> updateSession(@Body OutMessage<String> reqBody);

    /**
     * 获取支付包登录json字符串
     *
     * @param reqBody request body.
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "getAlipayInfoStr")
    Observable<InMessage<AliLoginInfoResp>> getAlipayInfoStr(@Body OutMessage<AliLoginInfoReq> reqBody);

    /**
     * 支付宝登陆成功认证
     *
     * @param reqBody AliUserAuthResult.
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "alipayUserAuthCallback")
    Observable<InMessage<AliUserAuthResp>> alipayUserAuthCallback(@Body OutMessage<AliUserAuthResult> reqBody);

    /**
     * 账单核对
     *
     * @param reqBody request body.
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "queryRentBill")
    Observable<InMessage<RentBillResp>> queryRentBill(@Body OutMessage<RentBillReq> reqBody);

    /**
     * 车辆检验确认
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_WEB + "queryCarCheckInfo")
    Observable<InMessage<CarCheckInfoResp>> queryCarCheckInfo(@Body OutMessage<CarCheckInfoReq> reqBody);


    /**
     * 获取全部提示信息
     *
     * @param reqBody reqbody.
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "findGlobalAttr")
    Observable<InMessage<ReinurseInfoResp>> findGlobalAttr(@Body OutMessage<ReinurseInfoReq> reqBody);

    /**
     * 获取退款规则文本.
     *
     * @param reqBody reqbody.
     * @return .
     */
    @POST(ZUCHE_INTF_ORDER + "getTocRefundRuleText")
    Observable<InMessage<TocRefundRuleResp>> getTocRefundRuleText(@Body OutMessage<Empty> reqBody);

    /**
     * 开具发票能力
     *
     * @param reqBody gson request.
     * @return gson response.
     */
    @POST(ZUCHE_INTF_RENT + "queryInvoiceOrder")
    Observable<InMessage<NotesTitleResp>> queryInvoiceOrder(@Body OutMessage<NotesTitleReq> reqBody);

    /**
     * 查询有哪些发票
     *
     * @param reqBody gson request.
     * @return gson response.
     */
    @POST(ZUCHE_INTF_RENT + "queryFinanceInvoiceHead")
    Observable<InMessage<NotesTitleResp>> queryFinanceInvoiceHead(@Body OutMessage<NotesTitleReq> reqBody);

    /**
     * 查询用户易账户.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "queryUmPayAccount")
    Observable<InMessage<AccountResp>> queryUmPayAccount(@Body OutMessage<AccountReq> reqBody);

    /**
     * 账户记录.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "queryPayAccountJnlDetail")
    Observable<InMessage<AccountRecordResp.ModelBean>> queryPayAccountJnlDetail(@Body OutMessage<AccountRecordReq> reqBody);

    /**
     * 支付.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_PAY + "accountPay")
    Observable<InMessage<InMessage<AccountPayResp>>> accountPay(@Body OutMessage<AccountPayReq> reqBody);

    /**
     * 生成token
     *
     * @param reqBody reqBody
     * @return InMessage<TokenResp.ModelBean>
     */
    @POST(ZUCHE_INTF_RENT + "genToken")
    Observable<InMessage<TokenResp.ModelBean>> genToken(@Body OutMessage<TokenReq> reqBody);

    /**
     * 清除标签
     * @param reqBody reqBody
     * @return InMessage<RemoveTagResp.ModelBean>
     */
    @POST(ZUCHE_INTF_RENT + "findNonLocalDeliverCfgInfo")
    Observable<InMessage<RemoveTagResp.ModelBean>> findNonLocalDeliverCfgInfo(@Body OutMessage<RemoveTagReq> reqBody);

    /**
     * 根据条件获取订单详情
     * @param reqBody reqBody
     * @return InMessage<LoginInfoResp>
     */
    @POST(ZUCHE_INTF_WEB + "queryOrderDetailFuse")
    Observable<InMessage<LoginInfoResp>> queryOrderDetailFuse(@Body OutMessage<LoginInfoReq> reqBody);

    /**
     * Page-list variant of the address queries above. It takes its own
     * UserInvoiceAddressPageListReq rather than SelfMessageReq, and parses the payload directly
     * into UserInvoiceAddressPageListResp instead of a nested ModelBean.
     */
    @POST(ZUCHE_INTF_RENT + "queryUserInvoiceAddressPageList")
    Observable<InMessage<UserInvoiceAddressPageListResp>> queryUserInvoiceAddressPageList(@Body OutMessage<UserInvoiceAddressPageListReq> reqBody);

    /**
     * Page-list query for invoice heads. Its request class, UserInvoiceHeadPageListReq, is also
     * the body of queryAllErOrder further down, so a change to that class alters what both calls
     * send.
     */
    @POST(ZUCHE_INTF_RENT + "queryUserInvoiceHeadPageList")
    Observable<InMessage<UserInvoiceHeadPageListResp>> queryUserInvoiceHeadPageList(@Body OutMessage<UserInvoiceHeadPageListReq> reqBody);

    /**
     * addFinanceInvoiceHead, delFinanceInvoiceHead and updateFinanceInvoiceHead all send an
     * InvoiceHeadModel and parse a FinanceInvoiceHeadResp. The operation name in the path is the
     * only thing telling the server whether to add, delete or update. The compiler therefore
     * cannot catch a model passed to the wrong one of the three.
     */
    @POST(ZUCHE_INTF_RENT + "addFinanceInvoiceHead")
    Observable<InMessage<FinanceInvoiceHeadResp>> addFinanceInvoiceHead(@Body OutMessage<InvoiceHeadModel> reqBody);

    /**
     * Same body and reply types as addFinanceInvoiceHead; it posts to
     * los/zuche-intf-rent.delFinanceInvoiceHead. The InvoiceHeadModel is the method's only
     * parameter, so whatever identifies the head to delete must already be set on that object.
     */
    @POST(ZUCHE_INTF_RENT + "delFinanceInvoiceHead")
    Observable<InMessage<FinanceInvoiceHeadResp>> delFinanceInvoiceHead(@Body OutMessage<InvoiceHeadModel> reqBody);

    /**
     * Third of the invoice-head trio, posting to los/zuche-intf-rent.updateFinanceInvoiceHead. It
     * uses the same model class as add and delete, so one InvoiceHeadModel instance can flow from
     * an edit form to any of the three calls without conversion.
     */
    @POST(ZUCHE_INTF_RENT + "updateFinanceInvoiceHead")
    Observable<InMessage<FinanceInvoiceHeadResp>> updateFinanceInvoiceHead(@Body OutMessage<InvoiceHeadModel> reqBody);

    /*
     *》》》》》》》》》》》》》用户信息管理模块（UM：User Management）
     */

    /**
     * 查询用户积分信息.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_RENT + "findIntegralInfo")
    Observable<InMessage<SelfIntegralResp>> findIntegralInfo(@Body OutMessage<SelfIntegralReq> reqBody);

    /**
     * 认证个人信息 无用了。
     *
     * @param reqBody reqBody
     * @return .
     */
    @Deprecated
    @POST(ZUCHE_INTF_RENT + "certifyUmUser")
    Observable<InMessage<UmUserResp>> certifyUmUser(@Body OutMessage<UmUserReq> reqBody);

    /**
     * 认证个人信息 无用了。
     *
     * @param reqBody reqBody.
     * @return .
     */
    @Deprecated
    @POST(ZUCHE_INTF_RENT + "certifyDrivingLicense")
    Observable<InMessage<DrivingLicenseResp>> certifyDrivingLicense(@Body OutMessage<DrivingLicenseReq> reqBody);

    /**
     * 上传人脸识别数据 无用了。
     *
     * @param reqBody reqBody
     * @return .
     */
    @Deprecated
    @POST(ZUCHE_INTF_RENT + "certifyFaceDetect")
    Observable<InMessage<FaceDetectResp>> certifyFaceDetect(@Body OutMessage<FaceDetectReq> reqBody);

    /**
     * 更新用户图片 无用了。
     *
     * @param reqBody reqBody
     * @return .
     */
    @Deprecated
    @POST(ZUCHE_INTF_RENT + "updateUserImage")
    Observable<InMessage<UpdateUserImageResp>> updateUserImage(@Body OutMessage<UpdateUserImageReq> reqBody);

    /**
     * 查询人工审核结果.
     *
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "queryAuditUserInfo")
    Observable<InMessage<ServiceReviewResp>> queryAuditUserInfo(@Body OutMessage<Empty> reqBody);

    /**
     * 查询信息是否完整 status 1
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "checkIdentityInfo")
    Observable<InMessage<CheckIdentityInfoFullResp>> checkIdentityInfo(@Body OutMessage<CheckIdentityInfoFullReq> reqBody);

    /**
     * 订单取消 status0 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "orderCancel")
    Observable<InMessage<PostWithoutResponse.ModelBean>> orderCancel(@Body OutMessage<CancelOrderReq> reqBody);

    /**
     * 订单取消信息显示 status0 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "getConfigDict")
    Observable<InMessage<CancelReasonModel.ModelBean>> getConfigDict(@Body OutMessage<CancleReasonListReq> reqBody);

    /**
     * 创建开票订单
     *
     * @param reqBody gson req.
     * @return gson res.
     */
    @POST(ZUCHE_INTF_RENT + "applyInvoiceOrder")
    Observable<InMessage<OpenNoteBean>> applyInvoiceOrder(@Body OutMessage<OpenNoteModel> reqBody);

    /**
     * 创建开票订单
     *
     * @param reqBody gson req.
     * @return gson res.
     */
    @POST(ZUCHE_INTF_RENT + "customerCreateInvoice")
    Observable<InMessage<OpenNoteBean>> customerCreateInvoice(@Body OutMessage<OpenNoteModel> reqBody);

    /**
     * 优惠券查询 status 0 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "findCoupon")
    Observable<InMessage<MyTicket.ModelBean>> findCoupon(@Body OutMessage<FindCouponReq> reqBody);

    /**
     * 查询图片 status1 usable
     *
     * @param reqBody reqBody
     * @return ret
     */
    @POST(ZUCHE_INTF_WEB + "queryImageListById")
    Observable<InMessage<StoreDetailImageModel.ModelBean>> queryImageListById(@Body OutMessage<StoreDetailImageReq> reqBody);

    /**
     * 查询门店信息(详情) status1 usable
     *
     * @param reqBody reqBody
     * @return ret
     */
    @POST(ZUCHE_INTF_RENT + "deptInfo")
    Observable<InMessage<StoreDetailModel.ModelBean>> deptInfo(@Body OutMessage<StoreDetailReq> reqBody);

    /**
     * 送车至点车辆范围查询 status 2 usable
     *
     * @param reqBody reqBody
     * @return ret
     */
    @POST(ZUCHE_INTF_RENT + "deliverScope")
    Observable<InMessage<TackCarRangeModel.ModelBean>> deliverScope(@Body OutMessage<CityRangeReq> reqBody);

    /**
     * 用户评价 status 0 usable
     *
     * @param reqBody reqBody
     * @return ret
     */
    @POST(ZUCHE_INTF_RENT + "evaluateOrder")
    Observable<InMessage<PostWithoutResponse.ModelBean>> evaluateOrder(@Body OutMessage<EvaluationNoteReq> reqBody);

    /**
     * 违章信息查询 status1 usable
     *
     * @param reqBody reqBody
     * @return ret
     */
    @POST(ZUCHE_INTF_RENT + "illegalInfo")
    Observable<InMessage<IllegalModel.ModelBean>> illegalInfo(@Body OutMessage<SelfMessageReq> reqBody);

    /**
     * 订单详情查询 status1 usable
     *
     * @param reqBody reqBody
     * @return ret
     */
    @POST(ZUCHE_INTF_RENT + "orderInfo")
    Observable<InMessage<OrderDetails.ModelBean>> orderInfo(@Body OutMessage<OrderDetailReq> reqBody);

    /**
     * 邀请码查询 status 1 usable
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "findInviteCode")
    Observable<InMessage<InviteCodeModel.ModelBean>> findInviteCode(@Body OutMessage<InviteCodeReq> reqBody);

    /**
     * 邀请码邀请用户查询 status 1 usable
     *
     * @param reqBody reqBody
     * @return ret
     */
    @POST(ZUCHE_INTF_RENT + "findInviteUserList")
    Observable<InMessage<InviteUserListModel.ModelBean>> findInviteUserList(@Body OutMessage<InviteUserListReq> reqBody);

    /**
     *分账查询 status 1 usable
     */
    @POST(ZUCHE_INTF_RENT + "transQry")
    Observable<InMessage<OrderStateModel.ModelBean>> transQry(@Body OutMessage<OrderStateReq> reqBody);

    /**
     * 查询逾期金额 status1 usable
     *
     * @return ret.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.debtAmtQuery")
    Observable<InMessage<CheckDebtResp>> debtAmtQuery(@Body OutMessage<CheckDebtReq> reqBody);

    /**
     * 查询提醒列表.
     *
     * @param reqBody req
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "orderRemindList")
    Observable<InMessage<OrderRemindResp>> orderRemindList(@Body OutMessage<OrderRemindReq> reqBody);

    /**
     * wx pay.
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "apppay")
    Observable<InMessage<WxInfoModel.ModelBean>> appPay(@Body OutMessage<AppPayReq> reqBody);

    /**
     * 获取租车天数.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_RENT + "getRentDays")
    Observable<InMessage<RentDayModel.ModelBean>> getRentDays(@Body OutMessage<RentDaysReq> reqBody);

    /**
     * 查询品牌车型.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_RENT + "carBrandQueryList")
    Observable<InMessage<AcSelectModel.ModelBean>> carBrandQueryList(@Body OutMessage<AcSelectReq> reqBody);

    /**
     * 查询支付方式.
     *
     * @param reqBody gson req.
     * @return gson resp.
     */
    @POST(ZUCHE_INTF_RENT + "payPathShift")
    Observable<InMessage<QueryPayMethod>> payPathShift(@Body OutMessage<PayMethodReq> reqBody);

    /**
     * 查询 银联、翼支付 开卡列表.
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "centersignQry")
    Observable<InMessage<OpenCardModel.ModelBean>> centersignQry(@Body OutMessage<CardListReq> reqBody);

    /**
     * 查询卡信息.
     *
     * @param reqBody reqBody
     * @return ret.
     */
    @POST(ZUCHE_INTF_RENT + "cardInfoQryByCardNo")
    Observable<InMessage<OpenCardModel.ModelBean>> cardInfoQryByCardNo(@Body OutMessage<CardMessageReq> reqBody);

    /**
     * 优惠码兑换.
     *
     * @param reqBody gson req.
     * @return gson res.
     */
    @POST(ZUCHE_INTF_RENT + "exchangeCoupon")
    Observable<InMessage<ExchangeCodeResp>> exchangeCoupon(@Body OutMessage<ExchangeCodeReq> reqBody);

    /**
     * 用户修改收件地址.
     *
     * @param reqBody gson req.
     * @return gson resp.
     */
    @POST(ZUCHE_INTF_RENT + "updateFinanceInvoiceAddress")
    Observable<InMessage<UpNotesAddResp>> updateFinanceInvoiceAddress(@Body OutMessage<UpNotesAddReq> reqBody);

    /**
     * 查询订单在线支付信息.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "getOrderOnlinePay")
    Observable<InMessage<OrderOnlineResp>> getOrderOnlinePay(@Body OutMessage<OrderOnlineReq> reqBody);

    /**
     * 获取用户芝麻授权信息.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "zhimaAuthInfoQuery")
    Observable<InMessage<ZmxyResp.ModelBean>> zhimaAuthInfoQuery(@Body OutMessage<ZmxyReq> reqBody);

    /**
     * General login under the login prefix, resolving to los/zuche-intf-login.login. Its reply
     * type, LoginResp, is shared with loginByMobile, so code handling a login result can serve
     * both entry points. loginByPwd and secLoginByMobile parse different classes.
     */
    @POST(ZUCHE_INTF_LOGIN + "login")
    Observable<InMessage<LoginResp>> login(@Body OutMessage<LoginReq> reqBody);

    /**
     * Sits under the order prefix rather than rent, where settlement lookups such as
     * loadAppSettleInfo live. The full path is therefore
     * los/zuche-intf-order.querySettleExceptionInfo, and its request and reply classes are used
     * only here.
     */
    @POST(ZUCHE_INTF_ORDER + "querySettleExceptionInfo")
    Observable<InMessage<QuerySettleExceptionInfoResp>> querySettleExceptionInfo(@Body OutMessage<QuerySettleExceptionInfoReq> reqBody);

    /**
     * Both the body and the typed payload are Empty, so callers wrap an Empty instance and nothing
     * call-specific is parsed from the reply. This call is under the rent prefix, while
     * fundAuthOrderAppFreeze is under the order prefix. Their URLs therefore differ in service
     * name as well as in operation.
     */
    @POST(ZUCHE_INTF_RENT + "fundAuthOrderUnFreeze")
    Observable<InMessage<Empty>> fundAuthOrderUnFreeze(@Body OutMessage<Empty> reqBody);

    /**
     * Sign step of the Alipay agreement calls. It uses the AliAvoidClosePay request and reply
     * classes, the query two methods below uses the AliAvoidCloseQuery classes, and unsign uses
     * its own. So the three calls share no types despite the shared agreement wording.
     */
    @POST(ZUCHE_INTF_PAY + "alipayAgreementSign")
    Observable<InMessage<AliAvoidClosePayResp>> alipayAgreementSign(@Body OutMessage<AliAvoidClosePayReq> reqBody);

    /**
     * Posts to los/zuche-intf-pay.alipayAgreementUnsign with its own AliAgreementUnsign request
     * and reply. It sits between the sign call and the sign-query call but is typed independently
     * of both.
     */
    @POST(ZUCHE_INTF_PAY + "alipayAgreementUnsign")
    Observable<InMessage<AliAgreementUnsignResp>> alipayAgreementUnsign(@Body OutMessage<AliAgreementUnsignReq> reqBody);

    /**
     * Status query for the agreement. It takes an AliAvoidCloseQueryReq, so a caller checking sign
     * status builds a different object from the one sent to alipayAgreementSign and reads a
     * different reply class.
     */
    @POST(ZUCHE_INTF_PAY + "alipayAgreementSignQry")
    Observable<InMessage<AliAvoidCloseQueryResp>> alipayAgreementSignQry(@Body OutMessage<AliAvoidCloseQueryReq> reqBody);

    /**
     * The payload is typed Object, so the converter builds a generic structure for the reply, and
     * any use of its contents needs casting. validateCar, near the end, sends the same
     * ValidateCarReq and declares the same Object reply, but posts to a different path.
     */
    @POST(ZUCHE_INTF_RENT + "uploadCheckCarInfo")
    Observable<InMessage<Object>> uploadCheckCarInfo(@Body OutMessage<ValidateCarReq> reqBody);

    /**
     * Posts a ReturnSettelReq to los/zuche-intf-rent.loadAppSettleInfo and parses a
     * ReturnSettelResp. Class names and the operation name differ and are each used as written.
     */
    @POST(ZUCHE_INTF_RENT + "loadAppSettleInfo")
    Observable<InMessage<ReturnSettelResp>> loadAppSettleInfo(@Body OutMessage<ReturnSettelReq> reqBody);

    /**
     * Posts to los/zuche-intf-rent.queryUseCarOBD. The other OBD lookups,
     * checkObdOilStatusByCarPlateNo and getObdOilByCarPlateNo, sit under the union prefix with
     * different request and reply types, so they are not interchangeable with this one.
     */
    @POST(ZUCHE_INTF_RENT + "queryUseCarOBD")
    Observable<InMessage<QueryUseCarOBDResp>> queryUseCarOBD(@Body OutMessage<QueryUseCarOBDReq> reqBody);

    /**
     * 校验订单支付信息.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "verifyOrderPayInfo")
    Observable<InMessage<VerifyOrderPayInfoRsp>> verifyOrderPayInfo(@Body OutMessage<VerifyOrderPayInfoReq> reqBody);


    /**
     * Uses its own AppCheckCarInfoQuery request and reply types, unlike uploadCheckCarInfo, which
     * sends ValidateCarReq and reads an untyped Object. Both are under the rent prefix.
     */
    @POST(ZUCHE_INTF_RENT + "appCheckCarInfoQuery")
    Observable<InMessage<AppCheckCarInfoQueryResp>> appCheckCarInfoQuery(@Body OutMessage<AppCheckCarInfoQueryReq> reqBody);

    /**
     * 自动还车.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "returnCarAuto")
    Observable<InMessage<ReturnCarAutoResp>> returnCarAuto(@Body OutMessage<ReturnCarAutoReq> reqBody);

    /**
     * 水印广告接口.
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "showSRAdvertList")
    Observable<InMessage<ShowAdResp>> showSRAdvertList(@Body OutMessage<ShowAdReq> reqBody);

    /**
     * 异地还车.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "returnCarAutoThird")
    Observable<InMessage<ReturnCarAutoResp>> returnCarAutoThird(@Body OutMessage<ReturnCarAutoReq> reqBody);

    /**
     * 查询钱包余额
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.queryUserBalance")
    Observable<InMessage<QueryUserBalanceResp>> queryUserBalance(@Body OutMessage<QueryUserBalanceReq> reqBody);

    /**
     * 钱包退款
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.refund")
    Observable<InMessage<RefundResp>> walletRefund(@Body OutMessage<RefundReq> reqBody);

    /**
     * 查询可用余额明细列表
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.queryAvailableBalanceList")
    Observable<InMessage<BalanceListResp>> queryAvailableBalanceList(@Body OutMessage<BalanceListReq> reqBody);

    /**
     * 预充值明细
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.preDetails")
    Observable<InMessage<PrepayListResp>> preDetails(@Body OutMessage<PrepayListReq> reqBody);

    /**
     * 退款明细
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.refundMainQry")
    Observable<InMessage<ReimburseResp>> refundMainQry(@Body OutMessage<ReimburseReq> reqBody);

    /**
     * 退款进度查询
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.refundOrderQry")
    Observable<InMessage<RefundOrderQryResp>> refundOrderQry(@Body OutMessage<RefundOrderQryReq> reqBody);

    /**
     * 预充值申请
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "apprecharge")
    Observable<InMessage<ApprechargeResp>> apprecharge(@Body OutMessage<ApprechargeReq> reqBody);

    /**
     * 查询充值金明细
     *
     * @param reqBody request.
     * @return response
     */
    @POST(ZUCHE_INTF_PAY+"wallet.depositDetails")
    Observable<InMessage<DepositDetailsResp>>depositDetails(@Body OutMessage<DepositDetailsReq>reqBody);
    /**
     * 查询退款
     *
     * @param reqBody request.
     * @return response
     */
    @POST(ZUCHE_INTF_PAY+"wallet.refundOperate")
    Observable<InMessage<RefundOperateResp>>refundOperate(@Body OutMessage<RefundOperateReq>reqBody);
    /**
     * 无感开门广告
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "showAdvertList")
    Observable<InMessage<AdvertiResp>> showAdvertList(@Body OutMessage<AdvertReq> reqBody);

    /**
     * Prepayment under the union prefix. prepayPayWZ, near the end, takes the same PrepayPayReq
     * and returns the same PrepayPayResp but uses the pay prefix. The two therefore differ only in
     * URL: los/zuche-intf-union.prepayPay versus los/zuche-intf-pay.prepayPayWZ.
     */
    @POST(ZUCHE_INTF_UNION+"prepayPay")
    Observable<InMessage<PrepayPayResp>>prepayPay(@Body OutMessage<PrepayPayReq> reqBody);

    /**
     * 我的保证金详情(新)
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION +"myDepositDetailV2")
    Observable<InMessage<MyDepositDetailResp>>myDepositDetailV2(@Body OutMessage<MyDepositDetailReq> reqBody);

    /**
     * 预览租车会员服务（新）
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION +"preCheckUserV2")
    Observable<InMessage<PreCheckUserResp>>preCheckUserV2(@Body OutMessage<PreCheckUserReq>reqBody);

    /**
     * 查询风险码
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "hitUserIdentityIsBlack")
    Observable<InMessage<RiskCodeResp>> hitUserIdentityIsBlack(@Body OutMessage<Empty> reqBody);

    /**
     * 查询认证方式
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "queryIdentifyMethod")
    Observable<InMessage<QueryIdentifyMethodResp>> queryIdentifyMethod(@Body OutMessage<Empty> reqBody);

    /**
     * 保存紧急联系人数据
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "updateEmergencyContact")
    Observable<InMessage<Empty>> updateEmergencyContact(@Body OutMessage<UpdateEmergencyContactReq> reqBody);

    /**
     * 身份证认证
     * @param reqBody req
     * @return resp
     */
    @POST(ZUCHE_INTF_RENT + "certifyUserIdentity")
    Observable<InMessage<Empty>> certifyUserIdentity(@Body OutMessage<CertifyUserReq> reqBody);

    /**
     * 驾驶证认证
     * @param reqBody req
     * @return resp
     */
    @POST(ZUCHE_INTF_RENT + "certifyDrLicense")
    Observable<InMessage<Empty>> certifyDrLicense(@Body OutMessage<DrivingLicenseReq> reqBody);

    /**
     * 港澳台证件认证
     * @param reqBody req
     * @return resp
     */
    @POST(ZUCHE_INTF_RENT + "certifyForeignUser")
    Observable<InMessage<Empty>> certifyForeignUser(@Body OutMessage<ForeignUserReq> reqBody);

    /**
     * 查询风控动态认证
     * @param reqBody req
     * @return resp
     */
    @POST(ZUCHE_INTF_RENT + "certifyIdentityControl")
    Observable<InMessage<IdentityControlResp>> certifyIdentityControl(@Body OutMessage<IdentityControlReq> reqBody);

    /**
     * ocr保存用户行为
     * @param reqBody req
     * @return resp
     */
    @POST(ZUCHE_INTF_RENT + "saveOcrOperLog")
    Observable<InMessage<Empty>> saveOcrOperLog(@Body OutMessage<IdentityStatisticsReq> reqBody);

    /**
     * 获取活体识别请求参数 status:1 usable
     * @param reqBody req
     * @return resp
     */
    @POST(ZUCHE_INTF_RENT + "getLivenessRecognizeParam")
    Observable<InMessage<LivenessParamsBean>> getLivenessRecognizeParam(@Body OutMessage<LivenessParamReq> reqBody);

    /**
     * status1 usable
     * @param reqBody req
     * @return resp
     */
    @POST(ZUCHE_INTF_RENT + "validateImageLiving")
    Observable<InMessage<ValidateImageLivingResp>> validateImageLiving(@Body OutMessage<ValidateImageLivingReq> reqBody);

    /**
     * 检查后台是否要求人脸检测 status:3
     * @param reqBody req
     * @return resp
     */
    @POST(ZUCHE_INTF_RENT + "checkIsNeedFaceDetect")
    Observable<InMessage<CheckIsNeedFaceDetectResp>> checkIsNeedFaceDetect(@Body OutMessage<CheckIsNeedFaceDetectReq> reqBody);

    /**
     *  查询用户积分获取详情
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "findIntegralOrderList")
    Observable<InMessage<AccPointsResp>> findIntegralOrderList(@Body OutMessage<AccPointsReq> reqBody);

    /**
     * 查询客服信息
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryCustServiceInfo")
    Observable<InMessage<CustServiceInfoResp.ModelBean>> queryCustServiceInfo(@Body OutMessage<CustServiceInfoReq> reqBody);



    /**
     * Posts to los/zuche-intf-rent.checkReletSta with CheckReletSta types. The trial and submit
     * calls that follow use the separate ReletCarTrial and ReletCarSubmit classes, so nothing
     * parsed here can be passed straight on to them.
     */
    @POST(ZUCHE_INTF_RENT + "checkReletSta")
    Observable<InMessage<CheckReletStaResp>> checkReletSta(@Body OutMessage<CheckReletStaReq> reqBody);

    /**
     * 续租试算接口
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "orderModifyRentTrial")
    Observable<InMessage<ReletCarTrialResp>> orderModifyRentTrial(@Body OutMessage<ReletCarTrialReq> reqBody);

    /**
     * Same ReletCarTrialReq and ReletCarTrialResp as orderModifyRentTrial above; only the
     * operation name differs. The caller picks between the two trials by which method it invokes,
     * not by anything inside the request.
     */
    @POST(ZUCHE_INTF_RENT + "thirdOrderModifyRentTrial")
    Observable<InMessage<ReletCarTrialResp>> thirdOrderModifyRentTrial(@Body OutMessage<ReletCarTrialReq> reqBody);

    /**
     * 续租提交接口
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "orderModify")
    Observable<InMessage<ReletCarSubmitResp>> reletCarSubmit(@Body OutMessage<ReletCarSubmitReq> reqBody);

    /**
     * Pairs with reletCarSubmit, which posts the same types to los/zuche-intf-rent.orderModify.
     * That path differs from modifyOrder further down, which posts orderModify under the order
     * prefix (los/zuche-intf-order.orderModify) with OrderModify classes. So the two orderModify
     * operations reach different services.
     */
    @POST(ZUCHE_INTF_RENT + "thirdOrderModify")
    Observable<InMessage<ReletCarSubmitResp>> thirdReletCarSubmit(@Body OutMessage<ReletCarSubmitReq> reqBody);

    /**
     * Takes the same CarOutReq as carOut below but declares an Empty payload instead of
     * CarOutResp. One request object can be sent to either, but only carOut yields typed reply
     * data.
     */
    @POST(ZUCHE_INTF_RENT + "carOutThirdToOwner")
    Observable<InMessage<Empty>> carOutThirdToOwner(@Body OutMessage<CarOutReq> reqBody);

    /**
     * Posts to los/zuche-intf-rent.carOut and parses the payload into CarOutResp.
     * carOutThirdToOwner, just above, is the variant with the same body and an Empty reply.
     */
    @POST(ZUCHE_INTF_RENT + "carOut")
    Observable<InMessage<CarOutResp>> carOut(@Body OutMessage<CarOutReq> reqBody);

    /**
     * 支付宝-冻结
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_ORDER + "fundAuthOrderAppFreeze")
    Observable<InMessage<AliFrozenAssetsResp>> fundAuthOrderAppFreeze(@Body OutMessage<AliFrozenAssetsReq> reqBody);

    /**
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_RENT + "getSesameCreditStatus")
    Observable<InMessage<SesameCreditStatus>> getSesameCreditStatus(@Body OutMessage<Object> reqBody);

    /**
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_ORDER + "getAuthStatus")
    Observable<InMessage<SesameCreditStatus>> getAuthStatus(@Body OutMessage<AuthStatuReq> reqBody);

    /**
     * 保证金缴纳检查
     *
     * @param reqBody 请求参数
     * @return 返回值
     */
    @POST(ZUCHE_INTF_UNION +"depositPaidCheck")
    Observable<InMessage<DepositPaidCheckResp>> depositPaidCheck(@Body  OutMessage<Empty> reqBody);

    /**
     * 车辆押金查询
     */
    @POST(ZUCHE_INTF_EXTEND + "queryNonselfCarDeposit")
    Observable<InMessage<NonselfCarDepositResp>> queryNonselfCarDeposit(@Body OutMessage<NonselfCarDepositReq> outMessage);

    /**
     * Deposit lookup under the order prefix. queryNonselfCarDeposit, above, is under the extend
     * prefix with Nonself classes, so the two are distinct endpoints with distinct request and
     * reply types.
     */
    @POST(ZUCHE_INTF_ORDER + "thirdOrderDepositInfo")
    Observable<InMessage<ThirdOrderDepositInfoResp>> thirdOrderDepositInfo(@Body OutMessage<ThirdOrderDepositInfoReq> reqBody);

    /**
     * 移动端登录.
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_LOGIN + "loginByMobile")
    Observable<InMessage<LoginResp>> loginByMobile(@Body OutMessage<LoginByMobileReq> reqBody);

    /**
     * 租车会员入口增强版.
     */
    @POST(ZUCHE_INTF_UNION + "getMemberStatusV2")
    Observable<InMessage<GetMemberStatusResp>> getMemberStatusV2(@Body OutMessage<GetMemberStatusReq> reqBody);

    /**
     * The request type is written in full because the simple name RentCarReq is already imported
     * from com.zendalia.qhzc.model, and rentTrial, thirdRentTrial and preferenceCarRentTrial use that
     * class. Importing this second RentCarReq as well would not compile. Swapping which one is
     * imported would change the body type those three trial calls accept.
     */
    @POST(ZUCHE_INTF_UNION + "rentCar")
    Observable<InMessage<RentCarResp>> rentCar(@Body OutMessage<qhzc.zendalia.com.model.RentCarReq> reqBody);
    /**
     * Differs from rentCar only in its operation name. Both send the fully qualified
     * qhzc.zendalia.com.model.RentCarReq and parse RentCarResp, so code that builds the order can
     * choose the endpoint last without changing the request.
     */
    @POST(ZUCHE_INTF_UNION + "thirdRentCar")
    Observable<InMessage<RentCarResp>> thirdRentCar(@Body OutMessage<qhzc.zendalia.com.model.RentCarReq> reqBody);

    @POST(ZUCHE_INTF_UNION + "settleOrder")
    Observable<InMessage<SettleOrderResp>> settleOrder(@Body OutMessage<SettleOrderReq> req);

    /**
     * Posts to los/zuche-intf-union.queryOrderBaseInfo. It is one of several order lookups spread
     * across prefixes, alongside orderInfo under rent and queryOrderDetail under order, and each
     * declares its own reply class.
     */
    @POST(ZUCHE_INTF_UNION + "queryOrderBaseInfo")
    Observable<InMessage<QueryOrderBaseInfoResp>> queryOrderBaseInfo(@Body OutMessage<QueryOrderBaseInfoReq> req);

    /**
     * The Java name drops the underscores of the path, which is sent exactly as written:
     * los/zuche-intf-union.getOrderDetail_v_3_2_2. Renaming the method changes nothing on the
     * wire, but editing the string changes the endpoint.
     */
    @POST(ZUCHE_INTF_UNION + "getOrderDetail_v_3_2_2")
    Observable<InMessage<GetOrderDetailResp>> getOrderDetailV322(@Body OutMessage<GetOrderDetailReq> req);

    /**
     * Saves an evaluation under the order prefix and reads back an OrderCommentResp.
     * queryOrderEvaluationDetail, further down, reads evaluations through the separate
     * OrderCommentView classes.
     */
    @POST(ZUCHE_INTF_ORDER + "saveOrderEvaluation")
    Observable<InMessage<OrderCommentResp>> saveOrderEvaluation(@Body OutMessage<OrderCommentReq> reqBody);

    /**
     * Sends a CouponSendReq and parses a CouponSendResp. These class names do not echo the
     * operation name in the path, so searching for shareOrderToAcquireCoupon will not find the
     * types it uses.
     */
    @POST(ZUCHE_INTF_UNION + "shareOrderToAcquireCoupon")
    Observable<InMessage<CouponSendResp>> shareOrderToAcquireCoupon(@Body OutMessage<CouponSendReq> reqBody);

    /**
     * Posts to los/zuche-intf-union.getBlueToothInfo with GetBlueToothInfo types. The Bluetooth
     * status and location updates further down use UpdateCarStatusFromBluetoothCache classes
     * instead.
     */
    @POST(ZUCHE_INTF_UNION + "getBlueToothInfo")
    Observable<InMessage<GetBlueToothInfoResp>> getBlueToothInfo(@Body OutMessage<GetBlueToothInfoReq> req);

    /**
     * Posts to los/zuche-intf-union.getCouponCode with dedicated GetCouponCode classes. It is
     * separate from exchangeCoupon under the rent prefix, which uses the ExchangeCode request and
     * reply.
     */
    @POST(ZUCHE_INTF_UNION + "getCouponCode")
    Observable<InMessage<GetCouponCodeResp>> getCouponCode(@Body OutMessage<GetCouponCodeReq> req);

    /**
     * Sends an OrderPickCarReq, but the reply is parsed as GetNowadayOrderResp, the same class
     * getNowadayOrder returns. A pick-up result and a current-order lookup can therefore be
     * handled by the same code.
     */
    @POST(ZUCHE_INTF_UNION + "orderPickCar")
    Observable<InMessage<GetNowadayOrderResp>> orderPickCar(@Body OutMessage<OrderPickCarReq> req);

    /**
     * Notice lookup under the union prefix with dedicated ReturnCarParkNotice types.
     * returnCarPayNotice, further down, is under the order prefix and has its own request and
     * reply classes.
     */
    @POST(ZUCHE_INTF_UNION + "returnCarParkNotice")
    Observable<InMessage<ReturnCarParkNoticeResp>> returnCarParkNotice(@Body OutMessage<ReturnCarParkNoticeReq> reqBody);


    /**
     * Posts to los/zuche-intf-union.queryVehicleCarStatus. queryRentedCarStatus and
     * getObdOilByCarPlateNo parse QueryCarStatusByCarNoResp instead, so this reply class is not
     * interchangeable with theirs.
     */
    @POST(ZUCHE_INTF_UNION + "queryVehicleCarStatus")
    Observable<InMessage<QueryVehicleCarStatusResp>> queryVehicleCarStatus(@Body OutMessage<QueryVehicleCarStatusReq> req);

    /**
     * queryVehicleStateInfoNow and queryVehicleStateInfoHistory take the same
     * QueryVehicleStateInfoReq and parse the same QueryVehicleStateInfoResp. The chosen endpoint
     * alone decides whether the Now or the History operation runs, and one parser serves both.
     */
    @POST(ZUCHE_INTF_UNION + "queryVehicleStateInfoNow")
    Observable<InMessage<QueryVehicleStateInfoResp>> queryVehicleStateInfoNow(@Body OutMessage<QueryVehicleStateInfoReq> req);

    /**
     * Score query posting to los/zuche-intf-union.queryVehicleStateScore. It shares no types with
     * the state-info pair around it.
     */
    @POST(ZUCHE_INTF_UNION + "queryVehicleStateScore")
    Observable<InMessage<QueryVehicleStateScoreResp>> queryVehicleStateScore(@Body OutMessage<QueryVehicleStateScoreReq> req);

    /**
     * The request and reply classes are OuteStatisticsReq and OuteStatisticsResp, named
     * differently from the operation queryVehicleRouteStatistics. Each is used as written, and the
     * path is what selects the server operation.
     */
    @POST(ZUCHE_INTF_UNION + "queryVehicleRouteStatistics")
    Observable<InMessage<OuteStatisticsResp>> queryVehicleRouteStatistics(@Body OutMessage<OuteStatisticsReq> req);

    /**
     * History half of the pair started by queryVehicleStateInfoNow. Any field added to
     * QueryVehicleStateInfoReq is sent by both calls, and any change to QueryVehicleStateInfoResp
     * alters how both replies are read.
     */
    @POST(ZUCHE_INTF_UNION + "queryVehicleStateInfoHistory")
    Observable<InMessage<QueryVehicleStateInfoResp>> queryVehicleStateInfoHistory(@Body OutMessage<QueryVehicleStateInfoReq> req);

    /**
     * Posts to los/zuche-intf-union.refreshPosition with dedicated RefreshPosition types. As with
     * settleOrder, the parameter name req has no effect on the request.
     */
    @POST(ZUCHE_INTF_UNION + "refreshPosition")
    Observable<InMessage<RefreshPositionResp>> refreshPosition(@Body OutMessage<RefreshPositionReq> req);

    /**
     * Sends a QueryCleanFeedbackReq and parses a QueryCleanFeedbackResp. The two feedback calls
     * below send the separate CommitCleanFeedbackReq and CommitDissatisfiedCleanFeedbackReq, so
     * none of these types are shared.
     */
    @POST(ZUCHE_INTF_UNION + "firstWorkerOrderResult")
    Observable<InMessage<QueryCleanFeedbackResp>> firstWorkerOrderResult(@Body OutMessage<QueryCleanFeedbackReq> reqBody);

    /**
     * 清洁反馈
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "addNewFirstOrderFeedback")
    Observable<InMessage<CommitCleanFeedbackResp>> addNewFirstOrderFeedback(@Body OutMessage<CommitCleanFeedbackReq> reqBody);

    /**
     * 对清洁不满意
     * @param reqBody req
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "updateNewFirstOrderFeedback")
    Observable<InMessage<CommitDissatisfiedCleanFeedbackResp>> updateNewFirstOrderFeedback(@Body OutMessage<CommitDissatisfiedCleanFeedbackReq> reqBody);

    /**
     * Dictionary lookup under the union prefix with QueryDataDict types. queryMulitDicList,
     * further down, reads option lists under the web prefix with different classes.
     */
    @POST(ZUCHE_INTF_UNION + "queryDataDict")
    Observable<InMessage<QueryDataDictResp>> queryDataDict(@Body OutMessage<QueryDataDictReq> reqBody);

    /**
     * Posts to los/zuche-intf-union.queryCarBanDescribe. queryCarBanRuleByPlateNo, below, is a
     * separate operation that returns CarBanSeparateRuleVo.
     */
    @POST(ZUCHE_INTF_UNION + "queryCarBanDescribe")
    Observable<InMessage<QueryCarBanDescribeResp>> queryCarBanDescribe(@Body OutMessage<QueryCarBanDescribeReq> req);
    /**
     * 生成订单页面信息
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "getConfirmPageParam")
    Observable<InMessage<GetConfirmPageParamResp>> getConfirmPageParam(@Body OutMessage<Empty> reqBody);

    /**
     * 支付云订单交易查询
     */
    @POST(ZUCHE_INTF_RENT + "paycloudOrderTransQry")
    Observable<InMessage<PaycloudOrderTransQryResp>> paycloudOrderTransQry(@Body OutMessage<PaycloudOrderTransQryReq> request);

    /**
     * 停车场站点列表
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "parkStationslist")
    Observable<InMessage<ParkStationslistResp>> parkStationslist(@Body OutMessage<ParkStationslistReq> reqBody);

    /**
     * 退押申请
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "myDepositRefundApply")
    Observable<InMessage<MyDepositRefundApplyResp>> myDepositRefundApply(@Body OutMessage<MyDepositRefundApplyReq> reqBody);
    /**
     * 添加意见和反馈.
     *
     * @param reqBody 请求.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "addMemberFeedback")
    Observable<InMessage<FeedbackResp>> addMemberFeedback(@Body OutMessage<FeedbackReq> reqBody);

    /**
     * 取消用车.
     *
     * @param reqBody .
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "cancelOrderSum")
    Observable<InMessage<CancelOrderSumResp>> cancelOrderSum(@Body OutMessage<CancelOrderSumReq> reqBody);

    /**
     * Read side of saveOrderEvaluation, under the same order prefix. The next two methods both
     * post to queryOrderEvaluationConfigs but declare different reply classes, so the one a caller
     * invokes decides which fields are parsed from a reply on that path.
     */
    @POST(ZUCHE_INTF_ORDER + "queryOrderEvaluationDetail")
    Observable<InMessage<OrderCommentViewResp>> queryOrderEvaluationDetail(@Body OutMessage<OrderCommentViewReq> reqBody);

    /**
     * 查询清洁反馈标签配置 status 1 .
     */
    @POST(ZUCHE_INTF_ORDER + "queryOrderEvaluationConfigs")
    Observable<InMessage<CleanFeedbackLabelsResp>> queryCleanFeedbackLabels(@Body OutMessage<CleanFeedbackLabelsReq> reqBody);

    /**
     * 评价标签和静默时间查询
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryOrderEvaluationConfigs")
    Observable<InMessage<OrderEvaluationConfigsResp>> queryOrderEvaluationConfigs(@Body OutMessage<OrderEvaluationConfigsReq> reqBody);

    /**
     * 查询城市下面的停车场
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "getParkListByCityName")
    Observable<InMessage<GetParkListByCityNameResp>> getParkListByCityName(@Body OutMessage<GetParkListByCityNameReq> reqBody);

    /**
     * 查询城市下面的停车场
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "queryParkListAndAvaliableCarNumByAdCode")
    Observable<InMessage<GetParkListByCityNameResp>> queryParkListAndAvaliableCarNumByAdCode(@Body OutMessage<GetParkListByCityNameReq> reqBody);

    /**
     * 按城市编号查询停车场
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "getParkListByCityId")
    Observable<InMessage<GetParkListByCityNameResp>> getParkListByCityId(@Body OutMessage<GetParkListByCityNameReq> reqBody);

    /**
     * 附近城市可预定的停车场显示
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "queryNeighborCityParkList")
    Observable<InMessage<GetParkListByCityNameResp>> queryNeighborCityParkList(@Body OutMessage<GetParkListByCityNameReq> reqBody);

    /**
     * 查询城市下未运营的停车场
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "queryNonSelfCarParkingList")
    Observable<InMessage<QueryNonSelfCarParkListResp>> queryNonSelfCarParkingList(@Body OutMessage<GetParkListByCityNameReq> reqBody);

    /**
     * 根据地区查询剩余停车位数量
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "getParkSpaceRemainderByadCode")
    Observable<InMessage<GetParkListByCityNameResp>> getParkSpaceRemainderByadCode(@Body OutMessage<GetParkListByCityNameReq> reqBody);

    /**
     * 查询所有城市下面的停车场
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryCityParkListAllByCityId")
    Observable<InMessage<GetParkListByCityNameResp>> queryCityParkListAllByCityId(@Body OutMessage<GetParkListByCityNameReq> reqBody);

    /**
     * 点击搜索.
     *
     * @param reqBody 请求.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "searchCar")
    Observable<InMessage<ParkBean>> searchCar(@Body OutMessage<SearchCarReq> reqBody);

    /**
     * 查询附近停车场
     *
     * @param reqBody 请求.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "searchNearParkCarList")
    Observable<InMessage<SearchCarByParkNoResp>> searchNearParkCarList(@Body OutMessage<SearchCarByParkNoReq> reqBody);

    /**
     * 查询驾校详情.
     *
     * @param reqBody 请求.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "checkParkedShopInfo")
    Observable<InMessage<CheckParkedShopInfoResp>> checkParkedShopInfo(@Body OutMessage<CheckParkedShopInfoReq> reqBody);

    /**
     * 获取计价规则属性
     *
     * @param reqBody 请求.
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "getPricingRule")
    Observable<InMessage<GetPricingRuleResp>> getPricingRule(@Body OutMessage<GetPricingRuleReq> reqBody);


    /**
     * Under the union prefix. Its reply type, QueryIllegalVehicleListResp, is separate from the
     * ShortAndShareIllegal classes that queryShortAndShareIllegalList uses further down.
     */
    @POST(ZUCHE_INTF_UNION + "queryIllegalVehicleList")
    Observable<InMessage<QueryIllegalVehicleListResp>> queryIllegalVehicleList(@Body OutMessage<QueryIllegalVehicleListReq> reqBody);

    /**
     * 车辆控制
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "carControlByCus")
    Observable<InMessage<CarControlResp>> carControlByCus(@Body OutMessage<CarControlReq> reqBody);

    /**
     * 命令结果查询
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryCommandResult")
   Observable<InMessage<QueryCommandResultResp>>  queryCommandResult(@Body OutMessage<QueryCommandResultReq> reqBody);

    /**
     * 蓝牙车辆状态更新.
     * @param reqBody.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "updateCarStatusByBluetooth")
    Observable<InMessage<UpdateCarStatusFromBluetoothCacheResp>> updateCarStatusByBluetooth(@Body OutMessage<UpdateCarStatusFromBluetoothCacheReq> reqBody);

    /**
     * new蓝牙车辆状态更新.
     * @param reqBody.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "updateCarStatusByNewBluetooth")
    Observable<InMessage<UpdateCarStatusFromBluetoothCacheResp>> updateCarStatusByNewBluetooth(@Body OutMessage<UpdateCarStatusFromBluetoothCacheReq> reqBody);


    /**
     * new 蓝牙车辆地理位置更新.
     * @param reqBody.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "updateCarLocationByNewBluetooth")
    Observable<InMessage<UpdateCarStatusFromBluetoothCacheResp>> updateCarLocationByNewBluetooth(@Body OutMessage<UpdateCarStatusFromBluetoothCacheReq> reqBody);

    /**
     * 开门距离
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "getUnlockDoorDistance")
    Observable<InMessage<GetUnlockDoorDistanceResp>> getUnlockDoorDistance(@Body OutMessage<GetUnlockDoorDistanceReq> reqBody);

    /**
     * 获取轨迹站点数据
     * @param reqBody.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "getTrackDataOfOrder")
    Observable<InMessage<GetTrackDataOfOrderResp>>getTrackDataOfOrder(@Body OutMessage<GetTrackDataOfOrderReq> reqBody);

    /**
     * 查询租用车辆状态
     * @param reqBody.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "queryRentedCarStatus")
    Observable<InMessage<QueryCarStatusByCarNoResp>> queryRentedCarStatus(@Body OutMessage<QueryCarStatusByCarNoReq> reqBody);

    /**
     * Shares GetNowadayOrderResp with orderPickCar. getNowadayOrderV1, below, posts to
     * getNowadayOrder_V1 and parses ProgressOrderResp, so the two similarly named calls are not
     * interchangeable.
     */
    @POST(ZUCHE_INTF_UNION + "getNowadayOrder")
    Observable<InMessage<GetNowadayOrderResp>> getNowadayOrder(@Body OutMessage<GetNowadayOrderReq> reqBody);
    /**
     * 短信验证码修改手机号第一步
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "modifyPhoneBySmsCodeStep1")
    Observable<InMessage<LoginByPwdResp>> modifyPhoneBySmsCodeStep1(@Body OutMessage<ModifyPhoneBySmsCodeStep1Req> reqBody);

    /**
     * findMaxDiscountMopActivityLabel and findUseableMopActivityCount send the same
     * MaxDiscountMopReq. One request can be built once and posted to both, and they return
     * MaxDiscountMopResp and MaxDiscountCountMopResp respectively.
     */
    @POST(ZUCHE_INTF_UNION + "findMaxDiscountMopActivityLabel")
    Observable<InMessage<MaxDiscountMopResp>> findMaxDiscountMopActivityLabel(@Body OutMessage<MaxDiscountMopReq> reqBody);

    /**
     * 获取可用优惠券个数
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "findUseableMopActivityCount")
    Observable<InMessage<MaxDiscountCountMopResp>> findUseableMopActivityCount(@Body OutMessage<MaxDiscountMopReq> reqBody);


    /**
     * 根据日期获取车辆可预定范围.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_UNION + "queryAppointTimeOfSeven")
    Observable<InMessage<AppointBookFsScheduleResp>> queryAppointTimeOfSeven(@Body OutMessage<AppointBookFsScheduleReq> reqBody);

    /**
     * 查询停车场可预住车辆
     *
     * @param reqBody 请求体.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_UNION + "queryParkWitchCarNumber")
    Observable<InMessage<ParkBean>> queryParkWitchCarNumber(@Body OutMessage<QueryParkReq> reqBody);

    /**
     * 查询营地信息
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_UNION + "findParkStationSimplifyDetail")
    Observable<InMessage<ParkStationSimplifyDetailResp>> findParkStationSimplifyDetail(@Body OutMessage<QueryParkReq> reqBody);

    /**
     * 未完成订单信息
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_UNION + "getOrderCount")
    Observable<InMessage<UnfinishedOrderCountResp>> getOrderCount(@Body OutMessage<UnfinishedOrderCountReq> reqBody);

    /**
     * 小红点
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_UNION + "getNowadayOrder_V1")
    Observable<InMessage<ProgressOrderResp>> getNowadayOrderV1(@Body OutMessage<ProgressOrderReq> reqBody);

    /**
     * 保存建议
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_UNION + "saveParkAdvise")
    Observable<InMessage<Empty>> saveParkAdvise(@Body OutMessage<ParkAdviseReq> reqBody);

    /**
     * 查询车辆库存
     *
     * @param reqBody .
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "queryCarStockResult")
    Observable<InMessage<CarStockResultResp>> queryCarStockResult(@Body OutMessage<CarStockResultReq> reqBody);

    /**
     * status3 用户分享.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_ORDER + "createReserveShareOrder")
    Observable<InMessage<ReserveShareOrderResp>> createReserveShareOrder(@Body OutMessage<ReserveShareOrderReq> reqBody);

    /**
     * 查询是否存在红包.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "queryRedEnvelopeCity")
    Observable<InMessage<QueryRedEnvelopeCityResp>> queryRedEnvelopeCity(@Body OutMessage<QueryRedEnvelopeCityReq> reqBody);

    /**
     * 邀请好友领红包获取用户任务
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "handleShareOrderTask")
    Observable<InMessage<HandleShareOrderTaskResp>> handleShareOrderTask(@Body OutMessage<HandleShareOrderTaskReq> reqBody);

    /**
     * 理赔退押申请记录查询
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryClaimRefundProcessList")
    Observable<InMessage<ClaimRefundResp>> queryClaimRefundProcessList(@Body OutMessage<ClaimRefundReq> reqBody);

    /**
     * 根据车牌号获取车辆分时/非分时状态
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryCarBanRuleByPlateNo")
    Observable<InMessage<CarBanSeparateRuleVo>> queryCarBanRuleByPlateNo(@Body OutMessage<CarBanRuleByPlateNoReq> reqBody);

    /**
     * 申请理赔核验并创建申请单
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "createClaimProof")
    Observable<InMessage<CreateClaimProofResp>> createClaimProof(@Body OutMessage<CreateClaimProofReq> reqBody);

    /**
     * 提交理赔证明
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "submitClaimProof")
    Observable<InMessage<SubmitClaimProofResp>> submitClaimProof(@Body OutMessage<SubmitClaimProofReq> reqBody);

    /**
     * 查询订单违章欠款
     */
    @POST(ZUCHE_INTF_ORDER + "queryOrderVioloationDebt")
    Observable<InMessage<OrderViolationDebtResp>> queryOrderVioloationDebt(@Body OutMessage<OrderViolationDebtReq> reqBody);

    /**
     * 违章异常押金支付
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "illegalDepositPay")
    Observable<InMessage<IllegalDepositPayResp>> illegalDepositPay(@Body OutMessage<IllegalDepositPayReq> reqBody);


    /**
     * 异常订单显示详情
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryLicenseOrderEnterByOrder")
    Observable<InMessage<LicenseOrderEnterByOrderResp>> queryLicenseOrderEnterByOrder(@Body OutMessage<LicenseOrderEnterByOrderReq> reqBody);

    /**
     * 通过车牌查询用户违章证件信息
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryIlleagalForLicense")
    Observable<InMessage<IlleagalForLicenseResp>> queryIlleagalForLicense(@Body OutMessage<IlleagalForLicenseReq> reqBody);

    /**
     * 查询订单证件信息
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryLicenseForOrder")
    Observable<InMessage<IlleagalForLicenseResp>> queryLicenseForOrder(@Body OutMessage<IlleagalForLicenseReq> reqBody);

    /**
     * 正常订单查询年检信息
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "addLicenseOrderByOrder")
    Observable<InMessage<AddLicenseOrderResp>> addLicenseOrderByOrder(@Body OutMessage<AddLicenseOrderReq> reqBody);

    /**
     * 异常订单保存年检信息
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "saveLicenseOrderMessage")
    Observable<InMessage<AddLicenseOrderResp>> saveLicenseOrderMessage(@Body OutMessage<AddLicenseOrderReq> reqBody);

    /**
     * 提交到车企
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "submitLicenseOrderMessage")
    Observable<InMessage<SubmitLicenseOrderMessageResp>> submitLicenseOrderMessage(@Body OutMessage<SubmitLicenseOrderMessageReq> reqBody);

    /**
     * 年检反馈上报
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "addLicenseOrderReturnExpress")
    Observable<InMessage<LicenseOrderReturnExpressResp>> addLicenseOrderReturnExpress(@Body OutMessage<LicenseOrderReturnExpressReq> reqBody);

    /**
     * 获取年检详情页面数据
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryLicenseOrderDetail")
    Observable<InMessage<LicenseOrderDetailResp>> queryLicenseOrderDetail(@Body OutMessage<LicenseOrderDetailReq> reqBody);

    /**
     * 已开通租车服务城市、停车场查询接口.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "queryBusinessOpenCity")
    Observable<InMessage<QueryOpenCityListResp>> queryBusinessOpenCity(@Body OutMessage<QueryOpenCityListReq> reqBody);


    /**
     * 租车服务所有城市接口.
     * @param reqBody .

     */
    @POST(ZUCHE_INTF_UNION + "findAllCitiesForApp")
    Observable<InMessage<AllCitiesListResp>>findAllCitiesForApp(@Body OutMessage<Empty> reqBody);

    /**
     * 根据区域code查询城市和对应停车场.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "getCityByAdCode")
    Observable<InMessage<OpenedCityBean>> getCityByAdCode(@Body OutMessage<QueryOpenCityReq> reqBody);

    /**
     * 查看评价.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "priceCommentView")
    Observable<InMessage<PriceCommentResp>> priceCommentView(@Body OutMessage<PriceCommentReq> reqBody);

    /**
     * 注册.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "checkUserIsRegist")
    Observable<InMessage<CheckUserIsRegistResp>> checkUserIsRegist(@Body OutMessage<CheckUserIsRegistReq> reqBody);

    /** 测试是否可用，停车还车用.*/
    @POST(ZUCHE_INTF_UNION + "shareOrderCarInCheck")
    Observable<InMessage<ShareOrderCarInCheckResp>> shareOrderCarInCheck(@Body OutMessage<ShareOrderCarInCheckReq> reqBody);

    /**
     * 首页入口条件检测
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "checkUserBeforeRentCar")
    Observable<InMessage<CheckUserBeforeRentCarResp>> checkUserBeforeRentCar(@Body OutMessage<CheckUserBeforeRentCarReq> reqBody);

    /**
     * 还车结算接口.
     *
     * @param reqBody req
     * @return res.
     */
    @POST(ZUCHE_INTF_UNION + "orderReturnCarSettle")
    Observable<InMessage<OrderReturnCarSettleResp>> orderReturnCarSettle(@Body OutMessage<OrderReturnCarSettleReq> reqBody);

    /**
     * 查询最近停车场.
     *
     * @param reqBody req
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "findNearestParkByUserPosition")
    Observable<InMessage<NearestParkResp>> findNearestParkByUserPosition(@Body OutMessage<NearestParkReq> reqBody);

    /**
     * 查询违章列表.
     *
     * @param reqBody req
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "queryShortAndShareIllegalList")
    Observable<InMessage<ShortAndShareIllegalListResp>> queryShortAndShareIllegalList(@Body OutMessage<ShortAndShareIllegalListReq> reqBody);

    /**
     * 查询违章详情.
     *
     * @param reqBody req
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "queryShortAndShareIllegalInfo")
    Observable<InMessage<IllegalBean>> queryShortAndShareIllegalInfo(@Body OutMessage<ShortAndShareIllegalInfoReq> reqBody);

    /**
     * 罚金申请退款.
     *
     * @param reqBody req
     * @return ret.
     */
    @POST(ZUCHE_INTF_UNION + "illegalApplyRefund")
    Observable<InMessage<IllegalApplyRefundResp>> illegalApplyRefund(@Body OutMessage<IllegalApplyRefundReq> reqBody);

    /**
     * 查询是否有未读消息.
     */
    @POST(ZUCHE_INTF_UNION + "getUserUnreadMessageStatus")
    Observable<InMessage<IllegalApplyRefundResp>> getUserUnreadMessageStatus(@Body OutMessage reqBody);

    /**
     * 根据用户ID获取用钱包的退款信息
     *
     * @param reqBody request.
     * @return response.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.refundInfo.query")
    Observable<InMessage<RefundInfoQueryResp>> refundInfoQuery(@Body OutMessage<RefundInfoQueryReq> reqBody);

    /**
     * 保存用钱包银行卡信息
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_PAY + "wallet.refundCard.submit")
    Observable<InMessage<RefundCardSubmitResp>> refundCardSubmit(@Body OutMessage<RefundCardSubmitReq> reqBody);

    /**
     * 保证金差额退款申请.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_UNION + "depositRefundDifferApply")
    Observable<InMessage<DepositRefundDifferApplyResp>> depositRefundDifferApply(@Body OutMessage<DepositRefundDifferApplyReq> reqBody);


    /**
     * 获取机构使用信息.
     *
     * @param reqBody .
     * @return resp.
     */
    @POST(ZUCHE_INTF_RENT + "getCustomedNowUseLeaseAmountInfo")
    Observable<InMessage<CustomedNowUseLeaseAmountInfoResp>> getCustomedNowUseLeaseAmountInfo(@Body OutMessage<CustomizedNowUseLeaseAmountInfoReq> reqBody);


    /**
     * 查询自营和非分时车型关联承租金额
     *
     * @param reqBody request
     * @return response
     */
    @POST(ZUCHE_INTF_RENT + "getNowUseLeaseAmountInfo")
    Observable<InMessage<CustomedNowUseLeaseAmountInfoResp>> getNowUseLeaseAmountInfo(@Body OutMessage<CustomizedNowUseLeaseAmountInfoReq> reqBody);


    /**
     * 查询自营和三方车型关联承租金额
     *
     * @param reqBody request
     * @return response
     */
    @POST(ZUCHE_INTF_RENT + "getThridCarNowUseLeaseAmountInfo")
    Observable<InMessage<CustomedNowUseLeaseAmountInfoResp>> getThirdCarNowUseLeaseAmountInfo(@Body OutMessage<TPCustomedNowUseLeaseAmountInfoReq> reqBody);

    // 与上一个方法请求同一接口
    @POST(ZUCHE_INTF_RENT + "getThridCarNowUseLeaseAmountInfo")
    Observable<InMessage<CustomedNowUseLeaseAmountInfoResp>> getThirdCarNowUseLeaseAmountInfoAlt(@Body OutMessage<TPCustomedNowUseLeaseAmountInfoReq> reqBody);

    /**
     * 实时优惠活动接口接口.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "hitMaxDiscountMopActivityList")
    Observable<InMessage<MaxDiscountMopActivityListResp>> hitMaxDiscountMopActivityList(@Body OutMessage<MaxDiscountMopActivityListReq> reqBody);

    /**
     * 查询当前可预约次数.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "queryShortRentAppointCount")
    Observable<InMessage<QueryShortRentAppointCountResp>> queryShortRentAppointCount(@Body OutMessage<QueryShortRentAppointCountReq> reqBody);

    /**
     * 查询预约记录.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "queryAppointSchedule")
    Observable<InMessage<QueryAppointScheduleResp>> queryAppointSchedule(@Body OutMessage<QueryAppointScheduleOldReq> reqBody);

    /**
     * Both appointment queries parse QueryAppointScheduleResp. queryAppointSchedule, above, takes
     * QueryAppointScheduleOldReq, while this one takes QueryAppointScheduleReq, so callers must
     * build the request class that matches the method.
     */
    @POST(ZUCHE_INTF_UNION + "queryAppointScheduleAll")
    Observable<InMessage<QueryAppointScheduleResp>> queryAppointScheduleAll(@Body OutMessage<QueryAppointScheduleReq> reqBody);

    /**
     * 查询评论列表.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "priceCommentList")
    Observable<InMessage<PriceCommentListResp>> priceCommentList(@Body OutMessage<PriceCommentListReq> reqBody);

    /**
     * 优惠折扣标签.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "findMaxDiscountMopActivityLabelList")
    Observable<InMessage<DiscountListResp>> findMaxDiscountMopActivityLabelList(@Body OutMessage<DiscountListReq> reqBody);

    /**
     * 使用密码登录.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "loginByPwd")
    Observable<InMessage<LoginByPwdResp>> loginByPwd(@Body OutMessage<LoginByPwdReq> reqBody);

    /**
     * Posts to los/zuche-intf-union.checkUmFreeCarRemind with its own types. addParkFreeCarRemind,
     * below, uses separate AddParkFreeCarRemind classes.
     */
    @POST(ZUCHE_INTF_UNION + "checkUmFreeCarRemind")
    Observable<InMessage<CheckUmFreeCarRemindResp>> checkUmFreeCarRemind(@Body  OutMessage<CheckUmFreeCarRemindReq> reqBody);
    /**
     * 扫码开柜免押同意
     */
    @POST(ZUCHE_INTF_UNION + "addParkFreeCarRemind")
    Observable<InMessage<AddParkFreeCarRemindResp>> addParkFreeCarRemind(@Body  OutMessage<AddParkFreeCarRemindReq> reqBody);
    /**
     * 微信缴纳押金方式状态接口.
     */
    @POST(ZUCHE_INTF_UNION + "checkUnneedDepsoit")
    Observable<InMessage<WxDepositWayStatusResp>> checkUnneedDepsoit(@Body  OutMessage<WxDepositWayStatusReq> reqBody);
    /**
     * 创建微信分Scode
     */
    @POST(ZUCHE_INTF_ORDER + "createPayScoreOrder")
    Observable<InMessage<CreatePayScoreOrderResp>> createPayScoreOrder(@Body OutMessage<CreatePayScoreOrderReq> reqBody);

    /**
     * 获取付款状态
     */
    @POST(ZUCHE_INTF_ORDER + "getPayScoreStatus")
    Observable<InMessage<GetPayScoreStatusResp>> getPayScoreStatus(@Body OutMessage<GetPayScoreStatusReq> reqBody);



    /**
     * 获取支付宝授权信息.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "getAuthQueryStr")
    Observable<InMessage<GetAuthQueryStrResp>> getAuthQueryStr(@Body OutMessage<GetAuthQueryStrReq> reqBody);

    /**
     * 查询信息是否完整.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "checkAuthStatus")
    Observable<InMessage<CheckAuthStatusResp>> checkAuthStatus(@Body OutMessage<CheckAuthStatusReq> reqBody);

    /**
     * 微信授权回调.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "wechatAuthCallBack")
    Observable<InMessage<WechatAuthCallBackResp>> wechatAuthCallBack(@Body OutMessage<WechatAuthCallBackReq> reqBody);

    /**
     * 判断是否有共享汽车招募页面权限.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "queryTpcRecruitSwitch")
    Observable<InMessage<QueryTpcRecruitSwitchResp>> queryTpcRecruitSwitch(@Body OutMessage<Empty> reqBody);

    /**
     * 判断是否有线下授权登录.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "queryAppLoginAuthInfo")
    Observable<InMessage<QueryAppLoginAuthResp>> queryAppLoginAuthInfo(@Body OutMessage<Empty> reqBody);

    /**
     * 解绑定线下取用登录.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "unboundAppLoginAuth")
    Observable<InMessage<UnboundAppLoginAuthResp>> unboundAppLoginAuth(@Body OutMessage<Empty> reqBody);

    /**
     * 根据参数查找车型ID
     *
     * @param reqBody 请求体.
     * @return 参数ret.
     */
    @POST(ZUCHE_INTF_UNION + "thirdpartySearchCar")
    Observable<InMessage<ParkBean>> thirdpartySearchCar(@Body OutMessage<TPSearchCarReq> reqBody);

    /**
     * 根据城市ID查找城市、停车场分享车辆显示.
     *
     * @param reqBody 请求体.
     * @return 参数ret.
     */
    @POST(ZUCHE_INTF_UNION + "getParkSpaceByCityId")
    Observable<InMessage<ParkSpaceByCityIdResp>> getParkSpaceByCityId(@Body OutMessage<ParkSpaceByCityIdReq> reqBody);

    /**
     * 查询车主收入列表.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_ORDER + "queryCarOwnerOrderList")
    Observable<InMessage<QueryCarOwnerOrderListResp>> queryCarOwnerOrderList(@Body OutMessage<QueryCarOwnerOrderListReq> reqBody);

    /**
     * 查询车主收入列表数量.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_ORDER + "queryCarOwnerOrderCount")
    Observable<InMessage<QueryCarOwnerOrderCountResp>> queryCarOwnerOrderCount(@Body OutMessage<Empty> reqBody);


    /**
     * 查询车主收入列表订单金额.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_ORDER + "queryOrderDetail")
    Observable<InMessage<QueryOrderDetailResp>> queryOrderDetail(@Body OutMessage<QueryOrderDetailReq> reqBody);


    /**
     * 查询车主订单收益.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_ORDER + "queryCarOwnerIncomeDetail")
    Observable<InMessage<OwnerIncomeDetailResp>> queryCarOwnerIncomeDetail(@Body OutMessage<OwnerIncomeDetailReq> reqBody);

    /**
     * 查询车主订单油量.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_ORDER + "queryCarOilDetail")
    Observable<InMessage<QueryCarOilDetailResp>> queryCarOilDetail(@Body OutMessage<OwnerIncomeDetailReq> reqBody);


    /**
     * 查询车主出车图片上传记录.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_ORDER + "queryCarPictureDetail")
    Observable<InMessage<QueryCarPictureDetailResp>> queryCarPictureDetail(@Body OutMessage<QueryCarPictureDetailReq> reqBody);

    /**
     * 车主确认还车.
     *
     * @param reqBody gson req.
     * @return gson resp.
     */
    @POST(ZUCHE_INTF_EXTEND + "orderReturnCarConfirm")
    Observable<InMessage<OrderReturnCarConfirmResp>> orderReturnCarConfirm(@Body OutMessage<OrderReturnCarConfirmReq> reqBody);


    /**
     * 查询新车主个人中心信息.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_PAY + "carOwnerCenter")
    Observable<InMessage<CarOwnerCenterResp>> carOwnerCenter(@Body OutMessage<Empty> reqBody);

    /**
     * 新车主个人中心查询总收益.
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_PAY + "carOwnerTotalIncomeCapital")
    Observable<InMessage<CarOwnerTotalIncomeCapitalResp>> carOwnerTotalIncomeCapital(@Body OutMessage<CarOwnerTotalIncomeCapitalReq> reqBody);

    /**
     * 查询车型关联延期.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_EXTEND + "queryOwneredCarExtendList")
    Observable<InMessage<OwneredCarExtendListResp>> queryOwneredCarExtendList(@Body OutMessage<OwneredCarExtendListReq> reqBody);

    /**
     * 查询车辆延期申请状态.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_EXTEND + "queryOwneredCarExtendStatus")
    Observable<InMessage<MasterSelectPlateResp>> queryOwneredCarExtendStatus(@Body OutMessage<Empty> reqBody);

    /**
     * 查询用户的调度申请列表.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_EXTEND + "queryCarAdjustList")
    Observable<InMessage<CarAdjustListResp>> queryCarAdjustList(@Body OutMessage<CarAdjustListReq> reqBody);

    /**
     * 查询经销商证件信息.
     *
     * @param reqBody req.
     * @return resp.
     */
    @POST(ZUCHE_INTF_EXTEND + "queryThirdCarCertificate")
    Observable<InMessage<ThirdCarCertificateResp>> queryThirdCarCertificate(@Body OutMessage<ThirdCarCertificateReq> reqBody);

    /**
     * 查询可预约时间段.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_WEB + "queryVehLicenseSubscribeTime")
    Observable<InMessage<VehLicenseSubscribeTimeResp>> queryVehLicenseSubscribeTime(@Body OutMessage<VehLicenseSubscribeTimeReq> reqBody);

    /**
     * 查询可预约时间段.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "queryLicenseOrderTimeQuantum")
    Observable<InMessage<VehLicenseSubscribeTimeResp>> queryLicenseOrderTimeQuantum(@Body OutMessage<VehLicenseSubscribeTimeReq> reqBody);

    /**
     * 取消年检订单.
     *
     * @param reqBody .
     * @return .
     */
    @POST(ZUCHE_INTF_UNION + "cancleLicenseOrder")
    Observable<InMessage<CancelLicenseOrderResp>> cancleLicenseOrder(@Body OutMessage<CancelLicenseOrderReq> reqBody);

    /**
     * 查询是否有签署记录.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "checkIsSignRecord")
    Observable<InMessage<CheckIsSignRecordResp>> checkIsSignRecord(@Body OutMessage<Empty> reqBody);

    /**
     * 获取定制租车选项列表.
     */
    @POST(ZUCHE_INTF_WEB + "queryMulitDicList")
    Observable<InMessage<QueryMulitDicListResp>> queryMulitDicList(@Body OutMessage<QueryMulitDicListReq> reqBody);

    /**
     *  上传地图状态数据.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "logLocationMessage")
    Observable<InMessage<Empty>> logLocationMessage(@Body OutMessage<LogLocationReq> reqBody);

    /**
     * 三方个人信息
     */
    @POST(ZUCHE_INTF_RENT + "updateUserExtInfo")
    Observable<InMessage<UpdateUserExtInfoResp>> updateUserExtInfo(@Body OutMessage<UpdateUserExtInfoReq> reqBody);

    /**
     * 查询转运协议状态
     */
    @POST(ZUCHE_INTF_RENT + "checkProvisionAccept")
    Observable<InMessage<CheckProvisionAcceptResp>> checkProvisionAccept(@Body OutMessage<CheckProvisionAcceptReq> reqBody);

    /**
     * 年检协议签署
     */
    @POST(ZUCHE_INTF_RENT + "acceptProvision")
    Observable<InMessage<AcceptProvisionResp>> acceptProvision(@Body OutMessage<AcceptProvisionReq> reqBody);

    /**
     * 中信会员签署
     */
    @POST(ZUCHE_INTF_PAY + "wallet.citicMemberSignApply")
    Observable<InMessage<CiticMemberSignApplyResp>> citicMemberSignApply(@Body OutMessage<CiticMemberSignApplyReq> reqBody);


    /**
     * The spaces inside the generic brackets have no effect. The call posts a UseableCouponReq to
     * los/zuche-intf-union.queryUseableCoupon. It is separate from findUseableMopActivityCount,
     * which counts through the MaxDiscount classes.
     */
    @POST(ZUCHE_INTF_UNION + "queryUseableCoupon")
    Observable<InMessage< UseableCouponResp>> queryUseableCoupon(@Body OutMessage< UseableCouponReq> reqBody);

    /**
     * 还车缴费通知.
     * */
    @POST(ZUCHE_INTF_ORDER + "returnCarPayNotice")
    Observable<InMessage<ReturnCarPayNoticeResp>> returnCarPayNotice(@Body OutMessage<ReturnCarPayNoticeReq> reqBody);

    /**
     * 车辆押金缴纳.
     * */
    @POST(ZUCHE_INTF_RENT + "vehicleDepositPay")
    Observable<InMessage<IllegalDepositPayResp>> vehicleDepositPay(@Body OutMessage<VehicleDepositPayReq> reqBody);

    /**
     * 查询用户对应的车成就.
     * */
    @POST(ZUCHE_INTF_RENT + "queryCurrentAchieveByUmNo")
    Observable<InMessage<QueryCurrentAchieveByUmNoResp>> queryCurrentAchieveByUmNo(@Body OutMessage<QueryCurrentAchieveByUmNoReq> reqBody);

    /**
     * 积分查询列表接口
     * */
    @POST(ZUCHE_INTF_PAY + "cashbackListQuery")
    Observable<InMessage<CashbackListQueryResp>> cashbackListQuery(@Body OutMessage<CashbackListQueryReq> reqBody);

    /**
     * 解绑企业
     * */
    @POST(ZUCHE_INTF_UNION + "removeCurrentBindEnterprise")
    Observable<InMessage<RemoveCurrentBindEnterpriseResp>> removeCurrentBindEnterprise(@Body OutMessage<RemoveCurrentBindEnterpriseReq> reqBody);


    /**
     * 新登陆检测.
     * */
    @POST(ZUCHE_INTF_LOGIN2 + "checkLoginStatus")
    Observable<InMessage<CheckLoginStatusResp>> checkLoginStatus(@Body OutMessage<CheckLoginStatusReq> reqBody);

    /**
     * 获取保险信息
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "hitInsurance")
    Observable<InMessage< HitInsuranceResp>> hitInsurance(@Body OutMessage<HitInsuranceReq> reqBody);

    /**
     * 获取车主分享标题内容
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "configurableText")
    Observable<InMessage< ConfigurableTextResp>> configurableText(@Body OutMessage<ConfigurableTextReq> reqBody);

    /**
     * 获取认证保险信息
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "hitInsuranceForCert")
    Observable<InMessage< HitInsuranceForCertResp>> hitInsuranceForCert(@Body OutMessage<HitInsuranceForCertReq> reqBody);

    /**
     * queryOilDetail, near the end, sends the same OilDetailReq and parses the same OilDetailResp
     * under the rent prefix. The URLs are los/zuche-intf-union.getOilDetailByOrderNoNew and
     * los/zuche-intf-rent.queryOilDetail.
     */
    @POST(ZUCHE_INTF_UNION + "getOilDetailByOrderNoNew")
    Observable<InMessage< OilDetailResp>> getOilDetailByOrderNoNew(@Body OutMessage<OilDetailReq> reqBody);

    /**
     * Parses the same CarImageByCarModelResp as queryCarModelTypeImageList. That call sends
     * DetailCarImageByCarModelReq under the rent prefix, while this one sends
     * CarImageByCarModelReq under union.
     */
    @POST(ZUCHE_INTF_UNION + "getCarImageByCarModel")
    Observable<InMessage< CarImageByCarModelResp>> getCarImageByCarModel(@Body OutMessage<CarImageByCarModelReq> reqBody);

    /**
     * queryObdOilStatus, near the end, has the same ObdOilStatusReq and ObdOilStatusResp under the
     * rent prefix. A caller switching between them changes only the URL.
     */
    @POST(ZUCHE_INTF_UNION + "checkObdOilStatusByCarPlateNo")
    Observable<InMessage< ObdOilStatusResp>> checkObdOilStatusByCarPlateNo(@Body OutMessage<ObdOilStatusReq> reqBody);

    /**
     * 奖励提现详情
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_PAY + "wallet.withdrawReward")
    Observable<InMessage< WithdrawRewardResp>> withdrawReward(@Body OutMessage<WithdrawRewardReq> reqBody);

    /**
     * 微信支付详情
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "mallPay")
    Observable<InMessage< PayDataBean>> mallPay(@Body OutMessage<H5CashierDeskReq> reqBody);

    /**
     * 查询奖励目录
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_PAY + "queryRewardCatalog")
    Observable<InMessage< QueryRewardCatalogResp>> queryRewardCatalog(@Body OutMessage<QueryRewardCatalogReq> reqBody);

    /**
     * 客户登出
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_LOGIN + "logout")
    Observable<InMessage<LogoutResp>> logout(@Body OutMessage<LogoutReq> reqBody);


    /**
     * 抢单车列表.
     * @param reqBody .
     */
    @POST(ZUCHE_INTF_EXTEND + "snatchOrderCarList")
    Observable<InMessage<SnatchOrderCarListResp>> snatchOrderCarList(@Body OutMessage<SnatchOrderCarListReq> reqBody);

    /**
     * 抢单.
     * @param reqBody .
     */
    @POST(ZUCHE_INTF_RENT + "vieForOrder")
    Observable<InMessage<VieForOrderResp>> vieForOrder(@Body OutMessage<VieForOrderReq> reqBody);


    /**
     * 定制租车列表查询.
     * */
    @POST(ZUCHE_INTF_EXTEND + "queryOrderCustomMadeList")
    Observable<InMessage<QueryOrderCustomMadeListResp>> queryOrderCustomMadeListInProgress(@Body OutMessage<QueryOrderCustomMadeListReq> reqBody);

    /**
     * 定制租车列表查询.
     * */
    @POST(ZUCHE_INTF_EXTEND + "queryCarOwnerOrderCustomMadeList")
    Observable<InMessage<QueryOrderCustomMadeListResp>> queryOrderCustomMadeListCompleted(@Body OutMessage<QueryOrderCustomMadeListReq> reqBody);

    /**
     *  定制租车计算价钱.
     * */
    @POST(ZUCHE_INTF_RENT + "customMadeCalc")
    Observable<InMessage<CustomMadeCalcResp>> customMadeCalc(@Body OutMessage<CustomMadeCalcReq> reqBody);

    /**
     * 定制租车预设价格.
     * */
    @POST(ZUCHE_INTF_EXTEND + "calcGuidePriceListForApp")
    Observable<InMessage<GuidePriceListResp>> calcGuidePriceListForApp(@Body OutMessage<GuidePriceListReq> reqBody);

    /**
     * queryThirdpartyCity, near the end, uses the same ThirdpartyCityReq and ThirdpartyCityResp
     * under the rent prefix. This one posts to los/zuche-intf-union.checkThirdpartyService.
     */
    @POST(ZUCHE_INTF_UNION +"checkThirdpartyService")
    Observable<InMessage< ThirdpartyCityResp>> checkThirdpartyService(@Body OutMessage<ThirdpartyCityReq> reqBody);

    /**
     * 闲置车辆详情.
     * */
    @POST(ZUCHE_INTF_EXTEND + "nonSelfCarDetail")
    Observable<InMessage<NonSelfCarDetailResp>> nonSelfCarDetail(@Body OutMessage<NonSelfCarDetailReq> reqBody);

    /**
     * 配置分时站点.
     * */
    @POST(ZUCHE_INTF_EXTEND + "configThirdCarPark")
    Observable<InMessage<Empty>> configThirdCarPark(@Body OutMessage<ThirdCarParkReq> reqBody);

    /**
     * 配置取消分时站点.
     * */
    @POST(ZUCHE_INTF_EXTEND + "configThirdCarParkCancel")
    Observable<InMessage<Empty>> configThirdCarParkCancel(@Body OutMessage<ThirdCarParkCancelReq> reqBody);


    /**
     * 取消开放分时业务.
     * */
    @POST(ZUCHE_INTF_EXTEND + "terminateThirdCarPark")
    Observable<InMessage<Empty>> terminateThirdCarPark(@Body OutMessage<ThirdCarParkBusinessReq> reqBody);

    /**
     * 开放分时业务.
     * */
    @POST(ZUCHE_INTF_EXTEND + "applyThirdCarPark")
    Observable<InMessage<Empty>> applyThirdCarPark(@Body OutMessage<ThirdCarParkBusinessReq> reqBody);

    /**
     * 变更分时业务状态变更
     * */
    @POST(ZUCHE_INTF_EXTEND + "updateTimeshareBizState")
    Observable<InMessage<Empty>> updateTimeshareBizState(@Body OutMessage<TimeshareBizStateReq> reqBody);

    /**
     * 查询分时业务支持.
     * */
    @POST(ZUCHE_INTF_EXTEND + "queryThirdCarBizSupport")
    Observable<InMessage<SupportByCarIdResp>> queryThirdCarBizSupport(@Body OutMessage<SupportByCarIdReq> reqBody);

    /**
     * 是否展示天然气入口
     */
    @POST(ZUCHE_INTF_EXTEND + "isOpenOnlineGasToc")
    Observable<InMessage<OpenOnlineGasTocResp>> isOpenOnlineGasToc(@Body OutMessage<Empty> reqBody);

    /**
     * 定制租车车型发布.
     * */
    @POST(ZUCHE_INTF_RENT + "customMadePublish")
    Observable<InMessage<CustomMadePublishResp>> customMadePublish(@Body OutMessage<CustomMadePublishReq> reqBody);

    /**
     * 定制租车订单详情.
     * */
    @POST(ZUCHE_INTF_ORDER + "queryCustomOrderDetail")
    Observable<InMessage<QueryCustomOrderDetailResp>> queryCustomOrderDetail(@Body OutMessage<QueryCustomOrderDetailReq> reqBody);

    /**
     * 定制租车车主订单列表.
     * */
    @POST(ZUCHE_INTF_ORDER + "queryCustomOrderPageList")
    Observable<InMessage<QueryCustomOrderPageListResp>> queryCustomOrderPageList(@Body OutMessage<QueryCustomOrderPageListReq> reqBody);

    /**
     * 车型精简查询.
     * */
    @POST(ZUCHE_INTF_EXTEND + "queryBrandSimpleInfo")
    Observable<InMessage<BrandCarModelResp>> queryBrandSimpleInfo(@Body OutMessage<Empty> reqBody);

    /**
     * 取消定制订单.
     * */
    @POST(ZUCHE_INTF_ORDER + "customOrderCancel")
    Observable<InMessage<Empty>> customOrderCancel(@Body OutMessage<QueryCustomOrderDetailReq> reqBody);

    /**
     * 查询定损类型.
     * */
    @POST(ZUCHE_INTF_UNION + "queryAuditDamagedType")
    Observable<InMessage<AuditDamagedTypeResp>> queryAuditDamagedType(@Body OutMessage<AuditDamagedTypeReq> req);

    /**
     * 故障上报接口.
     * */
    @POST(ZUCHE_INTF_UNION + "reportCarDamageNew")
    Observable<InMessage<Empty>> reportCarDamageNew(@Body OutMessage<ReportCarFaultReq> reqBody);

    /**
     * 优惠价目表(类目)
     * */
    @POST(ZUCHE_INTF_UNION + "queryDisCatalog")
    Observable<InMessage<DisCatalogResp>> queryDisCatalog(@Body OutMessage<DisCatalogReq> reqBody);

    /**
     * 规则详情(园区)
     * */
    @POST(ZUCHE_INTF_UNION + "queryCfgTextNew")
    Observable<InMessage<CfgTextResp>> queryCfgTextNew(@Body OutMessage<CfgTextReq> reqBody);

    /**
     * 计算续租时间.
     * */
    @POST(ZUCHE_INTF_EXTEND + "queryRentRenewalTime")
    Observable<InMessage<QueryRentRenewalTimeResp>> queryRentRenewalTime(@Body OutMessage<QueryRentRenewalTimeReq> reqBody);

    /**
     * 运营中心推广图标.
     * */
    @POST(ZUCHE_INTF_UNION + "queryOperConfigAppIcons")
    Observable<InMessage<OperConfigAppIconsResp>> queryOperConfigAppIcons(@Body OutMessage<Empty>  reqBody);

    /**
     * CarAdjustReq serves as the body of addCarAdjust, updateCarAdjust and updateCarAdjustInfo,
     * and as the reply payload of queryCarAdjustDetail. A detail fetched there can be edited and
     * posted back. Any field added to the class is both parsed from and sent to the server.
     */
    @POST(ZUCHE_INTF_EXTEND + "addCarAdjust")
    Observable<InMessage<CarAdjustResp>> addCarAdjust(@Body OutMessage<CarAdjustReq>  reqBody);

    /**
     * 查询车主总收益.
     * */
    @POST(ZUCHE_INTF_ORDER + "queryCarOwnerTotalRevenue")
    Observable<InMessage<CarOwnerTotalRevenueResp>> queryCarOwnerTotalRevenue(@Body OutMessage<CarOwnerTotalRevenueReq>  reqBody);

    /**
     * 查询调度明细.
     */
    @POST(ZUCHE_INTF_EXTEND + "queryCarAdjustDetail")
    Observable<InMessage<CarAdjustReq>> queryCarAdjustDetail(@Body OutMessage<CarAdjustDetailReq>  reqBody);

    /**
     * 调度修改.
     */
    @POST(ZUCHE_INTF_EXTEND + "updateCarAdjust")
    Observable<InMessage<CarAdjustResp>> updateCarAdjust(@Body OutMessage<CarAdjustReq>  reqBody);

    /**
     * 调度取消.
     */
    @POST(ZUCHE_INTF_EXTEND + "updateCarAdjustInfo")
    Observable<InMessage<Empty>> updateCarAdjustInfo(@Body OutMessage<CarAdjustReq>  reqBody);

    /**
     * 品牌品牌车型.
     */
    @POST(ZUCHE_INTF_EXTEND + "queryBrandCarModelBaseInfo")
    Observable<InMessage<BrandCarModelResp>> queryBrandCarModelBaseInfo(@Body OutMessage<Empty>  reqBody);

    /**
     * 上架车辆.
     */
    @POST(ZUCHE_INTF_EXTEND + "cyzCarUp")
    Observable<InMessage<Empty>> cyzCarUp(@Body OutMessage<NonSelfCarReq>  reqBody);

    /**
     * 下架车辆.
     */
    @POST(ZUCHE_INTF_EXTEND + "cyzCarDown")
    Observable<InMessage<Empty>> cyzCarDown(@Body OutMessage<NonSelfCarReq>  reqBody);

    /**
     * 非运营时间查询.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_EXTEND + "queryUnOperTimeList")
    Observable<InMessage<UnOperTimeListResp>> queryUnOperTimeList(@Body OutMessage<UnOperTimeListReq>  reqBody);

    /**
     * 新增或编辑非运营时间.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_EXTEND + "editUnOperTime")
    Observable<InMessage<Empty>> editUnOperTime(@Body OutMessage<EditUnOperTimeReq>  reqBody);

    /**
     * 更新车所在地信息.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_EXTEND + "updateCarExtendLocation")
    Observable<InMessage<Empty>> updateCarExtendLocation(@Body OutMessage<CarExtendLocationReq>  reqBody);

    /**
     * 查询分时车交车价格信息.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_EXTEND + "queryThirdCarAndGuidPriceForApp")
    Observable<InMessage<QueryThirdCarPriceResp>> queryThirdCarAndGuidPriceForApp(@Body OutMessage<QueryThirdCarPriceReq>  reqBody);

    /**
     * 修改分时车交车价格.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_EXTEND + "updateThirdCarPriceForApp")
    Observable<InMessage<Empty>> updateThirdCarPriceForApp(@Body OutMessage<UpdateThirdCarPriceReq> reqBody);

    /**
     * 银行卡查询.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_PAY + "wallet.bankCard.query")
    Observable<InMessage<BankCardQueryResp>> bankCardQuery(@Body OutMessage<Empty> reqBody);

    /**
     * 银行卡删除.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_PAY + "wallet.bankCard.delete")
    Observable<InMessage<Empty>> bankCardDelete(@Body OutMessage<Empty> reqBody);

    /**
     * 银行卡新增/修改.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_PAY + "wallet.bankCard.submit")
    Observable<InMessage<Empty>> bankCardSubmit(@Body OutMessage<BankCardReq> reqBody);

    /**
     * 奖励提现.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_PAY + "wallet.rewardRefund")
    Observable<InMessage<RewardRefundResp>> rewardRefund(@Body OutMessage<RewardRefundReq> reqBody);

    /**
     * 车主承租状态.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryTpcCarOwnerStatusByUmNo")
    Observable<InMessage<RewardRefundResp>> queryTpcCarOwnerStatusByUmNo(@Body OutMessage<Empty> reqBody);

    /**
     * 车主信息校验.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "checkTpcCarOwnerByUmNo")
    Observable<InMessage<CheckTpcCarOwnerByUmNoResp>> checkTpcCarOwnerByUmNo(@Body OutMessage<Empty> reqBody);

    /**
     * 查询申请信息.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryTpcCarOwnerInfoByUmNo")
    Observable<InMessage<QueryTpcCarOwnerInfoByUmNoResp>> queryTpcCarOwnerInfoByUmNo(@Body OutMessage<Empty> reqBody);

    /**
     * 查询身份信息.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryTpcCarOwnerInfo")
    Observable<InMessage<QueryTpcCarOwnerInfoResp>> queryTpcCarOwnerInfo(@Body OutMessage<QueryTpcCarOwnerInfoReq> reqBody);

    /**
     * 合作车辆(长悠租)车型价格汇总.
     */
    @POST(ZUCHE_INTF_RENT + "getCarPriceGather")
    Observable<InMessage<com.zendalia.qhzc.changyouzu.CYZCarPriceGatherResp>> getCarPriceGather(@Body OutMessage<com.zendalia.qhzc.changyouzu.CYZCarPriceGatherReq> reqBody);

    /**
     * 查询合作门店某车型的可用车辆.
     */
    @POST(ZUCHE_INTF_RENT + "queryCyzUsableCar")
    Observable<InMessage<com.zendalia.qhzc.changyouzu.CYZUsableCarResp>> queryCyzUsableCar(@Body OutMessage<com.zendalia.qhzc.changyouzu.CYZUsableCarReq> reqBody);

    /**
     * 提交车主资料
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "supplyTpcCarOwnerData")
    Observable<InMessage<Empty>> supplyTpcCarOwnerData(@Body OutMessage<SupplyTpcCarOwnerDataReq> reqBody);

    /**
     * 查询协议是否签署
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "checkProvisionAcceptByType")
    Observable<InMessage<CheckProvisionAcceptResp>> checkProvisionAcceptByType(@Body OutMessage<CheckProvisionReq> reqBody);

    /**
     * 车主签署协议
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "ownerSign")
    Observable<InMessage<AcceptProvisionResp>> ownerSign(@Body OutMessage<AcceptProvisionReq> reqBody);

    /**
     * 可租时间查询.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_EXTEND + "queryUnRentTimeList")
    Observable<InMessage<QueryUnRentTimeListResp>> queryUnRentTimeList(@Body OutMessage<QueryUnRentTimeListReq> reqBody);

    /**
     * 保存可租时间.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_EXTEND + "editUnRentTime")
    Observable<InMessage<Empty>> editUnRentTime(@Body OutMessage<EditUnRentTimeReq> reqBody);

    /**
     * 注册.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_LOGIN + "registUser")
    Observable<InMessage<RegistUserResp>> registUser(@Body OutMessage<RegistUserReq> reqBody);

    /**
     * The reply payload is parsed into TencentOcrReq, a class named as a request, so the fetched
     * parameters arrive already in that type. queryPreFaceDetectParam likewise returns a
     * TencentAuthReq as its payload.
     */
    @POST(ZUCHE_INTF_RENT + "queryPreOcrParam")
    Observable<InMessage<TencentOcrReq>> queryPreOcrParam(@Body OutMessage<Empty> reqBody);
    /**
     * Takes an Empty body and returns LiveStatusResp. getLiveStatus, further down, also parses
     * LiveStatusResp but posts an Object body to getLiveStatus, so the two are separate endpoints.
     */
    @POST(ZUCHE_INTF_RENT + "queryLiveStatus")
    Observable<InMessage<LiveStatusResp>> queryLiveStatus(@Body OutMessage<Empty> reqBody);
    /**
     * Posts a FaceSupplierByCityIdReq to los/zuche-intf-rent.queryFaceSupplierByCityId. Its types
     * are unrelated to checkIsNeedFaceDetect, which works through the CheckIsNeedFaceDetect
     * classes.
     */
    @POST(ZUCHE_INTF_RENT + "queryFaceSupplierByCityId")
    Observable<InMessage<FaceSupplierByCityIdResp>> queryFaceSupplierByCityId(@Body OutMessage<FaceSupplierByCityIdReq> reqBody);

    /**
     * Paged order list under the order prefix with OrderDriving types. The reply class is used
     * whole as the InMessage payload.
     */
    @POST(ZUCHE_INTF_ORDER + "orderDrivingPageList")
    Observable<InMessage<OrderDrivingResp>> orderDrivingPageList(@Body OutMessage<OrderDrivingReq> reqBody);

    /**
     * This is under ZUCHE_INTF_UNION. preferenceCarRentTrial is under ZUCHE_INTF_RENT and takes
     * the RentCarReq imported from com.zendalia.qhzc.model.
     */
    @POST(ZUCHE_INTF_UNION + "queryPreferenceCarListForApp")
    Observable<InMessage<QueryPreferenceCarListResp>> queryPreferenceCarListForApp(@Body OutMessage<QueryPreferenceCarListReq> reqBody);

    /**
     * Returns EnterpriseBenefitsBean for a FindUmEnterpriseBenefitsReq.
     * removeCurrentBindEnterprise is a separate call under the union prefix with its own types.
     */
    @POST(ZUCHE_INTF_RENT + "findUmEnterpriseBenefits")
    Observable<InMessage<EnterpriseBenefitsBean>> findUmEnterpriseBenefits(@Body OutMessage<FindUmEnterpriseBenefitsReq> reqBody);

    /**
     * 订单续租计算
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "orderModifyCalc")
    Observable<InMessage<OrderModifyCalcResp>> orderModifyCalc(@Body OutMessage<OrderModifyCalcReq> reqBody);

    /***
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "checkOrderUpdate")
    Observable<InMessage<CheckOrderUpdateResp>> checkOrderUpdate(@Body OutMessage<CheckOrderUpdateReq> reqBody);

    /**
     * 订单修改还车信息.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "orderModify")
    Observable<InMessage<OrderModifyResp>> modifyOrder(@Body OutMessage<OrderModifyReq> reqBody);

    /***
     *
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryAvalibaleStationByParkLocation")
    Observable<InMessage<QueryAvalibaleStationResp>> queryAvalibaleStationByParkLocation(@Body OutMessage<QueryAvalibaleStationReq> reqBody);

    /**
     * 事故车限制
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "checkAccidentRecord")
    Observable<InMessage<CheckAccidentRecordResp>> checkAccidentRecord(@Body OutMessage<CheckAccidentRecordReq> reqBody);

    /***
     * 分时还车信息补充
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "checkPrDatePay")
    Observable<InMessage<CheckPrDatePayResp>> checkPrDatePay(@Body OutMessage<CheckPrDatePayReq> reqBody);

    /**
     * Posts to los/zuche-intf-order.downloadCarRentalDoc. As with downloadRentViolatePdf below,
     * the reply is an InMessage around a response class. Whatever the server returns is therefore
     * parsed by the converter rather than handed over as a raw stream.
     */
    @POST(ZUCHE_INTF_ORDER + "downloadCarRentalDoc")
    Observable<InMessage<DownloadCarRentalDocResp>> downloadCarRentalDoc(@Body OutMessage<DownloadCarRentalDocReq> reqBody);

    /**
     * Counterpart of downloadCarRentalDoc, also under the order prefix, posting to
     * los/zuche-intf-order.downloadRentViolatePdf. Its DownloadCarViolateDoc classes are named
     * differently from the operation and are used as written.
     */
    @POST(ZUCHE_INTF_ORDER + "downloadRentViolatePdf")
    Observable<InMessage<DownloadCarViolateDocResp>> downloadRentViolatePdf(@Body OutMessage<DownloadCarViolateDocReq> reqBody);

    /**
     * First call under the SSO prefix, resolving to los/zuche-intf-sso.queryUmSsoAppList.
     */
    @POST(ZUCHE_INTF_SSO + "queryUmSsoAppList")
    Observable<InMessage<QueryUmSsoAppListResp>> queryUmSsoAppList(@Body OutMessage<QueryUmSsoAppListReq> reqBody);

    /**
     * Posts a ReleaseAuthReq to los/zuche-intf-sso.releaseAuth and expects an Empty payload.
     * unboundAppLoginAuth, under the rent prefix, is a separate call that sends an Empty body
     * instead.
     */
    @POST(ZUCHE_INTF_SSO + "releaseAuth")
    Observable<InMessage<Empty>> releaseAuth(@Body OutMessage<ReleaseAuthReq> reqBody);

    /**
     * Returns a UserMarketing object, and updateUserMarketingSmsStatus takes the same class as its
     * body. A caller can read the status, change it on that object and post it back without
     * mapping between types.
     */
    @POST(ZUCHE_INTF_RENT + "queryUserMarketingSmsStatus")
    Observable<InMessage<UserMarketing>> queryUserMarketingSmsStatus(@Body OutMessage<Empty> reqBody);

    /**
     * Write side of the marketing SMS status. The payload is Empty, so a caller that needs the
     * stored state afterwards has to read it again with queryUserMarketingSmsStatus.
     */
    @POST(ZUCHE_INTF_RENT + "updateUserMarketingSmsStatus")
    Observable<InMessage<Empty>> updateUserMarketingSmsStatus(@Body OutMessage<UserMarketing> reqBody);

    /**
     * 获取APP端订单费用明细.
     * @param reqBody
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "getAppOrderFeeDetailByCode")
    Observable<InMessage<AppOrderFeeDetaiResp>> getAppOrderFeeDetailByCode(@Body OutMessage<AppOrderFeeDetaiReq> reqBody);


    /**
     * 客服入口提示.
     * @param reqBody
     * @return .
     */
    @POST(ZUCHE_INTF_RENT + "queryTrafficExcAct")
    Observable<InMessage<TrafficExcActResp>> queryTrafficExcAct(@Body OutMessage<TrafficExcActReq> reqBody);

    /**
     * First call under the live prefix, resolving to los/zuche-intf-live.queryPlaybackGoodsList.
     */
    @POST(ZUCHE_INTF_LIVE + "queryPlaybackGoodsList")
    Observable<InMessage<QueryPlaybackGoodsListResp>> queryPlaybackGoodsList(@Body OutMessage<QueryPlaybackGoodsListReq> reqBody);

    /**
     * umSubscribeState and customerLiveSubscribeOrCancel both parse QuerySubscribeLiveStateResp.
     * The result of a subscribe toggle therefore arrives in the same shape as the state query and
     * can be handled by the same code.
     */
    @POST(ZUCHE_INTF_LIVE + "umSubscribeState")
    Observable<InMessage<QuerySubscribeLiveStateResp>> umSubscribeState(@Body OutMessage<Empty> reqBody);

    /**
     * Sends a SubscribeLiveRoomReq. querySubscribedState, near the end, also parses
     * QuerySubscribeLiveStateResp but posts under the rent prefix.
     */
    @POST(ZUCHE_INTF_LIVE + "customerLiveSubscribeOrCancel")
    Observable<InMessage<QuerySubscribeLiveStateResp>> customerLiveSubscribeOrCancel(@Body OutMessage<SubscribeLiveRoomReq> reqBody);

    /**
     * 订单详情弹窗保险.
     * @param reqBody.
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryOrderInsuranceNotice")
    Observable<InMessage<OrderInsuranceResp>> queryOrderInsuranceNotice(@Body OutMessage<OrderInsuranceReq> reqBody);

    /**
     * 个人中心弹窗保险.
     * @param reqBody.
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryContinueOrderInsuranceNotice")
    Observable<InMessage<ContinueOrderInsuranceResp>> queryContinueOrderInsuranceNotice(@Body OutMessage<ContinueOrderInsuranceReq> reqBody);

    /**
     * 生成保险页url.
     * @param reqBody.
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryOrderInsuranceToCUrl")
    Observable<InMessage<OrderInsuranceToCUrlResp>> queryOrderInsuranceToCUrl(@Body OutMessage<OrderInsuranceToCUrlReq> reqBody);

    /**
     * H5查询通用配置.
     * @param reqBody.
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "querySysParam")
    Observable<InMessage<SysParamResp>> querySysParam(@Body OutMessage<SysParamReq> reqBody);

    /**
     * H5查询城市询价状态.
     * @param reqBody.
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "queryCityStatus")
    Observable<InMessage<CityStatusResp>> queryCityStatus(@Body OutMessage<CityStatusReq> reqBody);

    /**
     * 加车推荐列表.
     * @param reqBody.
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryGoodsList")
    Observable<InMessage<QueryGoodsListResp>> queryGoodsList(@Body OutMessage<QueryGoodsListReq> reqBody);

    /**
     * Posts to los/zuche-intf-live.login, not the account login at los/zuche-intf-login.login. The
     * Java name liveLogin keeps the two methods apart, and the body here is Empty.
     */
    @POST(ZUCHE_INTF_LIVE + "login")
    Observable<InMessage<LiveLoginResp>> liveLogin(@Body OutMessage<Empty> reqBody);

    /**
     * Posts a LiveUploadUserInfoReq to los/zuche-intf-live.uploadUserInfo and expects an Empty
     * payload.
     */
    @POST(ZUCHE_INTF_LIVE + "uploadUserInfo")
    Observable<InMessage<Empty>> uploadUserInfo(@Body OutMessage<LiveUploadUserInfoReq> reqBody);

    /**
     * 查询直播间列表
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_LIVE + "getRoomList")
    Observable<InMessage<LiveGetRoomListResp>> getRoomList(@Body OutMessage<LiveGetRoomListReq> reqBody);

    /**
     * 查询开播直播间.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_LIVE + "queryLivingRoomInfo")
    Observable<InMessage<LiveQueryLivingRoomInfoResp>> queryLivingRoomInfo(@Body OutMessage<Empty> reqBody);

    /**
     * 查询Banner中投放广告.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_LIVE + "queryLiveChannelAdList")
    Observable<InMessage<LiveGetAdListResp>> queryLiveChannelAdList(@Body OutMessage<LiveGetAdListReq> reqBody);

    /**
     * 查询回放直播列表.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_LIVE + "queryLivePlaybackList")
    Observable<InMessage<LiveQueryPlaybackListResp>> queryLivePlaybackList(@Body OutMessage<LiveQueryPlaybackListReq> reqBody);

    /**
     * 点击回放直播列表.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_LIVE + "clickLivePlayback")
    Observable<InMessage<Empty>> clickLivePlayback(@Body OutMessage<LiveClickPlaybackReq> reqBody);


    /**
     * 根据房间号查询分享直播间.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_LIVE + "queryShareLiveRoomByRoomNo")
    Observable<InMessage<LiveQueryRoomShareResp>> queryShareLiveRoomByRoomNo(@Body OutMessage<LiveQueryRoomShareReq> reqBody);

    /**
     * H5的加车.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryLiveGoodsList")
    Observable<InMessage<QueryGoodsListResp>> queryLiveGoodsList(@Body OutMessage<QueryGoodsListReq> reqBody);

    /**
     * 检测内容是否合法.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "checkContentIsIllegal")
    Observable<InMessage<CheckNicknameResp>> checkContentIsIllegal(@Body OutMessage<CheckNicknameReq> reqBody);

    /**
     * 评论分页查询.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_UNION + "priceCommentListForApp")
    Observable<InMessage<PriceCommentListResp>> priceCommentListForApp(@Body OutMessage<PriceCommentListReq> reqBody);

    /**
     * 异常订单待结算查询.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryErSettleNeedPay")
    Observable<InMessage<QueryErSettleNeedPayResp>> queryErSettleNeedPay(@Body OutMessage<Empty> reqBody);

    /**
     * 异常订单列表查询.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryAllErOrder")
    Observable<InMessage<QueryAllErOrderResp>> queryAllErOrder(@Body OutMessage<UserInvoiceHeadPageListReq> reqBody);

    /**
     * 异常订单列表详情.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryAllErOrderDetail")
    Observable<InMessage<QueryAllErOrderDetailResp>> queryAllErOrderDetail(@Body OutMessage<VerifyOrderPayInfoReq> reqBody);

    /**
     * 异常订单待结算明细-未处罚.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryErUnpaySettleList")
    Observable<InMessage<QueryErPaySettleListResp>> queryErUnpaySettleList(@Body OutMessage<QueryErPaySettleListReq> reqBody);

    /**
     * 异常订单明细-待缴纳.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryErOrderUnpaySettle")
    Observable<InMessage<QueryErPaySettleListResp>> queryErOrderUnpaySettle(@Body OutMessage<QueryErPaySettleListReq> reqBody);

    /**
     * 异常订单已完成-已结束.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryErPayedSettleList")
    Observable<InMessage<QueryErPaySettleListResp>> queryErPayedSettleList(@Body OutMessage<QueryErPaySettleListReq> reqBody);

    /**
     * 异常订单列表详情.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryErSettleDetail")
    Observable<InMessage<QueryErSettleDetailResp>> queryErSettleDetail(@Body OutMessage<QueryErSettleDetailReq> reqBody);


    /**
     * 异常订单预结算.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "carEquRentalPay")
    Observable<InMessage<CarEquRentalPayResp>> carEquRentalPay(@Body OutMessage<CarEquRentalPayReq> reqBody);

    /**
     * 异常订单点击弹窗查询接口.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "carEquRentalQry")
    Observable<InMessage<CarEquRentalQryResp>> carEquRentalQry(@Body OutMessage<CarEquRentalQryReq> reqBody);

    /**
     * 订单时租包提示查询接口.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "queryOrderHourPackageDesc")
    Observable<InMessage<OrderHourPackageResp>> queryOrderHourPackageDesc(@Body OutMessage<OrderHourPackageReq> reqBody);

    /**
     * Uses ZUCHE_INTF_LOGIN2, which currently equals ZUCHE_INTF_LOGIN, so this resolves to
     * los/zuche-intf-login.secLoginByMobile. Its SecLoginByMobileResp differs from the LoginResp
     * of loginByMobile.
     */
    @POST(ZUCHE_INTF_LOGIN2 + "secLoginByMobile")
    Observable<InMessage<SecLoginByMobileResp>> secLoginByMobile(@Body OutMessage<SecLoginByMobileReq> reqBody);

    /**
     * 获取签名信息.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "queryPreFaceDetectParam")
    Observable<InMessage<TencentAuthReq>> queryPreFaceDetectParam(@Body OutMessage<QueryParamReq> reqBody);


    /**
     * 忘记密码
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "forgotPwd")
    Observable<InMessage<ForgotPwdResp>> forgotPwd(@Body OutMessage<ForgotPwdReq> reqBody);

    /**
     * 查询首页设置.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_UNION + "queryAppHomeSet")
    Observable<InMessage<AppHomeSetResp>> queryAppHomeSet(@Body OutMessage<AppHomeSetReq> reqBody);

    /**
     * 查询车辆清洁-电量-续航.
     * @param reqBody 请求.
     * @return 返回
     */
    @POST(ZUCHE_INTF_UNION +  "getObdOilByCarPlateNo")
    Observable<InMessage<QueryCarStatusByCarNoResp>> getObdOilByCarPlateNo(@Body OutMessage<GetObdOilByCarPlateNoReq> reqBody);

    /**
     * 修改密码
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "modifyPwd")
    Observable<InMessage<ModifyPwdResp>> modifyPwd(@Body OutMessage<ModifyPwdReq> reqBody);

    /**
     * 忘记密码
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "modifyPwdBySmsCode")
    Observable<InMessage<ModifyPwdResp>> modifyPwdBySmsCode(@Body OutMessage<ModifyPwdBySmsCodeReq> reqBody);

    /**
     * 保存数据.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "rentSubmit")
    Observable<InMessage<RentSubmitResp>> rentSubmit(@Body OutMessage<RentSubmitReq> reqBody);

    /**
     * 保存三方数据.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_ORDER + "thirdRentSubmit")
    Observable<InMessage<RentSubmitResp>> thirdRentSubmit(@Body OutMessage<ThirdRentSubmitReq> reqBody);

    /**
     * 保存自营数据.
     * @param reqBody
     * @return
     */
    @POST(ZUCHE_INTF_RENT + "rentTransCitySubmit")
    Observable<InMessage<RentSubmitResp>> rentTransCitySubmit(@Body OutMessage<RentSubmitReq> reqBody);

    /**
     * 验证码登陆，手机修改.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "updatePhone")
    Observable<InMessage<UpdatePhoneResp>> updatePhone(@Body OutMessage<UpdatePhoneReq> reqBody);

    /**
     * 发送短信验证码.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_LOGIN + "sendSmsOTP")
    Observable<InMessage<YzmResp>> sendSmsOtp(@Body OutMessage<YzmReq> reqBody);

    /**
     * 轮播广告.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "advertList")
    Observable<InMessage<LoopModel.ModelBean>> advertList(@Body OutMessage<LoopReq> reqBody);

    /**
     * 找最新版本.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_LOGIN + "findLatestAppInfo")
    Observable<InMessage<VersionModel.ModelBean>> findLatestAppInfo(@Body OutMessage<VersionReq> reqBody);

    /**
     * 地址查询.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "findAllAddressList")
    Observable<AddressBean> findAllAddressList(@Body OutMessage<AddressReq> reqBody);

    /**
     * 查询门店信息(列表).
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "findAllAddressListByFile")
    Observable<InMessage<AllAddressListByFileResp>> findAllAddressListByFile(@Body OutMessage<AllAddressListByFileReq> reqBody);

    /**
     * 车辆取还查询讲第一人解析用这个方法.
     * 查询门店信息(列表).
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "deptListByCityWithParentOrg")
    Observable<InMessage<CityGroupModel.ModelBean>> deptListByCityWithParentOrg(@Body OutMessage<CarStoreReq> reqBody);

    /**
     * 查询门店信息(列表，不分组).
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "deptListByCityNoGroup")
    Observable<InMessage<CityNoGroupModel.ModelBean>> deptListByCityNoGroup(@Body OutMessage<CarStoreReq> reqBody);

    /**
     * 异地取车点车辆范围查询.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "queryCityList")
    Observable<InMessage<CityList.ModelBean>> queryCityList(@Body OutMessage<CityReq> reqBody);

    /**
     * 时间查询.
     *
     * @param reqBody 请求.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "timeQuery")
    Observable<InMessage<TakeBackTimeModel.ModelBean>> timeQuery(@Body OutMessage<TimeReq> reqBody);

    /**
     * 车辆查询.
     *
     * @param reqBody deptId.
     * @return 返回.
     */
    @POST(ZUCHE_INTF_RENT + "queryCarList")
    Observable<InMessage<CarList>> queryCarList(@Body OutMessage<CarListReq> reqBody);

    /**
     * 聚合车查询-首页、店铺车辆聚合 -> 一切聚合车查询.
     *
     * @param reqBody 请求体.
     * @return ret.
     */
    @POST(ZUCHE_INTF_EXTEND + "nonSelfCarPriceGather")
    Observable<InMessage<NonSelfCarPriceGatherResp>> nonSelfCarPriceGather(@Body OutMessage<NonSelfCarPriceGatherReq> reqBody);

    /**
     * Sends the same NonSelfCarPriceGatherReq as nonSelfCarPriceGather but parses
     * NonSelfCarPriceGatherNewResp. Callers moving between the two keep their request code and
     * change only the reply handling.
     */
    @POST(ZUCHE_INTF_EXTEND + "nonSelfCarPriceGatherNew")
    Observable<InMessage<NonSelfCarPriceGatherNewResp>> nonSelfCarPriceGatherNew(@Body OutMessage<NonSelfCarPriceGatherReq> reqBody);

    /*
     * Endpoints that the screens call and the interface lacked, in the same convention.
     */

    @POST(ZUCHE_INTF_PAY + "checkDepositPaid")
    Observable<InMessage<DepositPaidCheckResp>> checkDepositPaid(@Body OutMessage<Object> reqBody);

    /**
     * Check under the order prefix using CheckOrderDateReq and CheckOrderDateResp from
     * qhzc.zendalia.com.model. getCheckDate, below, returns a different GetCheckDateResp from an
     * Object body.
     */
    @POST(ZUCHE_INTF_ORDER + "checkOrderDate")
    Observable<InMessage<CheckOrderDateResp>> checkOrderDate(@Body OutMessage<CheckOrderDateReq> reqBody);

    /**
     * Posts a CompleteSelfMessageReq and parses a CompleteMessageModel. checkInfoComplete, above,
     * reads completeness through IsCompleteSelfMessageModel.ModelBean instead.
     */
    @POST(ZUCHE_INTF_RENT + "completeSelfMessage")
    Observable<InMessage<CompleteMessageModel>> completeSelfMessage(@Body OutMessage<CompleteSelfMessageReq> reqBody);

    /**
     * Like checkDepositPaid just above, it posts an OutMessage<Object> under the pay prefix, so
     * the compiler accepts any payload. Its reply is DepositWzPaidCheckResp rather than
     * DepositPaidCheckResp.
     */
    @POST(ZUCHE_INTF_PAY + "depositPaidWZCheck")
    Observable<InMessage<DepositWzPaidCheckResp>> depositPaidWZCheck(@Body OutMessage<Object> reqBody);

    /**
     * Posts a ProvisionListReq to los/zuche-intf-rent.findProvisionListByProvisionNameList and
     * parses a ProvisionListResp.
     */
    @POST(ZUCHE_INTF_RENT + "findProvisionListByProvisionNameList")
    Observable<InMessage<ProvisionListResp>> findProvisionListByProvisionNameList(@Body OutMessage<ProvisionListReq> reqBody);

    /**
     * Parses the same AccountResp as queryUmPayAccount and queryAccount, so one handler can read
     * all three replies. The body here is an OutMessage<Object>.
     */
    @POST(ZUCHE_INTF_RENT + "getAccountInfo")
    Observable<InMessage<AccountResp>> getAccountInfo(@Body OutMessage<Object> reqBody);

    /**
     * getAdvert, queryAdvert and showAdvertList all send AdvertReq and parse AdvertiResp under the
     * rent prefix, differing only in operation name. queryAdvertList parses the same reply from an
     * Object body.
     */
    @POST(ZUCHE_INTF_RENT + "getAdvert")
    Observable<InMessage<AdvertiResp>> getAdvert(@Body OutMessage<AdvertReq> reqBody);

    /**
     * Parses the same BalanceListResp as queryAvailableBalanceList. That call posts a
     * BalanceListReq to los/zuche-intf-pay.wallet.queryAvailableBalanceList, while this one posts
     * an Object body under the rent prefix.
     */
    @POST(ZUCHE_INTF_RENT + "getBalanceList")
    Observable<InMessage<BalanceListResp>> getBalanceList(@Body OutMessage<Object> reqBody);

    /**
     * Returns a GetCheckDateResp for any payload wrapped in OutMessage<Object>, under the rent
     * prefix.
     */
    @POST(ZUCHE_INTF_RENT + "getCheckDate")
    Observable<InMessage<GetCheckDateResp>> getCheckDate(@Body OutMessage<Object> reqBody);

    /**
     * Posts a GrayVersionReq to los/zuche-intf-rent.getGrayVersion. findLatestAppInfo, under the
     * login prefix, reports versions through VersionModel.ModelBean instead.
     */
    @POST(ZUCHE_INTF_RENT + "getGrayVersion")
    Observable<InMessage<GrayVersionResp>> getGrayVersion(@Body OutMessage<GrayVersionReq> reqBody);

    /**
     * One of several calls parsing IllegalApplyRefundResp, alongside illegalApplyRefund,
     * getUserUnreadMessageStatus, queryIllegalApplyRefund and queryUnreadMessage. A change to that
     * class changes how all of those replies are read.
     */
    @POST(ZUCHE_INTF_ORDER + "getIllegalApplyRefund")
    Observable<InMessage<IllegalApplyRefundResp>> getIllegalApplyRefund(@Body OutMessage<Object> reqBody);

    /**
     * Parses the same InvoiceHistroyListResp.ModelBean as customerInvoiceHistroyList, while its
     * own path spells History. Each path is sent exactly as written.
     */
    @POST(ZUCHE_INTF_RENT + "getInvoiceHistoryList")
    Observable<InMessage<InvoiceHistroyListResp.ModelBean>> getInvoiceHistoryList(@Body OutMessage<Object> reqBody);

    /**
     * Returns the nested NotesTitleResp.ModelBean, whereas queryInvoiceOrder and
     * queryFinanceInvoiceHead return the outer NotesTitleResp. The two groups therefore parse the
     * payload at different levels of that class.
     */
    @POST(ZUCHE_INTF_RENT + "getInvoiceTitles")
    Observable<InMessage<NotesTitleResp.ModelBean>> getInvoiceTitles(@Body OutMessage<Object> reqBody);

    /**
     * Shares LiveStatusResp with queryLiveStatus but posts an OutMessage<Object> instead of
     * OutMessage<Empty>, to los/zuche-intf-rent.getLiveStatus.
     */
    @POST(ZUCHE_INTF_RENT + "getLiveStatus")
    Observable<InMessage<LiveStatusResp>> getLiveStatus(@Body OutMessage<Object> reqBody);

    /**
     * Parses the same LoopModel.ModelBean as advertList, which sends a LoopReq. This one takes any
     * payload through OutMessage<Object>.
     */
    @POST(ZUCHE_INTF_RENT + "getLoopAdverts")
    Observable<InMessage<LoopModel.ModelBean>> getLoopAdverts(@Body OutMessage<Object> reqBody);

    /**
     * Sends the NotesTitleReq that queryInvoiceOrder and queryFinanceInvoiceHead use, but parses
     * the nested NotesTitleResp.ModelBean rather than the outer class they declare.
     */
    @POST(ZUCHE_INTF_RENT + "getNotesTitleList")
    Observable<InMessage<NotesTitleResp.ModelBean>> getNotesTitleList(@Body OutMessage<NotesTitleReq> reqBody);

    /**
     * Parses OperConfigAppIconsResp, as queryOperConfigAppIcons does. That call posts an Empty
     * body under the union prefix, while this one posts Object under rent.
     */
    @POST(ZUCHE_INTF_RENT + "getOperConfigAppIcons")
    Observable<InMessage<OperConfigAppIconsResp>> getOperConfigAppIcons(@Body OutMessage<Object> reqBody);

    /**
     * getPriceCommentList and queryPriceCommentList post OutMessage<Object> under the rent prefix
     * and parse PriceCommentListResp. priceCommentList and priceCommentListForApp parse the same
     * reply but take PriceCommentListReq under union.
     */
    @POST(ZUCHE_INTF_RENT + "getPriceCommentList")
    Observable<InMessage<PriceCommentListResp>> getPriceCommentList(@Body OutMessage<Object> reqBody);

    /**
     * Sends a SearchHotWordQueryReq and parses a QueryHotWordResp, both from
     * qhzc.zendalia.com.model.
     */
    @POST(ZUCHE_INTF_RENT + "getSearchHotWord")
    Observable<InMessage<QueryHotWordResp>> getSearchHotWord(@Body OutMessage<SearchHotWordQueryReq> reqBody);

    /**
     * getZmxyInfo, queryZhimaCredit and queryZmxyInfo take OutMessage<Object> and parse
     * ZmxyResp.ModelBean. zhimaAuthInfoQuery returns the same payload but takes a typed ZmxyReq.
     */
    @POST(ZUCHE_INTF_RENT + "getZmxyInfo")
    Observable<InMessage<ZmxyResp.ModelBean>> getZmxyInfo(@Body OutMessage<Object> reqBody);

    /**
     * HourRentOrderNoReq is also the body of queryHourToDay and hourRentConvertCalc, so one
     * request can be reused across these hourly-rent calls. This one parses
     * HourRentCurrentCostResp.
     */
    @POST(ZUCHE_INTF_RENT + "hourRentCurrentCostQry")
    Observable<InMessage<HourRentCurrentCostResp>> hourRentCurrentCostQry(@Body OutMessage<HourRentOrderNoReq> reqBody);

    /**
     * Takes the IdentityStatisticsReq that saveOcrOperLog also sends. This call parses
     * IdentityResultBean from the ocrlibrary package, where saveOcrOperLog expects Empty.
     */
    @POST(ZUCHE_INTF_RENT + "identityStatistics")
    Observable<InMessage<IdentityResultBean>> identityStatistics(@Body OutMessage<IdentityStatisticsReq> reqBody);

    /**
     * Posts to los/zuche-intf-live.liveQueryLivingRoomInfo and parses the same
     * LiveQueryLivingRoomInfoResp as queryLivingRoomInfo. That call posts an Empty body to
     * los/zuche-intf-live.queryLivingRoomInfo.
     */
    @POST(ZUCHE_INTF_LIVE + "liveQueryLivingRoomInfo")
    Observable<InMessage<LiveQueryLivingRoomInfoResp>> liveQueryLivingRoomInfo(@Body OutMessage<Object> reqBody);

    /**
     * Check under the pay prefix that sends a LongRentDepositPaidCheckReq. Both classes come from
     * com.zendalia.qhzc.model.
     */
    @POST(ZUCHE_INTF_PAY + "longRentDepositPaidCheck")
    Observable<InMessage<LongRentDepositPaidCheckResp>> longRentDepositPaidCheck(@Body OutMessage<LongRentDepositPaidCheckReq> reqBody);

    /**
     * myLongRentDepositDetail, queryMyDepositDetail and myDepositDetailV2 all parse
     * MyDepositDetailResp. This one sends MyLongRentDepositDetailReq, and the other two send
     * MyDepositDetailReq.
     */
    @POST(ZUCHE_INTF_PAY + "myLongRentDepositDetail")
    Observable<InMessage<MyDepositDetailResp>> myLongRentDepositDetail(@Body OutMessage<MyLongRentDepositDetailReq> reqBody);

    /**
     * Parses the nested OpenNoteBean.ModelBean, while applyInvoiceOrder and customerCreateInvoice
     * parse the outer OpenNoteBean. openInvoice takes any payload through OutMessage<Object>.
     */
    @POST(ZUCHE_INTF_RENT + "openInvoice")
    Observable<InMessage<OpenNoteBean.ModelBean>> openInvoice(@Body OutMessage<Object> reqBody);

    /**
     * Sends the same OpenNoteModel as applyInvoiceOrder and customerCreateInvoice but reads the
     * nested OpenNoteBean.ModelBean. Its result handling therefore differs from theirs even for
     * the same request.
     */
    @POST(ZUCHE_INTF_RENT + "openNote")
    Observable<InMessage<OpenNoteBean.ModelBean>> openNote(@Body OutMessage<OpenNoteModel> reqBody);

    /**
     * Same PreCheckUserReq and PreCheckUserResp as preCheckUserV2. This one is under the rent
     * prefix (los/zuche-intf-rent.preCheckUser), and that one is under union.
     */
    @POST(ZUCHE_INTF_RENT + "preCheckUser")
    Observable<InMessage<PreCheckUserResp>> preCheckUser(@Body OutMessage<PreCheckUserReq> reqBody);

    /**
     * Declared with a raw OutMessage, so the compiler checks nothing about the wrapped payload
     * type. The reply is AccountResp, as for getAccountInfo and queryUmPayAccount.
     */
    @POST(ZUCHE_INTF_RENT + "queryAccount")
    Observable<InMessage<AccountResp>> queryAccount(@Body OutMessage reqBody);

    /**
     * Same AdvertReq and AdvertiResp as getAdvert; posts to los/zuche-intf-rent.queryAdvert.
     */
    @POST(ZUCHE_INTF_RENT + "queryAdvert")
    Observable<InMessage<AdvertiResp>> queryAdvert(@Body OutMessage<AdvertReq> reqBody);

    /**
     * Parses AdvertiResp from an OutMessage<Object> body, so the caller alone decides what the
     * wrapped payload contains.
     */
    @POST(ZUCHE_INTF_RENT + "queryAdvertList")
    Observable<InMessage<AdvertiResp>> queryAdvertList(@Body OutMessage<Object> reqBody);

    /**
     * Returns NewCarListTypeResp, from the com.zendalia.qhzc.bean package, for any payload wrapped
     * in OutMessage<Object>.
     */
    @POST(ZUCHE_INTF_RENT + "queryCarModelLevel")
    Observable<InMessage<NewCarListTypeResp>> queryCarModelLevel(@Body OutMessage<Object> reqBody);

    @POST(ZUCHE_INTF_RENT + "queryDebt")
    Observable<InMessage<DebtResp>> queryDebt();

    /**
     * Under the pay prefix, but the path is queryDepositDetails rather than the
     * wallet.depositDetails used by depositDetails. Both send DepositDetailsReq and parse
     * DepositDetailsResp.
     */
    @POST(ZUCHE_INTF_PAY + "queryDepositDetails")
    Observable<InMessage<DepositDetailsResp>> queryDepositDetails(@Body OutMessage<DepositDetailsReq> reqBody);

    /**
     * Parses HitInsuranceResp, as hitInsurance does. That call posts a HitInsuranceReq under the
     * order prefix, while this one posts Object under rent.
     */
    @POST(ZUCHE_INTF_RENT + "queryHitInsurance")
    Observable<InMessage<HitInsuranceResp>> queryHitInsurance(@Body OutMessage<Object> reqBody);

    /**
     * Under the order prefix, parsing IllegalApplyRefundResp from an Object body.
     * getIllegalApplyRefund, above, has the same types and prefix with a different operation name.
     */
    @POST(ZUCHE_INTF_ORDER + "queryIllegalApplyRefund")
    Observable<InMessage<IllegalApplyRefundResp>> queryIllegalApplyRefund(@Body OutMessage<Object> reqBody);

    /**
     * Parses MasterSelectPlateResp, which queryOwneredCarExtendStatus also returns under the
     * extend prefix from an Empty body.
     */
    @POST(ZUCHE_INTF_RENT + "queryMasterSelectPlate")
    Observable<InMessage<MasterSelectPlateResp>> queryMasterSelectPlate(@Body OutMessage<Object> reqBody);

    /**
     * Under the pay prefix, sending the MyDepositDetailReq that myDepositDetailV2 posts under
     * union. Both parse MyDepositDetailResp.
     */
    @POST(ZUCHE_INTF_PAY + "queryMyDepositDetail")
    Observable<InMessage<MyDepositDetailResp>> queryMyDepositDetail(@Body OutMessage<MyDepositDetailReq> reqBody);

    /**
     * Rent-prefixed twin of checkObdOilStatusByCarPlateNo, with identical ObdOilStatusReq and
     * ObdOilStatusResp.
     */
    @POST(ZUCHE_INTF_RENT + "queryObdOilStatus")
    Observable<InMessage<ObdOilStatusResp>> queryObdOilStatus(@Body OutMessage<ObdOilStatusReq> reqBody);

    /**
     * Under the rent prefix, with the same OilDetailReq and OilDetailResp that
     * getOilDetailByOrderNoNew uses under union.
     */
    @POST(ZUCHE_INTF_RENT + "queryOilDetail")
    Observable<InMessage<OilDetailResp>> queryOilDetail(@Body OutMessage<OilDetailReq> reqBody);

    /**
     * queryOpenCity, queryOpenedCity and getCityByAdCode all send QueryOpenCityReq and parse
     * OpenedCityBean. The first two are under rent and differ by one word of the path. The third
     * is under union.
     */
    @POST(ZUCHE_INTF_RENT + "queryOpenCity")
    Observable<InMessage<OpenedCityBean>> queryOpenCity(@Body OutMessage<QueryOpenCityReq> reqBody);

    /**
     * Parses QueryOpenCityListResp, as queryBusinessOpenCity does. That call takes a typed
     * QueryOpenCityListReq under union, while this one takes OutMessage<Object> under rent.
     */
    @POST(ZUCHE_INTF_RENT + "queryOpenCityList")
    Observable<InMessage<QueryOpenCityListResp>> queryOpenCityList(@Body OutMessage<Object> reqBody);

    /**
     * Posts to los/zuche-intf-rent.queryOpenedCity. queryOpenCity above lists the types it shares.
     */
    @POST(ZUCHE_INTF_RENT + "queryOpenedCity")
    Observable<InMessage<OpenedCityBean>> queryOpenedCity(@Body OutMessage<QueryOpenCityReq> reqBody);

    /**
     * Parses OrderRemindResp, as orderRemindList does. That call posts an OrderRemindReq under
     * rent, while this one posts Object under the order prefix.
     */
    @POST(ZUCHE_INTF_ORDER + "queryOrderRemind")
    Observable<InMessage<OrderRemindResp>> queryOrderRemind(@Body OutMessage<Object> reqBody);

    /**
     * Parses OrderStateModel.ModelBean, the same payload transQry returns from an OrderStateReq
     * under rent.
     */
    @POST(ZUCHE_INTF_ORDER + "queryOrderState")
    Observable<InMessage<OrderStateModel.ModelBean>> queryOrderState(@Body OutMessage<Object> reqBody);

    /**
     * The reply type is written in full because the simple name QueryPayMethod already refers to
     * the class imported from qhzc.zendalia.com.model, which payPathShift returns. This payload is
     * a different class, the ModelBean nested in com.zendalia.qhzc.bean.QueryPayMethod.
     */
    @POST(ZUCHE_INTF_PAY + "queryPayMethods")
    Observable<InMessage<com.zendalia.qhzc.bean.QueryPayMethod.ModelBean>> queryPayMethods(@Body OutMessage<PayMethodReq> reqBody);

    /**
     * Same Object body, prefix and PriceCommentListResp reply as getPriceCommentList, with only
     * the operation name changed.
     */
    @POST(ZUCHE_INTF_RENT + "queryPriceCommentList")
    Observable<InMessage<PriceCommentListResp>> queryPriceCommentList(@Body OutMessage<Object> reqBody);

    /**
     * Parses RefundInfoQueryResp, as refundInfoQuery does. That call posts a RefundInfoQueryReq to
     * los/zuche-intf-pay.wallet.refundInfo.query, while this one posts Object under the order
     * prefix.
     */
    @POST(ZUCHE_INTF_ORDER + "queryRefundInfo")
    Observable<InMessage<RefundInfoQueryResp>> queryRefundInfo(@Body OutMessage<Object> reqBody);

    /**
     * Same Empty body, RiskCodeResp reply and rent prefix as hitUserIdentityIsBlack; only the
     * operation name differs.
     */
    @POST(ZUCHE_INTF_RENT + "queryRiskCode")
    Observable<InMessage<RiskCodeResp>> queryRiskCode(@Body OutMessage<Empty> reqBody);

    /**
     * querySettledErPaySettleList and queryUnsettledErPaySettleList post QueryErPaySettleListReq
     * under the pay prefix and parse QueryErPaySettleListResp. These are the same types as the
     * queryEr settle-list calls under the order prefix.
     */
    @POST(ZUCHE_INTF_PAY + "querySettledErPaySettleList")
    Observable<InMessage<QueryErPaySettleListResp>> querySettledErPaySettleList(@Body OutMessage<QueryErPaySettleListReq> reqBody);

    /**
     * Parses QuerySubscribeLiveStateResp, the reply of the live-prefix calls umSubscribeState and
     * customerLiveSubscribeOrCancel, but posts under rent.
     */
    @POST(ZUCHE_INTF_RENT + "querySubscribedState")
    Observable<InMessage<QuerySubscribeLiveStateResp>> querySubscribedState(@Body OutMessage<Object> reqBody);

    /**
     * Rent-prefixed twin of checkThirdpartyService, with identical ThirdpartyCity request and
     * reply types.
     */
    @POST(ZUCHE_INTF_RENT + "queryThirdpartyCity")
    Observable<InMessage<ThirdpartyCityResp>> queryThirdpartyCity(@Body OutMessage<ThirdpartyCityReq> reqBody);

    /**
     * Parses TocRefundRuleResp, as getTocRefundRuleText does. Both are under the order prefix;
     * this one sends an Object body and that one sends Empty.
     */
    @POST(ZUCHE_INTF_ORDER + "queryTocRefundRule")
    Observable<InMessage<TocRefundRuleResp>> queryTocRefundRule(@Body OutMessage<Object> reqBody);

    /**
     * Under the rent prefix, parsing IllegalApplyRefundResp. getUserUnreadMessageStatus returns
     * the same class under union and takes a raw OutMessage.
     */
    @POST(ZUCHE_INTF_RENT + "queryUnreadMessage")
    Observable<InMessage<IllegalApplyRefundResp>> queryUnreadMessage(@Body OutMessage<Object> reqBody);

    /**
     * Unsettled counterpart of querySettledErPaySettleList, with identical request and reply types
     * under the same pay prefix.
     */
    @POST(ZUCHE_INTF_PAY + "queryUnsettledErPaySettleList")
    Observable<InMessage<QueryErPaySettleListResp>> queryUnsettledErPaySettleList(@Body OutMessage<QueryErPaySettleListReq> reqBody);

    /**
     * Object body and ZmxyResp.ModelBean reply. It is one of three such calls, alongside
     * getZmxyInfo and queryZmxyInfo.
     */
    @POST(ZUCHE_INTF_RENT + "queryZhimaCredit")
    Observable<InMessage<ZmxyResp.ModelBean>> queryZhimaCredit(@Body OutMessage<Object> reqBody);

    /**
     * Same types and prefix as queryZhimaCredit; posts to los/zuche-intf-rent.queryZmxyInfo.
     */
    @POST(ZUCHE_INTF_RENT + "queryZmxyInfo")
    Observable<InMessage<ZmxyResp.ModelBean>> queryZmxyInfo(@Body OutMessage<Object> reqBody);

    /**
     * Under the order prefix, sending a ProtocolsReq and parsing a ProtocolsResp from
     * com.zendalia.qhzc.model. acceptProvision and ownerSign work through the separate
     * AcceptProvision classes under rent.
     */
    @POST(ZUCHE_INTF_ORDER + "saveConfirmOrderProtocols")
    Observable<InMessage<ProtocolsResp>> saveConfirmOrderProtocols(@Body OutMessage<ProtocolsReq> reqBody);

    /**
     * Parses UmUserResp, the payload type of the deprecated certifyUmUser, from any payload
     * wrapped in OutMessage<Object>.
     */
    @POST(ZUCHE_INTF_RENT + "updateUserInfo")
    Observable<InMessage<UmUserResp>> updateUserInfo(@Body OutMessage<Object> reqBody);

    /**
     * Same ValidateCarReq body and Object reply as uploadCheckCarInfo, posting to
     * los/zuche-intf-rent.validateCar. The reply contents need casting before use.
     */
    @POST(ZUCHE_INTF_RENT + "validateCar")
    Observable<InMessage<Object>> validateCar(@Body OutMessage<ValidateCarReq> reqBody);

    /**
     * Sends a HourRentTipReq and parses a HourRentTipResp, both from the hourRent model package.
     */
    @POST(ZUCHE_INTF_RENT + "queryHourRentTips")
    Observable<InMessage<HourRentTipResp>> queryHourRentTips(@Body OutMessage<HourRentTipReq> reqBody);

    /**
     * Shares HourRentOrderNoReq with hourRentCurrentCostQry and hourRentConvertCalc; its reply is
     * HourToDayPackageResp.
     */
    @POST(ZUCHE_INTF_RENT + "queryHourToDay")
    Observable<InMessage<HourToDayPackageResp>> queryHourToDay(@Body OutMessage<HourRentOrderNoReq> reqBody);

    /**
     * Posts a CarDistanceReq to los/zuche-intf-rent.getDistanceUserToCar. getUnlockDoorDistance,
     * under union, is a separate call with its own types.
     */
    @POST(ZUCHE_INTF_RENT + "getDistanceUserToCar")
    Observable<InMessage<CarDistanceResp>> getDistanceUserToCar(@Body OutMessage<CarDistanceReq> reqBody);

    /**
     * Pay-prefixed twin of prepayPay, which posts the same PrepayPayReq under union and parses the
     * same PrepayPayResp.
     */
    @POST(ZUCHE_INTF_PAY + "prepayPayWZ")
    Observable<InMessage<PrepayPayResp>> prepayPayWZ(@Body OutMessage<PrepayPayReq> reqBody);

    /**
     * Under the order prefix, sending an OrderReturnCarReq and parsing an OrderReturnCarResp.
     * orderReturnCarSettle and orderReturnCarConfirm use their own types, under union and extend
     * respectively.
     */
    @POST(ZUCHE_INTF_ORDER + "hourRentOrderReturnCar")
    Observable<InMessage<OrderReturnCarResp>> hourRentOrderReturnCar(@Body OutMessage<OrderReturnCarReq> reqBody);

    /**
     * Last of the calls taking HourRentOrderNoReq; it parses HourRentOrderHourConvertCalcResp
     * under the rent prefix.
     */
    @POST(ZUCHE_INTF_RENT + "hourRentConvertCalc")
    Observable<InMessage<HourRentOrderHourConvertCalcResp>> hourRentConvertCalc(@Body OutMessage<HourRentOrderNoReq> reqBody);
}
