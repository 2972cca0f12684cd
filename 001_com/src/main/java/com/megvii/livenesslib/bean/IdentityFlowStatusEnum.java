/*
 * Defines every status the identity-verification flow can reach, from ID card and driving licence
 * capture through face liveness, police-record matching, result reporting and foreign-national
 * submission. Each constant pairs an IdentityActionEnum step with the hint text shown to the user
 * and prebuilds one IdentityStatisticsReq describing that status. The two static lookups turn raw
 * failures into constants: liveness detector failure types in valueWithFaceIDError and error
 * message strings in valueWithPoliceError. Callers then read the hint for display and the request
 * for statistics from the constant they get back.
 */
package com.megvii.livenesslib.bean;

import android.text.TextUtils;

import com.megvii.livenessdetection.Detector;

import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;

/**
 * 人脸信息认证状态
 */

public enum IdentityFlowStatusEnum {
    //身份证类
    IDCARD_OCR_FRONT_ERROR(IdentityActionEnum.IDCARD_OCR,"身份证人像面识别失败，请重新拍照识别(101)"),
    IDCARD_OCR_NOT_FRONT_ERROR(IdentityActionEnum.IDCARD_OCR,"身份证识别失败，请正确拍摄身份证人像面(102)"),
    IDCARD_OCR_BACK_ERROR(IdentityActionEnum.IDCARD_OCR,"身份证国徽面识别失败，请重新拍照识别(103)"),
    IDCARD_OCR_NOT_BACK_ERROR(IdentityActionEnum.IDCARD_OCR,"身份证识别失败，请正确拍摄身份证国徽面(104)"),
    IDCARD_OCR_NAME_NOT_SIMILARITY_ERROR(IdentityActionEnum.IDCARD_OCR,"补全证件与已认证证件信息不符，请重试！(105)"),
    IDCARD_OCR_IDCARD_NOT_SIMILARITY_ERROR(IdentityActionEnum.IDCARD_OCR,"补全证件与已认证证件信息不符，请重试！(106)"),
    /**
     * Success constants carry a plain description with no bracketed number, while every failure
     * hint in this group ends with a code such as (101) that users can quote.
     */
    IDCARD_OCR_FRONT_SUCCESS(IdentityActionEnum.IDCARD_OCR,"身份证识别正面成功"),
    IDCARD_OCR_BACK_SUCCESS(IdentityActionEnum.IDCARD_OCR,"身份证识别反面成功"),
    IDCARD_UPLOAD_ERROR(IdentityActionEnum.IDCARD_SUBMIT,"图片上传失败，请检查手机网络重新拍照提交(201)"),
    IDCARD_SUBMIT_ERROR(IdentityActionEnum.IDCARD_SUBMIT,"信息提交失败，请点击【下一步】重新提交(202)"),
    IDCARD_SUBMIT_SUCCESS(IdentityActionEnum.IDCARD_SUBMIT,"身份证信息提交成功"),
    //驾驶证识别上传
    DRIVING_LICENCE_OCR_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR,"驾驶证识别失败，请重新拍照识别(301)"),
    DRIVING_LICENCE_NOT_FRONT_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR,"驾驶证识别失败，请正确拍摄驾驶证主页(302)"),
    DRIVING_LICENCE_NAME_NOT_SIMILARITY_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR,"请重新核对两证姓名后重新拍照识别(303)"),
    DRIVING_LICENCE_IDNUMBER_NOT_SIMILARITY_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR,"请重新核对驾驶证号和身份证号后重新拍照识别(304)"),
    /**
     * Shares its hint text with POLICE_VERIFY_TRANSFINITE, but the two stay distinguishable in
     * statistics because the request code is the constant name and the action differs.
     */
    DRIVING_LICENCE_TRANSFINITE(IdentityActionEnum.DRIVING_LICENCE_OCR,"当日认证次数已达上限，请次日再试(305)"),
    DRIVING_LICENCE_OCR_SUCCESS(IdentityActionEnum.DRIVING_LICENCE_OCR,"驾驶证识别成功"),
    DRIVING_UPLOAD_ERROR(IdentityActionEnum.DRIVING_LICENCE_SUBMIT,"图片上传失败，请检查手机网络重新拍照提交(401)"),
    DRIVING_SUBMIT_ERROR(IdentityActionEnum.DRIVING_LICENCE_SUBMIT,"信息提交失败，请点击【下一步】重新提交(402)"),
    DRIVING_SUBMIT_SUCCESS(IdentityActionEnum.DRIVING_LICENCE_SUBMIT,"驾驶证信息提交成功"),
    DRIVING_AUTHENTICATION_ERROR(IdentityActionEnum.DRIVING_AUTHENTICATION,"驾驶证信息提交失败，请重新提交(501)"),
    DRIVING_AUTHENTICATION_SUCCESS(IdentityActionEnum.DRIVING_AUTHENTICATION,"驾驶证信息认证成功"),
    //faceid meglive
    CODE_INFO_NULL(IdentityActionEnum.BIO_ASSAY,"活体检测失败，请重新识别！(600)"),
    CODE_FACEID_INIT_FAILED(IdentityActionEnum.BIO_ASSAY,"人脸检测失败，请退出后重试(601)"),
    CODE_CAMERA_ERROR(IdentityActionEnum.BIO_ASSAY,"打开前置摄像头失败，请打开拍照权限并重试(602)"),
    CODE_FACE_UNKNOWE_ERROR(IdentityActionEnum.BIO_ASSAY,"人脸检测失败，请退出后重试(603)"),
    FACEID_UNKNOWN_ERROR(IdentityActionEnum.BIO_ASSAY,"人脸检测失败，请退出后重试(604)"),
    FACEID_ACTIONBLEND(IdentityActionEnum.BIO_ASSAY,"请按提示完成动作,期间不要做多余动作，请重试(605)"),
    FACEID_NOTVIDEO(IdentityActionEnum.BIO_ASSAY,"检查摄像头是否遮挡或权限限制后重新活体检测(606)"),
    FACEID_TIMEOUT(IdentityActionEnum.BIO_ASSAY,"规定时间内未完成，请重新活体检测(607)"),
    FACEID_FACELOSTNOTCONTINUOUS(IdentityActionEnum.BIO_ASSAY,"面部需保持在图像框内,并保证光线正常，请重试(608)"),
    FACEID_TOOMANYFACELOST(IdentityActionEnum.BIO_ASSAY,"认证过程中保持面部在识别框内不要移出，请重试(609)"),
    FACEID_FACENOTCONTINUOUS(IdentityActionEnum.BIO_ASSAY,"减慢您的面部动作,且不要把脸移出框外，请重试(610)"),
    FACEID_MASK(IdentityActionEnum.BIO_ASSAY,"不要佩戴其他物品进行认证，请重试(611)"),
    FACEID_NOFACE(IdentityActionEnum.BIO_ASSAY,"没有合适的图像用于人脸识别，请重试(612)"),
    FACEID_SUCCESS(IdentityActionEnum.BIO_ASSAY,"faceid人脸校验成功"),
    //公安部活体校验
    POLICE_VERIFY_NETWORK_ERROR(IdentityActionEnum.POLICE_VERIFY,"上传人脸图片网络异常，请重试！(700)"),
    POLICE_VERIFY_TRANSFINITE(IdentityActionEnum.POLICE_VERIFY,"当日认证次数已达上限，请次日再试(701)"),
    /**
     * Grouped under POLICE_VERIFY by its action even though its name starts with FACEID, so the
     * action, not the name prefix, decides which step it is reported against.
     */
    FACEID_LOW_SIMILARITY(IdentityActionEnum.POLICE_VERIFY,"人像与公安部身份信息不匹配，请仔细核对人证信息后重试(702)"),
    CODE_FACE_FORMAT_JSON_ERROR1(IdentityActionEnum.POLICE_VERIFY,"请退出重试，或更换设备重新认证(703)"),
    CODE_FACE_FORMAT_JSON_ERROR2(IdentityActionEnum.POLICE_VERIFY,"请退出重试，或更换设备重新认证(704)"),
    CODE_FACE_FORMAT_JSON_ERROR3(IdentityActionEnum.POLICE_VERIFY,"请退出重试，或更换设备重新认证(705)"),

    /**
     * The names of the constants from here through INTERNAL_ERROR double as the prefixes
     * valueWithPoliceError matches, so renaming one of them changes which messages map to it.
     */
    IMAGE_ERROR_UNSUPPORTED_FORMAT(IdentityActionEnum.POLICE_VERIFY,"参数错误，身份检验错误，请稍后退出重试(706)"),
    INVALID_IMAGE_SIZE(IdentityActionEnum.POLICE_VERIFY,"图像过大，身份检验错误，请稍后退出重试(707)"),
    MULTIPLE_FACES(IdentityActionEnum.POLICE_VERIFY,"图像中人脸过多，身份检验错误，请稍后退出重试(708)"),
    NO_FACE_FOUND(IdentityActionEnum.POLICE_VERIFY,"活体检测失败，请稍后重试(709)"),
    LOW_QUALITY(IdentityActionEnum.POLICE_VERIFY,"活体检测失败，请稍后重试(710)"),
    INVALID_FACE_TOKEN(IdentityActionEnum.POLICE_VERIFY,"校验失败，请稍后重试(711)"),
    NO_SUCH_ID_NUMBER(IdentityActionEnum.POLICE_VERIFY,"证件信息不存在，请检查证件信息是否正确并重试(712)"),
    ID_NUMBER_NAME_NOT_MATCH(IdentityActionEnum.POLICE_VERIFY,"信息匹配失败，请检查证件信息是否正确并重试(713)"),
    INVALID_NAME_FORMAT(IdentityActionEnum.POLICE_VERIFY,"姓名不正确，请检查证件信息是否正确并重试(714)"),
    INVALID_IDCARD_NUMBER(IdentityActionEnum.POLICE_VERIFY,"证件信息不正确，请检查证件信息后重新拍照(715)"),
    DATA_VALIDATION_ERROR(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(716)"),
    DATA_SOURCE_ERROR(IdentityActionEnum.POLICE_VERIFY,"系统维护，请稍后重试(717)"),
    AUTHORIZATION_ERROR(IdentityActionEnum.POLICE_VERIFY,"系统维护，请稍后重试(718)"),
    CONCURRENCY_LIMIT_EXCEEDED(IdentityActionEnum.POLICE_VERIFY,"系统繁忙，请稍后重试(719)"),
    MISSING_ARGUMENTS(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(720)"),
    BAD_ARGUMENTS(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(721)"),
    API_NOT_FOUND(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(722)"),
    INTERNAL_ERROR(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(723)"),
    FACEID_API_SECRET_KEY_ERROR(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(724)"),
    FACEID_API_COMPANY_ID_ERROR(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(725)"),
    FACEID_API_NO_MONEY(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(726)"),
    FACEID_API_NOT_BUSINESS_ERROR(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(727)"),
    FACEID_API_UNKOWN_ERROR(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验发生错误，稍后重试(728)"),
    FACEID_API_SUCCESS(IdentityActionEnum.POLICE_VERIFY,"公安部身份校验成功"),
    /**
     * Has no bracketed number and is not returned by valueWithPoliceError.
     */
    SENSEID_API_ERROR(IdentityActionEnum.POLICE_VERIFY,"公安校验身份发送错误（sensenid）"),

    //认证结果上报
    LDY_API_FACE_UPLOAD_ERROR(IdentityActionEnum.AUTHENTICATION_RESULT,"图片上传失败，检查手机网络后请重试(801)"),
    LDY_API_FACE_RESULT_ERROR(IdentityActionEnum.AUTHENTICATION_RESULT,"网络异常，检查手机网络后请重试(802)"),
    LDY_API_FACE_MODE_SWITCH(IdentityActionEnum.AUTHENTICATION_RESULT,"认证模式已变更，请重新拍照(803)"),
    LDY_API_FACE_RESULT_SUCCESS(IdentityActionEnum.AUTHENTICATION_RESULT,"上报成功结果成功"),
    //外国人身份信息提交
    FOREIGN_UPLOAD_ERROR(IdentityActionEnum.FOREIGN_SUBMIT,"图片提交失败，检查手机网络后请重试(901)"),
    FOREIGN_SUMBIT_ERROR(IdentityActionEnum.FOREIGN_SUBMIT,"信息提交失败，检查手机网络后请重试(902)"),
    /**
     * The semicolon ending this constant closes the list; new constants go before it.
     */
    FOREIGN_SUMBIT_SUCCESS(IdentityActionEnum.FOREIGN_SUBMIT,"提交外籍身份信息成功");



    /**
     * Step of the flow this status belongs to; fixed per constant and also copied into the
     * statistics request's action.
     */
    private final IdentityActionEnum actionEnum;
    /**
     * User-facing message, including the bracketed numeric code for failures.
     */
    private final String hint;
    /**
     * Built once per constant, so every caller of getIdentityStatisticsReq shares this one object.
     */
    private final IdentityStatisticsReq identityStatisticsReq;

    /**
     * Runs once per constant when the enum class is initialised, filling the statistics request
     * from the action and the constant's own name.
     */
    IdentityFlowStatusEnum(IdentityActionEnum actionEnum,String hint){
        this.actionEnum = actionEnum;
        this.hint = hint;
        this.identityStatisticsReq = new IdentityStatisticsReq();
        this.identityStatisticsReq.action = actionEnum.getValue();
        // toString is not overridden, so this yields the constant name, for example
        // "FACEID_TIMEOUT"; the name is already set by the enum machinery before this body runs.
        this.identityStatisticsReq.code = toString();
        // The description comes from the action's name, not from the hint, so all statuses of one
        // step share the same description.
        this.identityStatisticsReq.description = actionEnum.getName();
    }

    /**
     * Returns the text to show the user, for example "规定时间内未完成，请重新活体检测(607)" for FACEID_TIMEOUT.
     */
    public String getHint(){
        return this.hint;
    }

    /**
     * Returns the flow step this status is grouped under.
     */
    public IdentityActionEnum getAction(){
        return this.actionEnum;
    }

    /**
     * Returns the same instance on every call, so any field a caller assigns on it is seen by
     * every later caller for this constant.
     */
    public IdentityStatisticsReq getIdentityStatisticsReq(){
        return this.identityStatisticsReq;
    }

    /**
     * faceidsdk错误统计返回枚举
     */
    public static IdentityFlowStatusEnum valueWithFaceIDError(Detector.DetectionFailedType errorType){
        // A null failure type is treated as an unknown liveness error (604) rather than reaching
        // the switch.
        if(errorType == null){
            return FACEID_UNKNOWN_ERROR;
        }
        // Seven detector failure types have dedicated constants; for example TIMEOUT returns
        // FACEID_TIMEOUT, whose hint carries code 607.
        switch (errorType){
            case ACTIONBLEND:
                return IdentityFlowStatusEnum.FACEID_ACTIONBLEND;
            case NOTVIDEO:
                return IdentityFlowStatusEnum.FACEID_NOTVIDEO;
            case TIMEOUT:
                return IdentityFlowStatusEnum.FACEID_TIMEOUT;
            case MASK:
                return IdentityFlowStatusEnum.FACEID_MASK;
            case FACENOTCONTINUOUS:
                return IdentityFlowStatusEnum.FACEID_FACENOTCONTINUOUS;
            case TOOMANYFACELOST:
                return IdentityFlowStatusEnum.FACEID_TOOMANYFACELOST;
            case FACELOSTNOTCONTINUOUS:
                return IdentityFlowStatusEnum.FACEID_FACELOSTNOTCONTINUOUS;
            // Any detector failure type not listed above also maps to FACEID_UNKNOWN_ERROR, so the
            // method never returns null.
            default:
                return IdentityFlowStatusEnum.FACEID_UNKNOWN_ERROR;
        }
    }

    /**
     * Maps an error message string to a police-verification constant by checking whether the
     * message begins with that constant's name, case-sensitively, in the order written.
     */
    public static IdentityFlowStatusEnum valueWithPoliceError(String errorMsg){
        // Null or empty messages fall straight to FACEID_API_UNKOWN_ERROR (728).
        if(TextUtils.isEmpty(errorMsg)){
            return FACEID_API_UNKOWN_ERROR;
        }
        // The first matching prefix wins; no current name is a prefix of another, but a new name
        // that is would need to be checked after the longer one. Example: "NO_SUCH_ID_NUMBER:
        // detail" passes the six checks above without a match and returns NO_SUCH_ID_NUMBER with
        // code 712.
        if(errorMsg.startsWith(IMAGE_ERROR_UNSUPPORTED_FORMAT.toString())){
            return IMAGE_ERROR_UNSUPPORTED_FORMAT;
        }
        if(errorMsg.startsWith(INVALID_IMAGE_SIZE.toString())){
            return INVALID_IMAGE_SIZE;
        }
        if(errorMsg.startsWith(MULTIPLE_FACES.toString())){
            return MULTIPLE_FACES;
        }
        if(errorMsg.startsWith(NO_FACE_FOUND.toString())){
            return NO_FACE_FOUND;
        }
        if(errorMsg.startsWith(LOW_QUALITY.toString())){
            return LOW_QUALITY;
        }
        if(errorMsg.startsWith(INVALID_FACE_TOKEN.toString())){
            return INVALID_FACE_TOKEN;
        }
        if(errorMsg.startsWith(NO_SUCH_ID_NUMBER.toString())){
            return NO_SUCH_ID_NUMBER;
        }
        if(errorMsg.startsWith(ID_NUMBER_NAME_NOT_MATCH.toString())){
            return ID_NUMBER_NAME_NOT_MATCH;
        }
        if(errorMsg.startsWith(INVALID_NAME_FORMAT.toString())){
            return INVALID_NAME_FORMAT;
        }
        if(errorMsg.startsWith(INVALID_IDCARD_NUMBER.toString())){
            return INVALID_IDCARD_NUMBER;
        }
        if(errorMsg.startsWith(DATA_VALIDATION_ERROR.toString())){
            return DATA_VALIDATION_ERROR;
        }
        if(errorMsg.startsWith(DATA_SOURCE_ERROR.toString())){
            return DATA_SOURCE_ERROR;
        }
        if(errorMsg.startsWith(AUTHORIZATION_ERROR.toString())){
            return AUTHORIZATION_ERROR;
        }
        if(errorMsg.startsWith(CONCURRENCY_LIMIT_EXCEEDED.toString())){
            return CONCURRENCY_LIMIT_EXCEEDED;
        }
        if(errorMsg.startsWith(MISSING_ARGUMENTS.toString())){
            return MISSING_ARGUMENTS;
        }
        if(errorMsg.startsWith(BAD_ARGUMENTS.toString())){
            return BAD_ARGUMENTS;
        }
        if(errorMsg.startsWith(API_NOT_FOUND.toString())){
            return API_NOT_FOUND;
        }
        if(errorMsg.startsWith(INTERNAL_ERROR.toString())){
            return INTERNAL_ERROR;
        }
        // A message that starts with none of the listed names, such as "INVALID_ARGUMENT", lands
        // here as code 728.
        return FACEID_API_UNKOWN_ERROR;
    }
}
