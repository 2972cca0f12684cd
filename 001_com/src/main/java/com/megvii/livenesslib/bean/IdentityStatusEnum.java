/*
 * Maps each step of the identity check flow to its possible outcomes, and each outcome carries its
 * step, a hint message and a prebuilt statistics request. That request's action is the step's
 * value and its code is the constant's name. Callers turn raw failures into constants through the
 * two static lookups, one for liveness detector failure types and one for error code strings from
 * the police verification step. They then read the hint or the request from the chosen constant.
 * Any input a lookup does not recognise falls back to an unknown-error constant of that same step.
 */
package com.megvii.livenesslib.bean;

import android.text.TextUtils;

import com.megvii.livenessdetection.Detector;

import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;

/**
 * 认证状态枚举定义
 */
public enum IdentityStatusEnum {

    /**
     * Constants are grouped by step, and the step passed here also becomes the action of the
     * statistics request, so moving a constant to another step changes what it reports.
     */
    IDCARD_OCR_FRONT_ERROR(IdentityActionEnum.IDCARD_OCR, "身份证识别正面失败"),
    IDCARD_OCR_BACK_ERROR(IdentityActionEnum.IDCARD_OCR, "身份证识别反面失败"),
    IDCARD_OCR_FRONT_SUCCESS(IdentityActionEnum.IDCARD_OCR, "身份证识别正面成功"),
    IDCARD_OCR_BACK_SUCCESS(IdentityActionEnum.IDCARD_OCR, "身份证识别反面成功"),
    IDCARD_UPLOAD_ERROR(IdentityActionEnum.IDCARD_SUBMIT, "身份证图片上传失败"),
    IDCARD_SUBMIT_ERROR(IdentityActionEnum.IDCARD_SUBMIT, "身份证信息提交失败"),
    IDCARD_SUBMIT_SUCCESS(IdentityActionEnum.IDCARD_SUBMIT, "身份证信息提交成功"),
    DRIVING_LICENCE_OCR_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR, "驾驶证识别失败"),
    DRIVING_LICENCE_OCR_SUCCESS(IdentityActionEnum.DRIVING_LICENCE_OCR, "驾驶证识别成功"),
    DRIVING_UPLOAD_ERROR(IdentityActionEnum.DRIVING_LICENCE_SUBMIT, "驾驶证图片上传失败"),
    DRIVING_SUBMIT_ERROR(IdentityActionEnum.DRIVING_LICENCE_SUBMIT, "驾驶证信息提交失败"),
    DRIVING_SUBMIT_SUCCESS(IdentityActionEnum.DRIVING_LICENCE_SUBMIT, "驾驶证信息提交成功"),
    DRIVING_AUTHENTICATION_ERROR(IdentityActionEnum.DRIVING_AUTHENTICATION, "驾驶证信息认证失败"),
    DRIVING_AUTHENTICATION_SUCCESS(IdentityActionEnum.DRIVING_AUTHENTICATION, "驾驶证信息认证成功"),

    // 人脸检测器相关错误
    CODE_USER_INFO_NULL(IdentityActionEnum.BIO_ASSAY, "用户身份证信息为空"),
    CODE_FACEID_INIT_FAILED(IdentityActionEnum.BIO_ASSAY, "人脸检测器初始化失败"),
    CODE_CAMERA_ERROR(IdentityActionEnum.BIO_ASSAY, "打开前置摄像头失败"),
    CODE_FACE_UNKNOWE_ERROR(IdentityActionEnum.BIO_ASSAY, "检验人脸发生未知错误"),
    // 人脸检测错误
    FACEID_UNKNOWN_ERROR(IdentityActionEnum.BIO_ASSAY, "活体监测失败，未知错误"),
    FACEID_ACTIONBLEND(IdentityActionEnum.BIO_ASSAY, "请按提示完成动作,期间不要做多余动作"),
    FACEID_NOTVIDEO(IdentityActionEnum.BIO_ASSAY, "请不要用人脸以外的方式进行认证"),
    FACEID_TIMEOUT(IdentityActionEnum.BIO_ASSAY, "超时,请于规定时间内完成提示动作"),
    FACEID_FACELOSTNOTCONTINUOUS(IdentityActionEnum.BIO_ASSAY, "请将您的面部一直保持在图像框内,并保证光线正常"),
    FACEID_TOOMANYFACELOST(IdentityActionEnum.BIO_ASSAY, "认证过程中请保持面部在识别框内不要移出"),
    FACEID_FACENOTCONTINUOUS(IdentityActionEnum.BIO_ASSAY, "请减慢您的面部动作,且不要把脸移出框外"),
    FACEID_MASK(IdentityActionEnum.BIO_ASSAY, "请不要佩戴其他物品如面具,进行认证"),
    FACEID_NOFACE(IdentityActionEnum.BIO_ASSAY, "没有合适的图像用于人脸识别"),
    FACEID_SUCCESS(IdentityActionEnum.BIO_ASSAY, "faceid人脸校验成功"),

    // 公安部认证相关
    POLICE_VERIFY_TRANSFINITE(IdentityActionEnum.POLICE_VERIFY, "公安部验证次数已达上限"),
    FACEID_LOW_SIMILARITY(IdentityActionEnum.POLICE_VERIFY, "人像与公安部身份信息不匹配，请仔细核对人证信息!"),
    // 公安部SDK错误
    CODE_FACE_FORMAT_JSON_ERROR(IdentityActionEnum.POLICE_VERIFY, "身份校验解析参数异常，稍后重试"),
    /**
     * The numbers (01) to (18) in these hints follow the order of the constants, so the hint alone
     * tells which code matched; keep them unique when adding one.
     */
    IMAGE_ERROR_UNSUPPORTED_FORMAT(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(01)，稍后重试"),
    INVALID_IMAGE_SIZE(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(02)，稍后重试"),
    MULTIPLE_FACES(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(03)，稍后重试"),
    NO_FACE_FOUND(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(04)，稍后重试"),
    LOW_QUALITY(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(05)，稍后重试"),
    INVALID_FACE_TOKEN(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(06)，稍后重试"),
    NO_SUCH_ID_NUMBER(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(07)，稍后重试"),
    ID_NUMBER_NAME_NOT_MATCH(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(08)，稍后重试"),
    INVALID_NAME_FORMAT(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(09)，稍后重试"),
    INVALID_IDCARD_NUMBER(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(10)，稍后重试"),
    DATA_VALIDATION_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(11)，稍后重试"),
    DATA_SOURCE_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(12)，稍后重试"),
    AUTHORIZATION_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(13)，稍后重试"),
    CONCURRENCY_LIMIT_EXCEEDED(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(14)，稍后重试"),
    MISSING_ARGUMENTS(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(15)，稍后重试"),
    BAD_ARGUMENTS(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(16)，稍后重试"),
    API_NOT_FOUND(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(17)，稍后重试"),
    INTERNAL_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误(18)，稍后重试"),
    FACEID_API_SECRET_KEY_ERROR(IdentityActionEnum.POLICE_VERIFY, "人脸识别秘钥错误1002"),
    FACEID_API_COMPANY_ID_ERROR(IdentityActionEnum.POLICE_VERIFY, "人脸识别faceid错误1003"),
    FACEID_API_NO_MONEY(IdentityActionEnum.POLICE_VERIFY, "人脸识别faceid错误1007"),
    FACEID_API_NOT_BUSINESS_ERROR(IdentityActionEnum.POLICE_VERIFY, "人脸识别faceid错误"),
    FACEID_API_UNKOWN_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验其他错误"),
    FACEID_API_SUCCESS(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验成功"),

    // 后台API认证相关
    LDY_API_FACE_UPLOAD_ERROR(IdentityActionEnum.AUTHENTICATION_RESULT, "上传人脸图片错误"),
    LDY_API_FACE_RESULT_ERROR(IdentityActionEnum.AUTHENTICATION_RESULT, "上报成功结果错误"),
    LDY_API_FACE_RESULT_SUCCESS(IdentityActionEnum.AUTHENTICATION_RESULT, "上报成功结果成功"),
    // 外国身份证相关错误
    FOREIGN_UPLOAD_ERROR(IdentityActionEnum.FOREIGN_SUBMIT, "上传外籍身份图片失败"),
    FOREIGN_SUMBIT_ERROR(IdentityActionEnum.FOREIGN_SUBMIT, "提交外籍身份信息失败"),
    FOREIGN_SUMBIT_SUCCESS(IdentityActionEnum.FOREIGN_SUBMIT, "提交外籍身份信息成功");


    /**
     * Step this outcome belongs to, set once by the constructor and never changed.
     */
    private final IdentityActionEnum actionEnum;
    private final String hint;
    /**
     * Built once per constant in the constructor, so every call to the getter returns the same
     * object for that constant.
     */
    private final IdentityStatisticsReq identityStatisticsReq;

    public String getHint() {
        return hint;
    }

    public IdentityActionEnum getAction() {
        return actionEnum;
    }

    public IdentityStatisticsReq getIdentityStatisticsReq() {
        return identityStatisticsReq;
    }

    /**
     * The enum name is already set while the constructor runs, and toString is not overridden, so
     * code becomes the constant's name, e.g. "LOW_QUALITY" for LOW_QUALITY, with action taken from
     * POLICE_VERIFY.
     */
    IdentityStatusEnum(IdentityActionEnum actionEnum, String hint) {
        this.actionEnum = actionEnum;
        this.hint = hint;
        this.identityStatisticsReq = new IdentityStatisticsReq();
        this.identityStatisticsReq.action = actionEnum.getValue();
        this.identityStatisticsReq.code = toString();
    }

    /**
     * Checks the detector's failure type against seven known types in turn; a null type or any
     * other type returns FACEID_UNKNOWN_ERROR, so every input yields a constant.
     */
    public static IdentityStatusEnum valueWithFaceIDError(Detector.DetectionFailedType type) {
        return type == null ? FACEID_UNKNOWN_ERROR : type == Detector.DetectionFailedType.ACTIONBLEND ? FACEID_ACTIONBLEND : type == Detector.DetectionFailedType.NOTVIDEO ?
                FACEID_NOTVIDEO : type == Detector.DetectionFailedType.FACENOTCONTINUOUS ? FACEID_FACENOTCONTINUOUS :
                type == Detector.DetectionFailedType.FACELOSTNOTCONTINUOUS ? FACEID_FACELOSTNOTCONTINUOUS : type == Detector.DetectionFailedType.MASK ?
                        FACEID_MASK : type == Detector.DetectionFailedType.TIMEOUT ?
                        FACEID_TIMEOUT : type == Detector.DetectionFailedType.TOOMANYFACELOST ? FACEID_TOOMANYFACELOST : FACEID_UNKNOWN_ERROR;
    }

    /**
     * Matches by prefix against constant names, tried in declaration order, so a code with extra
     * text after the name still maps: "LOW_QUALITY:detail" gives LOW_QUALITY. Null or empty codes
     * (TextUtils.isEmpty checks both) and codes matching no name give FACEID_API_UNKOWN_ERROR.
     * Matching is case sensitive, so "low_quality" also falls to that default. A new name that
     * begins with an existing name must be placed before the shorter one, or the shorter one wins.
     */
    public static IdentityStatusEnum valueWithPoliceError(String code) {
        return TextUtils.isEmpty(code) ? FACEID_API_UNKOWN_ERROR : code.startsWith(IMAGE_ERROR_UNSUPPORTED_FORMAT.toString()) ? IMAGE_ERROR_UNSUPPORTED_FORMAT :
                code.startsWith(INVALID_IMAGE_SIZE.toString()) ? INVALID_IMAGE_SIZE : code.startsWith(MULTIPLE_FACES.toString()) ? MULTIPLE_FACES : code.startsWith
                        (NO_FACE_FOUND.toString()) ? NO_FACE_FOUND : code.startsWith(LOW_QUALITY.toString()) ? LOW_QUALITY : code.startsWith(INVALID_FACE_TOKEN.toString())
                        ? INVALID_FACE_TOKEN : code.startsWith(NO_SUCH_ID_NUMBER.toString()) ? NO_SUCH_ID_NUMBER : code.startsWith(ID_NUMBER_NAME_NOT_MATCH.toString()) ?
                        ID_NUMBER_NAME_NOT_MATCH : code.startsWith(INVALID_NAME_FORMAT.toString()) ? INVALID_NAME_FORMAT : code.startsWith(INVALID_IDCARD_NUMBER.toString()) ?
                        INVALID_IDCARD_NUMBER : code.startsWith(DATA_VALIDATION_ERROR.toString()) ? DATA_VALIDATION_ERROR : code.startsWith(DATA_SOURCE_ERROR.toString())
                        ? DATA_SOURCE_ERROR : code.startsWith(AUTHORIZATION_ERROR.toString()) ? AUTHORIZATION_ERROR : code.startsWith(CONCURRENCY_LIMIT_EXCEEDED.toString()) ?
                        CONCURRENCY_LIMIT_EXCEEDED : code.startsWith(MISSING_ARGUMENTS.toString()) ? MISSING_ARGUMENTS : code.startsWith(BAD_ARGUMENTS.toString()) ?
                        BAD_ARGUMENTS : code.startsWith(API_NOT_FOUND.toString()) ? API_NOT_FOUND : code.startsWith(INTERNAL_ERROR.toString()) ? INTERNAL_ERROR :
                        FACEID_API_UNKOWN_ERROR;
    }
}
