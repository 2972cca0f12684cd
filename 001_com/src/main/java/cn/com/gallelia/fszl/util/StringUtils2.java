/*
 * Static, stateless text helpers for Android UI code. One group applies foreground colour spans to
 * a character range or to the first occurrence of a substring. Another normalises strings by
 * stripping whitespace or mapping full-width characters to ASCII, and one rebreaks a TextView's
 * text at its laid-out width. The rest run lightweight format checks on phone, email and password
 * input, print doubles without trailing zeros and mask an ID number. The methods do not call one
 * another, and each works only from its arguments.
 */
package cn.com.gallelia.fszl.util;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {

    /**
     * The end index is exclusive. Both indices must lie within text, or setSpan throws.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncoloured.
     */
    public static SpannableStringBuilder buildColorSpan(String text,int startIndex,int endIndex,int color){
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannable.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    public static void setColorSpan(SpannableStringBuilder spannable,int startIndex,int endIndex,int color){
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannable.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    public static SpannableStringBuilder buildColorSpanByText(String text,String colorText,int color){
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // Only the first occurrence of colorText is coloured. colorText must occur in text, since
        // indexOf returning -1 gives a negative start and setSpan throws.
        spannable.setSpan(span, text.indexOf(colorText), text.indexOf(colorText)+colorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * text is used only to locate colorText, so it must have the same content as spannable or the
     * span lands in the wrong place.
     */
    public static void setColorSpanByText(SpannableStringBuilder spannable,String text , String colorText,int color){
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannable.setSpan(span, text.indexOf(colorText), text.indexOf(colorText)+colorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * 利用正则表达式去除字符串中的空格,换行符
     *
     * @param str
     * @return 去除字符串中的空格,回车,换行符,制表符
     */
    public static String removeSpaces(String str) {
        // Null and empty input both return "", never null.
        if (str == null || str.length() == 0) {
            return "";
        }

        // \s* on its own already matches tabs, carriage returns and line feeds. The replacement
        // therefore removes every whitespace run.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        String strNoSpaces = m.replaceAll("");

        // 再次确认是否有空格
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strNoSpaces.length(); i++) {
            if (strNoSpaces.charAt(i) != ' ') {
                sb.append(strNoSpaces.charAt(i));
            }
        }

        return sb.toString();
    }

    /**
     * 将字符串中的全角字符转换为半角字符
     *
     * @param mStr
     * @return
     */
    public static String toHalfWidth(String mStr) {
        // mStr must not be null.
        char[] c = mStr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5f') {
                // Subtracting 65248 (0xFEE0) maps the full-width block U+FF01 to U+FF5E onto ASCII
                // '!' to '~'. For example, U+FF21 becomes 0x41 'A'. The ideographic space U+3000
                // is handled separately above.
                c[i] = (char) (c[i] - 65248);
            }
        }
        String returnString = new String(c);
        return returnString;
    }

    /**
     * 获得字符串实际显示行
     *
     * @param tv
     * @return
     */
    public static String getWrappedText(TextView tv) {
        String text = tv.getText().toString();
        int i;
        float d;
        char c;
        Paint paint = tv.getPaint();
        // width为父容器内容的宽度
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        StringBuilder sb = new StringBuilder();
        for (String line : text.replaceAll("\r", "").split("\n")) {
            if (paint.measureText(line) <= width) {
                sb.append(line);
            } else {
                d = 0F;
                for (i = 0; i != line.length(); ++i) {
                    c = line.charAt(i);
                    d += paint.measureText(String.valueOf(c));
                    // The second test accepts a character that is wider than the whole line when
                    // it starts a line. Without it, such a character would never fit and the loop
                    // would not advance.
                    if (d <= width || d == paint.measureText(String.valueOf(c))) {
                        sb.append(c);
                    } else {
                        sb.append("\n");
                        // Stepping i back makes the character that overflowed be handled again as
                        // the first character of the new line.
                        --i;
                        d = 0F;
                    }
                }
            }
            sb.append("\n");
        }
        // 把结尾多余的\n去掉
        if (!text.endsWith("\n")) {
            // Every line above gets a trailing newline, so the last one is dropped when the
            // original text did not end with a newline.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 判断是否为有效的手机号
     *
     * @param number 手机号码
     * @return
     */
    public static boolean isPhoneNumber(String number) {
        Boolean isPhoneNumber = false;
        try {
            if (TextUtils.isEmpty(number)) {
                isPhoneNumber = false;
            }
            // Only checks for a leading '1' and at least 11 characters, with no digit check, so
            // "1abcdefghij" passes. Empty input fails this test, and null throws here and is
            // caught, giving false.
            if (number.startsWith("1") && number.length() >= 11) {
                isPhoneNumber = true;
            }
            return isPhoneNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPhoneNumber;
    }

    //邮件验证的正则表达式
    public  static final String EMAIL_PATTERN = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    /**
     * 判断是否为有效的邮箱
     *
     * @param email 邮箱
     * @return
     */
    public static boolean isEmail(String email) {
        Boolean isPhoneNumber = false;
        try {
            Pattern pattern = Pattern.compile(EMAIL_PATTERN);
            Matcher matcher = pattern.matcher(email);
            isPhoneNumber = matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
            isPhoneNumber = false;
        }
        return isPhoneNumber;
    }

    /**
     * 校验密码的正则表达式
     *
     */
    public static boolean isValidPassword(String pwd) {
        Boolean isValidPassword = false;
        try {
            // Accepts 6 to 20 ASCII letters and digits that are not all digits and not all
            // letters. For example, "abc123" passes while "123456" and "abcdef" fail. Null throws
            // and is caught, giving false.
            isValidPassword = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$").matcher(pwd).matches();
            return isValidPassword;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValidPassword;
    }

    /**
     * 去掉小数末尾无效的0，小数点后全是0时去掉小数点
     * @param value
     * @return
     */
    public static String formatDouble(double value) {
        // Worked cases: 100.0 prints as "100.0", loses its zeros to "100.", and then its dot to
        // "100". Forms in exponent notation such as "1.0E10" are returned unchanged.
        String valueString =  String.valueOf(value);
        if (valueString.indexOf(".")>0 && valueString.indexOf("E")<0){
            //正则表达
            valueString = valueString.replaceAll("0+?$", "");//去掉后面无用的零
            valueString = valueString.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return valueString;
    }

    /**
     * 脱敏身份证号码
     * @param idCard   ***身份证号***
     * @return
     */
    public static String maskIdCard(String idCard){
       // Keeps the first 6 characters and everything from index 14 on. An 18-character number
       // shows 6 characters, 8 stars and its last 4. Input shorter than 14 characters throws
       // StringIndexOutOfBoundsException.
       return  idCard.substring(0,6)+"********"+idCard.substring(14);
    }
}
