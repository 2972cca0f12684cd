/*
 * Stateless text helpers: null and blank checks, capitalizing, URL-encoding text with multi-byte
 * characters, pulling anchor text out of HTML, unescaping a few entities, full-width and
 * half-width conversion, an edit-distance similarity score, masking of card numbers and names, and
 * rendering HTML into a TextView. The methods stand alone, except that several guard with isEmpty,
 * similarity uses minOf, and the last few public names forward to maskName, maskMiddle or
 * setHtmlText.
 */
package app.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextUtils {
  /*
   * Email的正则
   */
  public static final String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

  public static boolean isBlank(final String str) {
    // trim strips only characters up to U+0020, so a string made of full-width spaces (U+3000) is
    // not blank.
    return str == null || str.trim().length() == 0;
  }

  /**
   * Check if a string is empty.
   *
   * @param str
   * @return
   */
  public static boolean isEmpty(final String str) {
    return str == null || str.length() == 0;
  }

  /**
   * Compares two strings, either of which may be null.
   *
   * @param str1
   * @param str2
   * @return
   */
  public static boolean equalsIgnoreCase(final String str1, final String str2) {
    // Two nulls count as equal; a null on one side only is unequal, since equalsIgnoreCase(null)
    // returns false.
    return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
  }

  /**
   * Capitalize string.
   *
   * @param str
   * @return
   */
  public static String capitalize(final String str) {
    if (isEmpty(str)) {
      return str;
    }

    final char baseChar = str.charAt(0);
    // Account for case where base character might not have upper case
    final char updatedChar = Character.toUpperCase(baseChar);
    // The same instance comes back when the first character is already upper case or is not a
    // letter, e.g. "Abc" or "1abc"; otherwise only the first character changes.
    if (baseChar == updatedChar || !Character.isLetter(baseChar)) {
      return str;
    }

    final StringBuilder builder = new StringBuilder(str.length());
    builder.append(updatedChar);
    builder.append(str.substring(1));

    return builder.toString();
  }

  /**
   * URLEncode string.
   *
   * @param str
   * @return
   */
  public static String urlEncode(final String str) {
    if (isEmpty(str)) {
      return str;
    }

    // With a multi-byte default charset such as UTF-8, the lengths differ only when some character
    // needs more than one byte; pure ASCII text comes back unencoded even with spaces or '&',
    // while text with any such character is encoded whole, so its spaces become '+'.
    if (str.getBytes().length != str.length()) { // contain multiple code string.
      try {
        return URLEncoder.encode(str, "UTF-8");
      } catch (final UnsupportedEncodingException e) {
        throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
      }
    }
    return str;
  }

  /**
   * URLEncode string or return default if encodes failure.
   *
   * @param str
   * @return
   */
  public static String urlEncodeOrDefault(final String str, final String default_str) {
    if (isEmpty(str)) {
      return str;
    }

    // Same test as urlEncode; default_str is returned only if UTF-8 is reported unsupported, and
    // empty input still returns str, not the default.
    if (str.getBytes().length != str.length()) { // contain multiple code string.
      try {
        return URLEncoder.encode(str, "UTF-8");
      } catch (final UnsupportedEncodingException e) {
        return default_str;
      }
    }
    return str;
  }

  /**
   * Getting the text inside an anchor tag, or the source text if there is none
   */
  public static String extractAnchorText(String sourceText) {
    if (isEmpty(sourceText)) {
      return "";
    }

    // Compiled on every call. The greedy leading .* makes group(1) the text of the last anchor
    // when there are several, and because . does not match line breaks here, input spanning lines
    // never matches and is returned unchanged.
    Pattern pattern = Pattern.compile(".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*",
        Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(sourceText);
    if (matcher.matches()) {
      sourceText = matcher.group(1);
    }
    return sourceText;
  }

  /**
   * unescape html string.
   */
  public static String unescapeHtml(String str) {
    if (isEmpty(str)) {
      return str;
    }

    str = str.replaceAll("&lt;", "<");
    str = str.replaceAll("&gt;", ">");
    // &amp; is decoded after &lt; and &gt;, so "&amp;lt;" ends as the literal text "&lt;" and not
    // as "<".
    str = str.replaceAll("&amp;", "&");
    str = str.replaceAll("&quot;", "\"");
    return str;
  }

  /**
   * 全角转半角处理
   */
  public static String toHalfWidth(String src) {
    if (isEmpty(src)) {
      return src;
    }
    final char[] c = src.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (c[i] == '\u3000') {
        c[i] = ' ';
      } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
        // 65248 (0xFEE0) is the gap between the full-width block U+FF01 to U+FF5E and ASCII '!' to
        // '~', e.g. U+FF21 becomes 'A'; the ideographic space lies outside that block and is
        // handled above.
        c[i] = (char) (c[i] - 65248);
      } else {
        c[i] = c[i];
      }
    }
    return new String(c);
  }

  /**
   * 半角转全角处理
   */
  public static String toFullWidth(String src) {
    if (isEmpty(src)) {
      return src;
    }
    final char[] c = src.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (c[i] == ' ') {
        c[i] = '\u3000';
      } else if (c[i] >= '!' && c[i] <= '~') {
        // Inverse of toHalfWidth: printable ASCII moves up by 65248 and a plain space becomes
        // U+3000, while other characters, including ones already full width, stay as they are.
        c[i] = (char) (c[i] + 65248);
      } else {
        c[i] = c[i];
      }
    }
    return new String(c);
  }

  /**
   * 两个字符串的相似度
   *
   * @return 返回百分比
   */
  public static float similarity(String str1, String str2) {
    if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
      return 0;
    }
    // temp[i][j] is the edit distance between the first i chars of str1 and the first j chars of
    // str2; the first row and column count pure insertions or deletions.
    int[][] temp = new int[str1.length() + 1][str2.length() + 1];
    for (int i = 0; i <= str1.length(); i++) {
      temp[i][0] = i;
    }
    for (int i = 0; i <= str2.length(); i++) {
      temp[0][i] = i;
    }
    for (int i = 1; i <= str1.length(); i++) {
      for (int j = 1; j <= str2.length(); j++) {
        int count = str1.charAt(i - 1) == str2.charAt(j - 1) ? 0 : 1;
        // Cheapest of substitution (free when the characters match), insertion and deletion.
        temp[i][j] = minOf(temp[i - 1][j - 1] + count, temp[i][j - 1] + 1, temp[i - 1][j] + 1);
      }
    }
    // The distance scaled by the longer length gives a fraction from 0 to 1, not a percentage;
    // e.g. "kitten" and "sitting" are 3 edits apart, so 1 - 3/7 ≈ 0.571.
    return 1 - (float) temp[str1.length()][str2.length()] / Math.max(str1.length(), str2.length());
  }

  public static int minOf(int... numbers) {
    // With no arguments the result is Integer.MAX_VALUE.
    int min = Integer.MAX_VALUE;
    for (int number : numbers) {
      if (min > number) {
        min = number;
      }
    }
    return min;
  }

  public static String maskMiddle(@NonNull String str) {
    // TextUtils.isEmpty treats null as empty, so despite @NonNull a null returns "".
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    // Strings of up to 8 characters come back whole; longer ones keep 4 characters at each end,
    // e.g. 16 characters give 4 + 8 '*' + 4.
    if (str.length() <= 8) {
      return str;
    }
    String begin = str.substring(0, 4);
    int middleMaskSize = str.length() - 8;
    for (int i = 0; i < middleMaskSize; i++) {
      begin += "*";
    }
    begin += str.substring(str.length() - 4);
    return begin;
  }

  /**
   * 去除多余的0
   *
   * @param s
   * @return
   */
  public static String trimTrailingZeros(String s) {
    try {
      // Only strings with '.' after the first position are trimmed, so "12.500" gives "12.5" and
      // "3.00" gives "3", while "100" and ".50" stay as they are; a null s is caught and returned
      // as null.
      if (s.indexOf(".") > 0) {
        //正则表达
        s = s.replaceAll("0+?$", "");//去掉多余的0
        s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return s;
  }

  /**
   * 以HTML格式设置文本
   * @param textView
   * @param resources
   */
  public static void setHtmlText(TextView textView, String resources) {
    try {
      if (!TextUtils.isEmpty(resources)) {
        // API 24 added the flags overload, and older releases use the single-argument form. Null
        // or empty text clears the view, and any exception is swallowed, leaving the TextView as
        // it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          textView.setText(Html.fromHtml(resources, Html.FROM_HTML_MODE_COMPACT));
        } else {
          textView.setText(Html.fromHtml(resources));
        }
      } else {
        textView.setText("");
      }
    } catch (Exception e) {

    }
  }

  /** The names other screens use for setHtmlText. */
  public static void setHtml(TextView textView, String html) {
    setHtmlText(textView, html);
  }

  public static void setText(TextView textView, String html) {
    setHtmlText(textView, html);
  }

  /**
   * Returns maskName's output.
   */
  public static String formatName(String name) {
    return maskName(name);
  }

  /**
   * Keeps the first and last four characters through maskMiddle.
   */
  public static String maskCardNo(String cardNo) {
    return maskMiddle(cardNo);
  }

  //只显示用户名字的首字
  public static String maskName(String name) {
    try {
      if (!TextUtils.isEmpty(name)) {
        // Keeps only the first char followed by the fixed suffix; empty text, null or any
        // exception all give "*(女士/先生)".
        return name.substring(0, 1) + " (女士/先生)";
      } else {
        return "*(女士/先生)";
      }
    } catch (Exception e) {
      return "*(女士/先生)";
    }
  }

  /**
   * 将 null 值转换为空字符串，避免展示 "null" 等字样。
   */
  public static String nullToEmpty(String value) {
    return value == null ? "" : value;
  }
}
