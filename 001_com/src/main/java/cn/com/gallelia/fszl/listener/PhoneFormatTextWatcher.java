/*
 * Formats a phone number as the user types, with spaces between groups of 3, 4 and 4 digits, as in
 * 138 1234 5678. beforeTextChanged records the old length and its space count. onTextChanged flags
 * whether the length changed. When that flag is set, afterTextChanged strips all spaces, reinserts
 * them and replaces the whole text. For an EditText it then repositions the cursor, so the three
 * callbacks rely on being called in that order for each edit.
 */
package cn.com.gallelia.fszl.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class PhoneFormatTextWatcher implements TextWatcher {

    private String TAG = "DeliverNoTextWatcher";
    /**
     * Set by comparing the new length with sLastLength, the length at the last reformat; a shorter
     * text counts as a deletion.
     */
    private boolean delete = false;//用户按下的是否是删除键
    private int sLastLength;
    private int oldLength = 0;
    private boolean isChange = true;
    private int curLength = 0;
    private WeakReference<TextView> weakReference;

    public PhoneFormatTextWatcher(TextView et) {
        this.weakReference = new WeakReference<>(et);
    }

    private TextView getET() {
        if (weakReference == null || weakReference.get() == null) {
            return null;
        }
        return weakReference.get();
    }

    private int emptyNumB = 0;//之前空格的个数
    private int emptyNumA = 0;//之后空格的个数

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        oldLength = s.length();//未改变前长度
        Log.i(TAG, "未改变长度: " + oldLength);
        // Spaces before the edit, compared later with the count after formatting to shift the
        // cursor.
        emptyNumB = 0;//清空
        for (int i = 0; i < s.toString().length(); i++) {
            char c = s.charAt(i);
            if (c == ' ') {
                emptyNumB++;//空格数加一
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        curLength = s.length();//字符改变后长度
        Log.i(TAG, "当前长度: " + curLength);
        // An edit that keeps the length, such as replacing one digit with another, skips
        // reformatting.
        if (curLength == oldLength) {
            isChange = false;//如果没发生变化则不进行afterChanged下的格式化处理;
        } else {
            isChange = true;//如果发生了变化进行下一步处理
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            TextView et = getET();
            if (et == null) return;
            if (isChange) {
                if (curLength - sLastLength < 0) {// 1.当前长度减去上次长度小于0，说明是删除
                    delete = true;
                } else {// 2.否则，说明是新增
                    delete = false;
                }
                sLastLength = curLength;// 3.记录本次内容长度
                /**
                 * 按 3-4-4 格式加空格
                 */
                int index = et.getSelectionEnd();// 4.1 当前光标所在位置
                String content = s.toString().replaceAll(" ", "");// 4.2 得到内容并去掉空格
                Log.i(TAG, "content:" + content);
                StringBuffer sb = new StringBuffer(content);// 4.3 把正常格式的内容放
                // StringBuffer中
                int position = 1;// 4.4 插入空格位置
                emptyNumA = 0;//清空
                for (int i = 0; i < content.length(); i++) {
                    if (i == 2) {// 4.5 在第3位后插入空格
                        sb.insert(i + position, " ");
                        ++position;//改变索引值，保证数字和空格交替遍历到
                        emptyNumA++;//插入一个空格，空格数自增1
                    } else if (i == 6) {// 4.6 在第7位后插入空格
                        sb.insert(i + position, " ");
                        ++position;//改变索引值，保证数字和空格交替遍历到
                        emptyNumA++;//插入一个空格，空格数自增1
                    }
                }
                String result = sb.toString();// 4.7 转为带有空格的String内容
                if (result.endsWith(" ")) {
                    result = result.substring(0, result.length() - 1);// 4.8 当尾部仍有空格时，去掉一个空格
                    emptyNumA--;//尾部空格不统计
                }
                Log.i(TAG, "result content:" + result);
                // Replacing the text calls this watcher again, but the text is already grouped, so
                // reformatting gives the same string.
                s.replace(0, s.length(), result);// 4.9 替换EditText中的内容

                if (et instanceof EditText) {
                    if (emptyNumA > emptyNumB) {//空格数增加时光标后移
                        index = index + emptyNumA - emptyNumB;//空格之后长度要加长
                    }

                    if (index > s.length()) {//已增加空格,索引值可能大于EditText长度,导致崩溃
                        index = s.length();
                    } else if (index < 0) {
                        index = 0;
                    }
                    // A trailing space is trimmed, so a space is never the last character and
                    // stepping past it stays within the text.
                    if (index > 1 && s.charAt(index - 1) == ' ') {//光标前是空格时需要调整光标位置
                        if (delete) {//删除时，光标前移
                            index--;
                        } else {//新增时，光标后移
                            index++;
                        }
                    }

                    ((EditText) et).setSelection(index);//设置光标新位置
                }
                isChange = false;//重置标志位
            }
        } catch (Exception e) {

        }
    }
}
