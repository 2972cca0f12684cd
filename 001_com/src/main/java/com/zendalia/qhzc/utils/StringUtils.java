/*
 * Static helpers for Android text handling, grouped by task. Span builders find the first
 * occurrence of a substring and style it, or make it clickable. Regex and substring helpers mask
 * phone, ID and card numbers. TextWatchers regroup digits as the user types, and a wrapper breaks
 * text to fit a TextView's current width. Cookie helpers read the session cookie from
 * Network.cookieCache, and synCookies copies it into the WebView cookie store through getCookies2.
 * The rest show notice dialogs, link agreement titles to WebviewActivity pages, and fetch one
 * server attribute through an Rx pipeline.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;

import com.franmontiel.persistentcookiejar.persistence.SerializableCookie;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.view.AlertDialog;

import okhttp3.Cookie;

import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Holds only static members and keeps no state of its own; the cookie helpers read the shared
 * Network.cookieCache and Network.getBaseUrl() each time they are called.
 */
public class StringUtils {

    /**
     * 提取城市地名(去除最后一个字)
     */
    public static String extractLocation(String name1, String name2){
        // Drops the last character of the county name when name2 contains "县", otherwise of name1;
        // for example "杭州市" and "西湖区" give "杭州", while "杭州市" and "桐庐县" give "桐庐".
        String str = "";
        if(name2.contains("县")) {
            str = name2.substring(0, name2.length()-1);
        } else {
            str = name1.substring(0, name1.length()-1);
        }
        return str;
    }

    /**
     * 主要用来处理带颜色的文本
     */
    public static SpannableStringBuilder colorText(@NonNull Context context, String allText, String coloredText, @ColorRes int id) {
        // A null full text yields an empty builder and a null target yields the text unstyled;
        // otherwise the colour is resolved from the resource id through the context and covers the
        // first occurrence only.
        if(allText == null) {
            return new SpannableStringBuilder("");
        } else if(coloredText == null) {
            return new SpannableStringBuilder(allText);
        }
        int start = allText.indexOf(coloredText);
        int end = start + coloredText.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, id)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * Makes the first occurrence of coloredText clickable and coloured and optionally underlined,
     * then installs LinkMovementMethod, without which taps would never reach the ClickableSpan.
     */
    public static void colorTextOnclick(TextView textView,@NonNull Context context ,String allText, String coloredText, @ColorRes int id, boolean hadUnderLine,final View.OnClickListener onclickListener) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);

        TextViewURLSpan textViewURLSpan = new TextViewURLSpan(
                context, onclickListener==null?null:onclickListener);

        int start = allText.indexOf(coloredText);
        int end = start + coloredText.length();

        spannableString.setSpan(textViewURLSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleParam = new StyleSpan(Typeface.NORMAL);
        spannableString.setSpan(styleParam, start, end, Spannable.SPAN_MARK_MARK);
        if (hadUnderLine) {
            UnderlineSpan underlineParam = new UnderlineSpan();
            spannableString.setSpan(underlineParam, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The colour is looked up from the resource id through the context's Resources rather than
        // ContextCompat as in the other overload.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(id)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * ClickableSpan that forwards taps to an optional listener and draws without the default link
     * underline, so underlining is left to the separate UnderlineSpan added by colorTextOnclick.
     */
    public static class TextViewURLSpan extends ClickableSpan {
        private View.OnClickListener onclickListener;
        private Context context;
        public TextViewURLSpan(Context context, View.OnClickListener onclickListener) {
            this.context =context;
            this.onclickListener=onclickListener;
        }

        /**
         * super.updateDrawState applies the default link styling first, and the underline it sets
         * is then switched off.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // 不需要下划线
            ds.setUnderlineText(false);
        }

        /**
         * A null listener makes the tap a no-op.
         */
        @Override
        public void onClick(@NonNull View widget) {
            if(onclickListener!=null)onclickListener.onClick(widget);
        }
    }



    /**
     * 主要用来处理带颜色的文本
     */
    public static SpannableStringBuilder colorText(String allText, String coloredText, String color) {
        // The colour string goes through Color.parseColor; when parsing throws, the stack trace is
        // printed and the text comes back without any span.
        if(allText == null) {
            return new SpannableStringBuilder("");
        } else if(coloredText == null) {
            return new SpannableStringBuilder(allText);
        }
        int colorParam = 0;
        try {
            colorParam = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(allText);
        }
        int start = allText.indexOf(coloredText);
        int end = start + coloredText.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
        spannableString.setSpan(TextUtils.isEmpty(color) ? new ForegroundColorSpan(Color.parseColor("#ff8604")) : new ForegroundColorSpan(colorParam), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 主要用来处理带颜色的文本 另加删除线
     */
    public static SpannableStringBuilder colorText(String allText, String coloredText, String color,boolean deleteLine) {
        // Same colouring as the three-argument overload; when deleteLine is true a
        // StrikethroughSpan is added over the same range.
        if(allText == null) {
            return new SpannableStringBuilder("");
        } else if(coloredText == null) {
            return new SpannableStringBuilder(allText);
        }
        int colorParam = 0;
        try {
            colorParam = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(allText);
        }
        int start = allText.indexOf(coloredText);
        int end = start + coloredText.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
        spannableString.setSpan(TextUtils.isEmpty(color) ? new ForegroundColorSpan(Color.parseColor("#ff8604")) : new ForegroundColorSpan(colorParam), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The strikethrough shares the colour span's start and end, so both cover exactly the
        // first match.
        if (deleteLine){
            spannableString.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 主要用来处理带颜色的文本,并且设置字体大小
     */
    public static SpannableStringBuilder colorSizeText(String allText, String coloredText, String color,int size) {
        // Besides the colour it sets the matched range's size with AbsoluteSizeSpan, where the
        // true flag makes size a dip value rather than raw pixels.
        if(allText == null) {
            return new SpannableStringBuilder("");
        } else if(coloredText == null) {
            return new SpannableStringBuilder(allText);
        }
        int colorParam = 0;
        try {
            colorParam = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(allText);
        }
        int start = allText.indexOf(coloredText);
        int end = start + coloredText.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
        spannableString.setSpan(new AbsoluteSizeSpan(size,true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(TextUtils.isEmpty(color) ? new ForegroundColorSpan(Color.parseColor("#ff8604")) : new ForegroundColorSpan(colorParam), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 主要用来处理加粗的文本
     */
    public static SpannableStringBuilder colorSizeTextBlod(String allText, String coloredText) {
        // Only a null full text is handled; the first occurrence of coloredText gets a
        // SearchStyleSpan built with Typeface.NORMAL.
        if(allText == null) {
            return new SpannableStringBuilder("");
        }
        int start = allText.indexOf(coloredText);
        int end = start + coloredText.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allText);
        spannableString.setSpan(new SearchStyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 隐藏手机号中间4位
     */
    public static String hidePhoneNum(String phoneNum) {
        if(phoneNum == null) {
            return "";
        }
        // replaceAll masks every run of eleven digits, keeping three at the front and four at the
        // end: "13812345678" becomes "138****5678", and "138123456789" becomes "138****56789"
        // because the twelfth digit lies outside the match.
        try {
            return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } catch (Exception e) {
            return phoneNum;
        }
    }

    /**
     * 隐藏身份证中间10位
     */
    public static String replaceIdNum(String idNum) {
        if(idNum == null) {
            return "";
        }
        // Needs eighteen consecutive digits to match, so "110101199001011234" becomes
        // "1101**********1234" while an ID ending in a letter such as X is returned unchanged.
        return idNum.replaceAll("(\\d{4})\\d{10}(\\d{4})", "$1**********$2");
    }

    /**
     * 隐藏银行卡号，只保留后4位
     */
    public static String hideIdBankCardNumber(String bankNumber) {
        if(bankNumber == null) {
            return "";
        }
        // Matches nineteen consecutive digits and always writes ten stars before the last four, so
        // a nineteen-digit number ends up with fourteen characters and shorter numbers are left as
        // they are.
        return bankNumber.replaceAll("\\d{15}(\\d{4})", "**********$1");
    }




    /**
     * 隐藏银行卡号中间部分，保留前4位和后4位
     */
    public static String hideIdBankCardNumberHeadAndFood(String bankNumber) {
        if(bankNumber == null) {
            return "";
        }
        // Requires at least four characters, since both substring calls take four;
        // "6222021234567890" becomes "6222 **** **** *** 7890" whatever the real length.
        return  bankNumber.substring(0,4)+" **** **** *** "+bankNumber.substring(bankNumber.length()-4 ,bankNumber.length());
    }

    /**
     * 隐藏信用卡号，只保留后4位
     */
    public static String hideIdBankCardNumberXY(String bankNumber) {
        if(bankNumber == null) {
            return "";
        }
        // Matches sixteen consecutive digits and writes ten stars before the last four, so
        // "1234567812345678" becomes "**********5678".
        return bankNumber.replaceAll("\\d{12}(\\d{4})", "**********$1");
    }

    /**
     * 截取字符串的后几位
     */
    public static String subStringLastNumber(String str,int lastNumber){
        // Returns the last lastNumber characters, so "123456" with 4 gives "3456"; empty input or
        // a string shorter than lastNumber gives "". A negative count makes substring throw, and
        // the catch also returns "".
        try {
            if(!TextUtils.isEmpty(str) && str.length()>=lastNumber){
                return str.substring(str.length()-lastNumber,str.length());
            }else{
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 字符串指定位置添加符号，如&
     * @param strSource 源字符串
     * @param offset 偏移量
     * @param signData 符号
     */
    public static String addSignBetweenString(String strSource, int offset, char signData) {
        // Empty or null input returns "". A zero offset makes the division throw inside the try,
        // so the source string is returned unchanged.
        if (TextUtils.isEmpty(strSource)){
            return  "";
        }
        StringBuffer strBuf = new StringBuffer(strSource);
        try {
            // sumNum is how many whole groups fit, and it sets how many signs are inserted; a
            // string whose length is a multiple of offset therefore also gets a trailing sign.
            int sumNum = strSource.length() / offset;
            for (int index = 1; index <= sumNum; index++) {
                // Adding index - 1 skips the signs already inserted; "123456789" with offset 4 and
                // '&' inserts at 4, then at 9, giving "1234&5678&9".
                strBuf.insert(index * offset + (index -1), signData);
            }
            return strBuf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSource;
    }




    /**
     * Replaces every WebView cookie with the two session cookies for the given url; an empty url
     * or null context does nothing, and any exception is printed and swallowed.
     */
    public static void synCookies(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url) || context == null) {
                return;
            }
            // The sync manager instance is created before any CookieManager call, and sync() at
            // the end uses that same instance.
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().setAcceptCookie(true);
            // Clearing first means no cookie from an earlier session survives beside the two that
            // are set next.
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
            CookieManager cookieManager = CookieManager.getInstance();
            // Both cookies carry the same string from getCookies2, which already holds the domain
            // and path attributes; when no matching cookie exists the value part is empty.
            String sso = "SSO-SESSION-ID=" + getCookies2(context);
            String ufo = "UFO-SESSION-ID=" + getCookies2(context);
            cookieManager.setCookie(url, sso);
            cookieManager.setCookie(url, ufo);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 获取cookies
     */
    public static String getCookies2(Context context) {
        // Scans Network.cookieCache in order and keeps the first cookie named UFO-SESSION-ID whose
        // non-empty domain occurs inside the base URL; later matches are ignored because of the
        // break.
        Cookie ufoCookie = null;
        for (Cookie cookie : Network.cookieCache) {
            if ("UFO-SESSION-ID".equals(cookie.name())) {
                if (!TextUtils.isEmpty(cookie.domain()) && Network.getBaseUrl().contains(cookie.domain())) {
                    ufoCookie = cookie;
                    break;
                }
            }
        }
        // Builds a Set-Cookie style string, for example "abc;domain=example.com;path=/;", so the
        // WebView cookie keeps the domain it was issued for; no match gives "".
        return ufoCookie == null ? "" : ufoCookie.value()+";domain="+ufoCookie.domain()+";path=/;";
    }

    private static String createCookieKey(Cookie cookie) {
        return new StringBuilder()
                .append(cookie.secure() ? "https" : "http").append("://")
                .append(cookie.domain())
                .append(cookie.path())
                .append("|")
                .append(cookie.name())
                .toString();
    }
    /**
     * Uses the same first-match search as getCookies2 but returns only the value, preferring the
     * copy stored in SharedPreferences over the in-memory one.
     */
    public static String getCookies(Context context) {
        Cookie ufoCookie = null;
        for (Cookie cookie : Network.cookieCache) {
            if ("UFO-SESSION-ID".equals(cookie.name())) {
                if (!TextUtils.isEmpty(cookie.domain()) && Network.getBaseUrl().contains(cookie.domain())) {
                    ufoCookie = cookie;
                    break;
                }
            }
        }
        // Without a matching cookie in memory there is no key to look up, so the stored
        // preferences are never read.
        if (ufoCookie==null)return "";

        //取值
        String key = createCookieKey(ufoCookie);

        // Reads the value persisted by the cookie jar under "CookiePersistence", falling back to
        // the in-memory copy when nothing was stored. "-1" is returned when the key is absent.
        SharedPreferences cookiePrefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
        String  encodedCookie = cookiePrefs.getString(key, "-1");

        SerializableCookie deCookie = new SerializableCookie();
        Cookie resultCookie = deCookie.decode(encodedCookie);
        // When decoding yields null, the value of the cookie found in memory is used instead.
        String value = resultCookie == null ? ufoCookie.value() : resultCookie.value();
        return value;



    }



    /**
     * Same search as getCookies2 but returns the bare cookie value with no attributes and needs no
     * Context.
     */
    public static String getCookie() {
        Cookie ufoCookie = null;
        for (Cookie cookie : Network.cookieCache) {
            if ("UFO-SESSION-ID".equals(cookie.name())) {
                if (!TextUtils.isEmpty(cookie.domain()) && Network.getBaseUrl().contains(cookie.domain())) {
                    ufoCookie = cookie;
                    break;
                }
            }
        }
        return ufoCookie == null ? "" : ufoCookie.value();
    }



    /**
     * Regroups the EditText's digits into blocks of four separated by spaces as the user edits,
     * and moves the cursor to account for added spaces.
     */
    public static void bankCardNumAddSpace(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // The watcher keeps state across its three callbacks: lengths and the space count are
            // taken before the edit, and the new text is held in buffer for afterTextChanged.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;//记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets buffer and counts the spaces in the old text; afterTextChanged later
                // compares that count with the spaces it adds to shift the cursor.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // buffer is emptied in beforeTextChanged, so after this append it holds exactly
                // the new text.
                onTextLength = s.length();
                buffer.append(s.toString());
                // Formatting is armed only for a real length change on text longer than three
                // characters; text of three characters or fewer is never reformatted.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                    return;
                }
                // This branch also runs when setText in afterTextChanged re-enters the watcher
                // while isChanged is still true, which disarms the nested afterTextChanged and
                // stops the formatting from recursing.
                isChanged = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor position is read before the text is replaced, because setText
                    // would move it.
                    location = editText.getSelectionEnd();
                    int index = 0;
                    // Strips every space first, so existing separators in any position are rebuilt
                    // from scratch; index only advances when no character was removed.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // Inserts a space at indexes 4, 9, 14 and 19 of the growing buffer, so
                    // "12345678" becomes "1234 5678" and sixteen digits become "1234 5678 9012
                    // 3456"; no space is added after a final full block.
                    index = 0;
                    int konggeNumber = 0;
                    while (index < buffer.length()) {
                        //在4位、9位、14位、19位后加空格
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumber++;
                        }
                        index++;
                    }

                    // The cursor moves right only when spaces were gained: typing a fifth digit
                    // after "1234" puts the cursor at 5, the new space makes it 6. Deletions leave
                    // it where it was.
                    if (konggeNumber > konggeNumberB) {
                        location += (konggeNumber - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamping keeps the position inside the new text, because setSelection throws
                    // for an index past its end.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // This setText calls the watcher again; the nested pass is disarmed by
                    // onTextChanged as noted above.
                    editText.setText(str);
                    Editable etable = editText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }


    /**
     * Same watcher as bankCardNumAddSpace, but it groups digits as three then four then the rest,
     * so "13812345678" becomes "138 1234 5678".
     */
    public static void phoneNumAddSpace(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;//记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                    return;
                }
                isChanged = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = editText.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // Spaces go in at indexes 3 and 8 of the growing buffer, giving groups of
                    // three, four and all remaining digits.
                    index = 0;
                    int konggeNumber = 0;
                    while (index < buffer.length()) {
                        //在3位、8位后加空格
                        if (index == 3 || index == 8) {
                            buffer.insert(index, ' ');
                            konggeNumber++;
                        }
                        index++;
                    }

                    // The cursor position is adjusted and clamped as in the card watcher, but the
                    // selection set below does not use it.
                    if (konggeNumber > konggeNumberB) {
                        location += (konggeNumber - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    editText.setText(str);
                    Editable etable = editText.getText();
                    // The cursor is always placed at the end of the formatted text, so editing in
                    // the middle jumps the cursor to the end.
                    Selection.setSelection(etable, str.length());
                    isChanged = false;
                }
            }
        });
    }



    /**
     * 读取Exception的全部信息
     */
    public static String getExceptionAllinformation(Exception ex) {
        // Returns only the stack frames, one "\tat frame" line each ending in "\r\n"; the message
        // and causes are not included, and an empty trace gives "".
        String sOut = "";
        StackTraceElement[] trace = ex.getStackTrace();
        for (StackTraceElement s : trace) {
            sOut += "\tat " + s + "\r\n";
        }
        return sOut;
    }

    /**
     * 自动计算添加换行
     */
    public static String autoSplitText(final TextView tv, String separatorStr) {
        // Rewraps the TextView's current text by inserting newlines where a line would overflow;
        // later wrapped lines are indented with spaces about as wide as separatorStr.
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        // The width comes from the view's current size minus horizontal padding, so the result
        // matches only the present layout.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分

            String separatorRex = ""; //用空格补齐到与separatorStr同宽，作为换行后的缩进
            // separatorRex stays empty and separatorWidth zero when separatorStr is empty or at
            // least as wide as the view, so wrapped lines get no indent.
            float separatorWidth = 0;
            if(!TextUtils.isEmpty(separatorStr)) {
                final float initTextWidth = tvPaint.measureText(separatorStr);
                if (initTextWidth < tvWidth) {
                    // Adds spaces until they are at least as wide as separatorStr; if it measures
                    // 30 and a space 8, four spaces give separatorWidth 32, the width actually
                    // used.
                    while (true) {
                        final float textWidth = tvPaint.measureText(separatorRex);
                        if(textWidth < initTextWidth) {
                            separatorRex += " ";
                        } else {
                            separatorWidth = textWidth;
                            break;
                        }
                    }
                }
            }
            // Carriage returns are dropped before splitting on "\n", so each original line is
            // measured and wrapped on its own.
            String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
            StringBuilder sbNewText = new StringBuilder();
            for (String rawTextLine : rawTextLines) {
                // Lines that already fit are copied whole; only longer lines are measured
                // character by character.
                if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                    //如果整行宽度在控件可用宽度之内，就不处理了
                    sbNewText.append(rawTextLine);
                } else {
                    //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                    float lineWidth = 0;
                    for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                        char ch = rawTextLine.charAt(cnt);
                        // A zero width after the first character means a new wrapped line, so the
                        // indent is written first and its width counted, when it leaves room for the character.
                        if(lineWidth < 0.1F && cnt != 0 && separatorWidth + tvPaint.measureText(String.valueOf(ch)) <= tvWidth) {
                            sbNewText.append(separatorRex);
                            lineWidth += separatorWidth;
                        }
                        lineWidth += tvPaint.measureText(String.valueOf(ch));
                        if (lineWidth <= tvWidth) {
                            sbNewText.append(ch);
                        } else {
                            // On overflow a newline is written and cnt is stepped back, so the
                            // same character is measured again as the first on the new line.
                            sbNewText.append("\n");
                            lineWidth = 0;
                            --cnt;
                        }
                    }
                }
                // Every line, wrapped or not, ends with a newline here, and the last one is
                // trimmed below.
                sbNewText.append("\n");
            }

            //把结尾多余的\n去掉
            if (!rawText.endsWith("\n")) {
                // The final newline is kept only when the original text ended with one; an empty
                // text becomes "" again after this deletion.
                sbNewText.deleteCharAt(sbNewText.length() - 1);
            }
            return sbNewText.toString();

    }

    /**
     * Prints whole numbers without the ".0": 3.0 gives "3" and 3.5 gives "3.5". Values outside the
     * int range never equal their saturated cast, so 1e10 comes back as "1.0E10".
     */
    public static String delMoreZero(double value) {

        if (value == (int)value){
            return String.valueOf((int)value);
        }
        return String.valueOf(value);
    }



    /**
     * Shows the three cancellation and refund rules in the item_spring layout with a single
     * acknowledge button whose listener does nothing itself.
     */
    public static void showSpringOrderHintDialog(final Context context) {
        View view = View.inflate(context, R.layout.item_spring, null);
        ((TextView) view.findViewById(R.id.text1)).setText("1、距离您订单预计取车时间≥7天取消的，预付款全额退款。");
        ((TextView) view.findViewById(R.id.text2)).setText("2、距离您订单3天≤预计取车时间<7天取消的，退预付款的 50%。");
        ((TextView) view.findViewById(R.id.text3)).setText("3、距离您订单预计取车时间<3天取消的，已预付的预付款不退。");
        // build() chooses the dialog's layout variant, and it comes before the setters, which all
        // return the same dialog.
        AlertDialog alertDialog = new AlertDialog(context).build()
                .setCustomView(view)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialog.show();
    }
    /**
     * Same one-button notice, but it shows the caller's text as the message instead of the fixed
     * three-line layout.
     */
    public static void showSpringOrderHintDialog(final Context context,String custmItem111e) {

        AlertDialog alertDialog = new AlertDialog(context).build()
                .setMessage(custmItem111e)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialog.show();
    }


    /**
     * Shows the same three rules with two buttons and cannot be cancelled, so the user must choose
     * a button.
     */
    public static void showSpringOrderHintDialog2(final Context context, final View.OnClickListener onClickListener) {
        View view = View.inflate(context, R.layout.item_spring, null);
        ((TextView) view.findViewById(R.id.text1)).setText("1、距离您订单预计取车时间≥7天取消的，预付款全额退款。");
        ((TextView) view.findViewById(R.id.text2)).setText("2、距离您订单3天≤预计取车时间<7天取消的，退预付款的 50%。");
        ((TextView) view.findViewById(R.id.text3)).setText("3、距离您订单预计取车时间<3天取消的，已预付的预付款不退。");
        // The positive button is labelled "取消" and has an empty listener, while the negative
        // button labelled "确定" carries the caller's action.
        AlertDialog alertDialog = new AlertDialog(context).buildRight()
                .setCustomView(view)
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the clicked button view to the caller's listener.
                        onClickListener.onClick(v);
                    }
                })
                .setCancelable(false);
        alertDialog.show();
    }


    /**
     * Same confirm flow through DialogUtils: empty title, the caller's text as body, no action on
     * "取消", and the caller's listener on "确定".
     */
    public static void showSpringOrderHintDialog2(final Context context, String custItem1, final View.OnClickListener onClickListener) {

        // The left button gets a null listener, so only the right button runs the caller's action.
        DialogUtils.showTitledDialog(context,
                "" , custItem1,
                "取消" , "确定",
                null, new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View v) {
                        onClickListener.onClick(v);
                    }
                });
    }


    /**
     * 设置用户服务协议和用户隐私协议的可点击文本
     */
    public static void userServiceAndPrivacy(final Context context, TextView textView) {
        // Makes the service and privacy agreement titles inside the combined string resource
        // clickable; any exception is swallowed, so a missing resource leaves the TextView
        // untouched.
        try {
            final int color = ContextCompat.getColor(context, R.color.color_base);
            String strAll = context.getResources().getString(R.string.pub_userService_userPrivacy);
            SpannableStringBuilder madalText = new SpannableStringBuilder();
            madalText.append(strAll);
            //用户协议
            String serviceTitle = context.getResources().getString(R.string.pub_useServiceAgreement);

            // Each title is linked only if it occurs in the combined string, and only at its first
            // occurrence.
            if (strAll.contains(serviceTitle)) {
                int firstPos = strAll.indexOf(serviceTitle);
                // The overridden updateDrawState does not call super, so the link is drawn only in
                // the base colour, with no underline.
                madalText.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        WebviewActivity.start(widget.getContext(), WebUrls.userServicesUrl);
                    }
                }, firstPos, firstPos + serviceTitle.length(), 0);
            }
            //用户隐私
            String privacyTitle = context.getResources().getString(R.string.pub_userPrivacyAgreement);
            if (strAll.contains(privacyTitle)) {
                int firstPos = strAll.indexOf(privacyTitle);
                madalText.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        WebviewActivity.start(widget.getContext(), WebUrls.userPrivacyUrl);
                    }
                }, firstPos, firstPos + privacyTitle.length(), 0);
            }
            // LinkMovementMethod is needed for taps to reach the ClickableSpans, and
            // BufferType.SPANNABLE keeps the text as a Spannable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(madalText, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
        }
    }

    /**
     * 设置用户隐私协议的可点击文本
     */
    public static void userPrivacy(final Context context, TextView mCustsservice, String str) {
        // Links only the privacy agreement title inside the caller's own text, with the same
        // styling and silent exception handling as userServiceAndPrivacy.
        try {
            final int color = ContextCompat.getColor(context, R.color.color_base);

            SpannableStringBuilder madalText = new SpannableStringBuilder();
            madalText.append(str);

            //用户隐私
            String privacyTitle = context.getResources().getString(R.string.pub_userPrivacyAgreement);
            // When the title is absent, the caller's text is still set, only with no link.
            if (str.contains(privacyTitle)) {
                int firstPos = str.indexOf(privacyTitle);
                madalText.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        WebviewActivity.start(widget.getContext(), WebUrls.userPrivacyUrl);
                    }
                }, firstPos, firstPos + privacyTitle.length(), 0);
            }
            mCustsservice.setMovementMethod(LinkMovementMethod.getInstance());
            mCustsservice.setText(madalText, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up one global attribute by its dictionary id and hands the first entry's description
     * to callback; the returned Subscription lets the caller cancel the request.
     */
    public static Subscription getStringFromServer(final Context mContext, String type, boolean showLoading, final Action1<String> callback){
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = type;
        OutMessage<ReinurseInfoReq> outMessage = new OutMessage<>(reinurseInfoReq);
        // The request id is wrapped in OutMessage, and the response comes back wrapped in
        // InMessage before the transformer unwraps it.
        Observable<InMessage<ReinurseInfoResp>> observable = Network.getBNApi().findGlobalAttr(outMessage);
        // The response passes through ResponseTransformer before ProgressSubscriber receives it,
        // and ProgressSubscriber shows loading only when showLoading is true.
        return observable
                .compose(new ResponseTransformer(mContext,111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(mContext, showLoading) {
                    @Override
                    public void _onNext(ReinurseInfoResp result) {
                        // A null or empty list never invokes callback, so callers get no signal in
                        // that case.
                        if(result.getList()!=null && result.getList().size()>0){
                            ReinurseInfoResp.ListBean listBean = result.getList().get(0);
                            String str = listBean.getDesc();
                            callback.call(str);
                        }
                    }

                    // Errors are dropped here, and callback is not called on failure.
                    @Override
                    public void _onError(String code, String msg) {
                    }
                });

    }


}
