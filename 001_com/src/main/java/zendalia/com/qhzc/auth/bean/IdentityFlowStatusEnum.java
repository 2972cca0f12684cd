/*
 * Catalogs the outcome of each identity-verification step: ID card and driving licence OCR and
 * submission, liveness checks, police identity checks, result reporting and foreign-ID submission.
 * Each constant pairs its step (an IdentityActionEnum) with a message to show the user. Each
 * constant also builds, once when the enum class loads, an IdentityStatisticsReq that carries the
 * step's value as action, the constant's own name as code and the step's name as description. Two
 * static converters turn raw failure results into constants. valueWithPoliceError matches a server
 * error string by name prefix, and valueWithBaiduLiveness maps integer liveness codes. Both fall
 * back to an unknown-error constant rather than returning null.
 */
package zendalia.com.qhzc.auth.bean;

import android.text.TextUtils;

/**
 * 认证code
 */

public enum IdentityFlowStatusEnum {

    /**
     * OCR
     */
    //身份证识别
    IDCARD_OCR_FRONT_ERROR(IdentityActionEnum.IDCARD_OCR, "身份证人像面识别失败，请重新拍照识别(101)"),
    /**
     * Most failure hints end with a parenthesized display code whose leading digit follows the
     * group: 1xx for ID card OCR, 2xx for its submission, and so on up to 9xx for foreign
     * submission. Success constants carry no code.
     */
    IDCARD_OCR_NOT_FRONT_ERROR(IdentityActionEnum.IDCARD_OCR, "身份证识别失败，请正确拍摄身份证人像面(102)"),
    IDCARD_OCR_BACK_ERROR(IdentityActionEnum.IDCARD_OCR, "身份证国徽面识别失败，请重新拍照识别(103)"),
    IDCARD_OCR_NOT_BACK_ERROR(IdentityActionEnum.IDCARD_OCR, "身份证识别失败，请正确拍摄身份证国徽面(104)"),
    IDCARD_OCR_NAME_NOT_SIMILARITY_ERROR(IdentityActionEnum.IDCARD_OCR, "补全证件与已认证证件信息不符，请重试！(105)"),
    IDCARD_OCR_IDCARD_NOT_SIMILARITY_ERROR(IdentityActionEnum.IDCARD_OCR, "补全证件与已认证证件信息不符，请重试！(106)"),
    IDCARD_OCR_FRONT_SUCCESS(IdentityActionEnum.IDCARD_OCR, "身份证识别正面成功"),
    IDCARD_OCR_BACK_SUCCESS(IdentityActionEnum.IDCARD_OCR, "身份证识别反面成功"),
    /**
     * 提交
     */
    //身份证提交
    IDCARD_UPLOAD_ERROR(IdentityActionEnum.IDCARD_SUBMIT, "图片上传失败，请检查手机网络重新拍照提交(201)"),
    /**
     * Failed submission is split in two. IDCARD_UPLOAD_ERROR covers the image upload step and this
     * constant covers the information submit that follows, as their hints show.
     */
    IDCARD_SUBMIT_ERROR(IdentityActionEnum.IDCARD_SUBMIT, "信息提交失败，请点击【下一步】重新提交(202)"),
    IDCARD_SUBMIT_SUCCESS(IdentityActionEnum.IDCARD_SUBMIT, "身份证信息提交成功"),
    /**
     * OCR
     */
    //驾驶证识别
    DRIVING_LICENCE_OCR_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR, "驾驶证识别失败，请重新拍照识别(301)"),
    DRIVING_LICENCE_NOT_FRONT_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR, "驾驶证识别失败，请正确拍摄驾驶证主页(302)"),
    DRIVING_LICENCE_NAME_NOT_SIMILARITY_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR, "请重新核对两证姓名后重新拍照识别(303)"),
    DRIVING_LICENCE_IDNUMBER_NOT_SIMILARITY_ERROR(IdentityActionEnum.DRIVING_LICENCE_OCR, "请重新核对驾驶证号和身份证号后重新拍照识别(304)"),
    DRIVING_LICENCE_TRANSFINITE(IdentityActionEnum.DRIVING_LICENCE_OCR, "当日认证次数已达上限，请次日再试(305)"),
    DRIVING_LICENCE_OCR_SUCCESS(IdentityActionEnum.DRIVING_LICENCE_OCR, "驾驶证识别成功"),
    /**
     * 提交
     */
    //驾驶证提交
    DRIVING_UPLOAD_ERROR(IdentityActionEnum.DRIVING_LICENCE_SUBMIT, "图片上传失败，请检查手机网络重新拍照提交(401)"),
    DRIVING_SUBMIT_ERROR(IdentityActionEnum.DRIVING_LICENCE_SUBMIT, "信息提交失败，请点击【下一步】重新提交(402)"),
    DRIVING_SUBMIT_SUCCESS(IdentityActionEnum.DRIVING_LICENCE_SUBMIT, "驾驶证信息提交成功"),

    /**
     * 认证
     */
    //驾驶证认证
    DRIVING_AUTHENTICATION_ERROR(IdentityActionEnum.DRIVING_AUTHENTICATION, "驾驶证信息提交失败，请重新提交(501)"),
    DRIVING_AUTHENTICATION_SUCCESS(IdentityActionEnum.DRIVING_AUTHENTICATION, "驾驶证信息认证成功"),
    /**
     * 生物特征
     */
    //faceid人脸识别生物检测
    CODE_INFO_NULL(IdentityActionEnum.BIO_ASSAY, "活体检测失败，请重新识别！(600)"),
    /**
     * Codes 601, 603 and 604 share identical hint text and differ only in the code shown, so the
     * displayed number is the only way to tell them apart.
     */
    CODE_FACEID_INIT_FAILED(IdentityActionEnum.BIO_ASSAY, "人脸检测失败，请退出后重试(601)"),
    CODE_CAMERA_ERROR(IdentityActionEnum.BIO_ASSAY, "打开前置摄像头失败，请打开拍照权限并重试(602)"),
    CODE_FACE_UNKNOWE_ERROR(IdentityActionEnum.BIO_ASSAY, "人脸检测失败，请退出后重试(603)"),
    FACEID_UNKNOWN_ERROR(IdentityActionEnum.BIO_ASSAY, "人脸检测失败，请退出后重试(604)"),
    FACEID_ACTIONBLEND(IdentityActionEnum.BIO_ASSAY, "请按提示完成动作,期间不要做多余动作，请重试(605)"),
    FACEID_NOTVIDEO(IdentityActionEnum.BIO_ASSAY, "检查摄像头是否遮挡或权限限制后重新活体检测(606)"),
    FACEID_TIMEOUT(IdentityActionEnum.BIO_ASSAY, "规定时间内未完成，请重新活体检测(607)"),
    FACEID_FACELOSTNOTCONTINUOUS(IdentityActionEnum.BIO_ASSAY, "面部需保持在图像框内,并保证光线正常，请重试(608)"),
    FACEID_TOOMANYFACELOST(IdentityActionEnum.BIO_ASSAY, "认证过程中保持面部在识别框内不要移出，请重试(609)"),
    FACEID_FACENOTCONTINUOUS(IdentityActionEnum.BIO_ASSAY, "减慢您的面部动作,且不要把脸移出框外，请重试(610)"),
    FACEID_MASK(IdentityActionEnum.BIO_ASSAY, "不要佩戴其他物品进行认证，请重试(611)"),
    FACEID_NOFACE(IdentityActionEnum.BIO_ASSAY, "没有合适的图像用于人脸识别，请重试(612)"),
    FACEID_SUCCESS(IdentityActionEnum.BIO_ASSAY, "faceid人脸校验成功"),
    //  百度生物检测
    BAIDU_BIO_USER_CANCEL_204(IdentityActionEnum.BIO_ASSAY, "用户取消"),
    /**
     * Baidu liveness hints use four- or five-digit display codes instead of the three-digit
     * scheme. The two constants reached from positive source codes (6101 and 7008 in
     * valueWithBaiduLiveness) sit at the end of this group.
     */
    BAIDU_BIO_RESULT_AR_CALLBACKKEY_IS_NULL(IdentityActionEnum.BIO_ASSAY, "获取活体检测结果失败，请重试（61000）"),
    BAIDU_BIO_USER_JSON_ERROR(IdentityActionEnum.BIO_ASSAY, "活体检测数据异常，请稍候重试（62000）"),
    BAIDU_BIO_USER_ATTACK_ERROR(IdentityActionEnum.BIO_ASSAY, "活体检测数据异常，请稍候重试（62001）"),
    BAIDU_BIO_UNKOWN_ERROR(IdentityActionEnum.BIO_ASSAY, "活体检测数据异常，请稍候重试（63000）"),
    BAIDU_BIO_SERVER_ERROR_206(IdentityActionEnum.BIO_ASSAY, "百度人脸识别服务异常，请稍候重试 (6206)"),
    BAIDU_BIO_TIMEOUT_TWICE_301(IdentityActionEnum.BIO_ASSAY, "人脸识别失败，请保证光线充足或者更换设备后重试 (6301)"),
    BAIDU_BIO_CONTRAST_302(IdentityActionEnum.BIO_ASSAY, "人脸对比失败，请确保本人操作 (6302)"),
    BAIDU_BIO_INIT_ERROR_303(IdentityActionEnum.BIO_ASSAY, "人脸 SDK 初始化失败 (6303)"),
    BAIDU_BIO_PERMISSIONS_304(IdentityActionEnum.BIO_ASSAY, "录制视频失败，请检查是否有相机权限 (6304)"),
    BAIDU_BIO_PERMISSIONS_305(IdentityActionEnum.BIO_ASSAY, "用户已明确拒绝相机权限 (6305)"),
    BAIDU_BIO_GET_PIC_ERROR_306(IdentityActionEnum.BIO_ASSAY, "获取人脸图像失败 (6306)"),
    BAIDU_BIO_PERMISSIONS_307(IdentityActionEnum.BIO_ASSAY, "打开相机失败，请检查是否有相机权限 (6307)"),
    BAIDU_BIO_PERMISSIONS_308(IdentityActionEnum.BIO_ASSAY, "录制视频失败，请检查是否有麦克风权限 (6308)"),
    BAIDU_BIO_VIDEO_REVIEW_309(IdentityActionEnum.BIO_ASSAY, "您已上传视频，正在审核中，请耐心等候 (6309)"),
    BAIDU_BIO_NO_FACE_401(IdentityActionEnum.BIO_ASSAY, "操作超时，请保持脸部出现在框内 (6401)"),
    BAIDU_BIO_VIDEO_LAGER_402(IdentityActionEnum.BIO_ASSAY, "视频录制文件太大，请重新录制 (6402)"),
    BAIDU_BIO_SIGN_ERROR_5005(IdentityActionEnum.BIO_ASSAY, "活体检测发生错误，请稍候重试 (65005)"),
    BAIDU_BIO_APPID_ERROR_6011(IdentityActionEnum.BIO_ASSAY, "活体检测发生错误，请退出app后重试 (66011)"),
    BAIDU_NO_SUCH_ID_NUMBER(IdentityActionEnum.BIO_ASSAY, "证件信息不存在，请检查证件信息是否正确并重试(67008)"),
    BAIDU_POLICE_ERROR(IdentityActionEnum.BIO_ASSAY, "公安部身份校验发生错误，稍重试(66101)"),
    /**
     * 公安部身份校验
     */
    POLICE_VERIFY_NETWORK_ERROR(IdentityActionEnum.POLICE_VERIFY, "上传人脸图片网络异常，请重试！(700)"),
    /**
     * IMAGE_ERROR_UNSUPPORTED_FORMAT through INTERNAL_ERROR are the targets of
     * valueWithPoliceError, which matches them by name. Renaming one of them changes both how
     * server strings are parsed and the code sent in statistics.
     */
    POLICE_VERIFY_TRANSFINITE(IdentityActionEnum.POLICE_VERIFY, "当日认证次数已达上限，请次日再试(701)"),
    FACEID_LOW_SIMILARITY(IdentityActionEnum.POLICE_VERIFY, "人像与公安部身份信息不匹配，请仔细核对人证信息后重试(702)"),
    /**
     * Codes 703 to 705 share one message and are distinguished only by the trailing code.
     */
    CODE_FACE_FORMAT_JSON_ERROR1(IdentityActionEnum.POLICE_VERIFY, "请退出重试，或更换设备重新认证(703)"),
    CODE_FACE_FORMAT_JSON_ERROR2(IdentityActionEnum.POLICE_VERIFY, "请退出重试，或更换设备重新认证(704)"),
    CODE_FACE_FORMAT_JSON_ERROR3(IdentityActionEnum.POLICE_VERIFY, "请退出重试，或更换设备重新认证(705)"),
    IMAGE_ERROR_UNSUPPORTED_FORMAT(IdentityActionEnum.POLICE_VERIFY, "参数错误，身份检验错误，请稍后退出重试(706)"),
    INVALID_IMAGE_SIZE(IdentityActionEnum.POLICE_VERIFY, "图像过大，身份检验错误，请稍后退出重试(707)"),
    MULTIPLE_FACES(IdentityActionEnum.POLICE_VERIFY, "图像中人脸过多，身份检验错误，请稍后退出重试(708)"),
    NO_FACE_FOUND(IdentityActionEnum.POLICE_VERIFY, "活体检测失败，请稍后重试(709)"),
    LOW_QUALITY(IdentityActionEnum.POLICE_VERIFY, "活体检测失败，请稍后重试(710)"),
    INVALID_FACE_TOKEN(IdentityActionEnum.POLICE_VERIFY, "校验失败，请稍后重试(711)"),
    NO_SUCH_ID_NUMBER(IdentityActionEnum.POLICE_VERIFY, "证件信息不存在，请检查证件信息是否正确并重试(712)"),
    ID_NUMBER_NAME_NOT_MATCH(IdentityActionEnum.POLICE_VERIFY, "信息匹配失败，请检查证件信息是否正确并重试(713)"),
    INVALID_NAME_FORMAT(IdentityActionEnum.POLICE_VERIFY, "姓名不正确，请检查证件信息是否正确并重试(714)"),
    INVALID_IDCARD_NUMBER(IdentityActionEnum.POLICE_VERIFY, "证件信息不正确，请检查证件信息后重新拍照(715)"),
    DATA_VALIDATION_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(716)"),
    DATA_SOURCE_ERROR(IdentityActionEnum.POLICE_VERIFY, "系统维护，请稍后重试(717)"),
    AUTHORIZATION_ERROR(IdentityActionEnum.POLICE_VERIFY, "系统维护，请稍后重试(718)"),
    CONCURRENCY_LIMIT_EXCEEDED(IdentityActionEnum.POLICE_VERIFY, "系统繁忙，请稍后重试(719)"),
    MISSING_ARGUMENTS(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(720)"),
    BAD_ARGUMENTS(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(721)"),
    API_NOT_FOUND(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(722)"),
    /**
     * Like 716 and 720 to 727, this hint differs from its neighbours only in the trailing code.
     */
    INTERNAL_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(723)"),
    FACEID_API_SECRET_KEY_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(724)"),
    FACEID_API_COMPANY_ID_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(725)"),
    FACEID_API_NO_MONEY(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(726)"),
    FACEID_API_NOT_BUSINESS_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(727)"),
    FACEID_API_UNKOWN_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验发生错误，稍后重试(728)"),
    FACEID_API_SUCCESS(IdentityActionEnum.POLICE_VERIFY, "公安部身份校验成功"),
    SENSEID_API_ERROR(IdentityActionEnum.POLICE_VERIFY, "公安校验身份发送错误（sensenid）"),

    LDY_API_FACE_UPLOAD_ERROR(IdentityActionEnum.AUTHENTICATION_RESULT, "图片上传失败，检查手机网络后请重试(801)"),
    LDY_API_FACE_RESULT_ERROR(IdentityActionEnum.AUTHENTICATION_RESULT, "网络异常，检查手机网络后请重试(802)"),
    LDY_API_FACE_MODE_SWITCH(IdentityActionEnum.AUTHENTICATION_RESULT, "认证模式已变更，请重新拍照(803)"),
    LDY_API_FACE_RESULT_SUCCESS(IdentityActionEnum.AUTHENTICATION_RESULT,"上报成功结果成功"),

    FOREIGN_UPLOAD_ERROR(IdentityActionEnum.FOREIGN_SUBMIT, "图片提交失败，检查手机网络后请重试(901)"),
    FOREIGN_SUMBIT_ERROR(IdentityActionEnum.FOREIGN_SUBMIT, "信息提交失败，检查手机网络后请重试(902)"),
    FOREIGN_SUMBIT_SUCCESS(IdentityActionEnum.FOREIGN_SUBMIT, "提交外籍身份信息成功");

    /**
     * The step this outcome belongs to. It is also the source of the statistics action and
     * description.
     */
    private final IdentityActionEnum actionEnum;
    private final String hint;
    /**
     * Built once per constant and returned as the same instance on every call, so a caller that
     * changes its fields changes them for all later uses of this constant.
     */
    private final IdentityStatisticsReq identityStatisticsReq;

    /**
     * Runs once per constant during enum class initialization, so every constant's statistics
     * request exists before any caller can reach the enum.
     */
    IdentityFlowStatusEnum(IdentityActionEnum actionEnum, String hint) {
        this.actionEnum = actionEnum;
        this.hint = hint;
        identityStatisticsReq = new IdentityStatisticsReq();
        // Action and description come from the step, so all outcomes of one step report the same
        // pair and differ only in code.
        identityStatisticsReq.action = actionEnum.getValue();
        // toString is not overridden in this enum, so this is the constant's declared name, e.g.
        // "MULTIPLE_FACES". The Enum superclass constructor has already set that name before this
        // body runs.
        identityStatisticsReq.code = this.toString();
        identityStatisticsReq.description = actionEnum.getName();
    }

    /**
     * Returns the fixed message for this outcome. Failure hints already embed their display code,
     * so callers need not append it.
     */
    public String getHint() {
        return hint;
    }

    public IdentityActionEnum getAction() {
        return actionEnum;
    }

    /**
     * Returns the shared per-constant request, not a fresh one.
     */
    public IdentityStatisticsReq getIdentityStatisticsReq() {
        return identityStatisticsReq;
    }

    /**
     * Matching uses startsWith, so the string only has to begin with a constant's exact,
     * case-sensitive name. For example, "LOW_QUALITY: blur" yields LOW_QUALITY, while
     * "low_quality" or "ERR LOW_QUALITY" falls through to FACEID_API_UNKOWN_ERROR.
     */
    public static IdentityFlowStatusEnum valueWithPoliceError(String intCode) {
        // Null and empty input are both treated as empty here and map to the unknown police-error
        // constant instead of throwing.
        if (TextUtils.isEmpty(intCode)) {
            return FACEID_API_UNKOWN_ERROR;
        }

        // No name checked below is a prefix of another, so the order of these tests does not
        // change the result. A name added later that prefixes an existing one would have to be
        // tested after it.
        if (intCode.startsWith(IMAGE_ERROR_UNSUPPORTED_FORMAT.toString())) {
            return IMAGE_ERROR_UNSUPPORTED_FORMAT;
        }
        if (intCode.startsWith(INVALID_IMAGE_SIZE.toString())) {

            return INVALID_IMAGE_SIZE;
        }
        if (intCode.startsWith(MULTIPLE_FACES.toString())) {

            return MULTIPLE_FACES;
        }
        if (intCode.startsWith(NO_FACE_FOUND.toString())) {

            return NO_FACE_FOUND;
        }
        if (intCode.startsWith(LOW_QUALITY.toString())) {

            return LOW_QUALITY;
        }
        if (intCode.startsWith(INVALID_FACE_TOKEN.toString())) {

            return INVALID_FACE_TOKEN;
        }
        if (intCode.startsWith(NO_SUCH_ID_NUMBER.toString())) {

            return NO_SUCH_ID_NUMBER;
        }
        if (intCode.startsWith(ID_NUMBER_NAME_NOT_MATCH.toString())) {

            return ID_NUMBER_NAME_NOT_MATCH;
        }
        if (intCode.startsWith(INVALID_NAME_FORMAT.toString())) {

            return INVALID_NAME_FORMAT;
        }
        if (intCode.startsWith(INVALID_IDCARD_NUMBER.toString())) {

            return INVALID_IDCARD_NUMBER;
        }
        if (intCode.startsWith(DATA_VALIDATION_ERROR.toString())) {

            return DATA_VALIDATION_ERROR;
        }
        if (intCode.startsWith(DATA_SOURCE_ERROR.toString())) {

            return DATA_SOURCE_ERROR;
        }
        if (intCode.startsWith(AUTHORIZATION_ERROR.toString())) {

            return AUTHORIZATION_ERROR;
        }
        if (intCode.startsWith(CONCURRENCY_LIMIT_EXCEEDED.toString())) {

            return CONCURRENCY_LIMIT_EXCEEDED;
        }
        if (intCode.startsWith(MISSING_ARGUMENTS.toString())) {

            return MISSING_ARGUMENTS;
        }
        if (intCode.startsWith(BAD_ARGUMENTS.toString())) {

            return BAD_ARGUMENTS;
        }
        if (intCode.startsWith(API_NOT_FOUND.toString())) {

            return API_NOT_FOUND;
        }
        if (intCode.startsWith(INTERNAL_ERROR.toString())) {

            return INTERNAL_ERROR;
        }
        // Reached by any string that matches none of the listed names. This includes names of
        // other constants such as "FACEID_API_NO_MONEY", which also map to this unknown-error
        // constant.
        return FACEID_API_UNKOWN_ERROR;
    }

    /**
     * 百度活体校验数据转换
     */
    public static IdentityFlowStatusEnum valueWithBaiduLiveness(int code) {
        // Most inputs are negative and map one-to-one to BAIDU_BIO_* constants. The positive
        // exceptions 6101 and 7008 map to the police-error and no-such-ID constants.
        switch (code) {
            // -204 maps to the only constant in this group whose hint carries no display code.
            case -204:
                return BAIDU_BIO_USER_CANCEL_204;
            case -1000:
                return BAIDU_BIO_RESULT_AR_CALLBACKKEY_IS_NULL;
            case -2000:
                return BAIDU_BIO_USER_JSON_ERROR;
            case -2001:
                return BAIDU_BIO_USER_ATTACK_ERROR;
            case 6101:
                return BAIDU_POLICE_ERROR;
            case 7008:
                return BAIDU_NO_SUCH_ID_NUMBER;
            case -206:
                return BAIDU_BIO_SERVER_ERROR_206;
            // Display codes in the hints track the input. For example, -301 gives a hint ending in
            // (6301), and -5005 gives one ending in (65005).
            case -301:
                return BAIDU_BIO_TIMEOUT_TWICE_301;
            case -302:
                return BAIDU_BIO_CONTRAST_302;
            case -303:
                return BAIDU_BIO_INIT_ERROR_303;
            case -304:
                return BAIDU_BIO_PERMISSIONS_304;
            case -305:
                return BAIDU_BIO_PERMISSIONS_305;
            case -306:
                return BAIDU_BIO_GET_PIC_ERROR_306;
            case -307:
                return BAIDU_BIO_PERMISSIONS_307;
            case -308:
                return BAIDU_BIO_PERMISSIONS_308;
            case -309:
                return BAIDU_BIO_VIDEO_REVIEW_309;
            case -401:
                return BAIDU_BIO_NO_FACE_401;
            case -402:
                return BAIDU_BIO_VIDEO_LAGER_402;
            case -5005:
                return BAIDU_BIO_SIGN_ERROR_5005;
            case -6011:
                return BAIDU_BIO_APPID_ERROR_6011;

            // Any other integer, including 0 and positive values besides 6101 and 7008, becomes
            // BAIDU_BIO_UNKOWN_ERROR, whose hint shows 63000.
            default:
                return BAIDU_BIO_UNKOWN_ERROR;
        }

    }
}
