/*
 * Builds the photo-upload hint, a fixed prefix and suffix around a document label, with that label
 * coloured by a span.
 */
package zendalia.com.qhzc.auth.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class IdCardHints {

    public static final String ID_CARD_FRONT_LABEL = "身份证照片";
    public static final String DRIVING_LICENSE_LABEL = "驾驶证照片";

    public static final String NON_MAINLAND_ID_LABEL = "非大陆居民证件照片";

    private static final String HINT_PREFIX = "请按照示例图提交";
    private static final String HINT_SUFFIX = "，推荐手机横向拍摄证件照片，如有模糊、太暗、遮挡、反光、则不予以认证。";

    public static SpannableStringBuilder highlightText(@NonNull Context mContext, String label, String subString, @ColorRes int textColor) {
        // subString must occur in label, because indexOf returns -1 otherwise and setSpan rejects
        // a negative start with an exception. Only the first match is coloured.
        int index = label.indexOf(subString);
        int length = subString.length();
        int textEnd = index + length;
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, textColor));
        builder.setSpan(span, index, textEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder buildPhotoTip(Context context, String target) {
        // For DRIVING_LICENSE_LABEL, the 8-character prefix puts the 5-character label at indices
        // 8 to 13, so the span covers [8, 13).
        String label = HINT_PREFIX + target + HINT_SUFFIX;
        return highlightText(context, label, target, android.R.color.black);
    }

}
