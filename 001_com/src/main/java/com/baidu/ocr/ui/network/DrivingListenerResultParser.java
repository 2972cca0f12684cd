/*
 * Maps a driving-licence recognition response onto a DrivingLicenseBean. Each field under
 * words_result is an object whose "words" text is read through getString. Birthday, first-issue
 * date and start date are converted from compact to dashed dates. The validity field is worked out
 * from the start date and the raw validity text, with a fallback to the "至" field. Any error_code
 * key makes it throw an OCRError, and bad JSON gives OCRError 283505.
 */
package com.baidu.ocr.ui.network;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.utils.LogUtil;
import com.baidu.ocr.sdk.utils.Parser;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivingListenerResultParser implements Parser<DrivingLicenseBean> {
    /**
     * Reads the compact form the service returns, e.g. "20150310".
     */
    private static final SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMdd");
    /**
     * Writes the dashed form stored in the bean, so "20150310" becomes "2015-03-10".
     */
    private static final SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public DrivingLicenseBean parse(String response) throws OCRError {
        try {
            JSONObject jsonRes = new JSONObject(response);
            LogUtil.e("DrivingListenerResultParser","驾驶证识别："+jsonRes);
            // Checks only that the key is present, so even an error_code of 0 throws.
            // ArchivesIdResultParser instead treats 0 as success.
            if (jsonRes.has("error_code")) {
                throw new OCRError(jsonRes.optInt("error_code"), jsonRes.optString("error_msg"));
            }
            DrivingLicenseBean result = new DrivingLicenseBean();
            result.setLogId(jsonRes.optLong("log_id"));
            result.setJsonRes(response);
            // -1 marks a response without direction; RecognizeService asks for it by enabling
            // direction detection.
            result.setDirection(jsonRes.optInt("direction", -1));
            result.setWordsResultNumber(jsonRes.optInt("words_result_num"));
            JSONObject wordResult = jsonRes.optJSONObject("words_result");
            Log.e("DrivingListenerResult","wordResult = " + wordResult);
            // Without words_result the bean is returned with only log id, raw JSON, direction and
            // count set.
            if (null != wordResult) {
                result.setIdNumber(getString(wordResult.optJSONObject("证号")));
                result.setVehicle(getString(wordResult.optJSONObject("准驾车型")));
                String birthday = getString(wordResult.optJSONObject("出生日期"));
                // A missing or unparseable birthday is stored as "", never as null.
                if (!TextUtils.isEmpty(birthday)) {
                    try {
                        Date birthdayDate = sdfOld.parse(birthday);
                        birthday = sdfNew.format(birthdayDate);
                        result.setBirthday(birthday);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        result.setBirthday("");
                    }
                } else {
                    result.setBirthday("");
                }
                String firstSignDate = getString(wordResult.optJSONObject("初次领证日期"));
                if (!TextUtils.isEmpty(firstSignDate)) {
                    try {
                        Date firstSignDateTemp = sdfOld.parse(firstSignDate);
                        firstSignDate = sdfNew.format(firstSignDateTemp);
                        result.setFristSignDate(firstSignDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        result.setFristSignDate("");
                    }
                } else {
                    result.setFristSignDate("");
                }
                String signDate = getString(wordResult.optJSONObject("有效起始日期"));
                String validTill = getString(wordResult.optJSONObject("有效期限"));
                // After this fallback, signDate and validTill hold the same text. That makes the
                // equality test further down pick the "至" lookup.
                if (TextUtils.isEmpty(signDate)) {
                    //有可能会识别失败到这个字段
                    signDate = validTill;
                }
                // Stays null unless the start date parses. The year-count branch below needs it to
                // add years. If parsing fails, the local signDate keeps its raw non-empty text,
                // while the bean gets "".
                Date tempSignDate = null;
                if (!TextUtils.isEmpty(signDate)) {
                    try {
                        tempSignDate = sdfOld.parse(signDate);
                        signDate = sdfNew.format(tempSignDate);
                        result.setSignDate(signDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        result.setSignDate("");
                    }
                } else {
                    result.setSignDate("");
                }

                // validTill takes one of three forms: "长期" is copied as is, text ending in "年" is
                // a number of years counted from the start date, and anything else is parsed as a
                // compact date.
                if ("长期".equals(validTill)) {
                    result.setValidity("长期");
                } else if (validTill != null && validTill.endsWith("年")) {
                    if(!TextUtils.isEmpty(signDate) && tempSignDate != null) {
                        try {
                            // Example: start date 20150310 and "6年" give interval 6, so the
                            // calendar becomes 2021-03-10 and validity is "2021-03-10". A
                            // non-numeric prefix throws, and validity becomes "".
                            int interval = Integer.valueOf(validTill.substring(0, validTill.length() - 1));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(tempSignDate);
                            calendar.set(calendar.get(Calendar.YEAR) + interval, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                            validTill = sdfNew.format(calendar.getTime());
                            result.setValidity(validTill);
                        }catch (Exception e) {
                            e.printStackTrace();
                            result.setValidity("");
                        }
                    }else {
                        result.setValidity("");
                    }
                } else {
                    try {
                        // A null validTill, meaning the field is missing, or non-date text throws
                        // here. The outer catch then sets validity to "".
                        Date validityDate = sdfOld.parse(validTill);
                        validTill = sdfNew.format(validityDate);
                        // Example: start date missing and 有效期限 "20210310". Then signDate was
                        // copied from validTill, so getSignDate() is "2021-03-10", which equals
                        // validTill, and the value comes from "至".
                        if (TextUtils.isEmpty(signDate) || // 有效起始日期没识别出来，不管
                                TextUtils.isEmpty(validTill) || // 有效期限没识别出来，也不管
                                validTill.equals(result.getSignDate())) { // 有效期限和有效起始日期相等:那可能识别错了，在去"有效期限"对应的"／"后面找有效期限
                            JSONObject validationPeriod = wordResult.optJSONObject("至"); // 获取"有效期限"的位置信息
                            // A missing "至" field yields null, which lands in the empty branch and
                            // sets validity to "".
                            String validationLocation = getString(validationPeriod); // 获取此位置信息对应的日期字符串
                            if ("长期".equals(validationLocation)) {
                                result.setValidity("长期"); // 设置有效期限信息为"长期"
                            } else if (!TextUtils.isEmpty(validationLocation)) {
                                try {
                                    Date time = sdfOld.parse(validationLocation); // 获得有效期限日期
                                    validationLocation = sdfNew.format(time);  // 格式化时间
                                    result.setValidity(validationLocation); // 设置最终的有效期限
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    result.setValidity(""); // 日期解析失败时有效期限置空
                                }
                            } else { // 实在没找到，就没有
                                result.setValidity("");
                            }
                        } else { // 两个不相等，就设置为有效期限的日期，
                            result.setValidity(validTill);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.setValidity("");
                    }
                }

                result.setAddress(getString(wordResult.optJSONObject("住址")));
                result.setName(getString(wordResult.optJSONObject("姓名")));
                result.setNationality(getString(wordResult.optJSONObject("国籍")));
                result.setGender(getString(wordResult.optJSONObject("性别")));
            }
            return result;
        } catch (JSONException e) {
            throw new OCRError(283505, "Server illegal response " + response, e);
        }
    }

    private Word map(JSONObject object) {
        Word word = null;
        if (object != null) {
            word = new Word();
            word.setWords(object.optString("words"));
        }
        return word;
    }

    /**
     * Returns null rather than "" for a missing field. So name, address, id number and similar
     * setters can receive null, while the date fields always get "" or a formatted date.
     */
    private String getString(JSONObject object) {
        if (object != null) {
            return object.optString("words");
        }
        return null;
    }

}
