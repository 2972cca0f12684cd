/*
 * Reports success only when validFlag is exactly "1"; "0", null or any other value means failure.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

/**
 * 仅退卡
 */
public class RefundCardSubmitResp {

    private String validFlag;
    public boolean isSuccess(){
        return TextUtils.equals("1",validFlag);
    }

    //退卡成功处理：判断返回字段 valid_flag，如果是1，表示退卡成功；如果是0，表示退卡失败。
}
