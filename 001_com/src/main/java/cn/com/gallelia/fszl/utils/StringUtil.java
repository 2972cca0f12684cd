/*
 * Holds stateless helpers that build colored text spans, normalise and reflow text for display,
 * check user input with patterns or prefix tests, and format numbers and ID strings. No state is
 * shared, so the methods can be called in any order.
 */
package cn.com.gallelia.fszl.utils;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * The span runs from satrt up to but not including end, and colorId is passed to
	 * ForegroundColorSpan as the color value itself; indices outside the text make setSpan throw.
	 */
	public static SpannableStringBuilder getColorText(String tagStr,int satrt,int end,int colorId){
		SpannableStringBuilder style = new SpannableStringBuilder(tagStr);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
		style.setSpan(foregroundColorSpan, satrt, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
	public static void getColorText(SpannableStringBuilder builder, int satrt,int end,int colorId){
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
		builder.setSpan(foregroundColorSpan, satrt, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Colors only the first occurrence of keyStr. If keyStr is absent, indexOf gives -1 and
	 * setSpan throws, so keyStr must occur in tagStr.
	 */
	public static SpannableStringBuilder getColorText(String tagStr,String keyStr,int colorId){
		SpannableStringBuilder style = new SpannableStringBuilder(tagStr);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
		style.setSpan(foregroundColorSpan, tagStr.indexOf(keyStr), tagStr.indexOf(keyStr)+keyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
	public static void getColorText(SpannableStringBuilder builder,String tagStr,String keyStr,int colorId){
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorId);
		builder.setSpan(foregroundColorSpan, tagStr.indexOf(keyStr), tagStr.indexOf(keyStr)+keyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	/**
	 * 消除字符串中空格回车换行
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str!=null) {
			// \s* also matches empty positions, but replacing those with "" changes nothing, so
			// every whitespace run is removed; for example "a b\n c" becomes "abc".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}else {
			return "";
		}
		//判断是否有空格
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < dest.length(); i++) {
			if (dest.charAt(i) != ' ') {
				builder.append(dest.charAt(i));
			}
		}
		return builder.toString();
	}
	/**
	 * 全角转半角
	 * @param input
	 * @return
	 * 
	 * ASCⅡ表第一个可显示的字符是空格，其对应的十进制值为32;
	 *第一个不可显示但用户可见的字符是“全角”空格(ASCⅡ值为12288);
	 *第一个半角字符（主要是键盘能取到的）是“！”(ASCⅡ值为33);
	 * 全角的是“！”,对应的ASCⅡ值是65 281!
	 * 半角的是“ ”,对应的ASCⅡ值是32
	 */
	public static String toDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The full-width space U+3000 becomes a plain space, and U+FF01 to U+FF5E shift down
			// by 65248; for example, full-width 'Ａ' (65313) becomes 'A' (65). A null input throws
			// at toCharArray.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		String returnStr = new String(c);
		return returnStr;
	}
	/**
	 * 自动对内容进行换行
	 * @param tv
	 * @return
	 */
	public static String autoSplitText(final TextView tv) {
		final String rawText = tv.getText().toString(); 
		final Paint tvPaint = tv.getPaint();
		// The width comes from the laid-out view. Before layout it is zero or less, and every
		// character of a non-empty line then ends up on its own line.
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft()
				- tv.getPaddingRight();
		// 将原始文本按行拆分
		String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
		StringBuilder sbNewText = new StringBuilder();
		for (final String rawTextLine : rawTextLines) {
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {
				// 如果整行宽度在控件可用宽度之内，就不处理了
				sbNewText.append(rawTextLine);
			} else {// 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
				float lineWidth = 0;
				for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
					char ch = rawTextLine.charAt(cnt);
					lineWidth += tvPaint.measureText(String.valueOf(ch));
					// The second test accepts a character that starts a line even when it alone is
					// wider than the view; without it, the --cnt below would retry that character
					// forever.
					if (lineWidth <= tvWidth || lineWidth == tvPaint.measureText(String.valueOf(ch))) {
						sbNewText.append(ch);
					} else {
						sbNewText.append("\n");
						// Steps back so the character that overflowed is measured again as the
						// first one of the new line.
						--cnt;
						lineWidth = 0;
					}
				}
			}
			sbNewText.append("\n");
		}
		// 把结尾多余的\n去掉
		if (!rawText.endsWith("\n")) {
			sbNewText.deleteCharAt(sbNewText.length() - 1);
		}
		return sbNewText.toString();
	}
	
	
	/**
	 * 验证手机号
	 * 
	 * @param mobileNo
	 *            手机号
	 * @return true表示手机号合法
	 */
	public static boolean isMobileNo(String mobileNo) {
		Boolean boolResult = Boolean.valueOf(false);
		try {
			if (TextUtils.isEmpty(mobileNo)) {
				boolResult = false;
			}
			// Checks only for a leading 1 and at least 11 characters, with no digit check; a null
			// number throws at startsWith, the catch handles it, and the result stays false.
			if (mobileNo.startsWith("1") && mobileNo.length() >= 11) {
				boolResult = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return boolResult;
	}

	// 邮箱正则
	public static final String REGEX_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

	public static boolean isEmail(String email) {
		Boolean boolResult = Boolean.valueOf(false);
		try {
			Pattern regex = Pattern.compile(REGEX_EMAIL);
			Matcher matcher = regex.matcher(email);
			boolResult = matcher.matches();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return boolResult;
	}

	/**
	 * 验证密码有效性,6-20位数字加字母组合
	 * 
	 * @param passWord
	 *            密码
	 * @return
	 */
	public static boolean isPassWord(String passWord) {
		Boolean boolResult = Boolean.valueOf(false);
		try {
			Pattern p = Pattern
					.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
			// For example, "abc123" passes, "123456" and "abcdef" fail for being all digits or all
			// letters, and "ab1" is too short.
			Matcher m = p.matcher(passWord);
			boolResult = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return boolResult;
	}
	/**
	 * 字符串为Double型，去除类似 10.0结尾为0
	 * @param dbStr
	 * @return
	 */
	public static String avoid0(double dbStr) {
		String forStr=String.valueOf(dbStr);
		if (forStr.indexOf(".")>0) {
			// Trailing zeros go first, then a bare trailing point: 10.0 gives "10." and then "10",
			// while 2.5 stays "2.5".
			forStr = forStr.replaceAll("0+?$", "");
			forStr = forStr.replaceAll("[.]$", "");
		}
		return forStr;
	}

	/**
	 * 用*显示身份证号
	 * @param cardNo 身份证号
	 * @return
	 */
	public static String setIdCard(String cardNo) {
		// Keeps the first six characters and everything from index 14, with eight asterisks in
		// place of characters 6 to 13, so an 18-character number shows its last four. Input
		// shorter than 14 characters throws StringIndexOutOfBoundsException.
		return cardNo.substring(0, 6) + "********" + cardNo.substring(14);
	}
}
