/*
 * Builds photo-taking hints with one phrase colored: colorTips wraps a document label in a fixed
 * instruction sentence, and colorText tints the first occurrence of that label.
 */
package zendalia.com.qhzc.auth.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextUtil {

    public static SpannableStringBuilder colorText(@NonNull Context context, String text, String colorText , @ColorRes int colorId){
        // Only the first match is colored; colorText must occur in text, because indexOf returns
        // -1 otherwise, which is not a valid span start.
        int colorStart = text.indexOf(colorText);
        int colorEnd = colorStart + colorText.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,colorId));
        // Exclusive-exclusive means text inserted later at either edge of the span is not colored.
        ssb.setSpan(colorSpan,colorStart,colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public static final String TACK_PIC_TIPS_IDCARD = "身份证照片";

    public static final String TACK_PIC_TIPS_DRIVINGCARD = "驾驶证照片";

    public static final String TACK_PIC_TIPS_OTHER = "非大陆居民证件照片";

    private static final String TACK_PIC_TIPS_TEMPLATE_1 = "请按照示例图提交";
    private static final String TACK_PIC_TIPS_TEMPLATE_2 = "，推荐手机横向拍摄证件照片，如有模糊、太暗、遮挡、反光、则不予以认证。";


    public static SpannableStringBuilder colorTips(Context context,String pictureTips){
        // E.g. with TACK_PIC_TIPS_IDCARD, the 5-character label follows the 8-character first
        // template, so characters 8 to 13 are colored black.
        return colorText(context,TACK_PIC_TIPS_TEMPLATE_1+pictureTips+TACK_PIC_TIPS_TEMPLATE_2,pictureTips, android.R.color.black);
    }
}
